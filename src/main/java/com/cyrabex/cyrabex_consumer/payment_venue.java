/*
 * Opens one venue's position as a pin in the Google Maps app, or shows a toast when the venue has
 * no usable position, then closes.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the venue chosen in nearest_pay_venue (extras "lats"/"lngs") in the Google Maps app. */
public class payment_venue extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first entry of each list is read.
        String lat = getIntent().getStringArrayListExtra("lats").get(0);
        String lng = getIntent().getStringArrayListExtra("lngs").get(0);
        try {
            // A latitude of "0.00" marks a venue with no location.
            if (lat.equals("0.00") || lat.equals("")) {
                Toast.makeText(this, "Location not available", Toast.LENGTH_SHORT).show();
            } else {
                // Both values go through Double.parseDouble. Text such as "21.250" is written as
                // 21.25, and non-numeric text throws NumberFormatException, which ends in the same
                // toast.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?q=loc:" + Double.parseDouble(lat) + "," + Double.parseDouble(lng)));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Location not available", Toast.LENGTH_SHORT).show();
        }
        // Reached after every branch, so the activity never stays open.
        finish();
    }
}
