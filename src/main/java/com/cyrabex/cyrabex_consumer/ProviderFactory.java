package com.cyrabex.cyrabex_consumer;

import com.google.android.play.core.assetpacks.q0;
import com.google.android.play.core.assetpacks.r1;
import com.google.android.play.core.assetpacks.u;
import com.google.android.play.core.assetpacks.y0;
import com.google.android.play.core.internal.q;
import com.google.android.play.core.internal.r;
import com.google.android.play.core.internal.s;

/**
 * Five untyped slots. ReportAdapter reads them as String columns, while zza() needs every slot to
 * be an s.
 */
public final class ProviderFactory implements s {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    @Override
    public final Object zza() {
        // On an instance holding Strings, as report rows do, these casts throw ClassCastException.
        // Second and fourth go through r.a instead of being resolved with zza().
        Object first = ((s) this.first).zza();
        q second = r.a((s) this.second);
        Object third = ((s) this.third).zza();
        q fourth = r.a((s) this.fourth);
        Object fifth = ((s) this.fifth).zza();
        return new r1((u) first, second, (y0) third, fourth, (q0) fifth);
    }

    public ProviderFactory(Object first, Object second, Object third,
                           Object fourth, Object fifth)
    {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
