/*
 * Shows the meter_shifting submit button only while agree_checkbox is ticked, which gates
 * submission on that checkbox.
 */
package com.cyrabex.cyrabex_consumer;

import android.view.View;
import android.widget.CompoundButton;

public final class MeterCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final meter_shifting activity;

    public MeterCheckedListener(meter_shifting activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This reads agree_checkbox directly instead of the isChecked argument. INVISIBLE keeps
        // the button's layout space, so nothing around it moves.
        if (this.activity.agree_checkbox.isChecked()) {
            this.activity.btnsubmit.setVisibility(View.VISIBLE);
        } else {
            this.activity.btnsubmit.setVisibility(View.INVISIBLE);
        }
    }
}
