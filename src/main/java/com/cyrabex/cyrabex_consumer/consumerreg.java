/*
 * Registers a consumer's mobile number against a 10-digit BP number through an SMS
 * one-time-password exchange with a SOAP service. Control runs clk_getotp → FetchPartnerTask
 * (checks the BP number exists) → RequestOtpTask (sends the OTP and reveals the OTP fields) →
 * SmsBroadcastReceiver or the submit button → submitOtp → VerifyOtpTask, which on success stores
 * encrypted login data and opens home_new. Each task builds a pipe-separated string, AES-encrypts
 * it, Base64-encodes it and sends it as one SOAP parameter. The tasks share the soapResponse,
 * progressDialog, requestTimestamp and otpAttempts fields, so they must run one at a time in that
 * order.
 */
package com.cyrabex.cyrabex_consumer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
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

public class consumerreg extends AppCompatActivity
    implements GoogleApiClient.ConnectionCallbacks, OtpListener, GoogleApiClient.OnConnectionFailedListener {

  public LinearLayout resendOtpLayout;
  public EditText mobileInput, bpNoInput, otpInput;
  public TextView titleText, subtitleText, resendTimerText;
  public Button getOtpButton, submitButton;
  public ProgressDialog progressDialog;
  /**
   * Written by whichever task's doInBackground ran last and read in that task's onPostExecute, so
   * tasks must not overlap.
   */
  public SoapObject soapResponse;
  public SmsBroadcastReceiver smsReceiver;
  /**
   * Counts successful OTP sends; the fourth successful response shows the already-linked message
   * instead, and the resend button stays disabled once it reaches 3.
   */
  public Integer otpAttempts = 0;
  /**
   * requestTimestamp is set once, before the first OTP request, and reused by every resend and by
   * verification so all of them carry the same value.
   */
  public String requestTimestamp = "", waitMessage, errorMessage;
  public PreferenceHelper session;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_consumerreg);

    session = new PreferenceHelper(this);

    // Stores an empty BP list together with the current language before the screen is built.
    session.saveBpListAndLanguage("", session.getLanguage());

    titleText = findViewById(R.id.tvtitle);
    subtitleText = findViewById(R.id.tvtitle2);

    bpNoInput = findViewById(R.id.etbpno);
    mobileInput = findViewById(R.id.etmobno);
    otpInput = findViewById(R.id.etotp);
    resendTimerText = findViewById(R.id.tvresendotptimer);
    getOtpButton = findViewById(R.id.btngetotp);
    submitButton = findViewById(R.id.btnsubmit);
    resendOtpLayout = findViewById(R.id.llresendotptimer);

    smsReceiver = new SmsBroadcastReceiver();

    GoogleApiClient.Builder mGoogleApiClient = new GoogleApiClient.Builder(this);
    mGoogleApiClient.addConnectionCallbacks(this);

    // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle; the
    // callbacks below are intentionally empty.
    mGoogleApiClient.enableAutoManage(this, 0, this);
    mGoogleApiClient.addApi(Auth.CREDENTIALS_API);

    mGoogleApiClient.build();

    // The receiver reports back through onOtpReceived, so the listener must be set before
    // registration lets any broadcast arrive.
    smsReceiver.listener = this;
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
    // Registered on the application context, so onDestroy must unregister it on that same context.
    getApplicationContext().registerReceiver(smsReceiver, intentFilter);

    // Any language value other than "eng" selects the Hindi texts, including waitMessage and
    // errorMessage used later by the tasks.
    if (session.getLanguage().equals("eng")) {
      getOtpButton.setText(" Send OTP ");
      submitButton.setText("Submit");

      otpInput.setHint("Enter OTP");
      bpNoInput.setHint("Enter Cons No.(BP No.)");
      mobileInput.setHint("Enter Mobile No.");

      titleText.setText(" Mobile No. Registration ");
      subtitleText.setText(
          "10 digit Consumer No. / BP No./ Service No. in electricity bill it is written, enter it here.");

      waitMessage = "Please Wait...";
      errorMessage =
          "Due to some technical reasons, the information is not available, please try again after some time.";
    } else {
      getOtpButton.setText(" ओ.टी.पी. भेजें ");
      submitButton.setText("दर्ज करें");

      otpInput.setHint("ओ.टी.पी. दर्ज करें");
      bpNoInput.setHint("उपभोक्ता क्र.(BP No.) दर्ज करें");
      mobileInput.setHint("मोबाइल न. दर्ज करें");

      titleText.setText(" मोबाइल नं. पंजीकरण ");
      subtitleText.setText(
          "बिजली बिल में 10 अंकों का उपभोक्ता क्र./ BP No./ सर्विस क्र. लिखा होता है, उसे यहाँ दर्ज करें।");

      waitMessage = "कृपया प्रतीक्षा करें...";
      errorMessage =
          "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें।";
    }
  }

  @Override
  public final void onOtpReceived(String otp) {
    // If the SMS text is shorter than 21 characters the substring throws, the exception is
    // swallowed and nothing is filled in or submitted.
    try {
      // The OTP sits at a fixed position in the received SMS text
      otpInput.setText(otp.substring(16, 21));
      // Auto-submits immediately, so a correctly received SMS needs no tap on the submit button.
      submitOtp();
    } catch (Exception ex) {
    }
  }

  @Override
  public final void onOtpTimeout() {}

  @Override
  public final void onConnected(Bundle bundle) {}

  @Override
  public final void onConnectionSuspended(int i) {}

  @Override
  public final void onConnectionFailed(ConnectionResult connectionResult) {}

  public final void submitOtp() {

    // Only 4- or 5-digit entries start verification; the auto-filled value is always 5 characters
    // long.
    if (otpInput.getText().toString().length() == 5
        || otpInput.getText().toString().length() == 4) {
      progressDialog = new ProgressDialog(consumerreg.this);
      progressDialog.setMessage(waitMessage);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.show();
      progressDialog.setCancelable(false);
      new VerifyOtpTask().execute();
    } else {
      if (session.getLanguage().equals("eng")) {
        Toast.makeText(this, "Please enter correct OTP.", Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(this, "कृपया सही ओ. टी. पी. दर्ज करें|", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Bound as an onClick handler, so the method must stay public and keep the View parameter.
   */
  public void clk_submit(View v) {
    submitOtp();
  }

  /**
   * Sends the mobile number, entered OTP and saved requestTimestamp for checking; a result of
   * exactly "1" means the link succeeded.
   */
  public final class VerifyOtpTask extends AsyncTask {

    @Override
    public final Object doInBackground(Object[] params) {

      String SOAP_ACTION = getString(R.string.wsdl_url_SY);
      String NAMESPACE = getString(R.string.namespace_SY);
      String METHOD_NAME = "MA_cons_string";
      String SOAP_ACTION_METHOD = getString(R.string.namespace_SY) + METHOD_NAME;

      // Create request
      SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

      // Formats the moment of sending, e.g. 5 March 2024 14:07:09 gives "05032024140709"; this is
      // appended directly before the mobile number with no separator.
      SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
      Date date = new Date();

      // Cleared first so a failed call leaves null, which makes onPostExecute fall into its catch
      // and show the wrong-OTP message.
      soapResponse = null;

      String actual =
          "MA_verifyotpconsregis|"
              + mobileInput.getText().toString()
              + "|"
              + otpInput.getText().toString()
              + "|"
              + requestTimestamp
              + "|2|"
              + bpNoInput.getText().toString()
              + "|"
              + getString(R.string.seckey_ma)
              + "|"
              + sdf.format(date).toString()
              + mobileInput.getText().toString();

      String simpledata = "";

      String encodedBytes = "";
      try {
        simpledata = getString(R.string.encr_decr_android);
        byte[] utf8EncodedBytes = actual.getBytes("UTF8");
        // Key bytes are the first 16 UTF-8 bytes of the resource string; a shorter string leaves
        // the remaining bytes zero, and the same array serves as both key and IV.
        byte[] keyData = new byte[16];
        byte[] vKeyData = simpledata.getBytes("UTF8");
        System.arraycopy(vKeyData, 0, keyData, 0, Math.min(vKeyData.length, 16));
        Cipher aesCipherForEncryption;
        aesCipherForEncryption = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aesCipherForEncryption.init(
            Cipher.ENCRYPT_MODE,
            new SecretKeySpec(keyData, "AES"),
            new IvParameterSpec(keyData));
        byte[] cipherText = aesCipherForEncryption.doFinal(utf8EncodedBytes);
        // Base64.DEFAULT inserts line breaks every 76 characters; the same setting is used in all
        // three tasks.
        encodedBytes = Base64.encodeToString(cipherText, Base64.DEFAULT);

      } catch (Exception e) {

      }

      // Property which holds input param.
      SoapSerializationEnvelope envelope =
          androidx.appcompat.app.f0.l(request, "cons_string", encodedBytes);
      // dotNet and bodyOut configure how ksoap2 serializes the request for the service.
      envelope.dotNet = true;
      envelope.bodyOut = request;
      HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ACTION);

      try {
        // Any network or parsing failure is only printed, leaving soapResponse as it was before
        // the call.
        androidHttpTransport.call(SOAP_ACTION_METHOD, envelope);
        // Get the response
        soapResponse = (SoapObject) envelope.bodyIn;

      } catch (Exception exception) {
        exception.printStackTrace();
      }
      // The result object is unused; onPostExecute reads the shared soapResponse field instead.
      return null;
    }

    @Override
    public final void onPostExecute(Object result) {
      super.onPostExecute(result);

      String msg1 = "OTP is not correct. Please enter correct OTP.";
      String msg2 = "Your mobile number Successfully linked with your consumer no.(BP No.).";

      // English texts are the defaults, so only the non-English branch reassigns them.
      if (session.getLanguage().equals("eng")) {

      } else {
        msg1 = "ओ. टी. पी. सही नही है। कृपया सही ओ. टी. पी. दर्ज करें ।";
        msg2 =
            "आपका मोबाइल न. सफलतापूर्वक उपभोक्ता क्र.(BP No.) से लिंक कर दिया गया है।";
      }

      try {
        // Dismissed before parsing so the spinner closes on both the success and the failure path.
        progressDialog.dismiss();

        // Compared as text, so only an exact "1" counts as success; anything else, or a missing
        // property, shows msg1.
        if (soapResponse.getProperty("MA_cons_stringResult").toString().equals("1")) {

          AlertDialog.Builder builder = new AlertDialog.Builder(consumerreg.this);
          builder.setMessage(msg2);
          builder.setCancelable(false);
          builder.setPositiveButton(
              "OK",
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                  InputMethodManager imm =
                      (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                  // Runs only when OK is pressed, because the dialog is not cancelable; it toggles
                  // the soft keyboard before leaving the screen.
                  imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                  String currenttimestamp =
                      new SimpleDateFormat("ddMMyyyy")
                          .format(new Date())
                          .toString();

                  // Mobile number and registration date (ddMMyyyy, e.g. "05032024") are encrypted
                  // with the "others" resource string before being saved.
                  session.saveMobileNoAndUpdateDate(
                      ConfigLookup.encrypt(mobileInput.getText().toString(),getString(R.string.others)),
                      ConfigLookup.encrypt(currenttimestamp,getString(R.string.others)));

                  session.saveLoginType(ConfigLookup.encrypt("cons",getString(R.string.others)));

                  Intent intent = new Intent(consumerreg.this, home_new.class);
                  startActivity(intent);
                  // finish removes this screen so pressing back from home_new does not return to
                  // registration.
                  finish();
                }
              });
          builder.create().show();

        } else {
          Toast.makeText(consumerreg.this, msg1, Toast.LENGTH_SHORT).show();
        }

      } catch (Exception ex) {
        // Reached when soapResponse is null or lacks the result property, so every failure reads
        // as a wrong OTP.
        progressDialog.dismiss();
        Toast.makeText(consumerreg.this, msg1, Toast.LENGTH_SHORT).show();
      }
    }
  }

  public void clk_getotp(View v) {

    // Both fields must be exactly 10 characters; length alone is checked, not the characters
    // themselves.
    if (mobileInput.getText().toString().length() == 10
        && bpNoInput.getText().toString().length() == 10) {

      progressDialog = new ProgressDialog(consumerreg.this);
      progressDialog.setMessage(waitMessage);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.show();
      progressDialog.setCancelable(false);

      // Only this first task is started here; the OTP request is chained from its onPostExecute.
      new FetchPartnerTask().execute();
    } else {
      if (session.getLanguage().equals("eng")) {
        Toast.makeText(this, "Please enter correct detail.", Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(this, "कृपया सही जानकारी दर्ज करें।", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Looks up the entered BP number and proceeds to the OTP request only when the returned PARTNER
   * value matches it exactly.
   */
  public final class FetchPartnerTask extends AsyncTask {

    @Override
    public final Object doInBackground(Object[] params) {

      String SOAP_ACTION = getString(R.string.wsdl_url_SY);
      String NAMESPACE = getString(R.string.namespace_SY);
      String METHOD_NAME = "MA_BapiPartnerDetails_string";
      String SOAP_ACTION_METHOD = getString(R.string.namespace_SY) + METHOD_NAME;

      // Create request
      SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

      SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
      Date date = new Date();

      // BP number is the only data field; the empty field between "||" keeps the positional
      // layout, and the send time plus BP number close the string.
      String actual = "MA_BapiPartnerDetails|"
          + bpNoInput.getText().toString()
          + "||"
          + getString(R.string.seckey_ma)
          + "|"
          + sdf.format(date).toString()
          + bpNoInput.getText().toString();

      String simpledata = "";

      String encodedBytes = "";
      try {
        simpledata = getString(R.string.encr_decr_android);
        byte[] utf8EncodedBytes = actual.getBytes("UTF8");
        byte[] keyData = new byte[16];
        byte[] vKeyData = simpledata.getBytes("UTF8");
        System.arraycopy(vKeyData, 0, keyData, 0, Math.min(vKeyData.length, 16));
        Cipher aesCipherForEncryption;
        aesCipherForEncryption = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aesCipherForEncryption.init(
            Cipher.ENCRYPT_MODE,
            new SecretKeySpec(keyData, "AES"),
            new IvParameterSpec(keyData));
        byte[] cipherText = aesCipherForEncryption.doFinal(utf8EncodedBytes);
        encodedBytes = Base64.encodeToString(cipherText, Base64.DEFAULT);

      } catch (Exception e) {

      }

      // Property which holds input param.
      SoapSerializationEnvelope envelope =
          androidx.appcompat.app.f0.l(request, "cons_string", encodedBytes);
      envelope.dotNet = true;
      envelope.bodyOut = request;
      HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ACTION);

      try {
        androidHttpTransport.call(SOAP_ACTION_METHOD, envelope);
        // Get the response
        soapResponse = (SoapObject) envelope.bodyIn;

      } catch (Exception exception) {
        exception.printStackTrace();
      }
      // soapResponse is not cleared in this task, so after a failed call onPostExecute reads
      // whatever an earlier task left there.
      return null;
    }

    @Override
    public final void onPostExecute(Object result) {
      super.onPostExecute(result);

      try {
        progressDialog.dismiss();

          // If the first property is not a SoapObject, the spinner closes and nothing is shown,
          // leaving the user free to tap again.
          Object partnerDetails = soapResponse.getProperty(0);
          if (partnerDetails instanceof SoapObject) {

            // A null PARTNER or a null response throws here and lands in the catch, which shows
            // the same incorrect-BP message as a mismatch.
            if (((SoapObject) partnerDetails)
                .getProperty("PARTNER")
                .toString()
                .equals(bpNoInput.getText().toString())) {

              // The timestamp is fixed only on the first attempt so that resends and verification
              // all refer to the original request.
              if (otpAttempts == 0) {
                requestTimestamp =
                    new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()).toString();
              }

              // A fresh dialog replaces the one just dismissed and stays up until RequestOtpTask
              // finishes.
              progressDialog = new ProgressDialog(consumerreg.this);
              progressDialog.setMessage(waitMessage);
              progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
              progressDialog.show();
              progressDialog.setCancelable(false);
              new RequestOtpTask().execute();
            } else {
              if (session.getLanguage().equals("eng")) {
                Toast.makeText(
                        consumerreg.this,
                        "The entered consumer number(BP No.) is incorrect, please enter the correct consumer number(BP No.).",
                        Toast.LENGTH_SHORT)
                    .show();
              } else {
                Toast.makeText(
                        consumerreg.this,
                        "दर्ज किया गया उपभोक्ता क्र.(BP No.) गलत है, कृपया सही उपभोक्ता क्र.(BP No.) दर्ज करें।",
                        Toast.LENGTH_SHORT)
                    .show();
              }
            }

          }

      } catch (Exception ex) {
        progressDialog.dismiss();
        if (session.getLanguage().equals("eng")) {
          Toast.makeText(
                  consumerreg.this,
                  "The entered consumer number(BP No.) is incorrect, please enter the correct consumer number(BP No.).",
                  Toast.LENGTH_SHORT)
              .show();
        } else {
          Toast.makeText(
                  consumerreg.this,
                  "दर्ज किया गया उपभोक्ता क्र.(BP No.) गलत है, कृपया सही उपभोक्ता क्र.(BP No.) दर्ज करें।",
                  Toast.LENGTH_SHORT)
              .show();
        }
      }
    }
  }

  /**
   * Asks the service to send an OTP SMS; a positive integer result means it was sent, zero or
   * negative means the number is already linked.
   */
  public final class RequestOtpTask extends AsyncTask {

    @Override
    public final Object doInBackground(Object[] params) {

      String SOAP_ACTION = getString(R.string.wsdl_url_SY);
      String NAMESPACE = getString(R.string.namespace_SY);
      String METHOD_NAME = "MA_cons_string";
      String SOAP_ACTION_METHOD = getString(R.string.namespace_SY) + METHOD_NAME;

      // Create request
      SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

      SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
      Date date = new Date();

      // Carries the mobile number, fixed fields, the shared requestTimestamp and BP number, then
      // the key resource and send time plus mobile number with no separator.
      String actual = "MA_getotpconsregis|"
          + mobileInput.getText().toString()
          + "|600|2|"
          + requestTimestamp
          + "|"
          + bpNoInput.getText().toString()
          + "|"
          + getString(R.string.seckey_ma)
          + "|"
          + sdf.format(date).toString()
          + mobileInput.getText().toString();

      String simpledata = "";
      String encodedBytes = "";
      try {
        simpledata = getString(R.string.encr_decr_android);
        byte[] utf8EncodedBytes = actual.getBytes("UTF8");
        byte[] keyData = new byte[16];
        byte[] vKeyData = simpledata.getBytes("UTF8");
        System.arraycopy(vKeyData, 0, keyData, 0, Math.min(vKeyData.length, 16));
        Cipher aesCipherForEncryption;
        aesCipherForEncryption = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aesCipherForEncryption.init(
            Cipher.ENCRYPT_MODE,
            new SecretKeySpec(keyData, "AES"),
            new IvParameterSpec(keyData));
        byte[] cipherText = aesCipherForEncryption.doFinal(utf8EncodedBytes);
        encodedBytes = Base64.encodeToString(cipherText, Base64.DEFAULT);
      } catch (Exception e) {
      }

      // Property which holds input param.
      SoapSerializationEnvelope envelope =
          androidx.appcompat.app.f0.l(request, "cons_string", encodedBytes);
      envelope.dotNet = true;
      envelope.bodyOut = request;
      HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ACTION);

      try {
        androidHttpTransport.call(SOAP_ACTION_METHOD, envelope);
        // Get the response
        soapResponse = (SoapObject) envelope.bodyIn;

      } catch (Exception exception) {
        exception.printStackTrace();
      }
      return null;
    }

    @Override
    public final void onPostExecute(Object result) {
      super.onPostExecute(result);

      try {
        progressDialog.dismiss();

        String msg1 = "OTP has been sent.";
        String msg2 = "Entered mobile no. is already linked with your consumer number (BP No.).";

        if (session.getLanguage().equals("eng")) {

        } else {
          msg1 = "ओ. टी. पी. भेज दिया गया है";
          msg2 = "दर्ज किया गया मोबाइल नं. आपके उपभोक्ता क्र.(BP No.) से पहले से ही लिंक है।";
        }

        // A non-numeric result throws NumberFormatException and ends in the generic errorMessage
        // toast.
        if (Integer.parseInt(soapResponse.getProperty("MA_cons_stringResult").toString()) > 0)
        {
          // With otpAttempts at 0, 1 or 2 the send is accepted and counted; at 3 the user is shown
          // msg2 even though the service reported success.
          if (otpAttempts < 3)
          {
            otpAttempts++;

            otpInput.setVisibility(View.VISIBLE);
            resendOtpLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);

            // Locks the inputs so the mobile and BP numbers used for verification match those the
            // OTP was sent for.
            mobileInput.setEnabled(false);
            getOtpButton.setEnabled(false);
            bpNoInput.setEnabled(false);

            Toast.makeText(consumerreg.this, msg1, Toast.LENGTH_SHORT).show();
            otpInput.requestFocus();

            // Starts Play Services listening for the incoming SMS, which it delivers to the
            // receiver registered in onCreate.
            Task<Void> task =
                SmsRetriever.getClient(consumerreg.this).startSmsRetriever();

            task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new TaskSuccessListener());

            task.addOnFailureListener(new TaskFailureListener());

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Shows the keyboard for the OTP field that has just received focus.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
          } else {
            Toast.makeText(consumerreg.this, msg2, Toast.LENGTH_SHORT).show();
          }

          // Starts whenever the result is positive, including when the attempt limit was reached;
          // 61000 ms with 1000 ms ticks gives about one minute before a resend is allowed.
          new CountDownTimer(61000, 1000)
          {
            @Override
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished)
            {
              // Splits the remaining time into minutes and leftover seconds: at 61000 ms toMinutes
              // gives 1 and 61 − 60 leaves 1, shown as "1 Min, 1 Sec"; at 45000 ms it shows "0
              // Min, 45 Sec".
              if (consumerreg.this.session.getLanguage().equals("eng"))
                consumerreg.this.resendTimerText.setText("OTP resend after " + String.format("%d Min, %d Sec", new Object[] {Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))}));
              else {
                consumerreg.this.resendTimerText.setText(String.format("%d मिनट, %d सेकंड", new Object[] {Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))}) + " के बाद ही ओ. टी. पी. दुबारा भेजा जा सकता है|");
              }
            }

            @Override
            public void onFinish()
            {
              consumerreg.this.resendOtpLayout.setVisibility(View.GONE);
              // After three sends the button stays disabled, so no fourth request is possible from
              // this screen.
              if (consumerreg.this.otpAttempts.intValue() < 3)
                consumerreg.this.getOtpButton.setEnabled(true);
            }
          }
          .start();
        }
        else {
          // A zero or negative result does not reveal the OTP fields or start the timer.
          Toast.makeText(consumerreg.this, msg2, Toast.LENGTH_SHORT).show();
        }

      } catch (Exception ex) {
        // Covers a null response, a missing property and a non-numeric result alike.
        progressDialog.dismiss();

        Toast.makeText(consumerreg.this, errorMessage, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  protected void onDestroy() {
    // The null check together with clearing the field keeps the receiver from being unregistered
    // twice.
    if (smsReceiver != null) {
      getApplicationContext().unregisterReceiver(smsReceiver);
      smsReceiver = null;
    }
    super.onDestroy();
  }
}
