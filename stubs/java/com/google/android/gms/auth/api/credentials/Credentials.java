// Stand-in for Google Play services' com.google.android.gms.auth.api.credentials.Credentials.
package com.google.android.gms.auth.api.credentials;

import android.content.Context;

public final class Credentials {
    private Credentials() {
    }

    /**
     * The options are ignored in this stub, while Play services builds the client with them.
     */
    public static CredentialsClient getClient(Context context, CredentialsOptions options) {
        return new CredentialsClient(context);
    }
}
