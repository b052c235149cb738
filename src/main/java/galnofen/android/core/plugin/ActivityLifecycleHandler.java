/*
 * Keeps the current activity up to date on create, start and resume, and clears it on destroy only
 * when the destroyed activity is the current one; pause and stop leave it unchanged. Every
 * callback asks getPlugins at the moment it runs. A plugin loaded later therefore receives events
 * from then on, and the events it missed earlier are not replayed.
 */
package galnofen.android.core.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;

/**
 * Registered on the Application by PluginManager: knows the current activity and forwards the
 * activity lifecycle to every loaded plugin that implements ActivityLifecycleCallback.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
	private final PluginManager pluginManager;
	private Activity currentActivity;

	/**
	 * Package-private, so only PluginManager makes one. The activity is seeded here because that
	 * activity may already be created before registration, in which case its onActivityCreated
	 * never arrives.
	 */
	ActivityLifecycleHandler(PluginManager pluginManager, Activity startingActivity) {
		this.pluginManager = pluginManager;
		this.currentActivity = startingActivity;
	}

	/** Null once the current activity is destroyed and no other has started. */
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		currentActivity = activity;
		for (ActivityLifecycleCallback callback : pluginManager.getPlugins(ActivityLifecycleCallback.class))
			callback.onCreate(activity, savedInstanceState);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		currentActivity = activity;
		for (ActivityLifecycleCallback callback : pluginManager.getPlugins(ActivityLifecycleCallback.class))
			callback.onStart(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		currentActivity = activity;
		for (ActivityLifecycleCallback callback : pluginManager.getPlugins(ActivityLifecycleCallback.class))
			callback.onResume(activity);
	}

	/**
	 * The activity stays current while paused, so getCurrentActivity can return a paused activity.
	 */
	@Override
	public void onActivityPaused(Activity activity) {
		for (ActivityLifecycleCallback callback : pluginManager.getPlugins(ActivityLifecycleCallback.class))
			callback.onPause(activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		for (ActivityLifecycleCallback callback : pluginManager.getPlugins(ActivityLifecycleCallback.class))
			callback.onStop(activity);
	}

	/**
	 * Not forwarded, because ActivityLifecycleCallback has no method for saving instance state.
	 */
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// The identity check matters when activity A starts B: B is resumed and becomes current
		// before A is destroyed, so destroying A must not clear B.
		if (currentActivity == activity)
			currentActivity = null;
		for (ActivityLifecycleCallback callback : pluginManager.getPlugins(ActivityLifecycleCallback.class))
			callback.onDestroy(activity);
	}
}
