/*
 * Wraps a non-null name string and compares, hashes and prints by that name alone.
 */
package com.google.android.datatransport;

import androidx.appcompat.app.f0;

public final class b {
    public final String a;

    public b(String str) {
        if (str != null) {
            this.a = str;
            return;
        }
        // A null name fails at construction, so equals and hashCode call methods on a with no null
        // check.
        throw new NullPointerException("name is null");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof b)) {
            return false;
        }
        return this.a.equals(((b) obj).a);
    }

    @Override
    public final int hashCode() {
        return this.a.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return f0.g(new StringBuilder("Encoding{name=\""), this.a, "\"}");
    }
}
