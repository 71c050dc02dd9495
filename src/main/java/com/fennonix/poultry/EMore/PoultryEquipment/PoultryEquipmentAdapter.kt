/*
 * Binds poultry equipment ads into RecyclerView rows, filling the text and image fields and wiring
 * the edit, delete, favorite, view, share, call and WhatsApp buttons. Which controls appear
 * depends on the shared currentSelection value (my ads, home or favorites), which is read on each
 * bind. Favorite toggles and view counting go through MainInterface, store-name taps go to
 * userStoreListener, and deletion goes to a dialog that gets the model, this adapter and the row
 * position. setFilter replaces the backing list's contents in reversed order and then redraws
 * every row.
 */
package com.fennonix.poultry.EMore.PoultryEquipment

import android.annotation.SuppressLint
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

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.fennonix.poultry.MainInterface
import com.fennonix.poultry.R
import com.fennonix.poultry.ViewFullAd.ViewFullAd
import com.fennonix.poultry.getDateFromString
import com.fennonix.poultry.getTimeFromString
import com.fennonix.poultry.getCityName
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.myAdSelected
import com.fennonix.poultry.homeSelected
import com.fennonix.poultry.favoriteSelected
import com.fennonix.poultry.setFavoriteUnfavoriteIcon
import com.fennonix.poultry.UserId
import com.fennonix.poultry.isLoggedIn
import com.fennonix.poultry.showDeleteDialog
import com.fennonix.poultry.sharePost
import com.fennonix.poultry.accessoriesId
import com.fennonix.poultry.shareId
import com.fennonix.poultry.callId
import com.fennonix.poultry.whatsAppId
import com.fennonix.poultry.callPhoneIntent
import com.fennonix.poultry.whatsappPost


/**
 * Each access to these extension properties calls findViewById on the row view again, unlike the
 * holder fields, which are looked up once.
 */
private val View.adCreatedDate get() = findViewById<TextView>(R.id.adCreatedDate)
private val View.adCreatedTime get() = findViewById<TextView>(R.id.adCreatedTime)
private val View.viewFullAdBtn get() = findViewById<TextView>(R.id.viewFullAdBtn)
private val View.share get() = findViewById<ImageView>(R.id.share)
private val View.call get() = findViewById<ImageView>(R.id.call)
private val View.whatsApp get() = findViewById<ImageView>(R.id.whatsApp)

class PoultryEquipmentAdapter(
        var mCtx: Context,
        var mainInterface: MainInterface,
        var list: ArrayList<PoultryEquipmentModel>,
        val userStore: userStoreListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Every row uses the same layout, so viewType is ignored.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.activity_poultry_equipment_design, parent, false)
        return AccessoriesViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast only works because onCreateViewHolder never creates any other holder type.
        val holder = holder as AccessoriesViewHolder
        val model = list[position]

        // The date and the time are both derived from the same createdat string.
        holder.itemView.adCreatedDate.text = getDateFromString(model.createdat)
        holder.itemView.adCreatedTime.text = getTimeFromString(model.createdat)

        holder.shopName.text = model.businessname
        holder.name.text = model.item
        holder.qty.text = model.quantity
        // Only "1" gives the yes text; any other value, including null, gives the no text.
        holder.delivery.text = if(model.isdelivered == "1"){ "جی ہاں"}else{"جی نہیں"}
        holder.city.text = getCityName(model.cityid)
        // Three cases: ratetype "1" and "2" get their own labels, and any other value gets the
        // rate-by-phone label. The price line below follows the same cases: for ratetype "2" and
        // rate "500" it shows "500روپے", and for any other type it shows "-".
        holder.rateTitle.text = if(model.ratetype == "1"){ "قیمت پر یونٹ"}else if(model.ratetype == "2"){"کل قیمت"}else{"ریٹ فون پر"}
        holder.price.text = if(model.ratetype == "1"){ "${model.rate}روپے"}else if(model.ratetype == "2") {"${model.rate}روپے"}else{"-"}
        Glide.with(mCtx)
                .load(model.image)
                .placeholder(R.drawable.frrder)
                .into(holder.prodImage)

        // The mode decides the controls: edit and delete appear only in my ads, the button bar in
        // home and favorites, remove only in favorites, and the bookmark only in home.
        holder.editPostBtn.visibility = if(currentSelection == myAdSelected){View.VISIBLE}else{View.GONE}
        holder.deletePostBtn.visibility = if(currentSelection == myAdSelected){View.VISIBLE}else{View.GONE}
        holder.buttonBar.visibility = if(currentSelection == homeSelected ||
                currentSelection == favoriteSelected){View.VISIBLE}else{View.GONE}
        holder.removePostBtn.visibility = if(currentSelection == favoriteSelected){View.VISIBLE}else{View.GONE}
        // The icon is set from isfavorite even in modes where the bookmark is hidden.
        setFavoriteUnfavoriteIcon(holder.bookMarkBtn, model.isfavorite)
        holder.bookMarkBtn.visibility = if(currentSelection == homeSelected){View.VISIBLE}else{View.GONE}

        // The store-name click listener is attached only when the mode is neither my ads nor
        // favorites.
        if(currentSelection == myAdSelected || currentSelection == favoriteSelected){
        }else{
            holder.shopName.setOnClickListener {
                userStore.onStoreClick(model.userid,model.businessname)
            }
        }

        // Editing needs both conditions: the logged-in user owns the ad and the mode is my ads.
        // The model travels as an intent extra, so its type must be Serializable or Parcelable.
        holder.editPostBtn.setOnClickListener {
            if (UserId() == model.userid) {
                if (currentSelection == myAdSelected){
                    val i = Intent(mCtx, CreatePoultryEquipmentActivity::class.java)
                    i.putExtra("has_extra", true)
                    i.putExtra("model_object", model)
                    mCtx.startActivity(i)
                    Log.e("112233", "adapterModel: " + Gson().toJson(model))
                }
            }
        }

        // The position is captured at bind time and handed to the confirmation object along with
        // the model and this adapter.
        holder.deletePostBtn.setOnClickListener {
            if (mCtx.isLoggedIn()) {
                mCtx.showDeleteDialog(PoultryEquipmentAdapterDeleteConfirmed(model, this, position))
            }
        }

        // A null or "false" isfavorite requests "true", and anything else requests "false". For
        // example, a favorites row with "true" sends "false".
        holder.removePostBtn.setOnClickListener {
            Log.e("112233", "rem Index: $position")
            if (mCtx.isLoggedIn()) {
                mainInterface.requestFavoriteApi(model.id,
                        if (model.isfavorite == null || model.isfavorite == "false") "true" else "false", position)
            }
        }

        holder.bookMarkBtn.setOnClickListener {
            if (mCtx.isLoggedIn()) {
                // The icon flips before the request is sent: "true" becomes "false", and any other
                // value becomes "true". model.isfavorite itself is not changed here.
                setFavoriteUnfavoriteIcon(holder.bookMarkBtn, (model.isfavorite != "true").toString())
                mainInterface.requestFavoriteApi(model.id,
                        if (model.isfavorite == null || model.isfavorite == "false") "true" else "false", position)
            }
        }

        // This opens the full ad with the image, details and phone number, then records a view
        // with an empty option.
        holder.itemView.viewFullAdBtn.setOnClickListener {
            if (mCtx.isLoggedIn()){
                val i = Intent(mCtx,ViewFullAd::class.java)
                i.putExtra(ViewFullAd.IMAGES_INTENT,model.image)
                i.putExtra(ViewFullAd.DESCRIPTION_INTENT,model.details)
                i.putExtra(ViewFullAd.PHONE,model.phoneno)
                mCtx.startActivity(i)
                requestViewApi(model,"")
            }
        }

        holder.itemView.share.setOnClickListener {
            if (mCtx.isLoggedIn()){
                // Share button
                val shopNameTxt = model.businessname.toString()
                val itemTxt = model.item
                val qtyTxt = model.quantity.toString()
                // Delivery, price and rate title are read from the bound views, so the shared text
                // matches what the row shows. The city comes from model.city_name rather than from
                // the cityid lookup used for display.
                val delivery = holder.delivery.text
                val price = holder.price.text
                val cityTxt = model.city_name

                val shareBody = "———PakPoultry Ad———\n" +
                        "پولٹری سازوسامان\n" +
                        "کاروبار کا نام : $shopNameTxt\n"+
                        "سامان : $itemTxt\n"+
                        "تعداد : $qtyTxt\n"+
                        "ہوم ڈیلیوری : $delivery\n"+
                        "${holder.rateTitle.text} : $price\n"+
                        "شہر : ${cityTxt}\n"+
                        "رابطہ : ${model.phoneno}\n"+
                        "مکمل اور مزید اشتہار دیکھنے کیلئے “Pak Poultry App” نیچے دئیے گئے لنک سے ڈونلوڈکریں۔\n" +
                        "Android: https://rb.gy/dnepvo\n" +
                        ""
                // The post is shared under the accessoriesId category, and a view is then recorded
                // with shareId.
                sharePost(shareBody, mCtx, accessoriesId.toString(), model.id)
                requestViewApi(model, shareId)
            }
        }

        // After the dialer intent starts, the view is recorded with callId.
        holder.itemView.call.setOnClickListener {
            if (mCtx.isLoggedIn()){
                val phoneno = model.phoneno
                mCtx.callPhoneIntent(phoneno)
                requestViewApi(model, callId)
            }
        }

        holder.itemView.whatsApp.setOnClickListener {
            if (mCtx.isLoggedIn()){
                // The WhatsApp post uses the same category and id as sharing, and a view is then
                // recorded with whatsAppId.
                whatsappPost(accessoriesId.toString(),model.id,model.phoneno,mCtx)
                requestViewApi(model, whatsAppId)
            }

        }
    }
    // This forwards only the ad id and the option string to MainInterface.
    private fun requestViewApi(model: PoultryEquipmentModel, option: String) {
        mainInterface.requestViewApi(model.id, option)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // The list is cleared before copying, so passing the adapter's own list object would leave it
    // empty. Reversing flips the order, so [a, b, c] is shown as c, b, a.
    fun setFilter(filterList: ArrayList<PoultryEquipmentModel>) {
        list.clear()
        list.addAll(filterList)
        list.reverse()
        notifyDataSetChanged()
    }
    // The child views are looked up once per holder and reused on every bind.
    inner class AccessoriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var viewFullAdBtn: TextView = itemView.findViewById(R.id.viewFullAdBtn)
        var shopName: TextView = itemView.findViewById(R.id.shopNameTextView)
        var name: TextView = itemView.findViewById(R.id.itemTextView)
        var qty: TextView = itemView.findViewById(R.id.itemQtyTextView)
        var delivery: TextView = itemView.findViewById(R.id.deliveryTextView)
        var rateTitle: TextView = itemView.findViewById(R.id.rateTitle)
        var price: TextView = itemView.findViewById(R.id.priceTextView)
        var city: TextView = itemView.findViewById(R.id.cityTextView)
        var prodImage: ImageView = itemView.findViewById(R.id.logoImage)
        var editPostBtn: Button = itemView.findViewById(R.id.editPostBtn)
        var deletePostBtn: Button = itemView.findViewById(R.id.deletePostBtn)
        var buttonBar: LinearLayout = itemView.findViewById(R.id.buttonsLayout)
        var bookMarkBtn: ImageView = itemView.findViewById(R.id.bookMarkBtn)
        var removePostBtn: Button = itemView.findViewById(R.id.removePostBtn)
    }
    // The business name may be null, and the user id may not.
    interface userStoreListener{
        fun onStoreClick(uId: String,business: String?)
    }
}
