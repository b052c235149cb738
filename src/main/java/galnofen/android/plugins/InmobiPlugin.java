/*
 * Connects the host plugin framework to the InMobi SDK. init reads appId from envars, applies the
 * debug log level, initializes InMobi when an activity is current, and fills the size-to-ad-unit
 * table. loadAd and loadTakeover read that table and appId afterwards, so init must run first.
 * Activity resume and pause open and close analytics sessions. App events are tagged, and install
 * referrer broadcasts are forwarded. Banner and takeover outcomes are reported through the event
 * callbacks. When trackIap is set, completed purchases are rebuilt into an Intent and Bundle
 * shaped like an in-app billing response and tagged as a manual transaction.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.inmobi.analytics.InMobiAnalytics;
import com.inmobi.commons.InMobi;
import com.inmobi.commons.analytics.androidsdk.IMAdTrackerReceiver;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdResponse;
import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.android.bannerad.impl.plugin.interfaces.AdPlugin;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.core.ui.Dimension;
import galnofen.android.core.ui.DimensionComparator;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@Plugin(preload = true, ensureExist = "com.inmobi.commons.InMobi", version = "2.3")
public class InmobiPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback, AppEventCallback,
		InstallReferralPlugin, AdPlugin,TakeoverPlugin, EnvarsLifecycleCallback, TrackIapCallback {

	private static final String KEY_APPID = "appId";
	/**
	 * Extra keys for the Intent and Bundle built in onPurchaseEventComplete, so the tagged
	 * transaction carries the layout of an in-app billing response.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	/**
	 * Set once in init and passed to InMobi.initialize, to every IMBanner and to every
	 * IMInterstitial.
	 */
	private String appId;
	/**
	 * Maps each supported banner size to the ad unit id given to IMBanner. It is filled only in
	 * init, so loadAd needs init to have run.
	 */
	private HashMap<Dimension, Integer> dimensions;
	private Logger log = new Logger(InmobiPlugin.class);

	@Override
	public void init() {
		// Because the fallback is null, a missing appId key reaches the check below and makes init
		// fail.
		appId = getEnvars().optString(KEY_APPID, null);
		if (appId == null) {
			throw new RuntimeException("Envars: appId error");
		}
		
		// setDebug can only raise the level to DEBUG. Turning the flag off later does not lower
		// it.
		setDebug();

		// try initialize if there is activity available
		Activity activity = this.getGalnofenServices().getActivityLifecycleHandler()
				.getCurrentActivity();
		// With no current activity, InMobi.initialize is skipped, and no other method in this
		// class calls it.
		if (activity != null) {
			InMobi.initialize(activity, appId);
		}

		Dimension adSize_300X250 = new Dimension(300, 250);
        Dimension adSize_728X90 = new Dimension(728, 90);
        Dimension adSize_468X60 = new Dimension(468, 60);
        Dimension adSize_120X600 = new Dimension(120, 600);
        Dimension adSize_320X50 = new Dimension(320, 50);

        // InMobi banner ad unit ids per supported size
        dimensions = new HashMap<Dimension, Integer>();
        dimensions.put(adSize_300X250, 10);
        dimensions.put(adSize_728X90, 11);
        dimensions.put(adSize_468X60, 12);
        dimensions.put(adSize_120X600, 13);
        dimensions.put(adSize_320X50,  15);
	}

	/*
	 * ActivityLifecycleCallback
	 */

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		InMobiAnalytics.startSessionManually();
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		InMobiAnalytics.endSessionManually();
	}

	/*
	 * InstallReferralPlugin
	 */

	@Override
	public void onInstall(Context context, Intent intent) {
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			new IMAdTrackerReceiver().onReceive(context, intent);
			log.d("install referral received");
		}
		
	}

	/*
	 * AdPlugin
	 */
	@Override	
	public void loadAd (final BannerAdEvent bannerAdEvent) {
		// The candidate list is the five sizes registered in init.
		ArrayList<Dimension> dimensionsArr = new ArrayList<Dimension>(dimensions.keySet());
        DimensionComparator comparator = new DimensionComparator(dimensionsArr);
        Dimension original = bannerAdEvent.getBannerSizeDimension();
        // The requested size takes the largest listed size that fits in it; with none, the event fails.
        Dimension newDimension = comparator.getBestFitDimension(original.getWidth(), original.getHeight());
        if (newDimension == null) {
            BannerAdException exception = new BannerAdException("No best fit dimension found");
            bannerAdEvent.addException(exception);
            bannerAdEvent.getCallback().onBannerAdFail(bannerAdEvent, exception);
            return;
        }
        // The ad unit id is the value stored for the chosen size. For example, 320x50 passes 15.
        IMBanner imBanner = new IMBanner(bannerAdEvent.getActivity(), appId,  dimensions.get(newDimension));
        float density = bannerAdEvent.getActivity().getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounded to the nearest integer. At density 1.5, 320 becomes
        // 320*1.5+0.5 = 480.5, cast to 480, and 50 becomes 75.5, cast to 75.
        int width = (int) (newDimension.getWidth() * density + 0.5f);
        int height = (int) (newDimension.getHeight() * density + 0.5f);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, height);
        imBanner.setLayoutParams(linearParams);
        // Reads envars bannerAds.refreshInterval. When that path is missing, -1 is passed.
        imBanner.setRefreshInterval(JsonHelper.traverse(getEnvars(), "bannerAds", "refreshInterval").asInt(-1));
		// Only request failure, request success and dismissal reach the event callback. The
		// interaction, leave-application and show-screen hooks do nothing.
		imBanner.setIMBannerListener(new IMBannerListener() {

			@Override
			public void onDismissBannerScreen(IMBanner banner) {
				bannerAdEvent.getCallback().onBannerAdDismiss(bannerAdEvent);
			}

			@Override
			public void onBannerInteraction(IMBanner banner,
					Map<String, String> params) {
			}

			@Override
			public void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode) {
				// The exception is recorded on the event before the callback is notified, so the
				// callback already sees it on the event.
				BannerAdException exception = new BannerAdException ("Inmobi error: " + errorCode.toString());
				bannerAdEvent.addException(exception);
				bannerAdEvent.getCallback().onBannerAdFail(bannerAdEvent, exception);
			}

			@Override
			public void onBannerRequestSucceeded(IMBanner banner) {
				BannerAdResponse response = new BannerAdResponse();
				// The IMBanner itself becomes the view returned to the caller.
				response.setBannerAdView(banner);
				bannerAdEvent.getCallback().onBannerAdLoad(bannerAdEvent, response);
			}

			@Override
			public void onLeaveApplication(IMBanner banner) {
				
			}

			@Override
			public void onShowBannerScreen(IMBanner banner) {
			}
		});				
		// The listener is set before loading so that the outcome of this request is delivered.
		imBanner.loadBanner();
	}

	@Override
	public boolean isAvailable (BannerAdEvent bannerAdEvent) {
		// Availability depends only on connectivity. A requested size with no fit is reported
		// later, by loadAd.
		return getGalnofenContext().isOnline();
	}
	
	/*
	 * TakeoverPlugin
	 */
	
	@Override
	public void loadTakeover (final TakeoverRequest takeoverRequest) {		
		// Only the "featured" feature is handled. setDefaultValues fills it in when the request
		// has none.
		if (takeoverRequest.getFeature().equals("featured")) {
			// onTakeoverLoad runs before the interstitial exists, and isShowBuiltInView is read
			// only afterwards. This lets the callback decide whether InMobi shows its own view.
			takeoverRequest.getCallback().onTakeoverLoad(takeoverRequest.getTakeoverEvent(), 
					takeoverRequest.getTakeoverResponse());
			if (takeoverRequest.getTakeoverResponse().isShowBuiltInView()) {
				final IMInterstitial adInterstitial = new IMInterstitial(takeoverRequest.getTakeoverEvent().
						getActivity(), appId);
				// Of the listener hooks, only failure and dismissal reach the takeover callback.
				// Loading leads straight to show.
				adInterstitial.setIMInterstitialListener(new IMInterstitialListener() {
				     @Override
				      public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode) {
				           log.d("onInterstitialFailed");
				           TakeoverException e = new TakeoverException("Inmobi error: " + errorCode.toString());
				           takeoverRequest.getTakeoverEvent().addException(e);
				           takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
				      }
				      @Override
				      public void onInterstitialLoaded(IMInterstitial interstitial) {
				          log.d("onInterstitialLoaded");
				          // The interstitial is shown as soon as it loads, with no separate show
				          // request from the caller.
				          interstitial.show();
				      }
				 
				      @Override
				      public void onShowInterstitialScreen(IMInterstitial interstitial) {
				          log.d("onShowInterstitialScreen");
				      }
				      @Override
				      public void onDismissInterstitialScreen(IMInterstitial interstitial) {
				          log.d("onDismissInterstitialScreen");
				          takeoverRequest.getCallback().onTakeoverDismiss(takeoverRequest.getTakeoverEvent());
				           
				      }
				 
				      @Override
				      public void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> params)     {
				          log.d("onInterstitialInteraction");
				      }
				 
				          @Override
				          public void onLeaveApplication(IMInterstitial interstitial) {
				              log.d("onLeaveApplication");
				          }								
				      });
				adInterstitial.loadInterstitial();			
			} else {
				// The takeover fails when the response did not ask for the built-in view, and no
				// interstitial is created.
				TakeoverException e = new TakeoverException(String.format("Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called", "Inmobi"));
				takeoverRequest.getTakeoverEvent().addException(e);
				takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
			}			
		} else {
			TakeoverException e = new TakeoverException(String.format("Feature %s is not supported", takeoverRequest.getFeature()));
			takeoverRequest.getTakeoverEvent().addException(e);
			takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
		}							

	}

	@Override
	public boolean isAvailable (TakeoverRequest takeoverRequest) {		
		// Any feature other than "featured" is never available. "featured" additionally needs
		// connectivity.
		return takeoverRequest.getFeature().equals("featured") ? getGalnofenContext().isOnline() : false;
	}				

	@Override
	public TakeoverRequest setDefaultValues (final TakeoverRequest request) {		
		// A request without a feature defaults to "featured", the only one loadTakeover accepts.
		if (request.getFeature() == null) {
			request.setFeature("featured");
		}		
		return request;
	}
	/**
	 * Re-applies the debug flag whenever envars change.
	 */
	@Override
	public void onEnvarsUpdate() {
		setDebug();
	}

	@Override
	public void onEnvarsLoad() {
		setDebug();
	}

	private void setDebug() {
		// optBoolean yields false when the key is absent, so the log level is left unchanged.
		if (getEnvars().optBoolean("debug")) {
			InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
		}
	}


	@Override
	public void onEvent(String eventName, Map<String, String> parameters,
			Activity activity) {
		// A null or empty parameter map uses the single-argument tagEvent.
		if (isEnabled()) {
			if (parameters != null && parameters.size() > 0) {
				InMobiAnalytics.tagEvent(eventName, parameters);
			} else {
				InMobiAnalytics.tagEvent(eventName);
			}
		}
	}

	@Override
	public void onPurchaseEventRequest(TrackIapInfo info) {
			
	}
	
	@Override
	public void onPurchaseEventComplete(TrackIapInfo info) {
		// Purchase tagging is off unless envars trackIap is true.
		if (getEnvars().optBoolean("trackIap", false)) {
			Intent intent = null;
			Bundle extra = null;
			try {
				// The purchase response is parsed as JSON, and only its signedData string is
				// carried over as purchase data.
				String res = info.getPurchaseResponse();
				if (res != null) {
					JSONObject pJson = new JSONObject(res);
					String purchaseData = null;
					// Without signedData, purchaseData stays null, no Intent is built and nothing
					// is tagged.
					if (pJson.has("signedData")) {
	
						purchaseData = pJson.optString("signedData");
					}
	
					if (purchaseData != null) {
						intent = new Intent();
						intent.putExtra(RESPONSE_INAPP_PURCHASE_DATA,
								purchaseData);	
	
						intent.putExtra(RESPONSE_CODE, 0);
	
						// SKU details need a SKU and a non-empty currency. Without them, extra
						// stays null and the transaction is not tagged.
						if (info.getAppStoreSku() != null 
								&& !TextUtils.isEmpty(info.getCurrency())) {							
							
							try {
								// Currency.getInstance throws IllegalArgumentException for a code
								// it does not know. The return then skips tagging and the final
								// log line.
								Currency.getInstance(info.getCurrency());
							} catch (IllegalArgumentException e) {
								log.d("Inmobi : currency code not supported");
								return;
							}
							extra = new Bundle();
							JSONObject skuDetails = new JSONObject();
							skuDetails.put("productId", info.getAppStoreSku());
							skuDetails.put("title", info.getAppStoreProductTitle());
							// Price is sent in whole micros; 0.99 becomes 990000.
							skuDetails.put("price_amount_micros", Math.round(info.getPrice()*1e6));
								skuDetails.put("price_currency_code",
										info.getCurrency());
							ArrayList<String> detailsList = new ArrayList<String>();
	
							// The details list holds exactly one JSON string, the one for this
							// SKU.
							detailsList.add(skuDetails.toString());						
	
							extra.putStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST, detailsList);
	
						}
	
					}
				}
			} catch (JSONException exp) {			
				// JSON errors are logged and swallowed. Whatever was built before the error is
				// still checked below.
				log.d(exp);
			}	

			// Tagging needs both the purchase Intent and the SKU details Bundle.
			if (intent != null && extra != null) {				
			InMobiAnalytics.tagTransactionManually (intent, extra);
			}
			log.d("Inmobi tagTransactionManually sent");
		}
	}

	@Override
	public void onPurchaseEventCancel(TrackIapInfo info) {
	}
		
	@Override
	public void onPurchaseEventFail(TrackIapInfo info,
			HashMap<String, String> error) {
	}
	
	@Override
	public void onRestoreEventRequest() {
	}
	
	@Override
	public void onRestoreEventComplete(HashMap<String, String> params) {
	}
	
	@Override
	public void onRestoreEventFail(HashMap<String, String> error) {
	}
}
