/*
 * Declares one method that maps two encodings to a v.
 */
package com.google.android.datatransport;

import com.google.android.datatransport.runtime.v;

public interface e {
    v a(b encoding, com.google.android.datatransport.cct.b cctEncoding);
}
