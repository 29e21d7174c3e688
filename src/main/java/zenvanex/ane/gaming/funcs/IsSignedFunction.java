/*
 * Answers ActionScript with whether the player is signed in to Google Play Games.
 */
package zenvanex.ane.gaming.funcs;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import zenvanex.ane.gaming.Extension;

public class IsSignedFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject fre = null;
		// The checks short-circuit, so a missing context or helper yields false instead of
		// throwing.
		Boolean result = ((Extension.context != null) &&
				 (Extension.context.mHelper != null) &&
				 (Extension.context.isSignedIn()));

		try {
			// If this is called from the wrong thread, the exception is swallowed and null is
			// returned.
			fre = FREObject.newObject(result);
		} catch (FREWrongThreadException e) {
		}

		return fre;
	}

}
