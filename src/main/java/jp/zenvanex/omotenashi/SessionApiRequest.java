/*
 * Builds and sends the session measurement. sendSession checks ApiRequestMode, then creates a
 * request and sends it through doSendWaitConversion. The constructor reads the device's ANDROID_ID
 * through the Context held by Component, so Component must be set up before an instance is
 * created. getBody assembles a fresh body on each call from build fields, the stored Android ID
 * and the app viewer ID.
 */
package jp.zenvanex.omotenashi;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

/**
 * セッション計測のAPIリクエストクラスです。
 */
class SessionApiRequest extends AbstractApiRequest {

    // API エンドポイント
    private static final String ENDPOINT = "Session";

    @NonNull
    private final String mAndroidId;

    /**
     * セッション計測を実行します。
     */
    public static void sendSession() {
        // When API communication is switched off, no request is created and nothing is sent.
        if (!ApiRequestMode.isEnabled()) {
            OmoteLog.i("API 通信モードが停止されているため、起動計測を行いません。");
            return;
        }

        final SessionApiRequest request = new SessionApiRequest();

        // コンバージョン計測を待って送信する
        request.doSendWaitConversion();
    }

    /**
     * コンストラクタ
     */
    public SessionApiRequest() {
        Component bag = Component.getInstance();
        Context context = bag.getContext();

        mAndroidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * APIのURLを取得します。
     *
     * @return APIのURLを含む {@link ApiRequestUrl}
     */
    @NonNull
    @Override
    public ApiRequestUrl getUrl() {
        return new ApiRequestUrl(ENDPOINT);
    }

    /**
     * APIのリクエストボディを取得します。
     *
     * @return リクエストボディを含む {@link ApiRequestBody}
     */
    @NonNull
    @Override
    public ApiRequestBody getBody() {
        ApiRequestBody.Builder builder = new ApiRequestBody.Builder();

        // Session POST用フィールド
        builder.addParam("DEVICE_MODEL", Build.DEVICE);
        builder.addParam("CARRIER", Build.BRAND);
        builder.addParam("OS", "Android");
        builder.addParam("OS_VERSION", Build.VERSION.RELEASE);
        builder.addParam("ANDROID_ID", mAndroidId);
        // The app viewer ID is read each time the body is built, so it reflects the value stored
        // when getBody runs, not at construction.
        builder.addParam("APP_VIEWER_ID", AppViewerIdPreference.safeGet());

        return builder.build();
    }
}
