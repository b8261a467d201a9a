/*
 * Shows the name, address, mobile numbers and email held for a consumer number picked from a
 * spinner, and lets the user register a new email for it. onCreate sets every label and message in
 * one of three language variants, then fills the spinner from a decrypted, pipe-separated list
 * kept by PreferenceHelper. Each spinner selection runs LoadPartnerDetailsTask, and the submit
 * button runs SubmitEmailTask. Both build a pipe-joined request string, AES-encrypt it, post it
 * over SOAP and write the reply into the shared soapResponse field. Their onPostExecute methods
 * then read that field on the UI thread and dismiss the ProgressDialog that was opened before the
 * task started.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.transport.HttpTransportSE;

public class profile_edit extends AppCompatActivity {

    public Button submitButton;
    public Spinner bpSpinner;

    public TextView titleView;
    public TextView bpLabel;
    public TextView nameLabel;
    public TextView addressLabel;
    public TextView primaryMobileLabel;
    public TextView secondaryMobileLabel;
    public TextView emailLabel;
    public TextView noteLabel;
    public TextView noteDetailView;

    public TextView nameView;
    public TextView addressView;
    public TextView mobileView;
    public TextView secondaryMobileView;
    public EditText emailField;

    /**
     * Replaced on every load or submit; whichever task finishes dismisses the dialog the field
     * holds at that moment.
     */
    public ProgressDialog progressDialog;

    public PreferenceHelper languageHelper;

    /**
     * Shared by both tasks. It is set to null before a task starts and only a successful call
     * fills it, so a failed call leaves it null and the later getProperty throws, which
     * onPostExecute turns into the unavailable message.
     */
    public SoapObject soapResponse;

    /**
     * Set in onCreate from the language preference and read later by the dialogs and toasts of
     * both tasks.
     */
    public String waitMessage;
    public String noPartnerMessage;
    public String unavailableMessage;

    // Navigates back to Home activity
    public void clk_home(View view) {
        Intent homeIntent = new Intent(this, home_new.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing home_new instance on the back stack to the
        // front and removes the activities above it, this one included.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    // Validates input and submits the email address
    public void clk_submit(View view) {

        // The selected consumer number counts as valid only when it is exactly 10 characters long,
        // so 1234567890 passes and 123456789 fails.
        boolean isSpinnerValid = bpSpinner.getSelectedItem().toString().length() == 10;
        String emailInput = emailField.getText().toString();

        // Use regex to validate the email format (e.g., user@example.com)
        Pattern emailPattern = Pattern.compile("^[\\w\\-]([\\.\\w])+[\\w]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        boolean isEmailValid = emailPattern.matcher(emailInput).matches();

        if (!isSpinnerValid || !isEmailValid) {
            // Show validation error message based on language selection
            String invalidDetailsMsg = languageHelper.getLanguage().equals("eng")
                    ? "Please enter valid details."
                    : languageHelper.getLanguage().equals("cg")
                    ? "कृपया सही जानकारी दर्ज करव।"
                    : "कृपया सही जानकारी दर्ज करें।";

            Toast.makeText(this, invalidDetailsMsg, Toast.LENGTH_SHORT).show();
        } else {
            // Proceed with submitting the email
            soapResponse = null;
            // A fresh non-cancellable dialog blocks further taps until
            // SubmitEmailTask.onPostExecute dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(waitMessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);

            new SubmitEmailTask().execute();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);

        // Initializing views by finding them from the layout
        emailField = findViewById(R.id.etemailid);
        secondaryMobileView = findViewById(R.id.tvsecmobno);
        secondaryMobileLabel = findViewById(R.id.tvlblsecmobno);
        emailLabel = findViewById(R.id.tvlblemail);
        bpLabel = findViewById(R.id.tvselectbp);
        nameLabel = findViewById(R.id.tvlblname);
        addressLabel = findViewById(R.id.tvlbladdr);
        primaryMobileLabel = findViewById(R.id.tvlblmobno);
        submitButton = findViewById(R.id.btnsubmit);
        bpSpinner = findViewById(R.id.spbplist);
        nameView = findViewById(R.id.tvname);
        addressView = findViewById(R.id.tvaddress);
        mobileView = findViewById(R.id.tvmobno);
        titleView = findViewById(R.id.tvtitle);
        noteLabel = findViewById(R.id.tvlblnote);
        noteDetailView = findViewById(R.id.tvlblnotedetail);

        // Load the stored preferences
        languageHelper = new PreferenceHelper(this);

        // Set language-specific text
        if (languageHelper.getLanguage().equals("eng")) {
            titleView.setText(" Profile Edit ");
            bpLabel.setText(" Select Consumer No. : ");
            nameLabel.setText("Name :");
            addressLabel.setText("Address :");
            primaryMobileLabel.setText("Primary Mobile No. :");
            secondaryMobileLabel.setText("Alternate Mobile No. :");
            emailLabel.setText("Email Id :");
            noteLabel.setText("Note :");
            noteDetailView.setText("To change the mobile number, please logout and update / register / link through mobile number registration.");
            submitButton.setText("Submit");
            waitMessage = "Please Wait...";
            noPartnerMessage = "Your electricity connection seems to be disconnected / not present, please contact in 1912 for more information.";
            unavailableMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else if (languageHelper.getLanguage().equals("cg")) {
            titleView.setText(" प्रोफाइल एडिट ");
            bpLabel.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            nameLabel.setText("नाम :");
            addressLabel.setText("पता :");
            primaryMobileLabel.setText("प्राइमरी मोबाइल न. :");
            secondaryMobileLabel.setText("सेकेंडरी मोबाइल नं. :");
            emailLabel.setText("ईमेल आईडी :");
            noteLabel.setText("नोट :");
            noteDetailView.setText("मोबाइल नंबर बदलने के लिए, कृपया लॉगआउट कर मोबाइल नंबर पंजीकरण के माध्यम से अपडेट / रजिस्टर / लिंक करें।");
            submitButton.setText("सबमिट");
            waitMessage = "कृपया प्रतीक्षा करें...";
            noPartnerMessage = "आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें |";
            unavailableMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902 |";
        } else {
            // Fallback for any language value other than eng and cg. Its labels and messages match
            // the cg branch word for word.
            titleView.setText(" प्रोफाइल एडिट ");
            bpLabel.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            nameLabel.setText("नाम :");
            addressLabel.setText("पता :");
            primaryMobileLabel.setText("प्राइमरी मोबाइल न. :");
            secondaryMobileLabel.setText("सेकेंडरी मोबाइल नं. :");
            emailLabel.setText("ईमेल आईडी :");
            noteLabel.setText("नोट :");
            noteDetailView.setText("मोबाइल नंबर बदलने के लिए, कृपया लॉगआउट कर मोबाइल नंबर पंजीकरण के माध्यम से अपडेट / रजिस्टर / लिंक करें।");
            submitButton.setText("सबमिट");
            waitMessage = "कृपया प्रतीक्षा करें...";
            noPartnerMessage = "आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें |";
            unavailableMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902 |";
        }

        // With no stored list the splash activity is started and the spinner gets no adapter, so
        // no selection event loads details.
        if (languageHelper.getBpList().equals("")) {
            Intent splashIntent = new Intent(this, splash.class);
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(splashIntent);
        } else {
            try {
                // The stored list is decrypted with the R.string.others resource; any failure in
                // decrypting or splitting lands in the catch below.
                String decryptedNumbers = ConfigLookup.decrypt(languageHelper.getBpList(), getString(R.string.others));
                // split takes a regex, so the pipe is escaped; 1000000001|1000000002 yields two
                // spinner entries.
                String[] numberArray = decryptedNumbers.split("\\|");

                List<String> dropdownItems = Arrays.asList(numberArray);
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dropdownItems);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bpSpinner.setAdapter(spinnerAdapter);
            } catch (Exception e) {
                // A failure shows the unavailable message and also opens splash with the back
                // stack above it cleared.
                Toast.makeText(this, unavailableMessage, Toast.LENGTH_SHORT).show();
                Intent splashIntent = new Intent(this, splash.class);
                splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(splashIntent);
            }
        }

        // Android reports a selection once the adapter is first laid out, so details for the first
        // number load without a tap; each later change reloads them.
        bpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The shared response and all detail fields are cleared first, so a failed load
                // shows blanks rather than the previous consumer's data.
                soapResponse = null;
                nameView.setText("");
                addressView.setText("");
                mobileView.setText("");
                secondaryMobileView.setText("");
                emailField.setText("");

                progressDialog = new ProgressDialog(profile_edit.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new LoadPartnerDetailsTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting text inside afterTextChanged fires this watcher again. The second pass
                // finds the text already lowercase and skips setText, which ends the recursion.
                // The cursor is then moved to the end, even after an edit in the middle of the
                // text.
                String originalText = s.toString();
                String lowercaseText = originalText.toLowerCase();
                if (!originalText.equals(lowercaseText)) {
                    emailField.setText(lowercaseText);
                }
                emailField.setSelection(emailField.getText().length());
            }
        });
    }

    // Handles the submit action for the email registration
    public final class SubmitEmailTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            // The wsdl_url_SY string is the endpoint given to HttpTransportSE below; the value
            // passed to call is the namespace followed by MA_cons_string.
            String soapAction_SubmitEmail = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String methodName_SubmitEmail = getString(R.string.namespace_SY) + "MA_cons_string";
            SoapObject request = new SoapObject(namespace, "MA_cons_string");

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            StringBuilder rawData = new StringBuilder("MA_profile_edit|");
            rawData.append(bpSpinner.getSelectedItem().toString());
            rawData.append("|");
            rawData.append(emailField.getText().toString());
            rawData.append("|ADD_EMAIL|");
            rawData.append(getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(rawData, "|", dateFormat, now);
            String plainText = androidx.appcompat.app.f0.d(bpSpinner, rawData);

            String encryptedData = "";
            try {
                String keyText = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");
                // Key bytes are the first 16 UTF-8 bytes of encr_decr_android. A 10-byte string
                // gives those 10 bytes plus 6 zeros, and a longer string is cut at 16. The same
                // array is also passed as the CBC IV.
                byte[] keyBytes = new byte[16];
                byte[] keySource = keyText.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, so the
                // sent text contains line breaks.
                encryptedData = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) {
                // On failure the request is sent with an empty payload
            }

            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedData);
            // dotNet switches ksoap2 to the parameter encoding used by .NET web services.
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transport = new HttpTransportSE(soapAction_SubmitEmail);
            try {
                transport.call(methodName_SubmitEmail, envelope);
                // Runs on the background thread. Only a successful call writes soapResponse;
                // otherwise it stays null from the reset made in clk_submit.
                soapResponse = (SoapObject) envelope.bodyIn;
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
                // Only the exact string 1 in MA_cons_stringResult counts as success. Any other
                // value leads to the unavailable toast, and the screen stays open so the user can
                // retry.
                String resultValue = soapResponse.getProperty("MA_cons_stringResult").toString();
                if (resultValue.equals("1")) {
                    // Show success message if email registration is successful
                    String successMessage = languageHelper.getLanguage().equals("eng")
                            ? "Your Email Id Successfully registered with your consumer no.(BP No.)."
                            : languageHelper.getLanguage().equals("cg")
                            ? "आप मन के ईमेल आईडी ल सफलतापूर्वक उपभोक्ता क्र.(BP No.) के साथ रजिस्टर कर दे गे हे।"
                            : "आपकी ईमेल आईडी सफलतापूर्वक उपभोक्ता क्र.(BP No.) के साथ रजिस्टर कर दिया गया है।";

                    AlertDialog.Builder builder = new AlertDialog.Builder(profile_edit.this);
                    builder.setMessage(successMessage);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The screen closes only after the user acknowledges success.
                            finish();
                        }
                    });
                    builder.create().show();
                } else {
                    Toast.makeText(profile_edit.this, unavailableMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Reached when the call failed and left soapResponse null, or when the result
                // property is missing.
                progressDialog.dismiss();
                Toast.makeText(profile_edit.this, unavailableMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Loads partner details based on the selected BP number
    public final class LoadPartnerDetailsTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String soapAction_GetPartnerDetails = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            // Same endpoint and namespace as SubmitEmailTask; only the method name differs.
            String methodName_GetPartnerDetails = getString(R.string.namespace_SY) + "MA_BapiPartnerDetails_string";
            SoapObject request = new SoapObject(namespace, "MA_BapiPartnerDetails_string");

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            // Partner requests leave the email slot empty, giving MA_BapiPartnerDetails|<consumer
            // no>||<seckey_ma> before the helper calls.
            StringBuilder rawData = new StringBuilder("MA_BapiPartnerDetails|");
            rawData.append(bpSpinner.getSelectedItem().toString());
            rawData.append("||");
            rawData.append(getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(rawData, "|", dateFormat, now);
            String plainText = androidx.appcompat.app.f0.d(bpSpinner, rawData);

            String encryptedData = "";
            try {
                String keyText = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = keyText.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encryptedData = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) {
                // On failure the request is sent with an empty payload
            }

            // Both tasks send their encrypted text under the same cons_string parameter.
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transport = new HttpTransportSE(soapAction_GetPartnerDetails);
            try {
                transport.call(methodName_GetPartnerDetails, envelope);
                // As with the submit task, a failed call leaves soapResponse null, and
                // onPostExecute then takes its catch path.
                soapResponse = (SoapObject) envelope.bodyIn;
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
                // The first child of the response body holds the details record. If it is not a
                // SoapObject, nothing is shown and only the dialog closes.
                Object detailsProperty = soapResponse.getProperty(0);
                if (detailsProperty instanceof SoapObject) {
                    SoapObject responseDetails = (SoapObject) detailsProperty;
                    // ksoap2 renders an empty element as anyType{}, so that text is removed. A
                    // blank NAME is taken to mean no connection exists, and only that message is
                    // shown.
                    String nameData = responseDetails.getProperty("NAME").toString().trim().replace("anyType{}", "");

                    if (nameData.equals("")) {
                        Toast.makeText(profile_edit.this, noPartnerMessage, Toast.LENGTH_LONG).show();
                    } else {
                        nameView.setText(nameData);
                        // The parts are joined before the anyType{} cleanup, so an empty
                        // STR_SUPPL2 gives "A, , V, T" with both separators kept.
                        String address = responseDetails.getProperty("STR_SUPPL1").toString().trim()
                                + ", " + responseDetails.getProperty("STR_SUPPL2").toString().trim()
                                + ", " + responseDetails.getProperty("VILLAGE").toString().trim()
                                + ", " + responseDetails.getProperty("TOWN").toString().trim();

                        addressView.setText(address.replace("anyType{}", ""));
                        mobileView.setText(responseDetails.getProperty("MOBILE_NO").toString().trim().replace("anyType{}", ""));
                        secondaryMobileView.setText(responseDetails.getProperty("MOBILE_NO_SEC").toString().trim().replace("anyType{}", ""));
                        // Filling emailField triggers the lowercase watcher, so a stored email
                        // with capitals appears in lowercase.
                        emailField.setText(responseDetails.getProperty("EMAIL").toString().trim().replace("anyType{}", ""));
                    }
                }
            } catch (Exception e) {
                // Unlike a blank name, a failed or malformed response closes the screen after the
                // message.
                progressDialog.dismiss();
                Toast.makeText(profile_edit.this, unavailableMessage, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    // Closes this screen
    public void clk_back(View view) {
        // Unlike clk_home, this only closes this activity and leaves the back stack below it
        // unchanged.
        finish();
    }
}
