package galnofen.android.core.plugin.anotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Read by PluginManager: a plugin is skipped when the class named by ensureExist is absent, and
 * made at start when preload is true, else on first use.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plugin {
	/**
	 * A fully qualified class name. Empty skips the check.
	 */
	String ensureExist() default "";

	boolean preload() default false;

	/**
	 * Logged when the plugin loads.
	 */
	String version();
}
