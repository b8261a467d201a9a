/*
 * Lets a consumer file an LT meter-shifting or service-line-shifting application. onCreate sets
 * the labels for the chosen language, fills the consumer-number spinner from the stored BP list
 * and fills the shifting-type spinner from shifting_type. clk_btnsubmit checks the input and
 * starts SubmitTask. Both background tasks build a pipe-delimited request, AES-encrypt it and
 * Base64-encode it, and send it as the single cons_string property of a SOAP 1.1 call. Each task
 * stores the reply in the shared result field, which its onPostExecute then reads on the UI
 * thread. FetchPartnerTask fills the name, mobile and address views and cokey, which SubmitTask
 * copies into its request, and each onPostExecute dismisses the shared progressDialog, so the
 * dialog must exist before a task runs.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.SoapEnvelope;

public class meter_shifting extends AppCompatActivity {
    // cokey: COKEY of the selected consumer, sent with the application
    public String cokey = "", waitMessage, notFoundMessage, errorMessage;
    // number of mandatory fields left empty
    public Integer errorCount = 0;
    public PreferenceHelper preferences;
    public TextView tvname, tvaddress, titleview, tvselectbp, tvlblname, tvlbladdr, tvlbltermscondition,
            tvlblnewinfo, tvlblmobno, tvmobno, tvsubtitle, tvlblshiftingtyp;
    public Spinner sp_bplist, sp_shiftingtype;
    public ProgressDialog progressDialog;
    /**
     * Written by whichever background task ran last and read in that task's onPostExecute. A
     * failed call leaves it unchanged, so a null here makes the later getProperty throw into the
     * catch that shows errorMessage.
     */
    public org.ksoap2.serialization.SoapObject result;
    public CheckBox agree_checkbox;
    public Button btnsubmit;

    /**
     * Parallel to shifting_code: the spinner position indexes both arrays, so position 1 sends S01
     * and position 2 sends S03. Position 0 is the placeholder that clk_btnsubmit rejects, so both
     * arrays must keep the same length and order.
     */
    public final String[] shifting_type = {"--Select--", "LT Meter Shifting(Same Premise)", "Service Line Shifting"};
    public final String[] shifting_code = {"0", "S01", "S03"};

    /**
     * Finds every view, sets the text for the chosen language, then loads the spinners and
     * attaches the listeners; the language texts must be set before the BP list is read, because
     * its catch shows errorMessage.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_shifting);
        sp_bplist = findViewById(R.id.spbplist);
        sp_shiftingtype = findViewById(R.id.spshiftingtyp);
        agree_checkbox = findViewById(R.id.chk_agree);
        btnsubmit = findViewById(R.id.btnsubmit);
        tvname = findViewById(R.id.tvname);
        tvaddress = findViewById(R.id.tvaddress);
        titleview = findViewById(R.id.tvtitle);
        tvselectbp = findViewById(R.id.tvselectbp);
        tvlblname = findViewById(R.id.tvlblname);
        tvlbladdr = findViewById(R.id.tvlbladdr);
        tvlbltermscondition = findViewById(R.id.tvlbltermscondition);
        tvlblnewinfo = findViewById(R.id.tvlblnewinfo);
        tvlblmobno = findViewById(R.id.tvlblmobno);
        tvmobno = findViewById(R.id.tvmobno);
        tvsubtitle = findViewById(R.id.tvsubtitle);
        tvlblshiftingtyp = findViewById(R.id.tvlblshiftingtyp);

        preferences = new PreferenceHelper(this);

        // Only the exact value "eng" selects English; any other setting, including an unset one,
        // gets the texts in the else branch.
        if (preferences.getLanguage().equals("eng")) {

            titleview.setText(" Meter Shifting / Line Shifting ");
            tvselectbp.setText(" Consumer No. (BP No.) : ");
            tvlblname.setText("Name :");
            tvlbladdr.setText("Address :");
            tvlblmobno.setText("Mobile No. :");
            tvlblnewinfo.setText("New Details :- ");
            tvsubtitle.setText(" (LT) ");
            tvlblshiftingtyp.setText("Type of Shifting : *");
            tvlbltermscondition.setText(R.string.termscondition_eng);
            waitMessage = "Please Wait...";
            notFoundMessage = "Your electricity connection seems to be disconnected / not present, please contact in 1912 for more information.";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";

        } else {

            titleview.setText(" मीटर शिफ्टिंग / लाइन शिफ्टिंग ");
            tvselectbp.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            tvlblname.setText("नाम :");
            tvlbladdr.setText("पता :");
            tvlblmobno.setText("मोबाइल न. :");
            tvlblnewinfo.setText("नयी जानकारी :-");
            tvsubtitle.setText(" (निम्नदाब) ");
            tvlblshiftingtyp.setText("शिफ्टिंग का प्रकार : *");
            tvlbltermscondition.setText(R.string.termscondition_hnd);
            waitMessage = "कृपया प्रतीक्षा करें...";
            notFoundMessage = "आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें।";
            errorMessage = "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें।";
        }

        // An empty stored list means no consumer numbers are known, so the user is sent to splash.
        // onCreate does not return here, so the listeners and the shifting-type adapter below are
        // still attached.
        if (preferences.getBpList().equals("")) {
            Intent intent = new Intent(this, splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            try {

                // The stored list and a string resource go to ConfigLookup.decrypt, and the result
                // is split on an escaped pipe because split takes a regex; two numbers joined by
                // one pipe give two spinner entries.
                String decr = ConfigLookup.decrypt(preferences.getBpList(), getString(R.string.others));

                List<String> spreadList = Arrays.asList(decr.split("\\|"));
                ArrayAdapter sp_array = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spreadList);
                sp_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_bplist.setAdapter(sp_array);

            } catch (Exception e) {
                // Any failure while reading or splitting the list shows errorMessage and sends the
                // user to splash, just as an empty list does.
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, splash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

        // The listener gets this activity, so it can reach the views and fields declared above.
        sp_bplist.setOnItemSelectedListener(new MeterShiftingItemListener(meter_shifting.this));

        ArrayAdapter ad = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, shifting_type);
        sp_shiftingtype.setAdapter(ad);

        agree_checkbox.setOnCheckedChangeListener(new MeterCheckedListener(meter_shifting.this));

    }

    public void clk_back(View view) {
        finish();
    }

    public void clk_termscondition(View v) {
        Intent ic = new Intent(meter_shifting.this, nsctermcondition.class);
        startActivity(ic);

    }

    /**
     * Only the shifting type is checked. Its label turns red while the placeholder is selected and
     * back to black otherwise, and the colour is reset on every click.
     */
    public void clk_btnsubmit(View view) {

        if (sp_shiftingtype.getSelectedItemPosition() == 0) {
            errorCount = errorCount + 1;
            tvlblshiftingtyp.setTextColor(Color.parseColor("#FF0000"));
        } else {
            tvlblshiftingtyp.setTextColor(Color.parseColor("#000000"));
        }

        if (errorCount == 0) {
            // errorCount is set back to zero in both branches, so each click counts only its own
            // missing fields.
            errorCount = 0;

            // Cleared so that a reply left over from an earlier task cannot be read as the answer
            // to this submit.
            result = null;
            progressDialog = new ProgressDialog(meter_shifting.this);
            progressDialog.setMessage(waitMessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // Not cancelable, so the dialog blocks input until SubmitTask's onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            SubmitTask st = new SubmitTask();
            st.execute();
        } else {
            errorCount = 0;
            String msg_prv = "कृपया जरुरी (Mandatory) फील्ड पर जानकारी दर्ज करें। जरुरी फील्ड जिसमे जानकारी उपलब्ध नहीं है उसे लाल रंग में दर्शाया गया है। ";

            if (preferences.getLanguage().equals("eng")) {
                msg_prv = "Please enter information on the Mandatory fields. The required field in which information is not available is shown in red.";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(meter_shifting.this);
            AlertDialog.Builder okBuilder = builder.setMessage(msg_prv).setCancelable(false).setPositiveButton("OK", new OkClickListener());
            AlertDialog dialog = okBuilder.create();
            dialog.show();

        }
    }

    /**
     * CLEAR_TOP returns to a home_new already on the back stack and removes the activities above
     * it, this one included.
     */
    public void clk_home(View view) {
        Intent intent = new Intent(this, home_new.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Sends the application built from the current views and cokey, then shows the server's
     * application number and closes the screen.
     */
    public final class SubmitTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] objects) {

            String namespace = getString(R.string.wsdl_url_SY_NSC);
            String namespace_sy = getString(R.string.namespace_SY);
            String soapaction = getString(R.string.namespace_SY) + "MA_cons_string";
            org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject(namespace_sy, "MA_cons_string");
            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Fields in order: operation name, selected BP, ZSFT, shifting code, two empty fields,
            // mobile, trimmed name, trimmed address, mobile again, one empty field, cokey, the
            // seckey_ma resource, a ddMMyyyyHHmmss timestamp, and mobile again. Empty values stay
            // as empty fields between pipes, so every field keeps its position.
            String cons_string = "MA_insert_TariffChangeMeterShift|" + sp_bplist.getSelectedItem().toString() + "|ZSFT|" + shifting_code[sp_shiftingtype.getSelectedItemPosition()] + "|||"+
                    tvmobno.getText().toString() + "|" + tvname.getText().toString().trim() + "|" + tvaddress.getText().toString().trim() + "|"+
                    tvmobno.getText().toString()+"||"+cokey+"|"+getString(R.string.seckey_ma)+"|"+df.format(date)+"|"+tvmobno.getText().toString();

            // AES-128 Encryption Code
            String sch = "";
            try{
                String key = getString(R.string.encr_decr_android);
                byte[] data = cons_string.getBytes("UTF-8");
                byte[] keyBytes = new byte[16]; // 128-bit key
                byte[] keyData = key.getBytes("UTF-8");
                // The UTF-8 key bytes are copied into a 16-byte array. A 10-byte key gives those
                // 10 bytes followed by six zero bytes, and a key longer than 16 bytes is cut to
                // its first 16.
                System.arraycopy(keyData, 0, keyBytes, 0, Math.min(keyData.length, keyBytes.length));
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                // PKCS5 padding rounds the data up to whole 16-byte blocks: 40 bytes encrypt to
                // 48, and exactly 48 bytes encrypt to 64 because a full padding block is added.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The key bytes also serve as the IV
                IvParameterSpec iv = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
                byte[] encryptedData = cipher.doFinal(data);
                // Base64.DEFAULT wraps the output with line breaks, so a long request is sent as
                // multi-line text.
                sch = Base64.encodeToString(encryptedData, Base64.DEFAULT); // Base64 encode the result
            } catch (Exception e) {

            }

            // If encryption throws, sch is still empty when it is added here and the call goes
            // ahead anyway.
            request.addProperty("cons_string", sch);
            org.ksoap2.serialization.SoapSerializationEnvelope sse = new org.ksoap2.serialization.SoapSerializationEnvelope(org.ksoap2.SoapEnvelope.VER11);
            // Sets ksoap2's .NET-compatible encoding for the request body.
            sse.dotNet = true;
            sse.bodyOut = request;
            org.ksoap2.transport.HttpTransportSE transsa = new org.ksoap2.transport.HttpTransportSE(namespace);
            try {
                // A transport or SOAP failure is only printed, which leaves result null, and
                // onPostExecute handles that through its catch.
                transsa.call(soapaction, sse);
                result = (org.ksoap2.serialization.SoapObject) sse.bodyIn;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object res) {
            super.onPostExecute(res);
            try {

                progressDialog.dismiss();
                List<String> spreadList = null;
                String txt = "";

                spreadList = Arrays.asList(result.getProperty("MA_cons_stringResult").toString().split("\\|"));
                // Any other number of parts shows errorMessage. With three parts and a status
                // other than 1 or 2, txt stays empty and the dialog opens with no message.
                if (spreadList.size() == 3) {

                    String rescode = spreadList.get(2);

                    if (spreadList.get(2).equals("1")) {

                        String msg = "आपका मीटर शिफ्टिंग / लाइन शिफ्टिंग का आवेदन सफलतापूर्वक दर्ज कर लिया गया है। जिसका आवेदन क्रमांक " + spreadList.get(1) + " है। ";
                        if (preferences.getLanguage().equals("eng")) {
                            msg = "Your Meter Shifting / Line Shifting application has been successfully registered. Whose application number is " + spreadList.get(1);
                        }

                        txt = msg;
                    }
                    if (spreadList.get(2).equals("2")) {

                        String msg = "आपका मीटर शिफ्टिंग / लाइन शिफ्टिंग का आवेदन पहले से ही हमारे पास दर्ज \u0939\u0948\u0948। जिसका आवेदन क्रमांक " + spreadList.get(1) + " है। ";
                        if (preferences.getLanguage().equals("eng")) {
                            msg = "Your Meter Shifting / Line Shifting application has been already registered with us. Whose application number is " + spreadList.get(1);
                        }

                        txt = msg;
                    }

                } else {
                    txt = errorMessage;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(meter_shifting.this);
                // Pressing OK closes the activity whichever message was shown.
                builder.setMessage(txt).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                AlertDialog d = builder.create();
                d.show();

            } catch (Exception ex) {
                // Reached when result is null or the reply has no MA_cons_stringResult. Only a
                // toast appears and the activity stays open, so the user can submit again.
                progressDialog.dismiss();
                Toast.makeText(meter_shifting.this, errorMessage, Toast.LENGTH_SHORT).show();

            }

        }

    }

    /**
     * Looks up the partner details for the selected BP number, fills the name, mobile and address
     * views, and sets cokey for a later submit.
     */
    public final class FetchPartnerTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objects) {

            // Calls the wsdl_url_SY endpoint, while SubmitTask uses wsdl_url_SY_NSC; both share
            // the same namespace resource.
            String namespace = getString(R.string.wsdl_url_SY);
            String namespace_sy = getString(R.string.namespace_SY);
            String soapaction = getString(R.string.namespace_SY) + "MA_BapiPartnerDetails_string";
            org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject(namespace_sy, "MA_BapiPartnerDetails_string");
            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Fields: operation name, BP, one empty field, the seckey_ma resource, a
            // ddMMyyyyHHmmss timestamp, and BP again.
            String cons_string = "MA_BapiPartnerDetails|" + sp_bplist.getSelectedItem().toString() + "||"+getString(R.string.seckey_ma)+"|"+df.format(date)+"|"+sp_bplist.getSelectedItem().toString();

            // AES-128 Encryption Code
            String sch = "";
            try{
                String key = getString(R.string.encr_decr_android);
                byte[] data = cons_string.getBytes("UTF-8");
                byte[] keyBytes = new byte[16]; // 128-bit key
                byte[] keyData = key.getBytes("UTF-8");
                System.arraycopy(keyData, 0, keyBytes, 0, Math.min(keyData.length, keyBytes.length));
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The key bytes also serve as the IV
                IvParameterSpec iv = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
                byte[] encryptedData = cipher.doFinal(data);
                sch = Base64.encodeToString(encryptedData, Base64.DEFAULT); // Base64 encode the result
            } catch (Exception e) {

            }

            request.addProperty("cons_string", sch);
            org.ksoap2.serialization.SoapSerializationEnvelope sse = new org.ksoap2.serialization.SoapSerializationEnvelope(org.ksoap2.SoapEnvelope.VER11);
            sse.dotNet = true;
            sse.bodyOut = request;
            org.ksoap2.transport.HttpTransportSE transsa = new org.ksoap2.transport.HttpTransportSE(namespace);
            try {
                transsa.call(soapaction, sse);
                result = (org.ksoap2.serialization.SoapObject) sse.bodyIn;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object res) {
            super.onPostExecute(res);
            try {

                progressDialog.dismiss();

                Object property = null;
                // The details are expected as a nested SoapObject in the first property. Any other
                // type leaves the views and cokey unchanged and shows no message.
                property = result.getProperty(0);

                if (property instanceof org.ksoap2.serialization.SoapObject) {
                    org.ksoap2.serialization.SoapObject obj = (org.ksoap2.serialization.SoapObject) property;
                    // ksoap2 turns empty elements into the text anyType{}, so that text is
                    // removed. A NAME that is empty after trimming is treated as not found, and
                    // cokey is cleared so no stale key is submitted.
                    String msg = obj.getProperty("NAME").toString().trim().replace("anyType{}", "");

                    if (msg.equals("")) {
                        cokey = "";
                        Toast.makeText(meter_shifting.this, notFoundMessage, Toast.LENGTH_LONG).show();
                    } else {
                        // The name shown here is not trimmed, unlike the value tested above.
                        String nscno = obj.getProperty("NAME").toString().replace("anyType{}", "");
                        tvname.setText(nscno);

                        String msgnsc = obj.getProperty("MOBILE_NO").toString().trim().replace("anyType{}", "");
                        tvmobno.setText(msgnsc);

                        String strsuppl1 = obj.getProperty("STR_SUPPL1").toString().trim();
                        String strsuppl2 = obj.getProperty("STR_SUPPL2").toString().trim();
                        String vilage = obj.getProperty("VILLAGE").toString().trim();
                        String town = obj.getProperty("TOWN").toString().trim();
                        // The four parts are joined with commas, and then every ", anyType{}" is
                        // removed. For example, street, anyType{}, village, town becomes street,
                        // village, town. An empty STR_SUPPL1 has no comma before it, so its
                        // anyType{} stays.
                        String addr = strsuppl1 + ", " + strsuppl2 + ", " + vilage + ", " + town;

                        String aadr = addr.replace(", anyType{}", "");
                        tvaddress.setText(aadr);
                        cokey = obj.getProperty("COKEY").toString().replace("anyType{}", "");

                    }

                }
            } catch (Exception ex) {
                // Any failure, including a null result, shows errorMessage and closes the
                // activity. SubmitTask's catch keeps the activity open instead.
                progressDialog.dismiss();
                Toast.makeText(meter_shifting.this, errorMessage, Toast.LENGTH_SHORT).show();
                finish();
            }

        }

    }

}
