/*
 * Builds one message from the bp, amount and status extras and shows it both in statusText and in
 * a non-cancelable dialog. The dialog's button comes from the overridable homeListener, so
 * subclasses change only that handler, and goHome is the shared way out.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import gateway.PaymentGateway;

/** Shows what the payment gateway answered; its dialog button takes the user home. */
public class bill_payment_status extends AppCompatActivity {
    public TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_payment_status);
        statusText = (TextView) findViewById(R.id.tvstatus);
        String bp = getIntent().getStringExtra("bp");
        String amount = getIntent().getStringExtra("amount");
        // A missing status extra counts as unpaid, because equals is called on PAID and
        // equals(null) is false.
        String message = PaymentGateway.PAID.equals(getIntent().getStringExtra("status"))
                ? "Payment of Rs. " + amount + " for BP " + bp + " was successful."
                : "Payment was not made. Rs. " + amount + " for BP " + bp + " is still due.";
        statusText.setText(message);
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton("Home", homeListener()).create().show();
    }

    /** The dialog's button; the Axis status screen has its own listener. */
    DialogInterface.OnClickListener homeListener() {
        return new CancelGoHomeListener(this);
    }

    public void goHome() {
        // CLEAR_TOP clears any screens above an existing home_new, and finish also ends this one.
        startActivity(new Intent(this, home_new.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
