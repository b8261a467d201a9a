/*
 * Runs the OTP step of mobile-number registration. It reads a '|'-separated string from the
 * launching intent, lets the user type the code into five one-character boxes or has it filled
 * from an SMS, and talks to one SOAP method through three background tasks. A successful
 * VerifyOtpTask chains into ProfileUpdateTask, and when that succeeds and the user presses OK,
 * encrypted values are saved to preferences and home_new opens. ResendOtpTask asks for a new code,
 * and resendCount limits how many are accepted. All three tasks share progressDialog and
 * soapResult, so only one task should be running at a time.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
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

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.transport.HttpTransportSE;

public class mobreg_otpverify extends AppCompatActivity implements OtpListener {

    /**
     * Field 0 of the otplogininfo extra. It goes into every request, and clk_otpresend sends
     * nothing unless it is exactly 10 characters long.
     */
    public String mobileNo = "";
    public Button loginButton;
    public String waitMessage;
    public String errorMessage;
    public EditText otpBox1;
    /**
     * Holds the otplogininfo extra split on '|': index 0 is mobileNo, 1 is deviceId, 2 is
     * consumerNo and 3 is mobileType. With fewer than four parts, onCreate throws
     * IndexOutOfBoundsException.
     */
    public List<String> loginInfoParts;
    public EditText otpBox2;
    public EditText otpBox3;
    public EditText otpBox4;
    public EditText otpBox5;
    /**
     * Shared by every task. Each start creates a new dialog, and the matching onPostExecute
     * dismisses it.
     */
    public ProgressDialog progressDialog;
    public SmsBroadcastReceiver smsReceiver;
    public String deviceId = "";
    public TextView titleText;
    public TextView subtitleText;
    public PreferenceHelper prefs;
    /**
     * Holds the response body of whichever task ran last, and onPostExecute reads it on the main
     * thread. VerifyOtpTask and ProfileUpdateTask set it to null before calling, so a failed call
     * there ends in the catch that shows errorMessage.
     */
    public SoapObject soapResult;
    public String mobileType = "";
    /**
     * Field 2 of the extra. ProfileUpdateTask maps only "prim" and "sec" to a request value.
     */
    public String consumerNo = "";
    /**
     * Counts sends, starting with the first. A successful resend is accepted only while the count
     * is below 3. For example, counts 1 and 2 each allow one resend, and the next successful
     * resend shows the limit dialog instead.
     */
    public Integer resendCount = 1;
    public TextView resendText;
    public TextView statusText;

    /**
     * Verifies only when each of the five boxes holds exactly one character. For example, an empty
     * box or a box holding "12" gets a toast instead. Only the length is checked, not whether the
     * character is a digit. The non-cancelable spinner stays up until VerifyOtpTask.onPostExecute
     * dismisses it.
     */
    public final void submitOtp() {
        try {
            String otp5 = otpBox5.getText().toString();
            String result10 = otpBox1.getText().toString();
            String otp2 = otpBox2.getText().toString();
            String otp3 = otpBox3.getText().toString();
            String otp4 = otpBox4.getText().toString();
            if (result10.length() == 1 && otp2.length() == 1
                    && otp3.length() == 1 && otp4.length() == 1
                    && otp5.length() == 1) {
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setMessage(this.waitMessage);
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.progressDialog.show();
                this.progressDialog.setCancelable(false);
                new VerifyOtpTask().execute();
            } else {
                // Every language other than "eng", including "cg", gets the Hindi text here.
                if (prefs.getLanguage().equals("eng")) {
                    Toast.makeText(this, "Please enter correct OTP.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "कृपया सही ओ. टी. पी. दर्ज करें |", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing pre_home in the task
     * instead of stacking a new copy on top.
     */
    public void clk_home(View view) {
        Intent intent = new Intent(this, pre_home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Only the length of mobileNo is checked. For example, a 9-character value from the intent
     * shows the toast and sends no request.
     */
    public void clk_otpresend(View view) {
        if (mobileNo.length() == 10) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(waitMessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new ResendOtpTask().execute();
        } else {
            if (prefs.getLanguage().equals("eng")) {
                Toast.makeText(this, "Please enter valid Mobile No.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "कृपया सही मोबाइल नं. दर्ज करें। ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Parses the extra and binds the views. Then it sets the texts for the stored language,
     * attaches a watcher to each box, and starts SMS retrieval and the resend timer.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobreg_otpverify);

        // A missing extra makes split throw a NullPointerException before any view is bound.
        String otpLoginInfo = getIntent().getStringExtra("otplogininfo");
        loginInfoParts = Arrays.asList(otpLoginInfo.split("\\|"));
        mobileNo = loginInfoParts.get(0).toString();
        mobileType = loginInfoParts.get(3).toString();
        consumerNo = loginInfoParts.get(2).toString();
        deviceId = loginInfoParts.get(1).toString();

        loginButton = findViewById(R.id.btnlogin);
        otpBox1 = (EditText) findViewById(R.id.etotp1);
        otpBox2 = (EditText) findViewById(R.id.etotp2);
        otpBox3 = (EditText) findViewById(R.id.etotp3);
        otpBox4 = (EditText) findViewById(R.id.etotp4);
        otpBox5 = (EditText) findViewById(R.id.etotp5);
        titleText = (TextView) findViewById(R.id.tvtitle);
        subtitleText = (TextView) findViewById(R.id.tvtitle1);
        statusText = (TextView) findViewById(R.id.tvtitle2);
        resendText = (TextView) findViewById(R.id.tvotpresend);
        otpBox1.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        prefs = new PreferenceHelper(this);
        // Saves the current language back unchanged, with an empty string as the other value.
        prefs.saveBpListAndLanguage("", prefs.getLanguage());

        // There are three text sets: "eng", "cg", and Hindi for any other value. waitMessage and
        // errorMessage must be assigned here because every task and its error path reads them.
        if (prefs.getLanguage().equals("eng")) {
            loginButton.setText(" Login ");
            titleText.setText(" Mobile No. Registration  ");
            subtitleText.setText(" Enter One Time Password (OTP) ");
            statusText.setText("Waiting to automatically detect OTP send to your Mobile No. " + mobileNo);
            resendText.setText("Resend OTP");
            waitMessage = "Please Wait...";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else if (prefs.getLanguage().equals("cg")) {
            loginButton.setText(" लॉगिन ");
            titleText.setText("मोबाइल नं. पंजीकरण");
            subtitleText.setText("वन टाइम पासवर्ड (ओटीपी) दर्ज करव");
            resendText.setText("ओटीपी पुनः भेजव");
            statusText.setText("स्वचालित रूप से आप मन के मोबाइल नंबर " + mobileNo + " मे भेजे गे ओटीपी के पता लगायबर प्रतीक्षा करथे ");
            waitMessage = "कृपया प्रतीक्षा करव...";
            errorMessage = "कुछ तकनिकी कारण के वजह से जानकारी उपलब्ध नही हो पाथे, कृपया थोरकन समय बाद पुनः प्रयास करव।";
        } else {
            loginButton.setText(" लॉगिन ");
            titleText.setText("मोबाइल नं. पंजीकरण");
            subtitleText.setText("वन टाइम पासवर्ड (ओटीपी) दर्ज करें");
            resendText.setText("ओटीपी पुनः भेजें");
            statusText.setText("स्वचालित रूप से आपके मोबाइल नंबर " + mobileNo + " पर भेजे गए ओटीपी का पता लगाने की प्रतीक्षा कर रहा है। ");
            waitMessage = "कृपया प्रतीक्षा करें...";
            errorMessage = "कुछ तकनीकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें।";
        }

        // Each box gets its own watcher object holding this activity, so the box-to-watcher
        // pairing matters if boxes are added or reordered.
        otpBox1.addTextChangedListener(new OtpDigitWatcher2(this));
        otpBox2.addTextChangedListener(new OtpDigitWatcherNext(this));
        otpBox3.addTextChangedListener(new OtpFirstBoxWatcher(this));
        otpBox4.addTextChangedListener(new OtpSecondBoxWatcher(this));
        otpBox5.addTextChangedListener(new OtpEnableWatcher2(this));

        // Listen for the OTP SMS through the SMS Retriever API
        smsReceiver = new SmsBroadcastReceiver();
        // The activity is handed to the receiver as its OtpListener.
        smsReceiver.listener = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // The receiver is registered on the application context, so onDestroy must unregister it
        // on that same context.
        this.getApplicationContext().registerReceiver(smsReceiver, intentFilter);

        // Asks Play services to watch for one matching SMS for a limited time. ResendOtpTask
        // starts it again after each accepted resend.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new InstanceIdCallback());
        task.addOnFailureListener(new TaskFailureListener());
        // Resend is disabled before the timer starts, and this class never sets it clickable again
        // itself.
        resendText.setClickable(false);
        new OtpResendTimer(this).start();
    }

    /**
     * Takes the characters at index 16 through 20 and puts one in each box. For example, a message
     * whose 17th to 21st characters are "40719" fills the boxes 4, 0, 7, 1, 9 and then submits. A
     * message shorter than 21 characters throws inside the try, so the boxes stay as they were.
     */
    @Override
    public final void onOtpReceived(String otp) {
        try {
            // The five OTP digits sit at a fixed position in the SMS text
            otp = otp.substring(16, 21);
            otpBox1.setText(otp.substring(0, 1));
            otpBox2.setText(otp.substring(1, 2));
            otpBox3.setText(otp.substring(2, 3));
            otpBox4.setText(otp.substring(3, 4));
            otpBox5.setText(otp.substring(4, 5));
            // Goes through the same one-character-per-box check as a manual login.
            submitOtp();
        } catch (Exception ex) {

        }
    }

    /**
     * Empty: when retrieval times out, the user must type the code in by hand.
     */
    @Override
    public final void onOtpTimeout() {
    }

    public void clk_back(View view) {
        finish();
    }

    public void clk_login(View view) {
        submitOtp();
    }

    /**
     * Sends the entered code for checking. It is a raw AsyncTask, so its parameters and result are
     * plain Objects and the outcome travels through soapResult instead.
     */
    public final class VerifyOtpTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objArr) {
            String NAMESPACE = getString(R.string.namespace_SY);
            String URL = getString(R.string.wsdl_url_SY);
            String METHOD_NAME = "MA_cons_string";
            // The SOAP action is the namespace joined directly to the method name, with no
            // separator added here.
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            SoapObject soapRequest = new SoapObject(NAMESPACE, METHOD_NAME);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // Joins the five boxes in order, box 1 first, to give the code as typed.
            String otp1 = otpBox1.getText().toString() + otpBox2.getText().toString() + otpBox3.getText().toString() + otpBox4.getText().toString() + otpBox5.getText().toString();
            // Fields are joined with '|': the verb, mobileNo, the code, mobileType, a fixed 2 and
            // the seckey_ma resource. The next call adds more to the builder, and mobileNo is
            // appended last.
            StringBuilder builder = new StringBuilder("MA_verifyotp|" + mobileNo + "|" + otp1 + "|" + mobileType + "|2|" + getString(R.string.seckey_ma));
            soapResult = null;
            androidx.appcompat.app.d0.n(builder, "|", simpleDateFormat, date);
            String str = builder.append(mobileNo).toString();
            String encrypted = "";
            // The key is the UTF-8 bytes of encr_decr_android, cut or zero-padded to 16 bytes,
            // which gives AES-128. For example, a 10-byte string leaves the last 6 key bytes zero.
            // The same 16 bytes are also used as the CBC IV.
            try {
                String secretKey10 = getString(R.string.encr_decr_android);
                byte[] input = str.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyBytesActual = secretKey10.getBytes("UTF-8");
                System.arraycopy(keyBytesActual, 0, keyBytes, 0, Math.min(keyBytesActual.length, keyBytes.length));
                Cipher cipher10 = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
                cipher10.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                // Flag 0 is Base64.DEFAULT, which breaks lines every 76 characters and ends the
                // output with a newline.
                encrypted = Base64.encodeToString(cipher10.doFinal(input), 0);
            } catch (Exception e) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(soapRequest, "cons_string", encrypted);
            // dotNet = true tells ksoap2 to write the parameters in the form .NET SOAP services
            // expect.
            envelope.dotNet = true;
            envelope.bodyOut = soapRequest;

            HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
            try {
                httpTransportSE.call(SOAP_ACTION, envelope);
                // A fault response cannot be cast to SoapObject. The cast throws, the exception is
                // caught, and soapResult stays null.
                soapResult = (SoapObject) envelope.bodyIn;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread. Only the exact string "1" counts as a correct code, and any
         * other value shows the wrong-code toast. A null result or a missing property throws into
         * the catch, which shows errorMessage instead.
         */
        @Override
        public final void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            String result1 = "OTP is not correct. Please enter correct OTP.";
            // Every language other than "eng" gets the Hindi wrong-code text.
            if (!prefs.getLanguage().equals("eng")) {
                result1 = "ओ. टी. पी. सही नही है। कृपया सही ओ. टी. पी. दर्ज करें ।";
            }
            try {
                progressDialog.dismiss();
                if (soapResult.getProperty("MA_cons_stringResult").toString().equals("1")) {
                    // A new spinner replaces the one just dismissed, and
                    // ProfileUpdateTask.onPostExecute dismisses it in turn.
                    progressDialog = new ProgressDialog(mobreg_otpverify.this);
                    progressDialog.setMessage(waitMessage);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    new ProfileUpdateTask().execute();
                } else {
                    Toast.makeText(mobreg_otpverify.this, result1, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(mobreg_otpverify.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Links the verified number to the account with an MA_profile_edit request through the same
     * SOAP method and the same encryption as VerifyOtpTask.
     */
    public final class ProfileUpdateTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objArr) {
            String NAMESPACE = getString(R.string.namespace_SY);
            String URL = getString(R.string.wsdl_url_SY);
            String METHOD_NAME = "MA_cons_string";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            SoapObject soapRequest = new SoapObject(NAMESPACE, METHOD_NAME);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            String value = "";
            // Only "prim" and "sec" are mapped. Any other consumerNo leaves an empty field between
            // mobileNo and the key.
            if (consumerNo.equals("prim"))
                value = "ADD_PRIM_MOBNO";
            else if (consumerNo.equals("sec")) {
                value = "ADD_SEC_MOBNO";
            }
            // Here the 14-digit ddMMyyyyHHmmss stamp is formatted inline and followed directly by
            // deviceId with no separator, so the string ends "...|<stamp><deviceId>".
            String str = ("MA_profile_edit|" + deviceId + "|" + mobileNo + "|" + value + "|" + getString(R.string.seckey_ma) + "|") + simpleDateFormat.format(date).toString() + "" + deviceId;
            soapResult = null;
            String encrypted = "";
            try {
                String secretKey10 = getString(R.string.encr_decr_android);
                byte[] input = str.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyBytesActual = secretKey10.getBytes("UTF-8");
                System.arraycopy(keyBytesActual, 0, keyBytes, 0, Math.min(keyBytesActual.length, keyBytes.length));
                Cipher cipher10 = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
                cipher10.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                encrypted = Base64.encodeToString(cipher10.doFinal(input), 0);
            } catch (Exception e) {
            }

            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(soapRequest, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = soapRequest;

            HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
            try {
                httpTransportSE.call(SOAP_ACTION, envelope);
                soapResult = (SoapObject) envelope.bodyIn;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        /**
         * Success is only the string "1". Any other value shows errorMessage, not the wrong-code
         * text, because the code was already accepted.
         */
        @Override
        public final void onPostExecute(Object obj) {
            AlertDialog.Builder builder;
            super.onPostExecute(obj);
            String result10;
            try {
                progressDialog.dismiss();
                if (soapResult.getProperty("MA_cons_stringResult").toString().equals("1")) {
                    result10 = "Your mobile number Successfully linked with your consumer no.(BP No.).";
                    if (prefs.getLanguage().equals("eng")) {
                        result10 = "Your mobile number Successfully linked with your consumer no.(BP No.).";
                    } else if (prefs.getLanguage().equals("cg")) {
                        result10 = "आप मन के मोबाइल न. ल सफलतापूर्वक उपभोक्ता क्र.(BP No.) से लिंक कर दे गे हे।";
                    } else {
                        result10 = "आपका मोबाइल न. सफलतापूर्वक उपभोक्ता क्र.(BP No.) से लिंक कर दिया गया है।";
                    }
                    builder = new AlertDialog.Builder(mobreg_otpverify.this);
                    builder.setMessage(result10);
                    // The dialog cannot be cancelled, so nothing is saved and the screen does not
                    // change until the user presses OK.
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {

                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            Object secureRandom = ConfigLookup.secureRandom;
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyy");
                            Date date = new Date();
                            PreferenceHelper preferenceHelper = prefs;
                            String encrypted = ConfigLookup.encrypt(mobileNo,
                                    getString(R.string.others));
                            String encrypted1 = ConfigLookup.encrypt(simpleDateFormat.format(date).toString(), getString(R.string.others));
                            preferenceHelper.saveMobileNoAndUpdateDate(encrypted, encrypted1);
                            String loginType = "cons";
                            String encrypted2 = ConfigLookup.encrypt(loginType, getString(R.string.others));
                            prefs.saveLoginType(encrypted2);
                            Intent intent = new Intent(mobreg_otpverify.this, home_new.class);
                            startActivity(intent);
                            finish();

                        }
                    });


                    final AlertDialog alertDialog = builder.create();

                    alertDialog.show();

                } else {

                    Toast.makeText(mobreg_otpverify.this, errorMessage, Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(mobreg_otpverify.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the server to send a new code. The request carries mobileNo, a fixed 600, a fixed 2,
     * mobileType, deviceId and the key, followed by the same trailing fields as VerifyOtpTask.
     */
    public final class ResendOtpTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objArr) {
            String NAMESPACE = getString(R.string.namespace_SY);
            String URL = getString(R.string.wsdl_url_SY);
            String METHOD_NAME = "MA_cons_string";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            SoapObject soapRequest = new SoapObject(NAMESPACE, METHOD_NAME);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            int timeInterval = 600;

            String str = ("MA_getotpconsregis_20230405|" + mobileNo + "|" + timeInterval + "|2|" + mobileType + "|" + deviceId);
            StringBuilder str2 = new StringBuilder(str + "|" + getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(str2, "|", simpleDateFormat, date);
            String str5 = str2.append(mobileNo).toString();

            String encrypted = "";
            try {
                String secretKey10 = getString(R.string.encr_decr_android);
                byte[] input = str5.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyBytesActual = secretKey10.getBytes("UTF-8");
                System.arraycopy(keyBytesActual, 0, keyBytes, 0, Math.min(keyBytesActual.length, keyBytes.length));
                Cipher cipher10 = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
                cipher10.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                encrypted = Base64.encodeToString(cipher10.doFinal(input), 0);
            } catch (Exception e) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(soapRequest, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = soapRequest;

            HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
            try {
                httpTransportSE.call(SOAP_ACTION, envelope);
                soapResult = (SoapObject) envelope.bodyIn;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        /**
         * Results are parsed as integers. A value above 0 means a code was sent, -1 gets its own
         * branch, and 0 or any other value falls to the last branch. A non-numeric result throws
         * NumberFormatException into the catch, which shows errorMessage.
         */
        @Override
        public final void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            String result1;
            String result10;

            try {
                progressDialog.dismiss();
                result1 = "OTP has been sent.";
                result10 = "Entered mobile no. is already linked with your consumer number (BP No.).";
                // Every language other than "eng" gets the Hindi texts for both messages.
                if (!prefs.getLanguage().equals("eng")) {
                    result1 = "ओ. टी. पी. भेज दिया गया है";
                    result10 = "दर्ज किया गया मोबाइल नं. आपके उपभोक्ता क्र.(BP No.) से पहले से ही लिंक है।";

                }
                if (Integer.parseInt(soapResult.getProperty("MA_cons_stringResult").toString()) > 0) {
                    // With resendCount at 1 or 2, the count goes up and a new wait begins. At 3,
                    // the limit dialog appears even though the server reported a send.
                    if (resendCount < 3) {
                        resendCount = resendCount + 1;
                        // Retrieval must start again to pick up the new SMS. Resend is also
                        // disabled again and a fresh timer starts, as in onCreate.
                        Task<Void> task = SmsRetriever.getClient(mobreg_otpverify.this).startSmsRetriever();
                        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new InstanceIdCallback());
                        task.addOnFailureListener(new TaskFailureListener());
                        resendText.setClickable(false);
                        new OtpResendTimer(mobreg_otpverify.this).start();
                        Toast.makeText(mobreg_otpverify.this, result1, Toast.LENGTH_SHORT).show();
                    } else if (!isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mobreg_otpverify.this);
                        builder.setMessage(result10);
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new ResendLimitOkListener());
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } else if (Integer.parseInt(soapResult.getProperty("MA_cons_stringResult").toString()) == -1) {
                    // All three dialogs show the same result10 text, and only the listener object
                    // differs.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mobreg_otpverify.this);
                    builder.setMessage(result10);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new ResendFailedOkListener());
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mobreg_otpverify.this);
                    builder.setMessage(result10);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new ResendRejectedOkListener());
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(mobreg_otpverify.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Unregisters on the application context used for registering. Setting the field to null makes
     * a repeated call skip this, since unregistering a receiver twice throws
     * IllegalArgumentException.
     */
    @Override
    protected void onDestroy() {
        if (smsReceiver != null) {
            this.getApplicationContext().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        super.onDestroy();
    }
}
