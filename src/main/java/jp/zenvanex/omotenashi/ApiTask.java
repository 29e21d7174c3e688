/*
 * Sends one API request as an AsyncTask. doInBackground posts the request through
 * HttpURLConnection, and after any answered request it drains up to five entries from the shared
 * RetryQueue on a separate thread. A timeout on the main request queues it for retry only when the
 * task was built with retry on; other I/O failures are just reported. onPostExecute then hands the
 * body, error body or exception to the registered callback according to the ApiResponse status.
 * The callback must be set before the task runs for it to be called.
 */
package jp.zenvanex.omotenashi;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Omotenashi APIとの通信を担当する非同期タスクです。
 *
 */
class ApiTask extends AsyncTask<AbstractApiRequest, Void, ApiResponse> {

    // タスクの処理結果のコールバックを受け取るリスナ
    public interface ResponseCallback {
        /**
         * Called on the main thread from onPostExecute. Exactly one of the three runs per task,
         * and none runs if no callback is set.
         */
        void onRequestSuccess(String response);
        void onRequestError(String response);
        void onRequestFatal(Exception e);
    }

    /************** ApiTask フィールド *****************/
    @NonNull
    private final String mTaskId;

    /**
     * Decides only whether the task's own request is queued after a timeout.
     */
    private final boolean mDoRetry;

    /**
     * {@link ApiTask}を作成します。
     *
     * @param retryFlg 失敗時にリトライ行う場合を真
     */
    public ApiTask(boolean retryFlg) {
        mDoRetry = retryFlg;
        // Random id that ties together the request, retry and response log lines of one task.
        mTaskId = UUID.randomUUID().toString();
    }

    /**
     * リクエストが成功/失敗したことを通知するリスナーを登録します。
     * @param callback ResponseCallback
     */
    public void setResponseCallback(ResponseCallback callback) {
        mCallback = callback;
    }

    @Override
    protected ApiResponse doInBackground(AbstractApiRequest... params) {
        // Only params[0] is used; any further requests passed to execute are ignored.
        OmoteLog.d("Request#%s %s", mTaskId, params[0].toString());

        ApiResponse response;
        try {
            response = execute(params[0]);

            // リクエストが成功したのならRetryQueueを見て、送信できていないログがあればリトライ送信
            sendRetryRequest();
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException, so it must be caught first for the retry
            // handling to run.
            handleTimeoutException(params[0]);
            response = ApiResponse.createOnException(e);
        } catch (IOException e) {
            response = ApiResponse.createOnException(e);
        }

        return response;
    }

    /**
     * 渡された{@link AbstractApiRequest}の内容に従い、送信処理を実行します。
     *
     * @param request APIリクエストを表すオブジェクト
     * @return レスポンスを表す{@link ApiResponse}
     * @throws IOException 通信時に例外が発生した場合はスロー
     */
    @NonNull
    private ApiResponse execute(@NonNull AbstractApiRequest request) throws IOException {
        // ApiRequest から取得した値をセット
        URL url = new URL(request.getUrl().getUri().toString());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(HTTP_METHOD_POST);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setConnectTimeout(HTTP_CONNECTION_TIMEOUT_MS);
        // Connecting may take up to 5 s, but each read only 1 s, so a server that takes over a
        // second to answer raises SocketTimeoutException and leads to the retry path.
        conn.setReadTimeout(HTTP_SO_TIMEOUT_MS);

        // Headers come from the request object. The URL already carries the common query
        // parameters from ApiRequestUrl.
        for (Map.Entry<String, String> entry : request.getHeader().getParams().entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }

        // リクエストを送信し、レスポンスを受け取る
        try {
            // 接続開始
            conn.connect();

            // 送信ボディをセットして出力
            DataOutputStream output = new DataOutputStream(conn.getOutputStream());
            // getBytes() uses the platform default charset, which on Android is UTF-8.
            output.write(request.getBody().getBytes());
            output.flush();
            output.close();

            // HTTP ステータスコードを取得
            final int responseCode = conn.getResponseCode();

            try {
                // HttpURLConnection throws FileNotFoundException from getInputStream for error
                // statuses of 400 and above, which turns them into a status error instead of an
                // exception. Other I/O errors propagate to the caller.
                String body = readResponseBody(conn.getInputStream());

                return ApiResponse.createOnSuccess(responseCode, body);
            } catch (FileNotFoundException e) {
                // getErrorStream is null when the error answer has no body.
                InputStream errorStream = conn.getErrorStream();
                String errorBody = errorStream == null ? "" : readResponseBody(errorStream);

                return ApiResponse.createOnStatusError(responseCode, errorBody);
            }
        } finally {
            // Runs on every path, including returns and thrown exceptions.
            conn.disconnect();
        }
    }

    /**
     * 接続先からレスポンスボディを取得します。
     * @param inputStream レスポンスボディを読み出すストリーム
     * @throws IOException 読み出し時に例外が発生した場合スロー
     */
    @NonNull
    private String readResponseBody(@NonNull InputStream inputStream) throws IOException {
        // readLine strips line endings and lines are appended with none, so a multi-line body
        // comes back joined into one line.
        StringBuffer bodyBuffer = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            bodyBuffer.append(line);
        }
        inputStream.close();
        return bodyBuffer.toString();
    }

    /**
     * 通信タイムアウト発生時の処理を行います（主にリトライキューの作成）
     * @param request タイムアウトを引き起こしたリクエスト
     */
    private void handleTimeoutException(@NonNull AbstractApiRequest request) {
        OmoteLog.w("API問い合わせがタイムアウトしました。");
        if (mDoRetry) {
            prepareForRetry(request);

        } else {
            OmoteLog.w("リトライフラグがOFFなのでリトライしません。");
        }
    }

    /**
     * Caps how many queue entries one drain pass takes.
     */
    private static final int MAX_RETRY_NUM = 5;
    private void sendRetryRequest() {

        // A new single-thread executor is made on every call; it is shut down once its task is
        // given, so its thread ends when the task does.
        ExecutorService es = Executors.newSingleThreadExecutor();

        es.execute(new Runnable() {
            @Override
            public void run() {
                // リトライキューから抜き出し、リクエストを再送する。通信エラーが発生したら処理を終了する。
                final RetryQueue queue = RetryQueue.getInstance();

                // Ends after five turns or when the queue is empty, whichever comes first. A
                // failed dequeue or restore still uses a turn, and any remaining entries wait for
                // the next answered request.
                for (int retriedNum = 0;
                    retriedNum < MAX_RETRY_NUM && queue.count() != 0;
                    retriedNum++) {

                    final RetryData retryData = queue.dequeue();
                    if (retryData == null) {
                        OmoteLog.w("Failed to dequeue data for retry.");
                        continue;
                    }

                    final AbstractApiRequest request = retryData.restoreHttpRequest();
                    if (request == null) {
                        OmoteLog.w("Failed to restore request #%d for retry.", retryData.getId());
                        continue;
                    }

                    OmoteLog.d("Request(Retry: #%d)#%s %s", retryData.getId(), mTaskId, request.toString());

                    try {
                        // The result is discarded: a status error on a retried entry drops it, and
                        // only timeouts put the entry back.
                        execute(request);

                    } catch (SocketTimeoutException e) {
                        OmoteLog.w("Timeout. (Retry:#%d, Task:#%s) %s",
                                retryData.getId(), mTaskId, e.getMessage());

                        // Re-queued without checking mDoRetry. prepareForRetry still drops the
                        // entry once its stored retry count reaches the limit.
                        prepareForRetry(request);

                        // Stops the drain on the first timeout or I/O error, so the rest of the
                        // queue stays for a later pass.
                        break;

                    } catch (IOException e) {
                        e.printStackTrace();

                        break;
                    }
                }
            }
        });
        es.shutdown();
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        // Runs on the main thread with the result of doInBackground.
        OmoteLog.d("Response#%s %s", mTaskId, response.toString());
        if (mCallback != null) {
            switch (response.getStatus()) {
                case SUCCESS:
                    mCallback.onRequestSuccess(response.getBody());
                    break;
                case ERROR:
                    mCallback.onRequestError(response.getErrorBody());
                    break;
                case FATAL:
                    mCallback.onRequestFatal(response.getException());
                    break;
            }
        }
    }

    /**
     * このタスクに割り当てられたIDを取得します。
     * @return タスクID
     */
    @NonNull
    protected String getTaskId() {
        return mTaskId;
    }

    private void prepareForRetry(@NonNull AbstractApiRequest request) {
        // リトライ回数が上限(5回)未満の場合のみキューに積む
        if (request.getHeader().getRetryCount() < RetryQueue.MAX_RETRY_COUNT) {
            final RetryQueue queue = RetryQueue.getInstance();
            queue.enqueue(RetryData.encodeRequest(request));
        } else {
            OmoteLog.w("リトライ上限に達したのでこのリクエストは破棄します。");
            OmoteLog.w(request.toString());
        }
    }

    private ResponseCallback mCallback;

    /**
     * Used for both first sends and retries.
     */
    private static final int HTTP_CONNECTION_TIMEOUT_MS = 5000;
    private static final int HTTP_SO_TIMEOUT_MS = 1000;
    private static final String HTTP_METHOD_POST = "POST";
}
