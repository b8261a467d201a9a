/*
 * Reloads the prakashbi_outage_rpt activity's data through fetch_data whenever the checked radio
 * button changes, whatever the new choice is.
 */
package com.cyrabex.cyrabex_consumer;

import android.widget.RadioGroup;

public final class OutageRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final prakashbi_outage_rpt activity;

    public OutageRadioListener(prakashbi_outage_rpt activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.activity.fetch_data();
    }
}
