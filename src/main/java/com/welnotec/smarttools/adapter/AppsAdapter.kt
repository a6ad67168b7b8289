/*
 * Fills the home grid with one tile per App, showing its drawable and name. Tapping a tile shows
 * the interstitial ad held at that moment, if any, and then starts the App's activity class.
 * setInterstitialAd can swap that ad at any time, so an ad loaded after the adapter was built is
 * used by the next tap.
 */
package com.welnotec.smarttools.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.welnotec.smarttools.R
import com.welnotec.smarttools.model.App

/**
 * The home grid's tiles; a tap opens the tool, showing the interstitial ad on the way when one is set.
 */
class AppsAdapter(
    private val activity: Activity,
    private val apps: ArrayList<App>,
    private var interstitialAd: InterstitialAd?
) : RecyclerView.Adapter<AppsAdapter.AppViewHolder>() {

    class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageViewAppIcon: ImageView = view.findViewById(R.id.imageViewAppIcon)!!
        val textViewAppName: TextView = view.findViewById(R.id.textViewAppName)!!
    }

    fun setInterstitialAd(interstitialAd: InterstitialAd?) {
        this.interstitialAd = interstitialAd
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder =
        AppViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.apps_item, parent, false))

    override fun getItemCount(): Int = apps.size

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val app = apps[position]
        holder.imageViewAppIcon.setImageResource(app.drawable)
        holder.textViewAppName.text = app.name
        // The listener reads the item through holder.adapterPosition at tap time rather than the
        // bound position, so it follows the holder if items shift after binding.
        holder.itemView.setOnClickListener {
            interstitialAd?.show(activity)
            activity.startActivity(Intent(activity, apps[holder.adapterPosition].className))
        }
    }
}
