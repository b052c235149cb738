/*
 * Failure of a takeover request, both added to its TakeoverEvent and passed to onTakeoverFail.
 */
package galnofen.android.takeover.exception;

import galnofen.android.GalnofenException;

public class TakeoverException extends GalnofenException {

	public TakeoverException(String message) {
		super(message);
	}
}
