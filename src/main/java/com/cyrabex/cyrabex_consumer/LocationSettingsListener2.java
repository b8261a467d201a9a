/*
 * Dialog button listener for publci_complaint that opens the system location-source settings
 * screen through the standard settings action. Which button was pressed is ignored.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;
import android.content.Intent;

public final class LocationSettingsListener2 implements DialogInterface.OnClickListener {
    public final publci_complaint activity;

    public LocationSettingsListener2(publci_complaint activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        this.activity.startActivity(intent);
    }
}
