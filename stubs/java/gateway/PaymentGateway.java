// Stand-in for the online payment gateway (a billing service that can't be had here). It takes no
// money: every payment answers unpaid.
package gateway;

public final class PaymentGateway {
    public static final String PAID = "paid";
    public static final String UNPAID = "unpaid";

    private PaymentGateway() {
    }

    /** Hands a payment of the amount for the BP to the gateway; returns UNPAID. */
    public static String pay(String bp, String amount) {
        return UNPAID;
    }
}
