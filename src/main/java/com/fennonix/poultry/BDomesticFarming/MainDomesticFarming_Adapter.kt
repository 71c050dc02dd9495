/*
 * Shows a list of MainDomesticFarming_Model ads in a RecyclerView, filling one card per model and
 * wiring its buttons to calling, WhatsApp, sharing, full-ad viewing, editing, deletion, and the
 * favorite and sold toggles. Data comes in through the constructor list, which setFilter later
 * refills in reverse order before redrawing every row. Which buttons a card shows depends on the
 * shared currentSelection value, and most actions first require mCtx.isLoggedIn(). Server-side
 * work is handed off: ids and new values go to MainInterface for favorite, sold and view-count
 * requests, and deletion goes to a confirm dialog that receives this adapter and the row position.
 */
package com.fennonix.poultry.BDomesticFarming

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.google.gson.Gson
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.SharedPreferenceManager
import com.fennonix.poultry.ViewFullAd.ViewFullAd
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
import com.fennonix.poultry.sharePost
import com.fennonix.poultry.shareId
import com.fennonix.poultry.shouldBottomBar
import com.fennonix.poultry.shouldShowExpireDays
import com.fennonix.poultry.showDeleteDialog
import com.fennonix.poultry.UserId
import com.fennonix.poultry.whatsAppId
import com.fennonix.poultry.whatsappPost

import java.util.ArrayList

/**
 * driverList is held by reference and changed in place by setFilter, so the caller's list object
 * changes along with the adapter's.
 */
class MainDomesticFarming_Adapter(
    var mCtx: Context,
    var showAds: Boolean,
    var mainInterface: MainInterface,
    val driverList: ArrayList<MainDomesticFarming_Model>,
    var sharedPreferenceManager: SharedPreferenceManager
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes returned by getItemViewType: POST_TYPE for ordinary cards, AD_TYPE for the
     * periodic slots.
     */
    private var POST_TYPE = 0
    private val adItems: ArrayList<NativeAd> = ArrayList()
    /**
     * Spacing of AD_TYPE positions; with 4, positions 4, 8, 12 and so on get AD_TYPE.
     */
    private val AD_DISPLAY_FREQUENCY = 4
    private val AD_TYPE = 1


    /**
     * viewType is not read here: every row, including those typed AD_TYPE, gets the post layout
     * wrapped in MainDomesticFarming_ViewHolder, which the cast in onBindViewHolder depends on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.activity_main_domestic_farming_design,
            parent,
            false
        )
        return MainDomesticFarming_ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return driverList.size
    }

    /**
     * Nonzero multiples of AD_DISPLAY_FREQUENCY return AD_TYPE: positions 0 to 3 are POST_TYPE, 4
     * is AD_TYPE, 5 to 7 are POST_TYPE and 8 is AD_TYPE. Zero is excluded explicitly because 0 % 4
     * is also 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position % AD_DISPLAY_FREQUENCY == 0 && position != 0) {
            AD_TYPE
        } else POST_TYPE
    }

    /**
     * Identity mapping, so adapter positions index driverList directly and position equals
     * positionIn throughout onBindViewHolder.
     */
    private fun getOriginalPosition(position: Int) =
        position // no ad rows are inserted

    /**
     * Fills every view of the card from driverList[position] and then replaces all click
     * listeners. Every visibility and style is set in both directions because RecyclerView reuses
     * holders, and a reused card would otherwise keep the previous row's state.
     */
    override fun onBindViewHolder(holderIn: RecyclerView.ViewHolder, positionIn: Int) {
        val holder = holderIn as MainDomesticFarming_ViewHolder
        val position = getOriginalPosition(positionIn)

        val adapterModel: MainDomesticFarming_Model = driverList[position]
        holder.breadTextField.text = adapterModel.breed
        holder.genderTextField.text = adapterModel.gender
        // The unit suffix is appended with no separator, so a weight of "1200" is shown as 1200
        // followed directly by the suffix.
        holder.weightTextField.text = adapterModel.weight + "گرام"///gram
        // The city is resolved from citiesID through getCityName, while the share text below uses
        // the model's city_name instead.
        holder.cityTextField.text = adapterModel.citiesID.getCityName()
        holder.likeTextField.text = adapterModel.likecount
        holder.viewTextField.text = adapterModel.view
        // The day count from getDaysBetweenDates is printed as is through the string template.
        holder.expireDays.text = "${adapterModel.expDate.getDaysBetweenDates()}"
        holder.expireDaysLayout.shouldShowExpireDays()
        holder.bookMarkBtn.setFavoriteUnfavoriteIcon(adapterModel.isfavorite)
        holder.adImage.visibility = if (!TextUtils.isEmpty(adapterModel.images)) View.VISIBLE else View.GONE
        // rateType is compared as a string: only "1" picks the first label, and any other value
        // picks the second.
        holder.rateTitle.text = if (adapterModel.rateType.equals("1")) "ریٹ فی کلو" else "ریٹ فی نگ"
        holder.rateTextField.text = adapterModel.rate.toString() + "روپے"
        holder.adCreatedDate.text = adapterModel.date.getDateFromString()
        holder.adCreatedTime.text = adapterModel.date.getTimeFromString()
        // Edit, delete and the sold toggle appear only in the my-ads listing, remove only in
        // favorites, and bookmark only on the home listing.
        holder.editPostBtn.isVisible = currentSelection == myAdSelected
        holder.deletePostBtn.isVisible = currentSelection == myAdSelected

        holder.isSold.isVisible = adapterModel.issold == "1"
        holder.isSoldBtn.isVisible = currentSelection == myAdSelected
        // A sold ad gets the button1 drawable with #FFFFFF text, and an unsold one gets no
        // background with #DB0505 text. The click handler below flips between these same two
        // styles.
        if (adapterModel.issold == "1") {
            holder.isSoldBtn.background = mCtx.getDrawable(R.drawable.button1)
            holder.isSoldBtn.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            holder.isSoldBtn.background = null
            holder.isSoldBtn.setTextColor(Color.parseColor("#DB0505"))
        }

        holder.removePostBtn.isVisible = currentSelection == favoriteSelected

        holder.bookMarkBtn.isVisible = currentSelection == homeSelected

        holder.bottomBar.shouldBottomBar()


        // Only the first URL of a comma-separated list is loaded, so "a.jpg,b.jpg" shows a.jpg. A
        // 5% thumbnail appears while the full bitmap loads, and R.drawable.logo replaces it on
        // error.
        if (adapterModel.images.contains(",")) {//if multiple images here
            Glide.with(mCtx)
                .asBitmap()
                .load(adapterModel.images.split(",")[0])
                .priority(Priority.HIGH) // picture whats appear first in recycler
                .placeholder(R.drawable.progress_animation)
                .thumbnail(.05f)
                .error(R.drawable.logo)
                .into(holder.adImage)
        } else {//if single image

            Glide.with(mCtx)
                .asBitmap()
                .load(adapterModel.images)
                .priority(Priority.HIGH) // picture whats appear first in recycler
                .placeholder(R.drawable.progress_animation)
                .thumbnail(.05f)
                .error(R.drawable.logo)
                .into(holder.adImage)
        }

        // Listeners capture this bind's adapterModel, and rebinding overwrites them, so a reused
        // card never acts on an older row. The dialog callback gets the adapter and position so it
        // can change the list once deletion is confirmed.
        holder.deletePostBtn.setOnClickListener {
            if (mCtx.isLoggedIn()) {
                mCtx.showDeleteDialog(MainDomesticFarmingAdapterDeleteConfirmed(adapterModel, this, position))
            }
        }
        // The icon is flipped before the request returns. For example, with isfavorite "false" the
        // icon is set from "true" and the API is asked for "true". isfavorite itself is not
        // changed here.
        holder.bookMarkBtn.setOnClickListener {
            if (mCtx.isLoggedIn()) {
                holder.bookMarkBtn.setFavoriteUnfavoriteIcon((adapterModel.isfavorite != "true").toString())


                mainInterface.requestFavoriteApi(
                    adapterModel.id,
                    if ((adapterModel.isfavorite == null) || (adapterModel.isfavorite == "false")) "true" else "false",
                    positionIn
                )

            }
        }
        // Unlike the other actions, this one has no login check. The new value is the opposite of
        // issold: "1" sends "0", and anything else sends "1". The model is not updated here.
        holder.isSoldBtn.setOnClickListener {
            holder.isSoldBtn.background = if (adapterModel.issold == "1") null else mCtx.getDrawable(R.drawable.button1)
            holder.isSoldBtn.setTextColor(Color.parseColor(if (adapterModel.issold == "1") "#DB0505" else "#FFFFFF"))


            mainInterface.requestIsSoldApi(
                adapterModel.id, if (adapterModel.issold == "1") "0" else "1"
            )
        }


        // This removes the ad from favorites in the favorites listing, using the same value rule
        // as the bookmark button but without changing any icon.
        holder.removePostBtn.setOnClickListener {
            if (mCtx.isLoggedIn()) {
                mainInterface.requestFavoriteApi(
                    adapterModel.id,
                    if ((adapterModel.isfavorite == null) || (adapterModel.isfavorite == "false")) "true" else "false",
                    positionIn
                )
            }

        }
        // Editing requires that UserId() matches the ad owner and that the my-ads listing is
        // active. The whole model is passed to CreateDomesticFarmingAdActivity along with
        // HAS_EXTRA set to true.
        holder.editPostBtn.setOnClickListener {
            if (UserId() == adapterModel.userID && currentSelection == myAdSelected) {
                val editPostIntent =
                    Intent(mCtx, CreateDomesticFarmingAdActivity::class.java)
                editPostIntent.putExtra(CreateDomesticFarmingAdActivity.HAS_EXTRA, true)
                editPostIntent.putExtra(CreateDomesticFarmingAdActivity.MODEL_OBJECT, adapterModel)
                mCtx.startActivity(editPostIntent)
                Log.e("112233", "adapterModel: ${Gson().toJson(adapterModel)}")
            }
        }
        holder.viewFullAdBtn.setOnClickListener {
            //open view full post
            if (mCtx.isLoggedIn()) {
                // The full-ad screen receives the raw images string, videos, quantity, age, detail
                // and address as separate extras. A view is recorded afterwards with an empty opt.
                val viewFullPost = Intent(mCtx, ViewFullAd::class.java)
                viewFullPost.putExtra(ViewFullAd.IMAGES_INTENT, adapterModel.images)
                viewFullPost.putExtra(ViewFullAd.VIDEO_INTENT, adapterModel.videos)
                viewFullPost.putExtra(ViewFullAd.QTY, adapterModel.quantity)
                viewFullPost.putExtra(ViewFullAd.AGE, adapterModel.age)
                viewFullPost.putExtra(ViewFullAd.DESCRIPTION_INTENT, adapterModel.detail)
                viewFullPost.putExtra(ViewFullAd.FARM_ADDRESS, adapterModel.address)
                mCtx.startActivity(viewFullPost)
                requestViewApi(adapterModel, "")

            }
        }
        holder.shareBtn.setOnClickListener {
            if (mCtx.isLoggedIn()) {
                // The rate line is read back from rateTitle and rateTextField, which were filled
                // earlier in this bind, so those assignments must stay before this listener can
                // fire. categoryID and id go to sharePost alongside the text.
                sharePost(
                    "-———PakPoultry Ad———-\n" +
                            "${adapterModel.breed}\n" +//BREAD
                            "جنس : ${adapterModel.gender}\n" +
                            "وزن : ${adapterModel.weight} گرام\n" +
                            "${holder.rateTitle.text} : ${holder.rateTextField.text}\n" +
                            "تعداد : ${adapterModel.quantity} برڈز\n" +
                            "عمر  : ${adapterModel.age} دن\n" +
                            "شہر  : ${adapterModel.city_name}\n" +
                            "فارم پتہ : ${adapterModel.address}\n" +
                            "رابطہ : ${adapterModel.phoneNo}\n" +
                            "مکمل اور مزید اشتہار دیکھنے کیلئے “Pak Poultry App” نیچے دئیے گئے لنک سے ڈونلوڈکریں۔\n" +
                            "Android: https://app-link.example/download\n",
                    mCtx, adapterModel.categoryID, adapterModel.id
                )
                requestViewApi(adapterModel, shareId)

            }
        }
        holder.callBtn.setOnClickListener {
            if (mCtx.isLoggedIn()) {
                // The call is started first, and then the action is recorded under callId.
                mCtx.callPhoneIntent(adapterModel.phoneNo)
                requestViewApi(adapterModel, callId)
            }
        }
        holder.whatsappBtn.setOnClickListener {
            if (mCtx.isLoggedIn()) {
                // WhatsApp gets the category, ad id and phone number, and then the action is
                // recorded under whatsAppId.
                whatsappPost(
                    adapterModel.categoryID, adapterModel.id, adapterModel.phoneNo, mCtx
                )
                requestViewApi(adapterModel, whatsAppId)
            }
        }
    }

    /**
     * Forwards the ad id with an action tag to MainInterface. The tag is "" for full view, or
     * shareId, callId or whatsAppId for those buttons.
     */
    private fun requestViewApi(adapterModel: MainDomesticFarming_Model, opt: String) {
        mainInterface.requestViewApi(adapterModel.id, opt)
    }


    /**
     * Replaces the contents in place and shows them newest-last reversed: [a, b, c] is displayed
     * as c, b, a. If list is driverList itself, clear empties it first and nothing is shown. Every
     * row redraws because of notifyDataSetChanged.
     */
    fun setFilter(list: List<MainDomesticFarming_Model>) {
        driverList.clear()
        driverList.addAll(list)
        driverList.reverse()
        notifyDataSetChanged()
    }

    /**
     * Looks up each card view once per inflated layout, so binding only assigns values and
     * listeners.
     */
    inner class MainDomesticFarming_ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var viewFullAdBtn: TextView = itemView.findViewById(R.id.viewFullAdBtn)
        var bottomBar: LinearLayout = itemView.findViewById(R.id.bottomBar)
        var bookMarkBtn: ImageView = itemView.findViewById(R.id.bookMarkBtn)
        var adImage: ImageView = itemView.findViewById(R.id.adImage)

        var breadTextField: TextView = itemView.findViewById(R.id.breadTextField)
        var genderTextField: TextView = itemView.findViewById(R.id.genderTextField)
        var weightTextField: TextView = itemView.findViewById(R.id.weightTextField)
        var cityTextField: TextView = itemView.findViewById(R.id.cityTextField)
        var likeTextField: TextView = itemView.findViewById(R.id.likeTextField)
        var viewTextField: TextView = itemView.findViewById(R.id.viewTextField)
        var callBtn: ImageView = itemView.findViewById(R.id.callBtn)
        /**
         * shareBtn is bound to R.id.mapBtn and whatsappBtn to R.id.likeBtn, so layout changes must
         * keep these ids on the share and WhatsApp icons.
         */
        var shareBtn: ImageView = itemView.findViewById(R.id.mapBtn)
        var whatsappBtn: ImageView = itemView.findViewById(R.id.likeBtn)
        var likeLayout: View = itemView.findViewById(R.id.likeLayout)
        var viewLayout: View = itemView.findViewById(R.id.viewLayout)
        var rateTitle: TextView = itemView.findViewById(R.id.rateTitle)
        var rateTextField: TextView = itemView.findViewById(R.id.rateTextField)
        var isSold: TextView = itemView.findViewById(R.id.isSold)
        var adCreatedDate: TextView = itemView.findViewById(R.id.adCreatedDate)
        var adCreatedTime: TextView = itemView.findViewById(R.id.adCreatedTime)
        var expireDays: TextView = itemView.findViewById(R.id.expireDays)
        var expireDaysLayout: View = itemView.findViewById(R.id.expireDaysLayout)
        var editPostBtn: Button = itemView.findViewById(R.id.editPostBtn)
        var deletePostBtn: Button = itemView.findViewById(R.id.deletePostBtn)
        var removePostBtn: Button = itemView.findViewById(R.id.removePostBtn)
        var postMenuBtn: ImageView = itemView.findViewById(R.id.adMenu)
        var isSoldBtn: TextView = itemView.findViewById(R.id.isSoldBtn)
    }

    /**
     * Holds the views of a native ad row, each looked up by id inside the NativeAdLayout that also
     * serves as the row's root view.
     */
    private class AdHolder(var nativeAdLayout: NativeAdLayout) : RecyclerView.ViewHolder(nativeAdLayout) {
        var adMainLayout: LinearLayout = nativeAdLayout.findViewById(R.id.adMainLayout)
        var mvAdMedia: MediaView = nativeAdLayout.findViewById(R.id.native_ad_media)
        var ivAdIcon: MediaView = nativeAdLayout.findViewById(R.id.native_ad_icon)
        var tvAdTitle: TextView = nativeAdLayout.findViewById(R.id.native_ad_title)
        var tvAdBody: TextView = nativeAdLayout.findViewById(R.id.native_ad_body)
        var tvAdSocialContext: TextView = nativeAdLayout.findViewById(R.id.native_ad_social_context)
        var tvAdSponsoredLabel: TextView = nativeAdLayout.findViewById(R.id.native_ad_sponsored_label)
        var btnAdCallToAction: Button = nativeAdLayout.findViewById(R.id.native_ad_call_to_action)
        var adChoicesContainer // ad choices icon
                : LinearLayout = nativeAdLayout.findViewById(R.id.ad_choices_container)
    }

}
