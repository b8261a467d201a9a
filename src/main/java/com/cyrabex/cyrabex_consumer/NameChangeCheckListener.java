/*
 * Shows name_change's submit button only while its agree checkbox is ticked. It reads the checkbox
 * directly rather than the state passed to the callback.
 */
package com.cyrabex.cyrabex_consumer;

import android.view.View;
import android.widget.CompoundButton;

public final class NameChangeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final name_change nameChangeActivity;

    public NameChangeCheckListener(name_change name_change) {
        this.nameChangeActivity = name_change;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean theState) {
        if (this.nameChangeActivity.agreeCheck.isChecked()) {
            this.nameChangeActivity.submitButton.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE, so the hidden button keeps its space and the layout does
            // not shift.
            this.nameChangeActivity.submitButton.setVisibility(View.INVISIBLE);
        }
    }
}
