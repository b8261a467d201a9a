/*
 * Runs the complaint screen. It lists the user's stored BP numbers, loads the chosen BP's name,
 * address, mobile number and consumer key, loads the complaint sub-types, checks for an outage
 * notice, and submits the complaint with location and an optional photo. Each server step is an
 * AsyncTask that AES-encrypts a pipe-separated request into a Base64 token, sends it as the
 * cons_string property of a SOAP call, and leaves the reply in the shared soapResult field.
 * Choosing a BP chains PartnerDetailsTask, then SubtypeLoadTask, then, for supply complaints,
 * OutageNoticeTask. The pd field holds the progress dialog of the step in progress.
 */
package com.cyrabex.cyrabex_consumer;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.SoapEnvelope;

/**
 * Expects the launching intent to carry a "compreg" string extra and PreferenceHelper to hold a
 * stored BP list. The screen's state lives in the public fields below and is shared by the
 * listeners and the inner tasks.
 */
public class complaintreg extends AppCompatActivity {

    /**
     * mobNoEdit is a TextView. It is filled only from the partner details reply, and its text is
     * sent unchanged in the complaint request.
     */
    public TextView nameTxt, addrTxt, mobNoEdit;
    public EditText complndmrkEdit, compdescEdit;
    public Spinner bpSpnr,complnttypeSpnr;
    public ImageView cmplntimagevw;
    public Button btncrtcmplnt;
    /**
     * Copy of the "compreg" intent extra. The value "compreg" shows both category radios and every
     * sub-type. Any other value hides the radio row and keeps only the sub-type with
     * COMP_SUBTYPE_ID "4".
     */
    public String complsrc="";
    public LinearLayout lldesc;
    /**
     * Holds one progress dialog at a time. Each step creates a new one before starting its task,
     * and that task's onPostExecute dismisses whichever dialog is current.
     */
    public ProgressDialog pd;
    /**
     * Written by each task's doInBackground and read by the same task's onPostExecute. Every task
     * overwrites it, so it only ever holds the latest reply.
     */
    public SoapObject soapResult;
    public RadioButton techradio,commradio;
    public RadioGroup compcategrprdo;
    public LinearLayout ll_techcommrdo;
    /**
     * A single builder reused by the submit button. Each click sets its message and both buttons
     * again before a dialog is created from it.
     */
    public AlertDialog.Builder alertobj;

    public LocationTracker locationTracker;
    /**
     * Stay "0.00" until a location fix is copied in. They are sent as text in the complaint
     * request exactly as they stand.
     */
    public String latitude = "0.00",longitude="0.00";
    /**
     * The complaint reply split on '|'. Index 0 is the status code and index 1 the complaint id
     * shown to the user.
     */
    public List<String> lioutput;
    /**
     * Set from the COKEY field of the partner details reply and sent with the complaint. It stays
     * null until a details call succeeds.
     */
    public String consumer_key;
    /**
     * Created in onCreate. A stored language of "eng" selects English text; any other value
     * selects Hindi.
     */
    public PreferenceHelper languagedb;
    public String msgwait;
    public String msgerr;
    public String msgERP1_MA;

    public TextView TvlblCompPhoto,tvtitle,tvselectbp,tvlblname,tvlblmobno,tvlbladdr,tvlbllndmark,tvlblcomptype;
    /**
     * Base64 JPEG of the captured photo. An empty value means no photo, and that decides which
     * confirmation dialog the submit button shows.
     */
    public String imgComppicString="";

    /**
     * Both are cleared before each outage check and set only when a notice text is built. The
     * submit button compares last_bp_no_ecis with the currently selected BP.
     */
    public String last_bp_no_ecis="";
    public String last_message_ecis="";
    /**
     * Parallel to the complaint-type spinner entries. It holds each shown row's COMP_SUBTYPE_DESC
     * whatever the display language, so the spinner listener can test an entry by its position.
     */
    private List<String> compSubtypeDescList = new ArrayList<>();


    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if home_new is already on the back stack, the activities
     * above it, this one included, are finished and that instance comes forward.
     */
    public void clk_home(View view)
    {
        Intent it=new Intent(complaintreg.this, home_new.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }

    /**
     * Finishes this screen and returns to whatever started it. Any task still running delivers its
     * result to a finished activity.
     */
    public void clk_back(View view)
    {
        finish();
    }

    /**
     * Handles only request code 1, the camera capture started by openCamera__For_Taking_CompPhoto.
     * Other codes pass to super only.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {

            // Without EXTRA_OUTPUT, the capture intent returns a small thumbnail Bitmap in the
            // "data" extra. A cancelled capture gives null data and leads to the photo prompt, and
            // any earlier photo is kept.
            if (data != null && data.hasExtra("data")) {

                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Quality 100 JPEG. NO_WRAP keeps the Base64 text free of line breaks before it is
                // embedded in the pipe-separated complaint request. A new capture replaces any
                // earlier photo.
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                String encodedImage = Base64.encodeToString(byteArray, Base64.NO_WRAP);

                imgComppicString = encodedImage;

                cmplntimagevw.setImageBitmap(imageBitmap);
            }else
            {
                    if (languagedb.getLanguage().equals("eng")) {
                        Toast.makeText(complaintreg.this, "Please take Photo of Complaint.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(complaintreg.this, "कृपया शिकायत की फोटो खींचे ।", Toast.LENGTH_SHORT).show();
                    }

            }
        }
    }

    /**
     * Click handler for the photo button. The permission text is chosen first so both the normal
     * path and the catch path can show it.
     */
    public void openCamera__For_Taking_CompPhoto(View view)
    {
        String strpermissionforcamera="";

        if (languagedb.getLanguage().equals("eng")) {
           strpermissionforcamera="Permission of the camera is mandatory to send image of complaint, so please give permission to the Mor Bijlee App.";
        } else {
            strpermissionforcamera="शिकायत की फोटो भेजने के लिए कैमरे का परमिशन अनिवार्य है, इसीलिए कृपया मोर बिजली ऐप को कैमरे का परमिशन देवें।";

        }

        try {

            int intResult = ContextCompat.checkSelfPermission(complaintreg.this, android.Manifest.permission.CAMERA);

            // With camera permission granted, the capture starts with request code 1. Otherwise a
            // non-cancelable dialog explains why, and its OK button asks for the camera with code
            // 1. onRequestPermissionsResult acts only on code 101, so after granting the user must
            // tap the photo button again.
            if (intResult == PackageManager.PERMISSION_GRANTED) {

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(takePictureIntent, 1);

            } else {
                //call or give permission

                AlertDialog.Builder alertpermission = new AlertDialog.Builder(complaintreg.this);
                AlertDialog alert;

                alertpermission.setMessage(strpermissionforcamera);
                alertpermission.setCancelable(false);
                alertpermission.setPositiveButton("OK",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                int PERMISSION_ALL = 1;
                                String[] PERMISSIONS = {Manifest.permission.CAMERA};

                                ActivityCompat.requestPermissions(complaintreg.this, PERMISSIONS, PERMISSION_ALL);
                            }
                        });


                alert = alertpermission.create();
                alert.show();

            }


        }catch (Exception erex)
        {
            // startActivityForResult throws when no app can handle the capture intent. This catch
            // shows the permission dialog only when permission is still missing; with permission
            // present, the failure passes without any message.
            int intResult = ContextCompat.checkSelfPermission(complaintreg.this, android.Manifest.permission.CAMERA);
            if (intResult != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder alertpermission = new AlertDialog.Builder(complaintreg.this);
                AlertDialog alert;

                alertpermission.setMessage(strpermissionforcamera);
                alertpermission.setCancelable(false);
                alertpermission.setPositiveButton("OK",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                int PERMISSION_ALL = 1;
                                String[] PERMISSIONS = {Manifest.permission.CAMERA};

                                ActivityCompat.requestPermissions(complaintreg.this, PERMISSIONS, PERMISSION_ALL);
                            }
                        });


                alert = alertpermission.create();
                alert.show();
            }
        }

    }


    /**
     * Only request code 101, sent from onCreate, is acted on, and either location permission is
     * enough. If the tracker reports providers disabled, the coordinates keep their previous
     * values, "0.00" at first.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once location is granted, the position is taken as the screen's start takes it
        if (requestCode == 101 && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            locationTracker = new LocationTracker(complaintreg.this);
            if (locationTracker.providersEnabled) {
                latitude = String.valueOf(locationTracker.latitude);
                longitude = String.valueOf(locationTracker.longitude);
            }
        }
    }

    /**
     * Order matters. Views are bound first, then permissions, GPS and location are handled, then
     * the intent extra and language decide the labels, the BP spinner is filled, and listeners are
     * attached. The spinner listener fires PartnerDetailsTask, which reads the views and strings
     * set up here.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaintreg);

        TvlblCompPhoto=(TextView)findViewById(R.id.tvlblcompphoto);
        cmplntimagevw=(ImageView) findViewById(R.id.imgViewForcompPhoto);
        btncrtcmplnt=(Button)findViewById(R.id.btncreatecomplaint);
        techradio = (RadioButton) findViewById(R.id.rdotech);
        commradio = (RadioButton) findViewById(R.id.rdocomm);
        compcategrprdo = (RadioGroup) findViewById(R.id.compcatggrprdo);
        bpSpnr = (Spinner) findViewById(R.id.spbplist);
        nameTxt = (TextView) findViewById(R.id.tvname);
        addrTxt = (TextView) findViewById(R.id.tvaddress);
        mobNoEdit = (TextView) findViewById(R.id.etmobno);
        complnttypeSpnr=(Spinner) findViewById(R.id.spcompstyp);
        complndmrkEdit=(EditText)findViewById(R.id.etlandmark);
        compdescEdit=(EditText)findViewById(R.id.etcompdesc);
        LinearLayout lllandmark = (LinearLayout) findViewById(R.id.lllandmark);
        lldesc = (LinearLayout) findViewById(R.id.llcompdesc);

        tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvselectbp = (TextView) findViewById(R.id.tvselectbp);
        tvlblname = (TextView) findViewById(R.id.tvlblname);
        tvlblmobno = (TextView) findViewById(R.id.tvlblmobno);
        tvlbladdr = (TextView) findViewById(R.id.tvlbladdr);
        tvlbllndmark = (TextView) findViewById(R.id.tvlbllndmark);
        tvlblcomptype = (TextView) findViewById(R.id.tvlblcomptyp);

        ll_techcommrdo = findViewById(R.id.lltechcommrdo);
        alertobj=new AlertDialog.Builder(this);

        // Asks for both location permissions and the camera under code 101 only when neither
        // location permission is held. The answer arrives later in onRequestPermissionsResult.
        if(ActivityCompat.checkSelfPermission(getApplicationContext(),android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(),android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            int PERMISSION_ALL = 101;
            String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION,android.Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(complaintreg.this, PERMISSIONS, PERMISSION_ALL);

        }
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;

        // With GPS off, a dialog offers settings through LocationSettingsListener3, and "No" does
        // nothing. No location is read on this path, so latitude and longitude stay "0.00" unless
        // the permission callback later sets them.
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(!gps_enabled) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Enable GPS");
            dialog.setCancelable(false);
            dialog.setPositiveButton("Yes", new LocationSettingsListener3(this));
            dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                }
            });
            dialog.show();

        }else {

            int PERMISSION_ALL = 101;
            String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION};

            // With GPS on but neither location permission held, only fine location is requested,
            // again under code 101. Otherwise the position is read at once below.
            if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(complaintreg.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ALL);
            } else {
                locationTracker = new LocationTracker(complaintreg.this);
                if (locationTracker.providersEnabled ) {

                    // When the tracker has a lastLocation, its coordinates overwrite the tracker's
                    // own latitude and longitude first. Otherwise the tracker's values are used as
                    // they stand.
                    if (locationTracker.lastLocation != null) {
                        locationTracker.latitude = locationTracker.lastLocation.getLatitude();

                    }
                    double dblatitude = locationTracker.latitude;

                    if (locationTracker.lastLocation != null) {

                        locationTracker.longitude = (locationTracker.lastLocation.getLongitude());

                    }

                    double dblongitude = locationTracker.longitude;
                    latitude = String.valueOf(dblatitude);
                    longitude = String.valueOf(dblongitude);
                } else {
                    // Shown in English only, because languagedb has not yet been created at this
                    // point in onCreate.
                    Toast.makeText(complaintreg.this, "Unable to find location.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // check here whether one is using Technical complaints or Billing complaints form

        Intent mIntent = getIntent();
        // getStringExtra returns null when the extra is absent, and the equals call below would
        // then throw. Every launcher of this screen must therefore pass "compreg" with some value.
        complsrc = mIntent.getStringExtra("compreg");

        if(complsrc.equals("compreg")) {
            ll_techcommrdo.setVisibility(View.VISIBLE);
        }
        else {
            ll_techcommrdo.setVisibility(View.GONE);
        }



        // Must exist before the label block below and before any callback that reads the language,
        // such as the camera handlers and every task's onPostExecute.
        languagedb = new PreferenceHelper(complaintreg.this);


        if(languagedb.getLanguage().equals("eng"))
        {
            techradio.setText("Supply Related");
            commradio.setText("Billing Related");
            TvlblCompPhoto.setText("Photo of Complaint (Optional)");
            tvtitle.setText(" Complaint Registration ");
            tvselectbp.setText(" Consumer No. (BP No.) : " );
            tvlblname.setText("Name :");
            tvlblmobno.setText("Mobile No. :");
            tvlbladdr.setText("Address :" );
            tvlbllndmark.setText("Landmark (Optional) :");
            tvlblcomptype.setText("Complaint Type :");
            btncrtcmplnt.setText("Complaint Registration");
            msgwait="Please Wait...";
            msgerr="Your electricity connection seems to be disconnected / not present, please contact in 1912 for more information.";
            msgERP1_MA="Due to some technical reasons, the information is not available, please try again after some time.";

        }
        else
        {
            techradio.setText("सप्लाई संबंधित");
            commradio.setText("बिलिंग संबंधित");
            TvlblCompPhoto.setText("शिकायत की फोटो (वैकल्पिक)");
            tvtitle.setText(" बिजली शिकायत ");
            tvselectbp.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            tvlblname.setText("नाम :");
            tvlblmobno.setText("मोबाइल नं. :");
            tvlbladdr.setText("पता :");
            tvlbllndmark.setText("विस्तृत पता (वैकल्पिक):");
            tvlblcomptype.setText("शिकायत का प्रकार :");
            btncrtcmplnt.setText("शिकायत दर्ज करें");
            msgwait="कृपया प्रतीक्षा करें...";
            msgerr="आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें।";
            msgERP1_MA="कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें।";
        }

        // An empty stored BP list opens the splash screen with CLEAR_TOP. The rest of onCreate
        // still runs on this instance.
        if (languagedb.getBpList().equals(""))
        {
            Intent sphome = new Intent(complaintreg.this, splash.class);
            sphome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(sphome);
        }
        else
        {
            try
            {
                // The stored list is decoded with the R.string.others value and split on '|' into
                // spinner entries; for example "1001|1002" gives two BPs. Any exception shows the
                // generic message and opens the splash screen.
                String Userbpno = ConfigLookup.decrypt(languagedb.getBpList(),getString(R.string.others));

                List<String> bpList = Arrays.asList(Userbpno.split("\\|"));

                ArrayAdapter<String> adabpdetails = new ArrayAdapter<String>(complaintreg.this, android.R.layout.simple_spinner_item, bpList);
                adabpdetails.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bpSpnr.setAdapter(adabpdetails);

            }
            catch (Exception exbp1)
            {
                Toast.makeText(complaintreg.this,msgERP1_MA, Toast.LENGTH_SHORT).show();
                Intent sphome = new Intent(complaintreg.this, splash.class);
                sphome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(sphome);
            }
        }

        // Any change of the checked category reloads the sub-types for the selected BP.
        // PartnerDetailsTask also triggers this listener when it calls setChecked(true) on the
        // supply radio.
        compcategrprdo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                pd = new ProgressDialog(complaintreg.this);
                pd.setMessage(msgwait);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.show();
                pd.setCancelable(false);
                new SubtypeLoadTask().execute();
            }
        });


        // Android reports the initial selection once the adapter is set, so this also runs for the
        // first BP when the screen opens. Clearing the fields and soapResult first keeps the
        // previous BP's details from remaining if the new call fails.
        bpSpnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                soapResult=null;
                nameTxt.setText("");
                addrTxt.setText("");
                mobNoEdit.setText("");
                complndmrkEdit.setText("");
                compdescEdit.setText("");
                // Returns the type spinner to its first entry. This can fire its listener, which
                // resets the description row.
                complnttypeSpnr.setSelection(0);
                pd = new ProgressDialog(complaintreg.this);
                pd.setMessage(msgwait);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.show();
                pd.setCancelable(false);
                new PartnerDetailsTask().execute();            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        complnttypeSpnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // The size check covers the time before any sub-types are loaded, when the list is
                // empty. The description row shows only when the stored COMP_SUBTYPE_DESC equals
                // the Devanagari literal. The text is cleared on every change, and INVISIBLE keeps
                // the row's space in the layout.
                if (i < compSubtypeDescList.size() && compSubtypeDescList.get(i).equals("अन्य"))
                {
                    lldesc.setVisibility(View.VISIBLE);
                    compdescEdit.setText("");
                }else
                {
                    lldesc.setVisibility(View.INVISIBLE);
                    compdescEdit.setText("");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btncrtcmplnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A supply complaint for the same BP that received an outage notice shows that
                // notice again instead of a confirmation, with CheckMessageOkListener on OK.
                // Billing complaints and other BPs go to the confirmation below.
                if(techradio.isChecked() && last_bp_no_ecis.equals(bpSpnr.getSelectedItem().toString()))
                {
                    AlertDialog.Builder alertComplaintMessage = new AlertDialog.Builder(complaintreg.this);
                    AlertDialog alertDialog;
                    alertComplaintMessage.setMessage(last_message_ecis);
                    alertComplaintMessage.setCancelable(false);
                    alertComplaintMessage.setPositiveButton("OK", new CheckMessageOkListener());
                    alertDialog = alertComplaintMessage.create();
                    alertDialog.show();

                }
                else
                {
                    String strconfirmsubmission = "";
                    String strconfirmsubmissionlocation = "";
                    String yes="";
                    String no="";


                    if (languagedb.getLanguage().equals("eng"))
                    {
                        strconfirmsubmission="Do you want to register this complaint?";
                        strconfirmsubmissionlocation="Do you want to register a complaint for where you are present currentaly?";
                        yes="Yes";
                        no="No";
                    } else {
                        strconfirmsubmission="क्या आप यह शिकायत दर्ज करना चाहते है?";
                        strconfirmsubmissionlocation="क्या आप अभी जहाँ उपस्थित है वही के लिए शिकायत दर्ज करना चाहते हैं?";
                        yes="हाँ";
                        no="नही";
                    }

                    // With no photo and billing not chosen, the user is asked whether the
                    // complaint is for their current location. Yes submits directly with the
                    // stored latitude and longitude; No goes to ConfirmComplaintListener. With a
                    // photo, or for billing, the plain question is asked and Yes goes to
                    // SubmitComplaintListener.
                    if (imgComppicString.equals("") && commradio.isChecked()==false) {

                        alertobj.setMessage(strconfirmsubmissionlocation);
                        alertobj.setCancelable(false);
                        alertobj.setPositiveButton(yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // pd must be replaced before execute, because
                                        // ComplaintSubmitTask.onPostExecute dismisses whatever
                                        // dialog pd holds at that time.
                                        pd = new ProgressDialog(complaintreg.this);
                                        pd.setMessage(msgwait);
                                        pd.show();

                                        pd.setCancelable(false);
                                        new ComplaintSubmitTask().execute();
                                    }

                                });

                        alertobj.setNegativeButton(no, new ConfirmComplaintListener(complaintreg.this));

                        //Creating dialog box
                        AlertDialog alert = alertobj.create();

                        //Setting the title manually
                        alert.setTitle("");
                        alert.show();

                    }else
                    {
                        alertobj.setMessage(strconfirmsubmission) ;

                        //Setting message manually and performing action on button click
                        alertobj.setCancelable(false);
                        alertobj.setPositiveButton(yes, new SubmitComplaintListener(complaintreg.this));

                        alertobj.setNegativeButton(no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Action for 'NO' Button
                                InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                                // HIDE_IMPLICIT_ONLY hides the soft keyboard only if it was shown
                                // implicitly. Nothing else happens, so the form stays as filled.
                                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                            }
                        });

                        //Creating dialog box
                        AlertDialog alert = alertobj.create();

                        //Setting the title manually
                        alert.setTitle("");
                        alert.show();
                    }

                }
            }
        });
    }


    /**
     * Fetches the complaint sub-types for the chosen category and BP, fills the type spinner, and
     * for supply complaints starts the outage check. It runs after PartnerDetailsTask or after a
     * category change.
     */
    public final class SubtypeLoadTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] object) {

            String url = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String method_name = "MA_cons_datatable";
            String soap_action = getString(R.string.namespace_SY) + method_name;
            SoapObject request = new SoapObject(namespace,method_name);
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentTime_1 = new Date();
            // The supply radio maps to "1" and anything else to "2". ComplaintSubmitTask uses the
            // same mapping.
            String comptypeid="1";
            if(techradio.isChecked()) {
                comptypeid = "1";
            }else {
                comptypeid = "2";
            }


            String code="";
            String ecr_token_string="";
            String intemedite="";
            String langpartmeter="1";
            try {
                 // The layout is name|langpartmeter|comptypeid, then an empty field, then
                 // token|timestamp. The 14-digit ddMMyyyyHHmmss timestamp is followed directly by
                 // the BP with no separator; for BP 1000123456 the text ends "|<14
                 // digits>1000123456".
                 intemedite = "MA_getcompsubtyp|" + langpartmeter + "|" + comptypeid + "||" + getString(R.string.seckey_ma) + "|" + formatter.format(currentTime_1).toString() + bpSpnr.getSelectedItem().toString();
                // AES-encrypt the request; the first 16 bytes of the app key serve as key and IV
                code = getString(R.string.encr_decr_android);
                byte[] dataIn = intemedite.getBytes("UTF-8");
                byte[] codeBytes = code.getBytes("UTF-8");
                byte[] code16bytes = new byte[16];
                // If the key string encodes to fewer than 16 bytes, the rest of the array stays
                // zero; any bytes beyond 16 are ignored.
                System.arraycopy(codeBytes, 0, code16bytes, 0, Math.min(codeBytes.length, 16));
                Cipher   cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(code16bytes, "AES"), new IvParameterSpec(code16bytes));
                byte[] dataOut = cipher.doFinal(dataIn);
                // Base64.DEFAULT inserts a line break every 76 characters and at the end. If
                // encryption throws, an empty token is sent and the call still goes ahead.
                ecr_token_string= Base64.encodeToString(dataOut,Base64.DEFAULT);
            } catch (Exception e) {
                ecr_token_string="";
            }
            request.addProperty("cons_string", ecr_token_string);

            SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet set to true makes ksoap2 write the request in the form .NET web services
            // expect. VER11 selects a SOAP 1.1 envelope.
            env.dotNet =true;
            env.bodyOut =request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

            //this is the actual part that will call the webservice

            soapResult = null;
            try
            {
                androidHttpTransport.call(soap_action, env);
                // Get the SoapResult from the envelope body.

                SoapObject result = (SoapObject)env.bodyIn;

                // The rows are expected in a DocumentElement under the second child of the first
                // result property. A transport error or any missing level leaves soapResult null,
                // so onPostExecute throws on getPropertyCount and shows the generic message.
                SoapObject employeesRoot = (SoapObject) ((SoapObject)((SoapObject) result.getProperty(0)).getProperty(1)).getProperty("DocumentElement");
                soapResult=employeesRoot;
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object resultObj) {
            super.onPostExecute(resultObj);

            try {
                pd.dismiss();
                ArrayList<String> arlstComp = new ArrayList<>();
                ArrayList<String> arlstDesc = new ArrayList<>();
                // Only SoapObject children are treated as rows. Any other kind of property in the
                // element is skipped.
                for (int i = 0; i < soapResult.getPropertyCount(); i++) {
                    Object property = soapResult.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject obj = (SoapObject) property;

                        if (languagedb.getLanguage().equals("eng")) {
                            // The "compreg" source takes every row; any other source keeps only
                            // rows whose COMP_SUBTYPE_ID is "4". English shows SMS_ENG_TXT and the
                            // other language shows COMP_SUBTYPE_DESC.
                            if(complsrc.equals("compreg")) {
                                arlstComp.add(obj.getProperty("SMS_ENG_TXT").toString());
                            }else {
                                if(obj.getProperty("COMP_SUBTYPE_ID").toString().equals("4")) {
                                    arlstComp.add(obj.getProperty("SMS_ENG_TXT").toString());
                                }
                            }
                        } else {
                            if(complsrc.equals("compreg")) {
                                arlstComp.add(obj.getProperty("COMP_SUBTYPE_DESC").toString());
                            }else {
                                if(obj.getProperty("COMP_SUBTYPE_ID").toString().equals("4")) {
                                    arlstComp.add(obj.getProperty("COMP_SUBTYPE_DESC").toString());
                                }
                            }
                        }
                        // The description is appended only when this row added a display entry, so
                        // both lists keep the same index. For example, with rows 1, 4 and 7 from a
                        // non-compreg source, only row 4 enters both lists, at index 0.
                        if (arlstComp.size() > arlstDesc.size()) arlstDesc.add(obj.getProperty("COMP_SUBTYPE_DESC").toString());

                    }
                }
                compSubtypeDescList = arlstDesc;
                ArrayAdapter<String> adapterSubTyp = new ArrayAdapter<String>(complaintreg.this, android.R.layout.simple_spinner_item, arlstComp);
                adapterSubTyp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // compSubtypeDescList is swapped before the adapter, so the type listener sees
                // descriptions that match the new entries.
                complnttypeSpnr.setAdapter(adapterSubTyp);

                // The remembered notice is cleared before each supply outage check, so a notice
                // for an earlier BP cannot block this one. If the check fails or finds nothing,
                // the submit button falls through to confirmation.
                if(techradio.isChecked()) {
                    last_bp_no_ecis="";
                    last_message_ecis="";
                    pd = new ProgressDialog(complaintreg.this);
                    pd.setMessage(msgwait);
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.show();
                    pd.setCancelable(false);
                    new OutageNoticeTask().execute();
                }

            } catch (Exception ex) {
                // On failure the spinner keeps its earlier entries and compSubtypeDescList keeps
                // the matching list, because both are replaced only after the loop completes.
                pd.dismiss();
                Toast.makeText(complaintreg.this,msgERP1_MA, Toast.LENGTH_SHORT).show();
            }

    }
    }


    /**
     * Loads the selected BP's name, address, mobile number and consumer key, then leads into the
     * sub-type load.
     */
    public final class PartnerDetailsTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] object) {

            String url = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String method_name = "MA_BapiPartnerDetails_string";
            String soap_action = getString(R.string.namespace_SY) + method_name;
            SoapObject request = new SoapObject(namespace,method_name);
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentTime_1 = new Date();
            String code="";
            String ecr_token_string="";
            String intemedite="";
            // The layout is name|BP, then an empty field, then token|timestamp. As in the other
            // requests, the timestamp runs straight into the BP.
            intemedite = "MA_BapiPartnerDetails|" + bpSpnr.getSelectedItem().toString() + "||" + getString(R.string.seckey_ma) + "|" + formatter.format(currentTime_1).toString() + bpSpnr.getSelectedItem().toString();
            try {
                // AES-encrypt the request; the first 16 bytes of the app key serve as key and IV
                code = getString(R.string.encr_decr_android);
                byte[] dataIn = intemedite.getBytes("UTF-8");
                byte[] codeBytes = code.getBytes("UTF-8");
                byte[] code16bytes = new byte[16];
                System.arraycopy(codeBytes, 0, code16bytes, 0, Math.min(codeBytes.length, 16));
                Cipher   cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(code16bytes, "AES"), new IvParameterSpec(code16bytes));
                byte[] dataOut = cipher.doFinal(dataIn);
                ecr_token_string= Base64.encodeToString(dataOut,Base64.DEFAULT);
            } catch (Exception e) {
                ecr_token_string="";
            }
            request.addProperty("cons_string", ecr_token_string);

            SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            env.dotNet =true;
            env.bodyOut =request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

            //this is the actual part that will call the webservice

            try
            {
                androidHttpTransport.call(soap_action, env);
                // Get the SoapResult from the envelope body.

                SoapObject result = (SoapObject)env.bodyIn;


                // The whole body is kept, and onPostExecute reads its first property as the
                // record. On failure soapResult stays null, having been cleared by the BP
                // listener, and the resulting exception closes the screen.
                soapResult=result;
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object resultObj) {
            super.onPostExecute(resultObj);

            try {
                pd.dismiss();
                Object property = soapResult.getProperty(0);
                if (property instanceof SoapObject) {
                    SoapObject obj = (SoapObject) property;

                    // ksoap2 prints an empty element as "anyType{}". Removing it turns an empty
                    // NAME into "", which shows the disconnection message and leaves the fields
                    // blank without loading sub-types.
                    String patterndollor="anyType{}";
                    if(obj.getProperty("NAME").toString().trim().replace(patterndollor, "").equals(""))
                    {
                        Toast.makeText(complaintreg.this, msgerr, Toast.LENGTH_LONG).show();
                    }
                    else {
                        nameTxt.setText(obj.getProperty("NAME").toString().trim().replace(patterndollor, ""));
                        // The four parts are joined with ", " and each ", anyType{}" is removed.
                        // For example, "A, anyType{}, V, T" becomes "A, V, T".
                        addrTxt.setText((obj.getProperty("STR_SUPPL1").toString().trim() + ", " +
                                obj.getProperty("STR_SUPPL2").toString().trim() + ", " +
                                obj.getProperty("VILLAGE").toString().trim() + ", " +
                                obj.getProperty("TOWN").toString().trim()).replace(", anyType{}", ""));
                        mobNoEdit.setText(obj.getProperty("MOBILE_NO").toString().trim().replace(patterndollor, ""));
                        consumer_key = obj.getProperty("COKEY").toString().trim().replace(patterndollor, "");
                        // If supply is already checked, the sub-type load starts here. Otherwise
                        // setChecked(true) fires the radio group listener, which starts it, so one
                        // load happens either way.
                        if (techradio.isChecked()) {
                        pd = new ProgressDialog(complaintreg.this);
                        pd.setMessage(msgwait);
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.show();
                        pd.setCancelable(false);
                        new SubtypeLoadTask().execute();
                        } else techradio.setChecked(true);
                    }
                }

            } catch (Exception ex) {
                pd.dismiss();
                Toast.makeText(complaintreg.this,msgERP1_MA, Toast.LENGTH_SHORT).show();
                // Unlike the other tasks, a failure here closes the screen after the message.
                finish();
            }

        }
    }

    /**
     * Sends the complaint with the form contents, location, photo and consumer key, then reports
     * the registered or existing complaint id.
     */
    public final class ComplaintSubmitTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] object) {
try {

    String url = getString(R.string.wsdl_url_SY);
    String namespace = getString(R.string.namespace_SY);
    String method_name = "MA_cons_string";
    String soap_action = getString(R.string.namespace_SY) + method_name;
    SoapObject request = new SoapObject(namespace,method_name);
    SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
    Date currentTime_1 = new Date();

    // Same mapping as SubtypeLoadTask: "1" for the supply radio, "2" otherwise.
    String comptypeid="1";
    if(techradio.isChecked()) {
        comptypeid="1";
    }else {
        comptypeid="2";
    }

String code="";
String ecr_token_string="";
String intemedite="";
            String mobileno=mobNoEdit.getText().toString();
            // complaintTypeID holds the displayed text of the selected type entry, in the current
            // display language, not a row id.
            String complaintTypeID = complnttypeSpnr.getSelectedItem().toString() ;
            String strMA_cons = "MA";
            String compid = comptypeid;
            String compdesc = compdescEdit.getText().toString();
            String complndmrk = complndmrkEdit.getText().toString();
            String conskey = consumer_key;
            String lati=latitude;
            String login=longitude;
            String imgbase64 = imgComppicString;
            String ZBAPI_TOKEN_NAME = getString(R.string.seckey_ma);
            String datetime = formatter.format(currentTime_1).toString();
            String bpno = bpSpnr.getSelectedItem().toString();
             // Fourteen pipe-separated fields, with the fixed "MA" between the type text and the
             // category id. The Base64 photo sits inside the text, and an empty landmark,
             // description or photo leaves an empty field between pipes. The timestamp is again
             // followed directly by the BP.
             intemedite = "MA_cons_createcomplaint_withphoto|"+bpno+"|"+mobileno+"|"+complaintTypeID+"|"+strMA_cons+"|"+compid+"|"+compdesc+"|"+complndmrk+"|"+conskey+"|"+lati+"|"+login+"|"+imgbase64+"|"+ZBAPI_TOKEN_NAME+"|"+datetime+bpno;
        try {
            // AES-encrypt the request; the first 16 bytes of the app key serve as key and IV
            code = getString(R.string.encr_decr_android);
            byte[] dataIn = intemedite.getBytes("UTF-8");
            byte[] codeBytes = code.getBytes("UTF-8");
            byte[] code16bytes = new byte[16];
            System.arraycopy(codeBytes, 0, code16bytes, 0, Math.min(codeBytes.length, 16));
            Cipher   cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(code16bytes, "AES"), new IvParameterSpec(code16bytes));
            byte[] dataOut = cipher.doFinal(dataIn);
            ecr_token_string= Base64.encodeToString(dataOut,Base64.DEFAULT);
        } catch (Exception e) {
            ecr_token_string="";
        }
    request.addProperty("cons_string", ecr_token_string);

    SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    env.dotNet =true;
    env.bodyOut =request;
    HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

    //this is the actual part that will call the webservice

    try
    {
        androidHttpTransport.call(soap_action, env);
        // Get the SoapResult from the envelope body.

        SoapObject result = (SoapObject)env.bodyIn;


        // soapResult is assigned only when the call succeeds. The outer catch hides any other
        // exception, so onPostExecute then reads whatever soapResult already holds.
        soapResult=result;
    }catch (Exception ex)
    {
        ex.printStackTrace();
    }


}catch (Exception ex)
            {

            }
            return null;
        }
        @Override
        public final void onPostExecute(Object resultObj) {
            super.onPostExecute(resultObj);

            try {
                pd.dismiss();

                // The reply text is expected as "status|id"; for example, "1|C123" splits into
                // status "1" and id "C123".
                String response = soapResult.getProperty("MA_cons_stringResult").toString();

                lioutput = Arrays.asList(response.split("\\|"));

                String strsuccess_ma="";
                String strreg_ma="";

                if (languagedb.getLanguage().equals("eng")) {
                    // Both messages are built before the status is checked. A reply without '|'
                    // therefore throws IndexOutOfBounds here, and the catch shows the generic
                    // message.
                    strsuccess_ma="Your complaint has been registered successfully with Complaint Id "+lioutput.get(1).toString()+" .";
                    strreg_ma="Your complaint is already registered with us with Complaint Id "+lioutput.get(1).toString()+" .";
                }else
                {
                    strsuccess_ma="आपकी शिकायत सफलतापूर्वक दर्ज कर ली गयी है जिसका शिकायत क्र "+lioutput.get(1).toString()+" है";
                    strreg_ma="आपकी शिकायत पहले से हमारे पास दर्ज है जिसका शिकायत क्र. "+lioutput.get(1).toString()+" है" ;
                }

                // Status "1" means newly registered and "2" means already registered. Any other
                // status shows the generic message and leaves the form open for another try.
                if(lioutput.get(0).toString().equals("1")) {
                    AlertDialog.Builder alertcomregsuccess = new AlertDialog.Builder(complaintreg.this);
                    AlertDialog alert;

                    alertcomregsuccess.setMessage(strsuccess_ma);
                    alertcomregsuccess.setCancelable(false);
                    alertcomregsuccess.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                                    // OK hides the soft keyboard and closes the screen. The dialog
                                    // cannot be cancelled, so this is the only way out of it.
                                    finish();
                                }
                            });

                    alert = alertcomregsuccess.create();
                    alert.show();

                    // The landmark and description are cleared behind the dialog, while the BP
                    // details stay as loaded.
                    complndmrkEdit.setText(""); compdescEdit.setText("");
                } else if (lioutput.get(0).toString().equals("2")) {

                    AlertDialog.Builder alertcomregsuccess = new AlertDialog.Builder(complaintreg.this);
                    AlertDialog alert;

                    alertcomregsuccess.setMessage(strreg_ma);
                    alertcomregsuccess.setCancelable(false);
                    alertcomregsuccess.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                                    finish();
                                }
                            });

                    alert = alertcomregsuccess.create();
                    alert.show();

                    complndmrkEdit.setText(""); compdescEdit.setText("");
                }
                else {
                    Toast.makeText(complaintreg.this,msgERP1_MA, Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception ex)
            {
                pd.dismiss();
                Toast.makeText(complaintreg.this,msgERP1_MA, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Asks the server for a current outage on the selected BP. A notice is built from the first
     * row only, shown, and remembered for the submit button.
     */
    public final class OutageNoticeTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] object) {

                String url = getString(R.string.wsdl_url_SY);
                String namespace = getString(R.string.namespace_SY);
                String method_name = "MA_cons_dataset";
                String soap_action = getString(R.string.namespace_SY) + method_name;
                SoapObject request = new SoapObject(namespace, method_name);
                // This request adds milliseconds, giving a 17-digit timestamp instead of the 14
                // digits used by the other tasks.
                SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
                Date currentTime_1 = new Date();

                String code = "";
                String ecr_token_string = "";
                String intemedite = "";
                // The layout is name|BP|token|timestamp, with no empty field, and the timestamp
                // again runs straight into the BP.
                intemedite = "ZBAPI_PM_OUTAGE_INFO|" + bpSpnr.getSelectedItem().toString() + "|" + getString(R.string.seckey_ma) + "|" + formatter.format(currentTime_1).toString() + bpSpnr.getSelectedItem().toString();
                try {
                    // AES-encrypt the request; the first 16 bytes of the app key serve as key and IV
                    code = getString(R.string.encr_decr_android);
                    byte[] dataIn = intemedite.getBytes("UTF-8");
                    byte[] codeBytes = code.getBytes("UTF-8");
                    byte[] code16bytes = new byte[16];
                    System.arraycopy(codeBytes, 0, code16bytes, 0, Math.min(codeBytes.length, 16));
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(code16bytes, "AES"), new IvParameterSpec(code16bytes));
                    byte[] dataOut = cipher.doFinal(dataIn);
                    ecr_token_string = Base64.encodeToString(dataOut, Base64.DEFAULT);
                } catch (Exception e) {
                    ecr_token_string = "";
                }
                request.addProperty("cons_string", ecr_token_string);

                SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                env.dotNet = true;
                env.bodyOut = request;
                HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

                //this is the actual part that will call the webservice

                try {
                    androidHttpTransport.call(soap_action, env);
                    // Get the SoapResult from the envelope body.

                    SoapObject result = (SoapObject) env.bodyIn;

                    // Rows are expected in a NewDataSet element under the second child of the
                    // first result property. soapResult is assigned only when every level is
                    // present.
                    SoapObject employeesRoot = (SoapObject) ((SoapObject) ((SoapObject) result.getProperty(0)).getProperty(1)).getProperty("NewDataSet");

                    soapResult = employeesRoot;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            return null;
        }

        @Override
        public final void onPostExecute(Object resultObj) {
            super.onPostExecute(resultObj);

            try {

                String strOuterStartDate="";

                pd.dismiss();
                String strMessage="";

                Object property = soapResult;
                // Only the row at index 0 builds a message; later rows are walked but ignored.
                for (int i = 0; i < soapResult.getPropertyCount(); i++) {
                    property = soapResult.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject obj = (SoapObject) property;
                        if (i == 0) {
                            strOuterStartDate = obj.getProperty("OUTSTART").toString();

                            //To convert DB Date From The String
                            String datestoBeFormattedstart = strOuterStartDate;
                            // OUTSTART is read as "YYYY-MM-DD…": characters 8–9 give the day, 5–6
                            // the month and 0–3 the year, so the result is "DD/MM/YYYY". A shorter
                            // value throws, and the catch drops the notice without a message.
                            String finaldatestart = datestoBeFormattedstart.substring(8, 10) + "/" + datestoBeFormattedstart.substring(5, 7) + "/" + datestoBeFormattedstart.substring(0, 4);

                            boolean blLang = languagedb.getLanguage().equals("eng");

                            if (blLang) {
                                // Four MAINTTYP/FLTYP pairs are recognized: PM or BM with D or B.
                                // Start and end times are cut to their first five characters, for
                                // example "HH:mm:ss" to "HH:mm". Any other pair leaves the message
                                // empty, so nothing is shown or remembered.
                                if (obj.getProperty("MAINTTYP").toString().equals("PM") && obj.getProperty("FLTYP").toString().equals("D"))
                                    strMessage = "Power supply from " + obj.getProperty("PLTXT").toString() + " will be affected for Planned Maintenance in your area from " +
                                            obj.getProperty("OUTSTARTTIME").toString().substring(0, 5) + " to " + obj.getProperty("OUTENDTIME").toString().substring(0, 5) + " on " + finaldatestart + ". We apologize for the inconvenience caused to you.";
                                else if (obj.getProperty("MAINTTYP").toString().equals("PM") && obj.getProperty("FLTYP").toString().equals("B"))
                                    strMessage = "Power supply from " + obj.getProperty("PLTXT").toString() + " will be affected for Planned Maintenance in your area from " +
                                            obj.getProperty("OUTSTARTTIME").toString().substring(0, 5) + " to " + obj.getProperty("OUTENDTIME").toString().substring(0, 5) + " on " + finaldatestart + ". We apologize for the inconvenience caused to you.";
                                else if (obj.getProperty("MAINTTYP").toString().equals("BM") && obj.getProperty("FLTYP").toString().equals("B"))
                                    strMessage = "Power supply from " + obj.getProperty("PLTXT").toString() + " will be affected due to Breakdown Maintenance in your area from " +
                                            obj.getProperty("OUTSTARTTIME").toString().substring(0, 5) + " to " + obj.getProperty("OUTENDTIME").toString().substring(0, 5) + " on " + finaldatestart + ". We apologize for the inconvenience caused to you.";
                                else if (obj.getProperty("MAINTTYP").toString().equals("BM") && obj.getProperty("FLTYP").toString().equals("D"))
                                    strMessage = "Power supply from " + obj.getProperty("PLTXT").toString() + " will be affected for Breakdown Maintenance in your area from " +
                                            obj.getProperty("OUTSTARTTIME").toString().substring(0, 5) + " to " + obj.getProperty("OUTENDTIME").toString().substring(0, 5) + " on " + finaldatestart + ". We apologize for the inconvenience caused to you.";
                            } else {
                                // The Hindi branch covers the same four pairs. The PM texts share
                                // one wording and the BM texts share another.
                                if (obj.getProperty("MAINTTYP").toString().equals("PM") && obj.getProperty("FLTYP").toString().equals("D"))
                                    strMessage = obj.getProperty("PLTXT").toString() + " से बिजली आपूर्ति दिनाँक " + finaldatestart + " को " +
                                            obj.getProperty("OUTSTARTTIME").toString().substring(0, 5) + " से " + obj.getProperty("OUTENDTIME").toString().substring(0, 5) + " बजे तक आपके क्षेत्र में जरुरी रखरखाव मेंटेनेंस के लिए बंद रहेगी। आपको हुई असुविधा के लिए हमें खेद है। ";
                                else if (obj.getProperty("MAINTTYP").toString().equals("PM") && obj.getProperty("FLTYP").toString().equals("B"))
                                    strMessage = obj.getProperty("PLTXT").toString() + " से बिजली आपूर्ति दिनाँक " + finaldatestart + " को " +
                                            obj.getProperty("OUTSTARTTIME").toString().substring(0, 5) + " से " + obj.getProperty("OUTENDTIME").toString().substring(0, 5) + " बजे तक आपके क्षेत्र में जरुरी रखरखाव मेंटेनेंस के लिए बंद रहेगी। आपको हुई असुविधा के लिए हमें खेद है। ";
                                else if (obj.getProperty("MAINTTYP").toString().equals("BM") && obj.getProperty("FLTYP").toString().equals("B"))
                                    strMessage = obj.getProperty("PLTXT").toString() + " से बिजली आपूर्ति दिनाँक " + finaldatestart + " को " +
                                            obj.getProperty("OUTSTARTTIME").toString().substring(0, 5) + " से " + obj.getProperty("OUTENDTIME").toString().substring(0, 5) + " बजे तक आपके क्षेत्र में ब्रेकडाउन मेंटेनेंस के कारण बंद है। आपको हुई असुविधा के लिए हमें खेद है। ";
                                else if (obj.getProperty("MAINTTYP").toString().equals("BM") && obj.getProperty("FLTYP").toString().equals("D"))
                                    strMessage = obj.getProperty("PLTXT").toString() + " से बिजली आपूर्ति दिनाँक " + finaldatestart + " को " +
                                            obj.getProperty("OUTSTARTTIME").toString().substring(0, 5) + " से " + obj.getProperty("OUTENDTIME").toString().substring(0, 5) + " बजे तक आपके क्षेत्र में ब्रेकडाउन मेंटेनेंस के कारण बंद है। आपको हुई असुविधा के लिए हमें खेद है। ";
                            }

                            // remember the notice so a new complaint for this BP shows it instead
                            if (!strMessage.equals("")) {
                                last_message_ecis = strMessage;
                                last_bp_no_ecis = bpSpnr.getSelectedItem().toString();
                            }
                        }
                    }
                }

                // With no usable notice, the task ends here. pd was already dismissed above, so
                // nothing is left on screen.
                if (strMessage.equals("")) return;
                AlertDialog.Builder alertOutageNotice = new AlertDialog.Builder(complaintreg.this);
                AlertDialog alert;

                alertOutageNotice.setMessage(strMessage);
                alertOutageNotice.setCancelable(false);
                // OutageNoticeOkListener handles OK. The dialog cannot be cancelled, so the user
                // must press it to continue.
                alertOutageNotice.setPositiveButton("OK", new OutageNoticeOkListener());

                alert = alertOutageNotice.create();
                alert.show();
            }
            catch(Exception exoutagenotice)
            {
                // A failure only closes the progress dialog and shows no message. The notice
                // fields stay cleared from the sub-type step, so submitting uses the normal
                // confirmation.
                pd.dismiss();
            }

        }
    }

}
