/*
 * Callback contract that delivers a received OTP or reports that waiting timed out.
 */
package com.cyrabex.cyrabex_consumer;

public interface OtpListener
{
    public void onOtpReceived(String otp);
    public void onOtpTimeout();
}
