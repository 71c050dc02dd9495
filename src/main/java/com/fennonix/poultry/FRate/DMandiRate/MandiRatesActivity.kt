/*
 * Lists mandi rates for all cities and lets the user reload them for a chosen day. onCreate labels
 * the date selector with today's date, makes the first request through requestCitiesRateApi and
 * attaches the observers and the list adapter. A picked day is shown in the frontend format and
 * sent in the backend format through requestRateByDate. The first load and every date request both
 * return through returnedData, which refills the shared list behind a header row.
 */
package com.fennonix.poultry.FRate.DMandiRate

import android.app.DatePickerDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.fennonix.poultry.R
import com.fennonix.poultry.getCurrentDateFrontend
import com.fennonix.poultry.getFormattedBackend
import com.fennonix.poultry.getFormattedFrontend
import com.fennonix.poultry.showToast
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar

class MandiRatesActivity : AppCompatActivity() {

    val viewModel: MandiRates_ViewModel by viewModel()
    var adapter: MandiRates_Adapter? = null
    val list: ArrayList<MandiRates_Model> = arrayListOf()

    var startDate: String? = null
    var endDate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mandi_rates)

        findViewById<TextView>(R.id.toolbarTitle).text = "منڈی ریٹ"
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Unlike the history screen, closing here leaves the current selection untouched.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        findViewById<TextView>(R.id.selectDateTextView).text = getCurrentDateFrontend()

        findViewById<TextView>(R.id.selectDateTextView).setOnClickListener {
            // A new Calendar is read on every tap, so the picker always opens on today rather than
            // on the last day picked.
            var cal = Calendar.getInstance()
            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH)
            val day = cal.get(Calendar.DAY_OF_MONTH)

            val dpd = DatePickerDialog(
                this,
                { _, year, monthOfYear, dayOfMonth ->
                    Calendar.getInstance().set(year, monthOfYear, dayOfMonth)
                    // The fresh Calendar keeps the current time of day, and only the date fields
                    // change. DatePickerDialog and Calendar both count months from 0, so picking 5
                    // March gives monthOfYear 2, which is set unchanged.
                    cal = Calendar.getInstance()
                    cal.set(Calendar.YEAR, year)
                    cal.set(Calendar.MONTH, monthOfYear)
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                    findViewById<TextView>(R.id.selectDateTextView).text = getFormattedFrontend(cal.time)
                    // The label and the request each format the same cal.time, so the display
                    // format and the server format stay independent.
                    requestRateByDate(getFormattedBackend(cal.time))
                },
                year,
                month,
                day
            )
            dpd.show()
        }

        initObserver()

        adapter = MandiRates_Adapter(this, list)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Sends only the chosen date, and the answer reaches the screen through the returnedData
     * observer.
     */
    private fun requestRateByDate(date: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("date", date)
        viewModel.getMandiRateByDate(jsonObject)
    }

    private fun initObserver() {
        // The initial all-city request is issued here, before the observers below are attached.
        viewModel.requestCitiesRateApi()

        viewModel.errorMessage.observe(this) {
            Log.e("112233", "Error: $it")
            showToast(this, it)
        }

        viewModel.showLoading.observe(this) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.returnedData.observe(this) {
            list.clear()

            // Header row shown above the rates
            val data = MandiRates_Model(
                date = "شہر",
                city_name = "شہر",
                start_rate = "اوپن",
                farm_rate = "فارم ریٹ",
                close_rate = "کلوز"
            )
            list.add(data)
            list.addAll(it)
            adapter?.notifyDataSetChanged()
        }
    }
}
