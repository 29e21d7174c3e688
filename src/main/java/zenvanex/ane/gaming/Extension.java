/*
 * Entry point for the AIR native extension: it creates one context per createContext call and
 * keeps the latest in a static field.
 */
package zenvanex.ane.gaming;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class Extension implements FREExtension {
	/**
	 * Static so that activities and functions can reach the live context; it is null before
	 * createContext and after dispose.
	 */
	public static ExtensionContext context;
	@Override
	public void dispose() {
		context = null;
	}

	@Override
	public FREContext createContext(String extId) {
		context = new ExtensionContext();
		return context;
	}

	@Override
	public void initialize() {

	}

}
