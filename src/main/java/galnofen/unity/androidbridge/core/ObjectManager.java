package galnofen.unity.androidbridge.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the Java objects that Unity refers to by id. An object is retained once: retaining it
 * again gives the same id.
 */
public class ObjectManager {
	private static final ObjectManager instance = new ObjectManager();

	private final Map<String, Object> objects = new HashMap<String, Object>();
	/**
	 * Keyed by identity, so two equal but distinct objects get two ids, and a changed hashCode
	 * cannot lose an entry.
	 */
	private final Map<Object, String> ids = new IdentityHashMap<Object, String>();

	public static ObjectManager getInstance() {
		return instance;
	}

	/**
	 * Nothing here removes an entry, so a retained object stays held as long as this manager
	 * lives.
	 */
	public synchronized String retainObject(Object object) {
		String id = ids.get(object);
		if (id == null) {
			// A random UUID, so ids do not follow from the order of retaining.
			id = UUID.randomUUID().toString();
			ids.put(object, id);
			objects.put(id, object);
		}
		return id;
	}

	/** Null for an id that was never retained. */
	public synchronized Object getObject(String id) {
		return objects.get(id);
	}
}
