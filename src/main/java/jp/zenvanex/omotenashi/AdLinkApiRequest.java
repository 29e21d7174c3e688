/*
 * Ad request that parses a successful response into ad entries, fetches their images into the file
 * cache and then gives the entries to the listener. showAd is the entry point: it returns at once
 * when the API mode is off, otherwise it sends the request asynchronously without retry. On
 * success the work moves to a new thread, which starts one DownloadImageJob per entry and waits on
 * a shared lock object until every job has lowered the pending count.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

class AdLinkApiRequest extends AbstractApiRequest {

    private static final String ENDPOINT = "Ad";
    public static final String AD_PARAM_TYPE_POPUP = "POPUP";
    public static final String AD_PARAM_TYPE_BANNER = "BANNER";
    public static final String AD_PARAM_TYPE_ICON = "ICON";
    public static final String AD_PARAM_POSITION_TOP_LEFT = "TOP_LEFT";
    public static final String AD_PARAM_POSITION_TOP_RIGHT = "TOP_RIGHT";
    public static final String AD_PARAM_POSITION_TOP_CENTER = "TOP_CENTER";
    public static final String AD_PARAM_POSITION_BOTTOM_LEFT = "BOTTOM_LEFT";
    public static final String AD_PARAM_POSITION_BOTTOM_RIGHT = "BOTTOM_RIGHT";
    public static final String AD_PARAM_POSITION_BOTTOM_CENTER = "BOTTOM_CENTER";
    private final ApiRequestUrl mRequestUri = new ApiRequestUrl(ENDPOINT);
    private final ApiRequestBody mRequestBody;
    private final AdApiListener mListener;
    private final String mAdType;
    /**
     * Pending image downloads for the current response; it is raised and lowered only while
     * holding that response's lock object.
     */
    private int mDownloadWaitingCount = 0;

    private AdLinkApiRequest(@NonNull final String type, @NonNull final String position, final int showId, @Nullable final AdApiListener listener) {
        // SHOW_ID goes both into the query string and into the body below.
        mRequestUri.addQueryParam("SHOW_ID", String.valueOf(showId));

        ApiRequestBody.Builder builder = new ApiRequestBody.Builder();
        builder.addParam("AD_TYPE", type);
        builder.addParam("POSITION", position);
        builder.addParam("SHOW_ID", String.valueOf(showId));
        // SIZE_TYPE, DISP_TYPE and OS are fixed for every ad request; only type, position and show
        // id vary.
        builder.addParam("SIZE_TYPE", "1");
        builder.addParam("DISP_TYPE", "RETINA");
        builder.addParam("OS", "Android");
        mRequestBody = builder.build();

        mAdType = type;
        mListener = listener;
    }

    static public void showAd(@NonNull final String type, @NonNull final String position, final int showId, @Nullable final AdApiListener listener) {
        if (!ApiRequestMode.isEnabled()) {
            OmoteLog.i("API 通信モードが停止されているため、広告リクエストを行いません。");
            return;
        }
        AdLinkApiRequest api = new AdLinkApiRequest(type, position, showId, listener);
        api.doSend();
    }

    @NonNull
    @Override
    public ApiRequestUrl getUrl() {
        return mRequestUri;
    }

    @NonNull
    @Override
    public ApiRequestBody getBody() {
        return mRequestBody;
    }

    @Override
    public void onRequestSuccess(final String response) {
        OmoteLog.i(response);

        if (response == null) {
            return;
        }

        // Parsing, downloads and the wait all run on a new thread, so this method returns right
        // away.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdInfo[] adInfoArray = AdInfo.buildFromJsonString(response, mAdType);
                // A null parse result ends the work without calling the listener.
                if (adInfoArray == null) {
                    return;
                }

                /*
                 * 画像をダウンロードする。
                 */
                Thread threadForSync = new Thread();
                // Counted up before each job starts and down once by every job, both under the
                // same lock, so the wait below ends when all jobs are done.
                mDownloadWaitingCount = 0;
                for (AdInfo ad : adInfoArray) {
                    synchronized (threadForSync) {
                        ++mDownloadWaitingCount;
                    }
                    OmoteLog.i(ad.toString());
                    new Thread(new DownloadImageJob(ad, threadForSync)).start();
                }

                synchronized (threadForSync) {
                    // The count is rechecked after every wakeup: with three ads the thread wakes
                    // on each of three notifies and leaves once the count is 0. An interrupt is
                    // printed and the wait goes on.
                    while (mDownloadWaitingCount > 0) {
                        try {
                            threadForSync.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                OmoteLog.d("Omotenashi からの画像取得処理が終了しました。");

                /*
                 * コールバックを呼び出す。
                 */
                if (mListener != null) {
                    mListener.onRequestSuccess(adInfoArray);
                }
            }
        }).start();
    }

    @Override
    protected boolean isRetryEnabled() {
        // Ad requests are sent once, because the task is built with retry off.
        return false;
    }

    /**
     * Downloads one entry's image unless isUrlOmotenashi is false or the cache already holds its
     * URL, then reports to the waiting thread.
     */
    private final class DownloadImageJob implements Runnable {

        private final AdInfo mAdInfo;
        private final Thread mThreadForSync;

        private DownloadImageJob(@NonNull final AdInfo adInfo, @NonNull final Thread threadForSync) {
            mAdInfo = adInfo;
            mThreadForSync = threadForSync;
        }

        @Override
        public void run() {
            ImageCacheManager icm = ImageFileCacheManager.getInstance();
            icm.gc();

            // The existence check and the download both run under the cache manager's lock, so two
            // jobs for the same URL cannot both miss the cache and both download it.
            synchronized (icm) {
                final String url = mAdInfo.getUrl();
                if (!mAdInfo.isUrlOmotenashi()) {
                    OmoteLog.d("URL:%s は Omotenashi の画像ではありません。", url);
                } else if (icm.exists(url)) {
                    OmoteLog.d("画像はすでにキャッシュされているためダウンロードを行いません。: %s", url);
                } else {
                    ImageDownloader downloader = new ImageDownloader(mAdInfo);
                    downloader.startDownload();
                }

                // Every branch above reaches this point, including the skipped downloads, so each
                // job lowers the count by exactly one.
                synchronized (mThreadForSync) {
                    --mDownloadWaitingCount;
                    mThreadForSync.notify();
                }
            }
        }

    }

}
