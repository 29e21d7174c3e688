/*
 * Keeps the install id and the sent flag as two keys in the SDK preferences.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * インストールIDと送信済み状態をプリファレンスに保存します。
 */
class SharedPreferencesInstallIdManager implements InstallIdManger {

    private static final String KEY_INSTALL_ID = "INSTALL_ID";
    private static final String KEY_INSTALL_STATUS = "INSTALL_STATUS";

    @Override
    public void write(@NonNull final String installId) {
        // apply updates the in-memory preferences at once and writes to disk later, so a read
        // right after sees the new value.
        OmotenashiPreferences.get().edit().putString(KEY_INSTALL_ID, installId).apply();
    }

    @Nullable
    @Override
    public String read() {
        return OmotenashiPreferences.get().getString(KEY_INSTALL_ID, null);
    }

    @Override
    public void delete() {
        OmotenashiPreferences.get().edit().remove(KEY_INSTALL_ID).apply();
    }

    @Override
    public void writeStatus() {
        OmotenashiPreferences.get().edit().putBoolean(KEY_INSTALL_STATUS, true).apply();
    }

    @Override
    public boolean getStatus() {
        // The flag is false until writeStatus stores true, and false again after deleteStatus
        // removes the key.
        return OmotenashiPreferences.get().getBoolean(KEY_INSTALL_STATUS, false);
    }

    @Override
    public void deleteStatus() {
        OmotenashiPreferences.get().edit().remove(KEY_INSTALL_STATUS).apply();
    }
}
