// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient. Without the
// Google Play services app there is nothing to connect to: the client is built and never connects,
// so no callback is ever called.
package com.google.android.gms.common.api;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.content.Context;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private final Context context;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            return this;
        }

        /**
         * The activity and listener are ignored in this stub; Play services' auto-managed client
         * connects and disconnects with the activity's lifecycle.
         */
        public Builder enableAutoManage(FragmentActivity activity, int clientId,
                OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
