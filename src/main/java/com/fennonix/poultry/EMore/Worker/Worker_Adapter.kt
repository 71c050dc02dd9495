/*
 * Shows worker listings in a RecyclerView, one row per Worker_Model in driverList.
 * onBindViewHolder fills each row's text and shows or hides its controls by comparing
 * getCurrentSelection() with the home, my-ads and favorite selections. Button taps either open
 * CreateWorkerAd or pass the item id to MainInterface for favorite, sold and view-count requests.
 * setFilter replaces the contents of the shared list and redraws every row.
 */
package com.fennonix.poultry.EMore.Worker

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
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.google.gson.Gson
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.SharedPreferenceManager
import com.fennonix.poultry.UserId
import com.fennonix.poultry.callPhoneIntent
import com.fennonix.poultry.getCallId
import com.fennonix.poultry.getCityName
import com.fennonix.poultry.getCurrentSelection
import com.fennonix.poultry.getDateFromString
import com.fennonix.poultry.getDaysBetweenDates
import com.fennonix.poultry.getFavoriteSelected
import com.fennonix.poultry.getHomeSelected
import com.fennonix.poultry.getMyAdSelected
import com.fennonix.poultry.getShareId
import com.fennonix.poultry.getTimeFromString
import com.fennonix.poultry.getWhatsAppId
import com.fennonix.poultry.isLoggedIn
import com.fennonix.poultry.setFavoriteUnfavoriteIcon
import com.fennonix.poultry.sharePost
import com.fennonix.poultry.shouldBottomBar
import com.fennonix.poultry.shouldShowExpireDays
import com.fennonix.poultry.showDeleteDialog
import com.fennonix.poultry.whatsappPost


/**
 * driverList is kept by reference, so setFilter's clear and refill also change the list object the
 * caller passed in.
 */
class Worker_Adapter(
    var mCtx: Context,
    var showAds: Boolean,
    var mainInterface: MainInterface,
    val driverList: ArrayList<Worker_Model>,
    var sharedPreferenceManager: SharedPreferenceManager,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type returned for ordinary worker rows.
     */
    private var POST_TYPE = 0

    private val adItems = ArrayList<NativeAd>()

    /**
     * Spacing of ad slots; with 4, positions 4, 8, 12 and so on get AD_TYPE.
     */
    private val AD_DISPLAY_FREQUENCY = 4

    private val AD_TYPE = 1

    /**
     * Inflates the worker row layout and wraps it in Worker_ViewHolder for any viewType;
     * attachToRoot is false because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_worker_deisgn, parent, false)
        return Worker_ViewHolder(view)
    }

    /**
     * The count is the list size alone; no extra positions are added for ad slots.
     */
    override fun getItemCount(): Int = driverList.size


    // Every AD_DISPLAY_FREQUENCY-th position after the first is marked as an ad slot
    override fun getItemViewType(position: Int): Int {
        // Example: position 0 gives POST_TYPE because of the != 0 test, 4 gives 4 % 4 == 0 and so
        // AD_TYPE, and 5 gives POST_TYPE.
        return if (position % AD_DISPLAY_FREQUENCY == 0 && position != 0) AD_TYPE else POST_TYPE
    }

    /**
     * Maps a position to a data index by subtracting one for each ad slot before it, e.g. 9 - 9 /
     * 4 = 7; the zero check avoids an ArithmeticException from dividing by zero.
     */
    private fun getOriginalPosition(position: Int): Int {
        return if (AD_DISPLAY_FREQUENCY == 0) position else position - position / AD_DISPLAY_FREQUENCY
    }

    override fun onBindViewHolder(holder1: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns Worker_ViewHolder.
        val holder = holder1  as Worker_ViewHolder
        // The position indexes driverList directly.
        val currentItem = driverList[position]
        holder.nameTextView.text = currentItem.name
        holder.skillTextView.text = currentItem.skill
        holder.cityTextView.text = getCityName(currentItem.citiesID)
        holder.ageTextView.text = currentItem.age
        holder.experienceTextView.text = currentItem.experience
        holder.viewTextView.text = currentItem.view
        holder.address.text = currentItem.address
        setFavoriteUnfavoriteIcon(holder.bookMarkBtn, currentItem.isfavorite)
        // The expiry date is turned into a day count by getDaysBetweenDates and shown as plain
        // text.
        holder.expireDays.text = getDaysBetweenDates(currentItem.expDate).toString()
        shouldShowExpireDays(holder.expireDaysLayout)
        // Date and time are both taken from the same currentItem.date string.
        holder.adCreatedDate.text = getDateFromString(currentItem.date)
        holder.adCreatedTime.text = getTimeFromString(currentItem.date)

        // Edit and delete appear only while the my-ads selection is active.
        holder.editPostBtn.visibility =
            if (getCurrentSelection() == getMyAdSelected()) View.VISIBLE else View.GONE
        holder.deletePostBtn.visibility =
            if (getCurrentSelection() == getMyAdSelected()) View.VISIBLE else View.GONE

        // Both branches must run because holders are recycled; without the else, a row reused from
        // a sold item would keep the filled drawable and white text.
        if (currentItem.issold =="1"){
            holder.isSoldBtn.setBackground(mCtx.getDrawable(R.drawable.button1))
            holder.isSoldBtn.setTextColor(Color.parseColor("#FFFFFF"))
        }else {
            holder.isSoldBtn.setBackground(null)
            holder.isSoldBtn.setTextColor(Color.parseColor("#DB0505"))
        }


        // The sold label shows only when issold is exactly "1"; any other value, null included,
        // hides it.
        holder.isSold.visibility =
            if (currentItem.issold == "1") View.VISIBLE else View.GONE
        holder.isSoldBtn.visibility =
            if (getCurrentSelection() == getMyAdSelected()) View.VISIBLE else View.GONE

        // The remove button shows only in favorites, and the bookmark button only on the home
        // selection.
        holder.removePostBtn.visibility =
            if (getCurrentSelection() == getFavoriteSelected()) View.VISIBLE else View.GONE

        holder.bookMarkBtn.visibility =
            if (getCurrentSelection() == getHomeSelected()) View.VISIBLE else View.GONE

        shouldBottomBar(holder.bottomBar)

        // Each bind installs new listeners, replacing those of the item the holder showed before;
        // they capture this bind's currentItem and position.
        holder.editPostBtn.setOnClickListener {
            // Editing also needs the logged-in user to own the item; the model is passed as an
            // Intent extra, which requires Worker_Model to be Serializable or Parcelable.
            if (UserId() == currentItem.userID && getCurrentSelection() == getMyAdSelected()) {
                val intent = Intent(mCtx, CreateWorkerAd::class.java)
                intent.putExtra("has_extra", true)
                intent.putExtra("model_object", currentItem)
                mCtx.startActivity(intent)
                Log.e("112233", "adapterModel: ${Gson().toJson(currentItem)}")
            }
        }

        holder.deletePostBtn.setOnClickListener {
            // The dialog receives the item, this adapter and the bound position, and the delete
            // happens through WorkerAdapterDeleteConfirmed.
            if (isLoggedIn(mCtx)) showDeleteDialog(
                mCtx,
                WorkerAdapterDeleteConfirmed(currentItem, this, position)
            )
        }
        holder.removePostBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
                // Null or "false" sends "true" and anything else sends "false"; e.g. a favorited
                // item with "true" sends "false".
                mainInterface.requestFavoriteApi(
                    currentItem.id,
                    if (currentItem.isfavorite == null || currentItem.isfavorite == "false") "true" else "false",
                    position
                )
            }
        }

        holder.isSoldBtn.setOnClickListener {
            // Flips "1" to "0" and any other value to "1", restyles the button at once, then
            // reports the new value; currentItem.issold is not changed here.
            val isSold =
                if (currentItem.issold == "1")
                    "0"
                else
                    "1"
            holder.isSoldBtn.setBackground(if (isSold == "1") mCtx.getDrawable(R.drawable.button1) else null)
            holder.isSoldBtn.setTextColor(Color.parseColor(if (isSold == "1") "#FFFFFF" else "#DB0505"))

            mainInterface.requestIsSoldApi(currentItem.id, isSold)


        }

        // The icon is switched before the request returns; any value other than "true", null
        // included, becomes "true".
        holder.bookMarkBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
                setFavoriteUnfavoriteIcon(
                    holder.bookMarkBtn,
                    if (currentItem.isfavorite == "true") "false" else "true"
                )
                mainInterface.requestFavoriteApi(
                    currentItem.id,
                    if (currentItem.isfavorite == "true") "false" else "true",
                    position
                )
            }
        }
        holder.mapBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
                // The share text is built from the item's name, age, skill, experience, address
                // and phone number.
                val shareMessage = "-———PakPoultry Ad———-\nورکر\nنام : ${currentItem.name}\nعمر : ${currentItem.age}\nریٹ : ${currentItem.skill}\nتجربہ : ${currentItem.experience}\nپتہ : ${currentItem.address}\nرابطہ : ${currentItem.phoneNo}\nمکمل اور مزید اشتہار دیکھنے کیلئے “Pak Poultry App” نیچے دئیے گئے لنک سے ڈونلوڈکریں۔\nAndroid: https://app.example/android\n"
                sharePost(shareMessage, mCtx, currentItem.categoryID, currentItem.id)
                // After sharing, a view of the share kind is recorded for this item.
                requestViewApi(currentItem, getShareId())
            }
        }
        holder.callBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
                val phoneNumber = currentItem.phoneNo
                // The call is started first, then a view of the call kind is recorded.
                callPhoneIntent(mCtx, phoneNumber)
                requestViewApi(currentItem, getCallId())
            }
        }
        holder.likeBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
                // Opens WhatsApp for the item's phone number, then records a view of the WhatsApp
                // kind.
                whatsappPost(currentItem.categoryID, currentItem.id, currentItem.phoneNo, mCtx)
                requestViewApi(currentItem, getWhatsAppId())
            }
        }
    }

    /**
     * Forwards only the item id and the option string to MainInterface.
     */
    private fun requestViewApi(currentItem: Worker_Model, option: String) {
        mainInterface.requestViewApi(currentItem.id, option)
    }

    /**
     * Looks up every row view once when the holder is created, so binding does not repeat
     * findViewById.
     */
    inner class Worker_ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var viewFullAdBtn: TextView = itemView.findViewById(R.id.viewFullAdBtn)
        var bottomBar: LinearLayout = itemView.findViewById(R.id.bottomBar)
        var bookMarkBtn: ImageView = itemView.findViewById(R.id.bookMarkBtn)
        var nameTextView: TextView = itemView.findViewById(R.id.nameTextView)
        var skillTextView: TextView = itemView.findViewById(R.id.skillTextView)
        var cityTextView: TextView = itemView.findViewById(R.id.cityTextView)
        var ageTextView: TextView = itemView.findViewById(R.id.ageTextView)
        var experienceTextView: TextView = itemView.findViewById(R.id.experienceTextView)
        var viewTextView: TextView = itemView.findViewById(R.id.viewTextView)
        var callBtn: ImageView = itemView.findViewById(R.id.callBtn)
        var mapBtn: ImageView = itemView.findViewById(R.id.mapBtn)
        var likeBtn: ImageView = itemView.findViewById(R.id.likeBtn)
        var likeLayout: View = itemView.findViewById(R.id.likeLayout)
        var viewLayout: View = itemView.findViewById(R.id.viewLayout)
        var address: TextView = itemView.findViewById(R.id.addressTextView)
        var expireDays: TextView = itemView.findViewById(R.id.expireDays)
        var expireDaysLayout: View = itemView.findViewById(R.id.expireDaysLayout)
        var adCreatedDate: TextView = itemView.findViewById(R.id.adCreatedDate)
        var adCreatedTime: TextView = itemView.findViewById(R.id.adCreatedTime)
        var editPostBtn: Button = itemView.findViewById(R.id.editPostBtn)
        var deletePostBtn: Button = itemView.findViewById(R.id.deletePostBtn)
        var removePostBtn: Button = itemView.findViewById(R.id.removePostBtn)
        var postMenuBtn: ImageView = itemView.findViewById(R.id.adMenu)
        var isSoldBtn: TextView = itemView.findViewById(R.id.isSoldBtn)
        var isSold: TextView = itemView.findViewById(R.id.isSold)
    }


    /**
     * Holds the views of a native ad row, found inside the given NativeAdLayout.
     */
    private class AdHolder(
        var nativeAdLayout: NativeAdLayout,
    ) : RecyclerView.ViewHolder(nativeAdLayout) {
        var adMainLayout: LinearLayout = nativeAdLayout.findViewById(R.id.adMainLayout)
        var mvAdMedia: MediaView = nativeAdLayout.findViewById(R.id.native_ad_media)
        var ivAdIcon: MediaView = nativeAdLayout.findViewById(R.id.native_ad_icon)
        var tvAdTitle: TextView = nativeAdLayout.findViewById(R.id.native_ad_title)
        var tvAdBody: TextView = nativeAdLayout.findViewById(R.id.native_ad_body)
        var tvAdSocialContext: TextView = nativeAdLayout.findViewById(R.id.native_ad_social_context)
        var tvAdSponsoredLabel: TextView =
            nativeAdLayout.findViewById(R.id.native_ad_sponsored_label)
        var btnAdCallToAction: Button = nativeAdLayout.findViewById(R.id.native_ad_call_to_action)
        var adChoicesContainer: LinearLayout = nativeAdLayout.findViewById(R.id.ad_choices_container)
    }

    /**
     * Refills the list in reverse order, e.g. [a, b, c] becomes [c, b, a]; passing driverList
     * itself leaves it empty, since clear runs before addAll.
     */
    fun setFilter(list: List<Worker_Model>) {
        driverList.clear()
        driverList.addAll(list)
        driverList.reverse()
        // Redraws every row because the whole list may have changed.
        notifyDataSetChanged()
    }
}
