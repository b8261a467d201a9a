/*
 * Moves focus between the two OTP boxes as the watched text changes.
 */
package com.cyrabex.cyrabex_consumer;

import android.text.Editable;
import android.text.TextWatcher;

public final class OtpTextWatcher implements TextWatcher {

	public final conslogin_otpverify activity;


	public OtpTextWatcher(conslogin_otpverify aActivity )  
	{
		this.activity = aActivity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

		if(!s.equals("")){
			// One character moves focus to otpBox2. Two characters, say "47", cut otpBox1 back to
			// "4" before moving to otpBox2. Any other length that passes the check returns focus
			// to otpBox1.
			if(s.length() == 1)
				activity.otpBox2.requestFocus();
			else if(s.length() == 2){
                activity.otpBox1.setText(activity.otpBox1.getText().toString().substring(0, 1));
				activity.otpBox2.requestFocus();}
			else
				activity.otpBox1.requestFocus();
		}
	}

	@Override
	public final void afterTextChanged(Editable s) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start,int count, int after) {

	}



}//end of class OtpTextWatcher implements TextWatcher
