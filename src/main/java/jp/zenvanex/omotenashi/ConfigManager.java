/*
 * One DefaultConfig is built when the class loads, and every call to getDefaultConfig returns that
 * same instance.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;

/**
 * SDK が使用する {@link Config} を提供します。
 */
final class ConfigManager {

    private static final Config sDefaultConfig = new DefaultConfig();

    private ConfigManager() {
    }

    @NonNull
    static Config getDefaultConfig() {
        return sDefaultConfig;
    }
}
