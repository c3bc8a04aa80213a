/*
 * Wraps a Google Analytics Tracker for one activity. The constructor creates the tracker from the
 * given key. Every send method goes through getTracker, which returns that same tracker whatever
 * Context it is passed. All events here use the category "app action" and a value of 0.
 */
package com.sytera.warzonegetaway.screens;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AndroidGoogleAnalyitics {

	private GoogleAnalytics analytics;
	private Tracker tracker;
	private Activity act;

	public AndroidGoogleAnalyitics(Activity activity, Context context,
			String analtyicsKey) {
		act = activity;
		analytics = GoogleAnalytics.getInstance(context);
		tracker = analytics.newTracker(analtyicsKey);
		
		Log.v("GAV me","analytics inited "+analtyicsKey);

	}

	

	public Tracker getTracker(Context context) {
		return tracker;
	}

	public GoogleAnalytics getGaInstance() {
		return analytics;
	}

	public void sendScreenView(String screen) {
		// The screen name is set on the tracker itself, so it also applies to later hits until it
		// is changed.
		getTracker(act).setScreenName(screen);
		getTracker(act).send(new HitBuilders.AppViewBuilder().build());
	}

	public void sendAppOpened() {
		try {
			// firstTime defaults to true and is written as false straight after reading, so only
			// the first call against these Analytics preferences reports true; commit writes
			// synchronously. Any exception is caught and dropped, so the event is simply not sent.
			SharedPreferences settings = act.getSharedPreferences( "Analytics", Context.MODE_PRIVATE );
			boolean firstTime = settings.getBoolean( "firstTime", true );
			SharedPreferences.Editor edit = settings.edit();
			edit.putBoolean( "firstTime", false );
			edit.commit();
			GoogleAnalyticsTrackEvent("app action", "app opened", "is first time: "+ firstTime, 0);
		} catch (Exception e) {

		}
	}

	public void GoogleAnalyticsTrackEvent(String category, String action,
			String label, long value) {

		getTracker(act).send(
				new HitBuilders.EventBuilder().setCategory(category)
						.setAction(action).setLabel(label).setValue(value)
						.build());
	}

	public void GoogleAnalyticsFlush() {
	}

	public void sendCountryOpenedIn() {

		// The country code comes from the locale of the current resource configuration.
		String country = act.getResources().getConfiguration().locale
				.getCountry();

		GoogleAnalyticsTrackEvent("app action", "user Country", country, 0);
	}

	public void sendAppStopped() {
		GoogleAnalyticsTrackEvent("app action", "app stopped", "app stopped", 0);
	}

}
