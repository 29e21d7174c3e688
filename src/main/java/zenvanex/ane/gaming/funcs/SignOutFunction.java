/*
 * Signs out through the shared context, which then sends ON_SIGN_OUT_SUCCESS; it requires
 * Extension.context to exist.
 */
package zenvanex.ane.gaming.funcs;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import zenvanex.ane.gaming.Extension;

public class SignOutFunction implements FREFunction {
	@Override
	public FREObject call (FREContext context, FREObject[] args) {
		Extension.context.signOut();
		return null;
	}
}
