/*
 * Click handler that does nothing, so OK simply closes mtrreadingsub's missing-photo alert.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

public final class NoPhotoOkListener implements DialogInterface.OnClickListener {
    public NoPhotoOkListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
