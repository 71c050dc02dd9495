/*
 * Shows the rates for one city named by the launching intent. onCreate reads the city name, hides
 * the date selector and asks MandiRates_ViewModel for that city's rates. Each result on
 * returnedData rebuilds the shared list as a header row followed by the returned rows. The current
 * selection is set from getRateHistory on entry and reset to 0 when leaving.
 */
package com.fennonix.poultry.FRate.DMandiRate

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.fennonix.poultry.R
import com.fennonix.poultry.getRateHistory
import com.fennonix.poultry.setCurrentSelection
import com.fennonix.poultry.showToast
import org.koin.androidx.viewmodel.ext.android.viewModel
import androidx.appcompat.app.AppCompatActivity

class MandiRateHistory : AppCompatActivity() {

    val viewModel: MandiRates_ViewModel by viewModel()
    var adapter: MandiRates_Adapter? = null
    val list: ArrayList<MandiRates_Model> = arrayListOf()

    var startDate: String? = null
    var endDate: String? = null

    var cityName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mandi_rates)

        setCurrentSelection(getRateHistory())

        findViewById<TextView>(R.id.toolbarTitle).text = "منڈی ریٹ"
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        // Must run before initObserver, which sends cityName in the request; a missing extra
        // leaves it null, and Gson then stores the property as JSON null.
        cityName = intent.getStringExtra(CITY_NAME)

        findViewById<TextView>(R.id.selectDateTextView).visibility = View.GONE

        initObserver()

        // The adapter holds the same list instance that the observer refills, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = MandiRates_Adapter(this, list)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun initObserver() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("city_name", cityName)
        viewModel.getMandiRateByCity(jsonObject)

        viewModel.errorMessage.observe(this) {
            Log.e("112233", "Error: $it")
            showToast(this, it)
        }

        viewModel.showLoading.observe(this) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.returnedData.observe(this) {
            // Each response replaces the previous rows instead of appending, and the header goes
            // back in first so it stays at position 0; two returned rates give three items.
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

    /**
     * Toolbar navigation also calls this, so both ways out reset the selection to 0 before
     * closing.
     */
    override fun onBackPressed() {
        setCurrentSelection(0)
        finish()
    }

    companion object {
        /**
         * Callers must put the city name under this intent extra key.
         */
        const val CITY_NAME = "has_extra"
    }
}
