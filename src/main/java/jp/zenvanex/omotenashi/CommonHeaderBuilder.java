/*
 * Fills an Apache HttpRequestBase with the shared Omotenashi headers: app id, options and salt
 * from the default Config, install id, app version, event date, SDK version and edition, app
 * viewer id, OS, push SDK version and retry count. The one-argument form stamps the current time
 * with retry count 0. The three-argument form lets a resent request keep its original date and
 * count. Each header is set with setHeader, replacing any earlier value of the same name.
 */
package jp.zenvanex.omotenashi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Omotenashi APIに対するリクエストのHTTPヘッダをセットします。
 *
 */
class CommonHeaderBuilder {

    public static HttpRequestBase setCommonHeaders(final HttpRequestBase request) {
        // A null eventDate makes the other overload use the current time.
        return setCommonHeaders(request, null, 0);
    }

    public static HttpRequestBase setCommonHeaders(final HttpRequestBase request,
        String eventDate, int retryCount) {

        if (request == null) {
            // A null request is passed through as null, with nothing read.
            return null;
        }

        if (eventDate == null) {
            final Date now = new Date(System.currentTimeMillis());
            // Locale.JAPAN fixes only digit and symbol style; the time is still in the device's
            // default time zone.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
            eventDate = sdf.format(now);
        }

        final Config config = ConfigManager.getDefaultConfig();
        String strAppOptions = config.get("OMOTENASHI_SDK_APP_OPTIONS");
        // replace removes every occurrence, not only a leading one, so "opt_x" becomes "x".
        if (strAppOptions != null) strAppOptions = strAppOptions.replace("opt_", "");
        String strAppId = config.get("OMOTENASHI_SDK_APP_ID");
        // The same stripping applies to the id, e.g. "appid_42" becomes "42"; a missing setting
        // stays null.
        if (strAppId != null) strAppId = strAppId.replace("appid_", "");

        String appViewerId = AppViewerIdPreference.safeGet();
        // An empty id is only logged; the header is still sent with the empty value.
        if (appViewerId.length() == 0) {
            OmoteLog.e("AppViewer ID が空です。インストール計測が行われていない可能性があります。");
        }

        // Omotenashi SDKから値が取得できなかった項目はnullがセットされる。
        request.setHeader(APP_ID_KEY, strAppId);
        request.setHeader(SERVER_URL_KEY, OmoteServerUrl.getUriString());
        request.setHeader(APP_SALT_KEY, config.get("OMOTENASHI_SDK_APP_SALT"));
        request.setHeader(ENVIRONMENT_MODE_KEY, strAppOptions);
        request.setHeader(INSTALL_ID_KEY, InstallIdApi.getInstallId());
        request.setHeader(APP_VERSION_KEY, getAppVersion());
        request.setHeader(EVENT_DATE_KEY, eventDate);
        request.setHeader(SDK_VERSION_KEY, config.get("OMOTENASHI_SDK_VERSION"));
        request.setHeader(SDK_EDITION_KEY, config.get("OMOTENASHI_SDK_EDITION"));
        request.setHeader(APP_VIEWER_ID_KEY, appViewerId);
        request.setHeader(OS_KEY, "Android");
        request.setHeader("Push-sdk-version", PushSdkAccessor.getPushSdkVersionName());
        request.setHeader(RETRY_COUNT_KEY, String.valueOf(retryCount));

        return request;
    }

    /**
     * アプリのバージョン名を取得します。
     * @return バージョン名
     */
    private static String getAppVersion() {
        final Context context = Component.getInstance().getContext();
        final PackageManager packageManager = context.getPackageManager();
        // Stays empty if the package lookup fails, and versionName itself may also be null.
        String version = "";
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    private static final String SERVER_URL_KEY = "Server-url";
    private static final String APP_ID_KEY = "App-id";
    private static final String APP_SALT_KEY = "App-salt";
    private static final String APP_OPTIONS_KEY = "App-options";
    private static final String ENVIRONMENT_MODE_KEY = "Environment-mode";
    private static final String INSTALL_ID_KEY = "Install-id";
    private static final String APP_VERSION_KEY = "App-version";
    private static final String EVENT_DATE_KEY = "Event-date";
    private static final String SDK_VERSION_KEY = "Sdk-version";
    private static final String SDK_EDITION_KEY = "Sdk-edition";
    private static final String APP_VIEWER_ID_KEY = "App-viewer-id";
    private static final String OS_KEY = "Os";
    private static final String RETRY_COUNT_KEY = "Retry-count";
}
