/*
 * Hands a leaderboard score from ActionScript to ReportLeaderboardActivity, passing the
 * leaderboard id and score as intent extras.
 */
package zenvanex.ane.gaming.funcs;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import zenvanex.ane.gaming.activity.ReportLeaderboardActivity;

public class ReportLeaderboardFunction implements FREFunction {

	/**
	 *
	 * param1: String leaderboardId
	 * param2: Double score
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			String leaderboardId = args[0].getAsString();
			double score = args[1].getAsDouble();

			Activity activity = context.getActivity();
			Intent intent = new Intent(activity, ReportLeaderboardActivity.class);
			intent.putExtra("leaderboardId", leaderboardId);
			// The cast drops the fraction, so a score of 1234.9 is sent as 1234.
			intent.putExtra("score", (long)score);
			activity.startActivity(intent);

			// A return of 0 means only that the activity was launched. If reading an argument or
			// starting the activity throws, null is returned.
			result = FREObject.newObject(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
