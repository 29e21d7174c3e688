/*
 * Submits one leaderboard score when started, reports success or failure to the gaming extension
 * context, and finishes.
 */
package zenvanex.ane.gaming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import zenvanex.ane.gaming.Extension;
import zenvanex.ane.gaming.R;

/**
 * Short-lived activity that submits one score and then closes itself.
 */
public class ReportLeaderboardActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void onStart() {
		super.onStart();

		Intent intent = getIntent();
		String leaderboardId = intent.getStringExtra("leaderboardId");
		// A missing score extra submits 0.
		long score = intent.getLongExtra("score", 0);

		// mHelper is assigned by SignInActivity, so this needs a sign-in first.
		GoogleApiClient client = Extension.context.mHelper.getApiClient();

		try {
			Games.Leaderboards.submitScore(client, leaderboardId, score);
			Extension.context.onLeaderboardSucceeded();
		} catch(Exception e) {
			// An exception thrown by the submit call is reported with status -1.
			Extension.context.onLeaderboardFailed(-1);
		}
		finish();
	}

}
