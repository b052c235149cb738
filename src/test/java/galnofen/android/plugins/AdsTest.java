/*
 * Drives the ad plugins through PluginManager under Robolectric and checks two things each time.
 * The first is the order of answers recorded by the shared callbacks. The second is the text
 * logged under each vendor's tag. Takeover loads call showBuiltInView unless a test clears show,
 * and that is how the not-shown failures are produced. Each banner load keeps its returned view,
 * so a test can click it and expect a dismiss. Tests start the manager with CONFIG, or with their
 * own config for debug, missing-envar and offline cases.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.inmobi.monetization.IMBanner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import galnofen.android.bannerad.BannerAdCallback;
import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdResponse;
import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.ui.Dimension;
import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends PluginTestBase {
	/**
	 * Adcolony has three video zones whose cache value is true, false and the string 'yes'. Only
	 * z1 counts as cached, because a string is not a Boolean. Googledfp has an empty entry with no
	 * envars.
	 */
	static final String CONFIG = "{'adcolony': {'envars': {'appId': 'ac-1', 'skippable': true},"
			+ " 'features': {'video': {'z1': {'cache': true}, 'z2': {'cache': false}, 'z3': {'cache': 'yes'}}}},"
			+ " 'amazonads': {'envars': {'appKey': 'amz-1'}}, 'googledfp': {}, 'inmobi': {'envars': {'appId': 'im-1'}}}";
	/**
	 * The failure text when a load callback returns without showBuiltInView. %s is the plugin's
	 * display name, whose casing differs per plugin: AdColony, GoogleDfp, Inmobi.
	 */
	static final String NOT_SHOWN = "Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called";

	/**
	 * Both callbacks append here, so one list records takeover and banner answers in the order
	 * they happened.
	 */
	final List<String> answers = new ArrayList<String>();
	final List<View> views = new ArrayList<View>();
	/**
	 * A test sets this to false to make onTakeoverLoad skip showBuiltInView.
	 */
	boolean show = true;

	final TakeoverCallback takeoverCallback = new TakeoverCallback() {
		@Override
		public void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response) {
			answers.add("load");
			if (show)
				response.showBuiltInView();
		}

		@Override
		public void onTakeoverFail(TakeoverEvent event, TakeoverException exception) {
			// The message is kept so tests can compare exact failure text.
			answers.add("fail " + exception.getMessage());
		}

		@Override
		public void onTakeoverDismiss(TakeoverEvent event) {
			answers.add("dismiss");
		}
	};

	final BannerAdCallback bannerCallback = new BannerAdCallback() {
		@Override
		public void onBannerAdLoad(BannerAdEvent event, BannerAdResponse response) {
			// Kept in load order, so views.get(i) belongs to the i-th banner loaded.
			views.add(response.getBannerAdView());
			answers.add("load");
		}

		@Override
		public void onBannerAdFail(BannerAdEvent event, BannerAdException exception) {
			answers.add("fail " + exception.getMessage());
		}

		@Override
		public void onBannerAdDismiss(BannerAdEvent event) {
			answers.add("dismiss");
		}
	};

	TakeoverRequest takeover(String feature, String param) {
		// Every takeover uses the event name bonus, so adcolony's failure for a null zone reads
		// "No event bonus".
		return new TakeoverRequest(feature, param, new TakeoverEvent("bonus", activity), takeoverCallback);
	}

	BannerAdEvent banner(String param, int width, int height) {
		return new BannerAdEvent(activity, param, new Dimension(width, height), bannerCallback);
	}

	/**
	 * Each takeover is answered with load and then dismiss before the next one starts, so the six
	 * answers alternate. Inmobi needs no param.
	 */
	@Test
	public void takeoversAreShownAndDismissed() throws Exception {
		PluginManager plugins = start(CONFIG);
		plugins.loadTakeover("adcolony", takeover(null, "z1"));
		plugins.loadTakeover("googledfp", takeover(null, "/1/interstitial"));
		plugins.loadTakeover("inmobi", takeover(null, null));

		assertEquals(Arrays.asList("load", "dismiss", "load", "dismiss", "load", "dismiss"), answers);
		assertTrue(logs("AdColony").contains("show video app=ac-1 zone=z1"));
		assertTrue(logs("GoogleAds").contains("interstitial request unit=/1/interstitial testDevices=[]"));
		assertTrue(logs("InMobi").contains("interstitial request app=im-1"));
	}

	/**
	 * Banners answer load at once but dismiss only when their view is clicked, so all three loads
	 * come before all three dismisses.
	 */
	@Test
	public void bannersAreLoadedWithTheirViewsAndDismissed() throws Exception {
		PluginManager plugins = start(CONFIG);
		for (String name : Arrays.asList("amazonads", "googledfp", "inmobi"))
			plugins.loadBannerAd(name, banner("/1/banner", 320, 50));
		// The clicks are what produce the three dismiss answers, in the same order as the loads.
		for (View view : views)
			view.performClick();

		assertEquals(Arrays.asList("load", "load", "load", "dismiss", "dismiss", "dismiss"), answers);
		// The views come back in load order: amazonads, googledfp, inmobi.
		assertTrue(views.get(0) instanceof AdLayout);
		assertTrue(views.get(1) instanceof PublisherAdView);
		assertTrue(views.get(2) instanceof IMBanner);
		assertTrue(logs("AmazonAds").contains("ad request appKey=amz-1 size=auto"));
		assertTrue(logs("GoogleAds").contains("banner request unit=/1/banner sizes=[320x50]"));
		assertTrue(logs("InMobi").contains("banner request app=im-1 slot=15"));
	}

	/**
	 * Z2 is listed but not cached, so it answers load and then fails with no fill. A null zone
	 * answers load and then fails on the event.
	 */
	@Test
	public void adcolonyConfiguresItsCachedZonesOnceAndFailsOtherZones() throws Exception {
		PluginManager plugins = start(CONFIG);
		plugins.loadTakeover("adcolony", takeover(null, "z2"));
		plugins.loadTakeover("adcolony", takeover(null, null));

		assertEquals(Arrays.asList("load", "fail AdColony ad have no fill", "load", "fail No event bonus"), answers);
		String sent = logs("AdColony");
		assertTrue(sent.contains(",store:google,skippable zones=[z1]"));
		// indexOf equals lastIndexOf only when "configure" appears at most once, so both loads
		// share a single configuration.
		assertEquals(sent.indexOf("configure"), sent.lastIndexOf("configure"));
	}

	/**
	 * With show cleared, each plugin answers load and then fails with NOT_SHOWN, and no show or
	 * request reaches the vendor logs. Offerwall is not a feature any of the three supports.
	 */
	@Test
	public void takeoversFailWithoutShowBuiltInViewOrForAnotherFeature() throws Exception {
		PluginManager plugins = start(CONFIG);
		show = false;
		plugins.loadTakeover("adcolony", takeover(null, "z1"));
		plugins.loadTakeover("googledfp", takeover(null, "/1/interstitial"));
		plugins.loadTakeover("inmobi", takeover(null, null));
		for (String name : Arrays.asList("adcolony", "googledfp", "inmobi"))
			((TakeoverPlugin) plugins.getPlugin(name)).loadTakeover(takeover("offerwall", "z1"));

		String unsupported = "fail Feature offerwall is not supported";
		assertEquals(Arrays.asList("load", "fail " + String.format(NOT_SHOWN, "AdColony"),
				"load", "fail " + String.format(NOT_SHOWN, "GoogleDfp"), "load", "fail " + String.format(NOT_SHOWN, "Inmobi"),
				unsupported, unsupported, unsupported), answers);
		assertFalse(logs("AdColony").contains("show video"));
		assertFalse(logs("GoogleAds").contains("shown"));
		assertFalse(logs("InMobi").contains("interstitial request"));
	}

	/**
	 * Adcolony's envars lack appId, so it is unavailable from the start. Googledfp becomes
	 * unavailable only once the network is gone.
	 */
	@Test
	public void aPluginThatIsNotAvailableFails() throws Exception {
		PluginManager plugins = start("{'adcolony': {'envars': {}}, 'googledfp': {}}");
		plugins.loadTakeover("adcolony", takeover(null, "z1"));
		// Removing the active network is what makes googledfp unavailable for both the takeover
		// and the banner that follow.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		plugins.loadTakeover("googledfp", takeover(null, "/1/interstitial"));
		plugins.loadBannerAd("googledfp", banner("/1/banner", 320, 50));

		assertEquals(Arrays.asList("fail Takeover plugin adcolony is not available",
				"fail Takeover plugin googledfp is not available", "fail Banner ad plugin googledfp is not available"), answers);
		// An empty GoogleAds log shows that an unavailable plugin sends no request at all.
		assertEquals("", logs("GoogleAds"));
	}

	/**
	 * With debug on, emulator is put before the configured test devices, and the banner's own unit
	 * is replaced by a fixed debug unit. An 800x300 slot gets 300x250.
	 */
	@Test
	public void googledfpInDebugAddsTestDevicesAndTakesTheDebugBannerUnit() throws Exception {
		PluginManager plugins = start("{'googledfp': {'envars': {'debug': true, 'testingDevices': ['device-1']}}}");
		plugins.loadTakeover("googledfp", takeover(null, "/1/interstitial"));
		plugins.loadBannerAd("googledfp", banner("/1/banner", 800, 300));

		String sent = logs("GoogleAds");
		assertTrue(sent.contains("interstitial request unit=/1/interstitial testDevices=[emulator, device-1]"));
		assertTrue(sent.contains("banner request unit=/6253334/dfp_example_ad sizes=[300x250]"));
	}

	/**
	 * A 100x40 slot fits no size, and a null unit makes the request fail as invalid. The proxy is
	 * built by hand so error codes can be fed to it one by one.
	 */
	@Test
	public void googledfpBannerFailsWithoutAFitOrWithItsErrorCode() throws Exception {
		PluginManager plugins = start("{'googledfp': {}}");
		plugins.loadBannerAd("googledfp", banner("/1/banner", 100, 40));
		plugins.loadBannerAd("googledfp", banner(null, 320, 50));
		GoogledfpPlugin.GoogleDfpAdProxy proxy = ((GoogledfpPlugin) plugins.getPlugin("googledfp")).new GoogleDfpAdProxy(
				banner("/1/banner", 320, 50), false);
		// 99 is not one of the known codes, so its message ends right after "DoubleClick failed ".
		for (int code : new int[] { PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR, PublisherAdRequest.ERROR_CODE_NETWORK_ERROR,
				PublisherAdRequest.ERROR_CODE_NO_FILL, 99 })
			proxy.onAdFailedToLoad(code);

		assertEquals(Arrays.asList("fail No best fit dimension found", "fail DoubleClick failed ERROR_CODE_INVALID_REQUEST",
				"load", "fail DoubleClick failed ERROR_CODE_INTERNAL_ERROR", "fail DoubleClick failed ERROR_CODE_NETWORK_ERROR",
				"fail DoubleClick failed ERROR_CODE_NO_FILL", "fail DoubleClick failed "), answers);
	}

	/**
	 * AutoSize is on unless the envars say otherwise, so the first 700x100 request asks for auto.
	 * After updateEnvars turns it off, the same slot takes 600x90.
	 */
	@Test
	public void amazonTakesAutoSizeOrTheBestFitOfItsSizes() throws Exception {
		PluginManager plugins = start(CONFIG);
		plugins.loadBannerAd("amazonads", banner(null, 700, 100));
		// Changes the envars of the running plugin, and the next load already uses them.
		plugins.updateEnvars("amazonads", new JSONObject("{'autoSize': false}"));
		plugins.loadBannerAd("amazonads", banner(null, 700, 100));

		String sent = logs("AmazonAds");
		assertTrue(sent.contains("ad request appKey=amz-1 size=auto"));
		assertTrue(sent.contains("ad request appKey=amz-1 size=600x90"));
	}

	/**
	 * With autoSize off, 250x40 for amazonads and 300x50 for inmobi each fit no size, so both fail
	 * before any request.
	 */
	@Test
	public void amazonAndInmobiBannersFailWithoutAFit() throws Exception {
		PluginManager plugins = start("{'amazonads': {'envars': {'autoSize': false}}, 'inmobi': {'envars': {'appId': 'im-1'}}}");
		plugins.loadBannerAd("amazonads", banner(null, 250, 40));
		plugins.loadBannerAd("inmobi", banner(null, 300, 50));
		controller.destroy();

		assertEquals(Arrays.asList("fail No best fit dimension found", "fail No best fit dimension found"), answers);
	}

	/**
	 * Destroying the activity makes the amazonads plugin log that its ad is destroyed and empty
	 * its proxies map. The map is read through reflection because it is not public.
	 */
	@Test
	public void amazonDestroysAndLetsGoOfTheBannersOfADestroyedActivity() throws Exception {
		PluginManager plugins = start(CONFIG);
		plugins.loadBannerAd("amazonads", banner(null, 320, 50));
		controller.destroy();

		assertTrue(logs("AmazonAds").contains("ad destroyed"));
		Field proxies = AmazonadsPlugin.class.getDeclaredField("proxies");
		proxies.setAccessible(true);
		assertTrue(((Map<?, ?>) proxies.get(plugins.getPlugin("amazonads"))).isEmpty());
	}

	/**
	 * Under xhdpi one dp is two pixels. An 800x100 request gets 728x90, laid out as 1456x180
	 * pixels.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void inmobiBannerTakesTheSlotOfItsSizeInPixelsAndItsRefreshInterval() throws Exception {
		PluginManager plugins = start("{'inmobi': {'envars': {'appId': 'im-1', 'bannerAds': {'refreshInterval': 45}}}}");
		plugins.loadBannerAd("inmobi", banner(null, 800, 100));
		// The interval is given as the string '45' this time, which is not taken as a number, so
		// the next request logs refreshInterval=-1.
		plugins.updateEnvars("inmobi", new JSONObject("{'bannerAds': {'refreshInterval': '45'}}"));
		plugins.loadBannerAd("inmobi", banner(null, 320, 50));

		assertEquals(1456, views.get(0).getLayoutParams().width);
		assertEquals(180, views.get(0).getLayoutParams().height);
		String sent = logs("InMobi");
		assertTrue(sent.contains("slot=11 refreshInterval=45"));
		assertTrue(sent.contains("slot=15 refreshInterval=-1"));
	}
}
