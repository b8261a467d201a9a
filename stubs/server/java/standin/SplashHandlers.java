// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

/** Requests of the splash screen: the version check and the downtime notice. */
public final class SplashHandlers {
    private SplashHandlers() {
    }

    public static void register(WebService ws) {
        ws.register("MA_vermgr_20200501", SplashHandlers::versionCheck);
        ws.register("MA_getdowntimemsg", r -> r.data().rows("downtime"));
    }

    /**
     * {@code MA_vermgr_20200501|1|<version>|<secret>}: {@code 0|1} when the app is up to date,
     * {@code 1|1} when an update is offered and "Later" is allowed, {@code 1|0} when the version is
     * below {@code min_version} (forced update).
     */
    static String versionCheck(Request r) {
        String version = r.field(2);
        if (compareVersions(version, r.settings().minVersion()) < 0) {
            return "1|0";
        }
        if (compareVersions(version, r.settings().currentVersion()) < 0) {
            return "1|1";
        }
        return "0|1";
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" &gt; "1.9", "1.0" = "1");
     * the leading digits of a part count, a part without any counts 0; {@code null}, "" and
     * "null" are older than every version.
     */
    public static int compareVersions(String a, String b) {
        boolean noA = a == null || a.isBlank() || a.trim().equals("null");
        boolean noB = b == null || b.isBlank() || b.trim().equals("null");
        if (noA || noB) {
            return noA == noB ? 0 : noA ? -1 : 1;
        }
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Long.compare(number(pa, i), number(pb, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String p = parts[i].trim();
        int end = 0;
        while (end < p.length() && end < 18 && Character.isDigit(p.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(p.substring(0, end));
    }
}
