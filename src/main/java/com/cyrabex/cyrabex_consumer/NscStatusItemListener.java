/*
 * On every item selection, clears the status screen's last response, shows a blocking spinner and
 * starts a new StatusDetailsTask.
 */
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
		screen.httpResponse = null;
		screen.p = new ProgressDialog(screen);
		screen.p.setMessage(screen.processing);
		screen.p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		screen.p.show();
		// Not cancelable, so the user cannot dismiss it; the dialog stays until other code
		// dismisses it.
		screen.p.setCancelable(false);
		screen.new StatusDetailsTask().execute();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) { }
}
