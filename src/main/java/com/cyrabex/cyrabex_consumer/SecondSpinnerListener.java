/*
 * Handles item selection on a spinner of nsc_form_two. For urban connections it fetches zones in
 * the background, and for rural ones it fills the zone spinner at once from the chosen village.
 * Position 0 does nothing.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

public final class SecondSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener 
{

	public final nsc_form_two activity;


	public SecondSpinnerListener(nsc_form_two aForm) 
	{
		this.activity = aForm;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		nsc_form_two facade = activity;

		if(position > 0)
		{
			// Urban: zones come from ZoneTask behind a non-cancelable dialog.
			if(facade.urbanRadio.isChecked())
			{
                    // Clearing soapResult drops the previous request's result before ZoneTask
                    // starts.
                    facade.soapResult = null;
                    facade.progressDialog = new ProgressDialog(facade);
                    facade.progressDialog.setMessage(facade.waitMessage);
                    facade.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    facade.progressDialog.show();
                    facade.progressDialog.setCancelable(false);
                    facade.new ZoneTask().execute();
			}
			else
			{
                    // Builds two index-aligned lists: id "0" pairs with "--Select--", then the
                    // village's dc code pairs with its description. With village position 3 the
                    // ids become ["0", dcCodes[3]], so dcCodes and dcDescs must line up with the
                    // village spinner's items.
                    facade.ruralZoneIds.clear();
                    facade.extraList.clear();
                    facade.ruralZoneIds.add("0");
                    facade.extraList.add("--Select--");
                    facade.ruralZoneIds.add(facade.dcCodes.get(facade.villageSpinner.getSelectedItemPosition()));
                    facade.extraList.add(facade.dcDescs.get(facade.villageSpinner.getSelectedItemPosition()));
                    ArrayAdapter dcZoneAdapter = new ArrayAdapter(activity,android.R.layout.simple_spinner_dropdown_item,facade.extraList);
                    facade.dcZoneSpinner.setAdapter(dcZoneAdapter);
			}//end of else

		}//end of if(position > 0)

	}//end of onItemSelected(AdapterView parent, View view, int position, long id)

	@Override
	public final void onNothingSelected(AdapterView<?> parent) 
	{
	}

}//end of class SecondSpinnerListener
