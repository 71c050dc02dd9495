/*
 * Each function or property below only forwards to one helper or top-level var and holds no state,
 * so behaviour is changed in ExtensionFun.kt, not here. Same-named forms are told apart by their
 * parameter count and types, as with the Context and Fragment forms of showToast.
 */
package com.fennonix.poultry

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel
import java.util.Date

// The forms in which the screens call the helpers of ExtensionFun.kt: accessors of its top-level vars,
// the receiver passed as first argument, and plain helpers called on their first argument.

fun getCurrentSelection() = currentSelection
/**
 * The only setter: it writes the shared currentSelection, which every get form and every other
 * reader then sees.
 */
fun setCurrentSelection(selection: Int) { currentSelection = selection }
fun getHomeSelected() = homeSelected
fun getMyAdSelected() = myAdSelected
fun getFavoriteSelected() = favoriteSelected
fun getRateHistory() = rateHistory
fun getCallId() = callId
fun getShareId() = shareId
fun getWhatsAppId() = whatsAppId
fun getDomesticFarmingCategoryId() = domesticFarmingCategoryId
fun getChicksBroilerCategoryId() = chicksBroilerCategoryId
fun getChicksDomesticCategoryId() = chicksDomesticCategoryId
fun getLayerEggCategoryId() = layerEggCategoryId
fun getDomesticEggCategoryId() = domesticEggCategoryId
fun getWorkerCategoryId() = workerCategoryId
fun getFarmCategoryId() = farmCategoryId
/**
 * A property with a getter, so getCurrentDateBackend runs again on each read instead of a value
 * being kept from the first read.
 */
val currentDateBackend: String get() = getCurrentDateBackend()

fun showToast(context: Context, string: String) = context.showToast(string)
fun showToast(fragment: Fragment, string: String) = fragment.showToast(string)
fun isLoggedIn(context: Context) = context.isLoggedIn()
fun showCustomDialog(context: Context, title: String, message: String, negativeBtnText: String, func: () -> Unit) =
    context.showCustomDialog(title, message, negativeBtnText, func)
fun showCitiesListDialog(context: Context, list: List<CityModel>, onCitySelected: (CityModel: CityModel) -> Unit) =
    context.showCitiesListDialog(list, onCitySelected)
fun showProvinceListDialog(context: Context, list: ArrayList<ProvinceModel>, func: (ProvinceModel: ProvinceModel) -> Unit) =
    context.showProvinceListDialog(list, func)
fun showDeleteDialog(context: Context, func: () -> Unit) = context.showDeleteDialog(func)
fun callPhoneIntent(context: Context, phNumber: String) = context.callPhoneIntent(phNumber)
fun getFileExtension(context: Context, uri: Uri?) = context.getFileExtension(uri)
fun setFavoriteUnfavoriteIcon(view: ImageView, liked: String?) = view.setFavoriteUnfavoriteIcon(liked)
fun shouldShowExpireDays(view: View) = view.shouldShowExpireDays()
fun shouldBottomBar(view: View) = view.shouldBottomBar()
fun shouldShow(view: View) = view.shouldShow()

/**
 * One parameter here against two in the call, so the call resolves to the two-argument top-level
 * updateSelection and does not recurse.
 */
fun TextView.updateSelection(context: Context) = updateSelection(this, context)
fun TextView.updateInactive(context: Context) = updateInactive(this, context)
/**
 * toString() on a null receiver gives the text "null", so null reaches getCityName as that
 * four-letter string; the same holds for the four forms after it.
 */
fun String?.getCityName() = getCityName(toString())
fun String?.getWebCityName() = getWebCityName(toString())
fun String?.getServiceName() = getServiceName(toString())
fun String?.getDateFromString() = getDateFromString(toString())
fun String?.getTimeFromString() = getTimeFromString(toString())
/**
 * This form alone passes the receiver as is, so a null string reaches getDaysBetweenDates as null.
 */
fun String?.getDaysBetweenDates() = getDaysBetweenDates(this)
fun Date.getFormattedFrontend() = getFormattedFrontend(this)
fun Date.getFormattedBackend() = getFormattedBackend(this)
