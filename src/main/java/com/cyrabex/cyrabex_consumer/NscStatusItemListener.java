package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

public final class NscStatusItemListener implements AdapterView.OnItemSelectedListener
{
	public final nsc_status screen;

	public NscStatusItemListener(nsc_status nscStatus)
	{
		screen = nscStatus;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		screen.response = null;
		screen.progressDialog = new ProgressDialog(screen);
		screen.progressDialog.setMessage(screen.waitMessage);
		screen.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		screen.progressDialog.show();
		screen.progressDialog.setCancelable(false);
		screen.new NscStatusTask().execute();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) { }
}
