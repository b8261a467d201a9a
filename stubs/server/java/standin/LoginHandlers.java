// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Requests of login, mobile registration and the linked connections: OTPs (kept in the
 * runtime table otps, sent through {@link WebService#sendSms}), partner details (table consumers),
 * the BPs linked with a mobile (table links: MOBILE, BP) and the changes to both.
 *
 * <p>The OTP channel (field 3 of a send, field 4 of a verify) is 1 consumer login, 2 mobile
 * registration, 3 adding a BP whose mobile differs, 4 the new-connection login; an OTP session
 * is the mobile plus the timestamp of its first send (field 4 of a send, field 3 of a verify).
 */
public final class LoginHandlers {
    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginHandlers() {
    }

    public static void register(WebService ws) {
        ws.data().createTable("otps", "SESSION", "MOBILE", "OTP", "BP", "SENT", "SENT_AT", "VALID_S");
        for (String tag : new String[] {"MA_getotp", "MA_getotp20230411", "MA_getotp20200502",
                "MA_getotpconsregis", "MA_getotpconsregis_20230405"}) {
            ws.register(tag, LoginHandlers::sendOtp);
        }
        ws.register("MA_verifyotp", r -> verify(r, r.field(1), r.field(2), r.field(3)) ? "1" : "0");
        ws.register("MA_verifyotpconsregis", LoginHandlers::verifyRegistration);
        ws.register("MA_BapiPartnerDetails", LoginHandlers::partnerDetails);
        ws.register("ZBAPI_CS_CTI_BPDETAIL", LoginHandlers::linkedBps);
        ws.register("MA_profile_edit", LoginHandlers::profileEdit);
        ws.register("MA_add_remove_mobileno", LoginHandlers::addRemoveBp);
    }

    /**
     * {@code <tag>|<mobile>|<validity s>|<channel>|<session>[|<BP>]|<secret>|...}: a fresh 5-digit
     * OTP goes to the mobile by SMS; the answer is how many OTPs this session has sent. Login
     * (channel 1) answers {@code -1} for a mobile linked with no BP and {@code -2} for one linked
     * with no LT (tariff LV...) BP; registration (channel 2) answers {@code -1} when the mobile is
     * the BP's mobile already and {@code 0} for an unknown BP.
     */
    static String sendOtp(Request r) {
        String mobile = r.field(1);
        String channel = r.field(3);
        String bp = "";
        if (!mobile.matches("\\d{10}")) {
            return "0";
        }
        if (channel.equals("1")) {
            List<Map<String, String>> bps = linkedBps(r);
            if (bps.isEmpty()) {
                return "-1";
            }
            if (bps.stream().map(b -> consumer(r, b.get("PARTNER")))
                    .noneMatch(c -> c != null && c.get("TARIFF").startsWith("LV"))) {
                return "-2";
            }
        } else if (channel.equals("2")) {
            bp = r.field(5);
            Map<String, String> c = r.data().first("consumers", "BP", bp);
            if (c == null) {
                return "0";
            }
            if (mobile.equals(c.get("MOBILE")) || mobile.equals(c.get("MOBILE_SEC"))) {
                return "-1";
            }
        }
        String session = mobile + "|" + r.field(4);
        String otp = String.format("%05d", RANDOM.nextInt(100000));
        Map<String, String> old = r.data().first("otps", "SESSION", session);
        int sent = old == null ? 1 : Integer.parseInt(old.get("SENT")) + 1;
        r.data().delete("otps", "SESSION", session);
        r.data().add("otps", Data.row("SESSION", session, "MOBILE", mobile, "OTP", otp, "BP", bp,
                "SENT", String.valueOf(sent), "SENT_AT", String.valueOf(System.currentTimeMillis()),
                "VALID_S", r.field(2)));
        // The app reads the OTP at characters 16..20 of the SMS text.
        r.service().sendSms(mobile, "<#> Your OTP is " + otp + ". It is valid for 10 minutes.");
        if (channel.equals("4") && linkedBps(r).isEmpty()) {
            return "NS" + sent; // a new-connection applicant: 3 characters, the count last
        }
        return String.valueOf(sent);
    }

    /** Whether the OTP is the last one sent in the mobile's session and still valid; a match uses it up. */
    static boolean verify(Request r, String mobile, String otp, String sessionTimestamp) {
        String session = mobile + "|" + sessionTimestamp;
        Map<String, String> row = r.data().first("otps", "SESSION", session);
        if (row == null || !row.get("OTP").equals(otp)) {
            return false;
        }
        long age = System.currentTimeMillis() - Long.parseLong(row.get("SENT_AT"));
        String valid = row.get("VALID_S");
        if (valid.matches("\\d+") && age > Long.parseLong(valid) * 1000) {
            return false;
        }
        r.data().delete("otps", "SESSION", session);
        return true;
    }

    /**
     * {@code MA_verifyotpconsregis|<mobile>|<otp>|<session>|2|<BP>|<secret>|...}: with the right
     * OTP the mobile becomes the BP's mobile and is linked with it; {@code 1}, else {@code 0}.
     */
    static String verifyRegistration(Request r) {
        String mobile = r.field(1);
        String bp = r.field(5);
        if (r.data().first("consumers", "BP", bp) == null || !verify(r, mobile, r.field(2), r.field(3))) {
            return "0";
        }
        r.data().update("consumers", "BP", bp, Data.row("MOBILE", mobile));
        link(r, mobile, bp);
        return "1";
    }

    /**
     * {@code MA_BapiPartnerDetails|<BP>||<secret>|...}: the consumer's details under the names the
     * app reads (PARTNER, NAME, STR_SUPPL1..TOWN, MOBILE_NO, MOBILE_NO_SEC, EMAIL, BUDAT, ...);
     * every other column of table consumers is sent under its own name. An unknown BP gets an
     * empty NAME.
     */
    static Map<String, String> partnerDetails(Request r) {
        Map<String, String> c = r.data().first("consumers", "BP", r.field(1));
        if (c == null) {
            return Data.row("PARTNER", r.field(1), "NAME", "");
        }
        Map<String, String> p = Data.row("PARTNER", c.remove("BP"), "NAME", c.remove("NAME"),
                "STR_SUPPL1", c.remove("ADDRESS"), "STR_SUPPL2", c.remove("STR_SUPPL2"),
                "VILLAGE", c.remove("VILLAGE"), "TOWN", c.remove("TOWN"), "MOBILE_NO", c.remove("MOBILE"),
                "MOBILE_NO_SEC", c.remove("MOBILE_SEC"), "EMAIL", c.remove("EMAIL"));
        p.putAll(c);
        return p;
    }

    /** {@code ZBAPI_CS_CTI_BPDETAIL|<mobile>|<secret>|...}: one row (PARTNER, NAME) per BP linked with the mobile. */
    static List<Map<String, String>> linkedBps(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> l : r.data().find("links", "MOBILE", r.field(1))) {
            Map<String, String> c = consumer(r, l.get("BP"));
            rows.add(Data.row("PARTNER", l.get("BP"), "NAME", c == null ? "" : c.get("NAME")));
        }
        return rows;
    }

    /**
     * {@code MA_profile_edit|<BP>|<value>|<action>|<secret>|...}: ADD_EMAIL sets the BP's email,
     * ADD_PRIM_MOBNO / ADD_SEC_MOBNO set its primary / alternate mobile and link that mobile with
     * it, ADD_LANG sets its SMS language (EN, HI or CS, sent back as CNDSC); {@code 1}, or
     * {@code 0} for an unknown BP or action.
     */
    static String profileEdit(Request r) {
        String bp = r.field(1);
        String value = r.field(2);
        String column;
        switch (r.field(3)) {
            case "ADD_EMAIL": column = "EMAIL"; break;
            case "ADD_PRIM_MOBNO": column = "MOBILE"; break;
            case "ADD_SEC_MOBNO": column = "MOBILE_SEC"; break;
            case "ADD_LANG": column = "CNDSC"; break;
            default: return "0";
        }
        if (r.data().update("consumers", "BP", bp, Data.row(column, value)) == 0) {
            return "0";
        }
        if (column.startsWith("MOBILE")) {
            link(r, value, bp);
        }
        return "1";
    }

    /**
     * {@code MA_add_remove_mobileno|<BP>|<mobile>|ADD or DEL|<secret>|...}: links or unlinks the
     * BP and the mobile (other mobiles' links stay); a linked mobile becomes the BP's mobile, an
     * unlinked one stops being it; {@code 1}, or {@code 0} when there is nothing to do (unknown
     * BP, a link that exists already, or none to remove).
     */
    static String addRemoveBp(Request r) {
        String bp = r.field(1);
        String mobile = r.field(2);
        boolean linked = r.data().find("links", l -> l.get("MOBILE").equals(mobile) && l.get("BP").equals(bp)).size() > 0;
        if (r.field(3).equals("ADD") && !linked && consumer(r, bp) != null) {
            link(r, mobile, bp);
            r.data().update("consumers", "BP", bp, Data.row("MOBILE", mobile));
            return "1";
        }
        if (r.field(3).equals("DEL") && linked) {
            if (mobile.equals(consumer(r, bp).get("MOBILE"))) {
                r.data().update("consumers", "BP", bp, Data.row("MOBILE", ""));
            }
            List<Map<String, String>> keep = r.data().find("links", l -> !(l.get("MOBILE").equals(mobile) && l.get("BP").equals(bp)));
            r.data().clear("links");
            keep.forEach(l -> r.data().add("links", l));
            return "1";
        }
        return "0";
    }

    private static void link(Request r, String mobile, String bp) {
        if (r.data().find("links", l -> l.get("MOBILE").equals(mobile) && l.get("BP").equals(bp)).isEmpty()) {
            r.data().add("links", Data.row("MOBILE", mobile, "BP", bp));
        }
    }

    private static Map<String, String> consumer(Request r, String bp) {
        return r.data().first("consumers", "BP", bp);
    }
}
