package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;
import android.view.SurfaceHolder;

import androidx.appcompat.app.AlertController;

import java.io.IOException;

public final class ScanSurfaceCallback implements SurfaceHolder.Callback
{
	public final ScanBarCodeActivity activity;

	public ScanSurfaceCallback(ScanBarCodeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{

	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			if (androidx.core.content.a.a(activity, "android.permission.CAMERA") == 0) {
				activity.cameraSource.a(activity.surfaceView.getHolder());
			}
			else
			{
				androidx.appcompat.app.g.a alertBuilder = new androidx.appcompat.app.g.a(activity);
				String version = "Permission of the camera is mandatory for QR Code scanner, so please give permission to the Mor Bijlee Company App.";
				AlertController.b alertParams = alertBuilder.a;
				alertParams.f = version;
				alertParams.k = false;

				final ScanBarCodeActivity innerActivity = activity;
				alertBuilder.c("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						androidx.core.app.a.e(innerActivity, new String[]{"android.permission.CAMERA"}, 201);
					}
				});

				androidx.appcompat.app.g alertExit = alertBuilder.a();
				alertExit.show();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder)
	{
		activity.cameraSource.b();
	}
}
