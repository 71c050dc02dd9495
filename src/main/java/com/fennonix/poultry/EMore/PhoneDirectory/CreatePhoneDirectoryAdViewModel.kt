/*
 * Sends a phone directory ad as JSON to UsersRepository on the IO dispatcher, either as a new post
 * or as an update, and reports the outcome only through three LiveData fields: the returned data,
 * a loading flag and an error text.
 */
package com.fennonix.poultry.EMore.PhoneDirectory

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

class CreatePhoneDirectoryAdViewModel(val usersRepository: UsersRepository) : ViewModel() {

    val returnedData = MutableLiveData<ReturnedData>()
    val showLoading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    /**
     * hasExtra false calls postPhoneDirectoryApi and true calls updatePhoneDirectoryApi; callers
     * observe the LiveData fields rather than a return value.
     */
    fun requestApi(jsonObject: JsonObject, hasExtra : Boolean) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val data = if (!hasExtra) {
                        usersRepository.postPhoneDirectoryApi(jsonObject)
                    } else {
                        usersRepository.updatePhoneDirectoryApi(jsonObject)
                    }
                    // postValue is needed here because this runs on an IO thread, where setting a
                    // LiveData value directly is not allowed.
                    returnedData.postValue(data)
                    showLoading.postValue(false)
                } catch (t: Throwable) {
                    // Loading is cleared before the error is posted, so success and each caught
                    // failure both end with showLoading false.
                    showLoading.postValue(false)
                    // For example, an HttpException with code 404 posts "Error <message> : 404",
                    // while any other non-IO failure posts its own message.
                    when (t) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            val code = t.code()
                            val msg = t.message()
                            errorMessage.postValue("Error $msg : $code")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: ${t.message}")
                        }
                    }
                }
            }
        }
    }
}
