/*
 * A short-lived activity that reports one achievement update to Google Play Games. It then sends a
 * success or failure event through the shared context and closes itself. It reads the achievement
 * id and percent from the intent that ReportAchievementFunction builds.
 */
package zenvanex.ane.gaming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import zenvanex.ane.gaming.Extension;
import zenvanex.ane.gaming.R;

public class ReportAchievementActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void onStart() {
		super.onStart();

		Intent intent = getIntent();
		String achievementId = intent.getStringExtra("achievementId");
		int percent = intent.getIntExtra("percent", 0);

		GoogleApiClient client = Extension.context.mHelper.getApiClient();

		// A percent of 0 unlocks the achievement outright. Any other value is passed as the step
		// count, so 45 sets 45 steps.
		if (percent == 0) {
			try {
				Games.Achievements.unlock(client, achievementId);
				Extension.context.onAchievementSucceeded();
			} catch(Exception e) {
			  // Only a thrown exception counts as failure, and it is always reported as -1.
			  Extension.context.onAchievementFailed(-1);
			}

		} else {
			try {
				Games.Achievements.setSteps(client, achievementId, percent);
				Extension.context.onAchievementSucceeded();
			} catch(Exception e) {
			  Extension.context.onAchievementFailed(-1);
			}
		}
		// Runs on every path, so the activity never stays visible.
		finish();
	}

}
