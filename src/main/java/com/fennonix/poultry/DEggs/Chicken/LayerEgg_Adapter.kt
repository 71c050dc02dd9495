/*
 * Shows layer-egg sale posts in a RecyclerView. Every position inflates the same row layout and is
 * filled from the LayerEgg_Model at that index of driverList. Which buttons a row shows depends on
 * the global currentSelection: the favourites view gets a remove button, the home view a bookmark,
 * and the my-ads view edit, delete and sold controls. Clicks pass work to mainInterface for
 * favourite, sold and view-count requests, or to shared helpers for sharing, calling and WhatsApp.
 * setFilter rewrites driverList in place, so the list object passed to the constructor changes as
 * well.
 */
package com.fennonix.poultry.DEggs.Chicken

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
import com.fennonix.poultry.UserId
import com.fennonix.poultry.whatsAppId
import com.fennonix.poultry.whatsappPost

/**
 * driverList is kept by reference and is the only source for the item count and for binding. mCtx
 * is used both to start activities and to load drawables.
 */
class LayerEgg_Adapter(
    var mCtx: Context,
    var showAds: Boolean,
    var mainInterface: MainInterface,
    val driverList: ArrayList<LayerEgg_Model>,
    var sharedPreferenceManager: SharedPreferenceManager
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type value returned for ordinary post rows.
     */
    private var POST_TYPE = 0
    private val adItems = ArrayList<NativeAd>()
    /**
     * Every fourth position, counting from the start, reports AD_TYPE from getItemViewType.
     */
    private val AD_DISPLAY_FREQUENCY = 4
    private val AD_TYPE = 1
    /**
     * Every row gets the egg post layout wrapped in LayerEgg_ViewHolder, whatever its view type.
     * onBindViewHolder depends on this when it casts the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_layer_egg_design, parent, false)
        return LayerEgg_ViewHolder(view)
    }

    /**
     * The count is exactly the list size, so the view type never adds or removes rows.
     */
    override fun getItemCount(): Int {
        return driverList.size
    }


    /**
     * Position 0 is excluded explicitly because 0 % 4 is also 0. Positions 4, 8 and 12 give
     * AD_TYPE, and all others, for example 3 or 5, give POST_TYPE.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position % AD_DISPLAY_FREQUENCY == 0 && position != 0) {
            AD_TYPE
        } else {
            POST_TYPE
        }
    }

    // Maps an adapter position to its index in driverList, skipping ad slots
    private fun getOriginalPosition(position: Int): Int {
        return if (AD_DISPLAY_FREQUENCY != 0) {
            position // no ad rows are inserted
        } else {
            position
        }
    }

    /**
     * Rows are recycled, so each visibility and colour below is set in both branches of its check.
     * If one branch were left out, a reused row would keep the previous post's state.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as LayerEgg_ViewHolder
        val originalPosition = getOriginalPosition(position)

        // Use 'originalPosition' to fetch the correct item from 'driverList'
        val model = driverList[originalPosition]
        viewHolder.eggTypeTextView.text=model.eggType
        viewHolder.cityTextView.text = getCityName(model.citiesID)
        // A null or empty address shows "-" so the field is never blank.
        viewHolder.addressTextView.text = if (!model.address.isNullOrEmpty()) model.address else "-"
        viewHolder.viewTextView.text = model.view
        // A unit suffix is appended directly to the weight string, with no space between them.
        viewHolder.vazen.text = model.weight + "گرام"
        // getDaysBetweenDates derives the remaining-days number from expDate. Whether that block
        // is visible is decided separately by shouldShowExpireDays.
        viewHolder.expireDays.text = getDaysBetweenDates(model.expDate).toString()
        shouldShowExpireDays(viewHolder.expireDaysLayout)
        setFavoriteUnfavoriteIcon(viewHolder.bookMarkBtn, model.isfavorite)
        // When rateType is the string "1", a fixed market-rate label replaces the number. Any
        // other value, including null, shows rate followed by a currency suffix.
        viewHolder.rateTextView.text = if (model.rateType == "1") "مارکیٹ کے مطابق" else model.rate + "روپے"
        viewHolder.trayTextView.text = "${model.tray} پیٹیاں"
        viewHolder.adCreatedDate.text = getDateFromString(model.date)
        viewHolder.adCreatedTime.text = getTimeFromString(model.date)


        // The four checks below tie each action button to one screen. Remove appears only in
        // favourites, bookmark only on home, and edit and delete only in my-ads.
        if (currentSelection == favoriteSelected) {
            viewHolder.removePostBtn.visibility = View.VISIBLE
        } else {
            viewHolder.removePostBtn.visibility = View.GONE
        }
        if (currentSelection == homeSelected) {
            viewHolder.bookMarkBtn.visibility = View.VISIBLE
        } else {
            viewHolder.bookMarkBtn.visibility = View.GONE
        }
        if (currentSelection == myAdSelected) {
            viewHolder.editPostBtn.visibility = View.VISIBLE
        } else {
            viewHolder.editPostBtn.visibility = View.GONE
        }
        if (currentSelection == myAdSelected) {
            viewHolder.deletePostBtn.visibility = View.VISIBLE
        } else {
            viewHolder.deletePostBtn.visibility = View.GONE
        }
        // The sold label appears only when issold is exactly the string "1".
        if (model.issold == "1") {
            viewHolder.isSold.visibility = View.VISIBLE
        } else {
            viewHolder.isSold.visibility = View.GONE
        }
        if (currentSelection == myAdSelected) {
            viewHolder.isSoldBtn.visibility = View.VISIBLE
        } else
            viewHolder.isSoldBtn.visibility = View.GONE
        // A sold post gets the filled button1 drawable with white text. Otherwise the button has
        // no background and red text. The click listener repeats this styling after a toggle.
        if (model.issold == "1") {
            viewHolder.isSoldBtn.background =
                mCtx.getDrawable(R.drawable.button1)
            viewHolder.isSoldBtn.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            viewHolder.isSoldBtn.background = null
            viewHolder.isSoldBtn.setTextColor(Color.parseColor("#DB0505"))
        }

        shouldBottomBar(viewHolder.bottomBar)

        // Opening the editor needs two conditions: the logged-in user id must match the post
        // owner, and the current screen must be my-ads. The model travels as the model_object
        // extra with has_extra set to true, which requires LayerEgg_Model to be Serializable or
        // Parcelable.
        viewHolder.editPostBtn.setOnClickListener {
            val user = UserId()
            if (user == model.userID && currentSelection == myAdSelected) {
                val intent = Intent(mCtx, CreateLayerEggAd::class.java)
                intent.putExtra("has_extra", true)
                intent.putExtra("model_object", model)
                mCtx.startActivity(intent)
                Log.e("112233", "adapterModel: ${Gson().toJson(model)}")
            }
        }
        // Deleting requires a login. The confirmation callback gets the model, this adapter and
        // the position captured when the row was bound.
        viewHolder.deletePostBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            showDeleteDialog(
                mCtx, LayerEggAdapterDeleteConfirmed(
                    model, this, originalPosition
                )
            )
        }
        // The favourite state is flipped. A null or "false" isfavorite sends "true", and any other
        // value sends "false". The bound position is passed along with the post id.
        viewHolder.removePostBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            var isFav = "true"
            if (model.isfavorite == null || model.isfavorite == "false") {
                isFav = "true"
            } else {
                isFav = "false"
            }
            mainInterface.requestFavoriteApi(model.id, isFav, position)
        }
        // The icon is flipped before the request is sent. model.isfavorite is not changed here, so
        // only the icon shows the new state until the row is rebound.
        viewHolder.bookMarkBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            setFavoriteUnfavoriteIcon(viewHolder.bookMarkBtn, (model.isfavorite != "true").toString())
            var isFav = "true"
            if (model.isfavorite == null || model.isfavorite == "false") {
                isFav = "true"
            } else {
                isFav = "false"
            }
            mainInterface.requestFavoriteApi(model.id, isFav, position)
        }
        // The sold flag is flipped. "1" sends "0", and anything else sends "1". The button is
        // restyled right away, while model.issold stays as it was.
        viewHolder.isSoldBtn.setOnClickListener {
            var isSold = "1"
            if (model.issold == "1") {
                isSold = "0"
            } else
                isSold = "1"
            viewHolder.isSoldBtn.background =
                if (isSold == "1") mCtx.getDrawable(R.drawable.button1) else null
            viewHolder.isSoldBtn.setTextColor(Color.parseColor(if (isSold == "1") "#FFFFFF" else "#DB0505"))
            mainInterface.requestIsSoldApi(model.id, isSold)
        }
        // Despite its name, this button shares the post. Weight, rate and tray come from the text
        // already on screen, so they include their suffixes. City, phone and address come straight
        // from the model.
        viewHolder.mapBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            val type = model.eggType
            val vazen = viewHolder.vazen.text.toString()
            val rate = viewHolder.rateTextView.text
            val tray = viewHolder.trayTextView.text
            val sharePostMessage = "-———PakPoultry Ad———-\n" +
                    "لیئر انڈے برائے فروخت\n" +
                    "قسم : $type\n" +
                    "وزن : $vazen\n" +
                    "ریٹ : $rate\n" +
                    "تعداد پیٹی : $tray\n" +
                    "شہر : ${model.city_name}\n" +
                    "فون نمبر : ${model.phoneNo}\n" +
                    "فارم پتہ : ${model.address}\n" +
                    "مکمل اور مزید اشتہار دیکھنے کیلئے “Pak Poultry App” نیچے دئیے گئے لنک سے ڈونلوڈکریں۔\n" +
                    "Android: https://short.example/app\n"

            // After the share sheet is started, a view is recorded against the post using shareId.
            sharePost(sharePostMessage, mCtx, model.categoryID, model.id)
            requestViewApi(model, shareId)
        }
        // The dialer is opened for the post's phone number, and the action is recorded under
        // callId.
        viewHolder.callBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            callPhoneIntent(mCtx, model.phoneNo)
            requestViewApi(model, callId)
        }
        // This button opens WhatsApp for the post's phone number and records the action under
        // whatsAppId.
        viewHolder.likeBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            whatsappPost(
                model.categoryID, model.id, model.phoneNo, mCtx
            )
            requestViewApi(model, whatsAppId)
        }
    }

    /**
     * Only the post id and the action code reach mainInterface. The rest of the model is not sent.
     */
    private fun requestViewApi(adapterModel: LayerEgg_Model, option: String) {
        mainInterface.requestViewApi(adapterModel.id, option)
    }

    /**
     * Looks up each child view once per inflated row so that binding does not search the view tree
     * again. trayTextView reads the eggQtyTextView id.
     */
    inner class LayerEgg_ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var bottomBar: LinearLayout = itemView.findViewById(R.id.bottomBar)
        var bookMarkBtn: ImageView = itemView.findViewById(R.id.bookMarkBtn)
        var callBtn: ImageView = itemView.findViewById(R.id.callBtn)
        var mapBtn: ImageView = itemView.findViewById(R.id.mapBtn)
        var likeBtn: ImageView = itemView.findViewById(R.id.likeBtn)
        var eggTypeTextView: TextView = itemView.findViewById(R.id.eggTypeTextView)
        var addressTextView: TextView = itemView.findViewById(R.id.addressTextView)
        var trayTextView: TextView = itemView.findViewById(R.id.eggQtyTextView)
        var cityTextView: TextView = itemView.findViewById(R.id.cityTextView)
        var viewTextView: TextView = itemView.findViewById(R.id.viewTextView)
        var likeLayout: View = itemView.findViewById(R.id.likeLayout)
        var viewLayout: View = itemView.findViewById(R.id.viewLayout)
        var rateTextView: TextView = itemView.findViewById(R.id.rateTextView)
        var vazen: TextView = itemView.findViewById(R.id.vazenTextView)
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
     * The list contents are replaced and then reversed, so the last element given appears first.
     * For example, [a, b, c] is shown as c, b, a. notifyDataSetChanged then rebinds every visible
     * row.
     */
    fun setFilter(list: List<LayerEgg_Model>) {
        this.driverList.clear()
        this.driverList.addAll(list)
        this.driverList.reverse()
        notifyDataSetChanged()
    }

    private class AdHolder(var nativeAdLayout: NativeAdLayout) :
        RecyclerView.ViewHolder(nativeAdLayout) {
        var adMainLayout: LinearLayout = nativeAdLayout.findViewById(R.id.adMainLayout)
        var mvAdMedia: MediaView = nativeAdLayout.findViewById(R.id.native_ad_media)
        var ivAdIcon: MediaView = nativeAdLayout.findViewById(R.id.native_ad_icon)
        var tvAdTitle: TextView = nativeAdLayout.findViewById(R.id.native_ad_title)
        var tvAdBody: TextView = nativeAdLayout.findViewById(R.id.native_ad_body)
        var tvAdSocialContext: TextView =
            nativeAdLayout.findViewById(R.id.native_ad_social_context)
        var tvAdSponsoredLabel: TextView =
            nativeAdLayout.findViewById(R.id.native_ad_sponsored_label)
        var btnAdCallToAction: Button = nativeAdLayout.findViewById(R.id.native_ad_call_to_action)
        var adChoicesContainer: LinearLayout =
            nativeAdLayout.findViewById(R.id.ad_choices_container)

    }
}
