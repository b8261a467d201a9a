// Stand-in for the online payment gateway (a billing service that can't be had here). It takes no
// money: every payment answers unpaid, unless a test's own call to setAnswerPaid(true) says otherwise.
package gateway;

public final class PaymentGateway {
    public static final String PAID = "paid";
    public static final String UNPAID = "unpaid";

    private static volatile boolean answerPaid;

    private PaymentGateway() {
    }

    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** Hands a payment of the amount for the BP to the gateway; returns PAID or UNPAID. */
    public static String pay(String bp, String amount) {
        return answerPaid ? PAID : UNPAID;
    }
}
