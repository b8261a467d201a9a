/*
 * Profile menu screen. It labels its four text views in the language stored in PreferenceHelper
 * and opens the add, remove and edit screens from click handlers. When no bplist is saved, it
 * sends the user to splash. Back finishes this screen, and home returns to home_new.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class manageprofile extends AppCompatActivity {
    public TextView addConsumerView;
    public PreferenceHelper preferenceHelper;
    public TextView editProfileView;
    public TextView removeConsumerView;
    public TextView titleView;

    public void clk_back(View view) {
        finish();
    }

    public void clk_home(View view) {
        Intent i = new Intent(this, home_new.class);
        // CLEAR_TOP reuses a home_new already in the task and drops the screens above it instead
        // of stacking a new one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    public void addconnection(View view) {
        startActivity(new Intent(this, addconnection.class));
    }

    public void removeconnection(View view) {
        startActivity(new Intent(this, remove_connection.class));
    }

    public void clk_editmobnoemail(View view) {
        startActivity(new Intent(this, profile_edit.class));
    }

    public void changemobno(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manageprofile);
        this.titleView = (TextView) findViewById(R.id.tvtitle);
        this.addConsumerView = (TextView) findViewById(R.id.tvaddcons);
        this.removeConsumerView = (TextView) findViewById(R.id.tvremovecons);
        this.editProfileView = (TextView) findViewById(R.id.tvmobemailedit);
        this.preferenceHelper = new PreferenceHelper(this);
        // eng selects the English labels and cg its own label set. Any other stored value,
        // including the hindi default, falls to the last branch.
        if (this.preferenceHelper.getLanguage().equals("eng")) {
            this.titleView.setText("Personal Profile");
            this.addConsumerView.setText("Add Consumer No.");
            this.removeConsumerView.setText("Remove Consumer No.");
            this.editProfileView.setText("Edit Mobile No. and Email");
        } else if (this.preferenceHelper.getLanguage().equals("cg")) {
            this.titleView.setText("व्यक्तिगत प्रोफाइल");
            this.addConsumerView.setText("उपभोक्ता क्र. जोड़व");
            this.removeConsumerView.setText("उपभोक्ता क्र. हटावव");
            this.editProfileView.setText("मोबाइल नं. एवं ईमेल बदलव");
        } else {
            this.titleView.setText("व्यक्तिगत प्रोफाइल");
            this.addConsumerView.setText("उपभोक्ता क्र. जोड़ें");
            this.removeConsumerView.setText("उपभोक्ता क्र. हटाएँ");
            this.editProfileView.setText("मोबाइल नं. एवं ईमेल एडिट");
        }
        // An empty bplist, which is also the value when the key was never saved, sends the user to
        // splash. This screen is not finished, so it stays beneath splash.
        if (this.preferenceHelper.getBpList().equals("")) {
            Intent i = new Intent(this, splash.class);
            // CLEAR_TOP returns to an existing splash in the task, removing the screens above it,
            // including this one.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }
}
