/*
 * Shows a two-column grid of how-to videos fetched through the view model. onCreate sets up the
 * toolbar and hands the adapter the activity's own list, then initObserver starts the request and
 * subscribes to the error, loading and list LiveData. Each list update refills that same list in
 * place and asks the adapter to redraw.
 */
package com.fennonix.poultry.HowToUse

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennonix.poultry.R
import com.fennonix.poultry.showToast
import org.koin.androidx.viewmodel.ext.android.viewModel

class HowToUse : AppCompatActivity() {

    val viewModel by viewModel<HowToUse_ViewModel>()
    var adapter: HowToUse_Adapter? = null
    /**
     * The adapter holds this exact instance, so updates must change its contents rather than
     * assign a new list.
     */
    val list = ArrayList<HowToUse_Model>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_how_to_use)

        findViewById<TextView>(R.id.toolbarTitle).text = "استعمال کرنے کا طریقہ"

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }


        adapter = HowToUse_Adapter(this, list)
        val layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        initObserver()

    }

    private fun initObserver() {
        // The request starts before the observers attach, but LiveData keeps the latest posted
        // value and delivers it once each observer subscribes, so an early result is not lost.
        viewModel.requestApi()
        viewModel.errorMessage.observe(this, Observer<String> {
            Log.e("112233", "Error: $it")
            showToast(this, it)
        })
        viewModel.showLoading.observe(this, Observer<Boolean> {
            findViewById<ProgressBar>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        })
        viewModel.videoList.observe(this, Observer<List<HowToUse_Model>> {
            list.clear()
            list.addAll(it)
            // Items show in the reverse of the order the repository returned them, so a received
            // A, B, C displays as C, B, A.
            list.reverse()
            adapter?.notifyDataSetChanged()
        })
    }
}
