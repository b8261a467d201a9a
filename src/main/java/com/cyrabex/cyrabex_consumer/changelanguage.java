/*
 * Lets the user pick one of three app languages, stored through PreferenceHelper under the codes
 * "eng", "cg" and "hindi". On creation the stored code picks both the screen labels and the
 * pre-checked radio button. The radio click handlers keep one button checked and relabel the
 * screen at once. changelang writes the choice back and returns to home_new after the user
 * confirms a dialog.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class changelanguage extends AppCompatActivity {
    public RadioButton rdoHindi,rdoEng,rdoCg;
    public TextView titleText;
    public Button changeButton;

    /**
     * Read in onCreate and written in changelang; the stored bp list is read and passed back
     * unchanged, so only the language part is replaced.
     */
    public PreferenceHelper langPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changelanguage);
        rdoHindi = (RadioButton) findViewById(R.id.rdohindi);
        rdoEng = (RadioButton) findViewById(R.id.rdoeng);
        rdoCg = (RadioButton) findViewById(R.id.rdocg);
        titleText =(TextView) findViewById(R.id.tvtitle);
        changeButton =(Button) findViewById(R.id.btnchangelang);
        langPrefs = new PreferenceHelper(changelanguage.this);
        // Any stored value other than "eng" or "cg" falls to the Hindi labels, so Hindi is the
        // default.
        if (langPrefs.getLanguage().equals("eng")){
            titleText.setText(" Change App Language ");
            changeButton.setText(" Change Language ");
        } else if (langPrefs.getLanguage().equals("cg")){
            titleText.setText("App के भाखा बदलव ");
            changeButton.setText(" भाखा बदलव ");
        } else {
            titleText.setText(" App की भाषा बदलें ");
            changeButton.setText(" भाषा बदलें ");
        }

        // Same three-way test as above, so the checked button always matches the labels just set.
        if (langPrefs.getLanguage().equals("eng")){
            rdoEng.setChecked(true);
        } else if (langPrefs.getLanguage().equals("cg")){
            rdoCg.setChecked(true);
        }else{
            rdoHindi.setChecked(true);
        }
    }
    public void clk_home(View view){
        Intent i = new Intent(changelanguage.this, home_new.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
    public void clk_back(View view){
        this.finish();
    }
    /**
     * Each radio handler unchecks the other two itself and swaps the labels, so the screen
     * previews the choice before anything is saved.
     */
    public void clk_rdohindi(View view){
        rdoEng.setChecked(false);
        rdoCg.setChecked(false);
        titleText.setText(" App की भाषा बदलें ");
        changeButton.setText(" भाषा बदलें ");
    }
    public void clk_rdoeng(View view){
        rdoHindi.setChecked(false);
        rdoCg.setChecked(false);
        titleText.setText(" Change App Language ");
        changeButton.setText(" Change Language ");
    }
    public void clk_rdocg(View view){
        rdoHindi.setChecked(false);
        rdoEng.setChecked(false);
        titleText.setText("App के भाखा बदलव ");
        changeButton.setText(" भाखा बदलव ");
    }
    /**
     * Hindi is saved whenever neither the English nor the cg button is checked; the confirmation
     * text is in the newly chosen language.
     */
    public void changelang(View view){
        String mydate;
        if (rdoEng.isChecked()){
            langPrefs.saveBpListAndLanguage(langPrefs.getBpList(), "eng");
            mydate = "Language changed sucessfully.";
        }else  if (rdoCg.isChecked()){
            langPrefs.saveBpListAndLanguage(langPrefs.getBpList(), "cg");
            mydate = "भाखा सफतलतापूर्वक बदल दे गे हे";
        }else {
            langPrefs.saveBpListAndLanguage(langPrefs.getBpList(), "hindi");
            mydate = "भाषा सफलतापूर्वक बदल दी गई है";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(changelanguage.this);
        builder.setMessage(mydate);
        // Not cancelable, so OK is the only way out and the user always ends on home_new;
        // CLEAR_TOP closes any screens stacked above an existing home_new.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(changelanguage.this, home_new.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        builder.create().show();

    }
}
