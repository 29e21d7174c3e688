/*
 * Resolves configuration strings, looking first in the application's manifest meta-data and then
 * in values stored through set(). The ApplicationInfo and each key found in the manifest are kept
 * in static fields, so every instance shares them, and the package manager is asked only until one
 * lookup succeeds. A manifest value always wins: a key present in meta-data hides whatever set()
 * stored for it. The debug flag is also static and shared.
 */
package jp.zenvanex.omotenashi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AndroidManifestのmeta-dataから設定を取得し、無ければsDefaultValuesから取得する。
 */
class DefaultConfig implements Config {
	private static final Map<String, String> mCachedPair = new ConcurrentHashMap<>();
	private static ApplicationInfo mCachedInfo;
    private static boolean sIsDebugMode = false;
	
	// set() で設定された値を入れる
	public static final Map<String, String> sDefaultValues = new ConcurrentHashMap<String, String>() {
		/** Generated serial version UID. */
		private static final long serialVersionUID = 6137533681099709619L;
	};

	public DefaultConfig() {
	}

	@Nullable
	public String get(@NonNull String key) {
		String manifestVal = getFromManifest(key);
		return (manifestVal != null) ? manifestVal : sDefaultValues.get(key);
	}

	public void set(@NonNull String key, @NonNull String value) {
		sDefaultValues.put(key, value);
	}

	@Nullable
	private String getFromManifest(@NonNull String key) {
		// Needs Component to already hold a context before the first get.
		Context context = Component.getInstance().getContext();
		try {
            if (mCachedInfo == null) {
			    mCachedInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            }
		} catch (PackageManager.NameNotFoundException e) {
			OmoteLog.e(e.getMessage());
		}
		if (mCachedInfo.metaData == null) {
			OmoteLog.e("AndroidManifest.xml: <meta-data> is missing in <application>...</application>. (%s)", key);
			return null;
		}
		String val = mCachedPair.get(key);
        if (val != null) {
        	OmoteLog.d("Get config value from cached pair. (%s: %s)", key, val);
        } else {
        	// Bundle.getString yields null for a non-string value such as a bare number, so such a
        	// key falls back to sDefaultValues and is not cached.
        	val = mCachedInfo.metaData.getString(key);
        	if (val != null) {
        		OmoteLog.d("Get config value from manifest. (%s: %s)", key, val);
        		mCachedPair.put(key, val);
        	}
        }
		return val;
	}

    @Override
    public boolean isDebugMode() {
        return sIsDebugMode;
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {
        sIsDebugMode = isDebugMode;
    }
}
