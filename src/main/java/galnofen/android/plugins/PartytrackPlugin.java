/*
 * Connects the host plugin framework to the Partytrack SDK, which this class drives only through
 * static Track calls. init checks for appId and appKey in envars, sets debug mode and a client_id
 * taken from the install id, then starts Track. Events are reported using codes looked up in
 * envars "ppa". Purchases become Track.payment when trackIap is set. Install referrer intents go
 * to ReferrerReceiver. An ad-tracking opt-out disables advertisement optimization.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import it.partytrack.sdk.ReferrerReceiver;
import it.partytrack.sdk.Track;

import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.optout.OptOutChangeCallback;
import galnofen.android.util.Logger;

import org.json.JSONObject;

@Plugin(preload = true, version = "1.2")
public class PartytrackPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, AppEventCallback, TrackIapCallback, InstallReferralPlugin, OptOutChangeCallback {

	private static final String KEY_APPID = "appId";
	private static final String KEY_DEBUG = "debug";
	private static final String KEY_IAPTRACKING = "trackIap";
	private static final String KEY_APPKEY = "appKey";

	private Logger log = new Logger(PartytrackPlugin.class);

	@Override
	public void init() {

		// Only the presence of each key is checked here, not its type.
		if (!getEnvars().has(KEY_APPID)) {
			throw new RuntimeException("appId not found");
		}

		if (!getEnvars().has(KEY_APPKEY)) {
			throw new RuntimeException("appKey not found");
		}
		// optInt returns 0 when appId cannot be read as a number.
		int appId = getEnvars().optInt(KEY_APPID);
		String appKey = getEnvars().optString(KEY_APPKEY);
		Track.setDebugMode(getEnvars().optBoolean(KEY_DEBUG));

		// client_id is set before Track.start, using the install id from the device id.
		Track.setOptionalparam("client_id", getGalnofenContext().getDeviceId().getInstallId());
		Track.start(getGalnofenContext().getContext(), appId, appKey);
	}

	private Object getPpaCodes(String key) {
		// Starts from the ppa "_" entry and replaces it with mappings[key] when that key exists
		// and is not null. If ppa is missing, null is returned. If only mappings is missing, the
		// "_" entry is returned, because the exception is swallowed after the fallback was read.
		Object code = null;
		try {
			code = getEnvars().getJSONObject("ppa").opt("_");
			JSONObject mappings = getEnvars().getJSONObject("ppa").getJSONObject("mappings");
			if (!mappings.isNull(key)) {
				code = mappings.get(key);
			}
		} catch (Exception e) {

		}
		return code;
	}

	@Override
	public void onEvent(String eventName, Map<String, String> args, Activity activity) {

		Object id = getPpaCodes(eventName);
		if (id != null) {
			log.d("Partytrack reportEvent %s.", id);
			// Integer codes use the int overload. Any other non-null code is cast to String.
			if (id instanceof Integer) {
				Track.event((Integer) id);
			} else {
				Track.event((String) id);
			}
		} else {
			log.w("Partytrack reportEvent key: %s mapping not found.", eventName);
		}
	}

	@Override
	public void onPurchaseEventComplete(TrackIapInfo info) {
		if (getEnvars().optBoolean(KEY_IAPTRACKING, false)) {
			// Partytrack payments are keyed by product title rather than SKU, so a title and a
			// non-empty currency are required.
			if (info.getAppStoreProductTitle() != null && !TextUtils.isEmpty(info.getCurrency())) {

				try {
					Currency.getInstance(info.getCurrency());
				} catch (IllegalArgumentException e) {
					log.d("PartyTrack : currency code not supported");
					return;
				}
				// The price is narrowed to float and the quantity is passed through.
				Track.payment(info.getAppStoreProductTitle(), (float) info.getPrice(), info.getCurrency(), info.getQuantity());
				log.d("PartyTrack : payment sent");
			} else {
				log.d("PartyTrack : missing data for iap track");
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
	public void onPurchaseEventFail(TrackIapInfo info, HashMap<String, String> errorParams) {

	}

	@Override
	public void onRestoreEventRequest() {

	}

	@Override
	public void onRestoreEventComplete(HashMap<String, String> requestParams) {

	}

	@Override
	public void onRestoreEventFail(HashMap<String, String> errorParams) {

	}

	@Override
	public void onInstall(Context context, Intent intent) {
		ReferrerReceiver receiver = new ReferrerReceiver();
		receiver.onReceive(context, intent);
		log.d("PartyTrack Install sent");
	}

	@Override
	public void onOptOutChange() {
		// Optimization is disabled only when getAdTracking returns true. A false value makes no
		// call.
		if (this.getGalnofenServices().getOptOut().getAdTracking()) {
			Track.disableAdvertisementOptimize();
		}
	}
}
