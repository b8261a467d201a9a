/*
 * Takes a 10-digit BP, asks the server for the amount due through AmountDueTask, and only then
 * reveals the two pay buttons. Each button passes bp and amountDue to PaymentGateway.pay and opens
 * a status screen with the result. A BP arriving in the intent locks the input field and starts
 * the lookup at once; otherwise the user starts it with clk_getamount. bp and amountDue are shared
 * between the UI thread and the task, and amountDue is set only by a successful reply.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import gateway.PaymentGateway;

/**
 * Bill payment: the BP comes from a bill screen (billdispbp) or a payment QR (qrbp), or is typed in
 * (quick pay). Shows the amount due the server computes and hands the payment to the gateway.
 */
public class bill_payment extends AppCompatActivity {
    public EditText bpText;
    public TextView amountText;
    public Button payButton, payAxisButton;
    /**
     * Both start empty; pay sends the bp captured by the last lookup, not the field's current
     * text.
     */
    public String bp = "", amountDue = "";
    public SoapObject soapResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_payment);
        bpText = (EditText) findViewById(R.id.etbpno);
        amountText = (TextView) findViewById(R.id.tvamount);
        payButton = (Button) findViewById(R.id.btnpay);
        payAxisButton = (Button) findViewById(R.id.btnpayaxis);
        String billBp = getIntent().getStringExtra("billdispbp");
        String qrBp = getIntent().getStringExtra("qrbp");
        // A non-empty billdispbp wins over qrbp; if both are empty or absent the field stays
        // editable and nothing is fetched.
        String givenBp = billBp != null && billBp.length() > 0 ? billBp : qrBp;
        if (givenBp != null && givenBp.length() > 0) {
            bpText.setText(givenBp);
            bpText.setEnabled(false);
            clk_getamount(null);
        }
    }

    public void clk_getamount(View view) {
        bp = bpText.getText().toString().trim();
        // Pay buttons and the amount are cleared before validating, so a failed or pending lookup
        // never leaves an older amount payable.
        payButton.setVisibility(View.GONE);
        payAxisButton.setVisibility(View.GONE);
        amountText.setText("");
        // Length is the only check; for example a nine-character entry shows the prompt and no
        // request is sent.
        if (bp.length() != 10) {
            showMessage("Please enter your 10 digit BP number.");
            return;
        }
        new AmountDueTask().execute();
    }

    public void clk_pay(View view) {
        pay(bill_payment_status.class);
    }

    public void clk_payaxis(View view) {
        pay(bill_payment_status_axis.class);
    }

    public final void pay(Class<?> statusScreen) {
        Intent intent = new Intent(this, statusScreen);
        intent.putExtra("bp", bp);
        intent.putExtra("amount", amountDue);
        // The gateway's answer travels as the status extra, which bill_payment_status compares
        // with PaymentGateway.PAID.
        intent.putExtra("status", PaymentGateway.pay(bp, amountDue));
        startActivity(intent);
        finish();
    }

    public void clk_back(View view) {
        finish();
    }

    public final void showMessage(String message) {
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new NoOpClickListener()).create().show();
    }

    public final class AmountDueTask extends AsyncTask<Object, Object, Object> {
        @Override
        public final Object doInBackground(Object[] objects) {
            String namespace = getString(R.string.namespace_SY);
            SoapObject request = new SoapObject(namespace, "MA_cons_string");
            // The plain text is the method tag, BP, seckey_ma string and a ddMMyyyyHHmmss stamp
            // joined by pipes, with the BP appended straight after the 14-digit stamp and no
            // separator.
            String plain = "ZBAPI_BI_PAYAMT|" + bp + "|" + getString(R.string.seckey_ma) + "|"
                    + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()) + bp;
            String encrypted = "";
            try {
                byte[] keyBytes = new byte[16];
                byte[] keySource = getString(R.string.encr_decr_android).getBytes("UTF-8");
                // The key buffer is always 16 bytes, so a shorter resource string leaves the rest
                // zero and a longer one is cut at 16; the same bytes serve as key and IV.
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encrypted = Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), 0);
            } catch (Exception e) {}
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            // Resetting soapResult means a failed call leaves it null, and onPostExecute then
            // reports that the server is not responding.
            soapResult = null;
            try {
                // The SOAPAction is the namespace followed directly by the method name.
                new HttpTransportSE(getString(R.string.wsdl_url_SY)).call(namespace + "MA_cons_string", envelope);
                soapResult = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            String[] reply;
            try {
                // split takes a regex, so the pipe is escaped; a null soapResult or missing
                // property lands in the catch.
                reply = soapResult.getProperty("MA_cons_stringResult").toString().split("\\|");
            } catch (Exception e) {
                showMessage("Server is not responding, please try again later.");
                return;
            }
            // The first field is the status; for example a reply of 1|1520.00|X sets amountDue to
            // 1520.00, shows X as the due date and reveals both buttons, while any other first
            // field shows the no-bill message.
            if (!reply[0].equals("1")) {
                showMessage("No bill found for BP number " + bp + ", please check the number.");
                return;
            }
            amountDue = reply[1];
            amountText.setText("BP " + bp + "\nAmount due Rs. " + amountDue + "\nDue date " + reply[2]);
            payButton.setVisibility(View.VISIBLE);
            payAxisButton.setVisibility(View.VISIBLE);
        }
    }
}
