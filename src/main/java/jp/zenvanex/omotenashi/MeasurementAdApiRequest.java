/*
 * Asks the MeasurementAd endpoint for a redirect address for one ad id, then opens that address in
 * whichever app handles a view intent. The body carries only the ad id and is rebuilt on each
 * getBody call. When a response arrives, onRequestSuccess reads the redirect field and starts the
 * view activity, and only then notifies the optional listener.
 */
package jp.zenvanex.omotenashi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Measurement Ad API へ接続し、取得したリダイレクトURIをブラウザで開く。
 */
class MeasurementAdApiRequest extends AbstractApiRequest {
	private static final String ENDPOINT = "MeasurementAd";
	private static final String KEY_AD_ID = "AD_ID";
	@Nullable
    private final MeasurementAdApiListener mListener;
	@NonNull
    private final Context mContext;
	private final int mAdId;

	public MeasurementAdApiRequest(@NonNull Context context, int adId, @Nullable MeasurementAdApiListener listener) {
		mContext = context;
		mAdId = adId;
		mListener = listener;
	}

	/**
	 * <p>広告IDを渡してAPI経由でリダイレクトURIを取得し、ブラウザを起動します。</p>
	 *
	 * @param context  APIリクエストを開始するActivityのContext。
	 * @param adId  広告ID
	 * @param listener リクエストの成功時に呼び出されるリスナー
     */
	public static void sendMeasurementAd(
            @NonNull Context context, int adId,
            @Nullable MeasurementAdApiListener listener) {
		MeasurementAdApiRequest instance = new MeasurementAdApiRequest(context, adId, listener);
		instance.doSend();
	}

	@Override
	@NonNull
    public ApiRequestUrl getUrl() {
		return new ApiRequestUrl(ENDPOINT);
	}

	@Override
	@NonNull
    public ApiRequestBody getBody() {
		ApiRequestBody.Builder builder = new ApiRequestBody.Builder();
		// For example, adId 42 is sent as AD_ID="42".
		builder.addParam(KEY_AD_ID, String.valueOf(mAdId));
		return builder.build();
	}

	@Override
	protected boolean isSync() {
		return true;
	}

	@Override
	public void onRequestSuccess(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			String url = obj.getString("redirect");
			OmoteLog.i("リダイレクトURI：" + url);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// NEW_TASK lets startActivity work when the stored context is not an Activity, such as
			// the application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

			// Reached only when parsing and startActivity both succeed. A missing redirect field,
			// or no app to open the address, is printed as a stack trace and the listener is not
			// called.
			if (mListener != null) {
                mListener.onRequestSuccess();
            }
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			// No installed app opens the redirect URI.
			e.printStackTrace();
		}
	}

}
