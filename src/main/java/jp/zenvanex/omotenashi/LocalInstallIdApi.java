/*
 * Reads and deletes the stored install id through a new SharedPreferencesInstallIdManager each
 * time; that class keeps no fields, so nothing is cached.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.Nullable;

/**
 * 端末に保存されたインストールIDを扱います。
 */
final class LocalInstallIdApi {

    private LocalInstallIdApi() {
    }

    /**
     * @return 保存されているインストールID。無ければ null
     */
    @Nullable
    static String getInstallId() {
        return new SharedPreferencesInstallIdManager().read();
    }

    static void deleteInstallId() {
        new SharedPreferencesInstallIdManager().delete();
    }
}
