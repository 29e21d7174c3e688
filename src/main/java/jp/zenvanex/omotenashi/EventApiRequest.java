/*
 * Sends one purchase-style measurement event to the MeasurementEvent endpoint. sendEvent checks
 * ApiRequestMode first and returns without building anything when sending is disabled; otherwise
 * it builds the request and hands it to the base class's doSendWaitConversion. The constructor
 * encodes all nine fields into one ApiRequestBody, and getBody returns that same body on every
 * call.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;

class EventApiRequest extends AbstractApiRequest {
	private static final String ENDPOINT = "MeasurementEvent";
    public static final String EVENT_PARAM_EVENT_ID = "EVENT_ID";
    public static final String EVENT_PARAM_ACTION = "ACTION";
    public static final String EVENT_PARAM_LABEL = "LABEL";
    public static final String EVENT_PARAM_ORDER_ID = "ORDER_ID";
    public static final String EVENT_PARAM_SKU = "SKU";
    public static final String EVENT_PARAM_ITEM_NAME = "ITEM_NAME";
    public static final String EVENT_PARAM_PRICE = "PRICE";
    public static final String EVENT_PARAM_QUANTITY = "QUANTITY";
    public static final String EVENT_PARAM_CURRENCY = "CURRENCY";

    @NonNull
    private final ApiRequestBody mRequestBody;

    public static void sendEvent(int eventId, String action, String label,
        String orderId, String sku, String itemName, double price, int quantity,
        String currency) {
        if (!ApiRequestMode.isEnabled()) {
            OmoteLog.i("API 通信モードが停止されているため、イベント計測を行いません。");
            return;
        }
        EventApiRequest eventApiRequest =
            new EventApiRequest(eventId, action, label, orderId, sku, itemName, price,
                quantity, currency);
        eventApiRequest.doSendWaitConversion();
    }

	private EventApiRequest(int eventId, String action, String label,
			String orderId, String sku, String itemName, double price, int quantity,
			String currency) {
        ApiRequestBody.Builder builder = new ApiRequestBody.Builder();
        // Text fields use the three-argument addParam with an extra value, which is empty for most
        // of them and "JPY" for currency. The event id is turned into text first, so eventId 5
        // goes out as "5".
        builder.addParam(EVENT_PARAM_EVENT_ID, String.valueOf(eventId), "");
        builder.addParam(EVENT_PARAM_ACTION, action, "");
        builder.addParam(EVENT_PARAM_LABEL, label, "");
        builder.addParam(EVENT_PARAM_ORDER_ID, orderId, "");
        builder.addParam(EVENT_PARAM_SKU, sku, "");
        builder.addParam(EVENT_PARAM_ITEM_NAME, itemName, "");
        // Price and quantity come from primitives, so String.valueOf always yields text and they
        // take the two-argument form. For example, 1200.0 becomes "1200.0" and 3 becomes "3".
        builder.addParam(EVENT_PARAM_PRICE, String.valueOf(price));
        builder.addParam(EVENT_PARAM_QUANTITY, String.valueOf(quantity));
        builder.addParam(EVENT_PARAM_CURRENCY, currency, "JPY");

        mRequestBody = builder.build();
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
