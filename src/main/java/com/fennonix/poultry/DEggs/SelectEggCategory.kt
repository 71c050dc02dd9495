/*
 * Egg category menu: onCreate shows a rectangle banner ad, sets up a toolbar whose navigation icon
 * finishes the activity, and wires two cards that start the layer-egg and domestic-egg screens
 * with no extras. The banner's AdView is created in loadAd and released in onDestroy.
 */
package com.fennonix.poultry.DEggs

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
import com.fennonix.poultry.DEggs.Chicken.LayerEggActivity
import com.fennonix.poultry.DEggs.Domestic.DomesticEggActivity
import com.fennonix.poultry.R

class SelectEggCategory : AppCompatActivity() {

    private var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_egg_category)
        loadAd()

        findViewById<TextView>(R.id.toolbarTitle).text = "انڈے"
        setSupportActionBar(findViewById(R.id.toolbar))
        // The visible title is drawn by the toolbarTitle view, so the action bar's own title is
        // hidden.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        findViewById<CardView>(R.id.layerEggBtn).setOnClickListener {
            startActivity(Intent(this, LayerEggActivity::class.java))
        }

        findViewById<CardView>(R.id.domesticEggBtn).setOnClickListener {
            startActivity(Intent(this, DomesticEggActivity::class.java))
        }
    }

    private fun loadAd() {
        adView = AdView(this, getString(R.string.rectangleBannerPlacementId), AdSize.RECTANGLE_HEIGHT_250)
        findViewById<LinearLayout>(R.id.banner_container).addView(adView)
        AdSettings.addTestDevice("TEST_DEVICE_HASH")
        adView!!.loadAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // adView stays null only when loadAd never ran; otherwise the banner is destroyed together
        // with the activity.
        if (adView != null) {
            adView!!.destroy()
        }
    }
}
