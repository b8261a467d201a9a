/*
 * Shows nsc_form_two's submit button only while its agree checkbox is ticked. It reads the
 * checkbox itself instead of the theState argument.
 */
package com.cyrabex.cyrabex_consumer;

import android.view.View;
import android.widget.CompoundButton;

public final class NscFormCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final nsc_form_two nscFormActivity;

    public NscFormCheckListener(nsc_form_two nsc_form_two) {
        this.nscFormActivity = nsc_form_two;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean theState) {
        if (this.nscFormActivity.agreeCheck.isChecked()) {
            this.nscFormActivity.submitButton.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE keeps the button's space, so the layout stays put when it hides.
            this.nscFormActivity.submitButton.setVisibility(View.INVISIBLE);
        }
    }
}
