/*
 * Writes a transport.c object into the context as two fields, eventsDroppedCount and then reason.
 * The static block builds both descriptors once, and the single instance a_4 shares them across
 * every call. Each descriptor pairs a name with a map holding a proto.a built from a number and
 * the DEFAULT mode.
 */
package com.google.android.datatransport.runtime;

import androidx.appcompat.app.d0;
import androidx.appcompat.app.f0;

import java.io.IOException;
import java.util.HashMap;

public final class c implements com.google.firebase.encoders.d {
    public static final c a_4 = new c();
    public static final com.google.firebase.encoders.c b;
    public static final com.google.firebase.encoders.c c;

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        com.google.android.datatransport.runtime.firebase.transport.c droppedEvents = (com.google.android.datatransport.runtime.firebase.transport.c) obj;
        com.google.firebase.encoders.e context = (com.google.firebase.encoders.e) obj2;
        long eventsDropped = droppedEvents.a_4;
        // The count is a long and goes through context.a, while reason goes through context.e as
        // an object.
        context.a(b, eventsDropped);
        context.e(c, droppedEvents.b);
    }

    static {
        Class<com.google.firebase.encoders.proto.d> protoClass = com.google.firebase.encoders.proto.d.class;
        com.google.firebase.encoders.proto.d.a defaultMode = com.google.firebase.encoders.proto.d.a.DEFAULT;
        HashMap map = d0.h(protoClass, new com.google.firebase.encoders.proto.a(1, defaultMode));
        b = new com.google.firebase.encoders.c("eventsDroppedCount", f0.j(map));
        Class<com.google.firebase.encoders.proto.d> protoClass2 = com.google.firebase.encoders.proto.d.class;
        com.google.firebase.encoders.proto.d.a defaultMode2 = com.google.firebase.encoders.proto.d.a.DEFAULT;
        // reason gets number 3 while eventsDroppedCount gets 1. In runtime.d, f and g the two
        // numbers are 1 and 2 instead.
        HashMap map1 = d0.h(protoClass2, new com.google.firebase.encoders.proto.a(3, defaultMode2));
        c = new com.google.firebase.encoders.c("reason", f0.j(map1));
    }
}
