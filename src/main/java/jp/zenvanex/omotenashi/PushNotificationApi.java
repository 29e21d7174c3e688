/*
 * Turns push-notification activity into ordinary event measurements. Each of the three methods
 * packs its data into a fixed event ID (10001 to 10003) and a fixed action name, then hands it to
 * EventApiRequest.sendEvent with price and quantity 0 and a null currency. The token method and
 * the enable-state method first read the push user ID from CyPushUserId, so both rely on that ID
 * already existing.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

class PushNotificationApi {

    /**
     * プッシュ通知起動計測のイベントID
     */
    private static final int PUSH_NOTIFICATION_EVENT_ID = 10001;

    /**
     * プッシュ通知起動計測のaction
     */
    private static final String PUSH_NOTIFICATION_ACTION = "LaunchFromNotification";

    /**
     * プッシュ通知端末識別計測のイベントID
     */
    private static final int SEND_UUID_DEVTOKEN_EVENT_ID = 10002;

    /**
     * プッシュ通知端末識別計測のaction
     */
    private static final String SEND_UUID_DEVTOKEN_EVENT_ACTION = "PushDeviceTokenReceived";

    /**
     * プッシュ通知の有効計測のイベントID
     */
    private static final int IS_ENABLED_PUSH_EVENT_ID = 10003;

    /**
     * プッシュ通知の有効計測のaction
     */
    private static final String IS_ENABLED_PUSH_EVENT_ACTION = "IsEnabledPush";

    /**
     * プッシュ通知の有効計測のsku
     */
    private static final String IS_ENABLED_PUSH_EVENT_DEVICE_ID = "1";

    /**
     * プッシュ通知の有効計測のステータス
     */
    private static final String IS_ENABLED_PUSH_EVENT_ON = "ON";
    private static final String IS_ENABLED_PUSH_EVENT_OFF = "OFF";

    /**
     * プッシュ通知起動計測を実行します。
     */
    public static void sendLaunchFromNotification(String id, String message, JSONObject extra) {
        OmoteLog.i("プッシュ通知からの起動計測をおこないます。");

        OmoteLog.i("メッセージ id = %s, message = %s, extra = %s", id, message, extra);

        // The notification data goes into the generic event slots. The notification ID is the
        // label, the extra JSON serialized to a string is the sku (empty when extra is null), and
        // the message is the item name.
        EventApiRequest.sendEvent(PUSH_NOTIFICATION_EVENT_ID, PUSH_NOTIFICATION_ACTION, id,
                "", extra == null ? "" : extra.toString(), message, 0, 0, null);
    }

    /**
     * ユーザーIDと登録IDを送信します。
     * GCMで登録ID（ #{registrationId} ）を取得したらこのメソッドを呼び出してください。
     *
     * @param registrationId No  プッシュ通知の登録ID（=プロバイダ発行のトークンID）<br/>
     * @param country        Yes 国コード
     */
    public static void sendUidAndToken(@Nullable String registrationId, @NonNull String country) {
        // ユーザーID
        String uuid = CyPushUserId.getUserId();
        // Without a push user ID nothing is measured; the method only logs and returns.
        if (uuid == null) {
            OmoteLog.i("ユーザーIDがnullです！");
            return;
        }

        // 登録ID
        if (registrationId == null) {
            // メッセージの表示のみで、登録IDがnullの場合も計測はおこなう
            OmoteLog.i("登録IDがnullです！");
        }

        // 国コード
        if (country.isEmpty()) {
            // An empty country code stops the send entirely, whereas a null registration ID is
            // still sent as the item name.
            OmoteLog.w("Country code should not be empty. (Registration Token is not sent.)");
            return;
        }

        OmoteLog.i("プッシュ通知用IDを送信します");
        OmoteLog.i("ユーザーID = %s, 登録ID = %s", uuid, registrationId);

        // The user ID goes in the label slot, the country code in the order ID slot and the
        // registration ID in the item name slot.
        EventApiRequest.sendEvent(SEND_UUID_DEVTOKEN_EVENT_ID, SEND_UUID_DEVTOKEN_EVENT_ACTION, uuid,
                country, "", registrationId, 0, 0, null);
    }

    /**
     * プッシュ通知の可不可状態を送信します。
     *
     * @param isEnable true:プッシュ通知有効, false:プッシュ通知無効
     */
    public static void sendIsEnablePush(boolean isEnable) {
        // ユーザーID
        String uuid = CyPushUserId.getUserId();
        // As with the token send, a missing push user ID means nothing is sent.
        if (uuid == null) {
            OmoteLog.i("ユーザーIDがnullです！");
            return;
        }

        // The flag becomes the string ON or OFF. It is sent as the item name, with the constant
        // value 1 in the sku slot.
        String status = isEnable ? IS_ENABLED_PUSH_EVENT_ON : IS_ENABLED_PUSH_EVENT_OFF;

        OmoteLog.i("プッシュ通知の可不可を送信します");
        OmoteLog.i("ユーザーID = %s, 設定 = %s", uuid, status);

        EventApiRequest.sendEvent(IS_ENABLED_PUSH_EVENT_ID, IS_ENABLED_PUSH_EVENT_ACTION, uuid,
                "", IS_ENABLED_PUSH_EVENT_DEVICE_ID, status, 0, 0, null);
    }
}
