/*
 * Base checked exception that takeover and banner failures extend and that the event objects
 * collect.
 */
package galnofen.android;

public class GalnofenException extends Exception {

	public GalnofenException(String message) {
		super(message);
	}
}
