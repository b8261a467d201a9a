// Stand-in for the Google Play services class that the bundled code reaches under this name
// (no registry serves it under that name): the shared image cache, and the checkout's analytics
// calls merged into it, which only log here (nothing is sent).
package com.google.android.gms.common.wrappers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

public class a {
    /** Downloaded images by their URL. */
    public static final Map<String, Bitmap> u = new HashMap<>();
    /** Observer of dismissed tooltips: nothing more to do. */
    public static final Observer<Object> H = value -> { };

    public static final class Event extends HashMap<String, String> {
        public void s(String key, String value) {
            put(key, value);
        }
    }

    public static Event e() {
        return new Event();
    }

    private static void log(Object... parts) {
        Log.d("checkout-analytics", java.util.Arrays.toString(parts));
    }

    public static void i(Context context, Object option, String mode) { log("pay", option, mode); }

    public static void k(Context context, String value, String screen) { log(value, screen); }

    public static void l(Context context, String value, String screen, boolean flag) { log(value, screen, flag); }

    public static void n(Context context, Event event) { log(event); }

    public static void o(Context context, String error) { log("error", error); }

    public static void p(Context context, String value, boolean flag) { log(value, flag); }
}
