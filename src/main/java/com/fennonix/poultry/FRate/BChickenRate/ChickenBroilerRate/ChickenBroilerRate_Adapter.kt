/*
 * A RecyclerView adapter that shows one row per ChickenRate_Model with three cells: city (or
 * date), rate and sale rate. Row 0 is always drawn as a red, bold header, whatever its model
 * holds. Every other row is drawn in black as data. Both the header text and the data cells depend
 * on the shared currentSelection value. When it equals rateHistory, the first cell shows dates.
 * Otherwise it shows city names, and tapping one opens ChickenBroilerHistory. filter swaps the
 * rows in place and redraws the whole list.
 */
package com.fennonix.poultry.FRate.BChickenRate.ChickenBroilerRate

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.getWebCityName
import com.fennonix.poultry.rateHistory
import com.fennonix.poultry.FRate.BChickenRate.ChickenRate_Model
import com.fennonix.poultry.R

/**
 * driverList is held by reference, so filter changes the same ArrayList the caller passed in.
 */
class ChickenBroilerRate_Adapter(
    var mCtx: Context,
    var driverList: ArrayList<ChickenRate_Model>
):RecyclerView.Adapter<ChickenBroilerRate_Adapter.ChickenBroilerRate_ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChickenBroilerRate_Adapter.ChickenBroilerRate_ViewHolder {
        val rowView = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_chicken_broiler_rate_design,parent,false)
        return ChickenBroilerRate_ViewHolder(rowView)
    }

    inner class ChickenBroilerRate_ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        var cityTextView: TextView = itemView.findViewById(R.id.cityTextView)
        var rateTextView: TextView = itemView.findViewById(R.id.rateTextView)
        var saleRateTextView: TextView = itemView.findViewById(R.id.salesRateTextView)



    }

    /**
     * Recycled holders keep their old colours, typefaces and listeners, so both branches set every
     * style property again instead of relying on layout defaults.
     */
    override fun onBindViewHolder(holder: ChickenBroilerRate_Adapter.ChickenBroilerRate_ViewHolder, position: Int) {

        val model: ChickenRate_Model = driverList.get(position)

        // The first row is the table header
        if(position==0){
            holder.cityTextView.setTextColor(ContextCompat.getColor(mCtx,R.color.red_color))
            holder.rateTextView.setTextColor(ContextCompat.getColor(mCtx,R.color.red_color))
            holder.saleRateTextView.setTextColor(ContextCompat.getColor(mCtx,R.color.red_color))
            holder.cityTextView.setTypeface(null, Typeface.BOLD)
            holder.rateTextView.setTypeface(null, Typeface.BOLD)
            holder.saleRateTextView.setTypeface(null, Typeface.BOLD)
            holder.cityTextView.setBackgroundColor(ContextCompat.getColor(mCtx,R.color.lightest_gray))
            holder.rateTextView.setBackgroundColor(ContextCompat.getColor(mCtx,R.color.lightest_gray))
            holder.saleRateTextView.setBackgroundColor(ContextCompat.getColor(mCtx,R.color.lightest_gray))

            // In history mode the first column holds dates, so the header label changes with it,
            // while the rate label stays fixed.
            holder.cityTextView.text = if(currentSelection== rateHistory){"تاریخ"}else{"شہر"}
            holder.rateTextView.text = "ریٹ"
            holder.saleRateTextView.text = ""
            // The header cell must not open a history screen, so a listener left over from a
            // recycled data row is removed here.
            holder.cityTextView.setOnClickListener(null)

        }else{
            holder.cityTextView.setTextColor(ContextCompat.getColor(mCtx,R.color.black))
            holder.rateTextView.setTextColor(ContextCompat.getColor(mCtx,R.color.black))
            holder.saleRateTextView.setTextColor(ContextCompat.getColor(mCtx,R.color.black))
            holder.cityTextView.setTypeface(null, Typeface.BOLD)
            holder.rateTextView.setTypeface(null, Typeface.NORMAL)
            holder.saleRateTextView.setTypeface(null, Typeface.NORMAL)

            holder.cityTextView.setBackgroundColor(ContextCompat.getColor(mCtx,R.color.lightest_gray))
            holder.rateTextView.setBackgroundColor(ContextCompat.getColor(mCtx,R.color.background_color))
            holder.saleRateTextView.setBackgroundColor(ContextCompat.getColor(mCtx,R.color.background_color))

            // Taps open the history screen only from the city list. The extras use the key strings
            // "post_id" and "has_extra", the same ones ChickenDomesticHistory reads as CITY_ID and
            // CITY_NAME.
            if(currentSelection!= rateHistory){
                holder.cityTextView.setOnClickListener {
                    val intent = Intent(it.context, ChickenBroilerHistory::class.java)
                    intent.putExtra("post_id", model.c_id)
                    intent.putExtra("has_extra", model.city_name)
                    it.context.startActivity(intent)
                }
            }
            // Outside history mode the name is looked up from c_id through getWebCityName, not
            // taken from city_name. If c_id is null, the cell gets null text.
            holder.cityTextView.text = if(currentSelection== rateHistory){model.date}else{model.c_id?.getWebCityName()}
            holder.rateTextView.text = model.rate
            holder.saleRateTextView.text = model.sale_rate


        }
    }

    override fun getItemCount(): Int {
        return driverList.size
    }

    /**
     * Clears the shared list, copies in rateList and rebuilds every row, so position 0 must still
     * be a header entry in the new data.
     */
    fun filter(rateList: ArrayList<ChickenRate_Model>){
        driverList.clear()
        driverList.addAll(rateList)
        notifyDataSetChanged()
    }
}
