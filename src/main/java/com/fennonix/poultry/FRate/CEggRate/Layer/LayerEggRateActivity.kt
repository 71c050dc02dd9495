/*
 * Shows layer egg rates per city, with a date picker to load rates for another day and a search
 * box that filters by city name. onCreate wires the views, calls initObserver to register LiveData
 * observers and send the first request, then attaches the adapter to the shared list. Each
 * response from EggViewModel rebuilds list with a header row at index 0 and copies it into
 * rateList. Search then rebuilds list from rateList, and every change ends with
 * notifyDataSetChanged.
 */
package com.fennonix.poultry.FRate.CEggRate.Layer

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.AdView
import com.google.gson.JsonObject
import com.fennonix.poultry.FRate.CEggRate.EggRate_Model
import com.fennonix.poultry.FRate.CEggRate.EggViewModel
import com.fennonix.poultry.R
import com.fennonix.poultry.getCurrentDateFrontend
import com.fennonix.poultry.getFormattedBackend
import com.fennonix.poultry.getFormattedFrontend
import com.fennonix.poultry.showToast
import java.util.Calendar
import org.koin.androidx.viewmodel.ext.android.viewModel

class LayerEggRateActivity : AppCompatActivity() {
    private var adView: AdView? = null

    var adapter: LayerEggRate_Adapter? = null
    /**
     * Same instance the adapter holds as driverList, so changing it and notifying the adapter
     * updates the screen; index 0 is always the header row.
     */
    val list = arrayListOf<EggRate_Model>()
    /**
     * Full unfiltered copy of list, header included, used to rebuild or restore list while
     * searching.
     */
    val rateList = arrayListOf<EggRate_Model>()
    val viewModel: EggViewModel by viewModel()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layer_egg_rate)

        findViewById<TextView>(R.id.toolbarTitle).setText("انڈے کا ریٹ")
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.selectDateTextView).text = getCurrentDateFrontend()
        findViewById<TextView>(R.id.selectDateTextView).setOnClickListener {
            var c = Calendar.getInstance()
            // A new Calendar is made on each click, so the picker always opens on today.
            val year = c[Calendar.YEAR]
            val month = c[Calendar.MONTH]
            val day = c[Calendar.DAY_OF_MONTH]

            val dpd = DatePickerDialog(
                this,
                { view, year, monthOfYear, dayOfMonth ->
                    val cal = Calendar.getInstance()
                    cal.set(year, monthOfYear, dayOfMonth)
                    // Only year, month and day are set, so the time of day stays the current time;
                    // the date is then formatted once for display and once for the request.
                    val myCalendar = Calendar.getInstance()
                    myCalendar.set(Calendar.YEAR, year)
                    myCalendar.set(Calendar.MONTH, monthOfYear)
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    c = myCalendar
                    findViewById<TextView>(R.id.selectDateTextView).text = myCalendar.time.getFormattedFrontend()
                    requestRateByDate(myCalendar.time.getFormattedBackend())
                },
                year,
                month,
                day
            )
            dpd.show()
        }

        // Registering observers before the adapter is assigned is fine because LiveData delivers
        // only once the activity is started, after onCreate returns.
        initObserver()
        adapter = LayerEggRate_Adapter(this, list)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)

        findViewById<ImageView>(R.id.search).setOnClickListener {
            findViewById<SearchView>(R.id.searchView).visibility = View.VISIBLE
        }
        findViewById<SearchView>(R.id.searchView)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override
                fun onQueryTextSubmit(query: String?): Boolean {
                    // Returning false leaves submit to SearchView's default handling; filtering
                    // happens on each text change instead.
                    return false
                }

                override
                fun onQueryTextChange(newText: String?): Boolean {
                    // Covers both null and "", and restores every row by copying rateList back
                    // into list.
                    if (TextUtils.isEmpty(newText)) {
                        adapter?.filter(rateList)
                    } else {
                        list.clear()
                        // A fresh header is added first so that the adapter's position 0 styling
                        // still lands on a header row.
                        list.add(EggRate_Model(city_name = "شہر", cage = "کیج", floor = "فلور", starter = "سٹارٹر"))
                        // drop(1) skips rateList's own header; the match is a case-sensitive
                        // substring test, so "La" matches "Lahore" but "la" does not.
                        for (item in rateList.drop(1)) {
                            if (item.city_name?.contains(newText.toString()) == true) {
                                list.add(item)
                            }
                        }
                        adapter?.notifyDataSetChanged()
                    }
                    return true
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        adView?.destroy()
    }

    private fun requestRateByDate(endDate: String) {
        val jsonObject = JsonObject()
        // The result arrives through the same returnedData observer as the first load, so it
        // replaces list and rateList and drops any filtered view.
        jsonObject.addProperty("end_date", endDate)
        jsonObject.addProperty("cat_id", "1")
        Log.e("112233", "jsong: " + jsonObject)
        viewModel.requestRateByDateApi(jsonObject)
    }

    private fun initObserver() {
        val jsonObject = JsonObject()
        // The first request sends only cat_id, with no end_date.
        jsonObject.addProperty("cat_id", "1")
        viewModel.requestApi(jsonObject)

        viewModel.errorMessage.observe(this) {
            Log.e("112233", "Error: " + it)
            showToast(this,it)
        }
        viewModel.showLoading.observe(this) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.returnedData.observe(this) {
            // Both lists are cleared before refilling, so repeated responses never pile up rows.
            list.clear()
            rateList.clear()
            list.add(EggRate_Model(city_name = "شہر", cage = "کیج", floor = "فلور", starter = "سٹارٹر"))
            list.addAll(it)
            // Copied after the header is added, so rateList[0] is the header, which the drop(1) in
            // search relies on.
            rateList.addAll(list)
            adapter?.notifyDataSetChanged()
        }
    }
}
