/*
 * Fetches chicken rate lists from UsersRepository for three kinds of query and publishes the
 * outcome through LiveData. Each request method raises the loading flag, runs the repository call
 * on the IO dispatcher inside viewModelScope, then posts either the list or an error text and
 * lowers the flag. All three methods write the same three fields, so one screen observes a single
 * stream whichever query it sent.
 */
package com.fennonix.poultry.FRate.BChickenRate

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.fennonix.poultry.Retro.repository.UsersRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.IOException

class ChickenRate_ViewModel(private val usersRepository: UsersRepository) : ViewModel() {
    /**
     * Receives the list from whichever request finishes last; overlapping requests are not
     * cancelled, so an older reply can replace a newer one.
     */
    val returnedData = MutableLiveData<ArrayList<ChickenRate_Model>>()
    val showLoading = MutableLiveData<Boolean>()
    /**
     * Holds only the latest failure text; a later successful request does not clear it.
     */
    val errorMessage = MutableLiveData<String>()

    fun requestApi(jsonObject: JsonObject) {
        // postValue is used throughout because the later updates run on an IO thread; a very fast
        // reply may merge true and false so observers see only false.
        showLoading.postValue(true)

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val result: ArrayList<ChickenRate_Model> = usersRepository.postChickenRate(jsonObject)
                    returnedData.postValue(result)
                    Log.e("112233","result: $result")
                    showLoading.postValue(false)
                } catch (e: Throwable) {
                    showLoading.postValue(false)
                    // An HttpException becomes its status text and code, so a 404 reply with
                    // message Not Found posts "Error Not Found : 404".
                    when (e) {
                        is IOException -> errorMessage.postValue("Network Error:${e.message}")
                        is HttpException -> errorMessage.postValue("Error ${e.message()} : ${e.code()}")
                        else -> errorMessage.postValue("Unknown error: ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * Same flow as requestApi, but the body is sent to the history-by-city call.
     */
    fun requestHistoryApi(jsonObject: JsonObject) {
        showLoading.postValue(true)

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val result: ArrayList<ChickenRate_Model> = usersRepository.postChickenHistoryByCity(jsonObject)
                    returnedData.postValue(result)
                    Log.e("112233","result: $result")
                    showLoading.postValue(false)
                } catch (e: Throwable) {
                    showLoading.postValue(false)
                    when (e) {
                        is IOException -> errorMessage.postValue("Network Error:${e.message}")
                        is HttpException -> errorMessage.postValue("Error ${e.message()} : ${e.code()}")
                        else -> errorMessage.postValue("Unknown error: ${e.message}")
                    }
                }
            }
        }
    }
    /**
     * Same flow again for history by date, writing into the shared returnedData.
     */
    fun requestRateByDateApi(jsonObject: JsonObject) {
        showLoading.postValue(true)

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val result: ArrayList<ChickenRate_Model> = usersRepository.postChickenHistoryByDate(jsonObject)
                    returnedData.postValue(result)
                    Log.e("112233","result: $result")
                    showLoading.postValue(false)
                } catch (e: Throwable) {
                    showLoading.postValue(false)
                    when (e) {
                        is IOException -> errorMessage.postValue("Network Error:${e.message}")
                        is HttpException -> errorMessage.postValue("Error ${e.message()} : ${e.code()}")
                        else -> errorMessage.postValue("Unknown error: ${e.message}")
                    }
                }
            }
        }
    }
}
