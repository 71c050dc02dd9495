/*
 * Holds LiveData that screens observe and fills it from UsersRepository calls run in
 * viewModelScope on the IO dispatcher. requestApi loads six reference lists in sequence while
 * showLoading is true, and requestLogoutApi posts the delete-user result; both set showLoading
 * back to false whether the calls succeed or fail. Failures become a text message posted to
 * errorCommonMessage for the list load and to errorLogoutMessage for the delete call, so observers
 * can tell the two apart. postValue is used throughout because the updates happen off the main
 * thread.
 */
package com.fennonix.poultry

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.fennonix.poultry.Retro.api.models.users.BannerModel
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.Retro.api.models.users.DivisionModel
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel
import com.fennonix.poultry.Retro.api.models.users.ReturnedData
import com.fennonix.poultry.Retro.api.models.users.ServicesModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class MainActivityViewModel(private val usersRepository: UsersRepository) : ViewModel() {
    val cityList = MutableLiveData<List<CityModel>>()
    val webCityList = MutableLiveData<List<CityModel>>()
    val provinceList = MutableLiveData<List<ProvinceModel>>()
    val divisionList = MutableLiveData<List<DivisionModel>>()
    val servicesList = MutableLiveData<List<ServicesModel>>()
    val bannerList = MutableLiveData<List<BannerModel>>()
    /**
     * Holds the server's reply to the delete-user request sent by requestLogoutApi.
     */
    val deleteUser = MutableLiveData<ReturnedData>()

    val showLoading = MutableLiveData<Boolean>()
    val errorCommonMessage = MutableLiveData<String>()
    val errorLogoutMessage = MutableLiveData<String>()

    fun requestApi() {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // The six calls run one after another, so if any of them throws, the lists
                    // posted before it keep their new values and the rest are not updated.
                    cityList.postValue(usersRepository.getCityList())
                    webCityList.postValue(usersRepository.getWebCityList())
                    provinceList.postValue(usersRepository.getProvinceList())
                    divisionList.postValue(usersRepository.getDivisionList())
                    bannerList.postValue(usersRepository.getBannerList())
                    servicesList.postValue(usersRepository.getServicesList())
                    showLoading.postValue(false)
                } catch (t: Throwable) {
                    // Cleared before the message is posted so the loading state ends whichever
                    // branch below runs.
                    showLoading.postValue(false)
                    when (t) {
                        is IOException -> {
                            errorCommonMessage.postValue("Network Error")
                            Log.e("112233", "Error: ${t.message}")
                        }
                        is HttpException -> {
                            val code = t.code()
                            val msg = t.message()
                            // For example, a 404 response whose message() is "Not Found" yields
                            // "Error Not Found : 404".
                            errorCommonMessage.postValue("Error $msg : $code")
                        }
                        else -> {
                            errorCommonMessage.postValue("Unknown error: ${t.message}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows the same flow as requestApi for a single call: the JSON body goes to postDeleteUser
     * as given, and errors are posted to errorLogoutMessage.
     */
    fun requestLogoutApi(jsonObject: JsonObject) {
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    deleteUser.postValue(usersRepository.postDeleteUser(jsonObject))
                    showLoading.postValue(false)
                } catch (t: Throwable) {
                    showLoading.postValue(false)
                    when (t) {
                        is IOException -> {
                            errorLogoutMessage.postValue("Network Error")
                            Log.e("112233", "Error: ${t.message}")
                        }
                        is HttpException -> {
                            val code = t.code()
                            val msg = t.message()
                            errorLogoutMessage.postValue("Error $msg : $code")
                        }
                        else -> {
                            errorLogoutMessage.postValue("Unknown error: ${t.message}")
                        }
                    }
                }
            }
        }
    }
}
