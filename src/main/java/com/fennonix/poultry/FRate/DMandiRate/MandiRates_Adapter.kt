/*
 * Renders a list of mandi rate rows in a RecyclerView, treating position 0 as a styled header
 * instead of data. Every bind sets colour, typeface, background and text on all four cells, so a
 * recycled row never keeps the header look or stale values. The shared currentSelection, compared
 * with rateHistory, decides whether the first column shows dates or city names, and whether
 * tapping it opens MandiRateHistory.
 */
package com.fennonix.poultry.FRate.DMandiRate

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fennonix.poultry.R
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.rateHistory

/**
 * driverList is read by reference on each bind and count, so edits to it appear only after the
 * adapter is notified.
 */
class MandiRates_Adapter(

        var mCtx:Context,
        var driverList:ArrayList<MandiRates_Model>)
    : RecyclerView.Adapter<MandiRates_Adapter.MandiRates_ViewHolder>()  {


    inner class MandiRates_ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {

        //- mandi rate setup
        var cityName: TextView = itemView.findViewById(R.id.cityTextView)
        var startRate: TextView = itemView.findViewById(R.id.openTextView)
        var farmRate:TextView=itemView.findViewById(R.id.farmRateTextView)
        var closeRate: TextView = itemView.findViewById(R.id.closeTextView)
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MandiRates_ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so layout params apply.
        val layoutView= LayoutInflater.from(parent.context).inflate(R.layout.mandi_rate_design,parent,false)
        return MandiRates_ViewHolder(layoutView)
    }



    override fun onBindViewHolder(holder: MandiRates_ViewHolder, position: Int) {
        val rate:MandiRates_Model=driverList[position]
        // The model at index 0 is fetched but its fields are ignored: this row shows fixed Urdu
        // column labels in red bold on light gray.
        if (position == 0) {
            holder.cityName.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))
            holder.startRate.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))
            holder.farmRate.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))
            holder.closeRate.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))
            holder.cityName.setTypeface(null, Typeface.BOLD)
            holder.startRate.setTypeface(null, Typeface.BOLD)
            holder.farmRate.setTypeface(null, Typeface.BOLD)
            holder.closeRate.setTypeface(null, Typeface.BOLD)
            holder.cityName.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.lightest_gray))
            holder.startRate.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.lightest_gray))
            holder.farmRate.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.lightest_gray))
            holder.closeRate.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.lightest_gray))
            holder.cityName.setText(if(currentSelection == rateHistory) "تاریخ" else "شہر")
            holder.startRate.setText("اوپن")

            holder.farmRate.setText("فارم ریٹ")
            holder.closeRate.setText("کلوز")
            // A recycled holder may still hold a data row's click listener, so it is dropped for
            // the header.
            holder.cityName.setOnClickListener(null)
        }
        else
        {
            // Restores the plain style, since this holder may earlier have shown the header.
            holder.cityName.setTextColor(ContextCompat.getColor(mCtx, R.color.black))
            holder.startRate.setTextColor(ContextCompat.getColor(mCtx, R.color.black))
            holder.farmRate.setTextColor(ContextCompat.getColor(mCtx, R.color.black))
            holder.closeRate.setTextColor(ContextCompat.getColor(mCtx, R.color.black))
            holder.cityName.setTypeface(null, Typeface.NORMAL)
            holder.startRate.setTypeface(null, Typeface.NORMAL)
            holder.farmRate.setTypeface(null, Typeface.NORMAL)
            holder.closeRate.setTypeface(null, Typeface.NORMAL)
            holder.cityName.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.background_color))
            holder.startRate.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.background_color))
            holder.farmRate.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.background_color))
            holder.closeRate.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.background_color))
            // When currentSelection equals rateHistory the first column shows rate.date, matching
            // the header label set above; otherwise it shows rate.city_name.
            holder.cityName.setText(if(currentSelection == rateHistory) rate.date else rate.city_name)
            holder.startRate.setText(rate.start_rate)

            holder.farmRate.setText(rate.farm_rate)

            holder.closeRate.setText(rate.close_rate)

            if (currentSelection != rateHistory)
            {
                holder.cityName.setOnClickListener { view ->
                    val intent = Intent(view.context,MandiRateHistory::class.java)
                    // The city name travels under the key has_extra, so MandiRateHistory must read
                    // that same key; a null city_name is passed as null.
                    intent.putExtra("has_extra", rate.city_name)
                    view.context.startActivity(intent)
                }
            }
        }

    }

    /**
     * The count includes index 0, which is drawn as the header, so a list of 5 models shows 1
     * header and 4 data rows.
     */
    override fun getItemCount(): Int {
        return driverList.size
    }
}
