/*
 * Lifecycle methods that match BasePlugin's no-op methods. ActivityLifecycleHandler forwards each
 * Application lifecycle event except save-instance-state to the plugins that implement this.
 */
package galnofen.android.core.plugin.callbacks;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityLifecycleCallback {
	void onCreate(Activity activity, Bundle savedInstance);

	void onStart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);
}
