/*
 * Runs create, update and delete requests for domestic egg ads on the IO dispatcher within
 * viewModelScope and reports them through three LiveData fields. Each request sets showLoading
 * true, then posts either the repository result to returnedData or an error text to errorMessage,
 * and clears showLoading on both paths.
 */
package com.fennonix.poultry.DEggs.Domestic

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.fennonix.poultry.Retro.api.models.users.ReturnedData
import com.fennonix.poultry.Retro.repository.UsersRepository
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class CreateDomesticAd_ViewModel(internal val usersRepository: UsersRepository) : ViewModel() {

    /**
     * Holds whichever request finished last, create, update or delete alike, so observers cannot
     * tell them apart by this field alone.
     */
    val returnedData = MutableLiveData<ReturnedData>()
    val showLoading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    fun requestApi(jsonObject: JsonObject, hasExtra: Boolean) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // hasExtra false creates a new post; true sends the same JSON body to the
                    // update call instead.
                    val result = if (!hasExtra)
                        usersRepository.postCreateDomesticEgg(jsonObject)
                    else usersRepository.updateDomesticEggPost(jsonObject)
                    // postValue is needed because this runs on an IO thread; observers receive the
                    // value later on the main thread.
                    returnedData.postValue(result)
                    Log.e("112233", "result: $result")
                    showLoading.postValue(false)
                } catch (t: Throwable) {
                    // Loading is cleared before the error text is posted, so the spinner never
                    // stays on after a failure.
                    showLoading.postValue(false)
                    // IOException counts as a connectivity failure; HttpException reports the HTTP
                    // status text and code, such as "Error Not Found : 404"; any other throwable
                    // falls back to its own message.
                    when (t) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            errorMessage.postValue("Error ${t.message()} : ${t.code()}")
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
     * Follows the same loading, result and error flow as requestApi, but always calls the delete
     * endpoint.
     */
    fun requestDeleteApi(jsonObject: JsonObject) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val result = usersRepository.deleteDomesticEggPost(jsonObject)
                    returnedData.postValue(result)
                    Log.e("112233", "result: $result")
                    showLoading.postValue(false)
                } catch (t: Throwable) {
                    showLoading.postValue(false)
                    when (t) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            errorMessage.postValue("Error ${t.message()} : ${t.code()}")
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
