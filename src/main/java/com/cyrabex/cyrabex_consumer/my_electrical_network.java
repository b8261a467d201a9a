/*
 * Shows the connection profile for one consumer number chosen from a spinner. It sets captions
 * from the stored language code, then runs five SOAP web-service stages in a fixed chain whose
 * results fill the screen. Picking a spinner item clears every value, shows a blocking progress
 * dialog and starts PartnerDetailsTask. Each stage's onPostExecute dismisses that dialog, reads
 * the shared soapResult field, resets it to null and starts the next stage, in this order:
 * partner, bill, network, offices, location. Every request sends one encrypted string built from a
 * stage tag, a lookup value, a secret resource and the current time. The coordinates stored along
 * the way are read later by the openmap tap handlers.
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

/**
 * The five stages are non-static inner classes, so they read and write this activity's fields
 * directly. bpSpinner, consKey, soapResult and progressDialog are shared between them. Their
 * onPostExecute methods run on the main thread, which lets them update views without any extra
 * hand-off.
 */
public class my_electrical_network extends AppCompatActivity {

    //to read data from session variable
    public ProgressDialog progressDialog;
    /**
     * Created at the start of onCreate and read only there. It supplies the language code that
     * selects the caption set and the encrypted consumer list that fills the spinner.
     */
    public PreferenceHelper sessionStore;
    //WebService variables ***************************
    public SoapObject soapResult;
    /**
     * Caption views whose text is set only in onCreate, from the language branch. Nothing in the
     * fetch chain writes them, so they keep that text across every spinner selection.
     */
    public TextView titleText,
            bpSelectLabel,
            nameLabel,
            addressLabel,
            mobileLabel,
            consInfoLabel,
            connectionInfoLabel,
            electricalNetLabel,
            officeInfoLabel,
            bpNoLabel,
            connPurposeLabel,
            contractedLoadLabel,
            meterTypeLabel ,
            meterNoLabel,
            securityDepositLabel,
            avgConsLabel,
            googleLocLabel,
            poleNoLabel ,
            transformerLabel,
            feederLabel,
            substationLabel ,
            officeAddrLabel,
            focAddrLabel,
            payCenterAddrLabel,
            meterReaderLabel,
            jeAeLabel;
    /**
     * Lists the decoded consumer numbers. Its selected item goes into the partner, bill, network
     * and location headers. It is also compared with BP_NO when picking the customer's
     * coordinates.
     */
    public Spinner bpSpinner;

    //Consumer key used to look up the related offices
    public String consKey = "";

    /**
     * Value views that are emptied on every selection and then filled in groups, one group per
     * stage. Because each stage writes only its own group, a stage that fails leaves the groups
     * already written by earlier stages on screen.
     */
    public TextView
            nameText,
            addressText,
            mobileText,
            bpNoText,
            connPurposeText,
            contractedLoadText,
            meterTypeText,
            meterNoText,
            securityDepositText,
            avgConsText,
            googleLocText,
            poleNoText,
            transformerText,
            feederText,
            substationText,
            officeAddrText,
            focAddrText,
            payCenterAddrText,
            meterReaderText,
            jeAeText,
            officeMobText,
            focMobText,
            payCenterMobText,
            jeAeMobText;

    /**
     * Map buttons that are hidden on each new selection. Each one becomes visible only when its
     * stage finds a usable latitude. Taps on them are handled by the matching openmap method.
     */
    public ImageView
            googleLocIcon,
            officeLocIcon,
            focLocIcon,
            payCenterLocIcon;

    /**
     * Localised texts chosen in onCreate. They must be assigned before the first stage runs,
     * because every progress dialog and error toast built later reads these fields rather than
     * choosing its own text.
     */
    public String
            waitMessage,
            notConnectedMessage,
            errorMessage;

    /**
     * Coordinates are kept as text. "0.00" is the reset value, and the openmap handlers treat it,
     * like an empty string, as no location available.
     */
    public String googleLat = "0.00", googleLng = "0.00";
    /**
     * The office, FOC and payment-center pairs are filled by OfficeAddressTask from rows whose
     * OFC_TYP_ID is 3, 2 and 1 respectively.
     */
    public String officeLat = "0.00", officeLng = "0.00";
    public String focLat = "0.00", focLng = "0.00";
    public String payCenterLat = "0.00", payCenterLng = "0.00";
    /**
     * Goes back to home_new.
     */
    public void clk_home(View v) {
        Intent newScreen = new Intent(my_electrical_network.this, home_new.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if home_new is already in the task, the activities above
        // it are closed, this one included, and it comes to the front instead of being stacked
        // again.
        newScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newScreen);
    }


    /**
     * Binds the views, applies the language branch, fills the spinner from the session and
     * installs the listener that starts the fetch chain. The steps run in this order because the
     * error toast in the spinner block reads errorMessage, and errorMessage is set in the language
     * branch.
     */
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // The layout has to be inflated before any findViewById call below. Without it, every
        // lookup returns null and the first setText throws.
        setContentView(R.layout.activity_my_electrical_network);

        //Load session variable into Objcet
        sessionStore = new PreferenceHelper(this);

        //Initialize all the controls
        officeMobText = ((TextView) findViewById(R.id.tvofcaddr_mobno));
        // Contact-number views of the office groups. They are filled from MOB_NO and TEL_NO by the
        // office stage.
        focMobText = ((TextView) findViewById(R.id.tvfocaddr_mobno));
        payCenterMobText = ((TextView) findViewById(R.id.tvpaycenaddr_mobno));
        jeAeMobText = ((TextView) findViewById(R.id.tvjeae_mobno));

        // Map icons, one per coordinate pair. Their visibility is set by the selection listener
        // and by the office and location stages.
        googleLocIcon = ((ImageView) findViewById(R.id.imglocation_ggloc));
        officeLocIcon = ((ImageView) findViewById(R.id.imglocation_ofcaddr));
        focLocIcon = ((ImageView) findViewById(R.id.imglocation_focaddr));
        payCenterLocIcon = ((ImageView) findViewById(R.id.imglocation_paycenaddr));

        // Consumer header row: the selection caption, the spinner itself, and the name, address
        // and mobile values.
        bpSelectLabel = ((TextView) findViewById(R.id.tvselectbp));
        nameLabel = ((TextView) findViewById(R.id.tvlblname));
        addressLabel = ((TextView) findViewById(R.id.tvlbladdr));
        mobileLabel = ((TextView) findViewById(R.id.tvlblmobno));
        bpSpinner = ((Spinner) findViewById(R.id.spbplist));
        nameText = ((TextView) findViewById(R.id.tvname));
        addressText = ((TextView) findViewById(R.id.tvaddress));
        mobileText = ((TextView) findViewById(R.id.tvmobno));

        // Section titles and the label/value pairs for the connection, network and office groups.
        titleText = (TextView)findViewById(R.id.tvtitle);
        consInfoLabel = (TextView)findViewById(R.id.tvlblconsinfo);
        connectionInfoLabel = (TextView)findViewById(R.id.tvlblconninfo);
        electricalNetLabel = (TextView)findViewById(R.id.tvlblelecnet);
        officeInfoLabel = (TextView)findViewById(R.id.tvlblofcinfo);
        bpNoLabel = (TextView)findViewById(R.id.tvlblbpno);
        bpNoText = (TextView)findViewById(R.id.tvbpno);
        connPurposeLabel = (TextView)findViewById(R.id.tvlblconnpurp);
        connPurposeText = (TextView)findViewById(R.id.tvconnpurp);
        contractedLoadLabel = (TextView)findViewById(R.id.tvlblcontrload);
        contractedLoadText = (TextView)findViewById(R.id.tvcontrload);
        meterTypeLabel = (TextView)findViewById(R.id.tvlblmtrtyp);
        meterTypeText = (TextView)findViewById(R.id.tvmtrtyp);
        meterNoLabel = (TextView)findViewById(R.id.tvlblmtrno);
        meterNoText = (TextView)findViewById(R.id.tvmtrno);
        securityDepositLabel = (TextView)findViewById(R.id.tvlblsd);
        securityDepositText = (TextView)findViewById(R.id.tvsd);
        avgConsLabel = (TextView)findViewById(R.id.tvlblavgcons);
        avgConsText = (TextView)findViewById(R.id.tvavgcons);
        googleLocLabel = (TextView)findViewById(R.id.tvlblggloc);
        googleLocText = (TextView)findViewById(R.id.tvggloc);
        poleNoLabel = (TextView)findViewById(R.id.tvlblplno);
        poleNoText = (TextView)findViewById(R.id.tvplno);
        transformerLabel = (TextView)findViewById(R.id.tvlblxmername);
        transformerText = (TextView)findViewById(R.id.tvxmername);
        feederLabel = (TextView)findViewById(R.id.tvlbl11kvfdr);
        feederText = (TextView)findViewById(R.id.tv11kvfdr);
        substationLabel = (TextView)findViewById(R.id.tvlblssname);
        substationText = (TextView)findViewById(R.id.tvssname);
        officeAddrLabel = (TextView)findViewById(R.id.tvlblofcaddr);
        officeAddrText = (TextView)findViewById(R.id.tvofcaddr);
        focAddrLabel = (TextView)findViewById(R.id.tvlblfocaddr);
        focAddrText = (TextView)findViewById(R.id.tvfocaddr);
        payCenterAddrLabel = (TextView)findViewById(R.id.tvlblpaycenaddr);
        payCenterAddrText = (TextView)findViewById(R.id.tvpaycenaddr);
        meterReaderLabel = (TextView)findViewById(R.id.tvlblmtrrdename);
        meterReaderText = (TextView)findViewById(R.id.tvmtrrdename);
        jeAeLabel = (TextView)findViewById(R.id.tvlbljeaename);
        jeAeText = (TextView)findViewById(R.id.tvjeaename);

        //<editor-fold desc="To show disconnected consumer & Set language text">
        if (sessionStore.getLanguage().equals("eng")) {
            // English captions, used only when the stored code is exactly "eng".
            titleText.setText("Connection profile");
            bpSelectLabel.setText("Select Consumer No. : ");
            nameLabel.setText("Name :");
            addressLabel.setText("Address :");
            mobileLabel.setText("Mobile No. :");
            consInfoLabel.setText("Consumer Information");
            connectionInfoLabel.setText("Connection Information");
            electricalNetLabel.setText("Electrical Network info");
            officeInfoLabel.setText("CYRABEX Office Information");
            bpNoLabel.setText("Consumer No. :");
            connPurposeLabel.setText("Connection Purpose :");
            contractedLoadLabel.setText("Contracted Load :");
            meterTypeLabel.setText("Meter Type :");
            meterNoLabel.setText("Meter No. :");
            securityDepositLabel.setText("Security Deposite :");
            avgConsLabel.setText("Avg Consumption :");
            googleLocLabel.setText("Google Location :");
            poleNoLabel.setText("Pole No. :");
            transformerLabel.setText("Transformer :");
            feederLabel.setText("11 KV feeder :");
            substationLabel.setText("Sub-Station :");
            officeAddrLabel.setText("Address of Office :");
            focAddrLabel.setText("Address of FOC :");
            payCenterAddrLabel.setText("Address of payment Center :");
            meterReaderLabel.setText("Name of Meter Reader :");
            jeAeLabel.setText("Name of JE/AE :");


            // The three messages are set inside each branch along with the captions. Later code
            // only reads these fields and never picks a language itself.
            waitMessage  = "Please Wait...";
            notConnectedMessage = "Your electricity connection seems to be disconnected / not present, please contact in 1912 for more information.";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else if (sessionStore.getLanguage().equals("cg")) {
            // Branch for the "cg" code. Its captions are in Devanagari script. Its text matches
            // the fallback branch below except for a leading space in the selection caption.
            titleText.setText("बिजली कनेक्शन प्रोफाइल");
            bpSelectLabel.setText("उपभोक्ता क्र. (BP No.) चुने : ");
            nameLabel.setText("नाम :");
            addressLabel.setText("पता :");
            mobileLabel.setText("मोबाइल न. :");

            waitMessage  = "कृपया प्रतीक्षा करें...";
            consInfoLabel.setText("उपभोक्ता की जानकारी");
            connectionInfoLabel.setText("कनेक्शन की जानकारी");
            electricalNetLabel.setText("बिजली नेटवर्क की जानकारी");
            officeInfoLabel.setText("संबंधित बिजली ऑफिस की जानकारी");
            bpNoLabel.setText("उपभोक्ता क्र. :");
            connPurposeLabel.setText("कनेक्शन का उद्देश्य :");
            contractedLoadLabel.setText("अनुबंध भार :");
            meterTypeLabel.setText("मीटर टाइप :");
            meterNoLabel.setText("मीटर नंबर :");
            securityDepositLabel.setText("सुरक्षा निधि रूपये :");
            avgConsLabel.setText("वर्तमान औसत मासिक खपत :");
            googleLocLabel.setText("परिसर का गूगल लोकेशन :");
            poleNoLabel.setText("पोल नंबर :");
            transformerLabel.setText("ट्रांसफार्मर का नाम :");
            feederLabel.setText("11 के. व्ही. फीडर :");
            substationLabel.setText("सबस्टेशन :");
            officeAddrLabel.setText("कार्यालय का पता :");
            // This caption is written as Unicode escapes rather than literal text; the fallback
            // branch uses the identical escape sequence.
            focAddrLabel.setText("\u092b\u094d\u092f\u0942\u091c \u0911\u095e \u0915\u0949\u0932 \u0938\u0947\u0902\u091f\u0930 \u0915\u093e \u092a\u0924\u093e :");
            payCenterAddrLabel.setText("भुगतान केंद्र का पता :");
            meterReaderLabel.setText("मीटर रीडर का नाम :");
            jeAeLabel.setText("कनिष्ठ / सहायक अभियंता का नाम :");


            notConnectedMessage = "आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें |";
            errorMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902 |";
        } else {
            // Any code other than "eng" and "cg" lands here. This means a code the screen does not
            // know still gets a full set of captions and messages.
            titleText.setText("बिजली कनेक्शन प्रोफाइल");
            bpSelectLabel.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            nameLabel.setText("नाम :");
            addressLabel.setText("पता :");
            mobileLabel.setText("मोबाइल न. :");
            consInfoLabel.setText("उपभोक्ता की जानकारी");
            connectionInfoLabel.setText("कनेक्शन की जानकारी");
            electricalNetLabel.setText("बिजली नेटवर्क की जानकारी");
            officeInfoLabel.setText("संबंधित बिजली ऑफिस की जानकारी");
            bpNoLabel.setText("उपभोक्ता क्र. :");
            connPurposeLabel.setText("कनेक्शन का उद्देश्य :");
            contractedLoadLabel.setText("अनुबंध भार :");
            meterTypeLabel.setText("मीटर टाइप :");
            meterNoLabel.setText("मीटर नंबर :");
            securityDepositLabel.setText("सुरक्षा निधि रूपये :");
            avgConsLabel.setText("वर्तमान औसत मासिक खपत :");
            googleLocLabel.setText("परिसर का गूगल लोकेशन :");
            poleNoLabel.setText("पोल नंबर :");
            transformerLabel.setText("ट्रांसफार्मर का नाम :");
            feederLabel.setText("11 के. व्ही. फीडर :");
            substationLabel.setText("सबस्टेशन :");
            officeAddrLabel.setText("कार्यालय का पता :");
            focAddrLabel.setText("\u092b\u094d\u092f\u0942\u091c \u0911\u095e \u0915\u0949\u0932 \u0938\u0947\u0902\u091f\u0930 \u0915\u093e \u092a\u0924\u093e :");
            payCenterAddrLabel.setText("भुगतान केंद्र का पता :");
            meterReaderLabel.setText("मीटर रीडर का नाम :");
            jeAeLabel.setText("कनिष्ठ / सहायक अभियंता का नाम :");

            // Messages for the fallback branch. They must be non-null before the first progress
            // dialog is shown.
            waitMessage  = "कृपया प्रतीक्षा करें...";
            notConnectedMessage = "आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें |";
            errorMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902 |";


        }
        //</editor-fold>



        //<editor-fold desc="To Load BP Numbers And Load BP Details">
        //To load bp numbers to the spinner
        if (sessionStore.getBpList().equals("")) {
            // With no stored consumer list, the user is sent to splash. If splash is already in
            // the task, CLEAR_TOP closes the activities above it.
            Intent newScreen = new Intent(my_electrical_network.this, splash.class);
            newScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newScreen);
        } else {
            //To read the saved data
            try {
                // The stored list is decrypted with ConfigLookup.decrypt and a resource string,
                // then split on the pipe character. For example, a decrypted value "1001|1002"
                // gives two spinner entries, "1001" and "1002". The backslashes are needed because
                // split takes a regular expression, where a bare pipe matches the empty string at
                // every position.
                List<String> listBP = Arrays.asList(ConfigLookup.decrypt(sessionStore.getBpList(), getString(R.string.others)).split("\\|"));
                // Uses the platform's simple spinner layouts, so each entry shows as plain text.
                ArrayAdapter<String> adaptor = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, listBP);
                // The closed spinner and its dropdown rows use different platform layouts.
                adaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bpSpinner.setAdapter(adaptor);

            } catch (Exception e) {
                // A decryption or split failure shows the generic error and also goes to splash.
                // This toast depends on errorMessage having been set by the language branch above.
                Toast.makeText(my_electrical_network.this, errorMessage, Toast.LENGTH_SHORT).show();
                Intent newScreen = new Intent(my_electrical_network.this, splash.class);
                newScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newScreen);
            }
        }
        // Once the adapter is set, the spinner reports its first item after layout. So this
        // listener fires once without any user action and loads the first consumer's profile;
        // every later pick reloads the whole chain.
        bpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {


                //To clear the old data*************
                soapResult = null;
                // Every value is cleared before fetching. This way, a stage that fails part-way
                // leaves blanks instead of showing the previous consumer's data.
                nameText.setText("");
                addressText.setText("");
                mobileText.setText("");
                officeMobText.setText("");
                focMobText.setText("");
                payCenterMobText.setText("");
                jeAeMobText.setText("");

                // Icons are hidden until a stage confirms a usable coordinate for the new
                // selection.
                googleLocIcon.setVisibility(View.GONE);
                officeLocIcon.setVisibility(View.GONE);
                focLocIcon.setVisibility(View.GONE);
                payCenterLocIcon.setVisibility(View.GONE);

                // Connection, network and office values cleared for the new number.
                bpNoText.setText("");
                connPurposeText.setText("");
                contractedLoadText.setText("");
                meterTypeText.setText("");
                meterNoText.setText("");
                securityDepositText.setText("");
                avgConsText.setText("");
                googleLocText.setText("");
                poleNoText.setText("");
                transformerText.setText("");
                feederText.setText("");
                substationText.setText("");
                officeAddrText.setText("");
                focAddrText.setText("");
                payCenterAddrText.setText("");
                meterReaderText.setText("");
                jeAeText.setText("");
                // to reset the locations
                googleLat = "0.00";
                // Coordinates go back to the "0.00" reset value. A tap before the new data arrives
                // then reports no location instead of opening the previous consumer's point.
                googleLng = "0.00";
                officeLat = "0.00";
                officeLng = "0.00";
                focLat = "0.00";
                focLng = "0.00";
                payCenterLat = "0.00";
                payCenterLng = "0.00";


                // Each stage creates a fresh dialog and stores it in the shared progressDialog
                // field. The next onPostExecute dismisses whatever that field holds, so the dialog
                // for a stage must be created right before that stage starts.
                progressDialog = new ProgressDialog(my_electrical_network.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                // A non-cancelable dialog blocks touches to the spinner while a stage runs, so the
                // user cannot start a second chain part-way through.
                progressDialog.setCancelable(false);
                // Starts the chain. The later stages are started only from the previous stage's
                // onPostExecute.
                new PartnerDetailsTask().execute();
            }

            // No action here: the screen keeps whatever the last load filled in.
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        //</editor-fold>

    } //close onCreate event

    //Get Partner details

    //1st Web Service Class To fetch Partner Details
    public final class PartnerDetailsTask extends
            AsyncTask<Object, Object, Object> {

        /**
         * Runs off the main thread. It builds the header text, encrypts it into one Base64 string,
         * sends it as the single cons_string value of the partner method, and stores the raw
         * response body in soapResult.
         */
        @Override
        public Object doInBackground(Object... param) {
            // The method name sets both the SOAP request element and, together with the namespace,
            // the SOAP action used below.
            String METHOD_NAME = "MA_BapiPartnerDetails_string";
            final SoapObject request = new SoapObject(
                    getString(R.string.namespace_SY), METHOD_NAME);

            // The timestamp pattern is fourteen digits with no separators: two each for day,
            // month, hour, minute and second, plus four for the year. The bill and network stages
            // use a seventeen-digit form that adds milliseconds.
            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentDate = new Date();

            //Calculate security key on run time
            StringBuilder headerBuilder = new StringBuilder("MA_BapiPartnerDetails|");
            // The header starts as the tag, the selected number, two separators and the secret
            // resource. For example, for number 1001 it begins "MA_BapiPartnerDetails|1001||".
            headerBuilder.append(bpSpinner.getSelectedItem().toString());
            headerBuilder.append("||");
            headerBuilder.append(getString(R.string.seckey_ma));
            // The separator, the timestamp formatter and the current time are passed together with
            // the builder. The final header text is then taken from f0.d on the next line.
            androidx.appcompat.app.d0.n(headerBuilder, "|", df, currentDate);
            String header = androidx.appcompat.app.f0.d(bpSpinner, headerBuilder);
            // Stays empty unless the encryption below completes; that text is what goes into the
            // envelope.
            String enContent = "";
            try {
                String key = getString(R.string.encr_decr_android);

                // The header is encrypted as UTF-8 bytes, so any non-ASCII characters in the
                // spinner text keep their full encoding.
                byte[] dataByte = header.getBytes("UTF-8");
                // The key resource is cut or padded to exactly 16 bytes, which gives AES-128. For
                // example, a 20-byte key keeps its first 16 bytes, and a 10-byte key is followed
                // by 6 zero bytes.
                byte[] padding = new byte[16];
                byte[] oldKey = key.getBytes("UTF-8");
                System.arraycopy(oldKey, 0, padding, 0, Math.min(oldKey.length, padding.length));

                SecretKeySpec keySpec = new SecretKeySpec(padding, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(padding);

                // CBC with PKCS5 padding always adds padding up to the next whole 16-byte block.
                // For example, a 30-byte header encrypts to 32 bytes, and a header of exactly 32
                // bytes encrypts to 48.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

                // doFinal encrypts the whole header in one call, since it is small enough to
                // handle at once.
                byte[] encData = cipher.doFinal(dataByte);
                // Base64.DEFAULT wraps the output into lines of 76 characters and ends it with a
                // newline, and that wrapped text is sent as is.
                enContent = Base64.encodeToString(encData, Base64.DEFAULT);
            } catch (Exception e) {
            }
            // The envelope is built by f0.l from the request, the parameter name cons_string and
            // the encrypted text.
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", enContent);
            // dotNet makes ksoap2 encode the request in the style a .NET service expects. bodyOut
            // is set explicitly to the same request object.
            envelope.dotNet = true;
            envelope.bodyOut = request;

            // The service URL comes from a resource, and the SOAP action is the namespace followed
            // by the method name.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(getString(R.string.wsdl_url_SY));
            try {
                // A blocking network call. This is why it runs inside doInBackground rather than
                // on the main thread.
                androidHttpTransport.call(getString(R.string.namespace_SY) + METHOD_NAME, envelope);
                // The whole body object is kept, and onPostExecute takes its first property as the
                // partner record. If the call or the cast throws, soapResult stays null, because
                // the listener cleared it before starting.
                soapResult = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            try {
                // Dismissed first so that the dialog is gone on both the success path and the
                // exception path.
                progressDialog.dismiss();
                // The first property of the body is expected to be the partner record. If it is
                // not a SoapObject, no values are written, but the chain still continues.
                Object property = soapResult.getProperty(0);
                if (property instanceof SoapObject) {
                    SoapObject obj = (SoapObject) property;
                    // ksoap2 turns an empty element into the text "anyType{}", so every field is
                    // stripped of that marker before use. A NAME that is only that marker
                    // therefore counts as blank.
                    if (obj.getProperty("NAME").toString().trim().replace("anyType{}", "").equals("")){
                        consKey = "";
                        Toast.makeText(my_electrical_network.this, notConnectedMessage ,
                                Toast.LENGTH_LONG).show();
                    } else {
                        // The number shown comes from the spinner, not from the response.
                        bpNoText.setText(bpSpinner.getSelectedItem().toString());
                        nameText.setText(obj.getProperty("NAME").toString().trim().replace("anyType{}", ""));
                        // The four address parts are joined with a comma and a space, and the
                        // marker is removed only after joining. For example, if VILLAGE is empty,
                        // the text reads "A, B, , T", keeping the extra separator.
                        addressText.setText((obj.getProperty("STR_SUPPL1").toString().trim()+", "+
                                obj.getProperty("STR_SUPPL2").toString().trim()+", "+
                                obj.getProperty("VILLAGE").toString().trim()+", "+
                                obj.getProperty("TOWN").toString().trim()).replace("anyType{}", ""));
                        // Mobile number of the consumer, shown as received apart from the marker
                        // and surrounding spaces.
                        mobileText.setText(obj.getProperty("MOBILE_NO").toString().trim().replace("anyType{}", ""));
                        // Shows the purpose as TTYPBEZ followed by TARIFTYP in brackets; for
                        // example, "X" and "Y" give "X (Y)".
                        connPurposeText.setText(obj.getProperty("TTYPBEZ").toString().trim().replace("anyType{}", "")+
                                " (" + obj.getProperty("TARIFTYP").toString().trim().replace("anyType{}", "") + ")");

                        // SPEBENE code "04" shows Three Phase and "05" shows Single Phase. Any
                        // other value, including an empty one, shows NA.
                        if (obj.getProperty("SPEBENE").toString().trim().replace("anyType{}", "").equals("04")) {
                            meterTypeText.setText("Three Phase");
                        } else if (obj.getProperty("SPEBENE").toString().trim().replace("anyType{}", "").equals("05")) {
                            meterTypeText.setText("Single Phase");
                        } else {
                            meterTypeText.setText("NA");
                        }
                        // Meter number as received, with the marker and surrounding spaces
                        // removed.
                        meterNoText.setText(obj.getProperty("METER_NO").toString().trim().replace("anyType{}", ""));
                        // consKey becomes the lookup value in the office stage header. This is why
                        // the office stage must not start before this stage has run.
                        consKey = obj.getProperty("COKEY").toString().trim().replace("anyType{}", "");
                    }
                }
                // Cleared before the next stage starts. If that stage's call then fails, its
                // onPostExecute finds null instead of this partner response.
                soapResult = null;
                //start fetching bill details
                progressDialog = new ProgressDialog(my_electrical_network.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                // Next is the bill stage, which starts even when NAME was blank or the record was
                // not a SoapObject.
                new billInfoTask().execute();

            } catch(Exception e) {
                progressDialog.dismiss();
                //error occurs
                Toast.makeText(my_electrical_network.this, errorMessage ,
                        Toast.LENGTH_SHORT).show();
                // Only this stage closes the screen on error. The later stages show the toast and
                // keep whatever is already filled.
                finish();
            }
        }
    }


    //2nd Web Service Class To fetch bill details
    public final class billInfoTask extends
            AsyncTask<Object, Object, Object> {


        /**
         * Uses the same header, encryption and envelope steps as the partner stage. This one has
         * its own tag, three separators after the number and a millisecond timestamp, and calls
         * MA_cons_dataset.
         */
        @Override
        public Object doInBackground(Object... param) {
            // The bill and network stages share this method name and differ only in the tag inside
            // the encrypted header.
            String METHOD_NAME = "MA_cons_dataset";
            final SoapObject request = new SoapObject(
                    getString(R.string.namespace_SY), METHOD_NAME);

            // Seventeen digits: the fourteen-digit pattern plus three digits of milliseconds.
            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date currentDate = new Date();

            //Calculate security key on run time
            StringBuilder headerBuilder = new StringBuilder("ZBAPI_BI_LTBILLDISP|");
            // Selected number; it is read again here, so the value sent is whatever is selected
            // when this stage runs.
            headerBuilder.append(bpSpinner.getSelectedItem().toString());
            headerBuilder.append("|||");
            headerBuilder.append(getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(headerBuilder, "|", df, currentDate);
            String header = androidx.appcompat.app.f0.d(bpSpinner, headerBuilder);
            String enContent = "";
            try {
                String key = getString(R.string.encr_decr_android);

                byte[] dataByte = header.getBytes("UTF-8");
                byte[] padding = new byte[16];
                byte[] oldKey = key.getBytes("UTF-8");
                System.arraycopy(oldKey, 0, padding, 0, Math.min(oldKey.length, padding.length));

                SecretKeySpec keySpec = new SecretKeySpec(padding, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(padding);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

                byte[] encData = cipher.doFinal(dataByte);
                enContent = Base64.encodeToString(encData, Base64.DEFAULT);
            } catch (Exception e) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", enContent);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(getString(R.string.wsdl_url_SY));
            try {
                androidHttpTransport.call(getString(R.string.namespace_SY) + METHOD_NAME, envelope);
                // The rows are taken from the NewDataSet child of the second property of the
                // body's first property. If any level is missing or has a different type, a cast
                // or lookup throws and soapResult stays null.
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {

                // Dismissed before parsing, so an error toast never appears under a live dialog.
                progressDialog.dismiss();
                List<String> billNos = new ArrayList();

                // Rows are used by position rather than by key: row 0 gives the security deposit,
                // and row 2 gives the contracted load and average consumption.
                for (int i = 0; i < soapResult.getPropertyCount(); i++) {
                    Object property = soapResult.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject obj = (SoapObject) property;
                        // With fewer than three rows, the contracted load and average consumption
                        // stay blank and no error is raised.
                        if (i == 2) {
                            // Joins the trimmed CON_LD value and CON_LOAD with a space; for
                            // example, "5" and "X" give "5 X".
                            contractedLoadText.setText(obj.getProperty("CON_LD").toString().replace("anyType{}", "").trim()+
                                    " " +obj.getProperty("CON_LOAD").toString().replace("anyType{}", ""));
                            // Average consumption as received, with the marker removed.
                            avgConsText.setText(obj.getProperty("AVRG_QTY").toString().replace("anyType{}", ""));
                        }
                        if (i == 0) {
                            // Security deposit from the first row, with the marker removed.
                            securityDepositText.setText(obj.getProperty("SD_1").toString().replace("anyType{}", ""));
                        }
                    }
                }

                // Cleared before the next stage, for the same reason as in the partner stage.
                soapResult = null;


                //start fetching network details
                progressDialog = new ProgressDialog(my_electrical_network.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                // The network stage starts only when the bill parsing above finished without an
                // exception.
                new NetworkInfoTask().execute();

            } catch (Exception e) {
                // An error here stops the chain. The partner values already shown stay on screen.
                progressDialog.dismiss();
                //error occurs
                Toast.makeText(my_electrical_network.this, errorMessage,
                        Toast.LENGTH_SHORT).show();

            }

        }

    }

    //3rd Web Service Class To fetch Electrical Network details
    public final class NetworkInfoTask extends
            AsyncTask<Object, Object, Object> {


        /**
         * Same steps as the bill stage, with the network tag and a single separator after the
         * number.
         */
        @Override
        public Object doInBackground(Object... param) {
            String METHOD_NAME = "MA_cons_dataset";
            final SoapObject request = new SoapObject(
                    getString(R.string.namespace_SY), METHOD_NAME);

            // Millisecond timestamp, as in the bill stage.
            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date currentDate = new Date();

            //Calculate security key on run time
            StringBuilder headerBuilder = new StringBuilder("ZBAPI_CONSUMER_NETWORK|");
            // Selected number; only one separator follows it, unlike the bill and location
            // headers.
            headerBuilder.append(bpSpinner.getSelectedItem().toString());
            headerBuilder.append("|");
            headerBuilder.append(getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(headerBuilder, "|", df, currentDate);
            String header = androidx.appcompat.app.f0.d(bpSpinner, headerBuilder);
            String enContent = "";
            try {
                String key = getString(R.string.encr_decr_android);

                byte[] dataByte = header.getBytes("UTF-8");
                byte[] padding = new byte[16];
                byte[] oldKey = key.getBytes("UTF-8");
                System.arraycopy(oldKey, 0, padding, 0, Math.min(oldKey.length, padding.length));

                SecretKeySpec keySpec = new SecretKeySpec(padding, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(padding);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

                byte[] encData = cipher.doFinal(dataByte);
                enContent = Base64.encodeToString(encData, Base64.DEFAULT);
            } catch (Exception e) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", enContent);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(getString(R.string.wsdl_url_SY));
            try {
                androidHttpTransport.call(getString(R.string.namespace_SY) + METHOD_NAME, envelope);
                // Reads the same NewDataSet path as the bill stage.
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // Writes the pole, transformer, feeder and substation values from the returned rows.
            // Any exception shows the error toast and ends the chain.
            super.onPostExecute(result);

            try {
                // Dismissed before the rows are read.
                progressDialog.dismiss();
                for (int i = 0; i < soapResult.getPropertyCount()-1; i++) {
                    Object property = soapResult.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject obj = (SoapObject) property;

                        // Every SoapObject row that is read overwrites the same four views, so the
                        // last row read decides what is shown.
                        poleNoText.setText(obj.getProperty("POLENO").toString().replace("anyType{}", ""));
                        transformerText.setText(obj.getProperty("DTC_VILLAGE_NAME").toString().replace("anyType{}", ""));
                        feederText.setText(obj.getProperty("FEEDER_NAME").toString().replace("anyType{}", ""));
                        // The marker is stripped from each value but not trimmed.
                        substationText.setText(obj.getProperty("SUBSTATION_NAME").toString().replace("anyType{}", ""));

                    }
                }

                // Cleared before the office stage starts.
                soapResult = null;

                //start fetching office address
                progressDialog = new ProgressDialog(my_electrical_network.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                // The office stage depends on consKey, which was set back in the partner stage.
                new OfficeAddressTask().execute();

            } catch (Exception e) {
                // On error the office and location stages do not run, and their values stay blank.
                progressDialog.dismiss();
                //error occurs
                Toast.makeText(my_electrical_network.this, errorMessage,
                        Toast.LENGTH_SHORT).show();

            }
        }

    }

    //4th Web Service Class To fetch Office Address
    public final class OfficeAddressTask extends
            AsyncTask<Object, Object, Object> {


        /**
         * Unlike the other stages, the header here carries consKey from the partner stage instead
         * of the selected number. The call goes to MA_cons_datatable, and the rows are read from
         * DocumentElement.
         */
        @Override
        public Object doInBackground(Object... param) {
            String METHOD_NAME = "MA_cons_datatable";
            final SoapObject request = new SoapObject(
                    getString(R.string.namespace_SY), METHOD_NAME);

            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentDate = new Date();

            //Calculate security key on run time
            StringBuilder headerBuilder = new StringBuilder("SELECT_CYRABEX_LOC_SERV|");
            // If the partner stage found no record, consKey is empty and the header continues
            // directly from the tag to the separator.
            headerBuilder.append(consKey);
            headerBuilder.append("|");
            headerBuilder.append(getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(headerBuilder, "|", df, currentDate);
            // The header text is still produced from f0.d with the spinner and the builder, as in
            // the other stages.
            String header = androidx.appcompat.app.f0.d(bpSpinner, headerBuilder);
            String enContent = "";
            try {
                String key = getString(R.string.encr_decr_android);

                byte[] dataByte = header.getBytes("UTF-8");
                byte[] padding = new byte[16];
                byte[] oldKey = key.getBytes("UTF-8");
                System.arraycopy(oldKey, 0, padding, 0, Math.min(oldKey.length, padding.length));

                SecretKeySpec keySpec = new SecretKeySpec(padding, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(padding);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

                byte[] encData = cipher.doFinal(dataByte);
                enContent = Base64.encodeToString(encData, Base64.DEFAULT);
            } catch (Exception e) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", enContent);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(getString(R.string.wsdl_url_SY));
            try {
                androidHttpTransport.call(getString(R.string.namespace_SY) + METHOD_NAME, envelope);
                // Rows come from DocumentElement under the same two-level path used by the other
                // stages.
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // Each row describes one office. Its OFC_TYP_ID decides which group it fills, and
            // USER_NAME is written for every row.
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();

                // A later row with the same type overwrites the address, contact and coordinates
                // written by an earlier one.
                for (int i = 0; i < soapResult.getPropertyCount(); i++) {
                    Object property = soapResult.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject obj = (SoapObject) property;

                        // Type 1 fills the payment-center address, contact and coordinates.
                        if (obj.getProperty("OFC_TYP_ID").toString().replace("anyType{}", "").equals("1")) {
                            // Address and both coordinates are stored before the contact and icon
                            // checks below.
                            payCenterAddrText.setText(obj.getProperty("Address").toString().replace("anyType{}", ""));
                            payCenterLat = obj.getProperty("LATITUDE").toString().replace("anyType{}", "");
                            payCenterLng = obj.getProperty("LONGITUDE").toString().replace("anyType{}", "");
                            // Contact text rules: TEL_NO alone when MOB_NO is blank, MOB_NO alone
                            // when TEL_NO is blank, both joined by a comma and a space when both
                            // are present, and empty otherwise. For example, "111" and "222" give
                            // "111, 222".
                            if (obj.getProperty("MOB_NO").toString().replace("anyType{}", "").equals("") &&
                                    !obj.getProperty("TEL_NO").toString().replace("anyType{}", "").equals("")) {
                                payCenterMobText.setText(obj.getProperty("TEL_NO").toString().replace("anyType{}", ""));
                            } else if (!obj.getProperty("MOB_NO").toString().replace("anyType{}", "").equals("") &&
                                    obj.getProperty("TEL_NO").toString().replace("anyType{}", "").equals("")) {
                                payCenterMobText.setText(obj.getProperty("MOB_NO").toString().replace("anyType{}", ""));
                            } else if (!obj.getProperty("MOB_NO").toString().replace("anyType{}", "").equals("") &&
                                    !obj.getProperty("TEL_NO").toString().replace("anyType{}", "").equals("")) {
                                payCenterMobText.setText(obj.getProperty("MOB_NO").toString().replace("anyType{}", "")
                                        + ", " + obj.getProperty("TEL_NO").toString().replace("anyType{}", ""));
                            } else {
                                payCenterMobText.setText("");
                            }

                            // The icon is shown only when LATITUDE is neither empty nor the "0.00"
                            // reset value. The stored text is parsed only later, when the icon is
                            // tapped.
                            if (!obj.getProperty("LATITUDE").toString().replace("anyType{}", "").equals("") &&
                                    !obj.getProperty("LATITUDE").toString().replace("anyType{}", "").equals("0.00")) {
                                payCenterLocIcon.setVisibility(View.VISIBLE);
                            } else {
                                payCenterLocIcon.setVisibility(View.GONE);
                            }
                        }
                        // Type 2 fills the FOC group, using the same contact and icon rules as
                        // type 1.
                        if (obj.getProperty("OFC_TYP_ID").toString().equals("2")) {
                            focLat = obj.getProperty("LATITUDE").toString().replace("anyType{}", "");
                            focLng = obj.getProperty("LONGITUDE").toString().replace("anyType{}", "");
                            focAddrText.setText(obj.getProperty("Address").toString().replace("anyType{}", ""));
                            if (obj.getProperty("MOB_NO").toString().replace("anyType{}", "").equals("") &&
                                    !obj.getProperty("TEL_NO").toString().replace("anyType{}", "").equals("")) {
                                focMobText.setText(obj.getProperty("TEL_NO").toString().replace("anyType{}", ""));
                            } else if (!obj.getProperty("MOB_NO").toString().replace("anyType{}", "").equals("") &&
                                    obj.getProperty("TEL_NO").toString().replace("anyType{}", "").equals("")) {
                                focMobText.setText(obj.getProperty("MOB_NO").toString().replace("anyType{}", ""));
                            } else if (!obj.getProperty("MOB_NO").toString().replace("anyType{}", "").equals("") &&
                                    !obj.getProperty("TEL_NO").toString().replace("anyType{}", "").equals("")) {
                                focMobText.setText(obj.getProperty("MOB_NO").toString().replace("anyType{}", "")
                                        + ", " + obj.getProperty("TEL_NO").toString().replace("anyType{}", "") );
                            } else {
                                focMobText.setText("");
                            }

                            if (!obj.getProperty("LATITUDE").toString().replace("anyType{}", "").equals("") &&
                                    !obj.getProperty("LATITUDE").toString().replace("anyType{}", "").equals("0.00")) {
                                focLocIcon.setVisibility(View.VISIBLE);
                            } else {
                                focLocIcon.setVisibility(View.GONE);
                            }
                        }
                        // Type 3 fills the office group, using the same contact and icon rules.
                        if (obj.getProperty("OFC_TYP_ID").toString().equals("3")) {
                            officeLat = obj.getProperty("LATITUDE").toString().replace("anyType{}", "");
                            officeLng = obj.getProperty("LONGITUDE").toString().replace("anyType{}", "");
                            officeAddrText.setText(obj.getProperty("Address").toString().replace("anyType{}", ""));
                            if (obj.getProperty("MOB_NO").toString().replace("anyType{}", "").equals("") &&
                                    !obj.getProperty("TEL_NO").toString().replace("anyType{}", "").equals("")) {
                                officeMobText.setText(obj.getProperty("TEL_NO").toString().replace("anyType{}", ""));
                            } else if (!obj.getProperty("MOB_NO").toString().replace("anyType{}", "").equals("") &&
                                    obj.getProperty("TEL_NO").toString().replace("anyType{}", "").equals("")) {
                                officeMobText.setText(obj.getProperty("MOB_NO").toString().replace("anyType{}", ""));
                            } else if (!obj.getProperty("MOB_NO").toString().replace("anyType{}", "").equals("") &&
                                    !obj.getProperty("TEL_NO").toString().replace("anyType{}", "").equals("")) {
                                officeMobText.setText(obj.getProperty("MOB_NO").toString().replace("anyType{}", "")
                                        + ", " + obj.getProperty("TEL_NO").toString().replace("anyType{}", ""));
                            } else {
                                officeMobText.setText("");
                            }

                            if (!obj.getProperty("LATITUDE").toString().replace("anyType{}", "").equals("") &&
                                    !obj.getProperty("LATITUDE").toString().replace("anyType{}", "").equals("0.00")) {
                                officeLocIcon.setVisibility(View.VISIBLE);
                            } else {
                                officeLocIcon.setVisibility(View.GONE);
                            }
                        }

                            // Written for every row regardless of type, so the last row sets the
                            // name shown in the JE/AE field.
                            jeAeText.setText(obj.getProperty("USER_NAME").toString());
                    }
                }

                // Cleared before the location stage.
                soapResult = null;

                //start fetching gps
                progressDialog = new ProgressDialog(my_electrical_network.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                // The location stage runs only when the office parsing finished without an
                // exception.
                new GpsFetchTask().execute();

            } catch (Exception e) {
                // On error the customer location icon stays hidden and its coordinates stay at
                // "0.00".
                progressDialog.dismiss();
                //error occurs
                Toast.makeText(my_electrical_network.this, errorMessage,
                        Toast.LENGTH_SHORT).show();

            }

        }
    }

    //5th Web Service Class To fetch GPS of customer
    public final class GpsFetchTask extends
            AsyncTask<Object, Object, Object> {


        /**
         * Location request: its own tag, the selected number and three separators, read back from
         * DocumentElement.
         */
        @Override
        public Object doInBackground(Object... param) {
            String METHOD_NAME = "MA_cons_datatable";
            final SoapObject request = new SoapObject(
                    getString(R.string.namespace_SY), METHOD_NAME);

            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentDate = new Date();

            //Calculate security key on run time
            StringBuilder headerBuilder = new StringBuilder("JOHNDOE_getgps_spotbill|");
            // Selected number, the same value later compared with BP_NO.
            headerBuilder.append(bpSpinner.getSelectedItem().toString());
            headerBuilder.append("|||");
            headerBuilder.append(getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(headerBuilder, "|", df, currentDate);
            String header = androidx.appcompat.app.f0.d(bpSpinner, headerBuilder);
            String enContent = "";
            try {
                String key = getString(R.string.encr_decr_android);

                byte[] dataByte = header.getBytes("UTF-8");
                byte[] padding = new byte[16];
                byte[] oldKey = key.getBytes("UTF-8");
                System.arraycopy(oldKey, 0, padding, 0, Math.min(oldKey.length, padding.length));

                SecretKeySpec keySpec = new SecretKeySpec(padding, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(padding);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

                byte[] encData = cipher.doFinal(dataByte);
                enContent = Base64.encodeToString(encData, Base64.DEFAULT);
            } catch (Exception e) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", enContent);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(getString(R.string.wsdl_url_SY));
            try {
                androidHttpTransport.call(getString(R.string.namespace_SY) + METHOD_NAME, envelope);
                // Same DocumentElement path as the office stage.
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // Last stage, so nothing is started afterwards.
            super.onPostExecute(result);

            try {
                progressDialog.dismiss();
                // Only rows whose BP_NO equals the selected number set the customer coordinates
                // and show the icon. If several rows match, the last one wins; if none match, the
                // icon stays hidden.
                for (int i = 0; i < soapResult.getPropertyCount(); i++) {
                    Object property = soapResult.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject obj = (SoapObject) property;

                        // The comparison is exact text equality, with no trimming or marker
                        // removal.
                        if (obj.getProperty("BP_NO").toString().equals(bpSpinner.getSelectedItem().toString())) {
                            googleLat = obj.getProperty("LATITUDE").toString();
                            googleLng = obj.getProperty("LONGITUDE").toString();
                            googleLocIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }



            } catch (Exception e) {
                // A failure here affects only the location. The coordinates become empty strings,
                // which the tap handler treats as missing, and no error toast is shown.
                progressDialog.dismiss();
                //error occurs
                googleLat = "";
                googleLng = "";
                googleLocIcon.setVisibility(View.GONE);

            }
        }

    }
    /**
     * Tap handler for the customer location icon. An empty or "0.00" latitude shows a toast
     * instead. A value that is not numeric makes parseDouble throw, which the catch turns into the
     * same toast.
     */
    public void openmap_ggloc(View v) {
        try {
            // Only the latitude is checked against the reset values before parsing.
            if (!googleLat.equals("0.00") && !googleLat.equals("")) {
                // parseDouble normalises the text; for example, "12.50000" and "3" give
                // "loc:12.5,3.0".
                String position = "loc:" + Double.parseDouble(googleLat) + "," + Double.parseDouble(googleLng);
                // The label opens a bracket that the next line closes. For example, name A and
                // number 1001 give a query ending in "loc:… (A (1001))".
                String label = nameText.getText().toString() + " (" + bpNoText.getText().toString();
                String uriStr = "https://maps.google.com/maps?q=" + position + " (" + label + ")" + ")";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriStr));
                // setClassName targets the Google Maps app directly. If that app is not installed,
                // startActivity throws, and the catch shows the same toast.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            } else {
                Toast.makeText(my_electrical_network.this, "Location not available",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(my_electrical_network.this, "Location not available",
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Opens the office coordinates in the same way. The label is fixed rather than taken from the
     * response.
     */
    public void openmap_ofcaddr(View v) {
        try {
            if (!officeLat.equals("0.00") && !officeLat.equals("")) {
                String position = "loc:" + Double.parseDouble(officeLat) + "," + Double.parseDouble(officeLng);
                // Fixed English label, used whatever the language setting.
                String label = "Office Address";
                String uriStr = "https://maps.google.com/maps?q=" + position + " (" + label + ")";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriStr));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            } else {
                Toast.makeText(my_electrical_network.this, "Location not available",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(my_electrical_network.this, "Location not available",
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Opens the FOC coordinates, following the same check, parse and fallback steps.
     */
    public void openmap_focaddr(View v) {
        try {
            if (!focLat.equals("0.00") && !focLat.equals("")) {
                String position = "loc:" + Double.parseDouble(focLat) + "," + Double.parseDouble(focLng);
                String label = "FOC Center";
                String uriStr = "https://maps.google.com/maps?q=" + position + " (" + label + ")";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriStr));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            } else {
                Toast.makeText(my_electrical_network.this, "Location not available",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(my_electrical_network.this, "Location not available",
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Opens the payment-center coordinates, following the same check, parse and fallback steps.
     */
    public void openmap_paycenaddr(View v) {
        try {
            if (!payCenterLat.equals("0.00") && !payCenterLat.equals("")) {
                String position = "loc:" + Double.parseDouble(payCenterLat) + "," + Double.parseDouble(payCenterLng);
                String label = "Payment Center";
                String uriStr = "https://maps.google.com/maps?q=" + position + " (" + label + ")";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriStr));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            } else {
                Toast.makeText(my_electrical_network.this, "Location not available",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(my_electrical_network.this, "Location not available",
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Closes only this screen. Unlike clk_home, it does not change the back stack.
     */
    public void clk_back(View v) {
        finish();
    }


}
