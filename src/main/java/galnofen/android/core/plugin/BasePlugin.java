package galnofen.android.core.plugin;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

import galnofen.android.core.GalnofenContext;
import galnofen.android.core.GalnofenServices;

/**
 * What every plugin extends. PluginManager hands it its envars, its features, the context and the
 * services before init. The lifecycle methods do nothing here: a plugin that implements
 * ActivityLifecycleCallback overrides the ones it needs.
 */
public abstract class BasePlugin {
	/**
	 * Empty by default, so a plugin with no envars or features in the config sees empty objects,
	 * not null.
	 */
	JSONObject envars = new JSONObject();
	JSONObject features = new JSONObject();
	GalnofenContext galnofenContext;
	GalnofenServices galnofenServices;
	/**
	 * Package-private so only PluginManager sets these. updateEnvars replaces envars after load.
	 */
	boolean enabled = true;

	public JSONObject getEnvars() {
		return envars;
	}

	/** The config's params for the feature, or null when the plugin has none for it. */
	public Object getFeatureParams(String feature) {
		// opt gives null for an absent key.
		return features.opt(feature);
	}

	public GalnofenContext getGalnofenContext() {
		return galnofenContext;
	}

	public GalnofenServices getGalnofenServices() {
		return galnofenServices;
	}

	/** False once init() has thrown. */
	public boolean isEnabled() {
		return enabled;
	}

	public void onCreate(Activity activity, Bundle savedInstance) {
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}
}
