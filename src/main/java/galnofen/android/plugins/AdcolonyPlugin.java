/*
 * Runs AdColony rewarded video ads as the "video" takeover feature. init reads the app id, the
 * store and the zones marked for caching from envars and feature params, then configures the SDK
 * through initAdcolony, which loadTakeover and onCreate also call. isAdcolonyReady records that
 * configuration has run and gates isAvailable. loadTakeover reports the load to the request's
 * callback, then either shows an ad for the zone named by the request param or reports a failure.
 * The ad listener later turns the attempt's outcome into a fail or a dismiss, and onResume and
 * onPause forward to the SDK.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;

import org.json.JSONObject;

@Plugin(ensureExist = "com.jirbo.adcolony.AdColony", 
preload = true,
version = "2.4")
public class AdcolonyPlugin extends BasePlugin implements TakeoverPlugin, galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback {

	private static Logger log = new Logger(AdcolonyPlugin.class);
	/**
	 * Zone ids handed to AdColony.configure; init fills it only from entries whose "cache" value
	 * is true.
	 */
	private ArrayList<String> zoneids = new ArrayList<String>();
	private String appid;
	private String store;
	private AdColonyV4VCAd adColonyVideoAd;
	/**
	 * Set true by the first initAdcolony call and never reset, so configure and the reward
	 * listener run once per plugin instance.
	 */
	private AtomicBoolean isAdcolonyReady = new AtomicBoolean(false);
	
	@Override
	public void init() {
		appid = getEnvars().optString("appId");
		// optString yields an empty string for a missing key, so a missing appId fails plugin init
		// here.
		if (appid.equals("")){
			throw new RuntimeException("[AdcolonyPlugin]Parse Envars Error");
		}
		
		store = getEnvars().optString("store", "google");
		JSONObject videoIds = (JSONObject)getFeatureParams("video");
		if ( videoIds != null ) {
			// Cleared first so that a repeated init does not add the same zones twice.
			zoneids.clear();
			
			@SuppressWarnings("unchecked")
			Iterator<String> keys = videoIds.keys();
			while (keys.hasNext()) {
			    String zoneId = keys.next();
			    // Each key of the "video" params is a zone id; for example
			    // {"z1":{"cache":true},"z2":{}} keeps only z1, because a missing cache value reads
			    // as false.
			    boolean cache = JsonHelper.traverse(videoIds, zoneId, "cache").asBoolean(false);
			    if ( cache ) {
			    	zoneids.add(zoneId);
			    }
			}
		}
		
		// Configures at once only when a current activity is known; otherwise configuration waits
		// for onCreate or loadTakeover.
		if ( getGalnofenServices() != null && getGalnofenServices().getActivityLifecycleHandler() != null && getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity() != null ) {
			initAdcolony(getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity());
		}

	}


	@Override
	public void loadTakeover(final TakeoverRequest takeoverRequest) {
		if ( takeoverRequest.getFeature().equals("video") ) {

			final String event = takeoverRequest.getTakeoverEvent().getEvent();
			Activity activity = takeoverRequest.getTakeoverEvent().getActivity();
			// Makes sure the SDK is configured before an ad is built; after the first
			// configuration this only re-sets the ready flag.
			initAdcolony(activity);
			
			takeoverRequest.getCallback().onTakeoverLoad(takeoverRequest.getTakeoverEvent(), takeoverRequest.getTakeoverResponse());
			// The flag is read after onTakeoverLoad returns, so whatever the callback sets on the
			// response decides whether an ad is shown.
			if ( takeoverRequest.getTakeoverResponse().isShowBuiltInView() ) {
				
				if ( takeoverRequest.getParam() != null ) {
	
					// The request param is the zone the ad is drawn from; a null param fails below
					// with "No event".
					adColonyVideoAd  = new AdColonyV4VCAd(takeoverRequest.getParam())
							.withListener(new AdColonyAdListener() {
						
						@Override
						public void onAdColonyAdStarted(AdColonyAd ad) {
							log.d("onAdColonyAdStarted"); 

						}
						@Override
						public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
							log.d("onAdColonyAdAttemptFinished"); 

							// noFill is tested before notShown, so an attempt with no fill reports
							// only that reason; any other outcome counts as a finished showing and
							// is reported as a dismiss.
							if (ad.noFill()) {
								TakeoverException te =new TakeoverException("AdColony ad have no fill");
								takeoverRequest.getTakeoverEvent().addException(te);
								takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(),te);
							}else if (ad.notShown()) {
								TakeoverException te =new TakeoverException("AdColony ad have not shown");
								takeoverRequest.getTakeoverEvent().addException(te);
								takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(),te);
							}else {
								takeoverRequest.getCallback().onTakeoverDismiss(takeoverRequest.getTakeoverEvent());
							}

						}
					});
					log.d("Available views: " + adColonyVideoAd.getAvailableViews());
					adColonyVideoAd.show();

				}else {
					String msg = "No event "+event;
					log.w(msg);
					TakeoverException e = new TakeoverException(msg);
					takeoverRequest.getTakeoverEvent().addException(e);
					takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
				}
			}
			else {
				TakeoverException e = new TakeoverException(String.format("Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called","AdColony"));
				takeoverRequest.getTakeoverEvent().addException(e);
				takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
			}
		}
		else {
			TakeoverException e = new TakeoverException(String.format("Feature %s is not supported", takeoverRequest.getFeature()));
			takeoverRequest.getTakeoverEvent().addException(e);
			takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
		}
	}


	@Override
	public boolean isAvailable(TakeoverRequest takeoverRequest) {
		// All three must hold: a video request, a network connection and an SDK that has been
		// configured.
		return takeoverRequest.getFeature().equals("video") && getGalnofenContext().isOnline() && isAdcolonyReady.get();
	}


	@Override
	public TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest) {
		// Fills in only a missing feature; any other feature is left for loadTakeover to reject.
		if ( takeoverRequest.getFeature() == null ) 
			takeoverRequest.setFeature("video");
		
		return takeoverRequest;
	}


	@Override
	public void onCreate(Activity activity, Bundle savedInstance) {
		// Configures the SDK with the new activity before the base class handles creation.
		initAdcolony(activity);
		super.onCreate(activity, savedInstance);
	}
	
	private void initAdcolony (Activity activity) {
		// The zones are read as they stand at this call, and configure runs only on the first
		// call, so only the zones present then reach the SDK.
		String[] zones = zoneids.toArray(new String[zoneids.size()]);
		if (!isAdcolonyReady.get()) {
			AdColony.setCustomID(getGalnofenContext().getDeviceId().getInstallId());
			// Options form a comma-separated string; for example version 1.2 with store google and
			// skippable set gives "version:1.2,store:google,skippable".
			String options = "version:"+getGalnofenContext().getPackageVersionName();
			if ( store != null && store.length() > 0 )
				options += ",store:"+store;
			if ( getEnvars().optBoolean("skippable") )
				options += ",skippable";
			
			AdColony.configure(activity, options, appid, zones);
			AdColony.addV4VCListener(new AdColonyV4VCListener() {
				
				@Override
				public void onAdColonyV4VCReward(AdColonyV4VCReward rewardedInfo) {
					// Rewards are only logged; nothing is reported to a takeover callback.
					log.d("success="+rewardedInfo.success()+" earned="+rewardedInfo.amount());
				}
			});
		}

		isAdcolonyReady.set(true);
	}
	
	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		// The SDK is resumed after the base class, and on pause likewise paused after it.
		AdColony.resume(activity);
	}
	
	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		AdColony.pause();
	}
	
}
