/*
 * Shows video results as RecyclerView rows with native ad rows placed between them. DATA supplies
 * one map per row, and the parallel viewTypes list marks each position as ITEM or NATIVE_AD;
 * getItemViewType reads that list so that onCreateViewHolder builds the matching holder. Binding a
 * video row fills its text from the map, numbers the row without counting the ads above it, loads
 * the "url" thumbnail through Picasso, and sets a tap that opens PlayerActivity with the row's id,
 * title and publish text. Ad rows request a fresh ad on each bind.
 */
package com.minezo.tubedownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;
import com.minezo.tubedownloader.PlayerActivity;
import com.minezo.tubedownloader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Player_adaptor_ads extends RecyclerView.Adapter<Player_adaptor_ads.ViewHolder> {
    private Context context;
    /**
     * One map per position, ad positions included, because getItemCount returns its size and video
     * rows read it with the raw adapter position.
     */
    private ArrayList<HashMap<String, String>> DATA;
    private static final int ITEM = 0;
    private static final int NATIVE_AD = 1;
    /**
     * The number of ad rows above the item row being bound, counted again at each bind. Each
     * constructor call resets it to zero.
     */
    private static int number_say;
    /**
     * Must cover every DATA position with ITEM or NATIVE_AD, because any other value makes
     * onCreateViewHolder return null.
     */
    List<Integer> viewTypes;

    public Player_adaptor_ads(Context context,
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
                    .inflate(R.layout.adapter_video_list, viewGroup, false);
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
            itemHolder.mTxtDuration.setText(item.get("duration"));
            itemHolder.mTxtPublishedAt.setText(item.get("publishedAt"));
            // Shows the position plus one, minus the ad rows above it. For example, with rows at 0
            // and 1 and an ad at 2, the row at 3 shows 3 + 1 - 1 = 3, however often rows rebind.
            number_say = Collections.frequency(viewTypes.subList(0, i), NATIVE_AD);
            // subList(0, i) covers only the rows above this one, so the first row counts zero ads
            // and shows 1.
            itemHolder.listenumber.setText(String.valueOf(i+1-number_say));
            // Picasso shows the placeholder until the image arrives, then scales it to 125 by 90
            // pixels and crops the center; centerCrop depends on the resize call before it.
            // Loading into the same view replaces any earlier request for it, so a recycled row
            // does not keep the previous image.
            Picasso.get().load(item.get("url"))
                    .placeholder(R.drawable.bildir_icon)
                    .resize(125,90)
                    .centerCrop()
                    .into(itemHolder.mImgThumbnail);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The extras come from the map captured at this bind, so a tap opens the video
                    // the row shows now.
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("VIDEO_ID", item.get("videoId"));
                    intent.putExtra("VIDEO_TITLE", item.get("title"));
                    intent.putExtra("VIDEO_DESC", item.get("publishedAt"));
                    // Starting an activity from a context that is not an Activity requires this
                    // flag; without it, startActivity throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } else if (viewHolder.getItemViewType() == NATIVE_AD) {
            AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
            // A new request is built and loaded on every bind, so an ad row that scrolls back into
            // view asks for a fresh ad.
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
            // The ad view starts hidden; the listener shows it when an ad loads and hides it on
            // failure, so an empty ad row takes no space.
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
