/*
 * Rebuilds a previously failed request from its stored URL, event date, retry count and body, so
 * it can be sent again as an AbstractApiRequest. The URL, header and body are built once in the
 * constructor, and each getter returns that same instance.
 */
package jp.zenvanex.omotenashi;

import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * 通信リトライ処理のためのAPIリクエストクラスです。
 */
public class RetryApiRequest extends AbstractApiRequest {

    @NonNull
    private final ApiRequestUrl mUrl;

    @NonNull
    private final ApiRequestBody mBody;

    @NonNull
    private final ApiRequestHeader mHeader;

    /**
     * APIリクエストを生成します。
     *
     * @param url        リクエストURL
     * @param eventDate  イベント発生日時
     * @param retryCount リトライ回数
     * @param body       リクエストボディ
     */
    public RetryApiRequest(@NonNull String url,
                           @NonNull String eventDate,
                           int retryCount,
                           @NonNull String body) {
        // The same retry count and original event date are passed to both the URL object and the
        // header.
        mUrl = new ApiRequestUrl(Uri.parse(url), retryCount, eventDate);
        mHeader = new ApiRequestHeader(eventDate, retryCount);
        mBody = new ApiRequestBody(body);
    }

    /**
     * @return HTTPヘッダ
     */
    @NonNull
    @Override
    public ApiRequestHeader getHeader() {
        return mHeader;
    }

    /**
     * @return API呼び出し先のURL
     */
    @NonNull
    @Override
    public ApiRequestUrl getUrl() {
        return mUrl;
    }

    /**
     * @return HTTPボディ
     */
    @NonNull
    @Override
    public ApiRequestBody getBody() {
        return mBody;
    }
}
