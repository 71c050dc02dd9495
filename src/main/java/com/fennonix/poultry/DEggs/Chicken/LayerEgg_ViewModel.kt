/*
 * Loads layer-egg listings and deletes posts for a UI, publishing results through LiveData. Each
 * request sets showLoading to true, runs its repository call on the IO dispatcher inside
 * viewModelScope, and posts either the result or an error text, resetting showLoading on both
 * paths. Both requests share showLoading and errorMessage, so one observer sees loading and
 * failures from either call. Pending calls end when the ViewModel is cleared.
 */
package com.fennonix.poultry.DEggs.Chicken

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

class LayerEgg_ViewModel(private val usersRepository: UsersRepository) : ViewModel() {
    val returnedData = MutableLiveData<List<LayerEgg_Model>>()
    val deleteData = MutableLiveData<ReturnedData>()
    val showLoading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    /**
     * jsonObject goes unchanged to whichever repository call is chosen.
     */
    fun requestApi(jsonObject: JsonObject, hasExtra: Boolean) {
        showLoading.postValue(true)

        viewModelScope.launch {
            withContext(Dispatchers.IO) {

                try {

                    // hasExtra picks which listing endpoint is queried
                    val response = if (hasExtra) {
                        usersRepository.getLayerEgg(jsonObject)
                    } else {
                        usersRepository.getLayerEggAds(jsonObject)
                    }

                    // postValue is required because this block runs on an IO thread, where
                    // setValue would throw.
                    returnedData.postValue(response)
                    showLoading.postValue(false)

                } catch (e: Throwable) {

                    showLoading.postValue(false)

                    // IOException covers connection failures. HttpException covers non-success
                    // HTTP replies, whose status text and code fill the message, such as "Error
                    // Not Found : 404".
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
     * The outcome goes to deleteData only, so a delete leaves returnedData as it was.
     */
    fun requestDeleteApi(jsonObject: JsonObject) {
        showLoading.postValue(true)

        viewModelScope.launch {
            withContext(Dispatchers.IO) {

                try {

                    val result = usersRepository.deleteLayerEggPost(jsonObject)

                    deleteData.postValue(result)
                    Log.e("112233", "result: $result")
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
