/*
 * Exposes the controller's operations to ActionScript by name. initialize creates the
 * OmotenashiController and keeps it in mController. getFunc maps each function name to a handler
 * that reads its FREObject arguments by position, converts them to Java types and forwards them to
 * that controller. Handlers read mController only when invoked, so they rely on initialize having
 * run. Every handler returns null except getAdInfo, which passes back the controller's ad array.
 */
package jp.zenvanex.OmotenashiANE;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

import jp.zenvanex.OmotenashiANE.fre.AbstractContext;
import jp.zenvanex.OmotenashiANE.fre.AbstractController;
import jp.zenvanex.OmotenashiANE.fre.AbstractFunction;

public class OmotenashiContext extends AbstractContext {

    private OmotenashiController mController;

    @Override
    @NonNull
    protected AbstractController initialize() {
        // Stored so that the handlers built in getFunc reach the same controller that is returned
        // to the base class.
        mController = new OmotenashiController(this);
        return mController;
    }

    @Override
    @NonNull
    protected Map<String, FREFunction> getFunc() {
        Map<String, FREFunction> result = new HashMap<String, FREFunction>();

        result.put("sendConversion", new AbstractFunction(1) {
            @Nullable
            @Override
            protected FREObject call(@Nullable FREObject[] param) throws Exception {
                // getAsString throws if the argument is not a string, and that exception
                // propagates out of call.
                mController.sendConversion(param[0].getAsString());
                return null;
            }
        });

        result.put("sendSession", new AbstractFunction(0) {
            @Nullable
            @Override
            protected FREObject call(@Nullable FREObject[] param) throws Exception {
                mController.sendSession();
                return null;
            }
        });

        result.put("sendLtv", new AbstractFunction(1) {
            @Nullable
            @Override
            protected FREObject call(@Nullable FREObject[] param) throws Exception {
                // Converted with getAsInt before being passed on as cvPoint.
                mController.sendLtv(param[0].getAsInt());
                return null;
            }
        });

        result.put("addParameter", new AbstractFunction(2) {
            @Nullable
            @Override
            protected FREObject call(@Nullable FREObject[] param) throws Exception {
                mController.addParameter(param[0].getAsString(), param[1].getAsString());
                return null;
            }
        });

        result.put("sendEvent", new AbstractFunction(9) {
            @Nullable
            @Override
            protected FREObject call(@Nullable FREObject[] param) throws Exception {
                // Argument order must match sendEvent's parameters: 0 is the event id (int); 1 to
                // 5 are action, label, order id, sku and item name (strings); 6 is price (double);
                // 7 is quantity (int); 8 is currency (string).
                mController.sendEvent(
                        param[0].getAsInt(),
                        param[1].getAsString(),
                        param[2].getAsString(),
                        param[3].getAsString(),
                        param[4].getAsString(),
                        param[5].getAsString(),
                        param[6].getAsDouble(),
                        param[7].getAsInt(),
                        param[8].getAsString()
                );
                return null;
            }
        });

        result.put("showAd", new AbstractFunction(3) {
            @Nullable
            @Override
            protected FREObject call(@Nullable FREObject[] param) throws Exception {
                // Only the first two arguments are read: the ad type string and an int show id.
                mController.showAd(param[0].getAsString(),
                        param[1].getAsInt());
                return null;
            }
        });

        result.put("getAdInfo", new AbstractFunction(0) {
            @Nullable
            @Override
            protected FREObject call(@Nullable FREObject[] param) throws Exception {
                // The only handler with a result: the controller's ad array, or null when building
                // it failed.
                return mController.getAdInfo();
            }
        });

        result.put("measurementAd", new AbstractFunction(1) {
            @Nullable
            @Override
            protected FREObject call(@Nullable FREObject[] param) throws Exception {
                mController.measurementAd(param[0].getAsInt());
                return null;
            }
        });

        result.put("setDebugMode", new AbstractFunction(1) {
            @Nullable
            @Override
            protected FREObject call(@Nullable FREObject[] param) throws Exception {
                // getAsBool turns the ActionScript Boolean into the flag passed to the SDK's debug
                // mode.
                mController.setDebugMode(param[0].getAsBool());
                return null;
            }
        });

        result.put("setDebugLogEnabled", new AbstractFunction(1) {
            @Nullable
            @Override
            protected FREObject call(@Nullable FREObject[] param) throws Exception {
                mController.setDebugLogEnabled(param[0].getAsBool());
                return null;
            }
        });

        return result;
    }

    @NonNull
    protected OmotenashiController getController() {
        return mController;
    }
}
