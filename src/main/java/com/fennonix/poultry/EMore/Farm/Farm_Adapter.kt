/*
 * Binds farm ad records from driverList into RecyclerView rows, using one shed layout and
 * Shed_ViewHolder for every row. onBindViewHolder fills the text fields from a Farm_Model. It then
 * shows or hides the edit, delete, sold, remove and bookmark controls by comparing the global
 * currentSelection with the home, favorite and my-ads modes. Row buttons start the edit form or
 * full-ad screen, run share, WhatsApp or call actions, or pass the ad id to mainInterface for
 * favorite, sold and view-count requests. Most of these actions return early unless isLoggedIn
 * passes, and setFilter swaps the list contents and rebinds every row.
 */
package com.fennonix.poultry.EMore.Farm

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
import com.fennonix.poultry.shareId
import com.fennonix.poultry.sharePost
import com.fennonix.poultry.shouldBottomBar
import com.fennonix.poultry.shouldShowExpireDays
import com.fennonix.poultry.showDeleteDialog
import com.fennonix.poultry.UserId
import com.fennonix.poultry.whatsAppId
import com.fennonix.poultry.whatsappPost

/**
 * mCtx is used both to start activities and to load drawables, and mainInterface receives every
 * server request a row triggers.
 */
class Farm_Adapter(
    var mCtx: Context,
    var showAds: Boolean,
    var mainInterface: MainInterface,
    // Farm ads shown in the list
    val driverList: ArrayList<Farm_Model>, var sharedPreferenceManager: SharedPreferenceManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder does not branch on them.
     */
    private var POST_TYPE = 0
    private val AD_TYPE = 1
    /**
     * With 4, getItemViewType reports AD_TYPE at positions 4, 8, 12 and so on, and POST_TYPE at 0
     * and all other positions.
     */
    private val AD_DISPLAY_FREQUENCY = 4


    /**
     * Inflates the same shed layout whatever viewType is passed, so every row is a
     * Shed_ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.activity_shed_design, parent, false)
        return Shed_ViewHolder(v)
    }
    override fun getItemCount(): Int {
        return driverList.size
    }
    override fun getItemViewType(position: Int): Int {
        // Position 0 is excluded explicitly because 0 % 4 is also 0.
        return if (position % AD_DISPLAY_FREQUENCY == 0 && position != 0) {
            AD_TYPE
        } else {
            POST_TYPE
        }
    }
    private fun getOriginalPosition(position: Int): Int {
        return if (position != 0 && AD_DISPLAY_FREQUENCY != 0) {
            position - position / AD_DISPLAY_FREQUENCY
        } else {
            position
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Indexes driverList directly by adapter position, so row n always shows the nth model.
        val adapterModel = driverList[position]

        val shedHolder = holder as Shed_ViewHolder
        shedHolder.typeTextView.text = adapterModel.type
        shedHolder.cityTextView.text = getCityName(adapterModel.citiesID)
        shedHolder.storyTextView.text = adapterModel.shedStories
        // The rent text gets a fixed suffix appended, and the share action later reads this
        // displayed text back.
        shedHolder.farmRentTextView.text = adapterModel.rent + "روپے"
        shedHolder.viewTextView.text = adapterModel.view

        setFavoriteUnfavoriteIcon(shedHolder.bookMarkBtn,adapterModel.isfavorite)

        shedHolder.expireDays.text = getDaysBetweenDates(adapterModel.expDate).toString()
        shouldShowExpireDays(shedHolder.expireDaysLayout)

        shedHolder.adCreatedDate.text = getDateFromString(adapterModel.date)
        shedHolder.adCreatedTime.text = getTimeFromString(adapterModel.date)




        // Edit, delete and the sold toggle appear only in my-ads mode, while the sold label itself
        // depends only on the model.
        shedHolder.editPostBtn.visibility = if (currentSelection == myAdSelected) View.VISIBLE else View.GONE
        shedHolder.deletePostBtn.visibility = if (currentSelection == myAdSelected) View.VISIBLE else View.GONE
        shedHolder.isSold.visibility = if (adapterModel.issold=="1") View.VISIBLE else View.GONE
        shedHolder.isSoldBtn.visibility = if (currentSelection == myAdSelected) View.VISIBLE else View.GONE

        // Remove appears only in the favorites list and bookmark only on home, so each mode shows
        // at most one favorite control.
        shedHolder.removePostBtn.visibility = if (currentSelection == favoriteSelected) View.VISIBLE else View.GONE
        shedHolder.bookMarkBtn.visibility = if (currentSelection == homeSelected) View.VISIBLE else View.GONE

        shouldBottomBar(shedHolder.bottomBar)

        // Both branches set background and color so a recycled row never keeps the previous row's
        // sold styling.
        if (adapterModel.issold == "1"){
            shedHolder.isSoldBtn.background = mCtx.getDrawable(R.drawable.button1)
            shedHolder.isSoldBtn.setTextColor(Color.parseColor("#FFFFFF"))
        }else{
            shedHolder.isSoldBtn.background = null
            shedHolder.isSoldBtn.setTextColor(Color.parseColor("#DB0505"))
        }


        // Edit post
        shedHolder.editPostBtn.setOnClickListener {
            // Editing requires that the logged-in user owns the ad and that the list is in my-ads
            // mode; otherwise the click does nothing.
            if (UserId() != adapterModel.userID || currentSelection != myAdSelected) return@setOnClickListener
            val intent = Intent(mCtx, CreateFarmAd::class.java)
            intent.putExtra("has_extra", true)
            // CreateFarmAd receives the whole model plus a has_extra flag; the model is also
            // logged as JSON.
            intent.putExtra("model_object", adapterModel)
            mCtx.startActivity(intent)
            Log.e("112233", "adapterModel: " + Gson().toJson(adapterModel))
        }

        // Delete post
        shedHolder.deletePostBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener

            // The dialog gets a FarmAdapterDeleteConfirmed holding the model, this adapter and the
            // position captured when the row was bound.
            showDeleteDialog(mCtx,FarmAdapterDeleteConfirmed(adapterModel,this,position))


        }
        // Remove post from favorites
        shedHolder.removePostBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            // A null or "false" isfavorite sends "true"; any other value sends "false". The row
            // position goes along so the caller can act on that row.
            mainInterface.requestFavoriteApi(
                adapterModel.id,if (adapterModel.isfavorite == null || adapterModel.isfavorite == "false") "true" else "false" ,position)
        }
        // isSold post
        shedHolder.isSoldBtn.setOnClickListener {
            // Computes the opposite of the model's sold flag, e.g. "1" becomes "0", and restyles
            // the button at once before the request is sent.
            val isSold = if (adapterModel.issold == "1") "0" else "1"
            shedHolder.isSoldBtn.background = if (isSold == "1") mCtx.getDrawable(R.drawable.button1) else null
            shedHolder.isSoldBtn.setTextColor(Color.parseColor(if (isSold == "1") "#FFFFFF" else "#DB0505"))

            mainInterface.requestIsSoldApi(adapterModel.id,isSold)
        }
        // Favorite
        shedHolder.bookMarkBtn.setOnClickListener(View.OnClickListener {
            if (!isLoggedIn(mCtx)) return@OnClickListener
            // Shows the toggled icon immediately: "true" becomes the unfavorited icon, and any
            // other value becomes the favorited icon.
            setFavoriteUnfavoriteIcon(shedHolder.bookMarkBtn,(adapterModel.isfavorite != "true").toString())
            // The flag sent mirrors the icon just shown, so the icon and the request agree even
            // when isfavorite is null.
            mainInterface.requestFavoriteApi(adapterModel.id,
                if (adapterModel.isfavorite == "true") "false" else "true"
                ,position)
        })


        // View Full Ad
        shedHolder.viewFullAdBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            val intent1 = Intent(mCtx, ViewFullAd::class.java)
            // ViewFullAd reads images, videos, description, capacity and address from these extras
            // under its own key constants.
            intent1.putExtra(ViewFullAd.IMAGES_INTENT, adapterModel.images)
            intent1.putExtra(ViewFullAd.VIDEO_INTENT, adapterModel.videos)
            intent1.putExtra(ViewFullAd.DESCRIPTION_INTENT, adapterModel.description)
            intent1.putExtra(ViewFullAd.FARM_CAPACITY, adapterModel.capacity)
            intent1.putExtra(ViewFullAd.FARM_ADDRESS, adapterModel.address)
            mCtx.startActivity(intent1)
            // An empty option records a plain full-ad view, while share, WhatsApp and call pass
            // shareId, whatsAppId and callId.
            requestViewApi(adapterModel, "")
        }

        // Share Post
        shedHolder.mapBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            val category1 = adapterModel.type
            val weight1 = adapterModel.shedStories
            // price comes from the row's displayed rent, suffix included, and the same value fills
            // two lines of the message.
            val price = shedHolder.farmRentTextView.text.toString()
            val type2 = price
            val place = adapterModel.city_name
            val description = adapterModel.address
            val number = adapterModel.phoneNo
            val message = "———PakPoultry Ad———\nپولٹری فارمز\nقسم : $category1\nوزن : $weight1 گرام\nریٹ : $price\nلیس : $type2\nشہر : $place\nفارم پتہ : $description\nرابطہ : $number\nمکمل اور مزید اشتہار دیکھنے کیلئے “Pak Poultry App” نیچے دئیے گئے لنک سے ڈونلوڈکریں۔\nAndroid: https://link.example/app\n"
            // The category and ad ids go along with the text so sharePost can identify the ad.
            sharePost(message, mCtx,adapterModel.categoryID,adapterModel.id)
            requestViewApi(adapterModel, shareId)
        }
        // Whatsapp post
        shedHolder.likeBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            whatsappPost(adapterModel.categoryID,adapterModel.id,adapterModel.phoneNo,mCtx)
            requestViewApi(adapterModel, whatsAppId)
        }
        // Call post
        shedHolder.callBtn.setOnClickListener {
            if (!isLoggedIn(mCtx)) return@setOnClickListener
            val phoneNo = adapterModel.phoneNo
            callPhoneIntent(mCtx,phoneNo)
            requestViewApi(adapterModel, callId)
        }
    }
    /**
     * Thin wrapper, so every view-count request goes through mainInterface with the ad id and an
     * action option.
     */
    private fun requestViewApi(adapterModel: Farm_Model, option: String) {
        mainInterface.requestViewApi(adapterModel.id, option)
    }
    /**
     * Looks up every child view once per holder, so binding only assigns values and listeners.
     */
    inner class Shed_ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var viewFullAdBtn: TextView = itemView.findViewById(R.id.viewFullAdBtn)
        var bottomBar: LinearLayout = itemView.findViewById(R.id.bottomBar)
        var bookMarkBtn: ImageView = itemView.findViewById(R.id.bookMarkBtn)
        var typeTextView: TextView = itemView.findViewById(R.id.typeTextView)
        var cityTextView: TextView = itemView.findViewById(R.id.cityTextView)
        var storyTextView: TextView = itemView.findViewById(R.id.storyTextView)
        var farmRentTextView: TextView = itemView.findViewById(R.id.farmRentTextView)
        var viewTextView: TextView = itemView.findViewById(R.id.viewTextView)
        var callBtn: ImageView = itemView.findViewById(R.id.callBtn)
        var mapBtn: ImageView = itemView.findViewById(R.id.mapBtn)
        var likeBtn: ImageView = itemView.findViewById(R.id.likeBtn)
        var likeLayout: View = itemView.findViewById(R.id.likeLayout)
        var viewLayout: View = itemView.findViewById(R.id.viewLayout)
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
     * Replaces the contents of driverList in place, which is the same ArrayList passed to the
     * constructor, and reverses them, e.g. [a, b, c] is shown as c, b, a. An empty list clears
     * every row.
     */
    fun setFilter(list: List<Farm_Model>) {
        driverList.clear()
        driverList.addAll(list)
        driverList.reverse()
        // A full refresh is needed because both the item count and all positions can change.
        notifyDataSetChanged()
    }
}
