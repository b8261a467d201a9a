/*
 * Handles a dialog button by cancelling the dialog, toggling the soft keyboard and then finishing
 * the owning complaintreg activity.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

public final class CloseKeyboardListener implements DialogInterface.OnClickListener {

    public final complaintreg owner;

    public CloseKeyboardListener(complaintreg owner) {

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.cancel();

        InputMethodManager imm = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput flips the keyboard's current state, so it hides an open keyboard but
        // would show a closed one.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        owner.finish();
    }
}
