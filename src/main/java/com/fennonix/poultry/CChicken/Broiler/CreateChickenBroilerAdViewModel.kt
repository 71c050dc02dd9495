/*
 * Sends create, update and delete requests for broiler chicken ads through UsersRepository on the
 * IO dispatcher and reports the outcome through three LiveData fields. Each request turns loading
 * on, then posts either the response or an error text and turns loading off. viewModelScope
 * cancels pending requests when the ViewModel is cleared.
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
import okhttp3.MultipartBody
import java.io.IOException
import retrofit2.HttpException

class CreateChickenBroilerAdViewModel(private val usersRepository: UsersRepository) : ViewModel() {

    /**
     * Create, update and delete results all land here, so an observer gets whichever request
     * finished last without knowing which kind it was.
     */
    val returnedData: MutableLiveData<ReturnedData> = MutableLiveData()
    val showLoading: MutableLiveData<Boolean> = MutableLiveData()
    val errorMessage: MutableLiveData<String> = MutableLiveData()


    fun requestApi(model: CreateChickenBroilerAd_Model,
                   imagesMultipart: Array<MultipartBody.Part?>, hasExtra: Boolean){
        showLoading.postValue(true)




        viewModelScope.launch {
            // Every LiveData update below uses postValue because this block runs off the main
            // thread, where setValue is not allowed.
            withContext (Dispatchers.IO) {
                try {
                    // When hasExtra is false a new ad is created; when it is true an existing ad
                    // is updated, with the same model and image parts.
                    val response = when(hasExtra){
                        false -> usersRepository.postCreateChickBroiler(model, imagesMultipart)
                        else ->  usersRepository.updateCreateChickBroiler(model, imagesMultipart)
                    }
                    returnedData.postValue(response)
                    Log.e("112233","result: ${response}")
                    showLoading.postValue(false)
                }catch (e : Throwable){
                    showLoading.postValue(false)
                    // IOException covers connection failures. HttpException carries a non-2xx
                    // response, so status 404 with message Not Found becomes "Error Not Found :
                    // 404". Any other error falls back to its own message, which may print as
                    // null.
                    when(e){
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            val code = e.code()
                            val errorResponse = e.message()
                            errorMessage.postValue("Error ${errorResponse} : ${code}")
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
     * Follows the same loading and error flow as requestApi, but passes the JSON body to the
     * repository's delete call unchanged.
     */
    fun requestDeleteApi(jsonObject: JsonObject){
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext (Dispatchers.IO) {
                try {
                    val response =usersRepository.deleteChicksBroilerPost(jsonObject)
                    returnedData.postValue(response)
                    Log.e("112233","result: ${response}")
                    showLoading.postValue(false)
                }catch (e : Throwable){
                    showLoading.postValue(false)
                    when(e){
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {
                            val code = e.code()
                            val errorResponse = e.message()
                            errorMessage.postValue("Error ${errorResponse} : ${code}")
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
