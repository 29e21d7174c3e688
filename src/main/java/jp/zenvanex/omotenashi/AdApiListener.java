package jp.zenvanex.omotenashi;

/**
 * 広告リクエストの結果を受け取るリスナーです。
 */
public interface AdApiListener {

    /**
     * 広告画像のダウンロードがすべて終わった後に呼ばれます。
     *
     * @param adInfos 取得した広告（空の場合もある）
     */
    void onRequestSuccess(AdInfo[] adInfos);
}
