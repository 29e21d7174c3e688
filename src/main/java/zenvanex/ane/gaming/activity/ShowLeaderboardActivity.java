/*
 * Opens a leaderboard screen for a result and finishes once that screen returns, signing out when
 * the screen asks for a reconnect.
 */
package zenvanex.ane.gaming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

import zenvanex.ane.gaming.Extension;
import zenvanex.ane.gaming.R;
import zenvanex.ane.gaming.core.GameHelper;

/**
 * Hosts one leaderboard's screen, or the list of all of them when no id is given, and then closes
 * itself.
 */
public class ShowLeaderboardActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		GoogleApiClient client = Extension.context.mHelper.getApiClient();
		String leaderboardId = getIntent().getStringExtra("leaderboardId");
		// A missing leaderboardId extra opens the list of all leaderboards; any id opens that
		// single board.
		Intent screen = (leaderboardId == null)
				? Games.Leaderboards.getAllLeaderboardsIntent(client)
				: Games.Leaderboards.getLeaderboardIntent(client, leaderboardId);
		startActivityForResult(screen, GameHelper.REQUEST_LEADERBOARD);
	}

	/**
	 * リーダーボード画面からサインアウトされた場合は切断してサインアウトを通知する
	 */
	@Override
	public void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		if (request == GameHelper.REQUEST_LEADERBOARD) {
			if (response == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
				// Disconnects and reports sign-out only while still connected, so a client already
				// disconnected produces no second sign-out event.
				if (Extension.context.mHelper.isSignedIn()) {
					Extension.context.mHelper.disconnect();
					Extension.context.onSignOutSucceeded();
				}
			}
		}

		// Any result finishes the activity, whatever request code it carries.
		finish();
	}
}
