// Stand-in for the datatransport runtime type the bundled code names (not served under this name).
package com.google.android.datatransport.runtime.firebase.transport;

/** Global metrics: the storage metrics. */
public final class b {
    public final e a;

    public b(e a) {
        this.a = a;
    }
}
