/*
 * Click handler for the barcode scan screen; a click has no visible effect and only dereferences
 * the activity's barcodeText field.
 */
package com.cyrabex.cyrabex_consumer;

import android.view.View;

public final class ScanClickListener implements View.OnClickListener
{
	public final ScanBarCodeActivity activity;

	public ScanClickListener(ScanBarCodeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// only fails if barcodeText is null
		activity.barcodeText.getClass();
	}
}
