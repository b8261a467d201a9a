// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

import java.math.BigDecimal;
import java.util.Map;

/** Requests of bill payment: the amount due for a BP (table dues). */
public final class BillPaymentHandlers {
    private BillPaymentHandlers() {
    }

    public static void register(WebService ws) {
        ws.register("ZBAPI_BI_PAYAMT", BillPaymentHandlers::amountDue);
    }

    /**
     * {@code ZBAPI_BI_PAYAMT|<BP>|<secret>|<ddMMyyyyHHmmss><BP>}: {@code 1|<amount due>|<due date>},
     * the amount being the bill plus arrears less what was paid (never below 0); {@code 0|No bill}
     * for a BP without a bill.
     */
    static String amountDue(Request r) {
        Map<String, String> due = r.data().first("dues", "BP", r.field(1));
        if (due == null) {
            return "0|No bill";
        }
        BigDecimal amount = new BigDecimal(due.get("BILL_AMT")).add(new BigDecimal(due.get("ARREAR")))
                .subtract(new BigDecimal(due.get("PAID")));
        return "1|" + amount.max(BigDecimal.ZERO).setScale(2) + "|" + due.get("DUE_DATE");
    }
}
