/*
 * Returns the stored install id as the push user id, mapping an empty id to null so callers see
 * either null or a non-empty id.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.Nullable;

/**
 * プッシュ通知のトークンをこのインストールに結び付けるユーザーIDです。
 */
final class CyPushUserId {

    private CyPushUserId() {
    }

    /**
     * @return 保存されているインストールID。無ければ null
     */
    @Nullable
    static String getUserId() {
        String installId = LocalInstallIdApi.getInstallId();
        return (installId == null || installId.isEmpty()) ? null : installId;
    }
}
