/*
 * Links one more consumer (BP) number to the account of the mobile number kept in the session,
 * with all text in English or in the other language chosen there. The user enters a 10-digit
 * number and FetchPartnerTask looks up its name, address and mobile. clk_submit then either asks
 * to add it, reloads the stored list when the looked-up mobile is the user's own, or first runs an
 * OTP round through SendOtpTask and VerifyOtpTask to the looked-up mobile. AddMobileNumberTask
 * performs the add, and FetchLinkedConsumersTask rebuilds the encrypted BP list in the session.
 * Every task sends an AES-encrypted, pipe-separated string over SOAP and passes the reply to its
 * onPostExecute through the shared soapResponse field, so one request at a time is assumed.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The inner task classes read these views and write soapResponse and progressDialog directly, so
 * the fields below are the state handed from a click handler to a task's background step and then
 * to its onPostExecute.
 */
public class addconnection extends AppCompatActivity {
    public TextView tvTitle, tvTBPnodesc, tvlblname, tvlbladdr, tvlblmobno, tvMessageOTP, tvResendOTP;
    public EditText etBPNo, etOTP;
    public TextView tvName, tvAddr, tvMobNo;
    public Button btnSubmit, btnLogin, btnSearch, btnReset;

    /**
     * Built once in onCreate and reused by each showAddConfirmation call, which sets the message
     * and both buttons again, replacing the listeners from the previous call.
     */
    public AlertDialog.Builder dialogBuilder;

    /**
     * Written on the background thread in doInBackground and read in onPostExecute. Callers or the
     * tasks set it to null before a request, so a failed call leaves null and onPostExecute ends
     * in its catch block instead of reading an earlier reply.
     */
    public SoapObject soapResponse;

    /**
     * Replaced before each task starts; every onPostExecute dismisses it first in its try block
     * and again in its catch block.
     */
    public ProgressDialog progressDialog;

    public PreferenceHelper session;

    /**
     * Chosen once in onCreate from the session language. btnsubmit must be set before resetFields
     * runs, because resetFields writes it onto btnSubmit.
     */
    public String waitMessage, btnsubmit, errorMsg, linked;

    /**
     * Fourteen-digit ddMMyyyyHHmmss stamp taken when the first OTP of a round is sent (otpAttempt
     * 0). Resends and the verify request reuse it unchanged; the tasks also declare a local
     * formatDate and reach this one through addconnection.this.formatDate.
     */
    public String formatDate = "";
    /**
     * Count of successful OTP sends in the current round, rising 0, 1, 2, 3; resetFields and a
     * successful verify set it back to 0.
     */
    public Integer otpAttempt = 0;
    public Integer SMSSent = 0;
    public LinearLayout llResndOTP;

    /**
     * Decrypted in onCreate; compared with the looked-up mobile in clk_submit and
     * FetchPartnerTask, and sent in the add and linked-list requests.
     */
    public String registeredMobileNo;
    /**
     * Clears the looked-up details, hides the OTP controls and puts the submit button back to
     * enabled with the add caption. It leaves etBPNo alone; callers that want a fresh entry clear
     * and re-enable it themselves.
     */
    public final void resetFields() {
        tvName.setText("");
        tvAddr.setText("");
        tvMobNo.setText("");

        otpAttempt = 0;
        llResndOTP.setVisibility(View.INVISIBLE);
        tvMessageOTP.setText("");
        etOTP.setVisibility(View.INVISIBLE);
        btnLogin.setVisibility(View.INVISIBLE);

        btnSubmit.setEnabled(true);
        btnSubmit.setText(btnsubmit);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addconnection);

        session = new PreferenceHelper(this);
        // An empty stored BP list sends the user to the splash screen; FLAG_ACTIVITY_CLEAR_TOP
        // closes any activities above an existing splash instance in the task.
        if (session.getBpList().equals("")) {
            Intent nextIntent = new Intent(addconnection.this, splash.class);
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(nextIntent);
        }

        dialogBuilder = new AlertDialog.Builder(this);

        tvTitle = (TextView) findViewById(R.id.tvtitle);

        btnReset = (Button) findViewById(R.id.btnclear);
        btnSearch = (Button) findViewById(R.id.btngetconsdetail);

        tvTBPnodesc = (TextView) findViewById(R.id.tvtbpnodesc);

        tvlblname = (TextView) findViewById(R.id.tvlblname);
        tvlbladdr = (TextView) findViewById(R.id.tvlbladdr);
        tvlblmobno = (TextView) findViewById(R.id.tvlblmobno);

        tvResendOTP = (TextView) findViewById(R.id.tvresendotp);
        btnLogin = (Button) findViewById(R.id.btnlogin);
        llResndOTP = (LinearLayout) findViewById(R.id.llresendotp);
        etOTP = (EditText) findViewById(R.id.etotp);
        tvMessageOTP = (TextView) findViewById(R.id.tvmsgotp);

        btnSubmit = (Button) findViewById(R.id.btnsubmit);
        etBPNo = (EditText) findViewById(R.id.etbpno);
        tvName = (TextView) findViewById(R.id.tvname);
        tvAddr = (TextView) findViewById(R.id.tvaddress);
        tvMobNo = (TextView) findViewById(R.id.tvmobno);

        // Only the exact value "eng" selects English; any other stored language value selects the
        // second set of texts.
        if (session.getLanguage().equals("eng")) {
            tvTitle.setText(" Add Consumer No.(BP No.) ");
            tvTBPnodesc.setText("10 digit Consumer No. / BP No./ Service No. in electricity bill it is written, enter it here.");
            etBPNo.setHint("Enter Consumer No.(BP No.)");
            btnSearch.setText("Search");
            tvlblname.setText("Name :");
            tvlbladdr.setText("Address :");
            tvlblmobno.setText("Mobile No. :");
            btnReset.setText("Clear");
            etOTP.setHint("Enter OTP");
            btnLogin.setText("Add");

            waitMessage = "Please Wait...";

            btnsubmit = "Add";

            errorMsg = "Due to some technical reasons, the information is not available, please try again after some time.";

            linked = "Your electricity connection seems to be disconnected / not present, please contact in 1912 for more information.";
        } else {
            tvTitle.setText(" \u0909\u092a\u092d\u094b\u0915\u094d\u0924\u093e \u0915\u094d\u0930. (BP No.) \u091c\u094b\u095c\u0947\u0902 ");
            tvTBPnodesc.setText("\u092c\u093f\u091c\u0932\u0940 \u092c\u093f\u0932 \u092e\u0947\u0902 10 \u0905\u0902\u0915\u094b\u0902 \u0915\u093e \u0909\u092a\u092d\u094b\u0915\u094d\u0924\u093e \u0915\u094d\u0930./ BP No./ \u0938\u0930\u094d\u0935\u093f\u0938 \u0915\u094d\u0930. \u0932\u093f\u0916\u093e \u0939\u094b\u0924\u093e \u0939\u0948, \u0909\u0938\u0947 \u092f\u0939\u093e\u0901 \u0926\u0930\u094d\u091c \u0915\u0930\u0947\u0902\u0964");
            etBPNo.setHint("\u0909\u092a\u092d\u094b\u0915\u094d\u0924\u093e \u0915\u094d\u0930.(BP No.) \u0926\u0930\u094d\u091c \u0915\u0930\u0947\u0902");
            btnSearch.setText("\u0938\u0930\u094d\u091a");
            tvlblname.setText("\u0928\u093e\u092e :");
            tvlbladdr.setText("\u092a\u0924\u093e :");
            tvlblmobno.setText("\u092e\u094b\u092c\u093e\u0907\u0932 \u0928. :");
            btnReset.setText("\u0915\u094d\u0932\u093f\u092f\u0930");
            etOTP.setHint("\u0913.\u091f\u0940.\u092a\u0940. \u0926\u0930\u094d\u091c \u0915\u0930\u0947\u0902");
            btnLogin.setText("\u091c\u094b\u095c\u0947\u0902");

            waitMessage = "\u0915\u0943\u092a\u092f\u093e \u092a\u094d\u0930\u0924\u0940\u0915\u094d\u0937\u093e \u0915\u0930\u0947\u0902...";

            btnsubmit = "\u091c\u094b\u095c\u0947\u0902";

            errorMsg = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902 |";

            linked = "\u0906\u092a\u0915\u093e \u092c\u093f\u091c\u0932\u0940 \u0915\u0928\u0947\u0915\u094d\u0936\u0928 \u0921\u093f\u0938\u094d\u0915\u0928\u0947\u0915\u094d\u091f\u0947\u0921 (\u092c\u0902\u0926)/ \u092e\u094c\u091c\u0942\u0926 \u0928\u0939\u0940\u0902 \u092a\u094d\u0930\u0924\u0940\u0924 \u0939\u094b \u0930\u0939\u093e \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0905\u0927\u093f\u0915 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0915\u0947 \u0932\u093f\u090f 1912 \u092e\u0947\u0902 \u0938\u0902\u092a\u0930\u094d\u0915 \u0915\u0930\u0947\u0902 |";
        }

        // Starts with no reply, so nothing left from an earlier request can be read by a task.
        soapResponse = null;

        // Must follow the language block: resetFields copies btnsubmit onto the button, and that
        // string would still be null before it.
        resetFields();

        try {
            // The session keeps the mobile number encrypted; the same resource string is passed
            // here as for the BP list in clk_getconsdetail and showAddConfirmation. If decryption
            // throws, an error toast is shown and the splash screen is started.
            registeredMobileNo = ConfigLookup.decrypt(session.getMobileNo(), getString(R.string.others));
        } catch (Exception e) {
            Toast.makeText(addconnection.this, errorMsg, Toast.LENGTH_SHORT).show();
            Intent nextIntent = new Intent(addconnection.this, splash.class);
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(nextIntent);
        }
    }

    public void clk_back(View mView) {
        finish();
    }

    public void clk_home(View mView) {
        // FLAG_ACTIVITY_CLEAR_TOP closes the screens above an existing home_new instance instead
        // of stacking a new one over this screen.
        Intent nextIntent = new Intent(addconnection.this, home_new.class);
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextIntent);
    }

    public void clk_submit(View mView) {
        // tvMobNo is filled only by FetchPartnerTask. When it does not hold exactly 10 characters
        // after trimming, for example when no mobile came back, no OTP is needed and the bottom
        // else goes straight to showAddConfirmation.
        if (tvMobNo.getText().toString().trim().length() == 10) {
            // The looked-up mobile is the user's own, so the number is reported as already
            // registered and no OTP is sent.
            if (tvMobNo.getText().toString().trim().equals(registeredMobileNo)) {
                String alertStr = "";
                if (session.getLanguage().equals("eng")) {
                    alertStr = "Your Consumer No.(BP No.) " + etBPNo.getText().toString() + " is already registered with your Mobile No. " + registeredMobileNo + " ";
                } else {
                    alertStr = "\u0906\u092a\u0915\u093e \u0909\u092a\u092d\u094b\u0915\u094d\u0924\u093e \u0915\u094d\u0930\u092e\u093e\u0902\u0915 (BP No.) " + etBPNo.getText().toString() + " \u092a\u0939\u0932\u0947 \u0938\u0947 \u0939\u0940 \u0906\u092a\u0915\u0947 \u092e\u094b\u092c\u093e\u0907\u0932 \u0928. " + registeredMobileNo + " \u0915\u0947 \u0938\u093e\u0925 \u0930\u091c\u093f\u0938\u094d\u091f\u0930\u094d\u0921 \u0939\u0948 ";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(addconnection.this);
                builder.setMessage(alertStr).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // OK clears the form and reloads the linked list; soapResponse is
                                // cleared first so that a failed reload ends in the task's catch
                                // block with the error toast.
                                soapResponse = null;

                                resetFields();

                                etBPNo.setText("");
                                etBPNo.setEnabled(true);

                                progressDialog = new ProgressDialog(addconnection.this);
                                progressDialog.setMessage(waitMessage); // Setting Message
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
                                progressDialog.show(); // Display Progress Dialog
                                progressDialog.setCancelable(false);
                                new FetchLinkedConsumersTask().execute();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else if (tvMobNo.getText().toString().trim().length() == 10) {
                // The stamp is taken only on the first send of a round; resends keep it, and
                // VerifyOtpTask sends the same value, so all requests of one round share it.
                if (otpAttempt == 0) {
                    String timeStamp = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                    formatDate = timeStamp.toString();
                }
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(waitMessage); // Setting Message
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
                progressDialog.show(); // Display Progress Dialog
                progressDialog.setCancelable(false);
                // The Handler is created on the main thread, so RetryDialogRunnable runs there
                // 180000 ms (three minutes) after this tap, whether or not the send succeeds.
                Handler myHandler = new Handler();
                RetryDialogRunnable runnable = new RetryDialogRunnable(this);
                myHandler.postDelayed(runnable, 180000);
                // Started after the non-cancelable progress dialog is shown; SendOtpTask dismisses
                // it in onPostExecute.
                new SendOtpTask().execute();
            } else {
                if (session.getLanguage().equals("eng")) {
                    Toast.makeText(addconnection.this, "Please enter valid Mobile No.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(addconnection.this, "\u0915\u0943\u092a\u092f\u093e \u0938\u0939\u0940 \u092e\u094b\u092c\u093e\u0907\u0932 \u0928\u0902. \u0926\u0930\u094d\u091c \u0915\u0930\u0947\u0902 |", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            showAddConfirmation();
        }
    }

    public void clk_getconsdetail(View mView) {
        try {
            String notaddedS = "";
            String exceededS = "";

            if (session.getLanguage().equals("eng")) {
                notaddedS = "You Consumer No.(BP No.) " + etBPNo.getText().toString() + " is already registered with your account.";
                exceededS = "Please enter correct detail.";
            } else {
                notaddedS = "\u0906\u092a\u0915\u093e \u0909\u092a\u092d\u094b\u0915\u094d\u0924\u093e \u0915\u094d\u0930\u092e\u093e\u0902\u0915(BP No.) " + etBPNo.getText().toString() + " \u092a\u0939\u0932\u0947 \u0938\u0947 \u0939\u0940 \u0906\u092a\u0915\u0947 \u0905\u0915\u093e\u0909\u0902\u091f \u092e\u0947\u0902 \u091c\u0941\u095c\u093e \u0939\u0941\u0906 \u0939\u0948 |";
                exceededS = "\u0915\u0943\u092a\u092f\u093e \u0938\u0939\u0940 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0926\u0930\u094d\u091c \u0915\u0930\u0947\u0902 |";
            }

            // The raw entry must be exactly 10 characters; the duplicate check below uses the
            // trimmed value.
            if (etBPNo.getText().toString().length() == 10) {
                // contains is a substring test on the whole decrypted, pipe-joined list, not a
                // comparison of single entries.
                String storedBpNoList = ConfigLookup.decrypt(session.getBpList(), getString(R.string.others));
                if (!storedBpNoList.contains(etBPNo.getText().toString().trim())) {
                    // FetchPartnerTask does not clear soapResponse itself, so it is cleared here;
                    // a failed lookup then reaches that task's catch block, which shows errorMsg
                    // and closes the screen.
                    soapResponse = null;

                    resetFields();

                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(waitMessage); // Setting Message
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
                    progressDialog.show(); // Display Progress Dialog
                    progressDialog.setCancelable(false);
                    new FetchPartnerTask().execute();
                } else {
                    Toast.makeText(addconnection.this, notaddedS, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(addconnection.this, exceededS, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
        }
    }

    public void clk_clear(View mView) {
        resetFields();

        etBPNo.setText("");
        etBPNo.setEnabled(true);
        etBPNo.requestFocus();
        // Focus returns to the BP field and the soft keyboard is forced open for the next entry.
        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    public void clk_login(View mView) {
        // Only the length is checked here, 4 or 5 characters; whether the code is right is decided
        // by the VerifyOtpTask reply.
        if (etOTP.getText().toString().length() == 5 || etOTP.getText().toString().length() == 4) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(waitMessage); // Setting Message
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
            progressDialog.show(); // Display Progress Dialog
            progressDialog.setCancelable(false);
            new VerifyOtpTask().execute();
        } else {
            if (session.getLanguage().equals("eng")) {
                Toast.makeText(addconnection.this, "Please enter correct OTP.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(addconnection.this, "\u0915\u0943\u092a\u092f\u093e \u0938\u0939\u0940 \u0913. \u091f\u0940. \u092a\u0940. \u0926\u0930\u094d\u091c \u0915\u0930\u0947\u0902 |", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reached from clk_submit when no OTP is needed and from VerifyOtpTask after a correct OTP, so
     * it does not check the mobile number itself.
     */
    public final void showAddConfirmation() {
        String alertStr = "";
        String yesS = "";
        String noS = "";
        String exceededS = "";

        if (session.getLanguage().equals("eng")) {
            alertStr = "Do you want to add consumer number(BP No.) " + etBPNo.getText().toString() + " to your Mor Bijlee App account?";
            yesS = "Yes";
            noS = "No";
            exceededS = "You can add up to five consumer numbers(BP No.) to your Mor Bijlee App account.";
        } else {
            alertStr = "\u0915\u094d\u092f\u093e \u0906\u092a \u0909\u092a\u092d\u094b\u0915\u094d\u0924\u093e \u0915\u094d\u0930\u092e\u093e\u0902\u0915(BP No.) " + etBPNo.getText().toString() + " \u0915\u094b \u0905\u092a\u0928\u0947 \u092e\u094b\u0930 \u092c\u093f\u091c\u0932\u0940 \u0910\u092a \u0915\u0947 \u0905\u0915\u093e\u0909\u0902\u091f \u092e\u0947\u0902 \u091c\u094b\u095c\u0928\u093e \u091a\u093e\u0939\u0924\u0947 \u0939\u0948?";
            yesS = "\u0939\u093e\u0901";
            noS = "\u0928\u0939\u0940";
            exceededS = "\u0906\u092a \u0905\u092a\u0928\u0947 \u092e\u094b\u0930 \u092c\u093f\u091c\u0932\u0940 \u0910\u092a \u0915\u0947 \u0905\u0915\u093e\u0909\u0902\u091f \u092e\u0947\u0902 \u0905\u0927\u093f\u0915\u0924\u092e \u092a\u093e\u0901\u091a \u0909\u092a\u092d\u094b\u0915\u094d\u0924\u093e \u0915\u094d\u0930\u092e\u093e\u0902\u0915(BP No.) \u0939\u0940 \u091c\u094b\u095c \u0938\u0915\u0924\u0947 \u0939\u0948\u0964 ";
        }

        String storedBpNoList = ConfigLookup.decrypt(session.getBpList(), getString(R.string.others));
        // String.split drops trailing empty strings, so a list stored with a trailing separator,
        // such as "1000000001|1000000002|", still counts as 2 entries.
        List<String> bpList = Arrays.asList(storedBpNoList.split("\\|"));
        int noofbps = bpList.size();
        // The dialog appears only while the list splits into fewer than 300 entries; otherwise
        // only the exceededS toast is shown.
        if (noofbps < 300) {
            dialogBuilder.setMessage(alertStr).setCancelable(false)
                    .setPositiveButton(yesS, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Checked again when Yes is tapped: the BP must be 10 characters and
                            // name and address longer than one character, which holds only after a
                            // lookup has filled them.
                            if (etBPNo.getText().toString().length() == 10 && tvName.getText().toString().length() > 1 && tvAddr.getText().toString().length() > 1) {
                                progressDialog = new ProgressDialog(addconnection.this);
                                progressDialog.setMessage(waitMessage); // Setting Message
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
                                progressDialog.show(); // Display Progress Dialog
                                progressDialog.setCancelable(false);
                                new AddMobileNumberTask().execute();
                            } else {
                                if (session.getLanguage().equals("eng")) {
                                    Toast.makeText(addconnection.this, "Please enter correct information.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(addconnection.this, "\u0915\u0943\u092a\u092f\u093e \u0938\u0939\u0940 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0926\u0930\u094d\u091c \u0915\u0930\u0947\u0902\u0964", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }).setNegativeButton(noS, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // No discards the lookup and the entered number, then forces the
                            // keyboard open again for a new entry.
                            resetFields();

                            etBPNo.setText("");
                            etBPNo.setEnabled(true);
                            etBPNo.requestFocus();
                            InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                        }
                    });
            // The title is set on the built dialog, not on the shared builder.
            AlertDialog dialog = dialogBuilder.create();
            dialog.setTitle("\u092e\u094b\u0930 \u092c\u093f\u091c\u0932\u0940 \u0910\u092a");
            dialog.show();
        } else {
            Toast.makeText(addconnection.this, exceededS, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the entered BP number. As a raw AsyncTask it ignores its parameters and returns
     * null; the reply goes through soapResponse, which clk_getconsdetail clears before starting
     * it.
     */
    public final class FetchPartnerTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            // Endpoint and namespace come from resources; the SOAP action is the namespace
            // followed by the method name.
            String SOAP_URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_BapiPartnerDetails_string";
            String METHOD_NAME = "MA_BapiPartnerDetails_string";

            //Create Request Object
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // A fresh stamp for this request only; it is a local that is separate from the
            // OTP-round field of the same name.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            String formatDate = simpleDateFormat.format(new Date());
            // Pipe-separated fields: method tag, trimmed BP, an empty field, the resource secret,
            // the current stamp and the trimmed BP again.
            String seckey = "MA_BapiPartnerDetails|" + etBPNo.getText().toString().trim() + "||" + getString(R.string.seckey_ma) + "|" + formatDate + "|" + etBPNo.getText().toString().trim();
            String encstring = "";
            try {
                String encr_decr_key = getString(R.string.encr_decr_android);
                byte[] data = seckey.getBytes("UTF-8");

                //set secret key
                byte[] keyBytes = new byte[16];
                byte[] secKey = encr_decr_key.getBytes("UTF-8");
                // The key is the UTF-8 resource string fitted to 16 bytes: a 20-byte string keeps
                // its first 16 bytes, and a 10-byte string fills the first 10 with the rest left
                // at zero.
                System.arraycopy(secKey, 0, keyBytes, 0, Math.min(secKey.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                // The same 16 bytes serve as both key and IV, so decryption needs nothing beyond
                // that one resource string.
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
                byte[] encrypted = cipher.doFinal(data);
                encstring = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ex) {
            }
            // If anything in the encryption block threw, encstring is still empty when it is added
            // here, and the request is still sent.
            request.addProperty("cons_string", encstring);

            //Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // The ksoap2 dotNet flag makes the envelope serialize in the style .NET web services
            // expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            //Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_URL);

            // A network or parse failure is only printed, so soapResponse stays null and
            // onPostExecute handles it in its catch block.
            try {
                //Invoke web service
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Get the response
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
                // Property 0 of the reply body holds the partner record. A null soapResponse
                // throws here and reaches the catch block, which closes the screen.
                Object property = soapResponse.getProperty(0);
                if (property instanceof SoapObject) {
                    SoapObject mObj1 = (SoapObject) property;
                    // ksoap2 renders an empty element as "anyType{}", so removing that text turns
                    // an empty NAME into an empty string.
                    String _Name = mObj1.getProperty("NAME").toString().trim().replace("anyType{}", "");

                    // An empty name means no usable record: only the `linked` message is shown,
                    // nothing is filled and the BP field stays editable.
                    if (_Name.equals("")) {
                        Toast.makeText(addconnection.this, linked, Toast.LENGTH_LONG).show();
                    } else {
                        tvName.setText(mObj1.getProperty("NAME").toString().trim().replace("anyType{}", ""));
                        String add1 = mObj1.getProperty("STR_SUPPL1").toString().trim();
                        String add2 = mObj1.getProperty("STR_SUPPL2").toString().trim();
                        String Village = mObj1.getProperty("VILLAGE").toString().trim();
                        String City = mObj1.getProperty("TOWN").toString().trim();
                        // Only ", anyType{}" is removed, so empty parts after the first vanish:
                        // "A1", empty, "V", "T" gives "A1, anyType{}, V, T", which becomes "A1, V,
                        // T".
                        String state = (add1 + ", " + add2 + ", " + Village + ", " + City).replace(", anyType{}", "");

                        tvAddr.setText(state);
                        // The BP field is locked so the number later added matches the details
                        // shown; clk_clear and the reset paths unlock it.
                        etBPNo.setEnabled(false);

                        String mobileNo = mObj1.getProperty("MOBILE_NO").toString().trim().replace("anyType{}", "");
                        tvMobNo.setText(mobileNo);

                        // A 10-digit mobile that is not the user's own switches the submit button
                        // to sending an OTP, which clk_submit then does.
                        if (mobileNo.length() == 10 && !mobileNo.equals(registeredMobileNo)) {
                            //OTP Work
                            if (session.getLanguage().equals("eng")) {
                                btnSubmit.setText("Send OTP");
                                // The mobile is masked to its first and last two digits:
                                // "1234567890" shows as "12******90".
                                tvMessageOTP.setText("The entered consumer number is already registered with mobile number " + mobileNo.substring(0, 2) + " ****** " + mobileNo.substring(8, 10) + " . Therefore, Please send OTP to Mobile No. " + mobileNo.substring(0, 2) + "******" + mobileNo.substring(8, 10) + " for verification.");
                            } else {
                                btnSubmit.setText(" \u0913.\u091f\u0940.\u092a\u0940. \u092d\u0947\u091c\u0947\u0902 ");
                                tvMessageOTP.setText("\u0926\u0930\u094d\u091c \u0909\u092a\u092d\u094b\u0915\u094d\u0924\u093e \u0915\u094d\u0930\u092e\u093e\u0902\u0915 \u092a\u0939\u0932\u0947 \u0938\u0947 \u0939\u0940 " + mobileNo.substring(0, 2) + "******" + mobileNo.substring(8, 10) + " \u092e\u094b\u092c\u093e\u0907\u0932 \u0928\u0902\u092c\u0930 \u0915\u0947 \u0938\u093e\u0925 \u0930\u091c\u093f\u0938\u094d\u091f\u0930\u094d\u0921 \u0939\u0948\u0964 \u0905\u0924\u0903 \u0915\u0943\u092a\u092f\u093e \u0906\u092a \u092e\u094b\u092c\u093e\u0907\u0932 \u0928\u0902\u092c\u0930 " + mobileNo.substring(0, 2) + "******" + mobileNo.substring(8, 10) + " \u092a\u0930 \u0913. \u091f\u0940. \u092a\u0940. \u092d\u0947\u091c\u0915\u0930 \u0935\u0947\u0930\u0940\u092b\u093e\u0908 \u0915\u0930\u0947\u0902\u0964");
                            }
                        } else {
                            // Own mobile or no 10-digit mobile: the button keeps its add caption
                            // and clk_submit needs no OTP.
                            btnSubmit.setText(btnsubmit);
                            tvMessageOTP.setText("");
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including a missing property, dismisses the spinner, shows errorMsg
                // and closes the screen.
                progressDialog.dismiss();
                Toast.makeText(addconnection.this, errorMsg, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Asks the service to send an OTP to the looked-up mobile. onPostExecute counts successful
     * sends in otpAttempt and starts a countdown before another send is allowed.
     */
    public final class SendOtpTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String SOAP_URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_string";
            String METHOD_NAME = "MA_cons_string";

            //Create Request Object
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            String formatDate = simpleDateFormat.format(new Date());
            // Fields: tag, mobile, 600, 3, the round stamp from the field, the resource secret,
            // the current stamp from the local, and the mobile again.
            String seckey = "MA_getotp|" + tvMobNo.getText().toString().trim() + "|600|3|" + addconnection.this.formatDate + "|" + getString(R.string.seckey_ma) + "|" + formatDate + "|" + tvMobNo.getText().toString().trim();
            // Cleared before the call so a failed call leaves null, and the parse in onPostExecute
            // then lands in the catch dialog.
            soapResponse = null;
            String encstring = "";
            try {
                String encr_decr_key = getString(R.string.encr_decr_android);
                byte[] data = seckey.getBytes("UTF-8");

                //set secret key
                byte[] keyBytes = new byte[16];
                byte[] secKey = encr_decr_key.getBytes("UTF-8");
                // Same key fitting as the other tasks: at most 16 UTF-8 bytes of the resource
                // string, zero-filled when shorter.
                System.arraycopy(secKey, 0, keyBytes, 0, Math.min(secKey.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
                byte[] encrypted = cipher.doFinal(data);
                encstring = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ex) {
            }
            request.addProperty("cons_string", encstring);

            //Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // The envelope setup matches the other tasks so that every request to this endpoint is
            // serialized the same way.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            //Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_URL);

            try {
                //Invoke web service
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Get the response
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

                SMSSent = 1;

                // The result must parse as an integer, and any positive value counts as sent. Zero
                // or below gives the ErrorOkListener dialog; a non-numeric or missing result
                // throws and gives the CatchErrorOkListener dialog.
                if (Integer.parseInt(soapResponse.getProperty("MA_cons_stringResult").toString()) > 0) {
                    // Sends one to three are accepted: 0 becomes 1, then 2, then 3. When the count
                    // already stands at 3, the limit dialog is shown instead of the OTP controls.
                    if (otpAttempt < 3) {//increase sms Attempt count
                        otpAttempt = otpAttempt + 1;
                        llResndOTP.setVisibility(View.VISIBLE);
                        etOTP.setVisibility(View.VISIBLE);
                        btnLogin.setVisibility(View.VISIBLE);
                        // Submit stays disabled until the countdown ends, so no second send can
                        // start while the first is still fresh.
                        btnSubmit.setEnabled(false);

                        if (session.getLanguage().equals("eng")) {
                            Toast.makeText(addconnection.this, "OTP Send.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(addconnection.this, "\u0913. \u091f\u0940. \u092a\u0940. \u092d\u0947\u091c \u0926\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u0948", Toast.LENGTH_SHORT).show();
                        }
                        etOTP.requestFocus();
                        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                    } else {
                        // The isFinishing check keeps a dialog from being shown on an activity
                        // that is closing, which Android would reject.
                        if (!isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(addconnection.this);
                            builder.setMessage("\u0906\u092a\u0915\u093e \u092e\u094b\u092c\u093e\u0907\u0932 \u0928. \u0915\u093f\u0938\u0940 \u092d\u0940 \u0909\u092a\u092d\u094b\u0915\u094d\u0924\u093e \u0915\u094d\u0930. \u0938\u0947 \u0932\u093f\u0902\u0915 \u0928\u0939\u0940\u0902 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0905\u092a\u0928\u093e \u092e\u094b\u092c\u093e\u0907\u0932 \u0928\u0902\u092c\u0930 \u0932\u093f\u0902\u0915 \u0915\u0930\u093e\u090f\u0902|").setCancelable(false).setPositiveButton("OK", new OtpLimitOkListener());
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                    // Runs for 61000 ms with a tick each 1000 ms, after every positive result,
                    // including the one that shows the limit dialog.
                    new CountDownTimer(61000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            if (session.getLanguage().equals("eng")) {
                                // Whole minutes first, then the seconds left over: 61000 ms shows
                                // "1 Min, 1 Sec" and 45000 ms shows "0 Min, 45 Sec".
                                tvResendOTP.setText("OTP resend after " + String.format("%d Min, %d Sec", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                            } else {
                                tvResendOTP.setText(String.format("%d \u092e\u093f\u0928\u091f, %d \u0938\u0947\u0915\u0902\u0921", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))) + " \u0915\u0947 \u092c\u093e\u0926 \u0939\u0940 \u0913. \u091f\u0940. \u092a\u0940. \u0926\u0941\u092c\u093e\u0930\u093e \u092d\u0947\u091c\u093e \u091c\u093e \u0938\u0915\u0924\u093e \u0939\u0948|");
                            }
                        }

                        public void onFinish() {
                            llResndOTP.setVisibility(View.GONE);
                            // Submit is re-enabled only while fewer than 3 sends have been made;
                            // after the third it stays disabled until resetFields or a successful
                            // verify enables it.
                            if (otpAttempt < 3) {
                                llResndOTP.setVisibility(View.GONE);
                                btnSubmit.setEnabled(true);
                            }
                        }
                    }.start();
                } else {
                    // A zero or negative result means no OTP was sent; the attempt count and the
                    // OTP controls stay as they were.
                    if (!isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(addconnection.this);
                        builder.setMessage(errorMsg).setCancelable(false).setPositiveButton("OK", new ErrorOkListener());
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            } catch (Exception e) {
                // Reached on a null reply or an unparsable result; the spinner is dismissed before
                // the dialog is shown.
                progressDialog.dismiss();
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(addconnection.this);
                    builder.setMessage(errorMsg).setCancelable(false).setPositiveButton("OK", new CatchErrorOkListener());
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
    }

    /**
     * Sends the entered OTP for checking; on a match it hides the OTP controls and moves straight
     * to the add confirmation.
     */
    public final class VerifyOtpTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String SOAP_URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_string";
            String METHOD_NAME = "MA_cons_string";

            //Create Request Object
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            String formatDate = simpleDateFormat.format(new Date());
            // Fields: tag, mobile, entered OTP, the round stamp also sent by SendOtpTask, 3, the
            // resource secret, the current stamp and the mobile again.
            String seckey = "MA_verifyotp|" + tvMobNo.getText().toString() + "|" + etOTP.getText().toString() + "|" + addconnection.this.formatDate + "|3|" + getString(R.string.seckey_ma) + "|" + formatDate + "|" + tvMobNo.getText().toString();
            // Cleared so that a failed call ends in the catch block with the wrong-OTP message
            // instead of reading an earlier reply.
            soapResponse = null;
            String encstring = "";
            try {
                String encr_decr_key = getString(R.string.encr_decr_android);
                byte[] data = seckey.getBytes("UTF-8");

                //set secret key
                byte[] keyBytes = new byte[16];
                byte[] secKey = encr_decr_key.getBytes("UTF-8");
                // At most 16 bytes of the resource string are copied into the zeroed key array, as
                // in the other tasks.
                System.arraycopy(secKey, 0, keyBytes, 0, Math.min(secKey.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
                byte[] encrypted = cipher.doFinal(data);
                encstring = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ex) {
            }
            request.addProperty("cons_string", encstring);

            //Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            //Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_URL);

            try {
                //Invoke web service
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Get the response
                soapResponse = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            String varMsg = "";
            if (session.getLanguage().equals("eng")) {
                varMsg = "OTP is incorrect. Please enter correct OTP.";
            } else {
                varMsg = "\u0913. \u091f\u0940. \u092a\u0940. \u0938\u0939\u0940 \u0928\u0939\u0940 \u0939\u0948| \u0915\u0943\u092a\u092f\u093e \u0938\u0939\u0940 \u0913. \u091f\u0940. \u092a\u0940. \u0926\u0930\u094d\u091c \u0915\u0930\u0947\u0902 |";
            }
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // Only the exact string "1" counts as verified. Any other value shows varMsg and
                // keeps the OTP controls, so the user can type the code again.
                if (soapResponse.getProperty("MA_cons_stringResult").toString().equals("1")) {
                    // Hide the OTP controls but keep the fetched consumer details
                    otpAttempt = 0;
                    llResndOTP.setVisibility(View.INVISIBLE);
                    etOTP.setVisibility(View.INVISIBLE);
                    btnLogin.setVisibility(View.INVISIBLE);
                    btnSubmit.setEnabled(true);
                    btnSubmit.setText(btnsubmit);
                    tvMessageOTP.setText("");

                    // Called directly rather than through clk_submit, which would send a new OTP
                    // because tvMobNo still holds the other 10-digit mobile.
                    showAddConfirmation();
                } else {
                    Toast.makeText(addconnection.this, varMsg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Network and parse failures show the same wrong-OTP text as a mismatch.
                progressDialog.dismiss();
                Toast.makeText(addconnection.this, varMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds the session's BP list from the numbers linked to the user's registered mobile;
     * started after an add and after the already-registered dialog.
     */
    public final class FetchLinkedConsumersTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {

            String SOAP_URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String METHOD_NAME = "MA_cons_dataset";

            //Create Request Object
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            String formatDate = simpleDateFormat.format(new Date());
            // Fields: tag, registered mobile, the resource secret, the current stamp and the
            // mobile again.
            String seckey = "ZBAPI_CS_CTI_BPDETAIL|" + registeredMobileNo + "|" + getString(R.string.seckey_ma) + "|" + formatDate + "|" + registeredMobileNo;
            String encstring = "";
            try {
                String encr_decr_key = getString(R.string.encr_decr_android);
                byte[] data = seckey.getBytes("UTF-8");

                //set secret key
                byte[] keyBytes = new byte[16];
                byte[] secKey = encr_decr_key.getBytes("UTF-8");
                // The key array is 16 bytes: longer resource strings are cut to that length and
                // shorter ones leave zeros at the end.
                System.arraycopy(secKey, 0, keyBytes, 0, Math.min(secKey.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
                byte[] encrypted = cipher.doFinal(data);
                encstring = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ex) {
            }
            request.addProperty("cons_string", encstring);

            //Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            //Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_URL);

            try {
                //Invoke web service
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Get the response
                SoapObject mProxyPackage = (SoapObject) envelope.bodyIn;
                // The list sits at body, then property 0, then property 1, then the "NewDataSet"
                // element. Any missing step or wrong type throws, leaving soapResponse null as the
                // callers set it.
                SoapObject mObj1 = (SoapObject) mProxyPackage.getProperty(0);
                SoapObject mObj2 = (SoapObject) mObj1.getProperty(1);
                soapResponse = (SoapObject) mObj2.getProperty("NewDataSet");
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

                String registeredBPs = "";
                // Walks every child of the dataset; children that are not SoapObjects are skipped.
                for (int i = 0; i < soapResponse.getPropertyCount(); i += 1) {
                    Object property = soapResponse.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject tempObj = (SoapObject) property;

                        // Only partners whose number starts with "1" are kept. An empty PARTNER
                        // value makes substring throw, and the catch block then leaves the stored
                        // list unchanged.
                        String bpStatus = tempObj.getProperty("PARTNER").toString().substring(0, 1);

                        if (bpStatus.equals("1")) {
                            // A separator follows every kept partner except the last child. With
                            // children "1000000001" and "2000000002", only the first is kept, as
                            // "1000000001|", and split later ignores that trailing separator.
                            if (soapResponse.getPropertyCount() > (i + 1)) {
                                registeredBPs += tempObj.getProperty("PARTNER").toString() + "|";
                            } else {
                                registeredBPs += tempObj.getProperty("PARTNER").toString();
                            }
                        }
                    }
                }
                // The joined list is encrypted with the same resource string used to read it and
                // saved together with the current language.
                String encbplist = ConfigLookup.encrypt(registeredBPs, getString(R.string.others));
                session.saveBpListAndLanguage(encbplist, session.getLanguage());
            } catch (Exception e) {
                // On any failure the previous stored list stays in the session and only errorMsg
                // is shown.
                progressDialog.dismiss();
                Toast.makeText(addconnection.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the service to link the entered BP to the registered mobile; on success it reloads the
     * stored list so the new number is counted.
     */
    public final class AddMobileNumberTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String SOAP_URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_string";
            String METHOD_NAME = "MA_cons_string";

            //Create Request Object
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            String formatDate = simpleDateFormat.format(new Date());
            // Fields: tag, trimmed BP, registered mobile, ADD, the resource secret, the current
            // stamp and the trimmed BP again.
            String seckey = "MA_add_remove_mobileno|" + etBPNo.getText().toString().trim() + "|" + registeredMobileNo + "|ADD|" + getString(R.string.seckey_ma) + "|" + formatDate + "|" + etBPNo.getText().toString().trim();
            // Cleared so that a failed call ends in the catch block rather than reading the reply
            // of an earlier task.
            soapResponse = null;
            String encstring = "";
            try {
                String encr_decr_key = getString(R.string.encr_decr_android);
                byte[] data = seckey.getBytes("UTF-8");

                //set secret key
                byte[] keyBytes = new byte[16];
                byte[] secKey = encr_decr_key.getBytes("UTF-8");
                // Key fitting as in the other tasks: the resource string's UTF-8 bytes are copied
                // into a zero-filled 16-byte array.
                System.arraycopy(secKey, 0, keyBytes, 0, Math.min(secKey.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
                byte[] encrypted = cipher.doFinal(data);
                encstring = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ex) {
            }
            request.addProperty("cons_string", encstring);

            //Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            //Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_URL);

            try {
                //Invoke web service
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Get the response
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
                // Only the exact result "1" is a success; any other value shows errorMsg and keeps
                // the form as it is.
                if (soapResponse.getProperty("MA_cons_stringResult").toString().equals("1")) {
                    String msg = "";
                    if (session.getLanguage().equals("eng")) {
                        msg = "Your Consumer No.(BP No.) " + etBPNo.getText().toString() + " is successfully linked in your Mor Bijlee account.";
                    } else {
                        msg = "\u0906\u092a\u0915\u093e \u0909\u092a\u092d\u094b\u0915\u094d\u0924\u093e \u0915\u094d\u0930\u092e\u093e\u0902\u0915 (BP No.) " + etBPNo.getText().toString() + " \u092e\u094b\u0930 \u092c\u093f\u091c\u0932\u0940 \u0910\u092a \u0915\u0947 \u0906\u092a\u0915\u0947 \u0905\u0915\u093e\u0909\u0902\u091f \u092e\u0947\u0902 \u0938\u092b\u0932\u0924\u093e\u092a\u0942\u0930\u094d\u0935\u0915 \u091c\u094b\u095c \u0926\u093f\u092f\u093e  \u0917\u092f\u093e \u0939\u0948 |";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(addconnection.this);
                    builder.setMessage(msg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // OK resets the form and reloads the linked list, so the new BP enters
                            // the stored list and clk_getconsdetail rejects it from then on.
                            soapResponse = null;

                            resetFields();

                            etBPNo.setText("");
                            etBPNo.setEnabled(true);

                            progressDialog = new ProgressDialog(addconnection.this);
                            progressDialog.setMessage(waitMessage); // Setting Message
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
                            progressDialog.show(); // Display Progress Dialog
                            progressDialog.setCancelable(false);
                            // The spinner shown just before is dismissed by
                            // FetchLinkedConsumersTask in onPostExecute.
                            new FetchLinkedConsumersTask().execute();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // The add was not confirmed: the looked-up details stay on screen so the user
                    // can try Add again.
                    Toast.makeText(addconnection.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(addconnection.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
