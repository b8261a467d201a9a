/*
 * Activity that shows a tariff title in the language stored in PreferenceHelper, opens the tariff
 * document URL from resources in an outside app, and sends the user to splash when the stored BP
 * list is empty.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class old_tariff extends AppCompatActivity {

    public PreferenceHelper session;

    public void clk_home(View view) {
        Intent objIntent = new Intent(this, home_new.class);
        objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(objIntent);
    }

    public TextView titleText, subtitleText;

    public void clk_back(View v) {
        finish();
    }

    //View Tariff Details
    public void clk_viewtariff(View view) {
        // The address comes from the old_tariff_url string resource, and ACTION_VIEW lets the
        // system pick which app opens it.
        String url = getString(R.string.old_tariff_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application can handle this request."
                    + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_tariff);

        titleText = (TextView) findViewById(R.id.tvtitle);
        subtitleText = (TextView) findViewById(R.id.tvtitle1);

        session = new PreferenceHelper(old_tariff.this);

        // Only eng selects English text; every other stored language gets the second set.
        if (session.getLanguage().equals("eng")) {
            titleText.setText(" Tariff (Electricity Rate) ");
            subtitleText.setText("(Effective from 01/08/2021 to 31/03/2022)");
        } else {
            titleText.setText(" टैरिफ (बिजली की दरें) ");
            subtitleText.setText("(01/08/2021 से 31/03/2022 तक प्रभावशील)");
        }

        // Unlike nsctermcondition, this checks getBpList rather than the mobile number before
        // redirecting.
        if (session.getBpList().equals("")) {
            Intent objIntent = new Intent(this, splash.class);
            objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(objIntent);
        }
    }
}
