/*
 * Implemented by plugins that take the app's named events along with string parameters.
 */
package galnofen.android.appevent;

import android.app.Activity;

import java.util.Map;

public interface AppEventCallback {
	void onEvent(String key, Map<String, String> params, Activity activity);
}
