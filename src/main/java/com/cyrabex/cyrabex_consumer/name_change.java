/*
 * Runs the name-change request screen for a consumer. It fills a spinner with BP numbers from
 * stored preferences and then works through a chain of SOAP calls: PartnerLookupTask shows the
 * current details, then starts TariffLoadTask, which starts DocumentTypeLoadTask to fill the
 * occupation-proof list. On submit, the form is checked and sent by SubmitChangeTask, and
 * confirming its dialog starts uploadPendingDocuments. That method and DocumentUploadTask call
 * each other, sending one picked file per round until none is left, and then the activity
 * finishes. Every task writes the shared soapResponse field in the background and reads it in
 * onPostExecute, and progressDialog is replaced before each task and dismissed after it.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class name_change extends AppCompatActivity {
    /**
     * Filled from the partner row's ANLART and compared with each tariff row's ANLART to choose
     * tariffCategory and tariffAnlart; it stays empty until a partner lookup fills it.
     */
    public String anlartCode = "";
    /**
     * These three lists run in parallel: one index means the same document in each. Index 0 is a
     * "--Select--" placeholder, so the occupation-proof spinner's position can index all three
     * directly.
     */
    public final ArrayList<String> docDescriptions = new ArrayList<>();
    public final ArrayList<String> docIds = new ArrayList<>();
    public final ArrayList<String> docTypes = new ArrayList<>();
    /**
     * applicationNumber is set only when the submit reply has status 1 or 2, and uploads need it.
     * docFileName, docTypeDesc and docTypeId describe the upload in progress. proofFileExt holds
     * the extension of the last NOC pick (request 2), and proofFileExtCommon holds the extension
     * of the last proof pick (request 3).
     */
    public String applicationNumber, coKey = "", docFileName, docTypeDesc, docTypeId, proofFileExt = "", proofFileExtCommon = "";
    public TextView addressLabel, addressView, categoryLabel, coLabel, docRequiredLabel, emailLabel, emailNewLabel;
    public TextView emailView, firstNameLabel, lastNameLabel, mobileLabel, mobileNewLabel;
    public TextView mobileView, middleNameLabel, nameLabel, nameView, newInfoLabel, nocLabel, occuProofDocLabel;
    public TextView occuProofLabel, selectBpLabel;
    public TextView subtitleView, telephoneLabel, termsLabel, titleLabel, titleView;
    public EditText coField, firstNameField, lastNameField, mobileField, middleNameField;
    public EditText telephoneField, emailField;
    /**
     * Supplies the language choice ("eng" or anything else) and the stored encrypted BP list.
     */
    public PreferenceHelper localeStore;
    public Button submitButton;
    /**
     * The two browse checkboxes are set in code to show whether a valid file of each kind is held.
     * Submit requires browseProofCheck, and uploadPendingDocuments requires the matching box as
     * well as non-empty Base64 data.
     */
    public CheckBox agreeCheck, browseNocCheck, browseProofCheck;
    public Spinner bpSpinner, categorySpinner, occupationProofSpinner, titleSpinner;
    /**
     * Chosen in onCreate by language and shown by the tasks, so onCreate must have run before any
     * task reports.
     */
    public String disconnectedMessage, errorMessage;
    /**
     * nocBase64 holds the encoded NOC file until an upload takes it; it is emptied then and
     * restored if that upload gets no reply. nocDocData holds the encoded content of whichever
     * document is being uploaded.
     */
    public String nocBase64 = "", nocDocData;
    public String proofBase64 = "";
    /**
     * Set to 2 or 3 by the browse buttons just before openFilePicker, which passes it as the
     * request code that onActivityResult branches on.
     */
    public Integer requestCode = 0;
    public ProgressDialog progressDialog;
    /**
     * Written on the background thread by each task's doInBackground and read by that task's
     * onPostExecute. It is set to null before submit and before each upload so that a failed call
     * can be told apart from a stale reply.
     */
    public SoapObject soapResponse;
    public String tariffAnlart = "", tariffCategory = "", waitMessage;
    /**
     * Counts the failed checks in one submit. Both outcomes reset it to 0, so each tap starts
     * counting from zero.
     */
    public Integer errorCount = 0;

    /**
     * titleCodes matches titleOptions by position: choosing "Ms." at position 1 sends "0002".
     */
    public final String[] titleOptions = {"Mr.", "Ms.", "M/s."};
    public final String[] titleCodes = {"0001", "0002", "0003"};
    /**
     * categoryCodes matches categoryOptions by position: "OBC" at position 2 sends "1". Position 0
     * ("--Select--", code "-1") is rejected by the submit checks, so "-1" is never sent.
     */
    public final String[] categoryOptions = {"--Select--", "GENERAL", "OBC", "SC", "ST"};
    public final String[] categoryCodes = {"-1", "0", "1", "2", "3"};

    /**
     * Reads the whole content stream in 1024-byte chunks into memory. On FileNotFoundException or
     * IOException it prints the error and returns whatever was read, which may be an empty array.
     * A null stream would throw from the read loop past both catches, leaving the caller's handler
     * to deal with it.
     */
    public static byte[] readFileBytes(Context context, Uri uri) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;

        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            byte[] buffer = new byte[1024];
            byteArrayOutputStream = new ByteArrayOutputStream();
            int bytesRead;

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }

        // The returned length is what onActivityResult uses as the file size for the 5 MB check.
        return byteArrayOutputStream.toByteArray();
    }

    /** The picked document's name (its extension is checked), from the picker's content Uri. */
    public static String getFilePath(Context context, Uri uri) {
        // Queries only DISPLAY_NAME and takes the first row. If the cursor is null or empty, it
        // falls back to the Uri's last path segment, which may carry no extension.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return uri.getLastPathSegment();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_name_change);
        bpSpinner = findViewById(R.id.spbplist);
        titleSpinner = findViewById(R.id.spnametitle);
        categorySpinner = findViewById(R.id.spconscatg);
        occupationProofSpinner = findViewById(R.id.sp_occu_prooflist);
        occuProofLabel = findViewById(R.id.tvlbloccuproof);
        occuProofDocLabel = findViewById(R.id.tvlbloccuproofdoc);
        categoryLabel = findViewById(R.id.tvlblconscatg);
        nameView = findViewById(R.id.tvname);
        addressView = findViewById(R.id.tvaddress);
        mobileView = findViewById(R.id.tvmobno);
        emailView = findViewById(R.id.tvemailid);
        titleView = findViewById(R.id.tvtitle);
        selectBpLabel = findViewById(R.id.tvselectbp);
        nameLabel = findViewById(R.id.tvlblname);
        addressLabel = findViewById(R.id.tvlbladdr);
        mobileLabel = findViewById(R.id.tvlblmobno);
        emailLabel = findViewById(R.id.tvlblemailid);
        titleLabel = findViewById(R.id.tvlbltitle);
        firstNameLabel = findViewById(R.id.tvlblfirstname);
        middleNameLabel = findViewById(R.id.tvlblmiddlename);
        lastNameLabel = findViewById(R.id.tvlbllastname);
        newInfoLabel = findViewById(R.id.tvlblnewinfo);
        coLabel = findViewById(R.id.tvlblco);
        telephoneLabel = findViewById(R.id.tvlbltelephone);
        mobileNewLabel = findViewById(R.id.tvlblmobnonew);
        emailNewLabel = findViewById(R.id.tvlblemailidnew);
        docRequiredLabel = findViewById(R.id.tvlbldocreq);
        nocLabel = findViewById(R.id.tvlblnamechangenoc);
        subtitleView = findViewById(R.id.tvsubtitle);
        termsLabel = findViewById(R.id.tvlbltermscondition);
        browseNocCheck = findViewById(R.id.chk_browse_namechangenoc);
        agreeCheck = findViewById(R.id.chk_agree);
        browseProofCheck = findViewById(R.id.chk_browse_opproof);
        firstNameField = findViewById(R.id.etfirstname);
        middleNameField = findViewById(R.id.etmiddlename);
        lastNameField = findViewById(R.id.etlastname);
        coField = findViewById(R.id.etco);
        telephoneField = findViewById(R.id.ettelephone);
        mobileField = findViewById(R.id.etmobno);
        emailField = findViewById(R.id.etemailid);
        Button btnBrowseProof = findViewById(R.id.btnbrowseproccuproof);
        submitButton = findViewById(R.id.btnsubmit);

        localeStore = new PreferenceHelper(this);
        // Any language value other than "eng" gets the Hindi texts. waitMessage,
        // disconnectedMessage and errorMessage are set only here.
        if (localeStore.getLanguage().equals("eng")) {
            titleView.setText(" Name Change ");
            selectBpLabel.setText(" Consumer No. (BP No.) : ");
            nameLabel.setText("Name :");
            mobileLabel.setText("Mobile No. :");
            addressLabel.setText("Address :");
            emailLabel.setText("Email Id :");
            newInfoLabel.setText("New Details :- ");
            titleLabel.setText("Title :");
            firstNameLabel.setText("First Name : *");
            middleNameLabel.setText("Middle Name : *");
            lastNameLabel.setText("Last Name : *");
            coLabel.setText("C/O :");
            telephoneLabel.setText("Telephone :");
            mobileNewLabel.setText("Mobile No. : *");
            emailNewLabel.setText("Email Id :");
            docRequiredLabel.setText("Document Required (Max 5 MB) :- ");
            nocLabel.setText("NOC from Owner of Premise (For Rental Premise)");
            subtitleView.setText(" (LT) ");
            termsLabel.setText(R.string.termscondition_eng);
            categoryLabel.setText("Consumer Category :* ");
            waitMessage = "Please Wait...";
            disconnectedMessage = "Your electricity connection seems to be disconnected / not present, please contact in 1912 for more information.";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else {
            titleView.setText(" नाम बदलना ");
            selectBpLabel.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            nameLabel.setText("नाम :");
            mobileLabel.setText("मोबाइल न. :");
            addressLabel.setText("पता :");
            emailLabel.setText("ईमेल आईडी :");
            newInfoLabel.setText("नयी जानकारी :-");
            titleLabel.setText("टाइटल :");
            firstNameLabel.setText("पहला नाम : *");
            middleNameLabel.setText("मध्य नाम :");
            lastNameLabel.setText("सरनेम : *");
            coLabel.setText("C/O :");
            telephoneLabel.setText("टेलीफोन : ");
            mobileNewLabel.setText("मोबाइल न. : *");
            emailNewLabel.setText("ईमेल आईडी :");
            docRequiredLabel.setText("आवश्यक दस्तावेज (अधिकतम 5 MB) :-");
            nocLabel.setText("NOC from Owner of Premise (For Rental Premise)");
            subtitleView.setText(" (निम्नदाब) ");
            termsLabel.setText(R.string.termscondition_hnd);
            categoryLabel.setText("जाति :* ");
            waitMessage = "कृपया प्रतीक्षा करें...";
            disconnectedMessage = "आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें।";
            errorMessage = "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें।";
        }

        // With no stored BP list the user is sent to splash with CLEAR_TOP; the setup below still
        // runs on this path.
        if (localeStore.getBpList().equals("")) {
            Intent intent = new Intent(this, splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            try {
                // The stored list is decrypted with the key in R.string.others and split on "|",
                // escaped because split takes a regex. A decrypted "A|B" gives two spinner
                // entries, "A" and "B".
                String resolvedList = ConfigLookup.decrypt(localeStore.getBpList(), getString(R.string.others));
                List<String> bpList = Arrays.asList(resolvedList.split("\\|"));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, bpList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bpSpinner.setAdapter(adapter);
            } catch (Exception e) {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, splash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

        bpSpinner.setOnItemSelectedListener(new NameChangeSpinnerListener(this));

        // The order of titleOptions must stay in step with titleCodes, because SubmitChangeTask
        // maps the selected position straight into that array.
        ArrayAdapter<String> titleAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, titleOptions);
        titleSpinner.setAdapter(titleAdapter);

        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categoryOptions);
        categorySpinner.setAdapter(categoryAdapter);

        agreeCheck.setOnCheckedChangeListener(new NameChangeCheckListener(this));
    }

    public void clk_home(View view) {
        // With CLEAR_TOP, an existing home_new instance in the task is brought forward and the
        // activities above it are finished.
        Intent intent = new Intent(this, home_new.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void clk_back(View view) {
        finish();
    }

    public void clk_termscondition(View view) {
        startActivity(new Intent(this, nsctermcondition.class));
    }

    public void clk_btnsubmit(View view) {
        // All six checks always run, with no early return, so every failing field's label turns
        // red in one pass and every passing one goes back to black.
        if (firstNameField.getText().length() == 0) {
            errorCount = errorCount + 1;
            firstNameLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            firstNameLabel.setTextColor(Color.parseColor("#000000"));
        }

        if (lastNameField.getText().length() == 0) {
            errorCount = errorCount + 1;
            lastNameLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            lastNameLabel.setTextColor(Color.parseColor("#000000"));
        }

        if (categorySpinner.getSelectedItemPosition() == 0) {
            errorCount = errorCount + 1;
            categoryLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            categoryLabel.setTextColor(Color.parseColor("#000000"));
        }

        // The mobile number must be exactly 10 characters, so 9 or 11 fails; the characters
        // themselves are not checked.
        if (mobileField.getText().length() != 10) {
            errorCount = errorCount + 1;
            mobileNewLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            mobileNewLabel.setTextColor(Color.parseColor("#000000"));
        }

        // Using <= 0 rejects both the "--Select--" placeholder at 0 and -1, the position reported
        // when the spinner has no adapter because the document-type load failed.
        if (occupationProofSpinner.getSelectedItemPosition() <= 0) {
            errorCount = errorCount + 1;
            occuProofLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            occuProofLabel.setTextColor(Color.parseColor("#000000"));
        }

        // The proof checkbox is ticked only after onActivityResult has accepted a proof file, so
        // this check requires a valid upload.
        if (!browseProofCheck.isChecked()) {
            errorCount = errorCount + 1;
            occuProofDocLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            occuProofDocLabel.setTextColor(Color.parseColor("#000000"));
        }

        // Only a fully valid form reaches the network; the dialog cannot be cancelled, so the user
        // waits for SubmitChangeTask's reply.
        if (errorCount == 0) {
            errorCount = 0;
            soapResponse = null;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(waitMessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new SubmitChangeTask().execute();
        } else {
            // Resetting here matters: without it, failures from earlier taps would add up and
            // block a later valid submit.
            errorCount = 0;
            String errorMsg = "";
            if (localeStore.getLanguage().equals("eng")) {
                errorMsg = "Please enter information on the Mandatory fields. The required field in which information is not available is shown in red.";
            } else {
                errorMsg = "कृपया जरुरी (Mandatory) फील्ड पर जानकारी दर्ज करें। जरुरी फील्ड जिसमे जानकारी उपलब्ध नहीं है उसे लाल रंग में दर्शाया गया है। ";
            }
            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
            alert.setMessage(errorMsg);
            alert.setCancelable(false);
            alert.setPositiveButton("OK", new OkClickListener());
            alert.create().show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A failure while resolving or reading the picked Uri falls to the outer catch, which
        // toasts errorMessage; a failure inside the checks is only printed.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            try {
                Uri uri = data.getData();
                String path = getFilePath(this, uri);
                byte[] bytes = readFileBytes(this, uri);
                long fileSize = bytes.length;
                try {
                    // The extension is the text after the last dot: "Lease.Scan.PDF" gives "PDF",
                    // which passes once lowercased. A name with no dot gives lastIndexOf -1, so
                    // substring(0) returns the whole name, and that fails the type check.
                    proofFileExt = path.substring(path.lastIndexOf(".") + 1);
                    // The limit is decimal bytes: a 4,900,000-byte file passes, but a
                    // 5,242,880-byte file is rejected.
                    if (fileSize > 5000000) {
                        if (localeStore.getLanguage().equals("eng")) {
                            Toast.makeText(this, "File size of uploaded file is more than 5 MB, please upload file less than 5 MB.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "अपलोड की गई फाइल का फाइल साइज 5 MB से ज्यादा है, कृपया 5 MB से कम साइज की फाइल अपलोड करें।", Toast.LENGTH_SHORT).show();
                        }
                        // Clearing the data and the checkbox keeps a previously accepted NOC from
                        // surviving a rejected re-pick.
                        nocBase64 = "";
                        browseNocCheck.setChecked(false);
                    } else if (proofFileExt.toLowerCase().equals("pdf") || proofFileExt.toLowerCase().equals("jpg") || proofFileExt.toLowerCase().equals("jpeg")) {
                        nocBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                        // An empty file encodes to an empty string, so the checkbox stays cleared
                        // and uploadPendingDocuments skips it.
                        if (nocBase64.length() > 0) {
                            browseNocCheck.setChecked(true);
                        } else {
                            browseNocCheck.setChecked(false);
                        }
                    } else {
                        if (localeStore.getLanguage().equals("eng")) {
                            Toast.makeText(this, "The file type of the uploaded file is not valid. Please upload pdf or jpg or jpeg file type only.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "अपलोड की गई फाइल का फाइल टाइप मान्य नहीं है। कृपया pdf या jpg या jpeg फाइल टाइप ही अपलोड करें। ", Toast.LENGTH_SHORT).show();
                        }
                        nocBase64 = "";
                        browseNocCheck.setChecked(false);
                    }
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
            } catch (Exception ex) {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }

        // A request-2 result also reaches this line after its own block and returns here, because
        // 2 is not 3.
        if (requestCode != 3 || resultCode != Activity.RESULT_OK) return;
        try {
            Uri uri = data.getData();
            String path = getFilePath(this, uri);
            byte[] bytes = readFileBytes(this, uri);
            long fileSize = bytes.length;
            try {
                // Proof picks follow the same size and type rules but store into the proof fields,
                // so the two documents never overwrite each other.
                proofFileExtCommon = path.substring(path.lastIndexOf(".") + 1);
                if (fileSize > 5000000) {
                    if (localeStore.getLanguage().equals("eng")) {
                        Toast.makeText(this, "File size of uploaded file is more than 5 MB, please upload file less than 5 MB.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "अपलोड की गई फाइल का फाइल साइज 5 MB से ज्यादा है, कृपया 5 MB से कम साइज की फाइल अपलोड करें।", Toast.LENGTH_SHORT).show();
                    }
                    proofBase64 = "";
                    browseProofCheck.setChecked(false);
                } else if (proofFileExtCommon.toLowerCase().equals("pdf") || proofFileExtCommon.toLowerCase().equals("jpg") || proofFileExtCommon.toLowerCase().equals("jpeg")) {
                    proofBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                    if (proofBase64.length() > 0) {
                        browseProofCheck.setChecked(true);
                    } else {
                        browseProofCheck.setChecked(false);
                    }
                } else {
                    if (localeStore.getLanguage().equals("eng")) {
                        Toast.makeText(this, "The file type of the uploaded file is not valid. Please upload pdf or jpg or jpeg file type only.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "अपलोड की गई फाइल का फाइल टाइप मान्य नहीं है। कृपया pdf या jpg या jpeg फाइल टाइप ही अपलोड करें। ", Toast.LENGTH_SHORT).show();
                    }
                    proofBase64 = "";
                    browseProofCheck.setChecked(false);
                }
            } catch (Exception ex) {
            }
        } catch (Exception ex) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    public void btn_browse_namechangenoc(View view) {
        // requestCode is set before openFilePicker because the picker reads this field as its
        // request code.
        requestCode = 2;
        openFilePicker();
    }

    public void btn_browse_opproof(View view) {
        requestCode = 3;
        openFilePicker();
    }

    /**
     * Requests READ_MEDIA_IMAGES on API 33 and above, or the external-storage permissions below
     * that, with request codes 13 and 12. It then opens the picker only if the permission is
     * already granted; 0 is PERMISSION_GRANTED. The permission request is asynchronous, so on a
     * first tap without permission no picker opens, and the user taps again after granting.
     */
    public final void openFilePicker() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") != 0) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 13);
            }
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            ActivityCompat.requestPermissions(this, perms, 12);
        }
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == 0) {
                    try {
                        Intent intent = new Intent("android.intent.action.GET_CONTENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        intent.setType("*/*");
                        startActivityForResult(Intent.createChooser(intent, "File"), requestCode);
                    } catch (Exception e) {
                        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                try {
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("*/*");
                    startActivityForResult(Intent.createChooser(intent, "File"), requestCode);
                } catch (Exception e) {
                    Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Starts at most one upload per call, the NOC first and then the proof. It empties that
     * document's Base64 before starting, so the call made by DocumentUploadTask on completion
     * moves on to the next document. When neither is pending, it finishes the activity.
     * applicationNumber must already come from a successful submit, because it is part of the file
     * name and payload.
     */
    public final void uploadPendingDocuments() {
        String waitMsg;
        try {
            if (localeStore.getLanguage().equals("eng")) {
                waitMsg = "Document is uploading, Please Wait... ";
            } else {
                waitMsg = "डॉक्यूमेंट अपलोड हो रहा है, कृपया इंतजार करें।";
            }

            if (nocBase64.length() > 0 && browseNocCheck.isChecked()) {
                nocDocData = nocBase64;
                // The NOC file name joins the application number, "ZAP." and the NOC extension:
                // application "1234" with "pdf" gives "1234ZAP.pdf".
                docFileName = applicationNumber + "ZAP." + proofFileExt;
                docTypeDesc = "ZAP";
                docTypeId = "60";
                // Clearing before the upload keeps the next call from resending this document;
                // DocumentUploadTask puts it back if the call gets no reply.
                nocBase64 = "";
                soapResponse = null;
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(waitMsg);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new DocumentUploadTask().execute();
            } else if (proofBase64.length() > 0 && browseProofCheck.isChecked()) {
                nocDocData = proofBase64;
                // The proof's name, type and id come from the selected spinner position in the
                // parallel lists. For example, position 1 with type "ZOP", application "1234" and
                // extension "jpg" gives "1234ZOP.jpg". This relies on the lists still matching the
                // spinner's adapter.
                docFileName = applicationNumber + docTypes.get(occupationProofSpinner.getSelectedItemPosition()) + "." + proofFileExtCommon;
                docTypeDesc = docTypes.get(occupationProofSpinner.getSelectedItemPosition());
                docTypeId = docIds.get(occupationProofSpinner.getSelectedItemPosition());
                proofBase64 = "";
                soapResponse = null;
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(waitMsg);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new DocumentUploadTask().execute();
            } else {
                // Nothing is left to upload, so the activity closes.
                finish();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Fetches the selected BP's current partner details. onPostExecute shows them and then starts
     * TariffLoadTask whether or not a name came back.
     */
    public final class PartnerLookupTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String url = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String action = getString(R.string.namespace_SY) + "MA_BapiPartnerDetails_string";
            String method = "MA_BapiPartnerDetails_string";
            SoapObject request = new SoapObject(namespace, method);
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            // The plain payload is "MA_BapiPartnerDetails|" + BP + "||" + seckey + "|" + timestamp
            // + BP, with the timestamp (ddMMyyyyHHmmss) joined straight to the BP number and no
            // separator between them.
            StringBuilder sb = new StringBuilder("MA_BapiPartnerDetails|");
            sb.append(bpSpinner.getSelectedItem().toString());
            sb.append("||");
            sb.append(getString(R.string.seckey_ma));
            sb.append("|");
            sb.append(format.format(now).toString());
            sb.append(bpSpinner.getSelectedItem().toString());
            String encryptedPayload = "";
            try {
                // The first 16 bytes of the shared key serve as both AES key and IV
                String decryptKey = getString(R.string.encr_decr_android);
                byte[] data = sb.toString().getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyBytesRaw = decryptKey.getBytes("UTF-8");
                System.arraycopy(keyBytesRaw, 0, keyBytes, 0, Math.min(keyBytesRaw.length, keyBytes.length));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encryptedPayload = Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT);
            } catch (Exception ignored) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedPayload);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(url);
            try {
                transport.call(action, envelope);
                // If the call throws, the error is printed and soapResponse keeps whatever it held
                // before.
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
                SoapObject response = soapResponse;

                // Only a SoapObject first property is read; any other value shows nothing, but the
                // tariff load below still runs.
                Object obj = response.getProperty(0);
                if (obj instanceof SoapObject) {
                    SoapObject row = (SoapObject) obj;
                    // Each value is cleaned of the text "anyType{}", which is how an empty ksoap2
                    // element prints. An empty name after cleaning means no usable connection, so
                    // coKey is cleared and disconnectedMessage is shown.
                    if (row.getProperty("NAME").toString().trim().replace("anyType{}", "").equals("")) {
                        coKey = "";
                        Toast.makeText(name_change.this, disconnectedMessage, Toast.LENGTH_LONG).show();
                    } else {
                        nameView.setText(row.getProperty("NAME").toString().replace("anyType{}", ""));
                        mobileView.setText(row.getProperty("MOBILE_NO").toString().trim().replace("anyType{}", ""));
                        // The address parts are joined with ", ", and empty later parts are
                        // removed by deleting ", anyType{}": "House 5", empty, "V" and "T" give
                        // "House 5, V, T".
                        String addr = row.getProperty("STR_SUPPL1").toString().trim();
                        addr += ", " + row.getProperty("STR_SUPPL2").toString().trim();
                        addr += ", " + row.getProperty("VILLAGE").toString().trim();
                        addr += ", " + row.getProperty("TOWN").toString().trim();
                        addressView.setText(addr.replace(", anyType{}", ""));
                        emailView.setText(row.getProperty("EMAIL").toString().replace("anyType{}", ""));
                        // coKey is sent later with the submission, and anlartCode selects the
                        // tariff row in TariffLoadTask.
                        coKey = row.getProperty("COKEY").toString().replace("anyType{}", "");
                        anlartCode = row.getProperty("ANLART").toString().replace("anyType{}", "");
                    }
                }
                progressDialog = new ProgressDialog(name_change.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new TariffLoadTask().execute();
            } catch (Exception e) {
                // Any failure here, including a null soapResponse, dismisses the dialog, toasts
                // errorMessage and closes the activity.
                progressDialog.dismiss();
                Toast.makeText(name_change.this, errorMessage, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Loads the tariff table and keeps the TARCAT and ANLART of the first row whose ANLART equals
     * the partner's anlartCode. It then starts DocumentTypeLoadTask, which sends both values.
     */
    public final class TariffLoadTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String url = getString(R.string.wsdl_url_SY_NSC);
            String namespace = getString(R.string.namespace_SY);
            String action = getString(R.string.namespace_SY) + "MA_cons_datatable";
            String method = "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, method);
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date now = new Date();
            // The payload ends with a millisecond timestamp (ddMMyyyyHHmmssSSS) followed directly
            // by "LT".
            String payload = "get_purpose_conn_NEW_CONN_ZCS_TARRIF|LT|"
                    + getString(R.string.seckey_ma)
                    + "|" + format.format(now).toString() + "LT";
            String encryptedPayload = "";
            try {
                String decryptKey = getString(R.string.encr_decr_android);
                byte[] data = payload.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyBytesRaw = decryptKey.getBytes("UTF-8");
                System.arraycopy(keyBytesRaw, 0, keyBytes, 0, Math.min(keyBytesRaw.length, keyBytes.length));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encryptedPayload = Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT);
            } catch (Exception ignored) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedPayload);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(url);
            try {
                transport.call(action, envelope);
                // Takes property 1 of the first property of the reply, then its DocumentElement
                // child. If any step is missing, the exception is caught and soapResponse is left
                // unchanged.
                soapResponse = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");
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
                // The first match wins because of the break. With no match, tariffCategory and
                // tariffAnlart keep their earlier values, initially "", and the document-type load
                // still runs.
                for (int i = 0; i < soapResponse.getPropertyCount(); i++) {
                    Object obj = soapResponse.getProperty(i);
                    if (obj instanceof SoapObject) {
                        SoapObject row = (SoapObject) obj;
                        if (row.getProperty("ANLART").toString().equals(anlartCode)) {
                            tariffCategory = row.getProperty("TARCAT").toString();
                            tariffAnlart = row.getProperty("ANLART").toString();
                            break;
                        }
                    }
                }

                progressDialog = new ProgressDialog(name_change.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new DocumentTypeLoadTask().execute();
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(name_change.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the document types for the found tariff category and ANLART with the fixed "ZCHN"
     * field, and keeps only the "ZOP" rows as the occupation-proof choices.
     */
    public final class DocumentTypeLoadTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String url = getString(R.string.wsdl_url_SY_NSC);
            String namespace = getString(R.string.namespace_SY);
            String action = getString(R.string.namespace_SY) + "MA_cons_datatable";
            String method = "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, method);
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date now = new Date();
            String payload = "get_Document_Type_NEW_CONN_Z_DOCTY|"
                    + tariffCategory
                    + "|" + tariffAnlart + "|ZCHN|"
                    + getString(R.string.seckey_ma)
                    + "|" + format.format(now).toString() + "LT";
            String encryptedPayload = "";
            try {
                String decryptKey = getString(R.string.encr_decr_android);
                byte[] data = payload.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyBytesRaw = decryptKey.getBytes("UTF-8");
                System.arraycopy(keyBytesRaw, 0, keyBytes, 0, Math.min(keyBytesRaw.length, keyBytes.length));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encryptedPayload = Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT);
            } catch (Exception ignored) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedPayload);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(url);
            try {
                transport.call(action, envelope);
                soapResponse = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");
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
                // The lists are rebuilt from scratch with the placeholder first, so spinner
                // position 0 is never a real document and positions stay aligned with the three
                // lists.
                docDescriptions.clear();
                docIds.clear();
                docTypes.clear();
                docDescriptions.add("--Select--");
                docIds.add("--Select--");
                docTypes.add("--Select--");

                for (int i = 0; i < soapResponse.getPropertyCount(); i++) {
                    Object obj = soapResponse.getProperty(i);
                    if (obj instanceof SoapObject) {
                        SoapObject row = (SoapObject) obj;
                        // Only rows whose Z_DOCTY is "ZOP" are kept, and all three lists are
                        // appended together so they stay the same length.
                        if (row.getProperty("Z_DOCTY").toString().equals("ZOP")) {
                            docDescriptions.add(row.getProperty("Z_DESC_DI").toString());
                            docIds.add(row.getProperty("Z_DOCID").toString());
                            docTypes.add(row.getProperty("Z_DOCTY").toString());
                        }
                    }
                }
                // The spinner shows the descriptions, and uploadPendingDocuments later uses its
                // selected position to read the matching id and type.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(name_change.this, android.R.layout.simple_spinner_dropdown_item, docDescriptions);
                occupationProofSpinner.setAdapter(adapter);
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(name_change.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the new details together with the current ones and receives the application number and
     * a status.
     */
    public final class SubmitChangeTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String url = getString(R.string.wsdl_url_SY_NSC);
            String namespace = getString(R.string.namespace_SY);
            String action = getString(R.string.namespace_SY) + "MA_cons_string";
            String method = "MA_cons_string";
            SoapObject request = new SoapObject(namespace, method);
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            String encryptedPayload = "";
            try {
                // The field order is fixed: BP, title code, first, middle and last name, category
                // code, C/O, telephone, email, new mobile, current name, address, mobile and
                // email, coKey, seckey, then the timestamp followed directly by the current
                // mobile.
                StringBuilder sb = new StringBuilder("MA_insert_NameChange|");
                sb.append(bpSpinner.getSelectedItem().toString()).append("|");
                sb.append(titleCodes[titleSpinner.getSelectedItemPosition()]).append("|");
                sb.append(firstNameField.getText().toString()).append("|");
                sb.append(middleNameField.getText().toString()).append("|");
                sb.append(lastNameField.getText().toString()).append("|");
                sb.append(categoryCodes[categorySpinner.getSelectedItemPosition()]).append("|");
                sb.append(coField.getText().toString()).append("|");
                sb.append(telephoneField.getText().toString()).append("|");
                sb.append(emailField.getText().toString()).append("|");
                sb.append(mobileField.getText().toString()).append("|");
                // The current values are read from the text views that PartnerLookupTask filled,
                // so a failed lookup sends them as they stand.
                sb.append(nameView.getText().toString().trim()).append("|");
                sb.append(addressView.getText().toString().trim()).append("|");
                sb.append(mobileView.getText().toString().trim()).append("|");
                sb.append(emailView.getText().toString().trim()).append("|");
                sb.append(coKey).append("|");
                sb.append(getString(R.string.seckey_ma)).append("|");
                sb.append(format.format(now).toString()).append(mobileView.getText().toString());
                String decryptKey = getString(R.string.encr_decr_android);
                byte[] data = sb.toString().getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyBytesRaw = decryptKey.getBytes("UTF-8");
                System.arraycopy(keyBytesRaw, 0, keyBytes, 0, Math.min(keyBytesRaw.length, keyBytes.length));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encryptedPayload = Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT);
            } catch (Exception ignored) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedPayload);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(url);
            try {
                transport.call(action, envelope);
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
                // The result string is split on "|" and must have exactly 3 parts, with the
                // application number at index 1 and the status at index 2. For example, "x|A123|1"
                // sets applicationNumber to "A123" and shows the success message, and status "2"
                // shows the already-registered message.
                List<String> responseElements = Arrays.asList(soapResponse.getProperty("MA_cons_stringResult").toString().split("\\|"));
                String message = "";
                // Three parts with a status other than "1" or "2" leave the message empty and
                // applicationNumber unchanged; any other part count shows errorMessage.
                if (responseElements.size() == 3) {
                    String status = responseElements.get(2);
                    if (responseElements.get(2).equals("1")) {
                        applicationNumber = responseElements.get(1);
                        message = localeStore.getLanguage().equals("eng")
                                ? "Your Name Change application has been successfully registered. Whose application number is " + responseElements.get(1)
                                : "आपका नाम परिवर्तन का आवेदन सफलतापूर्वक दर्ज कर लिया गया है। जिसका आवेदन क्रमांक " + responseElements.get(1) + " है। ";
                    }
                    if (responseElements.get(2).equals("2")) {
                        applicationNumber = responseElements.get(1);
                        message = localeStore.getLanguage().equals("eng")
                                ? "Your Name Change application has been already registered with us. Whose application number is " + responseElements.get(1)
                                : "आपका नाम परिवर्तन का आवेदन पहले से ही हमारे पास दर्ज \u0939\u0948\u0948\u0964 जिसका आवेदन क्रमांक " + responseElements.get(1) + " है। ";
                    }
                } else {
                    message = errorMessage;
                }
                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(name_change.this);
                alert.setMessage(message);
                alert.setCancelable(false);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Uploads start only after a reply has set applicationNumber; otherwise OK
                        // just closes the dialog.
                        if (applicationNumber != null) uploadPendingDocuments();
                    }
                });
                alert.create().show();
            } catch (Exception e) {
                // A null reply or a missing result property lands here, so the user sees a plain
                // "Error" toast and stays on the form.
                progressDialog.dismiss();
                Toast.makeText(name_change.this, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uploads the one document that uploadPendingDocuments staged in nocDocData, docFileName,
     * docTypeDesc and docTypeId. onPostExecute then calls uploadPendingDocuments again or
     * finishes.
     */
    public final class DocumentUploadTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String url = getString(R.string.wsdl_url_SY_NSC);
            String namespace = getString(R.string.namespace_SY);
            String action = getString(R.string.namespace_SY) + "MA_cons_string";
            String method = "MA_cons_string";
            SoapObject request = new SoapObject(namespace, method);
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            // The payload is the document data, application number, file name, type description
            // and type id, the fixed "1|1|||", then the seckey and the timestamp joined to the
            // current mobile.
            StringBuilder sb = new StringBuilder("MA_insert_mst_lt_ht_document|");
            sb.append(nocDocData).append("|");
            sb.append(applicationNumber).append("|");
            sb.append(docFileName).append("|");
            sb.append(docTypeDesc).append("|");
            sb.append(docTypeId).append("|");
            sb.append("1|1|||");
            sb.append(getString(R.string.seckey_ma)).append("|");
            sb.append(format.format(now)).append(mobileView.getText().toString());
            String encryptedPayload = "";
            try {
                String decryptKey = getString(R.string.encr_decr_android);
                byte[] data = sb.toString().getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyBytesRaw = decryptKey.getBytes("UTF-8");
                System.arraycopy(keyBytesRaw, 0, keyBytes, 0, Math.min(keyBytesRaw.length, keyBytes.length));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encryptedPayload = Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT);
            } catch (Exception ignored) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedPayload);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(url);
            try {
                transport.call(action, envelope);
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
                // soapResponse was set to null just before this task, so null here means the call
                // failed. The data goes back to the NOC or proof field according to docTypeDesc,
                // the chain stops with a toast, and the document stays pending.
                if (soapResponse == null) {
                    if ("ZAP".equals(docTypeDesc)) {
                        nocBase64 = nocDocData;
                    } else {
                        proofBase64 = nocDocData;
                    }
                    Toast.makeText(name_change.this, errorMessage, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any non-null reply counts as done: with both documents taken the activity
                // finishes, otherwise the next document is uploaded.
                if (nocBase64.equals("") && proofBase64.equals("")) {
                    finish();
                } else {
                    uploadPendingDocuments();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
            }
        }
    }
}
