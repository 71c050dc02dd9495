/*
 * Menu screen offering two egg-rate views: one card opens DomesticEggRate and the other opens
 * LayerEggRateActivity. onCreate loads a rectangle banner ad into banner_container before setting
 * up the toolbar, and onDestroy releases that ad view.
 */
package com.fennonix.poultry.FRate.CEggRate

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
import com.fennonix.poultry.FRate.CEggRate.Domestic.DomesticEggRate
import com.fennonix.poultry.FRate.CEggRate.Layer.LayerEggRateActivity
import com.fennonix.poultry.R

class SelectEggRate : AppCompatActivity() {

    private var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_egg_rate)
        // Must follow setContentView, because loadAd looks up banner_container in the inflated
        // layout.
        loadAd()

        findViewById<TextView>(R.id.toolbarTitle).text = "انڈے کا ریٹ"
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The back arrow closes this screen and returns to whatever launched it.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        findViewById<CardView>(R.id.domesticRateBtn).setOnClickListener {
            startActivity(Intent(this,DomesticEggRate::class.java))
        }

        findViewById<CardView>(R.id.layerRateBtn).setOnClickListener {
            startActivity(Intent(this,LayerEggRateActivity::class.java))
        }

    }
    /**
     * Builds a rectangle ad 250 high using the placement id from resources, adds it to the
     * container, registers a test device and then requests the ad. adView is assigned at the start
     * of this method, so the !! before loadAd cannot fail here.
     */
    private fun loadAd() {
        // Instantiate an AdView object.
        adView = AdView(
            this, getString(R.string.rectangleBannerPlacementId),
            AdSize.RECTANGLE_HEIGHT_250
        )

        // Find the Ad Container
        findViewById<LinearLayout>(R.id.banner_container).addView(adView)

        // Register the test device for test ads.

        AdSettings.addTestDevice("TEST_DEVICE_HASH")
        // Request an ad
        adView!!.loadAd()

    }

    /**
     * Frees the ad view created in loadAd when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (adView != null) {
            adView!!.destroy()
        }
    }
}
