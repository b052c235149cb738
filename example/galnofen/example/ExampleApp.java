/*
 * Drives the SDK end to end in one Robolectric test: it builds an activity, starts a PluginManager
 * from CONFIG, then exercises takeovers, banners, an app event, a purchase, an install referral,
 * an envars update, the two opt-outs, the Unity native-view bridge, Unity messages and store JSON,
 * and finally ends the activity. The banner field links these steps. bannerCallback sets it on
 * each load, and the later click and bridge calls read it, so the banner step has to run before
 * them.
 */
package galnofen.example;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.bannerad.BannerAdCallback;
import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdResponse;
import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.core.ui.Dimension;
import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.virtualstore.Product;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.ProductPackageBundle;
import galnofen.unity.androidbridge.core.ObjectManager;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.ui.NativeUIViewBridge;
import galnofen.unity.androidbridge.virtualstore.util.VirtualStoreJsonHelper;

/**
 * The example app, run under Robolectric (the Android host here) by: mvn -B test -Pexample
 * It plays the app's part, and Unity's, with one call of each job. Lines starting with "example:"
 * are what the callbacks answered; the vendors' stand-ins log what would be sent under their names.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

	/**
	 * Top-level keys are plugin names that PluginManager turns into class names, and each entry's
	 * envars and features objects go to that plugin as they are. A name whose class is absent is
	 * skipped with a warning.
	 */
	static final String CONFIG = """
			{
			  "adcolony": {"envars": {"appId": "adcolony-app", "skippable": true},
			               "features": {"video": {"zone-rewarded": {"cache": true}}}},
			  "amazonads": {"envars": {"appKey": "amazon-key", "autoSize": false, "logging": true}},
			  "googleanalytics": {"envars": {"trackingId": "UA-1234-1", "trackIap": true, "dispatchInterval": 30,
			                      "dimensions": {"mappings": {"level": 1}}, "metrics": {"mappings": {"score": 2}}}},
			  "googledfp": {"envars": {"debug": false}},
			  "growmobile": {"envars": {"appKey": "growmobile-key", "appSecret": "growmobile-secret", "trackIap": true}},
			  "inmobi": {"envars": {"appId": "inmobi-app", "trackIap": true, "bannerAds": {"refreshInterval": 60}}},
			  "kochava": {"envars": {"appId": "kochava-app", "trackIap": true, "ppa": {"mappings": {"level_up": "LevelUp"}}}},
			  "partytrack": {"envars": {"appId": 1234, "appKey": "partytrack-key", "trackIap": true,
			                 "ppa": {"mappings": {"level_up": 17}, "_": "other"}}}
			}
			""";

	private View banner;

	@Test
	public void run() throws Exception {
		// create() runs before the PluginManager exists, so this activity's onActivityCreated is
		// never forwarded to plugins; the lifecycle handler is seeded with the activity instead.
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		Activity activity = controller.get();
		PluginManager plugins = new PluginManager(activity, new JSONObject(CONFIG));
		// Start and resume come after the manager is built, so its handler forwards them to
		// whatever lifecycle plugins are loaded by then.
		controller.start().resume();

		print("takeovers");
		// Each request names a plugin, a plugin-specific string (or null) and an event holding the
		// activity. If the plugin is missing, disabled or unavailable, PluginManager itself calls
		// onTakeoverFail.
		plugins.loadTakeover("adcolony", new TakeoverRequest(null, "zone-rewarded", new TakeoverEvent("bonus", activity), takeoverCallback));
		plugins.loadTakeover("googledfp", new TakeoverRequest(null, "/1234/interstitial", new TakeoverEvent("level_end", activity), takeoverCallback));
		plugins.loadTakeover("inmobi", new TakeoverRequest(null, null, new TakeoverEvent("start", activity), takeoverCallback));
		// Kept in a variable so that the exceptions collected on this event can be passed to
		// createApiMessage in the Unity step.
		TakeoverEvent unknownZone = new TakeoverEvent("bonus", activity);
		plugins.loadTakeover("adcolony", new TakeoverRequest(null, "zone-unknown", unknownZone, takeoverCallback));

		print("banners");
		// Every successful load overwrites the banner field, so the later steps use whichever
		// banner loaded last.
		for (String name : Arrays.asList("amazonads", "inmobi", "googledfp"))
			plugins.loadBannerAd(name, new BannerAdEvent(activity, "/1234/banner", new Dimension(320, 50), bannerCallback));
		// Relies on a banner loaded by the loop above. If none loaded, banner is still null and
		// this line throws.
		banner.performClick();

		print("event, purchase, install referral");
		Map<String, String> params = new HashMap<String, String>();
		params.put("level", "3");
		params.put("score", "120");
		// getPlugins never loads anything, so only plugins already made reach this point: the
		// preloaded ones and those loaded by the takeover and banner calls.
		for (AppEventCallback plugin : plugins.getPlugins(AppEventCallback.class))
			plugin.onEvent("level_up", params, activity);
		// In order: transaction "order-1", SKU "gems_100", title, price 0.99, shipping 0, tax 0.1,
		// quantity 1, category "gems", currency "USD", then the store response, whose signedData
		// field is itself a JSON string.
		TrackIapInfo purchase = new TrackIapInfo("order-1", "gems_100", "100 Gems", 0.99, 0, 0.1, 1, "gems", "USD",
				"{\"signedData\": \"{\\\"orderId\\\": \\\"order-1\\\"}\"}");
		for (TrackIapCallback plugin : plugins.getPlugins(TrackIapCallback.class))
			plugin.onPurchaseEventComplete(purchase);
		// An install-referrer broadcast intent carrying the referrer query string as the
		// "referrer" extra.
		Intent referral = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=example");
		for (InstallReferralPlugin plugin : plugins.getPlugins(InstallReferralPlugin.class))
			plugin.onInstall(activity, referral);

		print("envars update and opt-out");
		// The object replaces the plugin's envars as a whole. Keys in CONFIG that are absent here,
		// such as autoSize and logging, are dropped rather than merged.
		plugins.updateEnvars("amazonads", new JSONObject("{\"appKey\": \"amazon-key-2\", \"debug\": true}"));
		// True means opted out. Each setter persists its value and then notifies every loaded
		// OptOutChangeCallback plugin, so these two lines send two notifications.
		plugins.getGalnofenServices().getOptOut().setUsageTracking(true);
		plugins.getGalnofenServices().getOptOut().setAdTracking(true);

		print("Unity: the DoubleClick banner as a native view");
		UnityPlayer.currentActivity = activity;
		// The returned id is the handle that the show, hide and remove calls below use to find the
		// banner view.
		String bannerId = ObjectManager.getInstance().retainObject(banner);
		NativeUIViewBridge.show(bannerId, NativeUIViewBridge.UIPosition.BOTTOM_CENTER);
		// placement reads the layout params left on the view by the bridge, so it reflects only
		// the most recent show call.
		print("shown at BOTTOM_CENTER: " + placement(banner));
		NativeUIViewBridge.show(bannerId, 10, 20);
		print("shown at 10,20: " + placement(banner));
		NativeUIViewBridge.hide(bannerId);
		// Reports separately whether hide changed visibility and whether it detached the view.
		print("hidden: visible " + (banner.getVisibility() == View.VISIBLE) + ", attached " + (banner.getParent() != null));
		NativeUIViewBridge.remove(bannerId);
		print("removed: attached " + (banner.getParent() != null));

		print("Unity: messages and store JSON");
		Map<String, Object> callbackParams = new HashMap<String, Object>();
		callbackParams.put("objectId", bannerId);
		print(UnityMessageFactory.createCallbackMessage("ads", "BannerAdHandler", "onBannerAdLoad", "BannerAdCallback", callbackParams).toString());
		// unknownZone's exception list holds whatever the failed takeover request added to it
		// earlier.
		print(UnityMessageFactory.createApiMessage("loadTakeover", "onTakeoverFail", new JSONObject().put("event", "bonus"), unknownZone.getExceptions()).toString());
		Product gems = new Product("gems", "Gems", "Spent in the shop", Product.Type.CONSUMABLE, "{}", null);
		ProductPackage pack = new ProductPackage("gems_100", "100 Gems", "A bag of gems", 0.99, "{}", 0, true, 0, 1,
				"shop", null, Arrays.asList(new ProductPackageBundle(gems, 100)), "gems_100@play", false);
		// toString(2) pretty-prints the JSON with a two-space indent.
		print(VirtualStoreJsonHelper.toJson(Arrays.asList(pack)).toString(2));

		print("activity lifecycle: pause, stop, destroy");
		// On destroy, the lifecycle handler clears its current activity, because the activity
		// being destroyed is the one it holds.
		controller.pause().stop().destroy();
	}

	/**
	 * Created with the instance, before run() starts. onTakeoverLoad calls showBuiltInView, so
	 * each loading plugin is asked to show its own view.
	 */
	private final TakeoverCallback takeoverCallback = new TakeoverCallback() {
		@Override
		public void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response) {
			print("takeover " + event.getEvent() + " loaded, shown");
			response.showBuiltInView();
		}

		@Override
		public void onTakeoverFail(TakeoverEvent event, TakeoverException exception) {
			print("takeover " + event.getEvent() + " failed: " + exception.getMessage());
		}

		@Override
		public void onTakeoverDismiss(TakeoverEvent event) {
			print("takeover " + event.getEvent() + " dismissed");
		}
	};

	/**
	 * onBannerAdLoad stores the loaded view in the shared banner field that the later steps read.
	 */
	private final BannerAdCallback bannerCallback = new BannerAdCallback() {
		@Override
		public void onBannerAdLoad(BannerAdEvent event, BannerAdResponse response) {
			banner = response.getBannerAdView();
			print("banner loaded: " + banner.getClass().getSimpleName());
		}

		@Override
		public void onBannerAdFail(BannerAdEvent event, BannerAdException exception) {
			print("banner failed: " + exception.getMessage());
		}

		@Override
		public void onBannerAdDismiss(BannerAdEvent event) {
			print("banner dismissed");
		}
	};

	/**
	 * Precondition: the view's layout params must be RelativeLayout.LayoutParams, or the cast
	 * throws. getRule returns nonzero only for a rule that has been set, so each check prints true
	 * or false.
	 */
	private static String placement(View view) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		return "bottom-aligned " + (lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != 0) + ", centred "
				+ (lp.getRule(RelativeLayout.CENTER_HORIZONTAL) != 0) + ", left margin " + lp.leftMargin
				+ ", bottom margin " + lp.bottomMargin + ", visible " + (view.getVisibility() == View.VISIBLE);
	}

	private static void print(String line) {
		System.out.println("example: " + line);
	}
}
