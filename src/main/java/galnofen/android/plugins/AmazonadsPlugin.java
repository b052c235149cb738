/*
 * Serves banner ads from Amazon's ad SDK. Each loadAd builds an AmazonAdProxy, which picks a size,
 * creates an AdLayout for the event's activity and starts loading it. As that layout's listener,
 * the proxy reports load, collapse and failure to the event's callback. Proxies are kept with
 * their activity in proxies until that activity's onDestroy destroys their views and drops them.
 * Envar load and update both apply the app key, testing and logging settings to AdRegistration.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdResponse;
import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.android.bannerad.impl.plugin.interfaces.AdPlugin;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.core.ui.Dimension;
import galnofen.android.core.ui.DimensionComparator;
import galnofen.android.util.Logger;

@Plugin(version = "1.0")
public class AmazonadsPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin,
		AdPlugin, EnvarsLifecycleCallback, ActivityLifecycleCallback {

	private static Logger log = new Logger(AmazonadsPlugin.class);

	/**
	 * Keys are proxy instances; AmazonAdProxy does not override equals or hashCode, so every proxy
	 * is its own entry even when two serve the same event.
	 */
	private HashMap<AmazonAdProxy, Activity> proxies = new HashMap<AmazonAdProxy, Activity>();

	@Override
	public void init() {

	}

	/**
	 * One proxy per load request; the event, response and view it holds stay referenced until the
	 * owning activity is destroyed.
	 */
	class AmazonAdProxy implements AdListener {

		private BannerAdEvent bannerAdEvent;
		private BannerAdResponse bannerAdResponse;
		private AdLayout adView;

		AmazonAdProxy(final BannerAdEvent bannerAdEvent, final boolean isAutoSize) {
			this.bannerAdEvent = bannerAdEvent;
			this.bannerAdResponse = new BannerAdResponse();
			AdSize adSize = AdSize.SIZE_AUTO;
			// Auto size is the default (envar "autoSize" defaults to true). Otherwise the size is
			// chosen from a fixed list against the event's banner size, and the event fails when
			// none fits.
			if(!isAutoSize)
			{
				Dimension bestFitDimension = getAdContentSize(bannerAdEvent);
				if (bestFitDimension == null) {
					BannerAdException e = new BannerAdException("No best fit dimension found");
					bannerAdEvent.addException(e);
					bannerAdEvent.getCallback().onBannerAdFail(bannerAdEvent, e);
					// Returning here leaves adView null and starts no load, yet loadAd still
					// stores the proxy.
					return;
				}
				adSize = new AdSize(bestFitDimension.getWidth(), bestFitDimension.getHeight());
			}
			// The layout params fill the parent whichever AdSize was chosen.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			adView = new AdLayout(bannerAdEvent.getActivity(), adSize);
			adView.setLayoutParams(lp);
			adView.setListener(this);
			// Loading starts inside the constructor with default targeting, so listener callbacks
			// may arrive as soon as loadAd has built the proxy.
			adView.loadAd(new AdTargetingOptions());
		}

		@Override
		public void onAdLoaded(AdLayout adLayout, AdProperties adProperties) {
			// The loaded layout itself is handed over as the banner view in the response.
			bannerAdResponse.setBannerAdView(adLayout);
			bannerAdEvent.getCallback().onBannerAdLoad(bannerAdEvent, bannerAdResponse);
		}

		/**
		 * Expansion is not reported; only the later collapse reaches the callback, as a dismiss.
		 */
		@Override
		public void onAdExpanded(AdLayout adLayout) {
		}

		@Override
		public void onAdCollapsed(AdLayout adLayout) {
			bannerAdEvent.getCallback().onBannerAdDismiss(bannerAdEvent);
		}

		@Override
		public void onAdFailedToLoad(AdLayout adLayout, AdError adError) {
			// The message carries both the SDK's error code and its text.
			BannerAdException e = new BannerAdException("Amazon Ads Returned fail (" + adError.getCode() + "):"
					+ adError.getMessage());
			bannerAdEvent.addException(e);
			bannerAdEvent.getCallback().onBannerAdFail(bannerAdEvent, e);
		}

		public AdLayout getAdView() {
			return adView;
		}

		private Dimension getAdContentSize(BannerAdEvent bannerAdEvent) {
			// Six fixed Amazon sizes are the candidates; which one fits the event's banner size is
			// decided by DimensionComparator, and a null result becomes a failure in the
			// constructor.
			Dimension SIZE_1024x50 = new Dimension(AdSize.SIZE_1024x50.getWidth(), AdSize.SIZE_1024x50.getHeight());
			Dimension SIZE_300x250 = new Dimension(AdSize.SIZE_300x250.getWidth(), AdSize.SIZE_300x250.getHeight());
			Dimension SIZE_300x50 = new Dimension(AdSize.SIZE_300x50.getWidth(), AdSize.SIZE_300x50.getHeight());
			Dimension SIZE_320x50 = new Dimension(AdSize.SIZE_320x50.getWidth(), AdSize.SIZE_320x50.getHeight());
			Dimension SIZE_600x90 = new Dimension(AdSize.SIZE_600x90.getWidth(), AdSize.SIZE_600x90.getHeight());
			Dimension SIZE_728x90 = new Dimension(AdSize.SIZE_728x90.getWidth(), AdSize.SIZE_728x90.getHeight());

			ArrayList<Dimension> dimensions = new ArrayList<Dimension>();
			dimensions.add(SIZE_1024x50);
			dimensions.add(SIZE_300x250);
			dimensions.add(SIZE_300x50);
			dimensions.add(SIZE_320x50);
			dimensions.add(SIZE_600x90);
			dimensions.add(SIZE_728x90);
			DimensionComparator comparator = new DimensionComparator(dimensions);
			Dimension bannerAdSizeDimension = bannerAdEvent.getBannerSizeDimension();
			return comparator.getBestFitDimension(bannerAdSizeDimension.getWidth(), bannerAdSizeDimension.getHeight());
		}
	}

	@Override
	public void loadAd(BannerAdEvent bannerAdEvent) {
		// Read on every load, so an envar change applies to the next banner; when unset, auto size
		// is used.
		boolean isAutoSize = getEnvars().optBoolean("autoSize", true);
		final AmazonAdProxy amazonAdProxy = new AmazonAdProxy(bannerAdEvent, isAutoSize);
		proxies.put(amazonAdProxy, bannerAdEvent.getActivity());
	}

	@Override
	public boolean isAvailable(BannerAdEvent bannerAdEvent) {
		// Availability depends only on connectivity, not on whether an app key was set.
		return getGalnofenContext().isOnline();
	}

	@Override
	public void onEnvarsUpdate() {
		String appKey = getEnvars().optString("appKey");
		// A missing or empty appKey leaves any key set earlier in place.
		if (appKey != null && !appKey.equals(""))
			AdRegistration.setAppKey(appKey);
		final boolean debug = getEnvars().optBoolean("debug");
		// optBoolean without a default gives false for a missing key, so on every update testing
		// and logging are switched off unless the envars turn them on.
		AdRegistration.enableTesting(debug);
		final boolean logging = getEnvars().optBoolean("logging");
		AdRegistration.enableLogging(logging);
	}

	@Override
	public void onEnvarsLoad() {
		// The first load goes through the same path as later updates.
		onEnvarsUpdate();
	}

	@Override
	public void onDestroy(Activity activity) {
		// Views are destroyed in this pass, before the map entries are removed below.
		for (Map.Entry<AmazonAdProxy, Activity> entry : proxies.entrySet()) {
			AmazonAdProxy amazonAdProxy = entry.getKey();
			Activity proxyActivity = entry.getValue();
			// Compared by reference, so only views created with this exact activity instance are
			// destroyed. A proxy that failed for want of a size has no view.
			if (proxyActivity == activity && amazonAdProxy.adView != null) {
				amazonAdProxy.adView.destroy();
			}
		}
		// The destroyed activity's proxies go with it, so neither they nor the activity stay referenced.
		proxies.values().removeAll(Collections.singleton(activity));

	}

}
