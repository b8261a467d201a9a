/*
 * Drives the home screen: it sets labels from the saved language, decrypts the stored mobile
 * number, and fills the partner spinner from today's cached list or from a SOAP fetch. Selecting a
 * partner runs PartnerDetailsTask, which chains HalfYojnaRebateTask to fill the name, the tariff
 * flag and the rebate banner, while NotificationCountTask drives the unread badge. Each task
 * builds a pipe-joined request, AES-encrypts and Base64-encodes it, and posts it with ksoap2 off
 * the UI thread. It leaves the reply in the shared soapResult field for its onPostExecute to read.
 * The rest are click handlers that mostly open other activities.
 */
package com.cyrabex.cyrabex_consumer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.ksoap2.transport.HttpTransportSE;

public class home_new extends AppCompatActivity {
    /**
     * Reply of the most recent SOAP call. Each task's doInBackground writes it and the same task's
     * onPostExecute reads it. Callers set it to null before starting a task, so a failed call
     * leaves null and onPostExecute throws into its catch instead of reading an older reply.
     */
    public SoapObject soapResult;
    public Spinner bpSpinner;
    /**
     * Shared builder used only by clk_logout, which overwrites its message and buttons on every
     * call.
     */
    public AlertDialog.Builder alertBuilder;
    /**
     * Session store; the mobile number, the partner list and the update date come back encrypted
     * and are passed through ConfigLookup.decrypt before use, while the language code is read as
     * is.
     */
    public PreferenceHelper prefs;
    public TextView billHistoryText;
    /**
     * Progress dialog reused across fetches: onCreate's fetch branch and PartnerListTask's
     * fallback each create a fresh one, and PartnerListTask and PartnerNameCheckTask dismiss it.
     */
    public ProgressDialog progressDialog;
    /**
     * Holds the decrypted value of prefs.getMobileNo(), whatever its name says. It is sent as the
     * identifier in the partner-list, token and notification requests. An empty value makes
     * onCreate log out.
     */
    public String consumerNo = "";
    /**
     * Starts empty; FcmTokenTask sends whatever value it holds at the moment that task builds its
     * request.
     */
    public String fcmToken = "";
    public TextView nameText,helloText,helloEndText,selectBpText;
    public TextView otherHeaderText,profileHeaderText,serviceReqHeaderText,applicationHeaderText,billHeaderText,paymentHeaderText,halfYojnaHeaderText, complaintHeaderText, versionText, viewCertLabel;
    public TextView youtubeText,solarText,subtitleText;
    public TextView billText,payText,complaintRegText,consumptionPatternText,paymentHistoryText,rebateText,sendMeterReadingText,tariffText,shareAppText,privacyPolicyText,callCenterText,feedbackText,personnalProfileText,emergencyText,otherApplicationText,downtimeText, nscText, serviceRequestText, outageInfoText;
    public TextView nearestVenueText,viewCertText,gisTagText,smsLangText,electricNetworkText,appLangText, totalRebateText, rebateAmountText, rebateEndText, xmerText;
    public ImageView sliderImage;
    /**
     * Number of spinner entries, set whenever the spinner gets an adapter; PartnerDetailsTask
     * hides the selector row only when this is exactly 1.
     */
    public Integer partnerCount = 0;
    public String isSrTariff = "0";  //"1" if sr tariff cat. "0" means half yojna is not for this tariff
    public LinearLayout bpLayout,rebateLayout;
    public String appVersion = "";
    /**
     * Localized progress text. It is assigned in onCreate's language branch, which runs before any
     * progress dialog reads it.
     */
    public String waitMessage;
    public TextView logoutText, notificationText, qrScanText,compCalText,billCalcText;
    /**
     * Unread-count badge: NotificationCountTask fills and shows it, and onResume hides and empties
     * it.
     */
    public TextView notifyCountText;
    public LinearLayout notifyCountLayout;

    /**
     * Runs in a fixed order: bind views, set the language texts (which also sets waitMessage),
     * verify the stored mobile number, then pick the cached list or a fresh fetch. The spinner
     * listener is attached last and loads each partner's details.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);

        // Must exist before the language branch below, which calls getLanguage(), and before the
        // session checks.
        prefs = new PreferenceHelper(this);
        otherHeaderText = findViewById(R.id.tvheadother);
        profileHeaderText = findViewById(R.id.tvheadprofile);
        serviceReqHeaderText = findViewById(R.id.tvheadservreq);
        applicationHeaderText = findViewById(R.id.tvheadappl);
        billHeaderText = findViewById(R.id.tvheadbill);
        paymentHeaderText = findViewById(R.id.tvheadpay);
        halfYojnaHeaderText = findViewById(R.id.tvheadbbhy);
        complaintHeaderText = findViewById(R.id.tvheadcomplaint);
        billHistoryText = findViewById(R.id.tvbillvivran);
        versionText= findViewById(R.id.tvversion);
        selectBpText = findViewById(R.id.tvselectbp);
        viewCertLabel = findViewById(R.id.tvlblviewcert);
        logoutText = findViewById(R.id.tvlogout);
        notificationText = findViewById(R.id.tvnotific);
        bpLayout = findViewById(R.id.llselectbp);
        gisTagText = findViewById(R.id.tvgistag);
        smsLangText = findViewById(R.id.tvsms_lang);
        electricNetworkText = findViewById(R.id.tvelec_netw);
        appLangText = findViewById(R.id.tvapp_lang);
        rebateEndText = findViewById(R.id.tvtotalrebateend);
        rebateAmountText = findViewById(R.id.tvtotalrebaters);
        youtubeText = findViewById(R.id.tvyoutubevdo);
        solarText = findViewById(R.id.tvsolar_rftp);
        subtitleText = findViewById(R.id.tvsubtitle);
        billText =findViewById(R.id.tvbill);
        payText =findViewById(R.id.tvpay);
        complaintRegText = findViewById(R.id.tvcompreg);
        consumptionPatternText = findViewById(R.id.tvconspatt);
        paymentHistoryText = findViewById(R.id.tvpayhist);
        rebateText= findViewById(R.id.tvreb);
        sendMeterReadingText= findViewById(R.id.tvmtrsend);
        tariffText= findViewById(R.id.tvtariff);
        shareAppText= findViewById(R.id.tvshareapp);
        privacyPolicyText= findViewById(R.id.tvprivacypolicy);
        callCenterText= findViewById(R.id.tvcontactus);
        feedbackText= findViewById(R.id.tvfeedback);
        emergencyText= findViewById(R.id.tvpubliccomplaint);
        personnalProfileText= findViewById(R.id.tvprofileedit);
        otherApplicationText= findViewById(R.id.tvservicerequest);
        nscText= findViewById(R.id.tvnsc);  //nsc:newservice connection
        nearestVenueText  = findViewById(R.id.tvcspdcllocser);
        viewCertText = findViewById(R.id.tvviewcert);
        viewCertLabel = findViewById(R.id.tvlblviewcert);
        totalRebateText = findViewById(R.id.tvtotalrebate);
        sliderImage = findViewById(R.id.imgslider);
        rebateLayout = findViewById(R.id.llbbhalfyjn_rebate);
        nameText = findViewById(R.id.tvname);
        helloText = findViewById(R.id.tvhello);
        helloEndText = findViewById(R.id.tvhelloend);
        bpSpinner = findViewById(R.id.spbplist);
        notifyCountText = findViewById(R.id.tvnotifycount);
        notifyCountLayout = findViewById(R.id.llnotifycount);
        Button button = findViewById(R.id.btnlogout);
        downtimeText=findViewById(R.id.tvdowntmmsg);
        xmerText=findViewById(R.id.tvxmer);
        qrScanText=findViewById(R.id.tvqrcodescan);
        compCalText=findViewById(R.id.tvcmpcal);
        billCalcText =findViewById(R.id.tvbillcalc);
        outageInfoText=findViewById(R.id.tvoutageinfo);

        //selected so that the downtime message scrolls as a marquee
        downtimeText.setSelected(true);

        //created for pop-up
        alertBuilder = new AlertDialog.Builder(this);

        // The language code selects one of three label sets: "eng", "cg", or any other value,
        // which gets the third set. clk_view and HalfYojnaRebateTask repeat this three-way split,
        // while shareapp and clk_logout only tell "eng" apart from everything else.
        if (prefs.getLanguage().equals("eng")) {
            otherHeaderText.setText("Other");
            profileHeaderText.setText("Profile");
            serviceReqHeaderText.setText("Service Request");
            applicationHeaderText.setText("Application");
            billHeaderText.setText("Bill");
            paymentHeaderText.setText("Payment");
            halfYojnaHeaderText.setText("Bijlee Bill Half Yojna");
            complaintHeaderText.setText("Complaint");
            billHistoryText.setText("Bill History");
            youtubeText.setText("Mor Bijlee APP\n(Video Tutorial)");
            solarText.setText("Application for\n Solar Rooftop");
            subtitleText.setText("(for LT Consumers)");
            billText.setText("Electricity \nBill");
            payText.setText("Bill \nPayment");
            complaintRegText.setText("Complaint \nRegistration");
            consumptionPatternText.setText("Consumption \nPattern");
            paymentHistoryText.setText("Payment \nHistory");
            rebateText.setText("Rebate on \n Yojna");
            sendMeterReadingText.setText("Send \nMeter Reading");
            tariffText.setText("Tariff\n(Electricity Rate)");
            shareAppText.setText("Share \nMor Bijlee");
            privacyPolicyText.setText("Privacy \nPolicy");
            callCenterText.setText("Call \nCenter");
            feedbackText.setText("Feedback");
            personnalProfileText.setText("Personal\nProfile");
            emergencyText.setText("Emergency\n Complaint");
            nscText.setText("New Service \nConnection");
            otherApplicationText.setText("Other \nApplications");
            xmerText.setText("Transformer \nFailure");
            billCalcText.setText("Bill Calculation\n(Domestic)");
            outageInfoText.setText("Power Outage\n Information");
            compCalText.setText("Company\nCalendar");
            qrScanText.setText("QR Scanner \nfor Payment");

            nearestVenueText.setText("Nearest\nPayment\nVenues");
            viewCertText.setText("Download\nCertificate");
            gisTagText.setText("GIS Tagging\nCorrection Request");
            smsLangText.setText("SMS\nLanguage Selection");
            electricNetworkText.setText("Electrical\nConnection Profile");
            appLangText.setText("App\nLanguage Selection");
            notificationText.setText("Notification");
            logoutText.setText("Logout");
            helloText.setText("Hello  ");
            helloEndText.setText("Ji");
            selectBpText.setText("Select Consumer No.");
            viewCertLabel.setText("  Download Certificate  ");
            waitMessage = "Please Wait...";
        } else if (prefs.getLanguage().equals("cg")) {
            otherHeaderText.setText("अन्य");
            profileHeaderText.setText("प्रोफाइल");
            serviceReqHeaderText.setText("सेवा अनुरोध");
            applicationHeaderText.setText("आवेदन");
            billHeaderText.setText("बिल");
            paymentHeaderText.setText("भुगतान");
            halfYojnaHeaderText.setText("बिजली बिल हॉफ योजना");
            complaintHeaderText.setText("शिकायत");
            billHistoryText.setText("बिल विवरण");
            youtubeText.setText("मोर बिजली ऐप\n(वीडियो ट्यूटोरियल)");
            solarText.setText("सोलर रूफटॉप \nबर आवेदन");
            subtitleText.setText("(निम्नदाब उपभोक्ता मन बर)");
            billText.setText("बिजली \nबिल");
            payText.setText("बिजली बिल \nभुगतान");
            complaintRegText.setText("बिजली \nशिकायत");
            consumptionPatternText.setText("बिजली \nखपत पैटर्न");
            paymentHistoryText.setText("बिल भुगतान \nविवरण");
            rebateText.setText("योजना म\nप्राप्त छूट");
            sendMeterReadingText.setText("मीटर रीडिंग\nभेजव");
            tariffText.setText("टैरिफ \n(बिजली की दरें)");
            shareAppText.setText("शेयर \nमोर बिजली ऐप");
            privacyPolicyText.setText("प्राइवेसी\n पालिसी");
            callCenterText.setText("संपर्क");
            feedbackText.setText("फीडबैक\nसुझाव");
            personnalProfileText.setText("व्यक्तिगत\nप्रोफाइल");
            emergencyText.setText("आपातकालीन\n शिकायत");
            nscText.setText("नवा बिजली\nकनेक्शन");
            otherApplicationText.setText("अन्य \nआवेदन");
            billCalcText.setText("बिल के गणना\n(घरेलु कनेक्शन)");
            outageInfoText.setText("विद्युत अवरोध\nके जानकारी");
            xmerText.setText("ट्रांसफॉर्मर\nखराब");
            compCalText.setText("विद्युत विभाग\nकैलेंडर");
            qrScanText.setText("भुगतान बर\nQR स्कैनर");
            nearestVenueText.setText("नजदीकी \nभुगतान केंद्र");
            viewCertText.setText("सर्टिफिकेट \nडाउनलोड करव");
            gisTagText.setText("GIS टैगिंग\nसुधार अनुरोध");
            smsLangText.setText("SMS के\nभाखा चुनव");
            electricNetworkText.setText("बिजली कनेक्शन\n प्रोफाइल");
            appLangText.setText("ऐप के\nभाखा चुनव");
            notificationText.setText("नोटिफिकेशन");
            logoutText.setText("लॉगआउट");
            helloText.setText("जय जोहार  ");
            helloEndText.setText(" जी");
            selectBpText.setText("उपभोक्ता क्र. (BP No.) चुनव :");
            viewCertLabel.setText("  सर्टिफिकेट डाउनलोड करव  ");
            waitMessage = "कृपया प्रतीक्षा करव...";
        } else {
            otherHeaderText.setText("अन्य");
            profileHeaderText.setText("प्रोफाइल");
            serviceReqHeaderText.setText("सेवा अनुरोध");
            applicationHeaderText.setText("आवेदन");
            billHeaderText.setText("बिल");
            paymentHeaderText.setText("भुगतान");
            halfYojnaHeaderText.setText("बिजली बिल हॉफ योजना");
            complaintHeaderText.setText("शिकायत");
            billHistoryText.setText("बिल विवरण");
            youtubeText.setText("मोर बिजली ऐप\n(वीडियो ट्यूटोरियल)");
            solarText.setText("सोलर रूफटॉप \nके लिए आवेदन");
            subtitleText.setText("(निम्नदाब उपभोक्ताओं हेतू)");
            billText.setText("बिजली \nबिल");
            payText.setText("बिजली बिल \nभुगतान");
            complaintRegText.setText("बिजली \nशिकायत");
            consumptionPatternText.setText("बिजली \nखपत पैटर्न");
            paymentHistoryText.setText("बिल भुगतान \nविवरण");
            rebateText.setText("योजना में\nप्राप्त छूट");
            sendMeterReadingText.setText("मीटर रीडिंग\n भेजें");
            tariffText.setText("टैरिफ \n(बिजली की दरें)");
            shareAppText.setText("शेयर \nमोर बिजली ऐप");
            privacyPolicyText.setText("प्राइवेसी\n पालिसी");
            callCenterText.setText("संपर्क");
            feedbackText.setText("फीडबैक\nसुझाव");
            personnalProfileText.setText("व्यक्तिगत\nप्रोफाइल");
            emergencyText.setText("आपातकालीन\n शिकायत");
            nscText.setText("नया बिजली \nकनेक्शन");
            otherApplicationText.setText("अन्य \nआवेदन");
            billCalcText.setText("बिल की गणना\n(घरेलु कनेक्शन)");
            xmerText.setText("ट्रांसफॉर्मर\n खराब");
            compCalText.setText("विद्युत विभाग\nकैलेंडर");
            outageInfoText.setText("विद्युत अवरोध \nकी जानकारी");
            qrScanText.setText("भुगतान हेतु \nQR स्कैनर");
            nearestVenueText.setText("नजदीकी \nभुगतान केंद्र");
            viewCertText.setText("सर्टिफिकेट \nडाउनलोड करें");
            gisTagText.setText("GIS टैगिंग\nसुधार अनुरोध");
            smsLangText.setText("SMS की\nभाषा चुने");
            electricNetworkText.setText("बिजली कनेक्शन\n प्रोफाइल");
            appLangText.setText("ऐप की\nभाषा चुने");
            notificationText.setText("नोटिफिकेशन");
            logoutText.setText("लॉगआउट");
            helloText.setText("नमस्कार  ");
            helloEndText.setText(" जी");
            selectBpText.setText("उपभोक्ता क्र. (BP No.) चुने :");
            viewCertLabel.setText("  सर्टिफिकेट डाउनलोड करें  ");
            waitMessage = "कृपया प्रतीक्षा करें...";
        }

        // If decryption throws, consumerNo keeps its empty initial value, and the check below then
        // takes the logout path.
        try {
            consumerNo = ConfigLookup.decrypt(prefs.getMobileNo(), getString(R.string.others));
        } catch (Exception ignored) {}
        // Logging out here clears the partner list but keeps the language, blanks the mobile
        // number and the update date, and returns to splash. The return stops onCreate before any
        // later step can read the missing session.
        if (consumerNo.equals("")) {  //If there is no mobile no. then logout.
            prefs.saveBpListAndLanguage("",prefs.getLanguage());
            prefs.saveMobileNoAndUpdateDate("", "");
            startActivity(new Intent(home_new.this,splash.class));
            finish();
            return;
        }

        //update partner numbers of this mobile no. if it's saved date is not equal to today's date. (also updates for first use of installed app)
        DateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
        Date date = new Date();

        // The cache is used only when a partner list is stored and the decrypted saved date equals
        // today's ddMMyyyy text. A list that PartnerListTask saved earlier the same day qualifies.
        // A first launch, or a date from another day, leads to a fresh fetch.
        if ((!prefs.getBpList().equals("") && ConfigLookup.decrypt(prefs.prefs.getString("updtdt",""), getString(R.string.others)).equals(dateFormat.format(date).toString())) || (consumerNo.equals(""))) {

            // On the cached branch the badge count is requested at once, because no token upload
            // is started here to chain it.
            new NotificationCountTask().execute();

            //partner numbers were already updated today, so load them from the preferences
            try {
                // The stored list is pipe-joined, and split drops trailing empty strings, so
                // "A|B|" gives two entries. An empty decrypted list still gives one empty entry,
                // which makes partnerCount 1.
                List<String> items = Arrays.asList(ConfigLookup.decrypt(prefs.getBpList(), getString(R.string.others)).split("\\|"));
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(home_new.this, android.R.layout.simple_spinner_item, items);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bpSpinner.setAdapter(adapter);
                partnerCount = items.size();
            } catch (Exception ignored) {}

        } else {       //else get new partner numbers of this mobile no.
            // Cleared so that a failed fetch leaves null, and PartnerListTask.onPostExecute goes
            // to its fallback instead of reading an older reply.
            soapResult = null;
            //showing progressbar while fetching partners from wsdl
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(waitMessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Made non-cancelable so the user waits for the list; PartnerListTask.onPostExecute
            // dismisses it whether parsing succeeds or fails.
            progressDialog.show();
            progressDialog.setCancelable(false);
            // In this class, NotificationCountTask is started on this branch only from
            // FcmTokenTask.onPostExecute, not directly. The token request that follows runs
            // alongside the partner fetch and is bound to this activity through the
            // activity-scoped listener overload.
            PartnerListTask task = new PartnerListTask();
            task.execute();

            //send token to the server
            FirebaseInstanceId.getInstance(FirebaseApp.getInstance()).getInstanceId().addOnSuccessListener(this, new HomeTaskSuccessListener(this));
        }

        //When partner number is changed in spinner
        bpSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            // Fires for every selection, including the first one the spinner reports after an
            // adapter is set, so the first partner's details load without a tap.
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // Cleared together with the name, so a failed details call makes
                // PartnerDetailsTask's catch leave the name blank instead of showing the previous
                // partner.
                soapResult = null;
                nameText.setText("");
                PartnerDetailsTask partDetTask  = new PartnerDetailsTask();
                partDetTask.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // If the package lookup fails, the version label is emptied rather than left showing a
        // partial string.
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(),0).versionName ;
            versionText.setText("App Version : " + appVersion);
        } catch (Exception ignored) {
            versionText.setText("");
        }
    }


    /**
     * Finishing only returns to whatever started this activity; unlike clk_logout, the stored
     * session values are left untouched.
     */
    public void clk_back(View view) {
        finish();
    }
    /**
     * isSrTariff comes from the latest successful PartnerDetailsTask. Until one succeeds it is
     * "0", so only the localized toast appears. When the flag is "1", the certificate screen
     * receives the selected spinner entry under the key "bpno".
     */
    public void clk_view(View view) {
        if (isSrTariff.equals("1")) {
            Intent intent = new Intent(home_new.this, bbhalfyjn_cer.class);
            intent.putExtra("bpno", bpSpinner.getSelectedItem().toString());
            startActivity(intent);
        } else {
            if (prefs.getLanguage().equals("eng")) {
                Toast.makeText(this, "Your tariff category is not valid for Bijlee Bill Half Yojna.", Toast.LENGTH_LONG).show();
            } else if (prefs.getLanguage().equals("cg")) {
                Toast.makeText(this, "आप मन के टैरिफ श्रेणी बिजली बिल हॉफ योजना बर मान्य नइ हावय।", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "आपकी टैरिफ श्रेणी बिजली बिल हॉफ योजना के लिए मान्य नहीं है।", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * The share text is English for "eng" and Hindi for every other code, including "cg". The
     * intent is aimed at one messaging package first, then rebuilt for a second package in the
     * catch. If neither package is installed, a short toast is shown.
     */
    public void shareapp(View view) {
        Intent shareintent = new Intent(Intent.ACTION_SEND);
        shareintent .setType("text/plain");
        String subject = "*Mor Bijlee App* - This Android mobile app has been created by Lumora Utilities for its consumers.\n" +
                "With the help of Mor Bijlee App you can see Electricity Bill, Pay it, Complain for No Supply etc. So download immediately from the link given below\uD83D\uDC47\uD83C\uDFFB :-" + " https://play.google.com/store/apps/details?id=com.cyrabex.cyrabex_consumer";
        if (prefs.getLanguage().equals("eng")) {
            subject = "*Mor Bijlee App* - This Android mobile app has been created by Lumora Utilities for its consumers.\n" +
                    "With the help of Mor Bijlee App you can see Electricity Bill, Pay it, Complain for No Supply etc. So download immediately from the link given below\uD83D\uDC47\uD83C\uDFFB :-" + " https://play.google.com/store/apps/details?id=com.cyrabex.cyrabex_consumer";
        } else {
            subject = "*मोर बिजली ऐप* - इस एंड्राइड मोबाइल एप को Lumora Utilities ने अपने उपभोक्ताओं के लिए बनाया है ।\n"+
                      "जिसकी सहायता से आप बिजली बिल देख सकते हैं, उसका भुगतान कर सकते हैं, बिजली बंद होने की शिकायत कर सकते है आदि। इसलिए नीचे\uD83D\uDC47\uD83C\uDFFB दिए हुए लिंक से तुरंत डाउनलोड करें :-" + " https://play.google.com/store/apps/details?id=com.cyrabex.cyrabex_consumer";
        }
        shareintent.putExtra(Intent.EXTRA_SUBJECT, "Download Mor Bijlee App");
        //This is how it appear to you
        shareintent.putExtra(Intent.EXTRA_TEXT,  subject);
        // check if whatsapp installed on the device or not
        shareintent.setPackage("com.whatsapp");
        // setPackage limits resolution to that single package, so when it is missing startActivity
        // throws ActivityNotFoundException instead of offering a chooser.
        try {
            startActivity(shareintent);
        } catch (ActivityNotFoundException ex) {
            shareintent  = new Intent(Intent.ACTION_SEND);
            shareintent .setType("text/plain");
            String subject2 = "*Mor Bijlee App* - This Android mobile app has been created by Lumora Utilities for its consumers.\n" +
                    "With the help of Mor Bijlee App you can see Electricity Bill, Pay it, Complain for No Supply etc. So download immediately from the link given below\uD83D\uDC47\uD83C\uDFFB :-" + " https://play.google.com/store/apps/details?id=com.cyrabex.cyrabex_consumer";

            // The same "eng" or other rule as in the first attempt, repeated because the fallback
            // intent is built from scratch.
            if (!prefs.getLanguage().equals("eng")) {
                subject2 = "*मोर बिजली ऐप* - इस एंड्राइड मोबाइल एप को Lumora Utilities ने अपने उपभोक्ताओं के लिए बनाया है ।\n"+
                        "जिसकी सहायता से आप बिजली बिल देख सकते हैं, उसका भुगतान कर सकते हैं, बिजली बंद होने की शिकायत कर सकते है आदि। इसलिए नीचे\uD83D\uDC47\uD83C\uDFFB दिए हुए लिंक से तुरंत डाउनलोड करें :-" + " https://play.google.com/store/apps/details?id=com.cyrabex.cyrabex_consumer";
            }

            shareintent .putExtra(Intent.EXTRA_SUBJECT, "Download Mor Bijlee App");
            //This is how it appear to you
            shareintent .putExtra(Intent.EXTRA_TEXT,  subject2);
            // check if whatsappBusiness installed on the device or not
            shareintent.setPackage("com.whatsapp.w4b");
            try {
                startActivity(shareintent);
            } catch (ActivityNotFoundException exe) {
                Toast.makeText(this,"Whatsapp have not been installed in your Mobile Phone.",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Plain navigation handlers follow: each one starts a single activity without extras, and this
     * screen stays underneath it on the back stack.
     */
    public void tariff(View view) {
        startActivity(new Intent(home_new.this,tariff.class));
    }
    public void manageprofile(View view) {
        startActivity(new Intent(home_new.this, manageprofile.class));
    }
    public void click_billcalc(View view) {
        startActivity(new Intent(home_new.this, bill_calc.class));
    }
    public void click_nsc(View view) {
        startActivity(new Intent(home_new.this, nscloginhome.class));
    }
    public void sgrebatepattern(View view) {
        startActivity(new Intent(home_new.this, sgrebatepattern.class));
    }
    public void consumption_pattern(View view) {
        startActivity(new Intent(home_new.this, consumption_pattern.class));
    }
    public void billpay_pattern(View view) {
        startActivity(new Intent(home_new.this, payhistory.class));
    }
    public void ltbillpayment(View view) {
        Intent intent = new Intent(home_new.this,bill_payment.class);
        //to make this intent work as bill payment by selecting billamt and duedate in bill_disclsr
        intent.putExtra("billdispbp","");
        intent.putExtra("qrbp","");
        startActivity(intent);
    }

    public void ltbilldisplay(View view) {
        startActivity(new Intent(home_new.this, ltbilldisplay.class));
    }

    public void feedback(View view) {
        startActivity(new Intent(home_new.this, feedback.class));
    }
    public void public_complaint(View view) {
        startActivity(new Intent(home_new.this, publci_complaint.class));
    }
    /**
     * complaintreg is shared with xmerfailure; the two entry points differ only in the value of
     * the "compreg" extra, here "compreg".
     */
    public void compreg(View view) {
        Intent intent = new Intent(home_new.this,complaintreg.class);
        intent.putExtra("compreg","compreg");
        startActivity(intent);
    }

    public void clk_cspdcllocser(View view){
        startActivity(new Intent(home_new.this, nearest_pay_venue.class));
    }

    public void clk_cmpcal(View view){
        startActivity(new Intent(home_new.this, comp_cal.class));
    }

    public void clk_elec_netw(View view){
        startActivity(new Intent(home_new.this, my_electrical_network.class));
    }

    public void clk_gistag(View view){
        startActivity(new Intent(home_new.this, gistagcorrection.class));
    }

    public void clk_sms_lang(View view){
        startActivity(new Intent(home_new.this, sms_lang_choice.class));
    }

    public void clk_lang_change(View view){
        startActivity(new Intent(home_new.this, changelanguage.class));
    }

    /**
     * When the camera is already granted, the scanner opens at once. Otherwise a non-cancelable
     * explanation dialog is shown, and its OK button requests the permission with request code 1,
     * which onRequestPermissionsResult matches. A failure anywhere here is only printed.
     */
    public void clk_qrcodescan(View view) {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(home_new.this, ScanBarCodeActivity.class));
            } else {
                //explain why the camera is needed before asking for the permission
                AlertDialog.Builder permissionBuilder = new AlertDialog.Builder(this);
                permissionBuilder.setMessage("Permission of the camera is mandatory for QR Code scanner, so please give permission to the Mor Bijlee Company App.");
                permissionBuilder.setCancelable(false);
                permissionBuilder.setPositiveButton("OK", (dialog, id) -> {
                    String[] permissions = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(home_new.this, permissions, 1);
                });
                permissionBuilder.create().show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Proceeds only for request code 1 with a first result of granted; a denial or an empty result
     * array does nothing. The permission is checked again before the scanner starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(home_new.this, ScanBarCodeActivity.class));
            } else {
                Toast.makeText(this, "Camera Permission is mandatory for QR Code Scanning.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the portal in whatever app handles ACTION_VIEW for this URI; when nothing does, the
     * toast explains why nothing happened.
     */
    public void clk_solar_rftp(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/sp")));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No application can handle this request. Please install a webbrowser", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Confirming clears the stored partner list while keeping the language, blanks the mobile
     * number and the update date, and finishes this activity without opening another screen. No
     * uses NoOpClickListener, so the dialog just closes.
     */
    public void clk_logout(View view){
        String titleValue = "Logout", messageText = "Do you want to logout? On logout you have to login again through OTP.",yesValue="Yes", noValue = "No";
        // Only "eng" keeps the English defaults declared above; "cg" and every other code get the
        // Hindi texts.
        if (prefs.getLanguage().equals("eng")) {
            //English texts are already set
        }else{
            titleValue = "लॉगआउट";
            messageText = "क्या आप लॉगआउट करना चाहते है? लॉगआउट होने पर आपको दुबारा ओ. टी. पी. लॉगिन करना प\u095Cेगा।";
            yesValue="हाँ" ;
            noValue = "नही";
        }

        alertBuilder.setMessage(messageText);

        alertBuilder.setCancelable(false).setPositiveButton(yesValue, (dialog, id) -> {
            prefs.saveBpListAndLanguage("",prefs.getLanguage());
            prefs.saveMobileNoAndUpdateDate("", "");
            finish();
        }) .setNegativeButton(noValue, new NoOpClickListener());

        AlertDialog alert = alertBuilder.create();
        // The title is set on the built dialog rather than on the shared builder, so it is applied
        // fresh each time.
        alert.setTitle(titleValue);
        alert.show();
    }
    /**
     * Opens the same complaintreg screen as compreg, told apart only by the "compreg" extra value
     * "xmerfailure".
     */
    public void xmerfailure(View view) {
        Intent intent = new Intent(home_new.this,complaintreg.class);
        intent.putExtra("compreg","xmerfailure");
        startActivity(intent);
    }

    public void meterreadinginfo(View view) {
        Intent intent = new Intent(home_new.this,mtrreadingsub.class);
        startActivity(intent);
    }

    public void clk_billvivran(View view) {
        startActivity(new Intent(home_new.this,bill_history.class));
    }

    public void privacy_policy(View view) {
        startActivity(new Intent(home_new.this,privacy_policy.class));
    }

    public void clk_notification(View view) {
        startActivity(new Intent(home_new.this,notification.class));
    }
    /**
     * Hides and empties the badge each time the screen returns to the front, for example after the
     * notification screen that NotificationCountTask opens. onResume also runs right after
     * onCreate, so the badge stays hidden until a count arrives and shows it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        notifyCountLayout.setVisibility(View.INVISIBLE);
        notifyCountText.setText("");
    }
    public void click_service_request(View view) {
        startActivity(new Intent(home_new.this,service_req.class));
    }

    public void contactus(View view) {
        startActivity(new Intent(home_new.this,contactus.class));
    }

    /**
     * Fetches the partner rows for consumerNo and keeps only the numbers starting with "1". It
     * caches them encrypted together with today's date, then fills the spinner. It uses the raw
     * AsyncTask type, so doInBackground takes Object[] and returns null, and the reply travels
     * through soapResult.
     */
    public final class PartnerListTask extends AsyncTask {

        /**
         * Runs on the UI thread after doInBackground. A null soapResult from a failed call throws
         * at getPropertyCount and sends control to the catch.
         */
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            try {
                // Dismissed before any parsing, so the spinner dialog never outlives this callback
                // on the success path.
                progressDialog.dismiss();
                String tmpBpList = "";
                // Entries that are not SoapObject are skipped. Example: with only the rows
                // "1000000001", "2000000002" and "1000000003", the result is
                // "1000000001|1000000003". A "|" is added whenever more properties follow, so a
                // skipped final row leaves a trailing "|", which the later split ignores. An empty
                // PARTNER value throws at substring and ends in the catch.
                for (int i = 0; i < soapResult.getPropertyCount(); i++) {
                    Object item = soapResult.getProperty(i);
                    if (item instanceof SoapObject) {
                        SoapObject row = (SoapObject) item;
                        if (row.getProperty("PARTNER").toString().substring(0,1).equals("1")) {
                            if (soapResult.getPropertyCount() > (i + 1)) {
                                tmpBpList = tmpBpList + row.getProperty("PARTNER").toString() + "|";
                            } else {
                                tmpBpList = tmpBpList + row.getProperty("PARTNER").toString();
                            }
                        }

                    }
                }

                //update date added in prefernce file for checking day by day used in onCreate of this class
                DateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
                // The bp list and today's ddMMyyyy date are saved encrypted just below, and the
                // mobile value is written back unchanged. The new date is what lets onCreate use
                // the cache for the rest of the day.
                Date date = new Date();

                //save both bplist and language
                prefs.saveBpListAndLanguage(ConfigLookup.encrypt(tmpBpList, getString(R.string.others)),prefs.getLanguage());
                //save both mobile no. and update date
                prefs.saveMobileNoAndUpdateDate(prefs.getMobileNo(), ConfigLookup.encrypt(dateFormat.format(date).toString(), getString(R.string.others)));

            } catch (Exception ignored) {
                // Reached when the reply is null or malformed. The return below skips the spinner
                // setup, and a list cached on an earlier day stays stored.
                progressDialog.dismiss();
                //jump to check if this mobile no. is changed or not
               if (!prefs.getBpList().equals("")) {   //only when partner numbers are already saved in shared preference
                   // Cleared so that a failed check leaves null, and PartnerNameCheckTask's catch
                   // only dismisses the dialog.
                   soapResult = null;
                   //showing progressbar while checking whether this mobile no is changed or not
                   progressDialog = new ProgressDialog(home_new.this);
                   progressDialog.setMessage(waitMessage);
                   progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                   progressDialog.show();
                   progressDialog.setCancelable(false);
                   PartnerNameCheckTask task = new PartnerNameCheckTask();
                   task.execute();
               }
                return;
            }
            try {
                // The list is read back from preferences rather than from tmpBpList, so the
                // spinner shows exactly what was cached.
                List<String> items = Arrays.asList(ConfigLookup.decrypt(prefs.getBpList(), getString(R.string.others)).split("\\|"));
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(home_new.this, android.R.layout.simple_spinner_item, items);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bpSpinner.setAdapter(adapter);
                partnerCount = items.size();
            } catch (Exception ignored) {}
        }

        /**
         * The request text is the operation name, consumerNo, the seckey_ma resource and a
         * 14-digit ddMMyyyyHHmmss timestamp, joined by pipes. consumerNo is appended again
         * directly after the timestamp, with no separator.
         */
        @Override
        public Object doInBackground(Object[] params) {
            /** Creating Soap calling Request */
            String methodname = "MA_cons_dataset";
            String namespace1 = getString(R.string.namespace_SY);
            String url1 = getString(R.string.wsdl_url_SY);

            String SOAP_ACTION = namespace1 + methodname;

            SoapObject request = new SoapObject(namespace1, methodname);
            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            String input = "ZBAPI_CS_CTI_BPDETAIL_NEW"
                    + "|" + consumerNo
                    + "|" + getString(R.string.seckey_ma)
                    + "|" + dateFormat.format(date).toString()
                    + consumerNo ;
            //Encryption of parameter
            String encParam = "";
            // The UTF-8 bytes of the key resource are copied into a 16-byte array, cut at 16 bytes
            // or zero-padded when shorter. That same array is used as both the AES key and the CBC
            // IV. If any step throws, encParam stays empty and the empty string is still sent.
            try {
                String encryptionKey = getString(R.string.encr_decr_android);
                byte[] plainTextbytes = input.getBytes("UTF-8");
                byte[] ivParameter = new byte[16];
                byte[] encryptionKeyBytes = encryptionKey.getBytes("UTF-8");
                System.arraycopy(encryptionKeyBytes, 0, ivParameter, 0, Math.min(encryptionKeyBytes.length, 16));
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                javax.crypto.spec.SecretKeySpec secretKeySpec = new javax.crypto.spec.SecretKeySpec(ivParameter, "AES");
                javax.crypto.spec.IvParameterSpec ivParameterSpec = new javax.crypto.spec.IvParameterSpec(ivParameter);
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                byte[] encrypted = cipher.doFinal(plainTextbytes);
                // Base64.DEFAULT wraps the output at 76 characters and ends it with a newline, so
                // the server receives that wrapped form.
                encParam = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ignored) { }
            //End Encryption of parameter
            request.addProperty("cons_string", encParam);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            // dotNet switches ksoap2 to the .NET-compatible serialization of the request body.
            envelope.dotNet = true;

            //Set output SOAP object
            envelope.bodyOut = request;
            //Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(url1);

            try {
                //Invoke web service
                androidHttpTransport.call(SOAP_ACTION, envelope);
                //Get the response
                SoapObject resultObject = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                // The reply is a .NET DataSet: property 0 of the result is its schema and property
                // 1 its diffgram, whose NewDataSet child holds the rows. An exception here is only
                // printed and leaves soapResult as it was before the call.
                SoapObject diffgram = (SoapObject) resultObject.getProperty(1);
                soapResult = (SoapObject) diffgram.getProperty("NewDataSet");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Looks up the half-bill rebate rows for the selected partner. When a row's EX_ZHALFBILLRBT
     * value contains "-", the rebate banner replaces the slider image; any other outcome hides the
     * banner and shows the slider. It is started only from PartnerDetailsTask.onPostExecute, after
     * the name and the tariff flag are set.
     */
    public final class HalfYojnaRebateTask extends AsyncTask {

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                // Each row examined sets the banner state again, so the last row examined decides
                // what stays on screen.
                for (int i = 0; i < soapResult.getPropertyCount() - 1; i++) {
                    Object item = soapResult.getProperty(i);
                    if (item instanceof SoapObject) {
                        SoapObject row = (SoapObject) item;

                        if (row.getProperty("EX_ZHALFBILLRBT").toString().trim().contains("-")) {
                            // The minus sign is stripped and the amount truncated toward zero:
                            // "-1234.75" becomes 1234.75, then 1234, shown as "₹ 1234".
                            Integer rebateamt = Integer.valueOf(Double.valueOf(Double.parseDouble(row.getProperty("EX_ZHALFBILLRBT").toString().replace("-", ""))).intValue());

                            rebateLayout.setVisibility(View.VISIBLE);
                            sliderImage.setVisibility(View.GONE);
                            // The sentence is split over three labels with the amount in the
                            // middle one; the English wording needs no ending, so the last label
                            // is emptied.
                            if (prefs.getLanguage().equals("eng")) {
                                totalRebateText.setText("The total rebate benefit from the start of the Bijlee Bill Half yojna till now is Rs. ");
                                rebateAmountText.setText("₹ "+ rebateamt);
                                rebateEndText.setText("");
                            } else if(prefs.getLanguage().equals("cg")) {
                                totalRebateText.setText("बिजली बिल हॉफ योजना शुरू होए ल अब तक आप मन ल कुल");
                                rebateAmountText.setText("₹ "+ rebateamt);
                                rebateEndText.setText("के लाभ मिल चुके हे");
                            } else {
                                totalRebateText.setText("बिजली बिल हॉफ योजना शुरू होने से लेकर अब तक आपको कुल");
                                rebateAmountText.setText("₹ "+ rebateamt);
                                rebateEndText.setText("का लाभ मिल चुका है");
                            }
                        } else {
                            totalRebateText.setText("");
                            rebateAmountText.setText("");
                            rebateEndText.setText("");
                            rebateLayout.setVisibility(View.GONE);
                            sliderImage.setVisibility(View.VISIBLE);
                        }
                    }
                }

            } catch (Exception ignored) {
                // A null or unexpected reply lands here and restores the slider, the same state as
                // the no-rebate branch.
                totalRebateText.setText("");
                rebateAmountText.setText("");
                rebateEndText.setText("");
                rebateLayout.setVisibility(View.GONE);
                sliderImage.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Same request layout and transport as PartnerListTask, but keyed by the selected spinner
         * entry, both after the first pipe and after the timestamp.
         */
        @Override
        public Object doInBackground(Object[] params) {

            /** Creating Soap calling Request */
            String methodname = "MA_cons_dataset";
            String namespace1 = getString(R.string.namespace_SY);
            String url1 = getString(R.string.wsdl_url_SY);

            String SOAP_ACTION = namespace1 + methodname;

            SoapObject request = new SoapObject(namespace1, methodname);
            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            String input = "ZBAPI_HALF_BIJLIBILL_YOJNA_DTL"
                    + "|" + bpSpinner.getSelectedItem().toString()
                    + "|" + getString(R.string.seckey_ma)
                    + "|" + dateFormat.format(date).toString()
                    + bpSpinner.getSelectedItem().toString() ;
            //Encryption of parameter
            String encParam = "";
            // Same key and IV derivation, cipher mode and Base64 encoding as in
            // PartnerListTask.doInBackground.
            try {
                String encryptionKey = getString(R.string.encr_decr_android);
                byte[] plainTextbytes = input.getBytes("UTF-8");
                byte[] ivParameter = new byte[16];
                byte[] encryptionKeyBytes = encryptionKey.getBytes("UTF-8");
                System.arraycopy(encryptionKeyBytes, 0, ivParameter, 0, Math.min(encryptionKeyBytes.length, 16));
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                javax.crypto.spec.SecretKeySpec secretKeySpec = new javax.crypto.spec.SecretKeySpec(ivParameter, "AES");
                javax.crypto.spec.IvParameterSpec ivParameterSpec = new javax.crypto.spec.IvParameterSpec(ivParameter);
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                byte[] encrypted = cipher.doFinal(plainTextbytes);
                encParam = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ignored) { }
            //End Encryption of parameter
            request.addProperty("cons_string", encParam);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = true;

            //Set output SOAP object
            envelope.bodyOut = request;
            //Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(url1);

            try {
                //Invoke web service
                androidHttpTransport.call(SOAP_ACTION, envelope);
                //Get the response
                SoapObject resultObject = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                SoapObject diffgram = (SoapObject) resultObject.getProperty(1);
                // Unwrapped the same way as the partner list; the new soapResult replaces the
                // details reply that PartnerDetailsTask had left there.
                soapResult = (SoapObject) diffgram.getProperty("NewDataSet");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Loads the name and tariff type of the selected partner. When the name is not empty, it sets
     * nameText, the isSrTariff flag read by clk_view, and the selector visibility, then chains
     * HalfYojnaRebateTask. An empty name or any exception leaves the cleared state set by the
     * spinner listener.
     */
    public final class PartnerDetailsTask extends AsyncTask {

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                // This reply is the raw body rather than a DataSet, so property 0 is itself the
                // partner row.
                Object item = soapResult.getProperty(0);
                if (item instanceof SoapObject) {
                    SoapObject row = (SoapObject) item;

                    if ((!row.getProperty("NAME").toString().trim().replace("anyType{}","").equals(""))) {  //invalid partner no. gets anyType{} so it is removed
                        nameText.setText(row.getProperty("NAME").toString().trim());

                        // Characters 6 and 7 decide the flag: for a value such as "ABCDEFSR12",
                        // substring(6,8) is "SR" and the flag becomes "1". A value shorter than 8
                        // characters throws, so the catch skips the flag, the selector update and
                        // the rebate lookup.
                        if (row.getProperty("TARIFTYP").toString().trim().replace("anyType{}","").substring(6,8).equals("SR")) {

                            isSrTariff = "1";
                        } else {
                            isSrTariff = "0";
                        }

                        // With a single entry there is nothing to choose, so the selector row is
                        // hidden.
                        if (partnerCount == 1) {
                            bpLayout.setVisibility(View.GONE);
                        } else {
                            bpLayout.setVisibility(View.VISIBLE);
                        }

                        // Emptied before the rebate lookup so that the previous partner's figures
                        // do not stay visible while it runs.
                        totalRebateText.setText("");
                        rebateEndText.setText("");
                        rebateAmountText.setText("");

                        HalfYojnaRebateTask hyjnarebattask = new HalfYojnaRebateTask();
                        hyjnarebattask.execute();
                    }
                }

            } catch(Exception ignored) { }

        }

        /**
         * Uses the partner-details operation, and its third field is sent empty, giving two
         * adjacent pipes: operation|partner||key|timestamp followed directly by the partner.
         */
        @Override
        public Object doInBackground(Object[] params) {

            /** Creating Soap calling Request */
            String methodname = "MA_BapiPartnerDetails_string";
            String namespace1 = getString(R.string.namespace_SY);
            String url1 = getString(R.string.wsdl_url_SY);

            String SOAP_ACTION = namespace1 + methodname;

            SoapObject request = new SoapObject(namespace1, methodname);
            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            String input = "MA_BapiPartnerDetails"
                    + "|" + bpSpinner.getSelectedItem().toString()
                    + "|" + "" //some other parameter
                    + "|" + getString(R.string.seckey_ma)
                    + "|" + dateFormat.format(date).toString()
                    + bpSpinner.getSelectedItem().toString() ;
            //Encryption of parameter
            String encParam = "";
            try {
                String encryptionKey = getString(R.string.encr_decr_android);
                byte[] plainTextbytes = input.getBytes("UTF-8");
                byte[] ivParameter = new byte[16];
                byte[] encryptionKeyBytes = encryptionKey.getBytes("UTF-8");
                System.arraycopy(encryptionKeyBytes, 0, ivParameter, 0, Math.min(encryptionKeyBytes.length, 16));
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                javax.crypto.spec.SecretKeySpec secretKeySpec = new javax.crypto.spec.SecretKeySpec(ivParameter, "AES");
                javax.crypto.spec.IvParameterSpec ivParameterSpec = new javax.crypto.spec.IvParameterSpec(ivParameter);
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                byte[] encrypted = cipher.doFinal(plainTextbytes);
                encParam = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ignored) { }
            //End Encryption of parameter
            request.addProperty("cons_string", encParam);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = true;

            //Set output SOAP object
            envelope.bodyOut = request;
            //Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(url1);

            // soapResult receives the whole body here, unlike the DataSet tasks, which unwrap a
            // diffgram.
            try {
                //Invoke web service
                androidHttpTransport.call(SOAP_ACTION, envelope);
                //Get the response
                soapResult = (SoapObject) envelope.bodyIn ;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fallback run when a fresh partner fetch fails but an older list is stored. It asks for the
     * first stored partner's details and compares the reply's MOBILE_NO with the stored mobile
     * number, logging out to splash when they differ. An empty name or any failure leaves the
     * session unchanged.
     */
    public final class PartnerNameCheckTask extends AsyncTask {

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                // Dismissed first; the catch dismisses it again when soapResult was null, and a
                // second dismiss of a closed dialog has no effect.
                progressDialog.dismiss();
                Object item = soapResult.getProperty(0);
                if (item instanceof SoapObject) {
                    SoapObject row = (SoapObject) item;

                    if ((!row.getProperty("NAME").toString().trim().replace("anyType{}","").equals(""))) {  //invalid partner no. gets anyType{} so it is removed

                        try {
                            // Decrypted again from preferences; if decryption fails, consumerNo
                            // keeps its current value for the comparison.
                            consumerNo = ConfigLookup.decrypt(prefs.getMobileNo(), getString(R.string.others));
                        } catch (Exception ignored) {}

                        //mobile no. of the partner has changed, so logout
                        if (!row.getProperty("MOBILE_NO").toString().trim().replace("anyType{}","").equals(consumerNo)) {
                            prefs.saveBpListAndLanguage("",prefs.getLanguage());
                            prefs.saveMobileNoAndUpdateDate("", "");
                            startActivity(new Intent(home_new.this,splash.class));
                            finish();
                        }
                    }
                }
            } catch(Exception ignored) {
                progressDialog.dismiss();
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            /** Creating Soap calling Request */
            String methodname = "MA_BapiPartnerDetails_string";
            String namespace1 = getString(R.string.namespace_SY);
            String url1 = getString(R.string.wsdl_url_SY);

            String SOAP_ACTION = namespace1 + methodname;

            SoapObject request = new SoapObject(namespace1, methodname);

            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // Only the first ten characters of the decrypted list are sent:
            // "1000123456|1000654321" gives "1000123456", and that value appears both after the
            // first pipe and after the timestamp.
            String input = "MA_BapiPartnerDetails"
                    + "|" + ConfigLookup.decrypt(prefs.getBpList(),getString(R.string.others)).substring(0, 10)
                    + "|" + ""
                    + "|" + getString(R.string.seckey_ma)
                    + "|" + dateFormat.format(date).toString()
                    + ConfigLookup.decrypt(prefs.getBpList(),getString(R.string.others)).substring(0, 10) ;
            //Encryption of parameter
            String encParam = "";
            // Same encryption steps as the other tasks, applied to this partner-details text.
            try {
                String encryptionKey = getString(R.string.encr_decr_android);
                byte[] plainTextbytes = input.getBytes("UTF-8");
                byte[] ivParameter = new byte[16];
                byte[] encryptionKeyBytes = encryptionKey.getBytes("UTF-8");
                System.arraycopy(encryptionKeyBytes, 0, ivParameter, 0, Math.min(encryptionKeyBytes.length, 16));
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                javax.crypto.spec.SecretKeySpec secretKeySpec = new javax.crypto.spec.SecretKeySpec(ivParameter, "AES");
                javax.crypto.spec.IvParameterSpec ivParameterSpec = new javax.crypto.spec.IvParameterSpec(ivParameter);
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                byte[] encrypted = cipher.doFinal(plainTextbytes);
                encParam = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ignored) { }
            //End Encryption of parameter

            request.addProperty("cons_string", encParam);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;

            //Set output SOAP object
            envelope.bodyOut = request;
            //Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(url1);

            // The raw body is kept as in PartnerDetailsTask, so property 0 is the partner row read
            // by onPostExecute.
            try {
                //Invoke web service
                androidHttpTransport.call(SOAP_ACTION, envelope);
                //Get the response
                soapResult = (SoapObject) envelope.bodyIn;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Registers fcmToken against consumerNo and never reads the reply. Its onPostExecute always
     * starts NotificationCountTask, whether the upload succeeded or not.
     */
    public final class FcmTokenTask extends AsyncTask {

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            //get notification counts
            new NotificationCountTask().execute();
        }

        @Override
        public Object doInBackground(Object[] params) {

            /** Creating Soap calling Request */
            String methodname = "MA_cons_string";
            String namespace1 = getString(R.string.namespace_SY);
            String url1 = getString(R.string.wsdl_url_SY);

            String SOAP_ACTION = namespace1 + methodname;

            SoapObject request = new SoapObject(namespace1, methodname);
            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // The token is its own field between the number and the key, so an empty fcmToken
            // still produces two adjacent pipes.
            String input = "MA_FCM_TOKEN"
                    + "|" + consumerNo
                    + "|" + fcmToken
                    + "|" + getString(R.string.seckey_ma)
                    + "|" + dateFormat.format(date).toString()
                    + consumerNo ;
            //Encryption of parameter
            String encParam = "";
            // Same key and IV derivation and encoding as the other requests.
            try {
                String encryptionKey = getString(R.string.encr_decr_android);
                byte[] plainTextbytes = input.getBytes("UTF-8");
                byte[] ivParameter = new byte[16];
                byte[] encryptionKeyBytes = encryptionKey.getBytes("UTF-8");
                System.arraycopy(encryptionKeyBytes, 0, ivParameter, 0, Math.min(encryptionKeyBytes.length, 16));
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                javax.crypto.spec.SecretKeySpec secretKeySpec = new javax.crypto.spec.SecretKeySpec(ivParameter, "AES");
                javax.crypto.spec.IvParameterSpec ivParameterSpec = new javax.crypto.spec.IvParameterSpec(ivParameter);
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                byte[] encrypted = cipher.doFinal(plainTextbytes);
                encParam = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ignored) { }
            //End Encryption of parameter
            request.addProperty("cons_string", encParam);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = true;

            //Set output SOAP object
            envelope.bodyOut = request;
            //Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(url1);

            // The raw body stored here is not read by onPostExecute; the NotificationCountTask it
            // starts writes its own reply to soapResult.
            try {
                //Invoke web service
                androidHttpTransport.call(SOAP_ACTION, envelope);
                //Get the response
                soapResult = (SoapObject) envelope.bodyIn ;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Counts the unread notifications for consumerNo. When any exist, it shows the badge with the
     * count and immediately opens the notification screen.
     */
    public final class NotificationCountTask extends AsyncTask {

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                int count = 0;
                // A row counts only when VIEW_STATUS is exactly "false": rows with false, true and
                // false give a count of 2, and the badge reads "2".
                for (int i = 0; i < soapResult.getPropertyCount(); i++) {

                    Object item = soapResult.getProperty(i);
                    if (item instanceof SoapObject) {

                        SoapObject row = (SoapObject) item;

                        if (row.getProperty("VIEW_STATUS").toString().equals("false")) {
                            count = count + 1;
                        }
                    }
                }
                if (count > 0) {
                    notifyCountLayout.setVisibility(View.VISIBLE);
                    notifyCountText.setText(String.valueOf(count));
                    // Returning from the opened screen triggers onResume, which hides the badge
                    // again.
                    Intent intent = new Intent(home_new.this,notification.class);
                    startActivity(intent);
                } else {
                    notifyCountLayout.setVisibility(View.INVISIBLE);
                    notifyCountText.setText("");
                }
            } catch (Exception ignored) {
                // A null reply or a parsing failure leaves the badge hidden and empty.
                notifyCountLayout.setVisibility(View.INVISIBLE);
                notifyCountText.setText("");
            }
        }

        @Override
        public Object doInBackground(Object[] params) {

            /** Creating Soap calling Request */
            String methodname = "MA_cons_datatable";
            String namespace1 = getString(R.string.namespace_SY);
            String url1 = getString(R.string.wsdl_url_SY);

            String SOAP_ACTION = namespace1 + methodname;

            SoapObject request = new SoapObject(namespace1, methodname);
            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // Same field order as the partner-list request, with this operation name in front and
            // consumerNo after both the first pipe and the timestamp.
            String input = "MA_GET_NOTIFICATION"
                    + "|" + consumerNo
                    + "|" + getString(R.string.seckey_ma)
                    + "|" + dateFormat.format(date).toString()
                    + consumerNo ;
            //Encryption of parameter
            String encParam = "";
            // Same encryption steps as the other tasks.
            try {
                String encryptionKey = getString(R.string.encr_decr_android);
                byte[] plainTextbytes = input.getBytes("UTF-8");
                byte[] ivParameter = new byte[16];
                byte[] encryptionKeyBytes = encryptionKey.getBytes("UTF-8");
                System.arraycopy(encryptionKeyBytes, 0, ivParameter, 0, Math.min(encryptionKeyBytes.length, 16));
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                javax.crypto.spec.SecretKeySpec secretKeySpec = new javax.crypto.spec.SecretKeySpec(ivParameter, "AES");
                javax.crypto.spec.IvParameterSpec ivParameterSpec = new javax.crypto.spec.IvParameterSpec(ivParameter);
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                byte[] encrypted = cipher.doFinal(plainTextbytes);
                encParam = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ignored) { }
            //End Encryption of parameter
            request.addProperty("cons_string", encParam);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = true;

            //Set output SOAP object
            envelope.bodyOut = request;
            //Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(url1);

            try {
                //Invoke web service
                androidHttpTransport.call(SOAP_ACTION, envelope);
                //Get the response
                SoapObject resultObject = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                SoapObject diffgram = (SoapObject) resultObject.getProperty(1);

                // A DataTable reply names its root DocumentElement rather than NewDataSet; as in
                // the DataSet tasks, the schema comes first and the diffgram second.
                soapResult = (SoapObject) diffgram.getProperty("DocumentElement");

            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Tries the video app through its vnd URI first, and falls back to the web URL for the same
     * video id when no app handles that scheme.
     */
    public void youtube_click(View view) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:mGXYaIMyw4w"));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + "mGXYaIMyw4w"));
        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(webIntent);
        }
    }

    /**
     * Opens the outage report screen without extras.
     */
    public void outageinfo_click(View view)
    {
        startActivity(new Intent(home_new.this, prakashbi_outage_rpt.class));
    }
}
