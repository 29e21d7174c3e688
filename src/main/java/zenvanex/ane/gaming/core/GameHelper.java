package zenvanex.ane.gaming.core;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Holds the Play Games client and reports the outcome of a sign-in to its listener.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Request code of the achievements screen.
	 */
	public static final int REQUEST_ACHIEVEMENTS = 5001;

	/**
	 * Request code of the leaderboard screens.
	 */
	public static final int REQUEST_LEADERBOARD = 5002;

	public interface GameHelperListener {
		void onSignInSucceeded();

		void onSignInFailed(int statusCode);
	}

	private final GoogleApiClient mClient;

	private final GameHelperListener mListener;

	public GameHelper(Context context, GameHelperListener listener) {
		mListener = listener;
		// The client outlives the activity that signs in, so it keeps the application context.
		mClient = new GoogleApiClient.Builder(context.getApplicationContext())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
	}

	public void beginUserInitiatedSignIn() {
		// connect returns at once; the outcome arrives later at onConnected or onConnectionFailed.
		mClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// The error code goes to the listener unchanged.
		mListener.onSignInFailed(result.getErrorCode());
	}

	public boolean isSignedIn() {
		// Signed in means connected, so this is false after disconnect.
		return mClient.isConnected();
	}

	public void signOut() {
		// Only disconnects; a later sign-in connects the same client again.
		disconnect();
	}

	public void disconnect() {
		mClient.disconnect();
	}

	/**
	 * Ends the connection when the extension context goes away.
	 */
	public void onStop() {
		// Same as signOut; the next sign-in must connect again.
		disconnect();
	}

	public GoogleApiClient getApiClient() {
		return mClient;
	}
}
