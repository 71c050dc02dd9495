/*
 * Holds the broiler-rate screen's state as LiveData and fills it from UsersRepository calls. Each
 * request method posts true to showLoading and launches a coroutine in viewModelScope, which is
 * cancelled when the ViewModel is cleared. The repository call runs on the IO dispatcher, then the
 * method posts either the result or a formatted message to errorMessage, and posts false to
 * showLoading. The rate-list and history requests share returnedData, so observers see whichever
 * finished last.
 */
package com.fennonix.poultry.FRate.ABroilerRate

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

class BroilerRate_ViewModel(internal val usersRepository:UsersRepository): ViewModel() {


    /**
     * Filled by both requestApi and requestHistoryApi, and nothing in the value marks which call
     * produced it.
     */
    val returnedData = MutableLiveData<ArrayList<BroilerRate_Model>>()
    val cityUpdateData = MutableLiveData<ReturnedData>()
    val showLoading = MutableLiveData<Boolean>()
    /**
     * Holds text such as "Network Error:..." or "Unknown error: ...", built in the catch blocks
     * below.
     */
    val errorMessage = MutableLiveData<String>()





    fun requestApi(jsonObject: JsonObject) {

        // Posted before the coroutine starts, so the loader can show while the request is still
        // being scheduled.
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val result: ArrayList<BroilerRate_Model>  = usersRepository.postBroilerRate(jsonObject)
                    // postValue, not setValue, because this runs on an IO thread, and LiveData
                    // hands the value to observers on the main thread.
                    returnedData.postValue(result)
                    Log.e("112233", "result: $result",)
                    showLoading.postValue(false)

                } catch (throwable: Throwable) {
                    // Cleared on the failure path too, so an exception never leaves the loader
                    // showing.
                    showLoading.postValue(false)
                    when (throwable) {
                        is IOException -> errorMessage.postValue("Network Error:" + throwable.message)
                        is HttpException -> {
                            val code = throwable.code()
                            val errorResponse = throwable.message()
                            // A 404 with message "Not Found" becomes "Error Not Found : 404".
                            errorMessage.postValue("Error $errorResponse : $code")
                        }
                        else -> errorMessage.postValue("Unknown error: " + throwable.message)
                    }
                }
            }
        }
    }


    fun requestRateByDateApi(jsonObject: JsonObject) {

        showLoading.postValue(true)
        viewModelScope.launch {
            // Passes the BroilerRateViewModelRateByDateRequest object as the block withContext
            // runs on the IO dispatcher, handing it this ViewModel and the request body.
            withContext(Dispatchers.IO, BroilerRateViewModelRateByDateRequest(this@BroilerRate_ViewModel, jsonObject))
        }
    }


    fun requestCityUpdate(jsonObject: JsonObject) {

        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // The city update result goes to its own cityUpdateData, so it does not
                    // overwrite the rate list in returnedData.
                    val result: ReturnedData = usersRepository.postCityUpdate(jsonObject)
                    cityUpdateData.postValue(result)
                    Log.e("112233", "result: $result",)
                    showLoading.postValue(false)

                } catch (throwable: Throwable) {
                    showLoading.postValue(false)
                    when (throwable) {
                        is IOException -> errorMessage.postValue("Network Error:" + throwable.message)
                        is HttpException -> {
                            val code = throwable.code()
                            val errorResponse = throwable.message()
                            errorMessage.postValue("Error $errorResponse : $code")
                        }
                        else -> errorMessage.postValue("Unknown error: " + throwable.message)
                    }
                }
            }
        }
    }



    fun requestHistoryApi(jsonObject: JsonObject) {

        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // The history result replaces whatever list requestApi last posted to
                    // returnedData.
                    val result: ArrayList<BroilerRate_Model> = usersRepository.getCityHistory(jsonObject)
                    returnedData.postValue(result)
                    showLoading.postValue(false)

                } catch (throwable: Throwable) {
                    showLoading.postValue(false)

                    when (throwable) {
                        is IOException -> errorMessage.postValue("Network Error:" + throwable.message)
                        is HttpException -> {
                            val code = throwable.code()
                            val errorResponse = throwable.message()
                            errorMessage.postValue("Error $errorResponse : $code")
                        }
                        else -> errorMessage.postValue("Unknown error: " + throwable.message)
                    }
                }
            }
        }

    }



}
