/*
 * Opens the leaderboard screen through ShowLeaderboardActivity while the player is signed in. It
 * forwards an optional leaderboard id from ActionScript.
 */
package zenvanex.ane.gaming.funcs;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import zenvanex.ane.gaming.Extension;
import zenvanex.ane.gaming.activity.ShowLeaderboardActivity;
import zenvanex.ane.gaming.core.GameHelper;

public class ShowLeaderboardsFunction implements FREFunction {

	final int REQUEST_ACHIEVEMENTS = 5001;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		GameHelper helper = Extension.context.mHelper;
		boolean isSignin = helper.isSignedIn();

		if (isSignin) {
			try {
			String leaderboardId = null;
			
			// A null first argument leaves the id extra null. An empty argument array throws and
			// is caught below, so nothing opens.
			if(args[0] != null) {
				leaderboardId = args[0].getAsString();
			}
			Activity activity = context.getActivity();
			Intent intent = new Intent(activity, ShowLeaderboardActivity.class);
			
			intent.putExtra("leaderboardId", leaderboardId);
			context.getActivity().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Returns null in every case, so callers cannot tell whether a screen opened.
		return null;
	}
}
