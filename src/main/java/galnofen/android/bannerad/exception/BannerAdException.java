/*
 * Failure of a banner request, both passed to onBannerAdFail and added to the BannerAdEvent.
 */
package galnofen.android.bannerad.exception;

import galnofen.android.GalnofenException;

public class BannerAdException extends GalnofenException {

	public BannerAdException(String message) {
		super(message);
	}
}
