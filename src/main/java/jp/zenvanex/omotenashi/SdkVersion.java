package jp.zenvanex.omotenashi;

/**
 * SDKのバージョン情報を提供します。
 */
class SdkVersion {

    /**
     * SDKバージョンを取得します。
     *
     * @return SDKバージョン
     */
    public static String getSdkVersion() {
        // Fixed version string returned by Omotenashi.getSdkVersion.
        return "2.7.0";
    }

    /**
     * エディションを取得します。
     *
     * @return エディション
     */
    public static String getSdkEdition() {
        // This build reports an empty edition.
        return "";
    }
}
