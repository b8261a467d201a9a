// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult.
package com.google.android.gms.common;

/**
 * The class is empty in this stub, unlike Play services' ConnectionResult, which has an error code
 * and a resolution.
 */
public final class ConnectionResult {
}
