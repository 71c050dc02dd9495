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

import java.io.Serializable

class LayerEgg_Adapter(
    var mCtx: Context,
    var showAds: Boolean,
    var mainInterface: MainInterface,
    val driverList: ArrayList<LayerEgg_Model>,
    var sharedPreferenceManager: SharedPreferenceManager
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var POST_TYPE = 0
    private val adItems = ArrayList<NativeAd>()
    private val AD_DISPLAY_FREQUENCY = 4
    private val AD_TYPE = 1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_layer_egg_design, parent, false)
        return LayerEgg_ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return driverList.size
    }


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

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapterModel = holder as LayerEgg_ViewHolder
        val originalPosition = getOriginalPosition(position)

        // Use 'originalPosition' to fetch the correct item from 'driverList'
        val adapterModel2 = driverList[originalPosition]
        adapterModel.eggTypeTextView.text=adapterModel2.eggType
        adapterModel.cityTextView.text = getCityName(adapterModel2.citiesID)
        adapterModel.addressTextView.text = if (!adapterModel2.address.isNullOrEmpty()) adapterModel2.address else "-"
        adapterModel.viewTextView.text = adapterModel2.view
        adapterModel.vazen.text = adapterModel2.weight + "گرام"
        adapterModel.expireDays.text = getDaysBetweenDates(adapterModel2.expDate).toString()
        shouldShowExpireDays(adapterModel.expireDaysLayout)
        setFavoriteUnfavoriteIcon(adapterModel.bookMarkBtn, adapterModel2.isfavorite)
        adapterModel.rateTextView.text = if (adapterModel2.rateType == "1") "مارکیٹ کے مطابق" else adapterModel2.rate + "روپے"
        adapterModel.trayTextView.text = "${adapterModel2.tray} پیٹیاں"
        adapterModel.adCreatedDate.text = getDateFromString(adapterModel2.date)
        adapterModel.adCreatedTime.text = getTimeFromString(adapterModel2.date)


        if (currentSelection == favoriteSelected) {
            adapterModel.removePostBtn.visibility = View.VISIBLE
        } else {
            adapterModel.removePostBtn.visibility = View.GONE
        }
        if (currentSelection == homeSelected) {
            adapterModel.bookMarkBtn.visibility = View.VISIBLE
        } else {
            adapterModel.bookMarkBtn.visibility = View.GONE
        }
        if (currentSelection == myAdSelected) {
            adapterModel.editPostBtn.visibility = View.VISIBLE
        } else {
            adapterModel.editPostBtn.visibility = View.GONE
        }
        if (currentSelection == myAdSelected) {
            adapterModel.deletePostBtn.visibility = View.VISIBLE
        } else {
            adapterModel.deletePostBtn.visibility = View.GONE
        }
        if (adapterModel2.issold == "1") {
            adapterModel.isSold.visibility = View.VISIBLE
        } else {
            adapterModel.isSold.visibility = View.GONE
        }
        if (currentSelection == myAdSelected) {
            adapterModel.isSoldBtn.visibility = View.VISIBLE
        } else
            adapterModel.isSoldBtn.visibility = View.GONE
        if (adapterModel2.issold == "1") {
            adapterModel.isSoldBtn.background =
                mCtx.getDrawable(R.drawable.button1)
            adapterModel.isSoldBtn.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            adapterModel.isSoldBtn.background = null
            adapterModel.isSoldBtn.setTextColor(Color.parseColor("#DB0505"))
        }

        shouldBottomBar(adapterModel.bottomBar)

        adapterModel.editPostBtn.setOnClickListener {
            val user = UserId()
            if (user == adapterModel2.userID && currentSelection == myAdSelected) {
                val intent = Intent(mCtx, CreateLayerEggAd::class.java)
                intent.putExtra("has_extra", true)
                intent.putExtra("model_object", adapterModel2 as Serializable)
                mCtx.startActivity(intent)
                Log.e("112233", "adapterModel: ${Gson().toJson(adapterModel2)}")
            }
        }
        adapterModel.deletePostBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            showDeleteDialog(
                mCtx, LayerEggAdapterDeleteConfirmed(
                    adapterModel2, this, originalPosition
                )
            )
        }
        adapterModel.removePostBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            var isFav = "true"
            if (adapterModel2.isfavorite == null || adapterModel2.isfavorite == "false") {
                isFav = "true"
            } else {
                isFav = "false"
            }
            mainInterface.requestFavoriteApi(adapterModel2.id, isFav, position)
        }
        adapterModel.bookMarkBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            setFavoriteUnfavoriteIcon(adapterModel.bookMarkBtn, (adapterModel2.isfavorite != "true").toString())
            var isFav = "true"
            if (adapterModel2.isfavorite == null || adapterModel2.isfavorite == "false") {
                isFav = "true"
            } else {
                isFav = "false"
            }
            mainInterface.requestFavoriteApi(adapterModel2.id, isFav, position)
        }
        adapterModel.isSoldBtn.setOnClickListener {
            var isSold = "1"
            if (adapterModel2.issold == "1") {
                isSold = "0"
            } else
                isSold = "1"
            adapterModel.isSoldBtn.background =
                if (isSold == "1") mCtx.getDrawable(R.drawable.button1) else null
            adapterModel.isSoldBtn.setTextColor(Color.parseColor(if (isSold == "1") "#FFFFFF" else "#DB0505"))
            mainInterface.requestIsSoldApi(adapterModel2.id, isSold)
        }
        adapterModel.mapBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            val type = adapterModel2.eggType
            val vazen = adapterModel.vazen.text.toString()
            val rate = adapterModel.rateTextView.text
            val tray = adapterModel.trayTextView.text
            val sharePostMessage = "-———PakPoultry Ad———-\n" +
                    "لیئر انڈے برائے فروخت\n" +
                    "قسم : $type\n" +
                    "وزن : $vazen\n" +
                    "ریٹ : $rate\n" +
                    "تعداد پیٹی : $tray\n" +
                    "شہر : ${adapterModel2.city_name}\n" +
                    "فون نمبر : ${adapterModel2.phoneNo}\n" +
                    "فارم پتہ : ${adapterModel2.address}\n" +
                    "مکمل اور مزید اشتہار دیکھنے کیلئے “Pak Poultry App” نیچے دئیے گئے لنک سے ڈونلوڈکریں۔\n" +
                    "Android: https://short.example/app\n"

            sharePost(sharePostMessage, mCtx, adapterModel2.categoryID, adapterModel2.id)
            requestViewApi(adapterModel2, shareId)
        }
        adapterModel.callBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            callPhoneIntent(mCtx, adapterModel2.phoneNo)
            requestViewApi(adapterModel2, callId)
        }
        adapterModel.likeBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            whatsappPost(
                adapterModel2.categoryID, adapterModel2.id, adapterModel2.phoneNo, mCtx
            )
            requestViewApi(adapterModel2, whatsAppId)
        }
    }

    private fun requestViewApi(adapterModel: LayerEgg_Model, option: String) {
        mainInterface.requestViewApi(adapterModel.id, option)
    }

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
