/*
 * Sends the install measurement request once per install. sendConversion stores the app viewer id,
 * then sends only while no install id has been marked as saved. The request posts device details
 * as the body and adds the app viewer id to the query. On success it saves the returned INSTALL_ID
 * and its saved flag, which stops later sends.
 */
package jp.zenvanex.omotenashi;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * インストール計測のリクエストを表します。
 */
class ConversionApiRequest extends AbstractApiRequest {

    /**
     * インストール計測のリクエストを送信します。
     * プリファレンスのインストールID保存フラグからインストール済み判定を行い、
     * 未インストールの場合のみ送信します。
     *
     * @param appViewerId App-viewer-id
     */
    public static void sendConversion(String appViewerId) {
        // When API mode is off, even the app viewer id is not stored.
        if (!ApiRequestMode.isEnabled()) {
            OmoteLog.i("API 通信モードが停止されているため、インストール計測を行いません。");
            return;
        }

        // AppViewerID の追加
        AppViewerIdPreference.set(appViewerId);

        // インストールIDがすでに保存済みの場合、インストール処理は終了しているので、
        // AppViewerID の送信は行わない。
        final InstallIdManger idManger = new SharedPreferencesInstallIdManager();
        if (!idManger.getStatus()) {
            final ConversionApiRequest request = new ConversionApiRequest(appViewerId);
            // doSend is inherited. The version log below runs whether or not a request was sent.
            request.doSend();
        }

        OmoteLog.i("Omotenashi SDK version: %s", SdkVersion.getSdkVersion());
    }

    private ConversionApiRequest(String appViewerId) {
        // A null id is kept as an empty string for the query and body.
        mAppViewerId = (appViewerId != null) ? appViewerId : "";

        final Context context = Component.getInstance().getContext();
        mAndroidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    @Override
    protected boolean isRetryEnabled() {
        return false;
    }

    @NonNull
    @Override
    public ApiRequestUrl getUrl() {
        ApiRequestUrl url = new ApiRequestUrl(ENDPOINT);

        // The common parameters already include APP_VIEWER_ID from the preference, so the query
        // carries the key twice, with this value last.
        url.addQueryParam("APP_VIEWER_ID", mAppViewerId);

        return url;
    }

    @NonNull
    @Override
    public ApiRequestBody getBody() {
        ApiRequestBody.Builder body = new ApiRequestBody.Builder();

        body.addParam("DEVICE_MODEL", Build.DEVICE);
        body.addParam("CARRIER", Build.BRAND);
        body.addParam("OS", "Android");
        body.addParam("OS_VERSION", Build.VERSION.RELEASE);
        body.addParam("ANDROID_ID", mAndroidId);
        body.addParam("APP_VIEWER_ID", mAppViewerId);

        return body.build();
    }

    @Override
    public void onRequestSuccess(String response) {
        String installId = "";
        OmoteLog.i(response);
        JSONObject json;
        try {
            json = new JSONObject(response);
            installId = json.getString("INSTALL_ID");
            // The id is written before the status flag. If INSTALL_ID is missing, getString throws
            // and neither is written, so the next sendConversion sends again.
            mInstallIdManger.write(installId);
            mInstallIdManger.writeStatus();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private final String mAppViewerId;

    @NonNull
    private final String mAndroidId;

    @NonNull
    private final InstallIdManger mInstallIdManger = new SharedPreferencesInstallIdManager();

    private static final String ENDPOINT = "Install";
}
