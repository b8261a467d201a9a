/*
 * Collects a five-digit OTP for consumer login and checks it with a SOAP web service. The OTP is
 * either typed into five single-character boxes or filled in from an SMS caught by the SMS
 * Retriever. onCreate reads the mobile and consumer numbers from the launching intent, picks
 * English or Hindi texts, registers the SMS receiver and starts the retriever. SendOtpTask
 * (resend) and VerifyOtpTask each build a pipe-delimited string, AES-encrypt it and post it as
 * cons_string. Each stores the reply in the shared response field, which its onPostExecute reads
 * on the UI thread. A verified OTP saves encrypted login data in preferences and replaces this
 * screen with home_new.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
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

/**
 * Implements OtpListener so the SmsBroadcastReceiver created in onCreate can call back
 * onOtpReceived and onOtpTimeout on this activity.
 */
public class conslogin_otpverify extends AppCompatActivity implements OtpListener {

    /**
     * Replaced by a new spinner for every request and dismissed in the matching onPostExecute, on
     * both the normal and the exception path.
     */
    public ProgressDialog progressDialog;
    /**
     * Written by the background half of either task and read by its onPostExecute; only one
     * request is expected in flight, because the cancel-proof spinner blocks the screen meanwhile.
     */
    public SoapObject response;
    public PreferenceHelper prefs;
    public Button loginButton;
    public EditText otpBox1,otpBox2,otpBox3,otpBox4,otpBox5;
    public TextView titleView, subtitleView, infoView, resendView;
    public String waitMessage, errorMessage;
    /**
     * resendCount starts at 1 and is raised only after a successful resend, so it caps how many
     * times the retriever and resend timer are restarted; otpSent is set to 1 after any send reply
     * and is not read in this class.
     */
    public Integer otpSent = 0, resendCount = 1;
    /**
     * Kept so onDestroy can unregister the same instance and then null it.
     */
    public SmsBroadcastReceiver smsReceiver;
    public List<String> loginInfo;
    /**
     * Both come from the "otplogininfo" extra, e.g. "9876543210|12345" gives mobileNo "9876543210"
     * and consumerNo "12345".
     */
    public String mobileNo = "", consumerNo = "";

    @Override
    public final void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_conslogin_otpverify);

        // get intent value
        loginInfo = Arrays.asList(getIntent().getStringExtra("otplogininfo").split("\\|"));
        // The split pattern escapes the pipe because split takes a regex; a null extra or one with
        // fewer than two parts throws here and ends onCreate.
        mobileNo = loginInfo.get(0).toString();
        consumerNo = loginInfo.get(1).toString();

        // Initialize the handlers
        loginButton = findViewById(R.id.btnlogin);
        otpBox1 = findViewById(R.id.etotp1);
        otpBox2 = findViewById(R.id.etotp2);
        otpBox3 = findViewById(R.id.etotp3);
        otpBox4 = findViewById(R.id.etotp4);
        otpBox5 = findViewById(R.id.etotp5);
        titleView = findViewById(R.id.tvtitle);
        subtitleView = findViewById(R.id.tvtitle1);
        infoView = findViewById(R.id.tvtitle2);
        resendView = findViewById(R.id.tvotpresend);

        // Set focus on the first box
        otpBox1.requestFocus();

        //Opens the keyboard
        InputMethodManager inputMethodManager=(InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until explicitly hidden, so typing into the first box
        // can start at once.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        prefs = new PreferenceHelper(this);
        // Writes an empty BP list back while keeping the current language.
        prefs.saveBpListAndLanguage("", prefs.getLanguage());

        // language
        if (prefs.getLanguage().equals("eng")) {
            // Only the exact value "eng" selects English; any other stored language falls to the
            // Hindi branch.
            loginButton.setText(" Login ");
            titleView.setText(" Consumer Login  ");
            subtitleView.setText(" Enter One Time Password (OTP) ");
            infoView.setText("Waiting to automatically detect OTP send to your Mobile No. " + mobileNo);
            resendView.setText("Resend OTP");
            waitMessage = "Please Wait...";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else {
            loginButton.setText(" लॉगिन ");
            titleView.setText(" उपभोक्ता लॉगिन  ");
            subtitleView.setText("वन टाइम पासवर्ड (ओटीपी) दर्ज करें");
            resendView.setText("ओटीपी पुनः भेजें");
            infoView.setText("स्वचालित रूप से आपके मोबाइल नंबर " + mobileNo + " पर भेजे गए ओटीपी का पता लगाने की प्रतीक्षा कर रहा है। ");
            waitMessage = "कृपया प्रतीक्षा करें...";
            errorMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";
        }

        // Add text change listeners
        otpBox1.addTextChangedListener(new OtpTextWatcher(this));
        // Each box gets its own watcher type, all given this activity.
        otpBox2.addTextChangedListener(new OtpDigitWatcher(this));
        otpBox3.addTextChangedListener(new OtpWatcherOne(this));
        otpBox4.addTextChangedListener(new OtpWatcherTwo(this));
        otpBox5.addTextChangedListener(new OtpEnableWatcher(this));

        // The receiver reports to this activity through its listener field, which must be set
        // before any SMS can arrive.
        smsReceiver = new SmsBroadcastReceiver();
        smsReceiver.listener = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Registered on the application context, so unregistering in onDestroy must also use the
        // application context or the call fails.
        this.getApplicationContext().registerReceiver(smsReceiver, intentFilter);
        // start listening for the incoming OTP SMS
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        // The success listener runs on the main thread; the failure listener uses the task's
        // default executor.
        TaskSuccessListener listener = new TaskSuccessListener();
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
        task.addOnFailureListener(new TaskFailureListener());

        // resend otp
        resendView.setClickable(false);
        // The resend link is made unclickable before the timer starts, so a resend cannot be
        // requested right after the first OTP was sent.
        new OtpResendTimer2(conslogin_otpverify.this).start();

    }

    public void clk_home(View view){
        // With FLAG_ACTIVITY_CLEAR_TOP an existing pre_home in the task is brought forward and
        // everything above it, including this screen, is finished.
        Intent intent = new Intent(conslogin_otpverify.this, pre_home.class);
        // Closing all the Activities
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void clk_back(View view){
        // Has the public void(View) shape that layout click attributes need; it just closes this
        // screen.
        finish();
    }

    public void clk_otpresend(View view){
        // Only an exact 10-character mobile number is accepted; e.g. "98765" shows the toast and
        // sends nothing.
        if (mobileNo.length() == 10) {
            progressDialog = new ProgressDialog(conslogin_otpverify.this);
            progressDialog.setMessage(waitMessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);

            // The Handler is created on the UI thread here, so the runnable runs there 180000 ms
            // later even if the send has already finished.
            OtpRetryDialogRunnable runnable = new OtpRetryDialogRunnable(conslogin_otpverify.this);
            // executes after 180 seconds
            new Handler().postDelayed(runnable, 180000);

            // Started after the spinner is shown so the cancel-proof dialog blocks further taps
            // until onPostExecute dismisses it.
            new SendOtpTask().execute();
        } else {
            if (prefs.getLanguage().equals("eng")) {
                Toast.makeText(this, "Please enter valid Mobile No.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "कृपया सही मोबाइल नं. दर्ज करें। ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void clk_login(View view) {
        submitOtp();
    }

    public final void submitOtp() {
        try {
            // Each box must hold exactly one character; e.g. "1","2","","4","5" fails the check
            // and only toasts. Any exception in this method is swallowed, so nothing is reported.
            int length1 = otpBox1.getText().toString().length();
            int length2 = otpBox2.getText().toString().length();
            int length3 = otpBox3.getText().toString().length();
            int length4 = otpBox4.getText().toString().length();
            int length5 = otpBox5.getText().toString().length();
            if ((length1 == 1) && (length2 == 1) && (length3 == 1) && (length4 == 1) && (length5 == 1)){

                progressDialog = new ProgressDialog(conslogin_otpverify.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);

                // Called both from the login button and from onOtpReceived once the boxes are
                // filled from the SMS.
                new VerifyOtpTask().execute();
            } else {
                if (prefs.getLanguage().equals("eng")) {
                    Toast.makeText(this, "Please enter correct OTP.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "कृपया सही ओ. टी. पी. दर्ज करें |", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Raw AsyncTask: doInBackground does the network call off the UI thread, and onPostExecute
     * reads the shared response field on the UI thread.
     */
    public final class VerifyOtpTask extends AsyncTask {
        @Override
        public Object doInBackground(Object... arg0) {
            String SOAP_ACTION = null;
            String NAMESPACE = null;
            String METHOD_NAME = null;
            String URL = null;

            NAMESPACE = getString(R.string.namespace_SY);
            SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_string";
            METHOD_NAME = "MA_cons_string";
            URL = getString(R.string.wsdl_url_SY);

            // Both tasks call the same service method MA_cons_string; the first field of the plain
            // text tells which operation is meant.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // Gives a 14-digit timestamp such as 05031998143000 (day, month, year, hour, minute,
            // second) placed near the end of the payload.
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");

            Date msptnow = new Date();
            String data = "";

            // Cleared first so that a failed call leaves null, making onPostExecute throw and show
            // the OTP error instead of reading an earlier reply.
            response = null;
            String otp = otpBox1.getText().toString() + otpBox2.getText().toString() + otpBox3.getText().toString() + otpBox4.getText().toString() + otpBox5.getText().toString();

            // Resulting plain text: MA_verifyotp|mobile|otp|consumer|1|seckey|timestamp|mobile,
            // e.g. MA_verifyotp|9876543210|12345|12345|1|…|05031998143000|9876543210.
            data = "MA_verifyotp" + "|";
            data = data + mobileNo + "|";
            data = data + otp + "|";
            data = data + consumerNo + "|1|";
            data = data + getString(R.string.seckey_ma) + "|";
            data = data + formatter.format(msptnow) + "|";
            data = data + mobileNo;

            // AES/CBC with the first 16 bytes of the key string used as key and IV
            String encr = "";
            try {
                // The key resource is cut or zero-padded to exactly 16 bytes, which selects
                // AES-128.
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = data.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                // Copies at most 16 bytes; a shorter key leaves the remaining positions at zero.
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The same 16 bytes serve as the IV, so equal plain texts give equal cipher texts.
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // Base64.DEFAULT inserts line breaks into long output; if encryption throws, encr
                // stays "" and the request is still sent.
                encr = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception exception) {
            }

            PropertyInfo propInfo = new PropertyInfo();
            // The encrypted text goes into the request under the name cons_string.
            request.addProperty("cons_string", encr);
            propInfo.setName("cons_string");
            propInfo.setValue(encr);
            propInfo.setType(String.class);
            request.addProperty(propInfo);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet switches ksoap2 to the namespace and element style expected by .NET-hosted
            // SOAP services.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                // Blocks this background thread until the reply arrives; any exception is only
                // printed and leaves response null.
                androidHttpTransport.call(SOAP_ACTION, envelope);
                response = (SoapObject) envelope.bodyIn;

            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The task returns no result; onPostExecute works only from the response field.
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // Picks the toast text first, because both the failure branch and the catch block need
            // it.
            super.onPostExecute(result);

            String otpVerificationError;

            if (prefs.getLanguage().equals("eng")) {
                otpVerificationError = "OTP is not correct. Please enter correct OTP.";
            } else {
                otpVerificationError = "ओ. टी. पी. सही नही है। कृपया सही ओ. टी. पी. दर्ज करें ।";
            }

            try {
                progressDialog.dismiss();

                // Only the exact string "1" counts as success; any other value, e.g. "0", shows
                // the OTP error toast.
                if (response.getProperty("MA_cons_stringResult").toString().equals("1")){ // login successfull

                    // hide keyboard
                    InputMethodManager inputMethodManager=(InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_IMPLICIT with a toggle closes the keyboard that was forced open in
                    // onCreate.
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    Object random = ConfigLookup.secureRandom;
                    Intent intent = new Intent(conslogin_otpverify.this, home_new.class);
                    SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy");
                    Date msptnow = new Date();
                    // Mobile number and date (ddMMyyyy, e.g. 05031998) are stored encrypted with
                    // the others string through ConfigLookup.encrypt.
                    prefs.saveMobileNoAndUpdateDate(ConfigLookup.encrypt(mobileNo, getString(R.string.others)), ConfigLookup.encrypt(formatter.format(msptnow).toString(), getString(R.string.others)));
                    // Records "cons" as the login type, encrypted the same way.
                    prefs.saveLoginType(ConfigLookup.encrypt("cons", getString(R.string.others)));

                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so Back from home_new
                    // does not return to OTP entry.
                    finish();
                } else {
                    Toast.makeText(conslogin_otpverify.this, otpVerificationError, Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e){
                // handle the error here
                progressDialog.dismiss();
                // Reached when response is null or lacks MA_cons_stringResult; the spinner must
                // still be dismissed here or it would stay up.
                Toast.makeText(conslogin_otpverify.this, otpVerificationError, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same request flow as VerifyOtpTask, but with a different payload and a reply that is parsed
     * as an integer code.
     */
    public final class SendOtpTask extends AsyncTask {
        @Override
        public Object doInBackground(Object... arg0) {
            String SOAP_ACTION = null;
            String NAMESPACE = null;
            String METHOD_NAME = null;
            String URL = null;

            NAMESPACE = getString(R.string.namespace_SY);
            SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_string";
            METHOD_NAME = "MA_cons_string";
            URL = getString(R.string.wsdl_url_SY);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");

            Date msptnow = new Date();
            String data = "";

            // Plain text: operation name, mobile number, the fixed fields "600" and "1", consumer
            // number, seckey, timestamp and mobile number again, joined with pipes.
            data = "MA_getotp20200502" + "|";
            data = data + mobileNo + "|";
            data = data + "600" + "|";
            data = data + "1" + "|";
            data = data + consumerNo + "|";
            data = data + getString(R.string.seckey_ma) + "|";
            data = data + formatter.format(msptnow) + "|";
            data = data + mobileNo;

            // AES/CBC with the first 16 bytes of the key string used as key and IV
            String encr = "";
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = data.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keySource = key.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encr = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception exception) {
            }

            PropertyInfo propInfo = new PropertyInfo();

            // Carries the encrypted payload under cons_string, as in VerifyOtpTask.
            request.addProperty("cons_string", encr);
            propInfo.setName("cons_string");
            propInfo.setValue(encr);
            propInfo.setType(String.class);
            request.addProperty(propInfo);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Unlike VerifyOtpTask, response is not cleared before this call.
                response = (SoapObject) envelope.bodyIn;

            } catch (Exception exception) {
                exception.printStackTrace();

            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            String otpSentMsg;
            String messageInvalid;
            String messageInvalidLT;
            String technicalError;

            if(prefs.getLanguage().equals("eng")){
                otpSentMsg = "OTP has been sent.";
                messageInvalid = "Your mobile number is not linked with any Consumer No.(BP No.), please link your mobile number.";
                messageInvalidLT = "Your mobile number is not linked with any LT Consumer No.(BP No.), please link your mobile number.";
                technicalError = "Due to some technical reasons information is not available or Your mobile number is not linked with any Consumer No.(BP No.), please link your mobile number.";
            } else
            {
                otpSentMsg = "ओ. टी. पी. भेज दिया गया है";
                messageInvalid = "आपका मोबाइल न. किसी भी उपभोक्ता क्र.(BP No.) से लिंक नहीं है, कृपया अपना मोबाइल नंबर लिंक कराएं।";
                messageInvalidLT = "आपका मोबाइल न. किसी भी निम्नदाब(LT) उपभोक्ता क्र.(BP No.) से लिंक नहीं है, कृपया अपना मोबाइल नंबर लिंक कराएं।";
                technicalError = "कुछ तकनीकि कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है या फिर आपका मोबाइल न. किसी भी उपभोक्ता क्र. से लिंक नहीं है, कृपया अपना मोबाइल नंबर लिंक कराएं।";
            }

            try {

                progressDialog.dismiss();
                // Set once any reply is handled, before the result is parsed.
                otpSent = 1; // otp is sent
                // A positive code means an OTP was sent; a missing property or non-numeric text
                // throws and leads to the errorMessage dialog in the catch block.
                if (Integer.parseInt(response.getProperty("MA_cons_stringResult").toString()) > 0)
                { // otp was sent

                    // With resendCount starting at 1, the first two successful resends raise it to
                    // 2 and then 3; a third success goes to the dialog branch.
                    if(resendCount < 3) {
                        resendCount++;
                        // create the listener to listen for incoming OTP
                        Task<Void> task = SmsRetriever.getClient(conslogin_otpverify.this).startSmsRetriever();
                        TaskSuccessListener listener = new TaskSuccessListener();
                        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
                        task.addOnFailureListener(new TaskFailureListener());

                        // resend otp
                        resendView.setClickable(false);
                        // Restarted together with the retriever, so each accepted resend gets a
                        // fresh wait before the link is usable.
                        new OtpResendTimer2(conslogin_otpverify.this).start();


                        Toast.makeText(conslogin_otpverify.this, otpSentMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        // once the resend limit is reached, a dialog is shown instead
                        if (!isFinishing()) {
                            // Shown only after the limit is reached: neither the retriever nor the
                            // timer is restarted, and OK just closes the dialog.
                            AlertDialog.Builder dialog = new AlertDialog.Builder(conslogin_otpverify.this);
                            dialog.setMessage(messageInvalid);
                            dialog.setCancelable(false);
                            dialog.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface
                                                                    dialog, int id) {
                                        }
                                    });

                            dialog.show();

                        }
                    }
                }
                else
                { // consumer mobile number is not linked
                    // Code -1 shows messageInvalid.
                    if (Integer.parseInt(response.getProperty("MA_cons_stringResult").toString()) == -1) {
                        if (!isFinishing()) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(conslogin_otpverify.this);
                            dialog.setMessage(messageInvalid);
                            dialog.setCancelable(false);
                            dialog.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface
                                                                    dialog, int id) {
                                        }
                                    });

                            dialog.show();

                        }
                    }
                    else if (Integer.parseInt(response.getProperty("MA_cons_stringResult").toString()) == -2) {
                        // Code -2 shows the LT-specific message.
                        if (!isFinishing()) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(conslogin_otpverify.this);
                            dialog.setMessage(messageInvalidLT);
                            dialog.setCancelable(false);
                            dialog.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface
                                                                    dialog, int id) {
                                        }
                                    });

                            dialog.show();

                        }
                    } else {
                        // any other result
                        if (!isFinishing()) {
                            // Every other non-positive code, including 0, shows the combined
                            // technical or not-linked text.
                            AlertDialog.Builder dialog = new AlertDialog.Builder(conslogin_otpverify.this);
                            dialog.setMessage(technicalError);
                            dialog.setCancelable(false);
                            dialog.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface
                                                                    dialog, int id) {
                                        }
                                    });

                            dialog.show();

                        }
                    }
                }
            }
            catch (Exception e){
                // handle the error here
                progressDialog.dismiss();
                // isFinishing guards every dialog so none is attached to an activity that is
                // already closing.
                if (!isFinishing()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(conslogin_otpverify.this);
                    dialog.setMessage(errorMessage);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface
                                                            dialog, int id) {
                                }
                            });

                    dialog.show();

                }
            }
        }
    }

    // get OTP from the SMS, fill in the edit boxes and submit it
    @Override
    public final void onOtpReceived(String OTP) {
        // The code is expected at characters 16 to 20 of the message; a shorter message throws and
        // the silent catch leaves the boxes unchanged.
        try {
            // the five OTP digits sit at positions 16 to 20 of the message
            String code = OTP.substring(16,21);
            // set the OTP on the edit box
            otpBox1.setText(code.substring(0,1));
            // Each box gets one character, which satisfies the one-character-per-box check in
            // submitOtp.
            otpBox2.setText(code.substring(1,2));
            otpBox3.setText(code.substring(2,3));
            otpBox4.setText(code.substring(3,4));
            otpBox5.setText(code.substring(4,5));

            // submit automatically
            submitOtp();
        } catch (Exception e) {
        }
    }

    // nothing to do when SMS retrieval times out
    @Override
    public final void onOtpTimeout() {
    }

    @Override
    protected void onDestroy() {
        // The null check and the reset below ensure the receiver is unregistered only once.
        if (smsReceiver != null) {
            // Must use the application context it was registered on in onCreate.
            this.getApplicationContext().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        super.onDestroy();
    }

}
