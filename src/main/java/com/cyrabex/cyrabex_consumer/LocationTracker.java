/*
 * Reads a single position when constructed and keeps it in public fields; nothing updates it
 * afterwards. providersEnabled reports whether either provider is on even when no fix exists, and
 * latitude and longitude stay 0.0 when location is null, so callers should check location before
 * using them.
 */
package com.cyrabex.cyrabex_consumer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** One-shot position from the LocationManager's last known fix (GPS first, then network). */
public class LocationTracker {

    public final Context context, mContext;
    public boolean providersEnabled;
    public Location location, lastLocation;
    public double latitude, longitude;

    /**
     * The lint warning is suppressed, so the caller must already hold a location permission;
     * without one the LocationManager calls throw a SecurityException.
     */
    @SuppressLint("MissingPermission")
    public LocationTracker(Context context) {
        this.context = this.mContext = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        providersEnabled = gps || network;
        if (gps)
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null && network)
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        lastLocation = location;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }
}
