/*
 * An immutable pair built once in PluginManager's constructor and assigned to each plugin by load.
 * Because OptOut keeps a reference back to the manager, both are created there together.
 */
package galnofen.android.core;

import galnofen.android.core.plugin.ActivityLifecycleHandler;
import galnofen.android.optout.OptOut;

/** The services that PluginManager shares with every plugin. */
public class GalnofenServices {
	private final ActivityLifecycleHandler activityLifecycleHandler;
	private final OptOut optOut;

	public GalnofenServices(ActivityLifecycleHandler activityLifecycleHandler, OptOut optOut) {
		this.activityLifecycleHandler = activityLifecycleHandler;
		this.optOut = optOut;
	}

	public ActivityLifecycleHandler getActivityLifecycleHandler() {
		return activityLifecycleHandler;
	}

	public OptOut getOptOut() {
		return optOut;
	}
}
