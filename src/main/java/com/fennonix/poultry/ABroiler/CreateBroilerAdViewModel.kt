/*
 * Holds the broiler ad screen's network state. requestApi creates or updates a post and
 * requestDeleteApi deletes one, each calling UsersRepository on the IO dispatcher inside
 * viewModelScope. Both report through the same LiveData fields: showLoading goes true before the
 * call and false on either outcome, the repository's ReturnedData lands in returnedData, and
 * failures become text in errorMessage. allUsers separately loads the user list.
 */
package com.fennonix.poultry.ABroiler

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.fennonix.poultry.Retro.api.models.users.ReturnedData
import com.fennonix.poultry.Retro.api.models.users.UsersResponse
import com.fennonix.poultry.Retro.repository.UsersRepository
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class CreateBroilerAdViewModel(private val usersRepository: UsersRepository) : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text: LiveData<String> = _text

    val returnedData:MutableLiveData<ReturnedData> = MutableLiveData()
    val showLoading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()
    fun requestApi(jsonObject: JsonObject, hasExtra: Boolean){
        // Set before launching so observers see loading even before the coroutine runs, and every
        // path below clears it again.
        showLoading.postValue(true)
        viewModelScope.launch {
            // Work and updates happen off the main thread, which is why every update here uses
            // postValue rather than setValue.
            withContext(Dispatchers.IO) {
                try {
                    // hasExtra selects updating an existing post over posting a new one
                    val result = if(!hasExtra)usersRepository.repoPostValue(jsonObject)else usersRepository.broilerPostUpdate(jsonObject)
                    returnedData.postValue(result)
                    Log.e("112233", "result: $result")
                    showLoading.postValue(false)
                }catch (e: Throwable) {
                    showLoading.postValue(false)
                    // An IOException is reported as a network failure, an HttpException as its
                    // HTTP message and status code (for example "Error Not Found : 404"), and
                    // anything else by its own message.
                    when (e) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            val code = e.code()
                            val errorResponse = e.message()
                            errorMessage.postValue("Error $errorResponse : $code")
                        }
                        else -> errorMessage.postValue("Unknown error: ${e.message}")
                    }
                }
            }
        }
    }

    fun requestDeleteApi(jsonObject: JsonObject){
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val result = usersRepository.deleteBroilerPost(jsonObject)
                    // Delete results share returnedData with create and update, so an observer
                    // receives all three through this one field.
                    returnedData.postValue(result)
                    Log.e("112233", "result: $result")
                    showLoading.postValue(false)
                }catch (e: Throwable) {
                    showLoading.postValue(false)
                    when (e) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            val code = e.code()
                            val errorResponse = e.message()
                            errorMessage.postValue("Error $errorResponse : $code")
                        }
                        else -> errorMessage.postValue("Unknown error: ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * The liveData builder runs the fetch once this gains an active observer, then emits the
     * returned list.
     */
    val allUsers: LiveData<List<UsersResponse>> = liveData {
        emit(usersRepository.repoGetListUsers())
    }
}
