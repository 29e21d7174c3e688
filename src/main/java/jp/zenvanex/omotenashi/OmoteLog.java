/*
 * Writes Android log lines under one fixed tag, but only after setDebugLogEnabled(true); until
 * then every method does nothing. Each level has a format overload and a plain-string overload.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * DEBUGログを出力するUtilityクラス。
 */
public class OmoteLog {
    private static final String TAG = "Omotenashi";
	private static boolean sDebugLogEnabled = false; 
	
	static void setDebugLogEnabled(boolean isEnabled) {
		sDebugLogEnabled = isEnabled;
	}

	public static void v(@NonNull String format, @Nullable Object... args) {
		// String.format runs inside the check, so disabled logging does no formatting work.
		if (sDebugLogEnabled) Log.v(TAG, String.format(format, args));
	}
	
	/**
	 * With a single String argument Java picks this overload over the varargs one, so a message
	 * containing % is logged as it is rather than parsed as a format.
	 */
	public static void v(@Nullable String msg) {
		if (sDebugLogEnabled) Log.v(TAG, msg);
	}

	public static void d(@NonNull String format, @Nullable Object... args) {
		if (sDebugLogEnabled) Log.d(TAG, String.format(format, args));
	}
	
	public static void d(@Nullable String msg) {
		if (sDebugLogEnabled) Log.d(TAG, msg);
	}

	public static void i(@NonNull String format, @Nullable Object... args) {
		if (sDebugLogEnabled) Log.i(TAG, String.format(format, args));
	}
	
	public static void i(@Nullable String msg) {
		if (sDebugLogEnabled) Log.i(TAG, msg);
	}

	public static void w(@NonNull String format, @Nullable Object... args) {
		if (sDebugLogEnabled) Log.w(TAG, String.format(format, args));
	}
	
	public static void w(@Nullable String msg) {
		if (sDebugLogEnabled) Log.w(TAG, msg);
	}

	public static void e(@NonNull String format, @Nullable Object... args) {
		if (sDebugLogEnabled) Log.e(TAG, String.format(format, args));
	}
	
	public static void e(@Nullable String msg) {
		if (sDebugLogEnabled) Log.e(TAG, msg);
	}
}
