/*
 * Purchase and restore notifications for plugins that PluginManager.getPlugins finds by type.
 * Failures carry their details as string maps, and the restore methods take no TrackIapInfo.
 */
package galnofen.android.appevent.impl;

import java.util.HashMap;

public interface TrackIapCallback {
	void onPurchaseEventRequest(TrackIapInfo trackIapInfo);

	void onPurchaseEventComplete(TrackIapInfo trackIapInfo);

	void onPurchaseEventCancel(TrackIapInfo trackIapInfo);

	void onPurchaseEventFail(TrackIapInfo trackIapInfo, HashMap<String, String> error);

	void onRestoreEventRequest();

	void onRestoreEventComplete(HashMap<String, String> params);

	void onRestoreEventFail(HashMap<String, String> error);
}
