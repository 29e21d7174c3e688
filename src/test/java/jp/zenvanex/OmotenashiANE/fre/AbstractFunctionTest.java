/*
 * Exercises the fre base classes with an anonymous one-argument AbstractFunction that echoes its
 * argument, and an anonymous AbstractContext whose function map holds it under the name echo. The
 * function's argument check decides whether call is reached, and the context's callFunction looks
 * functions up by the names from getFunc.
 */
package jp.zenvanex.OmotenashiANE.fre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The argument-count check of AbstractFunction and the name lookup of AbstractContext.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractFunctionTest {

    /**
     * Built with 1, the count the base class checks before it lets call run.
     */
    private final AbstractFunction mEcho = new AbstractFunction(1) {
        @Override
        protected FREObject call(FREObject[] param) {
            return param[0];
        }
    };

    private final AbstractContext mContext = new AbstractContext() {
        @Override
        protected AbstractController initialize() {
            return new AbstractController(this) {
            };
        }

        @Override
        protected Map<String, FREFunction> getFunc() {
            Map<String, FREFunction> functions = new HashMap<>();
            functions.put("echo", mEcho);
            return functions;
        }
    };

    @Test
    public void onlyTheExpectedArgumentCountReachesTheFunction() throws Exception {
        FREObject arg = FREObject.newObject("x");
        assertEquals(arg, mEcho.call(mContext, new FREObject[]{arg}));
        // A null array, an empty one and one that is too long each give null without reaching
        // call.
        assertNull(mEcho.call(mContext, null));
        assertNull(mEcho.call(mContext, new FREObject[0]));
        assertNull(mEcho.call(mContext, new FREObject[]{arg, arg}));
    }

    @Test
    public void anUnknownFunctionNameGivesNull() throws Exception {
        // getFunctions runs first, as AIR asks for the map before any call by name.
        mContext.getFunctions();
        FREObject arg = FREObject.newObject("x");
        assertEquals(arg, mContext.callFunction("echo", new FREObject[]{arg}));
        // A name missing from the map gives null.
        assertNull(mContext.callFunction("nope", new FREObject[]{arg}));
    }
}
