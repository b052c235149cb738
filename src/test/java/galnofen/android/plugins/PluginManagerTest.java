/*
 * Checks how PluginManager builds plugins from a config. A configured plugin is made, initialised
 * and added to the lifecycle callbacks. A plugin whose required vendor class is absent is skipped
 * and logged. Preload plugins exist at start, while the others are made on their first getPlugin.
 * A plugin whose init throws stays registered but disabled.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest extends PluginTestBase {

	@Test
	public void aConfiguredPluginIsLoadedInitialisedAndReceivesTheLifecycle() throws Exception {
		PluginManager plugins = start("{'kochava': {'envars': {'appId': 'k-1'}}}");
		// The manager already knows the activity as current before any lifecycle call is made.
		assertSame(activity, plugins.getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity());
		// Start, resume and pause produce kochava's session start and session end lines.
		controller.start().resume().pause();

		BasePlugin kochava = plugins.getPlugin("kochava");
		assertTrue(kochava.isEnabled());
		assertSame(kochava, plugins.getPlugins(ActivityLifecycleCallback.class).get(0));
		String sent = logs("Kochava");
		assertTrue(sent.contains("tracker app=k-1"));
		assertTrue(sent.contains("session start app=k-1"));
		assertTrue(sent.contains("session end app=k-1"));
	}

	/**
	 * The manager checks the class named by ensureExist before making the plugin, so
	 * AbsentvendorPlugin is never constructed.
	 */
	@Test
	public void aPluginWhoseEnsureExistClassIsAbsentIsSkipped() throws Exception {
		PluginManager plugins = start("{'absentvendor': {}}");

		assertNull(plugins.getPlugin("absentvendor"));
		assertTrue(logs("PluginManager").contains("plugin absentvendor skipped: class com.absent.vendor.Sdk is not present"));
	}

	@Test
	public void preloadPluginsAreMadeAtStartTheOthersOnFirstUse() throws Exception {
		PluginManager plugins = start("{'googledfp': {}, 'inmobi': {'envars': {'appId': 'im-1'}}}");

		// Only inmobi exists at start, so it is the only takeover plugin listed.
		assertEquals(1, plugins.getPlugins(TakeoverPlugin.class).size());
		assertTrue(plugins.getPlugins(TakeoverPlugin.class).get(0) instanceof InmobiPlugin);
		// Getplugin makes googledfp on demand, and after that the takeover list holds two plugins.
		// Amazonads is not in the config, so it stays null.
		assertTrue(plugins.getPlugin("googledfp") instanceof GoogledfpPlugin);
		assertEquals(2, plugins.getPlugins(TakeoverPlugin.class).size());
		assertNull(plugins.getPlugin("amazonads"));
	}

	@Test
	public void aPluginWhoseInitThrowsIsKeptDisabled() throws Exception {
		// The envars lack appId. Inmobi's init fails, and the debug log level is never set.
		PluginManager plugins = start("{'inmobi': {'envars': {'debug': true}}}");

		BasePlugin inmobi = plugins.getPlugin("inmobi");
		assertFalse(inmobi.isEnabled());
		// Though disabled, the plugin is still returned among the takeover plugins.
		assertSame(inmobi, plugins.getPlugins(TakeoverPlugin.class).get(0));
		assertTrue(logs("PluginManager").contains("plugin inmobi disabled, its init failed"));
		assertFalse(logs("InMobi").contains("log level"));
	}
}

/** A plugin whose vendor class is absent: PluginManager skips it without making it. */
@Plugin(ensureExist = "com.absent.vendor.Sdk", preload = true, version = "1.0")
class AbsentvendorPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin {
	/**
	 * Fails the test if ever called, which proves the skip happens before the plugin is made or
	 * initialised.
	 */
	@Override
	public void init() {
		throw new AssertionError("a plugin whose vendor is absent is never made");
	}
}
