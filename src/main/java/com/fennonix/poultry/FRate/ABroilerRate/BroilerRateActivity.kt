/*
 * Shows a list of broiler rates and lets the user pick a date or filter by city. initObserver
 * sends the first request and registers LiveData observers. When data returns, the observer
 * rebuilds list with a header row at index 0 and liked cities right below it, then copies the
 * result into rateList. The search listener filters from that copy back into list, and the date
 * picker sends a new request whose result flows through the same observer.
 */
package com.fennonix.poultry.FRate.ABroilerRate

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
import com.fennonix.poultry.R
import com.fennonix.poultry.UserId
import com.fennonix.poultry.getCurrentDateFrontend
import com.fennonix.poultry.getFormattedBackend
import com.fennonix.poultry.getFormattedFrontend
import com.fennonix.poultry.showToast
import java.util.Calendar
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class BroilerRateActivity : AppCompatActivity() {
    var adapter: BroilerRate_Adapter? = null
    val viewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<BroilerRate_ViewModel>() }
    /**
     * Backing list shared with the adapter, mutated in place and followed by notifyDataSetChanged;
     * index 0 is always the header row.
     */
    val list: ArrayList<BroilerRate_Model> = ArrayList()
    /**
     * Unfiltered snapshot of the last response, header included, used to rebuild list while
     * searching and to restore it when the query is cleared.
     */
    val rateList: ArrayList<BroilerRate_Model> = ArrayList()
    private var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_broiler_rate)

        findViewById<TextView>(R.id.toolbarTitle).text = "برائلر ریٹس"
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }


        // The observers reach the adapter only through a safe call, so registering them before the
        // adapter exists just skips the notify.
        initObserver()

        adapter = BroilerRate_Adapter(this, list)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Declared var and captured by the click listener so that the date callback can replace
        // it.
        var cal = Calendar.getInstance()
        findViewById<TextView>(R.id.selectDateTextView).text = getCurrentDateFrontend()
        findViewById<TextView>(R.id.selectDateTextView).setOnClickListener {
            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH)
            val day = cal.get(Calendar.DAY_OF_MONTH)

            val dpd = DatePickerDialog(this, { view, mYear, mMonth, mDate ->
                Calendar.getInstance()[mYear, mMonth] = mDate
                // keep the picked date so the picker reopens on it
                cal = Calendar.getInstance().apply { set(Calendar.YEAR, mYear);set(Calendar.MONTH, mMonth);set(Calendar.DAY_OF_MONTH, mDate) }

                findViewById<TextView>(R.id.selectDateTextView).text = cal.time.getFormattedFrontend()
                // The same picked date is shown in frontend format but sent in backend format.
                requestRateByDate(cal.time.getFormattedBackend())
            }, year, month, day)
            dpd.show()
        }

        findViewById<ImageView>(R.id.search).setOnClickListener {
            findViewById<SearchView>(R.id.searchView).visibility = View.VISIBLE
        }

        findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                if (TextUtils.isEmpty(newText))
                    // An empty query hands the full snapshot to the adapter instead of rebuilding
                    // list here.
                    adapter?.filter(rateList)
                else {
                    list.clear()
                    list.add(BroilerRate_Model(null,     "شہر", null, "فارم ریٹ", "لوڈنگ", "سپلائی ریٹ"))
                    // drop(1) skips the header already re-added above; contains is case-sensitive,
                    // so "La" matches "Lahore" but not "lahore", and rows with a null city_name
                    // never match.
                    rateList.drop(1).forEach {
                        if (it.city_name?.contains(newText.toString()) == true) {
                            list.add(it)
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }

                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        adView?.destroy()
    }


    private fun requestRateByDate(date: String) {
        val json = JsonObject().apply { addProperty("end_date", date);addProperty("user_id", UserId()) }
        Log.e("112233", "jsong: $json")
        viewModel.requestRateByDateApi(json)
    }

    private fun initObserver() {
        val json = JsonObject().apply { addProperty("user_id", UserId()) }
        Log.e("112233", "jsong: $json")
        viewModel.requestApi(json)

        viewModel.errorMessage.observe(this, Observer {
            Log.e("112233", "Error: $it")
            showToast(it)
        })
        viewModel.showLoading.observe(this, Observer {
            findViewById<View>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        })
        viewModel.returnedData.observe(this, Observer {
            list.clear()
            rateList.clear()
            list.add(BroilerRate_Model(null,     "شہر", null, "فارم ریٹ", "لوڈنگ", "سپلائی ریٹ"))
            // An empty response still leaves the header row, so the table keeps its column titles.
            if(it.isEmpty())showToast("No record found")

            //shift liked cities on top, right below the header row
            it.forEach {
                // Each liked row goes to index 1, so liked rows end up in reverse response order:
                // liked A then liked B gives header, B, A, followed by unliked rows in order.
                if(it.userliked=="true")list.add(1,it)
                else list.add(it)
            }
            // Snapshot taken after reordering, so search results keep liked cities first.
            rateList.addAll(list)
            adapter?.notifyDataSetChanged()
        })
        viewModel.cityUpdateData.observe(this, Observer {
        })
    }

    fun requestCityUpdate(cityId: String, isChecked: Boolean) {
        // status is the negation of isChecked as a string: a checked box sends "false" and an
        // unchecked one sends "true".
        val json = JsonObject().apply { addProperty("user_id", UserId());addProperty("city_id", cityId);addProperty("status", (!isChecked).toString()) }
        Log.e("112233", "json: $json")
        viewModel.requestCityUpdate(json)
    }

}
