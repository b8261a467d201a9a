// Stand-in for the datatransport runtime type the bundled code names (not served under this name).
package com.google.android.datatransport.runtime.firebase.transport;

/** A time window: start and end in milliseconds. */
public final class f {
    public final long a;
    public final long b;

    public f(long a, long b) {
        this.a = a;
        this.b = b;
    }
}
