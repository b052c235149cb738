/*
 * Sends events, purchases, install referrals and activity lifecycle through the tracking plugins,
 * and checks the lines logged under each vendor's tag. The helpers call every plugin the manager
 * lists for a callback interface, so one call fans out to all of them. CONFIG maps event names and
 * params to vendor codes through mappings objects, and turns on trackIap for each purchase
 * tracker. Later tests change that config or override envars with updateEnvars to reach the
 * opt-out, missing-key, unknown-currency and unmapped-event cases.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.optout.OptOut;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends PluginTestBase {
	/**
	 * For googleanalytics, level maps to dimension 1, score to metric 2, and mode to 'x', which is
	 * not a number. Kochava maps level_up to LU and has no fallback. Partytrack maps level_up to
	 * 17 and any other event to its fallback 'other'.
	 */
	static final String CONFIG = "{'adcolony': {'envars': {'appId': 'ac-1'}}, 'amazonads': {},"
			+ " 'googleanalytics': {'envars': {'trackingId': 'UA-1', 'trackIap': true,"
			+ " 'dimensions': {'mappings': {'level': 1, 'mode': 'x'}}, 'metrics': {'mappings': {'score': 2}}}},"
			+ " 'growmobile': {'envars': {'appKey': 'gm-1', 'appSecret': 's', 'trackIap': true}},"
			+ " 'inmobi': {'envars': {'appId': 'im-1', 'trackIap': true}},"
			+ " 'kochava': {'envars': {'appId': 'k-1', 'trackIap': true, 'ppa': {'mappings': {'level_up': 'LU'}}}},"
			+ " 'partytrack': {'envars': {'appId': 7, 'appKey': 'pt', 'trackIap': true,"
			+ " 'ppa': {'mappings': {'level_up': 17}, '_': 'other'}}}}";
	/**
	 * The purchase response; its data-1 value appears in inmobi's transaction line.
	 */
	static final String SIGNED = "{'signedData': 'data-1'}";

	/**
	 * keysAndValues alternates key and value and must have an even length, or reading the last
	 * value goes past the array.
	 */
	void event(PluginManager plugins, String name, String... keysAndValues) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		// Every plugin listed for AppEventCallback gets the same params map and the activity.
		for (AppEventCallback plugin : plugins.getPlugins(AppEventCallback.class))
			plugin.onEvent(name, params, activity);
	}

	void purchase(PluginManager plugins, String sku, String title, String currency, String response) {
		// The price 2.5, shipping 0.5 and tax 0.25 show up in micros in analytics, as 2500000,
		// 500000 and 250000. Quantity is 2 and category is gems.
		TrackIapInfo info = new TrackIapInfo("t-1", sku, title, 2.5, 0.5, 0.25, 2, "gems", currency, response);
		for (TrackIapCallback plugin : plugins.getPlugins(TrackIapCallback.class))
			plugin.onPurchaseEventComplete(info);
	}

	/**
	 * The params level=3 and score=120 become dimension 1 and metric 2 for analytics. Kochava
	 * sends LU and partytrack sends 17 in place of the event name.
	 */
	@Test
	public void anEventReachesEveryEventPlugin() throws Exception {
		PluginManager plugins = start(CONFIG);
		event(plugins, "level_up", "level", "3", "score", "120");

		assertTrue(logs("GoogleAnalytics").contains(
				"event category=level_up action=level_up label=level_up value=null dimensions={1=3} metrics={2=120}"));
		assertTrue(logs("InMobi").contains("event level_up {"));
		assertTrue(logs("Kochava").contains("event app=k-1 name=LU value="));
		assertTrue(logs("Partytrack").contains("event id=17 app=7"));
	}

	/**
	 * Analytics and inmobi log amounts multiplied by a million, while growmobile, kochava and
	 * partytrack log 2.5 as given.
	 */
	@Test
	public void aPurchaseReachesEveryPurchasePlugin() throws Exception {
		PluginManager plugins = start(CONFIG);
		purchase(plugins, "sku-1", "Gems", "EUR", SIGNED);

		assertTrue(logs("GoogleAnalytics").contains("transaction id=t-1 total=2500000 shipping=500000 tax=250000"
				+ " items=[{sku=sku-1 name=Gems price=2500000 quantity=2 category=gems}]"));
		assertTrue(logs("GrowMobile").contains("purchase currency=EUR price=2.5 appKey=gm-1"));
		assertTrue(logs("InMobi").contains("transaction code=0 data=data-1 details=[{\"productId\":\"sku-1\",\"title\":\"Gems\","
				+ "\"price_amount_micros\":2500000,\"price_currency_code\":\"EUR\"}]"));
		assertTrue(logs("Kochava").contains("event app=k-1 name=sku-1 value=2.5 currency=EUR"));
		assertTrue(logs("Partytrack").contains("payment item=Gems price=2.5 currency=EUR quantity=2 app=7"));
	}

	@Test
	public void anInstallReferralReachesEveryReferralPlugin() throws Exception {
		PluginManager plugins = start(CONFIG);
		// Every referral plugin is expected to log this referrer extra as
		// referrer=utm_source=test.
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
		for (InstallReferralPlugin plugin : plugins.getPlugins(InstallReferralPlugin.class))
			plugin.onInstall(activity, intent);

		// The vendor name is the assertion message, so a failure names the plugin that missed it.
		for (String vendor : Arrays.asList("GoogleAnalytics", "GrowMobile", "InMobi", "Kochava", "Partytrack"))
			assertTrue(vendor, logs(vendor).contains("referrer=utm_source=test"));
	}

	/**
	 * Start, resume, pause and stop drive the session lines of each vendor. Adcolony logs resume
	 * with the activity's simple name and then pause.
	 */
	@Test
	public void sessionsAndScreensFollowTheActivity() throws Exception {
		start(CONFIG);
		controller.start().resume().pause().stop();

		assertTrue(logs("GrowMobile").contains("open appKey=gm-1"));
		assertTrue(logs("GoogleAnalytics").contains("appview screen=Activity"));
		assertTrue(logs("GoogleAnalytics").contains("event category= action= label= value=null sessionControl=start"));
		assertTrue(logs("InMobi").contains("session start\nsession end"));
		// limitTracking is false here because no opt-out has been set.
		assertTrue(logs("Kochava").contains("session start app=k-1 limitTracking=false\nsession end app=k-1"));
		assertTrue(logs("AdColony").contains("resume Activity\npause"));
	}

	@Test
	public void envarsAndOptOutsReachTheVendors() throws Exception {
		PluginManager plugins = start(CONFIG);
		plugins.updateEnvars("googleanalytics", new JSONObject("{'trackingId': 'UA-1', 'debug': true, 'dispatchInterval': 60, 'sampleRate': 25}"));
		plugins.updateEnvars("inmobi", new JSONObject("{'debug': true}"));
		plugins.updateEnvars("amazonads", new JSONObject("{'appKey': 'amz-2', 'debug': true, 'logging': true}"));
		event(plugins, "level_up");
		// Setting both opt-outs between the two events shows the same event sent before and
		// dropped after.
		OptOut optOut = plugins.getGalnofenServices().getOptOut();
		optOut.setUsageTracking(true);
		optOut.setAdTracking(true);
		event(plugins, "level_up");

		String analytics = logs("GoogleAnalytics");
		assertTrue(analytics.contains("debug=true\nappOptOut=false\ndispatchPeriod=60\n"));
		assertTrue(analytics.contains("sampleRate=25.0 event category=level_up"));
		// Once usage tracking is opted out, analytics logs the event as not sent.
		assertTrue(analytics.contains("appOptOut=true\nopted out, not sent: event category=level_up"));
		assertTrue(logs("InMobi").contains("log level DEBUG"));
		assertTrue(logs("AmazonAds").contains("appKey=amz-2\ntesting=true\nlogging=true"));
		assertTrue(logs("Kochava").contains("limitTracking=true"));
		assertTrue(logs("Partytrack").contains("advertisement optimize off app=7"));
	}

	/**
	 * Googleanalytics lacks trackingId, kochava lacks appId, and growmobile lacks appSecret. Each
	 * is disabled, and none of them sends the event or the purchase.
	 */
	@Test
	public void aPluginMissingItsKeysIsDisabledAndSendsNothing() throws Exception {
		PluginManager plugins = start("{'googleanalytics': {'envars': {'trackIap': true}},"
				+ " 'kochava': {'envars': {'ppa': {'_': 'any'}}}, 'growmobile': {'envars': {'appKey': 'gm-1'}}}");
		controller.start().resume();
		event(plugins, "level_up");
		purchase(plugins, "sku-1", "Gems", "EUR", SIGNED);

		for (String name : Arrays.asList("googleanalytics", "kochava", "growmobile"))
			assertFalse(name, plugins.getPlugin(name).isEnabled());
		for (String vendor : Arrays.asList("GoogleAnalytics", "Kochava"))
			assertEquals(vendor, "", logs(vendor));
		// Growmobile may log other lines, but never initialize.
		assertFalse(logs("GrowMobile").contains("initialize"));
	}

	/**
	 * The replace hits all five trackIap entries, so every purchase tracker has it off.
	 */
	@Test
	public void purchasesAreNotTrackedWithoutTrackIap() throws Exception {
		PluginManager plugins = start(CONFIG.replace("'trackIap': true", "'trackIap': false"));
		purchase(plugins, "sku-1", "Gems", "EUR", SIGNED);

		assertFalse(logs("GoogleAnalytics").contains("transaction"));
		assertFalse(logs("GrowMobile").contains("purchase"));
		assertFalse(logs("InMobi").contains("transaction"));
		assertFalse(logs("Kochava").contains("sku-1"));
		assertFalse(logs("Partytrack").contains("payment"));
	}

	/**
	 * The first purchase has currency XYZ. The second has null sku and title and a response with
	 * no signedData.
	 */
	@Test
	public void purchasesWithAnUnknownCurrencyOrMissingDataAreDropped() throws Exception {
		PluginManager plugins = start(CONFIG);
		purchase(plugins, "sku-1", "Gems", "XYZ", SIGNED);
		purchase(plugins, null, null, "EUR", "{}");

		String analytics = logs("GoogleAnalytics");
		// Equal first and last indexes mean analytics logged the transaction at most once across
		// the two purchases.
		assertEquals(analytics.indexOf("transaction id=t-1"), analytics.lastIndexOf("transaction id=t-1"));
		assertFalse(logs("GrowMobile").contains("currency=XYZ"));
		assertFalse(logs("InMobi").contains("transaction"));
		assertFalse(logs("Kochava").contains("currency=XYZ"));
		assertFalse(logs("Kochava").contains("name=null"));
		assertFalse(logs("Partytrack").contains("payment"));
	}

	/**
	 * Tutorial_done has no mapping. Partytrack uses its fallback 'other'. Kochava has none, so it
	 * sends nothing and logs the miss under its plugin class's own tag.
	 */
	@Test
	public void unmappedEventsTakeTheFallbackCodeOrAreNotSent() throws Exception {
		PluginManager plugins = start(CONFIG);
		event(plugins, "tutorial_done");

		assertTrue(logs("Partytrack").contains("event name=other app=7"));
		assertFalse(logs("Kochava").contains("event"));
		assertTrue(logs("KochavaPlugin").contains("kochava reportEvent key: tutorial_done mapping not found."));
	}

	/**
	 * Mode (mapped to 'x', value 'hard') and score (value 'many') are both left out. Each is
	 * reported under the GoogleanalyticsPlugin tag.
	 */
	@Test
	public void analyticsSkipsADimensionOrMetricThatIsNotANumber() throws Exception {
		PluginManager plugins = start(CONFIG);
		event(plugins, "level_up", "level", "3", "mode", "hard", "score", "many");

		// The newline right after dimensions={1=3} shows that no metrics part follows.
		assertTrue(logs("GoogleAnalytics").contains("label=level_up value=null dimensions={1=3}\n"));
		String errors = logs("GoogleanalyticsPlugin");
		assertTrue(errors.contains("invalid dimension : mode"));
		assertTrue(errors.contains("invalid metric : score"));
	}

	/**
	 * Usage opt-out is set first, so both vendors log it as on. Then envars with supportOptOut
	 * false make each vendor's latest state opted in again.
	 */
	@Test
	public void usageOptOutHoldsUnlessSupportOptOutIsFalse() throws Exception {
		PluginManager plugins = start(CONFIG);
		plugins.getGalnofenServices().getOptOut().setUsageTracking(true);
		plugins.updateEnvars("googleanalytics", new JSONObject("{'trackingId': 'UA-1', 'supportOptOut': false}"));
		plugins.updateEnvars("kochava", new JSONObject("{'supportOptOut': false}"));

		String analytics = logs("GoogleAnalytics");
		assertTrue(analytics.contains("appOptOut=true"));
		// Taking the substring from the last occurrence checks the most recent value, not an
		// earlier one.
		assertTrue(analytics.substring(analytics.lastIndexOf("appOptOut=")).startsWith("appOptOut=false"));
		String kochava = logs("Kochava");
		assertTrue(kochava.contains("limitTracking=true"));
		assertTrue(kochava.substring(kochava.lastIndexOf("limitTracking=")).startsWith("limitTracking=false"));
	}
}
