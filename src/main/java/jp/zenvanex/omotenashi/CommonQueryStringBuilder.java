/*
 * Builds a full java.net.URI for an Omotenashi API call by joining the server URL, an endpoint and
 * a form-encoded query. The query holds the caller's parameters followed by the common ones: app
 * id, install id, current event date, retry count 0, app viewer id, push SDK version, SDK version
 * and edition.
 */
package jp.zenvanex.omotenashi;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Omotenashi APIに対するリクエストHTTPクエリを構築します。
 *
 */
final class CommonQueryStringBuilder {

    /**
     * The private constructor prevents instances; all use goes through buildFullURI.
     */
    private CommonQueryStringBuilder() {}

    /**
     * リクエストクエリを組み立てます。
     * @param additionalParams リクエスト独自に追加するクエリ
     * @return エンコード済みクエリ
     */
    private static String build(List<NameValuePair> additionalParams) {

        final Config config = ConfigManager.getDefaultConfig();

        final Date now = new Date(System.currentTimeMillis());
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
        String strAppId = config.get("OMOTENASHI_SDK_APP_ID");
        // Every "appid_" occurrence is removed, and a missing setting leaves the value null.
        if (strAppId != null) strAppId = strAppId.replace("appid_", "");
        final String appViewerId = AppViewerIdPreference.safeGet();

        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Caller parameters come first, so a key also in the common set appears twice, with the
        // caller's value earlier.
        if (additionalParams != null) params.addAll(additionalParams);

        // 共通パラメータの追加
        params.add(new BasicNameValuePair(APP_ID_KEY, strAppId));
        params.add(new BasicNameValuePair(INSTALL_ID_KEY, InstallIdApi.getInstallId()));
        params.add(new BasicNameValuePair(EVENT_DATE_KEY, sdf.format(now)));
        params.add(new BasicNameValuePair(RETRY_COUNT_KEY, "0"));
        params.add(new BasicNameValuePair(APP_VIEWER_ID_KEY, appViewerId));
        params.add(new BasicNameValuePair("PUSH_SDK_VERSION", PushSdkAccessor.getPushSdkVersionName()));
        params.add(new BasicNameValuePair(SDK_VERSION, SdkVersion.getSdkVersion()));
        params.add(new BasicNameValuePair(SDK_EDITION, SdkVersion.getSdkEdition()));

        // Encodes keys and values as application/x-www-form-urlencoded in UTF-8 and joins the
        // pairs with &.
        return URLEncodedUtils.format(params, "UTF-8");
    }

    /**
     * エンドポイントと他のURIパラメータを設定してからクエリを設定したURIを生成します。
     * @param endpoint エンドポイントパス
     * @param additionalParams リクエスト独自に追加するクエリ
     * @return エンドポイントを含むフルURI
     */
    public static URI buildFullURI(String endpoint, List<NameValuePair> additionalParams) {

        URI fullUri;
        try {
            // Plain string concatenation with no separator added, so any slash between the server
            // URL and the endpoint must come from one of the two strings.
            fullUri = new URI(OmoteServerUrl.getUriString() + endpoint
                    + "?" + build(additionalParams)
            );
        } catch (URISyntaxException e) {
            OmoteLog.e("URLのフォーマットが不正です。");
            e.printStackTrace();
            // Callers get null on a malformed URI and must check for it.
            fullUri = null;
        }

        return fullUri;
    }

    private static final String APP_ID_KEY = "APP_ID";
    private static final String INSTALL_ID_KEY = "INSTALL_ID";
    private static final String EVENT_DATE_KEY = "EVENT_DATE";
    private static final String APP_VIEWER_ID_KEY = "APP_VIEWER_ID";
    private static final String RETRY_COUNT_KEY = "RETRY_COUNT";
    private static final String SDK_VERSION = "SDK_VERSION";
    private static final String SDK_EDITION = "SDK_EDITION";
}
