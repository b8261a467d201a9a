// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests of the new service connection (NSC) screens (their OTP login is channel 4 of
 * LoginHandlers): the form's master data (tables nsc_plotsizes, nsc_districts, nsc_blocks, nsc_villages,
 * nsc_towns, nsc_zones, nsc_purposes, nsc_doctypes), registering an application
 * (nsc_applications, nsc_users), its documents (nsc_documents) and the applicant's applications.
 * Application STATUS: 1 saved, 2 submitted (both documents in), 3 approved, 4 rejected.
 */
public final class NscHandlers {
    private NscHandlers() {
    }

    public static void register(WebService ws) {
        ws.register("SAP_PLOTSIZE", r -> r.data().rows("nsc_plotsizes"));
        ws.register("T_LINK_DISTT", r -> r.data().rows("nsc_districts"));
        ws.register("T_LINK_BLOCK", r -> select(r.data().find("nsc_blocks", "DISTT_ID", r.field(1)), "BLOCK_ID", "BLOCK_DESC"));
        ws.register("T_LINK_VILLAGE", r -> select(r.data().find("nsc_villages", "BLOCK_ID", r.field(1)),
                "VILLAGE_ID", "VILLAGE_DESC", "PIN_CODE", "DC_CODE", "DC_DESC"));
        ws.register("CYRABEX_TOWN_MASTER", r -> select(r.data().find("nsc_towns", "DISTT_ID", r.field(1)), "TOWN_ID", "TOWN_DESC"));
        ws.register("CYRABEX_ZONEMASTER", r -> select(r.data().find("nsc_zones", "TOWN_ID", r.field(1)), "REGIOGROUP", "ZONE_DESC", "PINCODE"));
        ws.register("get_purpose_conn_NEW_CONN_ZCS_TARRIF", r -> r.data().rows("nsc_purposes"));
        ws.register("get_Document_Type_NEW_CONN_Z_DOCTY", NscHandlers::documentTypes);
        ws.register("MA_insert_NEWCONNECTION", NscHandlers::registerApplication);
        ws.register("MA_insert_mst_lt_ht_document", NscHandlers::uploadDocument);
        ws.register("get_newcon_user", r -> userOf(r, r.field(1)));
        ws.register("get_newcon_from_usersno", r -> select(r.data().find("nsc_applications", "USER_SNO", r.field(1)),
                "TEMP_REGNUMBER", "FIRST_NAME", "MIDDLE_NAME", "LAST_NAME", "CO", "HOUSE_2", "STREET_2", "AREA_2",
                "MOBILENO", "STATUS", "BP_PARTNER_NO"));
    }

    /** {@code get_Document_Type_NEW_CONN_Z_DOCTY|<TARCAT>|<ANLART>|ZNSC|...}: the tariff's documents, those of any purpose and of this one. */
    static Object documentTypes(Request r) {
        return select(r.data().find("nsc_doctypes", d -> d.get("TARCAT").equals(r.field(1))
                && (d.get("ANLART").isEmpty() || d.get("ANLART").equals(r.field(2)))), "Z_DOCTY", "Z_DOCID", "Z_DESC_DI");
    }

    /** The applicant user's serial number for a mobile, {@code 0} when it has none. */
    static String userOf(Request r, String mobile) {
        Map<String, String> user = r.data().first("nsc_users", "MOBILENO", mobile);
        return user == null ? "0" : user.get("USER_SNO");
    }

    /**
     * {@code MA_insert_NEWCONNECTION|title|first|middle|last||category|dob|co|house|street|area|
     * block|locality||Rural/Urban|V/T|district|pincode|zone|mobile|title|plot|load class|TARCAT|
     * ANLART|load|unit|4|2|time|secret|...}: {@code 1|<application no.>|<user no.>}, the
     * application stored as saved (the mobile's applicant user made when it has none); {@code 0|<why>}
     * for a missing name, address or pincode, a place or zone not in the chosen district, an
     * unknown tariff purpose, or an application of this mobile still pending.
     */
    static String registerApplication(Request r) {
        Data d = r.data();
        String mobile = r.field(20);
        if (r.field(2).isEmpty() || r.field(4).isEmpty() || r.field(10).isEmpty() || r.field(11).isEmpty()
                || !r.field(18).matches("\\d{6}") || !mobile.matches("\\d{10}")) {
            return "0|Mandatory field missing";
        }
        String district = r.field(17);
        boolean placeOk;
        if ("Rural".equals(r.field(15))) {
            Map<String, String> village = d.first("nsc_villages", "VILLAGE_ID", r.field(13));
            Map<String, String> block = d.first("nsc_blocks", "BLOCK_ID", r.field(12));
            placeOk = village != null && block != null && block.get("DISTT_ID").equals(district)
                    && village.get("BLOCK_ID").equals(r.field(12)) && village.get("DC_CODE").equals(r.field(19));
        } else {
            Map<String, String> town = d.first("nsc_towns", "TOWN_ID", r.field(13));
            Map<String, String> zone = d.first("nsc_zones", "REGIOGROUP", r.field(19));
            placeOk = town != null && zone != null && town.get("DISTT_ID").equals(district)
                    && zone.get("TOWN_ID").equals(r.field(13));
        }
        if (!placeOk) {
            return "0|Location not found";
        }
        if (d.find("nsc_purposes", p -> p.get("TARCAT").equals(r.field(24)) && p.get("ANLART").equals(r.field(25))).isEmpty()) {
            return "0|Unknown purpose";
        }
        String known = userOf(r, mobile);
        if (!d.find("nsc_applications", a -> a.get("USER_SNO").equals(known)
                && (a.get("STATUS").equals("1") || a.get("STATUS").equals("2"))).isEmpty()) {
            return "0|Application already pending";
        }
        String user = known;
        if (user.equals("0")) {
            user = String.valueOf(maxNumber(d.rows("nsc_users"), "USER_SNO", 7000) + 1);
            d.add("nsc_users", Data.row("USER_SNO", user, "MOBILENO", mobile));
        }
        String number = String.format("NSC26%06d", maxNumber(d.rows("nsc_applications"), "TEMP_REGNUMBER", 0) + 1);
        d.add("nsc_applications", Data.row("TEMP_REGNUMBER", number, "USER_SNO", user,
                "FIRST_NAME", r.field(2), "MIDDLE_NAME", r.field(3), "LAST_NAME", r.field(4), "CO", r.field(8),
                "HOUSE_2", r.field(9), "STREET_2", r.field(10), "AREA_2", r.field(11), "MOBILENO", mobile,
                "STATUS", "1", "BP_PARTNER_NO", "", "TITLE", r.field(1), "CATEGORY", r.field(6), "DOB", r.field(7),
                "AREA_TYPE", r.field(15), "DISTT_ID", district, "BLOCK_ID", r.field(12), "LOCALITY_ID", r.field(13),
                "PINCODE", r.field(18), "ZONE", r.field(19), "PLOTSIZE", r.field(22), "LOAD_CLASS", r.field(23),
                "TARCAT", r.field(24), "ANLART", r.field(25), "LOAD", r.field(26), "LOAD_UNIT", r.field(27),
                "APPLIED_ON", r.field(30)));
        return "1|" + number + "|" + user;
    }

    /**
     * {@code MA_insert_mst_lt_ht_document|<file Base64>|<application no.>|<file name>|<ZIT/ZOP>|
     * <doc id>|1|1|<id proof no.>||secret|...}: stores the document with the application (a new
     * one of the same type replaces the old); once both proofs are in, the application is
     * submitted. {@code 1|Document uploaded}, or {@code 0|<why>}.
     */
    static String uploadDocument(Request r) {
        Data d = r.data();
        String number = r.field(2);
        byte[] content;
        try {
            content = Base64.getMimeDecoder().decode(r.field(1));
        } catch (IllegalArgumentException e) {
            content = new byte[0];
        }
        if (d.first("service_requests", "REQUEST_NO", number) != null) {
            return OnlineApplicationHandlers.uploadDocument(r, content);
        }
        if (d.first("nsc_applications", "TEMP_REGNUMBER", number) == null) {
            return "0|Application not found";
        }
        String type = r.field(4);
        if (!(type.equals("ZIT") || type.equals("ZOP")) || content.length == 0) {
            return "0|Invalid document";
        }
        for (Map<String, String> old : d.find("nsc_documents", "TEMP_REGNUMBER", number)) {
            if (old.get("Z_DOCTY").equals(type)) {
                d.delete("nsc_documents", "FILE_NAME", old.get("FILE_NAME"));
            }
        }
        d.add("nsc_documents", Data.row("TEMP_REGNUMBER", number, "FILE_NAME", r.field(3), "Z_DOCTY", type,
                "Z_DOCID", r.field(5), "ID_NO", r.field(8), "DOC_DATA", Base64.getEncoder().encodeToString(content)));
        if (d.find("nsc_documents", "TEMP_REGNUMBER", number).size() == 2) {
            d.update("nsc_applications", "TEMP_REGNUMBER", number, Map.of("STATUS", "2"));
        }
        return "1|Document uploaded";
    }

    private static long maxNumber(List<Map<String, String>> rows, String column, long floor) {
        long max = floor;
        for (Map<String, String> row : rows) {
            String digits = row.get(column).replaceAll("\\D", "");
            if (!digits.isEmpty()) {
                max = Math.max(max, Long.parseLong(digits.length() > 6 ? digits.substring(digits.length() - 6) : digits));
            }
        }
        return max;
    }

    /** The rows with just the given columns, in that order. */
    static List<Map<String, String>> select(List<Map<String, String>> rows, String... columns) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            Map<String, String> picked = new LinkedHashMap<>();
            for (String c : columns) {
                picked.put(c, row.get(c));
            }
            out.add(picked);
        }
        return out;
    }
}
