/*
 * Stand-in for the Google Analytics SDK v2: the tracker of one property. Custom dimensions and
 * metrics, and the start of a session, go with the next hit.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final GoogleAnalytics analytics;
	private final String trackingId;
	private String appName;
	private String appVersion;
	private double sampleRate = 100;
	private boolean startSession;
	private Map<Integer, String> dimensions = new HashMap<Integer, String>();
	private Map<Integer, Long> metrics = new HashMap<Integer, Long>();

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Here the sample rate is only logged and every hit still goes out, whereas Google Analytics
	 * drops hits from clients outside the sample.
	 */
	public void setSampleRate(double sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setStartSession(boolean startSession) {
		this.startSession = startSession;
	}

	public void setCustomDimensionsAndMetrics(Map<Integer, String> dimensions, Map<Integer, Long> metrics) {
		this.dimensions = new HashMap<Integer, String>(dimensions);
		this.metrics = new HashMap<Integer, Long>(metrics);
	}

	public void sendView(String appScreen) {
		send("appview screen=" + appScreen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		send("event category=" + category + " action=" + action + " label=" + label + " value=" + value);
	}

	public void sendTiming(String category, long intervalInMilliseconds, String name, String label) {
		send("timing category=" + category + " interval=" + intervalInMilliseconds + " name=" + name + " label="
				+ label);
	}

	public void sendSocial(String network, String action, String target) {
		send("social network=" + network + " action=" + action + " target=" + target);
	}

	public void sendTransaction(Transaction transaction) {
		send("transaction " + transaction);
	}

	synchronized void send(String hit) {
		if (analytics.appOptOut) {
			Log.i(GoogleAnalytics.TAG, "opted out, not sent: " + hit);
			return;
		}
		StringBuilder sent = new StringBuilder("hit tid=").append(trackingId).append(" an=").append(appName)
				.append(" av=").append(appVersion).append(" sampleRate=").append(sampleRate).append(' ').append(hit);
		if (startSession)
			sent.append(" sessionControl=start");
		if (!dimensions.isEmpty())
			sent.append(" dimensions=").append(dimensions);
		if (!metrics.isEmpty())
			sent.append(" metrics=").append(metrics);
		startSession = false;
		dimensions = new HashMap<Integer, String>();
		metrics = new HashMap<Integer, Long>();
		Log.i(GoogleAnalytics.TAG, sent.toString());
	}
}
