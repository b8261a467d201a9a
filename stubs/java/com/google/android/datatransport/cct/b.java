// Stand-in for the datatransport runtime type the bundled code names (not served under this name).
package com.google.android.datatransport.cct;

/** The CCT destination's encoding. */
public final class b {
}
