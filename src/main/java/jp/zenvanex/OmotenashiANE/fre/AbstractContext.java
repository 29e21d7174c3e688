/*
 * Base native-extension context that builds its function table on demand. getFunctions first runs
 * initialize, then stores the map from getFunc, and callFunction later looks functions up in that
 * stored map by name. sendMessage logs a level and code and passes them to the runtime as an
 * asynchronous status event.
 */
package jp.zenvanex.OmotenashiANE.fre;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Map;

import jp.zenvanex.omotenashi.OmoteLog;

public abstract class AbstractContext extends FREContext {

    private Map<String, FREFunction> mMapFunction;

    @Override
    @NonNull
    public Map<String, FREFunction> getFunctions() {
        // initialize runs before getFunc, so a subclass can prepare its controller before its
        // functions are built; the controller it returns is not kept here.
        initialize();
        mMapFunction = getFunc();
        return mMapFunction;
    }

    @Override
    public void dispose() {

    }

    @NonNull
    protected abstract AbstractController initialize();

    @NonNull
    protected abstract Map<String, FREFunction> getFunc();

    @Nullable
    protected FREObject callFunction(@NonNull String functionName, @Nullable FREObject[] param) {
        FREObject target = null;

        // This reads the map stored by getFunctions, so getFunctions must have run first; an
        // unknown name is logged and gives null.
        FREFunction function = mMapFunction.get(functionName);
        if(function == null) {
            OmoteLog.w("Function %s is not found.", functionName);
        } else {
            target = function.call(this, param);
        }

        return target;
    }

    public void sendMessage(@NonNull final String level, @NonNull final String code) {
        OmoteLog.d("SendMessage Level: %s, Code: %s", level, code);
        dispatchStatusEventAsync(level, code);
    }

}
