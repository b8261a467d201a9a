/*
 * Shows the status of up to ten applications for a consumer number picked from a spinner. onCreate
 * chooses English or Hindi labels and binds ten fixed rows of views. It fills the spinner by
 * decrypting the stored list with ConfigLookup.decrypt and splitting it on '|', and it starts
 * splash instead if the list is empty or cannot be decrypted. ApplicationStatusLoader sends an
 * AES-encrypted checksum string to a SOAP service in the background and keeps the reply's
 * DocumentElement in resultDocument, which onPostExecute reads to fill the rows. Every result path
 * dismisses progressDialog, so it must be set before the task runs.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

public class my_appls extends androidx.appcompat.app.AppCompatActivity {
    public PreferenceHelper session;
    /**
     * Written by ApplicationStatusLoader.doInBackground and read by its onPostExecute. It stays
     * null until a reply carries a DocumentElement.
     */
    public SoapObject resultDocument;
    public Spinner bpSpinner;
    public TextView titleText, selectBpText, applTypeLabel, applNoLabel, applStatusLabel, processedOnLabel, applType1, applNo1, applStatus1, processedOn1;
    public TextView applType2, applNo2, applStatus2, processedOn2, applType3, applNo3, applStatus3, processedOn3, applType4, applNo4, applStatus4, processedOn4;
    public TextView applType5, applNo5, applStatus5, processedOn5, applType6, applNo6, applStatus6, processedOn6, applType7, applNo7, applStatus7, processedOn7;
    public TextView applType8, applNo8, applStatus8, processedOn8, applType9, applNo9, applStatus9, processedOn9, applType10, applNo10, applStatus10, processedOn10;
    /**
     * Row containers for results one to ten. This code only ever sets them VISIBLE, so their
     * starting visibility comes from the layout.
     */
    public LinearLayout applRow1, applRow2, applRow3, applRow4, applRow5, applRow6, applRow7, applRow8, applRow9, applRow10;
    /**
     * Never created in this class, but onPostExecute dismisses it on every path, so it must be
     * non-null before ApplicationStatusLoader runs.
     */
    public ProgressDialog progressDialog;
    /**
     * Both are set by the language block in onCreate. That block must run before the spinner fill,
     * because the fill's catch shows unavailableMessage.
     */
    public String waitMessage, unavailableMessage;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_appls);
        bpSpinner = (Spinner) findViewById(R.id.spbplist);
        titleText = (TextView) findViewById(R.id.tvtitle);
        selectBpText = (TextView) findViewById(R.id.tvselectbp);
        applTypeLabel = (TextView) findViewById(R.id.tvlblappltyp);
        applNoLabel = (TextView) findViewById(R.id.tvlblapplno);
        applStatusLabel = (TextView) findViewById(R.id.tvlblapplsts);
        processedOnLabel = (TextView) findViewById(R.id.tvlblapldt);

        session = new PreferenceHelper(my_appls.this);
        // Any language value other than "eng", including an unexpected one, gets the Hindi texts.
        if(session.getLanguage().equals("eng"))
        {
            titleText.setText(" My Applications Status ");
            selectBpText.setText(" Select Consumer No. : ");
            applTypeLabel.setText("Application Type");
            applNoLabel.setText("Application No.");
            applStatusLabel.setText("Application Status");
            processedOnLabel.setText("Processed on");

            waitMessage = "Please Wait...";
            unavailableMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
        }
        else
        {
            titleText.setText(" मेरे आवेदन की स्थिति  ");
            selectBpText.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            applTypeLabel.setText("आवेदन का प्रकार");
            applNoLabel.setText("आवेदन क्रमांक");
            applStatusLabel.setText("आवेदन की स्थिति");
            processedOnLabel.setText("कार्रवाही दिनाँक");

            waitMessage = "कृपया प्रतीक्षा करें...";
            unavailableMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902 |";
        }
        applType1 = (TextView) findViewById(R.id.tvappltyp1);
        applNo1 = (TextView) findViewById(R.id.tvapplno1);
        applStatus1 = (TextView) findViewById(R.id.tvapplsts1);
        processedOn1 = (TextView) findViewById(R.id.tvapldt1);

        applType2 = (TextView) findViewById(R.id.tvappltyp2);
        applNo2 = (TextView) findViewById(R.id.tvapplno2);
        applStatus2 = (TextView) findViewById(R.id.tvapplsts2);
        processedOn2 = (TextView) findViewById(R.id.tvapldt2);

        applType3 = (TextView) findViewById(R.id.tvappltyp3);
        applNo3 = (TextView) findViewById(R.id.tvapplno3);
        applStatus3 = (TextView) findViewById(R.id.tvapplsts3);
        processedOn3 = (TextView) findViewById(R.id.tvapldt3);

        applType4 = (TextView) findViewById(R.id.tvappltyp4);
        applNo4 = (TextView) findViewById(R.id.tvapplno4);
        applStatus4 = (TextView) findViewById(R.id.tvapplsts4);
        processedOn4 = (TextView) findViewById(R.id.tvapldt4);

        applType5 = (TextView) findViewById(R.id.tvappltyp5);
        applNo5 = (TextView) findViewById(R.id.tvapplno5);
        applStatus5 = (TextView) findViewById(R.id.tvapplsts5);
        processedOn5 = (TextView) findViewById(R.id.tvapldt5);

        applType6 = (TextView) findViewById(R.id.tvappltyp6);
        applNo6 = (TextView) findViewById(R.id.tvapplno6);
        applStatus6 = (TextView) findViewById(R.id.tvapplsts6);
        processedOn6 = (TextView) findViewById(R.id.tvapldt6);

        applType7 = (TextView) findViewById(R.id.tvappltyp7);
        applNo7 = (TextView) findViewById(R.id.tvapplno7);
        applStatus7 = (TextView) findViewById(R.id.tvapplsts7);
        processedOn7 = (TextView) findViewById(R.id.tvapldt7);

        applType8 = (TextView) findViewById(R.id.tvappltyp8);
        applNo8 = (TextView) findViewById(R.id.tvapplno8);
        applStatus8 = (TextView) findViewById(R.id.tvapplsts8);
        processedOn8 = (TextView) findViewById(R.id.tvapldt8);

        applType9 = (TextView) findViewById(R.id.tvappltyp9);
        applNo9 = (TextView) findViewById(R.id.tvapplno9);
        applStatus9 = (TextView) findViewById(R.id.tvapplsts9);
        processedOn9 = (TextView) findViewById(R.id.tvapldt9);

        applType10 = (TextView) findViewById(R.id.tvappltyp10);
        applNo10 = (TextView) findViewById(R.id.tvapplno10);
        applStatus10 = (TextView) findViewById(R.id.tvapplsts10);
        processedOn10 = (TextView) findViewById(R.id.tvapldt10);

        applRow1 = (LinearLayout) findViewById(R.id.llmyaapl1);
        applRow2 = (LinearLayout) findViewById(R.id.llmyaapl2);
        applRow3 = (LinearLayout) findViewById(R.id.llmyaapl3);
        applRow4 = (LinearLayout) findViewById(R.id.llmyaapl4);
        applRow5 = (LinearLayout) findViewById(R.id.llmyaapl5);
        applRow6 = (LinearLayout) findViewById(R.id.llmyaapl6);
        applRow7 = (LinearLayout) findViewById(R.id.llmyaapl7);
        applRow8 = (LinearLayout) findViewById(R.id.llmyaapl8);
        applRow9 = (LinearLayout) findViewById(R.id.llmyaapl9);
        applRow10 = (LinearLayout) findViewById(R.id.llmyaapl10);

        // An empty stored list sends the user to splash. This activity is not finished here, and
        // the listener at the end of onCreate is still attached.
        if (session.getBpList().equals(""))
        {
            Intent intent = new Intent(my_appls.this, splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else
        {
            try{
                // The pipe is escaped because split takes a regex, where a bare | would match the
                // empty string. For example, a decrypted "A|B|C" gives the entries A, B, C. A
                // decrypt failure or a missing key resource lands in the catch below.
                List<String> list = Arrays.asList(ConfigLookup.decrypt(session.getBpList(),getString(R.string.others)).split("\\|"));
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bpSpinner.setAdapter(dataAdapter);
            }
            catch (Exception e)
            {
                // The toast uses the language-specific text chosen above, and then the user is
                // sent to splash the same way as for an empty list.
                Toast.makeText(my_appls.this, unavailableMessage, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(my_appls.this, splash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

        // A Spinner reports its initial selection once it is laid out, so this listener also runs
        // for the first entry without any tap from the user.
        bpSpinner.setOnItemSelectedListener(new MyApplsItemSelectListener(this));
    }

    /**
     * Click handler with the View signature the layout's onClick attribute needs. CLEAR_TOP with a
     * home_new already in the task closes the activities above it, this one included.
     */
    public void clk_home(View view) {
        Intent intent = new Intent(this, home_new.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * A non-static inner task, so it reads bpSpinner and writes resultDocument on the enclosing
     * activity. doInBackground returns an exception object for a failed call and null otherwise,
     * and onPostExecute branches on that.
     */
    public final class ApplicationStatusLoader extends AsyncTask
    {
        @Override
        public final Object doInBackground(Object[] objects) {
            String webServiceURL = getString(R.string.wsdl_url_SY_NSC);
            String namespace = getString(R.string.namespace_SY);
            String method = "MA_cons_datatable";
            // The SOAP action is the namespace text with the method name appended directly, so the
            // namespace resource must already end in whatever separator the service expects.
            String action = getString(R.string.namespace_SY) + method;

            // SOAP request setup
            SoapObject request = new SoapObject(namespace, method);

            // Format checksum
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            // sdf gives 14 digits with no separators: two-digit day, month, four-digit year, then
            // 24-hour hour, minutes and seconds, in the device's default time zone.
            Date date = new Date();
            // The checksum starts as MA_MY_APPLS|<selected consumer number>|<seckey_ma resource>,
            // and the selected entry is the text shown in the spinner.
            StringBuilder checkSum = new StringBuilder("MA_MY_APPLS|");
            checkSum.append(bpSpinner.getSelectedItem().toString());
            checkSum.append("|");
            checkSum.append(getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(checkSum, "|", sdf, date);

            String checkSumText = androidx.appcompat.app.f0.d(bpSpinner, checkSum);

            // Encrypt checksum
            String encrypted = "";
            // If any step here throws, encrypted stays empty and the request is still built and
            // sent with it.
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] inputBytes = checkSumText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16]; // AES key must be 16, 24, or 32 bytes
                byte[] keyTextBytes = key.getBytes("UTF-8");
                // The key text is fitted to exactly 16 bytes, which selects AES-128. A 10-byte key
                // text fills the first 10 bytes and leaves 6 zero bytes, while a 20-byte one is
                // cut to its first 16.
                System.arraycopy(keyTextBytes, 0, keyBytes, 0, Math.min(keyTextBytes.length, keyBytes.length));

                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec iv = new IvParameterSpec(keyBytes);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                // PKCS5 padding rounds the input up to the next multiple of 16 bytes, always
                // adding at least one. A 20-byte checksum gives 32 bytes of ciphertext, and an
                // exact 32-byte one gives 48.
                byte[] encryptedBytes = cipher.doFinal(inputBytes);
                // Base64.DEFAULT wraps long output with line breaks and ends with a newline, and
                // that text goes into the cons_string property as it is.
                encrypted = android.util.Base64.encodeToString(encryptedBytes, android.util.Base64.DEFAULT);
            } catch (Exception e) {}

            // SOAP envelope
            SoapSerializationEnvelope envelope =
                    androidx.appcompat.app.f0.l(request, "cons_string", encrypted);
            // dotNet makes ksoap2 write namespace-qualified parameters in the form .NET SOAP
            // services read.
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transport = new HttpTransportSE(webServiceURL);

            try {
                // A blocking network call, which is why it runs in doInBackground. On success,
                // bodyIn holds the parsed reply.
                transport.call(action, envelope);
                // Walks down the reply: property 0 of the body, then that object's property 1,
                // then its DocumentElement child. A missing level or a non-SoapObject value at any
                // step throws into the catch.
                resultDocument = (SoapObject)
                        ((SoapObject)
                                ((SoapObject)
                                        ((SoapObject) envelope.bodyIn)
                                                .getProperty(0))
                                        .getProperty(1))
                                .getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
                // a reply without DocumentElement means no applications; no reply is a failure
                if (!(envelope.bodyIn instanceof SoapObject)) return e;
            }
            // null covers both a full reply and a reply that had a body but no DocumentElement. In
            // the second case, a resultDocument that is still null makes onPostExecute fall into
            // its catch.
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);

            // A non-null result is the exception returned when no SOAP body came back, which means
            // a network or service failure rather than an empty list.
            if (o != null)
            {
                progressDialog.dismiss();
                Toast.makeText(my_appls.this, unavailableMessage, Toast.LENGTH_SHORT).show();
                return;
            }

            try{
                progressDialog.dismiss();
                // Each child of DocumentElement is one application record. Child index i fills row
                // i+1, and only indexes 0 to 9 have rows, so with 12 records the last two are
                // ignored.
                int row_count = resultDocument.getPropertyCount();
                for (int i = 0; i < row_count; i++) {
                    {
                        Object obj = resultDocument.getProperty(i);
                        // Children that are not SoapObjects are skipped, but they still use up
                        // their index. If child 0 is a plain value, row 1 stays hidden and child 1
                        // fills row 2.
                        if (obj instanceof SoapObject) {
                            SoapObject rs = (SoapObject) obj;

                            if (i == 0)
                            {
                                applRow1.setVisibility(View.VISIBLE);
                                applType1.setText(rs.getProperty("APPL_TYP").toString());
                                applNo1.setText(rs.getProperty("RequestNo").toString());
                                applStatus1.setText(rs.getProperty("Status").toString());
                                // The update date and time are shown on two lines in the same
                                // cell.
                                processedOn1.setText(rs.getProperty("UPDATED_DT").toString()+"\n"+rs.getProperty("UPDATED_TM").toString());
                            }
                            if(i == 1)
                            {
                                applRow2.setVisibility(View.VISIBLE);
                                applType2.setText(rs.getProperty("APPL_TYP").toString());
                                applNo2.setText(rs.getProperty("RequestNo").toString());
                                applStatus2.setText(rs.getProperty("Status").toString());
                                processedOn2.setText(rs.getProperty("UPDATED_DT").toString()+"\n"+rs.getProperty("UPDATED_TM").toString());
                            }
                            if(i == 2)
                            {
                                applRow3.setVisibility(View.VISIBLE);
                                applType3.setText(rs.getProperty("APPL_TYP").toString());
                                applNo3.setText(rs.getProperty("RequestNo").toString());
                                applStatus3.setText(rs.getProperty("Status").toString());
                                processedOn3.setText(rs.getProperty("UPDATED_DT").toString()+"\n"+rs.getProperty("UPDATED_TM").toString());
                            }
                            if(i == 3)
                            {
                                applRow4.setVisibility(View.VISIBLE);
                                applType4.setText(rs.getProperty("APPL_TYP").toString());
                                applNo4.setText(rs.getProperty("RequestNo").toString());
                                applStatus4.setText(rs.getProperty("Status").toString());
                                processedOn4.setText(rs.getProperty("UPDATED_DT").toString()+"\n"+rs.getProperty("UPDATED_TM").toString());
                            }
                            if(i == 4)
                            {
                                applRow5.setVisibility(View.VISIBLE);
                                applType5.setText(rs.getProperty("APPL_TYP").toString());
                                applNo5.setText(rs.getProperty("RequestNo").toString());
                                applStatus5.setText(rs.getProperty("Status").toString());
                                processedOn5.setText(rs.getProperty("UPDATED_DT").toString()+"\n"+rs.getProperty("UPDATED_TM").toString());
                            }
                            if(i == 5)
                            {
                                applRow6.setVisibility(View.VISIBLE);
                                applType6.setText(rs.getProperty("APPL_TYP").toString());
                                applNo6.setText(rs.getProperty("RequestNo").toString());
                                applStatus6.setText(rs.getProperty("Status").toString());
                                processedOn6.setText(rs.getProperty("UPDATED_DT").toString()+"\n"+rs.getProperty("UPDATED_TM").toString());
                            }
                            if(i == 6)
                            {
                                applRow7.setVisibility(View.VISIBLE);
                                applType7.setText(rs.getProperty("APPL_TYP").toString());
                                applNo7.setText(rs.getProperty("RequestNo").toString());
                                applStatus7.setText(rs.getProperty("Status").toString());
                                processedOn7.setText(rs.getProperty("UPDATED_DT").toString()+"\n"+rs.getProperty("UPDATED_TM").toString());
                            }
                            if(i == 7)
                            {
                                applRow8.setVisibility(View.VISIBLE);
                                applType8.setText(rs.getProperty("APPL_TYP").toString());
                                applNo8.setText(rs.getProperty("RequestNo").toString());
                                applStatus8.setText(rs.getProperty("Status").toString());
                                processedOn8.setText(rs.getProperty("UPDATED_DT").toString()+"\n"+rs.getProperty("UPDATED_TM").toString());
                            }
                            if(i == 8)
                            {
                                applRow9.setVisibility(View.VISIBLE);
                                applType9.setText(rs.getProperty("APPL_TYP").toString());
                                applNo9.setText(rs.getProperty("RequestNo").toString());
                                applStatus9.setText(rs.getProperty("Status").toString());
                                processedOn9.setText(rs.getProperty("UPDATED_DT").toString()+"\n"+rs.getProperty("UPDATED_TM").toString());
                            }
                            if(i == 9)
                            {
                                applRow10.setVisibility(View.VISIBLE);
                                applType10.setText(rs.getProperty("APPL_TYP").toString());
                                applNo10.setText(rs.getProperty("RequestNo").toString());
                                applStatus10.setText(rs.getProperty("Status").toString());
                                processedOn10.setText(rs.getProperty("UPDATED_DT").toString()+"\n"+rs.getProperty("UPDATED_TM").toString());
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Reached when resultDocument is null or a record lacks one of the named fields.
                // In the second case, rows already filled for earlier records stay visible above
                // the message.
                progressDialog.dismiss();
                if(session.getLanguage().equals("eng"))
                {
                    Toast.makeText(my_appls.this, "No application is available in the application status section.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(my_appls.this, "आवेदन की स्थिति सेक्शन में किसी भी प्रकार का आवेदन उपलब्ध नहीं है। ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void clk_back(View view) {
        finish();
    }
}
