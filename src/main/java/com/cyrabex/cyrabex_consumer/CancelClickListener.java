package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

	public CancelClickListener(){}

	@Override
	public final void onClick(DialogInterface dialog, int which)  
	{
		// cancel() also runs the dialog's cancel listener, if one is set.
		dialog.cancel();
		
	}//end of onClick(DialogInterface dialog, int which)  

}//end of CancelClickListener implements DialogInterface.OnClickListener
