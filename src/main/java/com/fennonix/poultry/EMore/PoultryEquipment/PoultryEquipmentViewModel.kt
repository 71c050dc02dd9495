/*
 * Loads a list of equipment items and deletes items through the users repository, handing results
 * to observers as LiveData. Each request sets showLoading to true, runs its repository call on the
 * IO dispatcher inside viewModelScope, then posts either the result or a text error, clearing
 * loading on both paths. Both requests share showLoading and errorMessage, so an observer cannot
 * tell which request raised an error. postValue is used because the updates come from a background
 * thread.
 */
package com.fennonix.poultry.EMore.PoultryEquipment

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

class PoultryEquipmentViewModel(val usersRepository: UsersRepository) : ViewModel() {

    var showLoading: MutableLiveData<Boolean> = MutableLiveData()
    var errorMessage: MutableLiveData<String> = MutableLiveData()
    var returnedData: MutableLiveData<ArrayList<PoultryEquipmentModel>> = MutableLiveData()
    val deleteData: MutableLiveData<ReturnedData> = MutableLiveData()

    /**
     * hasExtra picks the repository call: true uses getAccessories, false uses getAccessoriesApi,
     * and either result lands in returnedData.
     */
    fun requestApi(jsonObject: JsonObject, hasExtra: Boolean) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val data = if (hasExtra) {
                        usersRepository.getAccessories(jsonObject)
                    } else {
                        usersRepository.getAccessoriesApi(jsonObject)
                    }
                    returnedData.postValue(data)
                    showLoading.postValue(false)
                } catch (e: Throwable) {
                    showLoading.postValue(false)
                    // Each failure becomes one message. An IOException gives a fixed network text.
                    // An HttpException gives its status text and code, so a 404 with message "Not
                    // Found" posts "Error Not Found : 404". Anything else carries its own message.
                    when (e) {
                        is IOException -> {
                            errorMessage.postValue("Network Error")
                        }
                        is HttpException -> {
                            errorMessage.postValue("Error ${e.message()} : ${e.code()}")
                        }
                        else -> {
                            errorMessage.postValue("Unknown error: ${e.message}")
                        }
                    }
                }
            }
        }
    }

    /**
     * The delete result goes to deleteData rather than returnedData, so the shown list is not
     * reloaded by this call.
     */
    fun requestDeleteApi(jsonObject: JsonObject) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val data = usersRepository.deleteAccessoriesPost(jsonObject)
                    deleteData.postValue(data)
                    showLoading.postValue(false)
                } catch (e: Throwable) {
                    showLoading.postValue(false)
                    when (e) {
                        is IOException -> {
                            errorMessage.postValue("Network Error")
                        }
                        is HttpException -> {
                            errorMessage.postValue("Error ${e.message()} : ${e.code()}")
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
