package com.cyrabex.cyrabex_consumer;

/**
 * Stateless, so the single shared INSTANCE serves every registration.
 */
public final class InstanceIdCallback implements com.google.android.gms.tasks.e, com.google.android.gms.tasks.f,
        com.google.android.gms.tasks.a
{
    // Successful completion needs no handling
    @Override
    public void c(Object result)
    {
    }

    // Returns the value held by the completed instance id task
    @Override
    public Object k(com.google.android.gms.tasks.i task)
    {
        return ((com.google.firebase.iid.e)task.j()).a();
    }

    // Failures are ignored
    @Override
    public void b(Exception exception)
    {
    }

    public static final InstanceIdCallback INSTANCE = new InstanceIdCallback();
}
