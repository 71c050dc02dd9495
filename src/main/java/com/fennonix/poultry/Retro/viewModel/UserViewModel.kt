/*
 * Sends a user's profile details to the users repository and exposes the outcome through three
 * LiveData fields. The string overload first waits asynchronously for the Firebase instance ID,
 * builds the JSON body, then passes it to the JsonObject overload. That overload raises
 * showLoading, runs the repository call on the IO dispatcher, and either publishes the response or
 * turns the failure into errorMessage text.
 */
package com.fennonix.poultry.Retro.viewModel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import com.fennonix.poultry.Retro.api.models.users.ReturnedData
import com.fennonix.poultry.Retro.repository.UsersRepository
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class UserViewModel(private val usersRepository: UsersRepository) :
    ViewModel() {

    val returnedData = MutableLiveData<ReturnedData>()
    val showLoading =  MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()


    fun requestApi(name: String, businessName: String, number: String, user_id: String) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(OnCompleteListener { task ->

            val jsonObject = JsonObject()
            jsonObject.addProperty("name", name)
            jsonObject.addProperty("businessname", businessName)
            jsonObject.addProperty("number", number)
            jsonObject.addProperty("user_id", user_id)
            // A failed token lookup still sends the request, just with a null token property.
            jsonObject.addProperty("token", if (task.isSuccessful) task.result.token else null)

            requestApi(jsonObject)
        })
    }

    fun requestApi(jsonObject: JsonObject) {

        // Raised before launching so observers see loading while the call is pending; both the
        // success and failure paths clear it again.
        showLoading.postValue(true)

        viewModelScope.launch {

            // The repository call runs on the IO dispatcher, which is why every LiveData update
            // here uses postValue rather than setValue.
            withContext(Dispatchers.IO) {
                try {
                    usersRepository.postUserDetail(jsonObject)
                        .also {
                            returnedData.postValue(it)
                            Log.e("112233", "result: $it")
                        }
                    showLoading.postValue(false)

                } catch (t: Throwable) {

                    showLoading.postValue(false)
                    // Cleared before mapping the failure, so loading never stays on after an
                    // error; IOException, HttpException and other throwables each get their own
                    // message format.
                    when (t) {
                        is IOException -> errorMessage.postValue("Network Error")
                        is HttpException -> {

                            val code = "${t.message()} : ${t.code()}"

                            errorMessage.postValue("Error $code")
                        }
                        else -> errorMessage.postValue("Unknown error: ${t.message}")
                    }
                }
            }
        }
    }

}
