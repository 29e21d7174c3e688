/*
 * Drives OmotenashiExtension through AirHost, which calls its functions by name with plain Java
 * arguments the way AIR would. Each call is checked by what reaches the local Omotenashi server
 * started by the rule, by events dispatched back to AIR, by returned FRE objects, or by the SDK
 * log. Most sends first install through sendConversion and wait for that request. The checks wait
 * on the server or run the looper through AirHost.runUntil, because requests go out
 * asynchronously.
 */
package jp.zenvanex.OmotenashiANE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.adobe.fre.FREArray;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.TreeMap;

import air.example.AirHost;
import jp.zenvanex.omotenashi.Omotenashi;
import omotenashi.server.OmotenashiServer;
import omotenashi.server.OmotenashiServerRule;

/**
 * The Omotenashi extension's functions, called as AIR calls them through
 * OmotenashiContext.getFunctions().
 */
@RunWith(RobolectricTestRunner.class)
public class OmotenashiExtensionTest {

    @Rule
    public final OmotenashiServerRule rule = new OmotenashiServerRule();

    private AirHost air;

    @Before
    public void setUp() throws Exception {
        // The rule has already turned debug mode on, so switching it off here means the debug URL
        // seen in the tests comes from the extension's own setDebugMode call below.
        Omotenashi.setDebugMode(false);
        air = new AirHost(new OmotenashiExtension());
        air.call("setDebugMode", true);
    }

    /**
     * Installs with viewer-9 through the extension and returns the APP_VIEWER_ID carried by the
     * first Install request, so later sends run with an install in place.
     */
    private String install() throws Exception {
        air.call("sendConversion", "viewer-9");
        return rule.await("Install", 1).body.get("APP_VIEWER_ID");
    }

    @Test
    public void setDebugModeSendsToTheDebugServer() throws Exception {
        assertEquals("http://127.0.0.1:50180/api/v1", Omotenashi.getServerUrl());
        air.call("setDebugMode", false);
        assertEquals("https://api.sdk.example/api/v1", Omotenashi.getServerUrl());
    }

    @Test
    public void setDebugLogEnabledWritesTheSdkLog() throws Exception {
        // With the log off, sendLtv with no arguments is rejected silently. With the log on, the
        // same wrong argument count is written under the Omotenashi tag, giving expected 1 and
        // actual 0.
        air.call("setDebugLogEnabled", false);
        air.call("sendLtv");
        assertTrue(ShadowLog.getLogsForTag("Omotenashi").isEmpty());
        air.call("setDebugLogEnabled", true);
        air.call("sendLtv");
        assertEquals("Invalid parameter length(expected=1, actual=0)",
                ShadowLog.getLogsForTag("Omotenashi").get(0).msg);
    }

    @Test
    public void sendConversionThenSendSession() throws Exception {
        // The session carries the same viewer id that the conversion stored.
        assertEquals("viewer-9", install());
        air.call("sendSession");
        assertEquals("viewer-9", rule.await("Session", 1).body.get("APP_VIEWER_ID"));
    }

    @Test
    public void addParameterThenSendLtv() throws Exception {
        install();
        air.call("addParameter", "LTV_PARAM_SKU", "gem-100");
        air.call("addParameter", "LTV_PARAM_QUANTITY", "2");
        air.call("sendLtv", 12);
        OmotenashiServer.Received ltv = rule.await("MeasurementLTV", 1);
        // Copying the body into a TreeMap sorts the keys, so the string does not depend on send
        // order; both added parameters go out with the LTV id 12.
        assertEquals("{ID=YOUR_AUTH_VALUE, LTV_PARAM_ID=12, LTV_PARAM_QUANTITY=2, LTV_PARAM_SKU=gem-100}",
                new TreeMap<>(ltv.body).toString());
    }

    @Test
    public void sendEvent() throws Exception {
        install();
        // In order, the arguments are event id, action, label, order id, SKU, item name, price,
        // quantity and currency, as the body keys show; the double 480.0 arrives as the text
        // 480.0.
        air.call("sendEvent", 3, "levelup", "stage-5", "order-77", "gem-100", "Gem pack", 480.0, 1, "USD");
        assertEquals("{ACTION=levelup, CURRENCY=USD, EVENT_ID=3, ID=YOUR_AUTH_VALUE, ITEM_NAME=Gem pack, "
                        + "LABEL=stage-5, ORDER_ID=order-77, PRICE=480.0, QUANTITY=1, SKU=gem-100}",
                new TreeMap<>(rule.await("MeasurementEvent", 1).body).toString());
    }

    @Test
    public void showAdThenGetAdInfo() throws Exception {
        // Before any showAd, the ad list is an empty array.
        assertEquals(0, ((FREArray) air.call("getAdInfo")).getLength());
        air.call("showAd", "BANNER", 7, 0);
        // AirHost returns the dispatched event as a code and level pair.
        assertArrayEquals(new String[]{"OmoteAdEvent", "OmoteAdEventSuccess"}, air.nextEvent());
        // The show id 7 goes in the query string as SHOW_ID.
        assertEquals("7", rule.server.received("Ad").get(0).query.get("SHOW_ID"));
        FREArray ads = (FREArray) air.call("getAdInfo");
        assertEquals(2, ads.getLength());
        String path = Omotenashi.getImageFileFullPath("http://127.0.0.1:50180/images/banner2.png");
        // The second ad points at the cached image path from getImageFileFullPath, not at the
        // server URL.
        assertEquals("jp.zenvanex.OmotenashiANE.AdInfo(2, \"BANNER\", \"" + path + "\", 2)",
                ads.getObjectAt(1).toString());

        air.call("showAd", "ICON", 8, 0);
        // The server has no ICON ads, so this show fails, and getAdInfo is emptied rather than
        // keeping the earlier banner list.
        assertArrayEquals(new String[]{"OmoteAdEvent", "OmoteAdEventFail"}, air.nextEvent());
        assertEquals(0, ((FREArray) air.call("getAdInfo")).getLength());
    }

    @Test
    public void measurementAdOpensTheBrowser() throws Exception {
        air.call("measurementAd", 5);
        // measurementAd starts the browser off the calling thread, so the looper is run until an
        // activity has been started.
        AirHost.runUntil(() -> shadowOf(rule.app).peekNextStartedActivity() != null);
        Intent browser = shadowOf(rule.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:50180/landing?AD_ID=5", browser.getDataString());
    }

    @Test
    public void aWrongArgumentCountReturnsNullAndSendsNothing() throws Exception {
        assertNull(air.call("sendConversion"));
        assertNull(air.call("sendConversion", "viewer-9", "extra"));
        assertNull(air.call("showAd", "BANNER", 7));
        // The pause gives any request sent in spite of the bad count time to arrive before the
        // server's log is checked; AIR receives null for each rejected call.
        Thread.sleep(300);
        assertTrue(rule.server.received().isEmpty());
    }
}
