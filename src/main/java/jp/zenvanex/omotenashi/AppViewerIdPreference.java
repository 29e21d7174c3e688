/*
 * Stores the AppViewerID under one key in the SDK preferences.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * アプリ内ユーザID（AppViewerID）をプリファレンスに保存します。
 */
final class AppViewerIdPreference {

    private static final String KEY_APP_VIEWER_ID = "APP_VIEWER_ID";

    private AppViewerIdPreference() {
    }

    static void set(@Nullable final String appViewerId) {
        // Android's putString treats a null value as a removal, so after set(null) safeGet returns
        // an empty string.
        OmotenashiPreferences.get().edit().putString(KEY_APP_VIEWER_ID, appViewerId).apply();
    }

    /**
     * @return 保存されている AppViewerID。無ければ空文字
     */
    @NonNull
    static String safeGet() {
        String appViewerId = OmotenashiPreferences.get().getString(KEY_APP_VIEWER_ID, null);
        return (appViewerId != null) ? appViewerId : "";
    }

    static void delete() {
        OmotenashiPreferences.get().edit().remove(KEY_APP_VIEWER_ID).apply();
    }
}
