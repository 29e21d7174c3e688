/*
 * Holds a failed request as plain strings plus a retry count, so RetryQueue can store it as a
 * database row and later turn it back into a sendable request. encodeRequest flattens a request
 * into this form with ID 0. restoreHttpRequest builds a RetryApiRequest from it with the count
 * raised by one.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 接続に失敗した通信データを保持します。
 */
class RetryData {

    /**
     * {@link RetryQueue} 上で一意であることを期待するID
     */
    public final long mId;

    /**
     * リクエスト送信先URL
     */
    public final String mUrl;

    /**
     * リクエストの送信があった時刻の文字列
     */
    public final String mEventDate;

    /**
     * リクエストのボディ
     */
    public final String mBody;

    /**
     * リトライ回数
     */
    public final int mRetryCount;

    /**
     * コンストラクタ
     */
    public RetryData(long id, @NonNull String url, @NonNull String eventDate, @NonNull String body, int retryCount) {
        this.mId = id;
        this.mUrl = url;
        this.mEventDate = eventDate;
        this.mBody = body;
        this.mRetryCount = retryCount;
    }

    /**
     * RetryDataからAbstractApiRequestをrestoreします。<br/>
     * リトライ回数を+1し、return
     *
     * @return restoreしたリクエスト
     */
    @Nullable
    public AbstractApiRequest restoreHttpRequest() {
        // リトライ回数の加算
        int incrementedRetryCount = mRetryCount + 1;

        // Example: data stored with count 2 is restored as a request carrying count 3 in its URL
        // and header, while this object keeps 2.
        return new RetryApiRequest(mUrl, mEventDate, incrementedRetryCount, mBody);
    }

    /**
     * リクエストから {@link RetryData} を取得します。
     */
    public static RetryData encodeRequest(@NonNull AbstractApiRequest request) {
        String url = request.getUrl().getUri().toString();
        String eventDate = request.getHeader().getEventDate();
        String body = request.getBody().getEncodedString();
        int retryCount = request.getHeader().getRetryCount();
        // ID 0 is only a placeholder, because RetryQueue.enqueue never writes the ID column; the
        // ID is filled in when a row is read back in fetchOldest.
        return new RetryData(0, url, eventDate, body, retryCount);
    }

    public long getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getEventDate() {
        return mEventDate;
    }

    public String getBody() {
        return mBody;
    }

    public int getCount() {
        return mRetryCount;
    }
}
