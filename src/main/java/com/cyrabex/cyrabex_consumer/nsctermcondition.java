/*
 * Activity that fills a fixed set of text views with declaration terms in one of two languages and
 * then sends the user to splash when no mobile number is stored. onCreate sets the layout, creates
 * a PreferenceHelper, binds nine TextViews, writes every one of them from a single language
 * branch, and finally checks the stored mobile number. clk_home and clk_back are view click
 * handlers that return to home_new or close this screen.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the declaration terms in English or in the other language, depending on the language
 * stored in PreferenceHelper.
 */
public class nsctermcondition extends AppCompatActivity {

    /**
     * Created in onCreate and read only there; it is null before onCreate runs.
     */
    public PreferenceHelper session;

    /**
     * Has the View parameter that an Android layout onClick handler needs. With
     * FLAG_ACTIVITY_CLEAR_TOP, if home_new is already in the task, the activities above it are
     * closed and it comes to the front instead of a second copy stacking up.
     */
    public void clk_home(View view) {
        Intent objIntent = new Intent(this, home_new.class);
        objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(objIntent);
    }

    /**
     * Bound in onCreate to tvtitle, tvlblcond and tvlblcond1 to tvlblcond7; termsLine1 to
     * termsLine7 carry the declaration items in their order.
     */
    public TextView termsTitle, termsIntro, termsLine1, termsLine2, termsLine3, termsLine4, termsLine5, termsLine6, termsLine7;
    /**
     * Closes only this screen, returning to whatever activity is below it in the back stack.
     */
    public void clk_back(View v) {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or every lookup below returns null.
        setContentView(R.layout.activity_nsctermcondition);

        // PreferenceHelper supplies both the language choice and the mobile number checked at the end.
        session = new PreferenceHelper(this);

        // Each id must exist in activity_nsctermcondition; a missing one yields null and the
        // setText calls below would throw.
        termsTitle = (TextView) findViewById(R.id.tvtitle);
        termsIntro = (TextView) findViewById(R.id.tvlblcond);
        termsLine1 = (TextView) findViewById(R.id.tvlblcond1);
        termsLine2 = (TextView) findViewById(R.id.tvlblcond2);
        termsLine3 = (TextView) findViewById(R.id.tvlblcond3);
        termsLine4 = (TextView) findViewById(R.id.tvlblcond4);
        termsLine5 = (TextView) findViewById(R.id.tvlblcond5);
        termsLine6 = (TextView) findViewById(R.id.tvlblcond6);
        termsLine7 = (TextView) findViewById(R.id.tvlblcond7);

        // Only the exact value eng selects English; any other stored language value falls through
        // to the second-language text.
        if (session.getLanguage().equals("eng")) {
            // The title is padded with a space on each side, matching the second-language title.
            termsTitle.setText(" Terms and Conditions ");
            termsIntro.setText("I/We hereby declare that :-");
            // Items (a) to (g) go to termsLine1 to termsLine7 in order; adding or removing an item
            // means changing the layout and both branches.
            termsLine1.setText("(a) The information provided in this application is true to the best of my knowledge.");
            termsLine2.setText("(b) I/We have read the Chhattisgarh Electricity Supply Code and agree to abide by the conditions mentioned therein.");
            termsLine3.setText("(c) I/We will deposit electricity dues, every month, as per the applicable electricity tariff and other charges.");
            termsLine4.setText("(d) I/We own the responsibility of security and safety of the meter, cut-out and the installation thereafter.");
            termsLine5.setText("(e) No electricity dues are outstanding in licensee’s area of operation in my/our name.");
            termsLine6.setText("(f) No electricity dues outstanding for the premises in which connection applied for.");
            termsLine7.setText("(g) No electricity dues are outstanding with the licensee against any of my /our firm with which I/ We is associated as an Owner/Partner/Director/Managing Director,etc.");
        } else {
            // Written as Unicode escapes; each string here fills the same view as its English
            // counterpart above, so both branches must set all nine views.
            termsTitle.setText(" \u0928\u093f\u092f\u092e \u0914\u0930 \u0936\u0930\u094d\u0924\u0947\u0902 ");
            termsIntro.setText("\u092e\u0948\u0902/\u0939\u092e \u092f\u0939 \u0918\u094b\u0937\u0923\u093e \u0915\u0930\u0924\u0947 \u0939\u0948\u0902 \u0915\u093f :- ");
            termsLine1.setText("(\u0905) \u0909\u092a\u0930\u094b\u0915\u094d\u0924 \u0926\u0940 \u0917\u0908 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u092a\u0942\u0930\u094d\u0923\u0924\u0903 \u0938\u0924\u094d\u092f \u0939\u0948\u0964");
            termsLine2.setText("(\u092c) \u092e\u0948\u0928\u0947/\u0939\u092e\u0928\u0947  \u091b\u0924\u094d\u0924\u0940\u0938\u0917\u095d \u0935\u093f\u0926\u094d\u092f\u0941\u0924 \u0938\u092a\u094d\u0932\u093e\u0908 \u0915\u094b\u0921 \u0915\u094b \u092a\u095d \u0932\u093f\u092f\u093e \u0939\u0948 \u0914\u0930 \u0909\u0938\u092e\u0947\u0902 \u0909\u0932\u094d\u0932\u0947\u0916\u093f\u0924 \u0915\u0923\u094d\u0921\u093f\u0915\u093e\u0913\u0902 \u0915\u093e \u092a\u093e\u0932\u0928 \u0915\u0930\u0928\u0947 \u0938\u0939\u092e\u0924 \u0939\u0945\u0942/\u0938\u0939\u092e\u0924\u093f \u0926\u0947\u0924\u0947 \u0939\u0948\u0964");
            termsLine3.setText("(\u0938) \u0928\u093f\u0930\u094d\u0927\u093e\u0930\u093f\u0924 \u0935\u093f\u0926\u094d\u092f\u0941\u0924 \u091f\u0947\u0930\u093f\u092b \u0924\u0925\u093e \u0905\u0928\u094d\u092f \u091a\u093e\u0930\u094d\u091c\u0947\u0938 \u0915\u0947 \u0905\u0928\u0941\u0938\u093e\u0930 \u092e\u0948\u0902/\u0939\u092e \u092a\u094d\u0930\u0924\u093f\u092e\u093e\u0939 \u0935\u093f\u0926\u094d\u092f\u0941\u0924 \u092c\u0915\u093e\u092f\u093e \u0930\u093e\u0936\u093f \u091c\u092e\u093e \u0915\u0930\u0947\u0902\u0917\u0947\u0964");
            termsLine4.setText("(\u0926) \u092e\u0948\u0902/\u0939\u092e \u092e\u0940\u091f\u0930 ,\u0915\u091f \u0906\u0909\u091f \u0924\u0925\u093e \u0938\u094d\u0925\u093e\u092a\u093f\u0924 \u0915\u0928\u0947\u0915\u094d\u0936\u0928 \u0915\u0940 \u0938\u0941\u0930\u0915\u094d\u0937\u093e \u0939\u0947\u0924\u0941 \u091c\u0935\u093e\u092c\u0926\u093e\u0930 \u0939\u094b\u0902\u0917\u0947\u0964");
            termsLine5.setText("(\u0907) \u0909\u0926\u093e\u0939\u0930\u0923 \u0935\u093f\u0926\u094d\u092f\u0941\u0924 \u0935\u093f\u0924\u0930\u0923 \u0938\u0902\u0938\u094d\u0925\u093e \u0915\u0947 \u0915\u093e\u0930\u094d\u092f\u0915\u094d\u0937\u0947\u0924\u094d\u0930 \u092e\u0947\u0902 \u0938\u094d\u0925\u093f\u0924 \u0915\u093f\u0938\u0940 \u092d\u0940 \u092a\u0930\u093f\u0938\u0930 \u092e\u0947\u0902 \u0915\u093f\u0938\u0940 \u092d\u0940 \u092a\u094d\u0930\u0915\u093e\u0930 \u0915\u0940 \u0935\u093f\u0926\u094d\u092f\u0941\u0924 \u092c\u0915\u093e\u092f\u093e \u0930\u093e\u0936\u093f \u0928\u0939\u0940\u0902 \u0939\u0948\u0964");
            termsLine6.setText("(\u092b) \u091c\u093f\u0938 \u092a\u0930\u093f\u0938\u0930 \u092e\u0947\u0947\u0902 \u0915\u0928\u0947\u0915\u094d\u0936\u0928 \u0939\u0947\u0924\u0942 \u0906\u0935\u0947\u0926\u0928 \u0915\u093f\u092f\u093e \u091c\u093e \u0930\u0939\u093e \u0939\u0948 \u0909\u0938 \u092a\u0930  \u0915\u093f\u0938\u0940 \u092a\u094d\u0930\u0915\u093e\u0930 \u0915\u0940 \u0935\u093f\u0926\u094d\u092f\u0941\u0924 \u0926\u0947\u092f\u0915 \u0930\u093e\u0936\u093f \u092c\u0915\u093e\u092f\u093e \u0928\u0939\u0940\u0902 \u0939\u0948\u0964");
            termsLine7.setText("(\u0918) \u092e\u0947\u0930\u0947/\u092e\u0947\u0930\u0940 \u092b\u0930\u094d\u092e, \u091c\u093f\u0938\u092e\u0947\u0902 \u092e\u0948/\u0939\u092e \u092e\u093e\u0932\u093f\u0915/\u0939\u093f\u0938\u094d\u0938\u0947\u0926\u093e\u0930 \u0928\u093f\u0926\u0947\u0936\u0915/\u092a\u094d\u0930\u092c\u0902\u0928\u094d\u0927 \u0928\u093f\u0926\u0947\u0936\u0915 \u0939\u0948, \u092a\u0930 \u0915\u093f\u0938\u0940 \u092a\u094d\u0930\u0915\u093e\u0930 \u0915\u0940 \u0935\u093f\u0926\u094d\u092f\u0941\u0924 \u092c\u0915\u093e\u092f\u093e \u0930\u093e\u0936\u093f \u0909\u0926\u093e\u0939\u0930\u0923 \u0935\u093f\u0926\u094d\u092f\u0941\u0924 \u0935\u093f\u0924\u0930\u0923 \u0938\u0902\u0938\u094d\u0925\u093e \u0915\u0947 \u0926\u0947\u092f \u0928\u0939\u0940\u0902 \u0939\u0948\u0964");
        }

        // Runs after the texts are set, so the screen is fully populated even when it sends the
        // user on; an empty stored mobile number starts splash with FLAG_ACTIVITY_CLEAR_TOP.
        if (session.getMobileNo().equals("")) {
            Intent objIntent = new Intent(this, splash.class);
            objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(objIntent);
        }
    }
}
