/*
 * Lets a consumer pick one of their stored BP numbers, see the connection's current details,
 * choose a new supply category and purpose, and file a tariff change over SOAP. onCreate localises
 * the labels, fills the BP spinner from a decrypted preference and wires the listeners.
 * LoadPartnerDetailsTask fetches the partner record and then chains LoadPurposeTask, while
 * FetchCategoriesTask filters the same tariff table by the chosen category into four parallel
 * lists. clk_btnsubmit validates the choice and starts SubmitTariffChangeTask. Each task builds a
 * pipe-joined payload, AES-encrypts and Base64-encodes it, and keeps the reply in the one shared
 * soapResult field; progressDialog must already be showing before LoadPartnerDetailsTask,
 * FetchCategoriesTask or SubmitTariffChangeTask finishes, because each dismisses it.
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

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class tariff_change extends AppCompatActivity {

    /**
     * Localised texts chosen in onCreate: waitMessage is the progress text, and the task callbacks
     * show errorMessage and disconnectedMessage.
     */
    public String waitMessage, disconnectedMessage, errorMessage;
    public PreferenceHelper language;

    public Spinner bpSpinner, purposeSpinner, tariffSpinner;
    public Button submitButton;
    public CheckBox agreeCheckBox;

    public TextView titleText, selectBpText, subtitleText, termsText;
    public TextView nameText, addressText, mobileText, tariffText, purposeText;
    public TextView nameLabel, addressLabel, mobileLabel, tariffLabel, purposeLabel;
    public TextView newDetailsLabel, tariffNewLabel, purposeNewLabel, installedLoadText;
    public TextView installedLoadLabel, supplyCategoryText, supplyCategoryLabel;

    public ProgressDialog progressDialog;

    /**
     * ANLART of the current connection, filled by LoadPartnerDetailsTask. LoadPurposeTask uses it
     * to find the current purpose, and clk_btnsubmit refuses a new choice with the same code. It
     * is reset to empty when the partner name comes back blank.
     */
    public String oldTariffCode;
    /**
     * Last SOAP reply, shared by all tasks: the partner record, the DocumentElement tariff table
     * or the submit response. Each onPostExecute reads whatever the most recent doInBackground
     * left here.
     */
    public SoapObject soapResult;
    /**
     * Count of mandatory fields left empty in the current submit attempt; every path through
     * clk_btnsubmit leaves it at 0 again.
     */
    public Integer missingFieldCount = 0;

    /**
     * COKEY from the partner record, sent in the submit payload; empty when no partner name was
     * returned.
     */
    public String connectionKey = "";

    /**
     * Four parallel lists filled by FetchCategoriesTask. Entry i of each comes from the same table
     * row and matches position i of purposeSpinner, with "--Select--" at index 0 in all four.
     * clk_btnsubmit and SubmitTariffChangeTask read installationCodes and categoryCodes by that
     * position.
     */
    public final ArrayList tariffDescriptions = new ArrayList();
    public final ArrayList installationCodes = new ArrayList();
    public final ArrayList categoryCodes = new ArrayList();
    public final ArrayList categoryDescriptions = new ArrayList();

    /**
     * Labels shown in tariffSpinner. Index i of either array pairs with tariffCategoryCodes[i], so
     * the three arrays must keep the same length and order; for example, position 2 shows "Non
     * Domestic" or its Hindi form and filters on "LV2".
     */
    public final String[] hindiCategoryNames = new String[]{"--Select--", "घरेलु", "गैर घरेलु", "कृषि", "कृषि संबद्ध गतिविधि", "उद्योग", "सार्वजनिक सुविधाये", "सुचना प्रौद्योगिकी उद्योग"};
    public final String[] englishCategoryNames = new String[]{"--Select--", "Domestic", "Non Domestic", "Agriculture", "Agri Allied Activities", "Industry", "Public Utilities", "IT Industries"};
    /**
     * TARCAT values used to filter the tariff table; "0" sits under the placeholder at index 0.
     */
    public final String[] tariffCategoryCodes = new String[]{"0", "LV1", "LV2", "LV3", "LV4", "LV5", "LV6", "LV7"};

    /**
     * Fetches the partner record for the BP number selected in bpSpinner, shows it, then starts
     * LoadPurposeTask to fill in the current purpose.
     */
    public final class LoadPartnerDetailsTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_BapiPartnerDetails_string";

            SoapObject request = new SoapObject(NAMESPACE, "MA_BapiPartnerDetails_string");

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date cal = new Date();
            // The payload fields are joined by '|': the method name, the BP number, an empty
            // field, the secret key string and a ddMMyyyyHHmmss timestamp. The next line appends
            // the BP number again straight after the timestamp, with no separator.
            String dec_val = "MA_BapiPartnerDetails|" + bpSpinner.getSelectedItem().toString() + "||" + getString(R.string.seckey_ma) + "|" + dateFormat.format(cal).toString();
            dec_val = dec_val + bpSpinner.getSelectedItem().toString();
            String enc_val = "";
            // AES/CBC, the first 16 key bytes also serve as the IV
            try {
                String keyString = getString(R.string.encr_decr_android);
                byte[] plainBytes = dec_val.getBytes("UTF-8");
                // The key is forced to 16 bytes for AES-128: a longer UTF-8 key is cut to its
                // first 16 bytes and a shorter one is zero-padded, so a 10-byte key leaves bytes
                // 10 to 15 at zero.
                byte[] keyBytes = new byte[16];
                byte[] keySource = keyString.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // Base64.DEFAULT breaks the output into newline-terminated lines. If any step
                // throws, enc_val stays empty and the request is still sent with an empty
                // cons_string.
                enc_val = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) {
            }

            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", enc_val);
            // With dotNet set, ksoap2 encodes the request in the namespace-qualified form that
            // .NET services expect.
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // If the call fails, soapResult keeps its earlier value and onPostExecute works on
                // that.
                soapResult = (SoapObject) envelope.bodyIn;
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
                // The record is the first child of the reply. If that child is not a SoapObject,
                // nothing is shown, but LoadPurposeTask still runs.
                Object property = soapResult.getProperty(0);
                if (property instanceof SoapObject) {
                    SoapObject st = (SoapObject) property;
                    // ksoap2 renders an empty element as the text anyType{}, so each field is
                    // stripped of it before use. A blank NAME is treated as no live connection,
                    // which clears the saved keys.
                    if (st.getProperty("NAME").toString().trim().replace("anyType{}", "").equals("")) {
                        connectionKey = "";
                        oldTariffCode = "";
                        Toast.makeText(tariff_change.this, disconnectedMessage, Toast.LENGTH_LONG).show();
                    } else {
                        nameText.setText(st.getProperty("NAME").toString().replace("anyType{}", ""));
                        mobileText.setText(st.getProperty("MOBILE_NO").toString().trim().replace("anyType{}", ""));
                        // The address parts are joined with ", ", and each empty part is removed
                        // together with its leading separator. For example, "12 Main, anyType{},
                        // Rampur, anyType{}" becomes "12 Main, Rampur".
                        String add = st.getProperty("STR_SUPPL1").toString().trim() + ", " + st.getProperty("STR_SUPPL2").toString().trim() + ", " + st.getProperty("VILLAGE").toString().trim() + ", " + st.getProperty("TOWN").toString().trim() + "";
                        add = add.replace(", anyType{}", "");
                        addressText.setText(add);
                        tariffText.setText(st.getProperty("TTYPBEZ").toString().replace("anyType{}", ""));
                        oldTariffCode=st.getProperty("ANLART").toString().replace("anyType{}","");
                        // The load is shown in the first unit whose value is not "0", checked as
                        // KW, then Watt, then HP. KW "0" and WATT "500" gives "500 Watt"; if all
                        // three are "0", installedLoadText keeps its earlier text.
                        if (!st.getProperty("INSTALLED_LOAD_KW").toString().replace("anyType{}", "").equals("0"))
                            installedLoadText.setText(st.getProperty("INSTALLED_LOAD_KW").toString().replace("anyType{}", "") + " KW");
                        else if (!st.getProperty("INSTALLED_LOAD_WATT").toString().replace("anyType{}", "").equals("0"))
                            installedLoadText.setText(st.getProperty("INSTALLED_LOAD_WATT").toString().replace("anyType{}", "") + " Watt");
                        else if (!st.getProperty("INSTALLED_LOAD_HP").toString().replace("anyType{}", "").equals("0"))
                            installedLoadText.setText(st.getProperty("INSTALLED_LOAD_HP").toString().replace("anyType{}", "") + " HP");
                        connectionKey = st.getProperty("COKEY").toString().replace("anyType{}", "");
                    }
                }
                // Started even after the disconnected message, in which case oldTariffCode is
                // empty.
                new LoadPurposeTask().execute();
            } catch (Exception ex) {
                progressDialog.dismiss();
                Toast.makeText(tariff_change.this, errorMessage, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Loads the tariff table and shows the TCATDES of the row whose ANLART equals oldTariffCode.
     * The first match wins, and no match leaves purposeText unchanged; this task does not touch
     * progressDialog.
     */
    public final class LoadPurposeTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {
            // loadTariffTable overwrites soapResult only on success; otherwise the loop below
            // walks whatever reply soapResult still holds.
            loadTariffTable();
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                for (int i = 0; i < soapResult.getPropertyCount(); i++) {
                    Object property = soapResult.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject obj = (SoapObject) property;
                        if(obj.getProperty("ANLART").toString().equals(oldTariffCode)){
                            purposeText.setText(obj.getProperty("TCATDES").toString());
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(tariff_change.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Must finish before any task runs, since it binds every view the tasks write to, picks the
     * texts they show and seeds the spinners.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tariff_change);

        bpSpinner = findViewById(R.id.spbplist);
        purposeSpinner = findViewById(R.id.sppurpose);
        tariffSpinner = findViewById(R.id.sptariffnew);

        tariffNewLabel = findViewById(R.id.tvlbltariffnew);

        nameText = findViewById(R.id.tvname);
        addressText = findViewById(R.id.tvaddress);
        titleText = findViewById(R.id.tvtitle);
        selectBpText = findViewById(R.id.tvselectbp);
        nameLabel = findViewById(R.id.tvlblname);
        addressLabel = findViewById(R.id.tvlbladdr);
        tariffText = findViewById(R.id.tvtariff);
        purposeText = findViewById(R.id.tvpurpose);
        tariffLabel = findViewById(R.id.tvlbltariff);
        purposeLabel = findViewById(R.id.tvlblpurpose);
        newDetailsLabel = findViewById(R.id.tvlblnewinfo);
        installedLoadLabel = findViewById(R.id.tvlblinstalledload);
        installedLoadText = findViewById(R.id.tvinstalledload);
        purposeNewLabel = findViewById(R.id.tvlblpurposenew);
        supplyCategoryLabel = findViewById(R.id.tvlblsuppcatg);
        supplyCategoryText = findViewById(R.id.tvsuppcatg);
        mobileLabel = findViewById(R.id.tvlblmobno);
        mobileText = findViewById(R.id.tvmobno);
        termsText = findViewById(R.id.tvlbltermscondition);
        subtitleText = findViewById(R.id.tvsubtitle);

        agreeCheckBox = findViewById(R.id.chk_agree);
        submitButton = findViewById(R.id.btnsubmit);

        language = new PreferenceHelper(tariff_change.this);

        // Any language value other than "eng" selects the Hindi texts.
        if (language.getLanguage().equals("eng")) {
            titleText.setText(" Tariff Change ");
            selectBpText.setText(" Consumer No. (BP No.) : ");
            nameLabel.setText("Name :");
            addressLabel.setText("Address :");
            mobileLabel.setText("Mobile No. :");
            newDetailsLabel.setText("New Details :- ");
            tariffLabel.setText("Tariff : ");
            tariffNewLabel.setText("Tariff : ");
            purposeLabel.setText("Purpose of Connection : ");
            installedLoadLabel.setText("Contacted Load : ");
            purposeNewLabel.setText("Purpose of Connection *: ");
            supplyCategoryLabel.setText("Category of Supply : *");
            subtitleText.setText(" (LT) ");
            termsText.setText(R.string.termscondition_eng);
            waitMessage = "Please Wait...";
            disconnectedMessage = "Your electricity connection seems to be disconnected / not present, please contact in 1912 for more information.";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else {
            titleText.setText(" टैरिफ परिवर्तन ");
            selectBpText.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            nameLabel.setText("नाम :");
            addressLabel.setText("पता :");
            mobileLabel.setText("मोबाइल न. :");
            newDetailsLabel.setText("नयी जानकारी :-");
            tariffLabel.setText("टैरिफ : ");
            tariffNewLabel.setText("टैरिफ : *");
            purposeLabel.setText("कनेक्शन का उद्देश्य :");
            installedLoadLabel.setText("अनुबंध भार : ");
            purposeNewLabel.setText("कनेक्शन का उद्देश्य : *");
            supplyCategoryLabel.setText("सप्लाई केटेगरी : *");
            subtitleText.setText(" (निम्नदाब) ");
            termsText.setText(R.string.termscondition_hnd);
            waitMessage = "कृपया प्रतीक्षा करें...";
            disconnectedMessage = "आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें।";
            errorMessage = "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें।";
        }

        // An empty stored BP list sends the user to splash with CLEAR_TOP. This activity is not
        // finished here, and the rest of onCreate still runs.
        if (language.getBpList().equals("")) {
            Intent intent = new Intent(tariff_change.this, splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            try {
                // The stored list is decrypted with the R.string.others key and split on '|',
                // giving one spinner item per BP number. A failure takes the same route to splash
                // after a toast.
                List<String> list = Arrays.asList(ConfigLookup.decrypt(language.getBpList(), getString(R.string.others)).split("\\|"));
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(tariff_change.this, android.R.layout.simple_spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bpSpinner.setAdapter(adapter);
            } catch (Exception ex) {
                Toast.makeText(tariff_change.this, errorMessage, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(tariff_change.this, splash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

        bpSpinner.setOnItemSelectedListener(new TariffSelectListener(this));

        // tariffSpinner positions index tariffCategoryCodes, and both language arrays line up with
        // it.
        if (language.getLanguage().equals("eng")) {
            final String[] categoryList = this.englishCategoryNames;
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(tariff_change.this, android.R.layout.simple_spinner_dropdown_item, categoryList);
            tariffSpinner.setAdapter(adapter);
        } else {
            final String[] categoryList = this.hindiCategoryNames;
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(tariff_change.this, android.R.layout.simple_spinner_dropdown_item, categoryList);
            tariffSpinner.setAdapter(adapter);
        }

        // Until FetchCategoriesTask runs, purposeSpinner shows only the placeholder held in
        // categoryCodes. That task later clears the list and swaps in an adapter over
        // tariffDescriptions.
        final ArrayList categoryList = this.categoryCodes;
        categoryList.add("--Select--");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(tariff_change.this, android.R.layout.simple_spinner_dropdown_item, categoryList);
        purposeSpinner.setAdapter(adapter);

        purposeSpinner.setOnItemSelectedListener(new PurposeSelectionListener(this));
        agreeCheckBox.setOnCheckedChangeListener(new AgreeCheckListener(this));
        tariffSpinner.setOnItemSelectedListener(new TariffSpinnerListener(this));
    }

    /**
     * Blocking SOAP call, called in this class only from the doInBackground of LoadPurposeTask and
     * FetchCategoriesTask. It stores the DocumentElement node in soapResult; the node's children
     * are rows carrying ANLART, TCATDES, TARCAT and CATDES.
     */
    public final void loadTariffTable() {
        String URL = getString(R.string.wsdl_url_SY_NSC);
        String NAMESPACE = getString(R.string.namespace_SY);
        String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_datatable";

        SoapObject request = new SoapObject(NAMESPACE, "MA_cons_datatable");

        // This timestamp includes milliseconds, unlike the other payloads, and the fixed "LT" is
        // appended right after it.
        DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
        Date cal = new Date();
        String dec_val = "get_purpose_conn_NEW_CONN_ZCS_TARRIF|LT|" + getString(R.string.seckey_ma) + "|" + dateFormat.format(cal).toString() + "LT";
        String enc_val = "";
        // AES/CBC, the first 16 key bytes also serve as the IV
        try {
            String keyString = getString(R.string.encr_decr_android);
            byte[] plainBytes = dec_val.getBytes("UTF-8");
            byte[] keyBytes = new byte[16];
            byte[] keySource = keyString.getBytes("UTF-8");
            // Same key sizing and cipher set-up as in LoadPartnerDetailsTask.
            System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
            enc_val = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
        } catch (Exception e) {
        }

        SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", enc_val);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The table sits at bodyIn, then child 0, then child 1, then DocumentElement. A
            // missing level throws, the exception is printed, and soapResult is left as it was.
            soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills the four parallel lists with the rows whose TARCAT matches the category selected in
     * tariffSpinner, then lists their TCATDES in purposeSpinner.
     */
    public final class FetchCategoriesTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {
            loadTariffTable();
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Dismissed before any parsing, so the dialog closes on every path out of this method.
            progressDialog.dismiss();

            try {
                final ArrayList tariffList = tariffDescriptions;

                try {
                    tariffList.clear();
                } catch (Exception ex) {
                    progressDialog.dismiss();
                    Toast.makeText(tariff_change.this, errorMessage, Toast.LENGTH_SHORT).show();
                    return;
                }

                final ArrayList installationCodesList = installationCodes;

                try {
                    installationCodesList.clear();
                } catch (Exception ex) {
                    progressDialog.dismiss();
                    Toast.makeText(tariff_change.this, errorMessage, Toast.LENGTH_SHORT).show();
                    return;
                }

                final ArrayList categoryCodesList = categoryCodes;

                try {
                    categoryCodesList.clear();
                } catch (Exception ex) {
                    progressDialog.dismiss();
                    Toast.makeText(tariff_change.this, errorMessage, Toast.LENGTH_SHORT).show();
                    return;
                }

                final ArrayList categoryDescriptionsList = categoryDescriptions;

                try {
                    categoryDescriptionsList.clear();
                } catch (Exception ex) {
                    progressDialog.dismiss();
                    Toast.makeText(tariff_change.this, errorMessage, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Placeholders go in first so that index 0 of every list lines up with the
                // spinner's "--Select--" entry, which clk_btnsubmit treats as nothing chosen.
                tariffList.add("--Select--");
                installationCodesList.add("--Select--");
                categoryCodesList.add("--Select--");
                categoryDescriptionsList.add("--Select--");

                for (int index = 0; index < soapResult.getPropertyCount(); ++index) {
                    Object obj = soapResult.getProperty(index);
                    if (obj instanceof SoapObject) {
                        SoapObject ksTariff = (SoapObject) obj;
                        // A row is kept when its TARCAT equals the code at the tariffSpinner
                        // position, so position 5 keeps only "LV5" rows. At position 0, only rows
                        // whose TARCAT is "0" would match.
                        if (ksTariff.getProperty("TARCAT").toString().equals(tariffCategoryCodes[tariffSpinner.getSelectedItemPosition()])) {
                            tariffList.add(ksTariff.getProperty("TCATDES").toString());
                            installationCodesList.add(ksTariff.getProperty("ANLART").toString());
                            categoryCodesList.add(ksTariff.getProperty("TARCAT").toString());
                            categoryDescriptionsList.add(ksTariff.getProperty("CATDES").toString());
                        }
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(tariff_change.this, android.R.layout.simple_spinner_dropdown_item, tariffList);
                purposeSpinner.setAdapter(adapter);
            } catch (Exception ex) {
                progressDialog.dismiss();
                // On failure the spinner still gets tariffDescriptions, holding whatever was added
                // before the exception.
                purposeSpinner.setAdapter(new ArrayAdapter<String>(tariff_change.this, android.R.layout.simple_spinner_dropdown_item, tariffDescriptions));
                Toast.makeText(tariff_change.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void clk_back(View view) {
        finish();
    }

    /**
     * Opens the terms and conditions screen on top of this one.
     */
    public void clk_termscondition(View view) {
        Intent intent = new Intent(tariff_change.this, nsctermcondition.class);
        startActivity(intent);
    }

    /**
     * Position 0 of purposeSpinner is the placeholder, so it counts as missing and turns its label
     * red; any other position sets the label back to black. With nothing missing, a choice whose
     * ANLART equals oldTariffCode is refused with a toast.
     */
    public void clk_btnsubmit(View view) {
        if (purposeSpinner.getSelectedItemPosition() == 0) {
            missingFieldCount = missingFieldCount + 1;
            purposeNewLabel.setTextColor(Color.parseColor("#FF0000"));
        } else
            purposeNewLabel.setTextColor(Color.parseColor("#000000"));

        String msg = "";
        if (missingFieldCount == 0) {
            // Read by purposeSpinner position, which is above 0 here. It can only be above 0 once
            // FetchCategoriesTask has filled installationCodes and swapped the adapter.
            if(installationCodes.get(purposeSpinner.getSelectedItemPosition()).equals(oldTariffCode)){
                if(language.getLanguage().equals("eng"))
                    msg="The new tariff you entered is not different from the old tariff. Please select another tariff.";
                else
                    msg="आपके द्वारा दर्ज किया गया नया टैरिफ पुराने टैरिफ से भिन्न नही है। कृपया दूसरा टैरिफ सेलेक्ट करें।";

                Toast.makeText(tariff_change.this, msg, Toast.LENGTH_SHORT).show();
            } else {
                missingFieldCount = 0;
                // Cleared so that a failed call leaves null and onPostExecute ends in the error
                // toast instead of reading an older reply.
                soapResult = null;
                progressDialog = new ProgressDialog(tariff_change.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                // Not cancelable, so the dialog stays up until SubmitTariffChangeTask dismisses
                // it.
                progressDialog.setCancelable(false);
                new SubmitTariffChangeTask().execute();
            }
        } else {
            // Reset so the next tap counts from zero.
            missingFieldCount = 0;
            if (language.getLanguage().equals("eng"))
                msg = "Please enter information on the Mandatory fields. The required field in which information is not available is shown in red.";
            else
                msg = "कृपया जरुरी (Mandatory) फील्ड पर जानकारी दर्ज करें। जरुरी फील्ड जिसमे जानकारी उपलब्ध नहीं है उसे लाल रंग में दर्शाया गया है। ";
            androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(tariff_change.this);
            alertBuilder.setMessage(msg);
            alertBuilder.setCancelable(false);
            alertBuilder.setPositiveButton("OK", new OkClickListener());
            androidx.appcompat.app.AlertDialog alert = alertBuilder.create();
            alert.show();
        }
    }

    /**
     * Sends the application and reports the outcome in a dialog whose OK button closes the screen.
     */
    public final class SubmitTariffChangeTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {
            String URL = getString(R.string.wsdl_url_SY_NSC);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_string";

            SoapObject request = new SoapObject(NAMESPACE, "MA_cons_string");

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date cal = new Date();
            // The fields are joined by '|': the method name, the BP number, ZTRC, an empty field,
            // then the new ANLART and TARCAT taken at purposeSpinner's position. Then come the
            // mobile number, the trimmed name and address, the mobile number again, an empty
            // field, connectionKey, the secret key string and the timestamp, with the mobile
            // number appended after the timestamp without a separator.
            String dec_val = "MA_insert_TariffChangeMeterShift|" + bpSpinner.getSelectedItem().toString() + "|ZTRC||" + installationCodes.get(purposeSpinner.getSelectedItemPosition()) + "|" + categoryCodes.get(purposeSpinner.getSelectedItemPosition()) + "|" + mobileText.getText().toString() + "|" + nameText.getText().toString().trim() + "|" + addressText.getText().toString().trim() + "|" + mobileText.getText().toString() + "||" + connectionKey + "|" + getString(R.string.seckey_ma) + "|" + dateFormat.format(cal).toString() + mobileText.getText().toString();
            String enc_val = "";
            // AES/CBC, the first 16 key bytes also serve as the IV
            try {
                String keyString = getString(R.string.encr_decr_android);
                byte[] plainBytes = dec_val.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = keyString.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                enc_val = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) {
            }

            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", enc_val);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                soapResult = (SoapObject) envelope.bodyIn;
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

                String msg = "";
                // The reply text is split on '|', and only exactly three parts are accepted: part
                // 1 is the application number and part 2 the status, "1" for a new registration
                // and "2" for one already on file. For example, "x|A123|2" reports A123 as already
                // registered. Any other status leaves msg empty, and any other part count shows
                // errorMessage.
                List<String> respArray = Arrays.asList(soapResult.getProperty("MA_cons_stringResult").toString().split("\\|"));
                if (respArray.size() == 3) {
                    String respTypeStr = respArray.get(2);
                    if (respArray.get(2).equals("1")) {
                        String respValue = respArray.get(1);
                        if (language.getLanguage().equals("eng"))
                            msg = "Your Tariff Change application has been successfully registered. Whose application number is " + respArray.get(1);
                        else
                            msg = "आपका टैरिफ परिवर्तन का आवेदन सफलतापूर्वक दर्ज कर लिया गया है। जिसका आवेदन क्रमांक " + respArray.get(1) + " है। ";
                    }
                    if (respArray.get(2).equals("2")) {
                        String respValue = respArray.get(1);
                        if (language.getLanguage().equals("eng"))
                            msg = "Your Tariff Change application has been already registered with us. Whose application number is " + respArray.get(1);
                        else
                            msg = "आपका टैरिफ परिवर्तन का आवेदन पहले से ही हमारे पास दर्ज हैै। जिसका आवेदन क्रमांक " + respArray.get(1) + " है। ";
                    }
                } else {
                    msg = errorMessage;
                }

                androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(tariff_change.this);
                alertBuilder.setMessage(msg);
                alertBuilder.setCancelable(false);
                // OK closes the screen whatever the outcome.
                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                });
                androidx.appcompat.app.AlertDialog alert = alertBuilder.create();
                alert.show();
            } catch (Exception ex) {
                // Reached when, for example, soapResult is null after a failed call; unlike the
                // partner load, this path keeps the screen open.
                progressDialog.dismiss();
                Toast.makeText(tariff_change.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With CLEAR_TOP, an existing home_new instance in the task is brought forward, and the
     * activities above it, this one included, are closed.
     */
    public void clk_home(View view) {
        Intent intent = new Intent(tariff_change.this, home_new.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
