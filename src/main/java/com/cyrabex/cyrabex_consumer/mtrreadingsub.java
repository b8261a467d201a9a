/*
 * Screen where a consumer picks one of their stored consumer numbers, sees that account's details
 * and last reading, types a current reading, photographs the meter and submits it to a SOAP
 * service. Selecting a number runs LoadBillDataTask, whose success starts LoadPartnerDetailsTask
 * to fetch consumerKey; the send button asks for confirmation, validates the form and runs
 * SubmitReadingTask. All three tasks build a pipe-delimited packet, AES-encrypt it, send it as
 * cons_string and store the reply in the shared responseData field, which each onPostExecute
 * reads. Texts follow the language preference: "eng" gives English, anything else Hindi.
 */
package com.cyrabex.cyrabex_consumer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class mtrreadingsub extends AppCompatActivity {

    public TextView titleText;
    public TextView selectBpText;
    public TextView nameLabel;
    public TextView mobileLabel;
    public TextView addressLabel;
    public TextView billMonthLabel;
    public TextView lastReadingLabel;
    public TextView reasonLabel;
    public TextView currentReadingLabel;
    public TextView meterPhotoLabel;
    public TextView noteLabel;
    public TextView noteDetailText;
    public Button sendButton;
    public Spinner bpSpinner;
    public TextView nameText;
    public TextView addressText;
    public TextView mobileText;
    public TextView lastReadingText;
    public EditText correctReadingInput;
    public TextView billMonthText;
    public ImageView meterPhotoView;
    public Spinner reasonSpinner;
    /**
     * Base64 JPEG of the last photo taken. The empty string means no photo yet and blocks
     * submission. It is not cleared when another consumer number is selected, so an earlier photo
     * is reused.
     */
    public String meterPhotoBase64;
    /**
     * Holds whichever SOAP reply the last task stored, and each task overwrites it. onItemSelected
     * resets it to null, so a failed bill lookup makes onPostExecute throw and show errorMessage
     * instead of stale data.
     */
    public SoapObject responseData;
    /**
     * Shared confirmation builder, created once in onCreate. clk_mtrreadingsub sets its message
     * and buttons again on every call.
     */
    public AlertDialog.Builder dialogBuilder;
    public PreferenceHelper prefs;
    /**
     * Replaced by a new spinner dialog before each task starts. The task's onPostExecute dismisses
     * whichever instance is current at that moment.
     */
    public ProgressDialog progressDialog;
    /**
     * These three messages are assigned in onCreate according to the language preference and are
     * null before it runs.
     */
    public String waitMessage;
    public String disconnectedMessage;
    public String errorMessage;
    /**
     * COKEY returned by the partner lookup. It stays empty if that lookup fails or returns no
     * NAME, and it is sent as is in the submission packet.
     */
    public String consumerKey;

    /**
     * Empty starting values let the equals("") checks and the packet concatenation run without
     * null checks before any lookup or photo.
     */
    public mtrreadingsub() {
        consumerKey = "";
        meterPhotoBase64 = "";
    }

    /**
     * Shows a Yes/No confirmation in the chosen language. Only Yes runs the checks below and, if
     * all of them pass, SubmitReadingTask.
     */
    public void clk_mtrreadingsub(View v) {
        String alertText = "";
        String positiveLabel = "";
        String negativeLabel = "";
        String titleLabel = "";
        if (prefs.getLanguage().equals("eng")) {
            alertText = "Do you really want to send your meter reading for meter reading correction?";
            positiveLabel = "Yes";
            negativeLabel = "No";
            titleLabel = "Send Meter Reading";
        } else {
            alertText = "क्या आप सही में मीटर रीडिंग सुधार के लिए अपना मीटर रीडिंग भेजना चाहते है ?";
            positiveLabel = "हाँ";
            negativeLabel = "नही";
            titleLabel = "मीटर रीडिंग भेजें";
        }
        // The builder is reused across calls, so each call overwrites the previous message and
        // button listeners. setCancelable(false) forces an explicit Yes or No.
        dialogBuilder.setMessage(alertText);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checks run in a fixed order, and the first failure shows its own alert: a
                // non-blank reading, loaded bill data, a reading that differs from the last one,
                // then a photo.
                if (!correctReadingInput.getText().toString().trim().equals("")) {
                    // nameText is filled only by a successful LoadBillDataTask, so an empty name
                    // means no account data is on screen.
                    if (nameText.getText().toString().length() > 0) {
                        // Both sides are trimmed before a textual comparison. With a last reading
                        // of 1234, an entry of " 1234 " is rejected as invalid, while 1235 passes.
                        if (!lastReadingText.getText().toString().trim().equals(correctReadingInput.getText().toString().trim()) && correctReadingInput.getText().toString().trim().length() > 0) {
                            // meterPhotoBase64 is set only by onActivityResult after a camera
                            // capture.
                            if (!meterPhotoBase64.equals("")) {
                                // The dialog is non-cancelable, so the user cannot act while the
                                // upload runs. SubmitReadingTask.onPostExecute dismisses it.
                                progressDialog = new ProgressDialog(mtrreadingsub.this);
                                progressDialog.setMessage(waitMessage);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.show();
                                progressDialog.setCancelable(false);
                                new SubmitReadingTask().execute();
                            } else {
                                String errorMessage = "";
                                if (prefs.getLanguage().equals("eng")) {
                                    errorMessage = "You have not photographed the meter, please take a photo of the meter.";
                                } else {
                                    errorMessage = "आपके द्वारा मीटर की फोटो नहीं खींची गई है, कृपया मीटर की फोटो खींचे।";
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(mtrreadingsub.this);
                                builder.setMessage(errorMessage);
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK", new NoPhotoOkListener());
                                builder.create().show();
                            }
                        } else {
                            String errorMessage = "";
                            if (prefs.getLanguage().equals("eng")) {
                                errorMessage = "The meter reading entered by you is not valid.";
                            } else {
                                errorMessage = "आपके द्वारा दर्ज किया गया मीटर रीडिंग मान्य नहीं है।";
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(mtrreadingsub.this);
                            builder.setMessage(errorMessage);
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new InvalidReadingOkListener());
                            builder.create().show();
                        }
                    } else {
                        // The local errorMessage variables are declared only in sibling branches,
                        // so this toast shows the activity's generic errorMessage field.
                        Toast.makeText(mtrreadingsub.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String errorMessage = "";
                    if (prefs.getLanguage().equals("eng")) {
                        errorMessage = "Please enter the meter reading displayed in the meter in the current reading box.";
                    } else {
                        errorMessage = "कृप्या मीटर में प्रदर्शित मीटर रीडिंग, वर्तमान रीडिंग बॉक्स में दर्ज कीजिये ।";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(mtrreadingsub.this);
                    builder.setMessage(errorMessage);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new EmptyReadingOkListener());
                    builder.create().show();
                }
            }
        });
        // No closes the dialog, toggles the soft keyboard and finishes the whole activity, not
        // just the dialog.
        dialogBuilder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                finish();
            }
        });
        AlertDialog confirmDialog = dialogBuilder.create();
        confirmDialog.setTitle(titleLabel);
        confirmDialog.show();
    }

    /**
     * Closes this screen and returns to the activity below it on the back stack.
     */
    public void clk_back(View view) {
        finish();
    }

    /**
     * Receives the camera result. Request code 1 matches the one passed to startActivityForResult
     * in openCamera__For_Taking_MeterPhoto.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail Bitmap in
                // the "data" extra. A cancelled capture has no such extra and goes to the toast
                // branch, which leaves any earlier photo in place.
                if (data != null && data.hasExtra("data")) {
                    Bitmap cameraImage = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 100 keeps the JPEG at maximum quality, and the whole byte array
                    // later travels inside the submission packet.
                    cameraImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] bytes = stream.toByteArray();
                    // NO_WRAP keeps the Base64 on one line. The Base64 alphabet has no '|', so the
                    // photo cannot split the pipe-delimited packet.
                    meterPhotoBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                    meterPhotoView.setImageBitmap(cameraImage);
                } else {
                    if (this.prefs.getLanguage().equals("eng")) {
                        Toast.makeText(this, "Please take Meter Photo.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "कृपया मीटर की फोटो खींचे ।", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the camera when CAMERA is granted. Otherwise it explains why the permission is needed
     * and requests it with request code 1 after OK. The message is built before the try so the
     * catch branch can reuse it.
     */
    public void openCamera__For_Taking_MeterPhoto(View v) {
        String alertMessage = "";
        if (prefs.getLanguage().equals("eng")) {
            alertMessage = "Permission of the camera is mandatory to send meter reading, so please give permission to the Mor Bijlee App.";
        } else {
            alertMessage = "मीटर रीडिंग भेजने के लिए कैमरे का परमिशन अनिवार्य है, इसीलिए कृपया मोर बिजली ऐप को कैमरे का परमिशन देवें।";
        }
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 1 sends the result to the case 1 branch of onActivityResult.
                startActivityForResult(takePictureIntent, 1);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(alertMessage);
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] cameraPermission = new String[]{Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(mtrreadingsub.this, cameraPermission, 1);
                    }
                });
                builder.create().show();
            }
        } catch (Exception e) {
            // If starting the camera throws while permission is granted, this check fails and the
            // exception is dropped without a message. Only a missing permission brings the prompt
            // back.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(alertMessage);
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] cameraPermission = new String[]{Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(mtrreadingsub.this, cameraPermission, 1);
                    }
                });
                builder.create().show();
            }
        }

    }

    /**
     * Binds every view, fills labels and messages for the chosen language, loads the
     * consumer-number list, attaches the selection listener and asks for camera permission. Views
     * must be bound before the listener first fires, because it clears them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mtrreadingsub);
        titleText = (TextView) findViewById(R.id.tvtitle);
        selectBpText = (TextView) findViewById(R.id.tvselectbp);
        nameLabel = (TextView) findViewById(R.id.tvlblname);
        addressLabel = (TextView) findViewById(R.id.tvlbladdr);
        mobileLabel = (TextView) findViewById(R.id.tvlblmobno);
        billMonthLabel = (TextView) findViewById(R.id.tvlblbillmonth);
        lastReadingLabel = (TextView) findViewById(R.id.tvlbllastreading);
        reasonLabel = (TextView) findViewById(R.id.tvlblreason);
        currentReadingLabel = (TextView) findViewById(R.id.tvlblcurrreading);
        meterPhotoLabel = (TextView) findViewById(R.id.tvlblmtrphoto);
        noteLabel = (TextView) findViewById(R.id.tvlblnote);
        noteDetailText = (TextView) findViewById(R.id.tvlblnotedetail);
        sendButton = (Button) findViewById(R.id.btnmtrreadingsub);
        bpSpinner = (Spinner) findViewById(R.id.spbplist);
        nameText = (TextView) findViewById(R.id.tvname);
        addressText = (TextView) findViewById(R.id.tvaddress);
        mobileText = (TextView) findViewById(R.id.tvmobno);
        lastReadingText = (TextView) findViewById(R.id.tvlastreading);
        correctReadingInput = (EditText) findViewById(R.id.etcorrectreading);
        billMonthText = (TextView) findViewById(R.id.tvbillmonth);
        meterPhotoView = (ImageView) findViewById(R.id.imgViewForMeterPhoto);
        reasonSpinner = (Spinner) findViewById(R.id.spmtrreadingcorrreason);
        dialogBuilder = new AlertDialog.Builder(this);
        // prefs must exist before the language checks below and before any click handler runs,
        // since all of them read getLanguage().
        prefs = new PreferenceHelper(this);

        // Any value other than "eng" selects the Hindi texts.
        if (this.prefs.getLanguage().equals("eng")) {
            titleText.setText(" Send Meter Reading ");
            selectBpText.setText(" Consumer No. (BP No.) : ");
            nameLabel.setText("Name :");
            mobileLabel.setText("Mobile No. :");
            addressLabel.setText("Address :");
            billMonthLabel.setText("Bill Month :");
            lastReadingLabel.setText("Last Reading :");
            reasonLabel.setText("Reason for sending Meter Reading :");
            currentReadingLabel.setText("Current Reading :");
            meterPhotoLabel.setText("Meter Photo \n (with KWh counter reading) :");
            noteLabel.setText("Note :");
            noteDetailText.setText("While taking the meter reading, the consumer should ensure that he / she has to take the KWh counter readings. The consumer can guess this reading from the previous reading. While taking a photo of the meter, the consumer should ensure that the meter reading is clearly visible in the photo.");
            sendButton.setText("Send Meter Reading");
            waitMessage = "Please Wait...";
            disconnectedMessage = "Your electricity connection seems to be disconnected / not present, please contact in 1912 for more information.";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
            // The reason spinner uses a language-specific string array. Its selected text, not an
            // index, goes into the submission packet, so the server receives the reason in the
            // displayed language.
            String[] reasonArray = this.getResources().getStringArray(R.array.spItems_mtrreadingcorrreason_eng);
            ArrayAdapter<String> adapterSpinnerMeterReadingCorrectionReason = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, reasonArray);
            this.reasonSpinner.setAdapter(adapterSpinnerMeterReadingCorrectionReason);
        } else {
            titleText.setText(" मीटर रीडिंग भेजें ");
            selectBpText.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            nameLabel.setText("नाम :");
            mobileLabel.setText("मोबाइल न. :");
            addressLabel.setText("पता :");
            billMonthLabel.setText("बिल माह :");
            lastReadingLabel.setText("पिछली रीडिंग :");
            reasonLabel.setText("मीटर रीडिंग भेजने का कारण :");
            currentReadingLabel.setText("वर्तमान रीडिंग :");
            meterPhotoLabel.setText("मीटर की फोटो \n(KWh काउंटर रीडिंग के साथ) :");
            noteLabel.setText("नोट :");
            noteDetailText.setText("\u0909\u092a\u092d\u094b\u0915\u094d\u0924\u093e \u092e\u0940\u091f\u0930 \u0930\u0940\u0921\u093f\u0902\u0917 \u0932\u0947\u0924\u0947 \u0938\u092e\u092f \u092f\u0939 \u0938\u0941\u0928\u093f\u0936\u094d\u091a\u093f\u0924 \u0915\u0930 \u0932\u0947\u0902 \u0915\u093f \u0909\u0938\u0947 KWh \u0915\u093e\u0909\u0902\u091f\u0930 \u0915\u0940 \u0939\u0940 \u0930\u0940\u0921\u093f\u0902\u0917 \u0932\u0947\u0928\u093e \u0939\u0948 \u0964 " +
                    " \u0907\u0938 \u0930\u0940\u0921\u093f\u0902\u0917 \u0915\u093e \u0905\u0902\u0926\u093e\u095b\u093e \u0909\u092a\u092d\u094b\u0915\u094d\u0924\u093e \u092a\u093f\u091b\u0932\u0940 \u0930\u0940\u0921\u093f\u0902\u0917 \u0938\u0947 \u0932\u0917\u093e \u0938\u0915\u0924\u0947 \u0939\u0948 \u0964 " +
                    "\u092e\u0940\u091f\u0930 \u0915\u0940 \u092b\u094b\u091f\u094b \u0932\u0947\u0924\u0947 \u0935\u0915\u094d\u0924 \u0909\u092a\u092d\u094b\u0915\u094d\u0924\u093e \u092f\u0939 \u0938\u0941\u0928\u093f\u0936\u094d\u091a\u093f\u0924 \u0915\u0930 \u0932\u0947\u0902 \u0915\u093f \u092b\u094b\u091f\u094b \u092e\u0947\u0902 \u092e\u0940\u091f\u0930 \u0930\u0940\u0921\u093f\u0902\u0917 \u0938\u094d\u092a\u0937\u094d\u091f \u0930\u0942\u092a \u0938\u0947 \u0926\u093f\u0916\u093e\u0908 \u0926\u0947\u0928\u0940 \u091a\u093e\u0939\u093f\u090f \u0964");
            sendButton.setText("मीटर रीडिंग दर्ज करें");
            waitMessage = "कृपया प्रतीक्षा करें...";
            disconnectedMessage = "आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें।";
            errorMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";
            String[] reasonArray = this.getResources().getStringArray(R.array.spItems_mtrreadingcorrreason_hnd);
            ArrayAdapter<String> adapterSpinnerMeterReadingCorrectionReason = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, reasonArray);
            this.reasonSpinner.setAdapter(adapterSpinnerMeterReadingCorrectionReason);
        }

        //for working of spinner of bp list
        if (prefs.getBpList().equals("")) {
            // With no stored list, the splash screen is opened with FLAG_ACTIVITY_CLEAR_TOP.
            // onCreate still runs to the end, but the spinner gets no adapter, so no lookup
            // starts.
            Intent splash_page = new Intent(this, splash.class);
            splash_page.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(splash_page);
        } else {
            try {
                // ConfigLookup.decrypt decodes the stored list using the R.string.others value. A
                // failure goes to the catch, which also sends the user to splash.
                String bpList = ConfigLookup.decrypt(prefs.getBpList(), getString(R.string.others));
                // Entries are separated by '|', so a stored list A|B gives a spinner with A and B.
                // Arrays.asList returns a fixed-size list backed by the split array.
                List<String> dataList = Arrays.asList(bpList.split("\\|"));
                ArrayAdapter<String> bpListArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dataList);
                bpListArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.bpSpinner.setAdapter(bpListArrayAdapter);
            } catch (Exception e) {
                // errorMessage is already set here, because the language block above runs first.
                Toast.makeText(mtrreadingsub.this, errorMessage, Toast.LENGTH_SHORT).show();
                Intent splashPage = new Intent(this, splash.class);
                splashPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(splashPage);
            }
        }
        //function for selecting bp number from spinner
        this.bpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Runs for every selection, including the first item the spinner selects by itself
            // once it has an adapter. So the first consumer's data loads as soon as the screen
            // opens.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clearing first means a slow or failed lookup never leaves the previous
                // consumer's details or key on screen. A null responseData makes a failed bill
                // lookup fall into its catch. The entered reading is cleared, but the photo is
                // not.
                responseData = null;
                consumerKey = "";
                nameText.setText("");
                addressText.setText("");
                mobileText.setText("");
                lastReadingText.setText("");
                correctReadingInput.setText("");
                billMonthText.setText("");

                // The two lookups run one after the other: LoadBillDataTask starts
                // LoadPartnerDetailsTask from its onPostExecute, each with its own progress
                // dialog.
                progressDialog = new ProgressDialog(mtrreadingsub.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new LoadBillDataTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Asks for camera permission up front with request code 1.
        // openCamera__For_Taking_MeterPhoto checks again before it uses the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String[] requestOfCameraPermission = new String[]{Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(this, requestOfCameraPermission, 1);
        }
    }

    /**
     * Opens home_new with FLAG_ACTIVITY_CLEAR_TOP. If that activity is already in the task, the
     * activities above it are removed instead of a new copy being stacked.
     */
    public void clk_home(View view) {
        Intent home_page = new Intent(this, home_new.class);
        home_page.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home_page);
    }

    /**
     * Turns a server bill month into Mon-YY using fixed positions: characters 5–6 are the month
     * and characters 2–3 the year digits. A yyyy-MM… value with month 04 gives Apr- plus the last
     * two digits of the year. Input shorter than 7 characters throws, and a month outside 01–12
     * returns an empty string.
     */
    public final String formatBillMonth(String rawMonth) {
        String formatedBillMonth = "";
        String month = rawMonth.substring(5, 7);
        switch (month) {
            case "01":
                formatedBillMonth = "Jan-" + rawMonth.substring(2, 4);
                break;
            case "02":
                formatedBillMonth = "Feb-" + rawMonth.substring(2, 4);
                break;
            case "03":
                formatedBillMonth = "Mar-" + rawMonth.substring(2, 4);
                break;
            case "04":
                formatedBillMonth = "Apr-" + rawMonth.substring(2, 4);
                break;
            case "05":
                formatedBillMonth = "May-" + rawMonth.substring(2, 4);
                break;
            case "06":
                formatedBillMonth = "Jun-" + rawMonth.substring(2, 4);
                break;
            case "07":
                formatedBillMonth = "Jul-" + rawMonth.substring(2, 4);
                break;
            case "08":
                formatedBillMonth = "Aug-" + rawMonth.substring(2, 4);
                break;
            case "09":
                formatedBillMonth = "Sep-" + rawMonth.substring(2, 4);
                break;
            case "10":
                formatedBillMonth = "Oct-" + rawMonth.substring(2, 4);
                break;
            case "11":
                formatedBillMonth = "Nov-" + rawMonth.substring(2, 4);
                break;
            case "12":
                formatedBillMonth = "Dec-" + rawMonth.substring(2, 4);
                break;
        }
        return formatedBillMonth;
    }

    /**
     * Fetches the selected consumer's details, bill month and last reading on a background thread,
     * then starts the partner lookup. Results reach onPostExecute only through responseData.
     */
    public final class LoadBillDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        public final Void doInBackground(Void... voids) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String METHOD_NAME = "MA_cons_dataset";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // Millisecond timestamp. The other two tasks use the same pattern without SSS.
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date date = new Date();

            // Packet fields, in order: operation tag, selected consumer number, two empty fields,
            // the seckey_ma string and the timestamp, all joined by '|'.
            String concatenatedPacket = "ZBAPI_BI_LTBILLDISP|" + bpSpinner.getSelectedItem().toString() + "|" + "" + "|" + "" + "|" + getString(R.string.seckey_ma) + "|" + dateFormat.format(date);
            // stays empty if the encryption fails
            String encryptedPacket = "";
            try {
                String rawKey = getString(R.string.encr_decr_android);

                byte[] Data = concatenatedPacket.getBytes("UTF-8");

                //Use this to create a 128 bit key
                byte[] key = (rawKey).getBytes("UTF-8");
                // The key string's UTF-8 bytes are cut or zero-padded to exactly 16 bytes, giving
                // AES-128. A 20-byte string keeps its first 16 bytes, and a 10-byte one gets six
                // trailing zeros.
                byte[] keyBytes = new byte[16];
                System.arraycopy(key, 0, keyBytes, 0, Math.min(key.length, keyBytes.length));
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                // The same 16 bytes also serve as the CBC IV, so the receiving side must decrypt
                // with a key and IV both taken from this string.
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                //Create key and cipher
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
                // Base64.DEFAULT inserts line breaks in long output, unlike the NO_WRAP used for
                // the photo, so the server must accept wrapped Base64.
                encryptedPacket = Base64.encodeToString(cipher.doFinal(Data), Base64.DEFAULT);
            } catch (Exception e) {
            }
            // Each call sends a single property, cons_string, holding the encrypted packet.
            request.addProperty("cons_string", encryptedPacket);
            // SOAP 1.1 envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet = true makes ksoap2 write the request in the form a .NET web service expects.
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                // A network failure, a fault reply or an unexpected shape throws here or in the
                // casts below. The exception is only printed, and responseData stays null.
                androidHttpTransport.call(SOAP_ACTION, envelope);
                Object obj = envelope.bodyIn;

                // The reply is walked by position: the first child of the body, then its second
                // child, then the NewDataSet element whose children are the rows read in
                // onPostExecute.
                SoapObject responseObj1 = (SoapObject) obj;
                SoapObject response0 = (SoapObject) responseObj1.getProperty(0);
                SoapObject response1 = (SoapObject) response0.getProperty(1);
                responseData = (SoapObject) response1.getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                // The dialog is dismissed first, so it closes whether the row parsing below
                // succeeds or throws.
                progressDialog.dismiss();

                List<String> data = new ArrayList<String>();
                // Rows are read by index: row 0 holds name, phone and address, row 1 the bill
                // month, and row 2 the last reading. Other rows are ignored, and entries that are
                // not SoapObjects are skipped.
                for (int i = 0; i < responseData.getPropertyCount(); i++) {
                    Object obj = responseData.getProperty(i);
                    if (obj instanceof SoapObject) {
                        SoapObject response3 = (SoapObject) obj;
                        if (i == 0) {
                            // Replacing anyType{} removes the text ksoap2 gives for an empty
                            // element, so a missing phone number shows as blank rather than as
                            // that marker.
                            nameText.setText(response3.getProperty("BP_NAME").toString().replace("anyType{}", ""));
                            mobileText.setText(response3.getProperty("TEL_NUMBER").toString().replace("anyType{}", ""));
                            addressText.setText((response3.getProperty("ADD1").toString() + ", " + response3.getProperty("ADD2").toString() + ", " + response3.getProperty("ADD3").toString()).replace("anyType{}", ""));
                        }
                        if (i == 1) {
                            // BILL_MNTH is trimmed before formatBillMonth. A short value throws
                            // there and ends in the catch.
                            billMonthText.setText(formatBillMonth(response3.getProperty("BILL_MNTH").toString().trim()));
                        }
                        if (i == 2) {
                            lastReadingText.setText(response3.getProperty("CR_RD").toString().replace("anyType{}", ""));
                        }
                    }
                }
                // Reached only when every row above parsed without error. So the partner lookup
                // never runs after a failed bill lookup, and consumerKey then stays empty.
                progressDialog = new ProgressDialog(mtrreadingsub.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new LoadPartnerDetailsTask().execute();

            } catch (Exception e) {
                // Any failure, including a null responseData after a network error, shows
                // errorMessage but leaves the screen open. nameText stays empty, so sending is
                // refused later.
                progressDialog.dismiss();
                Toast.makeText(mtrreadingsub.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Looks up the selected consumer's partner record to obtain consumerKey, or to detect an
     * account with no NAME. It is started only from LoadBillDataTask.onPostExecute.
     */
    public final class LoadPartnerDetailsTask extends AsyncTask<Void, Void, Void> {

        @Override
        public final Void doInBackground(Void... voids) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_BapiPartnerDetails_string";
            String METHOD_NAME = "MA_BapiPartnerDetails_string";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // Packet fields: operation tag, consumer number, one empty field, seckey_ma and a
            // second-precision timestamp. It is encrypted the same way as in LoadBillDataTask.
            String concatenatedPacket = "MA_BapiPartnerDetails|" + bpSpinner.getSelectedItem().toString() + "|" + "" + "|" + getString(R.string.seckey_ma) + "|" + dateFormat.format(date);
            // stays empty if the encryption fails
            String encryptedPacket = "";
            try {
                String rawKey = getString(R.string.encr_decr_android);

                byte[] Data = concatenatedPacket.getBytes("UTF-8");

                //Use this to create a 128 bit key
                byte[] key = (rawKey).getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                System.arraycopy(key, 0, keyBytes, 0, Math.min(key.length, keyBytes.length));
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                //Create key and cipher
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
                encryptedPacket = Base64.encodeToString(cipher.doFinal(Data), Base64.DEFAULT);
            } catch (Exception e) {
            }
            request.addProperty("cons_string", encryptedPacket);
            // SOAP 1.1 envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                Object obj = envelope.bodyIn;
                // Unlike the bill lookup, the whole reply body is kept. It replaces the bill data
                // in responseData, which is no longer needed once the screen fields are set.
                responseData = (SoapObject) obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // Only the first child of the reply is read. If it is not a SoapObject, nothing
                // changes and no message appears.
                Object obj = responseData.getProperty(0);
                if (obj instanceof SoapObject) {
                    SoapObject response = (SoapObject) obj;
                    String response9 = response.getProperty("NAME").toString().trim().replace("anyType{}", "");
                    // An empty NAME shows the disconnected message and leaves consumerKey empty.
                    if (response9.equals("")) {
                        Toast.makeText(mtrreadingsub.this, disconnectedMessage, Toast.LENGTH_LONG).show();
                    } else {
                        consumerKey = response.getProperty("COKEY").toString().trim().replace("anyType{}", "");
                    }

                }

            } catch (Exception e) {
                // A failure here closes the whole screen, unlike the bill lookup, which only shows
                // a toast.
                progressDialog.dismiss();
                Toast.makeText(mtrreadingsub.this, errorMessage, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    /**
     * Sends the typed reading, photo and reason with the consumer's details, then reports the
     * server's numeric result. It is started only from the Yes button after all checks pass.
     */
    public final class SubmitReadingTask extends AsyncTask<Void, Void, Void> {

        @Override
        public final Void doInBackground(Void... voids) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_string";
            String METHOD_NAME = "MA_cons_string";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Packet fields, in order: tag, consumer number, the mobile text from the screen, the
            // reading exactly as typed (untrimmed), consumerKey, the photo Base64, the literal MA,
            // the reason text, seckey_ma and the timestamp. consumerKey may be empty, because the
            // send checks do not test it.
            String concatenatedPacket = "MA_mtrrdg|" + bpSpinner.getSelectedItem().toString() + "|" + mobileText.getText().toString() + "|" + correctReadingInput.getText().toString() + "|" + consumerKey + "|" + meterPhotoBase64 + "|MA|"
                    + reasonSpinner.getSelectedItem().toString() + "|" + getString(R.string.seckey_ma) + "|" + dateFormat.format(date);
            // stays empty if the encryption fails
            String encryptedPacket = "";
            try {
                String rawKey = getString(R.string.encr_decr_android);

                byte[] Data = concatenatedPacket.getBytes("UTF-8");

                //Use this to create a 128 bit key
                byte[] key = (rawKey).getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                System.arraycopy(key, 0, keyBytes, 0, Math.min(key.length, keyBytes.length));
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                //Create key and cipher
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
                encryptedPacket = Base64.encodeToString(cipher.doFinal(Data), Base64.DEFAULT);
            } catch (Exception e) {
            }
            request.addProperty("cons_string", encryptedPacket);
            // SOAP 1.1 envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                Object obj = envelope.bodyIn;
                // If the call fails, responseData still holds the partner lookup reply rather than
                // a submission result.
                responseData = (SoapObject) obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                String confirmationMessage = "";
                String alreadyRegisteredMessage = "";
                if (prefs.getLanguage().equals("eng")) {
                    confirmationMessage = "Your request for meter reading correction has been successfully registered with us. After a few days you will be received the status of your request via SMS.";
                    alreadyRegisteredMessage = "Your request for meter reading correction is already registered with us, please try again after 25 days (25 days from your earlier request).";
                } else {
                    confirmationMessage = "मीटर रीडिंग सुधार के लिए आपका अनुरोध हमारे साथ सफलतापूर्वक पंजीकृत हो गया है। कुछ दिनों के बाद आपको एसएमएस के माध्यम से आपके अनुरोध की स्थिति आपको भेज दी जाएगी।";
                    alreadyRegisteredMessage = "मीटर रीडिंग सुधार के लिए आपका अनुरोध पहले से ही हमारे साथ पंजीकृत है, कृपया 25 दिनों(आपके पहले के अनुरोध से 25 दिन) के बाद पुनः प्रयास करें।";
                }
                // Result 1 shows the confirmation and 2 the already-registered message, and the OK
                // in either dialog closes the screen. Any other number shows errorMessage, and a
                // non-numeric result throws into the catch.
                if (Integer.parseInt(responseData.getProperty("MA_cons_stringResult").toString()) == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mtrreadingsub.this);
                    builder.setMessage(confirmationMessage);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // outerActivity() is needed because inside the anonymous listener
                            // 'this' is the listener, not the activity.
                            InputMethodManager inputManager = (InputMethodManager) outerActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            outerActivity().finish();
                        }
                    });
                    builder.create().show();
                } else if (Integer.parseInt(responseData.getProperty("MA_cons_stringResult").toString()) == 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mtrreadingsub.this);
                    builder.setMessage(alreadyRegisteredMessage);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            InputMethodManager inputManager = (InputMethodManager) outerActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            outerActivity().finish();
                        }
                    });
                    builder.create().show();
                } else {
                    Toast.makeText(mtrreadingsub.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(mtrreadingsub.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Gives the anonymous button listeners above a reference to the enclosing activity.
         */
        final mtrreadingsub outerActivity() {
            return mtrreadingsub.this;
        }
    }
}
