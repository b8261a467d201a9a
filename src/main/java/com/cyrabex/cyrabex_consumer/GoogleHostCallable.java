/*
 * Resolves the fixed host name to an InetAddress when call() runs, and returns null instead of
 * throwing when the name cannot be resolved.
 */
package com.cyrabex.cyrabex_consumer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

public final class GoogleHostCallable implements Callable
{
    public final String hostName = "google.com";
    @Override
    public final Object call() throws Exception
    {
        InetAddress hostAddress = null;
        try
        {
            // getByName can block on a DNS lookup.
            hostAddress = InetAddress.getByName(hostName);
        }
        catch (UnknownHostException unknownHostException)
        {
            return null;
        }
        return hostAddress;
    }
}
