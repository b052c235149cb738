package galnofen.android.plugins;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import galnofen.android.core.plugin.PluginManager;

/** Starts PluginManager as the app's first activity does, and reads what the vendor stand-ins were given. */
abstract class PluginTestBase {
	ActivityController<Activity> controller;
	Activity activity;

	/** The config in JSON, single quotes allowed. */
	PluginManager start(String config) throws JSONException {
		// Only create runs; each test moves the lifecycle on through the controller.
		controller = Robolectric.buildActivity(Activity.class).create();
		activity = controller.get();
		// A fresh manager for every config.
		return new PluginManager(activity, new JSONObject(config));
	}

	/** The messages logged under the tag, one a line. */
	static String logs(String tag) {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			text.append(item.msg).append('\n');
		return text.toString();
	}
}
