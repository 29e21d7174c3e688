/*
 * Downloads one ad's image on the calling thread and hands the stream to the file cache under the
 * image URL.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 広告画像をダウンロードし、URL をキーにキャッシュへ保存します。
 */
class ImageDownloader {

    private static final int TIMEOUT_MS = 5000;

    @NonNull
    private final AdInfo mAdInfo;

    ImageDownloader(@NonNull final AdInfo adInfo) {
        mAdInfo = adInfo;
    }

    /**
     * 保存が終わるまで呼び出し元のスレッドで処理します。
     */
    void startDownload() {
        final String url = mAdInfo.getUrl();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            // The 5 second limit applies separately to connecting and to each read.
            conn.setReadTimeout(TIMEOUT_MS);
            try (InputStream in = conn.getInputStream()) {
                ImageFileCacheManager.getInstance().save(url, in);
            }
        } catch (IOException e) {
            // A failure is only logged, so the caller gets no exception and the image is simply
            // absent from the cache.
            OmoteLog.w("画像のダウンロードに失敗しました: %s (%s)", url, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
