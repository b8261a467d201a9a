/*
 * Writes a transport.d object into the context as logSource and then logEventDropped. Both values
 * go through context.e. The static block builds the two descriptors once, numbered 1 and 2, and
 * the singleton a_4 uses them on every call.
 */
package com.google.android.datatransport.runtime;

import androidx.appcompat.app.d0;
import androidx.appcompat.app.f0;

import java.io.IOException;
import java.util.HashMap;

public final class d implements com.google.firebase.encoders.d {
    public static final d a_4 = new d();
    public static final com.google.firebase.encoders.c b;
    public static final com.google.firebase.encoders.c c;

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        com.google.android.datatransport.runtime.firebase.transport.d sourceMetrics = (com.google.android.datatransport.runtime.firebase.transport.d) obj;
        com.google.firebase.encoders.e context = (com.google.firebase.encoders.e) obj2;
        // logSource is read as a String. The second value, field b, goes through the same
        // object-taking call, not context.a.
        String logSource = sourceMetrics.a;
        context.e(b, logSource);
        context.e(c, sourceMetrics.b);
    }

    static {
        Class<com.google.firebase.encoders.proto.d> protoClass = com.google.firebase.encoders.proto.d.class;
        com.google.firebase.encoders.proto.d.a defaultMode = com.google.firebase.encoders.proto.d.a.DEFAULT;
        HashMap map = d0.h(protoClass, new com.google.firebase.encoders.proto.a(1, defaultMode));
        b = new com.google.firebase.encoders.c("logSource", f0.j(map));
        Class<com.google.firebase.encoders.proto.d> protoClass2 = com.google.firebase.encoders.proto.d.class;
        com.google.firebase.encoders.proto.d.a defaultMode2 = com.google.firebase.encoders.proto.d.a.DEFAULT;
        // The number 2 passed to proto.a is what sets this descriptor apart from logSource's 1,
        // besides its name.
        HashMap map1 = d0.h(protoClass2, new com.google.firebase.encoders.proto.a(2, defaultMode2));
        c = new com.google.firebase.encoders.c("logEventDropped", f0.j(map1));
    }
}
