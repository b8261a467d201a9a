// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

/** Requests of bill payment: the amount due for a BP, from its latest bill and the payments since. */
public final class BillPaymentHandlers {
    private BillPaymentHandlers() {
    }

    public static void register(WebService ws) {
        ws.register("ZBAPI_BI_PAYAMT", BillPaymentHandlers::amountDue);
    }

    /**
     * {@code ZBAPI_BI_PAYAMT|<BP>|<secret>|<ddMMyyyyHHmmss><BP>}: {@code 1|<amount due>|<due date>},
     * the amount being the latest bill's net amount plus its arrears less what was paid after its
     * bill date (never below 0), due 15 days after that date; {@code 0|No bill} for a BP without a bill.
     */
    static String amountDue(Request r) {
        Map<String, String> consumer = r.data().first("consumers", "BP", r.field(1));
        List<BillHandlers.Bill> bills = consumer == null ? List.of() : BillHandlers.bills(r, consumer);
        if (bills.isEmpty()) {
            return "0|No bill";
        }
        BillHandlers.Bill latest = bills.get(0);
        String billDate = latest.billDate().toString();
        double paid = 0;
        for (Map<String, String> p : r.data().find("payments", "BP", consumer.get("BP"))) {
            paid += p.get("PAY_DATE").compareTo(billDate) > 0 ? BillHandlers.num(p.get("AMOUNT")) : 0;
        }
        return "1|" + BillHandlers.money(Math.max(0, latest.net + latest.arrear - paid)) + "|"
                + latest.billDate().plusDays(15).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }
}
