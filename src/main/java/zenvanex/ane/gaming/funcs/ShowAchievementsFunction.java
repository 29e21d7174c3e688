/*
 * Opens the achievements screen through ShowAchievementActivity, but only while the player is
 * signed in.
 */
package zenvanex.ane.gaming.funcs;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import zenvanex.ane.gaming.Extension;
import zenvanex.ane.gaming.activity.ShowAchievementActivity;
import zenvanex.ane.gaming.core.GameHelper;

public class ShowAchievementsFunction implements FREFunction {

	final int REQUEST_ACHIEVEMENTS = 5001;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// Unlike IsSignedFunction, this assumes Extension.context and its helper are both
		// non-null.
		GameHelper helper = Extension.context.mHelper;
		boolean isSignin = helper.isSignedIn();

		// When signed out, nothing is launched and no event is sent.
		if (isSignin) {
			Activity activity = context.getActivity();
			Intent intent = new Intent(activity, ShowAchievementActivity.class);

			activity.startActivity(intent);
		}

		return null;
	}
}
