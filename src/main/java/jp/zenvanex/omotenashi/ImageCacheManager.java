/*
 * A cache of ad images keyed by name, which ImageDownloader sets to the image URL; gc drops
 * expired entries.
 */
package jp.zenvanex.omotenashi;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * 広告画像のキャッシュです。画像は名前（URL）で保存・参照します。
 */
interface ImageCacheManager {

    boolean save(String fileName, InputStream inputStream);

    InputStream read(String fileName);

    Bitmap readAsBitmap(String fileName);

    boolean exists(String fileName);

    /**
     * 期限切れのキャッシュを削除します。
     */
    void gc();
}
