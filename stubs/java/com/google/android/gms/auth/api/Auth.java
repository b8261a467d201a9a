// Stand-in for Google Play services' com.google.android.gms.auth.api.Auth: the Credentials API.
package com.google.android.gms.auth.api;

import android.app.PendingIntent;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {
    public static final Api<CredentialsOptions> CREDENTIALS_API = new Api<>("Auth.CREDENTIALS_API");

    /**
     * Unlike the real Auth.CredentialsApi, only the hint picker is implemented here, through
     * Credentials.getClient.
     */
    public static final CredentialsApi CredentialsApi = new CredentialsApi() {
        @Override
        public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
            return Credentials.getClient(client.getContext(), CredentialsOptions.DEFAULT).getHintPickerIntent(request);
        }
    };

    private Auth() {
    }
}
