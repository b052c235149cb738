/* Stand-in for the AdColony SDK: an ad's outcome after its attempt to show. */
package com.jirbo.adcolony;

public class AdColonyAd {
	boolean noFill;
	boolean notShown;

	public boolean noFill() {
		return noFill;
	}

	public boolean notShown() {
		return notShown;
	}
}
