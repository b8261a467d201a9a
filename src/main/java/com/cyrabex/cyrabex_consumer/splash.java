/*
 * Startup screen that shows the installed version, waits up to two seconds for a connectivity
 * lookup and then runs two SOAP calls in sequence: an update check and a downtime-message fetch.
 * Both tasks encrypt a '|'-joined request with AES and a key from resources, and they share the
 * soapResult field, which each reads in onPostExecute on the main thread. The update task can
 * prompt for an update, stop, or chain into the downtime task; the downtime task shows an optional
 * notice. Every path that continues ends in openNextScreen, which picks the next activity from
 * stored preferences.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class splash extends AppCompatActivity {
    /**
     * Preference wrapper read for the language, the mobile number and the stored logintyp value.
     */
    public PreferenceHelper appSettings;
    /**
     * Fields of the last update-check reply split on '|'; index 0 is the update flag and index 1
     * is read by the Later button.
     */
    public List<String> responseParts;
    /**
     * Installed version name sent in the update request; it stays null if the package lookup
     * fails, and string concatenation then puts the text "null" in the request.
     */
    public String versionName = null;
    public TextView versionText;
    public AlertDialog.Builder alertBuilder;
    /**
     * Reply shared by both tasks: UpdateCheckTask stores the response body, DowntimeTask stores
     * the DocumentElement node, and the code sets it to null before each DowntimeTask starts.
     */
    public SoapObject soapResult;

    /**
     * Routes by stored state: no mobile number goes to pre_home; a logintyp that decrypts with the
     * others resource to "nsc" goes to nscloginhome; an empty or any other logintyp goes to
     * home_new. Finishing afterwards keeps the splash out of the back stack.
     */
    public final void openNextScreen() {
        Intent mainIntent;
        if (this.appSettings.getMobileNo().equals("")) {
            mainIntent = new Intent(this, pre_home.class);
        } else {
            if (this.appSettings.prefs.getString("logintyp", "").equals("")) {
                mainIntent = new Intent(this, home_new.class);
            } else if (ConfigLookup.decrypt(this.appSettings.prefs.getString("logintyp", ""),
                    this.getString(R.string.others)).equals("nsc")) {
                mainIntent = new Intent(this, nscloginhome.class);
            } else {
                mainIntent = new Intent(this, home_new.class);
            }
        }
        this.startActivity(mainIntent);
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.versionText = (TextView) this.findViewById(R.id.tvversion);
        try {
            // A failed lookup is swallowed, leaving the label at its layout text and versionName
            // null.
            this.versionName = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionName;
            this.versionText.setText("Version : " + this.versionName);
        } catch (Exception exception) {
            // the version label is optional
        }

        this.appSettings = new PreferenceHelper(this);
        // The lookup runs on a separate thread so onCreate can bound its wait; get still blocks
        // the main thread for up to two seconds.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        InetAddress internetAddress = null;
        try {
            Future future = executor.submit(new GoogleHostCallable());
            // A timeout, an interruption or a failure inside the callable leaves internetAddress
            // null, which selects the no-connection alert below.
            internetAddress = (InetAddress) future.get(2, TimeUnit.SECONDS);
            future.cancel(true);
        } catch (InterruptedException interruptedException) {
            // treated as no connection
        } catch (ExecutionException executionException) {
            // treated as no connection
        } catch (TimeoutException timeoutException) {
            // treated as no connection
        }

        if (internetAddress != null && !internetAddress.equals("")) {
            new UpdateCheckTask().execute();
        } else {
            // Skips the alert when the activity is already finishing, so no dialog is attached to
            // a closing window.
            if (!this.isFinishing()) {
                String connectionMessage;
                if (this.appSettings.getLanguage().equals("eng")) {
                    connectionMessage = "Due to some technical reasons the information is not "
                            + "available, Please check your internet connection.";
                } else {
                    connectionMessage = "कुछ तकनीकि कारणों की वजह से जानकारी उपलब्ध नहीं हो पा रही है, "
                            + "कृपया अपना इंटरनेट कनेक्शन चेक करें।";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(connectionMessage);
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // OK does not stop the flow: it starts the update check anyway, so a
                        // missing connection only delays startup until the user confirms.
                        new UpdateCheckTask().execute();
                    }
                });
                AlertDialog alert21 = builder.create();
                alert21.show();
            }
        }

        // Assigned after the task has started but still in time: onPostExecute is posted to the
        // main thread and cannot run until onCreate has returned.
        this.alertBuilder = new AlertDialog.Builder(this);
    }

    /**
     * Sends the version-check request in doInBackground and acts on the reply in onPostExecute on
     * the main thread.
     */
    public final class UpdateCheckTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] objects) {
            String url = getString(R.string.wsdl_url_SY);
            String ns = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY) + "MA_cons_string";
            SoapObject soapObjMethod = new SoapObject(ns, "MA_cons_string");
            // The request text joins fixed fields, the version name and the seckey_ma resource
            // with '|'; for example version "2.3" yields "...|1|2.3|" followed by the key text.
            String cansend = "MA_vermgr_20200501|1|" + versionName + "|" + getString(R.string.seckey_ma);
            String qry = "";
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] queryBytes = cansend.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] srcBytes = key.getBytes("UTF-8");
                // The AES key is the first 16 UTF-8 bytes of the encr_decr_android string; a
                // shorter string leaves the remaining bytes at zero, and the same 16 bytes also
                // serve as the CBC IV.
                System.arraycopy(srcBytes, 0, keyBytes, 0, Math.min(srcBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(keyBytes));
                byte[] encryptedData = cipher.doFinal(queryBytes);
                // Base64.DEFAULT output can contain line breaks; the text is sent as it is in the
                // cons_string property.
                qry = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            } catch (Exception encryptionException) {
                // the request is sent with an empty query
            }

            PropertyInfo propInfo = new PropertyInfo();
            propInfo.value = qry;
            propInfo.namespace = ns;
            propInfo.type = String.class;
            propInfo.name = "cons_string";
            soapObjMethod.addProperty(propInfo);
            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet = true switches ksoap2 to the encoding style that .NET web services expect.
            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObjMethod);
            HttpTransportSE httpTransport = new HttpTransportSE(url);

            try {
                httpTransport.call(soapAction, soapSerializationEnvelope);
                // A failed call is only logged and leaves soapResult null, which onPostExecute
                // turns into the downtime fallback.
                soapResult = (SoapObject) soapSerializationEnvelope.bodyIn;
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                // Any failure here, such as no reply or a missing result property, lands in the
                // catch, which still moves on to the downtime check.
                Object resultPrimitive = soapResult.getProperty("MA_cons_stringResult");
                // A reply of "1|0" gives the parts ["1","0"]: the update prompt appears, and Later
                // then closes the splash because part 1 is not "1"; a first part other than "1"
                // skips the prompt.
                responseParts = Arrays.asList(resultPrimitive.toString()
                        .split("\\|"));
                String update = responseParts.get(0).toString();
                if (update.equals("1")) {
                    String title;
                    String message;
                    String yesButton;
                    String laterButton;
                    if (appSettings.getLanguage().equals("eng")) {
                        message = "Please update your Mor Bijlee App for new features.";
                        yesButton = "Yes";
                        laterButton = "Later";
                        title = "Mor Bijlee App Update";
                    } else {
                        message = "कृपया नए फीचर के लिए अपने मोर बिजली ऐप को अपडेट करें।";
                        yesButton = "हाँ";
                        laterButton = "बाद में";
                        title = "मोर बिजली ऐप अपडेट";
                    }
                    if (isFinishing()) return;
                    alertBuilder.setMessage(message);
                    alertBuilder.setCancelable(false);
                    alertBuilder.setPositiveButton(yesButton,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Finishes the splash before opening the store page for this
                                    // package, so the splash is not resumed afterwards.
                                    getSplash().finish();
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id="
                                                    + getSplash().getPackageName() + "&hl=en"));
                                    getSplash().startActivity(goToMarket);
                                }
                            });
                    alertBuilder.setNegativeButton(laterButton,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Part 1 decides whether Later may continue: "1" clears
                                    // soapResult and runs the downtime check, and any other value
                                    // cancels the dialog and closes the splash without opening
                                    // another screen.
                                    if (getSplash().responseParts.get(1).toString().equals("1")) {
                                        getSplash().soapResult = null;
                                        new DowntimeTask().execute();
                                        return;
                                    }
                                    dialog.cancel();
                                    getSplash().finish();
                                }
                            });
                    AlertDialog localAlertDialog3 = alertBuilder.create();
                    localAlertDialog3.setTitle(title);
                    localAlertDialog3.show();
                } else {
                    // Clearing soapResult first means a failed downtime call leaves it null, so
                    // DowntimeTask.onPostExecute throws into its catch and still opens the next
                    // screen.
                    soapResult = null;
                    new DowntimeTask().execute();
                }
            } catch (Exception ignored) {
                soapResult = null;
                new DowntimeTask().execute();
            }
        }

        /**
         * Gives the anonymous button listeners access to the enclosing activity.
         */
        final splash getSplash() {
            return splash.this;
        }
    }

    /**
     * Fetches a downtime notice after the update check and shows it before navigating on.
     */
    public final class DowntimeTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] objects) {
            String url = getString(R.string.wsdl_url_SY);
            String ns = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY) + "MA_cons_datatable";
            SoapObject soapObjMethod = new SoapObject(ns, "MA_cons_datatable");
            // The request text is the method tag and the seckey_ma resource joined by '|',
            // encrypted the same way as in UpdateCheckTask.
            String cansend = "MA_getdowntimemsg|" + getString(R.string.seckey_ma);
            String qry = "";
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] queryBytes = cansend.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] srcBytes = key.getBytes("UTF-8");
                System.arraycopy(srcBytes, 0, keyBytes, 0, Math.min(srcBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(keyBytes));
                byte[] encryptedData = cipher.doFinal(queryBytes);
                qry = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            } catch (Exception encryptionException) {
                // the request is sent with an empty query
            }

            PropertyInfo propInfo = new PropertyInfo();
            propInfo.value = qry;
            propInfo.namespace = ns;
            propInfo.type = String.class;
            propInfo.name = "cons_string";
            soapObjMethod.addProperty(propInfo);
            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObjMethod);
            HttpTransportSE httpTransport = new HttpTransportSE(url);

            try {
                httpTransport.call(soapAction, soapSerializationEnvelope);
                // Walks down the reply through the body, its first property and that node's second
                // property to the DocumentElement child; a failure at any level is only logged and
                // leaves soapResult null.
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) soapSerializationEnvelope.bodyIn)
                        .getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                // The first row of DocumentElement holds DOWNTIME_MSG_ENG and DOWNTIME_MSG_HND;
                // the language preference picks which one fills the dialog.
                Object firstElement = soapResult.getProperty(0);
                if (firstElement instanceof SoapObject) {
                    SoapObject responseObj = (SoapObject) firstElement;
                    Dialog messageDialog = new Dialog(splash.this);
                    messageDialog.requestWindowFeature(1);
                    // The dialog is non-cancelable, so only its OK button dismisses it and lets
                    // startup continue.
                    messageDialog.setCancelable(false);
                    messageDialog.setContentView(R.layout.custome_dialog);
                    TextView messageText = messageDialog.findViewById(R.id.text_dialog);
                    TextView headingText = messageDialog.findViewById(R.id.tvmsghead);
                    TextView okButton = messageDialog.findViewById(R.id.btn_dialog);
                    if (appSettings.getLanguage().equals("eng")) {
                        messageText.setText(responseObj.getProperty("DOWNTIME_MSG_ENG").toString());
                        headingText.setText("Important Information");
                        okButton.setText("OK");
                    } else {
                        messageText.setText(responseObj.getProperty("DOWNTIME_MSG_HND").toString());
                        headingText.setText("आवश्यक सूचना");
                        okButton.setText("OK");
                    }

                    if (messageText.getText().equals("")) {
                        openNextScreen();
                    } else {
                        ((Button) messageDialog.findViewById(R.id.btn_dialog))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        messageDialog.dismiss();
                                        // Navigation waits for OK so the notice is seen before the
                                        // next screen opens.
                                        openNextScreen();
                                    }
                                });
                        messageDialog.show();
                    }
                }
            } catch (Exception ignored) {
                // Any failure, including a null soapResult from a failed call, skips the notice
                // and goes straight to the next screen.
                openNextScreen();
            }
        }
    }
}
