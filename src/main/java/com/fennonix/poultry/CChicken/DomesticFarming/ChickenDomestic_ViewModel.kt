/*
 * Loads domestic chicken listings and deletes posts through UsersRepository, publishing the
 * outcome through LiveData fields that the UI observes. Each request sets showLoading to true,
 * then launches in viewModelScope and runs the repository call on Dispatchers.IO. It then posts
 * either the result or an error message, and clears showLoading on both paths. The work runs off
 * the main thread, so every update uses postValue rather than setValue.
 */
package com.fennonix.poultry.CChicken.DomesticFarming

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

class ChickenDomestic_ViewModel(val usersRepository: UsersRepository) : ViewModel() {

    /**
     * Only requestApi writes this field, and each successful call replaces the whole list.
     */
    val returnedData = MutableLiveData<List<ChickenDomestic_Model>>()
    /**
     * Receives the repository's reply to a delete, and only after requestDeleteApi succeeds.
     */
    val deleteData = MutableLiveData<ReturnedData>()
    val showLoading = MutableLiveData<Boolean>()
    /**
     * Both requests share this field, so an observer cannot tell which call produced a message.
     */
    val errorMessage = MutableLiveData<String>()


    /**
     * When hasExtra is true this calls getChickenDomestic, otherwise getChickenDomesticAds; either
     * result ends up in returnedData.
     */
    fun requestApi(jsonObject: JsonObject, hasExtra: Boolean) {

        // This is posted before the launch, so the loading state is set even before the coroutine
        // starts.
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {

                try {
                    var returnedResult =
                        if (hasExtra) usersRepository.getChickenDomestic(jsonObject)
                        else usersRepository.getChickenDomesticAds(jsonObject)

                    returnedData.postValue(returnedResult)
                    showLoading.postValue(false)
                } catch (ex: Throwable) {

                    // Loading is cleared before the error is classified, so the UI stops waiting
                    // whatever the error type.
                    showLoading.postValue(false)
                    when (ex) {
                        is IOException -> {
                            errorMessage.postValue("Network Error")
                        }

                        is HttpException -> {
                            // An HttpException produces its status message followed by its numeric
                            // code, for example "Error Not Found : 404".
                            errorMessage.postValue("Error ${ex.message()} : ${ex.code()}")
                        }
                        else -> {
                            // Any other Throwable, including runtime errors from parsing, falls
                            // through to this message.
                            errorMessage.postValue("Unknown error: ${ex.message}")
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
                    // This local val has the same name as the returnedData field, so it does not
                    // touch the listing LiveData.
                    val returnedData = usersRepository.deleteDomesticChickPost(jsonObject)

                    deleteData.postValue(returnedData)
                    Log.e("112233", "result: $returnedData")
                    showLoading.postValue(false)
                } catch (ex: Throwable) {

                    showLoading.postValue(false)
                    when (ex) {
                        is IOException -> {
                            errorMessage.postValue("Network Error")
                        }

                        is HttpException -> {
                            errorMessage.postValue("Error ${ex.message()} : ${ex.code()}")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: ${ex.message}")
                        }
                    }
                }


            }
        }


    }

}
