// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Online applications of an LT consumer (table service_requests): name change, tariff change,
 * meter / service line shifting, load enhancement and reduction, and a BP's applications with
 * their status. A submission answers {@code <bp>|<application no.>|1} (registered) or
 * {@code <bp>|<no.>|2} (the BP has a pending application of that kind already).
 */
public final class OnlineApplicationHandlers {
    private OnlineApplicationHandlers() {
    }

    public static void register(WebService ws) {
        ws.register("MA_insert_NameChange", OnlineApplicationHandlers::nameChange);
        ws.register("MA_insert_TariffChangeMeterShift", OnlineApplicationHandlers::serviceRequest);
        ws.register("MA_MY_APPLS", OnlineApplicationHandlers::myApplications);
    }

    /**
     * {@code MA_insert_NameChange|<bp>|<title>|<first>|<middle>|<last>|<category>|<c/o>|<phone>|<email>|<new mobile>|<name>|<address>|<mobile>|<email>|<cokey>|<secret>|...}.
     */
    static String nameChange(Request r) {
        BillHandlers.consumer(r);
        if (r.field(3).isBlank() || r.field(5).isBlank() || !r.field(10).matches("\\d{10}")) {
            return null;
        }
        return submit(r, "ZCHN", "Name Change", Data.row("TITLE", r.field(2), "FIRST_NAME", r.field(3),
                "MIDDLE_NAME", r.field(4), "LAST_NAME", r.field(5), "CATEGORY", r.field(6), "CO", r.field(7),
                "TELEPHONE", r.field(8), "EMAIL", r.field(9), "MOBILE", r.field(10), "NAME", r.field(11),
                "ADDRESS", r.field(12), "COKEY", r.field(15)));
    }

    /**
     * {@code MA_insert_TariffChangeMeterShift|<bp>|<kind>|<code>|<anlart>|<tarcat>|<mobile>|<name>|<address>|<mobile>|<new load>|<cokey>|<secret>|...}:
     * kind ZTRC tariff change (new anlart/tarcat of the purposes table, not the current one), ZSFT
     * shifting (code S01 meter, S03 service line), ZLEN / ZLRD load enhancement / reduction (new
     * load in KW above / below the installed load, code the Udyam no., anlart/tarcat when the
     * tariff changes too).
     */
    static String serviceRequest(Request r) {
        Map<String, String> consumer = BillHandlers.consumer(r);
        String kind = r.field(2);
        String code = r.field(3);
        String anlart = r.field(4);
        boolean tariffOk = anlart.isEmpty() ? !kind.equals("ZTRC")
                : !anlart.equals(consumer.get("ANLART")) && !r.data().find("nsc_purposes",
                        p -> anlart.equals(p.get("ANLART")) && r.field(5).equals(p.get("TARCAT"))).isEmpty();
        String type;
        switch (kind) {
            case "ZTRC":
                type = "Tariff Change";
                break;
            case "ZSFT":
                type = code.equals("S01") ? "Meter Shifting" : code.equals("S03") ? "Service Line Shifting" : null;
                break;
            case "ZLEN":
            case "ZLRD":
                double load = BillHandlers.num(r.field(10));
                double installed = BillHandlers.installedLoad(consumer);
                boolean enh = kind.equals("ZLEN");
                type = load > 0 && (enh ? load > installed : load < installed) ? (enh ? "Load Enhancement" : "Load Reduction") : null;
                break;
            default:
                type = null;
        }
        if (type == null || !tariffOk) {
            return null;
        }
        return submit(r, kind, type, Data.row("SUB_CODE", code, "ANLART", anlart, "TARCAT", r.field(5),
                "NEW_LOAD", r.field(10), "MOBILE", r.field(6), "NAME", r.field(7), "ADDRESS", r.field(8),
                "COKEY", r.field(11)));
    }

    /** {@code MA_MY_APPLS|<bp>|<secret>|...}: the BP's applications, newest first, at most 10. */
    static List<Map<String, String>> myApplications(Request r) {
        List<Map<String, String>> mine = r.data().find("service_requests", "BP", r.field(1));
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = mine.size() - 1; i >= 0 && rows.size() < 10; i--) {
            Map<String, String> a = mine.get(i);
            rows.add(Data.row("APPL_TYP", a.get("APPL_TYP"), "RequestNo", a.get("REQUEST_NO"), "Status", a.get("Status"),
                    "UPDATED_DT", a.get("UPDATED_DT"), "UPDATED_TM", a.get("UPDATED_TM")));
        }
        return rows;
    }

    /**
     * {@code MA_insert_mst_lt_ht_document|<file Base64>|<application no.>|<file name>|<doc type>|<doc id>|...}
     * for an online application (handed on by {@link NscHandlers#uploadDocument} with the decoded
     * file): the document is stored with it (table service_documents); {@code 1|Document uploaded},
     * or {@code 0|<why>}.
     */
    static String uploadDocument(Request r, byte[] content) {
        if (content.length == 0 || r.field(4).isEmpty()) {
            return "0|Invalid document";
        }
        r.data().add("service_documents", Data.row("REQUEST_NO", r.field(2), "FILE_NAME", r.field(3), "Z_DOCTY", r.field(4),
                "Z_DOCID", r.field(5), "DOC_DATA", Base64.getEncoder().encodeToString(content)));
        return "1|Document uploaded";
    }

    /** Stores a new pending application of the kind for field 1's BP, unless one is pending already. */
    private static synchronized String submit(Request r, String kind, String type, Map<String, String> fields) {
        String bp = r.field(1);
        List<Map<String, String>> pending = r.data().find("service_requests", a -> bp.equals(a.get("BP"))
                && kind.equals(a.get("REQ_TYP")) && type.equals(a.get("APPL_TYP")) && "Pending".equals(a.get("Status")));
        if (!pending.isEmpty()) {
            return bp + "|" + pending.get(0).get("REQUEST_NO") + "|2";
        }
        String no = "SR" + (100001 + r.data().rows("service_requests").size());
        Date now = new Date();
        Map<String, String> row = Data.row("REQUEST_NO", no, "BP", bp, "REQ_TYP", kind, "APPL_TYP", type);
        row.putAll(fields);
        row.putAll(Data.row("Status", "Pending", "UPDATED_DT", new SimpleDateFormat("dd.MM.yyyy").format(now),
                "UPDATED_TM", new SimpleDateFormat("HH:mm:ss").format(now)));
        r.data().add("service_requests", row);
        return bp + "|" + no + "|1";
    }
}
