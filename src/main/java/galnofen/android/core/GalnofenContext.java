package galnofen.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/** The application's context as the plugins see it: network state, install id and package version. */
public class GalnofenContext {
	/**
	 * One preferences file for both the install id and OptOut, so their keys must not clash.
	 */
	public static final String PREFERENCES = "galnofen";

	private final Context context;
	private final DeviceId deviceId;

	public GalnofenContext(Context context) {
		this.context = context;
		// The plugin manager passes the application context, so this outlives any one activity.
		this.deviceId = new DeviceId(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
	}

	public Context getContext() {
		return context;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no network at all.
		NetworkInfo network = cm.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public DeviceId getDeviceId() {
		return deviceId;
	}

	/** Null when the package cannot be read. */
	public String getPackageVersionName() {
		try {
			// versionName can itself be null when the package sets none.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static class DeviceId {
		private static final String INSTALL_ID = "installId";
		private final SharedPreferences preferences;

		DeviceId(SharedPreferences preferences) {
			this.preferences = preferences;
		}

		/** Made once and kept, so it stays the same for the life of the install. */
		public synchronized String getInstallId() {
			String installId = preferences.getString(INSTALL_ID, null);
			if (installId == null) {
				installId = UUID.randomUUID().toString();
				preferences.edit().putString(INSTALL_ID, installId).apply();
			}
			return installId;
		}
	}
}
