/*
 * Builds a Google Maps directions URL that starts at the device position and visits each located
 * venue in list order. It hands the URL to the Maps app and closes itself whether or not the app
 * opened.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Shows the device's position (extras "latsO"/"lngsO") and every venue with a location (extras
 * "lats"/"lngs") as one route in the Google Maps app.
 */
public class ma_map extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        ArrayList<String> lats = args.getStringArrayList("lats");
        ArrayList<String> lngs = args.getStringArrayList("lngs");
        // Only the first entries of "latsO" and "lngsO" are used, as the start point.
        StringBuilder route = new StringBuilder("https://maps.google.com/maps?saddr=" + args.getStringArrayList("latsO").get(0) + "," + args.getStringArrayList("lngsO").get(0) + "&daddr=");
        String sep = "";
        // lats and lngs are read in pairs by index. For example, lats ["21.3","0.00","21.4"] with
        // lngs ["81.7","0","81.8"] gives daddr=21.3,81.7+to:21.4,81.8, with the middle pair
        // skipped.
        for (int i = 0; i < lats.size(); i++) {
            if (!lats.get(i).equals("0.00") && !lats.get(i).equals("")) {
                route.append(sep).append(lats.get(i)).append(",").append(lngs.get(i));
                // sep stays empty until the first kept venue, so "+to:" appears only between
                // stops. If every venue is skipped, the URL ends at "&daddr=".
                sep = "+to:";
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(route.toString()));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            // startActivity throws when no activity matches the pinned Maps class, and the catch
            // below turns that into a toast.
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "Location not available", Toast.LENGTH_SHORT).show();
        }
        // Runs on both paths, so this screen never stays on the back stack.
        finish();
    }
}
