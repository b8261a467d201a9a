/*
 * Shows a consumer's billing history as a table of up to 24 rows and a bar chart of up to six
 * consumption values, for a BP number picked from a spinner. onCreate binds the views, picks
 * English or Hindi text from the stored language, and fills the spinner from a stored list that is
 * decrypted and split on "|". Each spinner selection clears the table and chart, shows a blocking
 * progress dialog and starts FetchBillHistoryTask. The task sends an encrypted SOAP request off
 * the UI thread and stores the reply in soapResult. onPostExecute then fills the rows, builds
 * chartEntries and chartLabels, and calls showChart.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Activity that owns every view, the session helper and the chart data; the inner task reads and
 * writes these fields directly instead of passing values through AsyncTask parameters or results.
 */
public class consumption_pattern extends AppCompatActivity {
    /**
     * Created fresh for each spinner selection and dismissed by onPostExecute on both its success
     * and error paths, so each fetch owns one dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * The selected item is read twice by doInBackground to build the request, so its value at the
     * moment the task runs decides which BP is queried.
     */
    public Spinner bpSpinner;
    /**
     * Set in onCreate before any language or BP-list lookup; a lookup made before that assignment
     * would hit a null field.
     */
    public PreferenceHelper session;
    /**
     * Hand-off from doInBackground to onPostExecute. The listener resets it to null before each
     * fetch, so a failed call leaves it null and onPostExecute fails into its catch instead of
     * showing the previous BP's data.
     */
    public org.ksoap2.serialization.SoapObject soapResult;
    /**
     * Row k of the table shows the response property at index k, for k from 1 to 24; rows 1 to 6
     * also feed the chart.
     */
    public TextView billMonth1, billMonth2, billMonth3, billMonth4, billMonth5, billMonth6;
    public TextView billMonth7, billMonth8, billMonth9, billMonth10, billMonth11, billMonth12, billMonth13, billMonth14, billMonth15, billMonth16, billMonth17, billMonth18, billMonth19, billMonth20, billMonth21, billMonth22, billMonth23, billMonth24;
    /**
     * Meter readings per row; an empty reading element shows as blank text.
     */
    public TextView reading1, reading2, reading3, reading4, reading5, reading6;
    public TextView reading7, reading8, reading9, reading10, reading11, reading12, reading13, reading14, reading15, reading16, reading17, reading18, reading19, reading20, reading21, reading22, reading23, reading24;
    /**
     * Consumption per row; for rows 1 to 6 this text is parsed back with Integer.parseInt to get
     * the bar height, so it must hold a plain integer.
     */
    public TextView consumption1, consumption2, consumption3, consumption4, consumption5, consumption6;
    public TextView consumption7, consumption8, consumption9, consumption10, consumption11, consumption12, consumption13, consumption14, consumption15, consumption16, consumption17, consumption18, consumption19, consumption20, consumption21, consumption22, consumption23, consumption24;
    /**
     * Meter status per row, filled from MTR_STS.
     */
    public TextView status1, status2, status3, status4, status5, status6;
    public TextView status7, status8, status9, status10, status11, status12, status13, status14, status15, status16, status17, status18, status19, status20, status21, status22, status23, status24;
    /**
     * Header labels whose text is set once in onCreate according to the stored language.
     */
    public TextView titleLabel, selectBpLabel, billMonthLabel, readingLabel, consumptionLabel, billBaseLabel;
    /**
     * Chosen with the language in onCreate; waitMessage is shown in the progress dialog and
     * errorMessage in the failure toasts.
     */
    public String waitMessage, errorMessage;

    /**
     * Bar chart that is cleared on each selection and refilled by showChart after the data
     * arrives.
     */
    public BarChart chart;
    /**
     * Parallel to chartEntries: the label at list index n names the bar added at position n, and
     * both lists are rebuilt together in onPostExecute.
     */
    public ArrayList<String> chartLabels;
    /**
     * Bars for rows 1 to 6, with x values 0.5, 1.5, 2.5 and so on in the order they were added.
     */
    public ArrayList<com.github.mikephil.charting.data.BarEntry> chartEntries;

    // Formats a date such as "2024-01-31" as "Jan-24"
    public final String formatBillMonth(String rawDate) {
        // Reads characters 5 and 6 as the month and characters 2 and 3 as the year digits, so the
        // input must be at least 7 characters long; a shorter string, including an empty one,
        // throws StringIndexOutOfBoundsException.
        String monthStr = rawDate.substring(5, 7);
        final String monthLabel;

        // Example: a string whose characters 5 and 6 are "03" and whose characters 2 and 3 are
        // "19" gives "Mar-19".
        switch (monthStr) {
            case "01": monthLabel = "Jan-" + rawDate.substring(2, 4); break;
            case "02": monthLabel = "Feb-" + rawDate.substring(2, 4); break;
            case "03": monthLabel = "Mar-" + rawDate.substring(2, 4); break;
            case "04": monthLabel = "Apr-" + rawDate.substring(2, 4); break;
            case "05": monthLabel = "May-" + rawDate.substring(2, 4); break;
            case "06": monthLabel = "Jun-" + rawDate.substring(2, 4); break;
            case "07": monthLabel = "Jul-" + rawDate.substring(2, 4); break;
            case "08": monthLabel = "Aug-" + rawDate.substring(2, 4); break;
            case "09": monthLabel = "Sep-" + rawDate.substring(2, 4); break;
            case "10": monthLabel = "Oct-" + rawDate.substring(2, 4); break;
            case "11": monthLabel = "Nov-" + rawDate.substring(2, 4); break;
            case "12": monthLabel = "Dec-" + rawDate.substring(2, 4); break;
            // A month that matches no case, such as "13" or "1-", gives an empty label instead of
            // an error, and that empty text also becomes the chart label.
            default:   monthLabel = ""; break;
        }
        // monthLabel is final and every branch assigns it exactly once, so the compiler checks
        // that no case is missed.
        return monthLabel;
    }

    /**
     * Relies on onPostExecute having just rebuilt chartEntries and chartLabels; both lists are
     * read here as they stand, and an empty list gives a chart with no bars.
     */
    public final void showChart() {
        final com.github.mikephil.charting.data.BarDataSet dataSet;
        // Any language value other than "eng" selects the Hindi legend text, matching the same
        // test in onCreate.
        if (session.getLanguage().equals("eng")) {
            dataSet = new com.github.mikephil.charting.data.BarDataSet(chartEntries, "Monthly Electricity Consumption(in units)");
        } else {
            dataSet = new com.github.mikephil.charting.data.BarDataSet(chartEntries, "मासिक बिजली खपत (यूनिटों में)");
        }
        // MATERIAL_COLORS gives each bar in turn a colour from the template, cycling through it.
        dataSet.setColors(com.github.mikephil.charting.utils.ColorTemplate.MATERIAL_COLORS);
        dataSet.setValueTextSize(14f);
        // A single data set holds all bars, so the legend shows one entry with the text chosen
        // above.
        final com.github.mikephil.charting.data.BarData barData = new com.github.mikephil.charting.data.BarData(dataSet);
        // Entries are spaced 1.0 apart on the x axis, so a width of 0.8 leaves a gap of 0.2
        // between neighbouring bars.
        barData.setBarWidth(0.8f);

        // Setting the data and starting the animation also redraws the chart; animateY grows the
        // bars upward over 3000 ms.
        chart.setData(barData);
        chart.animateY(3000);
        // Clears the library's default description text, so the chart's corner shows nothing.
        chart.getDescription().setText("");

        com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
        // Maps each x value to the label at the matching list index, so chartLabels must stay in
        // the same order as chartEntries.
        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IndexAxisValueFormatter(chartLabels));
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        // A granularity of zero sets no minimum step between axis labels.
        xAxis.setGranularity(0f);
        // Centres each label on its bar slot rather than on a grid line, which fits the half-unit
        // x values such as 0.5 and 1.5.
        xAxis.setCenterAxisLabels(true);

    }

    /**
     * Takes a View so it can serve as a click handler; it opens home_new.
     */
    public void clk_home(View v) {
        Intent intent = new Intent(this, home_new.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above home_new if it is
        // already in the task, instead of stacking a new copy on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById call below, or every lookup returns
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumption_pattern);

        // Binds the header labels, the 24 table rows and the chart; all of these must exist in
        // activity_consumption_pattern or later setText calls throw NullPointerException.
        titleLabel = (TextView) findViewById(R.id.tvtitle);
        selectBpLabel = (TextView) findViewById(R.id.tvselectbp);
        billMonthLabel = (TextView) findViewById(R.id.tvlblbillmonth);
        readingLabel = (TextView) findViewById(R.id.tvlblmtrreading);
        consumptionLabel = (TextView) findViewById(R.id.tvlblcons);
        billBaseLabel = (TextView) findViewById(R.id.tvlblbillbase);
        reading1 = (TextView) findViewById(R.id.tvrdrdg1);
        consumption1 = (TextView) findViewById(R.id.tvrdcons1);
        billMonth2 = (TextView) findViewById(R.id.tvrdmonth2);
        reading2 = (TextView) findViewById(R.id.tvrdrdg2);
        consumption2 = (TextView) findViewById(R.id.tvrdcons2);
        billMonth3 = (TextView) findViewById(R.id.tvrdmonth3);
        reading3 = (TextView) findViewById(R.id.tvrdrdg3);
        chart = findViewById(R.id.chart1);
        billMonth1 = (TextView) findViewById(R.id.tvrdmonth1);
        consumption3 = (TextView) findViewById(R.id.tvrdcons3);
        billMonth4 = (TextView) findViewById(R.id.tvrdmonth4);
        reading4 = (TextView) findViewById(R.id.tvrdrdg4);
        consumption4 = (TextView) findViewById(R.id.tvrdcons4);
        billMonth5 = (TextView) findViewById(R.id.tvrdmonth5);
        reading5 = (TextView) findViewById(R.id.tvrdrdg5);
        consumption5 = (TextView) findViewById(R.id.tvrdcons5);
        billMonth6 = (TextView) findViewById(R.id.tvrdmonth6);
        reading6 = (TextView) findViewById(R.id.tvrdrdg6);
        consumption6 = (TextView) findViewById(R.id.tvrdcons6);
        status1 = (TextView) findViewById(R.id.tvrdsts1);
        status2 = (TextView) findViewById(R.id.tvrdsts2);
        status3 = (TextView) findViewById(R.id.tvrdsts3);
        status4 = (TextView) findViewById(R.id.tvrdsts4);
        status5 = (TextView) findViewById(R.id.tvrdsts5);
        status6 = (TextView) findViewById(R.id.tvrdsts6);
        billMonth7 = (TextView) findViewById(R.id.tvrdmonth7);
        reading7 = (TextView) findViewById(R.id.tvrdrdg7);
        consumption7 = (TextView) findViewById(R.id.tvrdcons7);
        status7 = (TextView) findViewById(R.id.tvrdsts7);
        billMonth8 = (TextView) findViewById(R.id.tvrdmonth8);
        reading8 = (TextView) findViewById(R.id.tvrdrdg8);
        consumption8 = (TextView) findViewById(R.id.tvrdcons8);
        status8 = (TextView) findViewById(R.id.tvrdsts8);
        billMonth9 = (TextView) findViewById(R.id.tvrdmonth9);
        reading9 = (TextView) findViewById(R.id.tvrdrdg9);
        consumption9 = (TextView) findViewById(R.id.tvrdcons9);
        status9 = (TextView) findViewById(R.id.tvrdsts9);
        billMonth10 = (TextView) findViewById(R.id.tvrdmonth10);
        reading10 = (TextView) findViewById(R.id.tvrdrdg10);
        consumption10 = (TextView) findViewById(R.id.tvrdcons10);
        status10 = (TextView) findViewById(R.id.tvrdsts10);
        billMonth11 = (TextView) findViewById(R.id.tvrdmonth11);
        reading11 = (TextView) findViewById(R.id.tvrdrdg11);
        consumption11 = (TextView) findViewById(R.id.tvrdcons11);
        status11 = (TextView) findViewById(R.id.tvrdsts11);
        billMonth12 = (TextView) findViewById(R.id.tvrdmonth12);
        reading12 = (TextView) findViewById(R.id.tvrdrdg12);
        consumption12 = (TextView) findViewById(R.id.tvrdcons12);
        status12 = (TextView) findViewById(R.id.tvrdsts12);
        billMonth13 = (TextView) findViewById(R.id.tvrdmonth13);
        reading13 = (TextView) findViewById(R.id.tvrdrdg13);
        consumption13 = (TextView) findViewById(R.id.tvrdcons13);
        status13 = (TextView) findViewById(R.id.tvrdsts13);
        billMonth14 = (TextView) findViewById(R.id.tvrdmonth14);
        reading14 = (TextView) findViewById(R.id.tvrdrdg14);
        consumption14 = (TextView) findViewById(R.id.tvrdcons14);
        status14 = (TextView) findViewById(R.id.tvrdsts14);
        billMonth15 = (TextView) findViewById(R.id.tvrdmonth15);
        reading15 = (TextView) findViewById(R.id.tvrdrdg15);
        consumption15 = (TextView) findViewById(R.id.tvrdcons15);
        status15 = (TextView) findViewById(R.id.tvrdsts15);
        billMonth16 = (TextView) findViewById(R.id.tvrdmonth16);
        reading16 = (TextView) findViewById(R.id.tvrdrdg16);
        consumption16 = (TextView) findViewById(R.id.tvrdcons16);
        status16 = (TextView) findViewById(R.id.tvrdsts16);
        billMonth17 = (TextView) findViewById(R.id.tvrdmonth17);
        reading17 = (TextView) findViewById(R.id.tvrdrdg17);
        consumption17 = (TextView) findViewById(R.id.tvrdcons17);
        status17 = (TextView) findViewById(R.id.tvrdsts17);
        billMonth18 = (TextView) findViewById(R.id.tvrdmonth18);
        reading18 = (TextView) findViewById(R.id.tvrdrdg18);
        consumption18 = (TextView) findViewById(R.id.tvrdcons18);
        status18 = (TextView) findViewById(R.id.tvrdsts18);
        billMonth19 = (TextView) findViewById(R.id.tvrdmonth19);
        reading19 = (TextView) findViewById(R.id.tvrdrdg19);
        consumption19 = (TextView) findViewById(R.id.tvrdcons19);
        status19 = (TextView) findViewById(R.id.tvrdsts19);
        billMonth20 = (TextView) findViewById(R.id.tvrdmonth20);
        reading20 = (TextView) findViewById(R.id.tvrdrdg20);
        consumption20 = (TextView) findViewById(R.id.tvrdcons20);
        status20 = (TextView) findViewById(R.id.tvrdsts20);
        billMonth21 = (TextView) findViewById(R.id.tvrdmonth21);
        reading21 = (TextView) findViewById(R.id.tvrdrdg21);
        consumption21 = (TextView) findViewById(R.id.tvrdcons21);
        status21 = (TextView) findViewById(R.id.tvrdsts21);
        billMonth22 = (TextView) findViewById(R.id.tvrdmonth22);
        reading22 = (TextView) findViewById(R.id.tvrdrdg22);
        consumption22 = (TextView) findViewById(R.id.tvrdcons22);
        status22 = (TextView) findViewById(R.id.tvrdsts22);
        billMonth23 = (TextView) findViewById(R.id.tvrdmonth23);
        reading23 = (TextView) findViewById(R.id.tvrdrdg23);
        consumption23 = (TextView) findViewById(R.id.tvrdcons23);
        status23 = (TextView) findViewById(R.id.tvrdsts23);
        billMonth24 = (TextView) findViewById(R.id.tvrdmonth24);
        reading24 = (TextView) findViewById(R.id.tvrdrdg24);
        consumption24 = (TextView) findViewById(R.id.tvrdcons24);
        status24 = (TextView) findViewById(R.id.tvrdsts24);
        titleLabel = (TextView) findViewById(R.id.tvtitle);
        selectBpLabel = (TextView) findViewById(R.id.tvselectbp);
        billMonthLabel = (TextView) findViewById(R.id.tvlblbillmonth);
        readingLabel = (TextView) findViewById(R.id.tvlblmtrreading);
        consumptionLabel = (TextView) findViewById(R.id.tvlblcons);
        billBaseLabel = (TextView) findViewById(R.id.tvlblbillbase);
        reading1 = (TextView) findViewById(R.id.tvrdrdg1);
        consumption1 = (TextView) findViewById(R.id.tvrdcons1);
        billMonth2 = (TextView) findViewById(R.id.tvrdmonth2);
        reading2 = (TextView) findViewById(R.id.tvrdrdg2);
        consumption2 = (TextView) findViewById(R.id.tvrdcons2);
        billMonth3 = (TextView) findViewById(R.id.tvrdmonth3);
        reading3 = (TextView) findViewById(R.id.tvrdrdg3);
        chart = findViewById(R.id.chart1);
        billMonth1 = (TextView) findViewById(R.id.tvrdmonth1);
        consumption3 = (TextView) findViewById(R.id.tvrdcons3);
        billMonth4 = (TextView) findViewById(R.id.tvrdmonth4);
        reading4 = (TextView) findViewById(R.id.tvrdrdg4);
        consumption4 = (TextView) findViewById(R.id.tvrdcons4);
        billMonth5 = (TextView) findViewById(R.id.tvrdmonth5);
        reading5 = (TextView) findViewById(R.id.tvrdrdg5);
        consumption5 = (TextView) findViewById(R.id.tvrdcons5);
        billMonth6 = (TextView) findViewById(R.id.tvrdmonth6);
        reading6 = (TextView) findViewById(R.id.tvrdrdg6);
        consumption6 = (TextView) findViewById(R.id.tvrdcons6);
        status1 = (TextView) findViewById(R.id.tvrdsts1);
        status2 = (TextView) findViewById(R.id.tvrdsts2);
        status3 = (TextView) findViewById(R.id.tvrdsts3);
        status4 = (TextView) findViewById(R.id.tvrdsts4);
        status5 = (TextView) findViewById(R.id.tvrdsts5);
        status6 = (TextView) findViewById(R.id.tvrdsts6);
        // The spinner is bound after the row views, and the listener attached to it at the end of
        // onCreate depends on this assignment.
        bpSpinner = (Spinner) findViewById(R.id.spbplist);
        // Must come before the language check and the BP-list check, which both read through the
        // session.
        session = new PreferenceHelper(this);

        // Sets the header text and both messages in one place, so the dialog and toasts shown
        // later use the same language as the labels.
        if (session.getLanguage().equals("eng")) {
            titleLabel.setText(" Electricity Consumption Pattern ");
            selectBpLabel.setText(" Consumer No. (BP No.) : ");
            billMonthLabel.setText("Bill Month");
            readingLabel.setText("Reading");
            consumptionLabel.setText("Consumption");
            billBaseLabel.setText("Bill Base");
            waitMessage = "Please Wait...";
            errorMessage = "Due to some technical reasons information is not available, please try again after some time.";
        } else {
            titleLabel.setText(" बिजली खपत पैटर्न ");
            selectBpLabel.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            billMonthLabel.setText("बिल माह");
            readingLabel.setText("मीटर रीडिंग");
            consumptionLabel.setText("बिजली खपत");
            billBaseLabel.setText("बिल आधार");
            waitMessage = "कृपया प्रतीक्षा करें...";
            errorMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";
        }

        // An empty stored BP list sends the user to the splash activity. onCreate does not finish
        // or return here, so the listener below is still attached to a spinner with no adapter.
        if (session.getBpList().equals("")) {
            Intent intent = new Intent(this, splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            try {
                // The stored list is passed to ConfigLookup.decrypt with the string resource
                // R.string.others, and the result is split on "|", escaped because split takes a
                // regex. Example: a result of "A|B" gives two spinner items, "A" and "B".
                java.util.List<String> elephantList = Arrays.asList(ConfigLookup.decrypt(session.getBpList(), getString(R.string.others)).split("\\|"));
                // Arrays.asList returns a fixed-size list backed by the split array; the adapter
                // only reads it.
                ArrayAdapter<String> adp = new ArrayAdapter<>(consumption_pattern.this, android.R.layout.simple_spinner_item, elephantList);
                adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Android's Spinner reports its initial selection after an adapter is set, so the
                // first BP is fetched without any user action.
                bpSpinner.setAdapter(adp);
            } catch (Exception e) {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, splash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

        // Every selection, including a reselection that Android reports, runs a full reset and a
        // new fetch.
        bpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Clearing the shared result here means the coming task can only show data from
                // its own response.
                soapResult = null;
                // All 24 rows are blanked first, so a shorter history for the new BP leaves no old
                // values in the unused rows.
                billMonth1.setText("");
                reading1.setText("");
                consumption1.setText("");
                status1.setText("");
                billMonth2.setText("");
                reading2.setText("");
                consumption2.setText("");
                status2.setText("");
                billMonth3.setText("");
                reading3.setText("");
                consumption3.setText("");
                status3.setText("");
                billMonth4.setText("");
                reading4.setText("");
                consumption4.setText("");
                status4.setText("");
                billMonth5.setText("");
                reading5.setText("");
                consumption5.setText("");
                status5.setText("");
                billMonth6.setText("");
                reading6.setText("");
                consumption6.setText("");
                status6.setText("");
                billMonth7.setText("");
                reading7.setText("");
                consumption7.setText("");
                status7.setText("");
                billMonth8.setText("");
                reading8.setText("");
                consumption8.setText("");
                status8.setText("");
                billMonth9.setText("");
                reading9.setText("");
                consumption9.setText("");
                status9.setText("");
                billMonth10.setText("");
                reading10.setText("");
                consumption10.setText("");
                status10.setText("");
                billMonth11.setText("");
                reading11.setText("");
                consumption11.setText("");
                status11.setText("");
                billMonth12.setText("");
                reading12.setText("");
                consumption12.setText("");
                status12.setText("");
                billMonth13.setText("");
                reading13.setText("");
                consumption13.setText("");
                status13.setText("");
                billMonth14.setText("");
                reading14.setText("");
                consumption14.setText("");
                status14.setText("");
                billMonth15.setText("");
                reading15.setText("");
                consumption15.setText("");
                status15.setText("");
                billMonth16.setText("");
                reading16.setText("");
                consumption16.setText("");
                status16.setText("");
                billMonth17.setText("");
                reading17.setText("");
                consumption17.setText("");
                status17.setText("");
                billMonth18.setText("");
                reading18.setText("");
                consumption18.setText("");
                status18.setText("");
                billMonth19.setText("");
                reading19.setText("");
                consumption19.setText("");
                status19.setText("");
                billMonth20.setText("");
                reading20.setText("");
                consumption20.setText("");
                status20.setText("");
                billMonth21.setText("");
                reading21.setText("");
                consumption21.setText("");
                status21.setText("");
                billMonth22.setText("");
                reading22.setText("");
                consumption22.setText("");
                status22.setText("");
                billMonth23.setText("");
                reading23.setText("");
                consumption23.setText("");
                status23.setText("");
                billMonth24.setText("");
                reading24.setText("");
                consumption24.setText("");
                status24.setText("");
                // Removes the old bars before the dialog appears, so the chart is empty while the
                // request runs.
                chart.invalidate();
                chart.clear();
                chart.invalidate();
                // A new dialog is made per selection and the progressDialog field is pointed at
                // it, so onPostExecute dismisses the latest one.
                progressDialog = new ProgressDialog(consumption_pattern.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                // Because the dialog cannot be cancelled, the user waits for onPostExecute to
                // dismiss it on either path.
                progressDialog.setCancelable(false);
                // A new task instance is needed each time, because an AsyncTask can be executed
                // only once.
                new FetchBillHistoryTask().execute();
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
    }

    /**
     * Closes this activity and returns to whatever started it.
     */
    public void clk_back(View v) {
        finish();
    }

    /**
     * Raw AsyncTask: it takes no parameters and returns null, and its result travels through the
     * soapResult field. doInBackground runs on a worker thread and onPostExecute on the UI thread.
     */
    public final class FetchBillHistoryTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] objArr) {
            // The endpoint, namespace and action all come from string resources, and the action is
            // the namespace followed by the operation name MA_cons_dataset.
            String url = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY) + "MA_cons_dataset";
            org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject(namespace , "MA_cons_dataset");
            // Pattern with two digits each for day and month, a four-digit year, then hour, minute
            // and second, giving a 14-digit timestamp taken when the request is built.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // Request layout: a fixed name, the BP, the R.string.seckey_ma resource, the timestamp
            // and the BP again, joined with "|". A "|" inside the BP would add an extra field.
            StringBuilder sb = new StringBuilder();
            sb.append("ZBI_WSS_BILLHIST");
            sb.append("|");
            // Reads the spinner from the worker thread; the value is whatever is selected when the
            // task starts running.
            sb.append(bpSpinner.getSelectedItem().toString());
            sb.append("|");
            sb.append(getString(R.string.seckey_ma));
            sb.append("|");
            sb.append(simpleDateFormat.format(date));
            sb.append("|");
            sb.append(bpSpinner.getSelectedItem().toString());
            String encodedTxt = "";
            try {
                // AES/CBC encryption of the request string; the key also serves as the IV
                String key = getString(R.string.encr_decr_android);
                String strToEncrypt  = sb.toString();
                // Encoding as UTF-8 keeps the Hindi or other non-ASCII text, if any, stable before
                // encryption.
                byte[] byteArray = strToEncrypt.getBytes("UTF-8");
                // The new 16-byte array starts as all zeros; AES with a 16-byte key means AES-128.
                byte[] key_byteArray = new byte[16]; byte[] tempArray = key.getBytes("UTF-8");
                // Copies at most 16 key bytes: a 20-byte key keeps only its first 16, and a
                // 10-byte key keeps its 10 bytes followed by six zero bytes.
                System.arraycopy(tempArray, 0, key_byteArray, 0, Math.min(tempArray.length, 16));
                // PKCS5Padding pads the plaintext to a multiple of the 16-byte block, so any
                // request length can be encrypted.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keyspec = new SecretKeySpec(key_byteArray, "AES");
                cipher.init(Cipher.ENCRYPT_MODE, keyspec ,new IvParameterSpec(key_byteArray));
                byte[] encrypted = cipher.doFinal(byteArray);
                // Base64.DEFAULT inserts line breaks into long output, and that text is sent as is
                // in the SOAP property.
                encodedTxt = (android.util.Base64.encodeToString(encrypted, Base64.DEFAULT));
            } catch (Exception e) {
            }
            // SOAP 1.1 envelope whose body is the request object built above.
            org.ksoap2.serialization.SoapSerializationEnvelope soapEnvelope = new org.ksoap2.serialization.SoapSerializationEnvelope(org.ksoap2.serialization.SoapSerializationEnvelope.VER11);
            soapEnvelope.bodyOut = request;
            // dotNet mode makes ksoap2 write the parameters in the style a .NET web service
            // expects.
            soapEnvelope.dotNet = true;
            // The property is added after bodyOut is set; that still works because the envelope
            // holds the same request object.
            request.addProperty("cons_string", encodedTxt);
            // Posts to the configured endpoint URL; the call below blocks this worker thread until
            // a reply or failure.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
            try {
                androidHttpTransport.call(soapAction, soapEnvelope);
                // Walks a fixed path: property 0 of the body, then property 1, then the child
                // named NewDataSet. A reply of a different shape throws, which lands in the catch
                // and leaves soapResult null.
                soapResult = (org.ksoap2.serialization.SoapObject) ((org.ksoap2.serialization.SoapObject)((org.ksoap2.serialization.SoapObject)((org.ksoap2.serialization.SoapObject)
                        soapEnvelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("NewDataSet");
            } catch (Exception exception) {
                // A network or parsing failure only logs the stack trace here; onPostExecute then
                // finds soapResult null and shows the error toast.
                exception.printStackTrace();
            }
            // The return value is ignored; onPostExecute reads soapResult instead.
            return null;
        }

        @Override
        public final void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            try {
                // The dialog is dismissed first, so it closes even if parsing below throws
                // partway.
                progressDialog.dismiss();
                // Both lists are replaced, not cleared, so bars from an earlier fetch never carry
                // over.
                chartEntries = new ArrayList<>();
                chartLabels = new ArrayList<>();
                // Example: with 26 properties, i starts at 24 and the loop runs 25 times, so i
                // counts down from 24 to 0. Property 25 is not visited, and index 0 matches no
                // row.
                int i = soapResult.getPropertyCount() - 2;
                // Starts at -0.5 so that the first val++ gives 0.5; bars then sit at 0.5, 1.5 and
                // so on.
                float val = -0.5f;
                // Only the first six rows are plotted
                for (int ctr = 1; ctr < soapResult.getPropertyCount(); ctr++) {
                    Object property = soapResult.getProperty(i);
                    // A property that is not a SoapObject is skipped without decrementing i, so
                    // the same index is read again on the next pass.
                    if (property instanceof org.ksoap2.serialization.SoapObject) {
                        org.ksoap2.serialization.SoapObject historyParserResponse = (org.ksoap2.serialization.SoapObject) property;
                        // Each row's branch fires only when i equals its number, so row k always
                        // shows property k.
                        if (i == 1) {
                            // ksoap2 renders an empty element as the text anyType{}; removing it
                            // leaves an empty string, which makes formatBillMonth throw and sends
                            // control to the catch.
                            billMonth1.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading1.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            // An empty consumption becomes "0" instead of blank, so the
                            // Integer.parseInt below reads it as a zero-height bar.
                            consumption1.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status1.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                            // Rows are visited from 6 down to 1, so row 6 gets x = 0.5 and row 1
                            // gets x = 5.5.
                            val++;
                            // Parses the text just shown rather than the raw property; a decimal
                            // or other non-integer text throws NumberFormatException, and rows
                            // already filled stay on screen.
                            chartEntries.add(new com.github.mikephil.charting.data.BarEntry(val, Integer.parseInt(consumption1.getText().toString().trim())));
                            // Added right after its entry, so the label index matches the bar's
                            // position in chartEntries.
                            chartLabels.add(billMonth1.getText().toString());
                        }
                        if (i == 2) {
                            billMonth2.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading2.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption2.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status2.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                            val++;
                            chartEntries.add(new com.github.mikephil.charting.data.BarEntry(val, Integer.parseInt(consumption2.getText().toString().trim())));
                            chartLabels.add(billMonth2.getText().toString());
                        }
                        if (i == 3) {
                            billMonth3.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading3.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption3.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status3.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                            val++;
                            chartEntries.add(new com.github.mikephil.charting.data.BarEntry(val, Integer.parseInt(consumption3.getText().toString().trim())));
                            chartLabels.add(billMonth3.getText().toString());
                        }
                        if (i == 4) {
                            billMonth4.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading4.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption4.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status4.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                            val++;
                            chartEntries.add(new com.github.mikephil.charting.data.BarEntry(val, Integer.parseInt(consumption4.getText().toString().trim())));
                            chartLabels.add(billMonth4.getText().toString());
                        }
                        if (i == 5) {
                            billMonth5.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading5.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption5.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status5.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                            val++;
                            chartEntries.add(new com.github.mikephil.charting.data.BarEntry(val, Integer.parseInt(consumption5.getText().toString().trim())));
                            chartLabels.add(billMonth5.getText().toString());
                        }
                        if (i == 6) {
                            billMonth6.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading6.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption6.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status6.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                            val++;
                            chartEntries.add(new com.github.mikephil.charting.data.BarEntry(val, Integer.parseInt(consumption6.getText().toString().trim())));
                            chartLabels.add(billMonth6.getText().toString());
                        }
                        // Rows 7 to 24 only fill the table; they add nothing to chartEntries or
                        // chartLabels.
                        if (i == 7) {
                            billMonth7.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading7.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption7.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status7.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 8) {
                            billMonth8.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading8.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption8.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status8.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 9) {
                            billMonth9.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading9.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption9.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status9.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 10) {
                            billMonth10.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading10.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption10.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status10.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 11) {
                            billMonth11.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading11.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption11.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status11.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 12) {
                            billMonth12.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading12.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption12.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status12.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 13) {
                            billMonth13.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading13.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption13.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status13.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 14) {
                            billMonth14.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading14.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption14.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status14.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 15) {
                            billMonth15.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading15.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption15.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status15.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 16) {
                            billMonth16.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading16.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption16.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status16.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 17) {
                            billMonth17.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading17.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption17.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status17.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 18) {
                            billMonth18.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading18.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption18.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status18.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 19) {
                            billMonth19.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading19.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption19.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status19.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 20) {
                            billMonth20.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading20.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption20.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status20.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 21) {
                            billMonth21.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading21.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption21.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status21.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 22) {
                            billMonth22.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading22.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption22.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status22.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 23) {
                            billMonth23.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading23.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption23.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status23.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        if (i == 24) {
                            billMonth24.setText(formatBillMonth(historyParserResponse.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading24.setText(historyParserResponse.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
                            consumption24.setText(historyParserResponse.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
                            status24.setText(historyParserResponse.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
                        }
                        // Decrements only after a SoapObject row, keeping i in step with the next
                        // property to read.
                        i--;
                    }
                }
                // Draws the chart from the lists just built; with fewer than six rows it shows
                // fewer bars.
                showChart();
            } catch (Exception exception) {
                // Calling dismiss again is harmless when the dialog was already closed at the top
                // of the try.
                progressDialog.dismiss();
                Toast.makeText(consumption_pattern.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
