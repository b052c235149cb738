/*
 * Carries one takeover asked of a plugin from the caller to that plugin. Param, event and callback
 * are fixed at construction. Feature is the only value that can change afterwards, through
 * setFeature. Each request creates its own TakeoverResponse.
 */
package galnofen.android.takeover.impl;

import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;

/** A takeover asked of one plugin: its feature (null for the plugin's default), its param (a zone or ad unit id). */
public class TakeoverRequest {
	/**
	 * Not final, unlike the other fields: setFeature can replace it after construction, so read it
	 * through getFeature at the point of use.
	 */
	private String feature;
	private final String param;
	private final TakeoverEvent takeoverEvent;
	private final TakeoverCallback callback;
	/**
	 * Created with the request, so no two requests share a response.
	 */
	private final TakeoverResponse takeoverResponse = new TakeoverResponse();

	public TakeoverRequest(String feature, String param, TakeoverEvent takeoverEvent, TakeoverCallback callback) {
		this.feature = feature;
		this.param = param;
		this.takeoverEvent = takeoverEvent;
		this.callback = callback;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getParam() {
		return param;
	}

	public TakeoverEvent getTakeoverEvent() {
		return takeoverEvent;
	}

	public TakeoverCallback getCallback() {
		return callback;
	}

	public TakeoverResponse getTakeoverResponse() {
		return takeoverResponse;
	}
}
