/*
 * Success listener that casts the result to Void and discards it; a non-Void result throws
 * ClassCastException.
 */
package com.cyrabex.cyrabex_consumer;

import com.google.android.gms.tasks.OnSuccessListener;

public final class TaskSuccessListener implements OnSuccessListener
{
	public TaskSuccessListener()
	{

	}

	@Override
	public final void onSuccess(Object voidResult)
	{
		Void result = (Void) voidResult;
	}
}
