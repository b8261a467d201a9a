/*
 * Whenever the checked radio button changes, the form's location spinners are reset first, and
 * blockLayout is shown only while ruralRadio is checked, otherwise removed from layout.
 */
package com.cyrabex.cyrabex_consumer;

import android.view.View;
import android.widget.RadioGroup;

public final class FormRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final nsc_form_two form;

    public FormRadioListener(nsc_form_two form) { this.form = form; }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        form.resetLocationSpinners();
        if (form.ruralRadio.isChecked())
            form.blockLayout.setVisibility(View.VISIBLE);
        else
            form.blockLayout.setVisibility(View.GONE);
    }
}
