/*
 * Connects GrowMobileSDK to the plugin framework. init configures and starts the SDK from the
 * plugin's envars and reports an app open. onInstall hands install-referral intents to the SDK's
 * receiver, and onPurchaseEventComplete reports finished in-app purchases when tracking is
 * enabled. The other purchase and restore callbacks do nothing.
 */
package galnofen.android.plugins;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Currency;
import java.util.HashMap;

import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.growmobile.impl.GrowMobileInstallReceiver;
import galnofen.android.growmobile.impl.GrowMobileSDK;
import galnofen.android.util.Logger;

@Plugin(preload = true, version = "1.0")
public class GrowmobilePlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, InstallReferralPlugin,
        TrackIapCallback {
	
	private static final Logger logger = new Logger(GrowmobilePlugin.class);
    
    public void init() {
        // Both keys are required: a missing entry yields null and init throws before any SDK call,
        // so the SDK is never initialized without them.
        String appKey = getEnvars().optString("appKey", null);
        String appSecret = getEnvars().optString("appSecret", null);
        
        if (appKey == null || appSecret == null) {
            throw new IllegalArgumentException("invalid appKey or appSecret");
        }
        
        GrowMobileSDK.enableLogging(getEnvars().optBoolean("debug", false));
        GrowMobileSDK.initialize(getGalnofenContext().getContext().getApplicationContext(), appKey, appSecret);
        // An open is reported on every successful init call, after initialize has run.
        GrowMobileSDK.reportOpen();
    }

    @Override
    public void onInstall(Context context, Intent intent) {
        // A new receiver is created for each call and invoked directly with the intent the
        // framework received.
        GrowMobileInstallReceiver receiver = new GrowMobileInstallReceiver();
        receiver.onReceive(context, intent);
    	logger.d("installation reported");
    }

    @Override
    public void onPurchaseEventRequest(TrackIapInfo trackerParams) {
    }
    
    @Override
    public void onPurchaseEventComplete(TrackIapInfo trackIapInfo) {
        // track only if enabled
        if (getEnvars().optBoolean("trackIap", false)) {
            // Purchases are reported only when trackIap is true and a currency is present; a null
            // or empty currency is logged and skipped.
            if (!TextUtils.isEmpty(trackIapInfo.getCurrency())) {
                try {
                    // Currency.getInstance throws IllegalArgumentException for a code that is not
                    // a valid ISO 4217 code, such as US, and the purchase is then logged and
                    // dropped.
                    Currency.getInstance(trackIapInfo.getCurrency());
                } catch (IllegalArgumentException e) {
                    logger.d("growmobile : currency code not supported");
                    return;
                }
                // The price is narrowed to float, so a value like 0.1 is sent as the nearest
                // float.
                GrowMobileSDK.reportInAppPurchase(trackIapInfo.getCurrency(),
                        (float)trackIapInfo.getPrice());
                logger.d("iap reported");
            } else {
                logger.d("growmobile : missing data for iap tracking");
            }
        }
    }
    
    @Override
    public void onPurchaseEventCancel(TrackIapInfo trackerParams) {
    }
    
    @Override
    public void onPurchaseEventFail(TrackIapInfo trackerParams,
            HashMap<String, String> callbackParams) {
    }
    
    @Override
    public void onRestoreEventRequest() {
    }
    
    @Override
    public void onRestoreEventComplete(HashMap<String, String> callbackParams) {
    }
    
    @Override
    public void onRestoreEventFail(HashMap<String, String> callbackParams) {
    }
}
