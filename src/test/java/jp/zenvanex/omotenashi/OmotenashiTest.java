/*
 * Tests the measurement calls of Omotenashi against the local server from the rule; the SDK is set
 * up before each test and torn down by the rule afterwards. sendConversion installs and stores the
 * install id from the answer. Sends that need that id or the viewer id are held until it exists,
 * and the install helper waits for both the Install request and the stored id. Other tests cover
 * the request switch, the setUp guards, stored ids, the debug URL, and the retry queue, where a
 * timed-out request is resent with a higher RETRY_COUNT on a later send.
 */
package jp.zenvanex.omotenashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

import air.example.AirHost;
import omotenashi.server.OmotenashiServer;
import omotenashi.server.OmotenashiServerRule;

/**
 * The measurement calls of {@link Omotenashi}, each sent to the Omotenashi server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OmotenashiTest {

    @Rule
    public final OmotenashiServerRule rule = new OmotenashiServerRule();

    @Before
    public void setUp() {
        Omotenashi.setUp(rule.app);
    }

    /**
     * The install id is stored only after the answer is handled, so the looper runs until the id
     * is non-empty.
     */
    private String install() throws InterruptedException {
        Omotenashi.sendConversion("viewer-7");
        rule.await("Install", 1);
        AirHost.runUntil(() -> !Omotenashi.getInstallId().isEmpty());
        return Omotenashi.getInstallId();
    }

    @Test
    public void sendConversionStoresTheInstallIdAndIsSentOncePerInstall() throws Exception {
        String installId = install();
        OmotenashiServer.Received sent = rule.server.received("Install").get(0);
        assertEquals("viewer-7", sent.body.get("APP_VIEWER_ID"));
        // ANDROID_ID is the one reported by the device the rule provides.
        assertEquals("5f3c9a0e21b7d468", sent.body.get("ANDROID_ID"));
        assertEquals(installId, Omotenashi.getInstallIdLocal());
        assertEquals("viewer-7", Omotenashi.getAppViewerId());

        Omotenashi.sendConversion("viewer-7");
        // An event sent after the repeat conversion is awaited before counting, which gives a
        // second Install time to arrive if one had been sent.
        Omotenashi.sendEvent(1, null, null, null, null, null, 0, 0, null);
        rule.await("MeasurementEvent", 1);
        assertEquals(1, rule.server.received("Install").size());

        // Deleting the install id empties it, which lets sendConversion install again.
        Omotenashi.deleteInstallId();
        assertEquals("", Omotenashi.getInstallId());
        Omotenashi.sendConversion("viewer-7");
        rule.await("Install", 2);
    }

    @Test
    public void sendSessionWaitsForTheInstallIdAndAppViewerId() throws Exception {
        // Sent before any install, the session goes out only after it. It carries the install id
        // in the query and the viewer id both in the App-viewer-id header and in the body.
        Omotenashi.sendSession();
        String installId = install();
        OmotenashiServer.Received session = rule.await("Session", 1);
        assertEquals(installId, session.query.get("INSTALL_ID"));
        assertEquals("viewer-7", session.headers.get("App-viewer-id"));
        assertEquals("viewer-7", session.body.get("APP_VIEWER_ID"));
    }

    @Test
    public void sendLtvCarriesItsIdAndEveryAddedParameter() throws Exception {
        install();
        Omotenashi.addParameter("LTV_PARAM_SKU", "gem-100");
        Omotenashi.addParameter("LTV_PARAM_PRICE", "480");
        Omotenashi.sendLtv(12);
        OmotenashiServer.Received ltv = rule.await("MeasurementLTV", 1);
        assertEquals("12", ltv.body.get("LTV_PARAM_ID"));
        assertEquals("gem-100", ltv.body.get("LTV_PARAM_SKU"));
        assertEquals("480", ltv.body.get("LTV_PARAM_PRICE"));

        // Added parameters apply to one sendLtv only, so the next LTV goes out without them.
        Omotenashi.sendLtv(13);
        assertFalse(rule.await("MeasurementLTV", 2).body.containsKey("LTV_PARAM_SKU"));
    }

    @Test
    public void sendEventCarriesTheNineFields() throws Exception {
        install();
        // A null currency is sent as JPY.
        Omotenashi.sendEvent(3, "levelup", "stage-5", "order-77", "gem-100", "Gem pack", 480.5, 2, null);
        assertEquals("{ACTION=levelup, CURRENCY=JPY, EVENT_ID=3, ID=YOUR_AUTH_VALUE, ITEM_NAME=Gem pack, "
                        + "LABEL=stage-5, ORDER_ID=order-77, PRICE=480.5, QUANTITY=2, SKU=gem-100}",
                new TreeMap<>(rule.await("MeasurementEvent", 1).body).toString());
    }

    @Test
    public void pushCallsAreSentAsEventsOnceThereIsAnInstallId() throws Exception {
        // These two calls run before any install id exists, and the first event the server gets is
        // still the launch below.
        Omotenashi.sendUidAndToken("token-1", "JP");
        Omotenashi.sendIsEnablePush(true);
        String installId = install();
        Omotenashi.sendLaunchFromNotification("n-1", "Hello", new JSONObject().put("stage", 5));
        OmotenashiServer.Received launch = rule.await("MeasurementEvent", 1);
        Omotenashi.sendUidAndToken("token-1", "JP");
        OmotenashiServer.Received token = rule.await("MeasurementEvent", 2);
        Omotenashi.sendIsEnablePush(false);
        OmotenashiServer.Received push = rule.await("MeasurementEvent", 3);

        // Each push call becomes a MeasurementEvent with a fixed event id. The token and push
        // events carry the install id as LABEL, and the notification data goes out as JSON text.
        assertEquals("10001 LaunchFromNotification n-1 {\"stage\":5} Hello", fields(launch, "SKU"));
        assertEquals("10002 PushDeviceTokenReceived " + installId + " JP token-1", fields(token, "ORDER_ID"));
        assertEquals("10003 IsEnabledPush " + installId + " 1 OFF", fields(push, "SKU"));
    }

    /**
     * Joins five body fields with spaces. The fourth key differs per event, SKU or ORDER_ID, so
     * the caller names it.
     */
    private static String fields(OmotenashiServer.Received event, String fourth) {
        return String.join(" ", event.body.get("EVENT_ID"), event.body.get("ACTION"),
                event.body.get("LABEL"), event.body.get(fourth), event.body.get("ITEM_NAME"));
    }

    @Test
    public void requestModeOffSendsNothing() throws Exception {
        Omotenashi.setRequestEnabled(false);
        assertFalse(Omotenashi.isRequestEnabled());
        Omotenashi.sendConversion("viewer-7");
        Omotenashi.sendSession();
        Omotenashi.sendLtv(1);
        Omotenashi.sendEvent(1, null, null, null, null, null, 0, 0, null);
        // showAd gets a null listener, since no result is expected back.
        Omotenashi.showAd("BANNER", "", 1, null);

        Omotenashi.setRequestEnabled(true);
        assertTrue(Omotenashi.isRequestEnabled());
        install();
        Thread.sleep(300);
        // Only the later Install reached the server, so the calls made while requests were off
        // were dropped, not kept for later.
        assertEquals(1, rule.server.received().size());
    }

    @Test
    public void guardedCallsNeedSetUp() {
        // @Before already ran setUp, so a second one throws. After tearDown, tearDown and the
        // other guarded calls throw too, while the version getters need no setUp. The rule's after
        // catches the throw from its own tearDown.
        assertThrows(IllegalStateException.class, () -> Omotenashi.setUp(rule.app));
        Omotenashi.tearDown();
        assertThrows(IllegalStateException.class, Omotenashi::tearDown);
        assertThrows(IllegalStateException.class, Omotenashi::sendSession);
        assertThrows(IllegalStateException.class, () -> Omotenashi.sendConversion("viewer-7"));
        assertThrows(IllegalStateException.class, Omotenashi::getInstallId);
        assertEquals("2.7.0", Omotenashi.getSdkVersion());
        assertEquals("", Omotenashi.getSdkEdition());
    }

    @Test
    public void storedIdsAndServerUrl() throws Exception {
        // Before install, the install id is empty while its local copy is null.
        assertEquals("", Omotenashi.getInstallId());
        assertNull(Omotenashi.getInstallIdLocal());
        String installId = install();
        // Deleting the local copy leaves it null; deleting the viewer id leaves it empty.
        Omotenashi.deleteInstallIdLocal();
        assertNull(Omotenashi.getInstallIdLocal());
        Omotenashi.deleteAppViewerId();
        assertEquals("", Omotenashi.getAppViewerId());

        assertEquals("http://127.0.0.1:50180/api/v1", Omotenashi.getServerUrl());
        // Leaving debug mode moves requests to the public API URL.
        Omotenashi.setDebugMode(false);
        assertEquals("https://api.sdk.example/api/v1", Omotenashi.getServerUrl());
    }

    @Test
    public void aTimedOutRequestIsResentWithItsRetryCountOneHigher() throws Exception {
        install();
        // The server answers this event slowly enough that the request times out and is queued for
        // retry.
        rule.server.answerSlowly("MeasurementEvent", 1);
        Omotenashi.sendEvent(4, "late", null, null, null, null, 0, 0, null);
        rule.await("MeasurementEvent", 1);
        AirHost.runUntil(() -> RetryQueue.getInstance().count() == 1);

        // A later send triggers the resend of the queued request.
        Omotenashi.sendSession();
        OmotenashiServer.Received retry = rule.await("MeasurementEvent", 2);
        OmotenashiServer.Received first = rule.server.received("MeasurementEvent").get(0);
        assertEquals("0", first.query.get("RETRY_COUNT"));
        assertEquals("1", retry.query.get("RETRY_COUNT"));
        assertEquals("1", retry.headers.get("Retry-count"));
        // The resend carries the same body and RETRY_COUNT 1 in both the query and the header, and
        // it leaves the queue empty.
        assertEquals(first.body, retry.body);
        assertEquals(0, RetryQueue.getInstance().count());
    }

    @Test
    public void theRetryCountStopsAtItsLimit() throws Exception {
        install();
        String url = Omotenashi.getServerUrl() + "/MeasurementEvent";
        // Queues an event as though it had already been retried 3 times.
        RetryQueue.getInstance().enqueue(new RetryData(0, url, "2026-01-02 03:04:05", "EVENT_ID=5", 3));
        rule.server.answerSlowly("MeasurementEvent", 2);

        Omotenashi.sendSession();
        // The resend goes out with count 4, times out again and is queued once more.
        assertEquals("4", rule.await("MeasurementEvent", 1).query.get("RETRY_COUNT"));
        AirHost.runUntil(() -> RetryQueue.getInstance().count() == 1);

        Omotenashi.sendSession();
        assertEquals("5", rule.await("MeasurementEvent", 2).query.get("RETRY_COUNT"));
        // After the resend with count 5 times out, the entry is dropped rather than requeued; the
        // sleep outlasts the timeout.
        Thread.sleep(2500);
        assertEquals(0, RetryQueue.getInstance().count());
    }
}
