/*
 * Receives the outcome of a banner request. PluginManager.loadBannerAd calls onBannerAdFail itself
 * when the named plugin cannot serve.
 */
package galnofen.android.bannerad;

import galnofen.android.bannerad.exception.BannerAdException;

public interface BannerAdCallback {
	void onBannerAdLoad(BannerAdEvent bannerAdEvent, BannerAdResponse bannerAdResponse);

	void onBannerAdFail(BannerAdEvent bannerAdEvent, BannerAdException exception);

	void onBannerAdDismiss(BannerAdEvent bannerAdEvent);
}
