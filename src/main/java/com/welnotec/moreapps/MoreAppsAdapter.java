/*
 * Fills a grid of other apps, where each cell shows an icon, a name and a spinner while the icon
 * loads, and tapping a cell opens that app's store page. Cell and icon sizes come from the screen
 * width, read once in the constructor. An icon is fetched with Glide when the app has an icon URL
 * and is otherwise taken from a drawable resource. setApps swaps the whole list and redraws every
 * cell.
 */
package com.welnotec.moreapps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

public class MoreAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<MoreApp> apps;
    /**
     * Screen size in pixels captured at construction and used to size every cell.
     */
    private Point screenSize;

    MoreAppsAdapter(Context context, ArrayList<MoreApp> apps) {
        this.context = context;
        this.apps = apps;
        screenSize = ScreenUtils.getScreenSize(context);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.our_app_item, parent, false);
        return new ItemViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's current adapter position rather than the passed position to index
        // apps.
        int pos = holder.getAdapterPosition();

        final MoreApp app = apps.get(pos);

        // A null entry leaves the recycled holder showing whatever it was last bound to.
        if(app != null) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // Each cell takes a third of the screen width; for example, a 1080 px wide screen
            // gives 360 px cells, which fits the three-column grid.
            itemHolder.relativeLayoutContainer.getLayoutParams().width = screenSize.x / 3;


            // Icons are square at a sixth of the width, 180 px on a 1080 px screen, so they span
            // half a cell and are centered horizontally.
            int iconSize = screenSize.x / 6;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            itemHolder.imageViewAppIcon.setLayoutParams(params);

            //Show progressbar and load icon image.
            itemHolder.progressBar.setVisibility(View.VISIBLE);
            itemHolder.progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE,
                    PorterDuff.Mode.MULTIPLY);

            if(app.getIconUrl() != null) {

                Glide.with(context)
                        .asBitmap()
                        .load(app.getIconUrl())
                        .into(new BitmapImageViewTarget(itemHolder.imageViewAppIcon) {
                            // Hides the spinner on failure, then lets the base target show its
                            // error drawable.
                            @Override
                            public void onLoadFailed(Drawable drawable) {
                                itemHolder.progressBar.setVisibility(View.GONE);
                                super.onLoadFailed(drawable);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                itemHolder.progressBar.setVisibility(View.GONE);
                                super.onResourceReady(resource, transition);
                            }
                        });

            } else {
                //Load resource id manually.
                itemHolder.progressBar.setVisibility(View.GONE);
                // With no URL the icon comes from a drawable id, and the spinner is hidden at once
                // because nothing is loading.
                itemHolder.imageViewAppIcon.setImageResource(app.getIconResource());
            }

            itemHolder.textViewAppName.setText(app.getName());

            itemHolder.relativeLayoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Tries the market URI first; if no activity handles it, falls back to the
                        // web store URL for the same id. For example, package a.b opens
                        // "details?id=a.b" in a browser.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName())));
                    }
                }
            });
        }
    }

    void setApps(ArrayList<MoreApp> apps) {
        // Keeps the given list itself rather than a copy, then redraws every cell.
        this.apps = apps;
        notifyDataSetChanged();
    }

    /**
     * Holds the five views of one grid cell, which ButterKnife binds from the inflated item layout
     * in the constructor.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.relativeLayoutContainer)
        RelativeLayout relativeLayoutContainer;

        @BindView(R.id.imageViewAppIcon)
        ImageView imageViewAppIcon;

        @BindView(R.id.relativeLayoutAppIcon)
        RelativeLayout relativeLayoutAppIcon;

        @BindView(R.id.textViewAppName)
        TextView textViewAppName;

        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        ItemViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            ButterKnife.bind(this, itemLayoutView);
        }
    }
}
