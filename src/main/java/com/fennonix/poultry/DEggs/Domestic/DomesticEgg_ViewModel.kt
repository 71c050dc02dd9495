/*
 * Fetches domestic egg listings and deletes egg posts through the repository, reporting results to
 * observers through LiveData. Each request first sets showLoading to true, then calls the
 * repository on the IO dispatcher. On success it posts the result and clears the flag. On failure
 * it clears the flag and posts a mapped error string. Both requests share the loading and error
 * fields.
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

class DomesticEgg_ViewModel(val usersRepository: UsersRepository) : ViewModel() {

    val returnedData: MutableLiveData<List<DomesEgg_Model>> = MutableLiveData()
    val deleteData:MutableLiveData<ReturnedData> = MutableLiveData()
    /**
     * Shared by both requests, so if calls overlap, whichever finishes first turns the indicator
     * off while the other is still running.
     */
    val showLoading: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * For a 404 HttpException whose reason phrase is "Not Found", this receives "Error Not Found :
     * 404".
     */
    val errorMessage: MutableLiveData<String> = MutableLiveData()

    /**
     * hasExtra true calls getDomesticEgg and false calls getDomesticEggAds, and both results land
     * in the same returnedData.
     */
    fun requestApi(jsonObject: JsonObject,hasExtra:Boolean) {
        showLoading.postValue(true)
        viewModelScope.launch {
            // Posting happens on an IO thread, which is why postValue is used; setValue would
            // throw off the main thread.
            withContext(Dispatchers.IO) {
                try {
                    val response = if (hasExtra) {
                        usersRepository.getDomesticEgg(jsonObject)
                    } else {
                        usersRepository.getDomesticEggAds(jsonObject)
                    }
                    returnedData.postValue(response)
                    showLoading.postValue(false)
                } catch (e: Throwable) {
                    showLoading.postValue(false)
                    when (e) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> errorMessage.postValue("Error ${e.message()} : ${e.code()}")
                        else -> errorMessage.postValue("Unknown error: ${e.message}")
                    }
                }
            }
        }
    }
    /**
     * The outcome goes to deleteData, separate from the listing, so observers can tell a delete
     * reply from fetched data.
     */
    fun requestDeleteApi(jsonObject: JsonObject) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val response = usersRepository.deleteDomesticEggPost( jsonObject)
                    deleteData.postValue(response)
                    Log.e("112233", "result: ${response}")

                    showLoading.postValue(false)
                } catch (e: Throwable) {
                    showLoading.postValue(false)
                    when (e) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> errorMessage.postValue("Error ${e.message()} : ${e.code()}")
                        else -> errorMessage.postValue("Unknown error: ${e.message}")
                    }
                }
            }
        }
    }
}
