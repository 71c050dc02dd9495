/*
 * Shows the rate history of one city whose id and name come from intent extras. onCreate reads the
 * extras before initObserver sends the history request keyed by city_id. The returnedData observer
 * replaces list with a header row plus the rows as received, and the shared adapter displays them.
 * Leaving the screen resets the current selection to 0 before finishing.
 */
package com.fennonix.poultry.FRate.ABroilerRate

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.fennonix.poultry.R
import com.fennonix.poultry.setCurrentSelection
import com.fennonix.poultry.showToast
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class BroilerRateHistory : AppCompatActivity() {
    var adapter: BroilerRate_Adapter? = null
    val viewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<BroilerRate_ViewModel>() }
    val list: ArrayList<BroilerRate_Model> = ArrayList()
    /**
     * Null when the extra is missing; the request is still sent with this value.
     */
    var cityId: String? = null
    /**
     * If null, the string template renders the title as "null ریٹس".
     */
    var cityName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_broiler_rate_history)


        // Must be read before initObserver, which builds the request from cityId.
        cityId = intent.getStringExtra(CITY_ID)
        cityName = intent.getStringExtra(CITY_NAME)

        findViewById<TextView>(R.id.toolbarTitle).text = "$cityName ریٹس"
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar arrow routes through onBackPressed so both exits reset the selection.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }


        initObserver()

        adapter = BroilerRate_Adapter(this, list)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun initObserver() {
        val json = JsonObject().apply { addProperty("city_id", cityId) }
        Log.e("112233", "jsong: $json")
        viewModel.requestHistoryApi(json)

        viewModel.showLoading.observe(this, Observer {
            findViewById<View>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        })
        viewModel.errorMessage.observe(this, Observer {
            showToast(it)
        })
        viewModel.returnedData.observe(this, Observer {
            list.clear()
            list.add(BroilerRate_Model(null,     "شہر", null, "فارم ریٹ", "لوڈنگ", "سپلائی ریٹ"))
            if(it.isEmpty())showToast("No record found")
            // Rows keep the server's order; unlike the main rate screen, liked cities are not
            // moved to the top.
            list.addAll(it)
            adapter?.notifyDataSetChanged()
        })
    }

    override fun onBackPressed() {
        setCurrentSelection(0)
        finish()
    }

    companion object {
        /**
         * Callers must put the extras under these constants, because the key strings differ from
         * the constant names.
         */
        const val CITY_ID = "post_id"
        const val CITY_NAME = "has_extra"
    }
}
