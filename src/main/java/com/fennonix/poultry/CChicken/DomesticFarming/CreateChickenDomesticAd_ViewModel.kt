/*
 * Creates, updates or deletes a domestic chicken ad through the repository and reports the outcome
 * through three LiveData fields for the screen to observe. Each request sets showLoading to true,
 * then runs the repository call on the IO dispatcher inside viewModelScope. On success it posts
 * the result to returnedData; on failure it posts a message to errorMessage. Either way it then
 * sets showLoading back to false. The create, update and delete calls all post to the same
 * returnedData, so an observer cannot tell from the value alone which call produced it.
 */
package com.fennonix.poultry.CChicken.DomesticFarming

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.fennonix.poultry.Retro.api.models.users.ReturnedData
import com.fennonix.poultry.Retro.repository.UsersRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import retrofit2.HttpException
import java.io.IOException

class CreateChickenDomesticAd_ViewModel(private val usersRepository: UsersRepository) :
    ViewModel() {
    val returnedData = MutableLiveData<ReturnedData>()
    val showLoading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    fun requestApi(
        model: CreateChickenDomesticAd_Model,
        imagesMultipart: Array<MultipartBody.Part?>,
        hasExtra:Boolean
    ) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // When hasExtra is true the ad is sent as an update; otherwise it is created
                    // as a new ad.
                    val result =   if(hasExtra){
                        usersRepository.updateDomesticChicks(model,imagesMultipart)
                    }else{
                        usersRepository.postCreateChickDomestic(model,imagesMultipart)
                    }
                    // postValue is needed here because this runs on an IO thread, where setValue
                    // is not allowed.
                    returnedData.postValue(result)
                    Log.e("112233", "result: $result")
                    showLoading.postValue(false)

                } catch (error: Throwable) {
                    showLoading.postValue(false)

                    // IOException covers failures to reach the server; HttpException covers
                    // non-success HTTP responses.
                    if (error is IOException) {
                        errorMessage.postValue("Network Error")
                    } else if (error is HttpException) {
                        val code = error.code()
                        val errorResponse = error.message()
                        // For example, code 404 with message "Not Found" posts "Error Not Found :
                        // 404".
                        errorMessage.postValue("Error $errorResponse : $code")
                    } else {
                        errorMessage.postValue("Unknown error: ${error.message}")
                    }
                }
            }
        }
    }

    fun requestDeleteApi(
        jsonObject: JsonObject,
    ) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // The whole JsonObject is passed through unchanged, so the caller decides
                    // which post to delete.
                    val result = usersRepository.deleteDomesticChickPost(jsonObject)
                    returnedData.postValue(result)
                    Log.e("112233", "result: $result")
                    showLoading.postValue(false)

                } catch (error: Throwable) {
                    // Loading is cleared before the error message is posted, matching the order
                    // used on success.
                    showLoading.postValue(false)

                    if (error is IOException) {
                        errorMessage.postValue("Network Error")
                    } else if (error is HttpException) {
                        val code = error.code()
                        val errorResponse = error.message()
                        errorMessage.postValue("Error $errorResponse : $code")
                    } else {
                        errorMessage.postValue("Unknown error: ${error.message}")
                    }
                }
            }
        }
    }


}
