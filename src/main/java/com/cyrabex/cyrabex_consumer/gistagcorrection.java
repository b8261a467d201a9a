/*
 * Shows a consumer's account, connection and electrical-network details for a consumer number
 * picked from a stored list, and can open that consumer's location in Google Maps. onCreate sets
 * the labels for the saved language, decrypts the stored list into the spinner, and attaches a
 * listener. Each selection clears the screen and starts a chain of four AsyncTasks: partner
 * details, consumption data, network details, then location. Each task builds a pipe-delimited
 * request, AES-encrypts it into one SOAP parameter and leaves the reply in the shared soapResult
 * field. Its onPostExecute fills the views, clears soapResult, shows a fresh progress dialog and
 * starts the next task, so the calls run strictly one after another; openmap_ggloc later uses the
 * coordinates the last task left.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
 * All fields are public and are shared by the activity and its four inner task classes; the views
 * are bound once in onCreate and then refilled on every spinner selection.
 */
public class gistagcorrection extends AppCompatActivity {
    /**
     * latitude and longitude hold "0.00" until LocationLookupTask finds a matching row, and become
     * empty strings when that lookup throws; openmap_ggloc treats both as no location. The three
     * messages are assigned by the language branch in onCreate, before any task can show them.
     */
    public String latitude = "0.00", longitude = "0.00", waitMessage, disconnectedMessage, errorMessage;
    public PreferenceHelper preferences;
    public ProgressDialog progressDialog;
    public TextView bpnoView, nameView, addressView, mobileView, connPurposeView, contractedLoadView,
            meterTypeView, meterNoView, securityDepositView, avgConsView, ggLocView, poleNoView, transformerView,
            feederView, substationView, titleView, bpSelectLabel, nameLabel, addressLabel, mobileLabel, consumerInfoLabel,
            connectionInfoLabel, networkInfoLabel, consumerNoLabel, connPurposeLabel, contractedLoadLabel,
            meterTypeLabel, meterNoLabel, securityDepositLabel, avgConsLabel, ggLocLabel, poleNoLabel, transformerLabel,
            feederLabel, substationLabel;
    /**
     * Written by each task's doInBackground and read by the same task's onPostExecute. It stays
     * null when the call or the unpacking of the reply fails, so the next getProperty or
     * getPropertyCount on it throws and the catch block shows errorMessage.
     */
    public SoapObject soapResult;

    /**
     * Its selected item is the consumer number that every request is built for, and the value
     * LocationLookupTask compares with each row's BP_NO.
     */
    public Spinner bplist;
    /**
     * Hidden on every new selection and made visible only when LocationLookupTask finds a row for
     * the selected consumer, so a visible icon means latitude and longitude came from the server.
     */
    public ImageView ggLocIcon;

    
    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if home_new is already in the back stack the activities above
     * it, this one included, are finished and that existing instance comes to the front instead of
     * a second copy.
     */
    public void clk_home(View view) {
        Intent intent = new Intent(this, home_new.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    
    /**
     * Closes only this screen and returns to whatever started it.
     */
    public void clk_back(View view) {
        finish();
    }

    
    /**
     * Builds a maps query from the stored coordinates, labelled with the name and consumer number
     * currently on screen, and sends it straight to the Google Maps activity.
     */
    public void openmap_ggloc(View view) {
        try {
            // Only latitude is checked: "0.00" means no matching location row was found, and ""
            // means the location lookup threw.
            if (!latitude.equals("0.00") && !latitude.equals("")) {
                // The parse and re-format normalise the text and reject anything non-numeric, e.g.
                // "21.25000" becomes "21.25", while "abc" throws NumberFormatException and falls
                // through to the catch block's toast.
                String Lat = String.valueOf(Double.parseDouble(latitude));
                String lang = String.valueOf(Double.parseDouble(longitude));
                String uri = "https://maps.google.com/maps?q=loc:" + Lat + "," + lang + " (" + nameView.getText().toString() + " (" + bpnoView.getText().toString() + "))";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // Pinning the class name sends the intent only to the Maps app; if it is not
                // installed, startActivity throws ActivityNotFoundException, which the catch below
                // turns into the same "Location not available" toast.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            } else {
                Toast.makeText(this, "Location not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Location not available", Toast.LENGTH_SHORT).show();
        }
    }

    
    /**
     * Binds every view, applies the language, fills the spinner and only then attaches the
     * selection listener. Once the spinner has an adapter, Android reports its first item as
     * selected after layout, so the first lookup chain starts without user input.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gistagcorrection);
        // Supplies the saved language code and the encrypted consumer-number list; both are read
        // only here.
        preferences = new PreferenceHelper(this);
        ggLocIcon = (ImageView) findViewById(R.id.imglocation_ggloc);
        Spinner spinner = (Spinner) findViewById(R.id.spbplist);
        this.bplist = spinner;


        bpSelectLabel = (TextView) findViewById(R.id.tvselectbp);
        nameLabel = (TextView) findViewById(R.id.tvlblname);
        addressLabel = (TextView) findViewById(R.id.tvlbladdr);
        mobileLabel = (TextView) findViewById(R.id.tvlblmobno);

        this.nameView = (TextView) findViewById(R.id.tvname);
        this.addressView = (TextView) findViewById(R.id.tvaddress);
        this.mobileView = (TextView) findViewById(R.id.tvmobno);
        this.titleView = (TextView) findViewById(R.id.tvtitle);
        consumerInfoLabel = (TextView) findViewById(R.id.tvlblconsinfo);
        connectionInfoLabel = (TextView) findViewById(R.id.tvlblconninfo);
        networkInfoLabel = (TextView) findViewById(R.id.tvlblelecnet);
        consumerNoLabel = (TextView) findViewById(R.id.tvlblbpno);
        this.bpnoView = (TextView) findViewById(R.id.tvbpno);
        connPurposeLabel = (TextView) findViewById(R.id.tvlblconnpurp);
        this.connPurposeView = (TextView) findViewById(R.id.tvconnpurp);
        contractedLoadLabel = (TextView) findViewById(R.id.tvlblcontrload);
        this.contractedLoadView = (TextView) findViewById(R.id.tvcontrload);
        meterTypeLabel = (TextView) findViewById(R.id.tvlblmtrtyp);
        this.meterTypeView = (TextView) findViewById(R.id.tvmtrtyp);
        meterNoLabel = (TextView) findViewById(R.id.tvlblmtrno);
        this.meterNoView = (TextView) findViewById(R.id.tvmtrno);
        securityDepositLabel = (TextView) findViewById(R.id.tvlblsd);
        this.securityDepositView = (TextView) findViewById(R.id.tvsd);
        avgConsLabel = (TextView) findViewById(R.id.tvlblavgcons);
        this.avgConsView = (TextView) findViewById(R.id.tvavgcons);
        ggLocLabel = (TextView) findViewById(R.id.tvlblggloc);
        this.ggLocView = (TextView) findViewById(R.id.tvggloc);
        poleNoLabel = (TextView) findViewById(R.id.tvlblplno);
        this.poleNoView = (TextView) findViewById(R.id.tvplno);
        transformerLabel = (TextView) findViewById(R.id.tvlblxmername);
        this.transformerView = (TextView) findViewById(R.id.tvxmername);
        feederLabel = (TextView) findViewById(R.id.tvlbl11kvfdr);
        this.feederView = (TextView) findViewById(R.id.tv11kvfdr);
        substationLabel = (TextView) findViewById(R.id.tvlblssname);
        this.substationView = (TextView) findViewById(R.id.tvssname);
        // "eng" gets English text; every other language code gets Hindi text, including the
        // messages the tasks show later, so each branch must set all three of waitMessage,
        // disconnectedMessage and errorMessage.
        if (preferences.getLanguage().equals("eng")) {
            this.titleView.setText("GIS Tagging Correction Request");
            bpSelectLabel.setText("Select Consumer No. : ");
            nameLabel.setText("Name :");
            addressLabel.setText("Address :");
            mobileLabel.setText("Mobile No. :");
            consumerInfoLabel.setText("Consumer Information");
            connectionInfoLabel.setText("Connection Information");
            networkInfoLabel.setText("Electrical Network info");
            consumerNoLabel.setText("Consumer No. :");
            connPurposeLabel.setText("Connection Purpose :");
            contractedLoadLabel.setText("Contracted Load :");
            meterTypeLabel.setText("Meter Type :");
            meterNoLabel.setText("Meter No. :");
            securityDepositLabel.setText("Security Deposite :");
            avgConsLabel.setText("Avg Consumption :");
            ggLocLabel.setText("Google Location :");
            poleNoLabel.setText("Pole No. :");
            transformerLabel.setText("Transformer :");
            feederLabel.setText("11 KV feeder :");
            substationLabel.setText("Sub-Station :");
            waitMessage = "Please Wait...";
            disconnectedMessage = "Your electricity connection seems to be disconnected / not present, please contact in 1912 for more information.";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else if (preferences.getLanguage().equals("cg")) {
            this.titleView.setText("GIS टैगिंग सुधार अनुरोध");
            bpSelectLabel.setText("उपभोक्ता क्र. (BP No.) चुने : ");
            nameLabel.setText("नाम :");
            addressLabel.setText("पता :");
            mobileLabel.setText("मोबाइल न. :");
            waitMessage = "कृपया प्रतीक्षा करें...";
            consumerInfoLabel.setText("उपभोक्ता की जानकारी");
            connectionInfoLabel.setText("कनेक्शन की जानकारी");
            networkInfoLabel.setText("बिजली नेटवर्क की जानकारी");
            consumerNoLabel.setText("उपभोक्ता क्र. :");
            connPurposeLabel.setText("कनेक्शन का उद्देश्य :");
            contractedLoadLabel.setText("अनुबंध भार :");
            meterTypeLabel.setText("मीटर टाइप :");
            meterNoLabel.setText("मीटर नंबर :");
            securityDepositLabel.setText("सुरक्षा निधि रूपये :");
            avgConsLabel.setText("वर्तमान औसत मासिक खपत :");
            ggLocLabel.setText("परिसर का गूगल लोकेशन :");
            poleNoLabel.setText("पोल नंबर :");
            transformerLabel.setText("ट्रांसफार्मर का नाम :");
            feederLabel.setText("11 के. व्ही. फीडर :");
            substationLabel.setText("सबस्टेशन :");

            disconnectedMessage = "आपका बिजली कनेक्शन डिसकनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें |";
            errorMessage = "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें |";
        } else {
            this.titleView.setText("GIS टैगिंग सुधार अनुरोध");
            bpSelectLabel.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            nameLabel.setText("नाम :");
            addressLabel.setText("पता :");
            mobileLabel.setText("मोबाइल न. :");
            consumerInfoLabel.setText("उपभोक्ता की जानकारी");
            connectionInfoLabel.setText("कनेक्शन की जानकारी");
            networkInfoLabel.setText("बिजली नेटवर्क की जानकारी");
            consumerNoLabel.setText("उपभोक्ता क्र. :");
            connPurposeLabel.setText("कनेक्शन का उद्देश्य :");
            contractedLoadLabel.setText("अनुबंध भार :");
            meterTypeLabel.setText("मीटर टाइप :");
            meterNoLabel.setText("मीटर नंबर :");
            securityDepositLabel.setText("सुरक्षा निधि रूपये :");
            avgConsLabel.setText("वर्तमान औसत मासिक खपत :");
            ggLocLabel.setText("परिसर का गूगल लोकेशन :");
            poleNoLabel.setText("पोल नंबर :");
            transformerLabel.setText("ट्रांसफार्मर का नाम :");
            feederLabel.setText("11 के. व्ही. फीडर :");
            substationLabel.setText("सबस्टेशन :");

            waitMessage = "कृपया प्रतीक्षा करें...";
            disconnectedMessage = "आपका बिजली कनेक्शन डिसकनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें |";
            errorMessage = "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें |";
        }
        // An empty stored list means no consumer numbers are saved, so the user is sent to splash;
        // the spinner is left without an adapter, and with no item to select, no task chain starts
        // here.
        if (preferences.getBpList().equals("")) {
            Intent intent = new Intent(this, splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            try {
                // split takes a regular expression, so the pipe must be escaped: "1001|1002" gives
                // two items, while an unescaped "|" would match the empty string and split between
                // every character.
                List asList = Arrays.asList(ConfigLookup.decrypt(preferences.getBpList(), getString(R.string.others)).split("\\|"));
                ArrayAdapter dropdownadapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, asList);
                dropdownadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.bplist.setAdapter(dropdownadapter);
            } catch (Exception e) {
                // errorMessage is already set by the language branch above, so the toast shows in
                // the chosen language before the user is sent to splash.
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                Intent intent2 = new Intent(this, splash.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);

            }
        }

        // Listener on bpno dropdown
        this.bplist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Runs on the UI thread for every selection, including the automatic first one and
            // re-selection through layout, and restarts the whole four-task chain for the newly
            // selected consumer.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                // Clearing every value first keeps the previous consumer's data from staying on
                // screen when a later task fails and leaves its fields untouched.
                soapResult = null;
                nameView.setText("");
                addressView.setText("");
                mobileView.setText("");
                ggLocIcon.setVisibility(View.GONE);
                bpnoView.setText("");
                connPurposeView.setText("");
                contractedLoadView.setText("");
                meterTypeView.setText("");
                meterNoView.setText("");
                securityDepositView.setText("");
                avgConsView.setText("");
                ggLocView.setText("");
                poleNoView.setText("");
                transformerView.setText("");
                feederView.setText("");
                substationView.setText("");
                // Resetting to "0.00" makes openmap_ggloc report no location until
                // LocationLookupTask of this new chain finds coordinates.
                latitude = "0.00";
                longitude = "0.00";
                progressDialog = new ProgressDialog(gistagcorrection.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                // The dialog cannot be dismissed by the user, so it blocks the screen until the
                // task's onPostExecute dismisses it.
                progressDialog.setCancelable(false);
                // Only the first task is started here; each later task is started by the previous
                // one's onPostExecute.
                new PartnerDetailsTask().execute(new Object[0]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * First task of the chain: asks for the consumer's partner record and fills name, address,
     * mobile, connection purpose, meter type and meter number.
     */
    public final class PartnerDetailsTask extends AsyncTask<Object, Void, Object> {
        @Override
        public final Object doInBackground(Object... args) {
            String str = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_BapiPartnerDetails_string";
            SoapObject request = new SoapObject(NAMESPACE, "MA_BapiPartnerDetails_string");
            // "ddMMyyyyHHmmss" yields 14 digits (2+2+4+2+2+2) from the current device time;
            // ConsumptionTask and NetworkDetailsTask use a 17-digit format with milliseconds
            // instead.
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // The request is a pipe-delimited string: operation name, selected consumer number, an
            // empty field, then the seckey_ma resource; each task keeps its own count of
            // separators, which must stay as the server expects.
            StringBuilder dataBuilder = new StringBuilder("MA_BapiPartnerDetails|");
            dataBuilder.append(bplist.getSelectedItem().toString());
            dataBuilder.append("||");
            dataBuilder.append(getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(dataBuilder, "|", formatter, date);
            String DATA = androidx.appcompat.app.f0.d(bplist, dataBuilder);
            String ENCR = "";
            try {
                // The first 16 bytes of the key string serve as both AES key and IV
                String key = getString(R.string.encr_decr_android);
                byte[] plain = DATA.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                // Math.min keeps arraycopy in bounds for keys shorter than 16 bytes and drops any
                // bytes past the 16th, since keyBytes is always exactly 16 bytes for AES-128.
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // PKCS5 padding rounds the ciphertext up to the next multiple of 16 bytes, e.g. 40
                // bytes of UTF-8 become 48 bytes and then 64 Base64 characters; Base64.DEFAULT
                // also adds line breaks and a trailing newline.
                ENCR = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
            } catch (Exception e) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", ENCR);
            // dotNet = true makes ksoap2 serialise the parameter the way .NET web services expect;
            // bodyOut is then set to the request explicitly before the call.
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE objHttpTransport = new HttpTransportSE(str);
            try {
                objHttpTransport.call(SOAP_ACTION, envelope);
                // If the server answers with a SOAP fault, bodyIn is not a SoapObject; the
                // ClassCastException is caught here, soapResult stays null (onItemSelected cleared
                // it), and onPostExecute then fails into its error branch.
                soapResult = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object args) {
            super.onPostExecute(args);
            try {
                // The dialog is dismissed before anything that can throw, and the catch dismisses
                // it again, so it is never left on screen.
                progressDialog.dismiss();
                // Property 0 is the response record; if it is not a SoapObject, no field is filled
                // but the chain still continues below.
                Object res = soapResult.getProperty(0);
                if (res instanceof SoapObject) {
                    SoapObject obj = (SoapObject) res;
                    // The "anyType{}" removal strips the text ksoap2 gives for an empty element,
                    // so an empty or missing-valued NAME counts as no active connection and shows
                    // disconnectedMessage instead of details.
                    if (obj.getProperty("NAME").toString().trim().replace("anyType{}", "").equals("")) {
                        Toast.makeText(gistagcorrection.this, disconnectedMessage, Toast.LENGTH_LONG).show();
                    } else {
                        bpnoView.setText(bplist.getSelectedItem().toString());
                        nameView.setText(obj.getProperty("NAME").toString().trim().replace("anyType{}", ""));
                        // Fields are joined before the "anyType{}" removal, so empty parts leave
                        // their separators, e.g. an empty STR_SUPPL2 gives "A, , V, T".
                        addressView.setText((obj.getProperty("STR_SUPPL1").toString().trim() + ", " + obj.getProperty("STR_SUPPL2").toString().trim() + ", " + obj.getProperty("VILLAGE").toString().trim() + ", " + obj.getProperty("TOWN").toString().trim()).replace("anyType{}", ""));
                        mobileView.setText(obj.getProperty("MOBILE_NO").toString().trim().replace("anyType{}", ""));
                        connPurposeView.setText(obj.getProperty("TTYPBEZ").toString().trim().replace("anyType{}", "") + " (" + obj.getProperty("TARIFTYP").toString().trim().replace("anyType{}", "") + ")");
                        // SPEBENE "04" is shown as three phase and "05" as single phase; any other
                        // value, including an empty one, shows "NA".
                        if (obj.getProperty("SPEBENE").toString().trim().replace("anyType{}", "").equals("04")) {
                            meterTypeView.setText("Three Phase");
                        } else if (obj.getProperty("SPEBENE").toString().trim().replace("anyType{}", "").equals("05")) {
                            meterTypeView.setText("Single Phase");
                        } else {
                            meterTypeView.setText("NA");
                        }
                        meterNoView.setText(obj.getProperty("METER_NO").toString().trim().replace("anyType{}", ""));
                        obj.getProperty("COKEY").toString().trim().replace("anyType{}", "");
                    }
                }
                // Runs whether or not details were filled, so the consumption, network and
                // location lookups still happen after the disconnected message.
                soapResult = null;
                progressDialog = new ProgressDialog(gistagcorrection.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new ConsumptionTask().execute(new Object[0]);
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(gistagcorrection.this, errorMessage, Toast.LENGTH_SHORT).show();
                // Only this first task closes the whole screen on failure; the later tasks keep it
                // open with whatever was already filled.
                finish();
            }
        }
    }

    /**
     * Second task: asks for consumption data for the selected consumer and fills security deposit,
     * contracted load and average consumption.
     */
    public final class ConsumptionTask extends AsyncTask<Object, Void, Object> {
        @Override
        public final Object doInBackground(Object... args) {
            String str = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            SoapObject request = new SoapObject(NAMESPACE, "MA_cons_dataset");
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date date = new Date();
            // Same layout as the partner request but with two empty fields between the consumer
            // number and seckey_ma.
            StringBuilder dataBuilder = new StringBuilder("ZBAPI_BI_LTBILLDISP|");
            dataBuilder.append(bplist.getSelectedItem().toString());
            dataBuilder.append("|||");
            dataBuilder.append(getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(dataBuilder, "|", formatter, date);
            String DATA = androidx.appcompat.app.f0.d(bplist, dataBuilder);
            String ENCR = "";
            try {
                // The first 16 bytes of the key string serve as both AES key and IV
                String key = getString(R.string.encr_decr_android);
                byte[] plain = DATA.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                ENCR = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
            } catch (Exception e) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", ENCR);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE objHttpTransport = new HttpTransportSE(str);
            try {
                objHttpTransport.call(SOAP_ACTION, envelope);
                // The reply is unpacked as bodyIn, then its property 0, then property 1, then the
                // child named NewDataSet; a missing level throws here and leaves soapResult null.
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object args) {
            super.onPostExecute(args);
            try {
                progressDialog.dismiss();
                ArrayList allppl = new ArrayList();
                // Rows are read by position: row 0 supplies the security deposit, row 2 the
                // contracted load and average consumption, and all other rows are skipped; with
                // fewer than three rows those two fields stay empty.
                for (int cnt = 0; cnt < soapResult.getPropertyCount(); cnt++) {
                    Object res = soapResult.getProperty(cnt);
                    if (res instanceof SoapObject) {
                        SoapObject obj3 = (SoapObject) res;
                        if (cnt == 0) {
                            securityDepositView.setText(obj3.getProperty("SD_1").toString().replace("anyType{}", ""));
                        }
                        if (cnt == 2) {
                            // CON_LD is trimmed and joined to CON_LOAD with one space, e.g. " 12 "
                            // and "AB" give "12 AB".
                            contractedLoadView.setText(obj3.getProperty("CON_LD").toString().replace("anyType{}", "").trim() + " " + obj3.getProperty("CON_LOAD").toString().replace("anyType{}", ""));
                            avgConsView.setText(obj3.getProperty("AVRG_QTY").toString().replace("anyType{}", ""));
                        }
                    }
                }
                soapResult = null;
                progressDialog = new ProgressDialog(gistagcorrection.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                // Started only when this task's rows were read without an exception, so a failure
                // here also skips the network and location lookups.
                new NetworkDetailsTask().execute(new Object[0]);
            } catch (Exception e) {
                progressDialog.dismiss();
                // Only reports the error; unlike PartnerDetailsTask, the screen stays open with
                // the details already shown.
                Toast.makeText(gistagcorrection.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Third task: asks for the consumer's electrical network data and fills pole number,
     * transformer, feeder and substation.
     */
    public final class NetworkDetailsTask extends AsyncTask<Object, Void, Object> {
        @Override
        public final Object doInBackground(Object... args) {
            String str = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            SoapObject request = new SoapObject(NAMESPACE, "MA_cons_dataset");
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date date = new Date();
            // This request has no empty field between the consumer number and seckey_ma, unlike
            // the other three.
            StringBuilder dataBuilder = new StringBuilder("ZBAPI_CONSUMER_NETWORK|");
            dataBuilder.append(bplist.getSelectedItem().toString());
            dataBuilder.append("|");
            dataBuilder.append(getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(dataBuilder, "|", formatter, date);
            String DATA = androidx.appcompat.app.f0.d(bplist, dataBuilder);
            String ENCR = "";
            try {
                // The first 16 bytes of the key string serve as both AES key and IV
                String key = getString(R.string.encr_decr_android);
                byte[] plain = DATA.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                ENCR = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
            } catch (Exception e) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", ENCR);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE objHttpTransport = new HttpTransportSE(str);
            try {
                objHttpTransport.call(SOAP_ACTION, envelope);
                // Unpacked along the same path as ConsumptionTask, ending at the child named
                // NewDataSet.
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object args) {
            super.onPostExecute(args);
            try {
                progressDialog.dismiss();
                // The loop stops one before the last property, and every SoapObject row it visits
                // overwrites all four fields, so the last such row visited is what stays on
                // screen.
                for (int cnt = 0; cnt < soapResult.getPropertyCount() - 1; cnt++) {
                    Object res = soapResult.getProperty(cnt);
                    if (res instanceof SoapObject) {
                        SoapObject obj3 = (SoapObject) res;
                        poleNoView.setText(obj3.getProperty("POLENO").toString().replace("anyType{}", ""));
                        transformerView.setText(obj3.getProperty("DTC_VILLAGE_NAME").toString().replace("anyType{}", ""));
                        feederView.setText(obj3.getProperty("FEEDER_NAME").toString().replace("anyType{}", ""));
                        substationView.setText(obj3.getProperty("SUBSTATION_NAME").toString().replace("anyType{}", ""));
                    }
                }
                soapResult = null;
                progressDialog = new ProgressDialog(gistagcorrection.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                // Last link of the chain, started only when the network rows were read without an
                // exception.
                new LocationLookupTask().execute(new Object[0]);
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(gistagcorrection.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Final task: looks up stored coordinates and keeps the ones whose row matches the selected
     * consumer number; it starts no further task.
     */
    public final class LocationLookupTask extends AsyncTask<Object, Void, Object> {
        @Override
        public final Object doInBackground(Object... args) {
            String str = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_datatable";
            SoapObject request = new SoapObject(NAMESPACE, "MA_cons_datatable");
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // Uses the 14-digit timestamp format and two empty fields, like the consumption
            // request.
            StringBuilder dataBuilder = new StringBuilder("PRAKASH_getgps_spotbill|");
            dataBuilder.append(bplist.getSelectedItem().toString());
            dataBuilder.append("|||");
            dataBuilder.append(getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(dataBuilder, "|", formatter, date);
            String DATA = androidx.appcompat.app.f0.d(bplist, dataBuilder);
            String ENCR = "";
            try {
                // The first 16 bytes of the key string serve as both AES key and IV
                String key = getString(R.string.encr_decr_android);
                byte[] plain = DATA.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                ENCR = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
            } catch (Exception e) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", ENCR);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE objHttpTransport = new HttpTransportSE(str);
            try {
                objHttpTransport.call(SOAP_ACTION, envelope);
                // Same path as the dataset calls but ending at DocumentElement, the container of
                // this reply's rows.
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object args) {
            super.onPostExecute(args);
            try {
                progressDialog.dismiss();
                // Every row is checked; if several match, the last match wins, and if none match,
                // latitude stays "0.00" and the icon stays hidden from onItemSelected.
                for (int cnt = 0; cnt < soapResult.getPropertyCount(); cnt++) {
                    Object res = soapResult.getProperty(cnt);
                    if (res instanceof SoapObject) {
                        SoapObject obj = (SoapObject) res;
                        // Compared as exact strings, so any difference in spacing or leading zeros
                        // between BP_NO and the spinner item means no match.
                        if (obj.getProperty("BP_NO").toString().equals(bplist.getSelectedItem().toString())) {
                            latitude = obj.getProperty("LATITUDE").toString();
                            longitude = obj.getProperty("LONGITUDE").toString();
                            // Visible only after both coordinates are stored, so tapping it always
                            // uses this consumer's values.
                            ggLocIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                // Empty strings mark a failed lookup, which openmap_ggloc reports as "Location not
                // available" without trying to parse them.
                latitude = "";
                longitude = "";
                ggLocIcon.setVisibility(View.GONE);
            }
        }
    }


}
