/*
 * Banner plugins: PluginManager calls isAvailable first and calls loadAd only when it returns
 * true.
 */
package galnofen.android.bannerad.impl.plugin.interfaces;

import galnofen.android.bannerad.BannerAdEvent;

public interface AdPlugin {
	void loadAd(BannerAdEvent bannerAdEvent);

	boolean isAvailable(BannerAdEvent bannerAdEvent);
}
