/*
 * Renders each FragmentHolder_Model as a card showing its name and photo, red when selected and
 * white otherwise. Taps go to the hosting ActivityFragmentHolder by position; the adapter never
 * refreshes itself.
 */
package com.fennonix.poultry.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fennonix.poultry.R

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class FragmentHolder_Adater(var mCtx: Context, var driverList: ArrayList<FragmentHolder_Model>) : RecyclerView.Adapter<FragmentHolder_Adater.FragmentHolder_ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FragmentHolder_ViewHolder {
        // Passing parent with attachToRoot false gives correct layout params without adding the
        // view, which RecyclerView does itself.
        val view= LayoutInflater.from(parent.context).inflate(R.layout.activity_fragment_holder_design,parent,false)
        return FragmentHolder_ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return driverList.size
    }

    override fun onBindViewHolder(holder: FragmentHolder_ViewHolder, position: Int) {
        val model=driverList[position]

        holder.itemName.text=model.name
        // The logo shows while the image loads and replaces it if loading fails.
        Glide.with(mCtx).load(model.photo).placeholder(R.drawable.logo).error(R.drawable.logo).into(holder.itemImage)

        holder.cardView.setCardBackgroundColor(mCtx.resources.getColor(
            if (model.selected) R.color.red_color else R.color.white))

        // mCtx must be an ActivityFragmentHolder, or the cast throws ClassCastException on tap;
        // position is the value captured at bind time.
        holder.cardView.setOnClickListener {
            (mCtx as ActivityFragmentHolder).updateSelection(position)
        }
    }



    inner class FragmentHolder_ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemName: TextView =itemView.findViewById(R.id.itemName)
        var itemImage: CircleImageView =itemView.findViewById(R.id.itemImage)
        var cardView: CardView =itemView.findViewById(R.id.cardView)
    }


}
