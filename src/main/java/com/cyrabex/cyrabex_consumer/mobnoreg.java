/*
 * Registers a mobile number in two stages. First the user proves a 10-digit consumer (BP) number
 * by picking the date of the last bill paid, and only a match with the server's record unlocks
 * mobile entry. Both stages call the same SOAP lookup through fetchPartnerDetails inside an
 * AsyncTask, which leaves the reply in the shared soapResponse field for onPostExecute to read on
 * the UI thread. Sending an OTP re-checks the partner, then SendOtpTask posts an encrypted request
 * and, on success, passes mobile, BP number, slot and the first-send timestamp to
 * mobreg_otpverify.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Fields hold the state of one registration attempt shared by the click handlers and the three
 * AsyncTasks, so counters and timestamps last only as long as this activity instance.
 */
public class mobnoreg extends AppCompatActivity {


    /**
     * Captured once in onCreate; it seeds the picker's starting date and also caps the picker's
     * maximum at the moment the screen opened.
     */
    public Calendar calendar;
    public TextView
            calendarPayDateButton;
    public int dayOfMonth, month, year;

    public PreferenceHelper languageHelper;


    public TextView titleText, subtitleText, bpNoLabel, payDateLabel, payDateText, primaryMobMessageLabel, secondaryMobMessageLabel, radioMobMessageLabel;

    public RadioButton primaryMobRadio, secondaryMobRadio;

    public EditText bpNoEdit, mobNoEdit;


    public LinearLayout secondPartLayout;

    public Button getOtpButton, verifyButton, resetButton;


    /**
     * Index of the first property of a SOAP reply, also used as the start index of the year
     * substring.
     */
    public static final int ZERO_VALUE = 0;



    /**
     * Written on the worker thread by fetchPartnerDetails or SendOtpTask and read by the matching
     * onPostExecute; all three tasks share this one field, so tasks run together would overwrite
     * each other's reply.
     */
    public SoapObject soapResponse;

    /**
     * Replaced each time a request starts; every onPostExecute dismisses whichever dialog the
     * field holds at that moment.
     */
    public ProgressDialog progressDialog;

    /**
     * otpSendCount caps OTP sends and is cleared by clk_reset; verifyFailureCount counts pay-date
     * mismatches and nothing here clears it, so it carries across resets.
     */
    public Integer otpSendCount = 0, verifyFailureCount = 0;


    /**
     * requestTimestamp is fixed on the first OTP send and reused by later sends until reset; the
     * three message strings are filled in onCreate from the language choice.
     */
    public String
            requestTimestamp = "",
            paymentDate = "", primaryMobile = "", secondaryMobile = "",
            waitMessage, errorMessage, disconnectedMessage;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobnoreg);

        // The language preference is read again in each handler rather than cached in a field.
        languageHelper = new PreferenceHelper(this);

        calendar = Calendar.getInstance();

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.get(Calendar.HOUR);
        calendar.get(Calendar.MINUTE);


        radioMobMessageLabel = (TextView) findViewById(R.id.tvlblrdomobmsg);
        primaryMobMessageLabel = (TextView) findViewById(R.id.tvlblprimmobmsg);
        secondaryMobMessageLabel = (TextView) findViewById(R.id.tvlblsecmobmsg);

        secondPartLayout = (LinearLayout) findViewById(R.id.llsecondpart);


        getOtpButton = (Button) findViewById(R.id.btngetotp);
        resetButton = (Button) findViewById(R.id.btnreset);
        mobNoEdit = (EditText) findViewById(R.id.etmobno);

        titleText = (TextView) findViewById(R.id.tvtitle);
        subtitleText = (TextView) findViewById(R.id.tvtitle1);
        bpNoLabel = (TextView) findViewById(R.id.tvlblbpno);
        payDateLabel = (TextView) findViewById(R.id.tvlblpaydt);
        payDateText = (TextView) findViewById(R.id.tvpaydt);
        bpNoEdit = (EditText) findViewById(R.id.etbpno);
        verifyButton = (Button) findViewById(R.id.btnsearchbp);
        primaryMobRadio = (RadioButton) findViewById(R.id.rdoprimmob);
        secondaryMobRadio = (RadioButton) findViewById(R.id.rdosecmob);

        calendarPayDateButton = (TextView) findViewById(R.id.tvcalpaydt);


        // Any value other than "eng" or "cg" falls through to the last branch, so an unset or
        // unknown preference still gets a full set of labels and messages.
        if (languageHelper.getLanguage().equals("eng")) {
            resetButton.setText("  Reset  ");

            getOtpButton.setText(" Send OTP ");
            mobNoEdit.setHint("Enter Mobile No.");
            titleText.setText("Mobile No. Registration");
            subtitleText.setText("10 digit Consumer No. / BP No./ Service No. in electricity bill it is written, enter it here.");
            bpNoLabel.setText("Consumer No.(BP No.)");
            payDateLabel.setText("Date of Last Bill Paid");
            verifyButton.setText("  Verify Details  ");
            primaryMobRadio.setText("Primary Mobile No.");
            secondaryMobRadio.setText("Alternate Mobile No.");
            radioMobMessageLabel.setText("Please select the section in which you want to enter the mobile no.");

            waitMessage = "Please Wait...";
            disconnectedMessage = "Your electricity connection seems to be disconnected / not present, please contact in 1912 for more information.";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else if (languageHelper.getLanguage().equals("cg")) {
            resetButton.setText("  रीसेट  ");

            getOtpButton.setText(" ओ.टी.पी. भेजें ");
            mobNoEdit.setHint("मोबाइल नं. दर्ज करें");
            titleText.setText(" मोबाइल नं. पंजीकरण ");
            subtitleText.setText("बिजली बिल में 10 अंकों का उपभोक्ता क्र./ BP No./ सर्विस क्र. लिखा होता है, उसे यहाँ दर्ज करें।");
            bpNoLabel.setText("उपभोक्ता क्र. (BP No.)");
            payDateLabel.setText("बिल भुगतान की आखिरी तिथि");
            verifyButton.setText("   जानकारी पुष्टि करें   ");
            primaryMobRadio.setText("प्राइमरी मोबाइल नं.");
            secondaryMobRadio.setText("सेकेंडरी मोबाइल नं.");
            radioMobMessageLabel.setText("आप जिस सेक्शन में मोबाइल नं. दर्ज करना चाहते है, कृपया उसे सेलेक्ट करें");

            waitMessage = "कृपया प्रतीक्षा करव...";
            disconnectedMessage = "आप मन के बिजली कनेक्शन ह डिस्कनेक्टेड (बंद) प्रतीत होत हवय, कृपया अधिक जानकारी बर 1912 में संपर्क करव।";
            errorMessage = "कुछ तकनिकी कारण के वजह से जानकारी उपलब्ध नही हो पाथे, कृपया थोरकन समय बाद पुनः प्रयास करव।";
        } else {
            resetButton.setText("  रीसेट  ");

            getOtpButton.setText(" ओ.टी.पी. भेजें ");
            mobNoEdit.setHint("मोबाइल नं. दर्ज करें");
            titleText.setText(" मोबाइल नं. पंजीकरण ");
            subtitleText.setText("बिजली बिल में 10 अंकों का उपभोक्ता क्र./ BP No./ सर्विस क्र. लिखा होता है, उसे यहाँ दर्ज करें।");
            bpNoLabel.setText("उपभोक्ता क्र. (BP No.)");
            payDateLabel.setText("बिल भुगतान की आखिरी तिथि");
            verifyButton.setText("   जानकारी पुष्टि करें   ");
            primaryMobRadio.setText("प्राइमरी मोबाइल नं.");
            secondaryMobRadio.setText("सेकेंडरी मोबाइल नं.");
            radioMobMessageLabel.setText("आप जिस सेक्शन में मोबाइल नं. दर्ज करना चाहते है, कृपया उसे सेलेक्ट करें");

            waitMessage = "कृपया प्रतीक्षा करें...";
            disconnectedMessage = "आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें।";
            errorMessage = "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें।";
        }


        // Watchers are attached only after the hint and labels are set; what they switch on or off
        // is decided in OtpButtonWatcher and VerifyButtonWatcher.
        mobNoEdit.addTextChangedListener(new OtpButtonWatcher(this));
        bpNoEdit.addTextChangedListener(new VerifyButtonWatcher(this));


    }




    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing pre_home in the task, so
     * this screen does not stay in the back stack beneath it.
     */
    public void clk_home(View view) {
        Intent pre_home = new Intent(mobnoreg.this, pre_home.class);
        pre_home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(pre_home);
    }


    /**
     * Opens a picker at the date captured in onCreate with that moment as the latest choosable
     * day, so a future payment date cannot be picked.
     */
    public Dialog selectDate(View v) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month, dayOfMonth);
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.show();
        return null;
    }

    // Writes the picked date as dd/MM/yyyy into the payment date field
    public final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            // DatePicker months count from 0, so one is added before formatting.
            month = month + 1;

            String dayOfTheMonth, monthOfTheYear;
            // Zero-padding keeps the text at exactly ten characters, which clk_verifydetails
            // requires: day 7 in picker month 0 becomes 07/01/ followed by the four-digit year.
            if (Integer.toString(day).length() == 1)
                dayOfTheMonth = "0" + Integer.toString(day);
            else
                dayOfTheMonth = Integer.toString(day);
            if (Integer.toString(month).length() == 1)
                monthOfTheYear = "0" + Integer.toString(month);
            else
                monthOfTheYear = Integer.toString(month);

            try {

                payDateText.setText(dayOfTheMonth + "/" + monthOfTheYear + "/" + year);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Closes only this screen and returns to whatever started it.
     */
    public void clk_back(View view) {
        finish();
    }


    /**
     * Returns the screen to stage one: the mobile section is hidden and locked, the BP and date
     * inputs are reopened, and the OTP counter and timestamp are cleared so the next send takes a
     * fresh timestamp; verifyFailureCount is left unchanged.
     */
    public void clk_reset(View view) {
        secondPartLayout.setVisibility(View.GONE);
        mobNoEdit.setText("");
        bpNoEdit.setText("");
        payDateText.setText("");


        mobNoEdit.setEnabled(false);
        primaryMobRadio.setEnabled(false);
        secondaryMobRadio.setEnabled(false);
        getOtpButton.setEnabled(false);
        verifyButton.setEnabled(false);

        bpNoEdit.setEnabled(true);
        payDateText.setEnabled(true);
        calendarPayDateButton.setEnabled(true);


        bpNoEdit.requestFocus();

        otpSendCount = 0;
        requestTimestamp = "";
    }


    /**
     * The two radio buttons are managed by hand: checking one unchecks the other, so at most one
     * slot is selected.
     */
    public void clk_rdoprimmob(View view) {
        secondaryMobRadio.setChecked(false);
    }

    public void clk_rdosecmob(View view) {
        primaryMobRadio.setChecked(false);
    }


    /**
     * Both checks are on length only: ten characters of BP number and a ten-character dd/MM/yyyy
     * date from the picker. The spinner is made non-cancelable, so the user cannot act until
     * VerifyDetailsTask finishes.
     */
    public void clk_verifydetails(View view) {
        if (bpNoEdit.length() == 10 && payDateText.getText().length() == 10) {
            // Cleared first, so a failed call leaves null here and onPostExecute throws into its
            // error branch instead of reading an older reply.
            soapResponse = null;

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(waitMessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);

            VerifyDetailsTask verifyDetailsTask = new VerifyDetailsTask();
            verifyDetailsTask.execute();
        } else {
            if (languageHelper.getLanguage().equals("eng"))
                Toast.makeText(mobnoreg.this, "The information you entered is incorrect, please enter correct information.", Toast.LENGTH_SHORT).show();
            else if (languageHelper.getLanguage().equals("cg"))
                Toast.makeText(mobnoreg.this, "आप मन के द्वारा दर्ज के गे जानकारी गलत हवे, कृपया सही जानकारी दर्ज करव।", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(mobnoreg.this, "आपके द्वारा दर्ज की गई जानकारी गलत है, कृपया सही जानकारी दर्ज करें।", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fetches partner details off the UI thread, then on the UI thread decides whether the picked
     * date equals the server's last payment date.
     */
    public final class VerifyDetailsTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object... voids) {
            fetchPartnerDetails();
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);

            try {
                progressDialog.dismiss();

                // Only a SoapObject as the first property is handled; any other shape just closes
                // the spinner and shows nothing.
                Object obj = soapResponse.getProperty(ZERO_VALUE);

                if (obj instanceof SoapObject) {
                    SoapObject res = (SoapObject) obj;
                    // ksoap2 renders empty elements as anyType{}, so stripping that turns a
                    // missing NAME or BUDAT into an empty string; either one empty is treated as
                    // no usable connection.
                    if (res.getProperty("NAME").toString().trim().replace("anyType{}", "").equals("") || res.getProperty("BUDAT").toString().trim().replace("anyType{}", "").equals("")) {
                        Toast.makeText(mobnoreg.this, disconnectedMessage, Toast.LENGTH_LONG).show();
                    } else {
                        // BUDAT comes as yyyy-MM-dd; compare it as dd/MM/yyyy with the picked date
                        paymentDate = res.getProperty("BUDAT").toString().trim().replace("anyType{}", "");
                        // A BUDAT shorter than ten characters makes substring throw, which lands
                        // in the catch and shows errorMessage.
                        paymentDate = paymentDate.substring(8, 10) + "/" + paymentDate.substring(5, 7) + "/" + paymentDate.substring(ZERO_VALUE, 4);

                        // Exact string match with the picker's text; only then is stage two
                        // unlocked and stage one locked, so the BP number cannot change after it
                        // has been verified.
                        if (paymentDate.equals(payDateText.getText().toString())) {
                            secondPartLayout.setVisibility(View.VISIBLE);
                            mobNoEdit.setText("");
                            mobNoEdit.requestFocus();

                            mobNoEdit.setEnabled(true);
                            primaryMobRadio.setEnabled(true);
                            secondaryMobRadio.setEnabled(true);
                            getOtpButton.setEnabled(true);
                            verifyButton.setEnabled(false);
                            bpNoEdit.setEnabled(false);
                            payDateText.setEnabled(false);
                            calendarPayDateButton.setEnabled(false);


                            // Both stored numbers are used only to label each slot as filled or
                            // empty; nothing else in this class reads them.
                            primaryMobile = res.getProperty("MOBILE_NO").toString().trim().replace("anyType{}", "");
                            secondaryMobile = res.getProperty("MOBILE_NO_SEC").toString().trim().replace("anyType{}", "");

                            // A slot counts as registered only when its number has exactly ten
                            // characters; the label then keeps the first two and last two digits,
                            // so 0123456789 shows as 01******89.
                            if (primaryMobile.length() == 10) {
                                primaryMobMessageLabel.setTextColor(Color.parseColor("#116530"));
                                primaryMobMessageLabel.setText("Already Registered with Mobile No. " + primaryMobile.substring(0, 2) + "******" + primaryMobile.substring(8, 10));
                            } else {
                                primaryMobMessageLabel.setTextColor(Color.parseColor("#F21223"));
                                primaryMobMessageLabel.setText("Not Registered");
                                // An empty primary slot is preselected as the target; the
                                // secondary slot is never preselected.
                                primaryMobRadio.setChecked(true);
                            }
                            if (secondaryMobile.length() == 10) {
                                secondaryMobMessageLabel.setTextColor(Color.parseColor("#116530"));
                                secondaryMobMessageLabel.setText("Already Registered with Mobile No. " + secondaryMobile.substring(0, 2) + "******" + secondaryMobile.substring(8, 10));
                            } else {
                                secondaryMobMessageLabel.setTextColor(Color.parseColor("#F21223"));
                                secondaryMobMessageLabel.setText("Not Registered");
                            }
                        } else {
                            // Incremented before the dialog is built, so the OK handler below sees
                            // the updated count.
                            verifyFailureCount = verifyFailureCount + 1;

                            secondPartLayout.setVisibility(View.GONE);
                            mobNoEdit.setText("");

                            String message;
                            if (languageHelper.getLanguage().equals("eng"))
                                message = "The information you entered is incorrect, please enter correct information.";
                            else if (languageHelper.getLanguage().equals("cg"))
                                message = "आप मन के द्वारा दर्ज के गे जानकारी गलत हवे, कृपया सही जानकारी दर्ज करव।";
                            else
                                message = "आपके द्वारा दर्ज की गई जानकारी गलत है, कृपया सही जानकारी दर्ज करें।";

                            // Non-cancelable, so only OK can close it and the failure-count check
                            // always runs.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mobnoreg.this);
                            alertDialogBuilder.setMessage(message);
                            alertDialogBuilder.setCancelable(false);
                            // Close the screen after the third failed verification
                            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (verifyFailureCount == 3)
                                        finish();
                                }
                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including a null reply or a short BUDAT, ends here with the
                // spinner closed and errorMessage shown.
                progressDialog.dismiss();
                Toast.makeText(mobnoreg.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Builds and sends the partner-details request for the BP number currently typed and blocks
     * until the reply arrives, so it is called only from doInBackground. The reply goes into
     * soapResponse; on a transport failure the field is left as it was.
     */
    public final void fetchPartnerDetails() {

        String  SOAP_ACTION = getString(R.string.namespace_SY) + "MA_BapiPartnerDetails_string",
                methodName = "MA_BapiPartnerDetails_string",
                NAMESPACE = getString(R.string.namespace_SY),
                URL = getString(R.string.wsdl_url_SY);


        String securityKey = "", sourceString, encryptedString = "";


        SoapObject request = new SoapObject(NAMESPACE, methodName);
        SimpleDateFormat currentDate = new SimpleDateFormat("ddMMyyyyHHmmss");

        Date cDate = new Date();
        // Local time to the second in ddMMyyyyHHmmss form, used inside the plaintext.
        String fDate = currentDate.format(cDate);


        // Fields are pipe-separated; the third is empty, and the timestamp is followed directly by
        // the BP number with no separator.
        sourceString = "MA_BapiPartnerDetails|" + bpNoEdit.getText().toString() + "||" + getString(R.string.seckey_ma) + "|" + fDate + bpNoEdit.getText().toString();
        // AES/CBC encryption of the request string; the key bytes also serve as IV
        try {
            String key = getString(R.string.encr_decr_android);
            byte[] keyBytes = new byte[16];
            byte[] main = key.getBytes("UTF-8");
            // The key string's UTF-8 bytes are cut or zero-filled to exactly 16, giving an AES-128
            // key: a longer key keeps its first 16 bytes, a shorter one is padded with zeros.
            System.arraycopy(main, 0, keyBytes, 0, Math.min(main.length, keyBytes.length));

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encryResultBase = cipher.doFinal(sourceString.getBytes("UTF-8"));
            // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, so the
            // string that is sent contains them.
            encryptedString = Base64.encodeToString(encryResultBase, Base64.DEFAULT);
            securityKey = encryptedString;
        } catch (Exception e) {
        }

        // If encryption threw, securityKey is still empty and the request goes out with that
        // value.
        SoapSerializationEnvelope soapEnvelope = androidx.appcompat.app.f0.l(request, "cons_string", securityKey);
        // dotNet switches ksoap2 to the encoding style that .NET SOAP services expect.
        soapEnvelope.dotNet = true;
        soapEnvelope.bodyOut = request;

        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        try {
            // Blocking call; exceptions are only printed, so callers learn of a failure solely
            // through soapResponse.
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            SoapObject resultMain = (SoapObject) soapEnvelope.bodyIn;
            soapResponse = resultMain;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requires a ten-character mobile, a ten-character BP number and a chosen slot; only then is
     * the partner checked again through PartnerCheckTask before any OTP is requested.
     */
    public void clk_getotp(View view) {
        if (mobNoEdit.getText().toString().length() == 10 && bpNoEdit.getText().toString().length() == 10 && (primaryMobRadio.isChecked() || secondaryMobRadio.isChecked())) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(waitMessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            PartnerCheckTask partnerCheckTask = new PartnerCheckTask();
            partnerCheckTask.execute();
        } else {
            if (languageHelper.getLanguage().equals("eng"))
                Toast.makeText(mobnoreg.this, "Please enter correct detail.", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(mobnoreg.this, "कृपया सही जानकारी दर्ज करें।", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Repeats the stage-one partner lookup and starts SendOtpTask only when the server's PARTNER
     * equals the typed BP number.
     */
    public final class PartnerCheckTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object... voids) {
            fetchPartnerDetails();

            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);

            try {
                progressDialog.dismiss();

                Object obj = soapResponse.getProperty(ZERO_VALUE);

                if (obj instanceof SoapObject) {
                    SoapObject res = (SoapObject) obj;

                    // PARTNER is compared as returned, without trimming, so any padding or
                    // formatting difference counts as a mismatch.
                    if (res.getProperty("PARTNER").toString().equals(bpNoEdit.getText().toString())) {
                        // The timestamp is taken only on the first send, so repeat sends carry the
                        // same value until clk_reset clears the counter.
                        if (otpSendCount == 0) {
                            SimpleDateFormat currentDate = new SimpleDateFormat("ddMMyyyyHHmmss");
                            Date cDate = new Date();
                            requestTimestamp = currentDate.format(cDate).toString();
                        }

                        // The first spinner was dismissed above; this new one covers the OTP
                        // request, and SendOtpTask closes it.
                        progressDialog = new ProgressDialog(mobnoreg.this);
                        progressDialog.setMessage(waitMessage);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        new SendOtpTask().execute();
                    } else {
                        if (languageHelper.getLanguage().equals("eng"))
                            Toast.makeText(mobnoreg.this, "The entered consumer number(BP No.) is incorrect, please enter the correct consumer number(BP No.).", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(mobnoreg.this, "दर्ज किया गया उपभोक्ता क्र.(BP No.) गलत है, कृपया सही उपभोक्ता क्र.(BP No.) दर्ज करें।", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // A missing or malformed reply is reported as a wrong BP number rather than as a
                // technical error.
                progressDialog.dismiss();
                if (languageHelper.getLanguage().equals("eng"))
                    Toast.makeText(mobnoreg.this, "The entered consumer number(BP No.) is incorrect, please enter the correct consumer number(BP No.).", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(mobnoreg.this, "दर्ज किया गया उपभोक्ता क्र.(BP No.) गलत है, कृपया सही उपभोक्ता क्र.(BP No.) दर्ज करें।", Toast.LENGTH_SHORT).show();
            }
        }
    }






    /**
     * Sends the OTP request for the typed mobile and BP number and, on success, moves on to
     * mobreg_otpverify.
     */
    public final class SendOtpTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object... voids) {
            String
                    soapAction = getString(R.string.namespace_SY) + "MA_cons_string",
                    methodName = "MA_cons_string",
                    namespace = getString(R.string.namespace_SY),
                    url = getString(R.string.wsdl_url_SY),
                    sourceString, encryptedString = "", key, finalKey;

            SoapObject request = new SoapObject(namespace, methodName);
            SimpleDateFormat currentDate = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date cDate = new Date();
            String fDate = currentDate.format(cDate);


            // Plaintext layout: request tag, mobile, two fixed fields, the first-send timestamp,
            // BP number, the seckey_ma resource, then the current timestamp followed directly by
            // the mobile.
            sourceString = "MA_getotpconsregis_20230405|" + mobNoEdit.getText().toString() + "|600|2|" + requestTimestamp + "|" + bpNoEdit.getText().toString() + "|" + getString(R.string.seckey_ma) + "|" + fDate + mobNoEdit.getText().toString();

            try {
                // Same 16-byte key derivation and AES/CBC setup as in fetchPartnerDetails; if
                // anything throws, an empty string is sent instead.
                key = getString(R.string.encr_decr_android);
                byte[] keyBytes = new byte[16];
                byte[] mains = key.getBytes("UTF-8");
                System.arraycopy(mains, 0, keyBytes, 0, Math.min(mains.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] encryResultBase = cipher.doFinal(sourceString.getBytes("UTF-8"));
                encryptedString = Base64.encodeToString(encryResultBase, Base64.DEFAULT);
                finalKey = encryptedString;
            } catch (Exception e) {
                finalKey = "";
            }

            SoapSerializationEnvelope soapEnvelope = androidx.appcompat.app.f0.l(request, "cons_string", finalKey);
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = request;

            HttpTransportSE httpTransportww = new HttpTransportSE(url);
            try {
                httpTransportww.call(soapAction, soapEnvelope);
                SoapObject resultMainw = (SoapObject) soapEnvelope.bodyIn;
                // Overwrites the partner reply left by PartnerCheckTask; onPostExecute then reads
                // a different property from it.
                soapResponse = resultMainw;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);

            try {
                progressDialog.dismiss();

                String successMessage;
                String linkedMessage;

                // Every language other than "eng", including "cg", gets the second set of texts.
                if (languageHelper.getLanguage().equals("eng") ) {
                    successMessage = "OTP has been sent.";
                    linkedMessage = "Entered mobile no. is already linked with your consumer number (BP No.).";
                } else {
                    successMessage = "ओ. टी. पी. भेज दिया गया है";
                    linkedMessage = "दर्ज किया गया मोबाइल नं. आपके उपभोक्ता क्र.(BP No.) से पहले से ही लिंक है।";
                }

                // The result is parsed as an integer: above zero means success, minus one means
                // the number is already linked, and anything else is a failure. Text that does not
                // parse throws into the catch.
                if (Integer.parseInt(soapResponse.getProperty("MA_cons_stringResult").toString()) > 0) {
                    // At most three OTP requests per session
                    if (otpSendCount<3){
                        otpSendCount = otpSendCount + 1;
                        // Inputs are locked before leaving, so nothing can be submitted again
                        // while the next screen starts.
                        mobNoEdit.setEnabled(false);
                        getOtpButton.setEnabled(false);
                        verifyButton.setEnabled(false);
                        bpNoEdit.setEnabled(false);

                        Toast.makeText(mobnoreg.this, successMessage, Toast.LENGTH_SHORT).show();

                        String mobileNo, mobileType, referenceNo;

                        mobileNo = mobNoEdit.getText().toString();
                        referenceNo = bpNoEdit.getText().toString();
                        if (primaryMobRadio.isChecked())
                            mobileType = "prim";
                        else
                            mobileType = "sec";

                        Intent intent = new Intent(mobnoreg.this, mobreg_otpverify.class);
                        // Passed as one pipe-separated string, mobile|BP|slot|timestamp, where the
                        // slot is prim when the primary radio is checked and sec otherwise.
                        intent.putExtra("otplogininfo", mobileNo + "|" + referenceNo+"|"+ mobileType + "|" + requestTimestamp);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so backing out of
                        // verification does not return here.
                        finish();
                    } else {
                        // isFinishing keeps a dialog from being shown on a window that is already
                        // closing.
                        if (!isFinishing()) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mobnoreg.this);
                            alertDialogBuilder.setMessage(linkedMessage);
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setPositiveButton("OK", new LimitReachedOkListener());

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }

                    }

                } else if (Integer.parseInt(soapResponse.getProperty("MA_cons_stringResult").toString()) == -1){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mobnoreg.this);
                    alertDialogBuilder.setMessage(linkedMessage);
                    alertDialogBuilder.setCancelable(false);
                    // The listener's onClick is empty, so OK only closes the dialog and the form
                    // stays as it was.
                    alertDialogBuilder.setPositiveButton("OK", new AlreadyLinkedOkListener());

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mobnoreg.this);
                    alertDialogBuilder.setMessage(errorMessage);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("OK", new OtpFailureOkListener());
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            } catch (Exception e) {
                // Covers a null reply and an unparsable result alike.
                progressDialog.dismiss();
                Toast.makeText(mobnoreg.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }








}
