/*
 * Loads broiler listings and deletes broiler posts through UsersRepository, publishing results as
 * LiveData for the screen to observe. Each request sets showLoading to true, runs the repository
 * call on the IO dispatcher inside viewModelScope, and clears showLoading whether it succeeds or
 * fails. Loaded lists go to returnedData and delete results to deleteData, while both requests
 * write the same showLoading and errorMessage, so overlapping calls share those fields.
 */
package com.fennonix.poultry.ABroiler

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.fennonix.poultry.Retro.api.models.users.ReturnedData
import com.fennonix.poultry.Retro.repository.UsersRepository
import com.fennonix.poultry.SharedPreferenceManager
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class MainBroilersViewModel(
  private val  usersRepository: UsersRepository, val sharedPreferenceManager: SharedPreferenceManager
): ViewModel() {

    /**
     * Holds the latest list from either getBroiler or getBroilerAds.
     */
    val returnedData = MutableLiveData<ArrayList<MainBroilers_Model>>()
    val deleteData = MutableLiveData<ReturnedData>()

    val showLoading = MutableLiveData<Boolean>()
    /**
     * Set only on failure; it is not cleared after a later success.
     */
    val errorMessage = MutableLiveData<String>()
    fun requestApi(jsonObject: JsonObject, hasExtra: Boolean) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // runCatching turns any thrown exception into the onFailure branch instead of
                // ending the coroutine with an error.
                kotlin.runCatching {

                    // hasExtra true calls getBroiler, false calls getBroilerAds, both with the
                    // same JSON body.
                    if (hasExtra)
                        usersRepository.getBroiler(jsonObject)
                    else
                        usersRepository.getBroilerAds(jsonObject)

                }.onSuccess {

                    // postValue rather than setValue, because this code runs on an IO thread and
                    // the value is delivered on the main thread.
                    returnedData.postValue(it)
                    Log.e("112233", "result: $it")
                    showLoading.postValue(false)

                }.onFailure {
                    showLoading.postValue(false)
                    // IOException means no response arrived; HttpException carries the server
                    // status, so status 404 with message Not Found becomes "Error Not Found :
                    // 404"; anything else shows its own message.
                    when (it) {
                        is IOException -> {
                            errorMessage.postValue(
                                "Network Error"
                            )
                        }
                        is HttpException -> {
                            val code = it.code()
                            val msg = it.message()
                            errorMessage.postValue("Error $msg : $code")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: ${it.message}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows the same loading and error flow as requestApi, with the repository's ReturnedData
     * going to deleteData.
     */
    fun requestDeleteApi(jsonObject: JsonObject) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                kotlin.runCatching {

                     usersRepository.deleteBroilerPost(jsonObject)

                }.onSuccess {

                    deleteData.postValue(it)
                    Log.e("112233", "result: $it")
                    showLoading.postValue(false)

                }.onFailure {
                    // Loading is cleared before the error is posted, matching the success branch.
                    showLoading.postValue(false)
                    when (it) {
                        is IOException -> {
                            errorMessage.postValue(
                                "Network Error"
                            )
                        }
                        is HttpException -> {
                            val code = it.code()
                            val msg = it.message()
                            errorMessage.postValue("Error $msg : $code")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: ${it.message}")
                        }
                    }
                }
            }
        }
    }
}
