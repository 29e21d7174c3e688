/*
 * Key-value settings with nullable lookups by key, plus a debug-mode flag.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.Nullable;

interface Config {
    boolean isDebugMode();
    void setDebugMode(boolean isDebugMode);
    @Nullable
    String get(String key);
    void set(String key, String value);
}
