package zenvanex.ane.social;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Entry point of the social share extension.
 */
public class Extension implements FREExtension {
	@Override
	public void dispose() {
	}

	@Override
	public FREContext createContext(String extId) {
		// Returns a new context on every call; extId is not used.
		return new ExtensionContext();
	}

	@Override
	public void initialize() {

	}

}
