/*
 * Builds the header map sent with each API request from config values, stored IDs, app and SDK
 * versions, the event date and a retry count. Both constructors fill the whole set at once.
 * Callers then read it through an unmodifiable view or through the two typed getters.
 */
package jp.zenvanex.omotenashi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class ApiRequestHeader {
    private static final String APP_ID_KEY = "App-id";
    private static final String APP_SALT_KEY = "App-salt";
    private static final String INSTALL_ID_KEY = "Install-id";
    private static final String APP_VERSION_KEY = "App-version";
    private static final String EVENT_DATE_KEY = "Event-date";
    private static final String SDK_VERSION_KEY = "Sdk-version";
    private static final String SDK_EDITION_KEY = "Sdk-edition";
    private static final String APP_VIEWER_ID_KEY = "App-viewer-id";
    /**
     * Android 固定
     */
    private static final String OS_KEY = "Os";
    private static final String RETRY_COUNT_KEY = "Retry-count";
    private static final String ENVIRONMENT_MODE_KEY = "Environment-mode";
    private static final String SERVER_URL_KEY = "Server-url";
    private final Map<String, String> mHeaders = new HashMap<>();

    public ApiRequestHeader() {
        // Default header: the current time and retry count 0, as for a first attempt.
        this(ApiDateFormatter.now(), 0);
    }

    public ApiRequestHeader(@NonNull final String eventDate, final int retryCount) {
        setCommonHeaders(eventDate, retryCount);
    }

    public int getRetryCount() {
        String countString = mHeaders.get(RETRY_COUNT_KEY);
        // Parses the stored decimal text; the constructor always sets this key, so it is present.
        return Integer.valueOf(countString);
    }

    @NonNull
    public String getEventDate() {
        return mHeaders.get(EVENT_DATE_KEY);
    }

    /**
     * Make header parameter Map.
     *
     * @return params Map
     */
    @NonNull
    public Map<String, String> getParams() {
        // A read-only view over the live map, not a copy.
        return Collections.unmodifiableMap(mHeaders);
    }

    private void setCommonHeaders(@NonNull final String eventDate, final int retryCount) {
        // The salt is read from the config directly, while ConfigReader wraps the default config
        // to give the app id and options.
        Config config = ConfigManager.getDefaultConfig();
        ConfigReader configReader = new ConfigReader(ConfigManager.getDefaultConfig());
        String appOptions = configReader.getAppOptions();
        String appId = configReader.getAppId();
        String appViewerId = AppViewerIdPreference.safeGet();
        // An empty viewer ID is logged but still sent as an empty header value.
        if (appViewerId.length() == 0) {
            OmoteLog.e("AppViewer ID が空です。インストール計測が行われていない可能性があります。");
        }
        mHeaders.put(APP_ID_KEY, appId);
        mHeaders.put(SERVER_URL_KEY, OmoteServerUrl.getUriString());
        mHeaders.put(APP_SALT_KEY, config.get("OMOTENASHI_SDK_APP_SALT"));
        mHeaders.put(ENVIRONMENT_MODE_KEY, appOptions);
        mHeaders.put(INSTALL_ID_KEY, InstallIdApi.getInstallId());
        mHeaders.put(APP_VERSION_KEY, getAppVersion());
        mHeaders.put(EVENT_DATE_KEY, eventDate);
        mHeaders.put(SDK_VERSION_KEY, SdkVersion.getSdkVersion());
        mHeaders.put(SDK_EDITION_KEY, SdkVersion.getSdkEdition());
        mHeaders.put(APP_VIEWER_ID_KEY, appViewerId);
        mHeaders.put(OS_KEY, "Android");
        mHeaders.put("Push-sdk-version", PushSdkAccessor.getPushSdkVersionName());
        // Stored as decimal text, so retry 2 becomes "2", which getRetryCount parses back.
        mHeaders.put(RETRY_COUNT_KEY, String.valueOf(retryCount));
    }

    @NonNull
    private static String getAppVersion() {
        Context context = Component.getInstance().getContext();
        String version = "";
        PackageManager pm = context.getPackageManager();
        // If the package lookup fails, the version stays an empty string.
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
