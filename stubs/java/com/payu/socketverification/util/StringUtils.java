// Stand-in for the PayU SDK's string helpers (not served under this name).
package com.payu.socketverification.util;

import java.util.Locale;

public final class StringUtils {
    public static boolean areEqual(String a, String b) {
        return a != null && a.equals(b);
    }

    public static String formatAmount(String amount) {
        return amount == null ? "" : String.format(Locale.US, "%.2f", Double.parseDouble(amount));
    }
}
