/*
 * Shows the app's privacy policy in a WebView. onCreate sets the title from the stored language
 * code, sends the user to the splash screen when the stored BP list is empty, and then loads the
 * whole policy from an inline HTML string. The policy body is English for every language, and only
 * the title changes. clk_back closes the screen, and clk_home starts home_new with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class privacy_policy extends AppCompatActivity  {

    /**
     * Title label at the top of the screen, and the only text here that follows the language
     * setting.
     */
    public TextView titleText;
    /**
     * Built in onCreate and read there for both the language code and the BP list.
     */
    public PreferenceHelper prefs;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // Looked up right after setContentView, which must come first for findViewById to find the
        // view.
        titleText=(TextView)findViewById(R.id.tvtitle);

        prefs=new PreferenceHelper(this);

        // Only "eng" gives the English title. "cg", Hindi and any other value all get the same
        // Hindi title, unlike pre_home, which keeps separate cg text.
        if(prefs.getLanguage().equals("eng"))
        {
            titleText.setText(" Privacy Policy ");
        }
        else {
            titleText.setText(" प्राइवेसी पॉलिसी ");
        }


        // The stored BP list is checked every time this screen is created, not only on the first
        // open.
        String bplist=prefs.getBpList();
        // An empty list starts splash but neither returns nor finishes, so the rest of onCreate
        // still runs and the policy is loaded into this screen anyway. The splash screen then
        // appears on top of it.
        if(bplist.equals("")){
            Intent intent1 = new Intent(this, splash.class);
            // FLAG_ACTIVITY_CLEAR_TOP is a static Intent constant read here through the instance.
            // If splash is already lower in the task, every activity above it, this one included,
            // is finished. Otherwise a new splash is simply pushed on top.
            intent1.setFlags(intent1.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent1);
        }
        // This WebView is filled only once, in this onCreate, and nothing changes its settings, so
        // it renders with WebView defaults. The markup writes line breaks as </br>, which HTML
        // parsers treat as a br element. Replacing them with <br> therefore keeps the same layout.
        final WebView tvprivacypolicy=(WebView)findViewById(R.id.tvprivacypolicy);

        // The whole page is one inline HTML string passed with the "text/html" type and "utf-8"
        // encoding, so nothing is fetched to show it. Edit the policy text here. Paragraphs are p
        // elements and list lines end in br tags. The runs of &nbsp give the visible indents.
        // Since the markup is a Java literal, double quotes inside it must stay escaped as \". The
        // \n and \t characters only add whitespace inside the markup and do not start new lines on
        // screen.
        tvprivacypolicy.loadData("<html><body><p align=\"justify\">" +
                "&nbsp&nbsp&nbsp&nbsp&nbspACME Power More Biljee Mobile App is being operated by ACME Power (the Services)." +
                "</p><p align=\"justify\">&nbsp&nbsp&nbsp&nbsp&nbspThis page informs you of our policy regarding the collection, use and disclosure of personal data when you use our service and the choices you have associated with that data." +
                "\n</p><p align=\"justify\">&nbsp&nbsp&nbsp&nbsp&nbspAs a general rule, this application does not collect personal information about you. You can generally install this mobile app "+
                "without revealing your personal information, unless you choose to provide such information." +
                "\n</p><p align=\"justify\">&nbsp&nbsp&nbsp&nbsp&nbspIf the mobile app request you to provide personal information, you will be informed for the particular purpose for which the "+
                "information is gathered and adequate security measure will be taken to protect your personal information.  " +
                "\n</p><p align=\"justify\">&nbsp&nbsp&nbsp&nbsp&nbspWe do not share any personally identifiable information volunteered on the application to any third party (Public/Private). "+
                "Any information provided to this app will be protected from loss, misuse, unauthorised access or disclosure, alteration or destruction." +
                "\n</p><p align=\"justify\">&nbsp&nbsp&nbsp&nbsp&nbspWe use your data to provide and improve the Service. By using the Service, "+
                "you agreed to the collection and use of the information in accordance with this policy. Unless otherwise defined in this Privacy Policy, "+
                "terms used in this Privacy Policy have the same meaning as our Terms and Conditions." +
                "\n</p><p align=\"justify\"><b>Information Collection and Use</b></p>" +
                "<p align=\"justify\">&nbsp&nbsp&nbsp&nbsp&nbspWe collect several different type of information for various purposes to provide and improve our Service to you." +
                "\n</p><p align=\"justify\"><b>Types of data collected :</b></br>" +
                "&nbsp&nbsp&nbsp&nbsp&nbsp1.\tMobile No.</br>" +
                "&nbsp&nbsp&nbsp&nbsp&nbsp2.\tBP No.</br>" +
                "&nbsp&nbsp&nbsp&nbsp3.\tAdditional Information/ Landmark information of address</br>" +
                "&nbsp&nbsp&nbsp&nbsp&nbsp4.\tUsage Data :</br>" +
                "&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp(i) We may also collect information that your browser sends whenever you visit our Service or when you access the Service by or through the mobile device." +
                "\n</br>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp(ii) When you access the Service by or through a mobile device, this Usage Data may include information such as the type of mobile device you use, your mobile device unique ID, the IP address of your mobile device, your mobile operating system, the type of mobile Internet browser you use, unique device identifiers and other diagnostic data." +
                "\n</br></br><b>Use of Data</b></br>" +
                "&nbsp&nbsp&nbsp&nbsp&nbspACME Power uses the collected data for various purposes:</br>" +
                "\n•\tto provide and maintain the Service</br>" +
                "\n•\tto notify you about changes to our Service</br>" +
                "\n•\tto allow you to participate in interactive features of our Service when you choose to do so</br>" +
                "\n•\tto provide customer care and support</br>" +
                "\n•\tto provide analysis or valuable information so that we can improve the Service</br>" +
                "\n•\tto monitor the usage of the Service</br>" +
                "\n•\tto detect, prevent and address technical issues</br>" +
                "\n</br><b>Disclosure of Data</b></br>" +
                "\n&nbsp&nbsp&nbsp&nbsp&nbspLegal Requirements: ACME Power may disclose your Personal Data in the good faith belief that such action is necessary :</br>•\tto comply with a legal obligation" +
                "\n</br>•\tto protect and defend the rights or property of ACME Power" +
                "\n</br>•\tto prevent or investigate possible wrongdoing in connection with the Service" +
                "\n</br>•\tto protect the personal safety of users of the Service or the public" +
                "\n</br>•\tto protect against legal liability" +
                "\n</br><b></br>Security of Data</b></br>" +
                "\n&nbsp&nbsp&nbsp&nbsp&nbspThe security of your data is important to us, but remember that no method of transmission over the Internet, or method of electronic storage is 100% secure. While we strive to use commercially acceptable means to protect your Personal Data, we cannot guarantee its absolute security." +
                "\n</br></br><b>Service Providers</b>" +
                "\n</br>&nbsp&nbsp&nbsp&nbsp&nbspWe may employ third party companies and individuals (\"Service Providers\")" +
                "to facilitate our Service, to provide the Service on our behalf, to perform Service-related services or to assist us in analyzing how our Service is used." +
                "\n</br>&nbsp&nbsp&nbsp&nbsp&nbspThese third parties have access to your Personal Data only to perform these tasks on our behalf and are obligated not to disclose or use it for any other purpose." +
                "\n</br><b></br>Changes to this Privacy Policy</b>" +
                "\n</br>&nbsp&nbsp&nbsp&nbsp&nbspWe may update our Privacy Policy from time to time. We will notify you of any changes by posting the new Privacy Policy on this page." +
                "\n</br>&nbsp&nbsp&nbsp&nbsp&nbspWe will let you know via email and/or a prominent notice on our Service, prior to the change becoming effective and update the \"effective date\" at the top of this Privacy Policy." +
                "\n</br>You are advised to review this Privacy Policy periodically for any changes. Changes to this Privacy Policy are effective when they are posted on this page." +
                "\n</br></br><b>Contact Us</b>" +
                "\n</br>&nbsp&nbsp&nbsp&nbsp&nbspIf you have any questions about this Privacy Policy, please contact us at following office address :" +
                "\n</br><b>The Chief Engineer (IT)</b> " +
                "\n</br>Example Information Center" +
                "\n</br>ACME Power, Block No. 1" +
                "\n</br>Sample Nagar, Example City" +
                "\n</br>000000" +
                "\n</body></html>", "text/html","utf-8");
    }

    /**
     * Closes only this screen and returns to whatever opened it.
     */
    public void clk_back(View view) {
        finish();
    }

    /**
     * Does not call finish itself. This screen goes away only if home_new is already lower in the
     * task, because FLAG_ACTIVITY_CLEAR_TOP then finishes every activity above it. Otherwise a new
     * home_new is pushed on top and this screen stays under it.
     */
    public void clk_home(View view) {
        Intent intent1 = new Intent(this, home_new.class);
        intent1.setFlags(intent1.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);
    }
}
