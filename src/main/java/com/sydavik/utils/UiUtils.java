/*
 * Applies a bold or normal default typeface to list text views.
 */
package com.sydavik.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

/** Text helpers of the card list. */
public final class UiUtils {
    /** Sets the row's typeface, bold for headings. */
    public static void applyFont(TextView textView, boolean bold, Activity activity) {
        // Typeface.DEFAULT replaces any font family set in the layout; only the style changes.
        textView.setTypeface(Typeface.DEFAULT, bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
