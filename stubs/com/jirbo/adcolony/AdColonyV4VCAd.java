/*
 * Stand-in for the AdColony SDK: a rewarded video of one zone. It shows only in a zone that
 * configure was given; the user watches it to the end, earns one reward and closes it.
 */
package com.jirbo.adcolony;

import android.util.Log;

public class AdColonyV4VCAd extends AdColonyAd {
	private final String zoneId;
	private AdColonyAdListener listener;

	public AdColonyV4VCAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public int getAvailableViews() {
		return AdColony.zoneIds.contains(zoneId) ? 1 : 0;
	}

	/**
	 * Listeners run before show returns here, but AdColony calls them only after the video has
	 * played.
	 */
	public void show() {
		if (AdColony.appId == null) {
			notShown = true;
			Log.i(AdColony.TAG, "not configured, zone " + zoneId + " not shown");
		} else if (!AdColony.zoneIds.contains(zoneId)) {
			noFill = true;
			notShown = true;
			Log.i(AdColony.TAG, "no fill for zone " + zoneId);
		} else {
			Log.i(AdColony.TAG, "show video app=" + AdColony.appId + " zone=" + zoneId);
			if (listener != null)
				listener.onAdColonyAdStarted(this);
			AdColonyV4VCReward reward = new AdColonyV4VCReward(true, 1);
			for (AdColonyV4VCListener v4vcListener : AdColony.v4vcListeners)
				v4vcListener.onAdColonyV4VCReward(reward);
			Log.i(AdColony.TAG, "video in zone " + zoneId + " closed by the user");
		}
		if (listener != null)
			listener.onAdColonyAdAttemptFinished(this);
	}
}
