// Stand-in for the same network watcher under the other name the wallet screen uses.
package com.payu.ui.model.managers;

public class ConnectivityManager {
    public static NetworkManager.ConnectivityReceiver connectivityReceiver;

    public static class ConnectivityReceiver extends NetworkManager.ConnectivityReceiver {
    }
}
