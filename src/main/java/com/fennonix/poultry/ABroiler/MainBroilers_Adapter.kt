/*
 * Binds a list of broiler sale posts to rows of one layout and turns each row's buttons into
 * requests or screens. onBindViewHolder fills the text from the model and shows or hides buttons
 * by comparing getCurrentSelection() with the home, my-ads and favorites selections. Favorite,
 * sold-status and view-count requests go through mainInterface. Editing opens
 * CreateBroilerAdActivity, and deleting goes through showDeleteDialog. setFilter replaces the
 * backing list in place, so positions always index driverList directly.
 */
package com.fennonix.poultry.ABroiler

import android.annotation.SuppressLint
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
 * driverList is the caller's list, kept by reference, and setFilter mutates it; mainInterface
 * receives every network request made from a row.
 */
class MainBroilers_Adapter(
    var mCtx: Context,
    var showAds: Boolean,
    var mainInterface: MainInterface,
    val driverList: ArrayList<MainBroilers_Model>,
    var sharedPreferenceManager: SharedPreferenceManager,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Used only by getItemViewType to pick which positions report AD_TYPE.
     */
    private val AD_DISPLAY_FREQUENCY = 4
    private var POST_TYPE = 0
    private val AD_TYPE = 1
    private val adItems = ArrayList<NativeAd>()

    // Every AD_DISPLAY_FREQUENCY-th position (except the first) is an ad slot
    override fun getItemViewType(position: Int): Int {
        // With a frequency of 4, positions 4, 8 and 12 report AD_TYPE, while positions 0 to 3, 5
        // and so on report POST_TYPE.
        return if (position % AD_DISPLAY_FREQUENCY == 0 && position != 0) AD_TYPE else POST_TYPE
    }

    /**
     * Every view type gets the same row layout and MainBroilers_ViewHolder, which is why the cast
     * in onBindViewHolder succeeds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val driverView = inflater.inflate(R.layout.activity_main_broilers_design, parent, false)
        return MainBroilers_ViewHolder(driverView)
    }

    /**
     * Counts model rows only, so adapter positions map one-to-one onto driverList indices.
     */
    override fun getItemCount(): Int {
        return driverList.size
    }

    // Maps an adapter position to a list index, discounting the ad slots before it
    private fun getOriginalPosition(position: Int): Int {
        return position // no ad rows are inserted
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Safe cast because onCreateViewHolder only ever returns this holder type.
        val holder = holder as MainBroilers_ViewHolder
        val originalPosition = getOriginalPosition(position)
        val adapterModel = driverList[originalPosition]
        holder.weightTextView.text = adapterModel.weight + "گرام"
        holder.cityTextView.text = getCityName(adapterModel.citiesID)
        // rateType "1" and "2" each show a fixed label in place of a number; any other value shows
        // rate followed by the currency suffix.
        holder.nasalTextView.text =if(adapterModel.rateType=="1"){
            "ریٹ فون پر"
        }else if(adapterModel.rateType=="2"){
            " مارکیٹ کے مطابق"
        }else{
            adapterModel.rate+"روپے"
        }
        // An empty address shows "-", so the row never renders a blank field; lessOnCash below
        // follows the same rule.
        holder.addressTextView.text = if (adapterModel.address.isNotEmpty()) adapterModel.address else "-"
        holder.typeTextView.text=adapterModel.type
        holder.viewTextView.text=adapterModel.view
        holder.less.text = if(adapterModel.lessOnCash.isNotEmpty())adapterModel.lessOnCash+"روپے" else "-"
        setFavoriteUnfavoriteIcon(holder.bookMarkBtn, adapterModel.isfavorite)
        holder.isSold.visibility = if ("1" == adapterModel.issold) View.VISIBLE else View.GONE
        holder.isSoldBtn.visibility = if (getCurrentSelection() == getMyAdSelected()) View.VISIBLE else View.GONE
        // Both branches set the background and colour because holders are recycled; without the
        // else branch, a recycled unsold row would keep a previous sold row's styling.
        if (adapterModel.issold == "1") {
            holder.isSoldBtn.background = mCtx.getDrawable(R.drawable.button1)
            holder.isSoldBtn.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            holder.isSoldBtn.background = null
            holder.isSoldBtn.setTextColor(Color.parseColor("#DB0505"))
        }
        holder.expireDays.text = getDaysBetweenDates(adapterModel.expDate).toString()
        shouldShowExpireDays(holder.expireDaysLayout)
        holder.brokerFarmerName.text = adapterModel.sellerName
        holder.adCreatedDate.text = getDateFromString(adapterModel.date)
        holder.adCreatedTime.text = getTimeFromString(adapterModel.date)
        // A sellerType of "1" selects one title, and any other value, including empty, selects the
        // other.
        holder.brokerFarmerTitle.text = if (adapterModel.sellerType=="1") "فارمر کا نام" else "بروکر کا نام"
        // Edit and delete appear only on the my-ads selection, remove only on favorites, and the
        // bookmark only on home.
        holder.editPostBtn.visibility = if (getCurrentSelection() == getMyAdSelected()) View.VISIBLE else View.GONE
        holder.deletePostBtn.visibility = if (getCurrentSelection() == getMyAdSelected()) View.VISIBLE else View.GONE
        holder.removePostBtn.visibility = if (getCurrentSelection() == getFavoriteSelected()) View.VISIBLE else View.GONE
        holder.bookMarkBtn.visibility = if (getCurrentSelection() != getHomeSelected()) View.GONE else View.VISIBLE
        shouldBottomBar(holder.bottomBar)
        holder.editPostBtn.setOnClickListener {
            // The click re-checks ownership and selection at tap time, so the edit screen opens
            // only for the user's own post.
            if (UserId() == adapterModel.userID && getCurrentSelection() == getMyAdSelected()) {
                val intent = Intent(mCtx, CreateBroilerAdActivity::class.java)
                intent.putExtra(CreateBroilerAdActivity.HAS_EXTRA, true)
                intent.putExtra(CreateBroilerAdActivity.MODEL_OBJECT, adapterModel)
                mCtx.startActivity(intent)
                Log.e("112233", "adapterModel: "+Gson().toJson(adapterModel) )
            }
        }

        holder.deletePostBtn.setOnClickListener {
            if(isLoggedIn(mCtx)){
                // The confirm handler receives the model, this adapter and the bound index so it
                // can act on this exact row after confirmation.
                showDeleteDialog(mCtx, MainBroilersAdapterDeleteConfirmed(adapterModel, this@MainBroilers_Adapter, originalPosition))
            }
        }

        holder.isSoldBtn.setOnClickListener {
            // Sends the flipped status: "1" becomes "0" and any other value becomes "1". The model
            // is not changed here, so the row updates only if mainInterface refreshes the list.
            val newStatus = if (adapterModel.issold == "1") "0" else "1"
            mainInterface.requestIsSoldApi(adapterModel.id, newStatus)

        }

        holder.removePostBtn.setOnClickListener {
            Log.e("112233", "rem Index: $position")
            if(isLoggedIn(mCtx)){
                // isfavorite null or "false" requests "true", and anything else requests "false".
                // position is the value captured at bind time and is passed so the caller can
                // locate the row.
                mainInterface.requestFavoriteApi(
                    adapterModel.id,
                    if (adapterModel.isfavorite == null || adapterModel.isfavorite == "false") "true" else "false",
                    position)
            }
        }

        holder.bookMarkBtn.setOnClickListener {
            if(isLoggedIn(mCtx)){
                // Flips the icon before the request returns: an isfavorite of "true" gives
                // "false", and any other value gives "true". The model itself stays unchanged.
                setFavoriteUnfavoriteIcon(holder.bookMarkBtn, (adapterModel.isfavorite != "true").toString())
                mainInterface.requestFavoriteApi(adapterModel.id,
                    if (adapterModel.isfavorite == null || adapterModel.isfavorite == "false") "true" else "false",position)
            }
        }

        holder.shareBtn.setOnClickListener {
            if(isLoggedIn(mCtx)){
                // The rate and less-on-cash lines are read from the row's already rendered text,
                // so the shared message matches what the user sees, including the "-" and label
                // cases.
                sharePost("-———PakPoultry Ad———-\n"+
                        "برائلر مال برائے فروخت\n"+
                        "بروکر کا نام : " + adapterModel.sellerName+"\n"+
                        "وزن : " +adapterModel.weight + " گرام" + "\n"+
                        "ریٹ : " +holder.nasalTextView.text + "\n"+
                        "لیس : " + holder.less.text+"\n"+
                        "شہر : " + adapterModel.city_name+ "\n"+
                        "فارم پتہ : " + adapterModel.address+"\n"+
                        "رابطہ : " +adapterModel.phoneNo+ "\n"+
                        "مکمل اور مزید اشتہار دیکھنے کیلئے “Pak Poultry App” نیچے دئیے گئے لنک سے ڈونلوڈکریں۔\n"+
                        "Android: https://rb.gy/dnepvo\n"
                    ,mCtx,adapterModel.categoryID,adapterModel.id)
                // Each contact action (share, call, WhatsApp) records a view event tagged with its
                // own option id.
                requestViewApi(adapterModel,getShareId())
            }}

        holder.callBtn.setOnClickListener {
            if(isLoggedIn(mCtx)){
                val phoneNo = adapterModel.phoneNo
                callPhoneIntent(mCtx, phoneNo)
                requestViewApi(adapterModel,getCallId())
            }}

        holder.whatsAppBtn.setOnClickListener {
            if(isLoggedIn(mCtx)){
                whatsappPost(adapterModel.categoryID,adapterModel.id,adapterModel.phoneNo,mCtx)
                requestViewApi(adapterModel,getWhatsAppId())}}
    }


    /**
     * Forwards the post id with the option id; the adapter keeps no count itself.
     */
    private fun requestViewApi(item: MainBroilers_Model,productOption:String) {
        mainInterface.requestViewApi(item.id, productOption)
    }

    /**
     * Clears and refills the same list instance, then reverses it, so input [A, B, C] is shown as
     * C, B, A. notifyDataSetChanged then rebinds every row.
     */
    fun setFilter(driverSearchList: List<MainBroilers_Model>) {
        driverList.clear()
        driverList.addAll(driverSearchList)
        driverList.reverse()
        notifyDataSetChanged()
    }

    /**
     * Looks up each child view once per inflated row, so rebinding only sets values.
     */
    inner class MainBroilers_ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var bottomBar: LinearLayout = itemView.findViewById(R.id.bottomBar)
        var bookMarkBtn: ImageView = itemView.findViewById(R.id.bookMarkBtn)
        var weightTextView: TextView = itemView.findViewById(R.id.weightTextView)
        var cityTextView: TextView = itemView.findViewById(R.id.cityTextView)
        var nasalTextView: TextView = itemView.findViewById(R.id.nasalTextView)
        var addressTextView: TextView = itemView.findViewById(R.id.addressTextView)
        var typeTextView: TextView = itemView.findViewById(R.id.typeTextView)
        var viewTextView: TextView = itemView.findViewById(R.id.viewTextView)


        /**
         * The share action is wired to the view with id mapBtn.
         */
        var shareBtn: ImageView = itemView.findViewById(R.id.mapBtn)
        var callBtn: ImageView = itemView.findViewById(R.id.callBtn)
        /**
         * The WhatsApp action is wired to the view with id likeBtn.
         */
        var whatsAppBtn: ImageView = itemView.findViewById(R.id.likeBtn)
        var likeLayout: View = itemView.findViewById(R.id.likeLayout)
        var viewLayout: View = itemView.findViewById(R.id.viewLayout)
        var brokerFarmerName: TextView = itemView.findViewById(R.id.brokerFarmerName)
        var brokerFarmerTitle: TextView = itemView.findViewById(R.id.brokerFarmerTitle)
        var less: TextView = itemView.findViewById(R.id.lessrateTextView)
        var expireDays: TextView = itemView.findViewById(R.id.expireDays)
        var adCreatedDate: TextView = itemView.findViewById(R.id.adCreatedDate)
        var adCreatedTime: TextView = itemView.findViewById(R.id.adCreatedTime)
        var isSold: TextView = itemView.findViewById(R.id.isSold)
        var expireDaysLayout: View = itemView.findViewById(R.id.expireDaysLayout)
        var editPostBtn: Button = itemView.findViewById(R.id.editPostBtn)
        var deletePostBtn: Button = itemView.findViewById(R.id.deletePostBtn)
        var removePostBtn: Button = itemView.findViewById(R.id.removePostBtn)
        var postMenuBtn: ImageView = itemView.findViewById(R.id.adMenu)

        /**
         * Shown only on the my-ads selection; onBindViewHolder restyles it on every bind according
         * to issold.
         */
        var isSoldBtn: TextView = itemView.findViewById(R.id.isSoldBtn)

    }
}
