/*
 * Lets a consumer apply to raise or lower the load of a connection, optionally with a new tariff
 * purpose, and sends the application to a SOAP web service. onCreate sets up the texts for the
 * chosen language, fills the BP spinner from the decrypted BP list kept in preferences, and wires
 * the spinners. FetchConsumerTask puts the selected BP's partner details in soapResult and the LT
 * tariff table in tariffTable, and its onPostExecute fills the read-only consumer fields.
 * showPurposes filters tariffTable by supply category into four parallel lists that back the
 * purpose spinner. clk_btnsubmit checks the mandatory inputs and starts SubmitLoadChangeTask,
 * which sends one pipe-delimited record through call and shows the outcome. soapResult,
 * tariffTable, connectionKey and progressDialog are shared between these steps.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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
 * Load enhancement ("load_req" = "load_enh") or load reduction ("load_red") of an LT connection,
 * optionally with a change of tariff; started by service_req.
 */
public class load_change extends AppCompatActivity {

    /**
     * loadReq is the intent's request kind; only "load_enh" is treated as an enhancement, so any
     * other value, null included, is handled as a reduction. The three messages are set once in
     * onCreate, in English or Hindi, and both tasks reuse them.
     */
    public String loadReq, waitMessage, disconnectedMessage, errorMessage;
    /**
     * Besides the language, this helper supplies the encrypted BP list that onCreate decrypts.
     */
    public PreferenceHelper language;

    public Spinner bpSpinner, loadTypeSpinner, tariffChangeSpinner, purposeSpinner;
    public Button submitButton;
    public CheckBox agreeCheckBox;
    public TextView titleText, nameView, addressView, mobileView, tariffView, purposeView, installedLoadView;
    public TextView suppCategoryView, loadTypeLabel, newLoadLabel, purposeNewLabel;
    public EditText newLoadEdit, udyamIdEdit;
    public LinearLayout purposeNewLayout, suppCategoryLayout;
    /**
     * FetchConsumerTask's onPostExecute dismisses this dialog before anything else, so it has to
     * exist and be showing by the time that task finishes.
     */
    public ProgressDialog progressDialog;

    /**
     * soapResult holds the body of the latest response and is written by both tasks; call leaves
     * it null on failure. tariffTable stays null until a fetch succeeds, and showPurposes then
     * lists only the placeholder.
     */
    public SoapObject soapResult, tariffTable;
    /**
     * oldTariffCode is the connection's current ANLART, used to find its purpose description.
     * connectionKey is the COKEY sent with the application; it is set to "" when the partner has
     * no name.
     */
    public String oldTariffCode = "", connectionKey = "";
    /**
     * Counts the empty mandatory fields during one clk_btnsubmit. The failing branch sets it back
     * to 0, and the passing branch only runs when it is already 0, so each press starts from zero.
     */
    public Integer missingFieldCount = 0;

    /**
     * The four lists stay aligned by index: entry i of each list comes from the same tariff row,
     * and index 0 is the "--Select--" placeholder in all four. This lets a purposeSpinner position
     * be used directly as an index into installationCodes and categoryCodes.
     */
    public final List<String> purposeDescriptions = new ArrayList<>();
    public final List<String> installationCodes = new ArrayList<>();
    public final List<String> categoryCodes = new ArrayList<>();
    public final List<String> categoryDescriptions = new ArrayList<>();

    /**
     * Only position 1 of loadTypes counts as a tariff change, and validation rejects position 0.
     */
    public final String[] loadTypes = {"--Select--", "With Tariff Change", "Without Tariff Change"};
    /**
     * These two arrays are parallel to each other. For example, tariffChangeSpinner position 2
     * shows "Non Domestic", and showPurposes then filters on TARCAT "LV2".
     */
    public final String[] englishCategoryNames = {"--Select--", "Domestic", "Non Domestic", "Agriculture", "Agri Allied Activities", "Industry", "Public Utilities", "IT Industries"};
    public final String[] tariffCategoryCodes = {"0", "LV1", "LV2", "LV3", "LV4", "LV5", "LV6", "LV7"};

    /** Sends one request (AES/CBC, the first 16 key bytes also serve as the IV) and returns bodyIn, or null. */
    public final SoapObject call(String url, String method, String plain) {
        // If encryption throws, the exception is dropped and enc_val stays "", and the request is
        // still sent with an empty cons_string.
        String enc_val = "";
        try {
            // Only the first 16 UTF-8 bytes of the resource are used. A shorter source leaves the
            // remaining bytes zero; for example, a 10-byte source fills bytes 0 to 9 and leaves 10
            // to 15 at 0.
            byte[] keyBytes = new byte[16];
            byte[] keySource = getString(R.string.encr_decr_android).getBytes("UTF-8");
            System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
            // Android's Base64.DEFAULT wraps the output at 76 characters and ends it with a
            // newline.
            enc_val = Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
        }
        // Each request is the named method in the namespace_SY namespace, with the encrypted text
        // as its only property, cons_string.
        SoapObject request = new SoapObject(getString(R.string.namespace_SY), method);
        request.addProperty("cons_string", enc_val);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // With dotNet set, ksoap2 encodes the request in the form .NET services expect.
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // The SOAP action is the namespace followed directly by the method name, with nothing
            // placed between them.
            new HttpTransportSE(url).call(getString(R.string.namespace_SY) + method, envelope);
            return (SoapObject) envelope.bodyIn;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the selected BP's partner details and the LT tariff table in the background, then
     * fills the consumer fields on the UI thread.
     */
    public final class FetchConsumerTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {
            String bp = bpSpinner.getSelectedItem().toString();
            String ts = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
            // The record is pipe-delimited: function name, BP, an empty field, the security key,
            // and then the ddMMyyyyHHmmss timestamp with the BP appended directly, with no
            // separator.
            soapResult = call(getString(R.string.wsdl_url_SY), "MA_BapiPartnerDetails_string",
                    "MA_BapiPartnerDetails|" + bp + "||" + getString(R.string.seckey_ma) + "|" + ts + bp);
            // The tariff fetch has its own try block, so if it fails tariffTable keeps its earlier
            // value and soapResult is still kept.
            try {
                SoapObject table = call(getString(R.string.wsdl_url_SY_NSC), "MA_cons_datatable",
                        "get_purpose_conn_NEW_CONN_ZCS_TARRIF|LT|" + getString(R.string.seckey_ma) + "|" + new SimpleDateFormat("ddMMyyyyHHmmssSSS").format(new Date()) + "LT");
                // The rows are the children of DocumentElement, found under property 1 of the
                // response's first property. Each row provides ANLART, TARCAT, TCATDES and CATDES,
                // which are read here and in showPurposes.
                tariffTable = (SoapObject) ((SoapObject) ((SoapObject) table.getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed first, so it closes on every path; the catch block
                // dismisses it as well.
                progressDialog.dismiss();
                // A null soapResult throws here and ends in the catch block, which shows the error
                // and closes the screen. If property 0 is not a SoapObject, nothing is shown and
                // the screen stays open.
                Object property = soapResult.getProperty(0);
                if (property instanceof SoapObject) {
                    SoapObject st = (SoapObject) property;
                    // ksoap2 turns an empty element into the text "anyType{}", so it is removed
                    // before the emptiness check. An empty NAME is treated as a connection that is
                    // disconnected or missing.
                    if (st.getProperty("NAME").toString().trim().replace("anyType{}", "").equals("")) {
                        Toast.makeText(load_change.this, disconnectedMessage, Toast.LENGTH_LONG).show();
                        connectionKey = "";
                    } else {
                        nameView.setText(st.getProperty("NAME").toString().replace("anyType{}", ""));
                        mobileView.setText(st.getProperty("MOBILE_NO").toString().trim().replace("anyType{}", ""));
                        String add = st.getProperty("STR_SUPPL1").toString().trim() + ", " + st.getProperty("STR_SUPPL2").toString().trim() + ", " + st.getProperty("VILLAGE").toString().trim() + ", " + st.getProperty("TOWN").toString().trim();
                        // Removing ", anyType{}" drops empty address parts that come after a
                        // comma. For example, "A, anyType{}, V, T" becomes "A, V, T".
                        addressView.setText(add.replace(", anyType{}", ""));
                        tariffView.setText(st.getProperty("TTYPBEZ").toString().replace("anyType{}", ""));
                        oldTariffCode = st.getProperty("ANLART").toString().replace("anyType{}", "");
                        // The installed load uses the first unit whose value is not "0", checked
                        // in the order KW, Watt, HP. For example, KW "0" with WATT "500" shows
                        // "500 Watt". If all three are "0", the view keeps its earlier text.
                        if (!st.getProperty("INSTALLED_LOAD_KW").toString().replace("anyType{}", "").equals("0"))
                            installedLoadView.setText(st.getProperty("INSTALLED_LOAD_KW").toString().replace("anyType{}", "") + " KW");
                        else if (!st.getProperty("INSTALLED_LOAD_WATT").toString().replace("anyType{}", "").equals("0"))
                            installedLoadView.setText(st.getProperty("INSTALLED_LOAD_WATT").toString().replace("anyType{}", "") + " Watt");
                        else if (!st.getProperty("INSTALLED_LOAD_HP").toString().replace("anyType{}", "").equals("0"))
                            installedLoadView.setText(st.getProperty("INSTALLED_LOAD_HP").toString().replace("anyType{}", "") + " HP");
                        connectionKey = st.getProperty("COKEY").toString().replace("anyType{}", "");
                        // Shows the TCATDES of the first tariff row whose ANLART matches the
                        // current tariff code. If no row matches, purposeView is left unchanged.
                        for (int i = 0; i < tariffTable.getPropertyCount(); i++) {
                            SoapObject row = (SoapObject) tariffTable.getProperty(i);
                            if (row.getProperty("ANLART").toString().equals(oldTariffCode)) {
                                purposeView.setText(row.getProperty("TCATDES").toString());
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure while filling the fields, such as a null result or a missing
                // property, closes the screen after showing errorMessage.
                progressDialog.dismiss();
                Toast.makeText(load_change.this, errorMessage, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /** Fills the purpose list with the tariff table's rows of the chosen supply category. */
    public final void showPurposes(int categoryPosition) {
        // All four lists are cleared and each gets the placeholder again, so they stay aligned by
        // index before any rows are added.
        purposeDescriptions.clear();
        installationCodes.clear();
        categoryCodes.clear();
        categoryDescriptions.clear();
        purposeDescriptions.add("--Select--");
        installationCodes.add("--Select--");
        categoryCodes.add("--Select--");
        categoryDescriptions.add("--Select--");
        // categoryPosition must be between 0 and 7 to index tariffCategoryCodes. For example,
        // position 5 keeps only the rows whose TARCAT is "LV5". When tariffTable is null, the loop
        // does not run.
        for (int i = 0; tariffTable != null && i < tariffTable.getPropertyCount(); i++) {
            SoapObject row = (SoapObject) tariffTable.getProperty(i);
            if (row.getProperty("TARCAT").toString().equals(tariffCategoryCodes[categoryPosition])) {
                purposeDescriptions.add(row.getProperty("TCATDES").toString());
                installationCodes.add(row.getProperty("ANLART").toString());
                categoryCodes.add(row.getProperty("TARCAT").toString());
                categoryDescriptions.add(row.getProperty("CATDES").toString());
            }
        }
        // A new adapter is set on every call, which returns the purpose selection to the
        // placeholder.
        purposeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, purposeDescriptions));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_change);

        loadReq = getIntent().getStringExtra("load_req");
        bpSpinner = findViewById(R.id.spbplist);
        loadTypeSpinner = findViewById(R.id.sploadtyp);
        tariffChangeSpinner = findViewById(R.id.sptariffnew);
        purposeSpinner = findViewById(R.id.sppurpose);
        titleText = findViewById(R.id.tvtitle);
        nameView = findViewById(R.id.tvname);
        addressView = findViewById(R.id.tvaddress);
        mobileView = findViewById(R.id.tvmobno);
        tariffView = findViewById(R.id.tvtariff);
        purposeView = findViewById(R.id.tvpurpose);
        installedLoadView = findViewById(R.id.tvinstalledload);
        suppCategoryView = findViewById(R.id.tvsuppcatg);
        loadTypeLabel = findViewById(R.id.tvlblloadtyp);
        newLoadLabel = findViewById(R.id.tvlblnewload);
        purposeNewLabel = findViewById(R.id.tvlblpurposenew);
        newLoadEdit = findViewById(R.id.etnewload);
        udyamIdEdit = findViewById(R.id.etudyamid);
        purposeNewLayout = findViewById(R.id.llpurposenew);
        suppCategoryLayout = findViewById(R.id.llsuppcatg);
        agreeCheckBox = findViewById(R.id.chk_agree);
        submitButton = findViewById(R.id.btnsubmit);
        TextView termsText = findViewById(R.id.tvlbltermscondition);

        language = new PreferenceHelper(this);
        // Only the exact extra "load_enh" selects the enhancement titles; any other value selects
        // the reduction titles.
        boolean enhancement = "load_enh".equals(loadReq);
        // Any language value other than "eng" selects the Hindi texts.
        if (language.getLanguage().equals("eng")) {
            titleText.setText(enhancement ? " Load Enhancement " : " Load Reduction ");
            termsText.setText(R.string.termscondition_eng);
            waitMessage = "Please Wait...";
            disconnectedMessage = "Your electricity connection seems to be disconnected / not present, please contact in 1912 for more information.";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else {
            titleText.setText(enhancement ? " लोड बढ़ाने " : " लोड घटाने ");
            termsText.setText(R.string.termscondition_hnd);
            waitMessage = "कृपया प्रतीक्षा करें...";
            disconnectedMessage = "आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें।";
            errorMessage = "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें।";
        }

        // If no BP list is stored, splash is started with CLEAR_TOP, but the rest of onCreate
        // still runs.
        if (language.getBpList().equals("")) {
            Intent intent = new Intent(this, splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            try {
                // The decrypted list is '|'-separated, so "A|B" gives two spinner entries, "A" and
                // "B".
                List<String> list = Arrays.asList(ConfigLookup.decrypt(language.getBpList(), getString(R.string.others)).split("\\|"));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bpSpinner.setAdapter(adapter);
            } catch (Exception ex) {
                // If decryption fails, the user sees errorMessage and is sent to splash, the same
                // as when no list is stored.
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, splash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

        loadTypeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, loadTypes));
        tariffChangeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, englishCategoryNames));
        // At this point tariffTable is usually still null, so the purpose spinner shows only the
        // placeholder until a category is picked.
        showPurposes(0);

        bpSpinner.setOnItemSelectedListener(new ResetFormSelectListener(this));
        loadTypeSpinner.setOnItemSelectedListener(new LoadTypeSelectListener(this));
        // Each change of supply category filters the purposes again, which also resets the purpose
        // choice.
        tariffChangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showPurposes(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        purposeSpinner.setOnItemSelectedListener(new ListItemSelectListener(this));
        agreeCheckBox.setOnCheckedChangeListener(new LoadChangeCheckListener(this));
    }

    /**
     * Marks each missing mandatory input by turning its label red and turns the others black, then
     * either starts the submission or shows an alert.
     */
    public void clk_btnsubmit(View view) {
        // Purpose is only required when "With Tariff Change" (position 1) is selected.
        boolean withTariff = loadTypeSpinner.getSelectedItemPosition() == 1;
        if (loadTypeSpinner.getSelectedItemPosition() == 0) {
            missingFieldCount = missingFieldCount + 1;
            loadTypeLabel.setTextColor(Color.parseColor("#FF0000"));
        } else
            loadTypeLabel.setTextColor(Color.parseColor("#000000"));
        if (newLoadEdit.getText().toString().trim().length() == 0) {
            missingFieldCount = missingFieldCount + 1;
            newLoadLabel.setTextColor(Color.parseColor("#FF0000"));
        } else
            newLoadLabel.setTextColor(Color.parseColor("#000000"));
        // For example, with "Without Tariff Change" (position 2), the purpose is not checked and
        // its label turns black.
        if (withTariff && purposeSpinner.getSelectedItemPosition() == 0) {
            missingFieldCount = missingFieldCount + 1;
            purposeNewLabel.setTextColor(Color.parseColor("#FF0000"));
        } else
            purposeNewLabel.setTextColor(Color.parseColor("#000000"));

        if (missingFieldCount == 0) {
            // Cleared before the task runs, so that onPostExecute reads only the answer to this
            // submission.
            soapResult = null;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(waitMessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // A dialog that cannot be cancelled stays up until SubmitLoadChangeTask's
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            new SubmitLoadChangeTask().execute();
        } else {
            // Reset here so the next press counts from zero.
            missingFieldCount = 0;
            String msg;
            if (language.getLanguage().equals("eng"))
                msg = "Please enter information on the Mandatory fields. The required field in which information is not available is shown in red.";
            else
                msg = "कृपया जरुरी (Mandatory) फील्ड पर जानकारी दर्ज करें। जरुरी फील्ड जिसमे जानकारी उपलब्ध नहीं है उसे लाल रंग में दर्शाया गया है। ";
            new AlertDialog.Builder(this).setMessage(msg).setCancelable(false).setPositiveButton("OK", new OkClickListener()).create().show();
        }
    }

    /**
     * Sends the application as one encrypted record, then reports a new registration, an existing
     * registration, or an error.
     */
    public final class SubmitLoadChangeTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {
            // pos indexes the parallel lists; position 0 is the placeholder entry.
            int pos = purposeSpinner.getSelectedItemPosition();
            boolean withTariff = loadTypeSpinner.getSelectedItemPosition() == 1;
            String mobile = mobileView.getText().toString();
            // The record has 14 '|'-separated fields: function name, BP, ZLEN or ZLRD, Udyam ID,
            // installation type, tariff category, mobile, name, address, mobile again, new load,
            // COKEY, security key, and a timestamp with the mobile appended. Without a tariff
            // change, fields 5 and 6 are empty.
            String dec_val = "MA_insert_TariffChangeMeterShift|" + bpSpinner.getSelectedItem().toString() + "|" + ("load_enh".equals(loadReq) ? "ZLEN" : "ZLRD") + "|"
                    + udyamIdEdit.getText().toString().trim() + "|" + (withTariff ? installationCodes.get(pos) : "") + "|" + (withTariff ? categoryCodes.get(pos) : "") + "|"
                    + mobile + "|" + nameView.getText().toString().trim() + "|" + addressView.getText().toString().trim() + "|" + mobile + "|"
                    + newLoadEdit.getText().toString().trim() + "|" + connectionKey + "|" + getString(R.string.seckey_ma) + "|" + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()) + mobile;
            soapResult = call(getString(R.string.wsdl_url_SY_NSC), "MA_cons_string", dec_val);
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // Any response that does not match the two expected forms leaves errorMessage in
                // the dialog.
                String msg = errorMessage;
                String kind = "load_enh".equals(loadReq) ? "Load Enhancement" : "Load Reduction";
                // A result of exactly three '|'-separated fields is recognised. The third field is
                // "1" for a new registration or "2" for an existing one, and the second field is
                // the application number; for example, "a|123|2" reports application 123 as
                // already registered.
                List<String> respArray = Arrays.asList(soapResult.getProperty("MA_cons_stringResult").toString().split("\\|"));
                if (respArray.size() == 3 && respArray.get(2).equals("1")) {
                    if (language.getLanguage().equals("eng"))
                        msg = "Your " + kind + " application has been successfully registered. Whose application number is " + respArray.get(1);
                    else
                        msg = "आपका " + titleText.getText().toString().trim() + " का आवेदन सफलतापूर्वक दर्ज कर लिया गया है। जिसका आवेदन क्रमांक " + respArray.get(1) + " है। ";
                } else if (respArray.size() == 3 && respArray.get(2).equals("2")) {
                    if (language.getLanguage().equals("eng"))
                        msg = "Your " + kind + " application has been already registered with us. Whose application number is " + respArray.get(1);
                    else
                        msg = "आपका " + titleText.getText().toString().trim() + " का आवेदन पहले से ही हमारे पास दर्ज है। जिसका आवेदन क्रमांक " + respArray.get(1) + " है। ";
                }
                // Every outcome that reaches this dialog closes the screen when OK is pressed.
                new AlertDialog.Builder(load_change.this).setMessage(msg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                }).create().show();
            } catch (Exception ex) {
                // A null soapResult lands here; the screen stays open, so the user can submit
                // again.
                progressDialog.dismiss();
                Toast.makeText(load_change.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void clk_termscondition(View view) {
        startActivity(new Intent(this, nsctermcondition.class));
    }

    public void clk_back(View view) {
        finish();
    }

    public void clk_home(View view) {
        Intent intent = new Intent(this, home_new.class);
        // CLEAR_TOP closes the activities above an existing home_new instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
