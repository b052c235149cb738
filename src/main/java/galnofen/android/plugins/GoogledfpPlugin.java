/*
 * Serves banner and interstitial ads through the Google Mobile Ads publisher classes for two
 * plugin interfaces. For banners, loadAd creates a GoogleDfpAdProxy that picks a standard size,
 * builds a PublisherAdView and forwards the SDK's listener events to the event's callback. For
 * takeovers, loadTakeover creates a GoogleDfpInterstitialProxy that does the same with a
 * PublisherInterstitialAd. Each proxy is its own AdListener, so load, failure and close are
 * reported after its constructor returns. Takeovers support only the featured feature, which
 * setDefaultValues fills in when none is given.
 */
package galnofen.android.plugins;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.ArrayList;

import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdResponse;
import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.android.bannerad.impl.plugin.interfaces.AdPlugin;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.ui.Dimension;
import galnofen.android.core.ui.DimensionComparator;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;

import org.json.JSONArray;

@Plugin(version = "1.0")
public class GoogledfpPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, AdPlugin, TakeoverPlugin {

    static private Logger LOGGER = new Logger(GoogledfpPlugin.class);
    /**
     * Ad unit used in place of the event's own unit when the debug envar is true; only the banner
     * path uses it.
     */
    static private final String DEBUG_ID = "/6253334/dfp_example_ad";

    /**
     * Nothing is prepared up front; every ad object is created per request.
     */
    public void init() {

    }

    /**
     * Banner availability depends only on the context being online; the event itself is not
     * inspected.
     */
    public boolean isAvailable(BannerAdEvent event) {
        return getGalnofenContext().isOnline();
    }

    public void loadAd(BannerAdEvent event) {
        // A missing or non-boolean debug entry yields false, so the event's own ad unit is used.
        boolean debug = getEnvars().optBoolean("debug");
        // The proxy is not kept here; it is reached later only as the listener registered on its
        // ad view, which reports results through the event's callback.
        new GoogleDfpAdProxy(event, debug);
    }

    /**
     * Bridges one banner request to the SDK: the constructor starts the load and the listener
     * overrides turn SDK events into callbacks on the BannerAdEvent.
     */
    class GoogleDfpAdProxy extends AdListener {
        private BannerAdEvent bannerAdEvent;
        private BannerAdResponse bannerAdResponse;
        private PublisherAdView adView;
        GoogleDfpAdProxy(BannerAdEvent event, boolean debug) {
            bannerAdEvent = event;
            bannerAdResponse = new BannerAdResponse();

            String adUnitId = event.getParam();
            Dimension bestFitDimension = getAdContentSize(event);

            // When no candidate size fits, the failure is reported at once, no ad view is created,
            // and adView stays null, so no listener event follows.
            if (bestFitDimension == null) {
                event.getCallback().onBannerAdFail(event, new BannerAdException("No best fit dimension found"));
                return;
            }

            // Only this one chosen size is offered to the view.
            AdSize adSize = new AdSize(bestFitDimension.getWidth(), bestFitDimension.getHeight());

            //Create add view
            adView = new PublisherAdView(event.getActivity());
            if (debug) {
                adView.setAdUnitId(DEBUG_ID);
            } else {
                adView.setAdUnitId(adUnitId);
            }
            // Registering this proxy as listener is what routes onAdLoaded, onAdFailedToLoad and
            // onAdClosed back to the event's callback.
            adView.setAdListener(this);
            adView.setAdSizes(adSize);

            PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
            // The request carries no targeting or test devices; the result arrives later through
            // the listener.
            adView.loadAd(adRequestBuilder.build());
        }

        @Override
        public void onAdClosed () {
            bannerAdEvent.getCallback().onBannerAdDismiss(bannerAdEvent);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Codes outside the four listed leave the description empty, giving the message
            // "DoubleClick failed " with nothing after it; a no-fill code gives "DoubleClick
            // failed ERROR_CODE_NO_FILL".
            String errorDescription = "";
            switch (errorCode) {
                case PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR: errorDescription = "ERROR_CODE_INTERNAL_ERROR";
                    break;
                case PublisherAdRequest.ERROR_CODE_INVALID_REQUEST: errorDescription = "ERROR_CODE_INVALID_REQUEST";
                    break;
                case PublisherAdRequest.ERROR_CODE_NETWORK_ERROR: errorDescription = "ERROR_CODE_NETWORK_ERROR";
                    break;
                case PublisherAdRequest.ERROR_CODE_NO_FILL: errorDescription = "ERROR_CODE_NO_FILL";
                    break;
            }

            BannerAdException e = new BannerAdException("DoubleClick failed " + errorDescription);
            // The exception is recorded on the event before the callback runs, so the callback can
            // find it among the event's exceptions.
            bannerAdEvent.addException(e);
            bannerAdEvent.getCallback().onBannerAdFail(bannerAdEvent, e);
        }

        @Override
        public void onAdLoaded() {
            // The view is attached to the response only after the load succeeds, then handed to
            // the callback.
            bannerAdResponse.setBannerAdView(adView);
            bannerAdEvent.getCallback().onBannerAdLoad(bannerAdEvent, bannerAdResponse);
        }

        /**
         * Offers five standard sizes (banner, medium rectangle, full banner, leaderboard and wide
         * skyscraper) to DimensionComparator. Returns its best fit for the event's requested size,
         * or null when it finds none, which the constructor treats as failure.
         */
        private Dimension getAdContentSize(BannerAdEvent event) {
            Dimension GADAdSizeBanner = new Dimension(AdSize.BANNER.getWidth(),
                                                AdSize.BANNER.getHeight());
            Dimension GADAdSizeMediumRectangle = new Dimension(AdSize.MEDIUM_RECTANGLE.getWidth(),
                                                AdSize.MEDIUM_RECTANGLE.getHeight());
            Dimension GADAdSizeFullBanner = new Dimension(AdSize.FULL_BANNER.getWidth(),
                                                AdSize.FULL_BANNER.getHeight());
            Dimension GADAdSizeLeaderboard = new Dimension(AdSize.LEADERBOARD.getWidth(),
                                                AdSize.LEADERBOARD.getHeight());
            Dimension GADAdSizeSkyscraper = new Dimension(AdSize.WIDE_SKYSCRAPER.getWidth(),
                                                AdSize.WIDE_SKYSCRAPER.getHeight());

            ArrayList<Dimension> dimensions = new ArrayList<Dimension>();
            dimensions.add(GADAdSizeBanner);
            dimensions.add(GADAdSizeMediumRectangle);
            dimensions.add(GADAdSizeFullBanner);
            dimensions.add(GADAdSizeLeaderboard);
            dimensions.add(GADAdSizeSkyscraper);

            DimensionComparator comparator = new DimensionComparator(dimensions);
            // The width and height requested by the event are the target that the candidates are
            // matched against.
            Dimension bannerAdSizeDimension = event.getBannerSizeDimension();
            return comparator.getBestFitDimension(bannerAdSizeDimension.getWidth(), bannerAdSizeDimension.getHeight());
        }
    }

    /**
     * Only the featured feature is served; any other value reports unavailable even when online.
     */
    public boolean isAvailable(TakeoverRequest request) {
        String feature =  request.getFeature();
        if (feature.equals("featured"))
            return getGalnofenContext().isOnline();
        else
            return false;
    }

    public void loadTakeover(TakeoverRequest request) {
        String feature =  request.getFeature();
        // An unsupported feature fails at once through the callback, after the exception is
        // recorded on the takeover event, and no ad is created.
        if (!feature.equals("featured")) {
            TakeoverException e = new TakeoverException(String.format("Feature %s is not supported", feature));
            request.getTakeoverEvent().addException(e);
            request.getCallback().onTakeoverFail(request.getTakeoverEvent(), e);
        } else {
            boolean debug = getEnvars().optBoolean("debug");
            new GoogleDfpInterstitialProxy(request, debug);
        }
    }

    /**
     * Bridges one takeover request to an interstitial. It loads in the constructor, shows the ad
     * on load when the response allows it, and reports close and failure through the request's
     * callback.
     */
    class GoogleDfpInterstitialProxy extends AdListener {
        private TakeoverRequest takeoverRequest;
        private PublisherInterstitialAd interstitialAd;
        GoogleDfpInterstitialProxy(TakeoverRequest request, boolean debug) {
            takeoverRequest = request;

            String adUnitId = request.getParam();

            interstitialAd = new PublisherInterstitialAd(request.getTakeoverEvent().getActivity());
            // Unlike the banner path, debug mode keeps the request's own ad unit and instead marks
            // test devices on the request.
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(this);

            PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
            if (debug) {
                adRequestBuilder.addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR);
                // A missing testingDevices entry falls back to an empty array, so only the
                // emulator is added; entries with no value become empty strings.
                JSONArray array = JsonHelper.traverse(getEnvars(), "testingDevices").asJSONArray(new JSONArray());
                for (int i = 0; i < array.length(); i++) {
                    adRequestBuilder.addTestDevice(array.optString(i, ""));
                }
            }

            interstitialAd.loadAd(adRequestBuilder.build());
        }

        public void onAdClosed() {
            takeoverRequest.getCallback().onTakeoverDismiss(takeoverRequest.getTakeoverEvent());
        }

        public void onAdFailedToLoad(int errorCode) {
            // Same mapping as the banner listener; an unknown code leaves an empty description
            // after "GoogleDfp failed ".
            String errorDescription = "";
            switch (errorCode) {
                case PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR: errorDescription = "ERROR_CODE_INTERNAL_ERROR";
                    break;
                case PublisherAdRequest.ERROR_CODE_INVALID_REQUEST: errorDescription = "ERROR_CODE_INVALID_REQUEST";
                    break;
                case PublisherAdRequest.ERROR_CODE_NETWORK_ERROR: errorDescription = "ERROR_CODE_NETWORK_ERROR";
                    break;
                case PublisherAdRequest.ERROR_CODE_NO_FILL: errorDescription = "ERROR_CODE_NO_FILL";
                    break;
            }

            TakeoverException exception = new TakeoverException("GoogleDfp failed " + errorDescription);
            takeoverRequest.getTakeoverEvent().addException(exception);

            takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), exception);
        }

        /**
         * The load callback runs before isShowBuiltInView is read, so its handler can ask for the
         * built-in view on the response. If it does not, the interstitial stays hidden and a
         * failure follows the load notification, so one request can produce both a load and a
         * fail.
         */
        @Override
        public void onAdLoaded() {
            // Notify load
            takeoverRequest.getCallback().onTakeoverLoad(takeoverRequest.getTakeoverEvent(), takeoverRequest.getTakeoverResponse());

            // Show
            if (takeoverRequest.getTakeoverResponse().isShowBuiltInView()) {
                interstitialAd.show();
            } else {
                String msg = "Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called";
                TakeoverException e = new TakeoverException(String.format(msg, "GoogleDfp"));
                takeoverRequest.getTakeoverEvent().addException(e);
                takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), e);
            }
        }
    }

    /**
     * Sets featured when the request names no feature, so the later feature checks have a value to
     * compare; a request that already has a feature is returned unchanged.
     */
    public TakeoverRequest setDefaultValues(TakeoverRequest request) {
        if (request.getFeature() == null) {
            request.setFeature("featured");
        }

        return request;
    }
}
