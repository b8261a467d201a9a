/*
 * Item listener for a tariff_change purpose spinner that fills supplyCategoryText from
 * categoryDescriptions at the selected position, clearing it for position zero.
 */
package com.cyrabex.cyrabex_consumer;

import android.view.View;
import android.widget.AdapterView;

public final class PurposeSelectionListener implements AdapterView.OnItemSelectedListener {

    public final tariff_change tariffChange;

    public PurposeSelectionListener(tariff_change tariff_change) {
        this.tariffChange = tariff_change;
    }

    @Override
    public final void onItemSelected(AdapterView<?> arg0, View view, int pos, long id)
    {
        // Position 0 gets no description, so categoryDescriptions is read only from index 1 up;
        // the lookup uses purposeSpinner's selected position rather than pos.
        if(pos > 0) {
            tariffChange.supplyCategoryText.setText((String) tariffChange.categoryDescriptions.get(tariffChange.purposeSpinner.getSelectedItemPosition()));
        } else {
            tariffChange.supplyCategoryText.setText("");
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) { }
}
