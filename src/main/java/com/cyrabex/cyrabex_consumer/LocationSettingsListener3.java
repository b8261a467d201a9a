/*
 * Handles a dialog button by opening the system location settings screen from the complaintreg
 * activity; the dialog is not cancelled here and the activity is not finished.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class LocationSettingsListener3 implements DialogInterface.OnClickListener {

    public final complaintreg owner;

    public LocationSettingsListener3(complaintreg owner) {

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        owner.startActivity(intent);
    }
}
