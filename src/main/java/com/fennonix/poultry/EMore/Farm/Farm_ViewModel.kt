/*
 * Loads farm listings or deletes a farm post through UsersRepository, exposing results, a loading
 * flag and error text as LiveData. Each request posts showLoading true, runs the repository call
 * on the IO dispatcher inside viewModelScope, then posts the result and clears the flag. On any
 * thrown error the flag is cleared and a message is posted instead. Both requests share
 * showLoading and errorMessage, so overlapping calls leave whichever value was posted last.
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
import retrofit2.HttpException
import java.io.IOException

class Farm_ViewModel(private val usersRepository: UsersRepository) : ViewModel() {
    val returnedData = MutableLiveData<List<Farm_Model>>()
    /**
     * Receives the repository's reply to requestDeleteApi.
     */
    val deleteData = MutableLiveData<ReturnedData>()
    val showLoading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    fun requestApi(jsonObject: JsonObject,hasExtra:Boolean) {
        // postValue works from any thread, so callers need not be on the main thread.
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // hasExtra true calls getFarm, false calls getFarmAds; either list ends up in
                    // returnedData.
                    val result = if(hasExtra)usersRepository.getFarm(jsonObject) else usersRepository.getFarmAds(jsonObject)

                    // These posts run on an IO thread, which is why postValue is used rather than
                    // setValue.
                    returnedData.postValue(result)
                    showLoading.postValue(false)
                } catch (e: Throwable) {
                    showLoading.postValue(false)

                    // IOException becomes "Network Error"; an HTTP 404 with status text "Not
                    // Found" becomes "Error Not Found : 404"; anything else shows its message,
                    // which may print as null.
                    when (e) {
                        is IOException -> {
                            errorMessage.postValue("Network Error")
                        }
                        is HttpException -> {
                            val code = e.code()
                            val msg = e.message()
                            errorMessage.postValue("Error $msg : $code")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: ${e.message}")
                        }
                    }
                }
            }

        }
    }
    fun requestDeleteApi(jsonObject: JsonObject) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val result = usersRepository.deleteFarmPost(jsonObject)

                    deleteData.postValue(result)
                    Log.e("112233", "result: "+result)
                    showLoading.postValue(false)
                } catch (e: Throwable) {
                    showLoading.postValue(false)

                    // Same error mapping as requestApi.
                    when (e) {
                        is IOException -> {
                            errorMessage.postValue("Network Error")
                        }
                        is HttpException -> {
                            val code = e.code()
                            val msg = e.message()
                            errorMessage.postValue("Error $msg : $code")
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
