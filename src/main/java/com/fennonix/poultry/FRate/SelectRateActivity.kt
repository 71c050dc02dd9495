/*
 * Menu of rate screens: a toolbar whose navigation icon finishes the activity, and five cards that
 * start the broiler, chicken broiler, chicken domestic, egg and mandi rate screens. Each start
 * uses a bare Intent with no extras, and this activity stays on the back stack beneath the screen
 * it opened.
 */
package com.fennonix.poultry.FRate

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.fennonix.poultry.FRate.ABroilerRate.BroilerRateActivity
import com.fennonix.poultry.FRate.BChickenRate.ChickenBroilerRate.ChickenBroilerRate
import com.fennonix.poultry.FRate.BChickenRate.ChickenDomesticRate.ChickenDomesticRate
import com.fennonix.poultry.FRate.CEggRate.SelectEggRate
import com.fennonix.poultry.FRate.DMandiRate.MandiRatesActivity
import com.fennonix.poultry.R

class SelectRateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_rate)

        findViewById<TextView>(R.id.toolbarTitle).text = "ریٹس"
        setSupportActionBar(findViewById(R.id.toolbar))
        // The title is shown in toolbarTitle, and the action bar's own title is disabled so that
        // only one title shows.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The up arrow is shown here, but its click goes to the navigation listener below, which
        // just finishes.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        findViewById<CardView>(R.id.broilerRateBtn).setOnClickListener {
            startActivity(Intent(this, BroilerRateActivity::class.java))
        }

        findViewById<CardView>(R.id.chickenBroilerRateBtn).setOnClickListener {
            startActivity(Intent(this, ChickenBroilerRate::class.java))
        }

        findViewById<CardView>(R.id.chickenDomesticRateBtn).setOnClickListener {
            startActivity(Intent(this, ChickenDomesticRate::class.java))
        }

        findViewById<CardView>(R.id.eggRateBtn).setOnClickListener {
            startActivity(Intent(this, SelectEggRate::class.java))
        }

        findViewById<CardView>(R.id.mandiRateBtn).setOnClickListener {
            startActivity(Intent(this, MandiRatesActivity::class.java))
        }
    }
}
