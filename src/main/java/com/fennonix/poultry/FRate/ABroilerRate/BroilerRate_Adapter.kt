/*
 * Binds broiler rate rows into a RecyclerView table whose first row is a header. Labels and the
 * first column depend on the shared currentSelection value. In rate history mode, rows show dates
 * and hide the checkbox; otherwise they show city names that open the history screen. Checkbox
 * taps send the city's earlier liked state to the hosting BroilerRateActivity, then store the new
 * state in the row model.
 */
package com.fennonix.poultry.FRate.ABroilerRate

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fennonix.poultry.R
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.getWebCityName
import com.fennonix.poultry.rateHistory

/**
 * driverList is held by reference, so filter also changes the caller's list, and element 0 is only
 * ever shown as the header.
 */
class BroilerRate_Adapter(var mCtx: Context, var driverList: ArrayList<BroilerRate_Model>) :
    RecyclerView.Adapter<BroilerRate_Adapter.BroilerRate_ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BroilerRate_ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.activity_broiler_rate_design, parent, false)
        return BroilerRate_ViewHolder(view)
    }

    /**
     * Rows are recycled, so each branch sets every color, typeface, background and visibility;
     * skipping one would let header styling leak into data rows or the reverse.
     */
    override fun onBindViewHolder(holder: BroilerRate_ViewHolder, position: Int) {
        val rate = driverList[position]

        // The first row is the table header
        if (position == 0) {
            holder.cityCheckBox.visibility = View.INVISIBLE
            holder.cityTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))
            holder.farmRateTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))
            holder.loadingTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))
            holder.supplyRateTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))
            holder.farmRateTextView.setTypeface(null, Typeface.BOLD)
            holder.loadingTextView.setTypeface(null, Typeface.BOLD)
            holder.supplyRateTextView.setTypeface(null, Typeface.BOLD)
            holder.farmRateTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.lightest_gray))
            holder.loadingTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.lightest_gray))
            holder.supplyRateTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.lightest_gray))
            holder.cityTextView.text = if (currentSelection == rateHistory) "تاریخ" else "شہر"
            holder.farmRateTextView.text = "فارم ریٹ"
            holder.loadingTextView.text = "کیش / لوڈنگ"
            holder.supplyRateTextView.text = "سپلائے ریٹ"
            // A recycled data row may still carry a city click listener, which the header must
            // drop.
            holder.cityTextView.setOnClickListener(null)
        } else {
            holder.cityCheckBox.visibility = View.VISIBLE
            holder.cityTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.black))
            holder.farmRateTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.black))
            holder.loadingTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.black))
            holder.supplyRateTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.black))
            holder.farmRateTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.background_color))
            holder.loadingTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.background_color))
            holder.supplyRateTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.background_color))
            holder.farmRateTextView.setTypeface(null, Typeface.NORMAL)
            holder.loadingTextView.setTypeface(null, Typeface.NORMAL)
            holder.supplyRateTextView.setTypeface(null, Typeface.NORMAL)
            // In history mode the first column shows the row date; otherwise it looks up the city
            // name from c_id, or shows "Unknown id" when c_id is null.
            holder.cityTextView.text = if (currentSelection == rateHistory) rate.date else rate.c_id?.let { getWebCityName(it) } ?: "Unknown id"
            holder.farmRateTextView.text = rate.farm_rate
            holder.loadingTextView.text = rate.loading
            holder.supplyRateTextView.text = rate.supply_rate

            if (currentSelection != rateHistory) {
                // Switches the shared selection to history before launching, so the next screen's
                // rows bind in history mode; the city id and name travel as the "post_id" and
                // "has_extra" extras.
                holder.cityTextView.setOnClickListener { view: View ->
                    currentSelection = rateHistory
                    val intent = Intent(view.context, BroilerRateHistory::class.java)
                    intent.putExtra("post_id", rate.c_id)
                    intent.putExtra("has_extra", rate.city_name)
                    view.context.startActivity(intent)
                }
            } else {
                holder.cityCheckBox.visibility = View.INVISIBLE
            }

        }

        // Only the exact string "true" checks the box; null or any other value leaves it
        // unchecked.
        holder.cityCheckBox.isChecked = rate.userliked == "true"
        holder.cityCheckBox.setOnClickListener {
            Log.e("112233","it: ${rate.c_id}, it1: ${rate.userliked}")
            // The box has already toggled, but userliked still holds the earlier state. Example:
            // tapping a "false" row calls requestCityUpdate(id, false), then userliked becomes
            // "true". The context must be a BroilerRateActivity or the cast throws. A null c_id
            // skips the request but still updates the model.
            rate.c_id?.let { cityId -> (mCtx as BroilerRateActivity).requestCityUpdate(cityId, rate.userliked=="true") }
            rate.userliked = holder.cityCheckBox.isChecked.toString()
        }

    }

    override fun getItemCount(): Int {
        return driverList.size
    }

    inner class BroilerRate_ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cityCheckBox: CheckBox = itemView.findViewById(R.id.cityCheckBox)
        var cityTextView: TextView = itemView.findViewById(R.id.cityTextView)
        var farmRateTextView: TextView = itemView.findViewById(R.id.farmRateTextView)
        var loadingTextView: TextView = itemView.findViewById(R.id.loadingTextView)
        var supplyRateTextView: TextView = itemView.findViewById(R.id.supplyRateTextView)
    }

    /**
     * Replaces the contents in place and redraws every row; passing driverList itself would empty
     * it, because clear runs before addAll.
     */
    fun filter(list: ArrayList<BroilerRate_Model>) {
        driverList.clear()
        driverList.addAll(list)
        notifyDataSetChanged()
    }

}
