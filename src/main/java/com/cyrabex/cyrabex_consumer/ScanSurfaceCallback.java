/*
 * Ties the scan screen's camera to its preview surface. When the surface appears, it calls
 * cameraSource.a with the holder if camera permission is granted; otherwise it explains why the
 * permission is needed and requests it. When the surface goes away, it calls cameraSource.b.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;
import android.view.SurfaceHolder;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
			// 0 is PackageManager.PERMISSION_GRANTED.
			if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == 0) {
				activity.cameraSource.a(activity.surfaceView.getHolder());
			}
			else
			{
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
				String version = "Permission of the camera is mandatory for QR Code scanner, so please give permission to the Mor Bijlee Company App.";
				alertBuilder.setMessage(version);
				// Not cancelable, so OK is the only way out, and OK always leads to the permission
				// request.
				alertBuilder.setCancelable(false);

				final ScanBarCodeActivity innerActivity = activity;
				alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// 201 is the request code the activity gets back in its permission-result
						// callback; the camera is not started here.
						ActivityCompat.requestPermissions(innerActivity, new String[]{"android.permission.CAMERA"}, 201);
					}
				});

				AlertDialog alertExit = alertBuilder.create();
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
