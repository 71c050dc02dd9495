/*
 * Sends an equipment ad to the repository, either creating it or updating it, and reports the
 * outcome through three LiveData fields: showLoading, returnedData and errorMessage. requestApi
 * runs in viewModelScope, so a pending call is cancelled when the ViewModel is cleared.
 */
package com.fennonix.poultry.EMore.PoultryEquipment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fennonix.poultry.Retro.api.models.users.ReturnedData
import com.fennonix.poultry.Retro.repository.UsersRepository
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import retrofit2.HttpException

class CreatePoultryEquipmentViewModel(val usersRepository: UsersRepository) : ViewModel() {

    val returnedData = MutableLiveData<ReturnedData>()

    // hasExtra: update an existing ad instead of creating a new one
    fun requestApi(
        model: CreatePoultryEquipmentModel,
        imagesMultipart: Array<MultipartBody.Part?>,
        hasExtra: Boolean
    ): Job = viewModelScope.launch {
        // Loading is set true before the call and reset to false on both the success and failure
        // paths.
        showLoading.postValue(true)
        try {
            val getResult: ReturnedData =
                if (!hasExtra)
                    usersRepository.repoCreatePoultryAccessoriesAd(model, imagesMultipart)
                else
                    usersRepository.repoUpdatePoultryAccessoriesAd(model, imagesMultipart)

            returnedData.postValue(getResult)
            showLoading.postValue(false)
        } catch (throwable: Throwable) {
            // Handle another error
            showLoading.postValue(false)
            // IOException means no HTTP response arrived, and HttpException carries the server's
            // status, shown as message and code, for example "Error Not Found : 404".
            when (throwable) {
                is IOException -> errorMessage.postValue("Network Error: ${throwable.message}")
                is HttpException -> {
                    val code = throwable.code()
                    val errorResponse = throwable.message()
                    errorMessage.postValue("Error $errorResponse : $code")
                }
                else -> errorMessage.postValue("Unknown error: ${throwable.message}")
            }
        }
    }

    /**
     * Declared below requestApi, but initialised during construction, which is before any call can
     * reach it.
     */
    val showLoading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()
}
