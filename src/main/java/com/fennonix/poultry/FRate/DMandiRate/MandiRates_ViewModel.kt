/*
 * Loads mandi rate lists through UsersRepository and hands them to observers as LiveData. Each
 * request method raises showLoading and runs the repository call on the IO dispatcher inside
 * viewModelScope. It then posts either the list to returnedData or a text to errorMessage,
 * clearing showLoading on both paths. All three methods write the same returnedData, so the call
 * that finishes last decides what observers see.
 */
package com.fennonix.poultry.FRate.DMandiRate

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.fennonix.poultry.Retro.repository.UsersRepository
import java.io.IOException
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class MandiRates_ViewModel(private val usersRepository: UsersRepository) : ViewModel() {

    /**
     * Shared result slot for all three requests, holding only the most recently posted list.
     */
    val returnedData = MutableLiveData<ArrayList<MandiRates_Model>>()
    val graphData = MutableLiveData<ArrayList<MandiRates_Model>>()
    val cityDate = MutableLiveData<MandiRates_Model>()
    val showLoading = MutableLiveData<Boolean>()
    /**
     * Receives one of three text formats, chosen by the exception type in each catch block.
     */
    val errorMessage: MutableLiveData<String> = MutableLiveData()

    fun requestCitiesRateApi() {
        // Posted before the coroutine starts, so observers see the loading state even before the
        // IO work begins.
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val arrayResult: ArrayList<MandiRates_Model> = usersRepository.getMandiRate()
                    // postValue is needed because this runs on an IO thread; setValue would throw
                    // off the main thread.
                    returnedData.postValue(arrayResult)
                    Log.e("112233", "arrayResult: $returnedData")
                    showLoading.postValue(false)
                } catch (e: Throwable) {
                    // The flag is cleared before the message is posted, so the error appears once
                    // loading has stopped.
                    showLoading.postValue(false)
                    // IOException is matched first, so a dropped connection or timeout shows
                    // "Network Error" and never reaches the other branches.
                    when (e) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            val code = e.code()
                            val errorResponse = e.message()
                            // For example, a 404 response whose message is "Not Found" yields
                            // "Error Not Found : 404".
                            errorMessage.postValue("Error $errorResponse : $code")
                        }
                        else -> {
                            // Throwable.message can be null, which produces the text "Unknown
                            // error: null".
                            errorMessage.postValue("Unknown error: ${e.message}")
                        }
                    }
                }
            }
        }
    }

    /**
     * The JsonObject goes unchanged to the repository, and the returned list replaces whatever
     * returnedData held before.
     */
    fun getMandiRateByCity(jsonObject: JsonObject) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val arrayResult: ArrayList<MandiRates_Model> =
                        usersRepository.getMandiRateByCity(jsonObject)
                    returnedData.postValue(arrayResult)
                    Log.e("112233", "arrayResult: $returnedData")
                    showLoading.postValue(false)
                } catch (e: Throwable) {
                    showLoading.postValue(false)
                    when (e) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            val code = e.code()
                            val errorResponse = e.message()
                            errorMessage.postValue("Error $errorResponse : $code")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: ${e.message}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows the same loading, result and error flow as the city request, and also overwrites
     * returnedData.
     */
    fun getMandiRateByDate(jsonObject: JsonObject) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val arrayResult: ArrayList<MandiRates_Model> =
                        usersRepository.getMandiRateByDate(jsonObject)
                    returnedData.postValue(arrayResult)
                    Log.e("112233", "arrayResult: $returnedData")
                    showLoading.postValue(false)
                } catch (e: Throwable) {
                    showLoading.postValue(false)
                    when (e) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            val code = e.code()
                            val errorResponse = e.message()
                            errorMessage.postValue("Error $errorResponse : $code")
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
