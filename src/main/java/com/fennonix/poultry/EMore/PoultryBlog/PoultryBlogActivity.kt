/*
 * Offers two buttons that each open BlogActivity on a fixed site address. The address is passed as
 * the extra keyed by BlogActivity.LINK. The toolbar's up arrow closes this screen.
 */
package com.fennonix.poultry.EMore.PoultryBlog

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.fennonix.poultry.R

class PoultryBlogActivity : AppCompatActivity() {
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val learnPoultry get() = findViewById<Button>(R.id.learnPoultry)
    private val poultryMedicine get() = findViewById<Button>(R.id.poultryMedicine)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poultry_blog)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        learnPoultry.setOnClickListener {
            // The key must be the same BlogActivity.LINK value that BlogActivity reads in
            // onCreate; otherwise that screen receives no link and loads "null".
            startActivity(Intent(this,BlogActivity::class.java).putExtra(BlogActivity.LINK,"https://www.farmguide.example/learn/"))
        }
        poultryMedicine.setOnClickListener {
            startActivity(Intent(this,BlogActivity::class.java).putExtra(BlogActivity.LINK,"https://www.farmguide.example/diseases/"))
        }


    }
}
