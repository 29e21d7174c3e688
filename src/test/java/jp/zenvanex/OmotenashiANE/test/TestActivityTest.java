/*
 * Starts TestActivity with Robolectric and clicks its buttons in turn: install, session, LTV,
 * event and ad. Each click must reach the local server started by the rule, and each request is
 * awaited before the next click, so the session goes out after the install it depends on.
 */
package jp.zenvanex.OmotenashiANE.test;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

import jp.zenvanex.OmotenashiANE.R;
import omotenashi.server.OmotenashiServerRule;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Rule
    public final OmotenashiServerRule rule = new OmotenashiServerRule();

    @Test
    public void eachButtonReachesTheServer() throws Exception {
        // setup takes the activity through its lifecycle until it is resumed, so its buttons are
        // laid out and wired.
        Activity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

        activity.findViewById(R.id.initialize_button).performClick();
        assertEquals("1234", rule.await("Install", 1).body.get("APP_VIEWER_ID"));
        activity.findViewById(R.id.session_button).performClick();
        assertEquals("1234", rule.await("Session", 1).body.get("APP_VIEWER_ID"));
        activity.findViewById(R.id.ltv_button).performClick();
        // The Japanese values check that non-ASCII text reaches the server intact.
        assertEquals("{ID=YOUR_AUTH_VALUE, LTV_PARAM_CURRENCY=日本円, LTV_PARAM_ID=123, LTV_PARAM_PRICE=10.99, "
                        + "LTV_PARAM_QUANTITY=3, LTV_PARAM_SKU=えすけーゆー}",
                new TreeMap<>(rule.await("MeasurementLTV", 1).body).toString());
        activity.findViewById(R.id.event_button).performClick();
        assertEquals("キュアウォーター", rule.await("MeasurementEvent", 1).body.get("ITEM_NAME"));
        activity.findViewById(R.id.webview_button).performClick();
        assertEquals("BANNER", rule.await("Ad", 1).body.get("AD_TYPE"));
    }
}
