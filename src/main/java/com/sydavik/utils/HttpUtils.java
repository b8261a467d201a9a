/*
 * Opens HTTP connections for RemoteFetchTask and logs its failures under the "RemoteFetchTask"
 * tag.
 */
package com.sydavik.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Connection helpers of RemoteFetchTask. */
public final class HttpUtils {
    public static HttpURLConnection openConnection(String url) throws IOException {
        // openConnection does not contact the server yet. The cast holds for http and https URLs.
        return (HttpURLConnection) new URL(url).openConnection();
    }

    public static void logError(Context context, String url, Exception e) {
        // The URL becomes the log message, and the exception adds its stack trace.
        Log.e("RemoteFetchTask", url, e);
    }
}
