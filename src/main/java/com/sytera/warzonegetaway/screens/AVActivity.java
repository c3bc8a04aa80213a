package com.sytera.warzonegetaway.screens;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sytera.webaccess.AdDatabase;
import com.sytera.webaccess.DynamicAdData;

import java.util.ArrayList;

/**
 * Base of the Android-view screens: one analytics tracker per screen, the dynamic ad slots and
 * the drawable cleanup the screens call from onDestroy.
 */
public class AVActivity extends Activity {

	protected AndroidGoogleAnalyitics analytics;

	// Empty until a screen loads the slots, so the ad loops work before that.
	protected ArrayList<DynamicAdData> ads = new ArrayList<DynamicAdData>();
	protected AdDatabase adDatabase;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		analytics = new AndroidGoogleAnalyitics(this, this, "UA-00000000-0");
	}

	@Override
	public void onStart() {
		super.onStart();
		analytics.sendAppOpened();
	}

	@Override
	public void onStop() {
		super.onStop();
		analytics.sendAppStopped();
	}

	/**
	 * Fetches the ad slots for the title screen.
	 */
	protected void processDynamicAds() {
		// Filled in by a later task (ad server stand-in).
	}

	/**
	 * Image of the first active ad in the slot, or null if there is none or it is not loaded.
	 */
	protected Bitmap getAdImage(String slotid) {
		for (int i = 0; i < ads.size(); i++) {
			if (slotid.equals(ads.get(i).slotid) && ads.get(i).getActive()) {
				return ads.get(i).bm;
			}
		}
		return null;
	}

	/**
	 * Store package id of the first active ad in the slot, or null if there is none.
	 */
	protected String getAdLink(String slotid) {
		for (int i = 0; i < ads.size(); i++) {
			if (slotid.equals(ads.get(i).slotid) && ads.get(i).getActive()) {
				return ads.get(i).adurl;
			}
		}
		return null;
	}

	/**
	 * Detaches the background drawables of the view tree and empties its view groups, so the
	 * bitmaps can be reclaimed. A null view is ignored.
	 */
	protected void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			// AdapterView does not support removeAllViews.
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
