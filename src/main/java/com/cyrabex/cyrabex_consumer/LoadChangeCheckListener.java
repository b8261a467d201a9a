/*
 * Shows the submit button only while the agree box is checked, and hides it otherwise.
 */
package com.cyrabex.cyrabex_consumer;

import android.view.View;
import android.widget.CompoundButton;

public final class LoadChangeCheckListener implements CompoundButton.OnCheckedChangeListener
{
	public final load_change screen;

	public LoadChangeCheckListener(load_change loadChange)
	{
		screen = loadChange;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (screen.agreeCheckBox.isChecked())
		{
			screen.submitButton.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the button's layout space, so the screen does not shift.
			screen.submitButton.setVisibility(View.INVISIBLE);
		}
	}
}
