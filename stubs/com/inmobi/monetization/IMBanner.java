/*
 * Stand-in for the InMobi SDK: a banner view of one slot size. A load answers at once, loaded when
 * it has an app id; a tap opens the ad's screen, which the user then closes.
 */
package com.inmobi.monetization;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.inmobi.commons.InMobi;

public class IMBanner extends View {
	private final String appId;
	private final int slotSize;
	private int refreshInterval;
	private IMBannerListener listener;

	public IMBanner(Activity activity, String appId, int slotSize) {
		super(activity);
		this.appId = appId;
		this.slotSize = slotSize;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onShowBannerScreen(IMBanner.this);
				Log.i(InMobi.TAG, "banner screen closed by the user");
				listener.onDismissBannerScreen(IMBanner.this);
			}
		});
	}

	public void setIMBannerListener(IMBannerListener listener) {
		this.listener = listener;
	}

	/**
	 * Only logged, so the banner never reloads on this interval as InMobi's does.
	 */
	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public void loadBanner() {
		if (appId == null || appId.isEmpty()) {
			Log.i(InMobi.TAG, "banner request invalid: no app id");
			listener.onBannerRequestFailed(this, IMErrorCode.INVALID_REQUEST);
			return;
		}
		Log.i(InMobi.TAG, "banner request app=" + appId + " slot=" + slotSize + " refreshInterval=" + refreshInterval);
		listener.onBannerRequestSucceeded(this);
	}
}
