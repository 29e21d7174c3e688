/*
 * Entry point of the extension: createContext builds and keeps an OmotenashiContext, and dispose
 * releases that stored context.
 */
package jp.zenvanex.OmotenashiANE;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class OmotenashiExtension implements FREExtension {

	private FREContext mFreContext;

	@Override
	public FREContext createContext(String contextType) {
		mFreContext = new OmotenashiContext();
		return mFreContext;
	}
	
	@Override
	public void dispose() {
		mFreContext.dispose();
	}
	
	@Override
	public void initialize() {
	}
}
