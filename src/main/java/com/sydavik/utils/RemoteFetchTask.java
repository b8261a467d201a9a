package com.sydavik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Posts form parameters or downloads an image in the background. Each constructor calls execute()
 * itself, so callers must not call it again; AsyncTask throws on a second execute.
 */
public final class RemoteFetchTask extends AsyncTask
{
	public final Context context;
	public final String url;
	public HashMap<String,String> postParams = null;
	public ImageView imageView;
	public String response;
	public boolean imageMode = false;
	public Bitmap bitmap;
	
	public RemoteFetchTask(Context aContext,String aUrl,HashMap aParams)
	{
		context = aContext;
		postParams = aParams;
		url = aUrl;
		// This comes last so every field is assigned before the background work starts.
		execute();

	}//end of constructor 1
	
	public RemoteFetchTask(ImageView aImageView,String aUrl,Context aContext)
	{
		imageView = aImageView;
		imageMode = true;
		url = aUrl;
		context = aContext;
		execute();
	}//end of constructor 2
	
	/**
	 * Returns the body only for HTTP 200, and an empty string for any other code or failure. In
	 * image mode it always returns an empty string and leaves the result in bitmap.
	 */
	public final String sendRequest() throws MalformedURLException
	{
		String bfrResponse = "";
		HashMap postDataParams =  postParams;
		//validate the URL before posting, a malformed one is thrown to the caller
		URL url = imageMode ? null:new URL(this.url);
		if(imageMode)
		{
	
			try 
			{
	            URL newurl = new URL(this.url);
	            // On an IOException bitmap stays unset; an undecodable stream also leaves it null.
	            bitmap = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
	        } 
			catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
			
		}
		else
		{
			HttpURLConnection urlConnection = null;
			String postRequest = "";
		  	//set connection timeout value to 15 sec and read timeout value to 48 sec
			try
			{
				urlConnection = HttpUtils.openConnection(this.url);
			   	urlConnection.setRequestMethod("POST");
			   	urlConnection.setConnectTimeout(15000);
			   	urlConnection.setReadTimeout(48000);
			   	urlConnection.setDoInput(true);
			   	urlConnection.setDoOutput(true);
				// postParams must be non-null in post mode; a null map fails inside the try and
				// ends in the catch below.
				Iterator<String> keySetIterator = postDataParams.keySet().iterator();
			  	String key = "";
			  	String value = "";
			  	StringBuffer buffer = null;
			  	while(keySetIterator.hasNext())
			  	{
			  		value = "";
			  		key = keySetIterator.next();
			  		value = (String)postDataParams.get(key);
			  		// Pairs are URL encoded and joined in HashMap order. For example {a=1, b=2} gives
			  		// "a=1&b=2&", and the trailing '&' is cut when writing.
			  		postRequest += URLEncoder.encode(String.valueOf(key), "UTF-8") + "="
			  				+ URLEncoder.encode(String.valueOf(value), "UTF-8") + "&";
			  	}//end of while(keySetIterator.hasNext())

			  	// With no parameters, no request body is written.
			  	if(postRequest.length() > 0)
			  	{
			  		DataOutputStream postBuffer = new DataOutputStream(urlConnection.getOutputStream());
			  		postBuffer.write(postRequest.substring(0, (postRequest.length()- 1) ).getBytes("UTF-8"));
			  		postBuffer.flush();
			  		postBuffer.close();
			  	}

			  	int _responseCode = urlConnection.getResponseCode();
			  	if(HttpURLConnection.HTTP_OK == _responseCode)
			  	{
			  		BufferedReader reader = new BufferedReader(new   InputStreamReader(urlConnection.getInputStream()));

			  		buffer = new StringBuffer();
			  		String output = "";

			  		// readLine drops line breaks, so a multi-line body comes back joined into one
			  		// line.
			  		while ((output = reader.readLine()) != null)
			  			buffer.append(output);

			  		reader.close();
			  		bfrResponse = buffer.toString();

			  	}//end of if( HttpURLConnection.HTTP_OK == _responseCode)
			  	else
			  	{
			  		//if responseCode is other than 200, return an empty string
			  		_responseCode = urlConnection.getResponseCode();
			  	}//end of else
			}//end of try block
			catch(Exception e)
			{
				// Timeouts and I/O errors end here and the method returns the empty string.
				HttpUtils.logError(this.context, this.url, e);
			}//end of catch block
		}//end of else
		return bfrResponse;	
	}//end of sendRequest()
	
	@Override
	public final Object doInBackground(Object[] params) 
	{
		try
		{
			response =  sendRequest();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}//end of doInBackground()
	
	@Override
    public final void onPostExecute(Object result)
    {
		if(imageMode)
		{
			// This runs on the UI thread. A null bitmap clears the view.
			imageView.setImageBitmap(bitmap);
			
			/*
			 * store the image in the shared map, keyed by its URL
			 */
				
			com.google.android.gms.common.wrappers.a.u.put(url,bitmap);			
		}
		
		super.onPostExecute(result);
    }//end of onPostExecute(Object result)

}//end of RemoteFetchTask extends AsyncTask
