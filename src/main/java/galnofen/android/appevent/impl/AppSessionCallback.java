/*
 * Implemented by plugins that want to be told when a new app session starts.
 */
package galnofen.android.appevent.impl;

public interface AppSessionCallback {
	void onNewSessionStart();
}
