/*
 * Receives the Firebase instance-ID result, stores its token on the home screen, then starts that
 * screen's FcmTokenTask.
 */
package com.cyrabex.cyrabex_consumer;

import com.google.android.gms.tasks.OnSuccessListener;

public final class HomeTaskSuccessListener implements OnSuccessListener
{
	public final home_new home;

	public HomeTaskSuccessListener(home_new newHome)
	{
		home = newHome;
	}

	@Override
	public final void onSuccess(final Object token)
	{
		// The cast sits outside the try, so a wrong result type is not swallowed.
		com.google.firebase.iid.InstanceIdResult instaryId = (com.google.firebase.iid.InstanceIdResult) token;
		try
		{
			String newToken = instaryId.getToken();
			home.fcmToken = newToken;
			home.new FcmTokenTask().execute();
		}
		catch(Exception ex)
		{

		}
	}
}
