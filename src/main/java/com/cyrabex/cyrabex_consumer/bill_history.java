/*
 * Shows a consumer's past bills for one BP number picked from a spinner, as a table of up to 24
 * rows and a bar chart of rows 1 to 6. onCreate binds the views, sets English or Hindi text from
 * the stored language, and fills the spinner from the decrypted, pipe-separated BP list; it sends
 * the user to splash when that list is empty or cannot be decrypted. Each selection clears the
 * table and chart, shows a progress dialog that cannot be cancelled, and starts BillFetchTask. Its
 * background step encrypts a request string, calls a SOAP method and stores the returned data set
 * in soapResult. Its UI-thread step reads soapResult into the rows, builds chartEntries and
 * monthLabels, and then calls drawBillChart, which needs both lists filled first.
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
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each table row n has four views, held in billMonthN, readingN, consumptionN and billAmountN.
 * onPostExecute writes property n of the returned data set into row n, so the layout must define
 * the ids for all 24 rows.
 */
public class bill_history extends AppCompatActivity {
    /**
     * Bar chart of at most six bill amounts. The selection listener clears it and drawBillChart
     * fills it again.
     */
    public BarChart chart;
    public Spinner bpSpinner;
    /**
     * Data set from the latest SOAP call. BillFetchTask writes it on its background thread and
     * onPostExecute reads it. It is set to null before each fetch, so a failed call leaves it null
     * and onPostExecute takes its error branch instead of showing the previous BP's bills.
     */
    public SoapObject soapResult;
    /**
     * A new dialog is made for each fetch. onPostExecute dismisses it on both the success path and
     * the error path, and since it is not cancelable, that dismissal is the only way it closes.
     */
    public ProgressDialog progressDialog;
    /**
     * Set once in onCreate from the language preference, then reused for the dialog text and for
     * every error toast.
     */
    public String pleaseWaitMessage, errorMessage;
    public PreferenceHelper prefs;
    /**
     * Column headings. onCreate sets their text for the chosen language.
     */
    public TextView titleLabel, bpLabel, billMonthLabel, meterReadingLabel, consumptionLabel, billBaseLabel;
    /**
     * Bar entries for rows 6 down to 1, built in onPostExecute. drawBillChart reads this list, so
     * it must be filled before the chart is drawn.
     */
    public ArrayList<com.github.mikephil.charting.data.BarEntry> chartEntries;
    /**
     * Month labels kept in the same order as chartEntries, so index 0 labels the first bar added.
     */
    public ArrayList<String> monthLabels;
    /**
     * Row n shows, from property n of the data set, the formatted bill month, CONSUMPTION in the
     * reading view, PREARR in the consumption view and BILL_AMT in the amount view.
     */
    public TextView billMonth1, reading1, consumption1, billAmount1;
    public TextView billMonth2, reading2, consumption2, billAmount2;
    public TextView billMonth3, reading3, consumption3, billAmount3;
    public TextView billMonth4, reading4, consumption4, billAmount4;
    public TextView billMonth5, reading5, consumption5, billAmount5;
    public TextView billMonth6, reading6, consumption6, billAmount6;
    public TextView billMonth7, reading7, consumption7, billAmount7;
    public TextView billMonth8, reading8, consumption8, billAmount8;
    public TextView billMonth9, reading9, consumption9, billAmount9;
    public TextView billMonth10, reading10, consumption10, billAmount10;
    public TextView billMonth11, reading11, consumption11, billAmount11;
    public TextView billMonth12, reading12, consumption12, billAmount12;
    public TextView billMonth13, reading13, consumption13, billAmount13;
    public TextView billMonth14, reading14, consumption14, billAmount14;
    public TextView billMonth15, reading15, consumption15, billAmount15;
    public TextView billMonth16, reading16, consumption16, billAmount16;
    public TextView billMonth17, reading17, consumption17, billAmount17;
    public TextView billMonth18, reading18, consumption18, billAmount18;
    public TextView billMonth19, reading19, consumption19, billAmount19;
    public TextView billMonth20, reading20, consumption20, billAmount20;
    public TextView billMonth21, reading21, consumption21, billAmount21;
    public TextView billMonth22, reading22, consumption22, billAmount22;
    public TextView billMonth23, reading23, consumption23, billAmount23;
    public TextView billMonth24, reading24, consumption24, billAmount24;

    //Converts a date like "2023-07-01" to the shorter form "Jul-23"
    public final String formatBillMonth(String billMonth) {
        // Stays empty when the month code is outside 01 to 12, so a code such as 13 gives an empty
        // label.
        String formattedBillMonth = "";
        // Characters 5 and 6 hold the month of a yyyy-MM-... string. A string shorter than seven
        // characters, such as an empty BILL_MONTH, throws StringIndexOutOfBoundsException here,
        // and onPostExecute treats that as a failed load.
        String monthCode = billMonth.substring(5, 7);

        switch (monthCode) {
            case "01":
                // Characters 2 and 3 are the last two digits of the four-digit year, which become
                // the suffix after the dash.
                formattedBillMonth = "Jan-" + billMonth.substring(2, 4);
                break;
            case "02":
                formattedBillMonth = "Feb-" + billMonth.substring(2, 4);
                break;
            case "03":
                formattedBillMonth = "Mar-" + billMonth.substring(2, 4);
                break;
            case "04":
                formattedBillMonth = "Apr-" + billMonth.substring(2, 4);
                break;
            case "05":
                formattedBillMonth = "May-" + billMonth.substring(2, 4);
                break;
            case "06":
                formattedBillMonth = "Jun-" + billMonth.substring(2, 4);
                break;
            case "07":
                formattedBillMonth = "Jul-" + billMonth.substring(2, 4);
                break;
            case "08":
                formattedBillMonth = "Aug-" + billMonth.substring(2, 4);
                break;
            case "09":
                formattedBillMonth = "Sep-" + billMonth.substring(2, 4);
                break;
            case "10":
                formattedBillMonth = "Oct-" + billMonth.substring(2, 4);
                break;
            case "11":
                formattedBillMonth = "Nov-" + billMonth.substring(2, 4);
                break;
            case "12":
                formattedBillMonth = "Dec-" + billMonth.substring(2, 4);
                break;
        }

        return formattedBillMonth;
    }

    //Prepares the monthly bill amounts and plots them as a bar chart.
    public final void drawBillChart() {
        com.github.mikephil.charting.data.BarDataSet dataSet;
        // Any stored language other than exactly "eng" gets the Hindi legend, the same choice
        // onCreate makes for the screen text.
        if (prefs.getLanguage().equals("eng")) {
            dataSet = new com.github.mikephil.charting.data.BarDataSet(chartEntries, "Monthly Electricity Bill(in Rs.)");
        } else {
            dataSet = new com.github.mikephil.charting.data.BarDataSet(chartEntries, "मासिक बिजली बिल (रु. में)");
        }
        // The colour template holds several colours and the data set cycles through them, so
        // neighbouring bars differ in colour.
        dataSet.setColors(com.github.mikephil.charting.utils.ColorTemplate.MATERIAL_COLORS);
        dataSet.setValueTextSize(14f);

        // Entries sit one unit apart on the x axis (0.5, 1.5, ...), so a bar width of 0.8 leaves a
        // gap of 0.2 between bars.
        BarData chartDataBill = new BarData(dataSet);
        chartDataBill.setBarWidth(0.8f);
        chart.setData(chartDataBill);
        // The bars grow upward over 3000 ms, and the animation redraws the chart with the new
        // data.
        chart.animateY(3000);

        // An empty description text hides the chart's default description label.
        chart.getDescription().setText("");

        XAxis xAxis = chart.getXAxis();
        // Labels are taken from monthLabels by position, so their order must match the order in
        // which bars were added to chartEntries.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(monthLabels));

        materialDividerLineFormatXaxis(chart, xAxis);
    }

    //Reads a bill amount for the chart; an empty or unreadable amount is plotted as 0.
    private float parseBillAmount(String amount) {
        try {
            // Trimmed text such as " 1540.00 " parses to 1540.0. Text with a thousands separator,
            // such as "1,540.00", throws NumberFormatException, as does the empty string left
            // after removing anyType{}; both are plotted as 0.
            return Float.parseFloat(amount.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    //Just for the beautifying of graph. The lines in the background.
    private void materialDividerLineFormatXaxis(BarChart chartForamatLines, XAxis xAxis) {
        // Places the month labels below the bars instead of at the top of the chart.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 0 sets no minimum step between the values the axis labels.
        xAxis.setGranularity(0f);
        // Centred labels sit between the axis grid lines, in line with bars placed at half-unit x
        // values such as 0.5 and 1.5.
        xAxis.setCenterAxisLabels(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_history);

        // Binds the heading views. Each block after it binds the four views of one table row, for
        // rows 1 to 24.
        titleLabel = findViewById(R.id.tvtitle);
        bpLabel = findViewById(R.id.tvselectbp);
        billMonthLabel = findViewById(R.id.tvlblbillmonth);
        meterReadingLabel = findViewById(R.id.tvlblmtrreading);
        consumptionLabel = findViewById(R.id.tvlblcons);
        billBaseLabel = findViewById(R.id.tvlblbillbase);

        billMonth1 = findViewById(R.id.tvrdmonth1);
        reading1 = findViewById(R.id.tvrdrdg1);
        consumption1 = findViewById(R.id.tvrdcons1);
        billAmount1 = findViewById(R.id.tvrdsts1);

        billMonth2 = findViewById(R.id.tvrdmonth2);
        reading2 = findViewById(R.id.tvrdrdg2);
        consumption2 = findViewById(R.id.tvrdcons2);
        billAmount2 = findViewById(R.id.tvrdsts2);

        billMonth3 = findViewById(R.id.tvrdmonth3);
        reading3 = findViewById(R.id.tvrdrdg3);
        consumption3 = findViewById(R.id.tvrdcons3);
        billAmount3 = findViewById(R.id.tvrdsts3);

        billMonth4 = findViewById(R.id.tvrdmonth4);
        reading4 = findViewById(R.id.tvrdrdg4);
        consumption4 = findViewById(R.id.tvrdcons4);
        billAmount4 = findViewById(R.id.tvrdsts4);

        billMonth5 = findViewById(R.id.tvrdmonth5);
        reading5 = findViewById(R.id.tvrdrdg5);
        consumption5 = findViewById(R.id.tvrdcons5);
        billAmount5 = findViewById(R.id.tvrdsts5);

        billMonth6 = findViewById(R.id.tvrdmonth6);
        reading6 = findViewById(R.id.tvrdrdg6);
        consumption6 = findViewById(R.id.tvrdcons6);
        billAmount6 = findViewById(R.id.tvrdsts6);

        billMonth7 = findViewById(R.id.tvrdmonth7);
        reading7 = findViewById(R.id.tvrdrdg7);
        consumption7 = findViewById(R.id.tvrdcons7);
        billAmount7 = findViewById(R.id.tvrdsts7);

        billMonth8 = findViewById(R.id.tvrdmonth8);
        reading8 = findViewById(R.id.tvrdrdg8);
        consumption8 = findViewById(R.id.tvrdcons8);
        billAmount8 = findViewById(R.id.tvrdsts8);

        billMonth9 = findViewById(R.id.tvrdmonth9);
        reading9 = findViewById(R.id.tvrdrdg9);
        consumption9 = findViewById(R.id.tvrdcons9);
        billAmount9 = findViewById(R.id.tvrdsts9);

        billMonth10 = findViewById(R.id.tvrdmonth10);
        reading10 = findViewById(R.id.tvrdrdg10);
        consumption10 = findViewById(R.id.tvrdcons10);
        billAmount10 = findViewById(R.id.tvrdsts10);

        billMonth11 = findViewById(R.id.tvrdmonth11);
        reading11 = findViewById(R.id.tvrdrdg11);
        consumption11 = findViewById(R.id.tvrdcons11);
        billAmount11 = findViewById(R.id.tvrdsts11);

        billMonth12 = findViewById(R.id.tvrdmonth12);
        reading12 = findViewById(R.id.tvrdrdg12);
        consumption12 = findViewById(R.id.tvrdcons12);
        billAmount12 = findViewById(R.id.tvrdsts12);

        billMonth13 = findViewById(R.id.tvrdmonth13);
        reading13 = findViewById(R.id.tvrdrdg13);
        consumption13 = findViewById(R.id.tvrdcons13);
        billAmount13 = findViewById(R.id.tvrdsts13);

        billMonth14 = findViewById(R.id.tvrdmonth14);
        reading14 = findViewById(R.id.tvrdrdg14);
        consumption14 = findViewById(R.id.tvrdcons14);
        billAmount14 = findViewById(R.id.tvrdsts14);

        billMonth15 = findViewById(R.id.tvrdmonth15);
        reading15 = findViewById(R.id.tvrdrdg15);
        consumption15 = findViewById(R.id.tvrdcons15);
        billAmount15 = findViewById(R.id.tvrdsts15);

        billMonth16 = findViewById(R.id.tvrdmonth16);
        reading16 = findViewById(R.id.tvrdrdg16);
        consumption16 = findViewById(R.id.tvrdcons16);
        billAmount16 = findViewById(R.id.tvrdsts16);

        billMonth17 = findViewById(R.id.tvrdmonth17);
        reading17 = findViewById(R.id.tvrdrdg17);
        consumption17 = findViewById(R.id.tvrdcons17);
        billAmount17 = findViewById(R.id.tvrdsts17);

        billMonth18 = findViewById(R.id.tvrdmonth18);
        reading18 = findViewById(R.id.tvrdrdg18);
        consumption18 = findViewById(R.id.tvrdcons18);
        billAmount18 = findViewById(R.id.tvrdsts18);

        billMonth19 = findViewById(R.id.tvrdmonth19);
        reading19 = findViewById(R.id.tvrdrdg19);
        consumption19 = findViewById(R.id.tvrdcons19);
        billAmount19 = findViewById(R.id.tvrdsts19);

        billMonth20 = findViewById(R.id.tvrdmonth20);
        reading20 = findViewById(R.id.tvrdrdg20);
        consumption20 = findViewById(R.id.tvrdcons20);
        billAmount20 = findViewById(R.id.tvrdsts20);

        billMonth21 = findViewById(R.id.tvrdmonth21);
        reading21 = findViewById(R.id.tvrdrdg21);
        consumption21 = findViewById(R.id.tvrdcons21);
        billAmount21 = findViewById(R.id.tvrdsts21);

        billMonth22 = findViewById(R.id.tvrdmonth22);
        reading22 = findViewById(R.id.tvrdrdg22);
        consumption22 = findViewById(R.id.tvrdcons22);
        billAmount22 = findViewById(R.id.tvrdsts22);

        billMonth23 = findViewById(R.id.tvrdmonth23);
        reading23 = findViewById(R.id.tvrdrdg23);
        consumption23 = findViewById(R.id.tvrdcons23);
        billAmount23 = findViewById(R.id.tvrdsts23);

        billMonth24 = findViewById(R.id.tvrdmonth24);
        reading24 = findViewById(R.id.tvrdrdg24);
        consumption24 = findViewById(R.id.tvrdcons24);
        billAmount24 = findViewById(R.id.tvrdsts24);

        titleLabel = findViewById(R.id.tvtitle);
        bpLabel = findViewById(R.id.tvselectbp);
        billMonthLabel = findViewById(R.id.tvlblbillmonth);
        meterReadingLabel = findViewById(R.id.tvlblmtrreading);
        consumptionLabel = findViewById(R.id.tvlblcons);
        billBaseLabel = findViewById(R.id.tvlblbillbase);

        reading1 = findViewById(R.id.tvrdrdg1);
        consumption1 = findViewById(R.id.tvrdcons1);

        billMonth2 = findViewById(R.id.tvrdmonth2);
        reading2 = findViewById(R.id.tvrdrdg2);
        consumption2 = findViewById(R.id.tvrdcons2);

        billMonth3 = findViewById(R.id.tvrdmonth3);
        reading3 = findViewById(R.id.tvrdrdg3);

        // The chart view used by the selection listener and by drawBillChart.
        chart = findViewById(R.id.chart1);
        billMonth1 = findViewById(R.id.tvrdmonth1);

        consumption3 = findViewById(R.id.tvrdcons3);

        billMonth4 = findViewById(R.id.tvrdmonth4);
        reading4 = findViewById(R.id.tvrdrdg4);
        consumption4 = findViewById(R.id.tvrdcons4);

        billMonth5 = findViewById(R.id.tvrdmonth5);
        reading5 = findViewById(R.id.tvrdrdg5);
        consumption5 = findViewById(R.id.tvrdcons5);

        billMonth6 = findViewById(R.id.tvrdmonth6);
        reading6 = findViewById(R.id.tvrdrdg6);
        consumption6 = findViewById(R.id.tvrdcons6);

        billAmount1 = findViewById(R.id.tvrdsts1);
        billAmount2 = findViewById(R.id.tvrdsts2);
        billAmount3 = findViewById(R.id.tvrdsts3);
        billAmount4 = findViewById(R.id.tvrdsts4);
        billAmount5 = findViewById(R.id.tvrdsts5);
        billAmount6 = findViewById(R.id.tvrdsts6);

        // The spinner must be bound before the BP-list branch attaches its adapter and before the
        // listener is set at the end of onCreate.
        bpSpinner = findViewById(R.id.spbplist);

        // PreferenceHelper supplies both the language and the stored BP list. drawBillChart reads
        // the language again through this field, so it must be set before any fetch completes.
        prefs = new PreferenceHelper(this);
        // Only the exact value "eng" selects English; every other stored value shows the Hindi
        // text.
        if (prefs.getLanguage().equals("eng")) {
            titleLabel.setText(" Bill History ");
            bpLabel.setText(" Consumer No. (BP No.) : ");
            billMonthLabel.setText("Bill Month");
            // The heading text matches the data placed under it: the reading views hold
            // CONSUMPTION and the consumption views hold PREARR.
            meterReadingLabel.setText("Consumption\n(Unit)");
            consumptionLabel.setText("Prev. Arrears\n(Rs.)");
            billBaseLabel.setText("Total Bill\n(Rs.)");
            pleaseWaitMessage = "Please Wait...";
            errorMessage = "Due to some technical reasons information is not available, please try again after some time.";
        } else {
            titleLabel.setText(" बिल विवरण ");
            bpLabel.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            billMonthLabel.setText("बिल माह");
            meterReadingLabel.setText("बिजली खपत\n(यूनिट)");
            consumptionLabel.setText("पूर्व बकाया\n(रु.)");
            billBaseLabel.setText("कुल बिल\n(रु.)");
            pleaseWaitMessage = "कृपया प्रतीक्षा करें...";
            errorMessage = "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नहीं हो पा रही है, कृपया थोड़े समय बाद पुनः प्रयास करें।";
        }

        // With no stored BP list there is nothing to fetch, so the user is sent to splash.
        // CLEAR_TOP removes any activities above an existing splash instance in the task. This
        // activity is not finished here, and the spinner gets no adapter.
        if (prefs.getBpList().equals("")) {
            Intent intent = new Intent(this, splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            try {
                // The stored list is kept encrypted and is decrypted with a key from the
                // resources. Any failure here or in the lines below lands in the catch, which also
                // sends the user to splash.
                String decryptedBPList = ConfigLookup.decrypt(prefs.getBpList(), getString(R.string.others));
                // split takes a regex, so the pipe is escaped to split on a literal "|". For
                // example, "A|B" becomes ["A", "B"], and trailing empty pieces, such as the one
                // after "A|B|", are dropped.
                List<String> bpList = Arrays.asList(decryptedBPList.split("\\|"));

                ArrayAdapter<String> dataAdapter;
                // Each BP string becomes one spinner entry in list order, and the spinner starts
                // with the first entry selected.
                dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, bpList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bpSpinner.setAdapter(dataAdapter);
            } catch (Exception e) {
                // Shows the error text first, then sends the user to splash, the same as for an
                // empty list.
                Toast.makeText(bill_history.this, errorMessage, Toast.LENGTH_SHORT).show();
                Intent i = new Intent(this, splash.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }

        // Runs on every selection, including the spinner's first selection after the adapter is
        // attached, so a fetch for the first BP starts without user input.
        bpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Clearing the old result first means a failed fetch cannot show the previous BP's
                // data: onPostExecute finds null and shows the error.
                soapResult = null;

                // All 24 rows are emptied because the new response may fill fewer rows than the
                // last one, and any row it does not reach would keep stale values.
                billMonth1.setText("");
                reading1.setText("");
                consumption1.setText("");
                billAmount1.setText("");

                billMonth2.setText("");
                reading2.setText("");
                consumption2.setText("");
                billAmount2.setText("");

                billMonth3.setText("");
                reading3.setText("");
                consumption3.setText("");
                billAmount3.setText("");

                billMonth4.setText("");
                reading4.setText("");
                consumption4.setText("");
                billAmount4.setText("");

                billMonth5.setText("");
                reading5.setText("");
                consumption5.setText("");
                billAmount5.setText("");

                billMonth6.setText("");
                reading6.setText("");
                consumption6.setText("");
                billAmount6.setText("");

                billMonth7.setText("");
                reading7.setText("");
                consumption7.setText("");
                billAmount7.setText("");

                billMonth8.setText("");
                reading8.setText("");
                consumption8.setText("");
                billAmount8.setText("");

                billMonth9.setText("");
                reading9.setText("");
                consumption9.setText("");
                billAmount9.setText("");

                billMonth10.setText("");
                reading10.setText("");
                consumption10.setText("");
                billAmount10.setText("");

                billMonth11.setText("");
                reading11.setText("");
                consumption11.setText("");
                billAmount11.setText("");

                billMonth12.setText("");
                reading12.setText("");
                consumption12.setText("");
                billAmount12.setText("");

                billMonth13.setText("");
                reading13.setText("");
                consumption13.setText("");
                billAmount13.setText("");

                billMonth14.setText("");
                reading14.setText("");
                consumption14.setText("");
                billAmount14.setText("");

                billMonth15.setText("");
                reading15.setText("");
                consumption15.setText("");
                billAmount15.setText("");

                billMonth16.setText("");
                reading16.setText("");
                consumption16.setText("");
                billAmount16.setText("");

                billMonth17.setText("");
                reading17.setText("");
                consumption17.setText("");
                billAmount17.setText("");

                billMonth18.setText("");
                reading18.setText("");
                consumption18.setText("");
                billAmount18.setText("");

                billMonth19.setText("");
                reading19.setText("");
                consumption19.setText("");
                billAmount19.setText("");

                billMonth20.setText("");
                reading20.setText("");
                consumption20.setText("");
                billAmount20.setText("");

                billMonth21.setText("");
                reading21.setText("");
                consumption21.setText("");
                billAmount21.setText("");

                billMonth22.setText("");
                reading22.setText("");
                consumption22.setText("");
                billAmount22.setText("");

                billMonth23.setText("");
                reading23.setText("");
                consumption23.setText("");
                billAmount23.setText("");

                billMonth24.setText("");
                reading24.setText("");
                consumption24.setText("");
                billAmount24.setText("");

                // clear() drops the chart data, and the redraws around it remove the old bars
                // before the new fetch finishes.
                chart.invalidate();
                chart.clear();
                chart.invalidate();

                // A new dialog is made for each fetch. onPostExecute dismisses whichever instance
                // progressDialog refers to at that moment.
                progressDialog = new ProgressDialog(bill_history.this);
                progressDialog.setMessage(pleaseWaitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                // Because the dialog is not cancelable, back presses and taps outside it do not
                // close it; only onPostExecute does.
                progressDialog.setCancelable(false);

                // AsyncTask runs doInBackground off the UI thread, then onPostExecute on it. The
                // task reads the current spinner selection itself, so no parameters are passed.
                new BillFetchTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg1) {

            }
        });
    }

    /**
     * Public with a View parameter so the layout can wire it as a click handler. CLEAR_TOP removes
     * activities above home_new if an instance of it is already in the task.
     */
    public void clk_home(View view) {
        Intent intent = new Intent(this, home_new.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Closes this screen and returns to the activity below it.
     */
    public void clk_back(View view) {
        finish();
    }

    /**
     * A raw AsyncTask over Object. doInBackground stores its result in the soapResult field
     * instead of returning it, and onPostExecute ignores its argument and reads that field.
     */
    public final class BillFetchTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] params) {
            // The service URL, namespace and SOAP action come from string resources; the action is
            // the namespace followed by the method name.
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;

            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

            // The timestamp has 14 digits: day, month, four-digit year, hour, minute and second,
            // taken in the device's default time zone.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // getSelectedItem is read from this background thread. The selected BP fills both the
            // second field and the last field of the request string.
            String firstBp = bpSpinner.getSelectedItem().toString();
            String secKey = getString(R.string.seckey_ma);
            String formattedDate = dateFormatter.format(date);
            String dataKey = bpSpinner.getSelectedItem().toString();
            // Five pipe-separated fields: a fixed tag, the BP, the seckey_ma resource value, the
            // timestamp and the BP again.
            String plainKey = "ZBI_WSS_BILLHIST|" + firstBp + "|" + secKey + "|" + formattedDate + "|" + dataKey;
            String encryptedData = "";
            try {
                // AES/CBC with the first 16 bytes of the shared key used as both key and IV
                String keyString = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainKey.getBytes("UTF-8");
                // A zero-filled 16-byte buffer. The key string's first 16 UTF-8 bytes are copied
                // into it; any extra bytes are ignored, and a shorter string leaves the remaining
                // bytes at zero.
                byte[] keyBytes = new byte[16];
                byte[] keySource = keyString.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // The ciphertext is Base64-encoded so it can travel as a text property of the SOAP
                // request.
                encryptedData = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception ignored) {
            }

            // The encrypted string is the request's only parameter, named cons_string.
            Request.addProperty("cons_string", encryptedData);

            // A SOAP 1.1 envelope. Setting dotNet to true makes ksoap2 encode the request in the
            // style that .NET web services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;

            envelope.bodyOut = Request;

            // A new transport is made for each call. call() blocks this background thread until
            // the response arrives or the call fails.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The response is walked by position: property 0 of the body is the method result,
                // and that result's property 1 is searched for the NewDataSet element holding the
                // rows.
                SoapObject soapPrimitive = (SoapObject) envelope.bodyIn;

                SoapObject mainTable = (SoapObject) soapPrimitive.getProperty(0);
                SoapObject tableDiffGram = (SoapObject) mainTable.getProperty(1);
                soapResult = (SoapObject) tableDiffGram.getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The return value is unused; the result travels through soapResult.
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            try {
                // The dialog is dismissed before parsing so it closes even if reading the rows
                // fails; the catch dismisses it again.
                progressDialog.dismiss();

                // New lists are built each time, so bars from an earlier BP never mix with the
                // current one.
                chartEntries = new ArrayList<>();
                monthLabels = new ArrayList<>();
                // j starts two below the property count. With 26 properties, j starts at 24 and
                // the loop makes 25 passes, so when every property read is a row, j runs from 24
                // down to 0 and rows 24 to 1 are filled. With 8 properties, j starts at 6 and rows
                // 6 to 1 are filled.
                int j = soapResult.getPropertyCount() - 2;
                int count;
                // Used as the x position of each bar. It goes up by 1 before each of rows 6 to 1
                // is added, giving 0.5, 1.5 and so on up to 5.5.
                float yValue = -0.5f;

                // Records are read from the end; the index only moves on a table row
                for (count = 1; count < soapResult.getPropertyCount(); count++) {

                    // On the last pass of a full run, j is 0: property 0 is read, but none of the
                    // row branches below match it.
                    Object recordObject = soapResult.getProperty(j);

                    if (recordObject instanceof SoapObject) {
                        SoapObject record = (SoapObject) recordObject;

                        // Only rows 1 to 6 add bars. Because j counts down, row 6 is added first
                        // at x 0.5 and row 1 last at x 5.5, so the chart runs from the
                        // highest-numbered row on the left to row 1 on the right.
                        if (j == 1) {
                            yValue += 1;

                            // Empty elements come back as the text anyType{}, which is removed
                            // before formatBillMonth. An empty month then throws inside
                            // formatBillMonth, and the whole load falls into the catch.
                            billMonth1.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading1.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            // PREARR shows 0 instead of a blank when its element is empty.
                            consumption1.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount1.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));

                            // The bar value is parsed from the text just shown, so an empty or
                            // non-numeric amount plots as 0 while the table keeps the raw text.
                            chartEntries.add(new com.github.mikephil.charting.data.BarEntry(yValue, parseBillAmount(billAmount1.getText().toString())));

                            // The label is the formatted month already shown in the view, which
                            // keeps monthLabels in step with chartEntries.
                            monthLabels.add(billMonth1.getText().toString());
                        }
                        if (j == 2) {
                            yValue += 1;

                            billMonth2.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading2.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption2.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount2.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));

                            chartEntries.add(new com.github.mikephil.charting.data.BarEntry(yValue, parseBillAmount(billAmount2.getText().toString())));

                            monthLabels.add(billMonth2.getText().toString());
                        }
                        if (j == 3) {
                            yValue += 1;

                            billMonth3.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading3.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption3.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount3.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));

                            chartEntries.add(new com.github.mikephil.charting.data.BarEntry(yValue, parseBillAmount(billAmount3.getText().toString())));

                            monthLabels.add(billMonth3.getText().toString());
                        }
                        if (j == 4) {
                            yValue += 1;

                            billMonth4.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading4.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption4.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount4.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));

                            chartEntries.add(new com.github.mikephil.charting.data.BarEntry(yValue, parseBillAmount(billAmount4.getText().toString())));

                            monthLabels.add(billMonth4.getText().toString());
                        }
                        if (j == 5) {
                            yValue += 1;

                            billMonth5.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading5.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption5.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount5.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));

                            chartEntries.add(new com.github.mikephil.charting.data.BarEntry(yValue, parseBillAmount(billAmount5.getText().toString())));

                            monthLabels.add(billMonth5.getText().toString());
                        }
                        if (j == 6) {
                            yValue += 1;

                            billMonth6.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading6.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption6.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount6.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));

                            chartEntries.add(new com.github.mikephil.charting.data.BarEntry(yValue, parseBillAmount(billAmount6.getText().toString())));

                            monthLabels.add(billMonth6.getText().toString());
                        }
                        // Rows 7 to 24 only fill the table; they add no bars or labels.
                        if (j == 7) {
                            billMonth7.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading7.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption7.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount7.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 8) {
                            billMonth8.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading8.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption8.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount8.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 9) {
                            billMonth9.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading9.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption9.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount9.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 10) {
                            billMonth10.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading10.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption10.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount10.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 11) {
                            billMonth11.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading11.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption11.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount11.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 12) {
                            billMonth12.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading12.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption12.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount12.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 13) {
                            billMonth13.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading13.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption13.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount13.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 14) {
                            billMonth14.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading14.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption14.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount14.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 15) {
                            billMonth15.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading15.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption15.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount15.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 16) {
                            billMonth16.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading16.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption16.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount16.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 17) {
                            billMonth17.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading17.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption17.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount17.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 18) {
                            billMonth18.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading18.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption18.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount18.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 19) {
                            billMonth19.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading19.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption19.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount19.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 20) {
                            billMonth20.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading20.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption20.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount20.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 21) {
                            billMonth21.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading21.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption21.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount21.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 22) {
                            billMonth22.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading22.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption22.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount22.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 23) {
                            billMonth23.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading23.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption23.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount23.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        if (j == 24) {
                            billMonth24.setText(formatBillMonth(record.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
                            reading24.setText(record.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", ""));
                            consumption24.setText(record.getProperty("PREARR").toString().trim().replace("anyType{}", "0"));
                            billAmount24.setText(record.getProperty("BILL_AMT").toString().trim().replace("anyType{}", ""));
                        }
                        j--;
                    }
                }
                // Called only after the loop has filled both lists. If no row from 1 to 6 was
                // found, the chart gets an empty data set.
                drawBillChart();
            } catch (Exception e) {
                // Reached when soapResult is null, when reading a row's property fails, or when
                // formatting a month fails. Rows filled before the failure stay on screen, and no
                // chart is drawn.
                progressDialog.dismiss();
                Toast.makeText(bill_history.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
