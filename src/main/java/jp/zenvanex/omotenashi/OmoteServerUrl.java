/*
 * Chooses the base API address. In debug mode it uses a DEV_OMOTENASHI_SDK_SERVER_URL config value
 * if there is one, otherwise the staging constant; outside debug mode it uses the production
 * constant.
 */
package jp.zenvanex.omotenashi;

import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * APIサーバーのURLを返す。
 */
final class OmoteServerUrl {
    private static final String SERVER_URL_PROD = "https://api.sdk.example/api/v1";
    private static final String SERVER_URL_DEBUG = "https://stg-api.sdk.example/api/v1";

    private OmoteServerUrl() {
    }

    @NonNull
    public static String getUriString() {
       Config config = ConfigManager.getDefaultConfig();
        String defaultUrl;
        boolean isDebug = config.isDebugMode();

        // デバッグ時はmeta-dataのURLを優先する
        if (isDebug) {
            // The override is read only in debug mode, so outside it the key has no effect even
            // when set.
            defaultUrl = config.get("DEV_OMOTENASHI_SDK_SERVER_URL");
            if (defaultUrl != null) {
                return defaultUrl;
            }
        }
        defaultUrl = isDebug ? SERVER_URL_DEBUG : SERVER_URL_PROD;
        return defaultUrl;
    }

    @NonNull
    public static Uri getUri() {
        return Uri.parse(getUriString());
    }
}
