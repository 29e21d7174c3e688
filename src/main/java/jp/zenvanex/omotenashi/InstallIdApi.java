/*
 * Wraps install id storage with two read styles: getInstallId returns an empty string when absent,
 * getInstallIdLocal returns null; both read the same key.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * インストールIDの取得・削除を行います。
 */
final class InstallIdApi {

    private InstallIdApi() {
    }

    /**
     * @return インストールID。無ければ空文字（URL とヘッダに必ず入るため null にしない）
     */
    @NonNull
    static String getInstallId() {
        String installId = new SharedPreferencesInstallIdManager().read();
        return (installId != null) ? installId : "";
    }

    @Nullable
    static String getInstallIdLocal() {
        return LocalInstallIdApi.getInstallId();
    }

    /**
     * インストールIDと送信済み状態を削除し、次の sendConversion でインストールを計測し直します。
     */
    static void deleteInstallId() {
        InstallIdManger idManger = new SharedPreferencesInstallIdManager();
        idManger.delete();
        idManger.deleteStatus();
    }

    static void deleteInstallIdLocal() {
        // Removes only the id and keeps the sent status, unlike deleteInstallId, which clears
        // both.
        LocalInstallIdApi.deleteInstallId();
    }
}
