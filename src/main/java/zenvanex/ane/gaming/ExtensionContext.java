/*
 * The native context handed to AIR. It maps ActionScript function names to FREFunction handlers
 * and owns the GameHelper that those handlers and the activities reach through Extension.context.
 * It also reports results back to ActionScript as asynchronous status events, with the event name
 * as the code and a status string as the level. Success events carry "OK" and failure events carry
 * the numeric status code as text.
 */
package zenvanex.ane.gaming;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.google.android.gms.common.api.GoogleApiClient;

import zenvanex.ane.gaming.core.GameHelper;
import zenvanex.ane.gaming.funcs.IsSignedFunction;
import zenvanex.ane.gaming.funcs.ReportAchievementFunction;
import zenvanex.ane.gaming.funcs.ReportLeaderboardFunction;
import zenvanex.ane.gaming.funcs.ShowAchievementsFunction;
import zenvanex.ane.gaming.funcs.ShowLeaderboardsFunction;
import zenvanex.ane.gaming.funcs.SignInFunction;
import zenvanex.ane.gaming.funcs.SignOutFunction;

import java.util.HashMap;
import java.util.Map;

public class ExtensionContext extends FREContext {

	/**
	 * This class never assigns it. signOut, isSignedIn and getGamesClient dereference it without a
	 * check, so it must be set before they run; only dispose tolerates null.
	 */
	public GameHelper mHelper;

	final int RC_UNUSED = 5001;

	@Override
	public void dispose() {
		if(mHelper != null){
			mHelper.onStop();
		}
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// Each key is the exact name the ActionScript side passes when calling, so
		// "reportAchievemnt" must be used with this spelling.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("signIn", new SignInFunction());
		functionMap.put("signOut", new SignOutFunction());
		functionMap.put("isSigned", new IsSignedFunction());
		functionMap.put("reportAchievemnt", new ReportAchievementFunction());
		functionMap.put("showAchievements", new ShowAchievementsFunction());
		functionMap.put("reportLeaderboard", new ReportLeaderboardFunction());
		functionMap.put("showLeaderboards", new ShowLeaderboardsFunction());

		return functionMap;
	}

	public void dispatchEvent(String type) {
		dispatchEvent(type, "OK");
	}

	public void dispatchEvent(String type, int statusCode) {
		// Turns the code into text, so a status of -1 becomes the level string "-1".
		dispatchEvent(type, "" + statusCode);
	}

	public void dispatchEvent(String type, String statusCode) {
		// A null status falls back to "OK", so a listener never receives a null level.
		dispatchStatusEventAsync(type, statusCode == null ? "OK" : statusCode);
	}

	public void signOut() {
		// ON_SIGN_OUT_SUCCESS is sent as soon as helper.signOut returns; no completion result is
		// awaited.
		mHelper.signOut();
		onSignOutSucceeded();
	}

	public Boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	public GoogleApiClient getGamesClient() {
		return mHelper.getApiClient();
	}

	public void onSignInFailed(int statusCode) {
		dispatchEvent("ON_SIGN_IN_FAIL", statusCode);
	}

	public void onSignInSucceeded() {
		dispatchEvent("ON_SIGN_IN_SUCCESS");
	}

	public void onSignOutSucceeded() {
		dispatchEvent("ON_SIGN_OUT_SUCCESS");
	}

	public void onAchievementFailed(int statusCode) {
	  dispatchEvent("ON_ACHIEVEMENT_FAIL", statusCode);
	}

	public void onAchievementSucceeded() {
	  dispatchEvent("ON_ACHIEVEMENT_SUCCESS");
	}

	public void onLeaderboardFailed(int statusCode) {
	  dispatchEvent("ON_LEADERBOARD_FAIL", statusCode);
	}

	public void onLeaderboardSucceeded() {
	  dispatchEvent("ON_LEADERBOARD_SUCCESS");
	}

}
