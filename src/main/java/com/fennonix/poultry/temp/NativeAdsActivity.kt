/*
 * Shows a vertical list of thirty placeholder strings together with Facebook Audience Network
 * native ads. onCreate starts the ad SDK, builds the RecyclerView and its adapter around
 * mTargetData, then fills that list and has the adapter refresh and begin loading ads.
 */
package com.fennonix.poultry.temp

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.fennonix.poultry.R
import java.util.ArrayList

class NativeAdsActivity : AppCompatActivity() {
    private val TAG = "CodeExa.Com"
    private var mAdapter: NativeAdsDataAdapter? = null
    private var mRecyclerView: RecyclerView? = null

    /**
     * Handed to the adapter in initView and filled later in fetchData, followed by a notify call.
     */
    var mTargetData: ArrayList<Any> = ArrayList<Any>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_native_ads)
        //Facebook Ad.-
        AudienceNetworkAds.initialize(this)
        AdSettings.addTestDevice("aeedd510-1972-4bdb-a983-9d1dd4319947")
        // Must run before fetchData, or mAdapter is still null and fetchData skips the refresh and
        // ad loading.
        initView()
        fetchData()
    }


    private fun initView() {
        mRecyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val mLayoutManager = LinearLayoutManager(this)
        mRecyclerView!!.setHasFixedSize(true)
        mRecyclerView!!.setLayoutManager(mLayoutManager)
        mAdapter = NativeAdsDataAdapter(this, mTargetData)
        mRecyclerView!!.setAdapter(mAdapter)
    }


    private fun fetchData() {
        // Adds the strings photo1 through photo30.
        for (i in 1..30) {
            mTargetData.add("photo$i")
        }
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
            // Ad loading starts only after the adapter has been told about all thirty items.
            mAdapter!!.initNativeAds()
        }
    }


}
