/*
 * Shows a list of media entries as cards. Each card slides in with a staggered delay and loads its
 * image or video frame with Glide. A play icon appears only on video entries. Tapping a card
 * passes the entry's url and video flag back to the hosting ViewFullAd activity through postImage,
 * so the adapter must be built with that activity as its context.
 */
package com.fennonix.poultry.ViewFullAd

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.fennonix.poultry.R

import java.util.ArrayList

class ViewFullAd_Adapter(var mCtx: Context, var driverList: ArrayList<ViewFullAd_Model>) : RecyclerView.Adapter<ViewFullAd_Adapter.ViewFullAd_ViewHolder>() {

    inner class ViewFullAd_ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var videoThumbnail: ImageView = itemView.findViewById(R.id.videoThumbnail)
        var cardBtn: CardView = itemView.findViewById(R.id.cardBtn)
        var playIcon: ImageView = itemView.findViewById(R.id.playIcon)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewFullAd_Adapter.ViewFullAd_ViewHolder {

        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_view_full_ad_design, parent, false)


        return ViewFullAd_ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewFullAd_ViewHolder, position: Int) {
        val obj = driverList[position]
        val animation = AnimationUtils.loadAnimation(mCtx, R.anim.slide_down)
        // Each position adds 10 ms to the start delay, so item 3 begins animating 30 ms after item
        // 0.
        animation.startOffset = (position * 10).toLong() // Adjust this delay based on your liking
        holder.itemView.startAnimation(animation)

        // Show the play icon if it's a video
        if (obj.isVideo==true) {
            holder.playIcon.visibility = View.VISIBLE
        } else {
            // Both branches set visibility explicitly because holders are recycled, and a null
            // isVideo lands here, so the icon is hidden.
            holder.playIcon.visibility = View.GONE
        }

        // A 5% size thumbnail is drawn first, and the logo is shown if the load fails.
        Glide.with(mCtx)
            .asBitmap()
            .load(obj.url)
            .priority(Priority.HIGH)
            .placeholder(R.drawable.progress_animation)
            .thumbnail(0.05f)
            .error(R.drawable.logo)
            .into(holder.videoThumbnail)


        holder.cardBtn.setOnClickListener {
            // This cast throws if the context is not a ViewFullAd, and a null url reaches
            // postImage as the string "null".
            val activity = mCtx as ViewFullAd
            activity.postImage(obj.url.toString(),obj.isVideo==true)
        }
    }

    override fun getItemCount(): Int {
        return driverList.size
    }

}
