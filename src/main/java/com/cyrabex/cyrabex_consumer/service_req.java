/*
 * Shows the service request menu and routes each choice to its own screen. onCreate binds the
 * labels, fills them in English or Hindi according to the stored language, and sends the user to
 * splash when the stored BP list is empty. The public methods that take a View have the signature
 * Android's layout onClick attribute needs, and most of them start one activity.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class service_req extends AppCompatActivity {

    public PreferenceHelper prefs;
    public TextView titleText;
    public TextView subtitleText;
    public TextView nameChangeText;
    public TextView tariffChangeText;
    public TextView loadEnhanceText;
    public TextView loadReduceText;
    public TextView meterShiftText;
    public TextView myApplsText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_req);

        titleText = (TextView) findViewById(R.id.tvtitle);
        nameChangeText = (TextView) findViewById(R.id.tvnamechange);
        tariffChangeText = (TextView) findViewById(R.id.tvtariffchange);
        loadEnhanceText = (TextView) findViewById(R.id.tvloadenh);
        loadReduceText = (TextView) findViewById(R.id.tvloadred);
        meterShiftText = (TextView) findViewById(R.id.tvmetershifting);
        myApplsText = (TextView) findViewById(R.id.tvmyappl);
        subtitleText = (TextView) findViewById(R.id.tvsubtitle);

        // The helper must exist before the language and BP list checks below read from it.
        prefs = new PreferenceHelper(service_req.this);

        // Any language value other than "eng" gets the Hindi labels.
        if (prefs.getLanguage().equals("eng")) {

            titleText.setText(" Online Application ");
            nameChangeText.setText("Name Change");
            tariffChangeText.setText("Tariff Change");
            loadEnhanceText.setText("Load Enhancement");
            loadReduceText.setText("Load Reduction");
            meterShiftText.setText("Meter Shifting");
            myApplsText.setText("My Applications");
            subtitleText.setText(" (LT) ");
        } else {

            titleText.setText(" ऑनलाइन आवेदन ");
            nameChangeText.setText("नाम बदलना");
            tariffChangeText.setText("टैरिफ परिवर्तन");
            loadEnhanceText.setText("लोड बढ़ाने");
            loadReduceText.setText("लोड घटाने");
            meterShiftText.setText("मीटर शिफ्टिंग");
            myApplsText.setText("मेरे आवेदन");
            subtitleText.setText(" (निम्नदाब) ");
        }
        // An empty BP list sends the user to splash. With FLAG_ACTIVITY_CLEAR_TOP, if splash is
        // already in the back stack, the activities above it, this one included, are closed. This
        // activity is not finished here otherwise.
        if (prefs.getBpList().equals("")) {
            Intent intent = new Intent(this, splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
    }

    /**
     * Closes this screen and returns to whatever is below it in the back stack.
     */
    public void clk_back(View v) {

        finish();
    }

    public void clk_metershifting(View v) {

        // Despite the variable name, this opens meter_shifting.
        Intent namechange = new Intent(service_req.this, meter_shifting.class);
        startActivity(namechange);
    }

    public void clk_namechange(View v) {

        Intent namechange = new Intent(service_req.this, name_change.class);
        startActivity(namechange);
    }

    public void clk_tariffchange(View v) {

        Intent tariffchange = new Intent(service_req.this, tariff_change.class);
        startActivity(tariffchange);
    }

    /**
     * load_change serves both load requests, and the "load_req" extra tells it which mode to use:
     * "load_enh" here.
     */
    public void clk_loadenh(View v) {

        Intent loadenh = new Intent(this, load_change.class);
        loadenh.putExtra("load_req","load_enh");
        startActivity(loadenh);
    }

    public void clk_loadred(View v) {

        // The same load_change screen is opened with "load_red" as the "load_req" value.
        Intent loadred = new Intent(this, load_change.class);
        loadred.putExtra("load_req","load_red");
        startActivity(loadred);
    }

    public void clk_home(View v) {

        // FLAG_ACTIVITY_CLEAR_TOP closes the screens above home_new when it is already in the back
        // stack, instead of stacking a second copy.
        Intent home = new Intent(service_req.this, home_new.class);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
    }

    public void clk_reconreq(View v) {

        // This handler and the next only show a short "Under Development" toast and open no
        // screen.
        Toast.makeText(service_req.this, "Under Development", Toast.LENGTH_SHORT).show();
    }

    public void clk_disconreq(View v) {

        Toast.makeText(service_req.this, "Under Development", Toast.LENGTH_SHORT).show();
    }

    public void clk_myapplication(View v) {

        // Opens my_appls with no extras.
        Intent myappl = new Intent(this, my_appls.class);
        startActivity(myappl);

    }
}
