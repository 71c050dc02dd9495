/*
 * Loads broiler listings and deletes broiler posts through UsersRepository on the IO dispatcher,
 * and reports each outcome through LiveData. Both request methods set showLoading to true first.
 * On success they post the result and clear loading; on failure they clear loading and turn the
 * exception into text for errorMessage. Observers read successes from returnedData or deleteData
 * and failures from errorMessage. Every update uses postValue because the work runs off the main
 * thread.
 */
package com.fennonix.poultry.CChicken.Broiler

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

class ChickenBroiler_ViewModel(
    private val usersRepository: UsersRepository
): ViewModel() {
    /**
     * Filled only by requestApi, whichever of the two repository calls it made.
     */
    val returnedData = MutableLiveData<List<ChickenBroiler_Model>>()
    /**
     * Filled only by requestDeleteApi with the server's reply to a delete.
     */
    val deleteData = MutableLiveData<ReturnedData>()
    val showLoading = MutableLiveData<Boolean>()
    /**
     * Shared by both requests, so an observer cannot tell which call failed.
     */
    val errorMessage = MutableLiveData<String>()

    /**
     * hasExtra picks the endpoint: true calls getChickenBroiler, false calls getChickenBroilerAds;
     * the same JSON body goes to either.
     */
    fun requestApi(jsonObject: JsonObject, hasExtra:Boolean)
    {
        // Posted before the coroutine starts, so the spinner can appear before any network work.
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {

                    val result = if(hasExtra){usersRepository.getChickenBroiler(jsonObject)}else{usersRepository.getChickenBroilerAds(jsonObject)}
                    returnedData.postValue(result)
                    Log.e("112233", "result: $result")


                    showLoading.postValue(false)
                } catch (throwable: Throwable) {
                    // Loading is cleared before the error is classified, so every failure path
                    // hides the spinner.
                    showLoading.postValue(false)
                    when (throwable) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            // For a 404 reply with status text "Not Found", errorMessage becomes
                            // "Error Not Found : 404".
                            val code = throwable.code()
                            val errorResponse = throwable.message()
                            errorMessage.postValue("Error $errorResponse : $code")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: ${throwable.message}")
                        }
                    }

                }
            }
        }
    }

    /**
     * Follows requestApi step for step, but sends its result to deleteData instead of
     * returnedData.
     */
    fun requestDeleteApi(jsonObject: JsonObject)
    {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {

                    val result = usersRepository.deleteChicksBroilerPost(jsonObject)
                    deleteData.postValue(result)
                    Log.e("112233", "result: $result")


                    showLoading.postValue(false)
                } catch (throwable: Throwable) {
                    showLoading.postValue(false)
                    when (throwable) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            val code = throwable.code()
                            val errorResponse = throwable.message()
                            errorMessage.postValue("Error $errorResponse : $code")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: ${throwable.message}")
                        }
                    }

                }
            }
        }
    }

}
