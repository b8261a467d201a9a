/*
 * Runs the bundled libraries under Robolectric: the request builder's rules, a parcel round trip,
 * an encoder, the card list adapter, and the background form poster against a local echo server.
 * Each test builds its own objects, so tests share no state.
 */
package bundled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Parcel;
import android.widget.LinearLayout;

import com.cyrabex.cyrabex_consumer.Screens;
import com.google.android.datatransport.runtime.f;
import com.google.firebase.encoders.e;
import com.google.firebase.encoders.proto.a;
import com.google.firebase.encoders.proto.d;
import com.payu.india.Model.MerchantRequest;
import com.payu.india.Model.PaymentSettings;
import com.sun.net.httpserver.HttpServer;
import com.sydavik.utils.CardAdapter;
import com.sydavik.utils.RemoteFetchTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BundledLibraryTest {
    @Test
    public void merchantRequestSendsTheCardBinOfADccRequest() throws Exception {
        MerchantRequest.Builder builder = new MerchantRequest.Builder();
        builder.merchantAccessKey = "key";
        builder.amount = "100";
        builder.currency = "INR";
        builder.merchantOrderId = "order1";
        builder.productType = MerchantRequest.ProductType.DCC;
        builder.signature = "sig";
        // toJson must refuse a DCC request that has no cardBin with a RuntimeException whose
        // message is exactly "Invalid cardBin".
        try {
            new MerchantRequest(builder).toJson();
            // AssertionError is an Error, not a RuntimeException, so it escapes the catch below
            // and fails the test.
            throw new AssertionError("a DCC request without card BIN was built");
        } catch (RuntimeException refused) {
            assertEquals("Invalid cardBin", refused.getMessage());
        }
        // The same builder is reused, so the second request differs from the refused one only by
        // the BIN.
        builder.cardBin = "512345";
        JSONObject json = new JSONObject(new MerchantRequest(builder).toJson());
        assertEquals("512345", json.getString("cardBin"));
        // The currency is expected nested inside a "baseAmount" object, not at the top level.
        assertEquals("INR", json.getJSONObject("baseAmount").getString("currency"));
    }

    @Test
    public void paymentSettingsKeepEnabledThroughAParcel() {
        PaymentSettings settings = new PaymentSettings();
        // The chained assignment sets all four flags true while enabled stays false. A parcel that
        // mixed up field order would likely flip one of the two asserted values.
        settings.saved = settings.defaultOption = settings.hidden = settings.active = true;
        settings.enabled = false;
        Parcel parcel = Parcel.obtain();
        settings.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start. Without this, createFromParcel would read past the
        // written data.
        parcel.setDataPosition(0);
        PaymentSettings back = PaymentSettings.CREATOR.createFromParcel(parcel);
        assertFalse(back.enabled);
        assertTrue(back.active);
    }

    @Test
    public void encoderWritesItsTaggedFields() throws Exception {
        e context = new e();
        f.a_4.a(new com.google.android.datatransport.runtime.firebase.transport.e(10, 20), context);
        // The comparison is on the map's text, so both the entries and their order must match.
        assertEquals("{currentCacheSizeBytes=10, maxCacheSizeBytes=20}", context.fields.toString());
        assertEquals(2, ((a) f.c.properties.get(d.class)).tag);
    }

    @Test
    public void cardAdapterBuildsARowPerCard() throws Exception {
        // setup() takes the activity through create and resume so the adapter can inflate its
        // rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // org.json accepts the unquoted keys and single-quoted values used here.
        JSONArray cards = new JSONArray("[{cardnetwork:'VISA',issuer:'Bank A',accounttype:'cc',"
                + "customername:'Asha',cardend:'1234',expdate:'12/30'},{cardnetwork:'RUPAY',"
                + "issuer:'Bank B',accounttype:'dc',customername:'Ravi',cardend:'9876',expdate:'01/29'}]");
        CardAdapter adapter = new CardAdapter(activity, cards, null, null, null, null, null, null,
                new LinearLayout.LayoutParams(40, 40));
        assertEquals(2, adapter.getCount());
        // Checks the second row only: the "dc" account type is expected as "Debit Card", and
        // cardend "9876" as "**** 9876".
        assertTrue(Screens.texts(adapter.getView(1, null, null)).containsAll(
                java.util.List.of("Debit Card", "Ravi", "**** 9876")));
    }

    @Test
    public void remoteFetchTaskPostsTheFormAndKeepsTheAnswer() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler echoes the request body, so the task's response equals exactly what it
        // posted.
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            HashMap<String, String> form = new HashMap<>();
            form.put("bp", "1000000001");
            RemoteFetchTask task = new RemoteFetchTask(Robolectric.buildActivity(Activity.class).get(),
                    "http://localhost:" + server.getAddress().getPort() + "/fetch", form);
            // The task runs in the background, so the test polls its status until it finishes.
            Screens.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
            // The one-entry map is expected to be sent form-encoded as key=value.
            assertEquals("bp=1000000001", task.response);
        } finally {
            // The finally block stops the server even when an assertion fails; 0 means no grace
            // period.
            server.stop(0);
        }
    }
}
