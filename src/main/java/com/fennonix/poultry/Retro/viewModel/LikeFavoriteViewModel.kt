/*
 * Sends like, favorite, view and sold requests through UsersRepository and publishes each result,
 * or a formatted error, through LiveData. Each request runs in viewModelScope on Dispatchers.IO,
 * so its work stops when the ViewModel is cleared. Because that work runs off the main thread, it
 * uses postValue. All requests share showLoading and errorMessage, so an observer cannot tell
 * which call set them.
 */
package com.fennonix.poultry.Retro.viewModel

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

class LikeFavoriteViewModel(internal val usersRepository: UsersRepository) : ViewModel() {
    val likeReturnedData = MutableLiveData<ReturnedData>()
    val favoriteReturnedData = MutableLiveData<ReturnedData>()
    val viewReturnedData = MutableLiveData<ReturnedData>()
    /**
     * Private so that callers reach it only through isSoldData().
     */
    private val isSoldData = MutableLiveData<ReturnedData>()
    val showLoading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    /**
     * Returns the same mutable instance, so callers can observe it and also post to it.
     */
    fun isSoldData(): MutableLiveData<ReturnedData> {
        return isSoldData
    }

    /**
     * This method only sets showLoading to false, never to true, unlike requestIsSoldApi.
     */
    fun requestLikeApi(jsonObject: JsonObject) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val result = usersRepository.postLikeUnlike(jsonObject)
                    likeReturnedData.postValue(result)
                    // Logs each successful result at error level under a fixed tag.
                    Log.e("112233", "result: $result")
                    showLoading.postValue(false)
                } catch (e: Throwable) {
                    // Loading is cleared before the error is classified, so it stops on every
                    // failure path.
                    showLoading.postValue(false)
                    // An IOException means no response arrived, while an HttpException carries the
                    // status, so a 404 posts "Error Not Found : 404". Any other Throwable,
                    // cancellation included, falls to the last branch.
                    when (e) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> errorMessage.postValue("Error ${e.message()} : ${e.code()}")
                        else -> {
                            errorMessage.postValue("Unknown error: ${e.message}")
                        }
                    }

                }
            }
        }
    }

    /**
     * Follows the same flow as requestLikeApi but posts to favoriteReturnedData.
     */
    fun requestFavoriteApi(jsonObject: JsonObject) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val result = usersRepository.postFavoriteUnfavorite(jsonObject)
                    favoriteReturnedData.postValue(result)
                    Log.e("112233", "result: $result")
                    showLoading.postValue(false)
                } catch (e: Throwable) {
                    showLoading.postValue(false)
                    when (e) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> errorMessage.postValue("Error ${e.message()} : ${e.code()}")
                        else -> {
                            errorMessage.postValue("Unknown error: ${e.message}")
                        }
                    }

                }
            }
        }
    }

    /**
     * categoryId is left out of the JSON body and goes only to the request block.
     */
    fun requestViewApi(postId: String, option: String, categoryId: Int) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("post_id", postId)
        jsonObject.addProperty("option", option)
        viewModelScope.launch {
            // LikeFavoriteViewModelViewRequest runs as the IO block and receives this ViewModel,
            // the JSON and categoryId.
            withContext(
                Dispatchers.IO,
                LikeFavoriteViewModelViewRequest(this@LikeFavoriteViewModel, jsonObject, categoryId)
            )
        }
    }

    fun requestIsSoldApi(jsonObject: JsonObject) {
        // Loading is turned on before the launch, through postValue, so it is queued even when
        // called on the main thread.
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val result = usersRepository.postIsSold(jsonObject)
                    isSoldData.postValue(result)
                    showLoading.postValue(false)
                } catch (e: Throwable) {
                    showLoading.postValue(false)
                    when (e) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> errorMessage.postValue("Error ${e.message()} : ${e.code()}")
                        else -> {
                            errorMessage.postValue("Unknown error: ${e.message}")
                        }
                    }

                }
            }
        }
    }
}
