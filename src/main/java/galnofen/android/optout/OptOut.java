/*
 * Stores two booleans in the same shared-preferences file that holds the install id, under
 * separate keys. Both getters default to false, meaning not opted out, until a setter runs. Each
 * setter writes its value and then notifies the loaded callbacks, even when the value has not
 * changed.
 */
package galnofen.android.optout;

import android.content.Context;
import android.content.SharedPreferences;

import galnofen.android.core.GalnofenContext;
import galnofen.android.core.plugin.PluginManager;

/**
 * The user's opt-outs, kept across starts: true means the user opted out of that tracking. A change
 * is told to every loaded OptOutChangeCallback plugin.
 */
public class OptOut {
	private static final String AD_TRACKING = "optOutAdTracking";
	private static final String USAGE_TRACKING = "optOutUsageTracking";

	private final SharedPreferences preferences;
	private final PluginManager pluginManager;

	public OptOut(Context context, PluginManager pluginManager) {
		this.preferences = context.getSharedPreferences(GalnofenContext.PREFERENCES, Context.MODE_PRIVATE);
		this.pluginManager = pluginManager;
	}

	public boolean getAdTracking() {
		return preferences.getBoolean(AD_TRACKING, false);
	}

	public boolean getUsageTracking() {
		return preferences.getBoolean(USAGE_TRACKING, false);
	}

	public void setAdTracking(boolean optOut) {
		set(AD_TRACKING, optOut);
	}

	public void setUsageTracking(boolean optOut) {
		set(USAGE_TRACKING, optOut);
	}

	/**
	 * apply() updates the in-memory preferences at once, so the getters already see the new value
	 * when the callbacks run. The write to disk happens asynchronously.
	 */
	private void set(String key, boolean optOut) {
		preferences.edit().putBoolean(key, optOut).apply();
		for (OptOutChangeCallback callback : pluginManager.getPlugins(OptOutChangeCallback.class)) {
			callback.onOptOutChange();
		}
	}
}
