/*
 * Stand-in for the Amazon Mobile Ads SDK: the banner view. A load answers at once, loaded when an
 * app key is set; a tap expands the ad, which the user then closes.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdLayout extends View {
	private final AdSize adSize;
	private AdListener listener;

	public AdLayout(Activity activity, AdSize adSize) {
		super(activity);
		this.adSize = adSize;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i(AdRegistration.TAG, "ad expanded");
				listener.onAdExpanded(AdLayout.this);
				Log.i(AdRegistration.TAG, "ad closed by the user");
				listener.onAdCollapsed(AdLayout.this);
			}
		});
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean loadAd(AdTargetingOptions options) {
		if (AdRegistration.appKey == null) {
			Log.i(AdRegistration.TAG, "ad request refused: no app key");
			listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.REQUEST_ERROR, "no app key set"));
			return false;
		}
		Log.i(AdRegistration.TAG, "ad request appKey=" + AdRegistration.appKey + " size=" + adSize + " testing="
				+ AdRegistration.testing);
		// Called before loadAd returns, while Amazon's SDK calls back after the network answers.
		listener.onAdLoaded(this, new AdProperties());
		return true;
	}

	public void destroy() {
		setOnClickListener(null);
		Log.i(AdRegistration.TAG, "ad destroyed");
	}
}
