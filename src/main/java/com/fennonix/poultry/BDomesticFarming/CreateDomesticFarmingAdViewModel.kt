/*
 * Sends create, update and delete requests for a domestic-farming ad through UsersRepository and
 * reports the outcome through three LiveData fields. Each request posts true to showLoading. It
 * then posts either the repository's ReturnedData to returnedData or a text message to
 * errorMessage, and posts false to showLoading on both paths. Work runs in viewModelScope, so it
 * is cancelled when the ViewModel is cleared, and postValue lets results be posted from a
 * background thread.
 */
package com.fennonix.poultry.BDomesticFarming

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.fennonix.poultry.Retro.api.models.users.ReturnedData
import com.fennonix.poultry.Retro.repository.UsersRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import retrofit2.HttpException
import java.io.IOException

class CreateDomesticFarmingAdViewModel(private val usersRepository: UsersRepository) : ViewModel() {

    /**
     * Create, update and delete results all land here, so an observer cannot tell from the value
     * alone which request produced it.
     */
    val returnedData= MutableLiveData<ReturnedData>()
    val showLoading= MutableLiveData<Boolean>()
    val errorMessage= MutableLiveData<String>()

    // hasExtra selects updating an existing ad instead of creating a new one
    fun requestApi(model: CreateDomesticFarmingAd_Model, imagesMultipart: Array<MultipartBody.Part?>, videoMultipart: MultipartBody.Part?,hasExtra:Boolean) : Job {
        // The returned Job lets the caller wait for or cancel this request, unlike
        // requestDeleteApi, which returns nothing.
        return viewModelScope.launch {
            showLoading.postValue(true)
            try {
                val result : ReturnedData = if (!hasExtra) {
                    usersRepository.repoCreateDomesticFarmingAd(model,imagesMultipart,videoMultipart)
                } else {
                    usersRepository.updateDomesticFarmingAd(model,imagesMultipart,videoMultipart)
                }
                returnedData.postValue(result)
                showLoading.postValue(false)
            } catch (e: Throwable) {
                showLoading.postValue(false)
                // IOException covers connection failures, HttpException a non-2xx response whose
                // status code is appended, and anything else is reported with its message.
                when (e) {
                    is IOException -> errorMessage.postValue("Network Error: ${e.message}")
                    is HttpException -> {
                        val code = e.code()
                        errorMessage.postValue("Error ${e.message()} : $code")
                    }
                    else -> {
                        errorMessage.postValue("Unknown error: ${e.message}")
                    }
                }
            }
        }
    }
    fun requestDeleteApi(jsonObject : JsonObject){
        // Posted before launching, so loading shows even before the coroutine starts; the
        // repository call then runs on Dispatchers.IO.
        showLoading.postValue(true)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    try {
                        val result = usersRepository.deleteDomesticFarmingPost(jsonObject)
                        returnedData.postValue(result)
                        Log.e("112233", "result: $result")
                        showLoading.postValue(false)
                    } catch (e: Throwable) {
                        showLoading.postValue(false)
                        when (e) {
                            is IOException -> errorMessage.postValue("Network Error")
                            is HttpException -> {
                                val code = e.code()
                                errorMessage.postValue("Error ${e.message()} : $code")
                            }
                            else -> {
                                errorMessage.postValue("Unknown error: ${e.message}")
                            }
                        }
                    }
                }
            }
    }
}
