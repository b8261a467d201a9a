// Stand-in for Google Play services' Mobile Vision (not served here): q2 is the obfuscated name the app
// uses for the barcode detector's options; a_4 = the barcode formats (0 = all).
package com.google.android.gms.internal.vision;

public class q2 {
    public int a_4;
}
