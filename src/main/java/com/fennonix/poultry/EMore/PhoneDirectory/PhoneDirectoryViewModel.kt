/*
 * Holds the phone directory screen's state in LiveData and fills it from UsersRepository calls run
 * in viewModelScope on the IO dispatcher. Each request first posts true to showLoading. On success
 * it posts the result to returnedData or deleteData and then false to showLoading. On any thrown
 * error it posts false to showLoading and a message built from the exception type to errorMessage,
 * so the UI must observe errorMessage as well as the data fields.
 */
package com.fennonix.poultry.EMore.PhoneDirectory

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

/**
 * The repository comes in through the constructor, so a ViewModel factory must supply it.
 */
class PhoneDirectoryViewModel(val usersRepository: UsersRepository) : ViewModel() {
    /**
     * Set only after a successful load; a failure leaves the last posted list in place.
     */
    val returnedData = MutableLiveData<List<PhoneDirectory_Model>>()
    val showLoading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()
    val deleteData = MutableLiveData<ReturnedData>()


    /**
     * Loads the phone directory and posts it to returnedData.
     *
     * @param jsonObject -> Json Object with all the required parameters
     * @param hasExtra - true == uses getPhoneDirectory
     *                 - false == uses getPhoneDirectoryApi
     */
    fun requestApi(jsonObject: JsonObject, hasExtra: Boolean) {
        showLoading.postValue(true)
        viewModelScope.launch {
            // Values are sent with postValue because this block runs off the main thread, where
            // setValue is not allowed.
            withContext(Dispatchers.IO) {
                try {
                    val data = if (hasExtra)
                        usersRepository.getPhoneDirectory(jsonObject)
                    else
                        usersRepository.getPhoneDirectoryApi(jsonObject)

                    returnedData.postValue(data)
                    showLoading.postValue(false)
                } catch (t: Throwable) {
                    showLoading.postValue(false) // Hide Loading first

                    val errorMsg = when (t) {
                        is IOException -> {
                            "Network Error"
                        }
                        is HttpException -> {
                            // For example, a 404 response whose status message is Not Found
                            // becomes "Error Not Found : 404".
                            val code = t.code()
                            val errorResponse = t.message()
                            "Error $errorResponse : $code"
                        }
                        else -> {
                            "Unknown error: ${t.message}"
                        }
                    }
                    errorMessage.postValue(errorMsg)
                }
            }
        }
    }

    fun requestDeleteApi(jsonObject: JsonObject) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // The result goes to deleteData, so a delete does not change the list held in
                    // returnedData.
                    val data = usersRepository.deletePhoneDirectory(jsonObject)
                    deleteData.postValue(data)
                    showLoading.postValue(false)
                } catch (t: Throwable) {
                    showLoading.postValue(false) // Hide Loading first

                    // Same mapping as in requestApi, so both requests report a given failure with
                    // the same text.
                    val errorMsg = when (t) {
                        is IOException -> {
                            "Network Error"
                        }
                        is HttpException -> {
                            val code = t.code()
                            val errorResponse = t.message()
                            "Error $errorResponse : $code"
                        }
                        else -> {
                            "Unknown error: ${t.message}"
                        }
                    }
                    errorMessage.postValue(errorMsg)
                }
            }
        }
    }


}
