/*
 * Turns an Ad API response into immutable AdInfo objects, one per entry under the requested ad
 * type, and compares an ad's image host with the Omotenashi server host.
 */
package jp.zenvanex.omotenashi;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad API が返す広告1件の情報です。
 * <p/>
 * Ad API のレスポンスは広告の種類をキーに広告の配列を持ちます。
 * <pre>
 * {"BANNER": [{"AD_ID": 1, "IMAGE_URL": "http://.../1.png", "PRIORITY": 1}, ...]}
 * </pre>
 */
public class AdInfo {

    private static final String KEY_AD_ID = "AD_ID";
    private static final String KEY_IMAGE_URL = "IMAGE_URL";
    private static final String KEY_PRIORITY = "PRIORITY";

    private final int mId;
    @NonNull
    private final String mType;
    @NonNull
    private final String mUrl;
    private final int mPriority;

    private AdInfo(final int id, @NonNull final String type, @NonNull final String url,
                   final int priority) {
        mId = id;
        mType = type;
        mUrl = url;
        mPriority = priority;
    }

    /**
     * @param json   Ad API のレスポンス
     * @param adType 要求した広告の種類
     * @return 広告の配列。読めないレスポンスの場合は null
     */
    @Nullable
    static AdInfo[] buildFromJsonString(@Nullable final String json, @NonNull final String adType) {
        try {
            // A response without the adType key throws here and ends as null; a present but empty
            // array yields an empty AdInfo array instead.
            JSONArray ads = new JSONObject(json).getJSONArray(adType);
            AdInfo[] result = new AdInfo[ads.length()];
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                // One entry missing AD_ID, IMAGE_URL or PRIORITY throws, so the whole response
                // becomes null rather than a shorter array.
                result[i] = new AdInfo(ad.getInt(KEY_AD_ID), adType,
                        ad.getString(KEY_IMAGE_URL), ad.getInt(KEY_PRIORITY));
            }
            return result;
        } catch (JSONException e) {
            OmoteLog.e("Ad API のレスポンスを読めません: %s", json);
            return null;
        }
    }

    public int getId() {
        return mId;
    }

    @NonNull
    public String getType() {
        return mType;
    }

    @NonNull
    public String getUrl() {
        return mUrl;
    }

    public int getPriority() {
        return mPriority;
    }

    /**
     * @return 画像が Omotenashi サーバーのホストにある場合は true
     */
    public boolean isUrlOmotenashi() {
        // getHost is null for a URL with no host, such as a relative path, which gives false;
        // hosts that differ only in letter case still match.
        String host = Uri.parse(mUrl).getHost();
        return host != null && host.equalsIgnoreCase(OmoteServerUrl.getUri().getHost());
    }

    @Override
    public String toString() {
        // For example AdInfo(id=1, type=BANNER, url=..., priority=1).
        return String.format("AdInfo(id=%d, type=%s, url=%s, priority=%d)",
                mId, mType, mUrl, mPriority);
    }
}
