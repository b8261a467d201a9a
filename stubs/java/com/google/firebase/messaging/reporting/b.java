// Stand-in for the Firebase Messaging client-event payload the bundled datatransport code names.
package com.google.firebase.messaging.reporting;

/** A messaging client event: its message id. */
public final class b {
    public final String messageId;

    public b(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof b && messageId.equals(((b) o).messageId);
    }

    @Override
    public int hashCode() {
        return messageId.hashCode();
    }

    @Override
    public String toString() {
        return "MessagingClientEvent{messageId=" + messageId + "}";
    }
}
