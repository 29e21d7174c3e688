/*
 * Storage contract for the install id and a sent flag, each written, read and removed separately.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * インストールIDと、インストール計測を送信済みかどうかの状態を保存します。
 */
interface InstallIdManger {

    void write(@NonNull String installId);

    @Nullable
    String read();

    void delete();

    void writeStatus();

    boolean getStatus();

    void deleteStatus();
}
