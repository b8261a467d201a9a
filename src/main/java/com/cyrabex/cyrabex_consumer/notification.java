package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class notification extends AppCompatActivity {

    public org.ksoap2.serialization.SoapObject SoapPrimitive;
    public String consumerId ="";
    public TextView title;
    public PreferenceHelper prefs;
    public String msg;

    public void clk_home(View v){
        Intent home = new Intent(notification.this, home_new.class);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
    }
    public ProgressDialog progressDialog;

    public TextView srNo1, notification1, dttm1;
    public TextView srNo2, notification2, dttm2;
    public TextView srNo3, notification3, dttm3;
    public TextView srNo4, notification4, dttm4;
    public TextView srNo5, notification5, dttm5;
    public TextView srNo6, notification6, dttm6;
    public TextView srNo7, notification7, dttm7;
    public TextView srNo8, notification8, dttm8;
    public TextView srNo9, notification9, dttm9;
    public TextView srNo10, notification10, dttm10;

    public LinearLayout notificationRow1, notificationRow2, notificationRow3, notificationRow4, notificationRow5, notificationRow6, notificationRow7, notificationRow8, notificationRow9, notificationRow10;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        title  = (TextView)findViewById(R.id.tvtitle);

        TextView lblsrNo = (TextView)findViewById(R.id.tvlblsrno);
        TextView lblnotification = (TextView)findViewById(R.id.tvlblnotification);
        TextView lbldttm = (TextView)findViewById(R.id.tvlbldttm);

        srNo1 = (TextView)findViewById(R.id.tvsrno1);
        notification1 = (TextView)findViewById(R.id.tvnotification1);
        dttm1 = (TextView)findViewById(R.id.tvdttm1);

        srNo2 = (TextView)findViewById(R.id.tvsrno2);
        notification2 = (TextView)findViewById(R.id.tvnotification2);
        dttm2 = (TextView)findViewById(R.id.tvdttm2);

        srNo3 = (TextView)findViewById(R.id.tvsrno3);
        notification3 = (TextView)findViewById(R.id.tvnotification3);
        dttm3 = (TextView)findViewById(R.id.tvdttm3);

        srNo4 = (TextView)findViewById(R.id.tvsrno4);
        notification4 = (TextView)findViewById(R.id.tvnotification4);
        dttm4 = (TextView)findViewById(R.id.tvdttm4);

        srNo5 = (TextView)findViewById(R.id.tvsrno5);
        notification5 = (TextView)findViewById(R.id.tvnotification5);
        dttm5 = (TextView)findViewById(R.id.tvdttm5);

        srNo6 = (TextView)findViewById(R.id.tvsrno6);
        notification6 = (TextView)findViewById(R.id.tvnotification6);
        dttm6 = (TextView)findViewById(R.id.tvdttm6);

        srNo7 = (TextView)findViewById(R.id.tvsrno7);
        notification7 = (TextView)findViewById(R.id.tvnotification7);
        dttm7 = (TextView)findViewById(R.id.tvdttm7);

        srNo8 = (TextView)findViewById(R.id.tvsrno8);
        notification8 = (TextView)findViewById(R.id.tvnotification8);
        dttm8 = (TextView)findViewById(R.id.tvdttm8);

        srNo9 = (TextView)findViewById(R.id.tvsrno9);
        notification9 = (TextView)findViewById(R.id.tvnotification9);
        dttm9 = (TextView)findViewById(R.id.tvdttm9);

        srNo10 = (TextView)findViewById(R.id.tvsrno10);
        notification10 = (TextView)findViewById(R.id.tvnotification10);
        dttm10 = (TextView)findViewById(R.id.tvdttm10);

        notificationRow1 = (LinearLayout) findViewById(R.id.llnotification1);
        notificationRow2 = (LinearLayout) findViewById(R.id.llnotification2);
        notificationRow3 = (LinearLayout) findViewById(R.id.llnotification3);
        notificationRow4 = (LinearLayout) findViewById(R.id.llnotification4);
        notificationRow5 = (LinearLayout) findViewById(R.id.llnotification5);
        notificationRow6 = (LinearLayout) findViewById(R.id.llnotification6);
        notificationRow7 = (LinearLayout) findViewById(R.id.llnotification7);
        notificationRow8 = (LinearLayout) findViewById(R.id.llnotification8);
        notificationRow9 = (LinearLayout) findViewById(R.id.llnotification9);
        notificationRow10 = (LinearLayout) findViewById(R.id.llnotification10);

        ImageView imgNotifyNew1 = (ImageView) findViewById(R.id.imgnotifynew1);
        ImageView imgNotifyNew2 = (ImageView) findViewById(R.id.imgnotifynew2);
        ImageView imgNotifyNew3 = (ImageView) findViewById(R.id.imgnotifynew3);
        ImageView imgNotifyNew4 = (ImageView) findViewById(R.id.imgnotifynew4);
        ImageView imgNotifyNew5 = (ImageView) findViewById(R.id.imgnotifynew5);
        ImageView imgNotifyNew6 = (ImageView) findViewById(R.id.imgnotifynew6);
        ImageView imgNotifyNew7 = (ImageView) findViewById(R.id.imgnotifynew7);
        ImageView imgNotifyNew8 = (ImageView) findViewById(R.id.imgnotifynew8);
        ImageView imgNotifyNew9 = (ImageView) findViewById(R.id.imgnotifynew9);
        ImageView imgNotifyNew10 = (ImageView) findViewById(R.id.imgnotifynew10);

        prefs = new PreferenceHelper(this);
        if(prefs.getLanguage().equals("eng")){

            title.setText(" Notification ");

            msg="Please Wait...";
        }else{
            title.setText(" नोटिफिकेशन ");

            msg="कृपया प्रतीक्षा करें...";
        }

        if(prefs.getBpList().equals("")){
            Intent i = new Intent(notification.this, splash.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        try {
            consumerId = ConfigLookup.decrypt(prefs.getMobileNo(), getString(R.string.others));
        }catch (Exception e){
        }

        SoapPrimitive = null;

        progressDialog = new ProgressDialog(notification.this);
        progressDialog.setMessage(msg);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        FetchNotificationsTask FetchNotificationsTask = new FetchNotificationsTask();
        FetchNotificationsTask.execute();
    }

    public void clk_back(View v) {
        finish();
    }

    public final class FetchNotificationsTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objects) {

            // Namespace name
            String namespace = notification.this.getString(R.string.namespace_SY);
            // Create soap object
            org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject(namespace, "MA_cons_datatable");
            // Create simpleDateFormat
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            // Create date object
            Date date = new Date();
            // Append elements to create string
            String stringPayload = "MA_GET_NOTIFICATION"
                + "|" +consumerId  + "|"
                + getString(R.string.seckey_ma)
                + "|" + simpleDateFormat.format(date) + "|" + consumerId;
            String consStrEnc = "";
            try
            {
                // Encrypt string with AES/CBC, the first 16 key bytes serving as key and IV
                String encryptionKey = notification.this.getString(R.string.encr_decr_android);
                byte[] payloadBytes = stringPayload.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] encryptionKeyBytes = encryptionKey.getBytes("UTF-8");
                System.arraycopy(encryptionKeyBytes, 0, keyBytes, 0, Math.min(encryptionKeyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                consStrEnc = Base64.encodeToString(cipher.doFinal(payloadBytes), Base64.DEFAULT);
            }catch (Exception e){

            }
            // Pass value
            request.addProperty("cons_string", consStrEnc);
            // Create envelope
            org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(
                    org.ksoap2.serialization.SoapSerializationEnvelope.VER11);
            // Pass request
            envelope.dotNet = true;
            envelope.bodyOut = request;
            // Create httptransport object
            org.ksoap2.transport.HttpTransportSE httpTransport = new org.ksoap2.transport.HttpTransportSE(
                    getString(R.string.wsdl_url_SY));
            // Insert SOAPAction
            String soap_action = getString(R.string.namespace_SY)
                    + "MA_cons_datatable";
            // Try
            try {
                // Call webservice
                httpTransport.call(soap_action, envelope);
                // Receive response
                org.ksoap2.serialization.SoapObject SoapPrimitive = (org.ksoap2.serialization.SoapObject) envelope.bodyIn;
                SoapPrimitive = (org.ksoap2.serialization.SoapObject) SoapPrimitive.getProperty(0);
                SoapPrimitive = (org.ksoap2.serialization.SoapObject) SoapPrimitive.getProperty(1);
                SoapPrimitive = (org.ksoap2.serialization.SoapObject) SoapPrimitive.getProperty("DocumentElement");

                notification.this.SoapPrimitive = SoapPrimitive;
            } catch (Exception e) {
                e.printStackTrace();
                // a reply without DocumentElement means no notifications; no reply is a failure
                if (!(envelope.bodyIn instanceof org.ksoap2.serialization.SoapObject)) return e;
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o != null) {
                progressDialog.dismiss();
                if(prefs.getLanguage().equals("eng")){
                    Toast.makeText(notification.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(notification.this, "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें।", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            try {
                progressDialog.dismiss();

                Integer Flag = 0;
                for(int i = 0; i < SoapPrimitive.getPropertyCount(); i++){
                    Object property = SoapPrimitive.getProperty(i);
                    if (property instanceof org.ksoap2.serialization.SoapObject) {

                        org.ksoap2.serialization.SoapObject indbr = (org.ksoap2.serialization.SoapObject) property;
                        if (i == 0) {
                            notificationRow1.setVisibility(View.VISIBLE);
                            if(indbr.getProperty("VIEW_STATUS").toString().equals("false")) {
                                Flag = 1;
                                srNo1.setTypeface(null, Typeface.BOLD);
                                notification1.setTypeface(null, Typeface.BOLD);
                                dttm1.setTypeface(null, Typeface.BOLD);
                            }
                            srNo1.setText(String.valueOf(i+1));
                            notification1.setText(indbr.getProperty("MB_NOTIFICATION").toString());
                            dttm1.setText(indbr.getProperty("INSERT_DT").toString() + "\n" + indbr.getProperty("INSERT_TM").toString());
                        }
                        if (i == 1) {
                            notificationRow2.setVisibility(View.VISIBLE);
                            if(indbr.getProperty("VIEW_STATUS").toString().equals("false")) {
                                Flag = 1;
                                srNo2.setTypeface(null, Typeface.BOLD);
                                notification2.setTypeface(null, Typeface.BOLD);
                                dttm2.setTypeface(null, Typeface.BOLD);
                            }
                            srNo2.setText(String.valueOf(i+1));
                            notification2.setText(indbr.getProperty("MB_NOTIFICATION").toString());
                            dttm2.setText(indbr.getProperty("INSERT_DT").toString() + "\n" + indbr.getProperty("INSERT_TM").toString());
                        }
                        if (i == 2) {
                            notificationRow3.setVisibility(View.VISIBLE);
                            if(indbr.getProperty("VIEW_STATUS").toString().equals("false")) {
                                Flag = 1;
                                srNo3.setTypeface(null, Typeface.BOLD);
                                notification3.setTypeface(null, Typeface.BOLD);
                                dttm3.setTypeface(null, Typeface.BOLD);
                            }
                            srNo3.setText(String.valueOf(i+1));
                            notification3.setText(indbr.getProperty("MB_NOTIFICATION").toString());
                            dttm3.setText(indbr.getProperty("INSERT_DT").toString() + "\n" + indbr.getProperty("INSERT_TM").toString());
                        }
                        if (i == 3) {
                            notificationRow4.setVisibility(View.VISIBLE);
                            if(indbr.getProperty("VIEW_STATUS").toString().equals("false")) {
                                Flag = 1;
                                srNo4.setTypeface(null, Typeface.BOLD);
                                notification4.setTypeface(null, Typeface.BOLD);
                                dttm4.setTypeface(null, Typeface.BOLD);
                            }
                            srNo4.setText(String.valueOf(i+1));
                            notification4.setText(indbr.getProperty("MB_NOTIFICATION").toString());
                            dttm4.setText(indbr.getProperty("INSERT_DT").toString() + "\n" + indbr.getProperty("INSERT_TM").toString());
                        }
                        if (i == 4) {
                            notificationRow5.setVisibility(View.VISIBLE);
                            if(indbr.getProperty("VIEW_STATUS").toString().equals("false")) {
                                Flag = 1;
                                srNo5.setTypeface(null, Typeface.BOLD);
                                notification5.setTypeface(null, Typeface.BOLD);
                                dttm5.setTypeface(null, Typeface.BOLD);
                            }
                            srNo5.setText(String.valueOf(i+1));
                            notification5.setText(indbr.getProperty("MB_NOTIFICATION").toString());
                            dttm5.setText(indbr.getProperty("INSERT_DT").toString() + "\n" + indbr.getProperty("INSERT_TM").toString());
                        }
                        if (i == 5) {
                            notificationRow6.setVisibility(View.VISIBLE);
                            if(indbr.getProperty("VIEW_STATUS").toString().equals("false")) {
                                Flag = 1;
                                srNo6.setTypeface(null, Typeface.BOLD);
                                notification6.setTypeface(null, Typeface.BOLD);
                                dttm6.setTypeface(null, Typeface.BOLD);
                            }
                            srNo6.setText(String.valueOf(i+1));
                            notification6.setText(indbr.getProperty("MB_NOTIFICATION").toString());
                            dttm6.setText(indbr.getProperty("INSERT_DT").toString() + "\n" + indbr.getProperty("INSERT_TM").toString());
                        }
                        if (i == 6) {
                            notificationRow7.setVisibility(View.VISIBLE);
                            if(indbr.getProperty("VIEW_STATUS").toString().equals("false")) {
                                Flag = 1;
                                srNo7.setTypeface(null, Typeface.BOLD);
                                notification7.setTypeface(null, Typeface.BOLD);
                                dttm7.setTypeface(null, Typeface.BOLD);
                            }
                            srNo7.setText(String.valueOf(i+1));
                            notification7.setText(indbr.getProperty("MB_NOTIFICATION").toString());
                            dttm7.setText(indbr.getProperty("INSERT_DT").toString() + "\n" + indbr.getProperty("INSERT_TM").toString());
                        }
                        if (i == 7) {
                            notificationRow8.setVisibility(View.VISIBLE);
                            if(indbr.getProperty("VIEW_STATUS").toString().equals("false")) {
                                Flag = 1;
                                srNo8.setTypeface(null, Typeface.BOLD);
                                notification8.setTypeface(null, Typeface.BOLD);
                                dttm8.setTypeface(null, Typeface.BOLD);
                            }
                            srNo8.setText(String.valueOf(i+1));
                            notification8.setText(indbr.getProperty("MB_NOTIFICATION").toString());
                            dttm8.setText(indbr.getProperty("INSERT_DT").toString() + "\n" + indbr.getProperty("INSERT_TM").toString());
                        }
                        if (i == 8) {
                            notificationRow9.setVisibility(View.VISIBLE);
                            if(indbr.getProperty("VIEW_STATUS").toString().equals("false")) {
                                Flag = 1;
                                srNo9.setTypeface(null, Typeface.BOLD);
                                notification9.setTypeface(null, Typeface.BOLD);
                                dttm9.setTypeface(null, Typeface.BOLD);
                            }
                            srNo9.setText(String.valueOf(i+1));
                            notification9.setText(indbr.getProperty("MB_NOTIFICATION").toString());
                            dttm9.setText(indbr.getProperty("INSERT_DT").toString() + "\n" + indbr.getProperty("INSERT_TM").toString());
                        }
                        if (i == 9) {
                            notificationRow10.setVisibility(View.VISIBLE);
                            if(indbr.getProperty("VIEW_STATUS").toString().equals("false")) {
                                Flag = 1;
                                srNo10.setTypeface(null, Typeface.BOLD);
                                notification10.setTypeface(null, Typeface.BOLD);
                                dttm10.setTypeface(null, Typeface.BOLD);
                            }
                            srNo10.setText(String.valueOf(i+1));
                            notification10.setText(indbr.getProperty("MB_NOTIFICATION").toString());
                            dttm10.setText(indbr.getProperty("INSERT_DT").toString() + "\n" + indbr.getProperty("INSERT_TM").toString());
                        }
                    }
                }
                // Unread notifications were shown: mark them as read
                if(Flag==1) {
                    MarkNotificationsReadTask MarkNotificationsRead = new MarkNotificationsReadTask();
                    MarkNotificationsRead.execute();
                }
            } catch (Exception e) {
                progressDialog.dismiss();

                if(prefs.getLanguage().equals("eng")){
                    Toast.makeText(
                            notification.this,
                            "There is no new notification available in your notifications section.",
                            Toast.LENGTH_SHORT).show();

                }else{
                    Toast.makeText(
                            notification.this,
                            "आपके नोटिफिकेशन सेक्शन में कोई भी नया नोटिफिकेशन उपलब्ध नहीं है। ",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public final class MarkNotificationsReadTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objects) {

            // Namespace name
            String namespace = notification.this.getString(R.string.namespace_SY);
            // Create soap object
            org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject(namespace, "MA_cons_string");
            // Create simpleDateFormat
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            // Create date object
            Date date = new Date();
            // Append elements to create string
            String stringPayload = "MA_UPDT_NOTIFICATION"
                + "|" + consumerId + "|"
                + getString(R.string.seckey_ma)
                + "|" + simpleDateFormat.format(date) + "|" + consumerId ;

            String consStrEnc = "";
            try
            {
                // Encrypt string with AES/CBC, the first 16 key bytes serving as key and IV
                String encryptionKey = notification.this.getString(R.string.encr_decr_android);
                byte[] payloadBytes = stringPayload.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] encryptionKeyBytes = encryptionKey.getBytes("UTF-8");
                System.arraycopy(encryptionKeyBytes, 0, keyBytes, 0, Math.min(encryptionKeyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                consStrEnc = Base64.encodeToString(cipher.doFinal(payloadBytes), Base64.DEFAULT);
            }catch (Exception e){

            }
            // Pass value
            request.addProperty("cons_string", consStrEnc);
            // Create envelope
            org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(
                    org.ksoap2.serialization.SoapSerializationEnvelope.VER11);
            // Pass request
            envelope.dotNet = true;
            envelope.bodyOut = request;
            // Create httptransport object
            org.ksoap2.transport.HttpTransportSE httpTransport = new org.ksoap2.transport.HttpTransportSE(
                    getString(R.string.wsdl_url_SY));
            // Insert SOAPAction
            String soap_action = getString(R.string.namespace_SY)
                    + "MA_cons_string";
            // Try
            try {
                // Call webservice
                httpTransport.call(soap_action, envelope);
                // Receive response
                org.ksoap2.serialization.SoapObject SoapPrimitive = (org.ksoap2.serialization.SoapObject) envelope.bodyIn;

                notification.this.SoapPrimitive = SoapPrimitive;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }
}
