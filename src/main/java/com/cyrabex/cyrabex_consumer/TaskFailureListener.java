/*
 * Failure listener for a Play services task that ignores the exception entirely.
 */
package com.cyrabex.cyrabex_consumer;

import com.google.android.gms.tasks.OnFailureListener;

public final class TaskFailureListener implements OnFailureListener
{
	public TaskFailureListener()
	{

	}

	@Override
	public final void onFailure(Exception e)
	{

	}
}
