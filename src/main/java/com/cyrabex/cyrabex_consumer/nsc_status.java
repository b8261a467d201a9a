/*
 * Shows the status of the user's new electricity connection applications, using two SOAP calls to
 * one web service. onCreate decrypts the stored mobile number into conscode, sets the labels for
 * the chosen language and starts ApplicationCheckTask. That task sends an encrypted
 * "get_newcon_user" string. Any result other than "0" is kept in mobNotreg and starts
 * ApplicationListTask, which calls fetchConsumerTable and fills the spinner with TEMP_REGNUMBER
 * values. StatusDetailsTask fetches the same table again and fills the detail views from the row
 * that matches the selected spinner item. The tasks share httpResponse and the progress dialog p,
 * so each must finish before the next one reads them.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class nsc_status extends AppCompatActivity {

    public PreferenceHelper localeStore;
    /**
     * conscode is the decrypted mobile number and is sent in both requests. mobNotreg is the
     * MA_cons_string result and becomes the second field of the datatable request. Both start as
     * "", so a failed step sends an empty field.
     */
    public String conscode = "", mobNotreg = "";
    public TextView tvtitle, tv, tvlblname, tv2, tv5, tvlblapplsts, tvlblbpno;
    public TextView tvname, tvaddress, tvmobno, tvapplsts, tvbpno;
    public Spinner spapplno;
    /**
     * Holds two shapes in turn: first the raw MA_cons_string body, then the DocumentElement row
     * table. A failed call leaves it null or unchanged, and the next dereference throws into the
     * caller's catch.
     */
    public SoapObject httpResponse;
    public String processing, exceptionpoup;

    /**
     * One shared progress dialog. Each onPostExecute dismisses it, and the check task replaces it
     * before it chains to the list task.
     */
    public ProgressDialog p;



    /**
     * Returns to nscloginhome when no BP list is stored, and to home_new otherwise. CLEAR_TOP pops
     * the activities above the target if it is already on the stack; this method itself does not
     * call finish.
     */
    public void clk_back(View v) {
        Intent it;
        if (localeStore.getBpList().equals("")) {
            it = new Intent(this, nscloginhome.class);
        } else {
            it = new Intent(this, home_new.class);
        }
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }

    /**
     * Uses the same routing as clk_back but also finishes this activity, so it does not stay on
     * the back stack.
     */
    public void clk_home(View v) {
        Intent it;
        if (localeStore.getBpList().equals("")) {
            it = new Intent(this, nscloginhome.class);
        } else {
            it = new Intent(this, home_new.class);
        }
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nsc_status);

        tvtitle = (TextView) findViewById(R.id.tvtitle);
        tv = (TextView) findViewById(R.id.tvselectapplno);
        tvlblname = (TextView) findViewById(R.id.tvlblname);
        tv2 = (TextView) findViewById(R.id.tvlbladdr);
        tv5 = (TextView) findViewById(R.id.tvlblmobno);
        tvlblapplsts = (TextView) findViewById(R.id.tvlblapplsts);
        spapplno = (Spinner) findViewById(R.id.spapplnolist);

        tvname = (TextView) findViewById(R.id.tvname);
        tvaddress = (TextView) findViewById(R.id.tvaddress);
        tvmobno = (TextView) findViewById(R.id.tvmobno);
        tvapplsts = (TextView) findViewById(R.id.tvapplsts);
        tvlblbpno = (TextView) findViewById(R.id.tvlblbpno);
        tvbpno = (TextView) findViewById(R.id.tvbpno);


        localeStore = new PreferenceHelper(this);
        // Sends the user to splash when no mobile number is stored. onCreate does not return here,
        // so the decrypt and the network task below still run.
        if (localeStore.getMobileNo().equals("")) {
            Intent intent = new Intent(this, splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        try {
            // Decrypts the stored mobile number with the "others" string resource. The plain value
            // fills the user fields of both request strings.
            conscode = ConfigLookup.decrypt(localeStore.getMobileNo(), getString(R.string.others));

        } catch (Exception e) {
            Toast.makeText(nsc_status.this, exceptionpoup, Toast.LENGTH_SHORT).show();
        }
        // Any language value other than "eng" gets the Hindi texts. processing and exceptionpoup
        // are set only in this branch.
        if (localeStore.getLanguage().equals("eng")) {

            tvtitle.setText(" Application Status ");
            tv.setText(" Select Application No. : ");
            tvlblname.setText("Name :");
            tv2.setText("Address :");
            tv5.setText("Mobile No. :");
            tvlblapplsts.setText("Application Status :");
            tvlblbpno.setText("Consumer No.(BP No.) :");
            processing = "Please Wait...";
            exceptionpoup = "Due to some technical reasons, the information is not available, please try again after some time.";

        } else {
            tvtitle.setText(" आवेदन की स्थिति  ");
            tv.setText(" आवेदन क्र. चुने : ");
            tvlblname.setText("नाम :");
            tv2.setText("पता :");
            tv5.setText("मोबाइल न. :");
            tvlblbpno.setText("उपभोक्ता क्र.(BP No.) :");
            tvlblapplsts.setText("आवेदन की स्थिति");
            processing = "कृपया प्रतीक्षा करें...";
            exceptionpoup = "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें।";

        }

        // Cleared so that onPostExecute reads only the response from this call.
        httpResponse = null;
        p = new ProgressDialog(nsc_status.this);
        p.setMessage(processing);
        p.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
        p.show(); // Display Progress Dialog
        p.setCancelable(false);
        // The request runs off the main thread. Its onPostExecute decides whether the list fetch
        // follows.
        new ApplicationCheckTask().execute();
        // The listener is attached at once, but the spinner has no items until ApplicationListTask
        // sets its adapter.
        spapplno.setOnItemSelectedListener(new NscStatusItemListener(nsc_status.this));
    }

    /**
     * First step: asks the service whether this user has any applications. The answer is passed
     * only through httpResponse, since doInBackground returns null.
     */
    public final class ApplicationCheckTask extends AsyncTask<Object, Object, Object> {

        @Override
        public Object doInBackground(Object[] urls) {

            String url = getString(R.string.wsdl_url_SY_NSC), namespace = getString(R.string.namespace_SY);
            String method_name = "MA_cons_string", soap_action = getString(R.string.namespace_SY) + "MA_cons_string";

            SoapObject request = new SoapObject(namespace, method_name);

            // Gives 14 digits: two each for day, month, hour, minute and second, and four for the
            // year.
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // Pipe-separated fields: command, user, seckey_ma, timestamp, then the user again.
            String cons_string = "get_newcon_user|" + conscode + "|" + getString(R.string.seckey_ma) + "|" + dateFormat.format(date) + "|" + conscode;

            // AES/CBC encryption, the key bytes also serve as IV
            String encrypted = "";
            // If any step here throws, encrypted stays "" and the request is still sent with an
            // empty cons_string.
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] plain = cons_string.getBytes("UTF-8");
                // The key is cut or zero-padded to exactly 16 bytes, which gives AES-128. A
                // 10-byte key gets 6 trailing zeros, and a 20-byte key keeps only its first 16
                // bytes.
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // Base64.DEFAULT wraps its output with newlines, so the sent value contains line
                // breaks.
                encrypted = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
            } catch (Exception e) {
            }

            request.addProperty("cons_string", encrypted);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // Makes ksoap2 shape the envelope the way .NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

            try {
                //Invole web service
                androidHttpTransport.call(soap_action, envelope);
                httpResponse = (SoapObject) envelope.bodyIn; // get response

            } catch (Exception e) {
                // On a transport or cast failure, httpResponse stays null, and onPostExecute then
                // falls into its catch and shows the error toast.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                p.dismiss();

                // "0" means the user has no applications. Any other value is kept as mobNotreg,
                // the key for the datatable request.
                if (!httpResponse.getProperty("MA_cons_stringResult").toString().equals("0")) {

                    mobNotreg = httpResponse.getProperty("MA_cons_stringResult").toString();
                    // Cleared before the list task runs so that stale data from this call is never
                    // read as the table.
                    httpResponse = null;

                    p = new ProgressDialog(nsc_status.this);
                    p.setMessage(processing);
                    p.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
                    p.show(); // Display Progress Dialog
                    p.setCancelable(false);

                    new ApplicationListTask().execute();
                } else {

                    String app_notavlble;
                    if (localeStore.getLanguage().equals("eng")) {
                        app_notavlble = "We do not have any electricity connection application of yours.";
                    } else {
                        app_notavlble = "आपका एक भी बिजली कनेक्शन का आवेदन हमारे पास उपलब्ध नहीं है।";
                    }

                    // The alert cannot be cancelled, and its OK button finishes the activity,
                    // because there is nothing to show.
                    AlertDialog.Builder build = new AlertDialog.Builder(nsc_status.this);
                    AlertDialog alertDialog;

                    build.setMessage(app_notavlble).setCancelable(false);
                    build.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
                    alertDialog = build.create();
                    alertDialog.show();
                }
            } catch (Exception ex) {
                // Reached when the response is null or lacks MA_cons_stringResult. The dialog is
                // dismissed so the screen is not left blocked.
                p.dismiss();
                Toast.makeText(nsc_status.this, exceptionpoup, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Makes a blocking network call, so it is only called from doInBackground. It stores the
     * DocumentElement node in httpResponse; each child SoapObject of that node is one application
     * row.
     */
    public final void fetchConsumerTable() {
        String url = getString(R.string.wsdl_url_SY_NSC), namespace = getString(R.string.namespace_SY);
        String method_name = "MA_cons_datatable", soap_action = getString(R.string.namespace_SY) + "MA_cons_datatable";

        SoapObject request = new SoapObject(namespace, method_name);

        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
        Date date = new Date();
        // Differs from the check request in its command and second field: the second field is
        // mobNotreg and the last is conscode.
        String cons_string = "get_newcon_from_usersno|" + mobNotreg + "|" + getString(R.string.seckey_ma) + "|" + dateFormat.format(date) + "|" + conscode;

        // AES/CBC encryption, the key bytes also serve as IV
        String encrypted = "";
        try {
            String key = getString(R.string.encr_decr_android);
            byte[] plain = cons_string.getBytes("UTF-8");
            byte[] keyBytes = new byte[16];
            byte[] rawKey = key.getBytes("UTF-8");
            System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
            encrypted = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
        } catch (Exception e) {
        }

        request.addProperty("cons_string", encrypted);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

        try {
            //Invole web service
            androidHttpTransport.call(soap_action, envelope);
            // Walks bodyIn, then child 0, then that child's child 1, then DocumentElement. If any
            // level is missing or of another type, an exception is thrown and caught, and
            // httpResponse keeps its earlier value.
            httpResponse = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step: loads the row table and lists each application's TEMP_REGNUMBER in the spinner.
     */
    public final class ApplicationListTask extends AsyncTask<Object, Object, Object> {

        @Override
        public Object doInBackground(Object[] urls) {

            fetchConsumerTable();
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {

                ArrayList<String> applno = new ArrayList<String>();
                p.dismiss();
                // Only SoapObject children are rows; other children are skipped. The spinner keeps
                // the response order and keeps duplicates.
                for (int i = 0; i < httpResponse.getPropertyCount(); i++) {
                    Object property = httpResponse.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject obj = (SoapObject) property;
                        applno.add(obj.getProperty("TEMP_REGNUMBER").toString());
                    }
                }

                ArrayAdapter aa = new ArrayAdapter(nsc_status.this, android.R.layout.simple_spinner_dropdown_item, applno);
                spapplno.setAdapter(aa);
            } // try
            catch (Exception ex) {
                p.dismiss();
                Toast.makeText(nsc_status.this, exceptionpoup, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the whole table again and shows the details of the row whose TEMP_REGNUMBER equals
     * the spinner's selected item.
     */
    public final class StatusDetailsTask extends AsyncTask<Object, Object, Object> {

        @Override
        public Object doInBackground(Object[] urls) {

            fetchConsumerTable();
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {

                p.dismiss();
                for (int i = 0; i < httpResponse.getPropertyCount(); i++) {
                    Object property = httpResponse.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject obj = (SoapObject) property;
                        // An empty spinner makes getSelectedItem null, which throws into the
                        // catch. If several rows share the number, the last one wins.
                        if (obj.getProperty("TEMP_REGNUMBER").toString().equals(spapplno.getSelectedItem().toString())) {

                            // ksoap2 renders empty elements as "anyType{}", so that text is
                            // stripped. Joins still add their spaces, so a missing middle name
                            // gives "A  B" with two spaces.
                            tvname.setText(obj.getProperty("FIRST_NAME").toString().replace("anyType{}", "") +
                                    " " + obj.getProperty("MIDDLE_NAME").toString().replace("anyType{}", "") +
                                    " " + obj.getProperty("LAST_NAME").toString().replace("anyType{}", ""));

                            tvaddress.setText(obj.getProperty("CO").toString().replace("anyType{}", "") +
                                    " " + obj.getProperty("HOUSE_2").toString().replace("anyType{}", "") +
                                    " " + obj.getProperty("STREET_2").toString().replace("anyType{}", "") +
                                    " " + obj.getProperty("AREA_2").toString().replace("anyType{}", ""));

                            tvmobno.setText(obj.getProperty("MOBILENO").toString().replace("anyType{}", ""));
                            // The default text is overwritten only for status 3, which shows the
                            // BP number.
                            tvbpno.setText("Not Generated");


                            // Maps 1 to Saved, 2 to Submitted, 3 to Approved and 4 to Rejected,
                            // always in English. Any other value leaves tvapplsts showing what it
                            // showed before.
                            if (obj.getProperty("STATUS").toString().equals("1")) {

                                tvapplsts.setText("Saved");
                            } else if (obj.getProperty("STATUS").toString().equals("2")) {
                                tvapplsts.setText("Submitted");

                            } else if (obj.getProperty("STATUS").toString().equals("3")) {
                                tvapplsts.setText("Approved");
                                tvbpno.setText(obj.getProperty("BP_PARTNER_NO").toString().replace("anyType{}", ""));

                            } else if (obj.getProperty("STATUS").toString().equals("4")) {
                                tvapplsts.setText("Rejected");

                            }

                        }

                    }
                }
            } // try
            catch (Exception ex) {
                p.dismiss();
                Toast.makeText(nsc_status.this, exceptionpoup, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
