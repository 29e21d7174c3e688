package zenvanex.ane.gaming.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import zenvanex.ane.gaming.Extension;
import zenvanex.ane.gaming.R;
import zenvanex.ane.gaming.core.GameHelper;

/**
 * Short-lived activity that signs in, hands the helper to the extension context and then closes
 * itself; the client stays connected after it closes.
 */
public class SignInActivity extends FragmentActivity implements GameHelper.GameHelperListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		GameHelper helper = new GameHelper(this, this);
		// Stored before sign-in begins, so later activities reach the same client through
		// Extension.context.
		Extension.context.mHelper = helper;
		helper.beginUserInitiatedSignIn();
	}

	@Override
	public void onSignInSucceeded() {
		Extension.context.onSignInSucceeded();
		// The helper's client holds the application context, so the connection outlives this
		// activity.
		finish();
	}

	@Override
	public void onSignInFailed(int statusCode) {
		Extension.context.onSignInFailed(statusCode);
		finish();
	}
}
