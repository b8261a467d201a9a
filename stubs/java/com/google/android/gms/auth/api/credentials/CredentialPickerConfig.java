// Stand-in for Google Play services' com.google.android.gms.auth.api.credentials.CredentialPickerConfig:
// the look of the hint picker, which is not here (see CredentialsClient).
package com.google.android.gms.auth.api.credentials;

public final class CredentialPickerConfig {
    CredentialPickerConfig() {
    }

    public static final class Builder {
        /**
         * The argument is ignored in this stub; Play services' config keeps it and the picker
         * shows or hides its cancel button to match.
         */
        public Builder setShowCancelButton(boolean showCancelButton) {
            return this;
        }

        public CredentialPickerConfig build() {
            return new CredentialPickerConfig();
        }
    }
}
