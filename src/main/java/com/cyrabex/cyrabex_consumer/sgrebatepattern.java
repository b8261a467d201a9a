/*
 * Shows, for a consumer number picked from a stored encrypted list, a grouped bar chart of bill
 * amount before rebate against rebate received for up to the last six months, followed by a
 * cumulative rebate total. onCreate sets language-dependent text, fills the spinner, and lets a
 * spinner selection start MonthlyRebateTask. That task sends an AES-encrypted, Base64-encoded
 * pipe-delimited request as one SOAP property and stores the reply's NewDataSet in the shared
 * responseData field. Its onPostExecute fills the three chart lists, calls groupBarChart and only
 * then starts HalfYojnaTask, which overwrites responseData and fills totalRebateText. Both tasks
 * share responseData and progressDialog, so the second request must start only after the first
 * reply has been read, which is why it is chained rather than run alongside.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class sgrebatepattern extends AppCompatActivity {
    public TextView viewCertLabel;
    public LinearLayout billAmountLayout,rebateLayout;
    public Spinner bpSpinner;
    public BarChart rebateChart;
    public PreferenceHelper prefs;
    /**
     * Holds the NewDataSet element of the latest SOAP reply. It is set to null before each
     * request, so a failed call leaves it null and the next onPostExecute throws into its catch
     * instead of reading another consumer's rows.
     */
    public SoapObject responseData;
    /**
     * A new dialog is created for each request, and only the instance held here is dismissed.
     */
    public ProgressDialog progressDialog;
    public TextView titleText,consumerNoLabel,subtitleText,sectionTitleText,totalRebateText,billAmountLabel,rebateReceivedLabel;
    public String waitMessage,errorMessage;
    /**
     * billEntries, rebateEntries and monthLabels run in parallel: index n in each describes the
     * same month row, and groupBarChart later overwrites the x values of both entry lists.
     */
    public final ArrayList<com.github.mikephil.charting.data.BarEntry> billEntries = new ArrayList();
    public final ArrayList<com.github.mikephil.charting.data.BarEntry> rebateEntries = new ArrayList();
    public final ArrayList<String> monthLabels = new ArrayList();

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing home_new in the task
     * instead of stacking a second copy.
     */
    public void clk_home(View v) {
        Intent intent=new Intent(this,home_new.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Passes the selected consumer number as the "bpno" extra. If nothing is selected,
     * getSelectedItem returns null, toString throws, and the empty catch means nothing opens.
     */
    public void clk_view(View v)
    {
        try{
            Intent intent=new Intent(this,bbhalfyjn_cer.class);
            intent.putExtra("bpno",bpSpinner.getSelectedItem().toString());
            startActivity(intent);
        }
        catch(Exception ex)
        {}
    }

    public void clk_back(View v) {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
    // The views and language-dependent strings must be set up before the spinner listener is
    // attached, because the tasks read waitMessage, errorMessage and these views.
    super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgrebatepattern);
        this.rebateChart = (BarChart) findViewById(R.id.chart1);
        this.viewCertLabel = (TextView) findViewById(R.id.tvlblviewcert);
        this.billAmountLayout = (LinearLayout) findViewById(R.id.llactualbilllbl);
        this.rebateLayout = (LinearLayout) findViewById(R.id.llcggovtrebatelbl);
        this.billAmountLabel = (TextView) findViewById(R.id.tvactualbilllbl);
        this.rebateReceivedLabel = (TextView) findViewById(R.id.tvcggovtrebatelbl);
        this.bpSpinner = (Spinner) findViewById(R.id.spbplist);
        this.titleText = (TextView) findViewById(R.id.tvtitle);
        this.consumerNoLabel = (TextView) findViewById(R.id.tvselectbp);
        this.subtitleText = (TextView) findViewById(R.id.tvtitle2);
        this.sectionTitleText = (TextView) findViewById(R.id.tvtitle3);
        this.totalRebateText = (TextView) findViewById(R.id.tvtotalrebate);

        this.prefs = new PreferenceHelper(this);
        // Only the exact value "eng" selects English; any other stored language value falls
        // through to the Hindi texts.
        if (prefs.getLanguage().equals("eng")) {
            titleText.setText(" Bijlee Bill Half Yojna ");
            consumerNoLabel.setText(" Consumer No. (BP No.) : ");
            subtitleText.setText("(Up to 400 units per month consumption limit for domestic consumers)");
            sectionTitleText.setText("Details of the rebate given by the CG Government to the domestic consumers in the last six months");  // गत छः महीने में दी जा रही छूट की जानकारी
            waitMessage="Please Wait...";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
            billAmountLabel.setText("Bill amount before rebate(EC + FC + VCA)");
            rebateReceivedLabel.setText("Rebate received from CG Govt.");
        } else {
            titleText.setText(" बिजली बिल हाफ योजना ");
            consumerNoLabel.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            subtitleText.setText("(घरेलु उपभोक्ताओं को 400 यूनिट प्रतिमाह खपत की सीमा तक)");
            sectionTitleText.setText("छ. ग. शासन द्वारा पिछले छः माह में घरेलु उपभोक्ताओं को दी जा रही छूट का विवरण");  // गत छः महीने में दी जा रही छूट की जानकारी
            waitMessage="कृपया प्रतीक्षा करें...";
            errorMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";
            billAmountLabel.setText("छूट से पूर्व बिल राशि(ऊर्जा प्रभार + नियत प्रभार + VCA)");
            rebateReceivedLabel.setText("\u091b\u0924\u094d\u0924\u0940\u0938\u0917\u095d \u0936\u093e\u0938\u0928 \u0938\u0947 \u092a\u094d\u0930\u093e\u092a\u094d\u0924 \u091b\u0942\u091f");
        }

        // An empty stored consumer list sends the user to splash with the same clear-top behaviour
        // as clk_home.
        if (prefs.getBpList().equals("")) {
            Intent intent = new Intent(this, splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            try {
                // The stored list is decrypted with the R.string.others resource and split on '|',
                // so a decrypted value "A|B" gives the spinner two items, A and B.
                List<String> items = Arrays.asList(ConfigLookup.decrypt(this.prefs.getBpList(), getString(R.string.others)).split("\\|"));

                ArrayAdapter<CharSequence> dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting the adapter normally makes the spinner select its first item and fire
                // onItemSelected once laid out, so the first consumer's data loads without a tap.
                bpSpinner.setAdapter(dataAdapter);

            } catch (Exception e) {
                // A decrypt or split failure shows the error text and routes to splash, the same
                // as an empty list.
                Toast.makeText(sgrebatepattern.this, errorMessage, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, splash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }//bp list

        bpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                // Drops the previous consumer's reply, so a failed new request cannot redraw old
                // rows.
                responseData=null;
                rebateChart.invalidate();
                // Clearing removes the chart data, and invalidate forces a redraw of the now empty
                // chart while the request runs.
                rebateChart.clear();

                rebateChart.invalidate();

                progressDialog = new ProgressDialog(sgrebatepattern.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                //Show progressbar and make unable to cancel
                progressDialog.show();
                // Non-cancelable so the user cannot change the screen until onPostExecute
                // dismisses this dialog.
                progressDialog.setCancelable(false);

                new MonthlyRebateTask().execute();
            }
        });
    }

    /**
     * Fetches the monthly bill and rebate rows for the selected consumer on a background thread;
     * all results go through responseData rather than the task result.
     */
    public final class MonthlyRebateTask extends AsyncTask {

        @Override
        public final Object doInBackground( Object[] params) {

            // Endpoint and namespace come from resources; the SOAP action is the namespace
            // followed by the method name.
            String url = getString(R.string.wsdl_url_SY);
            String url_for_soap = getString(R.string.namespace_SY);
            String soap_action = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String methodName = "MA_cons_dataset";

            SoapObject request =
                    new  SoapObject(url_for_soap, methodName);
            DateFormat dateFormat = new SimpleDateFormat("yyyyMM");
            Date date = new Date();
            DateFormat dateFormat2 = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date2 = new Date();
            // Moves the calendar back ten months with year rollover, so in March the start month
            // is May of the previous year.
            Calendar cal = Calendar.getInstance();
            int backMonth = -10;
            cal.add(Calendar.MONTH, backMonth);

            // Fields are the function name, consumer number, start month plus day 25, current
            // month plus day 25, the seckey_ma resource and a ddMMyyyyHHmmss timestamp. So the
            // range runs from the 25th ten months ago to the 25th of this month.
            String str = "ZBAPI_MORBIJLI_APP_SR_REBATE|"+bpSpinner.getSelectedItem().toString()+"|"+dateFormat.format(cal.getTime()).toString()+"25|"+dateFormat.format(date).toString()+"25|"+getString(R.string.seckey_ma)+"|"+dateFormat2.format(date2).toString();
            // The consumer number is appended again directly after the timestamp, with no
            // separator.
            str=str+bpSpinner.getSelectedItem().toString();

            String encr_data = "";
            try {
                String key =getString(R.string.encr_decr_android);
                byte[] data = str.getBytes( "UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyData = key.getBytes( "UTF-8");
                // Takes the first 16 UTF-8 bytes of the key resource, zero-filled if it is
                // shorter, giving an AES-128 key. The same 16 bytes are used as the CBC IV.
                System.arraycopy( keyData, 0, keyBytes, 0, Math.min( keyData.length, 16));
                Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding");
                cipher.init( Cipher.ENCRYPT_MODE, new  SecretKeySpec( keyBytes, "AES"), new IvParameterSpec( keyBytes));
                byte[] encryptedData = cipher.doFinal( data);
                // Base64.DEFAULT wraps lines every 76 characters and ends with a newline, and that
                // text is sent as is.
                encr_data = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            } catch ( Exception e) {}

            // The whole encrypted request travels as the single string property cons_string; if
            // encryption threw, an empty string is sent.
            PropertyInfo cons = new PropertyInfo();
            cons.setName("cons_string");
            cons.setValue(encr_data);
            cons.setType(String.class);
            request.addProperty(cons);//property 1
            SoapSerializationEnvelope env = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Serialises the request in the form ksoap2 uses for .NET services.
            env.dotNet= true;
            env.bodyOut=request;
            HttpTransportSE transport = new HttpTransportSE(
                    url);

            try {
                transport.call(soap_action,env);
                SoapObject resultData =
                        (SoapObject) env.bodyIn;
                // The reply is read as body, then its first property, then that object's second
                // child, then its NewDataSet element. A missing level or wrong type throws, the
                // exception is printed, and responseData stays null.
                SoapObject str_data=(SoapObject) resultData.getProperty(0);
                responseData=(SoapObject)((SoapObject) str_data.getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);

            try {
                progressDialog.dismiss();
                // Emptied so the previous consumer's bars and labels are not kept when the new
                // rows are added.
                billEntries.clear();
                rebateEntries.clear();
                monthLabels.clear();

                ArrayList<String> opref = new ArrayList<>();
                // i is the provisional x value starting at 1 and k is the row index; i advances
                // for every row, including skipped ones.
                int i = 1;
                int k=0;
                // Keeps only the last six rows: with 9 rows k starts at 3 and reads rows 3 to 8,
                // while 6 or fewer rows are read from 0.
                if ((responseData.getPropertyCount()) > 6) {
                    k = (responseData.getPropertyCount()) - 6; //taking last 6
                }

                    while (k < responseData.getPropertyCount()) {
                        Object property = responseData.getProperty(k);
                        if (property instanceof SoapObject) {
                            SoapObject consumer = (SoapObject) property;
                            // A row is charted only when TOT_CHG has no minus sign. "anyType{}",
                            // which ksoap2 produces for an empty element, is read as 0.
                            if (!consumer.getProperty("TOT_CHG").toString().trim().contains("-")) {
                                billEntries.add(new com.github.mikephil.charting.data.BarEntry(i,
                                        Float.parseFloat(consumer.getProperty("TOT_CHG").toString().trim().replace("anyType{}", "0"))));


                                rebateEntries.add(new com.github.mikephil.charting.data.BarEntry(i,
                                        Float.parseFloat(consumer.getProperty("TOT_REBATE").toString().trim().replace("anyType{}", "0").replace("-", ""))));
                                String str_date = consumer.getProperty("ZBUDAT").toString().trim().replace("anyType{}", "");
                                // Only the first seven characters of ZBUDAT are passed on, so a
                                // value in yyyy-MM-dd form such as one starting "20xx-07" becomes
                                // "Jul-xx".
                                String monthLabel = formatMonthLabel(str_date.substring(0, 7));
                                monthLabels.add(monthLabel);

                                billAmountLayout.setVisibility(View.VISIBLE);
                                viewCertLabel.setVisibility(View.VISIBLE);

                                rebateLayout.setVisibility(View.VISIBLE);


                            }
 // Runs for the last row whether or not it was charted. Characters 6 and 7 of TARIF must read
 // "SR", otherwise every list is cleared and the layouts are hidden. A TARIF shorter than 8
 // characters throws into the catch below.
 if((k+1)==responseData.getPropertyCount())
                            {

                                String tariff = consumer.getProperty("TARIF").toString().trim().replace("anyType{}", "")
                                        .substring(6, 8);
                                if(!tariff.equals("SR")) {
                                    billEntries.clear();
                                    rebateEntries.clear();
                                    monthLabels.clear();

                                    billAmountLayout.setVisibility(View.GONE);
                                    viewCertLabel.setVisibility(View.GONE);
                                    rebateLayout.setVisibility(View.GONE);

                                    if (prefs.getLanguage().equals("eng")) {
                                        Toast.makeText(sgrebatepattern.this, "Your current tariff category is not valid for Bijlee Bill Half Yojna.", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(sgrebatepattern.this, "आपकी वर्तनाम टैरिफ श्रेणी बिजली बिल हाफ योजना के लिए मान्य नहीं है।", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                        }
                        k++;
                        i++;
                    }


                // Redraws with whatever entries remain, which after a tariff mismatch is an empty
                // chart.
                groupBarChart();



                    // Reset and a fresh dialog before chaining, because HalfYojnaTask writes the
                    // same field and its onPostExecute dismisses whichever dialog is held then.
                    responseData=null;
                    progressDialog = new ProgressDialog(sgrebatepattern.this);
                    progressDialog.setMessage(waitMessage);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    //Show progressbar and make unable to cancel
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    new HalfYojnaTask().execute();

            }
                catch(Exception ex){
                    // Reached when responseData is null or a value fails to parse. HalfYojnaTask
                    // is then never started, so the total from any earlier consumer remains as it
                    // was.
                    progressDialog.dismiss();
                    Toast.makeText(sgrebatepattern.this, errorMessage, Toast.LENGTH_SHORT).show();

                }

        }
    }

    /**
     * Reads characters 5 and 6 as the month and 2 and 3 as a two-digit year, so "yyyy-MM" gives
     * "Mon-yy". An unknown month gives "", and input shorter than 7 characters throws
     * StringIndexOutOfBoundsException.
     */
    public final String formatMonthLabel(String monthCode) {
        String month = monthCode.substring(5, 7);
        String formattedMonth = "";
        switch(month) {
            case "01":
                formattedMonth = "Jan-" + monthCode.substring(2, 4);
                break;
            case "02":
                formattedMonth = "Feb-" + monthCode.substring(2, 4);
                break;
            case "03":
                formattedMonth = "Mar-" + monthCode.substring(2, 4);
                break;
                case "04":
                formattedMonth = "Apr-" + monthCode.substring(2, 4);
                break;
                case "05":
                formattedMonth = "May-" + monthCode.substring(2, 4);
                break;
                case "06":
                formattedMonth = "Jun-" + monthCode.substring(2, 4);
                break;
                case "07":
                formattedMonth = "Jul-" + monthCode.substring(2, 4);
                break;
                case "08":
                formattedMonth = "Aug-" + monthCode.substring(2, 4);
                break;
                case "09":
                formattedMonth = "Sep-" + monthCode.substring(2, 4);
                break;
                case "10":
                formattedMonth = "Oct-" + monthCode.substring(2, 4);
                break;
                case "11":
                formattedMonth = "Nov-" + monthCode.substring(2, 4);
                break;
                case "12":
                formattedMonth = "Dec-" + monthCode.substring(2, 4);
                break;
        }
        return formattedMonth;
    }

    public final void groupBarChart() {
        com.github.mikephil.charting.data.BarDataSet set1;
        com.github.mikephil.charting.data.BarDataSet set2;

        if (prefs.getLanguage().equals("eng")) {
            // Both branches build the same unlabelled data set, so the language setting does not
            // change the legend.
            set1 = new com.github.mikephil.charting.data.BarDataSet(billEntries, "");
        } else {
            set1 = new com.github.mikephil.charting.data.BarDataSet(billEntries, "");
        }

        set1.setColors(new int[]{Color.parseColor("#E6B8B7")});
        set1.setValueTextSize(11f);

        if (prefs.getLanguage().equals("eng")) {
            set2 = new com.github.mikephil.charting.data.BarDataSet(rebateEntries, "");
        } else {
            set2 = new com.github.mikephil.charting.data.BarDataSet(rebateEntries, "");
        }

        set2.setColors(Color.parseColor("#B3FFB3"));
        set2.setValueTextSize(11f);

        // The bill set is added first, so within each group the bill bar sits left of the rebate
        // bar.
        com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(set1, set2);

        rebateChart.setData(data);
        // Bars grow upward over 3000 ms each time the chart is redrawn.
        rebateChart.animateY(3000);
        rebateChart.getDescription().setText("");

            com.github.mikephil.charting.components.XAxis xAxis = rebateChart.getXAxis();
            // The formatter turns each axis value into an index into monthLabels, so labels follow
            // the row order used to fill the lists.
            xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IndexAxisValueFormatter(monthLabels));

        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(true);
        // With BAR_SPACE 0.01, GROUP_SPACE 0.1 and two sets, the group width is (0.44+0.01)*2+0.1
        // = 1.0, so each month takes exactly one x unit, matching granularity 1.
        data.setBarWidth(0.44f);

        final float startPoint = 0f;
        final float BAR_SPACE = 0.01f;
        final float GROUP_SPACE = 0.1f;
        BarChart chart = rebateChart;
        if (chart.getBarData() == null) {
            throw new RuntimeException("You need to set data for the chart before grouping bars.");
        }

        com.github.mikephil.charting.data.BarData data2 = chart.getBarData();
        List<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets2 = data2.getDataSets();
        if (dataSets2.size() <= 1) {
            throw new RuntimeException("BarData needs to hold at least 2 BarDataSets to allow grouping.");
        }
        // max is the entry count of the largest set. Both lists are filled together, so it
        // normally equals either set's size.
        int max = 0;
        com.github.mikephil.charting.interfaces.datasets.IBarDataSet set = null;
        if (dataSets2 == null || dataSets2.isEmpty()) {
            set = null;
        } else {
            set = dataSets2.get(0);
            for (com.github.mikephil.charting.interfaces.datasets.IBarDataSet set_item : dataSets2) {
                if (set_item.getEntryCount() > set.getEntryCount()) {
                    set = set_item;
                }
            }
        }

        max = set.getEntryCount();
        final float BAR_WIDTH = data2.getBarWidth();
        // each group holds one bar of every data set, each bar with its spacing, plus the space between groups
        float groupWidth = (BAR_WIDTH + BAR_SPACE) * dataSets2.size() + GROUP_SPACE;
        float startX = startPoint;
        // For group 0: start 0, +0.05, +0.005, +0.22 puts the bill bar at 0.275; +0.225 reaches
        // 0.5; +0.225 puts the rebate bar at 0.725; +0.225 and +0.05 end at 1.0. Group i therefore
        // spans i to i+1, replacing the provisional x values from i.
        for (int i = 0; i < max; i++) {
            float start = startX;
            startX += GROUP_SPACE / 2f;
            for (com.github.mikephil.charting.interfaces.datasets.IBarDataSet dataSet : dataSets2) {
                startX += BAR_SPACE / 2f;
                startX += BAR_WIDTH / 2f;
                if (i < dataSet.getEntryCount()) {
                    com.github.mikephil.charting.data.BarEntry entry = dataSet.getEntryForIndex(i);
                    if (entry != null) {
                        entry.setX(startX);
                    }
                }
                startX += BAR_WIDTH / 2f;
                startX += BAR_SPACE / 2f;
            }
            startX += GROUP_SPACE / 2f;
            // move the next group so that every group has the same width
            float diff = groupWidth - (startX - start);
            // Any floating-point drift between the summed steps and groupWidth is added back,
            // keeping later groups aligned to whole units.
            if (diff > 0.0f || diff < 0.0f) {
                startX += diff;
            }
        }
        // After setX the data bounds and the chart must both be recomputed, or the bars keep their
        // old positions.
        data2.notifyDataChanged();
        chart.notifyDataSetChanged();
    }

    /**
     * Fetches the cumulative rebate figure for the selected consumer; it is started only from
     * MonthlyRebateTask.onPostExecute.
     */
    public final  class HalfYojnaTask extends AsyncTask {

        @Override
        public final Object doInBackground( Object[] params) {
            String url = getString(R.string.wsdl_url_SY);
            String url_for_soap = getString(R.string.namespace_SY);
            String soap_action = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String methodName = "MA_cons_dataset";

            SoapObject request =
                    new  SoapObject(url_for_soap, methodName);

            DateFormat dateFormat2 = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date2 = new Date();
            // Same transport and encryption as the monthly request, but the fields are only the
            // function name, consumer number, seckey_ma and timestamp, with no date range, and the
            // consumer number is again appended after the timestamp.
            String str = "ZBAPI_HALF_BIJLIBILL_YOJNA_DTL|"+bpSpinner.getSelectedItem().toString()+"|"+getString(R.string.seckey_ma)+"|"+dateFormat2.format(date2).toString();
            str=str+bpSpinner.getSelectedItem().toString();

            String encr_data = "";
            try {
                String key =getString(R.string.encr_decr_android);
                byte[] data = str.getBytes( "UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyData = key.getBytes( "UTF-8");
                System.arraycopy( keyData, 0, keyBytes, 0, Math.min( keyData.length, 16));
                Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding");
                cipher.init( Cipher.ENCRYPT_MODE, new  SecretKeySpec( keyBytes, "AES"), new IvParameterSpec( keyBytes));
                byte[] encryptedData = cipher.doFinal( data);
                encr_data = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            } catch ( Exception e) {
            }

            PropertyInfo cons = new PropertyInfo();
            cons.setName("cons_string");
            cons.setValue(encr_data);
            cons.setType(String.class);
            request.addProperty(cons);//property 1
            SoapSerializationEnvelope env = new SoapSerializationEnvelope( SoapEnvelope.VER11);
            env.dotNet=true;env.bodyOut=request;
            HttpTransportSE transport = new HttpTransportSE(url);
            try {
                transport.call(soap_action,env);
                SoapObject resultData =(SoapObject) env.bodyIn;
                SoapObject str_data=(SoapObject) resultData.getProperty(0);
                // Same reply path as the monthly call; on failure responseData stays null, as
                // reset before this task started.
                responseData=(SoapObject)((SoapObject) str_data.getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);

            try {
                progressDialog.dismiss();

                // Visits every row except the last. Each visited row overwrites the text and
                // visibility, so the last of them decides what is shown. With a single row the
                // loop does not run and totalRebateText keeps its earlier state.
                for (int j = 0; j < (responseData.getPropertyCount()-1); j++) {
                    Object property1 = responseData.getProperty(j);
                    if (property1 instanceof SoapObject) {
                        SoapObject consumer = (SoapObject) property1;
                    //EX_ZHALFBILLRBT
                        if((consumer.getProperty("EX_ZHALFBILLRBT")).toString().trim().contains("-"))
                        {
                            totalRebateText.setVisibility(View.VISIBLE);
                            if (prefs.getLanguage().equals("eng")) {
                                // A value containing a minus sign is shown with the sign removed
                                // as the total; values without one hide the line.
                                totalRebateText.setText("The total rebate benefit from the start of the scheme till now is Rs. "+((consumer.getProperty("EX_ZHALFBILLRBT")).toString().replace("-","")));
                            } else {
                                totalRebateText.setText("योजना शुरू होने से लेकर अभी तक कुल छूट का लाभ रु. "+((consumer.getProperty("EX_ZHALFBILLRBT")).toString().replace("-","")));
                            }
                        }
                        else
                        {
                            totalRebateText.setVisibility(View.GONE);
                            totalRebateText.setText("");
                        }

                    }
                }

                }
            catch(Exception ex){
                // A null reply or a row without EX_ZHALFBILLRBT hides and clears the total instead
                // of showing an error.
                progressDialog.dismiss();
                totalRebateText.setText("");
                    totalRebateText.setVisibility(View.GONE);
                }

        }


    }
}
