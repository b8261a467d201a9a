/*
 * Lets a signed-in user unlink one consumer number (BP No.) from their account through three SOAP
 * calls, with every label and message in English or Hindi. onCreate fills the spinner from the
 * stored, encoded BP list. Each selection runs PartnerDetailsTask to show name, address and
 * mobile. The Remove button asks for confirmation, then RemoveConnectionTask unlinks the number.
 * On success, either the user is logged out (last number gone) or PartnerListTask rebuilds the
 * stored list. The tasks share the response and progressDialog fields: each task writes response
 * in the background and reads it in onPostExecute.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class remove_connection extends AppCompatActivity
{

      public Button btn_removecomplaint;
      public TextView tvtitle,tvselectbp,tvlblname,tvlbladdr,tvlblmobno,tvname,tvaddress,tvmobno;
      public Spinner spbplist;
      /**
       * Holds the most recent SOAP result and is overwritten by whichever task ran last. It is set
       * to null before a new request, so onPostExecute can tell a failed call (still null) from a
       * real answer.
       */
      public SoapObject response;

      /**
       * A new dialog is made before each task starts and is dismissed in that task's
       * onPostExecute, so a task always dismisses the dialog opened for it.
       */
      public ProgressDialog progressDialog;
      public AlertDialog.Builder builder;
      /**
       * Holds the language choice and the encoded BP list. getLanguage() returning "eng" selects
       * English; any other value selects Hindi.
       */
      public PreferenceHelper session;
      /**
       * Filled once in onCreate from the language choice and used by every later Toast, so they
       * must be set before any task can finish.
       */
      public String str_please_wait,str_disconnected_connection,str_error;


      public void clk_back(View v)
      {
            finish();
      }

      /**
       * FLAG_ACTIVITY_CLEAR_TOP returns to an existing home_new instance, if one is in the back
       * stack, instead of stacking another copy on top.
       */
      public void clk_home(View v)
      {
            Intent iBack = new Intent(this,home_new.class);
            iBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(iBack);
      }


      @Override
      public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_remove_connection);

            tvselectbp = (TextView)findViewById(R.id.tvselectbp);
            tvlblname = (TextView)findViewById(R.id.tvlblname);
            tvlbladdr = (TextView)findViewById(R.id.tvlbladdr);
            tvlblmobno = (TextView)findViewById(R.id.tvlblmobno);

            btn_removecomplaint = (Button) findViewById(R.id.btncreatecomplaint);

            spbplist = (Spinner) findViewById(R.id.spbplist);
            tvname =(TextView) findViewById(R.id.tvname);
            tvaddress =(TextView) findViewById(R.id.tvaddress);
            tvmobno =(TextView) findViewById(R.id.tvmobno);
            tvtitle =(TextView) findViewById(R.id.tvtitle);



            builder = new AlertDialog.Builder(this);
            session   = new PreferenceHelper(this);

            // Only the exact string "eng" gives English; null would throw here, and any other
            // value, including an empty one, gives the Hindi texts.
            if(session.getLanguage().equals("eng"))
            {
                  tvtitle.setText(" Remove Consumer No.(BP No.) ");
                  tvselectbp.setText(" Select Consumer No. : ");
                  tvlblname.setText("Name :");
                  tvlbladdr.setText("Address :");
                  tvlblmobno.setText("Mobile No. :");
                  btn_removecomplaint.setText("Remove");
                  str_please_wait = "Please Wait...";
                  str_disconnected_connection="Your electricity connection seems to be disconnected / not present, please contact in 1912 for more information.";
                  str_error="Due to some technical reasons, the information is not available, please try again after some time.";
            }
            else {
                  tvtitle.setText(" उपभोक्ता क्र. (BP No.) हटाएँ ");
                  tvselectbp.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
                  tvlblname.setText("नाम :");
                  tvlbladdr.setText("पता :");
                  tvlblmobno.setText("मोबाइल न. :");
                  btn_removecomplaint.setText("हटाएँ");
                  str_please_wait = "कृपया प्रतीक्षा करें...";
                  str_disconnected_connection = "आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें |";
                  str_error = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902 |";

            }

            // An empty stored list means no number is linked, so the user goes to splash. The
            // listener below is still attached on both paths.
            if(session.getBpList().equals(""))
            {
                  Intent iBegain = new Intent(remove_connection.this, splash.class);
                  iBegain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  startActivity(iBegain);
            }
            else
            {
                  try
                  {
                        // The stored string goes through ConfigLookup.decrypt with the
                        // R.string.others resource and is split on '|'. For example,
                        // "1000000001|1000000003" gives two spinner entries in that order.
                        List<String> bplist = Arrays.asList(ConfigLookup.decrypt(session.getBpList(),getString(R.string.others)).split("\\|"));
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,bplist);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spbplist.setAdapter(dataAdapter);

                  }
                  catch (Exception ex)
                  {
                        // Any failure to decode or split the stored list shows the generic error
                        // and sends the user back to splash, as when the list is empty.
                        Toast.makeText(this,str_error, Toast.LENGTH_SHORT).show();
                        Intent iBegain = new Intent(remove_connection.this, splash.class);
                        iBegain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iBegain);
                  }
            }

            spbplist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                  @Override
                  public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The previous number's details are cleared first so they never stay on
                        // screen next to a newly chosen number while the lookup runs.
                        response = null;
                        tvname.setText("");
                        tvaddress.setText("");
                        tvmobno.setText("");


                        progressDialog = new ProgressDialog(remove_connection.this);

                        progressDialog.setMessage(str_please_wait);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        // The dialog cannot be dismissed by the user, so it stays until
                        // PartnerDetailsTask.onPostExecute dismisses it.
                        progressDialog.setCancelable(false);

                        new PartnerDetailsTask().execute();

                  }

                  @Override
                  public void onNothingSelected(AdapterView<?> adapterView) {

                  }
            });


      }


      /**
       * Handler for the Remove button. It only builds and shows a Yes/No dialog; the network call
       * happens only after Yes, and only if details were loaded.
       */
      public void clk_removeconn(View v)
      {



            try
            {
                  String question,btn_yes,btn_no;



                  if(session.getLanguage().equals("eng"))
                  {
                        // getSelectedItem() is null when the spinner is empty; the resulting
                        // exception is caught below and no dialog is shown.
                        question = "Do you want to remove consumer number(BP No.) "+ spbplist.getSelectedItem().toString() +" from your Mor Bijlee App account?" ;
                        btn_yes ="Yes";
                        btn_no="No";

                  }
                  else {
                        question = "क्या आप उपभोक्ता क्रमांक(BP No.) "+ spbplist.getSelectedItem().toString() +" को अपने मोर बिजली ऐप के अकाउंट में हटाना चाहते है ?" ;
                        btn_yes ="हाँ";
                        btn_no="नही";
                  }


                  builder.setMessage(question);
                  builder.setCancelable(false);
                  builder.setPositiveButton(btn_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                             // tvname and tvaddress are only non-empty after PartnerDetailsTask
                             // filled them. Requiring more than one character in each stops a
                             // removal for a number whose details never loaded or came back blank.
                             if(tvname.getText().toString().length() > 1 && tvaddress.getText().toString().length() >1)
                             {
                                   progressDialog = new ProgressDialog(remove_connection.this);

                                   progressDialog.setMessage(str_please_wait);
                                   progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                   progressDialog.show();
                                   progressDialog.setCancelable(false);
                                   new RemoveConnectionTask().execute();
                             }
                             else
                             {
                                   // Shown when Yes is pressed before valid details are on screen;
                                   // no request is sent in that case.
                                   String str_incorrect_value = session.getLanguage().equals("eng") ? "Please enter correct information." : "कृपया सही जानकारी दर्ज करें।";

                                   Toast.makeText(remove_connection.this, str_incorrect_value, Toast.LENGTH_SHORT).show();
                             }

                        }
                  });


                  // No does nothing beyond the builder's default closing of the dialog.
                  builder.setNegativeButton(btn_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                  });


                  // The builder field is shared across clicks, so message and buttons are reset on
                  // every call before create().
                  AlertDialog alert=builder.create();
                  alert.setTitle("मोर बिजली ऐप");
                  alert.show();

            }
            catch (Exception e)
            {

            }


      }




      /**
       * Sends the unlink request for the selected BP number and the mobile shown on screen. On
       * success it decides between logging out and refreshing the list.
       */
      public final class RemoveConnectionTask extends AsyncTask
      {
            @Override
            public final Object doInBackground(Object[] params)
            {


                  // All three tasks build SOAP_ACTION as namespace plus method name, with the
                  // endpoint and namespace taken from string resources.
                  final String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_string";
                  final String SOAP_METHOD = "MA_cons_string";
                  final String NAMESPACE = getString(R.string.namespace_SY);
                  final String URL = getString(R.string.wsdl_url_SY);


                  SoapObject request = new SoapObject(NAMESPACE, SOAP_METHOD);
                  // ddMMyyyyHHmmss always gives 14 digits, so the server can split off the
                  // timestamp at a fixed width from the BP number that follows it.
                  SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
                  Date date = new Date();


                  // Plaintext layout: operation name, BP, mobile, the fixed DEL flag and the
                  // seckey_ma resource, joined with '|', then the 14-digit timestamp with the BP
                  // appended with no separator. For BP 1234567890 and mobile 9876543210 it reads
                  // MA_add_remove_mobileno|1234567890|9876543210|DEL|<seckey_ma>|<14
                  // digits>1234567890.
                  String encry_pwd = "MA_add_remove_mobileno|"+spbplist.getSelectedItem().toString().trim() +"|"+ tvmobno.getText().toString().trim() +"|DEL"+"|"+getString(R.string.seckey_ma)+"|" + df.format(date)+spbplist.getSelectedItem().toString().trim() ;
                  String str_cons_string = "";

                  try {


                        String key = getString(R.string.encr_decr_android);

                        byte[] raw = encry_pwd.getBytes("UTF-8");
                        // AES-128 needs exactly 16 key bytes. The resource's UTF-8 bytes are
                        // copied in: a 20-byte key keeps only its first 16 bytes, and a 10-byte
                        // key leaves the last 6 bytes as zero.
                        byte[] keyBytes = new byte[16];
                        byte[] main = key.getBytes("UTF-8");
                        System.arraycopy(main, 0, keyBytes, 0, Math.min(main.length, keyBytes.length));

                        // The key bytes are also used as the IV
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        SecretKeySpec skey = new SecretKeySpec(keyBytes, "AES");
                        IvParameterSpec iv = new IvParameterSpec(keyBytes);
                        cipher.init(Cipher.ENCRYPT_MODE, skey,iv);
                        // PKCS5 padding rounds the ciphertext up to the next multiple of 16 bytes.
                        // A 48-byte plaintext becomes 64 bytes, because a full padding block is
                        // added.
                        byte[] encrypted = cipher.doFinal(raw);

                        // Base64.DEFAULT inserts line breaks every 76 characters and at the end.
                        // The string is sent with those breaks included.
                        str_cons_string = Base64.encodeToString(encrypted, Base64.DEFAULT);

                  }
                  catch(Exception ex)
                  {
                  }



                  // The server receives a single encrypted parameter, cons_string, which carries
                  // the operation, arguments and timestamp together.
                  request.addProperty("cons_string", str_cons_string);

                  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                  // dotNet makes ksoap2 write the request body in the form a .NET web service
                  // expects for the namespace and parameter.
                  envelope.dotNet = true;
                  envelope.bodyOut = request;

                  HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

                  try {
                        androidHttpTransport.call(SOAP_ACTION, envelope);
                        // On any transport or cast failure, response keeps whatever value it had
                        // before, and onPostExecute decides from that.
                        response = (SoapObject) envelope.bodyIn;

                  } catch (Exception e) {
                        e.printStackTrace();

                  }

                  return null;
            }

            @Override
            public final void onPostExecute(Object result)
            {
                  super.onPostExecute(result);
                  // Dismissed first, so the spinner dialog closes on both the error path and the
                  // success path.
                  progressDialog.dismiss();

                  if(response == null)
                  {
                        Toast.makeText(remove_connection.this, str_error, Toast.LENGTH_SHORT).show();
                        return;
                  }

                  // The result is read as text. Only "1" counts as success; any other value shows
                  // the generic error and leaves the list untouched.
                  String sta = response.getProperty("MA_cons_stringResult").toString();

                  if(sta.equals("1"))
                  {
                        String msg = "";

                        if(session.getLanguage().equals("eng"))
                        {
                              msg = "Your Consumer No.(BP No.) "+spbplist.getSelectedItem().toString() +" is removed successfully from your Mor Bijlee account.";
                        }
                        else {
                              msg = "आपका उपभोक्ता क्रमांक (BP No.) "+spbplist.getSelectedItem().toString() +" मोर बिजली ऐप के आपके अकाउंट से सफलतापूर्वक हटा दिया  गया है |";
                        }


                        AlertDialog.Builder builder = new AlertDialog.Builder(remove_connection.this);
                        builder.setMessage(msg);
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                              @Override
                              public void onClick(DialogInterface arg0, int arg1) {

                                    // The stored list has not yet been updated, so it still
                                    // contains the number just removed.
                                    String bp = session.getBpList();
                                    String result = ConfigLookup.decrypt(bp,getString(R.string.others));
                                    // A decrypted length of exactly 10 fits one ten-character
                                    // entry with no '|'. The code treats that as the removed
                                    // number having been the only one, and logs the user out. Any
                                    // other length refreshes the list from the server.
                                    if(Integer.toString(result.length()).equals("10"))
                                    {
                                          AlertDialog.Builder builder = new AlertDialog.Builder(remove_connection.this);
                                          String status = session.getLanguage().equals("eng") ?  "Now there is no consumer number(BP No.) linked to your mobile number, that is why you are logging out with the Mor Bijlee App. To use the Mor Bijlee App again, re-link your mobile number to your consumer number (BP No.)." :
                                                  "अब आपके मोबाइल नंबर से कोई भी उपभोक्ता क्रमांक (BP No.) लिंक नहीं है, इसीलिए मोर बिजली ऐप से आप लॉगआउट हो रहे है | मोर बिजली ऐप दुबारा उपयोग करने के लिए अपने मोबाइल नंबर को अपने उपभोक्ता क्रमांक (BP No.) से पुनः लिंक करें |";
                                          builder.setMessage(status);
                                          builder.setCancelable(false);
                                          builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                      // Clearing the BP list, mobile number and update
                                                      // date keeps the language but makes onCreate's
                                                      // empty-list check send the user to splash on the
                                                      // next visit.
                                                      session.saveBpListAndLanguage("",session.getLanguage());
                                                      session.saveMobileNoAndUpdateDate("", "");

                                                      Intent iBegain = new Intent(remove_connection.this, splash.class);
                                                      iBegain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                      startActivity(iBegain);

                                                }
                                          });
                                          AlertDialog alert = builder.create();
                                          alert.show();
                                    }
                                    else
                                    {
                                          // Cleared so that PartnerListTask.onPostExecute sees
                                          // null, and fails into its catch, if the list call
                                          // itself fails.
                                          response = null;
                                          progressDialog = new ProgressDialog(remove_connection.this);
                                          progressDialog.setMessage(str_please_wait);
                                          progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                          progressDialog.show();
                                          progressDialog.setCancelable(false);
                                          // PartnerListTask looks up numbers by the mobile shown
                                          // in tvmobno, so that text must still hold the details
                                          // of the removed number at this point.
                                          new PartnerListTask().execute();
                                    }



                              }
                        });

                        AlertDialog alert=builder.create();
                        alert.show();
                  }
                  else
                  {
                        Toast.makeText(remove_connection.this, str_error, Toast.LENGTH_SHORT).show();
                  }



            }
      }


      /**
       * Asks the server for all BP numbers linked to the current mobile number. It then rewrites
       * both the stored encoded list and the spinner from the answer.
       */
      public final class PartnerListTask extends AsyncTask
      {
            @Override
            public final Object doInBackground(Object[] params)
            {


                  final String SOAP_ACTION =getString(R.string.namespace_SY) +"MA_cons_dataset";
                  final String SOAP_METHOD = "MA_cons_dataset";
                  final String NAMESPACE = getString(R.string.namespace_SY);
                  final String URL = getString(R.string.wsdl_url_SY);


                  SoapObject request = new SoapObject(NAMESPACE, SOAP_METHOD);
                  SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
                  Date date = new Date();



                  // Plaintext is the operation name, mobile, seckey_ma and the 14-digit timestamp,
                  // joined with '|' and followed directly by the mobile again. With mobile
                  // 9876543210 it ends in <14 digits>9876543210.
                  String encry_pwd = "ZBAPI_CS_CTI_BPDETAIL|"+tvmobno.getText().toString().trim()+"|"+getString(R.string.seckey_ma)+"|"+ df.format(date)+tvmobno.getText().toString().trim();
                  String str_cons_string = "";

                  try {


                        String key = getString(R.string.encr_decr_android);

                        byte[] raw = encry_pwd.getBytes("UTF-8");
                        byte[] keyBytes = new byte[16];
                        byte[] main = key.getBytes("UTF-8");
                        System.arraycopy(main, 0, keyBytes, 0, Math.min(main.length, keyBytes.length));

                        // The key bytes are also used as the IV
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        SecretKeySpec skey = new SecretKeySpec(keyBytes, "AES");
                        IvParameterSpec iv = new IvParameterSpec(keyBytes);
                        cipher.init(Cipher.ENCRYPT_MODE, skey,iv);
                        byte[] encrypted = cipher.doFinal(raw);

                        str_cons_string = Base64.encodeToString(encrypted, Base64.DEFAULT);

                  }
                  catch(Exception ex)
                  {
                  }



                  request.addProperty("cons_string", str_cons_string);

                  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                  envelope.dotNet = true;
                  envelope.bodyOut = request;

                  HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                  SoapObject result;
                  SoapObject mainChild;
                  SoapObject child;
                  try {
                        androidHttpTransport.call(SOAP_ACTION, envelope);

                        result = (SoapObject) envelope.bodyIn;
                        // Walks a fixed path: first property of the body, its second property,
                        // then the NewDataSet element. A different shape throws a
                        // ClassCastException or an index error, which leaves response unchanged.
                        mainChild = (SoapObject) result.getProperty(0);

                        child = (SoapObject) mainChild.getProperty(1);
                        response = (SoapObject) child.getProperty("NewDataSet");

                  } catch (Exception e) {
                        e.printStackTrace();

                  }

                  return null;
            }

            @Override
            public final void onPostExecute(Object result)
            {
                  super.onPostExecute(result);
                  try
                  {
                        progressDialog.dismiss();

                        String bp = "";
                        // response is null after a failed call; getPropertyCount() then throws,
                        // and the catch shows the error toast.
                        for (int i = 0; i < response.getPropertyCount(); i++)
                        {
                              Object OBJ1 = (Object) response.getProperty(i);
                              if (OBJ1 instanceof SoapObject)
                              {
                                    SoapObject root = (SoapObject) OBJ1;

                                    // Only PARTNER values starting with "1" are kept, and
                                    // substring(0, 1) throws on an empty PARTNER, which aborts the
                                    // whole refresh into the catch.
                                    if (root.getProperty("PARTNER").toString().substring(0, 1).equals("1"))
                                    {
                                          // The separator is left off only when the row is the
                                          // last property overall. With PARTNER rows 1000000001,
                                          // 2000000002, 1000000003 the result is
                                          // "1000000001|1000000003". With rows 1…1, 1…2, 2…3 it
                                          // ends in a trailing '|'.
                                          if(response.getPropertyCount() > i+1)
                                          {
                                                bp +=  root.getProperty("PARTNER").toString() +"|";
                                          }
                                          else
                                          {
                                                bp +=  root.getProperty("PARTNER").toString();
                                          }
                                    }
                              }
                        }

                        // The stored list is replaced by the new one, passed through
                        // ConfigLookup.encrypt with the same R.string.others resource that
                        // onCreate decrypts it with, so the two calls must keep using the same
                        // resource.
                        session.saveBpListAndLanguage(ConfigLookup.encrypt(bp,getString(R.string.others)),session.getLanguage());
                        // String.split drops trailing empty strings, so a trailing '|' adds no
                        // blank entry. An empty bp still yields one empty entry.
                        List<String> bplist = Arrays.asList(bp.split("\\|"));

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(remove_connection.this,android.R.layout.simple_spinner_item,bplist);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spbplist.setAdapter(dataAdapter);



                  }
                  catch (Exception ex)
                  {
                        progressDialog.dismiss();
                        Toast.makeText(remove_connection.this, str_error , Toast.LENGTH_SHORT).show();
                  }

            }
      }

      /**
       * Looks up name, address and mobile for the selected BP number. It runs on every spinner
       * selection, and its results gate the Remove action.
       */
      public final class PartnerDetailsTask extends AsyncTask
      {
            @Override
            public final Object doInBackground(Object[] params)
            {


                  final String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_BapiPartnerDetails_string";
                  final String SOAP_METHOD = "MA_BapiPartnerDetails_string";
                  final String NAMESPACE = getString(R.string.namespace_SY);
                  final String URL = getString(R.string.wsdl_url_SY);


                  SoapObject request = new SoapObject(NAMESPACE, SOAP_METHOD);
                  SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
                  Date date = new Date();

                  // The mobile slot is left empty, giving "||" between the BP and seckey_ma. The
                  // BP is trimmed only in its second use after the timestamp, not in the first.
                  String encry_pwd = "MA_BapiPartnerDetails|"+spbplist.getSelectedItem().toString()+"||"+getString(R.string.seckey_ma)+"|" + df.format(date)+spbplist.getSelectedItem().toString().trim();
                  String str_cons_string = "";

                  try {


                        String key = getString(R.string.encr_decr_android);

                        byte[] raw = encry_pwd.getBytes("UTF-8");
                        byte[] keyBytes = new byte[16];
                        byte[] main = key.getBytes("UTF-8");
                        System.arraycopy(main, 0, keyBytes, 0, Math.min(main.length, keyBytes.length));

                        // The key bytes are also used as the IV
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        SecretKeySpec skey = new SecretKeySpec(keyBytes, "AES");
                        IvParameterSpec iv = new IvParameterSpec(keyBytes);
                        cipher.init(Cipher.ENCRYPT_MODE, skey,iv);
                        byte[] encrypted = cipher.doFinal(raw);

                        str_cons_string = Base64.encodeToString(encrypted, Base64.DEFAULT);
                  }
                  catch(Exception ex)
                  {
                  }



                  request.addProperty("cons_string", str_cons_string);

                  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                  envelope.dotNet = true;
                  envelope.bodyOut = request;

                  HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

                  try {
                        androidHttpTransport.call(SOAP_ACTION, envelope);
                        // A failed call leaves response null, because onItemSelected cleared it
                        // before starting this task; getProperty(0) then throws in onPostExecute.
                        response = (SoapObject) envelope.bodyIn;

                  } catch (Exception e)
                  {
                        e.printStackTrace();

                  }

                  return null;
            }

            @Override
            public final void onPostExecute(Object result) {
                  super.onPostExecute(result);
                  try
                  {
                        progressDialog.dismiss();

                        // Only the first property of the body is read. If it is not a SoapObject,
                        // nothing is shown and the fields stay blank, which keeps Remove blocked.
                        Object OBJ1 = (Object) response.getProperty(0);

                        if (OBJ1 instanceof SoapObject)
                        {
                              SoapObject root = (SoapObject) OBJ1;
                              // ksoap2 prints an empty element as anyType{}. Stripping that text
                              // makes a missing NAME count as blank, and a blank name shows the
                              // disconnected-connection message instead of details.
                              if(root.getProperty("NAME").toString().trim().replace("anyType{}","").equals(""))
                              {
                                   Toast.makeText(remove_connection.this, str_disconnected_connection, Toast.LENGTH_LONG).show();
                              }
                              else
                              {


                                    tvname.setText(root.getProperty("NAME").toString().trim().replace("anyType{}",""));
                                    // The four address parts are joined with ", " before anyType{}
                                    // is stripped, so empty parts still leave their commas, for
                                    // example "A, , , B".
                                    tvaddress.setText((root.getProperty("STR_SUPPL1").toString().trim() + ", " + root.getProperty("STR_SUPPL2").toString().trim() + ", " + root.getProperty("VILLAGE").toString().trim() + ", " + root.getProperty("TOWN").toString().trim()).replace("anyType{}",""));
                                    tvmobno.setText(root.getProperty("MOBILE_NO").toString().trim().replace("anyType{}",""));
                              }
                        }
                  }catch (Exception ex)
                  {
                        // Any parsing failure, including a null response, dismisses the dialog and
                        // shows the generic error.
                        progressDialog.dismiss();

                        Toast.makeText(remove_connection.this, str_error, Toast.LENGTH_SHORT).show();
                        // finish() closes this screen, so the user goes back to the previous one
                        // instead of seeing a number with no details.
                        finish();
                  }

            }
      }


      }
