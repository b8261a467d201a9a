// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import com.sun.net.httpserver.HttpExchange;

/**
 * Requests of the home screen and the notification screen (tables links, notifications, fcm_tokens),
 * and the documents, calendar images the information screens open by URL (table documents).
 */
public final class HomeHandlers {
    private HomeHandlers() {
    }

    public static void register(WebService ws) {
        ws.register("ZBAPI_CS_CTI_BPDETAIL_NEW", HomeHandlers::partners);
        ws.register("MA_FCM_TOKEN", HomeHandlers::saveToken);
        ws.register("MA_GET_NOTIFICATION", HomeHandlers::notifications);
        ws.register("MA_UPDT_NOTIFICATION", HomeHandlers::markRead);
        ws.serve("/files/calendar/", HomeHandlers::calendarImage);
        ws.serve("/files/tariff/", ex -> document(ws, ex));
    }

    /** {@code ZBAPI_CS_CTI_BPDETAIL_NEW|<mobile>|<secret>|<ts><mobile>}: the BPs linked to the mobile (table links). */
    static List<Map<String, String>> partners(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> link : r.data().find("links", "MOBILE", r.field(1))) {
            rows.add(Data.row("PARTNER", link.get("BP")));
        }
        return rows;
    }

    /** {@code MA_FCM_TOKEN|<mobile>|<token>|<secret>|<ts><mobile>}: stores the mobile's push token; {@code 1}. */
    static String saveToken(Request r) {
        String mobile = r.field(1);
        String token = r.field(2);
        if (mobile.isEmpty() || token.isEmpty()) {
            return "0";
        }
        String now = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        if (r.data().update("fcm_tokens", "MOBILE", mobile, Data.row("TOKEN", token, "UPDATED", now)) == 0) {
            r.data().add("fcm_tokens", Data.row("MOBILE", mobile, "TOKEN", token, "UPDATED", now));
        }
        return "1";
    }

    /** {@code MA_GET_NOTIFICATION|<mobile>|<secret>|...}: the mobile's notifications, newest first, at most 10. */
    static List<Map<String, String>> notifications(Request r) {
        List<Map<String, String>> mine = r.data().find("notifications", "MOBILE", r.field(1));
        Collections.reverse(mine);
        return NscHandlers.select(mine.subList(0, Math.min(10, mine.size())),
                "MB_NOTIFICATION", "INSERT_DT", "INSERT_TM", "VIEW_STATUS");
    }

    /** {@code MA_UPDT_NOTIFICATION|<mobile>|<secret>|...}: marks the mobile's notifications read; how many. */
    static String markRead(Request r) {
        return String.valueOf(r.data().update("notifications", "MOBILE", r.field(1), Data.row("VIEW_STATUS", "true")));
    }

    /** GET /files/calendar/<n>.<mon>-<yy>.jpg: a plain placeholder JPEG, one colour a month. */
    static void calendarImage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/calendar/".length());
        int dot = name.indexOf('.');
        int month = dot > 0 && name.substring(0, dot).matches("\\d{1,2}") ? Integer.parseInt(name.substring(0, dot)) : 0;
        if (month < 1 || month > 12 || !name.endsWith(".jpg")) {
            WebService.send(ex, 404, "text/plain", "no such calendar page\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((month - 1) / 12f, 0.5f, 0.9f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        WebService.send(ex, 200, "image/jpeg", out.toByteArray());
    }

    /** GET /files/tariff/<file>: a one-page PDF with the document's title from the documents table. */
    static void document(WebService ws, HttpExchange ex) throws IOException {
        Map<String, String> doc = ws.data().first("documents", "PATH", ex.getRequestURI().getPath());
        if (doc == null) {
            WebService.send(ex, 404, "text/plain", "no such document\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String text = doc.get("TITLE").replaceAll("[^ -~]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String content = "BT /F1 14 Tf 40 760 Td (" + text + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        WebService.send(ex, 200, "application/pdf", pdf.toString().getBytes(StandardCharsets.US_ASCII));
    }
}
