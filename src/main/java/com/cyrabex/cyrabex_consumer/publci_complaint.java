/*
 * Collects an emergency complaint (a camera photo, the device's GPS position turned into an
 * address, an optional landmark and a complaint type) and sends it to a SOAP service. onCreate
 * sets the screen's texts for the chosen language and reads and geocodes the position. It then
 * starts ZoneCheckTask, which stores a six-character reply as pinCode, and ComplaintTypeLoader,
 * which fills the spinner. createcomplaint requires a photo and non-default coordinates, asks for
 * confirmation, then runs ComplaintSubmitTask. Each task AES-encrypts and Base64-encodes a
 * pipe-delimited string, sends it as cons_string, and stores the reply in a shared field that its
 * onPostExecute reads on the UI thread.
 */
package com.cyrabex.cyrabex_consumer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class publci_complaint extends AppCompatActivity {

    /**
     * Every language branch in this class compares getLanguage() with "eng": an exact match picks
     * the English texts and any other value picks the Hindi ones. The same helper also supplies
     * the stored mobile number and the value checked by getBpList.
     */
    public PreferenceHelper languagePrefs;


    public TextView addressText, mobileText, titleText, addressLabel, mobileLabel, landmarkLabel, complaintTypeLabel, photoLabel;
    public  Spinner complaintTypeSpinner;
    public EditText landmarkInput,descriptionInput;
    public  Button submitButton;


    /**
     * Shared by two flows. onCreate creates it before the zone check, and the confirm handler
     * creates it again before submitting. Each flow's onPostExecute dismisses whichever instance
     * the field holds at that moment.
     */
    public ProgressDialog progressDialog;
    /**
     * The "0.00" defaults act as "no location yet" markers, and createcomplaint refuses to submit
     * while either coordinate still equals that text. pinCode stays "0" unless the zone check
     * returns exactly six characters.
     */
    public String latitude="0.00",longitude="0.00",pinCode ="0";
    /**
     * photoBase64Value stays empty until the camera returns a picture, and that emptiness is what
     * blocks submission. waitMessage and errorMessage are set once in onCreate for the current
     * language.
     */
    public String photoBase64Value ="",waitMessage,locality="",fullAddress="",errorMessage;

    public ImageView photoView;
    /**
     * response is written by ComplaintTypeLoader (the type table) and later by ComplaintSubmitTask
     * (the raw reply body). zoneResponse is written only by ZoneCheckTask. Each is filled in
     * doInBackground and read in the matching onPostExecute.
     */
    public SoapObject response, zoneResponse;

    /**
     * Built once in onCreate and reused on every tap of createcomplaint, which sets its message
     * and buttons again each time before creating a new dialog.
     */
    public AlertDialog.Builder alertBuilder;
    /**
     * Filled by ComplaintSubmitTask.onPostExecute with the service reply split on "|".
     */
    public List<String> resultParts;
    public LocationTracker locationTracker;


    public void clk_back(View view) {
        finish();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that, if home_new is already in the task, the activities above
     * it (this one included) are removed instead of a second home screen being stacked.
     */
    public void clk_home(View view) {
        Intent i=new Intent(this, home_new.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }


    /**
     * Runs in two stages. First, a photo and both coordinates must be present, or a localized
     * toast explains what is missing. Then a confirmation dialog runs a second check on the
     * address and type, and only if that passes does it start ComplaintSubmitTask.
     */
    public void createcomplaint(View view)
    {
        String dspmsg,dspyes,dspno;

        if (languagePrefs.getLanguage().equals("eng")) {
            dspmsg = "Do you want to register this complaint?";
            dspyes = "Yes";
            dspno = "No";
        } else {
            dspmsg = "क्या आप यह शिकायत दर्ज करना चाहते है?";
            dspyes = "हाँ";
            dspno = "नही";
        }

        // Example: with a photo taken but latitude still "0.00" (the location was never read),
        // this test fails and the toast below is shown, so no dialog appears.
        if(!photoBase64Value.equals("") && !latitude.equals("0.00") && !longitude.equals("0.00")) // compulsory photo and valid GPS location
        {



            alertBuilder.setMessage(dspmsg);
            alertBuilder.setCancelable(false);
            alertBuilder.setPositiveButton(dspyes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {


                    // Checked only after the user confirms. The address text is empty when
                    // geocoding never ran or failed. getSelectedItem is null when the spinner has
                    // no adapter or an empty list, and the submit string calls toString on that
                    // item.
                    if(addressText.getText().toString().length()>0 && complaintTypeSpinner.getSelectedItem() != null) // no type when the list did not load
                    {
                        // Shown before the task starts and made non-cancelable so the user can't
                        // dismiss it while the request runs. ComplaintSubmitTask.onPostExecute
                        // dismisses it on every path.
                        progressDialog = new ProgressDialog(publci_complaint.this);
                        progressDialog.setMessage(waitMessage);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        new ComplaintSubmitTask().execute();
                    }
                    else
                    {
                        Toast.makeText(publci_complaint.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }


                }
            });
            alertBuilder.setNegativeButton(dspno, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();


                    // Declining closes the whole screen, not just the dialog. Any photo or
                    // landmark entered so far is discarded with it.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    publci_complaint.this.finish();

                }
            });

            AlertDialog alert = alertBuilder.create();
            alert.setTitle("");
            alert.show();
        }
        else if(languagePrefs.getLanguage().equals("eng")) {
            Toast.makeText(publci_complaint.this, "Photo of complaint and your GPS location is required for emergency complaint, please provide complaint photo and GPS location.", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(publci_complaint.this, "शिकायत की फोटो और आपका जीपीएस लोकेशन आपातकालीन शिकायत के लिए आवश्यक है, कृपया शिकायत की फोटो और जीपीएस लोकेशन उपलब्ध कराएं। ", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Only request code 1 is handled, which matches startActivityForResult in
     * openCamera__For_Taking_CompPhoto. Without an output URI, ACTION_IMAGE_CAPTURE returns a
     * small bitmap in the "data" extra. A cancelled capture has no such extra and falls to the
     * toast.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {  // Receives the complaint photo taken with the camera

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:

                if (data != null && data.hasExtra("data")) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The picture is encoded as JPEG at quality 100, and NO_WRAP keeps the Base64
                    // text free of line breaks, because it is placed as one field inside the
                    // submit string. A later capture replaces both the stored value and the
                    // preview.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    photoBase64Value = Base64.encodeToString(imageBytes, Base64.NO_WRAP);

                    photoView.setImageBitmap(bitmap);
                } else {
                    if (languagePrefs.getLanguage().equals("eng")) {
                        Toast.makeText(publci_complaint.this, "Please take Photo of Complaint.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(publci_complaint.this, "कृपया शिकायत की फोटो खींचे ।", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    /**
     * With CAMERA granted, it launches the capture under request code 1. Otherwise a dialog's OK
     * button requests CAMERA, also under code 1. onRequestPermissionsResult ignores code 1, so
     * after granting, the user has to tap again to open the camera.
     */
    public void openCamera__For_Taking_CompPhoto(View view) { //LAUNCH PHONE CAMERA

        String dspmsg;

        if (languagePrefs.getLanguage().equals("eng")) {
            dspmsg = "Permission of the camera is mandatory to send image of complaint, so please give permission to the Mor Bijlee App.";
        } else {
            dspmsg = "शिकायत की फोटो भेजने के लिए कैमरे का परमिशन अनिवार्य है, इसीलिए कृपया मोर बिजली ऐप को कैमरे का परमिशन देवें।";
        }


        //Camera permission is mandatory
        try{
            // If startActivityForResult throws while the permission is granted (for example, no
            // app handles the capture intent), the catch below finds the permission granted and
            // shows nothing.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 1); //based on the result button
            }

            else {
                AlertDialog.Builder alertBuilder=new AlertDialog.Builder(this);
                alertBuilder.setMessage(dspmsg);
                alertBuilder.setCancelable(false);
                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityCompat.requestPermissions(publci_complaint.this,
                                new String[]{android.Manifest.permission.CAMERA},
                                1); //Camera
                    }
                });

                AlertDialog alert = alertBuilder.create();
                alert.show();
            }
        }
        catch (Exception e) {

            //Ask again if the camera permission is not granted
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                AlertDialog.Builder alertBuilder=new AlertDialog.Builder(this);
                alertBuilder.setMessage(dspmsg);
                alertBuilder.setCancelable(false);
                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityCompat.requestPermissions(publci_complaint.this,
                                new String[]{android.Manifest.permission.CAMERA},
                                1); //Camera
                    }
                });

                AlertDialog alert = alertBuilder.create();
                alert.show();
            }
        }


    }

    /**
     * Code 101 comes from the location requests in onCreate. recreate() runs onCreate again, which
     * now takes the branch that reads the position. A grant under any other code, including the
     * camera's 1, triggers nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once location is granted, the screen starts again so that it fetches the location
        if (requestCode == 101 && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
            recreate();
    }

    /**
     * Wires the views, localizes every label and sets both messages before anything can show them.
     * It then goes through the permission, GPS and location checks, which start the zone check
     * only when a position is available. It ends by checking the stored list and starting the
     * complaint-type load.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publci_complaint);



        photoLabel = findViewById(R.id.tvlblcompphoto);
        photoView = findViewById(R.id.imgViewForcompPhoto);
        submitButton  = findViewById(R.id.btncreatecomplaint);
        addressText = findViewById(R.id.tvaddress);
        mobileText = findViewById(R.id.tvmobno);
        complaintTypeSpinner = findViewById(R.id.spcompstyp);
        landmarkInput = findViewById(R.id.etlandmark);
        descriptionInput = findViewById(R.id.etcompdesc);
        titleText = findViewById(R.id.tvtitle);
        addressLabel = findViewById(R.id.tvlbladdr);
        mobileLabel = findViewById(R.id.tvlblmobno);
        landmarkLabel = findViewById(R.id.tvlbllndmark);
        complaintTypeLabel = findViewById(R.id.tvlblcomptyp);
        alertBuilder = new AlertDialog.Builder(this);
        languagePrefs = new PreferenceHelper(this);
        if (languagePrefs.getLanguage().equals("eng")) {

            photoLabel.setText("Photo of Complaint :");
            titleText.setText(" Emergency Complaint ");
            mobileLabel.setText("Mobile No. :");
            addressLabel.setText("Google Address of Complaint Location :");
            landmarkLabel.setText("Landmark (Optional) of Complaint Location :");
            complaintTypeLabel.setText("Complaint Type :");
            submitButton.setText("Complaint Registration");
            waitMessage = "Please Wait...";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";

        } else {

            photoLabel.setText("शिकायत की फोटो :");
            titleText.setText(" आपातकालीन शिकायत ");
            mobileLabel.setText("मोबाइल नं. :");
            addressLabel.setText("शिकायत वाली जगह का गूगल पता :");
            landmarkLabel.setText("शिकायत वाली जगह का विस्तृत पता (वैकल्पिक) :");
            complaintTypeLabel.setText("शिकायत का प्रकार :");
            submitButton.setText("शिकायत दर्ज करें");
            waitMessage = "कृपया प्रतीक्षा करें...";
            errorMessage="\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";
        }
        // The stored mobile number is passed with the R.string.others resource to
        // ConfigLookup.decrypt, and the result is shown. Each request string later reads the
        // number back from this TextView.
        mobileText.setText(ConfigLookup.decrypt(languagePrefs.getMobileNo(), getString(R.string.others)));


        //Check permission at time of Opening of APPLICATION

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {

            //Create a String Array of Manifest.permission (its a permission group)
            String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION , Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.CAMERA};
            //Request that permission at same time
            ActivityCompat.requestPermissions(this, PERMISSIONS, 101 );
        }



        // If the GPS provider is off, only the settings dialog is shown. No position is read and
        // no zone check runs, so the coordinates keep their "0.00" defaults and submission stays
        // blocked.
        android.location.LocationManager manager = (android.location.LocationManager) getSystemService( Context.LOCATION_SERVICE );
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Enable GPS");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new LocationSettingsListener2(this));
            builder.setNegativeButton("No", new CancelDialogListener());
            AlertDialog alert = builder.create();
            alert.show();
        }
        else
        {
        // Repeats the location check, because the request made just above returns before the user
        // answers. When it is still denied, the screen waits for onRequestPermissionsResult to
        // recreate it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            //Create a String Array of Manifest.permission (its a permission group)
            String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
            //Request that permission at same time
            ActivityCompat.requestPermissions(this, PERMISSIONS, 101);

        }
        else
        {
        try {
            locationTracker = new LocationTracker(this);

            // When providersEnabled is false, the toast below is the only outcome, and the
            // coordinates stay at their defaults.
            if (locationTracker.providersEnabled)
            {
                double latitude,longitude;

                // If the tracker has a last known location, its values overwrite the tracker's own
                // latitude and longitude before they are copied. Otherwise the tracker's current
                // fields are used as they are.
                if (locationTracker.lastLocation != null)
                    locationTracker.latitude = locationTracker.lastLocation.getLatitude();
                latitude = locationTracker.latitude;


                if (locationTracker.lastLocation != null)
                    locationTracker.longitude = locationTracker.lastLocation.getLongitude();
                longitude = locationTracker.longitude;

                // String.valueOf gives the plain decimal form, for example 21.25 becomes "21.25".
                // These strings are sent in both the zone and submit requests.
                this.latitude = String.valueOf(latitude);
                this.longitude = String.valueOf(longitude);


                // Asks for at most one address. Its first address line and its locality are shown
                // joined by ", ", and they are kept separately for the submit string. An
                // IOException is only logged, and the zone check still runs with an empty address.
                Locale locale = Locale.getDefault();
                Geocoder gcd = new Geocoder(this, locale);
                List<Address> addresses;
                try {
                    // If the geocoder returns an empty list, get(0) throws
                    // IndexOutOfBoundsException. That is not caught here, so it goes to the outer
                    // empty catch, and the progress dialog and zone check below are skipped.
                    addresses = gcd.getFromLocation(latitude, longitude, 1);
                    String address=addresses.get(0).getAddressLine(0);
                    String localoty=addresses.get(0).getLocality();
                    addresses.get(0).getAdminArea();
                    addressText.setText(address+", "+localoty);

                    this.locality = localoty;
                    this.fullAddress = address;

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The zone check has to start after this.latitude and this.longitude are set,
                // because its request string reads those fields.
                response = null;
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new ZoneCheckTask().execute();

            }
            else
            {
                Toast.makeText(this, "Unable to find location.", Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e)
        {
        }

        }

        }

        // An empty stored list sends the user to splash. This activity does not finish, so the
        // rest of onCreate, including the type load below, still runs.
        if (languagePrefs.getBpList().equals("")) {
            Intent i = new Intent(this, splash.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

        }


        // Runs on every onCreate, whatever happened in the location branch above. So the
        // complaint-type list loads even when no position was found.
        response = null;
        new ComplaintTypeLoader().execute();


    }

    ///// Zone check POST API starts here
    public final class ZoneCheckTask extends AsyncTask {




        /**
         * Sends one request to MA_cons_string and keeps the reply body in zoneResponse. A
         * transport or parse failure is only logged, which leaves zoneResponse at its earlier
         * value (null on the first run) for onPostExecute to handle.
         */
        @Override
        public final Object doInBackground(Object[] objects) {



            final String URL = getString(R.string.wsdl_url_SY);
            final String NAMESPACE = getString(R.string.namespace_SY);
            final String METHOD_ACTION =getString(R.string.namespace_SY) + "MA_cons_string";
            final String METHOD_NAME = "MA_cons_string";


            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);


            /*Soap Input code*/
            @SuppressLint
                    ("SimpleDateFormat")
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // The layout is "MA_getzone_dc_gis|<longitude>|<latitude>|<seckey>|" followed by a
            // 14-digit ddMMyyyyHHmmss timestamp with the mobile number appended directly, with no
            // separator. Longitude comes before latitude here.
            String DATA_STRING = "MA_getzone_dc_gis"+"|"+ longitude+"|"+latitude+"|"+ getString(R.string.seckey_ma)+"|"+formatter.format(date).toString()+mobileText.getText().toString();

            String DATA_STRING_ENCR="";
            try {
                String key = getString(R.string.encr_decr_android);

                // Encrypt
                byte[] data = DATA_STRING.getBytes("UTF-8");
                // Key bytes, cut or zero-padded to 16 bytes
                byte[] iv = new byte[16];
                // Example: a 10-byte key fills bytes 0 to 9 and leaves bytes 10 to 15 as zero. A
                // 20-byte key contributes only its first 16 bytes.
                System.arraycopy(key.getBytes("UTF-8"), 0, iv, 0, Math.min(key.getBytes("UTF-8").length, iv.length));
                // CBC with PKCS5 padding always adds padding up to the next multiple of 16 bytes.
                // For example, a 40-byte string encrypts to 48 bytes, and an exact 48 bytes grows
                // to 64.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(iv); // The key bytes also serve as IV
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(iv, "AES"), ivSpec);
                byte[] encrypted = cipher.doFinal(data);

                // Base64.DEFAULT inserts a line break every 76 characters, unlike the NO_WRAP
                // encoding used for the photo. If any step above throws, the catch leaves
                // DATA_STRING_ENCR empty, and the request is still sent with an empty cons_string.
                DATA_STRING_ENCR = Base64.encodeToString(encrypted, Base64.DEFAULT);
            }
            catch (Exception e)
            {

            }
            PropertyInfo propInfo = new PropertyInfo();
            propInfo.setName("cons_string");
            propInfo.setValue(DATA_STRING_ENCR);
            propInfo.setType(String.class);
            request.addProperty(propInfo);

            SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            sse.implicitTypes = true;
            sse.setOutputSoapObject(request);
            HttpTransportSE  loginHRUI60Task = new HttpTransportSE (URL);

            try {
                loginHRUI60Task.call(METHOD_ACTION, sse);
                SoapObject response1 = (SoapObject) sse.bodyIn;

                zoneResponse = response1;

            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        /**
         * Reads the MA_cons_stringResult property on the UI thread. If zoneResponse is null or has
         * no such property, the catch dismisses the dialog and shows the general error message.
         */
        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);


            String dsp1;

            if (languagePrefs.getLanguage().equals("eng")) {
                dsp1 = "This feature is not available for your area right now." ;
            } else {
                dsp1 = "आपके क्षेत्र के लिए यह सुविधा अभी उपलब्ध नहीं है, कृपया 1912 में कॉल कर आपातकालीन शिकायत की जानकारी देवें। ";
            }

            try {   //If data in response Try starts

                progressDialog.dismiss();

                // Matches "No" anywhere in the result text. The dialog is non-cancelable, and its
                // only button closes the screen, so an unserved area cannot go on to submit.
                if (zoneResponse.getProperty("MA_cons_stringResult").toString().contains("No") ) {
                    AlertDialog.Builder alertBuilder=new AlertDialog.Builder(publci_complaint.this);
                    alertBuilder.setMessage(dsp1);
                    alertBuilder.setCancelable(false);
                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            publci_complaint.this.finish();
                        }
                    });

                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                    landmarkInput.setText("");

                }
                else {
                    // Only a result of exactly six characters is stored as pinCode. Any other
                    // result shows the "not available" text as a toast but leaves the screen open,
                    // with pinCode still "0".
                    if (zoneResponse.getProperty("MA_cons_stringResult").toString().length() == 6 ) {
                        pinCode = zoneResponse.getProperty("MA_cons_stringResult").toString();
                    }
                    else
                    {
                        Toast.makeText(publci_complaint.this, dsp1, Toast.LENGTH_SHORT).show();
                    }
                }


            } //If data in response Try ends
            catch (Exception e)
            {
                progressDialog.dismiss();
                Toast.makeText(publci_complaint.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

        }
    }
    ///// Zone check POST API Ends here


    ///// Complaint type load POST API starts here
    public final class ComplaintTypeLoader extends AsyncTask {


        /**
         * Requests the complaint-type table from MA_cons_datatable. On success, response holds the
         * DocumentElement node. On failure, response keeps the null set in onCreate, so
         * onPostExecute goes to its error toast.
         */
        @Override
        public final Object doInBackground(Object[] objects) {



            final String URL = getString(R.string.wsdl_url_SY);
            final String NAMESPACE = getString(R.string.namespace_SY);
            final String METHOD_ACTION =getString(R.string.namespace_SY) + "MA_cons_datatable";
            final String METHOD_NAME = "MA_cons_datatable";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);


            /*Soap Input code*/
            @SuppressLint
                    ("SimpleDateFormat")
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // Two fixed "1" fields are followed by an empty field (the "||") and then the security
            // key, timestamp and mobile number. The key and timestamp are built the same way as in
            // ZoneCheckTask.
            String DATA_STRING = "MA_getcompsubtyp_EMEG_COMP"+"|"+"1"+"|"+"1"+"||"+getString(R.string.seckey_ma)+"|"+formatter.format(date).toString()+mobileText.getText().toString();

            String DATA_STRING_ENCR="";
            try {
                String key = getString(R.string.encr_decr_android);

                // Encrypt
                byte[] data = DATA_STRING.getBytes("UTF-8");
                // Key bytes, cut or zero-padded to 16 bytes
                byte[] iv = new byte[16];
                System.arraycopy(key.getBytes("UTF-8"), 0, iv, 0, Math.min(key.getBytes("UTF-8").length, iv.length));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(iv); // The key bytes also serve as IV
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(iv, "AES"), ivSpec);
                byte[] encrypted = cipher.doFinal(data);

                DATA_STRING_ENCR = Base64.encodeToString(encrypted, Base64.DEFAULT);
            }
            catch (Exception e)
            {

            }
            PropertyInfo propInfo = new PropertyInfo();
            propInfo.setName("cons_string");
            propInfo.setValue(DATA_STRING_ENCR);
            propInfo.setType(String.class);
            request.addProperty(propInfo);

            SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            sse.implicitTypes = true;
            sse.setOutputSoapObject(request);
            HttpTransportSE  loginHRUI60Task = new HttpTransportSE (URL);

            try {
                loginHRUI60Task.call(METHOD_ACTION, sse);
                SoapObject response1 = (SoapObject) sse.bodyIn;

                // The path goes into the body's first child, then that child's second property,
                // then its DocumentElement child. Any level that is missing or not a SoapObject
                // throws, which is caught below and leaves response unchanged.
                response = (SoapObject) ((SoapObject) ((SoapObject) response1.getProperty(0)).getProperty(1)).getProperty("DocumentElement");

            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;

        }

        /**
         * Builds one spinner entry per row, in the order the rows arrive. If response is null, the
         * catch shows the error toast and the spinner keeps no adapter, which later blocks
         * submission through the null-selection check.
         */
        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);

            try {

                List<String> list = new ArrayList<String>();

                // Children that are not SoapObjects are skipped. The English texts use the
                // SMS_ENG_TXT column and any other language uses COMP_SUBTYPE_DESC. A row without
                // the chosen column throws, and the whole list is dropped in favour of the error
                // toast.
                for (int i = 0; i < response.getPropertyCount(); i++) {

                    Object objectType = response.getProperty(i);
                    if (objectType instanceof SoapObject) {
                        SoapObject po = (SoapObject) objectType;
                        if (languagePrefs.getLanguage().equals("eng")) {
                            list.add(po.getProperty("SMS_ENG_TXT").toString());
                        } else {
                            list.add(po.getProperty("COMP_SUBTYPE_DESC").toString());
                        }
                    }

                }

                // An empty list still gets an adapter, but getSelectedItem then returns null, so
                // the confirm handler refuses to submit.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(publci_complaint.this, android.R.layout.simple_spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                complaintTypeSpinner.setAdapter(adapter);
            }
            catch (Exception e)
            {
                Toast.makeText(publci_complaint.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

        }
    }
    ///// Complaint Type Loader POST API Ends here


    ///////////////// Complaint Submit POST API STARTS HERE
    public final class ComplaintSubmitTask extends AsyncTask {


        /**
         * Sends the complaint to MA_cons_string and overwrites the shared response field with the
         * reply body. That replaces the type table, which is no longer needed because the spinner
         * was built from it earlier.
         */
        @Override
        public final Object doInBackground(Object[] objects) {



            final String URL = getString(R.string.wsdl_url_SY);
            final String NAMESPACE = getString(R.string.namespace_SY);
            final String METHOD_ACTION =getString(R.string.namespace_SY) + "MA_cons_string";
            final String METHOD_NAME = "MA_cons_string";


            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);


            /*Soap Input code*/
            @SuppressLint
                    ("SimpleDateFormat")
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // Fields in order: the fixed header and two labels, the address, two empty fields,
            // locality, mobile, pinCode, the chosen type, "MA", "1", an empty field, landmark,
            // pinCode again, latitude, longitude, the Base64 photo, then the key and the timestamp
            // joined directly to the mobile number. Latitude comes before longitude here, the
            // reverse of the zone check.
            String DATA_STRING = "ZCRM_BP_CREATION_MOR_BIJLI"+"|"+"Emergency"+"|"+"Complaint"+"|"+fullAddress+"|||"+locality+"|"+mobileText.getText().toString()+"|"+pinCode+"|"+complaintTypeSpinner.getSelectedItem().toString()+"|MA|1||"+landmarkInput.getText().toString()+"|"+pinCode+"|"+latitude+"|"+longitude+"|"+photoBase64Value+"|"+getString(R.string.seckey_ma)+"|"+formatter.format(date).toString()+mobileText.getText().toString();

            String DATA_STRING_ENCR="";
            try {
                String key = getString(R.string.encr_decr_android);

                // Encrypt
                byte[] data = DATA_STRING.getBytes("UTF-8");
                // Key bytes, cut or zero-padded to 16 bytes
                byte[] iv = new byte[16];
                System.arraycopy(key.getBytes("UTF-8"), 0, iv, 0, Math.min(key.getBytes("UTF-8").length, iv.length));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(iv); // The key bytes also serve as IV
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(iv, "AES"), ivSpec);
                byte[] encrypted = cipher.doFinal(data);

                DATA_STRING_ENCR = Base64.encodeToString(encrypted, Base64.DEFAULT);
            }
            catch (Exception e)
            {

            }
            PropertyInfo propInfo = new PropertyInfo();
            propInfo.setName("cons_string");
            propInfo.setValue(DATA_STRING_ENCR);
            propInfo.setType(String.class);
            request.addProperty(propInfo);

            SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            sse.implicitTypes = true;
            sse.setOutputSoapObject(request);
            HttpTransportSE  loginHRUI60Task = new HttpTransportSE (URL);

            try {
                loginHRUI60Task.call(METHOD_ACTION, sse);
                SoapObject response1 = (SoapObject) sse.bodyIn;

                // On failure the call is only logged, so response keeps the type table from the
                // loader. The property lookup in onPostExecute then fails and shows the error
                // toast.
                response = response1;

            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        /**
         * Expects a reply of the form status|id, for example "1|12345". Status "1" and "2" each
         * show a blocking dialog whose OK closes the screen. Any other status shows the error
         * toast and leaves the form open.
         */
        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);

            String dspmsg;
            String dspmsg1;
            try {

                progressDialog.dismiss();
                AlertDialog.Builder alertBuilder;
                // The "|" is escaped because split takes a regular expression, and an unescaped
                // pipe would split between every character.
                resultParts = Arrays.asList(response.getProperty("MA_cons_stringResult").toString().split("\\|"));


                if (languagePrefs.getLanguage().equals("eng")) {
                    // Both messages read element 1 before the status is checked. A reply without
                    // "|" therefore throws here, and the catch shows the general error toast, even
                    // though element 0 alone would have been enough.
                    dspmsg = "Your complaint has been registered successfully with Complaint Id " + resultParts.get(1).toString()+" .";
                    dspmsg1 = "Your complaint is already registered with us with Complaint Id " + resultParts.get(1).toString()+" .";
                } else {
                    dspmsg = "आपकी शिकायत सफलतापूर्वक दर्ज कर ली गयी है जिसका शिकायत क्र "+ resultParts.get(1).toString()+" है";
                    dspmsg1 = "आपकी शिकायत पहले से हमारे पास दर्ज है जिसका शिकायत क्र. " + resultParts.get(1).toString()+" है";
                }

                if (resultParts.get(0).toString().equals("1")) {        //Complaint registered now

                    alertBuilder=new AlertDialog.Builder(publci_complaint.this);
                    alertBuilder.setMessage(dspmsg);
                    alertBuilder.setCancelable(false);
                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {


                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            publci_complaint.this.finish();
                        }
                    });

                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                    // The text fields are cleared, but the dialog's only button finishes the
                    // activity, so these clears matter only while the dialog is showing.
                    landmarkInput.setText("");
                    descriptionInput.setText("");

                }

                else if (resultParts.get(0).toString().equals("2")) {        //Complaint was already registered

                    alertBuilder=new AlertDialog.Builder(publci_complaint.this);
                    alertBuilder.setMessage(dspmsg1);
                    alertBuilder.setCancelable(false);
                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {


                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            publci_complaint.this.finish();
                        }
                    });

                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                    landmarkInput.setText("");
                    descriptionInput.setText("");

                }
                else
                {
                    // The progress dialog was already dismissed at the top, so the user can
                    // confirm again from the same form.
                    Toast.makeText(publci_complaint.this, errorMessage, Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(publci_complaint.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

        }
    }

}
