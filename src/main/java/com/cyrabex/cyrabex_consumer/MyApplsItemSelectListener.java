/*
 * Reacts to a selection on the my_appls spinner by wiping the previous result and starting a fresh
 * load. It clears resultDocument, hides and blanks the ten application rows, shows a spinner-style
 * progress dialog, and then starts the activity's inner ApplicationStatusLoader task. Every field
 * it touches belongs to the activity, so the listener keeps no state of its own. The dialog is
 * left in activity.progressDialog and is not dismissed here.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

public final class MyApplsItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final my_appls activity;

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // This is cleared before anything else so no earlier result survives into the new load.
        // The selected position i and id j are never read, so any selection triggers the same full
        // reset and reload.
        this.activity.resultDocument = null;
        // GONE, so a hidden row takes no space. Each of the ten rows is hidden and its
        // four texts blanked. A row added later needs the same reset here.
        this.activity.applRow1.setVisibility(View.GONE);
        this.activity.applType1.setText("");
        this.activity.applNo1.setText("");
        this.activity.applStatus1.setText("");
        this.activity.processedOn1.setText("");
        this.activity.applRow2.setVisibility(View.GONE);
        this.activity.applType2.setText("");
        this.activity.applNo2.setText("");
        this.activity.applStatus2.setText("");
        this.activity.processedOn2.setText("");
        this.activity.applRow3.setVisibility(View.GONE);
        this.activity.applType3.setText("");
        this.activity.applNo3.setText("");
        this.activity.applStatus3.setText("");
        this.activity.processedOn3.setText("");
        this.activity.applRow4.setVisibility(View.GONE);
        this.activity.applType4.setText("");
        this.activity.applNo4.setText("");
        this.activity.applStatus4.setText("");
        this.activity.processedOn4.setText("");
        this.activity.applRow5.setVisibility(View.GONE);
        this.activity.applType5.setText("");
        this.activity.applNo5.setText("");
        this.activity.applStatus5.setText("");
        this.activity.processedOn5.setText("");
        this.activity.applRow6.setVisibility(View.GONE);
        this.activity.applType6.setText("");
        this.activity.applNo6.setText("");
        this.activity.applStatus6.setText("");
        this.activity.processedOn6.setText("");
        this.activity.applRow7.setVisibility(View.GONE);
        this.activity.applType7.setText("");
        this.activity.applNo7.setText("");
        this.activity.applStatus7.setText("");
        this.activity.processedOn7.setText("");
        this.activity.applRow8.setVisibility(View.GONE);
        this.activity.applType8.setText("");
        this.activity.applNo8.setText("");
        this.activity.applStatus8.setText("");
        this.activity.processedOn8.setText("");
        this.activity.applRow9.setVisibility(View.GONE);
        this.activity.applType9.setText("");
        this.activity.applNo9.setText("");
        this.activity.applStatus9.setText("");
        this.activity.processedOn9.setText("");
        this.activity.applRow10.setVisibility(View.GONE);
        this.activity.applType10.setText("");
        this.activity.applNo10.setText("");
        this.activity.applStatus10.setText("");
        this.activity.processedOn10.setText("");
        // A new dialog is built on each selection and stored over the previous reference.
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setMessage(this.activity.waitMessage);
        this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.activity.progressDialog.show();
        // Set after show(), so from then on the user cannot back out of the dialog. It stays up
        // until something else dismisses it.
        this.activity.progressDialog.setCancelable(false);
        // This runs last, after the rows are blanked and the dialog is showing, so the task starts
        // from an empty table. The inner-class form ties the task to this activity instance.
        this.activity.new ApplicationStatusLoader().execute();
    }

    /**
     * Keeps the activity whose views and fields every callback writes to.
     */
    public MyApplsItemSelectListener(my_appls my_appls) {
        this.activity = my_appls;
    }
}
