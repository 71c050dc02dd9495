/*
 * Shows egg rates by city in a RecyclerView, loaded through EggViewModel and reloaded when the
 * user picks a date from a dialog. onCreate wires up the toolbar, the date label, the search box
 * and its toggle icon, then calls initObserver, which sends the first request and subscribes to
 * the view model's error, loading and data LiveData. Each data result rebuilds list, which the
 * adapter displays with a fixed header row at index 0. It also copies that list into rateList, so
 * the search box can filter against the full set.
 */
package com.fennonix.poultry.FRate.CEggRate.Domestic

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
import androidx.lifecycle.Observer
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

class DomesticEggRate : AppCompatActivity() {

    private var adView: AdView? = null
    /**
     * Rows the adapter displays. The adapter is given this same instance, so it is cleared and
     * refilled in place and followed by notifyDataSetChanged rather than being replaced.
     */
    val list = arrayListOf<EggRate_Model>()
    /**
     * Unfiltered copy of the last loaded rows, header included; search results are rebuilt from
     * it.
     */
    val rateList = arrayListOf<EggRate_Model>()
    var adapter: DomesticEggRate_Adapter? = null
    val viewModel: EggViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_domestic_egg_rate)

        findViewById<TextView>(R.id.toolbarTitle).text = "انڈے کا ریٹ"

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        // The label starts on today's date, while the first request in initObserver sends no date
        // at all.
        findViewById<TextView>(R.id.selectDateTextView).text = getCurrentDateFrontend()
        findViewById<TextView>(R.id.selectDateTextView).setOnClickListener {
            var myCalendar = Calendar.getInstance()
            val year = myCalendar[Calendar.YEAR]
            val month = myCalendar[Calendar.MONTH]
            val day = myCalendar[Calendar.DAY_OF_MONTH]

            // The dialog opens on today's date. On confirmation the chosen day is shown in
            // frontend format and sent to requestRateByDate in backend format. monthOfYear is
            // zero-based like Calendar.MONTH, so it can be set directly.
            val datePickerDialog =
                DatePickerDialog(this, { _, year1, monthOfYear, dayOfMonth ->

                    Calendar.getInstance().set(year1, monthOfYear, dayOfMonth)
                    var cal = Calendar.getInstance()
                    cal.set(Calendar.YEAR, year1)
                    cal.set(Calendar.MONTH, monthOfYear)
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    myCalendar = cal
                    findViewById<TextView>(R.id.selectDateTextView).text = getFormattedFrontend(cal.time)
                    requestRateByDate(getFormattedBackend(cal.time))
                }, year, month, day)
            datePickerDialog.show()

        }
        findViewById<SearchView>(R.id.searchView)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // An empty or null query hands the full rateList to the adapter's filter
                    // method.
                    if (TextUtils.isEmpty(newText)) {
                        adapter?.filter(rateList)
                    }else{
                        // Rebuilds list as the header row followed by every rateList row whose
                        // city_name contains the query as a case-sensitive substring. drop(1)
                        // skips the header copied into rateList so it is neither tested nor added
                        // twice, and rows with a null city_name never match.
                        list.clear()
                        list.add(EggRate_Model(city_name = "شہر", floor = "فلور", cage = "کیج", starter = "سٹارٹر"))
                        rateList.drop(1).forEach {
                            if (it.city_name?.contains(newText.toString()) == true){
                                list.add(it)
                            }
                        }
                        adapter?.notifyDataSetChanged()
                    }
                    return true
                }
            })
        findViewById<ImageView>(R.id.search).setOnClickListener {
            findViewById<SearchView>(R.id.searchView).visibility = View.VISIBLE
        }
        // LiveData delivers values only once the activity is started, which is after the adapter
        // below has been created and attached.
        initObserver()
        adapter = DomesticEggRate_Adapter(this, list)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Asks for rates up to the given date, using the same category "0" as the first request.
     */
    private fun requestRateByDate(date:String) {
        val json = JsonObject()
        json.addProperty("end_date",date)
        json.addProperty("cat_id","0")
        Log.e("112233","jsong: $json")
        viewModel.requestRateByDateApi(json)
    }

    /**
     * Sends the initial undated request and registers the observers. They use this activity as
     * their lifecycle owner, so they are removed automatically when it is destroyed.
     */
    private fun initObserver() {
        val json = JsonObject()
        json.addProperty("cat_id","0")
        viewModel.requestApi(json)
        viewModel.errorMessage.observe(this, Observer {
            Log.e("112233", "Error: $it")
            showToast(this, it)
        })

        viewModel.showLoading.observe(this, Observer {
            // The progress bar shows only for an exact true; both null and false hide it.
            findViewById<View>(R.id.progressBar).visibility = if (it == true)
                View.VISIBLE
            else
                View.GONE
        })
        // Each result replaces everything: list gets the header plus the new rows, and rateList
        // becomes a copy of it. A new load therefore discards any search filter currently shown.
        viewModel.returnedData.observe(this, Observer {
            list.clear()
            rateList.clear()
            list.add(EggRate_Model(city_name = "شہر", floor = "فلور", cage = "کیج", starter = "سٹارٹر"))
            list.addAll(it)
            rateList.addAll(list)
            adapter?.notifyDataSetChanged()
        })

    }

    /**
     * Releases the ad view if one exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (adView != null) {
            adView!!.destroy()
        }
    }
}
