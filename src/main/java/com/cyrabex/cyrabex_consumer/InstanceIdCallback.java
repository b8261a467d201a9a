package com.cyrabex.cyrabex_consumer;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

/**
 * Stateless, so the single shared INSTANCE serves every registration.
 */
public final class InstanceIdCallback implements OnSuccessListener, OnFailureListener,
        Continuation
{
    // Successful completion needs no handling
    @Override
    public void onSuccess(Object result)
    {
    }

    // Returns the value held by the completed instance id task
    @Override
    public Object then(Task task)
    {
        return ((InstanceIdResult)task.getResult()).getToken();
    }

    // Failures are ignored
    @Override
    public void onFailure(Exception exception)
    {
    }

    public static final InstanceIdCallback INSTANCE = new InstanceIdCallback();
}
