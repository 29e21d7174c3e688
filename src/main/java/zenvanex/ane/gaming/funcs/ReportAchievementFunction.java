/*
 * Hands an achievement update from ActionScript to ReportAchievementActivity, which performs the
 * actual report.
 */
package zenvanex.ane.gaming.funcs;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import zenvanex.ane.gaming.activity.ReportAchievementActivity;

public class ReportAchievementFunction implements FREFunction {

	/**
	 *
	 * param1: String achievementId
	 * param2: Double percent
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			String achievementId = args[0].getAsString();
			double percentage = args[1].getAsDouble();

			Activity activity = context.getActivity();
			Intent intent = new Intent(activity, ReportAchievementActivity.class);
			intent.putExtra("achievementId", achievementId);
			// The cast truncates toward zero, so 0.9 becomes 0 and takes the activity's unlock
			// path instead of setting steps.
			intent.putExtra("percent", (int)percentage);
			activity.startActivity(intent);

			// A return of 0 only means the activity was started. The real outcome arrives later as
			// an event, and any exception here returns null.
			result = FREObject.newObject(0);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}
}
