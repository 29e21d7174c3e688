/*
 * Opens the SDK's private preferences file from the Component context, so every call needs
 * Omotenashi set up first; before that getInstance returns null.
 */
package jp.zenvanex.omotenashi;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * SDK が端末に保存する値のプリファレンスです。
 */
final class OmotenashiPreferences {

    private static final String PREFERENCES_NAME = "jp.zenvanex.omotenashi";

    private OmotenashiPreferences() {
    }

    @NonNull
    static SharedPreferences get() {
        return Component.getInstance().getContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
