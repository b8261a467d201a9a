/*
 * Shows a list of power outages for today, for tomorrow, or only those running now, fetched from a
 * SOAP service. onCreate binds the views, sets English or Hindi labels from the stored language
 * and calls fetch_data. fetch_data clears the totals and the list, shows a blocking progress
 * dialog and starts FetchDataTask. The task builds an AES-encrypted, Base64 request string in the
 * background and stores the returned NewDataSet in the shared resultTable field. Back on the UI
 * thread it turns those rows into a ProviderFactory array for ReportAdapter and fills the three
 * count buttons, with the checked radio button deciding both the requested date and the row
 * filter.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Activity whose fields are shared between onCreate, fetch_data and the inner task; the task reads
 * the radio buttons and writes resultTable and myDataset, so every view must be bound before
 * fetch_data runs.
 */
public class prakashbi_outage_rpt extends AppCompatActivity {
    public TextView title, header1, header2, header3, header4, header5, totallabel1, totallabel2, totallabel3;
    public Button total1btn, total2btn, total3btn;

    /**
     * Filled in onCreate from the language preference; fetch_data and onPostExecute read them, so
     * they stay empty until onCreate has set them.
     */
    public String msg_wait = "", msg_nooutageexist = "";
    public RadioGroup outagerptgrp;
    public RadioButton rdoall, rdolive, rdoalltommrw;
    public ProgressDialog progressDialog;
    public PreferenceHelper Prefs;

    /**
     * Written by doInBackground and read by onPostExecute; fetch_data sets it to null first so a
     * new request never starts out holding the rows of an earlier one.
     */
    public SoapObject resultTable;
    public ReportAdapter adapterget;
    public RecyclerView reciclerview;
    /**
     * Rebuilt on each fetch with one slot per row that passes the current filter.
     */
    public ProviderFactory[] myDataset = {};

    /**
     * Raw AsyncTask: doInBackground returns null on success or the caught Exception, and
     * onPostExecute uses that to choose between an error toast and building the list.
     */
    public final class FetchDataTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] objects) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";

            SoapObject Request = new SoapObject(NAMESPACE, "MA_cons_dataset");

            // Timestamp, down to the second, appended as the last field of the request string.
            DateFormat dateFormat1 = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentDate = new Date();

            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date currDate1 = new Date();
            // For the tomorrow option the requested day moves one calendar day ahead; the today
            // and live options both ask for the current day.
            if (rdoalltommrw.isChecked()) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(currDate1);
                cal.add(Calendar.DATE, 1);
                currDate1 = cal.getTime();
            }
            // From and to are always the same day, so the service is asked for a single day's
            // outages.
            String fromdate = dateFormat.format(currDate1).toString();
            String todate = dateFormat.format(currDate1).toString();
            // dd/MM/yyyy -> yyyyMMdd
            fromdate = fromdate.substring(6, 10) + fromdate.substring(3, 5) + fromdate.substring(0, 2);
            todate = todate.substring(6, 10) + todate.substring(3, 5) + todate.substring(0, 2);

            // Pipe-separated request made of the BAPI name, the from date, the to date, a key
            // string resource and the timestamp, shaped like
            // name|YYYYMMDD|YYYYMMDD|key|ddMMyyyyHHmmss.
            String encr_id = "ZPM_OUTAGE_BAPI" + "|" + fromdate + "|" + todate + "|" + getString(R.string.seckey_ma) + "|" + dateFormat1.format(currentDate).toString();

            String encodedMessage = "";
            try {
                final String key = getString(R.string.encr_decr_android);
                byte[] clearTextBytes = encr_id.getBytes("UTF-8");
                // The key bytes are cut or zero-padded to exactly 16, which gives AES-128; a
                // 20-byte key keeps its first 16 bytes, and a 10-byte key gets 6 trailing zero
                // bytes.
                byte[] keyBytes = new byte[16];
                byte[] b = key.getBytes("UTF-8");
                int len = b.length;
                if (len > keyBytes.length) len = keyBytes.length;
                System.arraycopy(b, 0, keyBytes, 0, len);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                // The same 16 bytes serve as the CBC initialisation vector.
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                // Base64.DEFAULT wraps long output with line breaks; this text, or an empty string
                // if encryption threw, is what goes out as the cons_string property.
                encodedMessage = Base64.encodeToString(cipher.doFinal(clearTextBytes), Base64.DEFAULT);
            } catch (Exception e) {
            }

            PropertyInfo loginid = new PropertyInfo();
            loginid.setName("cons_string");
            loginid.setValue(encodedMessage);
            loginid.setType(String.class);
            Request.addProperty(loginid);

            SoapSerializationEnvelope soapEnvelope =
                    new SoapSerializationEnvelope(SoapEnvelope.VER11);

            // Sets ksoap2's .NET compatibility mode on the SOAP 1.1 envelope that carries the
            // single cons_string property.
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = Request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
                SoapObject response = (SoapObject) soapEnvelope.bodyIn;

                // The response is unwrapped by position: its first property, then that one's
                // second property, which must hold the NewDataSet element; any other shape throws
                // and ends in the catch below.
                response = (SoapObject) response.getProperty(0);
                response = (SoapObject) response.getProperty(1);
                resultTable = (SoapObject) response.getProperty("NewDataSet");

            } catch (Exception e) {
                e.printStackTrace();
                // Returning the exception rather than null lets onPostExecute show its text in a
                // toast.
                return e;
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The dialog is dismissed on every path of this method, since setCancelable(false)
            // leaves the user no other way to close it.
            if (o instanceof Exception) {
                progressDialog.dismiss();
                Toast.makeText(prakashbi_outage_rpt.this, o.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                progressDialog.dismiss();
                int inicout = 0;
                // First pass only counts matching rows so myDataset can be created at its final
                // size; the second pass below repeats the same test and fills it. Both passes stop
                // before the last property of resultTable and skip any property that is not a
                // SoapObject.
                for (int RE = 0; RE < resultTable.getPropertyCount() - 1; RE++) {
                    Object obj = resultTable.getProperty(RE);
                    if (obj instanceof SoapObject) {
                        SoapObject vh = (SoapObject) obj;

                        // In the today and tomorrow modes every row counts, since the request
                        // already limited the rows to that day.
                        if ((rdoall.isChecked()) || (rdoalltommrw.isChecked()))
                            inicout = inicout + 1;
                        if (rdolive.isChecked()) {
                            String outstagedate = vh.getProperty("OUTSTART").toString();
                            String outendate = vh.getProperty("OUTEND").toString();
                            // OUTSTART and OUTEND are read as yyyy-MM-dd text: characters 8-10
                            // hold the day, 5-7 the month and 0-4 the year, so YYYY-MM-DD becomes
                            // DD/MM/YYYY for parsing together with the time fields.
                            outstagedate = outstagedate.substring(8, 10) + "/" + outstagedate.substring(5, 7) + "/" + outstagedate.substring(0, 4);
                            outendate = outendate.substring(8, 10) + "/" + outendate.substring(5, 7) + "/" + outendate.substring(0, 4);
                            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            Date currentDate = new Date();
                            Date startdate = null;
                            try {
                                // If parsing fails the date stays null and the comparison below
                                // throws, which the outer catch turns into the no-outage toast.
                                startdate = dateFormat.parse(outstagedate+" "+vh.getProperty("OUTSTARTTIME").toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Date enddate = null;
                            try {
                                enddate = dateFormat.parse(outendate+" "+vh.getProperty("OUTENDTIME").toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // only outages running right now
                            if ((currentDate.compareTo(startdate) >= 0) && (enddate.compareTo(currentDate) >= 0)) {
                                inicout = inicout + 1;
                            }
                        }
                    }
                }
                // Sized by the first pass; for example, 3 matching rows give 3 slots.
                myDataset = new ProviderFactory[inicout];
                int cout = 0, pm_incr = 0, bm_incr = 0;
                for (int RE = 0; RE < resultTable.getPropertyCount() - 1; RE++) {
                    Object obj = resultTable.getProperty(RE);
                    if (obj instanceof SoapObject) {
                        SoapObject vh = (SoapObject) obj;
                        // Totals: cout counts every shown row, pm_incr the rows whose MAINTTYP is
                        // PM and bm_incr those with BM; any other type adds only to cout.
                        if ((rdoall.isChecked()) || (rdoalltommrw.isChecked())) {
                            cout = cout + 1;
                            if (vh.getProperty("MAINTTYP").toString().equals("PM"))
                                pm_incr = pm_incr + 1;
                            else if (vh.getProperty("MAINTTYP").toString().equals("BM"))
                                bm_incr = bm_incr + 1;

                            String outstagedate = vh.getProperty("OUTSTART").toString();
                            String outendate = vh.getProperty("OUTEND").toString();
                            outstagedate = vh.getProperty("OUTSTART").toString();
                            outendate = vh.getProperty("OUTEND").toString();
                            // Display dates use a two-digit year, so YYYY-MM-DD becomes DD/MM/YY.
                            outstagedate = outstagedate.substring(8, 10) + "/" + outstagedate.substring(5, 7) + "/" + outstagedate.substring(2, 4);
                            outendate = outendate.substring(8, 10) + "/" + outendate.substring(5, 7) + "/" + outendate.substring(2, 4);
                            // Each row gets four texts: place and name with ksoap2's anyType{}
                            // text for empty elements removed, the feeder text with its
                            // maintenance type, a five-line start-to-end block, and the affected
                            // area. Its row number is the property position plus one.
                            myDataset[RE] = new ProviderFactory(vh.getProperty("ORT01").toString().replace("anyType{}", "") + " (" + vh.getProperty("NAME1").toString().replace("anyType{}", "") + ")", vh.getProperty("PLTXT").toString() + " (" + vh.getProperty("MAINTTYP").toString() + ")", outstagedate + "\n" + vh.getProperty("OUTSTARTTIME").toString() + "\nto\n" + outendate + "\n" + vh.getProperty("OUTENDTIME").toString(), vh.getProperty("AFFAREA").toString(), Integer.toString(RE + 1));

                        }
                        if (rdolive.isChecked()) {

                            String outstagedate = vh.getProperty("OUTSTART").toString();
                            String outendate = vh.getProperty("OUTEND").toString();
                            outstagedate = vh.getProperty("OUTSTART").toString();
                            outendate = vh.getProperty("OUTEND").toString();
                            // Separate copies are kept because the four-digit-year form is parsed
                            // for the time test while the two-digit-year form is displayed.
                            String outstagedate1 = vh.getProperty("OUTSTART").toString();
                            String outendate1 = vh.getProperty("OUTEND").toString();

                            // full year for parsing, two-digit year for display
                            outstagedate = outstagedate.substring(8, 10) + "/" + outstagedate.substring(5, 7) + "/" + outstagedate.substring(0, 4);
                            outendate = outendate.substring(8, 10) + "/" + outendate.substring(5, 7) + "/" + outendate.substring(0, 4);
                            outstagedate1 = outstagedate1.substring(8, 10) + "/" + outstagedate1.substring(5, 7) + "/" + outstagedate1.substring(2, 4);
                            outendate1 = outendate1.substring(8, 10) + "/" + outendate1.substring(5, 7) + "/" + outendate1.substring(2, 4);

                            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            Date currentDate = new Date();
                            Date startdate = null;
                            try {
                                startdate = dateFormat.parse(outstagedate+" "+vh.getProperty("OUTSTARTTIME").toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Date enddate = null;
                            try {
                                enddate = dateFormat.parse(outendate+" "+vh.getProperty("OUTENDTIME").toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // A row is live when now is at or after its start and at or before its
                            // end, with both ends inclusive.
                            if ((currentDate.compareTo(startdate) >= 0) && (enddate.compareTo(currentDate) >= 0)) {
                                if (vh.getProperty("MAINTTYP").toString().equals("PM"))
                                    pm_incr = pm_incr + 1;
                                else if (vh.getProperty("MAINTTYP").toString().equals("BM"))
                                    bm_incr = bm_incr + 1;
                                // Live rows are packed from slot 0 in order and numbered 1, 2, 3
                                // by cout, so the numbering has no gaps even when rows are
                                // skipped.
                                myDataset[cout] = new ProviderFactory(vh.getProperty("ORT01").toString().replace("anyType{}", "") + " (" + vh.getProperty("NAME1").toString().replace("anyType{}", "") + ")", vh.getProperty("PLTXT").toString() + " (" + vh.getProperty("MAINTTYP").toString() + ")", outstagedate1 + "\n" + vh.getProperty("OUTSTARTTIME").toString() + "\nto\n" + outendate1 + "\n" + vh.getProperty("OUTENDTIME").toString(), vh.getProperty("AFFAREA").toString(), Integer.toString(cout + 1));
                                cout = cout + 1;
                            }
                        }
                    }
                }
                // With no matching rows the list stays empty, as fetch_data left it, and the
                // totals stay blank; only the toast is shown.
                if (cout>0) {
                    adapterget = new ReportAdapter(myDataset);
                    reciclerview.setAdapter(adapterget);
                    total1btn.setText(String.valueOf(cout));
                    total2btn.setText(String.valueOf(pm_incr));
                    total3btn.setText(String.valueOf(bm_incr));
                } else
                    Toast.makeText(prakashbi_outage_rpt.this, msg_nooutageexist, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Any failure while reading the rows, such as a missing property or an unparsable
                // date, is reported as no outages rather than as an error.
                progressDialog.dismiss();
                Toast.makeText(prakashbi_outage_rpt.this, msg_nooutageexist, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void clk_home(View view) {
        Intent i = new Intent(this, home_new.class);
        // CLEAR_TOP brings an existing home_new instance in the task to the front and closes the
        // activities above it, this one included.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
    public void clk_back(View view) {
        // Returns to the previous screen without refreshing anything.
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prakashbi_outage_rpt);
        total1btn = (Button) findViewById(R.id.total1);
        total2btn = (Button) findViewById(R.id.total2);
        total3btn = (Button) findViewById(R.id.total3);
        outagerptgrp = (RadioGroup) findViewById(R.id.outagerptgrprdo);
        rdoall = (RadioButton) findViewById(R.id.rdoall);
        rdolive = (RadioButton) findViewById(R.id.rdolive);
        rdoalltommrw = (RadioButton) findViewById(R.id.rdoalltommor);
        title = (TextView) findViewById(R.id.tvtitle);
        header1 = (TextView) findViewById(R.id.tvhead1);
        header2 = (TextView) findViewById(R.id.tvhead2);
        header3 = (TextView) findViewById(R.id.tvhead3);
        header4 = (TextView) findViewById(R.id.tvhead4);
        header5 = (TextView) findViewById(R.id.tvhead5);
        totallabel1 = (TextView) findViewById(R.id.tvtotal1);
        totallabel2 = (TextView) findViewById(R.id.tvtotal2);
        totallabel3 = (TextView) findViewById(R.id.tvtotal3);
        reciclerview = (RecyclerView) findViewById(R.id.recyclerView);
        reciclerview.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        reciclerview.setLayoutManager(layoutManager);

        Prefs = new PreferenceHelper(this);
        String current_lang = Prefs.getLanguage();
        // Any language value other than eng selects the Hindi labels and messages.
        if (current_lang.equals("eng")) {
            title.setText(" Power Outage Information ");

            totallabel1.setText("Total Outage");
            totallabel2.setText("Total Planned Maintenance Outage");
            totallabel3.setText("Total Breakdown Maintenance Outage");
            rdoall.setText("All  Outages (Todays)");
            rdolive.setText("Live Outages");
            rdoalltommrw.setText("All  Outages (Tomorrow)");
            header1.setText("No.");
            header2.setText("Name of DC/Zone");
            header3.setText("Name of Feeder");
            header4.setText("Outage\nStart-End\nDate-Time");
            header5.setText("Affected Area");
            msg_wait="Please Wait...";
            msg_nooutageexist="No outage exist during selected period";
        } else {
            title.setText(" विद्युत अवरोध की जानकारी ");
            totallabel1.setText("कुल आउटेज");
            totallabel2.setText("कुल पूर्वनियोजित मेंटेनेंस आउटेज");
            totallabel3.setText("कुल ब्रेकडाउन मेंटेनेंस आउटेज");
            rdoall.setText("सभी आउटेज (आज का)");
            rdolive.setText("लाइव आउटेज");
            rdoalltommrw.setText("सभी आउटेज (कल का)");
            header1.setText("क्र.");
            header2.setText("डीसी/जोन का नाम");
            header3.setText("फीडर का नाम");
            header4.setText("आउटेज\nप्रारंभ-समाप्ति\nदिनांक-समय");
            header5.setText("प्रभावित क्षेत्र");
            msg_wait="कृपया प्रतीक्षा करें...";
            msg_nooutageexist="सेलेक्टेड अवधि के दौरान कोई आउटेज मौजूद नहीं है";
        }

        // With no stored BP list the splash screen is started, but this activity carries on and
        // still fetches data.
        if (Prefs.getBpList().equals("")) {
            Intent i = new Intent(this, splash.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        // The listener is attached after the labels are set and before the first fetch, and is
        // given this activity.
        outagerptgrp.setOnCheckedChangeListener(new OutageRadioListener(this));
        // The first fetch uses whichever radio button is checked when the layout is loaded.
        fetch_data();
    }

    public final void fetch_data() {
        total1btn.setText("");
        total2btn.setText("");
        total3btn.setText("");
        // Clearing resultTable and the adapter first means the old list and totals vanish while
        // the new request runs.
        resultTable = null;
        reciclerview.setAdapter(null);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg_wait);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Made non-cancelable so the user cannot interact until onPostExecute dismisses it; each
        // call creates a new dialog and a new task, since an AsyncTask instance can be executed
        // only once.
        progressDialog.setCancelable(false);
        FetchDataTask At = new FetchDataTask();
        At.execute();
    }
}
