/*
 * Drives the Play Games extension through AirHost, calling its functions by name as AIR would,
 * against a GoogleApiClient and Games that record sign-ins, achievements and scores. Most calls
 * ask for an activity to be started, and their result events come only after AirHost starts it.
 * Events come back as code and level pairs, with OK on success and a status code on failure. Tests
 * cover sign-in and sign-out, achievements, leaderboard scores, the Games screens with their
 * result codes, and dispose.
 */
package zenvanex.ane.gaming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREObject;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import air.example.AirHost;

/**
 * The Play Games extension's functions, called as AIR calls them, against the Play Games
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {

    private AirHost air;

    @Before
    public void setUp() throws Exception {
        air = new AirHost(new Extension());
    }

    /**
     * Makes the call, starts the activity it requested so the work can complete, and returns the
     * event that results.
     */
    private String[] run(String function, Object... args) throws Exception {
        air.call(function, args);
        air.startRequestedActivity();
        return air.nextEvent();
    }

    private void signIn() throws Exception {
        assertArrayEquals(new String[]{"ON_SIGN_IN_SUCCESS", "OK"}, run("signIn"));
    }

    /**
     * isSigned answers at once with an ActionScript Boolean.
     */
    private boolean isSigned() throws Exception {
        return air.call("isSigned").getAsBool();
    }

    @Test
    public void signInThenSignOut() throws Exception {
        assertFalse(isSigned());
        signIn();
        assertTrue(isSigned());
        air.call("signOut");
        assertArrayEquals(new String[]{"ON_SIGN_OUT_SUCCESS", "OK"}, air.nextEvent());
        assertFalse(isSigned());
    }

    @Test
    public void aFailedSignInGivesItsCode() throws Exception {
        // The next connection fails with status 4, which comes back as the event level.
        GoogleApiClient.failNextConnection(4);
        assertArrayEquals(new String[]{"ON_SIGN_IN_FAIL", "4"}, run("signIn"));
        assertFalse(isSigned());
    }

    @Test
    public void reportAchievemntUnlocksAtZeroElseSetsSteps() throws Exception {
        signIn();
        // A value of 0.0 unlocks the achievement outright.
        assertArrayEquals(new String[]{"ON_ACHIEVEMENT_SUCCESS", "OK"}, run("reportAchievemnt", "first-clear", 0.0));
        assertTrue(Games.Achievements.isUnlocked("first-clear"));
        // 5.0 sets the steps to 5 and leaves the achievement locked.
        assertArrayEquals(new String[]{"ON_ACHIEVEMENT_SUCCESS", "OK"}, run("reportAchievemnt", "collector", 5.0));
        assertEquals(Integer.valueOf(5), Games.Achievements.getSteps("collector"));
        assertFalse(Games.Achievements.isUnlocked("collector"));

        air.call("signOut");
        // Consumes the sign-out event, so the next event read belongs to the report.
        air.nextEvent();
        // While signed out, the report fails with level -1.
        assertArrayEquals(new String[]{"ON_ACHIEVEMENT_FAIL", "-1"}, run("reportAchievemnt", "late", 0.0));
    }

    @Test
    public void reportLeaderboardSubmitsTheWholeScore() throws Exception {
        signIn();
        FREObject started = air.call("reportLeaderboard", "high-score", 1234.9);
        // The call itself returns 0 at once; the result arrives as an event after the activity
        // runs.
        assertEquals(0, started.getAsInt());
        air.startRequestedActivity();
        assertArrayEquals(new String[]{"ON_LEADERBOARD_SUCCESS", "OK"}, air.nextEvent());
        // 1234.9 is submitted as 1234, with the fraction dropped.
        assertEquals(Long.valueOf(1234), Games.Leaderboards.getScore("high-score"));

        air.call("signOut");
        air.nextEvent();
        assertArrayEquals(new String[]{"ON_LEADERBOARD_FAIL", "-1"}, run("reportLeaderboard", "high-score", 1.0));
    }

    private ShadowActivity show(String function, Object... args) throws Exception {
        air.call(function, args);
        // Returns the started activity's shadow, so the test can read what it launched for a
        // result and feed a result back.
        return shadowOf(air.startRequestedActivity());
    }

    @Test
    public void showAchievementsOpensItsScreenAndSignsOutOnReconnectRequired() throws Exception {
        signIn();
        ShadowActivity screen = show("showAchievements");
        Intent shown = screen.peekNextStartedActivityForResult().intent;
        assertEquals(Games.ACTION_VIEW_ACHIEVEMENTS, shown.getAction());
        // Answering with RESULT_RECONNECT_REQUIRED signs the player out and sends the sign-out
        // event.
        screen.receiveResult(shown, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertArrayEquals(new String[]{"ON_SIGN_OUT_SUCCESS", "OK"}, air.nextEvent());
        assertFalse(isSigned());
    }

    @Test
    public void showLeaderboardsOpensOneOrAll() throws Exception {
        signIn();
        ShadowActivity one = show("showLeaderboards", "high-score");
        Intent shown = one.peekNextStartedActivityForResult().intent;
        assertEquals("high-score", shown.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        // A normal result leaves the player signed in.
        one.receiveResult(shown, Activity.RESULT_OK, null);
        assertTrue(isSigned());

        // The cast passes one null argument rather than a null array; no id opens the
        // all-leaderboards screen.
        ShadowActivity all = show("showLeaderboards", (Object) null);
        shown = all.peekNextStartedActivityForResult().intent;
        assertEquals(Games.ACTION_VIEW_LEADERBOARDS, shown.getAction());
        all.receiveResult(shown, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertArrayEquals(new String[]{"ON_SIGN_OUT_SUCCESS", "OK"}, air.nextEvent());
    }

    @Test
    public void disposeEndsTheConnection() throws Exception {
        signIn();
        // Disposing the context ends the connection, so isSigned turns false.
        air.context.dispose();
        assertFalse(isSigned());
    }
}
