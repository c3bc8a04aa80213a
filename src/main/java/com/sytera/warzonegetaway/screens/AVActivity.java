package com.sytera.warzonegetaway.screens;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytera.warzonegetaway.R;
import com.sytera.webaccess.AdDatabase;
import com.sytera.webaccess.DynamicAdData;
import com.sytera.webaccess.PromoView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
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

		// Created here so that onStart and onStop, which always follow onCreate, find it set.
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

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so returning to a screen can show the promo once promoTime has
		// passed.
		showPromo();
	}

	/**
	 * Reads the ad slots from the ad server (R.string.ad_server, file slots.txt) off the UI thread,
	 * stores them in the AdDatabase and caches their images for the title screen. One slot per
	 * line: slotid updatetime adurl imgurl hd x y, with imgurl relative to the list. If the list
	 * cannot be read, the stored slots stay as they are.
	 */
	protected void processDynamicAds() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Opened on the background thread, and closed after the catch whether or not the
				// list was read.
				AdDatabase db = new AdDatabase(getApplicationContext());
				try {
					URL list = new URL(getString(R.string.ad_server) + "slots.txt");
					BufferedReader in = new BufferedReader(new InputStreamReader(list.openStream()));
					// Slots as stored before this run, read first so a changed update time can be
					// spotted while the new ones are added.
					ArrayList<DynamicAdData> stored = db.getAds(AVActivity.this);
					String line;
					while ((line = in.readLine()) != null) {
						// A blank line splits into one empty field and fails the length test
						// below.
						String[] f = line.trim().split("\\s+");
						// Comment lines and lines with fewer than seven fields are skipped. Fields
						// past the seventh are ignored.
						if (f[0].startsWith("#") || f.length < 7) {
							continue;
						}
						DynamicAdData ad = new DynamicAdData(AVActivity.this);
						ad.slotid = f[0];
						// A malformed number throws here and ends the whole read. Slots added from
						// earlier lines stay stored.
						ad.updatetime = Integer.parseInt(f[1]);
						ad.adurl = f[2];
						// Resolved against the list URL, so "img/a.png" next to ".../slots.txt"
						// becomes ".../img/a.png".
						ad.imgurl = new URL(list, f[3]).toString();
						// Anything but "true", in any case, reads as false.
						ad.hd = Boolean.parseBoolean(f[4]);
						ad.x = Float.parseFloat(f[5]);
						ad.y = Float.parseFloat(f[6]);
						for (int i = 0; i < stored.size(); i++) {
							// Marked only when the same slot was stored with a different update
							// time. A slot that is new to the store is not marked.
							if (ad.slotid.equals(stored.get(i).slotid) && ad.updatetime != stored.get(i).updatetime) {
								ad.setUpdated(true);
							}
						}
						db.addAd(ad);
						ad.loadImage();
					}
					in.close();
				} catch (Exception e) {
					// Any failure, including an unreachable server, only logs. The slots already
					// stored stay as they were.
					Log.v("AVActivity", "ad slots not read: " + e);
				}
				db.close();
				return null;
			}
		}.execute();
	}

	/**
	 * Shows the loaded PromoAd slot over the screen's root RelativeLayout, at most once per
	 * AdDatabase.promoTime (last time in the AVAds preferences) and never while one is showing.
	 */
	private void showPromo() {
		SharedPreferences settings = getSharedPreferences("AVAds", MODE_PRIVATE);
		long now = System.currentTimeMillis();
		DynamicAdData ad = activeAd("PromoAd");
		// Never shown before: the default lets it show at once.
		if (ad == null || ad.bm == null || PromoView.showing
				|| now - settings.getLong("promo shown", now - AdDatabase.promoTime) < AdDatabase.promoTime
				|| !(findViewById(R.id.rel1) instanceof RelativeLayout)) {
			// A screen without a RelativeLayout rel1 also returns here, since a null view fails
			// instanceof.
			return;
		}
		// Stored before the view is added, so the next resume within promoTime skips the promo.
		settings.edit().putLong("promo shown", now).commit();
		ad.img = new ImageView(this);
		ad.img.setImageBitmap(ad.bm);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		RelativeLayout parent = (RelativeLayout) findViewById(R.id.rel1);
		// The scale is screen height over 480: a 720 px high screen gives 1.5.
		parent.addView(new PromoView(metrics.widthPixels, metrics.heightPixels, ad.x, ad.y, this, ad,
				metrics.heightPixels / 480f, this, parent));
	}

	/**
	 * Image of the first active ad in the slot, or null if there is none or it is not loaded.
	 */
	protected Bitmap getAdImage(String slotid) {
		DynamicAdData ad = activeAd(slotid);
		return ad == null ? null : ad.bm;
	}

	/**
	 * Store package id of the first active ad in the slot, or null if there is none.
	 */
	protected String getAdLink(String slotid) {
		DynamicAdData ad = activeAd(slotid);
		return ad == null ? null : ad.adurl;
	}

	// The first active ad in the slot, or null.
	private DynamicAdData activeAd(String slotid) {
		for (int i = 0; i < ads.size(); i++) {
			// Ads are checked in list order, so when a slot has several active ads the earliest
			// wins.
			if (slotid.equals(ads.get(i).slotid) && ads.get(i).getActive()) {
				return ads.get(i);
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
			// Clearing the callback drops the drawable's reference back to its view.
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children are unbound before removeAllViews, while getChildAt still reaches them.
				unbindDrawables(group.getChildAt(i));
			}
			// AdapterView does not support removeAllViews.
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
