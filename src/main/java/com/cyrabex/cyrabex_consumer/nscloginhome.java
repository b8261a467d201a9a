/*
 * Runs the new service connection screen: it opens a connection form or shows the status of
 * existing applications, and it also switches the display language and logs out. Each action
 * button decrypts the stored mobile number into consumerNumber, shows a spinner and starts
 * UserNumberFetchTask. That task makes an encrypted SOAP call for an applicant user number, and a
 * non-"0" reply chains into ApplicationDataFetchTask, which fetches the application rows. The two
 * tasks and the activity share state through public fields (soapObject, requestType,
 * consumerNumber, applicantUserNumber, progressDialog), and requestType, set by the click handler,
 * decides where each task ends up.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class nscloginhome extends AppCompatActivity
{
	/**
	 * Replaced by a new instance before each task runs; whichever task is running dismisses the
	 * instance stored here at that moment.
	 */
	public ProgressDialog progressDialog;
	public PreferenceHelper prefs;
	public AlertDialog.Builder alertBox1;

	/**
	 * Decrypted mobile number set by the click handlers before the first task; it is sent in both
	 * requests, and twice in each.
	 */
	public String consumerNumber = "";
	/**
	 * Taken from MA_cons_stringResult when that is not "0", then sent as the second field of the
	 * datatable request.
	 */
	public String applicantUserNumber = "";
	/**
	 * Cleared by the click handlers; the first task stores the reply body here and the second
	 * stores the DocumentElement node, and each onPostExecute reads it back.
	 */
	public SoapObject soapObject;
	/**
	 * This and errorMessage stay empty until setFieldsText fills them in the current language.
	 */
	public String waitMessage = "";
	public String errorMessage = "";
	/**
	 * Either "nscform" or "applsts", written by the click handler before a task starts and read by
	 * both onPostExecute methods to pick the outcome.
	 */
	public String requestType = "";
	public TextView tvTitle;
	public TextView tvNscform;
	public TextView tvSubTitle;
	public TextView tvNscstatus;

	/**
	 * First step of the chain: gets the applicant user number tied to the consumer number.
	 */
	public final class UserNumberFetchTask extends AsyncTask
	{

		@Override
		public Object doInBackground(Object... params) 
		{
			String NAMESPACE = getString(R.string.namespace_SY);
			String SOAP_ACTION = getString(R.string.namespace_SY)+"MA_cons_string";
			String METHOD_NAME = "MA_cons_string";
			String URL_ADDRESS = getString(R.string.wsdl_url_SY_NSC);
			String SECUREKEY= getString(R.string.seckey_ma);

			SoapObject request = new SoapObject (NAMESPACE, METHOD_NAME);
			// Gives a 14-digit timestamp in device local time: day, month, four-digit year,
			// 24-hour hour, minutes and seconds, with no separators.
			SimpleDateFormat date = new SimpleDateFormat("ddMMyyyyHHmmss");
		  	String curDate = date.format(new Date());
			// Five pipe-separated fields: operation name, consumer number, secure key, timestamp,
			// consumer number again.
			String plainText = "get_newcon_user|"+consumerNumber+"|"+SECUREKEY+"|"+curDate+"|"+consumerNumber;
			// Receives the Base64 ciphertext from encryptData; if encryption throws, it stays
			// empty and the call is still made with that empty value.
			String decryptedText = "";
			try
			{
				String Key = getString(R.string.encr_decr_android);
				decryptedText= encryptData(plainText,Key);
			}
			catch (Exception e)
			{
				
			}
			SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", decryptedText);
			// Sets ksoap2 to serialize in the .NET style the service expects.
			envelope.dotNet = true;
			envelope.bodyOut = request;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL_ADDRESS);
			try 
			{
				// A blocking network call, made here on the background thread. If it throws,
				// soapObject stays null and the getProperty in onPostExecute fails into its catch,
				// which shows errorMessage.
				androidHttpTransport.call(SOAP_ACTION, envelope);
				
				soapObject=(SoapObject)envelope.bodyIn;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		public void onPostExecute(Object result) 
		{
			
			super.onPostExecute(result);
			try
			{
				
				progressDialog.dismiss();
				// "0" means no user number was found; any other value is taken as the user number.
				if(!soapObject.getProperty("MA_cons_stringResult").toString().equals("0"))
				{
					applicantUserNumber = soapObject.getProperty("MA_cons_stringResult").toString();
					// Cleared so the second task's result cannot be mixed up with this reply.
					soapObject = null;
					// A fresh spinner, since the previous one was just dismissed; it stays up
					// until ApplicationDataFetchTask finishes.
					progressDialog=new ProgressDialog(nscloginhome.this);
					progressDialog.setMessage(waitMessage);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.show();
					progressDialog.setCancelable(false);
					new ApplicationDataFetchTask().execute();
				}	
				else if(requestType.equals("nscform"))
				{
					Intent tempIntent=new Intent(nscloginhome.this,nsc_form_two.class);
					startActivity(tempIntent);
					

				}
				else if(requestType.equals("applsts"))
				{
					// Any language value other than "eng" gets the Hindi text.
					if(prefs.getLanguage().equals("eng"))
					{

						AlertDialog.Builder alertBox = new AlertDialog.Builder(nscloginhome.this);
						alertBox.setMessage("We do not have any electricity connection application of yours.");
						alertBox.setCancelable(false).setPositiveButton("OK",
	            			    new DialogInterface.OnClickListener() 
								{
									// The button does nothing beyond the default dismissal of the
									// dialog.
									public void onClick(DialogInterface arg0, int arg1) 
									{
										

									}
								});

     					alertBox.show();


					}
					else
					{
						AlertDialog.Builder alertBox = new AlertDialog.Builder(nscloginhome.this);
						alertBox.setMessage("आपका एक भी बिजली कनेक्शन का आवेदन हमारे पास उपलब्ध नहीं है।");
						alertBox.setCancelable(false).setPositiveButton("OK",
	            			    new DialogInterface.OnClickListener() 
								{
									public void onClick(DialogInterface arg0, int arg1) 
									{
										

									}
								});

     					alertBox.show(); 

					}
				}
			}
			catch(Exception ex)
			{
				progressDialog.dismiss();
				Toast.makeText(nscloginhome.this, errorMessage, Toast.LENGTH_SHORT).show();
				
			}
		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nscloginhome);
		tvTitle=(TextView) findViewById(R.id.tvtitle);
		tvNscform=(TextView) findViewById(R.id.tvnscform);
		tvSubTitle=(TextView) findViewById(R.id.tvsubtitle);
		tvNscstatus=(TextView) findViewById(R.id.tvnscstatus);
		prefs= new PreferenceHelper(nscloginhome.this);
		// With no stored mobile number the splash screen starts, but this method goes on and runs
		// setFieldsText anyway; the activity is not finished.
		if (prefs.getMobileNo().equals(""))
		{
			Intent tempIntent = new Intent(nscloginhome.this, splash.class);
			tempIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tempIntent);
			
		}
		// Must run before any click handler, because they show waitMessage and errorMessage.
		setFieldsText();



	}
	
	public void clk_back(View v)
	{
		finish();
	}
	
	public void clk_nscform(View v)
	{
		requestType="nscform";
		try 
		{
			// Decrypted with the key from R.string.others. If this throws, the toast shows and no
			// spinner or task is started.
			consumerNumber = ConfigLookup.decrypt(prefs.getMobileNo(),getString(R.string.others));
			// Cleared so a reply left over from an earlier request is never read.
			soapObject=null;	
			progressDialog=new ProgressDialog(nscloginhome.this);
			progressDialog.setMessage(waitMessage);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			// Not cancelable, so the user cannot dismiss the spinner before the task chain
			// dismisses it.
			progressDialog.setCancelable(false);
			new UserNumberFetchTask().execute();
	

		} catch (Exception e) 
		{
			Toast.makeText(nscloginhome.this, errorMessage, Toast.LENGTH_SHORT).show();
		}
	
	}
	
	/**
	 * Same flow as clk_nscform; only requestType differs, which changes the outcome in both tasks.
	 */
	public void clk_nscstatus(View v)
	{
		requestType="applsts";
		try 
		{
			consumerNumber = ConfigLookup.decrypt(prefs.getMobileNo(),getString(R.string.others));
			soapObject=null;
			progressDialog=new ProgressDialog(nscloginhome.this);
			progressDialog.setMessage(waitMessage);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			progressDialog.setCancelable(false);
			new UserNumberFetchTask().execute();

		} catch (Exception e) 
		{
			Toast.makeText(nscloginhome.this, errorMessage, Toast.LENGTH_SHORT).show();
		}
		
	}
	public void clk_lang_change(View v)
	{
		String tempMessage="";
		// Toggles the language: "eng" becomes "hindi", and any other value becomes "eng". The BP
		// list is saved again as it is so that only the language changes.
		if(prefs.getLanguage().equals("eng"))
		{
			prefs.saveBpListAndLanguage(prefs.getBpList(), "hindi");
			tempMessage="भाषा सफतलतापूर्वक बदल दी गई है ।";
		}
		else
		{
			prefs.saveBpListAndLanguage(prefs.getBpList(), "eng");
			tempMessage="Language changed sucessfully.";
		}
		AlertDialog.Builder tempAlert=new AlertDialog.Builder(nscloginhome.this);
		tempAlert.setMessage(tempMessage);
		tempAlert.setCancelable(false).setPositiveButton("OK",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					// The screen text updates only after the user presses OK.
					setFieldsText();
					
					
				}
			});

			tempAlert.show();   
		
		
	}
	
	public void clk_logout(View v)
	{
		String dialogMessage="";
		String positiveButton="";
		String negativeButton="";
		String alertTitle="";
		alertBox1 = new AlertDialog.Builder(nscloginhome.this);
		if(prefs.getLanguage().equals("eng"))
		{
			
			dialogMessage="Do you want to logout? On logout you have to login again through OTP.";
			positiveButton="Yes";
			negativeButton="No";
			alertTitle="Logout";
			
		}
		else
		{
			
			dialogMessage="क्या आप लॉगआउट करना चाहते है? लॉगआउट होने पर आपको दुबारा ओ. टी. पी. लॉगिन करना प\u095cेगा।";
			positiveButton="हाँ";
			negativeButton="नही";
			alertTitle="लॉगआउट";
		}
		alertBox1.setMessage(dialogMessage);
		alertBox1.setCancelable(false).setPositiveButton(positiveButton,
			    new DialogInterface.OnClickListener() 
		{
				public void onClick(DialogInterface arg0, int arg1) 
				{

					// Clears the BP list while keeping the language, then clears the mobile
					// number, update date and login type. With an empty mobile number, onCreate
					// will redirect to the splash screen next time.
					prefs.saveBpListAndLanguage("", prefs.getLanguage());
					prefs.saveMobileNoAndUpdateDate("", "");
					prefs.saveLoginType("");
					Intent tempIntent = new Intent(nscloginhome.this, splash.class);
					tempIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(tempIntent);

					finish();


					}
				}).setNegativeButton(negativeButton, new LogoutCancelListener());

		AlertDialog d = alertBox1.create();
		d.setTitle(alertTitle);
		d.show();
		
	}
	/**
	 * Takes the UTF-8 bytes of key, truncated or zero-padded to 16, as an AES-128 key. With PKCS5
	 * padding, a 40-byte plaintext becomes 48 cipher bytes, which is 64 Base64 characters; DEFAULT
	 * flags add line breaks and a trailing newline.
	 */
	public String encryptData(String valueToEnc, String key) throws Exception
	{
		// AES/CBC with the first 16 bytes of the key used both as key and as IV
		byte[] plainBytes = valueToEnc.getBytes("UTF-8");
		byte[] keyBytes = new byte[16];
		byte[] keySource = key.getBytes("UTF-8");
		// A 10-byte key leaves bytes 10 to 15 as zero; a 20-byte key drops its last 4 bytes.
		System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
	    return Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
	}
	/**
	 * Called from onCreate and after a language change; it also sets the wait and error messages
	 * the dialogs and toasts use.
	 */
	public void setFieldsText()
	{
		if(prefs.getLanguage().equals("eng"))
		{
			tvTitle.setText(" New Service Connection");
			tvNscform.setText("NSC Form");
			tvSubTitle.setText("(LT)");
			tvNscstatus.setText("Application Status");
			waitMessage="Please Wait...";
			errorMessage="Due to some technical reasons, the information is not available, please try again after some time.";
			
		}
		else
		{
			tvTitle.setText(" नया बिजली कनेक्शन");
			tvNscform.setText("नया बिजली कनेक्शन फॉर्म");
			tvSubTitle.setText("(निम्नदाब)");
			tvNscstatus.setText("आवेदन की स्थिति");
			waitMessage="कृपया प्रतीक्षा करें...";
			errorMessage="कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें।";
			
		}

	}
	/**
	 * Second step of the chain: fetches the application rows for applicantUserNumber.
	 */
	public final class ApplicationDataFetchTask extends AsyncTask
	{

		@Override
		public Object doInBackground(Object... params)
		{
			String NAMESPACE = getString(R.string.namespace_SY);
			String SOAP_ACTION = getString(R.string.namespace_SY)+"MA_cons_datatable";
			String METHOD_NAME = "MA_cons_datatable";
			String URL_ADDRESS = getString(R.string.wsdl_url_SY_NSC);
			String SECUREKEY= getString(R.string.seckey_ma);

			SoapObject request = new SoapObject (NAMESPACE, METHOD_NAME);
			SimpleDateFormat date = new SimpleDateFormat("ddMMyyyyHHmmss");
			String curDate = date.format(new Date());
			// Same layout as the first request, but with a different operation and the applicant
			// user number in the second field.
			String plainText = "get_newcon_from_usersno|"+applicantUserNumber+"|"+SECUREKEY+"|"+curDate+"|"+consumerNumber;
			String decryptedText = "";
			try
			{
				String Key = getString(R.string.encr_decr_android);
				decryptedText= encryptData(plainText,Key);
			}
			catch (Exception e)
			{

			}
			SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", decryptedText);
			envelope.dotNet = true;
			envelope.bodyOut = request;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL_ADDRESS);
			try
			{
				androidHttpTransport.call(SOAP_ACTION, envelope);

				// the rows sit in DocumentElement under the second property of the first property
				SoapObject response=(SoapObject)envelope.bodyIn;
				response = (SoapObject) response.getProperty(0);
				response = (SoapObject) response.getProperty(1);
				soapObject = (SoapObject) response.getProperty("DocumentElement");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// a reply without DocumentElement means no applications; no reply is a failure
				if (!(envelope.bodyIn instanceof SoapObject)) return e;
			}

			return null;

		}

		@Override
		public void onPostExecute(Object result)
		{
			boolean pendingApplication=false;
			nscloginhome thisRef=nscloginhome.this;
			super.onPostExecute(result);
			// A non-null result means the call itself failed: the spinner is dismissed,
			// errorMessage is shown, and the row handling is skipped.
			if (result != null)
			{
				progressDialog.dismiss();
				Toast.makeText(thisRef, errorMessage, Toast.LENGTH_SHORT).show();
				return;
			}
			try
			{
				progressDialog.dismiss();
				if(soapObject.getPropertyCount()>0)
				{
					for(int i=0;i<soapObject.getPropertyCount();i++)
					{
						Object resultSoap=soapObject.getProperty(i);
						// Only SoapObject children are treated as application rows; other children
						// are skipped.
						if(resultSoap instanceof SoapObject)
						{
							SoapObject soapAppl=(SoapObject)resultSoap;
							if(requestType.equals("nscform"))
							{
								// STATUS "1" or "2" counts as a pending application. Each such row
								// shows its own alert with its TEMP_REGNUMBER, so two pending rows
								// give two alerts.
								if(soapAppl.getProperty("STATUS").toString().equals("1")||soapAppl.getProperty("STATUS").toString().equals("2"))
								{
									pendingApplication=true;
									String alertText="";
									if(prefs.getLanguage().equals("eng"))
									{
										alertText="Your application for an electricity connection is already pending with us. Whose application number is "+ soapAppl.getProperty("TEMP_REGNUMBER").toString();

									}
									else
									{
										alertText="आपका एक बिजली कनेक्शन का आवेदन पहले से ही हमारे पास लंबित है।  जिसका आवेदन क्रमांक "+soapAppl.getProperty("TEMP_REGNUMBER").toString()+" है। ";
									}
									AlertDialog.Builder alertBox = new AlertDialog.Builder(thisRef);
									alertBox.setMessage(alertText);
									alertBox.setCancelable(false).setPositiveButton("OK",
											new DialogInterface.OnClickListener()
											{
												public void onClick(DialogInterface arg0, int arg1)
												{

												}
											});

									alertBox.show();

								}


							}
						}
					}
					// For a status request, any non-empty DocumentElement opens the status screen,
					// whatever the rows contain; no extras are passed.
					if(requestType.equals("applsts"))
						startActivity(new Intent(thisRef,nsc_status.class));
					if(requestType.equals("nscform"))
						{
							// The form opens only if no row had STATUS "1" or "2".
							if(pendingApplication==false)
							{
								Intent tempIntent=new Intent(thisRef,nsc_form_two.class);
								startActivity(tempIntent);

							}

						}
				}
				else if(requestType.equals("nscform"))
					{
						Intent tempIntent=new Intent(thisRef,nsc_form_two.class);
						startActivity(tempIntent);
					}
				else if(requestType.equals("applsts"))
				{
						if(prefs.getLanguage().equals("eng"))
					{

							AlertDialog.Builder alertBox = new AlertDialog.Builder(thisRef);
							alertBox.setMessage("We do not have any electricity connection application of yours.");
							alertBox.setCancelable(false).setPositiveButton("OK",
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface arg0, int arg1)
										{


										}
									});

							alertBox.show();


						}
						else
					{
							AlertDialog.Builder alertBox = new AlertDialog.Builder(thisRef);
							alertBox.setMessage("आपका एक भी बिजली कनेक्शन का आवेदन हमारे पास उपलब्ध नहीं है।");
							alertBox.setCancelable(false).setPositiveButton("OK",
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface arg0, int arg1)
										{


										}
									});

							alertBox.show();

					}
				}


			}
			catch(Exception ex)
			{
				// Reached when soapObject is null, so no DocumentElement was found, or when
				// reading a row property throws. Both cases are treated as having no applications
				// rather than as an error.
				progressDialog.dismiss();
				if(requestType.equals("nscform"))
					{
					Intent tempIntent=new Intent(thisRef,nsc_form_two.class);
					startActivity(tempIntent);

				}
				else if(requestType.equals("applsts"))
				{
					String alertText="";
					if(prefs.getLanguage().equals("eng"))
					{
						alertText="We do not have any electricity connection application of yours.";

					}
					else
					{
						alertText="आपका एक भी बिजली कनेक्शन का आवेदन हमारे पास उपलब्ध नहीं है।";
					}
					AlertDialog.Builder alertBox = new AlertDialog.Builder(thisRef);
					alertBox.setMessage(alertText);
					alertBox.setCancelable(false).setPositiveButton("OK",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface arg0, int arg1)
								{


								}
							});

					alertBox.show();


				}
			}

		}

	}
}
