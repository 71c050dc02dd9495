/*
 * Sends worker-ad create, update and delete requests through UsersRepository and reports the
 * outcome through three LiveData fields that the UI observes. Each request sets showLoading to
 * true, runs the repository call on the IO dispatcher, and then posts either the result to
 * returnedData or a message to errorMessage. showLoading goes back to false on both paths.
 */
package com.fennonix.poultry.EMore.Worker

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
import java.io.IOException
import retrofit2.HttpException

class CreateWorkerAd_ViewModel(private val usersRepository: UsersRepository) : ViewModel() {

    /**
     * Create, update and delete results all land here, so an observer cannot tell which request
     * produced a value.
     */
    val returnedData = MutableLiveData<ReturnedData>()
    val showLoading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    // hasExtra: update an existing post instead of creating a new one
    fun requestApi(jsonObject: JsonObject, hasExtra:Boolean){
        // Posted before the coroutine launches, so loading is flagged before any network work
        // begins.
        showLoading.postValue(true)
        viewModelScope.launch {
            // The work runs off the main thread, so every update uses postValue rather than
            // setValue.
            withContext(Dispatchers.IO){
                try {
                    // When hasExtra is false the ad is created with postWorkerAd, and when it is
                    // true updateWorkerPost is called.
                    val result = if(!hasExtra){
                        usersRepository.postWorkerAd(jsonObject)
                    }else{
                        usersRepository.updateWorkerPost(jsonObject)
                    }
                    returnedData.postValue(result)
                    Log.e("112233","result: " + result)
                    showLoading.postValue(false)
                }catch (error :Throwable){
                    showLoading.postValue(false)

                    when (error) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            // An HTTP failure reports its status text and code, for example "Error
                            // Not Found : 404".
                            errorMessage.postValue("Error ${error.message()} : ${error.code()}")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: ${error.message}")
                        }
                    }
                }

            }

        }
    }

    fun requestDeleteApi(jsonObject: JsonObject){
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                try {
                    // This uses the same loading, result and error mapping as requestApi.
                    val result = usersRepository.deleteWorkerPost(jsonObject)
                    returnedData.postValue(result)
                    Log.e("112233","result: " + result)
                    showLoading.postValue(false)
                }catch (error :Throwable){
                    showLoading.postValue(false)

                    when (error) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            errorMessage.postValue("Error ${error.message()} : ${error.code()}")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: ${error.message}")
                        }
                    }
                }

            }

        }
    }
}
