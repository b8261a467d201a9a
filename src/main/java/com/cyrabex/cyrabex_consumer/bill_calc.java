/*
 * Shows a consumer's bill breakdown for a chosen BP number and bill month, fetched from a SOAP
 * service in two stages. Picking a BP number clears the screen and runs BillSummaryTask with no
 * month. That task fills in the name, the consumption and the charge summary, and on its first
 * pass builds a twelve-month list ending at the bill month it got back. Selecting a month reruns
 * the summary for that month and then starts BillLineItemsTask, which spreads the itemised charges
 * into fixed slots of numbered rows. Both tasks share the response field and progressDialog, and
 * fetchStage and the three row counters keep the stages in order.
 */
package com.cyrabex.cyrabex_consumer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class bill_calc extends AppCompatActivity {

    /**
     * bpNo is reread from the BP spinner in every background request. billMonth holds the raw bill
     * month from the first summary pass, with the year in characters 0-3 and the month in 5-6. It
     * stays empty until then, and the tasks check that emptiness to decide whether to send a date
     * at all.
     */
    String bpNo="",billMonth="";
    Spinner bpSpinner,billMonthSpinner;
    PreferenceHelper prefs;
    /**
     * Holds the NewDataSet object stored by whichever task last finished its background step. Both
     * spinner listeners set it to null before starting a task, so a failed call leaves null and
     * the post-execute code throws into its catch instead of drawing the previous consumer's data.
     */
    SoapObject response;
    /**
     * One dialog is created per selection and dismissed in the post-execute step of the task that
     * selection started; the reference is replaced on every new selection.
     */
    ProgressDialog progressDialog;
    /**
     * fetchStage is 0 right after a BP selection and 1 once the first summary has finished. The
     * row counters hold the next free slot number and start at the first row of each block (energy
     * 1, fixed 7, VCA 13), so a counter's value names the numbered row view it fills.
     */
    Integer fetchStage=0,energyRowIndex=1,fixedRowIndex=7,vcaRowIndex=13;
    /**
     * Chosen in onCreate according to the stored language and read later by the listeners and the
     * error paths, so onCreate must set them before any selection can fire.
     */
    String waitMessage,errorMessage;
    TextView fppasLabel,headUnit2View,headRate2View,headRatedesc2View,headAmount2View,unit21View,rate21View,ratedesc21View,amount21View,viewTariffLabel,titleView,selectBpView,noteLabel,noteDetailLabel;
    TextView billMonthLabel,billMonthDataLabel,billMonthView;
    TextView bpNoLabel,bpNoView;
    TextView consNameLabel,consNameView;
    TextView consumptionLabel,consumptionView;
    /**
     * Numbered row views by slot: 1-6 energy charge, 7-12 fixed charge, 13-14 VCA, 15 electricity
     * duty, 16 cess, and 21 FPPAS. Slot 17 receives the EC_1 total and slot 18 the FIX_CH_1 total
     * from the summary.
     */
    TextView sectionTitle,dutyLabel,vcaLabel,ecLabel,fcLabel,cessLabel,headUnitView,headRateView,headRatedescView,headAmountView,unit1View,rate1View,ratedesc1View,amount1View,unit2View,rate2View,ratedesc2View,amount2View,unit3View,rate3View,ratedesc3View,amount3View,unit4View,rate4View,ratedesc4View,amount4View,unit5View,rate5View,ratedesc5View,amount5View,unit6View,rate6View,ratedesc6View,amount6View,unit7View,rate7View,ratedesc7View,amount7View,unit8View,rate8View,ratedesc8View,amount8View,unit9View,rate9View,ratedesc9View,amount9View,unit10View,rate10View,ratedesc10View,amount10View,unit11View,rate11View,ratedesc11View,amount11View,unit12View,rate12View,ratedesc12View,amount12View,unit13View,rate13View,ratedesc13View,amount13View,unit14View,rate14View,ratedesc14View,amount14View,unit15View,rate15View,ratedesc15View,amount15View,unit16View,rate16View,ratedesc16View,amount16View,unit17View,rate17View,ratedesc17View,amount17View,unit18View,rate18View,ratedesc18View,amount18View;
    TextView headUnit1View,headRate1View,headRatedesc1View,headAmount1View;
    TextView subsectionTitle,summaryEcLabel,summaryEcView,summaryFcLabel,summaryFcView,summaryVcaLabel,summaryVcaView,summaryDutyLabel,summaryDutyView,summaryCessLabel,summaryCessView,summaryRebateLabel,summaryRebateView,summaryOtherLabel,summaryOtherView,summaryTotalLabel,summaryTotalView,billBaseLabel,billBaseView;
    TextView noteDetail2Label,headUnitFcView,headUnitCessView,headRateCessView,headRatedescCessView,headAmountCessView,headUnitVcaView,headRateVcaView,headRatedescVcaView,headAmountVcaView,headRateFcView,headRatedescFcView,headAmountFcView;
    /**
     * Row 19 is shown together with the duty slot, rows 20 and 21 together with FPPAS, and
     * headCessRow and headVcaRow with the first cess or VCA item. All of these start hidden again
     * after clearBillFields.
     */
    LinearLayout headCessRow,headVcaRow,billCalcRow1,billCalcRow2,billCalcRow3,billCalcRow4,billCalcRow5,billCalcRow6,billCalcRow7,billCalcRow8,billCalcRow9,billCalcRow10,billCalcRow11,billCalcRow12,billCalcRow13,billCalcRow14,billCalcRow15,billCalcRow16,billCalcRow17,billCalcRow18,billCalcRow19,billCalcRow20,billCalcRow21;
    /**
     * Backing list for the month spinner's adapter. fillMonthSpinner clears and refills this same
     * list on each call.
     */
    final ArrayList<String> monthList = new ArrayList<>();

    /**
     * Returns the screen to its blank state before every fetch, so that rows only reappear when
     * the new response contains matching items. It needs the views bound in onCreate and would
     * throw if called earlier. Rows 17 and 18 are never hidden here; only their unit, rate and
     * amount texts are emptied, and their "Total" labels stay.
     */
    void clearBillFields(){
        billCalcRow1.setVisibility(View.GONE); unit1View.setText(""); rate1View.setText(""); ratedesc1View.setText(""); amount1View.setText("");
        billCalcRow2.setVisibility(View.GONE); unit2View.setText(""); rate2View.setText(""); ratedesc2View.setText(""); amount2View.setText("");
        billCalcRow3.setVisibility(View.GONE); unit3View.setText(""); rate3View.setText(""); ratedesc3View.setText(""); amount3View.setText("");
        billCalcRow4.setVisibility(View.GONE); unit4View.setText(""); rate4View.setText(""); ratedesc4View.setText(""); amount4View.setText("");
        billCalcRow5.setVisibility(View.GONE); unit5View.setText(""); rate5View.setText(""); ratedesc5View.setText(""); amount5View.setText("");
        billCalcRow6.setVisibility(View.GONE); unit6View.setText(""); rate6View.setText(""); ratedesc6View.setText(""); amount6View.setText("");
        billCalcRow7.setVisibility(View.GONE); unit7View.setText(""); rate7View.setText(""); ratedesc7View.setText(""); amount7View.setText("");
        billCalcRow8.setVisibility(View.GONE); unit8View.setText(""); rate8View.setText(""); ratedesc8View.setText(""); amount8View.setText("");
        billCalcRow9.setVisibility(View.GONE); unit9View.setText(""); rate9View.setText(""); ratedesc9View.setText(""); amount9View.setText("");
        billCalcRow10.setVisibility(View.GONE); unit10View.setText(""); rate10View.setText(""); ratedesc10View.setText(""); amount10View.setText("");
        billCalcRow11.setVisibility(View.GONE); unit11View.setText(""); rate11View.setText(""); ratedesc11View.setText(""); amount11View.setText("");
        billCalcRow12.setVisibility(View.GONE); unit12View.setText(""); rate12View.setText(""); ratedesc12View.setText(""); amount12View.setText("");
        billCalcRow13.setVisibility(View.GONE); unit13View.setText(""); rate13View.setText(""); ratedesc13View.setText(""); amount13View.setText("");
        billCalcRow14.setVisibility(View.GONE); unit14View.setText(""); rate14View.setText(""); ratedesc14View.setText(""); amount14View.setText("");
        billCalcRow15.setVisibility(View.GONE); unit15View.setText(""); rate15View.setText(""); ratedesc15View.setText(""); amount15View.setText("");
        billCalcRow16.setVisibility(View.GONE); unit16View.setText(""); rate16View.setText(""); ratedesc16View.setText(""); amount16View.setText("");
        // Row 20 carries no texts of its own here. It is only hidden, and the FPPAS branch shows
        // it again.
        billCalcRow20.setVisibility(View.GONE);
        billCalcRow21.setVisibility(View.GONE); fppasLabel.setVisibility(View.GONE); unit21View.setText(""); rate21View.setText(""); ratedesc21View.setText(""); amount21View.setText("");
        unit17View.setText(""); rate17View.setText(""); amount17View.setText(""); unit18View.setText(""); rate18View.setText(""); amount18View.setText("");
        summaryFcView.setText(""); summaryEcView.setText(""); summaryDutyView.setText(""); summaryCessView.setText(""); summaryRebateView.setText(""); summaryVcaView.setText(""); summaryOtherView.setText(""); summaryTotalView.setText("");
        billMonthView.setText(""); bpNoView.setText(""); consNameView.setText(""); consumptionView.setText("");
        // Section labels and header rows that depend on optional items are hidden as well, so a
        // bill without duty, cess or VCA lines shows none of those headings.
        vcaLabel.setVisibility(View.GONE); dutyLabel.setVisibility(View.GONE); billCalcRow19.setVisibility(View.GONE); cessLabel.setVisibility(View.GONE); headCessRow.setVisibility(View.GONE); headVcaRow.setVisibility(View.GONE);
    }
    /**
     * Builds "yyyy/MM" with a zero-padded month. Calendar.MONTH counts from zero, hence the +1.
     * Example: a calendar in March 2024 has MONTH 2, so month becomes "3", is padded to "03", and
     * the method returns "2024/03".
     */
    private static String toYearMonth(Calendar calendar){
        String day = String.valueOf (calendar.get (Calendar.DATE));
        String month = String.valueOf (calendar.get (Calendar.MONTH) + 1);
        month = month.length () == 1 ? "0" + month : month;
        return calendar.get (Calendar.YEAR) + "/" + month;
    }
    /**
     * Reads the month number from characters 5-6 and a two-digit year from characters 2-3.
     * Example: "2024/03" gives "03" and "24", so the result is "Mar-24". A month outside 01-12
     * returns an empty string, and input shorter than seven characters throws
     * StringIndexOutOfBoundsException.
     */
    private String toMonthLabel(String month_code) {
        String tempString = month_code.substring(5, 7);
        String returnString="";
        switch (tempString) {
            case "01":  returnString = "Jan-" + month_code.substring(2, 4);
                        return returnString;
            case "02":  returnString = "Feb-" + month_code.substring(2, 4);
                        return returnString;
            case "03":  returnString = "Mar-" + month_code.substring(2, 4);
                        return returnString;
            case "04":  returnString = "Apr-" + month_code.substring(2, 4);
                        return returnString;
            case "05":  returnString = "May-" + month_code.substring(2, 4);
                        return returnString;
            case "06":  returnString = "Jun-" + month_code.substring(2, 4);
                        return returnString;
            case "07":  returnString = "Jul-" + month_code.substring(2, 4);
                        return returnString;
            case "08":  returnString = "Aug-" + month_code.substring(2, 4);
                        return returnString;
            case "09":  returnString = "Sep-" + month_code.substring(2, 4);
                        return returnString;
            case "10":  returnString = "Oct-" + month_code.substring(2, 4);
                        return returnString;
            case "11":  returnString = "Nov-" + month_code.substring(2, 4);
                        return returnString;
            case "12":  returnString = "Dec-" + month_code.substring(2, 4);
                        return returnString;
            // No matching month falls through to the empty initial value, so the spinner or label
            // shows a blank entry instead of failing.
            default:    return returnString;
        }
    }
    /**
     * Reverse of toMonthLabel for the spinner labels. Example: "Mar-24" matches "Mar", takes "24"
     * from characters 4-5, and returns "2024/03". The century is always written as "20". A label
     * whose first three letters match no month returns an empty string.
     */
    private static String convertMonthNameToCode(String monthName) {
        String tempString = monthName.substring(0, 3);
        switch (tempString) {
            case "Jan":
                return "20" + monthName.substring(4, 6) + "/" + "01";
            case "Feb":
                return "20" + monthName.substring(4, 6) + "/" + "02";
            case "Mar":
                return "20" + monthName.substring(4, 6) + "/" + "03";
            case "Apr":
                return "20" + monthName.substring(4, 6) + "/" + "04";
            case "May":
                return "20" + monthName.substring(4, 6) + "/" + "05";
            case "Jun":
                return "20" + monthName.substring(4, 6) + "/" + "06";
            case "Jul":
                return "20" + monthName.substring(4, 6) + "/" + "07";
            case "Aug":
                return "20" + monthName.substring(4, 6) + "/" + "08";
            case "Sep":
                return "20" + monthName.substring(4, 6) + "/" + "09";
            case "Oct":
                return "20" + monthName.substring(4, 6) + "/" + "10";
            case "Nov":
                return "20" + monthName.substring(4, 6) + "/" + "11";
            case "Dec":
                return "20" + monthName.substring(4, 6) + "/" + "12";
        }
        return "";
    }
    /**
     * Turns a spinner label into an eight-digit yyyyMMdd string with the day fixed at 25. Example:
     * "Mar-24" gives "20240325". The summary request uses this form, while the line-item request
     * uses convertMonthNameToCode.
     */
    private String toDateCode(String monthName) {
        String tempString = monthName.substring(0, 3);
        switch (tempString) {
            case "Jan":
                return "20" + monthName.substring(4, 6) + "0125";
            case "Feb":
                return "20" + monthName.substring(4, 6) + "0225";
            case "Mar":
                return "20" + monthName.substring(4, 6) + "0325";
            case "Apr":
                return "20" + monthName.substring(4, 6) + "0425";
            case "May":
                return "20" + monthName.substring(4, 6) + "0525";
            case "Jun":
                return "20" + monthName.substring(4, 6) + "0625";
            case "Jul":
                return "20" + monthName.substring(4, 6) + "0725";
            case "Aug":
                return "20" + monthName.substring(4, 6) + "0825";
            case "Sep":
                return "20" + monthName.substring(4, 6) + "0925";
            case "Oct":
                return "20" + monthName.substring(4, 6) + "1025";
            case "Nov":
                return "20" + monthName.substring(4, 6) + "1125";
            case "Dec":
                return "20" + monthName.substring(4, 6) + "1225";
        }
        return "";
    }
    /**
     * Replaces the month spinner's list with twelve labels counting back from the given month,
     * newest first. Example: "2024/03" yields Mar-24, Feb-24, and so on down to Apr-23.
     */
    void fillMonthSpinner(String currentmonth){
        monthList.clear();
        try {
            // Reorders "yyyy?MM" into "MM/yyyy" so that it can be parsed as the first of that
            // month. Example: "2024/03" becomes "03/2024", which is parsed as "01/03/2024".
            String requiredString=currentmonth.substring(5,7)+"/"+currentmonth.substring(0,4);
            Date d= null;
            d = new SimpleDateFormat("dd/MM/yyyy").parse("01/"+requiredString);
            Calendar now = Calendar.getInstance();
            now.setTime(d);
            // The first add of zero keeps the parsed month itself as the first entry. Each later
            // add of -1 moves back one month, and Calendar carries the change across years, so
            // Jan-24 is followed by Dec-23.
            now.add(Calendar.MONTH, 0); monthList.add(toMonthLabel(toYearMonth(now)));
            now.add(Calendar.MONTH, -1);  monthList.add(toMonthLabel(toYearMonth(now)));
            now.add(Calendar.MONTH, -1);  monthList.add(toMonthLabel(toYearMonth(now)));
            now.add(Calendar.MONTH, -1);  monthList.add(toMonthLabel(toYearMonth(now)));
            now.add(Calendar.MONTH, -1);  monthList.add(toMonthLabel(toYearMonth(now)));
            now.add(Calendar.MONTH, -1);  monthList.add(toMonthLabel(toYearMonth(now)));
            now.add(Calendar.MONTH, -1);  monthList.add(toMonthLabel(toYearMonth(now)));
            now.add(Calendar.MONTH, -1);  monthList.add(toMonthLabel(toYearMonth(now)));
            now.add(Calendar.MONTH, -1);  monthList.add(toMonthLabel(toYearMonth(now)));
            now.add(Calendar.MONTH, -1);  monthList.add(toMonthLabel(toYearMonth(now)));
            now.add(Calendar.MONTH, -1);  monthList.add(toMonthLabel(toYearMonth(now)));
            now.add(Calendar.MONTH, -1);  monthList.add(toMonthLabel(toYearMonth(now)));
        } catch (Exception ignored) {}
        ArrayAdapter<String> dataAdapterBPTPO = new ArrayAdapter<>(bill_calc.this,android.R.layout.simple_spinner_dropdown_item, monthList);
        // Setting a new adapter makes the spinner report its first entry as selected on a later
        // layout pass. That runs the month listener, which is what starts the second summary pass
        // and then the line items.
        billMonthSpinner.setAdapter(dataAdapterBPTPO);
    }
    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above home_new when it is already in the
     * task, so this screen does not stay on the back stack.
     */
    public void clk_home(View V){
        Intent intent = new Intent(bill_calc.this, home_new.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); startActivity(intent); }

    /**
     * Opens the tariff screen on top of this one, leaving this screen's state in place.
     */
    public void clk_viewtariff(View V){ startActivity(new Intent(bill_calc.this, tariff.class)); }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById call below; otherwise every lookup
        // returns null.
        setContentView(R.layout.activity_bill_calc);

        bpSpinner = findViewById(R.id.spbplist); //Initialize Spinner
        billMonthSpinner = findViewById(R.id.spbillmonthlist);

        fppasLabel = findViewById(R.id.tvlblfppas);
        headUnit2View = findViewById(R.id.tvheadunit2);
        headRate2View = findViewById(R.id.tvheadrate2);
        headRatedesc2View = findViewById(R.id.tvheadratedesc2);
        headAmount2View = findViewById(R.id.tvheadamount2);
        unit21View = findViewById(R.id.tvunit21);
        rate21View = findViewById(R.id.tvrate21);
        ratedesc21View = findViewById(R.id.tvratedesc21);
        amount21View = findViewById(R.id.tvamount21);

        viewTariffLabel = findViewById(R.id.tvlblviewtariff);
        noteLabel = findViewById(R.id.tvlblnote);
        noteDetailLabel = findViewById(R.id.tvlblnotedetail);
        titleView = findViewById(R.id.tvtitle);
    	selectBpView= findViewById(R.id.tvselectbp);
        billMonthLabel= findViewById(R.id.tvlblbillmonth);
    	billMonthDataLabel= findViewById(R.id.tvlblbillmonthdata);
    	billMonthView= findViewById(R.id.tvbillmonth);
    	bpNoLabel= findViewById(R.id.tvlblbpno);
    	bpNoView= findViewById(R.id.tvbpno);
	    consNameLabel= findViewById(R.id.tvlblconsname);
    	consNameView= findViewById(R.id.tvconsname);
	    consumptionLabel= findViewById(R.id.tvlblconsum);
    	consumptionView= findViewById(R.id.tvconsum);
    	sectionTitle= findViewById(R.id.tvsectitle);
    	ecLabel= findViewById(R.id.tvlblec);
    	fcLabel= findViewById(R.id.tvlblfc);
        vcaLabel= findViewById(R.id.tvlblvca);
        cessLabel= findViewById(R.id.tvlblcess);
        dutyLabel= findViewById(R.id.tvlblduty);
    	headUnitView= findViewById(R.id.tvheadunit);
    	headRateView= findViewById(R.id.tvheadrate);
    	headRatedescView= findViewById(R.id.tvheadratedesc);
    	headAmountView= findViewById(R.id.tvheadamount);
        unit1View= findViewById(R.id.tvunit1);
    	rate1View= findViewById(R.id.tvrate1);
    	ratedesc1View= findViewById(R.id.tvratedesc1);
	    amount1View= findViewById(R.id.tvamount1);
        unit2View= findViewById(R.id.tvunit2);
    	rate2View= findViewById(R.id.tvrate2);
    	ratedesc2View= findViewById(R.id.tvratedesc2);
	    amount2View= findViewById(R.id.tvamount2);
        unit3View= findViewById(R.id.tvunit3);
    	rate3View= findViewById(R.id.tvrate3);
    	ratedesc3View= findViewById(R.id.tvratedesc3);
	    amount3View= findViewById(R.id.tvamount3);
        unit4View= findViewById(R.id.tvunit4);
    	rate4View= findViewById(R.id.tvrate4);
    	ratedesc4View= findViewById(R.id.tvratedesc4);
	    amount4View= findViewById(R.id.tvamount4);
	    unit5View= findViewById(R.id.tvunit5);
    	rate5View= findViewById(R.id.tvrate5);
    	ratedesc5View= findViewById(R.id.tvratedesc5);
	    amount5View= findViewById(R.id.tvamount5);
        unit6View= findViewById(R.id.tvunit6);
    	rate6View= findViewById(R.id.tvrate6);
    	ratedesc6View= findViewById(R.id.tvratedesc6);
	    amount6View= findViewById(R.id.tvamount6);
	    unit7View= findViewById(R.id.tvunit7);
    	rate7View= findViewById(R.id.tvrate7);
    	ratedesc7View= findViewById(R.id.tvratedesc7);
	    amount7View= findViewById(R.id.tvamount7);
        unit8View= findViewById(R.id.tvunit8);
    	rate8View= findViewById(R.id.tvrate8);
    	ratedesc8View= findViewById(R.id.tvratedesc8);
	    amount8View= findViewById(R.id.tvamount8);
        unit9View= findViewById(R.id.tvunit9);
    	rate9View= findViewById(R.id.tvrate9);
    	ratedesc9View= findViewById(R.id.tvratedesc9);
	    amount9View= findViewById(R.id.tvamount9);
	    unit10View= findViewById(R.id.tvunit10);
    	rate10View= findViewById(R.id.tvrate10);
    	ratedesc10View= findViewById(R.id.tvratedesc10);
	    amount10View= findViewById(R.id.tvamount10);
        unit11View= findViewById(R.id.tvunit11);
    	rate11View= findViewById(R.id.tvrate11);
    	ratedesc11View= findViewById(R.id.tvratedesc11);
	    amount11View= findViewById(R.id.tvamount11);
        unit12View= findViewById(R.id.tvunit12);
    	rate12View= findViewById(R.id.tvrate12);
    	ratedesc12View= findViewById(R.id.tvratedesc12);
	    amount12View= findViewById(R.id.tvamount12);
        unit13View= findViewById(R.id.tvunit13);
    	rate13View= findViewById(R.id.tvrate13);
    	ratedesc13View= findViewById(R.id.tvratedesc13);
	    amount13View= findViewById(R.id.tvamount13);
        unit14View= findViewById(R.id.tvunit14);
    	rate14View= findViewById(R.id.tvrate14);
    	ratedesc14View= findViewById(R.id.tvratedesc14);
	    amount14View= findViewById(R.id.tvamount14);
	    unit15View= findViewById(R.id.tvunit15);
    	rate15View= findViewById(R.id.tvrate15);
    	ratedesc15View= findViewById(R.id.tvratedesc15);
	    amount15View= findViewById(R.id.tvamount15);
	    unit16View= findViewById(R.id.tvunit16);
    	rate16View= findViewById(R.id.tvrate16);
    	ratedesc16View= findViewById(R.id.tvratedesc16);
	    amount16View= findViewById(R.id.tvamount16);
	    unit17View= findViewById(R.id.tvunit17);
    	rate17View= findViewById(R.id.tvrate17);
    	ratedesc17View= findViewById(R.id.tvratedesc17);
	    amount17View= findViewById(R.id.tvamount17);
        unit18View= findViewById(R.id.tvunit18);
    	rate18View= findViewById(R.id.tvrate18);
    	ratedesc18View= findViewById(R.id.tvratedesc18);
	    amount18View= findViewById(R.id.tvamount18);
        headUnit1View = findViewById(R.id.tvheadunit1);
    	headRate1View = findViewById(R.id.tvheadrate1);
    	headRatedesc1View = findViewById(R.id.tvheadratedesc1);
    	headAmount1View = findViewById(R.id.tvheadamount1);
        subsectionTitle = findViewById(R.id.tvsubsectitle);
        summaryFcLabel = findViewById(R.id.tvlblsummfc);
        summaryFcView = findViewById(R.id.tvsummfc);
        summaryEcLabel = findViewById(R.id.tvlblsummec);
        summaryEcView = findViewById(R.id.tvsummec);
        summaryDutyLabel = findViewById(R.id.tvlblsummduty);
        summaryDutyView = findViewById(R.id.tvsummduty);
        summaryCessLabel = findViewById(R.id.tvlblsummcess);
        summaryCessView = findViewById(R.id.tvsummcell);
        summaryRebateLabel = findViewById(R.id.tvlblsummrebate);
        summaryRebateView = findViewById(R.id.tvsummrebate);
        summaryVcaLabel = findViewById(R.id.tvlblsummvca);
        summaryVcaView = findViewById(R.id.tvsummvca);
        summaryOtherLabel = findViewById(R.id.tvlblsummother);
        summaryOtherView = findViewById(R.id.tvsummother);
        summaryTotalLabel = findViewById(R.id.tvlblsummtot);
        summaryTotalView = findViewById(R.id.tvsummtot);
        billBaseLabel = findViewById(R.id.tvlblbillbase);
        billBaseView = findViewById(R.id.tvbillbase);
        noteDetail2Label = findViewById(R.id.tvlblnotedetail2);

        headUnitFcView= findViewById(R.id.tvheadunitfc);
        headUnitCessView= findViewById(R.id.tvheadunitcess);
        headRateCessView= findViewById(R.id.tvheadratecess);
        headRatedescCessView= findViewById(R.id.tvheadratedesccess);
        headAmountCessView= findViewById(R.id.tvheadamountcess);
        headUnitVcaView= findViewById(R.id.tvheadunitvca);
        headRateVcaView= findViewById(R.id.tvheadratevca);
        headRatedescVcaView= findViewById(R.id.tvheadratedescvca);
        headAmountVcaView= findViewById(R.id.tvheadamountvca);
        headRateFcView= findViewById(R.id.tvheadratefc);
        headRatedescFcView= findViewById(R.id.tvheadratedescfc);
        headAmountFcView= findViewById(R.id.tvheadamountfc);

        headCessRow = findViewById(R.id.llheadcess); headVcaRow = findViewById(R.id.llheadvca);
        billCalcRow1 = findViewById(R.id.llbillcalc1); billCalcRow2 = findViewById(R.id.llbillcalc2);
        billCalcRow3 = findViewById(R.id.llbillcalc3); billCalcRow4 = findViewById(R.id.llbillcalc4);
        billCalcRow5 = findViewById(R.id.llbillcalc5); billCalcRow6 = findViewById(R.id.llbillcalc6);
        billCalcRow7 = findViewById(R.id.llbillcalc7); billCalcRow8 = findViewById(R.id.llbillcalc8);
        billCalcRow9 = findViewById(R.id.llbillcalc9); billCalcRow10 = findViewById(R.id.llbillcalc10);
        billCalcRow11 = findViewById(R.id.llbillcalc11); billCalcRow12 = findViewById(R.id.llbillcalc12);
        billCalcRow13 = findViewById(R.id.llbillcalc13); billCalcRow14 = findViewById(R.id.llbillcalc14);
        billCalcRow15 = findViewById(R.id.llbillcalc15); billCalcRow16 = findViewById(R.id.llbillcalc16);
        billCalcRow17 = findViewById(R.id.llbillcalc17);
        billCalcRow18 = findViewById(R.id.llbillcalc18); billCalcRow19 = findViewById(R.id.llbillcalc19);
        billCalcRow20 = findViewById(R.id.llbillcalc20);
        billCalcRow21 = findViewById(R.id.llbillcalc21);

        // Supplies the language choice and the stored BP list that the rest of onCreate depends
        // on.
        prefs=new PreferenceHelper(bill_calc.this);

        // Only the exact value "eng" selects English. Any other stored value, including an
        // unexpected one, gets the Hindi texts.
        if (prefs.getLanguage().equals("eng")) {
        	titleView.setText(" Bill Calculation ");
        	selectBpView.setText(" Consumer No. (BP No.) : ");
            billMonthLabel.setText(" Bill Month :");
        	billMonthDataLabel.setText("Bill Month :");
            billBaseLabel.setText("Bill Type :");
        	bpNoLabel.setText("Consumer No. (BP No.) :");
	        consNameLabel.setText("Name :");
    	    consumptionLabel.setText("Consumption :");
        	sectionTitle.setText("Bill Calculation according to tariff");
        	ecLabel.setText(" Energy Charge (EC)");
        	headUnitView.setText("Unit(U)");
        	headRateView.setText("Rate");
        	headRatedescView.setText("Rate Desc");
        	headAmountView.setText("Amount (Rs.)");
            headUnitFcView.setText("Unit(U)");
            headRateFcView.setText("Rate");
            headRatedescFcView.setText("Rate Desc");
            headAmountFcView.setText("Amount (Rs.)");
            headUnitCessView.setText("Unit(U)");
            headRateCessView.setText("Rate");
            headRatedescCessView.setText("Rate Desc");
            headAmountCessView.setText("Amount (Rs.)");
            headUnitVcaView.setText("Unit(U)");
            headRateVcaView.setText("Rate");
            headRatedescVcaView.setText("Rate Desc");
            headAmountVcaView.setText("Amount (Rs.)");
            fppasLabel.setText("FPPAS"); headUnit2View.setText("Prev. Month Energy Charge (Rs.)"); headRate2View.setText("Rate");
            headRatedesc2View.setText("Rate Desc"); headAmount2View.setText("Amount (Rs.)");
            ratedesc17View.setText("Total :- "); fcLabel.setText(" Fixed Charge (FC)");
	        ratedesc18View.setText("Total :- "); vcaLabel.setText(" VCA ");
            cessLabel.setText(" Cess "); dutyLabel.setText(" Electricity Duty");
        	headUnit1View.setText("EC+VCA/FPPAS (Rs.)");
        	headRate1View.setText("Rate");
        	headRatedesc1View.setText("Rate Desc");
        	headAmount1View.setText("Amount (Rs.)");
	        subsectionTitle.setText("Summary of Bill Calculation");
            summaryEcLabel.setText("Energy Charge :"); summaryFcLabel.setText("Fixed Charge :"); summaryVcaLabel.setText("VCA :");
            summaryCessLabel.setText("Cess :"); summaryDutyLabel.setText("Electricity Duty :"); summaryRebateLabel.setText("Rebate :");
            summaryOtherLabel.setText("Other Charges :"); summaryTotalLabel.setText("Total Bill :");
            noteLabel.setText("Note :");
        	noteDetailLabel.setText("1. Other Charges have been added to all the charges which are not available in the summary of bill calculation, for more details refer to the electricity bill available in the Mor Bijlee App.");
            noteDetail2Label.setText("2. The calculation of the bill is made for your convenience in brief. In case of dispute only the rates shown in the electricity bill will be valid.");
            // The UnderlineSpan covers the whole string (0 to its length) with flags 0, so the
            // tariff link text is drawn fully underlined.
            SpannableString ss = new SpannableString("Click here to see the tariff");
            ss.setSpan(new UnderlineSpan(),0, ss.length(), 0);
        	viewTariffLabel.setText(ss);

	        waitMessage="Please Wait...";
            errorMessage="Due to some technical reasons, the information is not available, please try again after some time.";
        } else {
            titleView.setText(" बिल की गणना ");
	        selectBpView.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            billMonthLabel.setText(" बिल माह चुने : ");
        	billMonthDataLabel.setText("बिल माह :");
            billBaseLabel.setText("बिल आधार :");
        	bpNoLabel.setText("उपभोक्ता क्र.(BP No.) :");
	        consNameLabel.setText("उपभोक्ता का नाम एवं पता :");
        	consumptionLabel.setText("विद्युत खपत :");
            sectionTitle.setText(" टैरिफ के अनुसार बिल की गणना ");
	        ecLabel.setText(" ऊर्जा प्रभार (EC)");
        	headUnitView.setText("यूनिट(U)");
            headRateView.setText("दर");
            headRatedescView.setText("दर विवरण");
        	headAmountView.setText("राशि (रू.)");
            headUnitFcView.setText("यूनिट(U)");
            headRateFcView.setText("दर");
            headRatedescFcView.setText("दर विवरण");
            headAmountFcView.setText("राशि (रू.)");
            headUnitCessView.setText("यूनिट(U)");
            headRateCessView.setText("दर");
            headRatedescCessView.setText("दर विवरण");
            headAmountCessView.setText("राशि (रू.)");
            headUnitVcaView.setText("यूनिट(U)");
            headRateVcaView.setText("दर");
            headRatedescVcaView.setText("दर विवरण");
            headAmountVcaView.setText("राशि (रू.)");
            fppasLabel.setText("FPPAS");
            headUnit2View.setText("पिछले माह का ऊर्जा प्रभार (रू.)"); headRate2View.setText("दर"); headRatedesc2View.setText("दर विवरण");
            headAmount2View.setText("राशि (रू.)"); ratedesc17View.setText("कुल :- "); fcLabel.setText(" नियत प्रभार (FC)");
	        ratedesc18View.setText("कुल :- "); vcaLabel.setText(" व्ही. सी. ए. (VCA)/ FPPAS"); cessLabel.setText(" ऊर्जा विकास उपकर (Cess) "); dutyLabel.setText(" विद्युत शुल्क (Duty)");
            headUnit1View.setText("ऊर्जा प्रभार+VCA/FPPAS (रू.)");
            headRate1View.setText("दर"); headRatedesc1View.setText("दर विवरण"); headAmount1View.setText("राशि (रू.)");
	        subsectionTitle.setText(" बिल की गणना का सारांश ");
            summaryEcLabel.setText("ऊर्जा प्रभार :");
            summaryFcLabel.setText("नियत प्रभार :");
            summaryVcaLabel.setText("व्ही. सी. ए.(VCA)/ FPPAS :");
            summaryCessLabel.setText("ऊर्जा विकास उपकर :");
            summaryDutyLabel.setText("विद्युत शुल्क :");
            summaryRebateLabel.setText("विशेष रियायत :");
            summaryOtherLabel.setText("अन्य प्रभार :");
            summaryTotalLabel.setText("कुल बिल :");

            noteLabel.setText("नोट :");
            noteDetailLabel.setText("1. अन्य प्रभार में उन सभी प्रभारों को जो\u095cा गया है जो की बिल की गणना के सारांश में उपलब्ध नहीं है, अधिक जानकारी के लिए मोर बिजली ऐप में उपलब्ध बिजली बिल को देखें।");
            noteDetail2Label.setText("2. बिल की गणना संक्षिप्त में आपके सुविधा के लिए बनाया गया है। विवाद की स्थिति में बिजली बिल में प्रदर्शित दरें ही मान्य होगी।");
            SpannableString ss = new SpannableString("टैरिफ देखने के लिए यहाँ क्लिक करें ");
            ss.setSpan(new UnderlineSpan(),0, ss.length(), 0);
	        viewTariffLabel.setText(ss);

	        waitMessage="कृपया प्रतीक्षा करें...";
            errorMessage="कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नही हो पा रही है, कृपया थो\u095cे समय बाद पुनः प्रयास करें।";
        }

        // With no stored BP list the screen sends the user to splash. onCreate still goes on to
        // attach both listeners, to spinners that have no adapter items.
        if(prefs.getBpList().equals("")){
            Intent intent = new Intent(bill_calc.this, splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); startActivity(intent); }
    	else {
        try {
            // The stored list is passed through ConfigLookup.decrypt with a string resource and
            // then split into spinner entries. The "|" must be escaped because split takes a
            // regular expression, and an unescaped pipe would split between every character.
            List<String> spinnerArrayBP = Arrays.asList(ConfigLookup.decrypt(prefs.getBpList(),getString(R.string.others)).split("\\|"));
            ArrayAdapter<String> dataAdapterBPTPO = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArrayBP);
            dataAdapterBPTPO.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            bpSpinner.setAdapter(dataAdapterBPTPO);
        } catch (Exception e) {
            // Any failure while decrypting or building the adapter shows the generic error and
            // goes back to splash.
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(bill_calc.this, splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); startActivity(intent);
        } }
        /* * * * * * * * * * * * * * * * Spinner Selection-bp no. Start * * * * * * * * * * * * * * */
        bpSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    // A BP choice starts over from scratch. fetchStage returns to 0 and billMonth
                    // to empty, so the summary request goes out without a date and the month
                    // spinner is rebuilt from whatever month comes back.
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        response=null; clearBillFields(); fetchStage=0; billMonth="";
                        progressDialog=new ProgressDialog(bill_calc.this); progressDialog.setMessage(waitMessage);
                        // The dialog is made non-cancelable, so it stays up until the task's
                        // post-execute step dismisses it, including on the error paths.
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); progressDialog.show(); progressDialog.setCancelable(false);
                        BillSummaryTask ws= new BillSummaryTask(); ws.execute();
                    }
                    public void onNothingSelected(AdapterView<?> parent) {}});
        /* * * * * * * * * * * * * * * * Spinner Selection-bp no. End * * * * * * * * * * * * * * * */
        billMonthSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    // Unlike the BP listener, this keeps fetchStage and billMonth. With fetchStage
                    // at 1, the summary's post-execute step goes on to launch BillLineItemsTask.
                    // It also fires once after fillMonthSpinner installs a new adapter.
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // Only the screen and the stored response are reset. The month list and
                        // billMonth from the first pass are kept.
                        response=null; clearBillFields();
                        progressDialog=new ProgressDialog(bill_calc.this); progressDialog.setMessage(waitMessage);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); progressDialog.show(); progressDialog.setCancelable(false);
                        BillSummaryTask ws= new BillSummaryTask(); ws.execute();
                    }
                    public void onNothingSelected(AdapterView<?> parent) {}});}
    /**
     * Raw AsyncTask whose result is always null. The fetched data travels through the outer
     * response field instead, which doInBackground writes and onPostExecute reads.
     */
    private  final class BillSummaryTask extends AsyncTask
    {
        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed before parsing, so it closes whether the parse succeeds
                // or the catch below runs.
                progressDialog.dismiss();
                // subTotal is 0 while the charge chain starts from it, and is then reused to hold
                // the computed other charges.
                Double subTotal=0.00;
                ArrayList<String> ZDRC_TYPE_addition = new ArrayList<>();
                // Filled from record 0 and read in record 3, so it relies on the service returning
                // the name record before the charge record.
                String ZDRC_TYPE="";
                // A record's meaning comes only from its position in NewDataSet. A property that
                // is not a SoapObject is skipped but still uses up its index.
                for(int c = 0; c < response.getPropertyCount(); c++) {
                    Object recordObj = response.getProperty(c);
                    if (recordObj instanceof SoapObject) {
                        SoapObject record = (SoapObject) recordObj;
                        switch(c){
                            case 0: //name and address
                                // Empty address parts come back from ksoap2 as the text
                                // "anyType{}". That text is removed from the joined string, which
                                // can leave bare ", " separators behind.
                                consNameView.setText((record.getProperty("BP_NAME").toString() + ", " + record.getProperty("ADD1").toString() + ", " + record.getProperty("ADD2").toString() + ", " + record.getProperty("ADD3").toString()).replace("anyType{}",""));
                                bpNoView.setText(record.getProperty("BP_NO").toString()); ZDRC_TYPE=record.getProperty("RT_CT").toString();
                                break;
                            case 1: {
                                // Only the first pass after a BP choice records the returned
                                // month. Later passes keep the month the user selected, though the
                                // label below always shows what came back.
                                if (fetchStage==0) {billMonth = record.getProperty("BILL_MNTH").toString().trim();}
                                billMonthView.setText(toMonthLabel(record.getProperty("BILL_MNTH").toString().trim()));
                                break;
                            }
                            case 2:
                                consumptionView.setText(record.getProperty("CONS").toString().trim());
                                billBaseView.setText(record.getProperty("BILLING_TYPE").toString().trim());
                                break;
                            case 3:
                                // Every charge here uses the same sign rule. If the text contains
                                // "-" anywhere, all minus signs are removed, the value is
                                // subtracted, and it is shown with a leading "-". So both "12.50-"
                                // and "-12.50" subtract 12.50. A value that is not numeric throws
                                // NumberFormatException, and the catch then skips the rest of this
                                // method.
                                Double FC;
                                if (record.getProperty("FIX_CH_1").toString().trim().contains("-")) {
                                    FC = subTotal - Double.parseDouble(record.getProperty("FIX_CH_1").toString().trim().replace("-",""));
                                    summaryFcView.setText("-"+record.getProperty("FIX_CH_1").toString().trim().replace("-","")); amount18View.setText("-"+record.getProperty("FIX_CH_1").toString().trim().replace("-",""));
                                }else{
                                    FC = subTotal + Double.parseDouble(record.getProperty("FIX_CH_1").toString().trim());
                                    summaryFcView.setText(record.getProperty("FIX_CH_1").toString().trim()); amount18View.setText(record.getProperty("FIX_CH_1").toString().trim());
                                }
                                // Each step adds to the previous running value, giving the chain
                                // FC, EC, Duty, Cess, Rebate, VCA, where each variable holds the
                                // sum so far and not its own charge.
                                Double EC;
                                if (record.getProperty("EC_1").toString().trim().contains("-")) {
                                    EC = FC - Double.parseDouble(record.getProperty("EC_1").toString().trim().replace("-",""));
                                    summaryEcView.setText("-"+record.getProperty("EC_1").toString().trim().replace("-","")); amount17View.setText("-"+record.getProperty("EC_1").toString().trim().replace("-",""));
                                }else{
                                    EC = FC + Double.parseDouble(record.getProperty("EC_1").toString().trim());
                                    summaryEcView.setText(record.getProperty("EC_1").toString().trim()); amount17View.setText(record.getProperty("EC_1").toString().trim());
                                }
                                Double Duty;
                                if (record.getProperty("ED_1").toString().trim().contains("-")) {
                                    Duty = EC - Double.parseDouble(record.getProperty("ED_1").toString().trim().replace("-",""));
                                    summaryDutyView.setText("-"+record.getProperty("ED_1").toString().trim().replace("-",""));
                                }else{
                                    Duty = EC + Double.parseDouble(record.getProperty("ED_1").toString().trim());
                                    summaryDutyView.setText(record.getProperty("ED_1").toString().trim());
                                }
                                Double Cess;
                                if (record.getProperty("CESS_1").toString().trim().contains("-")) {
                                    Cess = Duty - Double.parseDouble(record.getProperty("CESS_1").toString().trim().replace("-",""));
                                    summaryCessView.setText("-"+record.getProperty("CESS_1").toString().trim().replace("-",""));
                                }else{
                                    Cess = Duty + Double.parseDouble(record.getProperty("CESS_1").toString().trim());
                                    summaryCessView.setText(record.getProperty("CESS_1").toString().trim());
                                }
                                Double Rebate;
                                // Characters 6-7 of RT_CT decide which rebate applies. "SR" reads
                                // SG400U_50PR and relabels the row for the state scheme; anything
                                // else reads REB_1. An RT_CT shorter than eight characters throws
                                // here, which leaves fetchStage unchanged and the month list
                                // unbuilt.
                                if (ZDRC_TYPE.substring(6,8).equals("SR")) {
                                    if (prefs.getLanguage().equals("eng")) {summaryRebateLabel.setText("Rebate received from state government under Bijlee Bill Half Yojna :");}
                                    else {summaryRebateLabel.setText("बिजली बिल हाफ योजना अंतर्गत राज्य शासन से प्राप्त छूट :");}
                                    if (record.getProperty("SG400U_50PR").toString().trim().contains("-")) {
                                        Rebate = Cess - Double.parseDouble(record.getProperty("SG400U_50PR").toString().trim().replace("-",""));
                                        summaryRebateView.setText("-" + record.getProperty("SG400U_50PR").toString().trim().replace("-", ""));
                                    } else {
                                        Rebate = Cess + Double.parseDouble(record.getProperty("SG400U_50PR").toString().trim());
                                        summaryRebateView.setText(record.getProperty("SG400U_50PR").toString().trim());
                                    }
                                } else {
                                    if (prefs.getLanguage().equals("eng")) {summaryRebateLabel.setText("Rebate :");}
                                    else {summaryRebateLabel.setText("विशेष रियायत :");}
                                    if (record.getProperty("REB_1").toString().trim().contains("-")) {
                                        Rebate = Cess - Double.parseDouble(record.getProperty("REB_1").toString().trim().replace("-",""));
                                        summaryRebateView.setText("-" + record.getProperty("REB_1").toString().trim().replace("-", ""));
                                    } else {
                                        Rebate = Cess + Double.parseDouble(record.getProperty("REB_1").toString().trim());
                                        summaryRebateView.setText(record.getProperty("REB_1").toString().trim());
                                    }
                                }
                                // After this step VCA holds the sum of all six listed charges, not
                                // the VCA charge on its own.
                                Double VCA;
                                if (record.getProperty("FCA_1").toString().trim().contains("-")) {
                                    VCA = Rebate - Double.parseDouble(record.getProperty("FCA_1").toString().trim().replace("-",""));
                                    summaryVcaView.setText("-" + record.getProperty("FCA_1").toString().trim().replace("-",""));
                                } else {
                                    VCA = Rebate + Double.parseDouble(record.getProperty("FCA_1").toString().trim());
                                    summaryVcaView.setText(record.getProperty("FCA_1").toString().trim());
                                }
                                // other charges = total bill minus the listed charges
                                if (record.getProperty("TOT_BILL_1").toString().trim().contains("-")) {
                                    // Other charges are the total bill minus the listed sum.
                                    // Example: fixed 100, energy 500, duty 40, cess 5, rebate
                                    // "50-" and FCA 20 give a sum of 615; a total of 700 then
                                    // gives 85.00.
                                    summaryTotalView.setText("-"+record.getProperty("TOT_BILL_1").toString().trim().replace("-",""));
                                    // A negative total is negated before the sum is taken away.
                                    // Example: a total of "-10" with a sum of 615 gives -625.
                                    subTotal= -Double.parseDouble(record.getProperty("TOT_BILL_1").toString().trim().replace("-","")) - VCA;
                                } else {
                                    summaryTotalView.setText(record.getProperty("TOT_BILL_1").toString().trim());
                                    subTotal = Double.parseDouble(record.getProperty("TOT_BILL_1").toString().trim()) - VCA;
                                }
                                // String.format uses the device's default locale, so some locales
                                // will show a comma as the decimal separator.
                                summaryOtherView.setText(String.format("%.2f", subTotal));
                                break;
                            default:
                                break; } }}
                // Only the first pass builds the month list. fetchStage becomes 1 below before the
                // spinner reports its selection, so the pass that the month listener triggers runs
                // as stage 1.
                if(fetchStage==0){//fill billMonthSpinner
                    fillMonthSpinner(billMonth);}
                // A stage-1 pass chains straight into the line-item request. fetchStage stays at 1
                // after that, so every later month choice runs both tasks in turn. An exception
                // anywhere above skips this step and the stage change.
                if(fetchStage==1){//get line_items
                    BillLineItemsTask ws1=new BillLineItemsTask(); ws1.execute();}
                fetchStage=1;
            } catch (Exception e) {progressDialog.dismiss();}}
        @Override
        protected Object doInBackground(Object... arg0) {
            // Stays empty if encryption fails, and the empty string is still sent in the request.
            String outputEncr="";
            String URL=getString(R.string.wsdl_url_SY);
            String NAMESPACE=getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION=getString(R.string.namespace_SY)+METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String FUNCTION_NAME = "ZBAPI_BI_LTBILLDISP";
            // The timestamp carries milliseconds (ddMMyyyyHHmmssSSS), unlike the line-item
            // request's format.
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmssSSS");Date date = new Date();
            String ZDATE1="";
            // A date is sent only once billMonth is known, that is, from the second pass on. It is
            // derived from the selected spinner label and not from billMonth itself. Any failure
            // leaves the date empty.
            try { if (billMonth.length() > 0) {ZDATE1 = toDateCode(billMonthSpinner.getSelectedItem().toString());}}
            catch (Exception e) {}
            // The plaintext is the function name, BP number, date, an empty field, a string
            // resource, and then the timestamp with the BP number appended directly, all joined by
            // "|". On the first pass the empty date puts three pipes in a row after the BP number.
            bpNo=bpSpinner.getSelectedItem().toString(); String inputText = (FUNCTION_NAME + "|" +bpNo+ "|" +ZDATE1+"||"+(getString(R.string.seckey_ma)) + "|" + formatter.format(date).toString()  +bpSpinner.getSelectedItem().toString());
            try { String key=getString(R.string.encr_decr_android);
                // The key resource's UTF-8 bytes are copied into a 16-byte array. Shorter keys are
                // padded with zero bytes and longer ones are cut at 16, so the cipher always gets
                // an AES-128 key.
                byte[] inputBytes = inputText.getBytes("UTF-8"); byte[] keyBytes = new byte[16]; byte[] mkeyBytes = key.getBytes("UTF-8");
                System.arraycopy(mkeyBytes, 0, keyBytes, 0, Math.min(mkeyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The same 16 bytes serve as both the key and the CBC IV, so the receiver must
                // build both from one value in the same way.
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES"); IvParameterSpec iv = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv); byte[] outputBytes = cipher.doFinal(inputBytes);
                // Base64.DEFAULT inserts line breaks into long output, and those breaks are sent
                // as part of the string.
                outputEncr = Base64.encodeToString(outputBytes, Base64.DEFAULT);
            } catch (Exception ex) {}
            // The envelope comes from f0.l, given the request, the property name "cons_string" and
            // the encoded ciphertext.
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", outputEncr);
            // dotNet switches ksoap2 to the .NET message style, and bodyOut is set to the request
            // object again before sending.
            envelope.dotNet = true; envelope.bodyOut = request; HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            // HttpTransportSE.call blocks on the network, which is why this runs in
            // doInBackground.
            try { androidHttpTransport.call(SOAP_ACTION, envelope);
                // Walks bodyIn, its property 0, that object's property 1, then NewDataSet. A
                // missing level or a failed cast throws, and the catch leaves the outer field as
                // the listener left it, which is null.
                SoapObject response = (SoapObject) envelope.bodyIn;
                SoapObject response1 = (SoapObject)response.getProperty(0);
                SoapObject response2 = (SoapObject)response1.getProperty(1);
                SoapObject response3 = (SoapObject)response2.getProperty("NewDataSet");
                // The local named response hides the outer field, so the field has to be written
                // through bill_calc.this.
                bill_calc.this.response=response3;
            } catch (Exception e) {e.printStackTrace();}
            return null;}}
    /**
     * Second-stage task. It requests the itemised lines for the selected month and places each
     * kind of charge into its own block of numbered rows.
     */
    private  final class BillLineItemsTask extends AsyncTask
    {
        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The counters are reset before reading, so each run fills slots from the first row of
            // each block again.
            energyRowIndex=1;fixedRowIndex=7;vcaRowIndex=13;
            try {progressDialog.dismiss();
                 // Each record is matched by its exact LINE_ITEM_TEXT. The checks are separate
                 // ifs, but since the texts differ a record lands in at most one block, and
                 // unrecognised texts are ignored.
                 for(int c=0; c < response.getPropertyCount(); c++) {
                    Object recordObj = response.getProperty(c);
                    if (recordObj instanceof SoapObject) {
                        SoapObject record = (SoapObject) recordObj;
                        if((record.getProperty("LINE_ITEM_TEXT").toString().equals("Debit Energy Charge"))) {
                            // Energy items fill slots 1 to 6 in arrival order. A seventh or later
                            // item still advances the counter but gets no row.
                            if(energyRowIndex==1){billCalcRow1.setVisibility(View.VISIBLE); unit1View.setText(record.getProperty("UNIT_CONS").toString()); rate1View.setText(record.getProperty("RATE").toString()); ratedesc1View.setText(record.getProperty("RATE_DESC").toString()); amount1View.setText(record.getProperty("AMOUNT").toString());}
                            if(energyRowIndex==2){billCalcRow2.setVisibility(View.VISIBLE); unit2View.setText(record.getProperty("UNIT_CONS").toString()); rate2View.setText(record.getProperty("RATE").toString()); ratedesc2View.setText(record.getProperty("RATE_DESC").toString()); amount2View.setText(record.getProperty("AMOUNT").toString());}
                            if(energyRowIndex==3){billCalcRow3.setVisibility(View.VISIBLE); unit3View.setText(record.getProperty("UNIT_CONS").toString()); rate3View.setText(record.getProperty("RATE").toString()); ratedesc3View.setText(record.getProperty("RATE_DESC").toString()); amount3View.setText(record.getProperty("AMOUNT").toString());}
                            if(energyRowIndex==4){billCalcRow4.setVisibility(View.VISIBLE); unit4View.setText(record.getProperty("UNIT_CONS").toString()); rate4View.setText(record.getProperty("RATE").toString()); ratedesc4View.setText(record.getProperty("RATE_DESC").toString()); amount4View.setText(record.getProperty("AMOUNT").toString());}
                            if(energyRowIndex==5){billCalcRow5.setVisibility(View.VISIBLE); unit5View.setText(record.getProperty("UNIT_CONS").toString()); rate5View.setText(record.getProperty("RATE").toString()); ratedesc5View.setText(record.getProperty("RATE_DESC").toString()); amount5View.setText(record.getProperty("AMOUNT").toString());}
                            if(energyRowIndex==6){billCalcRow6.setVisibility(View.VISIBLE); unit6View.setText(record.getProperty("UNIT_CONS").toString()); rate6View.setText(record.getProperty("RATE").toString()); ratedesc6View.setText(record.getProperty("RATE_DESC").toString()); amount6View.setText(record.getProperty("AMOUNT").toString());}
                            // The counter also tells the catch below whether any energy row was
                            // placed before a failure.
                            energyRowIndex=energyRowIndex+1;
                        }if((record.getProperty("LINE_ITEM_TEXT").toString().equals("Debit Fixed Charge"))) {

                            // The first fixed-charge item decides the FC unit heading. A RATE_DESC
                            // of exactly "Rs./KW" labels the column as contracted load in kW;
                            // anything else labels it as units. Later fixed items keep that
                            // heading.
                            if(fixedRowIndex==7){ if(prefs.getLanguage().equals("eng")){if (record.getProperty("RATE_DESC").toString().equals("Rs./KW")) { headUnitFcView.setText("Contracted Load(KW)"); }else{headUnitFcView.setText("Unit(U)");} }else{if (record.getProperty("RATE_DESC").toString().equals("Rs./KW")) { headUnitFcView.setText("अनुबंध भार(KW)"); }else{headUnitFcView.setText("यूनिट(U)");} }billCalcRow7.setVisibility(View.VISIBLE); unit7View.setText(record.getProperty("UNIT_CONS").toString()); rate7View.setText(record.getProperty("RATE").toString()); ratedesc7View.setText(record.getProperty("RATE_DESC").toString()); amount7View.setText(record.getProperty("AMOUNT").toString());}
                            if(fixedRowIndex==8){billCalcRow8.setVisibility(View.VISIBLE); unit8View.setText(record.getProperty("UNIT_CONS").toString()); rate8View.setText(record.getProperty("RATE").toString()); ratedesc8View.setText(record.getProperty("RATE_DESC").toString()); amount8View.setText(record.getProperty("AMOUNT").toString());}
                            if(fixedRowIndex==9){billCalcRow9.setVisibility(View.VISIBLE); unit9View.setText(record.getProperty("UNIT_CONS").toString()); rate9View.setText(record.getProperty("RATE").toString()); ratedesc9View.setText(record.getProperty("RATE_DESC").toString()); amount9View.setText(record.getProperty("AMOUNT").toString());}
                            if(fixedRowIndex==10){billCalcRow10.setVisibility(View.VISIBLE); unit10View.setText(record.getProperty("UNIT_CONS").toString()); rate10View.setText(record.getProperty("RATE").toString()); ratedesc10View.setText(record.getProperty("RATE_DESC").toString()); amount10View.setText(record.getProperty("AMOUNT").toString());}
                            if(fixedRowIndex==11){billCalcRow11.setVisibility(View.VISIBLE); unit11View.setText(record.getProperty("UNIT_CONS").toString()); rate11View.setText(record.getProperty("RATE").toString()); ratedesc11View.setText(record.getProperty("RATE_DESC").toString()); amount11View.setText(record.getProperty("AMOUNT").toString());}
                            if(fixedRowIndex==12){billCalcRow12.setVisibility(View.VISIBLE); unit12View.setText(record.getProperty("UNIT_CONS").toString()); rate12View.setText(record.getProperty("RATE").toString()); ratedesc12View.setText(record.getProperty("RATE_DESC").toString()); amount12View.setText(record.getProperty("AMOUNT").toString());}
                            // Fixed items use slots 7 to 12. A seventh fixed item advances the
                            // counter past 12 without being shown.
                            fixedRowIndex=fixedRowIndex+1;
                        }if((record.getProperty("LINE_ITEM_TEXT").toString().equals("Debit VCA"))) {
                            // The first VCA item reveals the VCA header row and label. Only slots
                            // 13 and 14 exist, so a third VCA item is counted but not shown.
                            if(vcaRowIndex==13){headVcaRow.setVisibility(View.VISIBLE); vcaLabel.setVisibility(View.VISIBLE); billCalcRow13.setVisibility(View.VISIBLE); unit13View.setText(record.getProperty("UNIT_CONS").toString()); rate13View.setText(record.getProperty("RATE").toString()); ratedesc13View.setText(record.getProperty("RATE_DESC").toString()); amount13View.setText(record.getProperty("AMOUNT").toString());}
                            if(vcaRowIndex==14){vcaLabel.setVisibility(View.VISIBLE); billCalcRow14.setVisibility(View.VISIBLE); unit14View.setText(record.getProperty("UNIT_CONS").toString()); rate14View.setText(record.getProperty("RATE").toString()); ratedesc14View.setText(record.getProperty("RATE_DESC").toString()); amount14View.setText(record.getProperty("AMOUNT").toString());}
                            vcaRowIndex=vcaRowIndex+1;
                        }if((record.getProperty("LINE_ITEM_TEXT").toString().equals("Debit Electricity Duty"))) {
                            // Duty has a single slot. A second duty record overwrites the first,
                            // and row 19 is shown together with it.
                            dutyLabel.setVisibility(View.VISIBLE); billCalcRow19.setVisibility(View.VISIBLE); billCalcRow15.setVisibility(View.VISIBLE); unit15View.setText(record.getProperty("UNIT_CONS").toString()); rate15View.setText(record.getProperty("RATE").toString()); ratedesc15View.setText(record.getProperty("RATE_DESC").toString()); amount15View.setText(record.getProperty("AMOUNT").toString());
                        }
                        if((record.getProperty("LINE_ITEM_TEXT").toString().equals("Debit Cess"))) {
                            // Cess also has a single slot, so later cess records overwrite earlier
                            // ones. Its header row appears only when at least one cess item is
                            // present.
                            headCessRow.setVisibility(View.VISIBLE); cessLabel.setVisibility(View.VISIBLE); billCalcRow16.setVisibility(View.VISIBLE); unit16View.setText(record.getProperty("UNIT_CONS").toString()); rate16View.setText(record.getProperty("RATE").toString()); ratedesc16View.setText(record.getProperty("RATE_DESC").toString()); amount16View.setText(record.getProperty("AMOUNT").toString());
                        }if((record.getProperty("LINE_ITEM_TEXT").toString().equals("Debit Normal FPPAS"))) {
                            // FPPAS has one slot (21) plus row 20. The FPPAS label is shown with
                            // them.
                            fppasLabel.setVisibility(View.VISIBLE); billCalcRow20.setVisibility(View.VISIBLE); billCalcRow21.setVisibility(View.VISIBLE); unit21View.setText(record.getProperty("UNIT_CONS").toString()); rate21View.setText(record.getProperty("RATE").toString()); ratedesc21View.setText(record.getProperty("RATE_DESC").toString()); amount21View.setText(record.getProperty("AMOUNT").toString());
                        }}}
                       }catch (Exception e) {progressDialog.dismiss();
                        // The "not available" message appears only if the failure happened before
                        // any energy or fixed row was placed. Example: a null response throws at
                        // getPropertyCount with the counters still at 1 and 7, so the toast shows
                        // and the screen is cleared. A failure after some rows keeps those partial
                        // rows on screen.
                        if (energyRowIndex==1 && fixedRowIndex==7) {
                            if (prefs.getLanguage().equals("eng")) {Toast.makeText(bill_calc.this, "Bill calculation is not available for the entered consumer number. Please refer to the electricity bill available in the Mor Bijlee App for more information.", Toast.LENGTH_SHORT).show();}
                            else {Toast.makeText(bill_calc.this, "दर्ज उपभोक्ता क्रमांक के लिए बिल की गणना उपलब्ध नहीं है।  कृपया अधिक जानकारी के लिए मोर बिजली ऐप में उपलब्ध बिजली बिल को देखें। ", Toast.LENGTH_SHORT).show();}
                            clearBillFields();
                        } } energyRowIndex=1;fixedRowIndex=7;vcaRowIndex=13;}
        @Override
        protected Object doInBackground(Object... arg0) {
            String outputEncr="";
            String URL=getString(R.string.wsdl_url_SY);
            String NAMESPACE=getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION=getString(R.string.namespace_SY)+METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // Differs from the summary request in the function name, a timestamp without
            // milliseconds, a "0" appended after the BP number, and a single pipe between the date
            // and the resource.
            String FUNCTION_NAME = "ZBAPI_CONS_BILL_DTLS";
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");Date date = new Date();
            String ZDATE1="";
            try {
                // By the time this task runs, the first summary pass has already set billMonth, so
                // the date is normally sent as "yyyy/MM" taken from the selected label.
                if (billMonth.length() > 0) {
                    ZDATE1 = convertMonthNameToCode(billMonthSpinner.getSelectedItem().toString());
                } } catch (Exception e) {} bpNo=bpSpinner.getSelectedItem().toString();
            String inputText = (FUNCTION_NAME + "|" + bpNo + "|" + ZDATE1+"|"+getString(R.string.seckey_ma) + "|" +formatter.format(date).toString() + bpSpinner.getSelectedItem().toString() +"0");
            try { String key=getString(R.string.encr_decr_android);
                byte[] inputBytes = inputText.getBytes("UTF-8"); byte[] keyBytes = new byte[16]; byte[] mkeyBytes = key.getBytes("UTF-8");
                System.arraycopy(mkeyBytes, 0, keyBytes, 0, Math.min(mkeyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES"); IvParameterSpec iv = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                byte[] outputBytes = cipher.doFinal(inputBytes);
                outputEncr = Base64.encodeToString(outputBytes, Base64.DEFAULT);
            } catch (Exception ex) {}
            SoapSerializationEnvelope envelope = androidx.appcompat.app.f0.l(request, "cons_string", outputEncr);
            envelope.dotNet = true;envelope.bodyOut = request;HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {androidHttpTransport.call(SOAP_ACTION,envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                SoapObject response1 = (SoapObject)response.getProperty(0);
                SoapObject response2 = (SoapObject)response1.getProperty(1);
                SoapObject response3 = (SoapObject)response2.getProperty("NewDataSet");
                // Replaces the summary data in the shared field. The summary's post-execute step
                // has already finished with it, because that step is what started this task.
                bill_calc.this.response=response3;
            } catch (Exception e) {e.printStackTrace();}
            return null; } }
    /**
     * Closes only this screen and returns to the previous activity on the back stack.
     */
    public void clk_back(View v) {finish();}
}
