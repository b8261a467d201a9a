/*
 * Writes one field of a transport.b object into the given context, under the descriptor named
 * storageMetrics. The shared instance a_4 holds no per-call state, so one object can serve every
 * caller.
 */
package com.google.android.datatransport.runtime;

import androidx.appcompat.app.d0;
import androidx.appcompat.app.f0;

import java.io.IOException;
import java.util.HashMap;

public final class b implements com.google.firebase.encoders.d {
    public static final b a_4 = new b();
    public static final com.google.firebase.encoders.c b;

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        com.google.android.datatransport.runtime.firebase.transport.b metrics = (com.google.android.datatransport.runtime.firebase.transport.b) obj;
        com.google.firebase.encoders.e context = (com.google.firebase.encoders.e) obj2;
        // The value is a transport.e, the same type runtime.f splits into two longs. Here it goes
        // through context.e rather than the long-taking context.a.
        com.google.android.datatransport.runtime.firebase.transport.e cacheSize = metrics.a;
        context.e(b, cacheSize);
    }

    static {
        Class<com.google.firebase.encoders.proto.d> protoClass = com.google.firebase.encoders.proto.d.class;
        com.google.firebase.encoders.proto.d.a defaultMode = com.google.firebase.encoders.proto.d.a.DEFAULT;
        // The map pairs proto.d's class with proto.a(1, DEFAULT). f0.j turns it into the
        // descriptor's second argument.
        HashMap map = d0.h(protoClass, new com.google.firebase.encoders.proto.a(1, defaultMode));
        b = new com.google.firebase.encoders.c("storageMetrics", f0.j(map));
    }
}
