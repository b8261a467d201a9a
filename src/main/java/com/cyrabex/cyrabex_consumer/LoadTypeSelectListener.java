/*
 * Reacts to a selection change in load_change by hiding or showing the purpose and
 * supplementary-category layouts. It then resets the purpose spinner and the category text.
 */
package com.cyrabex.cyrabex_consumer;

import android.view.View;
import android.widget.AdapterView;

public final class LoadTypeSelectListener implements AdapterView.OnItemSelectedListener {
    public final load_change activity;

    public LoadTypeSelectListener(load_change activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> lista, View v, int position, long id) {

        // Positions 0 and 2 hide both layouts, and every other position shows them.
        if (position == 0 || position == 2) {
            this.activity.purposeNewLayout.setVisibility(View.GONE);
            this.activity.suppCategoryLayout.setVisibility(View.GONE);
        } else {
            this.activity.purposeNewLayout.setVisibility(View.VISIBLE);
            this.activity.suppCategoryLayout.setVisibility(View.VISIBLE);
        }
        // The reset runs on every selection, including one that keeps the layouts visible, so a
        // purpose picked under an earlier choice never carries over.
        this.activity.purposeSpinner.setSelection(0);
        this.activity.suppCategoryView.setText("");


    }

    @Override
    public void onNothingSelected(AdapterView<?> adp) {

    }
}
