/*
 * Runs each extension through AirHost the way the AIR runtime would, moving on only when a call's
 * effect shows up: a request recorded by OmotenashiServer, a status event, or an activity Android
 * was asked to start. Tests that start the server stop it and call Omotenashi.tearDown in finally,
 * so a failed step leaves neither behind.
 */
package air.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import device.MediaStoreProvider;
import jp.zenvanex.OmotenashiANE.OmotenashiExtension;
import jp.zenvanex.OmotenashiANE.R;
import jp.zenvanex.OmotenashiANE.test.TestActivity;
import jp.zenvanex.omotenashi.Omotenashi;
import omotenashi.server.OmotenashiServer;

/**
 * The AIR host example: each extension created and called as AIR does, under Robolectric as the
 * Android host. Run it with the README's command; it prints each call, its result, each status
 * event and what the Omotenashi server stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {

    @Test
    public void omotenashiExtension() throws Exception {
        OmotenashiServer server = AirHost.startOmotenashiServer();
        Application app = RuntimeEnvironment.getApplication();
        try {
            AirHost air = new AirHost(new OmotenashiExtension());
            air.call("setDebugMode", true);
            air.call("setDebugLogEnabled", true);
            air.call("sendConversion", "viewer-0042");
            air.call("sendSession");
            // Sending is asynchronous, so the looper runs until the server holds exactly one
            // Session request.
            AirHost.runUntil(() -> server.received("Session").size() == 1);
            air.call("addParameter", "LTV_PARAM_SKU", "gem-pack-100");
            air.call("addParameter", "LTV_PARAM_PRICE", "480");
            air.call("sendLtv", 12);
            // 480.0 is a Double and becomes a double FREObject, while 3 and 1 are Integers and
            // become ints; writing 480 would send an int.
            air.call("sendEvent", 3, "levelup", "stage-5", "order-77", "gem-pack-100", "Gem pack", 480.0, 1, "JPY");
            AirHost.runUntil(() -> server.received("MeasurementEvent").size() == 1);
            air.call("showAd", "BANNER", 7, 0);
            air.nextEvent();
            air.call("getAdInfo");
            air.call("measurementAd", 1);
            // This activity is started from the application, not from air.activity, so the wait
            // peeks at the application's queue and the next line takes the intent off it.
            AirHost.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            System.out.println("[Android] starts " + shadowOf(app).getNextStartedActivity());
            System.out.println("[AIR] a call with a wrong argument count:");
            // Called with no argument, to print what the function returns for a wrong count.
            air.call("sendLtv");
        } finally {
            Omotenashi.tearDown();
            server.stop();
        }
    }

    @Test
    public void testActivity() throws Exception {
        OmotenashiServer server = AirHost.startOmotenashiServer();
        // Debug mode is set before the activity exists, so the button presses below run with it.
        Omotenashi.setDebugMode(true);
        try {
            Activity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
            int[] buttons = {R.id.initialize_button, R.id.session_button, R.id.ltv_button,
                    R.id.event_button, R.id.webview_button};
            for (int button : buttons) {
                activity.findViewById(button).performClick();
            }
            for (String endpoint : new String[]{"Install", "Session", "MeasurementLTV", "MeasurementEvent", "Ad"}) {
                // A count that passes one before the check never satisfies this wait, which then
                // times out after 15 seconds.
                AirHost.runUntil(() -> server.received(endpoint).size() == 1);
            }
        } finally {
            Omotenashi.tearDown();
            server.stop();
        }
    }

    @Test
    public void playGamesExtension() throws Exception {
        AirHost air = new AirHost(new zenvanex.ane.gaming.Extension());
        air.call("signIn");
        // Building the requested activity runs its lifecycle, which leads to the status event
        // awaited on the next line.
        air.startRequestedActivity();
        air.nextEvent();
        air.call("isSigned");
        air.call("reportAchievemnt", "first-clear", 0.0);
        air.startRequestedActivity();
        air.nextEvent();
        air.call("reportAchievemnt", "collector", 5.0);
        air.startRequestedActivity();
        air.nextEvent();
        air.call("reportLeaderboard", "high-score", 1234.9);
        air.startRequestedActivity();
        air.nextEvent();
        System.out.println("[Play Games] unlocked first-clear: " + Games.Achievements.isUnlocked("first-clear")
                + ", collector steps: " + Games.Achievements.getSteps("collector")
                + ", high-score: " + Games.Leaderboards.getScore("high-score"));
        showScreen(air, "showLeaderboards", "high-score");
        // The cast makes the varargs one null element, which AirHost.call passes as a null
        // FREObject; a bare null would make args itself null and fail on args.length.
        showScreen(air, "showLeaderboards", (Object) null);
        ShadowActivity screen = showScreen(air, "showAchievements");
        Intent shown = screen.peekNextStartedActivityForResult().intent;
        // Returns RESULT_RECONNECT_REQUIRED as if the achievements screen had sent it.
        screen.receiveResult(shown, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        air.nextEvent();
        air.call("signIn");
        air.startRequestedActivity();
        air.nextEvent();
        air.call("signOut");
        air.nextEvent();
        air.call("isSigned");
        air.context.dispose();
    }

    /**
     * Calls a function, starts the activity it requested, prints the intent that activity opened
     * for a result, and returns its shadow so a result can be fed back.
     */
    private static ShadowActivity showScreen(AirHost air, String function, Object... args) throws Exception {
        air.call(function, args);
        ShadowActivity activity = shadowOf(air.startRequestedActivity());
        System.out.println("[Android] opens " + activity.peekNextStartedActivityForResult().intent);
        return activity;
    }

    @Test
    public void socialExtension() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreProvider mediaStore = AirHost.installShareTargets(
                "com.example.chirp/.ShareActivity", "com.example.mail/.ComposeActivity");
        File jpeg = new File(app.getCacheDir(), "screenshot.jpg");
        // A new BufferedImage is all zero, so this writes a 64 by 64 black JPEG.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);

        AirHost air = new AirHost(new zenvanex.ane.social.Extension());
        air.call("post", "chirp", "I cleared stage 5!", jpeg.getPath());
        // The chooser wraps the send intent in EXTRA_INTENT, and the send intent carries the image
        // Uri in EXTRA_STREAM.
        Intent chooser = shadowOf(air.activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        System.out.println("[Android] starts " + chooser + " on " + share + " to " + share.getPackage()
                + " with " + image + " " + mediaStore.row(image));
        air.nextEvent();
        // A target name that matches neither installed app.
        air.call("post", "nothing-matches", "I cleared stage 5!", jpeg.getPath());
        air.nextEvent();
    }
}
