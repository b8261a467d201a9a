/*
 * Listener a tariff_change screen can attach to a checkbox; each check change re-reads
 * agreeCheckBox and sets that screen's submitButton visibility from it.
 */
package com.cyrabex.cyrabex_consumer;

import android.view.View;
import android.widget.CompoundButton;

public final class AgreeCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final tariff_change tariffChange;

    public AgreeCheckListener(tariff_change tariff_change) {
        this.tariffChange = tariff_change;
    }

    // Show the submit button only while the agree box is checked
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(tariffChange.agreeCheckBox.isChecked()) {
            tariffChange.submitButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's layout space, so nearby views do not shift when it
            // hides.
            tariffChange.submitButton.setVisibility(View.INVISIBLE);
        }
    }
}
