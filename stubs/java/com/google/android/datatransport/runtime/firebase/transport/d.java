// Stand-in for the datatransport runtime type the bundled code names (not served under this name).
package com.google.android.datatransport.runtime.firebase.transport;

/** A log source's metrics: its name and its dropped events. */
public final class d {
    public final String a;
    public final java.util.List b;

    public d(String a, java.util.List b) {
        this.a = a;
        this.b = b;
    }
}
