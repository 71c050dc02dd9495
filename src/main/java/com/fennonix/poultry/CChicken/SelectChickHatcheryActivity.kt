/*
 * Shows a menu screen with two cards that each open another activity, a toolbar whose back arrow
 * closes the screen, and a rectangle banner ad. The ad view is created in onCreate and released in
 * onDestroy, so its lifetime follows the activity's.
 */
package com.fennonix.poultry.CChicken

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.fennonix.poultry.CChicken.Broiler.ChickenBroilerActivity
import com.fennonix.poultry.CChicken.DomesticFarming.ChickenDomesticActivity
import com.fennonix.poultry.R

class SelectChickHatcheryActivity : AppCompatActivity() {

    private var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_chick_hatchery)
        // Must run after setContentView because loadAd looks up banner_container, which exists
        // only once the layout is inflated.
        loadAd()

        findViewById<TextView>(R.id.toolbarTitle).text = "چکس ہیچری"
        setSupportActionBar(findViewById(R.id.toolbar))
        // The built-in title is hidden so only the custom toolbarTitle text shows.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // finish() closes this screen directly instead of relying on a parent activity declared
        // for up navigation.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        // Each card starts a new activity on top of this one without finishing it, so pressing
        // back returns here.
        findViewById<CardView>(R.id.chickBroilerBtn).setOnClickListener {
            val i = Intent(this@SelectChickHatcheryActivity, ChickenBroilerActivity::class.java)
            startActivity(i)
        }

        findViewById<CardView>(R.id.chickDomesticFarmingBtn).setOnClickListener {
            val i = Intent(this@SelectChickHatcheryActivity, ChickenDomesticActivity::class.java)
            startActivity(i)
        }
    }

    private fun loadAd() {
        adView = AdView(this, getString(R.string.rectangleBannerPlacementId), AdSize.RECTANGLE_HEIGHT_250)
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        adContainer.addView(adView)
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH")
        adView!!.loadAd()
    }

    /**
     * Releases the ad view when the activity ends, and the null check skips cleanup when no ad
     * view was created.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (adView != null) {
            adView!!.destroy()
        }
    }
}
