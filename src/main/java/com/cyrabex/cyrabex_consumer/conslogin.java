/*
 * Runs a consumer's mobile-number login with a one-time password (OTP) sent over SOAP. The
 * phone-number hint picker can fill the mobile number, and clk_getotp then runs SendOtpTask. On a
 * positive server result, that task reveals the OTP fields, starts the SMS Retriever and runs a
 * resend countdown. An OTP typed by the user or read from the SMS by onOtpReceived goes through
 * submitOtp to VerifyOtpTask. On a "1" reply it stores the login in PreferenceHelper and opens
 * home_new. Both tasks build one encrypted pipe-delimited string and hand the reply back through
 * the shared soapResponse field, which their onPostExecute reads on the UI thread.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.SoapEnvelope;

public class conslogin extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OtpListener {

    /**
     * Created in onCreate only after the hint picker is launched, which is still early enough
     * because the picker's result arrives later through onActivityResult.
     */
    public PreferenceHelper sessionManager;
    public String waitMessage,errorMessage;
    public Button sendOtpButton,loginButton;
    public TextView resendTimerText;
    public EditText otpEditText, mobileNumberEditText;
    /**
     * Shared reply slot for both AsyncTasks; each doInBackground nulls it first, so a failed call
     * leaves null and the matching onPostExecute falls into its catch branch.
     */
    public SoapObject soapResponse;
    public ProgressDialog progressDialog;
    public LinearLayout resendOtpLayout;
    /**
     * resendCount counts OTP sends the server accepted; once it reaches 3, further positive
     * replies show a dialog instead of re-opening the OTP entry.
     */
    public Integer otpStatus = 0,resendCount = 0;
    /**
     * Request code that ties the hint-picker launch in onCreate to its handling in
     * onActivityResult.
     */
    public final int otpRequestCode = 2;
    /**
     * Set on the first send only and reused by every resend and by verification, so all requests
     * in one session carry the same value.
     */
    public String requestTimestamp = "";
    public GoogleApiClient googleApiClient;
    public SmsBroadcastReceiver smsBroadcastReceiver;
    private List<Credential> otpCredentials = new ArrayList<>();

    /**
     * The View argument is ignored; tapping login just runs the same length check and verification
     * as an auto-read OTP.
     */
    public void clk_login(View v) {
        submitOtp();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores results for other request codes; a cancelled picker or missing data leaves the
        // field untouched.
        if (requestCode == otpRequestCode) {
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            String mobileNo = ((Credential) credential).getId();
            // Keeps only the last 10 characters of a longer ID: a 13-character ID such as "+91"
            // plus ten digits gives substring(3, 13), the ten digits. Shorter IDs are cleared and
            // a warning is shown.
            if (mobileNo.length() > 10) {
                mobileNo = ((Credential) credential).getId().substring(((Credential) credential).getId().length()-10,((Credential) credential).getId().length());
            } else if (mobileNo.length() != 10) {
                mobileNo = "";
                // Any language value other than "eng" gets the Hindi text; the same two-way choice
                // is used throughout the activity.
                if(sessionManager.getLanguage().equals("eng"))
                    Toast.makeText(conslogin.this, "Not a valid Mobile Number.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(conslogin.this, "मोबाइल नंबर मान्य नहीं है। ", Toast.LENGTH_SHORT).show();
            }
            // Populate the text field with the selected phone number.
            mobileNumberEditText.setText(mobileNo);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conslogin);

        resendTimerText = (TextView) findViewById(R.id.tvresendotp);
        sendOtpButton = (Button) findViewById(R.id.btngetotp);
        loginButton = (Button) findViewById(R.id.btnlogin);
        Button callButton = (Button) findViewById(R.id.btnmsg);
        resendOtpLayout = (LinearLayout) findViewById(R.id.llresendotp);
        otpEditText = (EditText) findViewById(R.id.etotp);
        mobileNumberEditText = (EditText) findViewById(R.id.etmobno);

        smsBroadcastReceiver = new SmsBroadcastReceiver();
        // Client bound to this activity's lifecycle, with the credentials API
        GoogleApiClient.Builder ap = new GoogleApiClient.Builder(this);
        ap.addConnectionCallbacks(this);
        // Client id 0 with this activity as failure listener, so connection failures land in the
        // empty onConnectionFailed.
        ap.enableAutoManage(this, 0, this);
        ap.addApi(Auth.CREDENTIALS_API);
        googleApiClient = ap.build();
        // Lets the receiver call back into this activity through the OtpListener methods.
        smsBroadcastReceiver.listener = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Registered on the application context, so onDestroy must unregister from the same
        // context.
        getApplicationContext().registerReceiver(smsBroadcastReceiver, intentFilter);
        CredentialPickerConfig credentialPickerConfig = new CredentialPickerConfig.Builder()
                .setShowCancelButton(true)
                .build();

        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(credentialPickerConfig)
                .setPhoneNumberIdentifierSupported(true)
                .build();

        // Offer the phone number hint picker
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintRequest);
        try {
            // Shows the system phone-number picker; the chosen credential returns through
            // onActivityResult with otpRequestCode.
            startIntentSenderForResult(intent.getIntentSender(),
                    otpRequestCode, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
        mobileNumberEditText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                (INPUT_METHOD_SERVICE);
        // Forces the keyboard open for the mobile-number field, which was focused just above.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        sessionManager = new PreferenceHelper(conslogin.this);
        // Rewrites the stored language with its current value and sets the first saved value to an
        // empty string.
        sessionManager.saveBpListAndLanguage("", sessionManager.getLanguage());

        // Sets button labels, hints, and the shared wait and error texts used later by the tasks'
        // dialogs.
        if (sessionManager.getLanguage().equals("eng")) {
            sendOtpButton.setText(" Send OTP ");
            loginButton.setText("Login");
            otpEditText.setHint("Enter OTP");
            mobileNumberEditText.setHint("Enter Mobile No.");
            waitMessage = "Please Wait...";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else {
            sendOtpButton.setText(" ओ.टी.पी. भेजें ");
            loginButton.setText("लॉगिन");
            otpEditText.setHint("ओ.टी.पी. दर्ज करें");
            mobileNumberEditText.setHint("मोबाइल नं. दर्ज करें");
            waitMessage = "कृपया प्रतीक्षा करें...";
            errorMessage = "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें।";
        }

    }

    @Override
    public final void onOtpReceived(String otp) {
        try{
            // The OTP digits sit at a fixed position in the SMS text
            String Otp1 =null;
            // Takes five characters at indices 16 to 20; a message shorter than 21 characters
            // throws, and the exception is swallowed. A successful read always passes submitOtp's
            // length check.
            Otp1 =otp.substring(16,21);
            otpEditText.setText(Otp1);
            submitOtp();
        }catch (Exception e){

        }
    }

    @Override
    public final void onConnected(Bundle bundle) {

    }

    @Override
    public final void onConnectionSuspended(int i) {

    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public final void onOtpTimeout() {

    }

    /**
     * Accepts only a 4- or 5-character OTP, shows a non-cancelable spinner, and runs
     * VerifyOtpTask, whose onPostExecute dismisses it.
     */
    public final void submitOtp() {
        try {
            if (otpEditText.getText().toString().length() == 5 || otpEditText.getText().toString().length() == 4) {
                progressDialog = new ProgressDialog(conslogin.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);

                VerifyOtpTask verifyOtpTask = new VerifyOtpTask();
                verifyOtpTask.execute();
            } else
                if(sessionManager.getLanguage().equals("eng"))
                    Toast.makeText(conslogin.this, "Please enter correct OTP.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(conslogin.this, "कृपया सही ओ. टी. पी. दर्ज करें |", Toast.LENGTH_SHORT).show();
        }catch (Exception e){

        }
    }

    /**
     * Requires exactly 10 characters in the mobile field; other lengths only get a toast.
     */
    public void clk_getotp(View v) {

        if (mobileNumberEditText.getText().toString().length() == 10) {

            // Format ddMMyyyyHHmmss yields 14 digits, for example 05031430 followed by the time
            // parts; resends keep the first value.
            if (resendCount == 0)
                requestTimestamp = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()).toString();
            progressDialog = new ProgressDialog(conslogin.this);
            progressDialog.setMessage(waitMessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);


            // Schedules OtpTimeoutTask 180000 ms (3 minutes) after this tap on the main thread;
            // each tap posts another, and nothing here cancels earlier ones.
            Runnable r = new OtpTimeoutTask(this);
            Handler hTimeout = new Handler();
            hTimeout.postDelayed(r,180000);

            SendOtpTask sendOtpTask = new SendOtpTask();
            sendOtpTask.execute();
        } else
            if(sessionManager.getLanguage().equals("eng"))
                Toast.makeText(conslogin.this, "Please enter valid Mobile No.", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(conslogin.this, "कृपया सही मोबाइल नं. दर्ज करें। ", Toast.LENGTH_SHORT).show();

    }


    /**
     * Requests an OTP: doInBackground performs the blocking SOAP call off the UI thread, and
     * onPostExecute interprets the integer reply on the UI thread.
     */
    public final class SendOtpTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {

            String SOAP_ACTION, METHOD_NAME;


            METHOD_NAME = "MA_cons_string";
            SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;

            String NAMESPACE = getString(R.string.namespace_SY);
            String URL = getString(R.string.wsdl_url_SY);


            SimpleDateFormat stringRepr = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentTime = new Date();

            String MasterData, finalData = "";

            // Pipe-separated fields: the literal method tag, mobile number, two fixed values, the
            // session timestamp and the secret resource, followed by the current 14-digit time
            // joined directly to the mobile number with no separator.
            MasterData = "MA_getotp20200502" + "|" + mobileNumberEditText.getText().toString() + "|" + "600" + "|" + "1" + "|" + requestTimestamp + "|" + getString(R.string.seckey_ma) + "|" + stringRepr.format(currentTime) + mobileNumberEditText.getText().toString();
            soapResponse = null;

            // AES/CBC; the key, zero-padded to 16 bytes, also serves as IV
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = MasterData.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // If any encryption step throws, finalData keeps its initial value and the request
                // is still sent.
                finalData = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) {
            }


            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            org.ksoap2.serialization.PropertyInfo pi_cons_string = new org.ksoap2.serialization.PropertyInfo();
            pi_cons_string.setName("cons_string");
            pi_cons_string.setValue(finalData);
            pi_cons_string.setType(String.class);
            request.addProperty(pi_cons_string);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            // ksoap2's .NET mode namespace-qualifies the cons_string parameter as ASP.NET-style
            // services expect.
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // A SOAP fault arrives as a non-SoapObject body, so the cast throws, the exception
                // is caught, and soapResponse stays null.
                soapResponse = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result travels through soapResponse rather than this return value.
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {

            super.onPostExecute(o);
            String msgOtpForwarded,msgInvalidMobileNo,msgRegisterMobileNo,msgGeneral;

            if(sessionManager.getLanguage().equals("eng")) {
                msgOtpForwarded = "OTP has been sent.";
                msgInvalidMobileNo = "Your mobile number is not linked with any Consumer No.(BP No.), please link your mobile number.";
                msgRegisterMobileNo = "Your mobile number is not linked with any LT Consumer No.(BP No.), please link your mobile number.";
                msgGeneral = "Due to some technical reasons information is not available or Your mobile number is not linked with any Consumer No.(BP No.), please link your mobile number.";
            }
            else {
                msgOtpForwarded = "ओ. टी. पी. भेज दिया गया है";
                msgInvalidMobileNo = "आपका मोबाइल न. किसी भी उपभोक्ता क्र.(BP No.) से लिंक नहीं है, कृपया अपना मोबाइल नंबर लिंक कराएं।";
                msgRegisterMobileNo = "आपका मोबाइल न. किसी भी निम्नदाब(LT) उपभोक्ता क्र.(BP No.) से लिंक नहीं है, कृपया अपना मोबाइल नंबर लिंक कराएं।";
                msgGeneral = "कुछ तकनीकि कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है या फिर आपका मोबाइल न. किसी भी उपभोक्ता क्र. से लिंक नहीं है, कृपया अपना मोबाइल नंबर लिंक कराएं।";
            }
            try {
                progressDialog.dismiss();
                otpStatus = 1;
                // A reply above zero means the OTP was sent. Values of -1 and -2 and any other
                // value each get their own dialog. A non-numeric reply or a null response throws
                // into the catch block.
                if (Integer.parseInt(soapResponse.getProperty("MA_cons_stringResult").toString()) > 0) {
                    // The first three accepted sends open OTP entry and lock the number field. The
                    // limit branch reuses the not-linked message text.
                    if (resendCount < 3) {
                        resendCount = resendCount + 1;
                        resendOtpLayout.setVisibility(View.VISIBLE);
                        otpEditText.setVisibility(View.VISIBLE);
                        loginButton.setVisibility(View.VISIBLE);
                        sendOtpButton.setEnabled(false);
                        mobileNumberEditText.setEnabled(false);
                        Toast.makeText(conslogin.this, msgOtpForwarded, Toast.LENGTH_SHORT).show();
                        otpEditText.requestFocus();

                        // Starts listening for the incoming OTP SMS; a matching message reaches
                        // smsBroadcastReceiver, which was registered in onCreate.
                        Task<Void> task = SmsRetriever.getClient(conslogin.this).startSmsRetriever();

                        task.addOnSuccessListener(

                                new TaskSuccessListener()

                        );
                        task.addOnFailureListener(new TaskFailureListener());

                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                                (INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                    } else {
                        if(!isFinishing()) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(conslogin.this);
                            alertDialog.setMessage(msgInvalidMobileNo);
                            alertDialog.setCancelable(false);
                            alertDialog.setPositiveButton("OK", new ResendLimitDialogListener());
                            alertDialog.create().show();
                        }
                    }

                    // Runs for every positive reply, even when the resend limit dialog was shown,
                    // with a one-second tick.
                    new CountDownTimer(61000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Splits the remaining time into minutes and leftover seconds: 45500
                            // ms gives 0 Min and 45 Sec, and 75000 ms gives 1 Min and 15 Sec.
                            if (sessionManager.getLanguage().equals("eng"))
                                resendTimerText.setText("OTP resend after " + String.format("%d Min, %d Sec", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                            else
                                resendTimerText.setText(String.format("%d मिनट, %d सेकंड", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))) + " के बाद ही ओ. टी. पी. दुबारा भेजा जा सकता है|");
                        }

                        @Override
                        public void onFinish() {
                            resendOtpLayout.setVisibility(View.GONE);
                            // After the third accepted send, the send button stays disabled for
                            // the rest of the activity's life.
                            if (resendCount < 3) {
                                resendOtpLayout.setVisibility(View.GONE);
                                sendOtpButton.setEnabled(true);
                            }
                        }
                    }.start();

                } else if (Integer.parseInt(soapResponse.getProperty("MA_cons_stringResult").toString()) == -1) {
                    if(!isFinishing()) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(conslogin.this);
                        alertDialog.setMessage(msgInvalidMobileNo);
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", new InvalidMobileDialogListener());
                        alertDialog.create().show();
                    }
                }
                else if (Integer.parseInt(soapResponse.getProperty("MA_cons_stringResult").toString()) == -2) {
                    if(!isFinishing()) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(conslogin.this);
                        alertDialog.setMessage(msgRegisterMobileNo);
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", new LinkMobileDialogListener());
                        alertDialog.create().show();
                    }
                }
                else{
                    if(!isFinishing()) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(conslogin.this);
                        alertDialog.setMessage(msgGeneral);
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", new GenericSendErrorDialogListener());
                        alertDialog.create().show();
                    }
                }
            } catch (Exception e) {
                // Also reached when soapResponse is null or the reply is not an integer; the
                // dialog then shows the generic errorMessage set in onCreate.
                progressDialog.dismiss();
                if(!isFinishing()) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(conslogin.this);
                    alertDialog.setMessage(errorMessage);
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("OK", new ExceptionDialogListener());
                    alertDialog.create().show();
                }
            }
        }
    }

    /**
     * Verifies the OTP using the same request shape as SendOtpTask; only the payload fields and
     * the handling of the reply differ.
     */
    public final class VerifyOtpTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {

            String SOAP_ACTION, METHOD_NAME;


            METHOD_NAME = "MA_cons_string";
            SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;

            String NAMESPACE = getString(R.string.namespace_SY);
            String URL = getString(R.string.wsdl_url_SY);


            SimpleDateFormat stringRepr = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentTime = new Date();

            String MasterData, finalData = "";

            // Carries the typed OTP and the requestTimestamp of the first send, so verification
            // matches the session that issued the OTP.
            MasterData = "MA_verifyotp" + "|" + mobileNumberEditText.getText().toString() + "|" + otpEditText.getText().toString() + "|" + requestTimestamp + "|" + "1" + "|" + getString(R.string.seckey_ma) + "|" + stringRepr.format(currentTime) + mobileNumberEditText.getText().toString();
            soapResponse = null;

            // AES/CBC; the key, zero-padded to 16 bytes, also serves as IV
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = MasterData.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                finalData = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) {
            }


            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            org.ksoap2.serialization.PropertyInfo pi_cons_string = new org.ksoap2.serialization.PropertyInfo();
            pi_cons_string.setName("cons_string");
            pi_cons_string.setValue(finalData);
            pi_cons_string.setType(String.class);
            request.addProperty(pi_cons_string);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                soapResponse = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object o) {

            super.onPostExecute(o);

            String msgOtpInvalid;
            if(sessionManager.getLanguage().equals("eng"))
                msgOtpInvalid = "OTP is not correct. Please enter correct OTP.";
            else
                msgOtpInvalid = "ओ. टी. पी. सही नही है। कृपया सही ओ. टी. पी. दर्ज करें ।";

            try {
                progressDialog.dismiss();
                // Success requires the reply text to be exactly "1"; any other value, including
                // other positive numbers, counts as a wrong OTP.
                if (soapResponse.getProperty("MA_cons_stringResult").toString().equals("1")) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                            (INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                    ConfigLookup encoding = new ConfigLookup();
                    final DateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
                    Date date = new Date();

                    // Stores the mobile number and today's date (ddMMyyyy, 8 digits), each passed
                    // through ConfigLookup.encrypt with the others string resource.
                    sessionManager.saveMobileNoAndUpdateDate(encoding.encrypt(mobileNumberEditText.getText().toString(),getString(R.string.others)),encoding.encrypt(dateFormat.format(date).toString(),getString(R.string.others)));
                    sessionManager.saveLoginType(encoding.encrypt("cons",getString(R.string.others)));
                    startActivity(new Intent(conslogin.this, home_new.class));
                    // Finishes this activity so Back from home_new does not return to the login
                    // screen.
                    finish();
                } else {
                    Toast.makeText(conslogin.this, msgOtpInvalid, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A null response or a missing property also ends here and is reported to the user
                // as a wrong OTP.
                progressDialog.dismiss();
                Toast.makeText(conslogin.this, msgOtpInvalid, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The null check and reset keep the receiver from being unregistered twice; unregistering
        // uses the application context it was registered with.
        if (smsBroadcastReceiver != null) {
            getApplicationContext().unregisterReceiver(smsBroadcastReceiver);
            smsBroadcastReceiver = null;
        }
        super.onDestroy();
    }
}
