// Stand-in for the datatransport runtime type the bundled code names (not served under this name).
package com.google.android.datatransport.runtime.firebase.transport;

/** Events dropped: their count and the reason. */
public final class c {
    public final long a_4;
    public final Object b;

    public c(long a_4, Object b) {
        this.a_4 = a_4;
        this.b = b;
    }
}
