/*
 * Dialog button handler that opens the system location settings screen through the context held by
 * the owning LocationTracker; it does not check which button was pressed and leaves the dialog
 * itself untouched.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class LocationSettingsListener implements DialogInterface.OnClickListener 
{

	public final LocationTracker owner;

	public LocationSettingsListener(LocationTracker locationTracker) 
	{
		owner = locationTracker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		owner.context.startActivity(settingsIntent);
	}//end of onClick(DialogInterface dialog, int which)

}//end of class LocationSettingsListener implements DialogInterface.OnClickListener
