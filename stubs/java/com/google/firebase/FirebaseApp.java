// Stand-in for Firebase's com.google.firebase.FirebaseApp: the one default app, no Google service behind it.
package com.google.firebase;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    public static FirebaseApp getInstance() {
        return DEFAULT;
    }
}
