/*
 * Turns each SpackAds in a caller-owned list into an item_ads row and, on a tap, packs all eight
 * fields of that ad into Intent extras for LoadSpackAds.
 */
package com.dordanex.schoolmeet.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordanex.schoolmeet.Advertisment.LoadSpackAds;
import com.dordanex.schoolmeet.Model.SpackAds;
import com.dordanex.schoolmeet.R;

import java.util.ArrayList;

/**
 * Lists ads by name and description; tapping one shows it in LoadSpackAds, which counts the
 * impression and the click from the counters passed as text.
 */
public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, and getItemCount and onBindViewHolder read it live, so the caller must
     * notify the adapter after changing it.
     */
    private final ArrayList<SpackAds> spackAdsList;

    public AdsAdapter(Context context, ArrayList<SpackAds> spackAdsList) {
        this.context = context;
        this.spackAdsList = spackAdsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ads, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SpackAds spackAds = spackAdsList.get(position);
        holder.name.setText(spackAds.getAdsName());
        holder.description.setText(spackAds.getAdsDescription());
        // A fresh listener is set on every bind and replaces the one from the row's previous ad,
        // so a recycled row opens the ad it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoadSpackAds.class);
                // AdsTest reads back theid, adsButton, adsImage, url, clicked and impression under
                // these keys, so renaming one breaks it.
                intent.putExtra("adsName", spackAds.getAdsName());
                intent.putExtra("adsDescription", spackAds.getAdsDescription());
                intent.putExtra("adsButton", spackAds.getAdsButton());
                intent.putExtra("theid", spackAds.getTheid());
                intent.putExtra("adsImage", spackAds.getAdsImage());
                intent.putExtra("url", spackAds.getUrl());
                // Counters travel as decimal text: an ad with 5 clicks and 100 impressions sends
                // "5" and "100".
                intent.putExtra("clicked", String.valueOf(spackAds.getClicks()));
                intent.putExtra("impression", String.valueOf(spackAds.getImpression()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return spackAdsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView description;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.ads_name);
            description = itemView.findViewById(R.id.ads_description);
        }
    }
}
