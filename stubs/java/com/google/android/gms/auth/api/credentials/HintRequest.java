// Stand-in for Google Play services' com.google.android.gms.auth.api.credentials.HintRequest: what
// the hint picker, which is not here (see CredentialsClient), would offer.
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {
    HintRequest() {
    }

    public static final class Builder {
        /**
         * These builder settings are ignored and the built request holds none of them, unlike Play
         * services, whose request keeps them.
         */
        public Builder setHintPickerConfig(CredentialPickerConfig hintPickerConfig) {
            return this;
        }

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            return this;
        }

        public HintRequest build() {
            return new HintRequest();
        }
    }
}
