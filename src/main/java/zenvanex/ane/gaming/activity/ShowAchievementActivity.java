/*
 * An activity that opens the Google Play Games achievements screen. When that screen closes, it
 * checks whether the user signed out from it, then closes itself. Sign-out found this way is
 * reported through the shared context.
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

public class ShowAchievementActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		GoogleApiClient client = Extension.context.mHelper.getApiClient();
		// Started from onCreate, so the screen opens once for each instance; its result comes back
		// through onActivityResult under REQUEST_ACHIEVEMENTS.
		startActivityForResult(
				Games.Achievements.getAchievementsIntent(client),
				GameHelper.REQUEST_ACHIEVEMENTS);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 実績画面からサインアウトされた場合は切断してサインアウトを通知する
	 */
	@Override
	public void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		if (request == GameHelper.REQUEST_ACHIEVEMENTS) {
			// A reconnect-required result means the session ended inside the Games UI. The helper
			// is disconnected and ON_SIGN_OUT_SUCCESS is sent, but only while it still reports
			// signed in, so the event is not sent twice.
			if (response == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
				if (Extension.context.mHelper.isSignedIn()) {
					Extension.context.mHelper.disconnect();
					Extension.context.onSignOutSucceeded();
				}
			}
		}

		// Called for every result, including a normal close, so control returns to the AIR
		// activity.
		finish();
	}
}
