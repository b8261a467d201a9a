/*
 * Feedback screen. It fills a spinner with consumer numbers decrypted from saved preferences, and
 * each selection runs PartnerDetailsTask to fetch that consumer's name, address and mobile number
 * from a SOAP service and show them. Submitting a star rating and text runs FeedbackSubmitTask,
 * which sends the shown details with the comment and rating. Both tasks build a pipe-joined
 * message, pass it through d0.n and f0.d, AES-encrypt it and send it in a cons_string field. The
 * reply goes to the shared response field, which onPostExecute reads on the UI thread, and the
 * shared progressDialog is shown before each task and dismissed when it ends.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class feedback extends AppCompatActivity
{
    public TextView tvtitle, tvselectbp, tvlbl_name, tvlbl_address, tvlbl_mobno, tvlbl_feedback, tvmsg_rating;
    public TextView tvname, tvaddress, tvmobno;
    public EditText etfeedbackdesc;
    public Button btnsubmit;
    public RatingBar ratingBar;
    public Spinner spbplist;
    public PreferenceHelper session;
    /**
     * Localized messages set in onCreate by language: the spinner text, the message for an empty
     * partner name, and the generic error text.
     */
    public String noConnectionVersion, mobilefetchVersion, errorVersion;
    /**
     * One dialog field used by both tasks; each new request replaces it with a new instance before
     * starting its task.
     */
    public ProgressDialog progressDialog;
    /**
     * Last SOAP reply. It is set to null before each request, so a failed call leaves it null and
     * onPostExecute falls into its catch branch.
     */
    public SoapObject response;


    public void clk_back(View v)
    {
        finish();
    }

    public void clk_feedback(View v)
    {
        // getRating returns a float, so zero stars gives the string "0.0" and the submit is
        // refused.
        String rating = String.valueOf(ratingBar.getRating());
        if(rating.equals("0.0"))
        {
            if (session.getLanguage().equals("eng"))
                Toast.makeText(this, "Please select star rating.", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, "कृपया स्टार रेटिंग सेलेक्ट करें |", Toast.LENGTH_SHORT).show();
            return;
        }

        // send feedback to server
        response = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(mobilefetchVersion);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        // FeedbackSubmitTask reads the name and mobile number currently shown, which
        // PartnerDetailsTask fills in.
        new FeedbackSubmitTask().execute();
    }

    public void clk_home(View v) {
        Intent i = new Intent(this, home_new.class);
        // If home_new is already in the task, CLEAR_TOP removes the activities above it, including
        // this one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        tvmsg_rating = findViewById(R.id.tvmsgrating);
        tvlbl_feedback = findViewById(R.id.tvlblfeedback);
        tvselectbp = findViewById(R.id.tvselectbp);
        tvlbl_name = findViewById(R.id.tvlblname);
        tvlbl_address = findViewById(R.id.tvlbladdr);
        tvlbl_mobno = findViewById(R.id.tvlblmobno);

        btnsubmit = findViewById(R.id.btnsubmit);
        spbplist = findViewById(R.id.spbplist);
        tvname = findViewById(R.id.tvname);
        tvaddress = findViewById(R.id.tvaddress);
        tvmobno = findViewById(R.id.tvmobno);
        etfeedbackdesc = findViewById(R.id.etfeedbackdesc);
        ratingBar = findViewById(R.id.ratingBar);
        tvtitle = findViewById(R.id.tvtitle);

        session = new PreferenceHelper(this);
        // Any language value other than "eng" selects the Hindi texts.
        if (session.getLanguage().equals("eng"))
        {
            tvtitle.setText(" Feedback / Suggestion ");
            tvselectbp.setText(" Select Consumer No. : ");
            tvlbl_name.setText("Name :");
            tvlbl_address.setText("Address :");
            tvlbl_mobno.setText("Mobile No. :");
            tvlbl_feedback.setText("Feedback :");
            tvmsg_rating.setText("Please rate Mor Bijlee App");
            btnsubmit.setText("Submit Feedback");
            mobilefetchVersion = "Please Wait...";
            noConnectionVersion = "Your electricity connection seems to be disconnected / not present, please contact in 1912 for more information.";
            errorVersion = "Due to some technical reasons, the information is not available, please try again after some time.";
        }
        else
        {
            tvtitle.setText(" फीडबैक / सुझाव ");
            tvselectbp.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            tvlbl_name.setText("नाम :");
            tvlbl_address.setText("पता :");
            tvlbl_mobno.setText("मोबाइल न. :");
            tvlbl_feedback.setText("फीडबैक / सुझाव :");
            tvmsg_rating.setText("कृपया मोर बिजली ऐप को रेटिंग दें");
            btnsubmit.setText("फीडबैक दर्ज करें");
            mobilefetchVersion = "कृपया प्रतीक्षा करें...";

            noConnectionVersion = "आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें |";
            errorVersion = "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया \u0925\u094b\u095c\u0947 समय बाद पुनः प्रयास करें |";
        }

        // An empty saved list sends the user to splash with CLEAR_TOP; onCreate still goes on to
        // attach the spinner listener.
        if (session.getBpList().equals(""))
        {
            Intent i = new Intent(this, splash.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        else
        {
            try {
                // The saved list is decrypted with ConfigLookup, using the R.string.others
                // resource as password, and split on '|'; for example "100|200" gives two spinner
                // entries. A failed decrypt returns "" here, which splits into one empty entry
                // rather than throwing.
                List<String> ls_bp = Arrays.asList(ConfigLookup.decrypt(session.getBpList(), getString(R.string.others)).split("\\|"));
                ArrayAdapter<String> ad_spin = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ls_bp);
                ad_spin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spbplist.setAdapter(ad_spin);
            } catch (Exception ex) {
                Toast.makeText(this, errorVersion, Toast.LENGTH_SHORT).show();

                Intent i = new Intent(this, splash.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }

        // Android reports the initial selection once the spinner is laid out, so the first
        // consumer's details load without user input.
        spbplist.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener()
                {
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
                    {
                        // Clearing the rating and the shown details before the fetch keeps one
                        // consumer's old values from being submitted with another.
                        ratingBar.setRating((float) 0.0);

                        response = null;
                        tvname.setText("");
                        tvaddress.setText("");
                        tvmobno.setText("");
                        progressDialog = new ProgressDialog(feedback.this);
                        progressDialog.setMessage(mobilefetchVersion);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        new PartnerDetailsTask().execute();
                    }
                    public void onNothingSelected(AdapterView<?> parent) { }
                }
        );
    }


    /**
     * Fetches details for the selected consumer number: doInBackground runs off the UI thread and
     * only stores the reply, and onPostExecute updates the views.
     */
    public final class PartnerDetailsTask extends AsyncTask
    {
        @Override
        public final Object doInBackground(Object[] params)
        {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_BapiPartnerDetails_string";
            // The SOAP action is the namespace followed directly by the method name, with no
            // separator.
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String encryptedmsg, decry_day_time;
            // ddMMyyyyHHmmss gives a 14-digit timestamp, day first and seconds last, in the
            // device's default time zone.
            SimpleDateFormat dateformat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Fields in order: the method tag, the consumer number, an empty field (hence "||"),
            // then the R.string.seckey_ma value. d0.n then gets a "|" separator, the date format
            // and the current date.
            StringBuilder unenc_msg = new StringBuilder("MA_BapiPartnerDetails|");
            unenc_msg.append(spbplist.getSelectedItem().toString());
            unenc_msg.append("||");
            unenc_msg.append(getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(unenc_msg, "|", dateformat, date);
            // The result of f0.d is the text that gets encrypted and sent.
            decry_day_time = androidx.appcompat.app.f0.d(spbplist, unenc_msg);

            try {
                // AES/CBC with the first 16 bytes of the key, also used as IV
                String key = getString(R.string.encr_decr_android);
                byte[] msgBytes = decry_day_time.getBytes("UTF-8");
                // keyBytes starts zero-filled, so a key shorter than 16 UTF-8 bytes is padded with
                // zeros and a longer one is cut to 16.
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // Base64.DEFAULT wraps lines and ends with a newline, unlike the NO_WRAP output of
                // ConfigLookup.
                encryptedmsg = Base64.encodeToString(cipher.doFinal(msgBytes), Base64.DEFAULT);
            } catch (Exception ex) {
                // On failure an empty string is still sent, so the request goes out regardless.
                encryptedmsg = "";
            }

            SoapSerializationEnvelope env = androidx.appcompat.app.f0.l(request, "cons_string", encryptedmsg);
            // dotNet makes ksoap2 serialize the body in the style a .NET web service expects.
            env.dotNet = true;
            env.bodyOut = request;
            HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
            try {
                // Network or SOAP errors are only printed; response then stays null, and
                // onPostExecute shows the error text and closes the screen.
                httpTransportSE.call(SOAP_ACTION, env);
                response = (SoapObject) env.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o)
        {
            super.onPostExecute(o);
            try {
                progressDialog.dismiss();
                // Property 0 is expected to be a nested SoapObject; otherwise nothing is shown and
                // no message appears.
                Object property = response.getProperty(0);
                if (property instanceof SoapObject)
                {
                    SoapObject prop_response = (SoapObject) property;
                    // "anyType{}" is how ksoap2 prints an empty element, so removing it turns
                    // empty fields into empty strings.
                    String name = prop_response.getProperty("NAME").toString().trim().replace("anyType{}", "");
                    if(name.equals(""))
                        Toast.makeText(feedback.this, noConnectionVersion, Toast.LENGTH_LONG).show();
                    else
                    {
                        tvname.setText(prop_response.getProperty("NAME").toString().trim().replace("anyType{}", ""));
                        // Empty parts are blanked but their ", " separators stay; for example, an
                        // empty STR_SUPPL2 gives "A, , V, T".
                        String full_addr = (prop_response.getProperty("STR_SUPPL1").toString().trim() + ", " +
                                prop_response.getProperty("STR_SUPPL2").toString().trim() + ", " +
                                prop_response.getProperty("VILLAGE").toString().trim() + ", " +
                                prop_response.getProperty("TOWN").toString().trim()).replace("anyType{}", "");
                        tvaddress.setText(full_addr);
                        tvmobno.setText(prop_response.getProperty("MOBILE_NO").toString().trim().replace("anyType{}", ""));
                    }
                }
            } catch (Exception ex) {
                progressDialog.dismiss();
                Toast.makeText(feedback.this, errorVersion, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Sends the rating and comment with the displayed consumer details, then reports the server's
     * answer.
     */
    public final class FeedbackSubmitTask extends AsyncTask
    {
        @Override
        public final Object doInBackground(Object[] params)
        {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            // This task calls MA_cons_string, and onPostExecute reads the reply property
            // MA_cons_stringResult.
            String METHOD_NAME = "MA_cons_string";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String encryptedmsg, decry_day_time;
            SimpleDateFormat dateformat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Fields in order: tag, consumer number, mobile, name, the trimmed comment as typed, a
            // rating such as "4.0", then the seckey_ma value, all joined with '|'.
            StringBuilder unenc_msg = new StringBuilder("MA_feedback|");
            unenc_msg.append(spbplist.getSelectedItem().toString().trim());
            unenc_msg.append("|");
            unenc_msg.append(tvmobno.getText().toString().trim());
            unenc_msg.append("|");
            unenc_msg.append(tvname.getText().toString().trim());
            unenc_msg.append("|");
            unenc_msg.append(etfeedbackdesc.getText().toString().trim());
            unenc_msg.append("|");
            unenc_msg.append(String.valueOf(ratingBar.getRating()));
            unenc_msg.append("|");
            unenc_msg.append(getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(unenc_msg, "|", dateformat, date);

            decry_day_time = androidx.appcompat.app.f0.d(spbplist, unenc_msg);

            // Same encryption and padding of the key to 16 bytes as in PartnerDetailsTask.
            try {
                // AES/CBC with the first 16 bytes of the key, also used as IV
                String key = getString(R.string.encr_decr_android);
                byte[] msgBytes = decry_day_time.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encryptedmsg = Base64.encodeToString(cipher.doFinal(msgBytes), Base64.DEFAULT);
            } catch (Exception ex) {
                encryptedmsg = "";
            }

            SoapSerializationEnvelope env = androidx.appcompat.app.f0.l(request, "cons_string", encryptedmsg);
            env.dotNet = true;
            env.bodyOut = request;
            HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
            try {
                httpTransportSE.call(SOAP_ACTION, env);
                response = (SoapObject) env.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o)
        {
            super.onPostExecute(o);
            try
            {
                progressDialog.dismiss();
                // A result of "1" means the feedback was registered; any other value is reported
                // as already registered.
                String result = response.getProperty("MA_cons_stringResult").toString();
                if(result.equals("1"))
                {
                    String success;
                    if (session.getLanguage().equals("eng"))
                        success = "Your feedback / Suggestion successfully registered with us.";
                    else
                        success = "आपका फीडबैक / सुझाव सफलतापूर्वक दर्ज कर ली गई है |";

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(feedback.this);
                    alertDialogBuilder.setMessage(success);
                    alertDialogBuilder.setCancelable(false);
                    // OK is the only way to close this non-cancelable dialog, and it ends the
                    // screen.
                    alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog,int id)
                                {
                                    ratingBar.setRating((float) 0.0);
                                    finish();
                                }
                            });

                    AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                }
                else
                {
                    if (session.getLanguage().equals("eng"))
                        Toast.makeText(feedback.this, "Your feedback / suggestion is already registered with us.", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(feedback.this, "आपका फीडबैक / सुझाव पहले से ही हमारे पास दर्ज है |", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                progressDialog.dismiss();
                Toast.makeText(feedback.this, errorVersion, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
