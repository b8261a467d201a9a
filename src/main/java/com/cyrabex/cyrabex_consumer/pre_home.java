/*
 * Sets up the start screen shown before login. onCreate inflates the layout, looks up nine labels
 * and fills them from the language code stored through PreferenceHelper. The clk_ handlers then
 * open the other screens, and each has the public void (View) shape that a layout onClick
 * attribute needs. The language is read only once, in onCreate, so a change made on the language
 * screen shows here only when this screen is created again.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class pre_home extends AppCompatActivity {

    /**
     * Created in onCreate and used there only to read the stored language code.
     */
    public PreferenceHelper prefs;
    /**
     * All nine are bound in onCreate before any text is set, and every language branch below
     * writes all nine of them.
     */
    public TextView calendarText,qrScanText,loginText,mobNoRegText,newConnText,
             quickPaymentText,loginDetailText,mobNoRegDetailText,subtitleText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_home);

        prefs=new PreferenceHelper(this);

        // These lookups must come after setContentView, because findViewById only searches the
        // layout that has already been set.
        calendarText=(TextView) findViewById(R.id.tvcmpcal);
        qrScanText=(TextView) findViewById(R.id.tvqrcodescan);
        loginText=(TextView)findViewById(R.id.tvlogin);
        mobNoRegText=(TextView)findViewById(R.id.tvmob_no_reg);
        newConnText=(TextView)findViewById(R.id.tvnsc);
        quickPaymentText=(TextView)findViewById(R.id.tvquickpayment);
        loginDetailText=(TextView)findViewById(R.id.tvlogindetail);
        mobNoRegDetailText=(TextView)findViewById(R.id.tvmob_no_regdetail);
        subtitleText=(TextView)findViewById(R.id.tvsubtitle);

        // Only the exact codes "eng" and "cg" get their own text. Any other stored value,
        // including an unknown one, falls through to the Hindi branch, so Hindi is the default.
        if(prefs.getLanguage().equals("eng"))
        {  //*********************** language english*******************
               loginText.setText("Consumer Login");
               subtitleText.setText("(for LT Consumers)");
               mobNoRegText.setText("Mobile No. Registration");
               newConnText.setText("New Connection");
               calendarText.setText("Calendar");
               qrScanText.setText("QR Scanner for Payment");
               quickPaymentText.setText("Quick Bill Payment");
               loginDetailText.setText("(Your electricity consumer number is registered/linked with your mobile number)");
               mobNoRegDetailText.setText("(Your electricity consumer number is not registered/linked with your mobile number)");
        }
        else if(prefs.getLanguage().equals("cg"))
        {  //*********************** language cg*******************
            loginText.setText("उपभोक्ता लॉगिन");
            subtitleText.setText("(निम्नदाब उपभोक्ता मन बर)");
            mobNoRegText.setText("मोबाइल नं. पंजीकरण");
            newConnText.setText("नवा बिजली कनेक्शन");
            quickPaymentText.setText("त्वरित बिल भुगतान");
            calendarText.setText("कैलेण्डर");
            // The \n splits the QR label over two lines in the cg and Hindi branches, while the
            // English label stays on one line.
            qrScanText.setText("भुगतान हेतु \nQR स्कैनर");
            loginDetailText.setText("(आप मन के बिजली उपभोक्ता क्रमांक ह आप मन के मोबाइल नं. से रजिस्टर्ड/लिंक हवैय)");
            mobNoRegDetailText.setText("(आप मन के बिजली उपभोक्ता क्रमांक ह आप मन के मोबाइल नं. से रजिस्टर्ड/लिंक नाइ हवैय)");
        }
        else
        {  //*********************** language hindi*******************
           loginText.setText("उपभोक्ता लॉगिन");
           subtitleText.setText("(निम्नदाब उपभोक्ताओं हेतू)");
           mobNoRegText.setText("मोबाइल नं. पंजीकरण");
           newConnText.setText("नया बिजली कनेक्शन");
           quickPaymentText.setText("त्वरित बिल भुगतान");
           calendarText.setText("कैलेण्डर");
           qrScanText.setText("भुगतान हेतु \nQR स्कैनर");
           loginDetailText.setText("(आपका बिजली उपभोक्ता क्रमांक आपके मोबाइल नं. से रजिस्टर्ड/लिंक है)");
           mobNoRegDetailText.setText("(आपका बिजली उपभोक्ता क्रमांक आपके मोबाइल नं. से रजिस्टर्ड/लिंक नही है)");
        }

    }

    /**
     * Closes only this screen, so whatever lies under it in the task comes back.
     */
    public void clk_back(View view) {
        finish();
    }

    /**
     * Calls finish after starting the next screen, so pressing back there skips this one. The
     * login, mobile registration, new connection and quick payment handlers all work this way.
     */
    public void clk_conslogin(View view) {
        Intent intonslogin = new Intent(pre_home.this, conslogin_otp.class);
        startActivity(intonslogin);
        finish();
    }

    public void clk_mobnoreg(View view) {
        Intent intmobnoreg = new Intent(pre_home.this, mobnoreg.class);
        startActivity(intmobnoreg);
        finish();
    }

    public void clk_newconn(View view) {
        Intent intnewconn = new Intent(pre_home.this, nsc_login.class);
        startActivity(intnewconn);
        finish();
    }

    /**
     * Both extras are sent with empty values, so the keys are present in the intent but carry
     * nothing from this screen.
     */
    public void clk_quickbillpayment(View view) {
        Intent intquickbillpayment = new Intent(pre_home.this, bill_payment.class);
        intquickbillpayment.putExtra("billdispbp", "");
        intquickbillpayment.putExtra("qrbp", "");
        startActivity(intquickbillpayment);
        finish();
    }

    /**
     * Unlike the four handlers above, this one and the QR and language handlers leave this screen
     * open, so back from those screens returns here.
     */
    public void clk_cmpcal(View view) {
        Intent intcmpcal = new Intent(pre_home.this, comp_cal.class);
        startActivity(intcmpcal);
    }

    public void clk_qrcodescan(View view) {
        Intent intqrcodescan = new Intent(pre_home.this, ScanBarCodeActivity.class);
        startActivity(intqrcodescan);
    }

    /**
     * Opens the language picker without finishing, so on return this screen still shows the labels
     * it set in onCreate.
     */
    public void clk_lang_change(View view) {
        Intent intlang = new Intent(pre_home.this, changelanguage.class);
        startActivity(intlang);
    }
}
