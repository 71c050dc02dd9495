/*
 * Shows hatchery chick ads from driverList as RecyclerView rows and turns taps on a row into calls
 * on MainInterface, the dialer, the share and WhatsApp helpers, or an edit screen.
 * onCreateViewHolder inflates one layout for every row. onBindViewHolder fills a
 * ChickenDomestic_ViewHolder from the model at that index and attaches click listeners, each
 * holding that model and the bind-time position. Which buttons appear depends on the shared
 * currentSelection value (home, favourites or my ads), read again at each bind. driverList is held
 * by reference, so setFilter rewrites the caller's list in place before it tells the RecyclerView
 * to redraw.
 */
package com.fennonix.poultry.CChicken.DomesticFarming

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.SharedPreferenceManager
import com.fennonix.poultry.UserId
import com.fennonix.poultry.callId
import com.fennonix.poultry.callPhoneIntent
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.getCityName
import com.fennonix.poultry.getDateFromString
import com.fennonix.poultry.getDaysBetweenDates
import com.fennonix.poultry.getTimeFromString
import com.fennonix.poultry.homeSelected
import com.fennonix.poultry.isLoggedIn
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.setFavoriteUnfavoriteIcon
import com.fennonix.poultry.shareId
import com.fennonix.poultry.sharePost
import com.fennonix.poultry.shouldBottomBar
import com.fennonix.poultry.shouldShowExpireDays
import com.fennonix.poultry.showDeleteDialog
import com.fennonix.poultry.whatsAppId
import com.fennonix.poultry.whatsappPost

/**
 * driverList is the only store behind every position, and no copy is made, so changes made to it
 * elsewhere show only after a notify call.
 */
class ChickenDomestic_Adapter(var mCtx: Context,
                              var showAds: Boolean,
                              var mainInterface: MainInterface,
                              val driverList: ArrayList<ChickenDomestic_Model>,
                              var sharedPreferenceManager: SharedPreferenceManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Spacing for ad slots in getItemViewType: positions 4, 8, 12 and so on are reported as
     * AD_TYPE.
     */
    private val AD_DISPLAY_FREQUENCY = 4
    private val POST_TYPE = 0
    private val AD_TYPE = 1


    /**
     * Looks up every view the bind step writes once, when the holder is created, so rebinding a
     * recycled row does no view lookups.
     */
    inner class ChickenDomestic_ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var bottomBar: LinearLayout = itemView.findViewById<LinearLayout>(R.id.bottomBar)
        var bookMarkBtn: ImageView = itemView.findViewById<ImageView>(R.id.bookMarkBtn)
        var logoImage: ImageView = itemView.findViewById<ImageView>(R.id.logoImage)
        var ratingBar: RatingBar = itemView.findViewById<RatingBar>(R.id.ratingBar)
        var hatcheryNameTextView: TextView = itemView.findViewById<TextView>(R.id.hatcheryNameTextView)
        var chicksGradeTextView: TextView = itemView.findViewById<TextView>(R.id.chicksGradeTextView)
        var rateTextView: TextView = itemView.findViewById<TextView>(R.id.rateTextView)
        var cityTextView: TextView = itemView.findViewById<TextView>(R.id.cityTextView)
        var chicksQuantityTextView: TextView = itemView.findViewById<TextView>(R.id.chicksQuantityTextView)
        var deliveryDateTextView: TextView = itemView.findViewById<TextView>(R.id.deliveryDateTextView)
        var viewTextView: TextView = itemView.findViewById<TextView>(R.id.viewTextView)
        var callBtn: ImageView = itemView.findViewById<ImageView>(R.id.callBtn)
        var mapBtn: ImageView = itemView.findViewById<ImageView>(R.id.mapBtn)
        var likeBtn: ImageView = itemView.findViewById<ImageView>(R.id.likeBtn)
        var likeLayout: View = itemView.findViewById<View>(R.id.likeLayout)
        var viewLayout: View = itemView.findViewById<View>(R.id.viewLayout)
        var expireDays: TextView = itemView.findViewById<TextView>(R.id.expireDays)
        var gender: TextView = itemView.findViewById<TextView>(R.id.genderTextView)
        var expireDaysLayout: View = itemView.findViewById<View>(R.id.expireDaysLayout)
        var addresTextView: TextView = itemView.findViewById<TextView>(R.id.addresTextView)
        var nasalTextView: TextView = itemView.findViewById<TextView>(R.id.nasalTextView)
        var nasalLayout: View = itemView.findViewById<View>(R.id.nasalLayout)
        var adCreatedDate: TextView = itemView.findViewById<TextView>(R.id.adCreatedDate)
        var adCreatedTime: TextView = itemView.findViewById<TextView>(R.id.adCreatedTime)
        var editPostBtn: Button = itemView.findViewById<Button>(R.id.editPostBtn)
        var deletePostBtn: Button = itemView.findViewById<Button>(R.id.deletePostBtn)
        var removePostBtn: Button = itemView.findViewById<Button>(R.id.removePostBtn)
        var postMenuBtn: ImageView = itemView.findViewById<ImageView>(R.id.adMenu)
        var isSoldBtn: TextView = itemView.findViewById<TextView>(R.id.isSoldBtn)
        var isSold: TextView = itemView.findViewById<TextView>(R.id.isSold)
    }

    /**
     * viewType is not consulted: every row gets the same layout and a ChickenDomestic_ViewHolder,
     * which is why the cast in onBindViewHolder holds for every position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ChickenDomestic_ViewHolder(layoutInflater.inflate(R.layout.activity_chicken_broiler_design, parent, false))
    }

    /**
     * Counts only models, with no extra ad slots, so positions run from 0 to driverList.size - 1.
     */
    override fun getItemCount(): Int = driverList.size

    // Every AD_DISPLAY_FREQUENCY-th position (except the first) is reported as an ad slot
    override fun getItemViewType(position: Int): Int {
        // Example: position 0 gives 0 % 4 == 0 but is excluded, so it is POST_TYPE; 4 and 8 give
        // AD_TYPE; 5 gives POST_TYPE.
        return if (position % AD_DISPLAY_FREQUENCY == 0 && position != 0) AD_TYPE else POST_TYPE
    }

    // Maps an adapter position to the list index, skipping the ad slots before it
    private fun getOriginalPosition(position: Int): Int {
        // Returns the position unchanged, so the list index always equals the adapter position,
        // ad-slot positions included.
        return position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ChickenDomestic_ViewHolder
        val originalPosition = getOriginalPosition(position)

        val dmObject = driverList[originalPosition]

        // While the image loads the loader drawable is shown, and if loading fails the logo
        // drawable is shown instead.
        Glide.with(mCtx)
                .load(dmObject.logoImage)
                .placeholder(R.drawable.loader_test)
                .error(R.drawable.logo)
                .into(holder.logoImage)

        holder.ratingBar.rating = dmObject.rating.toFloat()
        holder.hatcheryNameTextView.text = dmObject.hatcheryName
        holder.chicksGradeTextView.text = dmObject.grade
        // The share caption built by mapBtn later reads this text back, suffix included.
        holder.rateTextView.text = dmObject.rate + ("روپے")
        holder.cityTextView.text = getCityName(dmObject.citiesID)
        holder.chicksQuantityTextView.text = dmObject.chicksQuantity
        holder.deliveryDateTextView.text = dmObject.chicksDeliveryDate
        holder.viewTextView.text = dmObject.view
        holder.nasalTextView.text = dmObject.hatcheryBreed
        holder.nasalLayout.visibility = View.VISIBLE
        setFavoriteUnfavoriteIcon(holder.bookMarkBtn, dmObject.isfavorite)
        // An empty address is shown as "-" so the field never looks blank.
        holder.addresTextView.text = if (dmObject.address.isNotEmpty()) dmObject.address else "-"
        // The day count is always written, but whether its layout is visible is left to
        // shouldShowExpireDays.
        holder.expireDays.text = getDaysBetweenDates(dmObject.expDate).toString()
        holder.gender.text = dmObject.gender
        shouldShowExpireDays(holder.expireDaysLayout)
        holder.adCreatedDate.text = getDateFromString(dmObject.date)
        holder.adCreatedTime.text = getTimeFromString(dmObject.date)
        // Each visibility and style below is set in both branches because holders are recycled; a
        // row last bound in another mode or for a sold ad would otherwise keep its old look.
        holder.editPostBtn.visibility = if (currentSelection == myAdSelected) View.VISIBLE else View.GONE
        holder.deletePostBtn.visibility = if (currentSelection == myAdSelected) View.VISIBLE else View.GONE
        // Only the exact string "1" counts as sold; any other value, null included, hides the sold
        // label.
        holder.isSold.visibility = if (dmObject.issold == "1") View.VISIBLE else View.GONE
        holder.isSoldBtn.visibility = if (currentSelection == myAdSelected) View.VISIBLE else View.GONE
        // Same styling rule as the click handler at the sold toggle, so a fresh bind and a tap
        // look alike.
        if (dmObject.issold == "1") {
            holder.isSoldBtn.background = mCtx.getDrawable(R.drawable.button1)
            holder.isSoldBtn.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            holder.isSoldBtn.background = null
            holder.isSoldBtn.setTextColor(Color.parseColor("#DB0505"))
        }
        holder.removePostBtn.visibility = if (currentSelection == favoriteSelected) View.VISIBLE else View.GONE
        holder.bookMarkBtn.visibility = if (currentSelection != homeSelected) View.GONE else View.VISIBLE
        shouldBottomBar(holder.bottomBar)

        holder.editPostBtn.setOnClickListener {
            // Editing opens only for the ad's owner and only in the my-ads view, even though the
            // button is already hidden in other views.
            if (UserId() == dmObject.userID) {
                if (currentSelection == myAdSelected) {
                    val intent = Intent(mCtx, CreateChickenDomesticAd::class.java)
                    intent.putExtra("has_extra", true)
                    intent.putExtra("model_object", dmObject)
                    mCtx.startActivity(intent)
                    // Writes the whole model as JSON at error level under tag "112233".
                    Log.e("112233", "adapterModel: " + Gson().toJson(dmObject))
                }
            }
        }

        holder.deletePostBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
                // The delete callback gets the model, this adapter and the list index from this
                // bind.
                showDeleteDialog(
                        mCtx, ChickenDomesticAdapterDeleteConfirmed(dmObject, this, originalPosition)
                )
            }
        }

        holder.removePostBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
                // Toggle rule: a null or "false" isfavorite sends "true", and any other value
                // sends "false"; the position is the one from this bind.
                mainInterface.requestFavoriteApi(dmObject.id, if (dmObject.isfavorite == null || dmObject.isfavorite == "false") "true" else "false", position)
            }
        }

        holder.isSoldBtn.setOnClickListener {
            // The new value is worked out from the model as last bound, and dmObject.issold is not
            // changed here. Example: issold "1" sends "0" and clears the button background.
            val isSold = if (dmObject.issold == "1") {
                "0"
            } else {
                "1"
            }
            holder.isSoldBtn.background = if (isSold == "1") mCtx.getDrawable(R.drawable.button1) else null
            holder.isSoldBtn.setTextColor(Color.parseColor(if (isSold == "1") "#FFFFFF" else "#DB0505"))
            mainInterface.requestIsSoldApi(dmObject.id, isSold)
        }

        holder.bookMarkBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
                // The icon flips before the API call returns. Example: isfavorite null gives
                // "true" for the icon and "true" for the request.
                setFavoriteUnfavoriteIcon(holder.bookMarkBtn, (dmObject.isfavorite != ("true")).toString())
                mainInterface.requestFavoriteApi(dmObject.id, if (dmObject.isfavorite == null || dmObject.isfavorite == "false") "true" else "false", position)
            }
        }

        holder.mapBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
                val hName = dmObject.hatcheryName
                val hNasl = dmObject.hatcheryBreed
                val hGrade = dmObject.grade
                val hGender = dmObject.gender
                val hChickenCount = dmObject.chicksQuantity

                // mapBtn is the share action: it builds an Urdu text caption from model fields and
                // the rendered rate text, then hands it to sharePost.
                val caption = "-———PakPoultry Ad———-\n" +
                        "ڈومیسٹک چکس ہیچری\n" +
                        "ہیچری کا نام : ${hName}\n" + "نسل : " + hNasl +
                        "\n" + "چکس گریڈ : " + hGrade + " گریڈ\n" + "جنس : " + hGender +
                        "\n" + "چکس تعداد : " + hChickenCount + "\n" + "ریٹ : " + holder.rateTextView.text +
                        "\n" + "لیس : " + holder.rateTextView.text + "\n" + "شہر : " + dmObject.city_name +
                        "\n" + "ڈیلیوری تاریخ : " + dmObject.chicksDeliveryDate +
                        "\n" + "مکمل اور مزید اشتہار دیکھنے کیلئے “Pak Poultry App” نیچے دئیے گئے لنک سے ڈونلوڈکریں۔\n" +

                        "Android: https://download.example/app" + "\n"

                sharePost(caption, mCtx, dmObject.categoryID, dmObject.id)
                // Each action records its own view type (share, call or WhatsApp) against the ad
                // id after starting the action.
                requestViewApi(dmObject, shareId)
            }
        }

        holder.callBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
                val phoneNumber = dmObject.phoneNo
                // Dials the ad's phoneNo through the shared helper, then records a call view.
                callPhoneIntent(mCtx, phoneNumber)
                requestViewApi(dmObject, callId)
            }
        }

        holder.likeBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
                val phoneNumber = dmObject.phoneNo
                // Opens WhatsApp for the ad's number with its category and id, then records a
                // WhatsApp view.
                whatsappPost(dmObject.categoryID, dmObject.id, phoneNumber, mCtx)
                requestViewApi(dmObject, whatsAppId)
            }
        }
    }

    /**
     * Passes only the ad id and option id on to MainInterface.
     */
    private fun requestViewApi(dmObject: ChickenDomestic_Model, option: String) {
        val adId = dmObject.id
        mainInterface.requestViewApi(adId, option)
    }

    fun setFilter(list: List<ChickenDomestic_Model>) {
        // If list is driverList itself, clear empties it before addAll, and the adapter ends up
        // empty.
        driverList.clear()
        driverList.addAll(list)
        // Reversing shows the last item of the given list first; for example [a, b, c] is shown as
        // c, b, a.
        driverList.reverse()
        // Rebinds every row, which also picks up a currentSelection change made since the last
        // bind.
        notifyDataSetChanged()
    }

}
