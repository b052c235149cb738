/*
 * Connects the host plugin framework to the Kochava tracker. init builds one Feature tracker from
 * envars appId and sets the static debug flags. Resume and pause start and end sessions on that
 * tracker. Named app events are translated through the envars "ppa" mappings before they are
 * reported. Install referrer intents go to ReferralCapture. A completed purchase with trackIap set
 * creates a separate Feature bound to the purchase currency. The limit-tracking flag is applied to
 * each tracker when it is created, and re-applied to the main tracker on opt-out and envars
 * changes.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.kochava.android.tracker.Feature;
import com.kochava.android.tracker.ReferralCapture;

import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import galnofen.android.appevent.AppEventCallback;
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

/**
 * Kochava plugin.
 *
 */

@Plugin(preload = true, version = "1.4")
public class KochavaPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, InstallReferralPlugin, ActivityLifecycleCallback,
		AppEventCallback, TrackIapCallback, OptOutChangeCallback, EnvarsLifecycleCallback {

	private static final String KEY_IAPTRACKING = "trackIap";
	private static final Logger LOGGER = new Logger(KochavaPlugin.class);
	private String appId;
	/**
	 * Null until init succeeds, so the lifecycle and event methods check it before use.
	 */
	private Feature tracker;

	@Override
	public void init() {	
		appId = getEnvars().optString("appId", null);
		boolean isDebugMode = getEnvars().optBoolean("debug", false);
		if (appId == null) {
			throw new IllegalArgumentException("invalid appId");
		}
		
		tracker =
						new Feature(getGalnofenContext().getContext(),
								appId);
		
		// Limit tracking is applied right after construction, before any session or event is sent.
		this.setAppLimitTracking(tracker);
		Feature.setErrorDebug(isDebugMode);
		Feature.enableDebug(isDebugMode);
	}

	@Override
	public void onInstall(Context context, Intent intent) {
		new ReferralCapture().onReceive(context, intent);
		LOGGER.d("installation referred");

	}


	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		if (tracker != null) {
			tracker.startSession();
		}
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		if (tracker != null) {
			tracker.endSession();
		}		
	}
	@Override
	public void onEvent(String eventName, Map<String, String> args,
			Activity activity) {
		if (isEnabled()) {
			String ppaCodes;
			
			// The mapping is looked up only for a non-null name. A null name or a missing mapping
			// logs a warning instead of reporting.
			if (eventName != null && (ppaCodes = getPpaCodes(eventName)) != null) {
				LOGGER.d("kochava reportEvent %s.",
						ppaCodes);
				if (tracker != null) {
					// The mapped code is sent with an empty string as the second argument.
					tracker.event(ppaCodes, "");					
				}
			} else {
				LOGGER.w("kochava reportEvent key: %s mapping not found.",
						eventName);
			}
		}
	}

	private String getPpaCodes(String key) {
		// A null result means the event has no mapping, and onEvent then only logs a warning.
		return new Mappings(getEnvars().optJSONObject("ppa")).map(key);
	}

	@Override
	public void onPurchaseEventComplete(TrackIapInfo info) {
		if (getEnvars().optBoolean(KEY_IAPTRACKING, false)) {
			// The SKU must be present and the currency non-empty.
			if (info.getAppStoreSku() != null && !TextUtils.isEmpty(info.getCurrency())) {			
			
			try {
					// Currency.getInstance throws for an unknown code, and the return skips
					// tracking that purchase.
					Currency.getInstance(info.getCurrency());
				} catch (IllegalArgumentException e) {
					LOGGER.d("Kochava : currency code not supported");
					return;
				}
			
			// Each purchase gets its own tracker bound to its currency. It is not kept afterwards,
			// so later opt-out changes do not reach it.
			Feature iapTracker =
					new Feature(getGalnofenContext().getContext(),
							appId, info.getCurrency());
		
			this.setAppLimitTracking(iapTracker);
			// The price is sent as text. For example, 0.99 becomes "0.99".
			iapTracker.event(info.getAppStoreSku(), String.valueOf(info.getPrice()));
			LOGGER.d("Kochava payment sent");
			} else {
				LOGGER.d("Kochava : missing data for iap tracking");
			}				
		}
	}

	@Override
	public void onPurchaseEventRequest(TrackIapInfo info) {
		
	}

	@Override
	public void onPurchaseEventCancel(TrackIapInfo info) {
		
	}

	@Override

	public void onPurchaseEventFail(TrackIapInfo info, HashMap<String, String> error) {
		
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
	public void onOptOutChange() {
		// Re-applies the limit flag to the main tracker only.
		this.setAppLimitTracking(tracker);
	}
	
	private void setAppLimitTracking (Feature tracker) {
		if (tracker != null) {
			// Limit tracking is on only when envars supportOptOut, which defaults to true, is set
			// and the opt-out service's getUsageTracking returns true.
			tracker.setAppLimitTracking(getEnvars().optBoolean("supportOptOut", true) && 
					getGalnofenServices().getOptOut().getUsageTracking());		
		}		
	}

	@Override
	public void onEnvarsLoad() {
		setAppLimitTracking(tracker);
	}

	@Override
	public void onEnvarsUpdate() {
		setAppLimitTracking(tracker);
	}
}
