/*
 * Click listener that ignores the click, so as the logout prompt's No button the dialog simply
 * closes.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

public final class LogoutCancelListener implements DialogInterface.OnClickListener {
    LogoutCancelListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // nothing to do
    }
}
