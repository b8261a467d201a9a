package com.sydavik.utils;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class WebViewFragment extends androidx.fragment.app.Fragment
{
	public WebView webView;
	public LinearLayout container;


	
	public WebViewFragment()
	{
		
	}//end of constructor 1 
	
	/**
	 * When the framework recreates a fragment it uses the no-argument constructor, so these fields
	 * are then unset.
	 */
	public WebViewFragment(WebView aWebView , LinearLayout aContainer)
	{
		webView = aWebView;
		container = aContainer;

	}//end of constructor 2 
	
	 @Override
	 public final void onAttach (Activity activity)
	 {
		 super.onAttach(activity);
	 }
	 
	/*
	 * Retains the instance and restores the web view from the saved state.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// A retained instance keeps its fields across configuration changes. getSerializable
		// returns null when the key is absent.
		setRetainInstance(true);
		if(savedInstanceState != null)
		{
			webView = (WebView)savedInstanceState.getSerializable("webView");
		}
	}//end of onCreate(Bundle savedInstanceState)

	@Override
	public final void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);

	}//end of onSaveInstanceState

}//end of WebViewFragment
