/*
 * Lists local video files as RecyclerView rows with native ad rows placed between them. DATA holds
 * one map per row, and the parallel viewTypes list marks each position as ITEM or NATIVE_AD;
 * getItemViewType reads that list so that onCreateViewHolder builds the matching holder. Binding a
 * video row fills its text from the map, numbers the row without counting the ads above it, and
 * decodes a thumbnail straight from the file at "path". A tap hands that path to the static
 * muzikcal method of Indirilen_Videolar. getImageUri is a separate helper that the binding code
 * does not call.
 */
package com.minezo.tubedownloader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.minezo.tubedownloader.Indirilen_Videolar;
import com.minezo.tubedownloader.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Video_adaptor_ads extends RecyclerView.Adapter<Video_adaptor_ads.ViewHolder> {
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

    public Video_adaptor_ads(Context context,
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
            itemHolder.mTxtDuration.setText(item.get("songDuration"));
            itemHolder.mTxtPublishedAt.setText(item.get("artist"));
            // The same view first gets "artist" and then "displayName", so the displayName text is
            // what remains shown.
            itemHolder.mTxtPublishedAt.setText(item.get("displayName"));
            // Shows the position plus one, minus the ad rows above it. For example, with rows at 0
            // to 2 and an ad at 3, the row at 4 shows 4 + 1 - 1 = 4, however often rows rebind.
            number_say = Collections.frequency(viewTypes.subList(0, i), NATIVE_AD);
            itemHolder.listenumber.setText(String.valueOf(i+1-number_say));
            // The frame is decoded from the file on the thread running the bind, at MINI_KIND
            // size, and decoded again on every bind with no cache. When no frame can be read, the
            // call returns null, and setImageBitmap(null) leaves the view empty.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(item.get("path"), MediaStore.Images.Thumbnails.MINI_KIND);
            itemHolder.mImgThumbnail.setImageBitmap(bitmap);
            // The listener is replaced on each bind and captures this position's map, so a
            // recycled row plays the file it now shows.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Indirilen_Videolar.muzikcal(item.get("path"));
                }
            });
        } else if (viewHolder.getItemViewType() == NATIVE_AD) {
            AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
            AdRequest adRequest = new AdRequest.Builder().build();
            // A new request is built and loaded on every bind, so an ad row that scrolls back into
            // view asks for a fresh ad.
            adViewHolder.adView.loadAd(adRequest);
        }
    }

    @Override
    public int getItemCount() {
        return DATA.size();
    }

    /**
     * Adds the bitmap to the device's image MediaStore with the title "Title" and no description,
     * then turns the content string that insertImage returns into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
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
