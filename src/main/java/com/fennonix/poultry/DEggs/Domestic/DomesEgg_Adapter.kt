/*
 * Shows domestic egg adverts in a RecyclerView list, one row per entry of driverList, and wires
 * each row's buttons to shared helper functions and to MainInterface API requests.
 * onBindViewHolder fills a row from its model, then picks which buttons show from the global
 * currentSelection, so the same adapter serves the home, favourites and my-ads lists. Click
 * handlers read the model captured at bind time; favourite and sold changes go out through
 * mainInterface. setFilter swaps the whole list contents and redraws.
 */
package com.fennonix.poultry.DEggs.Domestic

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
import com.facebook.ads.NativeAd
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
import com.fennonix.poultry.sharePost
import com.fennonix.poultry.shareId
import com.fennonix.poultry.shouldBottomBar
import com.fennonix.poultry.shouldShowExpireDays
import com.fennonix.poultry.setFavoriteUnfavoriteIcon
import com.fennonix.poultry.showDeleteDialog
import com.fennonix.poultry.whatsAppId
import com.fennonix.poultry.whatsappPost

/**
 * driverList is the caller's own ArrayList, kept by reference, so setFilter's clear and reverse
 * also change the list the caller holds.
 */
class DomesEgg_Adapter(
    var mCtx: Context,
    var showAds: Boolean,
    var mainInterface: MainInterface,
    val driverList: ArrayList<DomesEgg_Model>,
    var sharedPreferenceManager: SharedPreferenceManager
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val adItems: ArrayList<NativeAd> = ArrayList()
    private val AD_TYPE = 1
    private var POST_TYPE = 0
    /**
     * Used only by getItemViewType, where positions 4, 8, 12 and so on get AD_TYPE.
     */
    private val AD_DISPLAY_FREQUENCY = 4

    /**
     * Holds every view of one advert row, looked up once per inflated row so that rebinding does
     * not call findViewById again.
     */
    inner class DomesEgg_ViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        var bottomBar: LinearLayout = itemView.findViewById(R.id.bottomBar)
        var bookMarkBtn: ImageView = itemView.findViewById(R.id.bookMarkBtn)
        var breedTextView: TextView = itemView.findViewById(R.id.breedTextView)
        var weightTextView: TextView = itemView.findViewById(R.id.weightTextView)
        var eggQtyTextView: TextView = itemView.findViewById(R.id.eggQtyTextView)
        var cityTextView: TextView = itemView.findViewById(R.id.cityTextView)
        var addressTextView: TextView = itemView.findViewById(R.id.addressTextView)
        var typeTextView: TextView = itemView.findViewById(R.id.typeTextView)
        var viewTextView: TextView = itemView.findViewById(R.id.viewTextView)
        var callBtn: ImageView = itemView.findViewById(R.id.callBtn)
        var mapBtn: ImageView = itemView.findViewById(R.id.mapBtn)
        var likeBtn: ImageView = itemView.findViewById(R.id.likeBtn)
        var likeLayout: View = itemView.findViewById(R.id.likeLayout)
        var viewLayout: View = itemView.findViewById(R.id.viewLayout)
        var rateTextView: TextView = itemView.findViewById(R.id.rateTextView)
        var rateTitle: TextView = itemView.findViewById(R.id.rateTitle)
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
     * Inflates the same post layout whatever viewType is, so every row, including positions typed
     * as AD_TYPE, gets a DomesEgg_ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DomesEgg_ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.activity_domestic_egg_design, parent, false)
        )
    }

    /**
     * One row per model; no extra rows are added for ads, so the count equals the list size.
     */
    override fun getItemCount(): Int {
        return driverList.size
    }

    /**
     * The modulo test marks every fourth position, and position 0 is excluded. So 0 gives
     * POST_TYPE, 4 gives AD_TYPE and 5 gives POST_TYPE.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position % AD_DISPLAY_FREQUENCY == 0 && position != 0) {
            AD_TYPE
        } else {
            POST_TYPE
        }
    }

    /**
     * Identity mapping: because no rows are inserted, an adapter position is also the index into
     * driverList.
     */
    private fun getOriginalPosition(position: Int): Int {
        return position // no ad rows are inserted
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates DomesEgg_ViewHolder.
        holder as DomesEgg_ViewHolder
        val originalPosition = getOriginalPosition(position)
        val model = driverList[originalPosition]

        holder.breedTextView.setText(model.breed)
        holder.weightTextView.text = model.weight+"گرام"
        holder.cityTextView.setText(getCityName(model.citiesID))
        // A null or empty address shows "-" instead of a blank field.
        holder.addressTextView.setText(if (!model.address.isNullOrEmpty()) model.address else "-")

        holder.typeTextView.setText(model.eggType)
        holder.viewTextView.setText(model.view)
        setFavoriteUnfavoriteIcon(holder.bookMarkBtn,model.isfavorite)
        // The expiry count comes from model.expDate. shouldShowExpireDays then decides whether its
        // layout is visible.
        holder.expireDays.text = getDaysBetweenDates(model.expDate).toString()
        shouldShowExpireDays(holder.expireDaysLayout)
        // rateType "1" picks one pair of rate title and quantity suffix. Any other value,
        // including null, picks the other pair.
        if (model.rateType=="1"){
            holder.rateTitle.text = " ریٹ فی انڈہ"
        }else{
            holder.rateTitle.text = "ریٹ فی پیٹی"
        }
        if (model.rateType=="1"){
            holder.eggQtyTextView.text = model.eggcount+"انڈے "
        }else{
            holder.eggQtyTextView.text = model.eggcount+"پیٹیاں"
        }
        holder.rateTextView.text = model.rate+"روپے"

        holder.adCreatedDate.text = getDateFromString(model.date)
        holder.adCreatedTime.text = getTimeFromString(model.date)

        // Edit and delete show only in the my-ads list, remove only in favourites, and the
        // bookmark only on home. Rows are recycled, so each visibility is set on every bind.
        holder.editPostBtn.visibility = if (currentSelection==myAdSelected) View.VISIBLE else View.GONE
        holder.deletePostBtn.visibility = if (currentSelection==myAdSelected) View.VISIBLE else View.GONE
        holder.removePostBtn.visibility = if (currentSelection==favoriteSelected) View.VISIBLE else View.GONE
        holder.bookMarkBtn.visibility = if (currentSelection==homeSelected) View.VISIBLE else View.GONE

        // The sold label follows model.issold for everyone. The sold toggle button shows only to
        // the owner in the my-ads list.
        holder.isSold.visibility = if (model.issold=="1") View.VISIBLE else View.GONE
        holder.isSoldBtn.visibility = if (currentSelection==myAdSelected) View.VISIBLE else View.GONE


        // Check if model.issold is equal to "1"
        if (model.issold == "1") {
            // If true, use background resource and set text color to white
            holder.isSoldBtn.background = mCtx.getDrawable(R.drawable.button1)
            holder.isSoldBtn.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            // If false, set background to null and set text color to red
            holder.isSoldBtn.background = null
            holder.isSoldBtn.setTextColor(Color.parseColor("#DB0505"))
        }

        shouldBottomBar(holder.bottomBar)
        // Editing is allowed only when the signed-in user owns the advert and the my-ads list is
        // active. The model itself is passed as the "model_object" extra, with "has_extra" set to
        // true, then logged as JSON.
        holder.editPostBtn.setOnClickListener {
            if (UserId() == model.userID && currentSelection==myAdSelected){
                val intent = Intent(mCtx, CreateDomesticAd::class.java)
                intent.putExtra("has_extra",true)
                intent.putExtra("model_object", model)
                mCtx.startActivity(intent)

                val adapterModelJson = Gson().toJson(model)
                Log.e("112233", "adapterModel: "+adapterModelJson )

            }
        }
        // The delete callback gets the model, this adapter and the index. A confirmed delete can
        // then act on driverList at that index.
        holder.deletePostBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
                showDeleteDialog(mCtx,DomesEggAdapterDeleteConfirmed(model, this, originalPosition))

            }
        }

        // Computes the opposite of the current favourite flag: null or "false" becomes "true",
        // anything else "false". The position captured at bind time is sent with the request.
        holder.removePostBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
                // Get the current isfavorite status of the item
                val isFav = model.isfavorite
                // If isFav is null or "false", set newIsFav to "true", else set it to "false"
                val newIsFav = if (isFav == null || isFav == "false") "true" else "false"
                // Request the API for favorite/unfavorite
                mainInterface.requestFavoriteApi(model.id, newIsFav, position)
            }
        }


        // The button look is switched before the API call returns. model.issold is not changed
        // here, so the sold label follows only after a rebind.
        holder.isSoldBtn.setOnClickListener {
            // If the item is currently sold, set newIsSold to "0", else set it to "1"
            val newIsSold = if (model.issold == "1") "0" else "1"
            // Set background drawable for the new state
            holder.isSoldBtn.background = if (newIsSold == "1") mCtx.getDrawable(R.drawable.button1) else null

            // Set text color to white when sold, red when not
            holder.isSoldBtn.setTextColor(Color.parseColor(if (newIsSold == "1") "#FFFFFF" else "#DB0505"))

            // Call the API to update issold status
            mainInterface.requestIsSoldApi(model.id, newIsSold)
        }

        // The icon flips at once: it gets "true" whenever isfavorite is not "true", null included.
        // The request then carries the same computed value.
        holder.bookMarkBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
                setFavoriteUnfavoriteIcon(holder.bookMarkBtn, (model.isfavorite!="true").toString())
                // Get the current isfavorite status of the item
                val isFav = model.isfavorite
                // If isFav is null or "false", set newIsFav to "true", else set it to "false"
                val newIsFav = if (isFav == null || isFav == "false") "true" else "false"
                // Request the API for favorite/unfavorite
                mainInterface.requestFavoriteApi(model.id, newIsFav, position)
            }
        }



        // Despite its name, this button shares a text post. The quantity and rate lines are read
        // from the row's bound TextViews, so they carry the same labels and suffixes as the row.
        // After sharing, a view of kind shareId is recorded.
        holder.mapBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
            val share_breed = model.breed
            val share_eggType = model.eggType
            val share_weight = model.weight
            val post = "-———PakPoultry Ad———-\n" +
                    "ڈومیسٹک انڈے برائے فروخت\n" +
                    "نسل : $share_breed\n" +
                    "طرز : $share_eggType \n" +
                    "وزن : $share_weight گرام\n" +
                    "تعداد : ${holder.eggQtyTextView.text}\n" +
                    "${holder.rateTitle.text} : ${holder.rateTextView.text}\n" +
                    "شہر : ${model.city_name}\n" +
                    "فارم پتہ : ${model.address}\n" +
                            "فون نمبر : ${model.phoneNo}\n" +
                    "مکمل اور مزید اشتہار دیکھنے کیلئے “Pak Poultry App” نیچے دئیے گئے لنک سے ڈونلوڈکریں۔\n" +
                    "Android: https://short-link.example/app\n"

            sharePost(post, mCtx,model.categoryID,model.id)
            requestViewApi(model, shareId)
            }
        }


        // Dials the advert's phone number, then records a view of kind callId.
        holder.callBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
                callPhoneIntent(mCtx, model.phoneNo)
                requestViewApi(model, callId)
            }
        }

        // Opens the WhatsApp post for this advert, then records a view of kind whatsAppId.
        holder.likeBtn.setOnClickListener {
            if (isLoggedIn(mCtx)) {
                whatsappPost(model.categoryID,model.id, model.phoneNo, mCtx)
                requestViewApi(model, whatsAppId)
            }
        }

    }

    /**
     * Forwards only the advert id and the kind of interaction (shareId, callId or whatsAppId) to
     * mainInterface.
     */
    private fun requestViewApi(model: DomesEgg_Model, viewNo: String) {
        mainInterface.requestViewApi(model.id, viewNo)
    }


    /**
     * Replaces the contents in place and reverses them, so input [a, b, c] is shown as c, b, a. If
     * list is driverList itself, clear empties it before addAll, leaving nothing.
     * notifyDataSetChanged rebinds every row.
     */
    fun setFilter(list: List<DomesEgg_Model>) {
        this.driverList.clear()
        this.driverList.addAll(list)
        this.driverList.reverse()
       notifyDataSetChanged()
    }

}
