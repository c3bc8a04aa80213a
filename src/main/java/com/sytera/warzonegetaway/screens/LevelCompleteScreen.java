/*
 * Shows the result of the last wave and leads on to the shop. onCreate holds a wake lock between
 * onResume and onPause and checks the save data for newly earned achievements, possibly starting
 * AchievementUnlockedScreen on top. It also blanks the four result values and scales the panel to
 * the display. From onStart, an Updater posted on the main Handler fills in kills, accuracy, money
 * and XP one per run, then shows the continue button; onStop sets its cancelled flag to halt the
 * chain. Both continue and back open ShopScreen and finish this screen.
 */
package com.sytera.warzonegetaway.screens;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytera.math.Point;
import com.sytera.warzonegetaway.R;
import com.sytera.warzonegetaway.data.Achievements;
import com.sytera.warzonegetaway.saves.SaveData;
import com.sytera.warzonegetaway.saves.SharedSaveData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class LevelCompleteScreen extends AVActivity {

	private SharedSaveData sharedSaveData;
	private LinearLayout continueBtn;
	private AdView advert;

	private TextView killTxt;
	private TextView accuracyTxt;
	private TextView moneyTxt;
	private TextView xpTxt;

	/**
	 * Created in onCreate, acquired in onResume and released in onPause, so each release pairs
	 * with exactly one acquire.
	 */
	private PowerManager.WakeLock wl;

	private Handler handler;
	private Updater updater;

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (advert != null) {
			advert.destroy();
		}

		unbindDrawables(findViewById(R.id.screenLayout));

		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wl.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wl.acquire();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		analytics.sendScreenView("level complete");

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on at full brightness while it is held.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"DoNotDimScreen");

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		sharedSaveData = new SharedSaveData(getApplicationContext());
		handler = new Handler();
		updater = new Updater();

		setContentView(R.layout.levelcomplete);
		continueBtn = (LinearLayout) findViewById(R.id.continueBtn);
		continueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(getApplicationContext(),
						ShopScreen.class);
				startActivity(myIntent);
				finish();
			}
		});

		// Stays hidden until the Updater's fifth stage; the back key can still leave early through
		// onKeyDown.
		continueBtn.setVisibility(View.INVISIBLE);

		// Runs before the text setup, so AchievementUnlockedScreen may be started while this
		// screen is still being built; it then opens on top of this one.
		checkForNewAchievements();

		setUpTxt();

		correctSizes();

		// When shouldShowAds is false, advert stays null, and onDestroy checks for that.
		if (sharedSaveData.shouldShowAds()) {
			advert = new AdView(this);

			advert.setAdSize(AdSize.BANNER);
			advert.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			advert.loadAd(new AdRequest.Builder().build());

			LinearLayout adHolder = (LinearLayout) findViewById(R.id.adHolder);
			adHolder.addView(advert);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The first reveal comes 300 ms after start, and each further stage follows 300 ms after
		// the last one. The button appears about 1.5 s in.
		// A run still queued from before a quick stop and restart is dropped, so one chain runs.
		handler.removeCallbacks(updater);
		handler.postDelayed(updater, 300);
		updater.cancelled = false;
	}

	/*
	 * make sure images etc are the correct size for the screen
	 */
	private void correctSizes() {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int ht = displaymetrics.heightPixels;

		// Sizes are given for a 480-pixel-tall screen and then scaled. A height of 720 gives 1.5,
		// so after the int casts drop the fractions the back panel is 835 by 549, the image 375 by
		// 375 and the button 225 by 67.
		float heightRatio = ht / 480f;

		LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
		LinearLayout completeImg = (LinearLayout) findViewById(R.id.completeImg);

		Point backSize = new Point(557 * heightRatio, 366 * heightRatio);
		Point imgSize = new Point(250 * heightRatio, 250 * heightRatio);
		Point comSize = new Point(150 * heightRatio, 45 * heightRatio);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) backSize.x, (int) backSize.y);
		backLayout.setLayoutParams(params);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) imgSize.x, (int) imgSize.y);
		completeImg.setLayoutParams(params1);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) comSize.x, (int) comSize.y);
		continueBtn.setLayoutParams(params2);
	}

	private void setUpTxt() {

		SaveData saveData = new SaveData(getApplicationContext());

		Typeface stencil = Typeface.createFromAsset(getAssets(),
				"font/stencilstd.ttf");

		TextView reportTxt = (TextView) findViewById(R.id.reportTxt);
		TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
		TextView continueTxt = (TextView) findViewById(R.id.continueTxt);

		killTxt = (TextView) findViewById(R.id.killTxt);
		accuracyTxt = (TextView) findViewById(R.id.accuracyTxt);
		moneyTxt = (TextView) findViewById(R.id.moneyTxt);
		xpTxt = (TextView) findViewById(R.id.xpTxt);

		TextView killLabel = (TextView) findViewById(R.id.killLabel);
		TextView accuracyLabel = (TextView) findViewById(R.id.accuracyLabel);
		TextView moneyLabel = (TextView) findViewById(R.id.moneyLabel);
		TextView xpLabel = (TextView) findViewById(R.id.xpLabel);

		// On success the title shows getWave() minus one, so a stored wave of 11 reads "Wave 10
		// Complete".
		if (sharedSaveData.getLastComplete()) {
			titleTxt.setText("Wave " + (saveData.getWave() - 1) + " Complete");
			((LinearLayout) findViewById(R.id.completeImg))
					.setBackgroundResource(R.drawable.complete_success);
		} else {
			titleTxt.setText("Wave Failed");
			((LinearLayout) findViewById(R.id.completeImg))
					.setBackgroundResource(R.drawable.complete_lose);
		}

		// Cleared so the Updater can reveal each value in turn.
		killTxt.setText("");
		accuracyTxt.setText("");
		moneyTxt.setText("");
		xpTxt.setText("");

		continueTxt.setTypeface(stencil);
		reportTxt.setTypeface(stencil);
		titleTxt.setTypeface(stencil);
		killTxt.setTypeface(stencil);

		accuracyTxt.setTypeface(stencil);
		moneyTxt.setTypeface(stencil);
		xpTxt.setTypeface(stencil);

		killLabel.setTypeface(stencil);
		accuracyLabel.setTypeface(stencil);
		moneyLabel.setTypeface(stencil);
		xpLabel.setTypeface(stencil);

	}

	private void checkForNewAchievements() {

		boolean showAchs = false;

		// This local SharedSaveData shadows the field of the same name.
		SharedSaveData sharedSaveData = new SharedSaveData(
				getApplicationContext());
		SaveData saveData = new SaveData(getApplicationContext());

		// Kill goals use >=, so exactly 100 kills qualifies; a goal that is already unlocked is
		// skipped, so only new achievements are flagged.
		if (sharedSaveData.getKills() >= 100 && !sharedSaveData
				.unlockedAchievement(Achievements.Types.KILL100.ordinal())) {
			Achievements.pending[Achievements.Types.KILL100.ordinal()] = true;
			showAchs = true;
		}

		if (sharedSaveData.getKills() >= 500 && !sharedSaveData
				.unlockedAchievement(Achievements.Types.KILL500.ordinal())) {
			Achievements.pending[Achievements.Types.KILL500.ordinal()] = true;
			showAchs = true;
		}

		if (sharedSaveData.getKills() >= 2000 && !sharedSaveData
				.unlockedAchievement(Achievements.Types.KILL2000.ordinal())) {
			Achievements.pending[Achievements.Types.KILL2000.ordinal()] = true;
			showAchs = true;
		}

		// Wave goals use strictly greater, which matches the title's getWave() minus one: a stored
		// 11, read as wave 10 done, is the first value to earn WAVE10.
		if (saveData.getWave() > 10 && !sharedSaveData
				.unlockedAchievement(Achievements.Types.WAVE10.ordinal())) {
			Achievements.pending[Achievements.Types.WAVE10.ordinal()] = true;
			showAchs = true;
		}

		if (saveData.getWave() > 50 && !sharedSaveData
				.unlockedAchievement(Achievements.Types.WAVE50.ordinal())) {
			Achievements.pending[Achievements.Types.WAVE50.ordinal()] = true;
			showAchs = true;
		}

		if (saveData.getWave() > 100 && !sharedSaveData
				.unlockedAchievement(Achievements.Types.WAVE100.ordinal())) {
			Achievements.pending[Achievements.Types.WAVE100.ordinal()] = true;
			showAchs = true;
		}

		// Flags left set from an earlier check and not yet cleared by AchievementUnlockedScreen
		// also count, so the screen opens for them as well.
		for (int i = 0; i < Achievements.pending.length; i++) {
			if (Achievements.pending[i]) {
				showAchs = true;
			}
		}

		if (showAchs) {
			Intent myIntent = new Intent(getApplicationContext(),
					AchievementUnlockedScreen.class);
			startActivity(myIntent);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leads to the shop just as the continue button does, and finish keeps this screen
		// off the back stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent(getApplicationContext(),
					ShopScreen.class);
			startActivity(myIntent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops further reposting: a run that is already queued still returns at once, because run
		// checks this flag.
		updater.cancelled = true;
	}

	/**
	 * Runs on the main thread through the Handler created in onCreate, so it may touch views
	 * directly. stage is kept across stop and start, so a restart resumes the reveal where it
	 * stopped instead of starting again from kills.
	 */
	private class Updater implements Runnable {

		public boolean cancelled = false;
		private int stage = 1;

		@Override
		public void run() {
			if (!cancelled && stage < 6) {

				// Stages 1 to 4 each fill one value; stage 5 shows the button and sets cancelled,
				// so nothing more is posted after it.
				if (stage == 1) {
					killTxt.setText(""
							+ sharedSaveData.getLastKills());
				} else if (stage == 2) {
					accuracyTxt.setText(""
							+ sharedSaveData.getLastAccuracy());
				} else if (stage == 3) {
					moneyTxt.setText(""
							+ sharedSaveData.getLastMoney());
				} else if (stage == 4) {
					xpTxt.setText(""
							+ sharedSaveData.getLastXP());
				} else {
					continueBtn.setVisibility(View.VISIBLE);
					cancelled = true;
				}

				// Reposts itself 300 ms later only while not cancelled.
				if (!cancelled) {
					stage++;
					handler.postDelayed(updater, 300);
				}

			}
		}
	}

}
