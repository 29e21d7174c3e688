/*
 * A process-wide switch; volatile makes a write on one thread visible to reads on any other.
 */
package jp.zenvanex.omotenashi;

/**
 * API 通信を行うかどうかのモードです。初期状態は有効です。
 */
final class ApiRequestMode {

    private static volatile boolean sEnabled = true;

    private ApiRequestMode() {
    }

    static boolean isEnabled() {
        return sEnabled;
    }

    static void setEnabled(final boolean isEnabled) {
        sEnabled = isEnabled;
    }
}
