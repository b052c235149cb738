package galnofen.android.util;

import org.json.JSONObject;

/**
 * A mapping object of the envars: {"mappings": {key: code}, "_": fallback}. A key maps to its
 * code when present and not null, else to the fallback, else to null.
 */
public class Mappings {
	private final JSONObject json;

	public Mappings(JSONObject json) {
		this.json = json;
	}

	public String map(String key) {
		if (json == null)
			return null;
		JSONObject mappings = json.optJSONObject("mappings");
		// A key mapped to JSON null falls back to "_" just like a missing key.
		Object code = mappings != null && !mappings.isNull(key) ? mappings.opt(key) : json.opt("_");
		// A number code comes back as its text: 17 gives "17".
		return code == null || code == JSONObject.NULL ? null : code.toString();
	}
}
