/*
 * Holds a request body as one URL-encoded string and can decode it back into a map, for example
 * for toString. The nested Builder collects key-value pairs, starting with an ID pair, and joins
 * them as key=value pieces separated by &. Each key and value is URL-encoded in UTF-8.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class ApiRequestBody {

    private static final String CHARSET = "UTF-8";

    @NonNull
    private final String mBodyString;

    public ApiRequestBody(@NonNull final String urlEncodedBody) {
        mBodyString = urlEncodedBody;
    }

    @NonNull
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // Decoding example: "A=1&B=" gives A→"1" and B→"", because split drops the trailing empty
        // piece; a piece without '=' also maps to an empty value, and with a repeated key the
        // later value wins.
        String[] bodyStrings = mBodyString.split("&");
        for (String bodyString : bodyStrings) {
            String[] keyAndValue = bodyString.split("=");
            try {
                String key = URLDecoder.decode(keyAndValue[0], CHARSET);
                if (keyAndValue.length <= 1) {
                    params.put(key, "");
                } else {
                    String value = URLDecoder.decode(keyAndValue[1], CHARSET);
                    params.put(key, value);
                }
            } catch (UnsupportedEncodingException e) {
                OmoteLog.e("Invalid Encoding: %s", CHARSET);
            } catch (IndexOutOfBoundsException e) {
                OmoteLog.e("Invalid Body Format: %s", bodyString);
            }
        }

        return params;
    }

    @NonNull
    public byte[] getBytes() {
        // For strings from Builder the text is URL-encoded ASCII, so the default charset gives the
        // same bytes.
        return mBodyString.getBytes();
    }

    @NonNull
    public String getEncodedString() {
        return mBodyString;
    }

    static class Builder {

        private static final String AUTH_KEY = "ID";
        private static final String AUTH_VALUE = "YOUR_AUTH_VALUE";
        /**
         * A HashMap, so the order of pairs in the built body is not fixed, and adding a key again
         * replaces its value, including ID.
         */
        private final Map<String, String> mParams = new HashMap<>();

        public Builder() {
            setCommonParams();
        }

        public void addParam(@NonNull final String key, @NonNull final String value) {
            mParams.put(key, value);
        }

        public void addParam(@NonNull final String key, @Nullable final String value, @NonNull final String nullAlt) {
            // Stores nullAlt when value is null: ("K", null, "") stores an empty string.
            mParams.put(key, value != null ? value : nullAlt);
        }

        @NonNull
        public ApiRequestBody build() {
            StringBuffer buffer = new StringBuffer();

            for (Map.Entry<String, String> param : mParams.entrySet()) {
                try {
                    String key = URLEncoder.encode(param.getKey(), CHARSET);
                    String value = URLEncoder.encode(param.getValue(), CHARSET);

                    if(buffer.length() > 0) {
                        buffer.append("&");
                    }
                    buffer.append(key);
                    buffer.append("=");
                    buffer.append(value);
                } catch (UnsupportedEncodingException e) {
                    // A pair that fails to encode is logged and left out, and the other pairs are
                    // still joined.
                    OmoteLog.e("Unsupported Encoding: %s", CHARSET);
                }
            }

            return new ApiRequestBody(buffer.toString());
        }

        private void setCommonParams() {
            mParams.put(AUTH_KEY, AUTH_VALUE);
        }

    }

}
