/*
 * Sends farm ad create, update and delete requests through UsersRepository on the IO dispatcher
 * and publishes the outcome as LiveData for a screen to observe. Each request sets showLoading to
 * true first, then to false on either success or failure. A success posts the repository result to
 * returnedData, and a failure posts a message to errorMessage. Create, update and delete all share
 * returnedData, so an observer cannot tell which request produced a value.
 */
package com.fennonix.poultry.EMore.Farm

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

class CreateFarmAd_ViewModel(private val usersRepository: UsersRepository) : ViewModel() {
    /**
     * Holds the most recent result from whichever request finished last.
     */
    val returnedData = MutableLiveData<ReturnedData>()
    val showLoading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()


    // hasExtra: update an existing ad instead of creating a new one
    fun requestApi(model: CreateFarmAd_Model, imagesMultipart: Array<MultipartBody.Part?>, videoMultipart: MultipartBody.Part?, hasExtra:Boolean) {
        // postValue may merge quick successive posts, so an observer can see only the final
        // loading state.
        showLoading.postValue(true)
        viewModelScope.launch {
            // Network work runs off the main thread, which is why every LiveData write below uses
            // postValue rather than setValue.
            withContext(Dispatchers.IO) {
                try {
                    // Both branches take the same arguments; hasExtra alone picks the update
                    // endpoint.
                    val usersData: ReturnedData?
                    if(!hasExtra) usersData = usersRepository.postCreateFarmAd(model,imagesMultipart,videoMultipart)
                    else usersData = usersRepository.updateFarmAd(model,imagesMultipart,videoMultipart)
                    // A null result is posted as is.
                    returnedData.postValue(usersData)
                    Log.e("112233", "result: $usersData")
                    showLoading.postValue(false)
                }catch (t: Throwable) {
                    showLoading.postValue(false)
                    // IOException means no usable response arrived, while HttpException carries
                    // the server status, so a 404 posts "Error Not Found : 404".
                    when (t) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            val code = t.code()
                            val errorResponse = t.message()
                            errorMessage.postValue("Error $errorResponse : $code")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: ${t.message}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same loading and error flow as requestApi, passing the JSON body through unchanged.
     */
    fun requestDeleteApi(jsonObject: JsonObject) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val usersData = usersRepository.deleteFarmPost(jsonObject)
                    returnedData.postValue(usersData)
                    Log.e("112233", "result: $usersData")
                    showLoading.postValue(false)
                }catch (t: Throwable) {
                    showLoading.postValue(false)
                    when (t) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            val code = t.code()
                            val errorResponse = t.message()
                            errorMessage.postValue("Error $errorResponse : $code")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: ${t.message}")
                        }
                    }
                }
            }
        }
    }


}
