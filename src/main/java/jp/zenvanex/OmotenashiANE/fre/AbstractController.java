/*
 * Keeps the context it was built with, so subclasses can reach it through getContext.
 */
package jp.zenvanex.OmotenashiANE.fre;

import android.support.annotation.NonNull;

public abstract class AbstractController {

    private final AbstractContext mContext;

    public AbstractController(@NonNull final AbstractContext context) {
        mContext = context;
    }

    @NonNull
    protected AbstractContext getContext() {
        return mContext;
    }

}
