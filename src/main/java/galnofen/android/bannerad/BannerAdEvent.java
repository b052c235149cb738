package galnofen.android.bannerad;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.GalnofenException;
import galnofen.android.core.ui.Dimension;

/** A banner asked for the activity, at most the given size in dp; what went wrong on the way is added to it. */
public class BannerAdEvent {
	private final Activity activity;
	private final String param;
	private final Dimension bannerSizeDimension;
	private final BannerAdCallback callback;
	/**
	 * Never cleared, so an event used for a second load keeps the first load's errors.
	 */
	private final List<GalnofenException> exceptions = new ArrayList<GalnofenException>();

	public BannerAdEvent(Activity activity, String param, Dimension bannerSizeDimension, BannerAdCallback callback) {
		this.activity = activity;
		this.param = param;
		this.bannerSizeDimension = bannerSizeDimension;
		this.callback = callback;
	}

	public Activity getActivity() {
		return activity;
	}

	public String getParam() {
		return param;
	}

	public Dimension getBannerSizeDimension() {
		return bannerSizeDimension;
	}

	public BannerAdCallback getCallback() {
		return callback;
	}

	public void addException(GalnofenException exception) {
		exceptions.add(exception);
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes show up on the event.
	 */
	public List<GalnofenException> getExceptions() {
		return exceptions;
	}
}
