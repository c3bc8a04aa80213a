// Stand-in for Google Play services analytics (com.google.android.gms.analytics.Tracker), written
// from the project's callers (AndroidGoogleAnalyitics). A hit is completed with the tracker's
// parameters and written to the log instead of being sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

	static final String TAG = "GAv4";

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/** Screen name added as "&cd" to every later hit. */
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new TreeMap<String, String>(params);
		hit.put("&tid", trackingId);
		if (screenName != null) {
			hit.put("&cd", screenName);
		}
		Log.i(TAG, "hit " + hit);
	}
}
