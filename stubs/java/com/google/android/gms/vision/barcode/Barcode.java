// Stand-in for Google Play services' Mobile Vision Barcode (not served here); c = the raw value.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public final String c;

    public Barcode(String rawValue) {
        this.c = rawValue;
    }
}
