/*
 * Reports app activity to Google Analytics through a single Tracker. init demands a trackingId
 * envar, and prepareTracker builds the tracker, names it, may install an uncaught exception
 * reporter and then applies the envar settings. The same settings are reapplied on envar load and
 * update, and the opt-out setting alone on opt-out change. Every send goes through a helper that
 * does nothing while tracker is null. Activity start sends a screen view, stop flags a new session
 * and destroy dispatches queued hits; app events become events with custom dimensions and metrics,
 * and completed purchases become transactions when enabled.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.analytics.tracking.android.CampaignTrackingReceiver;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.Transaction;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.appevent.impl.AppSessionCallback;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.optout.OptOutChangeCallback;
import galnofen.android.util.Logger;
import galnofen.android.util.Mappings;

@Plugin(preload = true, version = "2.2")
public class GoogleanalyticsPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin,
		EnvarsLifecycleCallback, ActivityLifecycleCallback, InstallReferralPlugin, TrackIapCallback, AppEventCallback,
		AppSessionCallback, OptOutChangeCallback {

	public static final Logger log = new Logger(GoogleanalyticsPlugin.class);

	/**
	 * Envar key whose value names the property being tracked; init fails without it.
	 */
	private static final String GA_TRACKING_ID = "trackingId";
	public static final String GA_SAMPLE_RATE = "sampleRate";

	/**
	 * Null until prepareTracker completes; every use checks it, so a failed setup turns tracking
	 * off instead of throwing.
	 */
	private Tracker tracker;

	@Override
	public void init() {
		// has() checks only that the key is present; its value is passed to getTracker unchecked.
		if (!getEnvars().has(GA_TRACKING_ID))
			throw new RuntimeException("Envars does not contarin tracking id, can not init google analytics plugin");
		prepareTracker();
	}

	private void prepareTracker() {
		try {
			final GoogleAnalytics gaInstanse = GoogleAnalytics.getInstance(getGalnofenContext().getContext()
					.getApplicationContext());
			// Kept in a local and stored in the field only at the end of the try, so a throw
			// part-way leaves the field null rather than holding a half-configured tracker.
			final Tracker tracker = gaInstanse.getTracker(getEnvars().optString(GA_TRACKING_ID));

			String applicationName = getApplicationName();
			// A failed label lookup leaves the app name unset.
			if (applicationName != null)
				tracker.setAppName(applicationName);
			tracker.setAppVersion(getGalnofenContext().getPackageVersionName());

			if (getEnvars().optBoolean("trackUncaughtExceptions", false)) {
				// The reporter is given the previous default handler, so crashes are reported to
				// Analytics and still reach that handler.
				Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new ExceptionReporter(tracker,
						GAServiceManager.getInstance(), Thread.getDefaultUncaughtExceptionHandler(),
						getGalnofenContext().getContext());
				Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);

			}

			this.tracker = tracker;
		} catch (Throwable e) {
			// Any failure, including an Error thrown by the SDK, is only logged at debug level.
			log.d(e);
		}

		// Runs even after a failure, where it does nothing because tracker is still null.
		onEnvarsChange();
	}

	private String getApplicationName() {
		PackageManager pm = getGalnofenContext().getContext().getApplicationContext().getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(getGalnofenContext().getContext().getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		// The label of this app's own package, or null when the package lookup fails.
		return (String) (ai != null ? pm.getApplicationLabel(ai) : null);
	}

	@Override
	public void onEnvarsUpdate() {
		onEnvarsChange();
	}

	@Override
	public void onEnvarsLoad() {
		onEnvarsChange();
	}

	/**
	 * Debug (falling back to false) and opt-out are set on every call; dispatchInterval and
	 * sampleRate change only when their keys are present, otherwise keeping their earlier values.
	 */
	private void onEnvarsChange() {
		if (tracker != null) {
			final GoogleAnalytics gaInstanse = GoogleAnalytics.getInstance(getGalnofenContext().getContext()
					.getApplicationContext());
			/*
			 * Debug
			 */
			gaInstanse.setDebug(getEnvars().optBoolean("debug", false));

			setAppOptOut();

			/*
			 * DispatchInterval
			 */
			if (getEnvars().has("dispatchInterval")) {
				GAServiceManager.getInstance().setDispatchPeriod(getEnvars().optInt("dispatchInterval"));
			}

			if (getEnvars().has(GA_SAMPLE_RATE))
				tracker.setSampleRate(getEnvars().optDouble(GA_SAMPLE_RATE));
		}
	}

	@Override
	public void onInstall(Context context, Intent intent) {
		// The referral intent is passed straight to the SDK's own receiver by calling onReceive
		// directly.
		final CampaignTrackingReceiver campaignTrackingReceiver = new CampaignTrackingReceiver();
		campaignTrackingReceiver.onReceive(context, intent);
		log.d("Google Analytics: install referral received");
	}

	public void sendEvents(final String category, final String action, final String label, final Long value) {
		if (tracker != null)
			tracker.sendEvent(category, action, label, value);
	}

	private void sendTime(final String category, final long intervalInMilliseconds, final String name,
			final String label) {
		if (tracker != null)
			tracker.sendTiming(category, intervalInMilliseconds, name, label);
	}

	private void sendSocial(final String network, final String action, final String target) {
		if (tracker != null)
			tracker.sendSocial(network, action, target);
	}

	private void setCustomDimensionsAndMetrics(final Map<Integer, String> dimensions, final Map<Integer, Long> metrics) {
		if (tracker != null)
			tracker.setCustomDimensionsAndMetrics(dimensions, metrics);
	}

	public void sendView(final String appScreen) {
		if (tracker != null)
			tracker.sendView(appScreen);
	}

	@Override
	public void onPurchaseEventRequest(TrackIapInfo trackIapInfo) {
	}

	@Override
	public void onPurchaseEventComplete(TrackIapInfo trackIapInfo) {
		// Purchases reach Analytics only when the trackIap envar is true; it is off when unset.
		if (tracker != null && getEnvars().optBoolean("trackIap", false)) {

			// Without both a transaction id and a SKU nothing is sent.
			if (trackIapInfo.getTransactionId() != null && trackIapInfo.getAppStoreSku() != null) {

				// Amounts are rounded to whole micros, e.g. price 2.01 becomes 2010000.
				final Transaction transaction = new Transaction.Builder(trackIapInfo.getTransactionId(),
						Math.round(trackIapInfo.getPrice() * 1000000))
						.setShippingCostInMicros(Math.round(trackIapInfo.getShippingCost() * 1000000))
						.setTotalTaxInMicros(Math.round(trackIapInfo.getTax() * 1000000)).build();

				// The item price uses the same micros rounding as the transaction revenue, with
				// the quantity from the purchase info.
				final Transaction.Item.Builder itemBuilder = new Transaction.Item.Builder(
						trackIapInfo.getAppStoreSku(), trackIapInfo.getAppStoreProductTitle(),
						Math.round(trackIapInfo.getPrice() * 1000000), trackIapInfo.getQuantity());
				if (trackIapInfo.getCategory() != null)
					itemBuilder.setProductCategory(trackIapInfo.getCategory());

				transaction.addItem(itemBuilder.build());
				tracker.sendTransaction(transaction);
				log.d("transaction sent");
			}

		}
	}

	@Override
	public void onPurchaseEventCancel(TrackIapInfo trackIapInfo) {
	}

	@Override
	public void onPurchaseEventFail(TrackIapInfo trackIapInfo, HashMap<String, String> error) {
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

	@Override
	public void onEvent(String key, Map<String, String> params, Activity activity) {
		if (key != null) {
			if (params != null) {

				// The "dimensions" and "metrics" envars give, for a param key, the custom index as
				// a string.
				final Mappings dMappings = new Mappings(getEnvars().optJSONObject("dimensions"));
				final Mappings mMappings = new Mappings(getEnvars().optJSONObject("metrics"));

				final Map<Integer, String> dimensions = new HashMap<Integer, String>();
				final Map<Integer, Long> metrics = new HashMap<Integer, Long>();

				Iterable<String> keys = params.keySet();
				for (String pKey : keys) {
					// A key can feed both a dimension and a metric; for example if the dimensions
					// mapping gives "3" for key "level" and params hold level=7, dimension 3 gets
					// "7", and a metric mapping for the same key would store 7L.
					final String dIndexStr = dMappings.map(pKey);
					final String mIndexStr = mMappings.map(pKey);
					if (dIndexStr != null) {
						try {
							Integer dIndex = Integer.parseInt(dIndexStr);
							dimensions.put(dIndex, params.get(pKey));
						} catch (Exception e) {
							log.e("invalid dimension : " + pKey);
						}
					}
					if (mIndexStr != null) {
						try {
							Integer mIndex = Integer.parseInt(mIndexStr);
							// A non-numeric index or value throws here; it is caught and logged,
							// that key is skipped and the other keys are still processed.
							metrics.put(mIndex, Long.parseLong(params.get(pKey)));
						} catch (Exception e) {
							log.e("invalid metric : " + pKey);
						}
					}
					// Called after each key with the maps built so far, so the last call carries
					// every mapped key; with empty params it is never called.
					setCustomDimensionsAndMetrics(dimensions, metrics);
				}

			}
			// The key serves as category, action and label with no value; a null key sends
			// nothing, though the log line below still runs.
			sendEvents(key, key, key, null);
		}
		log.d("Google Analytics : event reported");
	}

	private void setAppOptOut() {
		/*
		 * SupportOptOut
		 */
		final GoogleAnalytics gaInstanse = GoogleAnalytics.getInstance(getGalnofenContext().getContext()
				.getApplicationContext());
		// Opt-out is on only when supportOptOut (default true) and the opt-out service's usage
		// tracking flag are both true; with supportOptOut false the app is never opted out.
		gaInstanse.setAppOptOut(getEnvars().optBoolean("supportOptOut", true)
				&& getGalnofenServices().getOptOut().getUsageTracking());
	}

	@Override
	public void onNewSessionStart() {

	}

	@Override
	public void onStart(Activity activity) {
		// The screen is named by the activity's simple class name, for example MainActivity.
		sendView(activity.getClass().getSimpleName());
	}

	@Override
	public void onStop(Activity activity) {
		if (tracker != null) {
			// The session flag applies to the next hit, so an event with empty strings is sent to
			// carry it.
			tracker.setStartSession(true);
			sendEvents("", "", "", null);
		}

	}

	@Override
	public void onDestroy(Activity activity) {
		// Sends queued hits whenever any activity is destroyed, without waiting for the dispatch
		// period.
		GAServiceManager.getInstance().dispatch();
	}

	@Override
	public void onOptOutChange() {
		// Only the opt-out setting is reapplied, not the other envar settings.
		setAppOptOut();
	}

}
