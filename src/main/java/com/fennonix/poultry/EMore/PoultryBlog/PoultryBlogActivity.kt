package com.fennonix.poultry.EMore.PoultryBlog

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.fennonix.poultry.R
import kotlinx.android.synthetic.main.activity_poultry_blog.*

class PoultryBlogActivity : AppCompatActivity() {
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
            startActivity(Intent(this,BlogActivity::class.java).putExtra(BlogActivity.LINK,"https://www.farmguide.example/learn/"))
        }
        poultryMedicine.setOnClickListener {
            startActivity(Intent(this,BlogActivity::class.java).putExtra(BlogActivity.LINK,"https://www.farmguide.example/diseases/"))
        }


    }
}
