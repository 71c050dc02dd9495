/*
 * An activity that shows the rate history of one city, chosen by the intent extras. It sets the
 * shared currentSelection to rateHistory before any rows are bound, so ChickenDomesticRate_Adapter
 * shows dates. It then requests history through the view model and watches its error, loading and
 * data streams. Each data delivery rebuilds the list with a header row first. Back resets
 * currentSelection to 0 and closes the screen.
 */
package com.fennonix.poultry.FRate.BChickenRate.ChickenDomesticRate

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.fennonix.poultry.currentSelection
import com.fennonix.poultry.rateHistory
import com.fennonix.poultry.showToast
import com.fennonix.poultry.FRate.BChickenRate.ChickenRate_Model
import com.fennonix.poultry.FRate.BChickenRate.ChickenRate_ViewModel
import com.fennonix.poultry.R

import org.koin.androidx.viewmodel.ext.android.viewModel

class ChickenDomesticHistory : AppCompatActivity() {
    companion object{
        /**
         * These key strings match the extras the rate adapters put when a city is tapped.
         */
        const val CITY_ID = "post_id"
        const val CITY_NAME = "has_extra"
    }
    val viewModel: ChickenRate_ViewModel by viewModel()
    var cityId:String? = null
    var cityName:String? = null
    var adapter: ChickenDomesticRate_Adapter? = null
    /**
     * list is the same object the adapter shows, so it is changed in place. rateList keeps a
     * second copy of the rows, header included.
     */
    val list = ArrayList<ChickenRate_Model>()
    val rateList = ArrayList<ChickenRate_Model>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chicken_domestic_history)
        findViewById<TextView>(R.id.toolbarTitle).text = "چکس ریٹ"
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        cityId = intent.getStringExtra(CITY_ID)
        cityName = intent.getStringExtra(CITY_NAME)
        // The adapter reads this shared value each time it binds a row, so it has to be set before
        // any data arrives.
        currentSelection = rateHistory

        initObserver()
        adapter = ChickenDomesticRate_Adapter(this,list)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }

    private fun initObserver() {
        // If the city extra is missing, cityId is null and Gson stores city_id as JSON null.
        // cat_id is always sent as "0".
        val jsonObject = JsonObject().apply {
            addProperty("city_id",cityId)
            addProperty("cat_id","0")
        }
        viewModel.requestHistoryApi(jsonObject)
        viewModel.errorMessage.observe(this) {
            Log.e("112233", "Error: $it")
            showToast(this@ChickenDomesticHistory, it)
        }

        viewModel.showLoading.observe(this) {
            findViewById<View>(R.id.progressBar).visibility = if(it) View.VISIBLE else View.GONE
        }

        // Each delivery replaces all rows. For example, 5 returned items become 6 rows, with the
        // header at position 0.
        viewModel.returnedData.observe(this) {returnedList ->
            list.clear()
            rateList.clear()
            // Header row shown at the top of the list
            list.add(ChickenRate_Model(city_name = "شہر", rate = "ریٹ", name_of_breed = "برید کا نام", sale_rate = "چکس قسم"))
            list.addAll(returnedList)
            rateList.addAll(list)
            adapter?.notifyDataSetChanged()
        }

    }


    /**
     * Setting the shared selection back to 0 returns other rate lists to city mode. finish()
     * closes the activity directly.
     */
    override fun onBackPressed() {
        currentSelection = 0
        finish()
    }
}
