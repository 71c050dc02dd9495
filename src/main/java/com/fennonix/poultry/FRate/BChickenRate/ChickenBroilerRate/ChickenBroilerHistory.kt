/*
 * Shows the rate history for one city in a vertical list. It reads the city id and name from the
 * launching intent, asks the shared view model for history with that city id and category "1", and
 * rebuilds the list whenever the view model publishes data. The list belongs to this activity and
 * is passed by reference to the adapter, so every refresh clears it, puts a header row first and
 * calls notifyDataSetChanged. Leaving the screen by the toolbar or by back resets the current
 * selection to 0.
 */
package com.fennonix.poultry.FRate.BChickenRate.ChickenBroilerRate

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.fennonix.poultry.FRate.BChickenRate.ChickenRate_Model
import com.fennonix.poultry.FRate.BChickenRate.ChickenRate_ViewModel
import com.fennonix.poultry.R
import com.fennonix.poultry.getRateHistory
import com.fennonix.poultry.setCurrentSelection
import com.fennonix.poultry.showToast
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChickenBroilerHistory : AppCompatActivity() {

    /**
     * Intent extra keys: a caller must put the city id under CITY_ID for the history request to
     * carry it.
     */
    companion object {
        const val CITY_ID = "post_id"
        const val CITY_NAME = "has_extra"
    }

    var cityId: String? = null
    var cityName: String? = null

    val viewModel by viewModel<ChickenRate_ViewModel>()

    var adapter: ChickenBroilerRate_Adapter? = null
    /**
     * Backing store shared with the adapter by reference; once data has arrived, position 0 is
     * always the header row.
     */
    val list = arrayListOf<ChickenRate_Model>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chicken_broiler_history)

        findViewById<TextView>(R.id.toolbarTitle).text = "چکس ریٹ"
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // Either extra may be absent and become null; a null cityId then goes into the request as
        // a JSON null city_id.
        cityId = intent.getStringExtra(CITY_ID)
        cityName = intent.getStringExtra(CITY_NAME)

        setCurrentSelection(getRateHistory())

        // Must run after cityId is read, because the request is built from it; adapter?. in the
        // observer skips the refresh if data arrives before the adapter exists.
        initObserver()

        adapter = ChickenBroilerRate_Adapter(this, list)

        val linearLayoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }


    override fun onBackPressed() {
        // The toolbar navigation click also calls this, so both ways out reset the selection to 0
        // before finishing.
        setCurrentSelection(0)
        finish()
    }

    private fun initObserver() {
        val json = JsonObject().apply {
            addProperty("city_id", cityId)
            addProperty("cat_id", "1")
        }
        Log.e("112233", "jsong: $json")
        viewModel.requestHistoryApi(json)

        viewModel.showLoading.observe(this) {
            findViewById<View>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.errorMessage.observe(this) {
            showToast(this, it)
        }
        viewModel.returnedData.observe(this) { array ->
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

            list.addAll(array)
            // Full refresh, because the whole list was replaced.
            adapter?.notifyDataSetChanged()
        }
    }
}
