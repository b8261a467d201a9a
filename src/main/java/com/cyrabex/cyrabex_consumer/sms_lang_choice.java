/*
 * Lets the user view and change the SMS language stored for one of their consumer (BP) numbers.
 * The screen text and messages follow the app language held in PreferenceHelper. The BP list saved
 * there is turned back into text and split to fill the spinner. Picking a number runs
 * PartnerDetailsTask, which asks the SOAP service for that partner's details and ticks the radio
 * button for its current SMS language. Pressing the change button runs changelang, which sends the
 * chosen code through ChangeLanguageTask. Both tasks share the soapResponse, progressDialog and
 * langCode fields, and each one is started only after the caller has reset soapResponse and shown
 * the dialog.
 */
package com.cyrabex.cyrabex_consumer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class sms_lang_choice extends AppCompatActivity {

    public RadioButton hindiRadio, englishRadio, cgRadio;
    public TextView titleText, selectBpLabel;
    public Button changeButton;
    public Spinner bpSpinner;

    /**
     * Holds the reply of whichever task ran last. Callers set it to null before each run, so if
     * the call fails it stays null and the post-execute step takes its error path.
     */
    public SoapObject soapResponse;
    public ProgressDialog progressDialog;

    /**
     * langCode is written by changelang just before ChangeLanguageTask starts and read in its
     * background step. The three messages are fixed once in onCreate from the stored app language.
     */
    public String langCode="", waitMessage, disconnectedMessage, errorMessage;

    public PreferenceHelper languageStore;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_lang_choice);

        hindiRadio = findViewById(R.id.rdohindi);
        englishRadio = findViewById(R.id.rdoeng);
        cgRadio = findViewById(R.id.rdocg);
        titleText = findViewById(R.id.tvtitle);
        changeButton = findViewById(R.id.btnchangelang);
        bpSpinner = findViewById(R.id.spbplist);
        selectBpLabel = findViewById(R.id.tvselectbp);

        languageStore = new PreferenceHelper(this);
        // "eng" and "cg" get their own text; any other stored value, including an unset one, falls
        // through to the Hindi text.
        if (languageStore.getLanguage().equals("eng")) {
            titleText.setText(" Change SMS Language ");
            selectBpLabel.setText(" Select Consumer No. : ");
            changeButton.setText(" Change Language ");
            waitMessage = "Please Wait...";
            disconnectedMessage = "Your electricity connection seems to be disconnected / not present, please contact in 1912 for more information.";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
        }
        else if (languageStore.getLanguage().equals("cg")) {
            titleText.setText("SMS के भाखा बदलव ");
            selectBpLabel.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            changeButton.setText(" भाखा बदलव ");
            waitMessage = "कृपया प्रतीक्षा करव...";
            disconnectedMessage = "आप मन के बिजली कनेक्शन ह डिस्कनेक्टेड (बंद) प्रतीत होत हवय, कृपया अधिक जानकारी बर 1912 में संपर्क करव।";
            errorMessage = "कुछ तकनिकी कारण के वजह से जानकारी उपलब्ध नही हो पाथे, कृपया थोरकन समय बाद पुनः प्रयास करव।";
        }
        else {
            titleText.setText(" SMS की भाषा बदलें ");
            selectBpLabel.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            changeButton.setText(" भाषा बदलें ");
            waitMessage = "कृपया प्रतीक्षा करें...";
            disconnectedMessage = "आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें |";
            errorMessage = "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें |";
        }

        // With no saved BP list there is nothing to fill the spinner with, so the user is sent
        // back to the splash screen with FLAG_ACTIVITY_CLEAR_TOP.
        if (languageStore.getBpList().equals("")) {
            Intent intent = new Intent(sms_lang_choice.this, splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else {
            try
            {
                String obj = ConfigLookup.decrypt(languageStore.getBpList(), getString(R.string.others));
                // The pipe is escaped because split takes a regex. For example "A|B|C" gives three
                // spinner entries. Arrays.asList gives a fixed-size list, which the adapter only
                // reads here.
                List<String> bpList = Arrays.asList(obj.split("\\|"));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, bpList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bpSpinner.setAdapter(adapter);
            }
            catch (Exception e){
                Toast.makeText(sms_lang_choice.this, errorMessage, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(sms_lang_choice.this, splash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

        // A Spinner normally reports its first item once an adapter is set, so this lookup also
        // runs when the screen opens, not only when the user picks another number.
        bpSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                // The old reply and all ticks are cleared so a failed or empty lookup cannot leave
                // the previous number's language showing.
                soapResponse = null;
                englishRadio.setChecked(false);
                cgRadio.setChecked(false);
                hindiRadio.setChecked(false);

                progressDialog = new ProgressDialog(sms_lang_choice.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                // The dialog cannot be dismissed by the user. It stays until onPostExecute closes
                // it on both its success and error paths.
                progressDialog.setCancelable(false);

                new PartnerDetailsTask().execute();
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {

            }
        });
    }

    public void clk_back(View view) {
        finish();
    }
    /**
     * Clears the other two buttons by hand so only one language stays ticked, and previews the
     * title and button text in Hindi. The saved app language is not changed.
     */
    public void clk_rdohindi(View view) {
        englishRadio.setChecked(false);
        cgRadio.setChecked(false);
        titleText.setText(" SMS की भाषा बदलें ");
        changeButton.setText(" भाषा बदलें ");
    }
    /**
     * Same as the Hindi handler, but ticks English and shows the English title and button text.
     */
    public void clk_rdoeng(View view) {
        hindiRadio.setChecked(false);
        cgRadio.setChecked(false);
        titleText.setText(" Change SMS Language ");
        changeButton.setText(" Change Language ");
    }
    /**
     * Same pattern for the "cg" language, using the same strings onCreate shows when that language
     * is stored.
     */
    public void clk_rdocg(View view) {
        hindiRadio.setChecked(false);
        englishRadio.setChecked(false);
        titleText.setText("SMS के भाखा बदलव ");
        changeButton.setText(" भाखा बदलव ");
    }
    public void clk_home(View view) {
        Intent intent = new Intent(sms_lang_choice.this, home_new.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    /**
     * The code order sets priority. English wins, then "cg" ("CS"), and if nothing is ticked, for
     * example after a failed lookup, the request is sent as "HI".
     */
    public void changelang(android.view.View view) {
        if (englishRadio.isChecked()) { langCode = "EN"; }
        else if (cgRadio.isChecked()) { langCode = "CS"; }
        else { langCode = "HI"; }

        soapResponse = null;
        progressDialog = new ProgressDialog(sms_lang_choice.this);
        progressDialog.setMessage(waitMessage);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);

        new ChangeLanguageTask().execute();
    }
    /**
     * Looks up the selected BP number. doInBackground builds and encrypts the request off the UI
     * thread and stores the reply in soapResponse. onPostExecute then reads the language from that
     * reply on the UI thread.
     */
    public final class PartnerDetailsTask extends android.os.AsyncTask<Object, Object, Object> {
        @Override
        public final Object doInBackground(Object... strings) {
            String URL = getString(R.string.wsdl_url_SY);
            String SOAP_NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_BapiPartnerDetails_string";
            String SOAP_ACTION = SOAP_NAMESPACE + METHOD_NAME;
            SoapObject request = new SoapObject(SOAP_NAMESPACE, METHOD_NAME);
            // The pattern gives 14 digits with no separators: day, month, four-digit year, then
            // 24-hour time.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");

            // Fields are joined with "|". The empty field between the two bars after the BP number
            // is kept on purpose so the later fields stay in their positions. The number is used
            // untrimmed here, while ChangeLanguageTask trims it.
            StringBuilder builder = new StringBuilder("MA_BapiPartnerDetails|");
            builder.append(bpSpinner.getSelectedItem().toString());
            builder.append("||");
            builder.append(getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(builder, "|", dateFormat, new Date());
            String toBeEncrypted = androidx.appcompat.app.f0.d(bpSpinner, builder);
            String encryptedAndEncoded = "";
            try {
                String encryptKey = getString(R.string.encr_decr_android);
                byte[] dataBytes = toBeEncrypted.getBytes("UTF-8");
                byte[] keyBytes = new byte[16]; // 16 bytes for AES-128
                byte[] key = encryptKey.getBytes("UTF-8");
                // The key is forced to exactly 16 bytes for AES-128. A longer key keeps only its
                // first 16 bytes, and a shorter one leaves the rest of the array as zeros.
                System.arraycopy(key, 0, keyBytes, 0, Math.min(key.length, keyBytes.length));
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                // the key bytes also serve as the IV
                IvParameterSpec iv = new IvParameterSpec(keyBytes);
                // PKCS5 padding rounds the plaintext up to whole 16-byte blocks. For example, a
                // 40-byte string encrypts to 48 bytes before Base64.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                // Base64.DEFAULT inserts line breaks every 76 characters and ends with a newline,
                // so the value sent is not one unbroken line.
                encryptedAndEncoded = Base64.encodeToString(cipher.doFinal(dataBytes), Base64.DEFAULT);
            } catch (Exception e) {
            }

            SoapObject body;
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedAndEncoded);
            // dotNet makes ksoap2 write the parameters the way .NET-style services expect, with
            // namespace-qualified elements.
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                // A network or parsing failure is only logged. soapResponse then keeps the null it
                // was given before execute.
                androidHttpTransport.call(SOAP_ACTION, envelope);
                body = (SoapObject) envelope.bodyIn;
                soapResponse = body;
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
                // If soapResponse is null this throws, and control goes to the catch, which shows
                // the error and closes the screen.
                Object obj = soapResponse.getProperty(0);

                // A first property that is not a nested object is silently ignored, so all three
                // radio buttons stay unticked.
                if(obj instanceof SoapObject) {
                    SoapObject result_sub = (SoapObject)obj;
                    // ksoap2 renders an empty element as "anyType{}", so that text is removed. An
                    // absent name then becomes "" and is treated as a missing connection.
                    String name = result_sub.getProperty("NAME").toString().trim().replace("anyType{}","");
                    if(name.equals("")) {
                        Toast.makeText(sms_lang_choice.this, disconnectedMessage, Toast.LENGTH_LONG).show();
                    }
                    else {
                        // The reply uses the same codes changelang sends. "EN" ticks English and
                        // "CS" ticks the third language. Anything else, including an empty field,
                        // ticks Hindi.
                        if(result_sub.getProperty("CNDSC").toString().trim().replace("anyType{}","").equals("EN")) {
                            englishRadio.setChecked(true);
                        }
                        else if(result_sub.getProperty("CNDSC").toString().trim().replace("anyType{}","").equals("CS")) {
                            cgRadio.setChecked(true);
                        }
                        else {
                            hindiRadio.setChecked(true);
                        }
                    }
                }
            }
            catch (Exception e) {
                // On any failure the dialog is closed and the activity finishes, so the user never
                // sees a half-filled choice.
                progressDialog.dismiss();
                Toast.makeText(sms_lang_choice.this, errorMessage, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
    /**
     * Sends the new SMS language for the selected number. It builds the request the same way as
     * PartnerDetailsTask, but with a different operation name, a trimmed BP number and the
     * langCode that changelang set.
     */
    public final class ChangeLanguageTask extends android.os.AsyncTask<Object, Object, Object> {
        @Override
        public final Object doInBackground(Object... strings) {
            String URL = getString(R.string.wsdl_url_SY);
            String SOAP_NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_string";
            String SOAP_ACTION = SOAP_NAMESPACE + METHOD_NAME;
            SoapObject request = new SoapObject(SOAP_NAMESPACE, METHOD_NAME);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");

            // The payload fields are the fixed operation name, the trimmed BP number, the language
            // code, a fixed action word, then the resource value. The date stamp is added by the
            // call below.
            StringBuilder builder = new StringBuilder("MA_profile_edit|");
            builder.append(bpSpinner.getSelectedItem().toString().trim());
            builder.append("|");
            builder.append(langCode);
            builder.append("|ADD_LANG|");
            builder.append(getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(builder, "|", dateFormat, new Date());
            String toBeEncrypted = androidx.appcompat.app.f0.d(bpSpinner, builder);
            String encryptedAndEncoded = "";
            try {
                String encryptKey = getString(R.string.encr_decr_android);
                byte[] dataBytes = toBeEncrypted.getBytes("UTF-8");
                byte[] keyBytes = new byte[16]; // 16 bytes for AES-128
                byte[] key = encryptKey.getBytes("UTF-8");
                System.arraycopy(key, 0, keyBytes, 0, Math.min(key.length, keyBytes.length));
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                // the key bytes also serve as the IV
                IvParameterSpec iv = new IvParameterSpec(keyBytes);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                encryptedAndEncoded = Base64.encodeToString(cipher.doFinal(dataBytes), Base64.DEFAULT);
            } catch (Exception e) {
            }

            SoapObject body;
            // The encrypted text goes under the same "cons_string" property name that
            // PartnerDetailsTask uses.
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedAndEncoded);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                body = (SoapObject) envelope.bodyIn;
                soapResponse = body;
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

                // Only the exact text "1" counts as success. Any other value shows the generic
                // error and leaves the user on this screen to try again.
                if (soapResponse.getProperty("MA_cons_stringResult").toString().equals("1")) {
                    String message;
                    // The confirmation follows the app's language, not the SMS language just
                    // chosen.
                    if (languageStore.getLanguage().equals("eng")) {
                        message = "SMS Language changed sucessfully.";
                    } else if (languageStore.getLanguage().equals("cg")) {
                        message = "एस. एम. एस.(SMS) के भाखा सफतलतापूर्वक बदल दे गे हे।";
                    } else {
                        message = "एस. एम. एस.(SMS) की भाषा सफतलतापूर्वक बदल दी गई है।";
                    }

                    // The alert cannot be cancelled, so OK is the only way out, and it returns to
                    // the home screen with CLEAR_TOP.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(sms_lang_choice.this);
                    alertDialog.setMessage(message);
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(sms_lang_choice.this, home_new.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                    alertDialog.create().show();
                }
                else {
                    Toast.makeText(sms_lang_choice.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A null reply or a missing result property lands here. The dialog is closed and
                // the error shown, but unlike the lookup task the screen stays open.
                progressDialog.dismiss();
                Toast.makeText(sms_lang_choice.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
