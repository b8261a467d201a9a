// Stand-in for Google Play services' com.google.android.gms.auth.api.credentials.CredentialsClient.
// The phone-number hint picker is part of the Google Play services app, which is not here: the
// intent it gives starts nothing that answers, so no hint is ever chosen.
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class CredentialsClient {
    private final Context context;

    CredentialsClient(Context context) {
        this.context = context;
    }

    /**
     * The request is ignored in this stub, unlike Play services, whose picker intent carries the
     * request's settings.
     */
    public PendingIntent getHintPickerIntent(HintRequest request) {
        Intent picker = new Intent("com.google.android.gms.auth.api.credentials.PICKER");
        picker.setPackage("com.google.android.gms");
        return PendingIntent.getActivity(context, 0, picker, PendingIntent.FLAG_IMMUTABLE);
    }
}
