package jp.zenvanex.omotenashi;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * {@link Omotenashi#setUp(Context)} から {@link Omotenashi#tearDown()} までの SDK の状態を保持します。
 */
final class Component {

    /**
     * Null before setUp and after tearDown; callers that reach getContext through it then throw
     * NullPointerException.
     */
    private static Component sInstance;

    @NonNull
    private final Context mContext;

    private Component(@NonNull final Context context) {
        mContext = context;
    }

    static synchronized void setUp(@NonNull final Context context) {
        // The application context outlives the activity that set the SDK up.
        sInstance = new Component(context.getApplicationContext());
    }

    static synchronized void tearDown() {
        sInstance = null;
    }

    static synchronized boolean isInitialized() {
        return sInstance != null;
    }

    static synchronized Component getInstance() {
        return sInstance;
    }

    @NonNull
    Context getContext() {
        return mContext;
    }
}
