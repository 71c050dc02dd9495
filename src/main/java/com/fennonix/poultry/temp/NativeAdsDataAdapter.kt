/*
 * RecyclerView adapter that shows each element of dataList as one line of the platform's
 * simple_list_item_1 layout, with its text taken from toString().
 */
package com.fennonix.poultry.temp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class NativeAdsDataAdapter(var mCtx: Context, var dataList: ArrayList<Any>) :
    RecyclerView.Adapter<NativeAdsDataAdapter.DataViewHolder>() {

    inner class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * text1 is the TextView inside simple_list_item_1; it is looked up once per created
         * holder.
         */
        var text: TextView = itemView.findViewById(android.R.id.text1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        return DataViewHolder(view)
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        holder.text.text = dataList[position].toString()
    }

    override fun getItemCount(): Int {
        // The count follows dataList, so whoever changes the list must notify the adapter.
        return dataList.size
    }

    // no native ads source in this build
    fun initNativeAds() {
    }
}
