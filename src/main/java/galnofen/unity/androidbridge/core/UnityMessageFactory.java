/*
 * Builds the two JSON message shapes sent toward Unity. A callback message is tagged "callback"
 * and carries routing fields plus a params object. An API message is tagged "api" and carries a
 * payload plus optional error texts.
 */
package galnofen.unity.androidbridge.core;

import java.util.List;
import java.util.Map;

import galnofen.android.GalnofenException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityMessageFactory {
	public static JSONObject createCallbackMessage(String objectGroupId, String handler, String method, String interfaceName, Map<String, Object> params) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "callback");
			jsonObject.put("objectGroupId", objectGroupId);
			jsonObject.put("method", method);
			jsonObject.put("interface", interfaceName);
			jsonObject.put("handler", handler);
			// JSONObject(Map) wraps each entry value; a null map yields an empty "params" object.
			jsonObject.put("params", params == null ? new JSONObject() : new JSONObject(params));
		} catch (JSONException e) {
			// A JSONException is only printed, and the object built up to that point is still
			// returned.
			e.printStackTrace();
		}
		return jsonObject;
	}

    public static JSONObject createApiMessage(String apiMethod, String method, JSONObject apiPayload, List<GalnofenException> exceptions) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "api");
            json.put("apiMethod", apiMethod);
            json.put("method", method);
            // Android's JSONObject.put drops the key when the value is null, so a null payload
            // leaves "apiPayload" out.
            json.put("apiPayload", apiPayload);

            // Only each exception's message text is sent. A null list omits "exceptions", while an
            // empty list sends an empty array.
            if (exceptions != null) {
                JSONArray eArr = new JSONArray();
                for (GalnofenException e : exceptions) {
                    eArr.put(e.getMessage());
                }
                json.put("exceptions", eArr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
