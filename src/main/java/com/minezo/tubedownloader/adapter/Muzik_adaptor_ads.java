/*
 * Fills a RecyclerView with rows of local song data mixed with native ad rows. The caller passes
 * two parallel lists: DATA holds one map per row and viewTypes holds ITEM or NATIVE_AD for the
 * same position. getItemViewType reads viewTypes so that onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder then either copies map values into the song views or starts an ad
 * load. A tap on a song row hands its "path" value to the static muzikcal method of
 * Indirilen_Muzikler.
 */
package com.minezo.tubedownloader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.minezo.tubedownloader.Indirilen_Muzikler;
import com.minezo.tubedownloader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Muzik_adaptor_ads extends RecyclerView.Adapter<Muzik_adaptor_ads.ViewHolder> {
    private Context context;
    /**
     * One map per list position, ad positions included, because getItemCount returns its size and
     * song rows index it with the raw adapter position.
     */
    private ArrayList<HashMap<String, String>> DATA;
    private static final int ITEM = 0;
    private static final int NATIVE_AD = 1;
    /**
     * Static, so every instance of this class shares it; the constructor sets it to zero and
     * nothing else in this class reads or changes it.
     */
    private static int number_say;
    /**
     * Must cover every DATA position with ITEM or NATIVE_AD, because any other value makes
     * onCreateViewHolder return null.
     */
    List<Integer> viewTypes;

    public Muzik_adaptor_ads(Context context,
                          ArrayList<HashMap<String, String>> data, List<Integer> viewTypes) {
        this.context = context;
        this.DATA = data;
        this.viewTypes = viewTypes;
        number_say=0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_muzik_list, viewGroup, false);
            return new ItemViewHolder(v);
        } else if (viewType == NATIVE_AD) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.ad_unified, viewGroup, false);
            return new AdViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        if (viewHolder.getItemViewType() == ITEM) {
            final ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
            final HashMap<String, String> item = DATA.get(i);
            itemHolder.mTxtTitle.setText(item.get("title"));
            itemHolder.mTxtDuration.setText(item.get("songDuration"));
            itemHolder.mTxtPublishedAt.setText(item.get("artist"));
            // The same view first gets "artist" and then "displayName", so the displayName text is
            // what remains shown.
            itemHolder.mTxtPublishedAt.setText(item.get("displayName"));
            // The zero-based position is shown as is, with ad rows counted, so a song at position
            // 3 below an ad at 2 shows "3".
            itemHolder.listenumber.setText(String.valueOf(i));
            // The listener is replaced on each bind and captures this position's map, so a
            // recycled view plays the song it now shows.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Indirilen_Muzikler.muzikcal(item.get("path"));
                }
            });
        } else if (viewHolder.getItemViewType() == NATIVE_AD) {
            AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
            // A new request is built and loaded on every bind, so an ad row that scrolls away and
            // back asks for a fresh ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewHolder.adView.loadAd(adRequest);
        }
    }

    @Override
    public int getItemCount() {
        return DATA.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position){
        return viewTypes.get(position);
    }

    class ItemViewHolder extends ViewHolder {
        ImageView mImgThumbnail;
        TextView mTxtTitle, listenumber;
        TextView mTxtDuration, mTxtPublishedAt;

        ItemViewHolder(View itemView) {
            super(itemView);
            mTxtTitle       = itemView.findViewById(R.id.txtTitle);
            listenumber     = itemView.findViewById(R.id.listenumber);
            mTxtDuration    = itemView.findViewById(R.id.txtDuration);
            mImgThumbnail   = itemView.findViewById(R.id.imgThumbnail);
            mTxtPublishedAt = itemView.findViewById(R.id.txtPublishedAt);
        }
    }

    class AdViewHolder extends ViewHolder {
        NativeExpressAdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.nativeAdView);
            // The ad view starts hidden, and the listener below shows it once an ad loads or hides
            // it again if the request fails, so a failed ad row takes no space.
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    adView.setVisibility(View.GONE);
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
