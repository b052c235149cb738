/*
 * A takeover plugin can check whether it is available for a request, fill in a request's default
 * values, and load the takeover.
 */
package galnofen.android.takeover.impl.plugin.interfaces;

import galnofen.android.takeover.impl.TakeoverRequest;

public interface TakeoverPlugin {
	void loadTakeover(TakeoverRequest takeoverRequest);

	boolean isAvailable(TakeoverRequest takeoverRequest);

	TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest);
}
