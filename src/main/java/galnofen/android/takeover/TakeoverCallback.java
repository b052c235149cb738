/*
 * Receives the outcome of a takeover request. PluginManager.loadTakeover calls onTakeoverFail
 * itself when the named plugin cannot serve.
 */
package galnofen.android.takeover;

import galnofen.android.takeover.exception.TakeoverException;

public interface TakeoverCallback {
	void onTakeoverLoad(TakeoverEvent takeoverEvent, TakeoverResponse takeoverResponse);

	void onTakeoverFail(TakeoverEvent takeoverEvent, TakeoverException exception);

	void onTakeoverDismiss(TakeoverEvent takeoverEvent);
}
