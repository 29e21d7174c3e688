package zenvanex.ane.social;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the share function under the name the AIR side calls.
 */
public class ExtensionContext extends FREContext {

	@Override
	public void dispose() {
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A new map on each call. "post" must match the name the AIR side calls exactly.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("post", new PostFunction());

		return functionMap;
	}

}
