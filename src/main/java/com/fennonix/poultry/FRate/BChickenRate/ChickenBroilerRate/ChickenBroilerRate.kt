/*
 * Lists chicken rates for category "1" under a header row, lets the user reload them for a picked
 * date, and filters the shown rows by city name. Each response from the view model's returnedData
 * fills two lists: list, which the adapter displays, and rateList, an unfiltered copy that holds
 * the same header at index 0. The first request and every date request go through the same view
 * model, so each response replaces both lists. The search listener then rebuilds list from
 * rateList without making another request.
 */
package com.fennonix.poultry.FRate.BChickenRate.ChickenBroilerRate

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.AdView
import com.google.gson.JsonObject
import com.fennonix.poultry.FRate.BChickenRate.ChickenRate_Model
import com.fennonix.poultry.FRate.BChickenRate.ChickenRate_ViewModel
import com.fennonix.poultry.R
import com.fennonix.poultry.getCurrentDateFrontend
import com.fennonix.poultry.getFormattedBackend
import com.fennonix.poultry.getFormattedFrontend
import com.fennonix.poultry.showToast
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar

class ChickenBroilerRate : AppCompatActivity() {

    val viewModel by viewModel<ChickenRate_ViewModel>()

    var adapter: ChickenBroilerRate_Adapter? = null
    val list = arrayListOf<ChickenRate_Model>()
    /**
     * Unfiltered copy of the last response with the header inserted at index 0, so the search can
     * skip the header with drop(1).
     */
    val rateList = arrayListOf<ChickenRate_Model>()

    private var adView: AdView? =  null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chicken_broiler_rate)

        findViewById<TextView>(R.id.toolbarTitle).text = "چکس ریٹ"
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        // Starts by showing today's date; the first request in initObserver is sent without any
        // date.
        findViewById<TextView>(R.id.selectDateTextView).text = getCurrentDateFrontend()
        findViewById<TextView>(R.id.selectDateTextView).setOnClickListener {
            var myCalendar: Calendar = Calendar.getInstance()

            val year = myCalendar[Calendar.YEAR]
            val month = myCalendar[Calendar.MONTH]
            // The picker opens on today every time, not on the previously picked date, because
            // myCalendar is created anew on each click.
            val day = myCalendar[Calendar.DAY_OF_MONTH]

            val datePickerDialog =
                DatePickerDialog(this, { _, year, month, dayOfMonth ->
                    Calendar.getInstance().set(year, month, dayOfMonth)
                    myCalendar = Calendar.getInstance().apply {
                        set(Calendar.YEAR, year)
                        set(Calendar.MONTH, month)
                        set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    }
                    // The same chosen day is formatted twice: one form for the label and another
                    // for the request.
                    findViewById<TextView>(R.id.selectDateTextView).text = myCalendar.time.getFormattedFrontend()
                    requestRateByDate(myCalendar.time.getFormattedBackend())
                }, year, month, day)
            datePickerDialog.show()
        }

        initObserver()

        adapter = ChickenBroilerRate_Adapter(this, list)

        val linearLayoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter



        findViewById<ImageView>(R.id.search).setOnClickListener {
            findViewById<SearchView>(R.id.searchView).visibility = View.VISIBLE
        }

        findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }
            override fun onQueryTextChange(newText: String?): Boolean {
                // An empty or null query passes the full rateList to the adapter's filter.
                if (TextUtils.isEmpty(newText)) {
                    adapter?.filter(rateList)
                } else {
                    list.clear()

                    // header row of the table
                    list.add(
                        ChickenRate_Model(
                            null,
                            "شہر",
                            null,
                            null,
                            "ریٹ",
                            null,
                            "بریڈ کا نام",
                            "چکس قسم",
                            null
                        )
                    )

                    // Skips the header at index 0 of rateList and keeps rows whose city_name
                    // contains the query. The match is case-sensitive, and rows with a null
                    // city_name are never kept; for example, the query "Lah" keeps "Lahore" but
                    // not "lahore".
                    rateList.drop(1).forEach { rate ->
                        if (rate.city_name?.contains(newText.toString()) == true)
                            list.add(rate)
                    }
                    adapter?.notifyDataSetChanged()
                }
                // Returning true tells the SearchView that the change was handled.
                return true
            }
        })

    }

    /**
     * The response arrives through the same returnedData observer as the first load, so it
     * replaces both lists even if a query is still typed in the search view.
     */
    private fun requestRateByDate(date: String){
        val json = JsonObject().apply {
            addProperty("end_date", date)
            addProperty("cat_id", "1")
        }
        Log.e("112233", "jsong: $json")
        viewModel.requestRateByDateApi(json)
    }

    private fun initObserver() {

        val json = JsonObject().apply {
            addProperty("cat_id", "1")
        }
        // Sent once per onCreate; the response is handled by the returnedData observer below.
        viewModel.requestApi(json)


        viewModel.errorMessage.observe(this) {
            Log.e("112233", "Error: $it")
            showToast(this, it)
        }

        viewModel.showLoading.observe(this) {
            findViewById<View>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.returnedData.observe(this) { array ->
            list.clear()
            rateList.clear()
            rateList.addAll(array)
            // header row of the table
            list.add(
                ChickenRate_Model(
                    null,
                    "شہر",
                    null,
                    null,
                    "ریٹ",
                    null,
                    "بریڈ کا نام",
                    "چکس قسم",
                    null
                )
            )
            list.addAll(array)
            // Inserted after addAll so that rateList matches list: the header at 0, then the rows
            // in response order.
            rateList.add(0, list[0])
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Does nothing while adView is null.
        adView?.destroy()
    }
}
