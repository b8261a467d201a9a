/*
 * Tariff screen that shows a bilingual title, links to the old tariff screen and opens the tariff
 * document URL from resources in an external viewer. The clk_ methods are click handlers bound to
 * views, and onCreate sends the user back to splash when no BP list is stored.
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

public class tariff extends AppCompatActivity {
    public PreferenceHelper localeStore;
    public TextView titleText;
    public TextView subtitleText;

    /**
     * When home_new is already in the task, FLAG_ACTIVITY_CLEAR_TOP brings it to the front and
     * closes the activities above it, this one included, instead of stacking a new home screen.
     */
    public void clk_home(View view) {
        Intent backHome = new Intent(this, home_new.class);
        backHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(backHome);
    }

    public void clk_viewoldtariff(View view) {
        startActivity(new Intent(this, old_tariff.class));
    }

    public void clk_viewtariff(View view) {
        try {
            Intent pdfIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse(getString(R.string.tariff_url)));
            startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    "No application can handle this request."
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tariff);
        this.titleText = (TextView) this.findViewById(R.id.tvtitle);
        this.subtitleText = (TextView) this.findViewById(R.id.tvtitle1);
        this.localeStore = new PreferenceHelper(this);
        // Any language other than "eng" gets the Hindi title and subtitle.
        if (this.localeStore.getLanguage().equals("eng")) {
            this.titleText.setText(" Tariff (Electricity Rate) ");
            this.subtitleText.setText("(Effective from 01/04/2022)");
        } else {
            this.titleText.setText(" टैरिफ (बिजली की दरें) ");
            this.subtitleText.setText("(01/04/2022 से प्रभावशील)");
        }

        // With no stored BP list the user is sent to splash with CLEAR_TOP; this activity is not
        // finished here.
        if (this.localeStore.getBpList().equals("")) {
            Intent backHome = new Intent(this, splash.class);
            backHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(backHome);
        }
    }

    public void clk_back(View view) {
        finish();
    }
}
