/*
 * Shows broiler-chick hatchery ads in a RecyclerView, one card per ChickenBroiler_Model in
 * driverList. onBindViewHolder fills each card from its model and reads the shared
 * currentSelection value to choose which of the bookmark, remove, edit, delete and sold controls
 * appear. Most button taps first check isLoggedIn, then hand the work to MainInterface (favorite,
 * sold and view-count requests), to helper functions for sharing, calling and WhatsApp, or to the
 * edit activity. The sold toggle skips the login check, and the edit button checks ownership
 * instead. setFilter replaces the list contents in place and triggers a full rebind.
 */
package com.fennonix.poultry.CChicken.Broiler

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
import com.fennonix.poultry.sharePost
import com.fennonix.poultry.shareId
import com.fennonix.poultry.shouldBottomBar
import com.fennonix.poultry.shouldShowExpireDays
import com.fennonix.poultry.showDeleteDialog
import com.fennonix.poultry.UserId
import com.fennonix.poultry.whatsAppId
import com.fennonix.poultry.whatsappPost

/**
 * driverList is kept by reference, so setFilter's clear and addAll also change the ArrayList the
 * caller passed in.
 */
class ChickenBroiler_Adapter (var mCtx: Context,
                              var  showAds : Boolean,
                              var mainInterface: MainInterface,
                              val driverList: ArrayList<ChickenBroiler_Model>,
                              var sharedPreferenceManager: SharedPreferenceManager):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Holds native ad objects for this adapter, separate from driverList.
     */
    private val adItems = ArrayList<NativeAd>()
    /**
     * With a value of 4, getItemViewType tags positions 4, 8, 12 and so on as AD_TYPE; position 0
     * is excluded.
     */
    private val AD_DISPLAY_FREQUENCY = 4
    private val AD_TYPE = 1
    private var POST_TYPE = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates the post card layout without attaching it, as RecyclerView requires, and wraps
        // it in a ChickenBroiler_ViewHolder.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_chicken_broiler_design, parent, false)
        return ChickenBroiler_ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return driverList.size

    }
    override fun getItemViewType(position: Int): Int {
        // For example, position 8 gives 8 % 4 == 0 and returns AD_TYPE (1), position 6 returns
        // POST_TYPE (0), and position 0 returns POST_TYPE because of the explicit check.
        return if (position % AD_DISPLAY_FREQUENCY == 0 && position != 0) AD_TYPE else POST_TYPE
    }


    // Maps an adapter position to its index in driverList, skipping the ad slots
    private fun getOriginalPosition(position: Int): Int {
        // The index passes through unchanged, so position 5 binds driverList[5].
        return position
    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast throws ClassCastException if any other holder type reaches this method.
        holder as ChickenBroiler_ViewHolder
        val originalPosition = getOriginalPosition(position)
        val adapterModel = driverList[originalPosition]
        // Shows loader_test while the logo loads and falls back to the logo drawable if loading
        // fails.
        Glide.with(mCtx)
            .load(adapterModel.logoImage)
            .placeholder(R.drawable.loader_test)
            .error(R.drawable.logo)
            .into(holder.logoImage)
        holder.ratingBar.rating=adapterModel.rating.toFloat()
        holder.hatcheryNameTextView.text=adapterModel.hatcheryName
        holder.chicksGradeTextView.text=adapterModel.grade
        holder.cityTextView.text=getCityName(adapterModel.citiesID)
        holder.chicksQuantityTextView.text=adapterModel.chicksQuantity

        // A lessOnCash of "0" shows "-"; any other value, such as "50", is shown with a fixed
        // suffix appended.
        holder.lessTextView.text= if(adapterModel.lessOnCash=="0") "-" else adapterModel.lessOnCash +"روپے"
        holder.lessLayout.visibility = View.VISIBLE
        holder.deliveryDateTextView.text=adapterModel.chicksDeliveryDate
        holder.viewTextView.text=adapterModel.view
        // An empty address shows "-" so the row never appears blank.
        holder.address.text = if (adapterModel.address.length>0) adapterModel.address else "-"
        // The day count comes from getDaysBetweenDates on expDate, and shouldShowExpireDays
        // decides whether the enclosing layout is shown.
        holder.expireDays.text = getDaysBetweenDates(adapterModel.expDate).toString()
        shouldShowExpireDays(holder.expireDaysLayout)

        // Rows are recycled, so every visibility is set on each bind in both directions; otherwise
        // a reused row would keep the buttons of the item bound before it.
        holder.isSold.visibility = if (adapterModel.issold =="1" ) View.VISIBLE else View.GONE
        holder.isSoldBtn.visibility =if (currentSelection == myAdSelected) View.VISIBLE else View.GONE

        setFavoriteUnfavoriteIcon(holder.bookMarkBtn, adapterModel.isfavorite)
        holder.rateTextView.text=if (adapterModel.rateType=="1") "مارکیٹ کے مطابق" else adapterModel.rate + "روپے"
        holder.adCreatedDate.text = getDateFromString(adapterModel.date)
        holder.adCreatedTime.text = getTimeFromString(adapterModel.date)
        // currentSelection chooses the controls: favoriteSelected shows remove, homeSelected shows
        // bookmark, and myAdSelected shows edit, delete and the sold toggle.
        holder.removePostBtn.visibility = if (currentSelection == favoriteSelected) View.VISIBLE else View.GONE
        holder.bookMarkBtn.visibility = if (currentSelection == homeSelected) View.VISIBLE else View.GONE
        holder.editPostBtn.visibility = if (currentSelection == myAdSelected) View.VISIBLE else View.GONE
        holder.deletePostBtn.visibility = if (currentSelection == myAdSelected) View.VISIBLE else View.GONE
        holder.isSold.visibility = if (adapterModel.issold =="1" ) View.VISIBLE else View.GONE
        holder.isSoldBtn.visibility =if (currentSelection == myAdSelected) View.VISIBLE else View.GONE

        // The else branch clears the background and sets the red text again, because a recycled
        // row may still carry the sold styling from an earlier item.
        if (adapterModel.issold == "1") {
            holder.isSoldBtn.background = mCtx.getDrawable(R.drawable.button1)
            holder.isSoldBtn.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            holder.isSoldBtn.background = null
            holder.isSoldBtn.setTextColor(Color.parseColor("#DB0505"))
        }

        holder.gender.visibility= View.GONE
        shouldBottomBar(holder.bottomBar)

        holder.deletePostBtn.setOnClickListener {
            if (mCtx.isLoggedIn()){
                // Passes the model, this adapter and the bound index to
                // ChickenBroilerAdapterDeleteConfirmed, which showDeleteDialog receives.
                mCtx.showDeleteDialog(ChickenBroilerAdapterDeleteConfirmed(adapterModel, this, originalPosition))
            }
        }

        holder.bookMarkBtn.setOnClickListener {
            if (mCtx.isLoggedIn()){
                // The icon flips right away: any value other than "true" becomes "true", and
                // "true" becomes "false".
                val isFavorite = if(adapterModel.isfavorite!="true")  "true"  else "false"
                setFavoriteUnfavoriteIcon(holder.bookMarkBtn,isFavorite)
                // The value sent is "true" when isfavorite is null or "false" and "false"
                // otherwise; the bound position is passed with the id.
                mainInterface.requestFavoriteApi(adapterModel.id,if(adapterModel.isfavorite==null) "true" else if(adapterModel.isfavorite=="false") "true"  else "false",position)
            }
        }
        holder.isSoldBtn.setOnClickListener {
            // Toggles the state: "1" becomes "0" and any other value becomes "1". The button
            // styling is updated before requestIsSoldApi is called.
            val isSoldValue = if (adapterModel.issold == "1") "0" else "1"
            holder.isSoldBtn.background = if (isSoldValue == "1") mCtx.getDrawable(R.drawable.button1) else null
            holder.isSoldBtn.setTextColor(Color.parseColor(if (isSoldValue == "1") "#FFFFFF" else "#DB0505"))
            mainInterface.requestIsSoldApi(adapterModel.id,isSoldValue)
        }
        holder.removePostBtn.setOnClickListener {
            if (mCtx.isLoggedIn()){
                // Uses the same rule as the bookmark: a null or "false" isfavorite sends "true",
                // and anything else sends "false".
                mainInterface.requestFavoriteApi(adapterModel.id,if(adapterModel.isfavorite==null || adapterModel.isfavorite=="false") "true"  else "false",position)
            }
        }
        holder.editPostBtn.setOnClickListener {
            // Editing opens only for the ad's owner and only while the my-ad selection is active.
            if (adapterModel.userID == UserId() && currentSelection == myAdSelected){
                val intent = Intent(mCtx,CreateChickenBroilerAdActivity::class.java)
                intent.putExtra("has_extra", true)
                // putExtra accepts the model only if its type is Parcelable or Serializable; the
                // edit activity gets the model through the "model_object" key and the "has_extra"
                // flag.
                intent.putExtra("model_object", adapterModel)
                mCtx.startActivity(intent)
                // Writes the whole model as JSON to the log at error level.
                Log.e("112233","adapterModel: ${Gson().toJson(adapterModel)}")

            }
        }

        holder.mapBtn.setOnClickListener {
            if (mCtx.isLoggedIn()){
                // Reads the rate and less values from the already-bound TextViews, so the message
                // repeats the formatting shown on the card, such as "-" for a zero less.
                var message = "-———PakPoultry Ad———-\n" +
                        "برائلر چکس ہیچری\n" +

                        "ہیچری کا نام : "+adapterModel.hatcheryName+"\n" +

                        "چکس گریڈ : "+adapterModel.grade+" گریڈ\n" +
                        "چکس تعداد : "+adapterModel.chicksQuantity+"\n" +
                        "ریٹ : "+holder.rateTextView.text+"\n" +
                        "لیس : "+holder.lessTextView.text+"\n" +


                        "شہر : "+adapterModel.city_name+"\n" +
                        "ڈیلیوری تاریخ : "+adapterModel.chicksDeliveryDate+"\n" +

                        "مکمل اور مزید اشتہار دیکھنے کیلئے “Pak Poultry App” نیچے دئیے گئے لنک سے ڈونلوڈکریں۔\n"+
                        "Android: https://app-download.example/android\n"

                val category_id = adapterModel.categoryID
                val post_id = adapterModel.id

                // Shares first, then records a view tagged shareId for this post.
                sharePost(message,mCtx, category_id,post_id)
                requestViewApi(adapterModel, shareId)
            }

        }

        holder.callBtn.setOnClickListener {
            if (mCtx.isLoggedIn()){
                val phoneNo = adapterModel.phoneNo
                // Dials the ad's phone number and then records a view tagged callId.
                mCtx.callPhoneIntent(phoneNo)
                requestViewApi(adapterModel, callId)
            }
        }
        holder.likeBtn.setOnClickListener {
            if (mCtx.isLoggedIn()){
                val phoneNo = adapterModel.phoneNo
                val category_id = adapterModel.categoryID
                val post_id = adapterModel.id
                // Opens WhatsApp for the post's phone number, category and id, then records a view
                // tagged whatsAppId.
                whatsappPost(category_id,post_id,phoneNo,mCtx)
                requestViewApi(adapterModel, whatsAppId)
            }

        }

    }


    /**
     * Forwards only the model id and the action tag (shareId, callId or whatsAppId) to
     * MainInterface.
     */
    private fun requestViewApi(model: ChickenBroiler_Model, option:String) {
        val id =model.id
        mainInterface.requestViewApi(id,option)
    }
    /**
     * Looks up every view once per inflated card, so that binding needs no further findViewById
     * calls.
     */
    inner class ChickenBroiler_ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var bottomBar: LinearLayout = itemView.findViewById(R.id.bottomBar)
        var bookMarkBtn: ImageView = itemView.findViewById(R.id.bookMarkBtn)
        var logoImage: ImageView = itemView.findViewById(R.id.logoImage)
        var ratingBar: RatingBar = itemView.findViewById(R.id.ratingBar)
        var hatcheryNameTextView: TextView = itemView.findViewById(R.id.hatcheryNameTextView)
        var chicksGradeTextView: TextView = itemView.findViewById(R.id.chicksGradeTextView)
        var cityTextView: TextView = itemView.findViewById(R.id.cityTextView)
        var chicksQuantityTextView: TextView = itemView.findViewById(R.id.chicksQuantityTextView)
        var lessTextView: TextView = itemView.findViewById(R.id.lessTextView)
        var deliveryDateTextView: TextView = itemView.findViewById(R.id.deliveryDateTextView)
        var viewTextView: TextView = itemView.findViewById(R.id.viewTextView)
        var callBtn: ImageView = itemView.findViewById(R.id.callBtn)
        var mapBtn: ImageView = itemView.findViewById(R.id.mapBtn)
        var likeBtn: ImageView = itemView.findViewById(R.id.likeBtn)
        var likeLayout: View = itemView.findViewById(R.id.likeLayout)
        var viewLayout: View = itemView.findViewById(R.id.viewLayout)
        var rateTextView: TextView = itemView.findViewById(R.id.rateTextView)
        var lessLayout: View = itemView.findViewById(R.id.lessLayout)
        var address: TextView = itemView.findViewById(R.id.addresTextView)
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
        var gender: LinearLayout = itemView.findViewById(R.id.genderLayout)
    }
    /**
     * Looks up the native ad layout's child views once in init, using the ids of the native ad
     * layout.
     */
    private class AdHolder(nativeAdLayout: NativeAdLayout) : RecyclerView.ViewHolder(nativeAdLayout) {
        var nativeAdLayout: NativeAdLayout
        var adMainLayout: LinearLayout
        var mvAdMedia: MediaView
        var ivAdIcon: MediaView
        var tvAdTitle: TextView
        var tvAdBody: TextView
        var tvAdSocialContext: TextView
        var tvAdSponsoredLabel: TextView
        var btnAdCallToAction: Button
        var adChoicesContainer: LinearLayout
        init {
            this.nativeAdLayout = nativeAdLayout
            adMainLayout = nativeAdLayout.findViewById(R.id.adMainLayout)
            mvAdMedia = nativeAdLayout.findViewById(R.id.native_ad_media)
            ivAdIcon = nativeAdLayout.findViewById(R.id.native_ad_icon)
            tvAdTitle = nativeAdLayout.findViewById(R.id.native_ad_title)
            tvAdBody = nativeAdLayout.findViewById(R.id.native_ad_body)
            tvAdSocialContext = nativeAdLayout.findViewById(R.id.native_ad_social_context)
            tvAdSponsoredLabel = nativeAdLayout.findViewById(R.id.native_ad_sponsored_label)
            btnAdCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action)
            adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container)
        }
    }
    /**
     * Reverses the incoming order, so [A, B, C] is shown as C, B, A. The list must be a different
     * object from driverList: clear would empty it first, and addAll would then add nothing.
     */
    fun setFilter(list: List<ChickenBroiler_Model>) {
        driverList.clear()
        driverList.addAll(list)
        driverList.reverse()
        // Rebinds every row, since the entire contents may have changed.
        notifyDataSetChanged()
    }
}
