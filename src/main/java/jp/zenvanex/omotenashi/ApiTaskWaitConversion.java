/*
 * Delays an ApiTask until an install id and an app viewer id are both available, polling every 50
 * ms. If they are still missing after 60 s of polling, it returns an exception response instead of
 * sending.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.Nullable;

import java.io.IOException;

/**
 * インストールID取得の完了を待ってから実行される{@link ApiTask}です。
 *
 */
class ApiTaskWaitConversion extends ApiTask {

    public ApiTaskWaitConversion(boolean retryFlg) {
        super(retryFlg);
    }

    @Override
    protected ApiResponse doInBackground(AbstractApiRequest... params) {
        OmoteLog.i("Waiting for InstallID and AppViewerID... #%s", getTaskId());
        ApiResponse errorResponse = waitForIds();
        // A non-null result means the wait timed out, which reaches the callback as
        // onRequestFatal.
        return (errorResponse != null) ? errorResponse : super.doInBackground(params);
    }

    /**
     * インストールIDとAppViewerIDの取得を待ちます。
     * @return 待ち受け中にタイムアウトした場合のみ{@link ApiResponse}を生成
     */
    @Nullable
    private ApiResponse waitForIds() {
        long timeElapsed = 0;
        while (true) {
            final String iid = LocalInstallIdApi.getInstallId();
            final String appViewerId = AppViewerIdPreference.safeGet();
            // Sendable only when the install id is non-null and non-empty and the app viewer id
            // has at least one character.
            final boolean isSendableState = (iid != null && !iid.equals("") && appViewerId.length() > 0);

            if (isSendableState || timeElapsed >= TIMEOUT_TIME_MSEC) {
                if (isSendableState) {
                    return null;
                } else {
                    return ApiResponse.createOnException(new IOException(
                            "Omotenashi API Request has been cancelled. "
                            + "(Either InstallID or AppViewerID should not be empty."));
                }
            }

            try {
                Thread.sleep(INTERVAL_TIME_MSEC);
            } catch (InterruptedException e) {
            }

            // Counts only sleep time, so the real wait can run longer than 60000 ms. With 50 ms
            // steps the timeout falls after 1200 polls, and an interrupt just cuts one step short
            // while still counting it as 50 ms.
            timeElapsed += INTERVAL_TIME_MSEC;
        }
    }

    private static final long INTERVAL_TIME_MSEC = 50;
    private static final long TIMEOUT_TIME_MSEC = 60000;
}
