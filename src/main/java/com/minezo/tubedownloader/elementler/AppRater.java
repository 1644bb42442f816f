/*
 * Shows a dialog asking the user to rate the app. Its positive button opens the store listing for
 * this app's package, and its negative button only dismisses it.
 */
package com.minezo.tubedownloader.elementler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The rating dialog: "Rate" opens the app's store page, "Later" closes it.
 */
public class AppRater {

    public static void app_launched(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
