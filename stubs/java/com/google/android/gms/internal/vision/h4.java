// Stand-in for Google Play services' Mobile Vision (not served here): h4 is the obfuscated name the app
// uses for the barcode detector's engine, made from a context and the options (q2); the stand-in
// detector needs neither (it reads every format).
package com.google.android.gms.internal.vision;

import android.content.Context;

public class h4 {
    public h4(Context context, q2 options) {
    }
}
