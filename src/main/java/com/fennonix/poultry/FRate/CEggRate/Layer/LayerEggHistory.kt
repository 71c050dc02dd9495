/*
 * Shows one city's rate history in a RecyclerView. onCreate reads the city and category extras and
 * marks the shared selection as rate history. It then requests data through the view model and
 * binds LayerEggRate_Adapter to list. Each result replaces list with a header row followed by the
 * data. Going back resets the selection to 0 and closes the screen.
 */
package com.fennonix.poultry.FRate.CEggRate.Layer

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.fennonix.poultry.FRate.CEggRate.EggRate_Model
import com.fennonix.poultry.FRate.CEggRate.EggViewModel
import com.fennonix.poultry.R
import com.fennonix.poultry.getRateHistory
import com.fennonix.poultry.setCurrentSelection
import com.fennonix.poultry.showToast
import org.koin.androidx.viewmodel.ext.android.viewModel

class LayerEggHistory : AppCompatActivity() {
    var adapter: LayerEggRate_Adapter? = null
    var cityId: String? = null
    var cityName: String? = null
    var catId: String? = null
    /**
     * Shared by reference with the adapter, so refilling it and calling notifyDataSetChanged
     * updates the display.
     */
    val list = ArrayList<EggRate_Model>()

    /**
     * DomesticEggRate_Adapter writes these same literal keys.
     */
    companion object {
        const val CITY_ID = "post_id"
        const val CITY_NAME = "has_extra"
        const val CAT_ID = "cat_id"
    }

    val viewModel: EggViewModel by viewModel()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cegg_history)

        cityId = intent.getStringExtra(CITY_ID)
        cityName = intent.getStringExtra(CITY_NAME)
        catId = intent.getStringExtra(CAT_ID)
        setCurrentSelection(getRateHistory())

        // If the extra is missing, cityName is null and the template prints the word null.
        findViewById<TextView>(R.id.toolbarTitle).text = "$cityName ریٹس"

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }


        // The observers are registered before the adapter exists. If data arrives early, list is
        // still filled, and setAdapter shows it later.
        initObserver()
        adapter = LayerEggRate_Adapter(this, list)
        val layoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
    }

    private fun initObserver() {
        // Gson's addProperty stores a missing extra as a JSON null.
        val body = JsonObject().apply {

            addProperty("cat_id", catId)
            addProperty("city_id", cityId)

        }

        viewModel.eggHistoryApi(body)
        viewModel.errorMessage.observe(this) {
            Log.e("112233", "Error: $it")
            this.showToast(it)
        }

        viewModel.showLoading.observe(this) {
            findViewById<View>(R.id.progressBar).visibility =
                if (it) View.VISIBLE else View.GONE
        }

        viewModel.returnedData.observe(this) {
            // Clearing first keeps exactly one header at index 0 for each new result.
            list.clear()
            // Column header row
            list.add(
                EggRate_Model(
                    null,
                    null,
                    "شہر",
                    null,
                    "کیج",
                    "فلور",
                    "سٹارٹر",
                    null
                )
            )
            list.addAll(it)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Does not call super; it resets the shared selection before finishing so that city taps work
     * again elsewhere.
     */
    override fun onBackPressed() {
        setCurrentSelection(0)
        finish()
    }
}
