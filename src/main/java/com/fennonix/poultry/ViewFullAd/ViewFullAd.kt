/*
 * Shows one ad in full from string extras on the launching Intent. Comma-separated image URLs and
 * an optional video URL fill a horizontal gallery list, and each non-empty text extra reveals its
 * row. The first gallery entry is loaded into a large preview with Glide. If that entry is a
 * video, a play icon appears, and tapping the preview hands videoUrl to an external player.
 * postImage keeps videoUrl and the play icon in step with the previewed item, which the click
 * listener relies on.
 */
package com.fennonix.poultry.ViewFullAd

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.fennonix.poultry.R

class ViewFullAd : AppCompatActivity() {

    /**
     * Created in onCreate around the same list instance, so items added to list appear once
     * notifyDataSetChanged is called.
     */
    var adapter: ViewFullAd_Adapter? = null
    /**
     * Holds the images in the order they appear in the extra, followed by at most one video.
     */
    val list = ArrayList<ViewFullAd_Model>()
    /**
     * Holds the URL of the item in the preview, and the click listener opens it only while the
     * play icon is visible.
     */
    var videoUrl: String = ""
    /**
     * These getters call findViewById on every access instead of caching, so they work only after
     * setContentView in onCreate.
     */
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
    private val cardView get() = findViewById<CardView>(R.id.cardView)
    private val galleryPreview get() = findViewById<ImageView>(R.id.galleryPreview)
    private val playIcon get() = findViewById<ImageView>(R.id.playIcon)
    private val phoneLayout get() = findViewById<LinearLayout>(R.id.phoneLayout)
    private val phoneNumberTextField get() = findViewById<TextView>(R.id.phoneNumberTextField)
    private val qtyLayout get() = findViewById<LinearLayout>(R.id.qtyLayout)
    private val quantity get() = findViewById<TextView>(R.id.quantity)
    private val ageLayout get() = findViewById<LinearLayout>(R.id.ageLayout)
    private val ageTextField get() = findViewById<TextView>(R.id.ageTextField)
    private val nameLayout get() = findViewById<LinearLayout>(R.id.nameLayout)
    private val nameTextField get() = findViewById<TextView>(R.id.nameTextField)
    private val addressLayout get() = findViewById<LinearLayout>(R.id.addressLayout)
    private val addressTextField get() = findViewById<TextView>(R.id.addressTextField)
    private val farmCapacityLayout get() = findViewById<LinearLayout>(R.id.farmCapacityLayout)
    private val farmCapacityTextView get() = findViewById<TextView>(R.id.farmCapacityTextView)
    private val descriptionLayout get() = findViewById<LinearLayout>(R.id.descriptionLayout)
    private val descriptionTextView get() = findViewById<TextView>(R.id.descriptionTextView)



    companion object {

        var VIDEO_INTENT = "video_intent"
        var IMAGES_INTENT: String? = "image_intent"
        var QTY = "qty"
        var AGE = "age"
        var FARM_ADDRESS = "farm_address"
        var FARM_CAPACITY = "farm_Capacity"
        var DESCRIPTION_INTENT: String? = "farm_description_intent"
        var Name: String? = "name"
        var PHONE: String? = "phone"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_full_ad)

        // The title goes into a custom TextView, and the toolbar's built-in title is disabled
        // below so only one title shows.
        findViewById<TextView>(R.id.toolbarTitle).setText("مکمل اشتہار")
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The up arrow simply finishes this activity instead of navigating to a declared parent.
        toolbar.setNavigationOnClickListener { finish() }
        adapter = ViewFullAd_Adapter(this, list)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(adapter)

        // getStringExtra gives null for absent keys, and every use below goes through
        // TextUtils.isEmpty, which treats null and "" alike.
        val video = intent.getStringExtra(VIDEO_INTENT)
        val images = intent.getStringExtra(IMAGES_INTENT)
        val description = intent.getStringExtra(DESCRIPTION_INTENT)
        val phone = intent.getStringExtra(PHONE)
        val name = intent.getStringExtra(Name)
        val qty = intent.getStringExtra(QTY)
        val age = intent.getStringExtra(AGE)
        val address = intent.getStringExtra(FARM_ADDRESS)
        val farmCapacity = intent.getStringExtra(FARM_CAPACITY)


        if (!TextUtils.isEmpty(images)) {
            // For example, "a.jpg,b.jpg" yields two image items, and "a.jpg, b.jpg" keeps the
            // leading space on the second because parts are not trimmed.
            if (images != null && images.contains(",")) {
                for (s in images.split(",")) {
                    list.add(ViewFullAd_Model(s, false))
                }
            } else {
                list.add(ViewFullAd_Model(images, false))
            }
        }


        if (!TextUtils.isEmpty(video)) {
            // The video is appended after all images, so the preview shows it first only when no
            // image URL was passed.
            list.add(ViewFullAd_Model(video, true))
        }

        // Each row is made visible only for a non-empty value, and an empty value leaves the row's
        // visibility untouched.
        if (!TextUtils.isEmpty(phone)) {
            phoneLayout.visibility = View.VISIBLE
            phoneNumberTextField.setText(phone)
        }

        if (!TextUtils.isEmpty(qty)) {
            qtyLayout.visibility = View.VISIBLE
            // The suffix is joined with no space, and "%s" returns the joined string unchanged, so
            // "500" becomes "500" followed by the suffix.
            quantity.text = String.format("%s", "$qty" + "برڈز")
        }

        if (!TextUtils.isEmpty(age)) {
            ageLayout.visibility = View.VISIBLE
            ageTextField.text = String.format("%s", "$age" + "دن")
        }

        if (!TextUtils.isEmpty(name)) {
            nameLayout.visibility = View.VISIBLE
            nameTextField.setText(name)
        }

        if (!TextUtils.isEmpty(address)) {
            addressLayout.visibility = View.VISIBLE
            addressTextField.setText(address)
        }

        if (!TextUtils.isEmpty(farmCapacity)) {
            farmCapacityLayout.visibility = View.VISIBLE
            farmCapacityTextView.text = "${farmCapacity}" + "برڈز"
        }

        if (!TextUtils.isEmpty(description)) {
            descriptionLayout.visibility = View.VISIBLE
            descriptionTextView.text = description
        }


        // The preview shows the first list item, which is the first image if any exists and
        // otherwise the video.
        if (list.isNotEmpty()) {
            val listItem = list.first()
            postImage("${listItem.url}", listItem.isVideo == true)
            videoUrl = "${listItem.url}"
        } else {
            // With no images and no video, the whole preview card is hidden.
            cardView.visibility = View.GONE
        }



        // One notification after all items are added makes the adapter bind the full list at once.
        adapter?.notifyDataSetChanged()

        galleryPreview.setOnClickListener {

            // The play icon's visibility serves as the mark that the previewed item is a video,
            // and blank or whitespace-only URLs are ignored.
            if (playIcon.visibility == View.VISIBLE) {
                if (videoUrl.trim().length > 0) {
                    //play video from network
                    openDefaultPlayer(videoUrl)
                }

            }


        }

    }

    /**
     * Loads url into the preview at high priority. An animated placeholder shows while loading, a
     * 5 % size thumbnail loads alongside, and the logo drawable replaces a failed load.
     */
    fun postImage(url: String, isVideo: Boolean) {
        Glide.with(this)
                .asBitmap()
                .load(url) // image url
                .priority(Priority.HIGH)
                .placeholder(R.drawable.progress_animation)
                .thumbnail(0.05f)
                .error(R.drawable.logo)
                .into(galleryPreview)

        Log.e("112233", "url: " + url)
        // The icon and videoUrl always follow the latest url, so a later call with an image hides
        // the icon and the tap does nothing.
        playIcon.visibility = if (isVideo) View.VISIBLE else View.GONE
        videoUrl = url

    }


    /**
     * Asks the system for an app that can view an image at the URI, and startActivity throws
     * ActivityNotFoundException if no app matches.
     */
    fun openDefaultImageViewer(video: String?) {
        val uri = Uri.parse(video)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setDataAndType(uri, "image/*")
        startActivity(intent)
    }

    /**
     * setDataAndType replaces the data given to the constructor, and the "video/mp4" type limits
     * matching to apps that declare they handle that type.
     */
    fun openDefaultPlayer(video: String?) {
        val uri = Uri.parse(video)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setDataAndType(uri, "video/mp4")
        startActivity(intent)
    }

}
