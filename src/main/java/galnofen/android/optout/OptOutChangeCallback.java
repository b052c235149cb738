/*
 * Called with no arguments after either opt-out is set, so the new values can only be read from
 * OptOut's getters.
 */
package galnofen.android.optout;

public interface OptOutChangeCallback {
	void onOptOutChange();
}
