// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The bill, the bill/consumption/payment histories, the slab calculation and the half-bill
 * rebate (ltbilldisplay, bill_history, consumption_pattern, payhistory, bill_calc,
 * sgrebatepattern, bbhalfyjn_cer). Every figure is worked out from the readings in
 * {@code bills}, the rates in {@code tariffs}/{@code tariff_slabs} and {@code payments}.
 * Dated rows go newest first where the app reads them from the end, with an unread first row
 * (the consumer) and an unread last row (the return status) around them.
 */
public final class BillHandlers {
    private BillHandlers() {
    }

    public static void register(WebService ws) {
        ws.register("ZBAPI_BI_LTBILLDISP", BillHandlers::billDisplay);
        ws.register("ZBAPI_HALF_BIJLIBILL_YOJNA_DTL", BillHandlers::totalRebate);
        ws.register("ZBI_WSS_BILLHIST", BillHandlers::billHistory);
        ws.register("ZBAPI_ISU_WEBPAYMENT_LT", BillHandlers::paymentHistory);
        ws.register("ZBAPI_CONS_BILL_DTLS", BillHandlers::lineItems);
        ws.register("ZBAPI_MORBIJLI_APP_SR_REBATE", BillHandlers::rebatePattern);
    }

    /** One month's bill worked out from its readings and the consumer's tariff. */
    static final class Bill {
        final Map<String, String> row;
        final String month;
        final int units;
        final double load, fc, ec, ed, cess, vca, meterRent, rebate, sum, arrear;
        final long net;
        final List<Map<String, String>> items = new ArrayList<>();

        Bill(Data d, Map<String, String> consumer, Map<String, String> row) {
            this.row = row;
            month = row.get("BILL_MNTH");
            units = Integer.parseInt(row.get("CR_RD")) - Integer.parseInt(row.get("PR_RD"));
            Map<String, String> t = d.first("tariffs", "TARIFF", consumer.get("TARIFF"));
            load = installedLoad(consumer);
            double energy = 0;
            for (Map<String, String> s : d.find("tariff_slabs", "TARIFF", consumer.get("TARIFF"))) {
                int from = Integer.parseInt(s.get("FROM_UNIT"));
                int in = Math.max(0, Math.min(units, Integer.parseInt(s.get("TO_UNIT"))) - from);
                if (in > 0) {
                    double amount = round(in * num(s.get("RATE")));
                    energy += amount;
                    items.add(item("Debit Energy Charge", in, s.get("RATE"), "Rs./Unit", amount));
                }
            }
            ec = round(energy);
            fc = round(load * num(t.get("FC_RATE")));
            items.add(item("Debit Fixed Charge", load, t.get("FC_RATE"), t.get("FC_DESC"), fc));
            vca = round(units * num(t.get("VCA_RATE")));
            items.add(item("Debit VCA", units, t.get("VCA_RATE"), "Rs./Unit", vca));
            ed = round((ec + vca) * num(t.get("DUTY_PCT")) / 100);
            items.add(item("Debit Electricity Duty", ec + vca, t.get("DUTY_PCT"), "%", ed));
            cess = round(units * num(t.get("CESS_RATE")));
            items.add(item("Debit Cess", units, t.get("CESS_RATE"), "Rs./Unit", cess));
            meterRent = num(t.get("METER_RENT"));
            // half-bill scheme: half of EC + FC + VCA, on the first 400 units of a month
            rebate = halfBill(consumer) && units > 0 ? -round((ec + fc + vca) / 2 * Math.min(1, 400.0 / units)) : 0;
            sum = round(fc + ec + ed + cess + vca + meterRent + rebate);
            net = Math.round(sum);
            arrear = num(row.get("PRE_ARR"));
        }

        LocalDate billDate() {
            return LocalDate.parse(month + "-25");
        }
    }

    /** The consumer's installed load in KW (its KW, W and HP parts). */
    static double installedLoad(Map<String, String> consumer) {
        return num(consumer.get("INSTALLED_LOAD_KW")) + num(consumer.get("INSTALLED_LOAD_WATT")) / 1000
                + num(consumer.get("INSTALLED_LOAD_HP")) * 0.746;
    }

    static boolean halfBill(Map<String, String> consumer) {
        String rt = consumer.get("RT_CT");
        return rt.length() >= 8 && rt.substring(6, 8).equals("SR");
    }

    private static Map<String, String> item(String text, double units, String rate, String desc, double amount) {
        return Data.row("LINE_ITEM_TEXT", text, "UNIT_CONS", units == Math.rint(units) ? String.valueOf((long) units) : money(units),
                "RATE", rate, "RATE_DESC", desc, "AMOUNT", money(amount));
    }

    static double num(String s) {
        return s == null || s.isBlank() ? 0 : Double.parseDouble(s.trim());
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** The consumer's bills, newest first. */
    static List<Bill> bills(Request r, Map<String, String> consumer) {
        List<Bill> out = new ArrayList<>();
        for (Map<String, String> row : r.data().find("bills", "BP", consumer.get("BP"))) {
            out.add(new Bill(r.data(), consumer, row));
        }
        out.sort(Comparator.comparing((Bill b) -> b.month).reversed());
        return out;
    }

    static Map<String, String> consumer(Request r) {
        Map<String, String> c = r.data().first("consumers", "BP", r.field(1));
        if (c == null) {
            throw new BadRequest("no consumer " + r.field(1));
        }
        return c;
    }

    /** The BAPI's return row, which the app skips (the last row of a table). */
    static Map<String, String> returnRow(int count) {
        return Data.row("TYPE", "S", "MESSAGE", count + " record(s) found");
    }

    private static List<Map<String, String>> framed(Map<String, String> consumer, List<Map<String, String>> rows) {
        List<Map<String, String>> out = new ArrayList<>();
        out.add(Data.row("BP", consumer.get("BP"), "NAME", consumer.get("NAME")));
        out.addAll(rows);
        out.add(returnRow(rows.size()));
        return out;
    }

    /**
     * {@code ZBAPI_BI_LTBILLDISP|<bp>|<20yyMM25 or empty for the latest>||<secret>|...}: rows 0-7 of
     * the bill (consumer, dates, readings, charges, last payment, two earlier payments, office);
     * no rows when that month has no bill.
     */
    static Object billDisplay(Request r) {
        Map<String, String> c = consumer(r);
        String code = r.field(2);
        Bill bill = null;
        for (Bill b : bills(r, c)) {
            if (code.isEmpty() || (code.length() >= 6 && b.month.equals(code.substring(0, 4) + "-" + code.substring(4, 6)))) {
                bill = b;
                break;
            }
        }
        if (bill == null) {
            return List.of();
        }
        LocalDate date = bill.billDate();
        LocalDate due = date.plusDays(15);
        List<Map<String, String>> paid = r.data().find("payments", p -> p.get("BP").equals(c.get("BP"))
                && p.get("PAY_DATE").compareTo(date.toString()) <= 0);
        paid.sort(Comparator.comparing((Map<String, String> p) -> p.get("PAY_DATE")).reversed());
        String month = bill.month;
        double avg = bills(r, c).stream().filter(b -> b.month.compareTo(month) < 0).limit(3).mapToInt(b -> b.units).average().orElse(bill.units);
        Map<String, String> office = r.data().first("dc_offices", "DC", c.get("DC"));
        double sd = num(c.get("SD"));
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(Data.row("DIVTXT", c.get("DC"), "BP_NAME", c.get("NAME"), "ADD1", c.get("ADDRESS"), "ADD2", c.get("STR_SUPPL2"),
                "ADD3", c.get("TOWN"), "BP_NO", c.get("BP"), "RT_CT", c.get("RT_CT"), "TEL_NUMBER", c.get("MOBILE"),
                "SD_1", money(sd), "SD_INT", money(date.getMonthValue() == 4 ? round(sd * 0.065) : 0)));
        rows.add(Data.row("BILL_MNTH", date.toString(), "DUEDT_CHQ", due.minusDays(3).toString(), "DUE_DT", due.toString()));
        rows.add(Data.row("CON_LD", money(bill.load), "CON_LOAD", "KW", "CR_RD", bill.row.get("CR_RD"), "PR_RD", bill.row.get("PR_RD"),
                "CONS", String.valueOf(bill.units), "PF", "0.90", "MD", money(Math.min(bill.load, bill.units / 180.0)),
                "PURPOSE", c.get("TTYPBEZ"), "BILLING_TYPE", bill.row.get("MTR_STS").equals("OK") ? "NORMAL" : "AVERAGE",
                "MF", "1", "AVRG_QTY", String.valueOf(Math.round(avg))));
        long total = bill.net + Math.round(bill.arrear);
        rows.add(Data.row("FIX_CH_1", money(bill.fc), "EC_1", money(bill.ec), "ED_1", money(bill.ed), "CESS_1", money(bill.cess),
                "MTR_1", money(bill.meterRent), "WTCS_1", "0.00", "SG400U_50PR", money(bill.rebate), "REB_1", money(bill.rebate),
                "ADJ_DMD_1", "0.00", "ASD_1", "0.00", "FCA_1", money(bill.vca), "PRE_ARR_1", money(bill.arrear),
                "MIS_1", money(round(bill.net - bill.sum)), "TOT_BILL_1", String.valueOf(total),
                "TOT_AMT_1", String.valueOf(total + Math.round(bill.net * 0.015)), "NET_BILL", String.valueOf(bill.net)));
        for (int i = 0; i < 3; i++) {
            Map<String, String> p = i < paid.size() ? paid.get(i) : Data.row("PAY_DATE", "0000-00-00", "AMOUNT", "0.00"); // no payment: SAP's empty date
            rows.add(Data.row("PD" + (i + 1), p.get("PAY_DATE"), "PA" + (i + 1), p.get("AMOUNT")));
        }
        rows.add(Data.row("DCPHONE", office == null ? "" : office.get("DCPHONE"), "JENAME", office == null ? "" : office.get("JENAME"),
                "AENAME", office == null ? "" : office.get("AENAME"), "JEPHONE", office == null ? "" : office.get("JEPHONE"),
                "AEPHONE", office == null ? "" : office.get("AEPHONE")));
        return rows;
    }

    /** {@code ZBAPI_HALF_BIJLIBILL_YOJNA_DTL|<bp>|<secret>|...}: the scheme's rebate so far (negative), then the return row. */
    static Object totalRebate(Request r) {
        Map<String, String> c = consumer(r);
        double total = bills(r, c).stream().mapToDouble(b -> b.rebate).sum();
        return List.of(Data.row("BP", c.get("BP"), "EX_ZHALFBILLRBT", money(round(total))), returnRow(1));
    }

    /** {@code ZBI_WSS_BILLHIST|<bp>|<secret>|<time>|<bp>}: up to 24 months, newest first, between the consumer and return rows. */
    static Object billHistory(Request r) {
        Map<String, String> c = consumer(r);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Bill b : bills(r, c)) {
            if (rows.size() < 24) {
                rows.add(Data.row("BILL_MONTH", b.billDate().toString(), "CURR_READ", b.row.get("CR_RD"),
                        "CONSUMPTION", String.valueOf(b.units), "MTR_STS", b.row.get("MTR_STS"),
                        "PREARR", money(b.arrear), "BILL_AMT", String.valueOf(b.net)));
            }
        }
        return framed(c, rows);
    }

    /** {@code ZBAPI_ISU_WEBPAYMENT_LT|<bp>|<secret>|...}: up to 24 payments, newest first, between the consumer and return rows. */
    static Object paymentHistory(Request r) {
        Map<String, String> c = consumer(r);
        List<Map<String, String>> paid = r.data().find("payments", "BP", c.get("BP"));
        paid.sort(Comparator.comparing((Map<String, String> p) -> p.get("PAY_DATE")).reversed());
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> p : paid.subList(0, Math.min(24, paid.size()))) {
            rows.add(Data.row("LVMONTH", p.get("PAY_DATE"), "LVPAY", p.get("AMOUNT")));
        }
        return framed(c, rows);
    }

    /** {@code ZBAPI_CONS_BILL_DTLS|<bp>|<yyyy/MM>|<secret>|...}: the month's line items, slab by slab; none without a bill. */
    static Object lineItems(Request r) {
        Map<String, String> c = consumer(r);
        String month = r.field(2).replace('/', '-');
        for (Bill b : bills(r, c)) {
            if (b.month.equals(month)) {
                return b.items;
            }
        }
        return List.of();
    }

    /**
     * {@code ZBAPI_MORBIJLI_APP_SR_REBATE|<bp>|<from yyyyMM25>|<to yyyyMM25>|<secret>|...}: each bill
     * of the period, oldest first: charges before the rebate (EC + FC + VCA), the rebate, the tariff.
     */
    static Object rebatePattern(Request r) {
        Map<String, String> c = consumer(r);
        String from = r.field(2).substring(0, 6), to = r.field(3).substring(0, 6);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Bill b : bills(r, c)) {
            String ym = b.month.replace("-", "");
            if (ym.compareTo(from) >= 0 && ym.compareTo(to) <= 0) {
                rows.add(0, Data.row("ZBUDAT", b.billDate().toString(), "TOT_CHG", money(b.ec + b.fc + b.vca),
                        "TOT_REBATE", money(b.rebate), "TARIF", c.get("RT_CT")));
            }
        }
        return rows;
    }
}
