/*
 * Shows a benefit certificate for the consumer number passed in the intent extra "bpno". It fills
 * labels and messages by the stored language, then fetches data over SOAP in two background tasks
 * that run one after the other. onCreate starts PartnerDetailsTask. When that task returns a
 * non-empty NAME, it starts ConsumptionDataTask, which fills the rebate amount. The shared field
 * response carries each task's SOAP result from doInBackground to onPostExecute, and
 * progressDialog is replaced for each step. The save and share buttons turn certLayout into a JPEG
 * file and record its path in savedFilePath.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import org.ksoap2.serialization.SoapObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class bbhalfyjn_cer extends AppCompatActivity {

    public TextView titleText;
    public TextView subtitleText;
    public TextView noteText;
    public TextView certificateLabel;
    public TextView bpNoText;
    public TextView bpNoLabel;
    public TextView nameLabel;
    public TextView nameText;
    public TextView rebateLabel;
    public TextView rebateText;
    public LinearLayout certLayout;
    /**
     * Starts empty but is overwritten in onCreate by getStringExtra, which yields null when the
     * extra is absent; both requests append this value verbatim to their plaintext.
     */
    public String bpNo = "";

    public ProgressDialog progressDialog;
    /**
     * Written on the background thread in each task's doInBackground and read in the matching
     * onPostExecute; it stays null when the call or result navigation throws, which the readers
     * turn into their catch paths.
     */
    public SoapObject response;

    /**
     * These four messages are assigned only in onCreate's language branch, so they are null for
     * any code that runs before that branch completes.
     */
    public String waitMessage;
    public String savedMessage;
    public String disconnectedMessage;
    public String errorMessage;
    /**
     * Holds "no" until saveCertificateImage writes a file; after that it holds the path of the
     * most recent successful save, which btnshare shares.
     */
    public String savedFilePath = "no";
    public PreferenceHelper languageHelper;

    /**
     * Below API 33, saving needs both storage permissions; a result of 0 from checkSelfPermission
     * equals PackageManager.PERMISSION_GRANTED. From API 33 it saves directly. If a permission is
     * missing, it shows a non-cancelable dialog whose OK button requests both permissions, and
     * nothing is saved on that call. Any exception is swallowed.
     */
    public final void checkStoragePermission() {
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                saveCertificateImage(certLayout);
            } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0
                    && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                saveCertificateImage(certLayout);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // This dialog text is fixed and does not follow the language preference used for
                // the other messages.
                builder.setMessage("बिजली बिल भुगतान रशीद को सहेजने और शेयर करने के लिए स्टोरेज का परमिशन अनिवार्य है, इसीलिए कृपया मोर बिजली ऐप को परमिशन देवें ।");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] permissions = {
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                        };
                        // Request code 12 identifies this request in any permission-result
                        // callback.
                        ActivityCompat.requestPermissions(bbhalfyjn_cer.this, permissions, 12);
                    }
                });
                builder.create().show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the file name from a 14-digit day-first timestamp, so names differ per second and a
     * second save within the same second overwrites the first. It writes the Download folder
     * first. If anything there throws, such as a missing folder or a refused write, it repeats the
     * same steps at the storage root.
     */
    public final void saveCertificateImage(LinearLayout certLayout) {
        String fileName = "BBHALFYJN_Cert" + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()).toString();
        try {
            String path = Environment.getExternalStorageDirectory().toString()
                    + "/Download/" + fileName + ".jpg";
            // The drawing cache is enabled only long enough to copy it; createBitmap takes a copy,
            // so the bitmap stays usable after the cache is disabled again.
            certLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(certLayout.getDrawingCache());
            certLayout.setDrawingCacheEnabled(false);
            File file = new File(path);
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, trading file size for a sharper certificate
            // image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The path is recorded only after the stream is closed, so btnshare never picks up a
            // file that is still being written by this method.
            savedFilePath = file.getPath();
            Toast.makeText(this, savedMessage, Toast.LENGTH_SHORT).show();
        } catch (Throwable t1) {
            try {
                // The fallback keeps the same timestamped name, so a file from one attempt and one
                // from the other cannot collide.
                String path = Environment.getExternalStorageDirectory().toString()
                        + "/" + fileName + ".jpg";
                certLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(certLayout.getDrawingCache());
                certLayout.setDrawingCacheEnabled(false);
                File file = new File(path);
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                savedFilePath = file.getPath();
                Toast.makeText(this, savedMessage, Toast.LENGTH_SHORT).show();
            } catch (Throwable t2) {
                // When both attempts fail, only a stack trace is printed: no toast is shown and
                // savedFilePath keeps its previous value.
                t2.printStackTrace();
            }
        }
    }

    /**
     * Routes through the permission check, so below API 33 nothing is written until both
     * permissions are granted.
     */
    public void btnsave(View view) {
        checkStoragePermission();
    }

    /**
     * Saves a fresh image first, then shares whatever savedFilePath holds through the
     * FileProvider. getUriForFile throws for a path outside the provider's configured roots, and
     * the catch then ends the share with no message.
     */
    public void btnshare(View view) {
        try {
            checkStoragePermission();
            File file = new File(savedFilePath);
            // The authority string must match the provider declared in the manifest, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, "com.cyrabex.cyrabex_consumer.provider", file);
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("image/*");
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            startActivity(shareIntent);
        } catch (Exception ignored) {
        }
    }

    public void clk_home(View view) {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing home_new instance forward and finishes the
        // activities above it in the task.
        Intent intent = new Intent(this, home_new.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbhalfyjn_cer);

        try {
            // getStringExtra returns null rather than throwing when the extra is missing. When the
            // catch branch does run, it starts home_new, but this activity keeps going with its
            // setup.
            bpNo = getIntent().getStringExtra("bpno");
        } catch (Exception e) {
            Intent intent = new Intent(this, home_new.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        languageHelper = new PreferenceHelper(this);
        titleText = (TextView) findViewById(R.id.tvtitle);
        subtitleText = (TextView) findViewById(R.id.tvtitle1);
        noteText = (TextView) findViewById(R.id.tvtitle2);
        certificateLabel = (TextView) findViewById(R.id.tvtitle3);
        bpNoText = (TextView) findViewById(R.id.tvbpno);
        bpNoLabel = (TextView) findViewById(R.id.tvlblbpno);
        nameLabel = (TextView) findViewById(R.id.tvlblname);
        nameText = (TextView) findViewById(R.id.tvname);
        rebateLabel = (TextView) findViewById(R.id.tvlblrebate);
        rebateText = (TextView) findViewById(R.id.tvrebate);
        certLayout = (LinearLayout) findViewById(R.id.llbbhalfyjn_cert);

        // The value "eng" selects English and "cg" selects the second Devanagari set. Any other
        // value, including an unset preference, falls through to the default Devanagari set.
        if (languageHelper.getLanguage().equals("eng")) {
            titleText.setText("(Bijlee Bill Half Yojna)");
            subtitleText.setText("Under the Bijlee Bill Half Yojna implemented by the Government of Chhattisgarh from March 2019, the bill is halved on the consumption of electricity up to 400 units, under this you have got the benefit of the following exemption");
            noteText.setText("Note: Please keep in mind that the benefit of Bijlee Bill Half Yojna is available to such domestic consumers, whose electricity bill amount is not outstanding for more than two months.");
            certificateLabel.setText("Certificate");
            bpNoLabel.setText("Consumer No. :");
            nameLabel.setText("Name :");
            rebateLabel.setText("Since the inception of the scheme till date, the total exemption benefit is Rs. :");
            waitMessage = "Please Wait...";
            savedMessage = "The certificate has been saved in your phone storage.";
            disconnectedMessage = "Your electricity connection seems to be disconnected / not present, please contact in 1912 for more information.";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else if (languageHelper.getLanguage().equals("cg")) {
            titleText.setText("(बिजली बिल हाफ योजना)");
            subtitleText.setText("\u091b\u0924\u094d\u0924\u0940\u0938\u0917\u095d \u0936\u093e\u0938\u0928 \u0926\u094d\u0935\u093e\u0930\u093e \u092e\u093e\u0930\u094d\u091a 2019 \u0932\u0947 \u0932\u093e\u0917\u0942 \u092c\u093f\u091c\u0932\u0940 \u092c\u093f\u0932 \u0939\u093e\u092b \u092f\u094b\u091c\u0928\u093e \u092e 400 \u092f\u0942\u0928\u093f\u091f \u0924\u0915 \u092c\u093f\u091c\u0932\u0940 \u0915\u0947 \u0916\u092a\u0924 \u0915\u0947 \u092c\u093f\u0932 \u0906\u0927\u093e \u0915\u0930 \u0926\u0947 \u091c\u093e\u0925\u0947, \u090f\u0915\u0930 \u0905\u0928\u0941\u0938\u093e\u0930 \u0906\u092a \u092e\u0928 \u0932\u093e \u0928\u093f\u092e\u094d\u0928\u0932\u093f\u0916\u093f\u0924 \u091b\u0942\u091f \u092a\u094d\u0930\u093e\u092a\u094d\u0924 \u0939\u094b\u092f\u0947 \u0939\u093e\u0935\u0948");
            noteText.setText("नोट: कृपया ध्यान रखव कि बिजली बिल हॉफ योजना के लाभ अइसन घरेलु उपभोक्ता मन ला मिलथे, जेकर बिजली बिल के राशि दु महीना ले ज्यादा समय ले बकाया नइ रहय।");
            certificateLabel.setText("प्रमाण पत्र");
            bpNoLabel.setText("उपभोक्ता क्र. :");
            nameLabel.setText("उपभोक्ता के नाम :");
            rebateLabel.setText("योजना शुरू होए ले अभी तक कुल छूट के लाभ रु. :");
            waitMessage = "कृपया प्रतीक्षा करव...";
            savedMessage = "\u092a\u094d\u0930\u092e\u093e\u0923 \u092a\u0924\u094d\u0930 \u0906\u092a \u092e\u0928 \u0915\u0947 \u092e\u094b\u092c\u093e\u0907\u0932 \u092b\u094b\u0928 \u092e\u093e save \u0915\u0930 \u0926\u0947 \u0917\u0947 \u0939\u0935\u0948\u0964";
            disconnectedMessage = "आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें।";
            errorMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";
        } else {
            titleText.setText("(बिजली बिल हाफ योजना)");
            subtitleText.setText("\u091b\u0924\u094d\u0924\u0940\u0938\u0917\u095d \u0936\u093e\u0938\u0928 \u0926\u094d\u0935\u093e\u0930\u093e \u092e\u093e\u0930\u094d\u091a 2019 \u0938\u0947 \u0932\u093e\u0917\u0942 \u092c\u093f\u091c\u0932\u0940 \u092c\u093f\u0932 \u0939\u093e\u092b \u092f\u094b\u091c\u0928\u093e \u0915\u0947 \u0905\u0902\u0924\u0930\u094d\u0917\u0924 400 \u092f\u0942\u0928\u093f\u091f \u0924\u0915 \u092c\u093f\u091c\u0932\u0940 \u0915\u0940 \u0916\u092a\u0924 \u092a\u0930 \u092c\u093f\u0932 \u0906\u0927\u093e \u0915\u0930 \u0926\u093f\u092f\u093e \u091c\u093e\u0924\u093e \u0939\u0948, \u0907\u0938\u0915\u0947 \u0924\u0939\u0924\u094d \u0906\u092a\u0915\u094b \u0928\u093f\u092e\u094d\u0928\u0932\u093f\u0916\u093f\u0924 \u091b\u0942\u091f \u0915\u093e \u0932\u093e\u092d \u092a\u094d\u0930\u093e\u092a\u094d\u0924 \u0939\u0941\u0906 \u0939\u0948 ");
            noteText.setText("\u0928\u094b\u091f: \u0915\u0943\u092a\u092f\u093e \u0927\u094d\u092f\u093e\u0928 \u0930\u0916\u0947\u0902 \u0915\u093f \u092c\u093f\u091c\u0932\u0940 \u092c\u093f\u0932 \u0939\u093e\u092b \u092f\u094b\u091c\u0928\u093e \u0915\u093e \u0932\u093e\u092d \u0910\u0938\u0947 \u0918\u0930\u0947\u0932\u0942 \u0909\u092a\u092d\u094b\u0915\u094d\u0924\u093e\u0913\u0902 \u0915\u094b \u092e\u093f\u0932\u0924\u093e \u0939\u0948, \u091c\u093f\u0928\u0915\u0947 \u092c\u093f\u091c\u0932\u0940 \u092c\u093f\u0932 \u0915\u0940 \u0930\u093e\u0936\u093f \u0926\u094b \u092e\u093e\u0939 \u0938\u0947 \u0905\u0927\u093f\u0915 \u0905\u0935\u0927\u093f \u0915\u0947 \u0932\u093f\u090f \u092c\u0915\u093e\u092f\u093e \u0928\u0939\u0940\u0902 \u0939\u094b\u0964");
            certificateLabel.setText("प्रमाण पत्र");
            bpNoLabel.setText("उपभोक्ता क्र. :");
            nameLabel.setText("उपभोक्ता का नाम :");
            rebateLabel.setText("योजना शुरू होने से लेकर अभी तक कुल छूट का लाभ रू. :");
            waitMessage = "कृपया प्रतीक्षा करें...";
            savedMessage = "\u092a\u094d\u0930\u092e\u093e\u0923 \u092a\u0924\u094d\u0930 \u0906\u092a\u0915\u0947 \u095e\u094b\u0928 \u0938\u094d\u091f\u094b\u0930\u0947\u091c \u092e\u0947\u0902 \u0938\u0939\u0947\u091c(Save) \u0915\u0930 \u0926\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u0948\u0964 ";
            disconnectedMessage = "आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें।";
            errorMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";
        }

        // Cleared so that PartnerDetailsTask's onPostExecute sees only the result of this request.
        response = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(waitMessage);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Made non-cancelable, so back cannot dismiss the spinner while the request chain is
        // running; each onPostExecute dismisses it itself.
        progressDialog.setCancelable(false);
        // Starts the two-step chain; ConsumptionDataTask is started only from PartnerDetailsTask's
        // onPostExecute.
        new PartnerDetailsTask().execute();
    }

    public void clk_back(View view) {
        // Finishing returns to whichever activity launched this one.
        finish();
    }

    /**
     * Raw AsyncTask that runs the consumer-details SOAP call off the UI thread and then, on the UI
     * thread, decides whether the second request runs.
     */
    public final class PartnerDetailsTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objArr) {
            String url = bbhalfyjn_cer.this.getString(R.string.wsdl_url_SY);
            String namespace = bbhalfyjn_cer.this.getString(R.string.namespace_SY);
            String soapAction = bbhalfyjn_cer.this.getString(R.string.namespace_SY) + "MA_BapiPartnerDetails_string";
            SoapObject soapObject = new SoapObject(namespace, "MA_BapiPartnerDetails_string");
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            StringBuilder sb = new StringBuilder("MA_BapiPartnerDetails|");
            sb.append(bbhalfyjn_cer.this.bpNo);
            sb.append("||");
            sb.append(bbhalfyjn_cer.this.getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(sb, "|", dateFormat, date);
            String input = sb.append(bbhalfyjn_cer.this.bpNo).toString();
            String encrypted = "";
            try {
                String key = bbhalfyjn_cer.this.getString(R.string.encr_decr_android);
                byte[] inputBytes = input.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyData = key.getBytes("UTF-8");
                // Forces the key to exactly 16 bytes for AES-128. A 10-byte key string gets 6
                // trailing zero bytes, and a 20-byte one loses its last 4 bytes.
                System.arraycopy(keyData, 0, keyBytes, 0, Math.min(keyData.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output. If
                // encryption throws, encrypted stays empty and the request is still sent.
                encrypted = Base64.encodeToString(cipher.doFinal(inputBytes), 0);
            } catch (Exception ignored) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(soapObject, "cons_string", encrypted);
            // With dotNet set, ksoap2 serializes the request in the style .NET web services
            // expect.
            envelope.dotNet = true;
            envelope.bodyOut = soapObject;
            HttpTransportSE httpTransport = new HttpTransportSE(url);
            try {
                httpTransport.call(soapAction, envelope);
                // If the service returns a SOAP fault, bodyIn is not a SoapObject and the cast
                // throws; the catch only logs it, leaving response null.
                bbhalfyjn_cer.this.response = (SoapObject) envelope.bodyIn;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            try {
                bbhalfyjn_cer.this.progressDialog.dismiss();
                Object fault = bbhalfyjn_cer.this.response.getProperty(0);
                if (fault instanceof SoapObject) {
                    SoapObject result = (SoapObject) fault;
                    // ksoap2 renders an empty element as "anyType{}", so stripping it makes an
                    // empty NAME compare equal to "". That case shows disconnectedMessage and
                    // leaves the screen without data.
                    if (result.getProperty("NAME").toString().trim().replace("anyType{}", "").equals("")) {
                        Toast.makeText(bbhalfyjn_cer.this, bbhalfyjn_cer.this.disconnectedMessage, Toast.LENGTH_LONG).show();
                    } else {
                        bbhalfyjn_cer.this.bpNoText.setText(bbhalfyjn_cer.this.bpNo);
                        bbhalfyjn_cer.this.nameText.setText(result.getProperty("NAME").toString().trim().replace("anyType{}", ""));
                        // Reset before the second request so that stale consumer details are not
                        // read as consumption data.
                        bbhalfyjn_cer.this.response = null;
                        // A new dialog is built because the previous one was already dismissed at
                        // the start of this method.
                        bbhalfyjn_cer.this.progressDialog = new ProgressDialog(bbhalfyjn_cer.this);
                        bbhalfyjn_cer.this.progressDialog.setMessage(bbhalfyjn_cer.this.waitMessage);
                        bbhalfyjn_cer.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        bbhalfyjn_cer.this.progressDialog.show();
                        bbhalfyjn_cer.this.progressDialog.setCancelable(false);
                        new ConsumptionDataTask().execute();
                    }
                }
            } catch (Exception ex) {
                bbhalfyjn_cer.this.progressDialog.dismiss();
                Toast.makeText(bbhalfyjn_cer.this, bbhalfyjn_cer.this.errorMessage, Toast.LENGTH_SHORT).show();
                bbhalfyjn_cer.this.finish();
            }
        }
    }

    /**
     * Second step of the chain; it fetches the rebate dataset for bpNo and writes the amount into
     * rebateText.
     */
    public final class ConsumptionDataTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objArr) {
            String url = bbhalfyjn_cer.this.getString(R.string.wsdl_url_SY);
            String namespace = bbhalfyjn_cer.this.getString(R.string.namespace_SY);
            String soapAction = bbhalfyjn_cer.this.getString(R.string.namespace_SY) + "MA_cons_dataset";
            SoapObject soapObject = new SoapObject(namespace, "MA_cons_dataset");
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            StringBuilder sb = new StringBuilder("ZBAPI_HALF_BIJLIBILL_YOJNA_DTL|");
            sb.append(bbhalfyjn_cer.this.bpNo);
            sb.append("|");
            sb.append(bbhalfyjn_cer.this.getString(R.string.seckey_ma));
            androidx.appcompat.app.d0.n(sb, "|", dateFormat, date);
            String input = sb.append(bbhalfyjn_cer.this.bpNo).toString();
            String encrypted = "";
            try {
                String key = bbhalfyjn_cer.this.getString(R.string.encr_decr_android);
                byte[] inputBytes = input.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyData = key.getBytes("UTF-8");
                System.arraycopy(keyData, 0, keyBytes, 0, Math.min(keyData.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encrypted = Base64.encodeToString(cipher.doFinal(inputBytes), 0);
            } catch (Exception ignored) {
            }
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(soapObject, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = soapObject;
            HttpTransportSE httpTransport = new HttpTransportSE(url);
            try {
                httpTransport.call(soapAction, envelope);
                // Walks bodyIn through property 0, then property 1, then the child named
                // NewDataSet. If any level is missing or has a different type, it throws and
                // response stays null.
                bbhalfyjn_cer.this.response = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn)
                        .getProperty(0)).getProperty(1)).getProperty("NewDataSet");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            try {
                bbhalfyjn_cer.this.progressDialog.dismiss();
                int rebateAmount;
                // The loop stops before the last property, so that property is never examined.
                for (int i = 0; i < bbhalfyjn_cer.this.response.getPropertyCount() - 1; i++) {
                    Object fault = bbhalfyjn_cer.this.response.getProperty(i);
                    if (fault instanceof SoapObject) {
                        SoapObject entry = (SoapObject) fault;
                        // Only amounts containing a minus sign update the display. Every such
                        // entry overwrites the text, so the last matching entry wins, and entries
                        // without a minus leave it unchanged.
                        if (entry.getProperty("EX_ZHALFBILLRBT").toString().trim().contains("-")) {
                            // All minus signs are removed, then the value is parsed as a double
                            // and truncated toward zero. For example, "-1234.56" becomes
                            // "1234.56", then 1234, and is shown as "₹ 1234".
                            rebateAmount = Integer.valueOf((int) Double.valueOf(Double.parseDouble(entry.getProperty("EX_ZHALFBILLRBT").toString().replace("-", ""))).doubleValue()).intValue();
                            // Both branches set identical text, so the language preference does
                            // not change the rebate format.
                            if (bbhalfyjn_cer.this.languageHelper.getLanguage().equals("eng")) {
                                bbhalfyjn_cer.this.rebateText.setText("₹ " + rebateAmount);
                            } else {
                                bbhalfyjn_cer.this.rebateText.setText("₹ " + rebateAmount);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // A null response or an amount that fails to parse lands here: the spinner is
                // dismissed, no message is shown, and rebateText keeps its current content.
                bbhalfyjn_cer.this.progressDialog.dismiss();
            }
        }
    }
}
