/*
 * Runs worker-list and worker-delete requests through UsersRepository on the IO dispatcher and
 * reports the outcome through LiveData. Each request sets showLoading before it starts and clears
 * it on success and on failure. Results go to returnedData or deleteData, but both requests report
 * failures to errorMessage, so that field alone does not show which call failed.
 */
package com.fennonix.poultry.EMore.Worker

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

class Worker_ViewModel(private val usersRepository : UsersRepository) : ViewModel() {

    /**
     * Posted true before each request and false when it ends, from either requestApi or
     * requestDeleteApi.
     */
    val showLoading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    val returnedData = MutableLiveData<List<Worker_Model>>()
    /**
     * The JSON body is passed to the repository as it is; hasExtra only picks which repository
     * call receives it.
     */
    fun requestApi(jsonObject: JsonObject, hasExtra: Boolean) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val arrayList = if(hasExtra){
                        usersRepository.getWorker(
                            jsonObject = jsonObject
                        )
                    }else{
                        usersRepository.getWorkerAds(
                            jsonObject = jsonObject
                        )
                    }

                    // postValue is needed because this runs on an IO thread, where setValue would
                    // throw.
                    returnedData.postValue(arrayList)
                    showLoading.postValue(false)


                } catch (ex: Throwable) {
                    showLoading.postValue(false)
                    // An IOException becomes "Network Error", an HTTP 404 becomes "Error <status
                    // message> : 404", and any other failure becomes its own message.
                    when (ex) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            val code = ex.code()
                            errorMessage.postValue("Error ${ex.message()} : $code")
                        }
                        else -> errorMessage.postValue("Unknown error: ${ex.message}")
                    }

                }
            }
        }
    }

    val deleteData = MutableLiveData<ReturnedData>()
    fun requestDeleteApi( jsonObject: JsonObject) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // The result is posted without being checked, so a refusal sent back in a
                    // normal response still reaches deleteData.
                    val result = usersRepository.deleteWorkerPost(obj = jsonObject)

                    deleteData.postValue(result)
                    Log.e("112233",  "result: $result")
                    showLoading.postValue(false)
                } catch (ex: Throwable) {
                    showLoading.postValue(false)
                    when (ex) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            val code = ex.code()
                            errorMessage.postValue("Error ${ex.message()} : $code")
                        }
                        else -> errorMessage.postValue("Unknown error: ${ex.message}")
                    }

                }
            }
        }
    }



}
