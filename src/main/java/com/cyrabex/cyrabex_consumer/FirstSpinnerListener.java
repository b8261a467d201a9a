package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * First spinner of nsc_form_two. Position 0 is the "--Select--" placeholder.
 */
public final class FirstSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener 
{

	public final nsc_form_two activity;


	public FirstSpinnerListener(nsc_form_two aForm )  
	{
		this.activity = aForm;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		nsc_form_two context = activity;
		// A real choice drops the old SOAP result and shows a non-cancelable dialog while
		// TariffTask loads the next lists.
		if(position > 0)
		{
			context.soapResult = null;
			context.progressDialog = new ProgressDialog(context);
			context.progressDialog.setMessage(context.waitMessage);
			context.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			context.progressDialog.show();
			context.progressDialog.setCancelable(false);
			context.new TariffTask().execute();
		}//end of if(position > 0)
		else
		{
			// On the placeholder, the four lists are reset to a single "--Select--" entry. This
			// keeps them the same length, index for index.
			context.purposeDescs.clear();
			context.purposeCodes.clear();
			context.tariffCatCodes.clear();
			context.tariffDescs.clear();
			context.purposeDescs.add("--Select--");
			context.purposeCodes.add("--Select--");
			context.tariffCatCodes.add("--Select--");
			context.tariffDescs.add("--Select--");

			// A fresh adapter rebinds the purpose spinner to the reset list.
			ArrayAdapter purposeAdapter = new ArrayAdapter(activity,android.R.layout.simple_spinner_dropdown_item,context.purposeDescs);
			context.purposeSpinner.setAdapter(purposeAdapter);
		}//end of else

	}//end of onItemSelected(AdapterView parent, View view, int position, long id)

	@Override
	public final void onNothingSelected(AdapterView<?> parent) 
	{
	}

}//end of class FirstSpinnerListener
