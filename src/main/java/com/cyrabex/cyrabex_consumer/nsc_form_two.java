/*
 * Runs a form for applying for a new service connection: it fills dropdowns from a SOAP web
 * service, checks the mandatory fields, submits the application and then uploads an identity proof
 * and an occupancy proof. Each server call is an AsyncTask that builds a pipe-separated command,
 * AES-encrypts and Base64-encodes it as the cons_string parameter, and writes the reply into the
 * shared soapResult field. Lookup replies become parallel id and description lists whose index 0
 * is a --Select-- placeholder, so one spinner position indexes every list of its group. Lookups
 * that depend on an earlier choice read that spinner's current position when they build their
 * request. After a three-part submit reply, the confirmation dialog's OK starts DocumentUploadTask
 * for the identity proof; its completion sends the occupancy proof next and finishes the activity
 * once nothing is left to send.
 */
package com.cyrabex.cyrabex_consumer;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Public fields are shared between the UI-thread handlers and the background tasks, and the tasks'
 * doInBackground methods read spinner positions and text fields at the moment they run. An edit
 * made after a request has been sent does not reach that request.
 */
public class nsc_form_two extends AppCompatActivity {
    /**
     * Blank final set to 0 in the static initializer at the end of the class.
     */
    public static final int DEFAULT_INDEX;

    /**
     * Supplies the language code, the stored mobile number and the BP list. It is created in
     * onCreate before any text is chosen, because almost every label and message branches on
     * whether getLanguage() equals "eng".
     */
    public PreferenceHelper prefs;
    public Calendar calendar;
    /**
     * Replaced by a new non-cancelable dialog before startup, before submit and before each
     * upload. Each task dismisses whatever instance the field holds when it finishes, not
     * necessarily the one it was started with.
     */
    public ProgressDialog progressDialog;
    /**
     * Single reply slot shared by every task: doInBackground stores the parsed reply here, and
     * most onPostExecute methods read it back instead of their result argument. Tasks started with
     * execute() run one after another on AsyncTask's default serial executor, so a later task's
     * write replaces an earlier one.
     */
    public SoapObject soapResult;

    /**
     * Both are set by language in onCreate. errorMessage is the generic failure text that the
     * tasks' catch blocks and the other failure paths show as a toast.
     */
    public String waitMessage, errorMessage;

    /**
     * idProofCheck and occuProofCheck are ticked only by onActivityResult after a file has been
     * encoded to non-empty text, and submit_detail treats their state as the sign that a document
     * is ready. agreeCheck is handed to NscFormCheckListener.
     */
    public CheckBox occuProofCheck, idProofCheck, agreeCheck;
    /**
     * Labels are coloured red by submit_detail when their field is missing and black when it is
     * present. mobileField shows the stored mobile number, which is appended to the submit and
     * upload payloads. dobField holds the picked date as dd/MM/yyyy, the fixed layout that
     * SubmitApplicationTask slices by character position.
     */
    public TextView titleText, subtitleText, formNoteLabel, titleLabel, categoryLabel, connAddressLabel,
            areaTypeLabel, districtLabel, blockLabel, villageLabel, dcZoneLabel, connDetailLabel,
            loadLabel, plotSizeLabel, tariffLabel, purposeLabel, docReqLabel, idProofLabel,
            idProofDocLabel, occuProofLabel, occuProofDocLabel, dobLabel, firstNameLabel,
            middleNameLabel, lastNameLabel, coLabel, houseNoLabel, streetLabel, areaLabel,
            pincodeLabel, idProofNoLabel, mobileLabel, termsLabel, mobileField, dobField;

    /**
     * Read with getText().toString() straight into the pipe-separated submit payload. loadField
     * must also parse as a double, because SubmitApplicationTask turns it into a load band.
     */
    public EditText firstNameField, middleNameField, lastNameField, coField, houseNoField, streetField,
            areaField, pincodeField, loadField, idProofNoField;
    public Button browseIdProofButton, browseOccuProofButton, submitButton;
    /**
     * A spinner's position is the link to its data: each task that fills a spinner also fills id
     * or code lists in the same row order, with a placeholder at index 0, so one position reads
     * every list of the group.
     */
    public Spinner titleSpinner, categorySpinner, tariffSpinner, districtSpinner, blockSpinner,
            villageSpinner, dcZoneSpinner, purposeSpinner, idProofSpinner, occuProofSpinner,
            loadTypeSpinner, plotSizeSpinner;
    /**
     * The checked radio button picks between the urban branch (towns and zones) and the rural
     * branch (block, village and rural office) in submit_detail and SubmitApplicationTask.
     */
    public RadioButton ruralRadio, urbanRadio;
    public LinearLayout blockLayout;
    public RadioGroup urbanRuralGroup;

    /**
     * Parallel arrays: the title spinner's position selects the code, so "Ms." at position 1 sends
     * "0002". Both arrays must keep the same length and order.
     */
    public final String[] titleOptions = {"Mr.", "Ms.", "Company"};
    public final String[] titleCodes = {"0001", "0002", "0003"};
    /**
     * Alternative-language tariff names, index-aligned with tariffNamesEng and tariffCodes, so a
     * given spinner position maps to the same code whichever language is displayed.
     */
    public final String[] tariffNamesHnd = {"--Select--", "\u0918\u0930\u0947\u0932\u0941",
            "\u0917\u0948\u0930 \u0918\u0930\u0947\u0932\u0941", "\u0915\u0943\u0937\u093f",
            "\u0915\u0943\u0937\u093f \u0938\u0902\u092c\u0926\u094d\u0927 \u0917\u0924\u093f\u0935\u093f\u0927\u093f",
            "\u0909\u0926\u094d\u092f\u094b\u0917",
            "\u0938\u093e\u0930\u094d\u0935\u091c\u0928\u093f\u0915 \u0938\u0941\u0935\u093f\u0927\u093e\u092f\u0947",
            "\u0938\u0941\u091a\u0928\u093e \u092a\u094d\u0930\u094c\u0926\u094d\u092f\u094b\u0917\u093f\u0915\u0940 \u0909\u0926\u094d\u092f\u094b\u0917"};
    public final String[] tariffNamesEng = {"--Select--", "Domestic", "Non Domestic", "Agriculture", "Agri Allied Activities", "Industry", "Public Utilities", "IT Industries"};
    /**
     * Matched against each row's TARCAT in TariffTask at the tariff spinner's position, so
     * position 3 compares against "LV3". Position 0's "0" belongs to the placeholder entry, which
     * submit_detail rejects.
     */
    public final String[] tariffCodes = {"0", "LV1", "LV2", "LV3", "LV4", "LV5", "LV6", "LV7"};
    /**
     * The selected text itself, not a code, is written into the submit payload. Position 0 is the
     * placeholder and fails validation.
     */
    public final String[] casteOptions = {"--Select--", "GENERAL", "OBC", "SC", "ST"};
    /**
     * "KW" is at index 0, so the unit spinner starts on kW. The selected text picks the unit bands
     * in the load grading and is also sent as the unit field.
     */
    public final String[] loadUnits = {"KW", "HP"};

    /**
     * Filled together by DocumentTypeTask from rows whose Z_DOCTY is ZIT. Index 0 is a placeholder
     * in all three lists, so the identity proof spinner's position indexes descriptions, document
     * ids and types alike.
     */
    public final ArrayList<String> idProofDescs = new ArrayList<>();
    public final ArrayList<String> idProofIds = new ArrayList<>();
    public final ArrayList<String> idProofTypes = new ArrayList<>();
    /**
     * The occupancy counterpart of the identity proof lists, filled from rows whose Z_DOCTY is ZOP
     * and indexed by the occupancy proof spinner's position.
     */
    public final ArrayList<String> occuProofDescs = new ArrayList<>();
    public final ArrayList<String> occuProofIds = new ArrayList<>();
    public final ArrayList<String> occuProofTypes = new ArrayList<>();
    /**
     * Filled by PlotSizeTask from VBSARTTEXT (shown) and VBSART (sent). The code at the plot size
     * spinner's position goes into the submit payload.
     */
    public final ArrayList<String> plotSizeDescs = new ArrayList<>();
    public final ArrayList<String> plotSizeCodes = new ArrayList<>();
    /**
     * purposeDescs, purposeCodes, tariffCatCodes and tariffDescs are appended row by row in
     * TariffTask and so share one index: the purpose spinner's position. DocumentTypeTask and
     * SubmitApplicationTask both read the tariff category and purpose code at that position.
     */
    public final ArrayList<String> purposeDescs = new ArrayList<>();
    public final ArrayList<String> purposeCodes = new ArrayList<>();
    public final ArrayList<String> tariffCatCodes = new ArrayList<>();
    public final ArrayList<String> tariffDescs = new ArrayList<>();
    /**
     * Index 0 holds id "0" for the placeholder. The selected id is sent as text in the submit
     * payload and parsed as an int for the block and town lookups.
     */
    public final ArrayList<String> districtIds = new ArrayList<>();
    public final ArrayList<String> districtDescs = new ArrayList<>();
    /**
     * Rebuilt by BlockTask and reset by resetLocationSpinners. For rural applications the selected
     * block id is sent in the slot that urban applications fill with "0".
     */
    public final ArrayList<String> blockIds = new ArrayList<>();
    public final ArrayList<String> blockDescs = new ArrayList<>();
    /**
     * villageIds and villageDescs are filled by VillageTask, along with villagePincodes, dcCodes
     * and dcDescs, all in the same row order.
     */
    public final ArrayList<String> villageIds = new ArrayList<>();
    public final ArrayList<String> villageDescs = new ArrayList<>();
    public final ArrayList<String> villagePincodes = new ArrayList<>();
    /**
     * Office code and name for each village row, filled in step with the village lists. They stay
     * reachable by the same position even though no spinner shows them.
     */
    public final ArrayList<String> dcCodes = new ArrayList<>();
    public final ArrayList<String> dcDescs = new ArrayList<>();
    /**
     * Filled by TownTask. Its names are shown in villageSpinner, so SubmitApplicationTask and
     * ZoneTask read townIds at the village spinner's position.
     */
    public final ArrayList<String> townIds = new ArrayList<>();
    public final ArrayList<String> townDescs = new ArrayList<>();
    /**
     * Filled by ZoneTask and shown in dcZoneSpinner. For urban applications the zone id at that
     * spinner's position is sent as the office code.
     */
    public final ArrayList<String> zoneIds = new ArrayList<>();
    public final ArrayList<String> zoneDescs = new ArrayList<>();
    public final ArrayList<String> zonePincodes = new ArrayList<>();
    /**
     * Read by SubmitApplicationTask for the rural office code at the dcZoneSpinner position.
     */
    public final ArrayList<String> ruralZoneIds = new ArrayList<>();
    public final ArrayList<String> extraList = new ArrayList<>();

    /**
     * Base64 text of the chosen identity proof file. onActivityResult sets it, clears it to empty
     * when a file is rejected, and the submit confirmation empties it again once it has been
     * copied into documentRef.
     */
    public String idProofEncoded = "";
    /**
     * Same role for the occupancy proof. DocumentUploadTask's onPostExecute treats an empty value
     * as meaning no occupancy upload is left.
     */
    public String occuProofEncoded = "";
    /**
     * Text after the last dot of each chosen file's path, kept in its original case. The identity
     * and occupancy extensions are reused to name the uploaded documents.
     */
    public String nscFormExt = "";
    public String idProofExt = "";
    public String occuProofExt = "";
    /**
     * Set by the browse buttons to 1, 2 or 3 just before openFileChooser and passed to
     * startActivityForResult, so onActivityResult can tell which document the picked file belongs
     * to.
     */
    public Integer requestCode = 0;
    /**
     * Counts missing fields during one submit_detail call. It is put back to 0 at the end of both
     * branches, so each tap starts counting from zero.
     */
    public Integer errorCount = 0;
    /**
     * Parameters for the next DocumentUploadTask run. The submit confirmation sets them for the
     * identity proof and DocumentUploadTask sets them itself for the occupancy proof; documentRef
     * carries the Base64 file content.
     */
    public String documentRef;
    /**
     * Middle part of a three-part submit reply. It is also the prefix of every uploaded document's
     * file name.
     */
    public String applicationNo;
    public String documentFileName;
    public String documentType;
    public String documentId;
    /**
     * Today's date, captured in onCreate and used as the date picker's starting date; month is
     * 0-based, as Calendar returns it.
     */
    public int year;
    public int month;
    public int day;

    /**
     * Reads a whole file into memory. Open and read failures are only printed, so the caller gets
     * the bytes gathered so far, which is an empty array when the file could not be opened. The
     * stream is closed in finally on every path.
     */
    public static byte[] readFileBytes(String fullPath) {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fullPath);
            // Read in 1 KB chunks: a 2,500-byte file takes reads of 1024, 1024 and 452 bytes, and
            // the next read returns -1.
            byte[] buffer = new byte[1024];
            byteOutputStream = new ByteArrayOutputStream();
            int length;
            // Only the count actually read is written, so a short final chunk does not carry stale
            // bytes left over from the previous read.
            while ((length = inputStream.read(buffer)) != -1) {
                byteOutputStream.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return byteOutputStream.toByteArray();
    }

    /**
     * Looks up the DATA column (the file path) for a content URI, optionally filtered by a
     * selection and its arguments. It returns the first row's value, or null when the query gives
     * no cursor or no rows. getColumnIndexOrThrow throws if the provider lacks the column, and the
     * cursor is closed in finally on every path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String result;
        String[] projection = {MediaStore.MediaColumns.DATA};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                result = cursor.getString(index);
                return result;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Converts a picked URI into a file-system path according to which provider issued it.
     * Document URIs from the external storage, downloads and media providers each have their own
     * rule, other content URIs go through getDataColumn, and file URIs return their path directly.
     * Any exception, and any case none of the branches handles, results in null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        String selection;
        Uri contentUri;
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                // External storage document ids have the form volume:relative/path. For
                // primary:Download/a.pdf the result is the external storage directory followed by
                // /Download/a.pdf; ids on any other volume fall through to the final return null.
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(":");
                    String type = split[0];
                    if ("primary".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else {
                    // For downloads, the display name is queried first and the file is assumed to
                    // be in the public Download folder under that name.
                    if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                        String[] proj = {"_display_name"};
                        cursor = null;
                        String fileName = null;
                        try {
                            cursor = context.getContentResolver().query(uri, proj, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int index = cursor.getColumnIndexOrThrow("_display_name");
                                fileName = cursor.getString(index);
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // Only when no display name was found is the document id parsed as a
                        // number and looked up in the all_downloads table. A non-numeric id makes
                        // Long.valueOf throw, which the outer catch turns into null.
                        if (fileName != null) {
                            String path = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;
                            return path;
                        } else {
                            String id = DocumentsContract.getDocumentId(uri);
                            Uri contentUri2 = ContentUris.withAppendedId(Uri.parse("content://downloads/all_downloads"), Long.valueOf(id));
                            return getDataColumn(context, contentUri2, null, null);
                        }
                    } else {
                        // Media document ids look like image:42. The prefix picks the images,
                        // video or audio table and the number becomes the _id selection argument,
                        // so image:42 queries the images table with _id=42.
                        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                            String docId = DocumentsContract.getDocumentId(uri);
                            String[] split = docId.split(":");
                            String type = split[0];
                            if ("image".equals(type)) {
                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            } else if ("video".equals(type)) {
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            } else if ("audio".equals(type)) {
                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            } else {
                                contentUri = null;
                            }
                            selection = "_id=?";
                            String[] selectionArgs = {split[1]};
                            return getDataColumn(context, contentUri, selection, selectionArgs);
                        }
                    }
                }
            } else {
                // Not a document URI. Content URIs from the photos provider authority return their
                // last path segment as is; any other content URI is resolved through the DATA
                // column.
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                        return uri.getLastPathSegment();
                    }
                    return getDataColumn(context, uri, null, null);
                } else {
                    // File URIs already carry the path, so it is returned unchanged.
                    if ("file".equalsIgnoreCase(uri.getScheme())) {
                        return uri.getPath();
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Reached by non-primary storage volumes, unrecognised document authorities, schemes other
        // than content and file, and any caught exception.
        return null;
    }

    /**
     * Empties the block, village and zone lists, puts back an id "0" / --Select-- entry at index 0
     * of each, and binds fresh adapters, so those three spinners show only the placeholder. The
     * district selection goes back to its first entry. All four spinners must be bound first,
     * which is why onCreate calls this after findViewById.
     */
    public final void resetLocationSpinners() {
        this.blockIds.clear();
        this.blockDescs.clear();
        this.villageIds.clear();
        this.villageDescs.clear();
        this.zoneIds.clear();
        this.zoneDescs.clear();
        this.districtSpinner.setSelection(0);
        // Each placeholder goes back in after the clear, so position 0 still maps to id "0" and
        // submit_detail's position-0 test still means nothing has been chosen.
        this.blockIds.add("0");
        this.blockDescs.add("--Select--");
        ArrayAdapter blockAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.blockDescs);
        this.blockSpinner.setAdapter(blockAdapter);
        this.villageIds.add("0");
        this.villageDescs.add("--Select--");
        ArrayAdapter villageAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.villageDescs);
        this.villageSpinner.setAdapter(villageAdapter);
        this.zoneIds.add("0");
        this.zoneDescs.add("--Select--");
        ArrayAdapter zoneAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.zoneDescs);
        this.dcZoneSpinner.setAdapter(zoneAdapter);
    }

    /**
     * Opens the system picker for any openable file, using the requestCode field as the result
     * code. When the required read permission is not granted, nothing is shown and nothing is
     * reported to the user; a failure to start the chooser shows errorMessage.
     */
    public final void openFileChooser() {
        try {
            // From API 33 the media-images permission is checked; older versions check
            // READ_EXTERNAL_STORAGE, matching what onCreate requests.
            if (Build.VERSION.SDK_INT >= 33) {
                int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES);
                if (permissionCheck == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*");
                        startActivityForResult(Intent.createChooser(intent, "File"), requestCode);
                    } catch (Exception e) {
                        Toast.makeText(nsc_form_two.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionCheck == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*");
                        startActivityForResult(Intent.createChooser(intent, "File"), requestCode);
                    } catch (Exception e) {
                        Toast.makeText(nsc_form_two.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Code 2 routes the picked file to the identity proof branch of onActivityResult.
     */
    public void btn_browse_idproof(View v) {
        requestCode = 2;
        openFileChooser();
    }

    /**
     * Code 1 routes the picked file to the branch for the form document.
     */
    public void btn_browse_nscform(View v) {
        requestCode = 1;
        openFileChooser();
    }

    /**
     * Code 3 routes the picked file to the occupancy proof branch of onActivityResult.
     */
    public void btn_browse_opproof(View v) {
        requestCode = 3;
        openFileChooser();
    }

    /**
     * Opens the blank form PDF through a view intent, in whatever app handles the link; no result
     * comes back to this activity.
     */
    public void clk_downloadNscform(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://utility.example/docs/Pro%20forma%20-%202.pdf"));
        startActivity(intent);
    }

    /**
     * Returns to a home screen chosen by the saved BP list: an empty list picks nscloginhome and
     * anything else picks home_new.
     */
    public void clk_home(View view) {
        Intent intent;
        if (prefs.getBpList().equals("")) {
            intent = new Intent(nsc_form_two.this, nscloginhome.class);
        } else {
            intent = new Intent(nsc_form_two.this, home_new.class);
        }
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward and closes the
        // activities above it, and finish removes this form as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the terms screen on top of this form, which stays open underneath.
     */
    public void clk_termscondition(View view) {
        Intent intent = new Intent(nsc_form_two.this, nsctermcondition.class);
        startActivity(intent);
    }

    /**
     * Handles the picker results for the three request codes. For codes 2 and 3 the file is
     * checked for size first and for type second; an accepted file is read and Base64-encoded into
     * idProofEncoded or occuProofEncoded, and the matching checkbox shows whether any encoded text
     * exists. A rejected file clears the stored text and unticks the box, so an earlier choice
     * cannot be submitted by accident. Missing intent data or a null path throws before the inner
     * try and reaches the outer catch, which shows errorMessage.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // requestCode here is the method parameter, which shadows the field; it carries the
            // value the browse button stored before the picker opened.
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    Uri originalUri = data.getData();
                    String filePath = getFilePathFromUri(nsc_form_two.this, originalUri);
                    File file = new File(filePath);
                    long fileSizeInBytes = (long) file.length();
                    try {
                        String fileExtension = nscFormExt = filePath.substring(filePath.lastIndexOf('.') + 1);
                        // the NSC form document is not kept; every path ends in the exception logged below
                        if (fileSizeInBytes > 5000000) {
                            if (prefs.getLanguage().equals("eng")) {
                                Toast.makeText(nsc_form_two.this, "File size of uploaded file is more than 5 MB, please upload file less than 5 MB.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(nsc_form_two.this, "\u0905\u092a\u0932\u094b\u0921 \u0915\u0940 \u0917\u0908 \u092b\u093e\u0907\u0932 \u0915\u093e \u092b\u093e\u0907\u0932 \u0938\u093e\u0907\u091c 5 MB \u0938\u0947 \u091c\u094d\u092f\u093e\u0926\u093e \u0939\u0948, \u0915\u0943\u092a\u092f\u093e 5 MB \u0938\u0947 \u0915\u092e \u0938\u093e\u0907\u091c \u0915\u0940 \u092b\u093e\u0907\u0932 \u0905\u092a\u0932\u094b\u0921 \u0915\u0930\u0947\u0902\u0964", Toast.LENGTH_SHORT).show();
                            }
                            throw new NullPointerException();
                        }
                        if (!fileExtension.toLowerCase().equals("pdf") && !nscFormExt.toLowerCase().equals("jpg") && !nscFormExt.toLowerCase().equals("jpeg")) {
                            if (prefs.getLanguage().equals("eng")) {
                                Toast.makeText(nsc_form_two.this, "The file type of the uploaded file is not valid. Please upload pdf or jpg or jpeg file type only.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(nsc_form_two.this, "\u0905\u092a\u0932\u094b\u0921 \u0915\u0940 \u0917\u0908 \u092b\u093e\u0907\u0932 \u0915\u093e \u092b\u093e\u0907\u0932 \u091f\u093e\u0907\u092a \u092e\u093e\u0928\u094d\u092f \u0928\u0939\u0940\u0902 \u0939\u0948\u0964 \u0915\u0943\u092a\u092f\u093e pdf \u092f\u093e jpg \u092f\u093e jpeg \u092b\u093e\u0907\u0932 \u091f\u093e\u0907\u092a \u0939\u0940 \u0905\u092a\u0932\u094b\u0921 \u0915\u0930\u0947\u0902\u0964 ", Toast.LENGTH_SHORT).show();
                            }
                            throw new NullPointerException();
                        }
                        byte[] pdfData = readFileBytes(filePath);
                        if (Base64.encodeToString(pdfData, Base64.DEFAULT).length() > 0) {
                            throw new NullPointerException();
                        }
                        throw new NullPointerException();
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
            }
            // Identity proof. Only the first check that fails applies: the size check, then the
            // type check, then encoding.
            if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    Uri originalUri = data.getData();
                    String filePath = getFilePathFromUri(nsc_form_two.this, originalUri);
                    File file = new File(filePath);
                    // File.length() returns 0 for a path that does not exist, so such a path
                    // passes the size check. If its name ends in .pdf, it encodes to empty text
                    // and the box ends up unticked.
                    long fileSizeInBytes = (long) file.length();
                    try {
                        // The extension is everything after the last dot, compared in lower case:
                        // scan.JPG gives JPG and passes. A path with no dot gives the whole path,
                        // which fails the type check.
                        String fileExtension = idProofExt = filePath.substring(filePath.lastIndexOf('.') + 1);
                        // The limit is 5,000,000 bytes: a 6,000,000-byte file is refused, while
                        // one of exactly 5,000,000 bytes passes.
                        if (fileSizeInBytes > 5000000) {
                            if (prefs.getLanguage().equals("eng")) {
                                Toast.makeText(nsc_form_two.this, "File size of uploaded file is more than 5 MB, please upload file less than 5 MB.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(nsc_form_two.this, "\u0905\u092a\u0932\u094b\u0921 \u0915\u0940 \u0917\u0908 \u092b\u093e\u0907\u0932 \u0915\u093e \u092b\u093e\u0907\u0932 \u0938\u093e\u0907\u091c 5 MB \u0938\u0947 \u091c\u094d\u092f\u093e\u0926\u093e \u0939\u0948, \u0915\u0943\u092a\u092f\u093e 5 MB \u0938\u0947 \u0915\u092e \u0938\u093e\u0907\u091c \u0915\u0940 \u092b\u093e\u0907\u0932 \u0905\u092a\u0932\u094b\u0921 \u0915\u0930\u0947\u0902\u0964", Toast.LENGTH_SHORT).show();
                            }
                            // Clearing both the text and the box keeps them consistent for
                            // submit_detail, which checks only the box.
                            idProofEncoded = "";
                            idProofCheck.setChecked(false);
                        } else if (!fileExtension.toLowerCase().equals("pdf") && !idProofExt.toLowerCase().equals("jpg") && !idProofExt.toLowerCase().equals("jpeg")) {
                            if (prefs.getLanguage().equals("eng")) {
                                Toast.makeText(nsc_form_two.this, "The file type of the uploaded file is not valid. Please upload pdf or jpg or jpeg file type only.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(nsc_form_two.this, "\u0905\u092a\u0932\u094b\u0921 \u0915\u0940 \u0917\u0908 \u092b\u093e\u0907\u0932 \u0915\u093e \u092b\u093e\u0907\u0932 \u091f\u093e\u0907\u092a \u092e\u093e\u0928\u094d\u092f \u0928\u0939\u0940\u0902 \u0939\u0948\u0964 \u0915\u0943\u092a\u092f\u093e pdf \u092f\u093e jpg \u092f\u093e jpeg \u092b\u093e\u0907\u0932 \u091f\u093e\u0907\u092a \u0939\u0940 \u0905\u092a\u0932\u094b\u0921 \u0915\u0930\u0947\u0902\u0964 ", Toast.LENGTH_SHORT).show();
                            }
                            idProofEncoded = "";
                            idProofCheck.setChecked(false);
                        } else {
                            // Base64.DEFAULT inserts line breaks into long output, and the text is
                            // stored and later uploaded in that form.
                            byte[] pdfData = readFileBytes(filePath);
                            idProofEncoded = Base64.encodeToString(pdfData, Base64.DEFAULT);
                            // An empty file encodes to empty text, which leaves the box unticked,
                            // so submit_detail reports the document as missing.
                            if (idProofEncoded.length() > 0) {
                                idProofCheck.setChecked(true);
                            } else {
                                idProofCheck.setChecked(false);
                            }
                        }
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
            }
            // Occupancy proof. The steps are the same as for the identity proof, but they write
            // occuProofExt, occuProofEncoded and occuProofCheck.
            if (requestCode == 3) {
                if (resultCode == RESULT_OK) {
                    Uri originalUri = data.getData();
                    String filePath = getFilePathFromUri(nsc_form_two.this, originalUri);
                    File file = new File(filePath);
                    long fileSizeInBytes = (long) file.length();

                    try {
                        String fileExtension = occuProofExt = filePath.substring(filePath.lastIndexOf('.') + 1);
                        if (fileSizeInBytes > 5000000) {
                            if (prefs.getLanguage().equals("eng")) {
                                Toast.makeText(nsc_form_two.this, "File size of uploaded file is more than 5 MB, please upload file less than 5 MB.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(nsc_form_two.this, "\u0905\u092a\u0932\u094b\u0921 \u0915\u0940 \u0917\u0908 \u092b\u093e\u0907\u0932 \u0915\u093e \u092b\u093e\u0907\u0932 \u0938\u093e\u0907\u091c 5 MB \u0938\u0947 \u091c\u094d\u092f\u093e\u0926\u093e \u0939\u0948, \u0915\u0943\u092a\u092f\u093e 5 MB \u0938\u0947 \u0915\u092e \u0938\u093e\u0907\u091c \u0915\u0940 \u092b\u093e\u0907\u0932 \u0905\u092a\u0932\u094b\u0921 \u0915\u0930\u0947\u0902\u0964", Toast.LENGTH_SHORT).show();
                            }
                            occuProofEncoded = "";
                            occuProofCheck.setChecked(false);
                        } else if (!fileExtension.toLowerCase().equals("pdf") && !occuProofExt.toLowerCase().equals("jpg") && !occuProofExt.toLowerCase().equals("jpeg")) {
                            if (prefs.getLanguage().equals("eng")) {
                                Toast.makeText(nsc_form_two.this, "The file type of the uploaded file is not valid. Please upload pdf or jpg or jpeg file type only.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(nsc_form_two.this, "\u0905\u092a\u0932\u094b\u0921 \u0915\u0940 \u0917\u0908 \u092b\u093e\u0907\u0932 \u0915\u093e \u092b\u093e\u0907\u0932 \u091f\u093e\u0907\u092a \u092e\u093e\u0928\u094d\u092f \u0928\u0939\u0940\u0902 \u0939\u0948\u0964 \u0915\u0943\u092a\u092f\u093e pdf \u092f\u093e jpg \u092f\u093e jpeg \u092b\u093e\u0907\u0932 \u091f\u093e\u0907\u092a \u0939\u0940 \u0905\u092a\u0932\u094b\u0921 \u0915\u0930\u0947\u0902\u0964 ", Toast.LENGTH_SHORT).show();
                            }
                            occuProofEncoded = "";
                            occuProofCheck.setChecked(false);
                        } else {
                            byte[] pdfData = readFileBytes(filePath);
                            occuProofEncoded = Base64.encodeToString(pdfData, Base64.DEFAULT);
                            if (occuProofEncoded.length() > 0) {
                                occuProofCheck.setChecked(true);
                            } else {
                                occuProofCheck.setChecked(false);
                            }
                        }
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            Toast.makeText(nsc_form_two.this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds every view first, because the language texts, the adapters and resetLocationSpinners
     * all use them. It then chooses texts, shows the mobile number, sets up the fixed spinners and
     * placeholders, shows a non-cancelable wait dialog, starts PlotSizeTask and DistrictTask,
     * attaches the selection listeners and finally asks for read permission if it is missing.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nsc_form_two);
        prefs = new PreferenceHelper(this);
        this.occuProofCheck = (CheckBox) findViewById(R.id.chk_browse_opproof);
        this.idProofCheck = (CheckBox) findViewById(R.id.chk_browse_idproof);
        this.agreeCheck = (CheckBox) findViewById(R.id.chk_agree);
        this.urbanRuralGroup = (RadioGroup) findViewById(R.id.rdGroupForUrbanRural);
        this.ruralRadio = (RadioButton) findViewById(R.id.rdBtnRural);
        this.urbanRadio = (RadioButton) findViewById(R.id.rdBtnUrban);
        this.blockLayout = (LinearLayout) findViewById(R.id.llblock);
        this.formNoteLabel = (TextView) findViewById(R.id.tvformfilledmsg);
        this.titleSpinner = (Spinner) findViewById(R.id.spnametitle);
        this.categorySpinner = (Spinner) findViewById(R.id.spconsumer_category);
        this.districtSpinner = (Spinner) findViewById(R.id.spdistt);
        this.blockSpinner = (Spinner) findViewById(R.id.spblock);
        this.villageSpinner = (Spinner) findViewById(R.id.spvill_town);
        this.dcZoneSpinner = (Spinner) findViewById(R.id.spdc_zone);
        this.loadTypeSpinner = (Spinner) findViewById(R.id.sploadtyp);
        this.plotSizeSpinner = (Spinner) findViewById(R.id.spplotsize);
        this.purposeSpinner = (Spinner) findViewById(R.id.sppurposeconn);
        this.idProofSpinner = (Spinner) findViewById(R.id.sp_idprooflist);
        this.occuProofSpinner = (Spinner) findViewById(R.id.sp_occu_prooflist);
        this.tariffSpinner = (Spinner) findViewById(R.id.sptariff);
        this.tariffLabel = (TextView) findViewById(R.id.tvlbltariff);
        termsLabel = (TextView) findViewById(R.id.tvlbltermscondition);
        mobileLabel = (TextView) findViewById(R.id.tvlblmobno);
        mobileField = (TextView) findViewById(R.id.tvmobno);
        this.titleText = (TextView) findViewById(R.id.tvtitle);
        this.subtitleText = (TextView) findViewById(R.id.tvsubtitle);
        this.titleLabel = (TextView) findViewById(R.id.tvlblnametitle);
        this.categoryLabel = (TextView) findViewById(R.id.tvlblconscatg);
        this.connAddressLabel = (TextView) findViewById(R.id.tvlbllocconnheadtitle);
        this.areaTypeLabel = (TextView) findViewById(R.id.tvlblareatyp);
        this.districtLabel = (TextView) findViewById(R.id.tvlbldistt);
        this.blockLabel = (TextView) findViewById(R.id.tvlblblock);
        this.villageLabel = (TextView) findViewById(R.id.tvlblvillage_town);
        this.dcZoneLabel = (TextView) findViewById(R.id.tvlbldc_zone);
        this.connDetailLabel = (TextView) findViewById(R.id.tvlblconndetailtitle);
        this.loadLabel = (TextView) findViewById(R.id.tvlbltotalload);
        this.plotSizeLabel = (TextView) findViewById(R.id.tvlblplotsize);
        this.purposeLabel = (TextView) findViewById(R.id.tvlblpurp_conn);
        this.docReqLabel = (TextView) findViewById(R.id.tvlbldocreq);
        this.idProofLabel = (TextView) findViewById(R.id.tvlblidproof);
        this.idProofDocLabel = (TextView) findViewById(R.id.tvlblidproofdoc);
        this.occuProofLabel = (TextView) findViewById(R.id.tvlbloccuproof);
        this.occuProofDocLabel = (TextView) findViewById(R.id.tvlbloccuproofdoc);
        this.dobLabel = (TextView) findViewById(R.id.tvlbldob);
        this.dobField = (TextView) findViewById(R.id.tvdob);
        this.firstNameLabel = (TextView) findViewById(R.id.tvlblfname);
        this.middleNameLabel = (TextView) findViewById(R.id.tvlblmname);
        this.lastNameLabel = (TextView) findViewById(R.id.tvlbllname);
        this.coLabel = (TextView) findViewById(R.id.tvlblco);
        this.houseNoLabel = (TextView) findViewById(R.id.tvlblhouseno);
        this.streetLabel = (TextView) findViewById(R.id.tvlblstreet);
        this.areaLabel = (TextView) findViewById(R.id.tvlblarea);
        this.pincodeLabel = (TextView) findViewById(R.id.tvlblpincode);
        this.idProofNoLabel = (TextView) findViewById(R.id.tvlblidproofno);
        this.firstNameField = (EditText) findViewById(R.id.etfname);
        this.middleNameField = (EditText) findViewById(R.id.etmname);
        this.lastNameField = (EditText) findViewById(R.id.etlname);
        this.coField = (EditText) findViewById(R.id.etco);
        this.houseNoField = (EditText) findViewById(R.id.ethouseno);
        this.streetField = (EditText) findViewById(R.id.etstreet);
        this.areaField = (EditText) findViewById(R.id.etarea);
        this.pincodeField = (EditText) findViewById(R.id.etpincode);
        this.loadField = (EditText) findViewById(R.id.etload);
        this.idProofNoField = (EditText) findViewById(R.id.etidproofno);
        this.browseIdProofButton = (Button) findViewById(R.id.btnbrowseidproof);
        this.browseOccuProofButton = (Button) findViewById(R.id.btnbrowseproccuproof);
        this.submitButton = (Button) findViewById(R.id.btnsubmit);

        // "eng" selects the English labels and messages, and any other stored value selects the
        // alternative-language set. waitMessage and errorMessage are assigned here, which must
        // happen before the progress dialog below reads waitMessage.
        if (prefs.getLanguage().equals("eng")) {
            titleText.setText(" New Service Connection ");
            subtitleText.setText(" (LT) ");
            formNoteLabel.setText("(form to be filled in english only)");
            titleLabel.setText("Title :");
            firstNameField.setHint("");
            middleNameField.setHint("");
            lastNameField.setHint("");
            dobLabel.setText("Date of Birth :");
            categoryLabel.setText("Consumer Category * :");
            connAddressLabel.setText("Address of Connection :- ");
            coField.setHint("");
            houseNoField.setHint("");
            streetField.setHint("");
            areaField.setHint("");
            firstNameLabel.setText("First Name * :");
            middleNameLabel.setText("Middle Name :");
            lastNameLabel.setText("Last Name * :");
            coLabel.setText("C/O / Proprietor / Director :");
            houseNoLabel.setText("House/Plot/Premise No. :");
            streetLabel.setText("Street * :");
            areaLabel.setText("Area/Colony * :");
            pincodeLabel.setText("Pin Code * :");
            idProofNoLabel.setText("ID Proof No. :");
            areaTypeLabel.setText("Area Type :");
            districtLabel.setText("District * :");
            blockLabel.setText("Block * :");
            villageLabel.setText("Village/Town * :");
            dcZoneLabel.setText("Nearest Electicity Office * :");
            pincodeField.setHint("");
            mobileLabel.setText("Mobile No. :");
            connDetailLabel.setText("Connection Details :-");
            loadLabel.setText("Proposed Load (kW/HP) * :");
            plotSizeLabel.setText("Builtup Area/Plot Size * :");
            tariffLabel.setText("Tariff * :");
            purposeLabel.setText("Purpose of Connection * :");
            docReqLabel.setText("Document Required (Max. 10 MB) :-");
            idProofLabel.setText("Identity Proof * :");
            idProofNoField.setHint("");
            idProofDocLabel.setText("ID Proof document (.pdf/.jpg) * :");
            browseIdProofButton.setText("Browse");
            occuProofLabel.setText("Occupancy Proof * :");
            occuProofDocLabel.setText("Occupancy Proof document (.pdf/.jpg) *  :");
            browseOccuProofButton.setText("Browse");
            submitButton.setText("Submit");
            termsLabel.setText(R.string.termscondition_eng);

            waitMessage = "Please Wait...";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else {
            titleText.setText(" \u0928\u092f\u093e \u092c\u093f\u091c\u0932\u0940 \u0915\u0928\u0947\u0915\u094d\u0936\u0928 ");
            subtitleText.setText(" (\u0928\u093f\u092e\u094d\u0928\u0926\u093e\u092c) ");
            formNoteLabel.setText("(\u092b\u0949\u0930\u094d\u092e \u0915\u0947\u0935\u0932 \u0905\u0902\u0917\u094d\u0930\u0947\u091c\u0940 \u092e\u0947\u0902 \u092d\u0930\u093e \u091c\u093e\u090f)");
            titleLabel.setText("\u091f\u093e\u0907\u091f\u0932 :");
            firstNameField.setHint("");
            middleNameField.setHint("");
            lastNameField.setHint("");
            dobLabel.setText("\u091c\u0928\u094d\u092e \u0926\u093f\u0928\u093e\u0902\u0915 :");
            categoryLabel.setText("\u091c\u093e\u0924\u093f * :");
            connAddressLabel.setText("\u092a\u0930\u093f\u0938\u0930 \u0915\u093e \u092a\u0924\u093e :- ");
            coField.setHint("");
            houseNoField.setHint("");
            streetField.setHint("");
            areaField.setHint("");
            firstNameLabel.setText("\u092a\u094d\u0930\u0925\u092e \u0928\u093e\u092e * :");
            middleNameLabel.setText("\u092e\u0927\u094d\u092f \u0928\u093e\u092e :");
            lastNameLabel.setText("\u0938\u0930\u0928\u0947\u092e * :");
            coLabel.setText("\u0926\u094d\u0935\u093e\u0930\u093e /\u092e\u093e\u0932\u093f\u0915 /\u0928\u093f\u0926\u0947\u0936\u0915 :");
            houseNoLabel.setText("\u092e\u0915\u093e\u0928 / \u092a\u094d\u0932\u093e\u091f / \u092a\u0930\u093f\u0938\u0930 \u0915\u094d\u0930. :");
            streetLabel.setText("\u0938\u095c\u0915/ \u0917\u0932\u0940 * :");
            areaLabel.setText("\u092e\u094b\u0939\u0932\u094d\u0932\u093e / \u0915\u0949\u0932\u094b\u0928\u0940 * :");
            pincodeLabel.setText("\u092a\u093f\u0928 \u0915\u094b\u0921 * :");
            idProofNoLabel.setText("\u092a\u0939\u091a\u093e\u0928 \u092a\u094d\u0930\u092e\u093e\u0923 \u0915\u094d\u0930. :");
            areaTypeLabel.setText("\u090f\u0930\u093f\u092f\u093e \u091f\u093e\u0907\u092a :");
            districtLabel.setText("\u091c\u093f\u0932\u093e * :");
            blockLabel.setText("\u0924\u0939\u0938\u0940\u0932 / \u092c\u094d\u0932\u0949\u0915 * :");
            villageLabel.setText("\u0917\u0949\u0902\u0935 / \u0936\u0939\u0930 * :");
            dcZoneLabel.setText("\u0928\u093f\u0915\u091f\u0924\u092e \u092c\u093f\u091c\u0932\u0940 \u0911\u092b\u093f\u0938 * :");
            pincodeField.setHint("");
            mobileLabel.setText("\u092e\u094b\u092c\u093e\u0907\u0932 \u0928\u0902. :");
            connDetailLabel.setText("\u0915\u0928\u0947\u0915\u094d\u0936\u0928 \u0915\u0940 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 :-");
            loadLabel.setText("\u092a\u094d\u0930\u0938\u094d\u0924\u093e\u0935\u093f\u0924 \u092d\u093e\u0930 (kW/HP) * :");
            plotSizeLabel.setText("\u092c\u093f\u0932\u094d\u091f\u0905\u092a \u090f\u0930\u093f\u092f\u093e/\u092a\u094d\u0932\u093e\u091f \u0938\u093e\u0907\u091c * :");
            tariffLabel.setText("\u091f\u0948\u0930\u093f\u092b * :");
            purposeLabel.setText("\u0915\u0928\u0947\u0915\u094d\u0936\u0928 \u0915\u093e \u0909\u0926\u094d\u0926\u0947\u0936\u094d\u092f * :");
            docReqLabel.setText("\u0906\u0935\u0936\u094d\u092f\u0915 \u0926\u0938\u094d\u0924\u093e\u0935\u0947\u091c (\u0905\u0927\u093f\u0915\u0924\u092e 10 MB ) :-");
            idProofLabel.setText("\u092a\u0939\u091a\u093e\u0928 \u092a\u094d\u0930\u092e\u093e\u0923 * :");
            idProofNoField.setHint("");
            idProofDocLabel.setText("\u092a\u0939\u091a\u093e\u0928 \u092a\u094d\u0930\u092e\u093e\u0923 \u0926\u0938\u094d\u0924\u093e\u0935\u0947\u091c * (.pdf/.jpg) :");
            browseIdProofButton.setText("\u092c\u094d\u0930\u093e\u0909\u091c");
            occuProofLabel.setText("\u0906\u0927\u093f\u092a\u0924\u094d\u092f \u092a\u094d\u0930\u092e\u093e\u0923 * :");
            occuProofDocLabel.setText("\u0906\u0927\u093f\u092a\u0924\u094d\u092f \u092a\u094d\u0930\u092e\u093e\u0923 \u0926\u0938\u094d\u0924\u093e\u0935\u0947\u091c * (.pdf/.jpg) :");
            browseOccuProofButton.setText("\u092c\u094d\u0930\u093e\u0909\u091c");
            submitButton.setText("\u0938\u092c\u092e\u093f\u091f");
            termsLabel.setText(R.string.termscondition_hnd);

            waitMessage = "\u0915\u0943\u092a\u092f\u093e \u092a\u094d\u0930\u0924\u0940\u0915\u094d\u0937\u093e \u0915\u0930\u0947\u0902...";
            errorMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";
        }

        // The stored mobile number is passed through ConfigLookup.decrypt with the others string
        // resource. If that throws, the field keeps its layout text and errorMessage is shown.
        try {
            mobileField.setText(ConfigLookup.decrypt(prefs.getMobileNo(), getString(R.string.others)));
        } catch (Exception e) {
            Toast.makeText(nsc_form_two.this, errorMessage, Toast.LENGTH_SHORT).show();
        }

        // An empty stored mobile number opens the splash screen with CLEAR_TOP. This method does
        // not return at that point, so the rest of the setup still runs.
        if (prefs.getMobileNo().equals("")) {
            Intent splashIntent = new Intent(this, splash.class);
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(splashIntent);
        }

        // The date captured here seeds the date picker and also becomes its latest selectable
        // date.
        this.calendar = Calendar.getInstance();
        this.year = this.calendar.get(Calendar.YEAR);
        this.month = this.calendar.get(Calendar.MONTH);
        this.day = this.calendar.get(Calendar.DAY_OF_MONTH);
        ArrayAdapter titleAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.titleOptions);
        this.titleSpinner.setAdapter(titleAdapter);
        // Either name array lines up with tariffCodes, so the mapping from position to code is the
        // same in both languages.
        if (prefs.getLanguage().equals("eng")) {
            ArrayAdapter tariffAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.tariffNamesEng);
            this.tariffSpinner.setAdapter(tariffAdapter);
        } else {
            ArrayAdapter tariffAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.tariffNamesHnd);
            this.tariffSpinner.setAdapter(tariffAdapter);
        }

        ArrayAdapter categoryAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.casteOptions);
        this.categorySpinner.setAdapter(categoryAdapter);
        ArrayAdapter loadUnitAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.loadUnits);
        this.loadTypeSpinner.setAdapter(loadUnitAdapter);
        // Only the description lists get a placeholder here. The matching id, type and code lists
        // stay empty until DocumentTypeTask or TariffTask fill them, so these spinners show
        // --Select-- alone until then.
        this.idProofDescs.add("--Select--");
        ArrayAdapter idProofAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.idProofDescs);
        this.idProofSpinner.setAdapter(idProofAdapter);
        this.occuProofDescs.add("--Select--");
        ArrayAdapter occuProofAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.occuProofDescs);
        this.occuProofSpinner.setAdapter(occuProofAdapter);
        this.purposeDescs.add("--Select--");
        ArrayAdapter purposeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.purposeDescs);
        this.purposeSpinner.setAdapter(purposeAdapter);
        // Relies on districtSpinner and the other location spinners having been bound above.
        resetLocationSpinners();
        this.soapResult = null;
        // Shared wait dialog for the two startup lookups. Each of their onPostExecute methods
        // calls dismiss, so the first one to finish closes it.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(this.waitMessage);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.show();
        this.progressDialog.setCancelable(false);
        (new PlotSizeTask()).execute();
        (new DistrictTask()).execute();
        // Each listener receives this activity, so it can reach the spinners, lists and task
        // classes above.
        this.purposeSpinner.setOnItemSelectedListener(new FormSpinnerResetListener(this));
        this.districtSpinner.setOnItemSelectedListener(new DistrictSelectListener(this));
        this.blockSpinner.setOnItemSelectedListener(new BlockSelectListener(this));
        this.villageSpinner.setOnItemSelectedListener(new SecondSpinnerListener(this));
        this.urbanRuralGroup.setOnCheckedChangeListener(new FormRadioListener(this));
        this.tariffSpinner.setOnItemSelectedListener(new FirstSpinnerListener(this));
        this.agreeCheck.setOnCheckedChangeListener(new NscFormCheckListener(this));
        // Requests read permission once here, with request code 13 from API 33 and 12 below it.
        // openFileChooser checks the grant again every time and does nothing without it.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != 0) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 13);
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
            // Below API 33, write permission is requested together with read permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
        }
    }

    /**
     * Writes the picked date into dobField as dd/MM/yyyy, the fixed layout that
     * SubmitApplicationTask slices by position.
     */
    public final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // DatePicker months are 0-based, so March arrives as 2 and is displayed as 03.
            month = month + 1;
            try {
                // Single-digit values get a leading zero: day 7 becomes 07 and day 17 stays 17, so
                // each part is always two characters wide.
                String dayString = Integer.toString(day).length() == 1 ? "0" + Integer.toString(day) : Integer.toString(day);
                String monthString = Integer.toString(month).length() == 1 ? "0" + Integer.toString(month) : Integer.toString(month);
                dobField.setText(new StringBuilder().append(dayString).append("/").append(monthString).append("/").append(year));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the date picker at the date captured in onCreate; the chosen value arrives through
     * dateSetListener.
     */
    public Dialog selectFromDate(View view) {

        DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
        // The maximum is the moment onCreate ran, so dates after that cannot be picked.
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();
        return null;
    }

    /**
     * Checks each mandatory field in turn, colouring its label red (#FF0000) when it is empty or
     * unselected and black otherwise, and adds one to errorCount for each miss. With no misses it
     * shows a new wait dialog and runs SubmitApplicationTask; otherwise it shows a fixed alert
     * whose OK only closes it. Every checked label is recoloured on each call, so a field fixed
     * since the last attempt turns black again.
     */
    public void submit_detail(View view) {
        if (this.firstNameField.getText().length() == 0) {
            this.errorCount = Integer.valueOf(this.errorCount + 1);
            this.firstNameLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            this.firstNameLabel.setTextColor(Color.parseColor("#000000"));
        }

        if (this.lastNameField.getText().length() == 0) {
            this.errorCount = Integer.valueOf(this.errorCount + 1);
            this.lastNameLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            this.lastNameLabel.setTextColor(Color.parseColor("#000000"));
        }

        // For every validated spinner, position 0 is the --Select-- placeholder, so position 0
        // means nothing has been chosen.
        if (this.categorySpinner.getSelectedItemPosition() == 0) {
            this.errorCount = Integer.valueOf(this.errorCount + 1);
            this.categoryLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            this.categoryLabel.setTextColor(Color.parseColor("#000000"));
        }

        if (this.dobField.getText().length() == 0) {
            this.errorCount = Integer.valueOf(this.errorCount + 1);
            this.dobLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            this.dobLabel.setTextColor(Color.parseColor("#000000"));
        }

        if (this.streetField.getText().length() == 0) {
            this.errorCount = Integer.valueOf(this.errorCount + 1);
            this.streetLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            this.streetLabel.setTextColor(Color.parseColor("#000000"));
        }

        if (this.areaField.getText().length() == 0) {
            this.errorCount = Integer.valueOf(this.errorCount + 1);
            this.areaLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            this.areaLabel.setTextColor(Color.parseColor("#000000"));
        }

        if (districtSpinner.getSelectedItemPosition() == 0) {
            errorCount++;
            districtLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            districtLabel.setTextColor(Color.parseColor("#000000"));
        }

        // The block is required only for rural connections; for urban ones the block label keeps
        // whatever colour it already had.
        if (ruralRadio.isChecked()) {
            if (blockSpinner.getSelectedItemPosition() == 0) {
                errorCount++;
                blockLabel.setTextColor(Color.parseColor("#FF0000"));
            } else {
                blockLabel.setTextColor(Color.parseColor("#000000"));
            }
        }

        if (villageSpinner.getSelectedItemPosition() == 0) {
            errorCount++;
            villageLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            villageLabel.setTextColor(Color.parseColor("#000000"));
        }

        if (dcZoneSpinner.getSelectedItemPosition() == 0) {
            errorCount++;
            dcZoneLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            dcZoneLabel.setTextColor(Color.parseColor("#000000"));
        }

        if (pincodeField.getText().length() == 0) {
            errorCount++;
            pincodeLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            pincodeLabel.setTextColor(Color.parseColor("#000000"));
        }

        if (loadField.getText().length() == 0) {
            errorCount++;
            loadLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            loadLabel.setTextColor(Color.parseColor("#000000"));
        }

        // <= 0 also catches -1, the position a spinner reports when it has no selection. That
        // happens, for instance, when PlotSizeTask failed and no adapter was ever set.
        if (plotSizeSpinner.getSelectedItemPosition() <= 0) {
            errorCount++;
            plotSizeLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            plotSizeLabel.setTextColor(Color.parseColor("#000000"));
        }

        if (tariffSpinner.getSelectedItemPosition() == 0) {
            errorCount++;
            tariffLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            tariffLabel.setTextColor(Color.parseColor("#000000"));
        }

        if (purposeSpinner.getSelectedItemPosition() == 0) {
            errorCount++;
            purposeLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            purposeLabel.setTextColor(Color.parseColor("#000000"));
        }

        if (idProofSpinner.getSelectedItemPosition() == 0) {
            errorCount++;
            idProofLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            idProofLabel.setTextColor(Color.parseColor("#000000"));
        }

        if (occuProofSpinner.getSelectedItemPosition() == 0) {
            errorCount++;
            occuProofLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            occuProofLabel.setTextColor(Color.parseColor("#000000"));
        }

        // The document checkboxes stand for files already encoded; onActivityResult is what ticks
        // them.
        if (!idProofCheck.isChecked()) {
            errorCount++;
            idProofDocLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            idProofDocLabel.setTextColor(Color.parseColor("#000000"));
        }

        if (!occuProofCheck.isChecked()) {
            errorCount++;
            occuProofDocLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            occuProofDocLabel.setTextColor(Color.parseColor("#000000"));
        }

        // soapResult is cleared before the submit task starts, so a failed call leaves it null and
        // the task's onPostExecute falls into its catch, which only dismisses the dialog.
        if (errorCount == 0) {
            errorCount = 0;
            soapResult = null;
            progressDialog = new ProgressDialog(nsc_form_two.this);
            progressDialog.setMessage(waitMessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            (new SubmitApplicationTask()).execute();
        } else {
            // Reset here too, so a failed attempt does not carry its count into the next tap.
            errorCount = 0;
            String message;
            if (prefs.getLanguage().equals("eng")) {
                message = "Please enter information on the Mandatory fields. The required field in which information is not available is shown in red.";
            } else {
                message = "\u0915\u0943\u092a\u092f\u093e \u091c\u0930\u0941\u0930\u0940 (Mandatory) \u092b\u0940\u0932\u094d\u0921 \u092a\u0930 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0926\u0930\u094d\u091c \u0915\u0930\u0947\u0902\u0964 \u091c\u0930\u0941\u0930\u0940 \u092b\u0940\u0932\u094d\u0921 \u091c\u093f\u0938\u092e\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940\u0902 \u0939\u0948 \u0909\u0938\u0947 \u0932\u093e\u0932 \u0930\u0902\u0917 \u092e\u0947\u0902 \u0926\u0930\u094d\u0936\u093e\u092f\u093e \u0917\u092f\u093e \u0939\u0948\u0964 ";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(nsc_form_two.this);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new NoOpClickListener());
            AlertDialog dialog = builder.create();
            dialog.show();
        }


    }

    public void clk_back(View view) {
        this.finish();
    }

    /**
     * Fetches the district table for the location spinners at startup. Unlike most of the other
     * lookups, its onPostExecute works from the value returned by doInBackground.
     */
    public final class DistrictTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object... params) {
            String wsdl_url = getString(R.string.wsdl_url_SY_NSC);
            String namespace = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY) + "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, "MA_cons_datatable");
            // ddMMyyyyHHmmssSSS puts the day first and ends with milliseconds, giving 17 digits,
            // and the LT suffix follows them with no separator.
            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date currentDate = new Date();
            String plainText = "T_LINK_DISTT|" + getString(R.string.seckey_ma) + "|"
                    + dateFormat.format(currentDate).toString() + "LT";
            String encryptedData = "";
            try {
                String encr_decr_key = getString(R.string.encr_decr_android);
                byte[] clear = plainText.getBytes("UTF-8");
                // The key resource's UTF-8 bytes are fitted into a 16-byte array: longer keys are
                // cut, and shorter ones leave zero bytes at the end. The cipher therefore always
                // receives an AES-128 key.
                byte[] raw = new byte[16];
                byte[] keyBytes = encr_decr_key.getBytes("UTF-8");
                System.arraycopy(keyBytes, 0, raw, 0, Math.min(keyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"), new IvParameterSpec(raw));
                // PKCS5 padding rounds the plaintext up to the next 16-byte multiple, so a 40-byte
                // command becomes 48 bytes of ciphertext and a 48-byte one becomes 64. That output
                // is Base64-encoded for the SOAP parameter.
                encryptedData = Base64.encodeToString(cipher.doFinal(clear), Base64.DEFAULT);
            } catch (Exception e) {
                // an empty string is sent when encryption fails
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedData);
            // dotNet switches ksoap2 to the .NET-style encoding of the request.
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(wsdl_url);
            try {
                transport.call(soapAction, envelope);
                // The table rows sit under DocumentElement in the second child of the first result
                // property. Any failure along that path, including a failed call, is printed and
                // not rethrown.
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Hands the table to onPostExecute as its argument.
            return soapResult;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // This local variable shadows the shared field, so the rows come from the value
                // doInBackground returned.
                SoapObject soapResult = (SoapObject) result;
                progressDialog.dismiss();
                districtIds.clear();
                districtDescs.clear();
                districtIds.add("0");
                districtDescs.add("--Select--");
                for (int index = 0; index < soapResult.getPropertyCount(); index++) {
                    Object property = soapResult.getProperty(index);
                    // Children that are not SoapObjects are skipped and take no list slot, so ids
                    // and descriptions stay aligned.
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        districtIds.add(row.getProperty("DISTT_ID").toString());
                        districtDescs.add(row.getProperty("DISTT_DESC").toString());
                    }
                }
                ArrayAdapter adapter = new ArrayAdapter(nsc_form_two.this, android.R.layout.simple_spinner_dropdown_item, districtDescs);
                districtSpinner.setAdapter(adapter);
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(nsc_form_two.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the blocks of the selected district into blockSpinner, using the same request sequence
     * as DistrictTask.
     */
    public final class BlockTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object... params) {
            String wsdl_url = getString(R.string.wsdl_url_SY_NSC);
            String namespace = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY) + "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, "MA_cons_datatable");
            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date currentDate = new Date();
            // The district id goes through Integer.parseInt, so "007" is sent as 7 and the
            // placeholder id "0" as 0.
            String plainText = "T_LINK_BLOCK|"
                    + Integer.parseInt(districtIds.get(districtSpinner.getSelectedItemPosition())) + "|"
                    + getString(R.string.seckey_ma) + "|"
                    + dateFormat.format(currentDate).toString() + "LT";
            String encryptedData = "";
            try {
                String encr_decr_key = getString(R.string.encr_decr_android);
                byte[] clear = plainText.getBytes("UTF-8");
                byte[] raw = new byte[16];
                byte[] keyBytes = encr_decr_key.getBytes("UTF-8");
                System.arraycopy(keyBytes, 0, raw, 0, Math.min(keyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"), new IvParameterSpec(raw));
                encryptedData = Base64.encodeToString(cipher.doFinal(clear), Base64.DEFAULT);
            } catch (Exception e) {
                // an empty string is sent when encryption fails
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(wsdl_url);
            try {
                transport.call(soapAction, envelope);
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns nothing; onPostExecute reads the shared soapResult field instead.
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                blockIds.clear();
                blockDescs.clear();
                blockIds.add("0");
                blockDescs.add("--Select--");
                for (int index = 0; index < soapResult.getPropertyCount(); index++) {
                    Object property = soapResult.getProperty(index);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        blockIds.add(row.getProperty("BLOCK_ID").toString());
                        blockDescs.add(row.getProperty("BLOCK_DESC").toString());
                    }
                }
                ArrayAdapter adapter = new ArrayAdapter(nsc_form_two.this, android.R.layout.simple_spinner_dropdown_item, blockDescs);
                blockSpinner.setAdapter(adapter);
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(nsc_form_two.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the document types allowed for the chosen tariff category and purpose, and splits
     * them into the identity proof and occupancy proof lists.
     */
    public final class DocumentTypeTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object... params) {
            String wsdl_url = getString(R.string.wsdl_url_SY_NSC);
            String namespace = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY) + "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, "MA_cons_datatable");
            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date currentDate = new Date();
            // Between the purpose code and the key sits the fixed field ZNSC. With the purpose
            // spinner at position 0, both codes sent are the literal --Select-- text.
            String plainText = "get_Document_Type_NEW_CONN_Z_DOCTY|"
                    + tariffCatCodes.get(purposeSpinner.getSelectedItemPosition()) + "|"
                    + purposeCodes.get(purposeSpinner.getSelectedItemPosition()) + "|ZNSC|"
                    + getString(R.string.seckey_ma) + "|"
                    + dateFormat.format(currentDate).toString() + "LT";
            String encryptedData = "";
            try {
                String encr_decr_key = getString(R.string.encr_decr_android);
                byte[] clear = plainText.getBytes("UTF-8");
                byte[] raw = new byte[16];
                byte[] keyBytes = encr_decr_key.getBytes("UTF-8");
                System.arraycopy(keyBytes, 0, raw, 0, Math.min(keyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"), new IvParameterSpec(raw));
                encryptedData = Base64.encodeToString(cipher.doFinal(clear), Base64.DEFAULT);
            } catch (Exception e) {
                // an empty string is sent when encryption fails
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(wsdl_url);
            try {
                transport.call(soapAction, envelope);
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");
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
                idProofDescs.clear();
                idProofIds.clear();
                idProofTypes.clear();
                occuProofDescs.clear();
                occuProofIds.clear();
                occuProofTypes.clear();
                idProofDescs.add("--Select--");
                idProofIds.add("--Select--");
                idProofTypes.add("--Select--");
                occuProofDescs.add("--Select--");
                occuProofIds.add("--Select--");
                occuProofTypes.add("--Select--");
                for (int index = 0; index < soapResult.getPropertyCount(); index++) {
                    Object property = soapResult.getProperty(index);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        // Rows of type ZIT go to the identity lists and rows of type ZOP to the
                        // occupancy lists; a row of any other type appears in neither spinner.
                        if (row.getProperty("Z_DOCTY").toString().equals("ZIT")) {
                            idProofDescs.add(row.getProperty("Z_DESC_DI").toString());
                            idProofIds.add(row.getProperty("Z_DOCID").toString());
                            idProofTypes.add(row.getProperty("Z_DOCTY").toString());
                        } else if (row.getProperty("Z_DOCTY").toString().equals("ZOP")) {
                            occuProofDescs.add(row.getProperty("Z_DESC_DI").toString());
                            occuProofIds.add(row.getProperty("Z_DOCID").toString());
                            occuProofTypes.add(row.getProperty("Z_DOCTY").toString());
                        }
                    }
                }
                // Setting new adapters puts both spinners back on position 0, so any proof chosen
                // earlier has to be chosen again.
                ArrayAdapter idProofAdapter = new ArrayAdapter(nsc_form_two.this, android.R.layout.simple_spinner_dropdown_item, idProofDescs);
                idProofSpinner.setAdapter(idProofAdapter);
                ArrayAdapter occuProofAdapter = new ArrayAdapter(nsc_form_two.this, android.R.layout.simple_spinner_dropdown_item, occuProofDescs);
                occuProofSpinner.setAdapter(occuProofAdapter);
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(nsc_form_two.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends one document whose content and details were placed in documentRef, applicationNo,
     * documentFileName, documentType and documentId before execute. Its completion then either
     * queues the occupancy proof or finishes the activity.
     */
    public final class DocumentUploadTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object... params) {
            String wsdl_url = getString(R.string.wsdl_url_SY_NSC);
            String namespace = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY) + "MA_cons_string";
            SoapObject request = new SoapObject(namespace, "MA_cons_string");
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentDate = new Date();
            // Fields in order: command, Base64 content, application number, file name, type,
            // document id, two fixed 1 values, the identity proof number, an empty field, the key
            // resource, and a ddMMyyyyHHmmss timestamp with the mobile number appended directly
            // after it.
            StringBuilder builder = new StringBuilder("MA_insert_mst_lt_ht_document|");
            builder.append(documentRef);
            builder.append("|");
            builder.append(applicationNo);
            builder.append("|");
            builder.append(documentFileName);
            builder.append("|");
            builder.append(documentType);
            builder.append("|");
            builder.append(documentId);
            builder.append("|1|1|");
            // The identity proof number is sent with both uploads, the occupancy proof included.
            builder.append(idProofNoField.getText().toString());
            builder.append("||");
            builder.append(getString(R.string.seckey_ma));
            builder.append("|");
            builder.append(dateFormat.format(currentDate));
            String plainText = builder.append(mobileField.getText().toString()).toString();
            String encryptedData = "";
            try {
                String encr_decr_key = getString(R.string.encr_decr_android);
                byte[] clear = plainText.getBytes("UTF-8");
                byte[] raw = new byte[16];
                byte[] keyBytes = encr_decr_key.getBytes("UTF-8");
                System.arraycopy(keyBytes, 0, raw, 0, Math.min(keyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"), new IvParameterSpec(raw));
                encryptedData = Base64.encodeToString(cipher.doFinal(clear), Base64.DEFAULT);
            } catch (Exception e) {
                // an empty string is sent when encryption fails
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(wsdl_url);
            try {
                transport.call(soapAction, envelope);
                // The whole reply body is kept; onPostExecute only checks whether it is null.
                soapResult = (SoapObject) envelope.bodyIn;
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
                // Both callers clear soapResult before starting this task, so a null here means
                // the call failed. The chain stops with errorMessage and the activity stays open;
                // if the identity proof fails, the occupancy proof is never sent.
                if (soapResult == null) {
                    Toast.makeText(nsc_form_two.this, errorMessage, Toast.LENGTH_SHORT).show();
                    return;
                }
                String message = prefs.getLanguage().equals("eng") ? "Document is uploading, Please Wait... "
                        : "\u0921\u0949\u0915\u094d\u092f\u0942\u092e\u0947\u0902\u091f \u0905\u092a\u0932\u094b\u0921 \u0939\u094b \u0930\u0939\u093e \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0907\u0902\u0924\u091c\u093e\u0930 \u0915\u0930\u0947\u0902\u0964";
                // once the occupancy proof has been sent as well, the form is done
                if (occuProofEncoded.equals("")) {
                    finish();
                    return;
                }
                // Loads the occupancy proof into the upload fields. For application 123, type ZOP
                // and extension pdf, the file name is 123ZOP.pdf.
                documentRef = occuProofEncoded;
                documentFileName = applicationNo + occuProofTypes.get(occuProofSpinner.getSelectedItemPosition()) + "." + occuProofExt;
                documentType = occuProofTypes.get(occuProofSpinner.getSelectedItemPosition());
                documentId = occuProofIds.get(occuProofSpinner.getSelectedItemPosition());
                // Emptied before the second run, so that run's completion takes the finish branch
                // above.
                occuProofEncoded = "";
                // Cleared so that a failure of the second call is seen as null.
                soapResult = null;
                progressDialog = new ProgressDialog(nsc_form_two.this);
                progressDialog.setMessage(message);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                // A fresh task is needed because an AsyncTask instance can be executed only once.
                new DocumentUploadTask().execute();
            } catch (Exception e) {
                // Any other error only closes the wait dialog, without a message.
                progressDialog.dismiss();
            }
        }
    }

    /**
     * OK handler that does nothing; an AlertDialog closes itself when one of its buttons is
     * tapped.
     */
    private static final class NoOpClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Fetches the built-up area / plot size options, one of the two tables loaded at startup.
     */
    public final class PlotSizeTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object... params) {
            String wsdl_url = getString(R.string.wsdl_url_SY_NSC);
            String namespace = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY) + "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, "MA_cons_datatable");
            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date currentDate = new Date();
            String plainText = "SAP_PLOTSIZE|" + getString(R.string.seckey_ma) + "|"
                    + dateFormat.format(currentDate).toString() + "LT";
            String encryptedData = "";
            try {
                String encr_decr_key = getString(R.string.encr_decr_android);
                byte[] clear = plainText.getBytes("UTF-8");
                byte[] raw = new byte[16];
                byte[] keyBytes = encr_decr_key.getBytes("UTF-8");
                System.arraycopy(keyBytes, 0, raw, 0, Math.min(keyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"), new IvParameterSpec(raw));
                encryptedData = Base64.encodeToString(cipher.doFinal(clear), Base64.DEFAULT);
            } catch (Exception e) {
                // an empty string is sent when encryption fails
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(wsdl_url);
            try {
                transport.call(soapAction, envelope);
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned so onPostExecute can work from its argument, as DistrictTask does.
            return soapResult;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                SoapObject soapResult = (SoapObject) result;
                progressDialog.dismiss();
                plotSizeDescs.clear();
                plotSizeCodes.clear();
                plotSizeDescs.add("--Select--");
                // The code list's placeholder is the --Select-- text rather than an id of 0.
                plotSizeCodes.add("--Select--");
                for (int index = 0; index < soapResult.getPropertyCount(); index++) {
                    Object property = soapResult.getProperty(index);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        plotSizeDescs.add(row.getProperty("VBSARTTEXT").toString());
                        plotSizeCodes.add(row.getProperty("VBSART").toString());
                    }
                }
                ArrayAdapter adapter = new ArrayAdapter(nsc_form_two.this, android.R.layout.simple_spinner_dropdown_item, plotSizeDescs);
                plotSizeSpinner.setAdapter(adapter);
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(nsc_form_two.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds and sends the complete application, reports the outcome in an alert and, on success,
     * lets its OK button start the document uploads.
     */
    public final class SubmitApplicationTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object... args) {
            SoapObject request = new SoapObject(getString(R.string.namespace_SY), "MA_cons_string");

            String loadCateg = "";
            String loadVal = "";
            String localityId = "";
            String zoneCode = "";
            String areaCateg = "";
            String areaType = "";
            // Urban: townIds and zoneIds are read at the village and office spinner positions, and
            // the block slot is sent as "0". The category and type texts are T and Urban.
            if (urbanRadio.isChecked()) {
                areaCateg = "T";
                areaType = "Urban";
                localityId = townIds.get(villageSpinner.getSelectedItemPosition());
                zoneCode = zoneIds.get(dcZoneSpinner.getSelectedItemPosition());
                loadCateg = "0";
            } else {
                // Rural: the block id fills the block slot, villageIds gives the place and
                // ruralZoneIds the office, with category V and type Rural.
                areaCateg = "V";
                areaType = "Rural";
                loadCateg = blockIds.get(blockSpinner.getSelectedItemPosition());
                localityId = villageIds.get(villageSpinner.getSelectedItemPosition());
                zoneCode = ruralZoneIds.get(dcZoneSpinner.getSelectedItemPosition());
            }

            // Load is graded by unit into 05, 04, 03 or 00. In kW: 0–5 gives 05, above 5 up to 20
            // gives 04, 20.1–112 gives 03. In HP: 0–3 gives 05, 3.1–25 gives 04, above 25 up to
            // 150 gives 03. So 4 kW gives 05, 12 kW gives 04, 50 kW gives 03, 10 HP gives 04, 100
            // HP gives 03, and 150 kW or a negative load gives 00.
            double load = Double.parseDouble(loadField.getText().toString());
            if (load >= 0 && load <= 5 && loadTypeSpinner.getSelectedItem().toString().equals("KW")) {
                loadVal = "05";
            } else if (load > 5 && load <= 20 && loadTypeSpinner.getSelectedItem().toString().equals("KW")) {
                loadVal = "04";
            } else if (load >= 20.1 && load <= 112 && loadTypeSpinner.getSelectedItem().toString().equals("KW")) {
                loadVal = "03";
            } else if (load >= 0 && load <= 3 && loadTypeSpinner.getSelectedItem().toString().equals("HP")) {
                loadVal = "05";
            } else if (load >= 3.1 && load <= 25 && loadTypeSpinner.getSelectedItem().toString().equals("HP")) {
                loadVal = "04";
            } else if (load > 25 && load <= 150 && loadTypeSpinner.getSelectedItem().toString().equals("HP")) {
                loadVal = "03";
            } else {
                loadVal = "00";
            }

            // alldate puts a readable submission time into the payload, while decom gives the
            // compact timestamp that comes just before the mobile number at the end.
            SimpleDateFormat alldate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currentDate = new Date();
            SimpleDateFormat decom = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentDate2 = new Date();

            StringBuilder string1 = new StringBuilder();
            string1.append("MA_insert_NEWCONNECTION|");
            // The title code appears here and a second time later in the payload.
            string1.append(titleCodes[titleSpinner.getSelectedItemPosition()]);
            string1.append("|");

            string1.append(firstNameField.getText().toString());
            string1.append("|");
            string1.append(middleNameField.getText().toString());
            string1.append("|");
            string1.append(lastNameField.getText().toString());
            string1.append("||");
            string1.append(categorySpinner.getSelectedItem().toString());
            string1.append("|");
            // dobField holds dd/MM/yyyy, so characters 6–9 are the year, 3–4 the month and 0–1 the
            // day. They are rejoined as yyyyMMdd and followed by a midnight time.
            string1.append(dobField.getText().toString().substring(6, 10));
            string1.append(dobField.getText().toString().substring(3, 5));
            string1.append(dobField.getText().toString().substring(0, 2));
            string1.append(" 00:00:00.000|");
            string1.append(coField.getText().toString());
            string1.append("|");
            string1.append(houseNoField.getText().toString());
            string1.append("|");
            string1.append(streetField.getText().toString());
            string1.append("|");
            string1.append(areaField.getText().toString());
            string1.append("|");
            string1.append(loadCateg);
            string1.append("|");
            string1.append(localityId);
            string1.append("||");
            string1.append(areaType);
            string1.append("|");
            string1.append(areaCateg);
            string1.append("|");
            string1.append(districtIds.get(districtSpinner.getSelectedItemPosition()));
            string1.append("|");
            string1.append(pincodeField.getText().toString());
            string1.append("|");
            string1.append(zoneCode);
            string1.append("|");
            string1.append(mobileField.getText().toString());
            string1.append("|");
            string1.append(titleCodes[titleSpinner.getSelectedItemPosition()]);
            string1.append("|");
            string1.append(plotSizeCodes.get(plotSizeSpinner.getSelectedItemPosition()));
            string1.append("|");
            string1.append(loadVal);
            string1.append("|");
            // The tariff category and the purpose code both come from the purpose spinner's
            // position, because TariffTask stored them side by side.
            string1.append(tariffCatCodes.get(purposeSpinner.getSelectedItemPosition()));
            string1.append("|");
            string1.append(purposeCodes.get(purposeSpinner.getSelectedItemPosition()));
            string1.append("|");
            string1.append(loadField.getText().toString());
            string1.append("|");
            string1.append(loadTypeSpinner.getSelectedItem().toString());
            // Two fixed fields, 4 and 2, come between the load unit and the submission time.
            string1.append("|4|2|");
            string1.append(alldate.format(currentDate).toString());
            string1.append("|");
            string1.append(getString(R.string.seckey_ma));
            string1.append("|");
            string1.append(decom.format(currentDate2).toString());
            // The mobile number follows the compact timestamp with no separator, the same ending
            // the uploads use.
            string1.append(mobileField.getText().toString());

            String reqEncrypted = string1.toString();
            String encrytedData = "";
            try {
                String encr_decr_key = getString(R.string.encr_decr_android);
                byte[] clear = reqEncrypted.getBytes("UTF-8");
                byte[] raw = new byte[16];
                byte[] keyBytes = encr_decr_key.getBytes("UTF-8");
                System.arraycopy(keyBytes, 0, raw, 0, Math.min(keyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(raw));
                encrytedData = Base64.encodeToString(cipher.doFinal(clear), Base64.DEFAULT);
            } catch (Exception e) {
                // If encryption fails, empty text is sent.
                encrytedData = "";
            }

            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encrytedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            String wsdl_url = getString(R.string.wsdl_url_SY_NSC);
            HttpTransportSE transport = new HttpTransportSE(wsdl_url);
            try {
                transport.call(getString(R.string.namespace_SY) + "MA_cons_string", envelope);
                // The whole body is kept; onPostExecute reads MA_cons_stringResult from it.
                soapResult = (SoapObject) envelope.bodyIn;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object args) {
            super.onPostExecute(args);
            try {
                progressDialog.dismiss();
                String result = soapResult.getProperty("MA_cons_stringResult").toString();
                // The pipe is escaped because split takes a regular expression; an unescaped |
                // would split between every character.
                String[] array = result.split("\\|");
                List<String> formdata = Arrays.asList(array);
                String message = "";
                // Exactly three parts means success, with the middle part as the application
                // number: a reply of A|4711|B stores 4711. Any other count shows errorMessage, and
                // OK then only closes the alert.
                if (formdata.size() == 3) {
                    applicationNo = formdata.get(1);
                    if (prefs.getLanguage().equals("eng")) {
                        message = "Your new electricity connection application has been successfully registered. Whose application number is " + formdata.get(1);
                    } else {
                        message = "\u0906\u092a\u0915\u093e \u0928\u090f \u092c\u093f\u091c\u0932\u0940 \u0915\u0928\u0947\u0915\u094d\u0936\u0928 \u0915\u093e \u0906\u0935\u0947\u0926\u0928 \u0938\u092b\u0932\u0924\u093e\u092a\u0942\u0930\u094d\u0935\u0915 \u0926\u0930\u094d\u091c \u0915\u0930 \u0932\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u0948\u0964  \u091c\u093f\u0938\u0915\u093e \u0906\u0935\u0947\u0926\u0928 \u0915\u094d\u0930\u092e\u093e\u0902\u0915 " + formdata.get(1) + " \u0939\u0948\u0964 ";
                    }
                } else {
                    message = errorMessage;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(nsc_form_two.this);
                builder.setMessage(message);
                builder.setCancelable(false);
                // On success, OK starts the uploads; on failure it is the do-nothing listener.
                builder.setPositiveButton("OK", formdata.size() != 3 ? new NoOpClickListener() : new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String message = "";
                        if (prefs.getLanguage().equals("eng")) {
                            message = "Document is uploading, Please Wait... ";
                        } else {
                            message = "\u0921\u0949\u0915\u094d\u092f\u0942\u092e\u0947\u0902\u091f \u0905\u092a\u0932\u094b\u0921 \u0939\u094b \u0930\u0939\u093e \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0907\u0902\u0924\u091c\u093e\u0930 \u0915\u0930\u0947\u0902\u0964";
                        }
                        // The identity proof is sent first. Its file name is the application
                        // number, the type and the extension, so 123, ZIT and pdf give 123ZIT.pdf;
                        // idProofEncoded is emptied once the content has been copied over.
                        documentRef = idProofEncoded;
                        documentFileName = applicationNo + idProofTypes.get(idProofSpinner.getSelectedItemPosition()) + "." + idProofExt;
                        documentType = idProofTypes.get(idProofSpinner.getSelectedItemPosition());
                        documentId = idProofIds.get(idProofSpinner.getSelectedItemPosition());
                        idProofEncoded = "";
                        // Cleared so that DocumentUploadTask's null check reflects only its own
                        // call.
                        soapResult = null;
                        progressDialog = new ProgressDialog(nsc_form_two.this);
                        progressDialog.setMessage(message);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        DocumentUploadTask task = new DocumentUploadTask();
                        task.execute();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } catch (Exception exception) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Fetches the purpose-of-connection rows for LT and keeps only those of the tariff category
     * chosen in tariffSpinner.
     */
    public final class TariffTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object... params) {
            String wsdl_url = getString(R.string.wsdl_url_SY_NSC);
            String namespace = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY) + "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, "MA_cons_datatable");
            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date currentDate = new Date();
            // LT appears twice: as the second field of the command and again after the timestamp.
            String plainText = "get_purpose_conn_NEW_CONN_ZCS_TARRIF|LT|"
                    + getString(R.string.seckey_ma) + "|"
                    + dateFormat.format(currentDate).toString() + "LT";
            String encryptedData = "";
            try {
                String encr_decr_key = getString(R.string.encr_decr_android);
                byte[] clear = plainText.getBytes("UTF-8");
                byte[] raw = new byte[16];
                byte[] keyBytes = encr_decr_key.getBytes("UTF-8");
                System.arraycopy(keyBytes, 0, raw, 0, Math.min(keyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"), new IvParameterSpec(raw));
                encryptedData = Base64.encodeToString(cipher.doFinal(clear), Base64.DEFAULT);
            } catch (Exception e) {
                // an empty string is sent when encryption fails
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(wsdl_url);
            try {
                transport.call(soapAction, envelope);
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");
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
                purposeDescs.clear();
                purposeCodes.clear();
                tariffCatCodes.clear();
                tariffDescs.clear();
                purposeDescs.add("--Select--");
                purposeCodes.add("--Select--");
                tariffCatCodes.add("--Select--");
                tariffDescs.add("--Select--");
                for (int index = 0; index < soapResult.getPropertyCount(); index++) {
                    Object property = soapResult.getProperty(index);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        // only purposes of the selected tariff category are listed
                        if (row.getProperty("TARCAT").toString().equals(tariffCodes[tariffSpinner.getSelectedItemPosition()])) {
                            purposeDescs.add(row.getProperty("TCATDES").toString());
                            purposeCodes.add(row.getProperty("ANLART").toString());
                            tariffCatCodes.add(row.getProperty("TARCAT").toString());
                            tariffDescs.add(row.getProperty("CATDES").toString());
                        }
                    }
                }
                ArrayAdapter adapter = new ArrayAdapter(nsc_form_two.this, android.R.layout.simple_spinner_dropdown_item, purposeDescs);
                purposeSpinner.setAdapter(adapter);
            } catch (Exception e) {
                progressDialog.dismiss();
                // On failure the purpose spinner is still rebound to whatever the lists hold. When
                // the failure was a null table, the clearing had already run, so only the
                // placeholder is shown.
                purposeSpinner.setAdapter(new ArrayAdapter(nsc_form_two.this, android.R.layout.simple_spinner_dropdown_item, purposeDescs));
                Toast.makeText(nsc_form_two.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the towns of the selected district and shows them in villageSpinner, the same
     * spinner VillageTask fills with villages.
     */
    public final class TownTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object... params) {
            String wsdl_url = getString(R.string.wsdl_url_SY_NSC);
            String namespace = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY) + "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, "MA_cons_datatable");
            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date currentDate = new Date();
            // The district id is parsed to an int, so leading zeros are dropped, as in BlockTask.
            String plainText = "CYRABEX_TOWN_MASTER|"
                    + Integer.parseInt(districtIds.get(districtSpinner.getSelectedItemPosition())) + "|"
                    + getString(R.string.seckey_ma) + "|"
                    + dateFormat.format(currentDate).toString() + "LT";
            String encryptedData = "";
            try {
                String encr_decr_key = getString(R.string.encr_decr_android);
                byte[] clear = plainText.getBytes("UTF-8");
                byte[] raw = new byte[16];
                byte[] keyBytes = encr_decr_key.getBytes("UTF-8");
                System.arraycopy(keyBytes, 0, raw, 0, Math.min(keyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"), new IvParameterSpec(raw));
                encryptedData = Base64.encodeToString(cipher.doFinal(clear), Base64.DEFAULT);
            } catch (Exception e) {
                // an empty string is sent when encryption fails
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(wsdl_url);
            try {
                transport.call(soapAction, envelope);
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");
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
                townIds.clear();
                townDescs.clear();
                townIds.add("0");
                townDescs.add("--Select--");
                for (int index = 0; index < soapResult.getPropertyCount(); index++) {
                    Object property = soapResult.getProperty(index);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        townIds.add(row.getProperty("TOWN_ID").toString());
                        townDescs.add(row.getProperty("TOWN_DESC").toString());
                    }
                }
                ArrayAdapter adapter = new ArrayAdapter(nsc_form_two.this, android.R.layout.simple_spinner_dropdown_item, townDescs);
                // From here on the village spinner shows towns, so ZoneTask and the urban branch
                // of the submit read townIds at its position.
                villageSpinner.setAdapter(adapter);
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(nsc_form_two.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the villages of the selected block.
     */
    public final class VillageTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object... params) {
            String wsdl_url = getString(R.string.wsdl_url_SY_NSC);
            String namespace = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY) + "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, "MA_cons_datatable");
            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date currentDate = new Date();
            // Uses the block id at the block spinner's position, parsed to an int.
            String plainText = "T_LINK_VILLAGE|"
                    + Integer.parseInt(blockIds.get(blockSpinner.getSelectedItemPosition())) + "|"
                    + getString(R.string.seckey_ma) + "|"
                    + dateFormat.format(currentDate).toString() + "LT";
            String encryptedData = "";
            try {
                String encr_decr_key = getString(R.string.encr_decr_android);
                byte[] clear = plainText.getBytes("UTF-8");
                byte[] raw = new byte[16];
                byte[] keyBytes = encr_decr_key.getBytes("UTF-8");
                System.arraycopy(keyBytes, 0, raw, 0, Math.min(keyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"), new IvParameterSpec(raw));
                encryptedData = Base64.encodeToString(cipher.doFinal(clear), Base64.DEFAULT);
            } catch (Exception e) {
                // an empty string is sent when encryption fails
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(wsdl_url);
            try {
                transport.call(soapAction, envelope);
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");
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
                villageIds.clear();
                villageDescs.clear();
                villagePincodes.clear();
                dcCodes.clear();
                dcDescs.clear();
                villageIds.add("0");
                villageDescs.add("--Select--");
                villagePincodes.add("--Select--");
                dcCodes.add("--Select--");
                dcDescs.add("--Select--");
                for (int index = 0; index < soapResult.getPropertyCount(); index++) {
                    Object property = soapResult.getProperty(index);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        villageIds.add(row.getProperty("VILLAGE_ID").toString());
                        villageDescs.add(row.getProperty("VILLAGE_DESC").toString());
                        villagePincodes.add(row.getProperty("PIN_CODE").toString());
                        dcCodes.add(row.getProperty("DC_CODE").toString());
                        dcDescs.add(row.getProperty("DC_DESC").toString());
                    }
                }
                // Only the village names are bound to the spinner; the other lists stay reachable
                // by the same position.
                ArrayAdapter adapter = new ArrayAdapter(nsc_form_two.this, android.R.layout.simple_spinner_dropdown_item, villageDescs);
                villageSpinner.setAdapter(adapter);
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(nsc_form_two.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the electricity office zones of the selected town.
     */
    public final class ZoneTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object... params) {
            String wsdl_url = getString(R.string.wsdl_url_SY_NSC);
            String namespace = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY) + "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, "MA_cons_datatable");
            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date currentDate = new Date();
            // Reads townIds at the village spinner's position, so it expects the town list to be
            // the one shown there.
            String plainText = "CYRABEX_ZONEMASTER|"
                    + Integer.parseInt(townIds.get(villageSpinner.getSelectedItemPosition())) + "|"
                    + getString(R.string.seckey_ma) + "|"
                    + dateFormat.format(currentDate).toString() + "LT";
            String encryptedData = "";
            try {
                String encr_decr_key = getString(R.string.encr_decr_android);
                byte[] clear = plainText.getBytes("UTF-8");
                byte[] raw = new byte[16];
                byte[] keyBytes = encr_decr_key.getBytes("UTF-8");
                System.arraycopy(keyBytes, 0, raw, 0, Math.min(keyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"), new IvParameterSpec(raw));
                encryptedData = Base64.encodeToString(cipher.doFinal(clear), Base64.DEFAULT);
            } catch (Exception e) {
                // an empty string is sent when encryption fails
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(wsdl_url);
            try {
                transport.call(soapAction, envelope);
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("DocumentElement");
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
                zoneIds.clear();
                zoneDescs.clear();
                zonePincodes.clear();
                zoneIds.add("0");
                zoneDescs.add("--Select--");
                zonePincodes.add("--Select--");
                for (int index = 0; index < soapResult.getPropertyCount(); index++) {
                    Object property = soapResult.getProperty(index);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        zoneIds.add(row.getProperty("REGIOGROUP").toString());
                        zoneDescs.add(row.getProperty("ZONE_DESC").toString());
                        zonePincodes.add(row.getProperty("PINCODE").toString());
                        // pincodeField is overwritten for every row, so with three rows it ends up
                        // holding the third row's PINCODE, and with no rows it keeps its earlier
                        // text.
                        pincodeField.setText(row.getProperty("PINCODE").toString());
                    }
                }
                ArrayAdapter adapter = new ArrayAdapter(nsc_form_two.this, android.R.layout.simple_spinner_dropdown_item, zoneDescs);
                dcZoneSpinner.setAdapter(adapter);
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(nsc_form_two.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    static {
        // The only assignment of the blank final.
        DEFAULT_INDEX = 0;
    }
}
