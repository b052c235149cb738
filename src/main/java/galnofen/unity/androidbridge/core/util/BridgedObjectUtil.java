package galnofen.unity.androidbridge.core.util;

import org.json.JSONException;
import org.json.JSONObject;

import galnofen.unity.androidbridge.core.ObjectManager;

public class BridgedObjectUtil {

	/** {"objectId": id} of the object, retained in the manager; JSONObject.NULL for null. */
	public static Object toJson(ObjectManager objectManager, Object object) throws JSONException {
		if (object == null)
			return JSONObject.NULL;
		// Retaining is idempotent, so converting one object twice gives the same objectId.
		return new JSONObject().put("objectId", objectManager.retainObject(object));
	}
}
