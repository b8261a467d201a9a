/*
 * Keeps the load_change activity's suppCategoryView in step with a selection. A real choice shows
 * the matching entry of categoryDescriptions, and the first entry clears the text.
 */
package com.cyrabex.cyrabex_consumer;

import android.view.View;
import android.widget.AdapterView;

public final class ListItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final load_change activity;

    public ListItemSelectListener(load_change activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> lista, View v, int position, long id) {

        // Position 0 is treated as no choice. The lookup uses purposeSpinner's own selected
        // position rather than the position argument, so categoryDescriptions needs an entry for
        // each index that spinner can select.
        if (position > 0) {
            this.activity.suppCategoryView.setText(this.activity.categoryDescriptions.get(this.activity.purposeSpinner.getSelectedItemPosition()));
        } else {
            this.activity.suppCategoryView.setText("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adp) {

    }
}
