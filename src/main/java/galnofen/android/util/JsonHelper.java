package galnofen.android.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHelper {

	/** The value at the path of keys under root; each as* gives the default when it is missing or of another type. */
	public static Node traverse(JSONObject root, String... path) {
		// An empty path gives root itself.
		Object value = root;
		for (String key : path) {
			// A missing key, or a step through a non-object, makes the rest of the path null
			// instead of throwing.
			value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
		}
		return new Node(value);
	}

	public static class Node {
		private final Object value;

		Node(Object value) {
			this.value = value;
		}

		public boolean asBoolean(boolean defaultValue) {
			return value instanceof Boolean ? (Boolean) value : defaultValue;
		}

		public int asInt(int defaultValue) {
			// Only an Integer counts: a Long, a Double or a numeric string such as "45" gives the
			// default.
			return value instanceof Integer ? (Integer) value : defaultValue;
		}

		public JSONArray asJSONArray(JSONArray defaultValue) {
			return value instanceof JSONArray ? (JSONArray) value : defaultValue;
		}
	}
}
