/*
 * Binds phone directory entries to list rows and routes each row's buttons to navigation, sharing,
 * calling, and callbacks on the supplied MainInterface. onCreateViewHolder inflates one row layout
 * and caches its child views in a directoryViewHolder. onBindViewHolder fills the text from the
 * model at that position and picks which buttons show from the global currentSelection. Most
 * actions are gated on isLoggedIn and, after acting, report the action through requestViewApi.
 * Delete and favorite requests are not applied to the list here: the adapter only forwards the
 * entry id and position to MainInterface.
 */
package com.fennonix.poultry.EMore.PhoneDirectory

import android.content.Context
import android.content.Intent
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
import com.google.gson.JsonObject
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
import com.fennonix.poultry.getServiceName
import com.fennonix.poultry.getTimeFromString
import com.fennonix.poultry.homeSelected
import com.fennonix.poultry.isLoggedIn
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.phoneBookId
import com.fennonix.poultry.setFavoriteUnfavoriteIcon
import com.fennonix.poultry.shareId
import com.fennonix.poultry.sharePost
import com.fennonix.poultry.showDeleteDialog
import com.fennonix.poultry.UserId
import com.fennonix.poultry.whatsAppId
import com.fennonix.poultry.whatsappPost


/**
 * These extension properties call findViewById on every access instead of caching the view in the
 * holder like the other fields do.
 */
private val View.createdDate get() = findViewById<TextView>(R.id.createdDate)
private val View.createdTime get() = findViewById<TextView>(R.id.createdTime)
private val View.viewTextField get() = findViewById<TextView>(R.id.viewTextField)

/**
 * The adapter keeps the caller's ArrayList itself, and setFilter mutates that same object rather
 * than a copy.
 */
class PhoneDirectory_Adapter(
    var mCtx: Context,
    var list: ArrayList<PhoneDirectory_Model>,
    var mainInterface: MainInterface,
    var sharedPreferenceManager: SharedPreferenceManager,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Every row uses one layout, so viewType is ignored. attachToRoot is false because
    // RecyclerView attaches the row itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem = layoutInflater.inflate(
            R.layout.activity_phone_directory_design,
            parent, false
        )
        return directoryViewHolder(listItem)
    }

    // The cast holds because onCreateViewHolder only ever returns directoryViewHolder instances.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as directoryViewHolder).apply {
            val adapterModel = list[position]
            itemView.createdDate.text = adapterModel.date.getDateFromString()
            itemView.createdTime.text = adapterModel.date.getTimeFromString()
            city.text = adapterModel.cityid.getCityName()
            service.text = adapterModel.serviceid.getServiceName()
            name.text = adapterModel.businessname
            itemView.viewTextField.text=adapterModel.view

            // Both branches are set on every bind because holders are recycled, and a skipped
            // branch would keep the previous row's visibility. Edit and delete appear only under
            // myAdSelected, remove only under favoriteSelected, and the button bar under home or
            // favorites.
            editPostBtn.visibility =
                if (currentSelection == myAdSelected) View.VISIBLE else View.GONE
            deletePostBtn.visibility =
                if (currentSelection == myAdSelected) View.VISIBLE else View.GONE
            removePostBtn.visibility =
                if (currentSelection == favoriteSelected) View.VISIBLE else View.GONE
            buttonBar.visibility =
                if (currentSelection == homeSelected || currentSelection == favoriteSelected) View.VISIBLE else View.GONE
            // The icon is reset from the stored flag on each bind, so a recycled row does not keep
            // the previous entry's bookmark state.
            setFavoriteUnfavoriteIcon(bookMarkBtn, adapterModel.isfavorite)
            bookMarkBtn.visibility =
                if (currentSelection == homeSelected) View.VISIBLE else View.GONE


            editPostBtn.setOnClickListener {
                // Edit mode opens only when the signed-in user owns the entry and the my-ads tab
                // is active. Passing the whole model as an extra requires it to be Serializable or
                // Parcelable.
                if (UserId() == adapterModel.userid && currentSelection == myAdSelected) {
                    val intent = Intent(mCtx, CreatePhoneDirectoryActivity::class.java).apply {
                        putExtra("has_extra", true)
                        putExtra("model_object", adapterModel)
                    }
                    mCtx.startActivity(intent)
                    Log.e("112233", "adapterModel: " + Gson().toJson(adapterModel))
                }
            }

            deletePostBtn.setOnClickListener {
                if (isLoggedIn(mCtx)) {
                    // The request runs only after the dialog confirms. The JSON body carries just
                    // post_id, and the bound position is forwarded alongside it.
                    showDeleteDialog(mCtx) {
                        val jsonObject = JsonObject()
                        jsonObject.addProperty("post_id", adapterModel.id)
                        mainInterface.requestDeleteApi(position, jsonObject)
                    }

                }
            }
            removePostBtn.setOnClickListener {
                Log.e("112233", "rem Index: "+position)
                if (isLoggedIn(mCtx)) {
                    // The requested state inverts the stored flag: null or "false" sends "true",
                    // and any other value, including "true", sends "false".
                    mainInterface.requestFavoriteApi(
                        adapterModel.id,
                        if (adapterModel.isfavorite == null || adapterModel.isfavorite.equals("false")) "true" else "false",
                        position
                    )
                }
            }
            bookMarkBtn.setOnClickListener {
                if (isLoggedIn(mCtx)) {
                    // The icon flips before the request is sent. Here, "true" becomes "false",
                    // while null or "false" becomes "true", which matches the value sent below.
                    // The model's isfavorite is not changed here, so a rebind redraws the stored
                    // state.
                    setFavoriteUnfavoriteIcon(bookMarkBtn, (adapterModel.isfavorite != "true" ).toString())
                    mainInterface.requestFavoriteApi(
                        adapterModel.id,
                        if (adapterModel.isfavorite == null || adapterModel.isfavorite.equals("false")) "true" else "false",
                        position
                    )
                }
            }

            // Only the description, phone, and name are passed to the full ad screen. The view is
            // then recorded with an empty option, unlike the share, call and WhatsApp actions,
            // which pass their own ids.
            viewFullAdBtn.setOnClickListener {
                if (isLoggedIn(mCtx)) {
                    val intent = Intent(mCtx, ViewFullAd::class.java).apply {
                        putExtra(ViewFullAd.DESCRIPTION_INTENT, adapterModel.details)
                        putExtra(ViewFullAd.PHONE, adapterModel.phoneno)
                        putExtra(ViewFullAd.Name, adapterModel.name)
                    }
                    mCtx.startActivity(intent)
                    requestViewApi(adapterModel, "")
                }
            }
            shareBtn.setOnClickListener {
                if (isLoggedIn(mCtx)) {
                    // The service line reuses the text already bound to the service view. The city
                    // comes from the model's city_name rather than the cityid lookup shown in the
                    // row.
                    sharePost(
                        "———PakPoultry Ad———\n" +
                                "فون ڈائریکٹری" + "\n" +
                                "نام : ${adapterModel.name}" + "\n" +
                                "کاروبار کا نام : ${adapterModel.businessname}" + "\n" +
                                "سروس : ${service.text}" + "\n" +
                                "شہر : ${adapterModel.city_name}" + "\n" +
                                "رابطہ : ${adapterModel.phoneno}" + "\n" +
                                "مکمل اور مزید اشتہار دیکھنے کیلئے “Pak Poultry App” نیچے دئیے گئے لنک سے ڈونلوڈکریں۔" +
                                "\n" +
                                "Android: https://download.example/android" + "\n",
                        mCtx, phoneBookId.toString(), adapterModel.id
                    )
                    requestViewApi(adapterModel, shareId)
                }

            }
            callBtn.setOnClickListener {
                if (isLoggedIn(mCtx)) {
                    val phoneNo = adapterModel.phoneno
                    // The dialer is launched through the Context extension, and the call action is
                    // reported afterwards.
                    mCtx.callPhoneIntent(phoneNo)
                    requestViewApi(adapterModel, callId)
                }
            }

            whatsAppBtn.setOnClickListener {
                if (isLoggedIn(mCtx)) {
                    // The directory id, entry id and phone number go to the shared WhatsApp
                    // helper, and the action is then reported with whatsAppId.
                    whatsappPost(
                        phoneBookId.toString(),
                        adapterModel.id,
                        adapterModel.phoneno,
                        mCtx
                    )
                    requestViewApi(adapterModel, whatsAppId)
                }
            }
        }

    }

    // Every action is reported by entry id alone, and option tells the actions apart.
    private fun requestViewApi(model: PhoneDirectory_Model, option: String) {
        mainInterface.requestViewApi(model.id, option)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    // Each child view is looked up once per inflated row and then reused for every later bind of
    // that holder.
    inner class directoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var viewFullAdBtn: TextView = itemView.findViewById(R.id.viewFullAdBtn)
        var name: TextView = itemView.findViewById(R.id.name)
        var city: TextView = itemView.findViewById(R.id.cityName)
        var service: TextView = itemView.findViewById(R.id.serviceName)
        var whatsAppBtn: ImageView = itemView.findViewById(R.id.whatsAppBtn)
        var callBtn: ImageView = itemView.findViewById(R.id.callBtn)
        var shareBtn: ImageView = itemView.findViewById(R.id.shareBtn)
        var editPostBtn: Button = itemView.findViewById(R.id.editPostBtn)
        var deletePostBtn: Button = itemView.findViewById(R.id.deletePostBtn)
        var buttonBar: LinearLayout = itemView.findViewById(R.id.buttonsLayout)
        var bookMarkBtn: ImageView = itemView.findViewById(R.id.bookMarkBtn)
        var removePostBtn: Button = itemView.findViewById(R.id.removePostBtn)

    }

    // The contents are replaced in place and then reversed, so a filterList of [a, b, c] displays
    // as c, b, a. notifyDataSetChanged redraws every row because no per-item change is computed.
    fun setFilter(filterList: ArrayList<PhoneDirectory_Model>) {
        this.list.clear()
        this.list.addAll(filterList)
        this.list.reverse()
        notifyDataSetChanged()
    }
}
