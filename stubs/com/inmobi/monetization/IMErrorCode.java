/* Stand-in for the InMobi SDK: why an ad request failed. */
package com.inmobi.monetization;

public enum IMErrorCode {
	INVALID_REQUEST
}
