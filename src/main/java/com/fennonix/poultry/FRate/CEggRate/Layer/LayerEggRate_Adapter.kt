/*
 * Binds EggRate_Model rows to four text columns, treating position 0 as a header styled red and
 * bold on a gray background with fixed labels. Because RecyclerView reuses holders, both branches
 * reset colors, typefaces and backgrounds. When getCurrentSelection equals getRateHistory, the
 * first column shows each row's date and no click listener is set. Otherwise it shows the name
 * from getWebCityName for c_id, and tapping it opens LayerEggHistory. driverList is the list
 * instance the owning activity fills.
 */
package com.fennonix.poultry.FRate.CEggRate.Layer

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fennonix.poultry.FRate.CEggRate.EggRate_Model
import com.fennonix.poultry.R
import com.fennonix.poultry.getCurrentSelection
import com.fennonix.poultry.getRateHistory
import com.fennonix.poultry.getWebCityName

class LayerEggRate_Adapter(
    var mCtx: Context, var driverList: ArrayList<EggRate_Model>
) : RecyclerView.Adapter<LayerEggRate_Adapter.LayerEggRate_ViewHolder>() {

    inner class LayerEggRate_ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cityTextView: TextView = itemView.findViewById(R.id.cityTextView)
        var cageTextView: TextView = itemView.findViewById(R.id.cageTextView)
        var floorTextView: TextView = itemView.findViewById(R.id.floorTextView)
        var starterTextView: TextView = itemView.findViewById(R.id.starterTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayerEggRate_Adapter.LayerEggRate_ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.activity_layer_egg_rate_design, parent, false)
        return LayerEggRate_ViewHolder(view)
    }

    override fun onBindViewHolder(holder: LayerEggRate_Adapter.LayerEggRate_ViewHolder, position: Int) {
        val model = driverList[position]

        // Position 0 is always drawn as the header; its model's fields are ignored and the labels
        // are hard-coded.
        if (position == 0) {
            holder.cityTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))
            holder.cageTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))
            holder.floorTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))
            holder.starterTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))

            holder.cageTextView.setTypeface(null, Typeface.BOLD)
            holder.floorTextView.setTypeface(null, Typeface.BOLD)
            holder.starterTextView.setTypeface(null, Typeface.BOLD)


            holder.cageTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.lightest_gray))
            holder.floorTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.lightest_gray))
            holder.starterTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.lightest_gray))

            // The header's first label follows the same condition as the data rows, so it names a
            // date column or a city column to match.
            holder.cityTextView.text = if (getCurrentSelection() == getRateHistory()) {
                "تاریخ"
            } else {
                "شہر"
            }
            holder.cageTextView.text = "کیج"
            holder.floorTextView.text = "فلور"
            holder.starterTextView.text = "سٹارٹر"
            // The listener is removed because a reused holder may still carry one from a data row.
            holder.cityTextView.setOnClickListener(null)
        } else {
            // Colors, typefaces and backgrounds are reset here since this holder may last have
            // been bound as the header.
            holder.cityTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.black))
            holder.cageTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.black))
            holder.floorTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.black))
            holder.starterTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.black))

            holder.cageTextView.setTypeface(null, Typeface.NORMAL)
            holder.floorTextView.setTypeface(null, Typeface.NORMAL)
            holder.starterTextView.setTypeface(null, Typeface.NORMAL)

            holder.cageTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.background_color))
            holder.floorTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.background_color))
            holder.starterTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.background_color))

            if (getCurrentSelection() != getRateHistory()) {
                // The lambda captures this binding's model, so the tap sends the row's own c_id
                // and city name.
                holder.cityTextView.setOnClickListener { view ->
                    val intent = Intent(view.context, LayerEggHistory::class.java)
                    // The city id is passed under the key "post_id".
                    intent.putExtra("post_id", model.c_id)
                    intent.putExtra("has_extra", model.city_name)
                    intent.putExtra("cat_id", "1") // Layer
                    view.context.startActivity(intent)
                }
            }

            holder.cityTextView.text =
                if (getCurrentSelection() == getRateHistory()) model.date else model.c_id?.let {
                    getWebCityName(
                        it
                    )
                }
            holder.cageTextView.text = model.cage
            holder.floorTextView.text = model.floor
            holder.starterTextView.text = model.starter
        }
    }

    override fun getItemCount(): Int {
        // The count includes the header row, so three rates give four.
        return driverList.size
    }

    /**
     * Replaces driverList's contents with rateList; the argument must be a different list, since
     * clearing driverList first would otherwise empty both.
     */
    fun filter(rateList: ArrayList<EggRate_Model>) {
        driverList.clear()
        driverList.addAll(rateList)
        // The item count may change here, so the whole list is refreshed
        notifyDataSetChanged()
    }
}
