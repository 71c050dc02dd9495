/*
 * Menu for the "more" section: a toolbar with a fixed title whose navigation icon finishes the
 * activity, and five cards that start the farm, worker, phone directory, poultry equipment and
 * poultry blog screens. Each card starts its screen with a bare Intent, so no extras are passed
 * on, and this menu stays beneath it on the back stack.
 */
package com.fennonix.poultry.EMore

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.fennonix.poultry.EMore.Farm.FarmActivity
import com.fennonix.poultry.EMore.PhoneDirectory.PhoneDirectoryActivity
import com.fennonix.poultry.EMore.PoultryBlog.PoultryBlogActivity
import com.fennonix.poultry.EMore.PoultryEquipment.PoultryEquipmentActivity
import com.fennonix.poultry.EMore.Worker.WorkerActivity
import com.fennonix.poultry.R

class SelectMoreCategory : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_more_category)

        findViewById<TextView>(R.id.toolbarTitle).text = "مزید"
        setSupportActionBar(findViewById(R.id.toolbar))
        // The visible title comes from the toolbarTitle view, so the action bar's own title is
        // turned off.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The up arrow only finishes this activity, which returns to whichever screen started it;
        // no parent activity is involved.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        findViewById<CardView>(R.id.farmBtn).setOnClickListener {
            startActivity(Intent(this, FarmActivity::class.java))
        }

        findViewById<CardView>(R.id.workerBtn).setOnClickListener {
            startActivity(Intent(this, WorkerActivity::class.java))
        }

        findViewById<CardView>(R.id.phoneDirectoryBtn).setOnClickListener {
            startActivity(Intent(this, PhoneDirectoryActivity::class.java))
        }

        findViewById<CardView>(R.id.poultryEquipmentBtn).setOnClickListener {
            startActivity(Intent(this, PoultryEquipmentActivity::class.java))
        }

        findViewById<CardView>(R.id.poultryBlogBtn).setOnClickListener {
            startActivity(Intent(this, PoultryBlogActivity::class.java))
        }
    }
}
