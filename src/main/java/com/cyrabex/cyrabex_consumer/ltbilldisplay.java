/*
 * Shows one low-tension electricity bill at a time for a consumer number chosen from a locally
 * stored list, and offers a jump to the payment screen. Choosing a consumer number resets the
 * screen and starts BillDetailsTask. That task sends an AES-encrypted, Base64-encoded request
 * string in a SOAP call, stores the returned data set in the shared dataSet field, and fills the
 * labels row by row on the UI thread. On the first fetch for a consumer, the bill month found in
 * the reply seeds a twelve-month spinner, and picking a month re-runs the same task with a month
 * code. Every successful bill fetch then chains HalfBillRebateTask, which reuses dataSet to show
 * the running rebate total.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ltbilldisplay extends AppCompatActivity {

    /**
     * One dialog at a time is kept here. A spinner listener creates and shows it, and
     * BillDetailsTask.onPostExecute dismisses it on both the success path and the failure path.
     */
    public ProgressDialog progressDialog;
    public TextView titleView, selectBpLabel, totalRebateView, billMonthTitleLabel, zndcValue, billMonthValue, bpNoValue,
            lastPaymentValue, nameAddressValue, tariffValue, purposeValue, sancLoadValue, sdHeldValue, avgConsValue,
            mfValue, currentReadingValue, prevReadingValue, consumptionValue, pfValue, mdValue, billTypeValue, fixedChargeValue,
            energyChargeValue, dutyValue, cessValue, meterRentValue, wtcsValue, rebateValue, adjustmentValue, asdValue,
            fcaValue, preArrearValue, jeNameValue, aeNameValue, jeContactValue, aeContactValue, netBillValue, misValue,
            netAmountText, billWithSurchargeText, chequeDueValue, dueDateValue, rebateText, dcPhoneValue, phoneHeaderLabel,
            cashDueLabel, officeLabel, zndcLabel, billMonthLabel, consNoLabel, lastPaymentLabel, nameAddressLabel, tariffLabel,
            purposeLabel, sancLoadLabel, sdHeldLabel, avgConsLabel, mfLabel, currentReadingLabel, prevReadingLabel,
            consumptionLabel, pfLabel, mdLabel, billTypeLabel, fixedChargeLabel, energyChargeLabel, dutyLabel, cessLabel,
            meterRentLabel, ltcsWtcsLabel, rebateLabel, adjustmentLabel, asdRaisedLabel, sdInterestLabel, vcaChargeLabel,
            totalBillLabel, sdArrearLabel, prevArrearLabel, surchargeArrearLabel, otherChargesLabel, aeEeLabel, jeAeLabel,
            sdInterestValue, chequeDueLabel, sdArrearValue, surchargeArrearValue;
    public LinearLayout rebateLayout ,rebateSpaceLayout,rebateTillLayout,rebateTillBelowLayout,rebateAboveLayout,rebateTillAboveLayout;

    /**
     * Shared by both tasks. Each listener nulls it before a fetch, doInBackground fills it, and
     * onPostExecute reads it. HalfBillRebateTask overwrites it only after the bill fields have
     * been read from it.
     */
    public SoapObject dataSet;
    public Button payButton;
    /**
     * selectedBillMonth holds the raw BILL_MNTH value from the first reply for the current
     * consumer. While it is empty, the request carries no month code and the month spinner is
     * ignored.
     */
    public String waitMessage, errorMessage, selectedBillMonth = "";
    public Spinner bpSpinner, billMonthSpinner;
    public PreferenceHelper prefs;
    /**
     * Set to 0 when a consumer is chosen and to 1 after a successful bill fetch. While it is 0,
     * the reply's bill month is recorded and the month list is rebuilt. After that, month changes
     * leave both untouched.
     */
    public Integer fetchState = 0;
    /**
     * Backing list for billMonthSpinner. It is refilled in place by loadMonthList and is never
     * replaced.
     */
    public final ArrayList<String> monthList = new ArrayList<>();

    /**
     * Builds a year/month key from a Calendar. Calendar months run 0 to 11, so month index 6
     * becomes 7 and is then padded to "07", giving "yyyy/07". The day is read but is not part of
     * the result.
     */
    public static String formatYearMonth(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // Calendar.MONTH is 0-based
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Format: "yyyy/MM"
        String monthString = String.valueOf(month);
        String dayString = String.valueOf(day);

        // Pads single-digit months so that formatBillMonth always finds the month at characters 5
        // to 7.
        if (monthString.length() == 1) {
            monthString = "0" + monthString;
        }

        return year + "/" + monthString;
    }

    /**
     * Blanks every value label and hides the current-month rebate rows before a new fetch, so data
     * from the previous consumer or month is never shown next to new data. INVISIBLE keeps the
     * rows' space, unlike the GONE used after a fetch. The running-total rebate rows are left to
     * HalfBillRebateTask.
     */
    public final void clearFields() {
        rebateLayout.setVisibility(TextView.INVISIBLE);
        rebateSpaceLayout.setVisibility(TextView.INVISIBLE);
        zndcValue.setText("");
        bpNoValue.setText("");
        lastPaymentValue.setText("");
        billMonthValue.setText("");
        nameAddressValue.setText("");
        tariffValue.setText("");
        purposeValue.setText("");
        sancLoadValue.setText("");
        sdHeldValue.setText("");
        avgConsValue.setText("");
        mfValue.setText("");
        currentReadingValue.setText("");
        prevReadingValue.setText("");
        consumptionValue.setText("");
        pfValue.setText("");
        mdValue.setText("");
        billTypeValue.setText("");
        fixedChargeValue.setText("");
        energyChargeValue.setText("");
        dutyValue.setText("");
        cessValue.setText("");
        meterRentValue.setText("");
        wtcsValue.setText("");
        rebateValue.setText("");
        adjustmentValue.setText("");
        asdValue.setText("");
        sdInterestValue.setText("");
        fcaValue.setText("");
        netBillValue.setText("");
        sdArrearValue.setText("");
        preArrearValue.setText("");
        surchargeArrearValue.setText("");
        misValue.setText("");
        netAmountText.setText("");
        billWithSurchargeText.setText("");
        chequeDueValue.setText("");
        dueDateValue.setText("");
        rebateText.setText("");
        dcPhoneValue.setText("");
        jeNameValue.setText("");
        aeNameValue.setText("");
        jeContactValue.setText("");
        aeContactValue.setText("");
    }

    /**
     * CLEAR_TOP means that if home_new is already on the back stack, the activities above it, this
     * one included, are removed instead of stacking a new copy.
     */
    public void clk_home(View view) {
        startActivity(new Intent(this, home_new.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Turns a string whose characters 5 to 7 hold the month and characters 2 to 4 hold the last
     * two year digits into "Mon-yy". For example, "yyyy/07" or a "yyyy-07-dd" value both give
     * "Jul-yy". The input must be at least 7 characters long or substring throws. A month outside
     * 01 to 12 returns an empty string.
     */
    public final String formatBillMonth(String monthYear) {
        String formattedMonth = "";
        switch (monthYear.substring(5, 7)) {
            case "01":
                // Characters 2 to 4 are the last two digits of a four-digit year.
                formattedMonth = "Jan-" + monthYear.substring(2, 4);
                break;
            case "02":
                formattedMonth = "Feb-" + monthYear.substring(2, 4);
                break;
            case "03":
                formattedMonth = "Mar-" + monthYear.substring(2, 4);
                break;
            case "04":
                formattedMonth = "Apr-" + monthYear.substring(2, 4);
                break;
            case "05":
                formattedMonth = "May-" + monthYear.substring(2, 4);
                break;
            case "06":
                formattedMonth = "Jun-" + monthYear.substring(2, 4);
                break;
            case "07":
                formattedMonth = "Jul-" + monthYear.substring(2, 4);
                break;
            case "08":
                formattedMonth = "Aug-" + monthYear.substring(2, 4);
                break;
            case "09":
                formattedMonth = "Sep-" + monthYear.substring(2, 4);
                break;
            case "10":
                formattedMonth = "Oct-" + monthYear.substring(2, 4);
                break;
            case "11":
                formattedMonth = "Nov-" + monthYear.substring(2, 4);
                break;
            case "12":
                formattedMonth = "Dec-" + monthYear.substring(2, 4);
                break;
        }
        return formattedMonth;
    }

    /**
     * Inverse of formatBillMonth for the request: "Jul-yy" becomes "20yy0725". The first three
     * letters pick the two-digit month, characters 4 to 6 give the year, and the day is always 25.
     * An unknown prefix returns an empty string, so the request then carries no month.
     */
    public final String toBillMonthCode(String selectedMonth) {
        String billMonthCode = "";
        String displayText = selectedMonth.substring(0, 3);
        switch (displayText) {
            case "Jan":
                // The year is rebuilt by prefixing "20", so only years 2000 to 2099 round-trip.
                billMonthCode = "20" + selectedMonth.substring(4, 6) + "0125";
                break;
            case "Feb":
                billMonthCode = "20" + selectedMonth.substring(4, 6) + "0225";
                break;
            case "Mar":
                billMonthCode = "20" + selectedMonth.substring(4, 6) + "0325";
                break;
            case "Apr":
                billMonthCode = "20" + selectedMonth.substring(4, 6) + "0425";
                break;
            case "May":
                billMonthCode = "20" + selectedMonth.substring(4, 6) + "0525";
                break;
            case "Jun":
                billMonthCode = "20" + selectedMonth.substring(4, 6) + "0625";
                break;
            case "Jul":
                billMonthCode = "20" + selectedMonth.substring(4, 6) + "0725";
                break;
            case "Aug":
                billMonthCode = "20" + selectedMonth.substring(4, 6) + "0825";
                break;
            case "Sep":
                billMonthCode = "20" + selectedMonth.substring(4, 6) + "0925";
                break;
            case "Oct":
                billMonthCode = "20" + selectedMonth.substring(4, 6) + "1025";
                break;
            case "Nov":
                billMonthCode = "20" + selectedMonth.substring(4, 6) + "1125";
                break;
            case "Dec":
                billMonthCode = "20" + selectedMonth.substring(4, 6) + "1225";
                break;
        }
        return billMonthCode;
    }

    /**
     * Closes this screen and returns to whatever started it.
     */
    public void clk_back(View view) {
        finish();
    }

    /**
     * Opens the payment screen for the consumer currently selected in the BP spinner. Any failure,
     * such as there being no selection, is swallowed and the user stays here.
     */
    public void ltbillpayment(View view) {
        try {
            Intent intent = new Intent(this , bill_payment.class);
            // The consumer number travels under "billdispbp". "qrbp" is sent empty, which the
            // payment screen can read as having no QR-sourced consumer.
            intent.putExtra("billdispbp", bpSpinner.getSelectedItem().toString());
            intent.putExtra("qrbp", "");
            // Finishing before starting the next screen keeps this screen out of the back stack
            // behind the payment screen.
            finish();
            startActivity(intent);
        } catch (Exception e) {}
    }

    /**
     * Rebuilds the month spinner with twelve "Mon-yy" entries. It starts at the given bill month
     * and steps back one month at a time, so the list runs newest first. Calendar carries across
     * year ends, for example Jan-yy followed by Dec of the previous year.
     */
    public final void loadMonthList(String activeBillMonth) {
        // Cleared first, so a repeat call for a new consumer never appends to the old months.
        monthList.clear();
        try {
            // Reads the year from characters 0 to 4 and the month from characters 5 to 7, then
            // pins the day to 01. That way, subtracting months never lands on a missing day such
            // as the 31st of a short month.
            String latestMonth = ("01/" + activeBillMonth.substring(5, 7) + "/" + activeBillMonth.substring(0, 4));
            // If parsing or substring fails, the catch below leaves the list empty or partial, and
            // the spinner is still given whatever was added.
            Date dfDate = new SimpleDateFormat("dd/MM/yyyy").parse(latestMonth);
            Calendar c = Calendar.getInstance();
            c.setTime(dfDate);
            c.add(Calendar.MONTH, 0);
            monthList.add(formatBillMonth(formatYearMonth(c)));
            c.add(Calendar.MONTH, -1);
            monthList.add(formatBillMonth(formatYearMonth(c)));
            c.add(Calendar.MONTH, -1);
            monthList.add(formatBillMonth(formatYearMonth(c)));
            c.add(Calendar.MONTH, -1);
            monthList.add(formatBillMonth(formatYearMonth(c)));
            c.add(Calendar.MONTH, -1);
            monthList.add(formatBillMonth(formatYearMonth(c)));
            c.add(Calendar.MONTH, -1);
            monthList.add(formatBillMonth(formatYearMonth(c)));
            c.add(Calendar.MONTH, -1);
            monthList.add(formatBillMonth(formatYearMonth(c)));
            c.add(Calendar.MONTH, -1);
            monthList.add(formatBillMonth(formatYearMonth(c)));
            c.add(Calendar.MONTH, -1);
            monthList.add(formatBillMonth(formatYearMonth(c)));
            c.add(Calendar.MONTH, -1);
            monthList.add(formatBillMonth(formatYearMonth(c)));
            c.add(Calendar.MONTH, -1);
            monthList.add(formatBillMonth(formatYearMonth(c)));
            c.add(Calendar.MONTH, -1);
            monthList.add(formatBillMonth(formatYearMonth(c)));
        } catch (Exception e) {
        }

        // Installing an adapter gives the spinner an initial selection, which Android reports to
        // its listener. That is what starts the second fetch, this time for the selected month.
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, monthList);
        billMonthSpinner.setAdapter(dataAdapter3);
    }

    /**
     * Binds every view, labels it in English or Hindi, fills the consumer spinner from preferences
     * and wires the two spinner listeners. No fetch is started directly: the first one comes from
     * the consumer spinner reporting its initial selection once its adapter is set.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ltbilldisplay);

        this.titleView = (TextView) findViewById(R.id.tvtitle);
        this.selectBpLabel = (TextView) findViewById(R.id.tvselectbp);
        this.billMonthSpinner = (Spinner) findViewById(R.id.spbillmonthlist);
        this.billMonthTitleLabel = (TextView) findViewById(R.id.tvlblbillmonth);
        this.rebateTillLayout = findViewById(R.id.llsgrebtill);
        this.totalRebateView = (TextView) findViewById(R.id.tvtotalrebate);
        this.rebateTillBelowLayout = findViewById(R.id.llsgrebtillspacebelow);
        this.rebateTillAboveLayout = findViewById(R.id.llsgrebtillspaceup);
        this.rebateAboveLayout = findViewById(R.id.llsgrebspaceup);
        this.payButton = (Button) findViewById(R.id.btnltbillpayment);
        this.zndcLabel = (TextView) findViewById(R.id.tvlblzndc);
        this.billMonthLabel = (TextView) findViewById(R.id.tvlbl1);
        this.consNoLabel = (TextView) findViewById(R.id.tvlbl2);
        this.lastPaymentLabel = (TextView) findViewById(R.id.tvlbl3);
        this.nameAddressLabel = (TextView) findViewById(R.id.tvlbl4);
        this.tariffLabel = (TextView) findViewById(R.id.tvlbl5);
        this.purposeLabel = (TextView) findViewById(R.id.tvlbl6);
        this.sancLoadLabel = (TextView) findViewById(R.id.tvlbl7);
        this.sdHeldLabel = (TextView) findViewById(R.id.tvlbl8);
        this.avgConsLabel = (TextView) findViewById(R.id.tvlbl9);
        this.mfLabel = (TextView) findViewById(R.id.tvlbl10);
        this.currentReadingLabel = (TextView) findViewById(R.id.tvlbl11);
        this.prevReadingLabel = (TextView) findViewById(R.id.tvlbl12);
        this.consumptionLabel = (TextView) findViewById(R.id.tvlbl13);
        this.pfLabel = (TextView) findViewById(R.id.tvlbl14);
        this.mdLabel = (TextView) findViewById(R.id.tvlbl15);
        this.billTypeLabel = (TextView) findViewById(R.id.tvlbl16);
        this.fixedChargeLabel = (TextView) findViewById(R.id.tvlbl17);
        this.energyChargeLabel = (TextView) findViewById(R.id.tvlbl18);
        this.dutyLabel = (TextView) findViewById(R.id.tvlbl19);
        this.cessLabel = (TextView) findViewById(R.id.tvlbl20);
        this.meterRentLabel = (TextView) findViewById(R.id.tvlbl21);
        this.ltcsWtcsLabel = (TextView) findViewById(R.id.tvlbl22);
        this.rebateLabel = (TextView) findViewById(R.id.tvlbl23);
        this.adjustmentLabel = (TextView) findViewById(R.id.tvlbl24);
        this.asdRaisedLabel = (TextView) findViewById(R.id.tvlbl25);
        this.sdInterestLabel = (TextView) findViewById(R.id.tvlbl26);
        this.vcaChargeLabel = (TextView) findViewById(R.id.tvlbl27);
        this.totalBillLabel = (TextView) findViewById(R.id.tvlbl28);
        this.sdArrearLabel = (TextView) findViewById(R.id.tvlbl29);
        this.prevArrearLabel = (TextView) findViewById(R.id.tvlbl30);
        this.surchargeArrearLabel = (TextView) findViewById(R.id.tvlbl31);
        this.otherChargesLabel = (TextView) findViewById(R.id.tvlbl32);
        this.chequeDueLabel = (TextView) findViewById(R.id.tvlbl35);
        this.cashDueLabel = (TextView) findViewById(R.id.tvlbl36);
        this.officeLabel = (TextView) findViewById(R.id.tvlbl38);
        this.jeAeLabel = (TextView) findViewById(R.id.tvlbl39);
        this.aeEeLabel = (TextView) findViewById(R.id.tvlbl40);
        this.phoneHeaderLabel = (TextView) findViewById(R.id.tvlblheadphon);
        this.zndcValue = (TextView) findViewById(R.id.tvzndc);
        this.billMonthValue = (TextView) findViewById(R.id.tv1);
        this.bpNoValue = (TextView) findViewById(R.id.tv2);
        this.lastPaymentValue = (TextView) findViewById(R.id.tv3);
        this.nameAddressValue = (TextView) findViewById(R.id.tv4);
        this.tariffValue = (TextView) findViewById(R.id.tv5);
        this.purposeValue = (TextView) findViewById(R.id.tv6);
        this.sancLoadValue = (TextView) findViewById(R.id.tv7);
        this.sdHeldValue = (TextView) findViewById(R.id.tv8);
        this.avgConsValue = (TextView) findViewById(R.id.tv9);
        this.mfValue = (TextView) findViewById(R.id.tv10);
        this.currentReadingValue = (TextView) findViewById(R.id.tv11);
        this.prevReadingValue = (TextView) findViewById(R.id.tv12);
        this.consumptionValue = (TextView) findViewById(R.id.tv13);
        this.pfValue = (TextView) findViewById(R.id.tv14);
        this.mdValue = (TextView) findViewById(R.id.tv15);
        this.billTypeValue = (TextView) findViewById(R.id.tv16);
        this.fixedChargeValue = (TextView) findViewById(R.id.tv17);
        this.energyChargeValue = (TextView) findViewById(R.id.tv18);
        this.dutyValue = (TextView) findViewById(R.id.tv19);
        this.cessValue = (TextView) findViewById(R.id.tv20);
        this.meterRentValue = (TextView) findViewById(R.id.tv21);
        this.wtcsValue = (TextView) findViewById(R.id.tv22);
        this.rebateValue = (TextView) findViewById(R.id.tv23);
        this.adjustmentValue = (TextView) findViewById(R.id.tv24);
        this.asdValue = (TextView) findViewById(R.id.tv25);
        this.sdInterestValue = (TextView) findViewById(R.id.tv26);
        this.fcaValue = (TextView) findViewById(R.id.tv27);
        this.netBillValue = (TextView) findViewById(R.id.tv28);
        this.sdArrearValue = (TextView) findViewById(R.id.tv29);
        this.preArrearValue = (TextView) findViewById(R.id.tv30);
        this.surchargeArrearValue = (TextView) findViewById(R.id.tv31);
        this.misValue = (TextView) findViewById(R.id.tv32);
        this.netAmountText = (TextView) findViewById(R.id.tv33);
        this.billWithSurchargeText = (TextView) findViewById(R.id.tv34);
        this.chequeDueValue = (TextView) findViewById(R.id.tv35);
        this.dueDateValue = (TextView) findViewById(R.id.tv36);
        this.rebateText = (TextView) findViewById(R.id.tv37);
        this.dcPhoneValue = (TextView) findViewById(R.id.tv38);
        this.jeNameValue = (TextView) findViewById(R.id.tv39);
        this.aeNameValue = (TextView) findViewById(R.id.tv40);
        this.jeContactValue = (TextView) findViewById(R.id.tv41);
        this.aeContactValue = (TextView) findViewById(R.id.tv42);
        this.rebateLayout = findViewById(R.id.llsgreb);
        this.rebateSpaceLayout = findViewById(R.id.llsgrebspace);
        this.bpSpinner = (Spinner) findViewById(R.id.spbplist);

        // The language preference is read here once for the labels. The tasks read it again each
        // time they build text.
        prefs = new PreferenceHelper(this);
        // Only the exact value "eng" selects English. Any other value falls through to the Hindi
        // labels and messages.
        if (prefs.getLanguage().equals("eng")) {
            this.titleView.setText(" Electricity Bill ");
            this.selectBpLabel.setText(" Consumer No. (BP No.) : ");
            this.billMonthTitleLabel.setText(" Bill Month : ");
            this.phoneHeaderLabel.setText("  Information of Office Telephone / Mobile No.  ");
            this.zndcLabel.setText("DC / Zone :");
            this.billMonthLabel.setText("Bill Month :");
            this.consNoLabel.setText("Cons No.(BP No.) :");
            this.lastPaymentLabel.setText("Last Payment :");
            this.nameAddressLabel.setText("Name and Address :");
            this.tariffLabel.setText("Tariff :");
            this.purposeLabel.setText("Purpose :");
            this.sancLoadLabel.setText("Sanc. Load :");
            this.sdHeldLabel.setText("SD Held :");
            this.avgConsLabel.setText("Avg Cons. :");
            this.mfLabel.setText("MF :");
            this.currentReadingLabel.setText("Current Reading :");
            this.prevReadingLabel.setText("Prev. Reading :");
            this.consumptionLabel.setText("Consumption :");
            this.pfLabel.setText("PF :");
            this.mdLabel.setText("MD :");
            this.billTypeLabel.setText("Bill Type :");
            this.fixedChargeLabel.setText("Fixed Charge :");
            this.energyChargeLabel.setText("Energy Charge :");
            this.dutyLabel.setText("Duty :");
            this.cessLabel.setText("Cess :");
            this.meterRentLabel.setText("Meter Rent :");
            this.ltcsWtcsLabel.setText("LTCS / WTCS :");
            this.rebateLabel.setText("Rebate :");
            this.adjustmentLabel.setText("Adjustment :");
            this.asdRaisedLabel.setText("ASD Raised :");
            this.sdInterestLabel.setText("SD Interest :");
            this.vcaChargeLabel.setText("VCA Charge/ FPPAS:");
            this.totalBillLabel.setText("Total Bill :");
            this.sdArrearLabel.setText("SD Arrear :");
            this.prevArrearLabel.setText("Prev. Arrear :");
            this.surchargeArrearLabel.setText("Surcharge Arrear :");
            this.otherChargesLabel.setText("Other Charges :");
            this.chequeDueLabel.setText("Cheque Due Date :");
            this.cashDueLabel.setText("Cash Due Date :");
            this.officeLabel.setText("Office :");
            this.jeAeLabel.setText("JE / AE:");
            this.aeEeLabel.setText("AE / EE :");
            this.payButton.setText("Bill Payment");
            this.waitMessage = "Please Wait...";
            this.errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else {
            this.titleView.setText(" बिजली बिल ");
            this.selectBpLabel.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            this.billMonthTitleLabel.setText(" बिल माह चुने : ");
            this.phoneHeaderLabel.setText("  कार्यालयीन टेलीफोन / मोबाइल नं. की जानकारी  ");
            this.zndcLabel.setText("जोन / वितरण केंद्र :");
            this.billMonthLabel.setText("बिल माह :");
            this.consNoLabel.setText("उपभोक्ता क्र.(BP No.) :");
            this.lastPaymentLabel.setText("पिछला भुगतान :");
            this.nameAddressLabel.setText("उपभोक्ता का नाम एवं पता :");
            this.tariffLabel.setText("टैरिफ श्रेणी :");
            this.purposeLabel.setText("प्रयोजन :");
            this.sancLoadLabel.setText("अनुबंध भार :");
            this.sdHeldLabel.setText("सुरक्षा निधि :");
            this.avgConsLabel.setText("औसत खपत :");
            this.mfLabel.setText("गुणांक :");
            this.currentReadingLabel.setText("वर्तमान वाचन :");
            this.prevReadingLabel.setText("पूर्व वाचन :");
            this.consumptionLabel.setText("विद्युत खपत :");
            this.pfLabel.setText("पावर फैक्टर :");
            this.mdLabel.setText("बिल मांग :");
            this.billTypeLabel.setText("बिल आधार :");
            this.fixedChargeLabel.setText("नियत / मांग प्रभार :");
            this.energyChargeLabel.setText("ऊर्जा प्रभार :");
            this.dutyLabel.setText("विद्युत शुल्क :");
            this.cessLabel.setText("ऊर्जा विकास उपकर :");
            this.meterRentLabel.setText("मीटर किराया :");
            this.ltcsWtcsLabel.setText("पावर फैक्टर अधिभार / रियायत :");
            this.rebateLabel.setText("विशेष रियायत :");
            this.adjustmentLabel.setText("विकलन / आकलन समायोजन :");
            this.asdRaisedLabel.setText("अति. सुरक्षा निधि :");
            this.sdInterestLabel.setText("सुरक्षा निधि ब्याज :");
            this.vcaChargeLabel.setText("वी. सी. ए./ FPPAS :");
            this.totalBillLabel.setText("कुल बिल :");
            this.sdArrearLabel.setText("पूर्व सुरक्षा निधि बकाया :");
            this.prevArrearLabel.setText("पूर्व बकाया :");
            this.surchargeArrearLabel.setText("पूर्व अधिभार :");
            this.otherChargesLabel.setText("अन्य प्रभार :");
            this.chequeDueLabel.setText("चेक हेतु अंतिम तिथि :");
            this.cashDueLabel.setText("नगद हेतु अंतिम तिथि :");
            this.officeLabel.setText("कार्यालय :");
            this.jeAeLabel.setText("कनिष्ठ यंत्री / सहायक यंत्री :");
            this.aeEeLabel.setText("सहायक यंत्री / कार्यपालन यंत्री :");
            this.payButton.setText("बिजली बिल पेमेंट करें");
            this.waitMessage = "कृपया प्रतीक्षा करें...";
            this.errorMessage = "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नहीं हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें।";
        }
        // Without a stored consumer list, the splash screen is started instead. The spinner then
        // has no adapter, so no selection event and no fetch follow.
        if (prefs.getBpList().equals("")) {
            Intent intent2 = new Intent(this, splash.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
        } else {
            try {
                // The stored list is passed through ConfigLookup.decrypt with a string resource
                // and split on "|", giving one spinner entry per consumer number. A decryption
                // failure shows the error toast and sends the user to the splash screen.
                List<String> arrayList = Arrays.asList(ConfigLookup.decrypt(prefs.getBpList(), getString(R.string.others)).split("\\|"));
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arrayList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.bpSpinner.setAdapter(arrayAdapter);
            } catch (Exception e) {
                Toast.makeText(this, this.errorMessage, Toast.LENGTH_SHORT).show();
                Intent intent3 = new Intent(this, splash.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent3);
            }
        }
        // A consumer change is a full reset: cached data, labels, the recorded bill month and
        // fetchState all return to their start values. This makes the next reply reseed the month
        // list.
        this.bpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                // Nulled so that, if the call fails, onPostExecute sees no data and takes its
                // error path instead of redrawing the previous consumer's bill.
                dataSet = null;
                clearFields();
                fetchState = 0;
                selectedBillMonth = "";
                ltbilldisplay ltbilldisplay = ltbilldisplay.this;
                ltbilldisplay.progressDialog = new ProgressDialog(ltbilldisplay);
                progressDialog.setMessage(ltbilldisplay.this.waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The dialog is non-cancelable, so the user cannot interact until onPostExecute
                // dismisses it.
                progressDialog.show();
                progressDialog.setCancelable(false);
                new BillDetailsTask().execute(new Object[0]);
            }
        });
        // A month change keeps fetchState and selectedBillMonth. The fetch therefore sends the
        // chosen month's code and leaves the month list as it is.
        this.billMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                dataSet = null;
                clearFields();
                ltbilldisplay ltbilldisplay = ltbilldisplay.this;
                ltbilldisplay.progressDialog = new ProgressDialog(ltbilldisplay);
                progressDialog.setMessage(ltbilldisplay.this.waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new BillDetailsTask().execute(new Object[0]);
            }
        });
    }

    /**
     * Fetches and displays one bill for the selected consumer. Its background step runs the SOAP
     * call and stores the result in dataSet. onPostExecute, on the UI thread, maps rows of that
     * data set to labels by position, builds the month list on the first fetch and then starts
     * HalfBillRebateTask.
     */
    public final class BillDetailsTask extends AsyncTask<Object, Object, Object> {

        @Override
        public final Object doInBackground(Object[] objArr) {
            String encrypted = "";
            // The endpoint, namespace and action come from string resources. The action is the
            // namespace with the operation name appended.
            String url = ltbilldisplay.this.getString(R.string.wsdl_url_SY);
            String namespace = ltbilldisplay.this.getString(R.string.namespace_SY);
            String soapAction = ltbilldisplay.this.getString(R.string.namespace_SY) + "MA_cons_dataset";
            SoapObject request = new SoapObject(namespace, "MA_cons_dataset");
            // The timestamp format includes milliseconds here, while HalfBillRebateTask's format
            // stops at seconds.
            DateFormat format = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date date = new Date();
            String billMonthCode;
            try {
                // The month spinner is only used once a bill month is known
                if (ltbilldisplay.this.selectedBillMonth.length() > 0) {
                    // The spinner text, for example "Jul-yy", is turned into the request's month
                    // field. Any failure here falls back to an empty month.
                    billMonthCode = toBillMonthCode(ltbilldisplay.this.billMonthSpinner.getSelectedItem().toString());
                } else {
                    billMonthCode = "";
                }
            } catch (Exception e) {
                billMonthCode = "";
            }
            // Request layout: operation name, consumer number, month code, an empty field, a key
            // string from resources and the current timestamp, all separated by "|". With no month
            // chosen, the month field is empty, giving two adjacent separators.
            StringBuilder sb = new StringBuilder("ZBAPI_BI_LTBILLDISP|")
                    .append(ltbilldisplay.this.bpSpinner.getSelectedItem().toString()).append("|").append(billMonthCode).append("||")
                    .append(ltbilldisplay.this.getString(R.string.seckey_ma)).append("|")
                    .append(format.format(date).toString());
            // The final plain payload is produced from the consumer spinner and the built string
            // before encryption.
            String payload = androidx.appcompat.app.f0.d(ltbilldisplay.this.bpSpinner, sb);
            try {
                String keyText = ltbilldisplay.this.getString(R.string.encr_decr_android);
                byte[] plainBytes = payload.getBytes("UTF-8");
                // The key is always exactly 16 bytes, which selects AES-128. Key text longer than
                // 16 bytes is cut at 16, and shorter text is padded with zero bytes.
                byte[] keyBytes = new byte[16];
                byte[] keySource = keyText.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                // CBC with PKCS5 padding pads the payload to a whole number of 16-byte blocks.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The key bytes also serve as the IV
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // Base64 flag 0 is DEFAULT, which wraps the output with line breaks. If any step
                // above throws, encrypted stays empty and the call is still made with an empty
                // string.
                encrypted = Base64.encodeToString(cipher.doFinal(plainBytes), 0);
            } catch (Exception e) {}
            // The encrypted string is sent as the cons_string parameter of the request.
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encrypted);
            // The dotNet flag makes ksoap2 encode the envelope in the form a .NET web service
            // expects.
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(url);
            try {
                transport.call(soapAction, envelope);
                // The data set sits three levels down: the body's first child, then that child's
                // second property, then its NewDataSet element. If the call or any cast fails,
                // dataSet keeps the null set by the listener.
                ltbilldisplay.this.dataSet = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn)
                        .getProperty(0)).getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread. Any exception, including a null dataSet or a short date or tariff
         * string, jumps to the catch block. Labels filled before the failure stay, the month list
         * is not built and fetchState does not change.
         */
        @Override
        public final void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            try {
                // The dialog is dismissed first, so it closes even if parsing fails further on.
                progressDialog.dismiss();
                new ArrayList();
                // The reply is positional: rows 0 to 4 and 7 each feed a fixed group of labels,
                // and other rows are ignored. Row 0 must come before row 3, because the tariff it
                // sets is read there.
                for (int index = 0; index < ltbilldisplay.this.dataSet.getPropertyCount(); index++) {
                    Object property = ltbilldisplay.this.dataSet.getProperty(index);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        if (index == 0) {
                            zndcValue.setText(row.getProperty("DIVTXT").toString());
                            // ksoap2 renders empty elements as the text anyType{}, which is
                            // removed so that blank address parts leave only separators.
                            nameAddressValue.setText((row.getProperty("BP_NAME").toString() + ", " + row.getProperty("ADD1").toString() + ", "
                                    + row.getProperty("ADD2").toString() + ", " + row.getProperty("ADD3").toString()).replace("anyType{}", ""));
                            bpNoValue.setText(row.getProperty("BP_NO").toString());
                            tariffValue.setText(row.getProperty("RT_CT").toString());
                            sdHeldValue.setText(row.getProperty("SD_1").toString().trim());
                            sdInterestValue.setText(row.getProperty("SD_INT").toString().trim());
                        }
                        if (index == 1) {
                            // Only the first fetch for a consumer records the bill month. Later
                            // month-specific replies only display their month and do not move the
                            // list's anchor.
                            if (fetchState.intValue() == 0) {
                                selectedBillMonth = row.getProperty("BILL_MNTH").toString().trim();
                            }
                            billMonthValue.setText(formatBillMonth(row.getProperty("BILL_MNTH").toString().trim()));
                            // Dates arrive as yyyy-MM-dd and are shown as dd/MM/yyyy
                            String chequeDue = row.getProperty("DUEDT_CHQ").toString();
                            // A value such as "yyyy-MM-dd..." is reordered to "dd/MM/yyyy" by
                            // taking characters 8 to 10, 5 to 7 and 0 to 4. Anything shorter than
                            // 10 characters throws.
                            String chequeDueDate = chequeDue.substring(8, 10) + "/" + chequeDue.substring(5, 7) + "/" + chequeDue.substring(0, 4);
                            chequeDueValue.setText(chequeDueDate);
                            String cashDue = row.getProperty("DUE_DT").toString();
                            String cashDueDate = cashDue.substring(8, 10) + "/" + cashDue.substring(5, 7) + "/" + cashDue.substring(0, 4);
                            dueDateValue.setText(cashDueDate);
                        }
                        // Meter and load details. Sanctioned load is shown as its value followed
                        // by the unit field, separated by a space.
                        if (index == 2) {
                            sancLoadValue.setText(row.getProperty("CON_LD").toString().trim() + " "
                                    + row.getProperty("CON_LOAD").toString());
                            currentReadingValue.setText(row.getProperty("CR_RD").toString().trim());
                            prevReadingValue.setText(row.getProperty("PR_RD").toString().trim());
                            consumptionValue.setText(row.getProperty("CONS").toString().trim());
                            pfValue.setText(row.getProperty("PF").toString().trim());
                            mdValue.setText(row.getProperty("MD").toString().trim());
                            purposeValue.setText(row.getProperty("PURPOSE").toString().trim());
                            billTypeValue.setText(row.getProperty("BILLING_TYPE").toString().trim());
                            mfValue.setText(row.getProperty("MF").toString().trim());
                            avgConsValue.setText(row.getProperty("AVRG_QTY").toString().trim());
                        }
                        // Charge breakdown and totals for the month.
                        if (index == 3) {
                            fixedChargeValue.setText(row.getProperty("FIX_CH_1").toString().trim());
                            energyChargeValue.setText(row.getProperty("EC_1").toString().trim());
                            dutyValue.setText(row.getProperty("ED_1").toString().trim());
                            cessValue.setText(row.getProperty("CESS_1").toString().trim());
                            meterRentValue.setText(row.getProperty("MTR_1").toString().trim());
                            wtcsValue.setText(row.getProperty("WTCS_1").toString().trim());
                            // Characters 6 to 8 of the displayed tariff decide which rebate is
                            // shown. "SR" shows the SG400U_50PR amount with a sentence and reveals
                            // the rebate rows, and any other code shows REB_1 and hides them. A
                            // tariff shorter than 8 characters throws.
                            if (tariffValue.getText().toString().substring(6, 8).equals("SR")) {
                                // The amount is shown as received, and the sentence strips "-", so
                                // a value of "-250.00" is read out as 250.00.
                                rebateValue.setText(row.getProperty("SG400U_50PR").toString().trim());
                                if (ltbilldisplay.this.prefs.getLanguage().equals("eng")) {
                                    rebateText.setText("This month rebate received from the state government under the Bijlee Bill Half Yojna is Rs. "
                                            + row.getProperty("SG400U_50PR").toString().trim().replace("-", "") + " ");
                                } else {
                                    rebateText.setText("इस माह बिजली बिल हाफ योजना अंतर्गत राज्य शासन से प्राप्त छूट रु."
                                            + row.getProperty("SG400U_50PR").toString().trim().replace("-", "") + " ");
                                }
                                rebateLayout.setVisibility(LinearLayout.VISIBLE);
                                rebateSpaceLayout.setVisibility(LinearLayout.VISIBLE);
                                rebateAboveLayout.setVisibility(LinearLayout.VISIBLE);
                            } else {
                                // GONE, unlike the INVISIBLE set by clearFields, removes the rows
                                // from the layout entirely.
                                rebateValue.setText(row.getProperty("REB_1").toString().trim());
                                rebateText.setText("");
                                rebateLayout.setVisibility(LinearLayout.GONE);
                                rebateSpaceLayout.setVisibility(LinearLayout.GONE);
                                rebateAboveLayout.setVisibility(LinearLayout.GONE);
                            }
                            adjustmentValue.setText(row.getProperty("ADJ_DMD_1").toString().trim());
                            asdValue.setText(row.getProperty("ASD_1").toString().trim());
                            fcaValue.setText(row.getProperty("FCA_1").toString().trim());
                            preArrearValue.setText(row.getProperty("PRE_ARR_1").toString().trim());
                            misValue.setText(row.getProperty("MIS_1").toString().trim());
                            // Totals are built as whole sentences in the chosen language, with the
                            // rupee unit before the amount in English and after it in Hindi.
                            if (ltbilldisplay.this.prefs.getLanguage().equals("eng")) {
                                netAmountText.setText("  Net Amount Rs. : " + row.getProperty("TOT_BILL_1").toString().trim()
                                        + "  ");
                                billWithSurchargeText.setText("  Bill with Surcharge Rs. : "
                                        + row.getProperty("TOT_AMT_1").toString().trim() + "  ");
                            } else {
                                netAmountText.setText("  शुद्ध देयक : "
                                        + row.getProperty("TOT_BILL_1").toString().trim() + " रु.  ");
                                billWithSurchargeText.setText("  सकल देयक : "
                                        + row.getProperty("TOT_AMT_1").toString().trim() + " रु.  ");
                            }
                            misValue.setText(row.getProperty("MIS_1").toString().trim());
                            netBillValue.setText(row.getProperty("NET_BILL").toString().trim());
                        }
                        // The last payment is shown as the amount plus the payment date, reordered
                        // from characters 8 to 10, 5 to 7 and 0 to 4 into dd/MM/yyyy.
                        if (index == 4) {
                            String paidOn = row.getProperty("PD1").toString();
                            String paidDate = paidOn.substring(8, 10) + "/" + paidOn.substring(5, 7) + "/" + paidOn.substring(0, 4);
                            if (ltbilldisplay.this.prefs.getLanguage().equals("eng")) {
                                lastPaymentValue.setText(row.getProperty("PA1").toString().trim() + " Rs., Date - " + paidDate);
                            } else {
                                lastPaymentValue.setText(row.getProperty("PA1").toString().trim()
                                        + " रु., दिनांक - " + paidDate);
                            }
                        }
                        if (index == 7) {
                            // Contact fields drop anyType{} placeholders and every "-", so a
                            // number written with dashes is shown as one run of digits.
                            dcPhoneValue.setText(row.getProperty("DCPHONE").toString().trim().replace("anyType{}", "")
                                    .replace("-", ""));
                            jeNameValue.setText(row.getProperty("JENAME").toString().trim().replace("anyType{}", "")
                                    .replace("-", ""));
                            aeNameValue.setText(row.getProperty("AENAME").toString().trim().replace("anyType{}", "")
                                    .replace("-", ""));
                            jeContactValue.setText(row.getProperty("JEPHONE").toString().trim().replace("anyType{}", "")
                                    .replace("-", ""));
                            aeContactValue.setText(row.getProperty("AEPHONE").toString().trim().replace("anyType{}", "")
                                    .replace("-", ""));
                        }
                    }
                }
                // The month list is built only after the whole loop, because selectedBillMonth is
                // set while row 1 is processed.
                if (ltbilldisplay.this.fetchState.intValue() == 0) {
                    loadMonthList(selectedBillMonth);
                }
                // Set after the list is built, so every later month change keeps the current list.
                ltbilldisplay.this.fetchState = 1;
                // Started only after the bill rows have been read, because this task replaces
                // dataSet with its own reply.
                new HalfBillRebateTask().execute(new Object[0]);
            } catch (Exception unused) {
                ltbilldisplay.this.progressDialog.dismiss();
                Toast.makeText(ltbilldisplay.this, ltbilldisplay.this.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the rebate total for the selected consumer and shows or hides the running-total
     * rows. It builds, encrypts and sends its request the same way BillDetailsTask does, with no
     * month field, and writes its reply into the same dataSet field. No progress dialog is shown
     * for it.
     */
    public final class HalfBillRebateTask extends AsyncTask<Object, Object, Object> {

        @Override
        public final Object doInBackground(Object[] objArr) {
            String url = ltbilldisplay.this.getString(R.string.wsdl_url_SY);
            String namespace = ltbilldisplay.this.getString(R.string.namespace_SY);
            String soapAction = ltbilldisplay.this.getString(R.string.namespace_SY) + "MA_cons_dataset";
            SoapObject request = new SoapObject(namespace, "MA_cons_dataset");
            // The timestamp is at seconds precision, without the milliseconds used by the bill
            // request.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            StringBuilder sb2 = new StringBuilder();
            // Request layout: operation name, consumer number, key string from resources and
            // timestamp, separated by "|".
            sb2.append("ZBAPI_HALF_BIJLIBILL_YOJNA_DTL");
            sb2.append("|");
            sb2.append(ltbilldisplay.this.bpSpinner.getSelectedItem().toString());
            sb2.append("|");
            sb2.append(ltbilldisplay.this.getString(R.string.seckey_ma));
            sb2.append("|");
            sb2.append(simpleDateFormat.format(date).toString());
            // The payload is produced in the same way as the bill request, from the consumer
            // spinner and the built string.
            String payload = androidx.appcompat.app.f0.d(ltbilldisplay.this.bpSpinner, sb2);
            String encrypted = "";
            try {
                String keyText = ltbilldisplay.this.getString(R.string.encr_decr_android);
                byte[] plainBytes = payload.getBytes("UTF-8");
                // The key is derived as in BillDetailsTask: the first 16 UTF-8 bytes of the
                // resource text, zero-padded, and used both as the AES key and as the IV.
                byte[] keyBytes = new byte[16];
                byte[] keySource = keyText.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The key bytes also serve as the IV
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encrypted = Base64.encodeToString(cipher.doFinal(plainBytes), 0);
            } catch (Exception e) {}
            // If encryption failed, the request still goes out with an empty cons_string.
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(url);
            try {
                transport.call(soapAction, envelope);
                // The same three-level path is used as for the bill reply. On failure, dataSet
                // keeps the bill data set from the previous task, because nothing resets it before
                // this call.
                ltbilldisplay.this.dataSet = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn)
                        .getProperty(0)).getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        /**
         * Each examined row overwrites the visibility and text, so the last row that has an
         * EX_ZHALFBILLRBT value decides what is shown. Any exception hides the rows and clears the
         * text.
         */
        @Override
        public final void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            try {
                SoapObject row;
                int i = 0;
                while (i < ltbilldisplay.this.dataSet.getPropertyCount() - 1) {
                    Object property = ltbilldisplay.this.dataSet.getProperty(i);
                    if (property instanceof SoapObject) {
                        row = (SoapObject) property;
                        // A "-" in the value is the signal to show the rebate total. A value
                        // without one hides the rows.
                        if (row.getProperty("EX_ZHALFBILLRBT").toString().trim().contains("-")) {
                            rebateTillLayout.setVisibility(LinearLayout.VISIBLE);
                            rebateTillBelowLayout.setVisibility(LinearLayout.VISIBLE);
                            rebateTillAboveLayout.setVisibility(LinearLayout.VISIBLE);
                            if (ltbilldisplay.this.prefs.getLanguage().equals("eng")) {
                                // The amount is shown with every "-" removed, so "-1200.00" is
                                // read out as 1200.00.
                                totalRebateView.setText("The total rebate benefit from the start of the scheme till now is Rs. " + row.getProperty("EX_ZHALFBILLRBT").toString().replace("-", ""));
                            } else {
                                totalRebateView.setText("योजना शुरू होने से लेकर अभी तक कुल छूट का लाभ रु. " + row.getProperty("EX_ZHALFBILLRBT").toString().replace("-", ""));
                            }
                        } else {
                            // Hidden rows are also cleared, so no total from a previous consumer
                            // can reappear later.
                            totalRebateView.setText("");
                            rebateTillLayout.setVisibility(LinearLayout.GONE);
                            rebateTillBelowLayout.setVisibility(LinearLayout.GONE);
                            rebateTillAboveLayout.setVisibility(LinearLayout.GONE);
                        }
                    }
                    i++;
                }
            } catch (Exception unused) {
                // Reached when the reply is missing, as with a null dataSet, or when a row lacks
                // the field. The running-total rows are then hidden and their text cleared.
                totalRebateView.setText("");
                rebateTillLayout.setVisibility(LinearLayout.GONE);
                rebateTillBelowLayout.setVisibility(LinearLayout.GONE);
                rebateTillAboveLayout.setVisibility(LinearLayout.GONE);
            }
        }
    }
}
