/*
 * Builds the GET URL for an Omotenashi API call on an Android Uri.Builder. A new request takes the
 * scheme, authority and path of the configured server URI plus one endpoint segment, and a stored
 * URI can be rebuilt for resending. Both constructors end by appending the shared query
 * parameters. Callers add their own parameters with addQueryParam before calling getUri.
 */
package jp.zenvanex.omotenashi;

import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * OMOTENASHI API に対するリクエストURLを構築するためのクラスです。
 * 共通GETパラメータの付与、INSTALL_ID、EVENT_DATE等の取得をこのクラスが行います。
 */
final class ApiRequestUrl {

    /**
     * Shared, mutable builder. Every append lands after the common parameters, and getUri can be
     * called again to get a URI that includes later additions.
     */
    final Uri.Builder mUriBuilder = new Uri.Builder();

    /**
     * 共通GETパラメータが設定済みの{@link Uri}を構築します。
     * @param endPoint Omotenashi APIのエンドポイント
     */
    public ApiRequestUrl(@NonNull final String endPoint) {
        Uri serverUri = OmoteServerUrl.getUri();
        mUriBuilder.scheme(serverUri.getScheme());
        mUriBuilder.encodedAuthority(serverUri.getEncodedAuthority());
        mUriBuilder.encodedPath(serverUri.getEncodedPath());
        // appendPath encodes endPoint as one segment, so a slash inside it is escaped rather than
        // starting a new segment.
        mUriBuilder.appendPath(endPoint);

        // A fresh request starts with retry count 0 and the current time as EVENT_DATE.
        setStandardQueryParam(0, ApiDateFormatter.now());
    }

    /**
     * {@link Uri}を元に、{@link ApiRequestUrl}を復元します。
     * @param url 復元元のURI
     * @param retryCount リトライカウント
     * @param eventDate 送信日時
     */
    public ApiRequestUrl(@NonNull final Uri url, int retryCount, @NonNull String eventDate) {
        mUriBuilder.scheme(url.getScheme());
        mUriBuilder.encodedAuthority(url.getEncodedAuthority());
        mUriBuilder.encodedPath(url.getEncodedPath());
        // The query of url is not copied. Only the common parameters are appended again, with the
        // passed retry count and original event date, so parameters once added through
        // addQueryParam are not carried over.
        mUriBuilder.encodedFragment(url.getEncodedFragment());

        setStandardQueryParam(retryCount, eventDate);
    }

    /**
     * GETクエリパラメータを追加します。
     * @param key キー
     * @param value 値
     */
    public void addQueryParam(@NonNull final String key, @NonNull final String value) {
        mUriBuilder.appendQueryParameter(key, value);
    }

    /**
     * 構築したURIを取得します。
     * @return URIインスタンス
     */
    @NonNull
    public Uri getUri() {
        return mUriBuilder.build();
    }

    /**
     * 共通パラメータを付加します。
     */
    private void setStandardQueryParam(int retryCount, @NonNull String formattedDate) {
        // ConfigReader logs and yields an empty string when the app id setting is missing, so
        // APP_ID is then sent empty.
        ConfigReader configReader = new ConfigReader(ConfigManager.getDefaultConfig());
        String appId = configReader.getAppId();
        String appViewerId = AppViewerIdPreference.safeGet();

        mUriBuilder.appendQueryParameter(APP_ID_KEY, appId);
        mUriBuilder.appendQueryParameter(INSTALL_ID_KEY, InstallIdApi.getInstallId());
        mUriBuilder.appendQueryParameter(EVENT_DATE_KEY, formattedDate);
        mUriBuilder.appendQueryParameter(RETRY_COUNT_KEY, String.valueOf(retryCount));
        mUriBuilder.appendQueryParameter(APP_VIEWER_ID_KEY, appViewerId);
        mUriBuilder.appendQueryParameter("PUSH_SDK_VERSION", PushSdkAccessor.getPushSdkVersionName());
        mUriBuilder.appendQueryParameter(SDK_VERSION, SdkVersion.getSdkVersion());
        mUriBuilder.appendQueryParameter(SDK_EDITION, SdkVersion.getSdkEdition());

    }

    private static final String APP_ID_KEY = "APP_ID";
    private static final String INSTALL_ID_KEY = "INSTALL_ID";
    private static final String EVENT_DATE_KEY = "EVENT_DATE";
    private static final String APP_VIEWER_ID_KEY = "APP_VIEWER_ID";
    private static final String RETRY_COUNT_KEY = "RETRY_COUNT";
    private static final String SDK_VERSION = "SDK_VERSION";
    private static final String SDK_EDITION = "SDK_EDITION";
}
