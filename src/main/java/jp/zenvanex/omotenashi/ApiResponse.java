/*
 * Holds the outcome of one API call in one of three shapes made by the factories: a success body,
 * an error body with its status code, or an exception with neither. getStatus derives the Status
 * from which field is set. ApiTask routes the result to its callback by that status.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API送信リクエストに対するレスポンスの処理方法をカプセル化します。
 */
class ApiResponse {

    // ステータスコード
    @Nullable
    private final Integer mResponseCode;

    // レスポンスのボディ
    @Nullable
    private final String mBody;

    // エラー発生時のボディ
    @Nullable
    private final String mError;

    // 例外情報
    @Nullable
    private final Exception mException;

    /**
     * ステータスエラーの結果発生した{@link ApiResponse}を生成します。
     * @param responseCode ステータスコード
     * @param body エラー本文
     * @return {@link ApiResponse}のインスタンス
     */
    public static ApiResponse createOnStatusError(int responseCode,
                                                  @NonNull String body) {
        // The body is kept even when empty. A non-null error body is what makes getStatus report
        // ERROR, so a status error with no body text still counts as ERROR.
        return new ApiResponse(responseCode, null, body, null);
    }

    /**
     * 成功時の{@link ApiResponse}を生成します。
     * @param responseCode ステータスコード
     * @param body レスポンス本文
     * @return {@link ApiResponse}のインスタンス
     */
    public static ApiResponse createOnSuccess(int responseCode,
                                              @NonNull String body) {
        return new ApiResponse(responseCode, body, null, null);
    }

    /**
     * 例外発生時の{@link ApiResponse}を生成します。
     * @param e 発生した例外
     * @return {@link ApiResponse}のインスタンス
     */
    public static ApiResponse createOnException(@NonNull Exception e) {
        // No status code is stored, so the ResponseCode entry is left out of toString, since
        // JSONObject drops keys put with null.
        return new ApiResponse(null, null, null, e);
    }

    /**
     * ステータス
     */
    public enum Status {
        // 成功
        SUCCESS,

        // ステータスエラー
        ERROR,

        // リクエスト中に例外発生
        FATAL
    }

    private ApiResponse(@Nullable Integer responseCode,
                        @Nullable String responseBody,
                        @Nullable String errorBody,
                        @Nullable Exception exception) {
        mResponseCode = responseCode;
        mBody = responseBody;
        mError = errorBody;
        mException = exception;
    }

    /**
     * このレスポンスのステータスを返却します。
     * @return ステータス
     */
    public Status getStatus() {
            // The exception is checked first, then the error body. For example,
            // createOnStatusError(404, "") gives ERROR, while createOnSuccess(500, body) gives
            // SUCCESS because the code itself is never examined.
            return (mException != null) ? Status.FATAL
                : (mError != null) ? Status.ERROR : Status.SUCCESS;
    }

    /**
     * 成功した場合のレスポンス本文を取得します。
     * @return レスポンス本文
     */
    @Nullable
    public String getBody() {
        return mBody;
    }

    /**
     * エラーが発生した場合の本文を取得します。
     * @return エラー本文
     */
    @Nullable
    public String getErrorBody() {
        return mError;
    }

    /**
     * 通信中に例外が発生した場合はその例外を取得します。
     * @return 例外インスタンス
     */
    @Nullable
    public Exception getException() {
        return mException;
    }

    @Override
    public String toString() {
        // Returned unchanged if building the JSON throws. Null fields are omitted from the printed
        // object, and the result is indented by four spaces.
        String s = "[Invalid Response]";
        try {
            JSONObject response = new JSONObject();
            response.put("Status", getStatus());
            response.put("ResponseCode", mResponseCode);
            response.put("Body", mBody);
            response.put("Error", mError);
            response.put("Exception", mException);
            s = response.toString(4);
        } catch (JSONException e) {}
        return s;
    }
}
