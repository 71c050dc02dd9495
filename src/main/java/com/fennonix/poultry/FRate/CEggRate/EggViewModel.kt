/*
 * Runs egg-rate requests through UsersRepository and publishes their results, loading state and
 * errors as LiveData for the UI to observe. Each of the three request methods posts loading true,
 * then calls one repository method on the IO dispatcher inside viewModelScope. It then posts
 * either the returned list or an error message, along with loading false. All three write the same
 * returnedData, so an observer sees whichever call finished last and cannot tell which request
 * produced it. Running work is cancelled with the scope when the ViewModel is cleared.
 */
package com.fennonix.poultry.FRate.CEggRate

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.fennonix.poultry.Retro.repository.UsersRepository
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class EggViewModel (private val usersRepository: UsersRepository):
    ViewModel() {
    /**
     * Receives the repository's list as returned; an empty list is posted as-is rather than
     * treated as an error.
     */
    val returnedData = MutableLiveData<ArrayList<EggRate_Model>>()
    val showLoading     = MutableLiveData<Boolean>()
    val errorMessage    = MutableLiveData<String>()

    /**
     * jsonObject is passed unchanged to the repository, and this method does no checking of its
     * contents.
     */
    fun requestApi(jsonObject:JsonObject) {

        // Posted before the launch so the indicator turns on at once; with overlapping calls, the
        // first call to finish turns it off while others still run.
        showLoading.postValue(true)
        viewModelScope.launch {
            // The LiveData updates below must use postValue rather than setValue because this
            // block runs off the main thread.
            withContext(Dispatchers.IO) {
                try {

                    val result = usersRepository.postEggRate(jsonObject)
                    returnedData.postValue(result)
                    Log.e("112233","result: $result")
                    showLoading.postValue(false)

                }
                catch (e: Throwable) {
                    showLoading.postValue(false)
                    // Maps the failure to one message, e.g. an HTTP 404 whose message is Not Found
                    // becomes "Error Not Found : 404"; any other Throwable falls through to
                    // "Unknown error".
                    when (e) {
                        is IOException -> errorMessage.postValue("Network Error:" + e.message)
                        is HttpException -> {
                            val code = e.code()
                            val message = e.message()
                            errorMessage.postValue("Error $message : $code")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: " + e.message)
                        }
                    }
                }
            }
        }


    }
    fun eggHistoryApi(jsonObject:JsonObject) {

        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {

                    // Same flow as requestApi, but fetches the history by city.
                    val result = usersRepository.postEggHistoryByCity(jsonObject)
                    returnedData.postValue(result)
                    Log.e("112233","result: $result")
                    showLoading.postValue(false)

                }
                catch (e: Throwable) {
                    showLoading.postValue(false)
                    when (e) {
                        is IOException -> errorMessage.postValue("Network Error:" + e.message)
                        is HttpException -> {
                            val code = e.code()
                            val message = e.message()
                            errorMessage.postValue("Error $message : $code")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: " + e.message)
                        }
                    }
                }
            }
        }


    }
    fun requestRateByDateApi(jsonObject:JsonObject) {

        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {

                    // Same flow as requestApi, but fetches the history by date.
                    val result = usersRepository.postEggHistoryByDate(jsonObject)
                    returnedData.postValue(result)
                    Log.e("112233","result: $result")
                    showLoading.postValue(false)

                }
                catch (e: Throwable) {
                    showLoading.postValue(false)
                    when (e) {
                        is IOException -> errorMessage.postValue("Network Error:" + e.message)
                        is HttpException -> {
                            val code = e.code()
                            val message = e.message()
                            errorMessage.postValue("Error $message : $code")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: " + e.message)
                        }
                    }
                }
            }
        }


    }

}
