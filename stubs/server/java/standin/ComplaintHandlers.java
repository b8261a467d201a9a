// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Requests of complaint registration, the public (emergency) complaint, the outage report and
 * feedback. Tables: complaint_subtypes, outages (dates {@code yyyy-MM-dd}, or {@code today},
 * {@code today+N} counted from the server's day), service_zones, complaints, feedback; the
 * consumer's office is consumers.DC.
 */
public final class ComplaintHandlers {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private ComplaintHandlers() {
    }

    public static void register(WebService ws) {
        ws.register("MA_getcompsubtyp", r -> subtypes(r, "COMP_TYPE_ID", r.field(2)));
        ws.register("MA_getcompsubtyp_EMEG_COMP", r -> subtypes(r, "EMERGENCY", "Y"));
        ws.register("ZBAPI_PM_OUTAGE_INFO", ComplaintHandlers::outageNotice);
        ws.register("ZPM_OUTAGE_BAPI", ComplaintHandlers::outageReport);
        ws.register("MA_cons_createcomplaint_withphoto", ComplaintHandlers::createComplaint);
        ws.register("MA_getzone_dc_gis", ComplaintHandlers::zone);
        ws.register("ZCRM_BP_CREATION_MOR_BIJLI", ComplaintHandlers::emergencyComplaint);
        ws.register("MA_feedback", ComplaintHandlers::feedback);
    }

    /** The sub-types whose column has the value: COMP_SUBTYPE_ID, COMP_SUBTYPE_DESC (Hindi), SMS_ENG_TXT. */
    static List<Map<String, String>> subtypes(Request r, String column, String value) {
        return NscHandlers.select(r.data().find("complaint_subtypes", column, value),
                "COMP_SUBTYPE_ID", "COMP_SUBTYPE_DESC", "SMS_ENG_TXT");
    }

    /** {@code ZBAPI_PM_OUTAGE_INFO|<BP>|...}: the outages of the BP's office not yet over, earliest first. */
    static List<Map<String, String>> outageNotice(Request r) {
        Map<String, String> consumer = BillHandlers.consumer(r);
        LocalDateTime now = LocalDateTime.now();
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> o : outages(r, consumer.get("DC"))) {
            if (!end(o).isBefore(now)) {
                out.add(outageRow(o, "OUTSTART", "OUTSTARTTIME", "OUTEND", "OUTENDTIME", "MAINTTYP", "FLTYP", "PLTXT", "AFFAREA"));
            }
        }
        return out;
    }

    /**
     * {@code ZPM_OUTAGE_BAPI|<from yyyyMMdd>|<to yyyyMMdd>|...}: every outage on those days, then the
     * BAPI's return row (TYPE, MESSAGE with the count), which the report does not list.
     */
    static List<Map<String, String>> outageReport(Request r) {
        LocalDate from = LocalDate.parse(r.field(1), DAY);
        LocalDate to = LocalDate.parse(r.field(2), DAY);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> o : outages(r, null)) {
            if (!day(o.get("OUTSTART")).isAfter(to) && !day(o.get("OUTEND")).isBefore(from)) {
                out.add(outageRow(o, "ORT01", "NAME1", "PLTXT", "MAINTTYP", "OUTSTART", "OUTSTARTTIME", "OUTEND", "OUTENDTIME", "AFFAREA"));
            }
        }
        out.add(BillHandlers.returnRow(out.size()));
        return out;
    }

    /**
     * {@code MA_cons_createcomplaint_withphoto|<BP>|<mobile>|<sub-type text>|MA|<1 supply, 2 billing>|
     * <description>|<landmark>|<COKEY>|<latitude>|<longitude>|<photo>|...}: {@code 1|<new number>}, or
     * {@code 2|<number>} when the BP has that complaint open already.
     */
    static String createComplaint(Request r) {
        String bp = BillHandlers.consumer(r).get("BP");
        String open = openComplaint(r, c -> bp.equals(c.get("BP")) && r.field(3).equals(c.get("SUBTYPE")));
        if (open != null) {
            return "2|" + open;
        }
        return "1|" + addComplaint(r, Data.row("KIND", "CONSUMER", "BP", bp, "MOBILE", r.field(2),
                "SUBTYPE", r.field(3), "COMP_TYPE", r.field(5), "DESCRIPTION", r.field(6), "LANDMARK", r.field(7),
                "COKEY", r.field(8), "LATITUDE", r.field(9), "LONGITUDE", r.field(10), "PHOTO", r.field(11)));
    }

    /** {@code MA_getzone_dc_gis|<longitude>|<latitude>|...}: the PIN code of the served zone there, else {@code No}. */
    static String zone(Request r) {
        double lon = Double.parseDouble(r.field(1));
        double lat = Double.parseDouble(r.field(2));
        for (Map<String, String> z : r.data().rows("service_zones")) {
            if (lat >= num(z, "LAT_MIN") && lat <= num(z, "LAT_MAX") && lon >= num(z, "LON_MIN") && lon <= num(z, "LON_MAX")) {
                return z.get("PINCODE");
            }
        }
        return "No";
    }

    /**
     * {@code ZCRM_BP_CREATION_MOR_BIJLI|Emergency|Complaint|<address>|||<locality>|<mobile>|<PIN>|<type>|
     * MA|1||<landmark>|<PIN>|<latitude>|<longitude>|<photo>|...}: {@code 1|<new number>}, or
     * {@code 2|<number>} when that mobile has this complaint open at that PIN already.
     */
    static String emergencyComplaint(Request r) {
        String open = openComplaint(r, c -> "EMERGENCY".equals(c.get("KIND")) && r.field(7).equals(c.get("MOBILE"))
                && r.field(9).equals(c.get("SUBTYPE")) && r.field(8).equals(c.get("PINCODE")));
        if (open != null) {
            return "2|" + open;
        }
        return "1|" + addComplaint(r, Data.row("KIND", "EMERGENCY", "MOBILE", r.field(7), "ADDRESS", r.field(3),
                "LOCALITY", r.field(6), "PINCODE", r.field(8), "SUBTYPE", r.field(9), "LANDMARK", r.field(13),
                "LATITUDE", r.field(15), "LONGITUDE", r.field(16), "PHOTO", r.field(17)));
    }

    /** {@code MA_feedback|<BP>|<mobile>|<name>|<text>|<rating>|...}: {@code 1} stored, {@code 2} when the BP sent that text already. */
    static String feedback(Request r) {
        String bp = BillHandlers.consumer(r).get("BP");
        if (!r.data().find("feedback", f -> bp.equals(f.get("BP")) && r.field(4).equals(f.get("FEEDBACK"))).isEmpty()) {
            return "2";
        }
        r.data().add("feedback", Data.row("BP", bp, "MOBILE", r.field(2), "NAME", r.field(3),
                "FEEDBACK", r.field(4), "RATING", r.field(5), "CREATED", LocalDateTime.now().toString()));
        return "1";
    }

    private static String openComplaint(Request r, java.util.function.Predicate<Map<String, String>> same) {
        List<Map<String, String>> found = r.data().find("complaints", c -> "OPEN".equals(c.get("STATUS")) && same.test(c));
        return found.isEmpty() ? null : found.get(0).get("COMP_NO");
    }

    /** Stores an open complaint under the next number (the highest so far plus one). */
    private static String addComplaint(Request r, Map<String, String> complaint) {
        synchronized (r.data()) {
            long next = 7000000001L;
            for (Map<String, String> c : r.data().rows("complaints")) {
                next = Math.max(next, Long.parseLong(c.get("COMP_NO")) + 1);
            }
            complaint.put("COMP_NO", Long.toString(next));
            complaint.put("STATUS", "OPEN");
            complaint.put("CREATED", LocalDateTime.now().toString());
            r.data().add("complaints", complaint);
            return Long.toString(next);
        }
    }

    /** The outages (of one office, or all when dc is null), earliest start first. */
    private static List<Map<String, String>> outages(Request r, String dc) {
        List<Map<String, String>> list = dc == null ? r.data().rows("outages") : r.data().find("outages", "DC", dc);
        list.sort(Comparator.comparing(o -> day(o.get("OUTSTART")).atTime(LocalTime.parse(o.get("OUTSTARTTIME")))));
        return list;
    }

    private static LocalDateTime end(Map<String, String> o) {
        return day(o.get("OUTEND")).atTime(LocalTime.parse(o.get("OUTENDTIME")));
    }

    /** The columns of an outage as the app reads them; dates as .NET sends them ({@code yyyy-MM-ddT00:00:00}). */
    private static Map<String, String> outageRow(Map<String, String> o, String... columns) {
        Map<String, String> row = Data.row();
        for (String c : columns) {
            row.put(c, c.equals("OUTSTART") || c.equals("OUTEND") ? day(o.get(c)) + "T00:00:00" : o.get(c));
        }
        return row;
    }

    /** {@code yyyy-MM-dd}, {@code today} or {@code today+N} / {@code today-N}. */
    static LocalDate day(String value) {
        if (value.startsWith("today")) {
            String n = value.substring(5);
            return LocalDate.now().plusDays(n.isEmpty() ? 0 : Long.parseLong(n.replace("+", "")));
        }
        return LocalDate.parse(value);
    }

    private static double num(Map<String, String> row, String column) {
        return Double.parseDouble(row.get(column));
    }
}
