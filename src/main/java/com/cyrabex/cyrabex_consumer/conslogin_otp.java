/*
 * Collects a 10-digit mobile number, either typed or picked from the Play Services phone-number
 * hint dialog, and asks a SOAP service to send an OTP to it. The service call runs in get_otp,
 * started by clk_getotp. It sends one AES-encrypted, Base64-encoded, pipe-separated string. The
 * result code in MA_cons_stringResult decides whether to open conslogin_otpverify or show a
 * localized dialog. A three-minute Handler timeout and the OtpResponsereceived flag share state
 * with the task. The timeout only acts if no reply was processed, and then sends the user back to
 * splash.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;
import com.google.android.gms.auth.api.credentials.HintRequest;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class conslogin_otp extends AppCompatActivity {
    public Button btngetotp;
    public PreferenceHelper pHelper;
    public String mainwaittext, toasttechinfo;

    public EditText etmobno;
    public TextView tvtitle, tvtitle2;
    public SoapObject response;
    /**
     * generateotpcnt counts successful OTP requests and decides whether otpdate is regenerated.
     * OtpResponsereceived is 0 until onPostExecute runs, and the timeout runnable reads it.
     */
    public Integer generateotpcnt = 0, OtpResponsereceived = 0;
    public ProgressDialog p_dialog;
    /**
     * Timestamp of the first OTP request in ddMMyyyyHHmmss form. It goes into the request payload
     * and is passed with the number to the verify screen.
     */
    public String otpdate = "";

    public void clk_back(View view) {
        finish();
    }



    /**
     * Posted by clk_getotp with a three-minute delay and never removed. Whether it does anything
     * depends only on the flag at the moment it fires.
     */
    public final class OTP_Timeout_Runnable implements Runnable {

        @Override
        public final void run() {

            // The flag is never reset to 0, so once any reply has been handled, later timeouts
            // from repeated clicks do nothing.
            if (OtpResponsereceived == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(conslogin_otp.this);
                builder.setMessage("कृपया थो\u095cी देर बाद प्रयास करें");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancels the spinner left open by the unanswered request before leaving
                        // for splash.
                        p_dialog.cancel();
                        Intent intent = new Intent(conslogin_otp.this, splash.class);
                        startActivity(intent);
                        finish();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    public void clk_home(View view) {
        Intent intent = new Intent(this, pre_home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Raw AsyncTask. doInBackground builds and sends the request off the UI thread and stores the
     * reply in the outer response field. onPostExecute reads that field on the UI thread.
     */
    public final class get_otp extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objects) {
            final String METHOD_NAME = "MA_cons_string";
            final String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            final String NAMESPACE = getString(R.string.namespace_SY);
            final String URL = getString(R.string.wsdl_url_SY);

            final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String sbdata = "";
            // A fresh request timestamp is taken on every call, unlike otpdate, which is kept
            // across retries.
            SimpleDateFormat sdfotp = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date netDateotp = new Date();
            // The payload is pipe-joined in a fixed order: a constant prefix, mobile number, two
            // constants, otpdate, the seckey_ma resource, the current timestamp, and the mobile
            // number again. The service side presumably splits on the pipes, so field order and
            // separators must not change.
            StringBuilder sb = new StringBuilder();
            sb.append("MA_getotp");
            sb.append("20230411");
            sb.append("|");
            sb.append(etmobno.getText().toString());
            sb.append("|");
            sb.append("600");
            sb.append("|");
            sb.append("1");
            sb.append("|");
            sb.append(otpdate);
            sb.append("|");
            sb.append(getString(R.string.seckey_ma));
            sb.append("|");
            sb.append(sdfotp.format(netDateotp));
            sb.append("|");
            sb.append(etmobno.getText().toString());
            sbdata = sb.toString();

            // AES/CBC; the first 16 bytes of the key string serve as both key and IV
            String encrsbdata;
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = sbdata.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKeyBytes = key.getBytes("UTF-8");
                // Keys shorter than 16 bytes leave the rest of keyBytes as zeros. Longer keys are
                // cut to 16 bytes, so AES-128 is always used.
                System.arraycopy(rawKeyBytes, 0, keyBytes, 0, Math.min(rawKeyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encrsbdata = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception ex) {
                // On any encryption failure an empty cons_string is still sent, and the service's
                // result code decides the outcome.
                encrsbdata = "";
            }

            PropertyInfo piuser = new PropertyInfo();
            piuser.setName("cons_string");
            piuser.setValue(encrsbdata);
            piuser.setType(String.class);
            request.addProperty(piuser);

            // Declare the version of the SOAP request
            SoapSerializationEnvelope SOAP = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet mode makes ksoap2 serialize the request in the form an ASP.NET SOAP endpoint
            // expects.
            SOAP.dotNet = true;
            SOAP.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(URL);

            try {
                transport.call(SOAP_ACTION, SOAP);
                // If the call throws, response keeps its earlier value, null on the first attempt.
                // The failure then surfaces in onPostExecute when the result is parsed.
                response = (SoapObject) SOAP.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Message text is chosen by the stored language: "eng" gives English, and any other
            // value gives Hindi.
            String notlinked = "", otpsentmsg = "", linknotltmsg = "", errcmsg = "";
            if (pHelper.getLanguage().equals("eng")) {
                otpsentmsg = "OTP has been sent.";
                notlinked = "Your mobile number is not linked with any Consumer No.(BP No.), please link your mobile number.";
                linknotltmsg = "Your mobile number is not linked with any LT Consumer No.(BP No.), please link your mobile number.";
                errcmsg = "Due to some technical reasons information is not available or Your mobile number is not linked with any Consumer No.(BP No.), please link your mobile number.";
            } else {
                otpsentmsg = "ओ. टी. पी. भेज दिया गया है";
                notlinked = "आपका मोबाइल न. किसी भी उपभोक्ता क्र.(BP No.) से लिंक नहीं है, कृपया अपना मोबाइल नंबर लिंक कराएं।";
                linknotltmsg = "आपका मोबाइल न. किसी भी निम्नदाब(LT) उपभोक्ता क्र.(BP No.) से लिंक नहीं है, कृपया अपना मोबाइल नंबर लिंक कराएं।";
                errcmsg = "कुछ तकनीकि कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है या फिर आपका मोबाइल न. किसी भी उपभोक्ता क्र. से लिंक नहीं है, कृपया अपना मोबाइल नंबर लिंक कराएं।";
            }
            try {
                p_dialog.dismiss();
                // Set before parsing, so even a failed or unparsable reply stops the timeout
                // dialog from appearing.
                OtpResponsereceived = 1;
                // Result codes map as follows: above 0 means the OTP was sent; -1 and -2 select
                // the two "not linked" messages; any other value gives the generic error. A null
                // response or a non-integer result throws and is handled by the catch branch.
                if (Integer.parseInt(response.getProperty("MA_cons_stringResult").toString()) > 0) {
                    // Success is honoured only while fewer than three have been counted. For
                    // example, counts 0, 1 and 2 proceed, and a fourth positive reply shows the
                    // notlinked dialog.
                    if (generateotpcnt < 3) {
                        generateotpcnt = generateotpcnt + 1;
                        btngetotp.setEnabled(false);
                        etmobno.setEnabled(false);
                        Toast.makeText(conslogin_otp.this, otpsentmsg, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(conslogin_otp.this, conslogin_otpverify.class);
                        // The verify screen receives "mobile|otpdate" under the key otplogininfo.
                        // This activity finishes, so Back does not return here.
                        intent.putExtra("otplogininfo", etmobno.getText().toString() + "|" + otpdate);
                        startActivity(intent);
                        finish();
                    } else {
                        if (!isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(conslogin_otp.this);
                            builder.setMessage(notlinked);
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    }
                } else if (Integer.parseInt(response.getProperty("MA_cons_stringResult").toString()) == -1) {
                    if (!isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(conslogin_otp.this);
                        builder.setMessage(notlinked);
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } else if (Integer.parseInt(response.getProperty("MA_cons_stringResult").toString()) == -2) {
                    if (!isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(conslogin_otp.this);
                        builder.setMessage(linknotltmsg);
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } else {
                    if (!isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(conslogin_otp.this);
                        builder.setMessage(errcmsg);
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
            } catch (Exception e) {
                p_dialog.dismiss();
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(conslogin_otp.this);
                    builder.setMessage(toasttechinfo);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        }
    }

    public void clk_getotp(View view) {
        // Only the length is checked, so any 10 characters pass. Shorter or longer input shows a
        // localized toast and sends nothing.
        if (etmobno.getText().toString().length() == 10) {
            // otpdate is fixed on the first request and reused on later ones, so every resend
            // carries the same value to the verify screen.
            if (generateotpcnt == 0) {
                Date netDate = new Date();
                otpdate = new SimpleDateFormat("ddMMyyyyHHmmss").format(netDate).toString();
            }

            p_dialog = new ProgressDialog(this);
            p_dialog.setMessage(mainwaittext);
            p_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            p_dialog.show();
            // The dialog is made non-cancellable after show, so only onPostExecute or the timeout
            // dialog can dismiss it.
            p_dialog.setCancelable(false);
            Runnable runnable = new OTP_Timeout_Runnable();
            // 3 × 60 × 1000 = 180000 ms, three minutes. Each click posts its own runnable on a new
            // Handler bound to the main looper.
            long delayInMilliseconds = 3 * 60 * 1000L;
            Handler handler = new Handler();
            handler.postDelayed(runnable, delayInMilliseconds);

            get_otp get_otp = new get_otp();
            get_otp.execute();
        } else {
            if (pHelper.getLanguage().equals("eng")) {
                Toast.makeText(this, "Please enter valid Mobile No.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "कृपया सही मोबाइल नं. दर्ज करें। ", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Request code that links the hint picker started in getHints to onActivityResult.
     */
    final int PICKER = 1;

    /**
     * Asks Play Services for a phone-number hint. The picker result comes back through
     * onActivityResult with request code PICKER.
     */
    private void getHints() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        CredentialsClient mCredentialsClient = Credentials.getClient(this, CredentialsOptions.DEFAULT);
        PendingIntent intent = mCredentialsClient.getHintPickerIntent(hintRequest);
        try {

            // If the intent sender cannot be started, the error is only printed and the user types
            // the number by hand.
            startIntentSenderForResult(intent.getIntentSender(), PICKER, null, 0, 0, 0, new Bundle());
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Only then does the intent carry the chosen Credential, whose
        // id is the phone number.
        if (requestCode == PICKER && resultCode == -1) {
            Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
            String number = credential.getId();
            // Longer ids keep their last 10 characters. For example, a 13-character id with a
            // 3-character country prefix becomes its trailing 10 digits.
            if (number.length() > 10) {
                number = number.substring(number.length() - 10, number.length());
            } else if (number.length() != 10) {
                if (pHelper.getLanguage().equals("eng")) {
                    Toast.makeText(this, "Not a valid Mobile Number.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "मोबाइल नंबर मान्य नही है। ", Toast.LENGTH_SHORT).show();
                }
                number = "";
            }

            etmobno.setText(number);
        } else if (requestCode == PICKER && resultCode == 1002) {
            Toast.makeText(this, "No phone numbers found", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conslogin_otp);
        btngetotp = (Button) findViewById(R.id.btngetotp);
        etmobno = (EditText) findViewById(R.id.etmobno);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvtitle2 = (TextView) findViewById(R.id.tvtitle2);

        // The picker is launched before pHelper is created, which works because pHelper is read
        // only when the result arrives.
        getHints();
        etmobno.requestFocus();
        InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Get Preference Now
        pHelper = new PreferenceHelper(this);
        // Set Preference Now
        pHelper.saveBpListAndLanguage("", pHelper.getLanguage());

        if (pHelper.getLanguage().equals("eng")) {
            btngetotp.setText(" Send OTP ");
            etmobno.setHint("Enter Mobile No.");
            tvtitle.setText(" Consumer Login  ");
            tvtitle2.setText("Please enter your registered mobile no., OTP will be sent to this number ");
            mainwaittext = "Please Wait...";
            toasttechinfo = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else {
            btngetotp.setText(" ओ.टी.पी. भेजें ");
            etmobno.setHint("मोबाइल नं. दर्ज करें");
            tvtitle.setText(" उपभोक्ता लॉगिन  ");
            tvtitle2.setText("अपना रजिस्टर्ड मोबाइल न. दर्ज करें, इसी नंबर पर ओटीपी भेजा जाएगा ");
            mainwaittext = "कृपया प्रतीक्षा करें...";
            toasttechinfo = "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें।";
        }

        etmobno.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // At exactly 10 characters the soft keyboard is hidden, because no further digits
                // are expected.
                if (arg0.length() == 10) {
                    InputMethodManager inputManager = (InputMethodManager) etmobno.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    // check if no view has focus:
                    View v = getCurrentFocus();
                    // hideSoftInputFromWindow needs a window token, so nothing is done when no
                    // view has focus.
                    if (v == null)
                        return;

                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        // A second watcher is added alongside the keyboard-hiding one, and both run on every text
        // change.
        etmobno.addTextChangedListener(new OtpLengthWatcher(this));

    }
}
