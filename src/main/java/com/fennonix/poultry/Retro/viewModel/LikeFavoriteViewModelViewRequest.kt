/*
 * Works as a suspend function object: invoke awaits the repository's view post for the stored JSON
 * body and category id, then hands the response to the view model's viewReturnedData or a failure
 * text to its errorMessage, both through postValue.
 */
package com.fennonix.poultry.Retro.viewModel

import android.util.Log
import com.google.gson.JsonObject
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

// Posts the view of a category and publishes the returned data or an error message.
internal class LikeFavoriteViewModelViewRequest(
    private val viewModel: LikeFavoriteViewModel,
    private val jsonObject: JsonObject,
    private val categoryId: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        try {
            // The response is published before logging, so observers get it even though the log
            // line adds nothing to the result.
            usersRepositoryResult().also {
                viewModel.viewReturnedData.postValue(it)
                Log.e("112233", "view result: $it")
            }

        } catch (t: Throwable) {

            // Every Throwable is caught: IOException gives a fixed network text, HttpException
            // gives its status message and code such as "Error Not Found : 404", anything else its
            // own message.
            when (t) {
                is IOException -> viewModel.errorMessage.postValue("Network Error")
                is HttpException -> {

                    val code = "${t.message()} : ${t.code()}"

                    viewModel.errorMessage.postValue("Error $code")
                }
                else -> viewModel.errorMessage.postValue("Unknown error: ${t.message}")
            }
        }
    }

    private suspend fun usersRepositoryResult() =
        viewModel.usersRepository.postViewApi(jsonObject, categoryId)
}
