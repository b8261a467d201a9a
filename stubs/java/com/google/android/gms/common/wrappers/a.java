// Stand-in for the Google Play services class that the bundled code reaches under this name
// (no registry serves it under that name): only the shared image cache it uses.
package com.google.android.gms.common.wrappers;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class a {
    /** Downloaded images by their URL. */
    public static final Map<String, Bitmap> u = new HashMap<>();
}
