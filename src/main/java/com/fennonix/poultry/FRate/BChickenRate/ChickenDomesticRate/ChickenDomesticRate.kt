/*
 * Shows a searchable, dated table of domestic chicken rates. On creation it asks the view model
 * for current rates with cat_id "0". Picking a date sends a second request with an end_date. Each
 * result replaces `list`, which the adapter shares and draws, and a full copy is kept in
 * `rateList`. Both lists start with a header row at index 0 that the adapter styles apart. Typing
 * in the search view rebuilds `list` from `rateList` by breed name, and clearing the query copies
 * `rateList` back through the adapter.
 */
package com.fennonix.poultry.FRate.BChickenRate.ChickenDomesticRate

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
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.AdView
import com.google.gson.JsonObject
import com.fennonix.poultry.R
import com.fennonix.poultry.getCurrentDateFrontend
import com.fennonix.poultry.getFormattedBackend
import com.fennonix.poultry.getFormattedFrontend
import com.fennonix.poultry.showToast
import com.fennonix.poultry.FRate.BChickenRate.ChickenRate_Model
import com.fennonix.poultry.FRate.BChickenRate.ChickenRate_ViewModel
import java.util.Calendar
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChickenDomesticRate : AppCompatActivity() {

    /**
     * Created in onCreate after initObserver, and nullable, so every callback reaches it through
     * safe calls.
     */
    var adapter: ChickenDomesticRate_Adapter? = null
    /**
     * Rows currently shown. The adapter holds this same instance as its driverList, so changing it
     * here needs only a notify call.
     */
    val list: ArrayList<ChickenRate_Model> = ArrayList()
    /**
     * Full copy of the last result, header included, that search filters from and restores.
     */
    val rateList: ArrayList<ChickenRate_Model> = ArrayList()
    /**
     * Supplied by Koin's viewModel() delegate and bound to this activity's lifecycle.
     */
    val viewModel: ChickenRate_ViewModel by viewModel()

    private var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chicken_domestic_rate)

        // ActionBar with custom title and home button
        findViewById<TextView>(R.id.toolbarTitle).text = "چکس ریٹ"
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        // The label starts at today. Each tap opens the picker at today's date, not at the last
        // date picked.
        findViewById<TextView>(R.id.selectDateTextView).text = getCurrentDateFrontend()
        findViewById<TextView>(R.id.selectDateTextView).setOnClickListener {
            var cal = Calendar.getInstance()
            var year = cal.get(Calendar.YEAR)
            var month = cal.get(Calendar.MONTH)
            var day = cal.get(Calendar.DAY_OF_MONTH)
            // Picker months are zero-based like Calendar's, so m goes into Calendar.MONTH
            // unchanged. The label gets the frontend format and the request gets the backend
            // format.
            val dpd = DatePickerDialog(this, { _, y, m, d ->
                Calendar.getInstance().set(y, m, d)
                cal = Calendar.getInstance()
                cal.set(Calendar.YEAR, y)
                cal.set(Calendar.MONTH, m)
                cal.set(Calendar.DAY_OF_MONTH, d)
                findViewById<TextView>(R.id.selectDateTextView).text = cal.time.getFormattedFrontend()
                requestRateByDate(cal.time.getFormattedBackend())
            }, year, month, day)
            dpd.show()
        }

        initObserver()

        // Adapter and layout
        adapter = ChickenDomesticRate_Adapter(this, list)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        findViewById<ImageView>(R.id.search).setOnClickListener {
            findViewById<SearchView>(R.id.searchView).visibility = View.VISIBLE
        }
        findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // happens on each text change instead.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // An empty or null query restores every row: adapter.filter copies rateList into
                // the list both classes share.
                if (TextUtils.isEmpty(newText)) {
                    adapter?.filter(rateList)
                } else {
                    list.clear()
                    // The header is rebuilt first so adapter position 0 stays a header, and
                    // drop(1) skips rateList's own header. The match is a case-sensitive substring
                    // test on name_of_breed, and rows with a null name never match. For example,
                    // the query "Gol" keeps a breed named "Golden" but not "golden".
                    list.add(ChickenRate_Model(name_of_breed = "بریڈ کا نام", rate = "ریٹ", chick_type = "چکس قسم", city_name = "شہر"))
                    for (item in rateList.drop(1)) {
                        if (item.name_of_breed?.contains(newText.toString()) == true) {
                            list.add(item)
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
                return true
            }
        })
    }

    private fun requestRateByDate(date: String) {
        val jsonObject = JsonObject()
        // The date arrives already in backend format, and the cat_id matches the one sent at
        // startup.
        jsonObject.addProperty("end_date", date)
        jsonObject.addProperty("cat_id", "0")                    //   Dom Chicken
        Log.e("112233", "jsong: $jsonObject")
        viewModel.requestRateByDateApi(jsonObject)
    }

    /**
     * The first request goes out before the observers attach. LiveData keeps its latest value and
     * hands it to an observer once the activity is started, so this order does not drop the
     * result.
     */
    private fun initObserver(){
        val jsonObject = JsonObject()
        jsonObject.addProperty("cat_id", "0")
        viewModel.requestApi(jsonObject)

        viewModel.errorMessage.observe(this, Observer {
            Log.e("112233", "Error: $it")
            showToast(this, it)
        })

        viewModel.showLoading.observe(this, Observer {
            findViewById<ProgressBar>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        })
        viewModel.returnedData.observe(this, Observer {
            // Both initial and date results replace both lists: header first, then rows. rateList
            // then copies list, so search starts from the full set.
            list.clear()
            rateList.clear()
            list.add(ChickenRate_Model(name_of_breed = "بریڈ کا نام", rate = "ریٹ", chick_type = "چکس قسم", city_name = "شہر"))
            list.addAll(it)
            rateList.addAll(list)
            adapter?.notifyDataSetChanged()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        adView?.destroy()
    }
}
