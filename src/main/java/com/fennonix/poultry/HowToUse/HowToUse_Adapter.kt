/*
 * Binds each video entry to a grid card that shows a thumbnail and opens the video in an external
 * player when tapped. onCreateViewHolder inflates the card layout, onBindViewHolder animates the
 * card, loads its thumbnail and wires the click to openDefaultPlayer, and getItemCount reads the
 * list shared with the activity.
 */
package com.fennonix.poultry.HowToUse

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fennonix.poultry.R

class HowToUse_Adapter(
    var mCtx: Context,
    var driverList: ArrayList<HowToUse_Model>
) :
    RecyclerView.Adapter<HowToUse_Adapter.Shed_ViewHolder>() {

    inner class Shed_ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var videoThumbnail: ImageView
        var cardBtn: CardView

        init {
            videoThumbnail = itemView.findViewById(R.id.videoThumbnail)
            cardBtn = itemView.findViewById(R.id.cardBtn)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Shed_ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_how_to_use_design, parent, false)
        return Shed_ViewHolder(view)
    }

    override fun onBindViewHolder(holder: Shed_ViewHolder, position: Int) {
        val model = driverList[position]
        val animation = AnimationUtils.loadAnimation(mCtx, R.anim.slide_down)
        // Staggers the slide-in by 10 ms per position, so the card at position 3 starts 30 ms
        // after it is bound.
        animation.startOffset = (position * 10).toLong()
        holder.itemView.startAnimation(animation)

        // Glide loads the thumbnail from the video address, and the logo drawable is shown if that
        // load fails.
        Glide.with(mCtx)
            .load(model.video)
            .error(R.drawable.logo)
            .into(holder.videoThumbnail)

        holder.cardBtn.setOnClickListener(View.OnClickListener {
            openDefaultPlayer(mCtx, model.video)
        })

    }

    fun openDefaultPlayer(mCtx: Context, video: String?) {
        //setting the video uri
        val uri: Uri = Uri.parse(video)
        //setting intent with ACTION_VIEW action and passing the video uri as the data
        val intent = Intent(Intent.ACTION_VIEW, uri)
        //setting the data and type attributes of the intent
        intent.setDataAndType(uri, "video/mp4")
        mCtx.startActivity(intent)
    }

    override fun getItemCount(): Int {
        return driverList.size
    }
}
