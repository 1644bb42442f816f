package com.minezo.tubedownloader.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.minezo.tubedownloader.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Settings and small helpers shared by the screens.
 */
public class Utils_config {
    public static String Youtube_api = "YOUR_YOUTUBE_API_KEY";
    // Results asked for in one video list request
    public static int Youtube_api_videogosterim = 20;
    // Volley timeout in milliseconds
    public static int ARG_TIMEOUT_MS = 10000;
    private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Turns the API's UTC time, such as 2024-05-01T12:00:00Z or 2024-05-01T12:00:00.250Z, into the
     * device's medium date. Text that can't be read comes back unchanged.
     */
    public static String formatPublishedDate(Context context, String publishedAt) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        utc.setLenient(false);
        try {
            // parse reads up to the seconds, so fractions and the trailing Z are left aside
            return DateFormat.getMediumDateFormat(context).format(utc.parse(publishedAt));
        } catch (ParseException e) {
            return publishedAt;
        }
    }

    public static void internet_kontrol(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

    // The notice for a video list that could not be loaded
    public static void bildirim(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Connection error")
                .setMessage("The videos could not be loaded. Check your connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    public static void bildirimmesaj(Context context, String mesaj) {
        Toast.makeText(context, mesaj, Toast.LENGTH_LONG).show();
    }

    // Asks for a full-screen ad and shows it once it loads
    public static void reklamac(Context context) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void statusbardegistir(Activity activity, Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }
}
