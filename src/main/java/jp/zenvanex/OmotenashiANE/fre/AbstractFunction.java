/*
 * Base native function that checks arguments before doing work. The runtime's call first requires
 * a non-null array whose length equals the constructor's length, then runs the subclass's call. A
 * failed check or any exception thrown gives null.
 */
package jp.zenvanex.OmotenashiANE.fre;

import android.support.annotation.IntRange;
import android.support.annotation.Nullable;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import jp.zenvanex.omotenashi.OmoteLog;

public abstract class AbstractFunction implements FREFunction {

    private final int mParamLength;

    public AbstractFunction(@IntRange(from = 0) final int length) {
        mParamLength = length;
    }

    @Override
    public FREObject call(final FREContext context, final FREObject[] param) {
        FREObject result = null;

        if(checkParams(param)) {
            try {
                // Exceptions from the subclass are printed and swallowed, so the caller sees null
                // instead of an error.
                result = call(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private boolean checkParams(@Nullable final FREObject[] param) {
        if(param == null) {
            OmoteLog.e("Invalid parameter: parameter object is null.");
            return false;
        }
        // Only an exact match passes: a function built with length 2 rejects both 1 and 3
        // arguments.
        if(param.length != getLength()) {
            OmoteLog.e("Invalid parameter length(expected=%d, actual=%d)", getLength(), param.length);
            return false;
        }
        return true;
    }

    public int getLength() {
        return mParamLength;
    }

    @Nullable
    protected abstract FREObject call(FREObject[] param) throws Exception;

}
