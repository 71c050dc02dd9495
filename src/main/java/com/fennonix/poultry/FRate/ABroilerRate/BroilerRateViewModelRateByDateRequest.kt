/*
 * Fetches broiler rates for the date criteria in the given JSON body through the view model's
 * repository and reports the outcome through the view model's LiveData. The instance is invoked as
 * a suspend function and ignores the scope it receives. A result goes to returnedData, and any
 * failure becomes a message in errorMessage.
 */
package com.fennonix.poultry.FRate.ABroilerRate

import android.util.Log
import com.google.gson.JsonObject
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

internal class BroilerRateViewModelRateByDateRequest(
    private val viewModel: BroilerRate_ViewModel,
    private val jsonObject: JsonObject
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {

            // This call suspends. If it throws, the postValue below is skipped and the catch block
            // handles the failure.
            var result = viewModel.usersRepository.getBroilerRateByDate(jsonObject)

            viewModel.returnedData.postValue(
                result
            )
            Log.e("112233", "result: " + result)
            viewModel.showLoading.postValue(false)

        } catch (e: Throwable) {
            // Loading is cleared on both paths, so the indicator ends whether or not the request
            // succeeded.
            viewModel.showLoading.postValue(false)
            when (e) {
                is IOException -> {
                    viewModel.errorMessage.postValue("Network Error:" + e.message)
                }

                is HttpException -> {
                    // For example, a 404 response posts "Error <message> : 404".
                    val code = e.code()
                    val message = e.message()
                    viewModel.errorMessage.postValue("Error $message : $code")
                }

                else -> {
                    // Custom error message
                    viewModel.errorMessage.postValue("Unknown error: ${e.message}")
                }
            }
        }
    }
}
