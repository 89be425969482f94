/*
 * Holds QoS settings as strings in a map, parsing the update interval back to a long, and keeps
 * the builder's basic params for trackEvent to merge into each event.
 */
package com.garlavo.android.tracking.qos;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;

import java.util.HashMap;
import java.util.Map;

class QoSConfig {
	/**
	 * 60000 ms, written by the constructor, so getUpdateInterval returns it until a builder
	 * overrides it.
	 */
	static final long DEFAULT_UPDATE_INTERVAL = 60 * 1000;

	private Map<String, String> mMap = new HashMap<>();

	NLTrackingBasicParams mTrackingBasicParams;

	QoSConfig() {
		final long updateInterval = DEFAULT_UPDATE_INTERVAL;
		setUpdateInterval(updateInterval);
	}

	public long getUpdateInterval() {
		return this.getLong("updateInterval");
	}

	public void setUpdateInterval(final long updateInterval) {
		mMap.put("updateInterval", String.valueOf(updateInterval));
	}

	public String getServerUrl() {
		return this.getString("serverUrl");
	}

	public void setServerUrl(final String serverUrl) {
		mMap.put("serverUrl", serverUrl);
	}

	public NLTrackingBasicParams getTrackingBasicParams() {
		return mTrackingBasicParams;
	}


	public void setTrackingBasicParams(final NLTrackingBasicParams trackingBasicParams) {
		mTrackingBasicParams = trackingBasicParams;
	}

	private boolean getBoolean(final String key) {
		final String value = mMap.get(key);
		return (value != null && Boolean.parseBoolean(value));
	}

	private Long getLong(final String key) {
		final String value = mMap.get(key);
		// A missing key yields -1, which build reports as a non-positive interval.
		return (value != null ? Long.parseLong(value) : -1);
	}

	private String getString(final String key) {
		return mMap.get(key);
	}

}
