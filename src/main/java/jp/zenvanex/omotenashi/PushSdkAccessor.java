package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;

/**
 * プッシュ通知 SDK の情報を取得します。
 */
final class PushSdkAccessor {

    private PushSdkAccessor() {
    }

    /**
     * @return プッシュ通知 SDK のバージョン名。このビルドはプッシュ通知 SDK を含まないため空文字
     */
    @NonNull
    static String getPushSdkVersionName() {
        // Callers get an empty string, never null.
        return "";
    }
}
