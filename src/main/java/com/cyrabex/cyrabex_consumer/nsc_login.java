/*
 * Runs a mobile-number OTP login. The number is typed or chosen through the Google hint picker;
 * SendOtpTask posts an AES-encrypted, Base64 request to a SOAP service; on a positive reply the
 * OTP field appears and the SMS Retriever is started. SmsBroadcastReceiver is registered for
 * SMS_RETRIEVED with this activity as its listener. onOtpReceived fills the OTP field and calls
 * verify_otp, whose VerifyOtpTask sends the number, the OTP and the first-send timestamp. The
 * tasks share state through fields: pd is replaced for each request, soapEnvelope carries the
 * reply from doInBackground to onPostExecute, and gen_count limits sends to three.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.TaskExecutors;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The GoogleApiClient callbacks are empty hooks. OtpListener supplies the SMS text and timeout
 * callbacks.
 */
public class nsc_login extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, OtpListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Progress dialog of the request in flight. clk_getotp and verify_otp each replace it; the
     * tasks' onPostExecute and OtpTimeoutDialogListener close whichever instance is current.
     */
    public ProgressDialog pd;
    /**
     * Registered on the application context in onCreate, then unregistered and set to null in
     * onDestroy.
     */
    public SmsBroadcastReceiver smsReceiver;
    public GoogleApiClient apiClient;
    /**
     * Request code that ties the hint-picker launch in onCreate to the matching branch in
     * onActivityResult.
     */
    public final int CREDENTIAL_PICKER_REQUEST = 2;
    /**
     * Reply body, written in a task's doInBackground and read in its onPostExecute. VerifyOtpTask
     * sets it to null before its call; SendOtpTask does not.
     */
    public SoapObject soapEnvelope;
    /**
     * Both are set in onCreate by language. waitdesc labels every progress dialog; errordesc is
     * the text shown when a send reply cannot be handled.
     */
    public String errordesc, waitdesc;
    /**
     * Starts as "cons" and becomes "nsc" when a send reply is three characters long. VerifyOtpTask
     * stores it as the login type.
     */
    public String user_type = "cons";
    /**
     * responseFlag goes from 0 to 1 on the first send reply and is never set back in this class,
     * so the timeout dialog can appear only before any reply. gen_count counts positive send
     * replies; it decides when bpdate is stamped and whether resend is re-enabled.
     */
    public Integer responseFlag = 0, gen_count = 0;
    /**
     * ddMMyyyyHHmmss stamp taken while gen_count is 0. Later sends and VerifyOtpTask reuse it, so
     * the verify request carries the same value as the send.
     */
    public String bpdate = "";
    public Button getotpbutton, loginbutton;
    public TextView tvresendotp;
    public LinearLayout llresendotp;
    public EditText etotp, etmobno;
    /**
     * Created in onCreate. Its language value picks English when it is exactly "eng" and the other
     * texts otherwise.
     */
    public PreferenceHelper session;

    /**
     * Accepts an OTP of exactly 4 or 5 characters; 5 is what onOtpReceived extracts, so an
     * auto-filled code passes. Any other length shows a toast and sends nothing.
     */
    public final void verify_otp() {
        if (etotp.getText().toString().length() == 5 || etotp.getText().toString().length() == 4) {
            // Replaces pd. VerifyOtpTask.onPostExecute dismisses this instance.
            pd = new ProgressDialog(nsc_login.this);
            pd.setMessage(waitdesc);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.show();
            // Not cancelable, so the spinner stays until the task's onPostExecute closes it.
            pd.setCancelable(false);
            new VerifyOtpTask().execute();
        } else {
            if (session.getLanguage().equals("eng")) {
                Toast.makeText(nsc_login.this, "Please enter correct OTP.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(nsc_login.this, "कृपया सही ओ. टी. पी. दर्ज करें |", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Takes a View, so it can act as a click handler. It follows the same path as SMS auto-fill.
     */
    public void clk_login(View v) {
        verify_otp();
    }

    @Override
    public final void onOtpReceived(String message) {
        // Any exception is swallowed, for example a message shorter than 21 characters. The field
        // then stays unchanged and nothing is verified.
        try {
            // the OTP digits sit at a fixed position in the SMS text
            String otp = message.substring(16, 21);
            etotp.setText(otp);
            verify_otp();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onOtpTimeout() {
    }

    public void clk_getotp(View v) {
        // Only a number of exactly 10 characters is sent; anything else shows a toast.
        if (etmobno.getText().toString().length() == 10) {
            // gen_count rises only on a positive reply. So a first send that fails is stamped
            // again on retry, while resends after a success keep the first stamp.
            if (gen_count == 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
                Date date = new Date();
                bpdate = sdf.format(date).toString();
            }
            pd = new ProgressDialog(nsc_login.this);
            pd.setMessage(waitdesc);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.show();
            pd.setCancelable(false);
            // Posted on a Handler for the calling main thread. After 180000 ms (3 minutes) it
            // checks responseFlag. Nothing here removes it, so each tap posts another check.
            Runnable r = new OtpTimeoutRunnable(this);
            new Handler().postDelayed(r, 180000L);
            // The SOAP call runs in doInBackground. onPostExecute then closes pd and sets
            // responseFlag.
            new SendOtpTask().execute();

        } else {
            if (session.getLanguage().equals("eng")) {
                Toast.makeText(nsc_login.this, "Please enter valid Mobile No.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(nsc_login.this, "कृपया सही मोबाइल नं. दर्ज करें |", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The connection callbacks are empty. The client is used here only to build the hint-picker
     * intent.
     */
    @Override
    public final void onConnected(Bundle bundle) {
    }

    @Override
    public final void onConnectionSuspended(int cause) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A cancelled picker, a null intent or another request code
        // leaves the number field untouched.
        if (requestCode == CREDENTIAL_PICKER_REQUEST && resultCode == -1 && data != null) {
            Credential credential = (Credential) data.getParcelableExtra("com.google.android.gms.credentials.Credential");
            String phoneno = credential.getId();
            // An id longer than 10 characters keeps its last 10; for example, a 13-character id
            // drops its first 3. An id shorter than 10 shows a toast and clears the field. Exactly
            // 10 characters is used unchanged.
            if (phoneno.length() > 10) {
                phoneno = phoneno.substring(phoneno.length() - 10, phoneno.length());
            } else if (phoneno.length() != 10) {
                if (session.getLanguage().equals("eng")) {
                    Toast.makeText(nsc_login.this, "Not a valid Mobile Number.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(nsc_login.this, "मोबाइल नंबर मान्य नही है। ", Toast.LENGTH_SHORT).show();
                }
                phoneno = "";
            }
            etmobno.setText(phoneno);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nsc_login);

        tvresendotp = (TextView) findViewById(R.id.tvresendotp);
        getotpbutton = (Button) findViewById(R.id.btngetotp);
        loginbutton = (Button) findViewById(R.id.btnlogin);
        Button msg = (Button) findViewById(R.id.btnmsg);
        llresendotp = (LinearLayout) findViewById(R.id.llresendotp);
        etotp = (EditText) findViewById(R.id.etotp);
        etmobno = (EditText) findViewById(R.id.etmobno);
        smsReceiver = new SmsBroadcastReceiver();
        // enableAutoManage with client id 0 lets Play services connect and disconnect the client
        // with the activity's lifecycle, using this activity as the failure listener. The client
        // carries the Credentials API that the hint picker needs.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        int n = 0;
        builder.enableAutoManage(this, n, this);
        builder.addApi(Auth.CREDENTIALS_API);
        apiClient = builder.build();
        // The listener is set before the receiver is registered, so the first broadcast already
        // has a target.
        smsReceiver.listener = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // Registered on the application context, so onDestroy must unregister from that same
        // context.
        getApplicationContext().registerReceiver(smsReceiver, intentFilter);
        // Requests a phone-number hint with a cancel button. The chosen credential returns through
        // onActivityResult with CREDENTIAL_PICKER_REQUEST.
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(this.apiClient, new HintRequest.Builder().setHintPickerConfig(new CredentialPickerConfig.Builder().setShowCancelButton(true).build()).setPhoneNumberIdentifierSupported(true).build());
        try {
            // n, which is 0, fills fillInIntent's flagsMask, flagsValues and extraFlags. A send
            // failure is only printed, leaving manual entry.
            startIntentSenderForResult(intent.getIntentSender(), CREDENTIAL_PICKER_REQUEST, null, n, n, n);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
        // Focuses the number field and forces the soft keyboard open.
        etmobno.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // session is created after the picker is launched. onActivityResult runs only after
        // onCreate returns, so session is set by then.
        session = new PreferenceHelper(nsc_login.this);
        // Writes an empty string together with the language value just read back.
        session.saveBpListAndLanguage("", session.getLanguage());
        // waitdesc and errordesc must be set here, before any click, because every request dialog
        // reads them.
        if (session.getLanguage().equals("eng")) {
            getotpbutton.setText(" Send OTP ");
            loginbutton.setText("Login");
            etotp.setHint("Enter OTP");
            etmobno.setHint("Enter Mobile No.");
            waitdesc = "Please Wait...";
            errordesc = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else {
            getotpbutton.setText(" ओ.टी.पी. भेजें ");
            loginbutton.setText("लॉगिन");
            etotp.setHint("ओ.टी.पी. दर्ज करें");
            etmobno.setHint("मोबाइल न. दर्ज करें");
            waitdesc = "कृपया प्रतीक्षा करें...";
            errordesc = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";
        }
    }

    /**
     * Raw AsyncTask. doInBackground makes the SOAP call off the main thread; onPostExecute updates
     * views on it. Both read and write the activity's fields directly.
     */
    public final class SendOtpTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objects) {
            String SOAP_ACTION = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String MethodString = "MA_cons_string";
            String SOAP_ACTION1 = getString(R.string.namespace_SY) + MethodString;
            SoapObject request = new SoapObject(NAMESPACE, MethodString);
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // Pipe-separated plaintext. Its last field is the current ddMMyyyyHHmmss time with the
            // mobile number appended and no separator. bpdate, the first-send stamp, sits in its
            // own field.
            String var = "MA_getotp20200502|" + etmobno.getText() + "|600|4|" + bpdate + "|" + getString(R.string.seckey_ma) + "|" + sdf.format(date).toString() + etmobno.getText().toString();
            // Stays empty if encryption throws, and the request is still sent.
            String encystring = "";
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = var.getBytes("UTF-8");
                // The UTF-8 key is fitted to 16 bytes for AES-128. A longer key is cut at byte 16;
                // a shorter one leaves the rest of the new array at zero.
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // the key bytes also serve as the IV
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // PKCS5 pads to whole 16-byte blocks, so a 70-byte plaintext becomes 80 bytes.
                // Base64.DEFAULT wraps lines, so the sent text can hold newlines.
                encystring = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e2) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encystring);
            // dotNet makes ksoap2 serialize the request in the form .NET services expect.
            envelope.dotNet = true;
            envelope.bodyOut = request;

            // The endpoint comes from wsdl_url_SY. The SOAPAction is the namespace followed by the
            // method name.
            HttpTransportSE httpTransportSE = new HttpTransportSE(SOAP_ACTION);
            try {
                httpTransportSE.call(SOAP_ACTION1, envelope);
                // If the call throws, soapEnvelope keeps whatever it held before, and
                // onPostExecute reads that.
                soapEnvelope = (SoapObject) envelope.bodyIn;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            String otpsentmsg, notlinkedmsg, notlocatedmsg, generrmsg;
            if (session.getLanguage().equals("eng")) {
                otpsentmsg = "OTP has been sent.";
                notlinkedmsg = "Your mobile number is not linked with any Consumer No.(BP No.), please link your mobile number.";
                notlocatedmsg = "Your mobile number is not linked with any LT Consumer No.(BP No.), please link your mobile number.";
                generrmsg = "Due to some technical reasons information is not available or Your mobile number is not linked with any Consumer No.(BP No.), please link your mobile number.";
            } else {
                otpsentmsg = "ओ. टी. पी. भेज दिया गया है";
                notlinkedmsg = "आपका मोबाइल न. किसी भी उपभोक्ता क्र.(BP No.) से लिंक नहीं है, कृपया अपना मोबाइल नंबर लिंक कराएं।";
                notlocatedmsg = "आपका मोबाइल न. किसी भी निम्नदाब(LT) उपभोक्ता क्र.(BP No.) से लिंक नहीं है, कृपया अपना मोबाइल नंबर लिंक कराएं।";
                generrmsg = "कुछ तकनीकि कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है या फिर आपका मोबाइल न. किसी भी उपभोक्ता क्र. से लिंक नहीं है, कृपया अपना मोबाइल नंबर लिंक कराएं।";
            }
            try {
                // Setting responseFlag to 1 stops any pending OtpTimeoutRunnable from showing its
                // dialog.
                pd.dismiss();
                responseFlag = 1;
                int resultNumber;
                // A null envelope, a missing property or a non-numeric result throws. The catch
                // below then shows errordesc.
                String result = soapEnvelope.getProperty("MA_cons_stringResult").toString();
                // A three-character result marks an nsc user and keeps only its last character;
                // for example, "101" becomes "1" before parsing.
                if (result.length() == 3) {
                    user_type = "nsc";
                    result = result.substring(2, 3);
                }
                resultNumber = Integer.parseInt(result);
                // A positive value means the OTP was sent. While gen_count is below 3, this
                // reveals the OTP field, locks the number and starts the SMS Retriever; otherwise
                // a dialog is shown instead.
                if (resultNumber > 0) {
                    if (gen_count < 3) {
                        gen_count = gen_count + 1;
                        llresendotp.setVisibility(View.VISIBLE);
                        etotp.setVisibility(View.VISIBLE);
                        loginbutton.setVisibility(View.VISIBLE);
                        getotpbutton.setEnabled(false);
                        etmobno.setEnabled(false);
                        Toast.makeText(nsc_login.this, otpsentmsg, Toast.LENGTH_SHORT).show();
                        etotp.requestFocus();
                        // The SMS Retriever is started after each send, with TaskSuccessListener
                        // on the main thread and TaskFailureListener attached.
                        com.google.android.gms.tasks.Task<Void> smsTask = SmsRetriever.getClient(nsc_login.this).startSmsRetriever();
                        smsTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new TaskSuccessListener());
                        smsTask.addOnFailureListener(new TaskFailureListener());
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    } else if (!isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(nsc_login.this);
                        builder.setMessage(notlinkedmsg);
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new SendOtpAckListener());
                        builder.create().show();
                    }
                    // A 61-second cooldown with one-second ticks starts for every positive reply,
                    // including the case where gen_count is already at 3.
                    new CountDownTimer(61000L, 1000L) {
                        @Override
                        public void onFinish() {
                            llresendotp.setVisibility(View.GONE);
                            // Send OTP is re-enabled only while gen_count is below 3. After the
                            // third positive reply it stays disabled, and the number field stays
                            // disabled too.
                            if (gen_count < 3) {
                                llresendotp.setVisibility(View.GONE);
                                getotpbutton.setEnabled(true);
                            }
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (session.getLanguage().equals("eng")) {
                                // Shows minutes and leftover seconds, with toSeconds truncating.
                                // For example, 61000 ms shows 1 Min, 1 Sec, and 45500 ms shows 0
                                // Min, 45 Sec.
                                tvresendotp.setText("OTP resend after " + String.format("%d Min, %d Sec", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                            } else {
                                tvresendotp.setText(String.format("%d मिनट, %d सेकंड", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))) + " के बाद ही ओ. टी. पी. दुबारा भेजा जा सकता है|");
                            }
                        }
                    }.start();
                } else {
                    // Parses the untrimmed reply again. -1 shows notlinkedmsg, -2 shows
                    // notlocatedmsg, and any other non-positive value shows generrmsg.
                    resultNumber = Integer.parseInt(soapEnvelope.getProperty("MA_cons_stringResult").toString());
                    if (resultNumber == -1) {
                        // Dialogs are shown only while the activity is not finishing, because a
                        // task can complete after finish().
                        if (!isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(nsc_login.this);
                            builder.setMessage(notlinkedmsg);
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new SendOtpInvalidListener());
                            builder.create().show();
                        }
                    } else if (resultNumber == -2) {
                        if (!isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(nsc_login.this);
                            builder.setMessage(notlocatedmsg);
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new SendOtpLinkedListener());
                            builder.create().show();
                        }
                    } else if (!isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(nsc_login.this);
                        builder.setMessage(generrmsg);
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new SendOtpFailureListener());
                        builder.create().show();
                    }
                }
            } catch (Exception ignored) {
                // Dismissing a dialog that is already dismissed does nothing, so this is harmless
                // when the try block already closed pd.
                pd.dismiss();
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(nsc_login.this);
                    String message = errordesc;
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new SendOtpErrorListener());
                    builder.create().show();
                }
            }
        }
    }

    /**
     * Uses the same key fitting, cipher and SOAP transport as SendOtpTask; only the plaintext
     * differs.
     */
    public final class VerifyOtpTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objects) {
            String SOAP_ACTION = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String MethodString = "MA_cons_string";
            String SOAP_ACTION1 = getString(R.string.namespace_SY) + MethodString;
            SoapObject request = new SoapObject(NAMESPACE, MethodString);
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // The field order differs from the send request: number, OTP, bpdate from the first
            // send, 4, the key string, then the time with the number appended.
            String var =
                    "MA_verifyotp|" + etmobno.getText() + "|" + etotp.getText() + "|" + bpdate + "|4|" + getString(R.string.seckey_ma) + "|" + sdf.format(date).toString() + etmobno.getText().toString();
            // Setting soapEnvelope to null means a failed call leaves it null. onPostExecute then
            // throws and shows the invalid-OTP toast instead of reading an older reply.
            soapEnvelope = null;
            String encystring = "";
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = var.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // the key bytes also serve as the IV
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encystring = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e2) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encystring);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE httpTransportSE = new HttpTransportSE(SOAP_ACTION);
            try {
                httpTransportSE.call(SOAP_ACTION1, envelope);
                soapEnvelope = (SoapObject) envelope.bodyIn;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            String invalidchkmsg;
            if (session.getLanguage().equals("eng")) {
                invalidchkmsg = "OTP is not correct. Please enter correct OTP.";
            } else {
                invalidchkmsg = "ओ. टी. पी. सही नही है। कृपया सही ओ. टी. पी. दर्ज करें ।";
            }
            try {
                pd.dismiss();
                String fResult = soapEnvelope.getProperty("MA_cons_stringResult").toString();
                // Only the exact string "1" counts as success. Any other reply, a null envelope or
                // any exception shows invalidchkmsg, and the user can try again.
                if (fResult.equals("1")) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    // Stores the number and today's ddMMyyyy date, each passed through
                    // ConfigLookup.encrypt with R.string.others.
                    SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
                    Date date = new Date();
                    session.saveMobileNoAndUpdateDate(ConfigLookup.encrypt(etmobno.getText().toString(), getString(R.string.others)), ConfigLookup.encrypt(sdf.format(date).toString(), getString(R.string.others)));
                    // Both branches save user_type the same way and open nscloginhome. finish()
                    // takes the login screen off the back stack.
                    if (user_type.equals("cons")) {
                        session.saveLoginType(ConfigLookup.encrypt(user_type, getString(R.string.others)));
                        startActivity(new Intent(nsc_login.this, nscloginhome.class));
                        finish();
                    } else {
                        session.saveLoginType(ConfigLookup.encrypt(user_type, getString(R.string.others)));
                        startActivity(new Intent(nsc_login.this, nscloginhome.class));
                        finish();
                    }
                } else {
                    Toast.makeText(nsc_login.this, invalidchkmsg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {
                // Reached when soapEnvelope is null after a failed call or when the result
                // property cannot be read.
                pd.dismiss();
                Toast.makeText(nsc_login.this, invalidchkmsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The null check and reset stop a second unregister, which would throw
        // IllegalArgumentException.
        if (smsReceiver != null) {
            getApplicationContext().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        super.onDestroy();
    }
}
