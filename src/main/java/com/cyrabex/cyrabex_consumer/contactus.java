/*
 * Shows the contact screen, titled in English when the stored language is "eng" and in Devanagari
 * otherwise, and writes "1912" into tvcallcenter. When the stored BP list is empty it starts
 * splash with FLAG_ACTIVITY_CLEAR_TOP, but onCreate neither returns nor finishes, so the rest of
 * the screen is still set up.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class contactus extends AppCompatActivity {

    public PreferenceHelper session;

    public TextView titleView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);

        // Title
        titleView = findViewById(R.id.tvtitle);
        session = new PreferenceHelper(this);

        if(session.getLanguage().equals("eng")) {
            titleView.setText(" Contact Us ");
        }
        else
            titleView.setText(" संपर्क ");

        // Redirects to splash screen if no BP list is stored
        if(session.getBpList().equals("")) {
            Intent i = new Intent(contactus.this, splash.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }


        TextView callcenternumber = (TextView)findViewById(R.id.tvcallcenter);
        callcenternumber.setText("1912");


    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above home_new if it is already in the task;
     * otherwise a new one is started.
     */
    public void clk_home(View view) {
        Intent i = new Intent(contactus.this, home_new.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    public void clk_back(View view) {
        finish();
    }
}
