/*
 * Reacts to spinner choices on the tariff_change activity. A real choice (position above 0) nulls
 * soapResult, shows a non-cancellable spinner dialog and runs FetchCategoriesTask. The placeholder
 * at position 0 instead resets four shared lists to a single "--Select--" entry and rebinds
 * purposeSpinner to show only that.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

public final class TariffSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final tariff_change owner;

    public TariffSpinnerListener(tariff_change owner) {

        this.owner = owner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the placeholder entry and starts no fetch.
        if (position > 0) {

            owner.soapResult = null;
            owner.progressDialog = new ProgressDialog(owner);
            owner.progressDialog.setMessage(owner.waitMessage);
            owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            owner.progressDialog.show();
            // The dialog cannot be dismissed while FetchCategoriesTask runs.
            owner.progressDialog.setCancelable(false);
            owner.new FetchCategoriesTask().execute();
        } else {

            // Clearing and then adding one entry to each list leaves all four lists the same
            // length, with index 0 meaning the placeholder in each.
            owner.tariffDescriptions.clear();
            owner.installationCodes.clear();
            owner.categoryCodes.clear();
            owner.categoryDescriptions.clear();
            owner.tariffDescriptions.add("--Select--");
            owner.installationCodes.add("--Select--");
            owner.categoryCodes.add("--Select--");
            owner.categoryDescriptions.add("--Select--");
            // Only tariffDescriptions is shown; the other three lists are kept aligned by index.
            ArrayAdapter<String> tariffAdapter = new ArrayAdapter<>(owner, android.R.layout.simple_spinner_dropdown_item, owner.tariffDescriptions);
            owner.purposeSpinner.setAdapter(tariffAdapter);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
