/*
 * Starts SignInActivity on top of the AIR host activity and returns null at once, without waiting
 * for the activity.
 */
package zenvanex.ane.gaming.funcs;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import zenvanex.ane.gaming.activity.SignInActivity;

public class SignInFunction implements FREFunction {
	@Override
	public FREObject call (FREContext context, FREObject[] args) {
		Activity activity = context.getActivity();
		Intent intent = new Intent(activity, SignInActivity.class);
		
		activity.startActivity(intent);
		return null;
	}
}
