/*
 * Immutable holder of four strings, kept as a, b, c and d in constructor argument order.
 */
package com.cyrabex.cyrabex_consumer;

/** One row of ItemAdapter: name (type), distance, address and serial number. */
public final class VenueItem {
    public final String a, b, c, d;

    public VenueItem(String a, String b, String c, String d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
