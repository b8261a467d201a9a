// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: the token is made locally
// (no Google service here), once per app process, and handed out through a finished Task.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    /**
     * The app is ignored in this stub, so every app gets the same instance and token.
     */
    public static FirebaseInstanceId getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(() -> token);
    }
}
