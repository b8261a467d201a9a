// Stand-in for the PayU checkout UI's network watcher (not served under this name): the receiver the
// screens register while offline.
package com.payu.ui.model.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkManager {
    public static ConnectivityReceiver connectivityReceiver;

    public static class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.getApplicationContext().unregisterReceiver(this);
            connectivityReceiver = null;
        }
    }
}
