// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Requests of the meter reading (mtrreadingsub), GIS tag (gistagcorrection), connection profile
 * (my_electrical_network) and nearest payment venue (nearest_pay_venue) screens.
 */
public final class ConnectionHandlers {
    /** Days after a meter reading request during which the BP's next one is refused as a repeat. */
    static final int READING_REPEAT_DAYS = 25;

    private ConnectionHandlers() {
    }

    public static void register(WebService ws) {
        ws.register("MA_mtrrdg", ConnectionHandlers::meterReading);
        ws.register("ZBAPI_CONSUMER_NETWORK", ConnectionHandlers::network);
        ws.register("SELECT_CYRABEX_LOC_SERV", ConnectionHandlers::offices);
        ws.register("JOHNDOE_getgps_spotbill", ConnectionHandlers::gpsTag);
        ws.register("PRAKASH_getgps_spotbill", ConnectionHandlers::gpsTag);
        ws.register("SELECT_CYRABEX_LOC_SERV_NEAR_PAY", ConnectionHandlers::nearestVenues);
    }

    /**
     * {@code MA_mtrrdg|bp|mobile|reading|cokey|photo(Base64)|MA|reason|secret|ts}: stores the
     * reading and answers {@code 1}; {@code 2} when the BP sent one in the last 25 days;
     * {@code 0} for an unknown BP or consumer key, a reading that is no number, or no photo.
     */
    static String meterReading(Request r) {
        String bp = r.field(1);
        Map<String, String> consumer = r.data().first("consumers", "BP", bp);
        if (consumer == null || !consumer.get("COKEY").equals(r.field(4))
                || !r.field(3).trim().matches("\\d+(\\.\\d+)?") || r.field(5).isEmpty()) {
            return "0";
        }
        LocalDate today = LocalDate.now();
        for (Map<String, String> earlier : r.data().find("meter_readings", "BP", bp)) {
            if (LocalDate.parse(earlier.get("DATE")).plusDays(READING_REPEAT_DAYS).isAfter(today)) {
                return "2";
            }
        }
        r.data().add("meter_readings", Data.row("BP", bp, "MOBILE", r.field(2), "READING", r.field(3).trim(),
                "COKEY", r.field(4), "REASON", r.field(7), "PHOTO", r.field(5), "DATE", today.toString()));
        return "1";
    }

    /**
     * {@code ZBAPI_CONSUMER_NETWORK|bp|secret|ts}: the BP's network rows, then the BAPI's RETURN
     * row (the screens read every row but the last).
     */
    static List<Map<String, String>> network(Request r) {
        List<Map<String, String>> rows = r.data().find("network", "BP", r.field(1));
        if (rows.isEmpty()) {
            throw new BadRequest("no network for BP " + r.field(1));
        }
        rows.forEach(row -> row.remove("BP"));
        rows.add(BillHandlers.returnRow(rows.size()));
        return rows;
    }

    /** {@code SELECT_CYRABEX_LOC_SERV|cokey|secret|ts}: the offices of the consumer's DC. */
    static List<Map<String, String>> offices(Request r) {
        Map<String, String> consumer = r.data().first("consumers", "COKEY", r.field(1));
        if (consumer == null) {
            throw new BadRequest("unknown consumer key");
        }
        return r.data().find("related_offices", "DC", consumer.get("DC"));
    }

    /** {@code <tag>_getgps_spotbill|bp|||secret|ts}: the GPS tag of the BP's premises. */
    static List<Map<String, String>> gpsTag(Request r) {
        return r.data().find("gps_tags", "BP_NO", r.field(1));
    }

    /**
     * {@code SELECT_CYRABEX_LOC_SERV_NEAR_PAY|mobile|lat|lng|secret|ts}: every payment venue with
     * its {@code Distance} in metres from the position, nearest first.
     */
    static List<Map<String, String>> nearestVenues(Request r) {
        double lat = Double.parseDouble(r.field(2));
        double lng = Double.parseDouble(r.field(3));
        List<Map<String, String>> venues = new ArrayList<>(r.data().rows("pay_venues"));
        for (Map<String, String> v : venues) {
            v.put("Distance", String.valueOf(Math.round(metres(lat, lng,
                    Double.parseDouble(v.get("LATITUDE")), Double.parseDouble(v.get("LONGITUDE"))))));
        }
        venues.sort(Comparator.comparingLong(v -> Long.parseLong(v.get("Distance"))));
        return venues;
    }

    /** Great-circle distance (haversine, mean earth radius). */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
