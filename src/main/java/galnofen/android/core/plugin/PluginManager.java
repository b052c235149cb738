/*
 * The constructor builds the context, registers a lifecycle handler on the Application, creates
 * the shared services, and loads every configured plugin whose annotation sets preload. getPlugin
 * loads any other plugin on first use. load makes the instance, copies in its config, stores it,
 * runs init, and on success calls onEnvarsLoad. loadTakeover and loadBannerAd either hand a
 * request to its plugin or report the failure to the request's callback.
 */
package galnofen.android.core.plugin;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.exception.BannerAdException;
import galnofen.android.bannerad.impl.plugin.interfaces.AdPlugin;
import galnofen.android.core.GalnofenContext;
import galnofen.android.core.GalnofenServices;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.optout.OptOut;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.Logger;

/**
 * The start of the SDK, made by the app's first activity with its config: plugin name to
 * {"envars": {...}, "features": {...}}. The plugin "name" is the class
 * galnofen.android.plugins.NamePlugin; preload plugins are made and initialised here, the others
 * on first use.
 */
public class PluginManager {
	private static final Logger log = new Logger(PluginManager.class);
	/**
	 * The package prefix that findPluginClass combines with the capitalised name.
	 */
	private static final String PLUGIN_PACKAGE = "galnofen.android.plugins.";

	private final JSONObject config;
	private final GalnofenContext galnofenContext;
	private final GalnofenServices galnofenServices;
	/**
	 * Insertion order is load order: preloaded plugins first, then lazy ones in order of first
	 * use. Entries are never removed, and plugins that failed init stay here disabled.
	 */
	private final Map<String, BasePlugin> plugins = new LinkedHashMap<String, BasePlugin>();

	public PluginManager(Activity activity, JSONObject config) {
		this.config = config;
		galnofenContext = new GalnofenContext(activity.getApplicationContext());
		ActivityLifecycleHandler activityLifecycleHandler = new ActivityLifecycleHandler(this, activity);
		activity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleHandler);
		// At this point OptOut only stores the manager; it calls getPlugins later, when a setter
		// runs.
		galnofenServices = new GalnofenServices(activityLifecycleHandler,
				new OptOut(activity.getApplicationContext(), this));

		Iterator<String> names = config.keys();
		while (names.hasNext()) {
			String name = names.next();
			Class<?> type = findPluginClass(name);
			// A class that is found but not marked preload waits until getPlugin asks for it.
			if (type != null && type.getAnnotation(Plugin.class).preload())
				load(name, type);
		}
	}

	public GalnofenServices getGalnofenServices() {
		return galnofenServices;
	}

	/**
	 * The named plugin, made and initialised on its first use. A plugin whose init throws is kept
	 * with isEnabled() false. Null when the config does not name it or its classes are absent.
	 */
	public BasePlugin getPlugin(String name) {
		BasePlugin plugin = plugins.get(name);
		// A plugin already in the map, even a disabled one, is returned as is. A name missing from
		// the config returns null without any class lookup. A failed lookup is not remembered, so
		// each later call looks it up and logs again.
		if (plugin != null || !config.has(name))
			return plugin;
		Class<?> type = findPluginClass(name);
		return type == null ? null : load(name, type);
	}

	/** Makes the plugin, hands it its config, context and services, and inits it. */
	private BasePlugin load(String name, Class<?> type) {
		BasePlugin plugin;
		try {
			// Needs a no-argument constructor. Exceptions thrown inside the constructor arrive
			// wrapped in InvocationTargetException, a ReflectiveOperationException, so the method
			// returns null and stores nothing, and the next call tries again.
			plugin = (BasePlugin) type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			log.e("plugin " + name + " cannot be made: " + e);
			return null;
		}
		// An entry without envars or features, or with a value that is not an object, leaves
		// BasePlugin's empty objects in place.
		JSONObject entry = config.optJSONObject(name);
		if (entry != null) {
			JSONObject envars = entry.optJSONObject("envars");
			JSONObject features = entry.optJSONObject("features");
			if (envars != null)
				plugin.envars = envars;
			if (features != null)
				plugin.features = features;
		}
		plugin.galnofenContext = galnofenContext;
		plugin.galnofenServices = galnofenServices;
		// Stored before init, so a plugin whose init fails stays here disabled instead of being
		// made again, and init itself already finds the plugin through getPlugins.
		plugins.put(name, plugin);

		try {
			((galnofen.android.core.plugin.interfaces.Plugin) plugin).init();
		} catch (RuntimeException e) {
			plugin.enabled = false;
			log.e("plugin " + name + " disabled, its init failed: " + e);
			return plugin;
		}
		// Only plugins whose init succeeded reach this point, so a disabled plugin never receives
		// onEnvarsLoad.
		log.d("plugin %s %s loaded", name, type.getAnnotation(Plugin.class).version());
		if (plugin instanceof EnvarsLifecycleCallback)
			((EnvarsLifecycleCallback) plugin).onEnvarsLoad();
		return plugin;
	}

	/** The loaded plugins of a type, in the config's order. */
	public <T> List<T> getPlugins(Class<T> type) {
		// Matching is by type only, so disabled plugins are included. A new list is built on each
		// call, so a plugin loaded while a caller loops over the list is not in it and does not
		// disturb the loop.
		List<T> result = new ArrayList<T>();
		for (BasePlugin plugin : plugins.values()) {
			if (type.isInstance(plugin))
				result.add(type.cast(plugin));
		}
		return result;
	}

	/**
	 * A plugin that is not yet loaded gets loaded first, receiving onEnvarsLoad with its config
	 * envars, and then this replacement. A disabled plugin still has its envars stored but gets no
	 * callback. A name absent from the config does nothing.
	 */
	public void updateEnvars(String name, JSONObject envars) {
		BasePlugin plugin = getPlugin(name);
		if (plugin != null) {
			plugin.envars = envars;
			if (plugin.isEnabled() && plugin instanceof EnvarsLifecycleCallback)
				((EnvarsLifecycleCallback) plugin).onEnvarsUpdate();
		}
	}

	public void loadTakeover(String name, TakeoverRequest request) {
		BasePlugin plugin = getPlugin(name);
		if (plugin instanceof TakeoverPlugin && plugin.isEnabled()) {
			TakeoverPlugin takeoverPlugin = (TakeoverPlugin) plugin;
			// setDefaultValues may return a different request. From here on, including the failure
			// path, the returned request's event and callback are the ones used.
			request = takeoverPlugin.setDefaultValues(request);
			if (takeoverPlugin.isAvailable(request)) {
				takeoverPlugin.loadTakeover(request);
				return;
			}
		}
		// Reached when the plugin is missing, disabled, not a takeover plugin, or unavailable. The
		// exception is added before the callback runs, so getExceptions already includes it; name
		// "x" gives "Takeover plugin x is not available".
		TakeoverException e = new TakeoverException(String.format("Takeover plugin %s is not available", name));
		request.getTakeoverEvent().addException(e);
		request.getCallback().onTakeoverFail(request.getTakeoverEvent(), e);
	}

	public void loadBannerAd(String name, BannerAdEvent event) {
		BasePlugin plugin = getPlugin(name);
		// Short-circuiting means isAvailable is asked only of enabled ad plugins. Unlike
		// takeovers, banners have no step that fills in default values.
		if (plugin instanceof AdPlugin && plugin.isEnabled() && ((AdPlugin) plugin).isAvailable(event)) {
			((AdPlugin) plugin).loadAd(event);
			return;
		}
		BannerAdException e = new BannerAdException(String.format("Banner ad plugin %s is not available", name));
		event.addException(e);
		event.getCallback().onBannerAdFail(event, e);
	}

	/** The plugin's class, or null, logged, when it or the class its ensureExist names is absent. */
	private Class<?> findPluginClass(String name) {
		// Only the first character is uppercased and the rest is kept as given: "amazonads"
		// becomes galnofen.android.plugins.AmazonadsPlugin. An empty name throws
		// StringIndexOutOfBoundsException.
		String className = PLUGIN_PACKAGE + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Plugin";
		try {
			Class<?> type = Class.forName(className);
			String ensureExist = type.getAnnotation(Plugin.class).ensureExist();
			// Loaded without initialising, so none of its static code runs and this only checks
			// that the class exists. A missing class lands in the same catch below.
			if (!ensureExist.isEmpty())
				Class.forName(ensureExist, false, type.getClassLoader());
			return type;
		} catch (ClassNotFoundException e) {
			// The exception message names whichever class was not found, either the plugin itself
			// or the class its ensureExist names.
			log.w("plugin %s skipped: class %s is not present", name, e.getMessage());
			return null;
		}
	}
}
