/*
 * onEnvarsLoad follows a successful init, and onEnvarsUpdate follows updateEnvars on enabled
 * plugins.
 */
package galnofen.android.core.plugin.callbacks;

public interface EnvarsLifecycleCallback {
	void onEnvarsLoad();

	void onEnvarsUpdate();
}
