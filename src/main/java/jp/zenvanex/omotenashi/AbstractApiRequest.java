/*
 * Base for one HTTP API request: subclasses supply the URL and body, and may override the header,
 * sync mode, retry flag and response callbacks. doSend and doSendWaitConversion wrap the request
 * in an ApiTask or its waiting variant, register this object as the callback and start the task
 * with this request as its argument. The caller blocks for the result only when isSync is true.
 * toString renders the request as indented JSON for logging.
 */
package jp.zenvanex.omotenashi;

import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AbstractApiRequest implements ApiTask.ResponseCallback {

    @NonNull
    public abstract ApiRequestUrl getUrl();

    @NonNull
    public abstract ApiRequestBody getBody();

    @NonNull
    public ApiRequestHeader getHeader() {
        // A new header is built on each call, so every call stamps the current time and retry
        // count 0.
        return new ApiRequestHeader();
    }

    protected boolean isSync() {
        return false;
    }

    protected boolean isRetryEnabled() {
        return true;
    }

    public void doSend() {
        try {
            doSendImpl(new ApiTask(isRetryEnabled()));
        } catch (InterruptedException | ExecutionException exception) {
            exception.printStackTrace();
            OmoteLog.w(exception.getMessage());
        }
    }

    public void doSendWaitConversion() {
        try {
            doSendImpl(new ApiTaskWaitConversion(isRetryEnabled()));
        } catch (InterruptedException | ExecutionException exception) {
            exception.printStackTrace();
            OmoteLog.w(exception.getMessage());
        }
    }

    private void doSendImpl(@NonNull final ApiTask asyncTask) throws InterruptedException, ExecutionException {
        asyncTask.setResponseCallback(this);
        // From HONEYCOMB on, AsyncTask.execute runs tasks one after another, so the thread-pool
        // executor is named to let requests run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (isSync()) {
                // get() blocks the calling thread until the task ends; an interrupt or execution
                // error is passed up to doSend, which logs it.
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this).get();
            } else {
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
            }
        } else {
            if (isSync()) {
                asyncTask.execute(this).get();
            } else {
                asyncTask.execute(this);
            }
        }
    }

    @Override
    public void onRequestSuccess(final String response) {
    }

    @Override
    public void onRequestError(final String response) {
    }

    @Override
    public void onRequestFatal(@NonNull final Exception exception) {
        // Falls back to toString when the exception has no message, so the log line is not null.
        String message = exception.getMessage();
        if (message == null) {
            message = exception.toString();
        }
        OmoteLog.e(message);
    }

    @Override
    public String toString() {
        String result = "[Invalid API Request]";

        try {
            JSONObject headerJson = new JSONObject();
            for (Map.Entry<String, String> entry : getHeader().getParams().entrySet()) {
                headerJson.put(entry.getKey(), entry.getValue());
            }

            JSONObject bodyJson = new JSONObject();
            for (Map.Entry<String, String> entry : getBody().getParams().entrySet()) {
                bodyJson.put(entry.getKey(), entry.getValue());
            }

            JSONObject apiJson = new JSONObject();
            apiJson.put("URL", getUrl().getUri().toString());
            apiJson.put("Header", headerJson);
            apiJson.put("Body", bodyJson);

            // An indent of 4 spaces; if any JSON step throws, the placeholder text above is
            // returned.
            result = apiJson.toString(4);
        } catch (JSONException ignore) {
        }

        return result;
    }

}
