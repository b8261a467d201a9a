// Stand-in for the datatransport runtime type the bundled code names (not served under this name).
package com.google.android.datatransport;

/** An event: its code, payload and priority. */
public abstract class c<T> {
    public abstract Integer a();

    public abstract T b();

    public abstract d c();
}
