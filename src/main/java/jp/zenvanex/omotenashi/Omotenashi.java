package jp.zenvanex.omotenashi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * OmotenashiのAPIをまとめたクラスです。
 */
public final class Omotenashi {

    /**
     * Static-only facade; the private constructor keeps it from being instantiated.
     */
    private Omotenashi() {
    }

    /**
     * {@link Omotenashi} を使うための事前準備を行います。
     * <p/>
     * セッション計測を行いたい場合は {@link #sendSession()} を呼び出してください。
     *
     * @param context コンテキスト
     */
    public static synchronized void setUp(Context context) {
        // A second setUp without tearDown fails rather than silently re-initialising, so a Context
        // from an earlier setUp is never replaced unnoticed.
        if (Component.isInitialized()) {
            throw new IllegalStateException("Omotenashi SDK は既に初期化済みです。");
        }

        // Only this call changes the initialised state; every other guarded method below throws
        // IllegalStateException until it has run.
        Component.setUp(context);
    }

    /**
     * {@link #setUp(Context)} で行った初期化を無効化します。
     */
    public static synchronized void tearDown() {
        // tearDown before setUp, or twice in a row, throws instead of being ignored.
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        Component.tearDown();
    }

    /**
     * コンバージョン計測を実行します。
     *
     * @param appViewerId アプリ内ユーザID
     */
    public static void sendConversion(String appViewerId) {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        // Unlike sendSession, which is gated in SessionApiRequest, any request-mode check for this
        // call lives inside ConversionApiRequest.
        ConversionApiRequest.sendConversion(appViewerId);
    }

    /**
     * セッション計測を実行します。
     */
    public static void sendSession() {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        // The request is skipped inside SessionApiRequest when ApiRequestMode is disabled, so this
        // may send nothing.
        SessionApiRequest.sendSession();
    }

    /**
     * コンバージョン計測時に計測したいパラメータを登録します。<br/>
     * <pre>
     * {@code // 例
     * Omotenashi.addParameter("more_info", "User");
     * Omotenashi.addParameter("email", "xxxxxx@xxxxxx");
     * Omotenashi.addParameter("nickname", "xxxxxx");
     * Omotenashi.addParameter("birth", "1980/01/01");
     * Omotenashi.addParameter("gender", "Female");
     * }
     * </pre>
     *
     * @param key   パラメータ名
     * @param value パラメータの値
     */
    public static void addParameter(String key, String value) {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        // Parameters only accumulate here; they are sent with a later LtvApiRequest call.
        LtvApiRequest.addParam(key, value);
    }

    /**
     * コンバージョン計測を実行します。
     *
     * @param cvPoint コンバージョンポイント
     */
    public static void sendLtv(int cvPoint) {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        LtvApiRequest.sendLtv(cvPoint);
    }

    /**
     * イベント計測を実行します。
     *
     * @param eventId  イベントID
     * @param action   フリーキーワード
     * @param label    フリーキーワード
     * @param orderId  注文ID
     * @param sku      SKU
     * @param itemName 商品名
     * @param price    金額
     * @param quantity 数量
     * @param currency 通貨
     */
    public static void sendEvent(int eventId, String action, String label, String orderId, String sku, String itemName, double price, int quantity, String currency) {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        EventApiRequest.sendEvent(eventId, action, label, orderId, sku, itemName, price, quantity, currency);
    }

    /**
     * プッシュ通知起動計測を実行します。
     * <p/>
     * プッシュ通知を受け取って起動・復帰した場合に、このメソッドを呼び出します。
     */
    public static void sendLaunchFromNotification(String notificationId, String message, JSONObject extra) {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        // Recorded as a generic event with fixed ID and action; see PushNotificationApi.
        PushNotificationApi.sendLaunchFromNotification(notificationId, message, extra);
    }

    /**
     * ユーザーIDと登録IDを送信します。
     * GCMで登録ID（ #{registrationId} ）を取得したらこのメソッドを呼び出してください。
     *
     * @param registrationId No  プッシュ通知の登録ID（=プロバイダ発行のトークンID）<br/>
     * @param country        Yes 国コード
     */
    public static void sendUidAndToken(@NonNull String registrationId, @NonNull String country) {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        // The Java annotation marks registrationId NonNull, but PushNotificationApi accepts null
        // and still sends the event.
        PushNotificationApi.sendUidAndToken(registrationId, country);
    }

    /**
     * プッシュ通知が有効かどうかを送信します。
     * ユーザーが、プッシュ通知ON/OFFを変更したらこのメソッドを呼んでください。
     *
     * @param isEnabled true:有効, false:無効
     */
    public static void sendIsEnablePush(boolean isEnabled) {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        // Dropped without sending when no push user ID exists yet.
        PushNotificationApi.sendIsEnablePush(isEnabled);
    }

    /**
     * 広告画像を表示します
     *
     * @param type     広告の種類
     * @param position 広告の表示位置
     * @param showId   表示ID
     * @param listener コールバック
     */
    public static void showAd(String type, String position, int showId, AdApiListener listener) {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        AdLinkApiRequest.showAd(type, position, showId, listener);
    }

    /**
     * 計測用広告の計測を行います
     *
     * @param context  コンテキスト
     * @param adId     広告ID
     * @param listener コールバック
     */
    public static void measurementAd(@NonNull Context context, int adId, @Nullable MeasurementAdApiListener listener) {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        MeasurementAdApiRequest.sendMeasurementAd(context, adId, listener);
    }

    /**
     * API通信の有効化/無効化を設定します。
     *
     * @param isEnabled true:API通信有効, false:API通信無効
     * @see ApiRequestMode
     */
    public static void setRequestEnabled(boolean isEnabled) {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        // Not synchronized with setUp or tearDown; the flag is read by each request at send time.
        ApiRequestMode.setEnabled(isEnabled);
    }

    /**
     * サーバと通信を行うかどうかを取得します。
     *
     * @see ApiRequestMode
     */
    public static boolean isRequestEnabled() {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        return ApiRequestMode.isEnabled();
    }

    /**
     * 画面ピクセルのスケール（密度）を取得します。
     *
     * @return スケール値
     * @see android.util.DisplayMetrics
     */
    public static float getDensity() {
        // Guarded because the density comes from the Context stored by setUp.
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        return DisplayUtil.getDensity();
    }

    /**
     * 広告の表示高さを取得します。
     *
     * @param imageHeight 画像の高さ
     * @return 広告表示高さ
     */
    public static int getAdHeight(int imageHeight) {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        return DisplayUtil.getAdHeight(imageHeight);
    }

    /**
     * キャッシュファイルのフルパス{@link String}を取得します。
     *
     * @param url url
     * @return キャッシュファイルの絶対パス
     */
    public static String getImageFileFullPath(String url) {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        return ImageFileCacheManager.getFileFullPath(url);
    }

    /**
     * デバッグモードを設定し、あわせてデバッグログの出力を切り替えます。
     *
     * @param isDebugMode true:デバッグ有効
     */
    public static void setDebugMode(boolean isDebugMode) {
        // 設定項目の変更
        ConfigManager.getDefaultConfig().setDebugMode(isDebugMode);

        // ログ
        OmoteLog.setDebugLogEnabled(isDebugMode);
    }

    /**
     * ログ出力を有効化/無効化します。
     *
     * @param isEnabled true:ログ出力を有効にする。
     */
    public static void setDebugLogEnabled(boolean isEnabled) {
        // Unlike most methods here, both log switches work before setUp, so logging can be enabled
        // to observe initialisation itself.
        OmoteLog.setDebugLogEnabled(isEnabled);
    }

    /**
     * インストールIDを取得します。
     *
     * @return インストールID
     */
    public static String getInstallId() {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        // getInstallId goes through the API while getInstallIdLocal only reads the stored value;
        // the delete pair below splits the same way.
        return InstallIdApi.getInstallId();
    }

    /**
     * インストールIDをローカルから取得します。
     *
     * @return 保存されているインストールID
     */
    public static String getInstallIdLocal() {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        return InstallIdApi.getInstallIdLocal();
    }

    /**
     * インストールIDを削除します。
     */
    public static void deleteInstallId() {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        InstallIdApi.deleteInstallId();
    }

    /**
     * 保存されているインストールIDをローカルから削除します。
     */
    public static void deleteInstallIdLocal() {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        InstallIdApi.deleteInstallIdLocal();
    }

    /**
     * アプリ内ユーザIDを取得します。
     *
     * @return アプリ内ユーザID
     */
    public static String getAppViewerId() {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        // safeGet is used so a missing value does not throw to the caller.
        return AppViewerIdPreference.safeGet();
    }

    /**
     * アプリ内ユーザIDを削除します。
     */
    public static void deleteAppViewerId() {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        AppViewerIdPreference.delete();
    }

    /**
     * Omotenashiサーバのベースとなる URI を{@link String}で取得します。
     *
     * @return Omotenashiサーバのベース URI
     */
    public static String getServerUrl() {
        if (!Component.isInitialized()) {
            throw new IllegalStateException("setUp が呼ばれていません。");
        }

        return OmoteServerUrl.getUriString();
    }

    /**
     * Omotenashi SDKのバージョンを取得します。
     *
     * @return Omotenashi SDKのバージョン
     */
    public static String getSdkVersion() {
        // Needs no setUp; the version and edition are constants.
        return SdkVersion.getSdkVersion();
    }

    /**
     * Omotenashi SDKのエディションを取得します。
     *
     * @return Omotenashi SDKのエディション
     */
    public static String getSdkEdition() {
        return SdkVersion.getSdkEdition();
    }
}
