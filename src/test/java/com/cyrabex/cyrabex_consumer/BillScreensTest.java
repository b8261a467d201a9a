/*
 * Checks the bill screens against the local WebService: bill display, history, consumption,
 * payments, the calculator, the rebate pattern and the certificate. Before each test the user is
 * logged in with two BPs. Screens load asynchronously, so every test waits for a filled view
 * before asserting.
 */
package com.cyrabex.cyrabex_consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.Data;
import standin.WebService;

@RunWith(RobolectricTestRunner.class)
public class BillScreensTest {
    private WebService ws;

    @Before
    public void start() {
        ws = WebService.start();
        // The BP list is joined with "|", giving 1000000001 and 1000000004.
        Screens.loggedIn("9000000001", "1000000001|1000000004");
    }

    @After
    public void stop() {
        ws.stop();
    }

    private static String xLabel(BarChart chart, float x) {
        // Maps a bar's x position to its month label. Bars sit at half steps, so 0.5 is the first
        // of six and 5.5 the last.
        return chart.getXAxis().getValueFormatter().getFormattedValue(x);
    }

    @Test
    public void billFromHomeShowsTheLatestAndAnEarlierMonthAndPaysForTheBp() {
        ltbilldisplay bill = (ltbilldisplay) Screens.fromHome(R.id.tvbill);
        // Both texts arrive from separate loads, so the test waits for both.
        assertTrue(Screens.waitFor(() -> bill.totalRebateView.getText().length() > 0 && bill.netAmountText.getText().length() > 0));
        assertEquals("Nov-26", bill.billMonthValue.getText().toString());
        assertEquals("LV1DOMSR", bill.tariffValue.getText().toString());
        assertEquals("163", bill.consumptionValue.getText().toString());
        // The leading and trailing spaces are part of the expected text.
        assertEquals("  Net Amount Rs. : 538  ", bill.netAmountText.getText().toString());
        assertEquals("This month rebate received from the state government under the Bijlee Bill Half Yojna is Rs. 433.42 ",
                bill.rebateText.getText().toString());
        assertTrue(bill.totalRebateView.getText().toString().endsWith("Rs. 16415.04"));
        // Months run newest first, so index 3 is three months before Nov-26: Nov, Oct, Sep,
        // Aug-26.
        bill.billMonthSpinner.setSelection(3);
        assertTrue(Screens.waitFor(() -> bill.billMonthValue.getText().toString().equals("Aug-26")
                && bill.netAmountText.getText().length() > 0));
        assertEquals("252", bill.consumptionValue.getText().toString());
        assertEquals("1096.40", bill.energyChargeValue.getText().toString());
        assertEquals("  Net Amount Rs. : 850  ", bill.netAmountText.getText().toString());
        bill.ltbillpayment(null);
        bill_payment pay = (bill_payment) Screens.next(bill);
        assertEquals("1000000001", pay.bpText.getText().toString());
        // Opening payment from the bill carries the BP over and fetches its due amount, 0.00 here.
        assertTrue(Screens.waitFor(() -> pay.amountText.getText().toString().contains("Amount due Rs. 0.00")));
    }

    @Test
    public void aNonEligibleTariffHasNoRebateLineAndAMonthWithNoBillShowsTheError() {
        // Logs in again with only the non-eligible BP, replacing the @Before login.
        Screens.loggedIn("9000000001", "1000000004");
        ltbilldisplay bill = Robolectric.buildActivity(ltbilldisplay.class).setup().get();
        // The spinner is expected to offer 12 months once loaded.
        assertTrue(Screens.waitFor(() -> bill.netAmountText.getText().length() > 0 && bill.billMonthSpinner.getCount() == 12));
        assertEquals("", bill.rebateText.getText().toString());
        // The rebate rows are hidden, not merely left empty, for this tariff.
        assertEquals(View.GONE, bill.rebateLayout.getVisibility());
        assertEquals(View.GONE, bill.rebateTillLayout.getVisibility());
        bill.billMonthSpinner.setSelection(10); // Jan-26: the connection's first bill is Apr-26
        // Choosing a month with no bill shows bill.errorMessage as a toast and leaves the month
        // field empty.
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast(bill.errorMessage)));
        assertEquals("", bill.billMonthValue.getText().toString());
    }

    @Test
    public void billHistoryListsTwentyFourMonthsAndChartsTheLastSix() {
        bill_history history = Robolectric.buildActivity(bill_history.class).setup().get();
        assertTrue(Screens.waitFor(() -> history.chart.getBarData() != null));
        // Row 1 is the newest month; row 24 lands on Dec-24, 23 months before Nov-26.
        assertEquals("Nov-26", history.billMonth1.getText().toString());
        assertEquals("538", history.billAmount1.getText().toString());
        assertEquals("Dec-24", history.billMonth24.getText().toString());
        BarData data = history.chart.getBarData();
        // The chart keeps six months, oldest first, so index 5 holds Nov-26's 538.
        assertEquals(6, data.getDataSets().get(0).getEntryCount());
        assertEquals(538f, data.getDataSets().get(0).getEntryForIndex(5).getY(), 0f);
        // x 0.5 is Jun-26, five months before Nov-26, the oldest of the six.
        assertEquals("Jun-26", xLabel(history.chart, 0.5f));
        assertEquals("Nov-26", xLabel(history.chart, 5.5f));
    }

    @Test
    public void consumptionListsTheMonthsAndChartsTheUnits() {
        consumption_pattern pattern = Robolectric.buildActivity(consumption_pattern.class).setup().get();
        assertTrue(Screens.waitFor(() -> pattern.chart.getBarData() != null));
        assertEquals("Nov-26", pattern.billMonth1.getText().toString());
        assertEquals("163", pattern.consumption1.getText().toString());
        // status1 is expected to show the meter status, "OK" for Nov-26.
        assertEquals("OK", pattern.status1.getText().toString());
        // Index 5 is again the newest month, charting its 163 units.
        assertEquals(163f, pattern.chart.getBarData().getDataSets().get(0).getEntryForIndex(5).getY(), 0f);
        assertEquals("Nov-26", xLabel(pattern.chart, 5.5f));
    }

    @Test
    public void paymentHistoryShowsAnAmountWithPaiseAndChartsIt() {
        payhistory payments = Robolectric.buildActivity(payhistory.class).setup().get();
        assertTrue(Screens.waitFor(() -> payments.chart.getBarData() != null));
        // The list keeps two decimals, "850.50", while the chart holds 850.5.
        assertEquals("850.50", payments.payAmount1.getText().toString());
        assertEquals(850.5f, payments.chart.getBarData().getDataSets().get(0).getEntryForIndex(5).getY(), 0f);
        // The 24th row having a date shows the list fills all 24 rows.
        assertTrue(payments.payDate24.getText().length() > 0);
    }

    @Test
    public void billCalculatorSlabRowsAddUpToTheTotal() {
        bill_calc calc = Robolectric.buildActivity(bill_calc.class).setup().get();
        // amount7View is waited on as the signal that the calculation has filled the screen.
        assertTrue(Screens.waitFor(() -> calc.amount7View.getText().length() > 0));
        double energy = 0;
        for (TextView slab : new TextView[]{calc.amount1View, calc.amount2View, calc.amount3View, calc.amount4View}) {
            // A blank slab counts as 0, since not every slab gets an amount.
            energy += slab.getText().length() > 0 ? Double.parseDouble(slab.getText().toString()) : 0;
        }
        // The tolerance absorbs rounding in the summed decimals.
        assertEquals(Double.parseDouble(calc.summaryEcView.getText().toString()), energy, 0.001);
        double parts = 0;
        // The seven summary parts, rebate included, must add up to the shown total.
        for (TextView v : new TextView[]{calc.summaryFcView, calc.summaryEcView, calc.summaryDutyView,
                calc.summaryCessView, calc.summaryRebateView, calc.summaryVcaView, calc.summaryOtherView}) {
            parts += Double.parseDouble(v.getText().toString());
        }
        assertEquals(Double.parseDouble(calc.summaryTotalView.getText().toString()), parts, 0.001);
    }

    @Test
    public void rebatePatternChartsBillsAndRebatesAndRefusesANonEligibleTariff() {
        // the screen asks for the ten months before today: a bill this month keeps the period non-empty
        ws.data().add("bills", Data.row("BP", "1000000001", "BILL_MNTH", new SimpleDateFormat("yyyy-MM").format(new Date()),
                "PR_RD", "9000", "CR_RD", "9150", "MTR_STS", "OK", "PRE_ARR", "0.00"));
        sgrebatepattern pattern = Robolectric.buildActivity(sgrebatepattern.class).setup().get();
        assertTrue(Screens.waitFor(() -> pattern.totalRebateText.getText().length() > 0));
        // Two data sets are charted, and the second must hold at least one entry.
        assertEquals(2, pattern.rebateChart.getBarData().getDataSets().size());
        assertTrue(pattern.rebateChart.getBarData().getDataSets().get(1).getEntryCount() > 0);
        // Index 1 selects BP 1000000004, whose tariff is refused.
        pattern.bpSpinner.setSelection(1);
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("Your current tariff category is not valid for Bijlee Bill Half Yojna.")));
        // The bill amount block is hidden after the refusal.
        assertEquals(View.GONE, pattern.billAmountLayout.getVisibility());
    }

    @Test
    public void certificateShowsTheRebateAndIsSavedAsAJpeg() throws Exception {
        // The certificate reads its BP from the "bpno" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), bbhalfyjn_cer.class).putExtra("bpno", "1000000001");
        bbhalfyjn_cer cert = Robolectric.buildActivity(bbhalfyjn_cer.class, intent).setup().get();
        assertTrue(Screens.waitFor(() -> cert.rebateText.getText().length() > 0));
        assertEquals("RAMESH KUMAR SAHU", cert.nameText.getText().toString());
        // The certificate shows the total rebate without paise: 16415.04 on the bill screen
        // becomes "₹ 16415".
        assertEquals("₹ 16415", cert.rebateText.getText().toString());
        cert.btnsave(null);
        // The confirmation toast must match the screen's own savedMessage.
        assertEquals(cert.savedMessage, ShadowToast.getTextOfLatestToast());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(new File(cert.savedFilePath))) {
            // read must return 2, so a file shorter than two bytes fails here rather than at the
            // byte checks.
            assertEquals(2, in.read(head));
        }
        // These are the two leading bytes the test expects of a JPEG file.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
    }
}
