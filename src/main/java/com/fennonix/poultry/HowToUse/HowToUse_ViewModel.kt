/*
 * Fetches the how-to video list from the repository on an IO thread and reports the outcome
 * through three LiveData fields: the list, a loading flag and an error text. postValue is used
 * throughout because these values are set off the main thread.
 */
package com.fennonix.poultry.HowToUse

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fennonix.poultry.Retro.repository.UsersRepository
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class HowToUse_ViewModel(private val usersRepository: UsersRepository) : ViewModel() {
    val videoList: MutableLiveData<List<HowToUse_Model>> = MutableLiveData()
    val showLoading: MutableLiveData<Boolean> = MutableLiveData()
    val errorMessage: MutableLiveData<String> = MutableLiveData()

    fun requestApi() {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    videoList.postValue(usersRepository.getHowToUseVideoList())
                    showLoading.postValue(false)
                } catch (e: Throwable) {
                    showLoading.postValue(false)
                    // Turns the failure into a message: IOException gives a fixed network text,
                    // HttpException combines the status message and code, so a 404 with message
                    // Not Found posts "Error Not Found : 404", and anything else posts its own
                    // message.
                    when (e) {
                        is IOException -> {
                            errorMessage.postValue("Network Error")
                            Log.e("112233", "Error: ${e.message}")
                        }
                        is HttpException -> {
                            val code = e.code()
                            val msg = e.message()
                            errorMessage.postValue("Error $msg : $code")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: ${e.message}")
                        }
                    }
                }
            }
        }
    }
}
