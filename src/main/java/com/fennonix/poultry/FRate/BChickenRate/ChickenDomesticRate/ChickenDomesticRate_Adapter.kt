/*
 * Draws the rate table in a RecyclerView, one row per ChickenRate_Model in driverList, and treats
 * row 0 as a header. Each row's look depends on comparing getCurrentSelection() with
 * getRateHistory(). In history mode the first column shows the row's date. Otherwise it shows the
 * city name derived from c_id, and a tap opens ChickenDomesticHistory for that city. driverList is
 * the caller's own list object, so the caller can change it and call notifyDataSetChanged, or pass
 * a new set to filter.
 */
package com.fennonix.poultry.FRate.BChickenRate.ChickenDomesticRate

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
import com.fennonix.poultry.getCurrentSelection
import com.fennonix.poultry.getRateHistory
import com.fennonix.poultry.getWebCityName
import com.fennonix.poultry.FRate.BChickenRate.ChickenRate_Model

class ChickenDomesticRate_Adapter constructor(var mCtx: Context, var driverList: ArrayList<ChickenRate_Model>) : RecyclerView.Adapter<ChickenDomesticRate_Adapter.ChickenDomesticRate_ViewHolder>()
{

    /**
     * Holds the five column views, looked up once per inflated row so rebinding does no further
     * lookups.
     */
    inner class ChickenDomesticRate_ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cityTextView: TextView = itemView.findViewById(R.id.cityTextView)
        var breadTextView: TextView = itemView.findViewById(R.id.breadTextView)
        var chickTypeTextView: TextView = itemView.findViewById(R.id.chickTypeTextView)
        var rateTextView: TextView = itemView.findViewById(R.id.rateTextView)
        var saleRateTextView: TextView = itemView.findViewById(R.id.salesRateTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChickenDomesticRate_ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_chicken_domestic_rate_design, parent, false)
        return ChickenDomesticRate_ViewHolder(view)
    }

    /**
     * Both branches set every color, typeface and background because views are recycled. A holder
     * that drew the header can be rebound to a data row and must lose its red bold look, and the
     * header branch clears any click listener left from a data row.
     */
    override fun onBindViewHolder(holder: ChickenDomesticRate_ViewHolder, position: Int) {
        val model = driverList[position]
        if (position == 0) {
            holder.cityTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))
            holder.breadTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))
            holder.chickTypeTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))
            holder.rateTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))
            holder.saleRateTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.red_color))
            holder.cityTextView.setTypeface(null, Typeface.BOLD)
            holder.breadTextView.setTypeface(null, Typeface.BOLD)
            holder.chickTypeTextView.setTypeface(null, Typeface.BOLD)
            holder.rateTextView.setTypeface(null, Typeface.BOLD)
            holder.saleRateTextView.setTypeface(null, Typeface.BOLD)
            holder.breadTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.lightest_gray))
            holder.chickTypeTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.lightest_gray))
            holder.rateTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.lightest_gray))
            holder.saleRateTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.lightest_gray))
            // The header ignores the model and writes fixed labels. Its first label follows the
            // same mode test the data rows use, and the sale column header stays blank.
            holder.cityTextView.text = if (getCurrentSelection() == getRateHistory()) {"تاریخ"} else {"شہر"}
            holder.breadTextView.text = "بریڈ کا نام"
            holder.chickTypeTextView.text = "چکس قسم"
            holder.rateTextView.text = "ریٹ"
            holder.saleRateTextView.text = ""
            holder.cityTextView.setOnClickListener(null)
        }
        else {
            holder.cityTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.black))
            holder.breadTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.black))
            holder.chickTypeTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.black))
            holder.rateTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.black))
            holder.saleRateTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.black))
            // In data rows the first column stays bold while the other columns go back to normal
            // weight.
            holder.cityTextView.setTypeface(null, Typeface.BOLD)
            holder.breadTextView.setTypeface(null, Typeface.NORMAL)
            holder.chickTypeTextView.setTypeface(null, Typeface.NORMAL)
            holder.rateTextView.setTypeface(null, Typeface.NORMAL)
            holder.saleRateTextView.setTypeface(null, Typeface.NORMAL)
            holder.breadTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.background_color))
            holder.chickTypeTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.background_color))
            holder.rateTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.background_color))
            holder.saleRateTextView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.background_color))
            // The listener captures this row's model. It passes c_id as "post_id" and city_name as
            // "has_extra" to ChickenDomesticHistory.
            if (getCurrentSelection() != getRateHistory()) {
                holder.cityTextView.setOnClickListener {
                    val intent = Intent(it.context, ChickenDomesticHistory::class.java)
                    intent.putExtra("post_id", model.c_id)
                    intent.putExtra("has_extra", model.city_name)
                    it.context.startActivity(intent)
                }
            }
            // In history mode the column shows the row's date. Otherwise c_id goes through
            // getWebCityName, and a null c_id gives null text, which leaves the column empty.
            holder.cityTextView.text = if (getCurrentSelection() == getRateHistory()) {
                model.date
            }
            else {
                model.c_id?.getWebCityName()
            }
            holder.breadTextView.text = model.name_of_breed
            holder.chickTypeTextView.text = model.chick_type
            holder.rateTextView.text = model.rate
            holder.saleRateTextView.text = model.sale_rate
        }
    }

    override fun getItemCount(): Int {
        return driverList.size
    }

    /**
     * Replaces driverList's contents, not its reference, so the activity's list, the same object,
     * gets the new rows too. The screen calls this with rateList when the search text is cleared.
     */
    fun filter(rateList: ArrayList<ChickenRate_Model>) {
        driverList.clear()
        driverList.addAll(rateList)
        notifyDataSetChanged()
    }
}
