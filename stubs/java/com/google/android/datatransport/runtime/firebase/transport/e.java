// Stand-in for the datatransport runtime type the bundled code names (not served under this name).
package com.google.android.datatransport.runtime.firebase.transport;

/** Storage metrics: current and maximum cache size in bytes. */
public final class e {
    public final long a;
    public final long b;

    public e(long a, long b) {
        this.a = a;
        this.b = b;
    }
}
