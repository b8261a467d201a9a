/*
 * Shows up to ten payment venues nearest to the device. onCreate checks location permission,
 * listens for GPS fixes and schedules a ten-second fallback. Either the first fix within
 * accuracyThreshold or the fallback through gpsCheckLive sets the shared latitude and longitude
 * fields and calls fetchविक्रेता. That method starts CallInsertOptIn, which builds a
 * pipe-delimited request, AES-encrypts it, sends it over SOAP and keeps the reply in response.
 * onPostExecute turns the reply rows into list items and into parallel coordinate lists, and
 * tapping a row opens a map or venue screen depending on a stored login flag.
 */
package com.cyrabex.cyrabex_consumer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class nearest_pay_venue extends AppCompatActivity {
    /**
     * Result rows from the last SOAP call. It is reset to null before each call and stays null if
     * the call or the response path fails.
     */
    SoapObject response;
    RecyclerView venueList;
    /**
     * Starts empty and is replaced on each result with an array sized to at most ten rows.
     */
    VenueItem [] venueItems =  new VenueItem [0];
    ProgressDialog prgrss_dialog_loaded;
    TextView Tv_Title;
    /**
     * Self-reference used inside the Runnable and dialogs, where this would mean the anonymous
     * class.
     */
    nearest_pay_venue activity;
    /**
     * Parallel to longitudes, so index i of both lists holds one venue's coordinates in reply
     * order. The click handler relies on this pairing.
     */
    ArrayList<String> latitutes = new ArrayList<>();
    ArrayList<String> longitudes = new ArrayList<>();
    LocationManager lm;
    /**
     * Accuracy starts at 1000 so that, until a fix arrives, it stays above accuracyThreshold and
     * the fallback Runnable takes over.
     */
    double latitude = 0.0, longitude = 0.0, accuracy = 1000;
    /**
     * Location.getAccuracy reports metres, so only fixes with a 10 m radius or tighter are
     * accepted.
     */
    final double accuracyThreshold = 10;
    public String Progress_dialog_message,error_message_server;
    PreferenceHelper prf;
    LocationTracker gps;
    Runnable r; // the fallback to the last known location
    private ItemAdapter adapter;

    // Accepts the first GPS fix that is accurate enough, then starts the venue search
    final LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(final Location location) {

            // These locals shadow the fields. Only an accepted fix copies its coordinates into the
            // activity.
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            double accuracy = location.getAccuracy();
            // Accuracy is stored even for rejected fixes, which lets the fallback Runnable see
            // that no good fix came. For example, a 25 m fix is recorded but ignored, while an 8 m
            // fix is accepted.
            nearest_pay_venue.this.accuracy = accuracy;
            if (accuracy <= accuracyThreshold) {
                prgrss_dialog_loaded.dismiss();
                nearest_pay_venue.this.latitude = latitude;
                nearest_pay_venue.this.longitude = longitude;
                // Updates are removed and lm is nulled so only one fix triggers a search. The
                // fallback's accuracy check then stays false and never touches the null lm.
                lm.removeUpdates(this);
                lm = null;
                fetchविक्रेता();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearest_pay_venue);
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater)dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
        prf = new PreferenceHelper(this);
        Tv_Title = (TextView) findViewById(R.id.tvtitle);
        venueList = (RecyclerView) findViewById(R.id.recyclerView);
        venueList.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        venueList.setLayoutManager(layoutManager);

        // An "eng" value selects English and "cg" selects the first Devanagari set. Any other
        // value, including an unrecognised one, falls through to the last set.
        if (prf.getLanguage().equals("eng")) {
            Tv_Title.setText("Nearest Payment Venues");
            Progress_dialog_message = "Please Wait, Searching for location...";
            error_message_server = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else if(prf.getLanguage().equals("cg")){
            Tv_Title.setText("नजदीकी भुगतान केंद्र");
            Progress_dialog_message = "कृपया प्रतीक्षा करव, लोकेशन खोजत हे...";
            error_message_server = "कुछ तकनिकी कारण के वजह से जानकारी उपलब्ध नही हो पाथे, कृपया थोरकन समय बाद पुनः प्रयास करव।";
        }else {
            Tv_Title.setText("नजदीकी भुगतान केंद्र");
            Progress_dialog_message = "कृपया प्रतीक्षा करें, लोकेशन खोजा जा रहा है...";
            error_message_server = "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें।";
        }

        // With an empty stored list the splash screen is started, but onCreate does not return, so
        // the location setup below still runs.
        if (prf.getBpList().equals("")) {
            Intent ConsIntent = new Intent(nearest_pay_venue.this, splash.class);
            ConsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ConsIntent);
        }

        activity = this;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
            lm = (LocationManager) activity.getSystemService(activity.LOCATION_SERVICE);
            // The settings prompt only appears when the GPS provider is off. Updates are still
            // requested either way, so a fix can arrive after the user enables it.
            promptEnableLocation();
            // Zero minimum time and distance ask for every GPS update, and the listener filters
            // them by accuracy.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
            prgrss_dialog_loaded = new ProgressDialog(this);
            prgrss_dialog_loaded.setMessage(Progress_dialog_message);
            prgrss_dialog_loaded.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            prgrss_dialog_loaded.show();
            prgrss_dialog_loaded.setCancelable(false);
        }
        else
        {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }

        // Falls back to the last known location if no accurate fix arrived within 10 seconds of the updates' start
        Handler handler = new Handler();
        r = new Runnable() {
            public void run() {
                // If the listener already accepted a fix, this check fails and nothing happens.
                // Otherwise lm may be null, for example when permission was refused. Then
                // removeUpdates throws, and the catch shows a toast and closes the activity.
                if (activity.accuracy > activity.accuracyThreshold) {
                    try {
                        lm.removeUpdates(mLocationListener);
                        lm = null;
                        prgrss_dialog_loaded.dismiss();
                        gpsCheckLive();
                    } catch (Exception e) {
                        Toast.makeText(activity, "Unable to detect your location.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        };

        if (lm != null) handler.postDelayed(r, 10000); // else once the permission is answered
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 101 matches the one passed in onCreate. The timer is posted before the
        // grant check, so a denial still reaches the Runnable's error path after ten seconds.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101 && grantResults.length > 0) {
            new Handler().postDelayed(r, 10000);
            // Only the first result is checked here. The second check below confirms both
            // permissions before location updates start.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                    lm = (LocationManager) activity.getSystemService(activity.LOCATION_SERVICE);
                    promptEnableLocation();
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
                    prgrss_dialog_loaded = new ProgressDialog(this);
                    prgrss_dialog_loaded.setMessage(Progress_dialog_message);
                    prgrss_dialog_loaded.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    prgrss_dialog_loaded.show();
                    prgrss_dialog_loaded.setCancelable(false);
                }
                else
                {
                    Toast.makeText(activity,"Location Permission is mandatory for Nearest Payment Venue feature.",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Requires lm to be non-null. The positive button opens system location settings, and
     * CancelDialogListener handles cancel.
     */
    private void promptEnableLocation() {
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            new androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setTitle("Enable Location")
                    .setMessage("Your locations setting is not enabled. Please enabled it in settings menu.")
                    .setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(locationIntent);
                        }
                    })
                    .setNegativeButton("Cancel", new CancelDialogListener())
                    .show();
        }
    }

    /**
     * Called after a coordinate pair is chosen. It clears the list and the previous response,
     * shows a fresh blocking dialog and runs the SOAP call off the main thread.
     */
    private void fetchविक्रेता() {
        venueList.setAdapter(null);
        response =null;
        venueList.setAdapter(null);
            prgrss_dialog_loaded = new ProgressDialog(this);
            prgrss_dialog_loaded.setMessage(Progress_dialog_message);
            prgrss_dialog_loaded.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            prgrss_dialog_loaded.show();
            prgrss_dialog_loaded.setCancelable(false);
            new CallInsertOptIn().execute();
    }

    private class CallInsertOptIn extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            String NAMESPACE = getString(R.string.namespace_SY);
                String URL = getString(R.string.wsdl_url_SY);
            String METHOD_NAME = "MA_cons_datatable";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String user_key = "";
            String jts = "";
            // The timestamp is 14 digits in day, month, year, hour, minute, second order, taken
            // from the device clock at call time.
            DateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date dateobj = new Date();
            jts = df.format(dateobj);
            user_key = getString(R.string.seckey_ma);

            // Fields are joined with "|" in the order command, decrypted mobile number, latitude,
            // longitude, key, timestamp. The mobile number is also appended straight after the
            // timestamp with no separator, and the server parser depends on this exact layout.
            String encTxt= "SELECT_CYRABEX_LOC_SERV_NEAR_PAY"+ "|" + ConfigLookup.decrypt(prf.getMobileNo(), getString(R.string.others)) + "|" + latitude + "|" + longitude + "|" + user_key + "|" + jts + ConfigLookup.decrypt(prf.getMobileNo(), getString(R.string.others)) ;

            String finalCryptedText = "";
            try {
                // AES key and IV are both the first 16 bytes of the configured key string
                String Key = getString(R.string.encr_decr_android);
                byte[]  cipherAES = encTxt.getBytes("UTF-8");
                SecretKey secret;
                byte[] keyBytes = new byte[16];
                byte[] b = Key.getBytes("UTF-8");
                int len = b.length;
                // A key longer than 16 bytes is cut to 16, which is AES-128. A shorter key is
                // copied in full and leaves the trailing array bytes at zero.
                if (len > keyBytes.length) len = keyBytes.length;
                System.arraycopy(b, 0, keyBytes, 0, len);
                secret = new SecretKeySpec(keyBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(keyBytes));
                cipherAES = cipher.doFinal(cipherAES);

                // Base64.DEFAULT inserts line breaks in long output, and that text is sent
                // unchanged.
                finalCryptedText = Base64.encodeToString(cipherAES, Base64.DEFAULT);

            }catch (Exception e){}


            SoapSerializationEnvelope env = androidx.appcompat.app.f0.l(request, "cons_string", finalCryptedText);
            // The dotNet flag switches ksoap2 to the .NET-style encoding the service expects.
            env.dotNet = true;
            env.bodyOut = request;
            HttpTransportSE androidHttp = new HttpTransportSE(URL);
            try {
                androidHttp.call(SOAP_ACTION, env);
                SoapObject resSOAP = (SoapObject) env.bodyIn;
                // The rows sit under the first body property, then its second child, then
                // DocumentElement. If any step of that path is missing, the exception leaves
                // response null.
                response = (SoapObject)((SoapObject)((SoapObject)resSOAP.getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                prgrss_dialog_loaded.dismiss();
            }
            catch (Exception e)
            {
                prgrss_dialog_loaded.dismiss();
                Toast.makeText(activity, error_message_server, Toast.LENGTH_SHORT).show();
                return;
            }
                try {
                   // The coordinate lists are cleared before refilling so they hold only the
                   // current reply's rows.
                   latitutes.clear();
                }
                catch (Exception e)
                {
                    prgrss_dialog_loaded.dismiss();
                    Toast.makeText(activity, error_message_server, Toast.LENGTH_SHORT).show();
                    return;
                }
            try {
                longitudes.clear();
            }
            catch (Exception e)
            {
                prgrss_dialog_loaded.dismiss();
                Toast.makeText(activity, error_message_server, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                    int couter = 0;
                    // Caps the list at ten rows. For example, 14 rows in the reply give 10 items,
                    // and 3 rows give 3.
                    venueItems = new VenueItem[Math.min(10, response.getPropertyCount())];
                    for (int Iteration = 0; Iteration < venueItems.length; Iteration++) {
                        Object propable = response.getProperty(Iteration);
                        // A row that is not a SoapObject leaves its array slot null and adds no
                        // coordinates, and couter counts only the rows that were filled.
                        if (propable instanceof SoapObject) {

                            SoapObject innerobject = ((SoapObject) propable);
                            // An empty field arrives as the text "anyType{}", which is replaced
                            // with an empty string.
                            latitutes.add(innerobject.getProperty("LATITUDE").toString().replace("anyType{}", ""));
                            longitudes.add(innerobject.getProperty("LONGITUDE").toString().replace("anyType{}", ""));

                            String LOC_TYPE = "";

                            // Office type 1 maps to "ATP", 4 to "CSC" and 5 to "Paypoint". Any
                            // other value, including an empty one, maps to "Other".
                            if(innerobject.getProperty("OFC_TYP_ID").toString().replace("anyType{}", "").equals("1"))
                            {
                                LOC_TYPE = "ATP";
                            }
                            else if(innerobject.getProperty("OFC_TYP_ID").toString().replace("anyType{}", "").equals("4"))
                            {
                                LOC_TYPE = "CSC";
                            }
                            else if(innerobject.getProperty("OFC_TYP_ID").toString().replace("anyType{}", "").equals("5"))
                            {
                                LOC_TYPE = "Paypoint";
                            }
                            else
                            {
                                LOC_TYPE = "Other";
                            }

                            // The server distance is divided by 1000, so it is treated as metres
                            // and shown in kilometres. An empty or non-numeric value throws, and
                            // the outer catch reports the server error.
                            Double getDistance =    (Double.parseDouble(innerobject.getProperty("Distance").toString().replace("anyType{}", ""))) /1000;


                            // The pattern keeps at most two decimals. For example, 2345.6 becomes
                            // 2.3456 and displays as "2.35 KM Approx", while 3000 displays as "3
                            // KM Approx".
                            Format formatter = new DecimalFormat("#.##");
                            String Distance1=formatter.format(getDistance);



                            venueItems[Iteration] = new VenueItem(innerobject.getProperty("LOC_NAME").toString().replace("anyType{}", "") + " (" + LOC_TYPE + ")",
                                    Distance1 + " KM Approx", innerobject.getProperty("Address").toString().replace("anyType{}", "").trim(),
                                    Integer.toString((Iteration + 1)));
                            couter++;
                        }
                    }
                    // The adapter and click handler are installed only when at least one row was
                    // filled. Otherwise a "no details" toast shows and the list stays empty after
                    // the earlier reset.
                    if(couter > 0) {
                        adapter = new ItemAdapter(venueItems);
                        venueList.setAdapter(adapter);
                        adapter.clickListener = new ItemAdapter.ClickListener() {

                            @Override
                            public void onClick(final int pos, final View aView) {
                                // When the stored flag is "true", every venue coordinate is passed
                                // together with the device position in latsO and lngsO. Otherwise
                                // only the tapped row's coordinates are passed.
                                if (prf.getMSLogin().equals("true")) {
                                    Intent ConsIntent = new Intent(nearest_pay_venue.this, ma_map.class);
                                    Bundle args = new Bundle();
                                    ArrayList<String> lats = new ArrayList<>();
                                    ArrayList<String> lngs = new ArrayList<>();


                                    // Copies both lists into new ArrayLists so the extras do not
                                    // share the activity's lists. This assumes both lists have the
                                    // same length.
                                    for(int i =0 ; i < latitutes.size(); i++) {

                                        lats.add(latitutes.get(i));
                                        lngs.add(longitudes.get(i));

                                    }

                                    ArrayList<String> latsO = new ArrayList<>();
                                    ArrayList<String> lngsO = new ArrayList<>();
                                    latsO.add(String.valueOf(latitude));
                                    lngsO.add(String.valueOf(longitude));
                                    // The "bpim" value is "2" on this branch and "1" on the other,
                                    // which tells the receiving screen which set of extras to
                                    // expect.
                                    args.putString("bpim", "2");
                                    args.putStringArrayList("lats", lats);
                                    args.putStringArrayList("lngs", lngs);

                                    args.putStringArrayList("latsO", latsO);
                                    args.putStringArrayList("lngsO", lngsO);

                                    ConsIntent.putExtras(args);
                                    ConsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(ConsIntent);
                                } else {
                                    Intent ConsIntent = new Intent(nearest_pay_venue.this, payment_venue.class);

                                    ConsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    ArrayList<String> lats = new ArrayList<>();
                                    ArrayList<String> lngs = new ArrayList<>();
                                    Bundle args = new Bundle();
                                    args.putString("bpim", "1");

                                    // pos is used as an index into the coordinate lists, so it
                                    // assumes each list row lines up with its coordinate entry.
                                    lats.add(latitutes.get(pos));
                                    lngs.add(longitudes.get(pos));

                                    args.putStringArrayList("lats", lats);
                                    args.putStringArrayList("lngs", lngs);

                                    ConsIntent.putExtras(args);

                                    startActivity(ConsIntent);
                                }
                            }
                        };
                    }
                    else
                {
                    Toast.makeText(nearest_pay_venue.this,"No details available ",Toast.LENGTH_SHORT).show();

                }




            }
            catch (Exception e) {

                prgrss_dialog_loaded.dismiss();
                Toast.makeText(activity, error_message_server, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Linked from the layout, so it needs this public signature taking a View.
     */
    public void clk_back(View v) {
        finish();
    }

    /**
     * The clear-top flag reuses an existing home_new instance on the back stack and drops the
     * activities above it.
     */
    public void clk_home(View view) {
        Intent homeActivity = new Intent(nearest_pay_venue.this, home_new.class);
        homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeActivity);
       }

    /**
     * Fallback run by the timer when no fix met the threshold. It takes whatever position
     * LocationTracker holds and starts the same search, or asks the user to enable GPS.
     */
    public void gpsCheckLive() {

         gps = new LocationTracker(nearest_pay_venue.this);
        // check if GPS enabled

        if (gps.providersEnabled == true) {
            // When the tracker has no location object, latitude and longitude keep the tracker's
            // existing field values, and the search is still sent with them.
            if (gps.location != null) {
                gps.latitude = gps.location.getLatitude();
            }
            double l_latitude = gps.latitude;
            if (gps.location != null) {
                gps.longitude = gps.location.getLongitude();
            }
            double l_longitude = gps.longitude;
            latitude = l_latitude;
            longitude = l_longitude;
            fetchविक्रेता();
        }
        else {
            // The dialog is built on the tracker's stored context. LocationSettingsListener
            // receives the tracker for the settings button, and the search does not run from this
            // branch.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(gps.mContext);
            alertDialog.setTitle("GPS is settings");
            alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
            alertDialog.setPositiveButton("Settings", new LocationSettingsListener(gps));
            alertDialog.setNegativeButton("Cancel", new CancelDialogListener());
            alertDialog.show();
        }

    }


}
