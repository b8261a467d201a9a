/*
 * Shows a monthly calendar image downloaded from a URL held in a string resource. The month field
 * drives it: monthSet turns the month into monthCode and moves the spinner to match. The download
 * is started only by the spinner's selection listener. That listener shows a blocking progress
 * dialog and runs DownloadCalendarTask, which builds the URL from monthCode, decodes the image
 * into calendarBitmap off the main thread and then shows it in calendarImage. The back and forward
 * buttons only change month and call monthSet.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class comp_cal extends AppCompatActivity {
    public Bitmap calendarBitmap=null;
    public ProgressDialog progressDialog;
    public Spinner monthSpinner;
    public ImageView calendarImage;
    /**
     * Current month from the device clock as 1 to 12; spinner positions are month minus one, so
     * position 0 is January.
     */
    public Integer month = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()).toString());
    public String monthCode = "00";
    /**
     * Labels for spinner positions 0 to 11; their year matches the "-23" suffix
     * DownloadCalendarTask adds to the file name.
     */
    public final String[] monthNames = new String[]
            {
                    "Jan-23",
                    "Feb-23",
                    "Mar-23",
                    "Apr-23",
                    "May-23",
                    "Jun-23",
                    "Jul-23",
                    "Aug-23",
                    "Sep-23",
                    "Oct-23",
                    "Nov-23",
                    "Dec-23"
            };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_cal);
        try {
            calendarImage= (ImageView) findViewById(R.id.imageViewcal);
            monthSpinner = (Spinner) findViewById(R.id.spcalmonth);
            ArrayAdapter<String> adapter1 = new ArrayAdapter(this,
                    android.R.layout.simple_spinner_dropdown_item, monthNames);
            monthSpinner.setAdapter(adapter1);
            monthSpinner.setSelection(month-1);
            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Rereads month from the spinner. monthSet must run before the task starts,
                    // because the task builds its URL from monthCode.
                    month = monthSpinner.getSelectedItemPosition()+1;
                    monthSet();
                    progressDialog = new ProgressDialog(comp_cal.this);
                    progressDialog.setMessage("Please Wait ......");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    // Made non-cancelable so the screen stays blocked until onPostExecute
                    // dismisses the dialog.
                    progressDialog.setCancelable(false);
                    new DownloadCalendarTask().execute();
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });


        } catch (Exception e) {
        }

    }
    public void clk_home(View view){
        Intent i = new Intent(comp_cal.this, home_new.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
    public void clkcal_back(View view){
        // Stops at January, so back never takes month below 1.
        if (month>1) {
            month = month-1;
            monthSet();
        }
    }
    public void clkcal_forw(View view){
        // Stops at December, so forward never takes month above 12.
        if (month<12) {
            month = month+1;
            monthSet();
        }
    }
    /**
     * Maps month to its number, a dot and a three-letter name; for example, 3 gives "3.mar".
     * Values above 12 are clamped to 12, and 0 or negatives to 1, with the spinner moved to match.
     */
    public final void monthSet(){
        monthSpinner.setSelection(month-1);
        if (month == 0){
            month = 1;
            monthSpinner.setSelection(month-1);
            monthCode= 1+".jan";
        }else if (month == 1){
            monthCode= month+".jan";
        }else if (month == 2){
            monthCode= month+".feb";
        }else if (month == 3){
            monthCode= month+".mar";
        }else if (month == 4){
            monthCode= month+".apr";
        }else if (month == 5){
            monthCode= month+".may";
        }else if (month == 6){
            monthCode= month+".jun";
        }else if (month == 7){
            monthCode= month+".jul";
        }else if (month == 8){
            monthCode= month+".aug";
        }else if (month == 9){
            monthCode= month+".sep";
        }else if (month == 10){
            monthCode= month+".oct";
        }else if (month == 11){
            monthCode= month+".nov";
        }else if (month == 12){
            monthCode= month+".dec";
        }else if (month > 12){
            month = 12;
            monthSpinner.setSelection(month-1);
            monthCode= month+".dec";
        } else {
            month = 1;
            monthSpinner.setSelection(month-1);
            monthCode= 1+".jan";
        }
    }

    public final class DownloadCalendarTask extends AsyncTask<String,Void,Void>{


        @Override
        protected Void doInBackground(String... strings){
            try {
                    // For March this is the resource value followed by "3.mar-23.jpg".
                    String bitmapLink = getString(R.string.calendar_url)+monthCode+"-23.jpg";
                    try {
                        InputStream inputStream = new URL(bitmapLink).openStream();
                        // calendarBitmap is replaced only when decoding returns; after an
                        // exception it keeps its last value, which onPostExecute then shows.
                        calendarBitmap = BitmapFactory.decodeStream(inputStream);
                    } catch (Exception e) {
                        Log.e("Error Message", e.getMessage());
                        e.printStackTrace();
                    }
            }  catch (Exception e) {
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, so it may touch views; the dialog is
         * dismissed on both the success and the error path.
         */
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                calendarImage.setImageBitmap(calendarBitmap);
            }catch (Exception e){
                progressDialog.dismiss();
                Toast.makeText(comp_cal.this, "error", Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void clk_back(View view){
        this.finish();
    }
}
