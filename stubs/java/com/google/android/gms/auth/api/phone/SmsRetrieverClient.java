// Stand-in for Google Play services' com.google.android.gms.auth.api.phone.SmsRetrieverClient:
// starting the retriever succeeds at once; an SMS comes only as an SMS_RETRIEVED broadcast.
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SmsRetrieverClient {
    SmsRetrieverClient() {
    }

    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
