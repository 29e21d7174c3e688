/*
 * Reads the app id and app options from a Config and strips their setting prefixes. When a setting
 * is absent it logs an error and returns an empty string.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;

/**
 * Configの値を取り出し、設定上のフォーマットに応じて整形します。
 */
final class ConfigReader {

    /**
     * ConfigReaderを初期化します。
     * @param config 読み込むコンフィグ
     */
    public ConfigReader(@NonNull final Config config) {
        mConfig = config;
    }

    /**
     * アプリIDを取得します。
     */
    @NonNull
    public String getAppId() {
        final String strAppId = mConfig.get("OMOTENASHI_SDK_APP_ID");
        // Removes every "appid_" in the value, so "appid_7" yields "7". It never returns null.
        return (strAppId != null) ?
                strAppId.replace(PREFIX_APP_ID, "") :
                error("OMOTENASHI_SDK_APP_ID");
    }

    /**
     * Environment-modeを取得します。
     */
    @NonNull
    public String getAppOptions() {
        final String strAppOptions = mConfig.get("OMOTENASHI_SDK_APP_OPTIONS");
        return (strAppOptions != null) ?
                strAppOptions.replace(PREFIX_APP_OPTION, "") :
                error("OMOTENASHI_SDK_APP_OPTIONS");
    }

    /**
     * 指定のキーの設定項目が定義されていない場合にエラーログを出力し、空文字を返します。
     */
    private String error(String key) {
        // Logs the missing key; the empty string lets the NonNull getters still return a value.
        OmoteLog.e("%s is not defined in AndroidManifest.xml.", key);
        return "";
    }

    private static final String PREFIX_APP_ID = "appid_";
    private static final String PREFIX_APP_OPTION = "opt_";
    private final Config mConfig;
}
