/*
 * Tests ad handling in Omotenashi against the local server from the rule. showAd posts an Ad
 * request, downloads each ad image served from the Omotenashi host into a local cache, then hands
 * the AdInfo array to a listener. The showAd helper waits for that listener, and imageRequests
 * counts image downloads, so tests can see when caching or the host check skipped a fetch. Also
 * covered are measurementAd opening a browser, an error answer with no body, and ad height scaled
 * by screen density.
 */
package jp.zenvanex.omotenashi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import air.example.AirHost;
import omotenashi.server.OmotenashiServerRule;

/**
 * Ads through {@link Omotenashi}: showAd with its image cache, measurementAd and the display calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @Rule
    public final OmotenashiServerRule rule = new OmotenashiServerRule();

    /**
     * Each showAd result the listener receives, in arrival order.
     */
    private final List<AdInfo[]> mResults = new ArrayList<>();

    @Before
    public void setUp() {
        Omotenashi.setUp(rule.app);
    }

    private AdInfo[] showAd(String type) throws InterruptedException {
        // The size before the call marks where this call's result will land, so an earlier result
        // is not mistaken for it.
        int before = mResults.size();
        Omotenashi.showAd(type, "TOP_CENTER", 3, mResults::add);
        AirHost.runUntil(() -> mResults.size() > before);
        return mResults.get(before);
    }

    private int imageRequests() {
        // Only requests whose path starts with /images/ are counted, so the Ad request itself is
        // left out.
        return (int) rule.server.received().stream().filter(r -> r.endpoint.startsWith("/images/")).count();
    }

    @Test
    public void showAdCachesEveryImageThenCallsTheListener() throws Exception {
        AdInfo[] ads = showAd("BANNER");
        assertEquals(2, ads.length);
        assertEquals("BANNER", rule.server.received("Ad").get(0).body.get("AD_TYPE"));
        for (AdInfo ad : ads) {
            assertEquals("BANNER", ad.getType());
            byte[] served;
            // Fetches the image again straight from the server, to compare with the bytes in the
            // cache file.
            try (InputStream in = new URL(ad.getUrl()).openStream()) {
                served = in.readAllBytes();
            }
            File cached = new File(Omotenashi.getImageFileFullPath(ad.getUrl()));
            assertArrayEquals(served, Files.readAllBytes(cached.toPath()));
        }
        // The server offers no ICON ads, yet the listener is still called, with an empty array.
        assertEquals(0, showAd("ICON").length);
    }

    @Test
    public void anImageAlreadyCachedIsNotFetchedAgain() throws Exception {
        showAd("BANNER");
        assertEquals(2, imageRequests());
        // The second show finds both images cached, so the count stays at 2.
        showAd("BANNER");
        assertEquals(2, imageRequests());
    }

    @Test
    public void anImageOffTheOmotenashiHostIsSkipped() throws Exception {
        rule.server.addAd("ICON", 9, "http://localhost:50180/images/icon9.png", 1);
        AdInfo[] ads = showAd("ICON");
        assertEquals(1, ads.length);
        assertFalse(ads[0].isUrlOmotenashi());
        assertEquals(0, imageRequests());
        assertFalse(new File(Omotenashi.getImageFileFullPath(ads[0].getUrl())).exists());
    }

    @Test
    public void anAdAnswerThatCannotBeReadCallsNoListener() throws Exception {
        // The BANNER value is not a list, so the answer cannot be read as ads.
        rule.server.answerNextWith("{\"BANNER\": \"no list\"}");
        Omotenashi.showAd("BANNER", "TOP_CENTER", 3, mResults::add);
        rule.await("Ad", 1);
        long end = System.currentTimeMillis() + 700;
        // Runs the looper for 700 ms instead of sleeping, so a late listener call would still be
        // delivered and caught.
        AirHost.runUntil(() -> System.currentTimeMillis() > end);
        assertTrue(mResults.isEmpty());
        assertEquals(0, imageRequests());
    }

    @Test
    public void measurementAdOpensTheRedirectThenCallsTheListener() throws Exception {
        // An array, so the lambda can set it.
        boolean[] called = {false};
        Omotenashi.measurementAd(rule.app, 42, () -> called[0] = true);
        AirHost.runUntil(() -> called[0]);
        assertEquals("42", rule.server.received("MeasurementAd").get(0).body.get("AD_ID"));
        Intent browser = shadowOf(rule.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser is opened on the redirect, whose AD_ID is 42.
        assertEquals("42", browser.getData().getQueryParameter("AD_ID"));
    }

    @Test
    public void anErrorAnswerWithNoBodyIsAnError() throws Exception {
        rule.server.answerNextWithNoBody(404);
        // Runs ApiTask directly on the thread pool and blocks on get for its response.
        ApiResponse response = new ApiTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new MeasurementAdApiRequest(rule.app, 42, null)).get();
        assertEquals(ApiResponse.Status.ERROR, response.getStatus());
        // A missing error body reads as an empty string, not null.
        assertEquals("", response.getErrorBody());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void adHeightIsTheImageHeightScaledByTheDensity() {
        assertEquals(1.5f, Omotenashi.getDensity(), 0f);
        // At hdpi the density is 1.5, so an image height of 5 gives 7.5, which comes out as 8.
        assertEquals(8, Omotenashi.getAdHeight(5));
    }
}
