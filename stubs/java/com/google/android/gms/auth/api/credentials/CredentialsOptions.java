// Stand-in for Google Play services' com.google.android.gms.auth.api.credentials.CredentialsOptions.
package com.google.android.gms.auth.api.credentials;

public final class CredentialsOptions {
    public static final CredentialsOptions DEFAULT = new CredentialsOptions();

    private CredentialsOptions() {
    }
}
