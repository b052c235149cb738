package galnofen.android.bannerad;

import android.view.View;

/** The loaded banner's view, for whoever shows it. */
public class BannerAdResponse {
	/**
	 * Null until setBannerAdView is called.
	 */
	private View bannerAdView;

	public void setBannerAdView(View bannerAdView) {
		this.bannerAdView = bannerAdView;
	}

	public View getBannerAdView() {
		return bannerAdView;
	}
}
