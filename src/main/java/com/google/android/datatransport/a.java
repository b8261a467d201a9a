/*
 * Immutable three-part value that toString prints as code, payload and priority; equals and
 * hashCode use all three parts. The code field is final and initialised to null, so it is always
 * null. The constructor stores the payload by cast and throws on a null priority.
 */
package com.google.android.datatransport;

public final class a<T> extends c<T> {
    public final Integer a = null;
    public final T b;
    public final d c;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Compares against any c, not only this class, by calling the other object's a(), b() and
        // c() accessors.
        if (!(obj instanceof c)) {
            return false;
        }
        c event = (c) obj;
        Integer num = this.a;
        if (num == null ? event.a() == null : num.equals(event.a())) {
            if (this.b.equals(event.b()) && this.c.equals(event.c())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final Integer a() {
        return this.a;
    }

    @Override
    public final T b() {
        return this.b;
    }

    @Override
    public final d c() {
        return this.c;
    }

    @Override
    public final int hashCode() {
        Integer num = this.a;
        // Mixes the three hashes using the multiplier 1000003. With a null code the first step is
        // 1000003 * 1000003, which wraps in int arithmetic to -721379959 before b's hash is mixed
        // in.
        return ((((num == null ? 0 : num.hashCode()) ^ 1000003) * 1000003) ^ this.b.hashCode()) * 1000003 ^ this.c.hashCode();
    }

    @Override
    public final String toString() {
        return "Event{code=" + this.a + ", payload=" + this.b + ", priority=" + this.c + "}";
    }

    public a(com.google.firebase.messaging.reporting.b payload, d priority) {
        this.b = (T) payload;
        // The null priority is rejected here, so equals and hashCode can call methods on c without
        // a check.
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.c = priority;
    }
}
