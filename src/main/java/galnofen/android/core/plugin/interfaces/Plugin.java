package galnofen.android.core.plugin.interfaces;

/**
 * Every plugin class must implement this, or its load disables it.
 */
public interface Plugin {
	/** Throws when the plugin cannot start; the plugin is then kept disabled. */
	void init();
}
