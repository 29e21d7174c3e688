/*
 * Reports a lifetime-value measurement to the MeasurementLTV endpoint. Callers add parameters one
 * at a time into a static map. sendLtv then adds the LTV id and builds a request, which copies the
 * map into its body and empties it, and sends that request.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class LtvApiRequest extends AbstractApiRequest {
	private static final String ENDPOINT = "MeasurementLTV";
	
	public static final String LTV_PARAM_ID = "LTV_PARAM_ID";
	public static final String LTV_PARAM_SKU = "LTV_PARAM_SKU";
	public static final String LTV_PARAM_PRICE = "LTV_PARAM_PRICE";
	public static final String LTV_PARAM_QUANTITY = "LTV_PARAM_QUANTITY";
	public static final String LTV_PARAM_CURRENCY = "LTV_PARAM_CURRENCY";

	/**
	 * Parameters accumulate statically across calls until the next request is made.
	 */
	private static Map<String, String> sParameters = new ConcurrentHashMap<>();

	@NonNull
	private final ApiRequestBody mRequestBody;

	/**
	 * The body is built once here, so logging the request before it is sent does not take the
	 * parameters away from it.
	 */
	private LtvApiRequest() {
		ApiRequestBody.Builder builder = new ApiRequestBody.Builder();
		for (Map.Entry<String, String> entry : sParameters.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			builder.addParam(key, value);
		}
		// Parameterは次の計測分のためにクリアする。
		sParameters.clear();
		
		mRequestBody = builder.build();
	}
	
	public static void addParam(@NonNull String name, @NonNull String value) {
		// Empty names are dropped with a warning. A repeated name overwrites the earlier entry, so
		// the last value added wins.
		if (name.length() == 0) {
			OmoteLog.w("パラメータのキーが空です。");
			return;
		}
		sParameters.put(name, value);
	}
	
	public static void sendLtv(int ltvId) {
        // Returning here skips the constructor, so the parameters added so far are not cleared and
        // go out with the next sendLtv.
        if (!ApiRequestMode.isEnabled()) {
            OmoteLog.i("API 通信モードが停止されているため、LTV 計測を行いません。");
            return;
        }
		// The id joins the shared map, so ltvId 7 becomes LTV_PARAM_ID="7".
		addParam(LTV_PARAM_ID, String.valueOf(ltvId));
		LtvApiRequest ltvApiRequest = new LtvApiRequest();
		ltvApiRequest.doSendWaitConversion();
	}

    @Override
    @NonNull
	public ApiRequestUrl getUrl() {
		return new ApiRequestUrl(ENDPOINT);
	}

    @Override
    @NonNull
	public ApiRequestBody getBody() {
		return mRequestBody;
	}

}
