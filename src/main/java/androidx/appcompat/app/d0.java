/*
 * Two static helpers: n appends a separator and then the date rendered by the given DateFormat to
 * a builder, and h returns a new mutable HashMap holding one entry.
 */
package androidx.appcompat.app;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

/** Small helpers that the app's own code and the bundled code call under this name. */
public final class d0 {
    /** Appends the separator and the formatted date (the request's time stamp). */
    public static void n(StringBuilder sb, String separator, DateFormat format, Date date) {
        sb.append(separator);
        sb.append(format.format(date));
    }

    public static HashMap h(Class key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }
}
