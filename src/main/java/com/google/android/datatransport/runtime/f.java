/*
 * Writes a transport.e object into the context as two longs, currentCacheSizeBytes and then
 * maxCacheSizeBytes, both through context.a. runtime.b hands this same type to context.e under
 * storageMetrics. The static block builds both descriptors once, numbered 1 and 2, and the
 * singleton a_4 shares them.
 */
package com.google.android.datatransport.runtime;

import androidx.appcompat.app.d0;
import androidx.appcompat.app.f0;

import java.io.IOException;
import java.util.HashMap;

public final class f implements com.google.firebase.encoders.d {
    public static final f a_4 = new f();
    public static final com.google.firebase.encoders.c b;
    public static final com.google.firebase.encoders.c c;

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        com.google.android.datatransport.runtime.firebase.transport.e cacheSize = (com.google.android.datatransport.runtime.firebase.transport.e) obj;
        com.google.firebase.encoders.e context = (com.google.firebase.encoders.e) obj2;
        long currentCacheSizeBytes = cacheSize.a;
        context.a(b, currentCacheSizeBytes);
        // Both fields of transport.e are longs, so both writes use the long-taking context.a.
        context.a(c, cacheSize.b);
    }

    static {
        Class<com.google.firebase.encoders.proto.d> protoClass = com.google.firebase.encoders.proto.d.class;
        com.google.firebase.encoders.proto.d.a defaultMode = com.google.firebase.encoders.proto.d.a.DEFAULT;
        HashMap map = d0.h(protoClass, new com.google.firebase.encoders.proto.a(1, defaultMode));
        b = new com.google.firebase.encoders.c("currentCacheSizeBytes", f0.j(map));
        Class<com.google.firebase.encoders.proto.d> protoClass2 = com.google.firebase.encoders.proto.d.class;
        com.google.firebase.encoders.proto.d.a defaultMode2 = com.google.firebase.encoders.proto.d.a.DEFAULT;
        // The number 2 goes with maxCacheSizeBytes; currentCacheSizeBytes above takes 1.
        HashMap map1 = d0.h(protoClass2, new com.google.firebase.encoders.proto.a(2, defaultMode2));
        c = new com.google.firebase.encoders.c("maxCacheSizeBytes", f0.j(map1));
    }
}
