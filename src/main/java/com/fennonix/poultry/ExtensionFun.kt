/*
 * Holds app-wide helpers and shared state for the poultry listing screens. The top-level Int
 * values hold the bottom-bar tab state, and the View helpers read that state to decide what is
 * visible. Other helpers turn backend date strings into display strings and resolve ids to names
 * from MainActivity's lists. The rest build AlertDialogs and Intents, and track which posts have
 * been viewed in an in-memory list. Most helpers need a Context or View as receiver, and the name
 * lookups work only once MainActivity's lists have been filled.
 */
package com.fennonix.poultry

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.firebase.auth.FirebaseAuth
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel
import com.fennonix.poultry.Retro.api.models.users.ServicesModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

//Session Ids for bottom bar Menu
var myAdSelected : Int = 1
var favoriteSelected : Int = 2
var homeSelected : Int = 0
/**
 * currentSelection is the tab state that the visibility helpers below compare against; it starts
 * at 0, which equals homeSelected, so home-only views are visible before any tab is chosen.
 */
var currentSelection : Int = 0

//Home page for content block selection
var broilerCategoryId =1
var domesticFarmingCategoryId = 2
var chicksBroilerCategoryId = 3
var chicksDomesticCategoryId = 4
var layerEggCategoryId = 5
var domesticEggCategoryId =6
var workerCategoryId = 7
var farmCategoryId = 8

//PakPoultry Details Page ids
var accessoriesId = 9
var phoneBookId = 10
var rateHistory = 11
var userStore = 12

//Share Post
var callId ="1"
var whatsAppId ="2"
var shareId ="3"

//Get post views
var viewList: ArrayList<Int> = ArrayList()


/**
 * Visible only while the my-ads tab is selected; otherwise GONE, so the view takes no layout
 * space.
 */
fun View.shouldShowExpireDays(){
    this.visibility = if(currentSelection == myAdSelected){
        View.VISIBLE
    }else{
        View.GONE
    }
}

/**
 * Shown on the home and favorite tabs, hidden for the my-ads tab or any other selection value.
 */
fun View.shouldBottomBar(){
    this.visibility = if(currentSelection == homeSelected || currentSelection == favoriteSelected){
        View.VISIBLE
    }else{
        View.GONE
    }
}

/**
 * Returns the time left until the given yyyy-MM-dd date, which is parsed as midnight, or "Expired"
 * once that moment is reached; an unparseable string makes parse throw instead of returning a
 * fallback.
 */
fun getDaysBetweenDates( start: String?):String {
    var diff =""
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    val currentDate =  Date(System.currentTimeMillis())
    val backendDate: Date = sdf.parse(start)
    if(currentDate.before(backendDate)){
        // Now minus a future date is negative here, so abs below turns it into a positive minute
        // count.
        val dateDifference = currentDate.time - backendDate.time
        val minuteCount = TimeUnit.MILLISECONDS.toMinutes(dateDifference)
        val absMinutes = abs(minuteCount)

        // Example: 3000 minutes gives 3000/1440 = 2 days with 120 minutes left over, and 120/60 =
        // 2 hours.
        val dayCount =  absMinutes/(24*60)
        val hourCount = absMinutes%(24*60) /60

        diff = "$dayCount دن$hourCount گھنٹے"
    }else{
        diff = "Expired"
    }

    return diff
}

/**
 * Converts a "yyyy-MM-dd HH:mm:ss" backend timestamp to "dd-MM-yyyy"; any exception while parsing
 * or formatting returns "Invalid".
 */
fun getDateFromString(stringDate :String) : String {
    @SuppressLint("SimpleDateFormat")
    val backendFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    return try {
        val backendDate =  backendFormat.parse(stringDate)
        @SuppressLint("SimpleDateFormat")
        val frontendFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        frontendFormat.format(backendDate)!!
    }catch (e:Exception){
        "Invalid"
    }
}

/**
 * Parses the same way as getDateFromString but keeps only the 24-hour HH:mm:ss time part.
 */
fun getTimeFromString(stringDate :String) : String {
    @SuppressLint("SimpleDateFormat")
    val backendFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    return try {
        val backendDate =  backendFormat.parse(stringDate)
        @SuppressLint("SimpleDateFormat")
        val frontendFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        frontendFormat.format(backendDate!!)
    }catch (e:Exception){
        "Invalid"
    }
}

private  fun getUnitBetweenDates(
    startDate: Date,
    endDate: Date,
    unit: TimeUnit
): Long {
    val timeDiff = startDate.time - endDate.time
    return unit.convert(timeDiff, TimeUnit.MILLISECONDS)
}

/**
 * Searches the in-memory viewList for postId and returns true when it is present; a missing id
 * gives null and index -1, so the result is false. Checking this before increaseView keeps each
 * post counted once per process.
 */
fun viewAlreadyExist(postId :Int) :Boolean{
    val isExisted = viewList.firstOrNull{it == postId}
    val index = viewList.indexOf(isExisted)
    return !(isExisted == null && index <0) // true if the post is already in the view list
}

/**
 * Appends without any check, so duplicates are stored unless viewAlreadyExist was consulted first.
 */
fun increaseView(postId: Int){
    viewList.add(postId)
}

/**
 * Returns the substring from the last dot, dot included, so "img/photo.jpg" gives ".jpg"; with no
 * dot the start index becomes the string length and the result is empty.
 */
fun getUrlFileExtension(someFilepath : String):String{
     return  someFilepath.substring(someFilepath.lastIndexOf(".").takeIf { it >= 0 } ?: someFilepath.length)
}

/**
 * Asks the ContentResolver for the uri's MIME type and maps it to an extension without a dot; a
 * null uri throws at !!, and an unrecognized type returns null.
 */
fun Context.getFileExtension(uri:Uri?):String?{
    val cr : ContentResolver = this.getContentResolver()
    val mime : MimeTypeMap = MimeTypeMap.getSingleton()
    return mime.getExtensionFromMimeType(cr.getType(uri!!))
}

/**
 * Only the exact string "true" selects the filled heart; null, "false" or any other text shows the
 * outline icon.
 */
fun ImageView.setLikeUnlikeIcon(liked:String?){
    val id  = if(liked == "true"){
        R.drawable.ic_favorite
    }else R.drawable.ic_unfavorite

    val drawable = ContextCompat.getDrawable(this.context, id)
    this.setImageDrawable(drawable)
}

/**
 * Applies the same "true" string rule as setLikeUnlikeIcon, choosing between the bookmarked and
 * unbookmarked drawables.
 */
fun ImageView.setFavoriteUnfavoriteIcon(liked:String?){
    val id  = if(liked == "true"){
        R.drawable.ic_bookmarked
    }else R.drawable.ic_unbookmarked

    val drawable = ContextCompat.getDrawable(this.context, id)
    this.setImageDrawable(drawable)
}

fun View.shouldShowLikeView(){
    this.visibility = if(currentSelection == myAdSelected){
        View.VISIBLE
    }else{
        View.GONE
    }
}

/**
 * Acts only on the view whose id is chatTabs and shows it on the home tab; any other view is left
 * unchanged.
 */
fun View.shouldShow(){
    if(id ==  R.id.chatTabs){
        this.visibility = if(currentSelection == homeSelected){
            View.VISIBLE
        }else{
            View.GONE
        }
    }

}

/**
 * Returns false when FirebaseAuth has no current user and also shows the login prompt, so callers
 * only need to branch on the result.
 */
fun Context.isLoggedIn():Boolean{
    var loggedIn = true
    if(FirebaseAuth.getInstance().currentUser == null){
        loggedIn = false
        showLoginDialog()
    }
    return loggedIn
}

/**
 * Proceed starts LoginActivity from this Context; Cancel just closes the dialog.
 */
fun Context.showLoginDialog(){
    val alert = AlertDialog.Builder(this)
    alert.apply {
        setTitle("Login required")
        setMessage("Please login to proceed")
        setPositiveButton("Proceed"){_,_->
            Intent(this@showLoginDialog,LoginActivity::class.java).apply{
                startActivity(this)
            }
        }
        setNegativeButton("Cancel",null)
        val dialog: AlertDialog = alert.create()
        dialog.show()
    }
}

fun Context.showEmptyAddressDialog(){
    val alert = AlertDialog.Builder(this)
    alert.apply {
        setTitle("Sorry")
        setMessage("Address not available")
        setPositiveButton("OK",null)
        val dialog: AlertDialog = alert.create()
        dialog.show()
    }
}

/**
 * Returns the signed-in user's Firebase uid, or "0" when nobody is signed in.
 */
fun UserId(): String{
    val userId = FirebaseAuth.getInstance().currentUser?.uid ?: "0"
    return userId
}

/**
 * Backend dates use yyyy-MM-dd and frontend dates use dd-MM-yyyy; the four helpers here keep that
 * split for today's date or a given Date.
 */
fun getCurrentDateBackend():String{
    val c = Calendar.getInstance().time
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return sdf.format(c)
}

fun getCurrentDateFrontend():String{
    val c = Calendar.getInstance().time
    val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
    return sdf.format(c)
}

fun getFormattedFrontend(c : Date):String{
    val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
    return sdf.format(c)
}

fun getFormattedBackend(c : Date):String{
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return sdf.format(c)
}

/**
 * Delegates to the Context version; requireContext throws if the fragment is not attached.
 */
fun Fragment.showToast(string:String){requireContext().showToast(string)}

fun Context.showToast(string:String){
    Toast.makeText(this,string,Toast.LENGTH_SHORT).show()
}

/**
 * Resolves a city id against MainActivity.webCityList; when nothing matches, indexOf gives -1, the
 * list access throws, and "Invalid id" is returned. The service, main-city and province lookups
 * below follow the same pattern.
 */
fun getWebCityName(cityId:String):String?{
    val cityModel =  MainActivity.webCityList.firstOrNull{it.id == cityId}
    val index = MainActivity.webCityList.indexOf(cityModel)
    return try {
        MainActivity.webCityList[index].city_name
    }catch (e:Exception){
        "Invalid id"
    }
}

fun getServiceName(serviceId:String):String?{
    val service = MainActivity.servicesList.firstOrNull{it.id == serviceId}
    val index = MainActivity.servicesList.indexOf(service)
    return try {
        MainActivity.servicesList[index].service
    }catch (e:Exception){
        "Invalid id"
    }
}

fun getCityName(cityId:String):String?{
    val cityModel =  MainActivity.mainCityList.firstOrNull{it.id == cityId}
    val index = MainActivity.mainCityList.indexOf(cityModel)
    return try {
        MainActivity.mainCityList[index].city_name
    }catch (e:Exception){
        "Invalid id"
    }
}

fun getProvinceName(provinceId:String):String?{
    val provinceModel =  MainActivity.provinceList.firstOrNull{it.id == provinceId}
    val index = MainActivity.provinceList.indexOf(provinceModel)
    return try {
        MainActivity.provinceList[index].provinceName
    }catch (e:Exception){
        "Invalid id"
    }
}

/**
 * ACTION_VIEW with a tel: URI opens the phone app with the number filled in; it does not place the
 * call.
 */
fun Context.callPhoneIntent(phNumber :String){
    startActivity(
        Intent(Intent.ACTION_VIEW,Uri.parse("tel:$phNumber"))
    )
}

/**
 * func runs only when Confirm is pressed; Dismiss closes the dialog without calling it.
 */
fun Context.showDeleteDialog(func: () -> Unit){
    val alert = AlertDialog.Builder(this)
    alert.apply {
        setTitle("Delete")
        setMessage("Please confirm to delete")
        setPositiveButton("Confirm"){_,_->
            func()
        }
        setNegativeButton("Dismiss",null)
        val dialog: AlertDialog = alert.create()
        dialog.show()
    }
}

/**
 * The dialog is not cancelable and has only a negative button, so it closes only through that
 * button, which always runs func.
 */
fun Context.showCustomDialog(title :String,message:String,negativeBtnText: String,func: () -> Unit){
    val alert = AlertDialog.Builder(this)
    alert.apply {
        setTitle(title)
        setMessage(message)
        setCancelable(false)
        setNegativeButton(negativeBtnText){_,_->
            func()
        }
        val dialog: AlertDialog = alert.create()
        dialog.show()
    }
}

/**
 * Labels are built from list in the same order, so the tapped position which maps straight back to
 * list[which].
 */
fun Context.showServicesDialog(list : ArrayList<ServicesModel>,func: (ServicesModel : ServicesModel) -> Unit){
    val items: Array<CharSequence> = list.map { it.service.toString() }.toTypedArray()
    val alert = AlertDialog.Builder(this)
    alert.apply {
        setTitle("Select Service")
        setItems(items){_,which->
            val model = list[which]
            func(model)
        }
        val dialog: AlertDialog = alert.create()
        dialog.show()
    }
}

/**
 * Uses the same index mapping as showServicesDialog; a null city_name appears as the text "null"
 * through toString.
 */
fun Context.showCitiesListDialog(list : List<CityModel>,func: (CityModel : CityModel) -> Unit){
    val citiesItems: Array<CharSequence> = list.map { it.city_name.toString() }.toTypedArray()
    val alert = AlertDialog.Builder(this)
    alert.apply {
        setTitle("Select city")
        setItems(citiesItems){_,which->
            val model = list[which]
            func(model)
        }
        val dialog: AlertDialog = alert.create()
        dialog.show()
    }
}

fun Context.showProvinceListDialog(list : ArrayList<ProvinceModel>,func: (ProvinceModel : ProvinceModel) -> Unit){
    val provinceItems: Array<CharSequence> = list.map { it.provinceName.toString() }.toTypedArray()
    val alert = AlertDialog.Builder(this)
    alert.apply {
        setTitle("Select province")
        setItems(provinceItems){_,which->
            val model = list[which]
            func(model)
        }
        val dialog: AlertDialog = alert.create()
        dialog.show()
    }
}

/**
 * Opens a WhatsApp send link to +92 followed by phoneNo, with a fixed prefilled message;
 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
 */
fun whatsappPost(categoryID :String,id :String,phoneNo :String,mCtx: Context){
    val intent = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse("http://api.whatsapp.com/send?phone=+92${phoneNo}&text=\u2014\u2014\u2014PakPoultry Ad\u2014\u2014\u2014\n" +
                "\u0627\u0644\u0633\u0644\u0627\u0645 \u0639\u0644\u064a\u0643\u0645 \u0648\u0631\u062d\u0645\u0629 \u0627\u0644\u0644\u0647 \u0648\u0628\u0631\u0643\u0627\u062a\u0647! \u0627\u067e \u06a9\u0627 \u0627\u0634\u062a\u06c1\u0627\u0631 \u201c\u067e\u0627\u06a9 \u067e\u0648\u0644\u0679\u0631\u06cc \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u201c \u067e\u0631\u062f\u06cc\u06a9\u06be\u0627 \u06c1\u06d2 \u0627\u0633 \u06a9\u06d2 \u0645\u062a\u0639\u0644\u0642 \u0645\u0632\u06cc\u062f \u0627\u0646\u0641\u0627\u0631\u0645\u06cc\u0634\u0646 \u0686\u0627\u06c1\u06d2!")

        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    mCtx.startActivity(intent)
}

/**
 * Shares the link as plain text through the system chooser, which has no title here.
 */
fun sharePost(link :String,mCtx: Context,categoryID :String,id :String){
    val intent = Intent(Intent.ACTION_SEND)
    intent.putExtra(Intent.EXTRA_TEXT, link)
    intent.type = "text/plain"
    mCtx.startActivity(Intent.createChooser(intent, null))
}

/**
 * Marks a filter TextView as active with the selected background, white text and a white drop-down
 * arrow at the end; updateInactive undoes this with a red arrow and red text.
 */
fun updateSelection(view: TextView, context: Context){
    view.background = context.getDrawable(R.drawable.ic_filter_background_selected)
    view.setTextColor(Color.parseColor("#FFFFFF"))
    view.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_white_drop_down,0)
}

fun updateInactive(view: TextView, context: Context){
    view.background = context.getDrawable(R.drawable.ic_filter_background)
    view.setTextColor(Color.parseColor("#DB0505"))
    view.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_red_drop_down,0)
}
