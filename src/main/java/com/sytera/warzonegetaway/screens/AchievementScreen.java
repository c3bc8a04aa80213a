/*
 * Builds a landscape screen of achievements and lifetime statistics from the save data. onCreate
 * reads the display size, loads the stencil font once and sets the layout. It then fills two
 * containers: one AchievmentPanel per entry of Achievements.Types, in enum order, and a column of
 * StatisticHolder rows built from SharedSaveData getters. A count text shows completed over total
 * achievements. The saveData field is set in onCreate before setUpStatsWindow runs, and that
 * method reads the field directly rather than taking it as a parameter.
 */
package com.sytera.warzonegetaway.screens;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytera.math.AVMathFunctions;
import com.sytera.warzonegetaway.R;
import com.sytera.warzonegetaway.achievementscreen.AchievmentPanel;
import com.sytera.warzonegetaway.achievementscreen.StatisticHolder;
import com.sytera.warzonegetaway.data.Achievements;
import com.sytera.warzonegetaway.saves.SharedSaveData;

public class AchievementScreen extends AVActivity {

	private SharedSaveData saveData;

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The root view rel1 is passed to AVActivity's unbindDrawables after the superclass
		// teardown; System.gc() afterwards only asks the runtime to collect.
		unbindDrawables(findViewById(R.id.rel1));
		System.gc();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// analytics is inherited from AVActivity; the hit is sent under the name "achievements"
		// before any layout work.
		analytics.sendScreenView("achievements");
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Width and height are in pixels of the current display and are handed to every
		// AchievmentPanel.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int wt = displaymetrics.widthPixels;
		int ht = displaymetrics.heightPixels;
		saveData = new SharedSaveData(getApplicationContext());

		// The font is loaded from assets once here and shared by the panels, the statistic rows
		// and the titles.
		Typeface stencil = Typeface.createFromAsset(getAssets(),
				"font/stencilstd.ttf");

		// Must come before the setUp methods, because they look up their containers by id, and
		// findViewById returns null until a layout is set.
		setContentView(R.layout.achievementscreen);

		setUpAchsWindow(wt, ht, stencil, saveData);

		setUpStatsWindow(stencil);

		TextView achCountTxt = (TextView) findViewById(R.id.achCountTxt);
		int achs = saveData.getAchievementsCompleted();
		int achTot = saveData.getTotalAchievements();
		// Shown as plain completed/total text, so 7 of 12 reads "7/12".
		achCountTxt.setText("" + achs + "/" + achTot);
		achCountTxt.setTypeface(stencil);

		TextView title = (TextView) findViewById(R.id.achTitle);
		title.setTypeface(stencil);

		TextView statTxt = (TextView) findViewById(R.id.statTxt);
		statTxt.setTypeface(stencil);

	}

	/*
	 * set up the acheivement section of the screen
	 */
	private void setUpAchsWindow(int wt, int ht, Typeface stencil,SharedSaveData saveData) {

		LinearLayout achWindow = (LinearLayout) findViewById(R.id.achWindow);

		// The loop index follows the enum ordinal, so panels appear in declaration order; values()
		// builds a new array on each call, and here it is called twice per pass.
		for (int i = 0; i < Achievements.Types.values().length; i++) {
			achWindow.addView(new AchievmentPanel(getApplicationContext(),
					Achievements.Types.values()[i], wt, ht, stencil, saveData));
		}
	}

	/*
	 * set up the stats section of the scrren
	 */
	private void setUpStatsWindow(Typeface stencil) {
		LinearLayout statWindow = (LinearLayout) findViewById(R.id.statWindow);

		StatisticHolder waves = new StatisticHolder(this, "Waves Completed: ",
				"" + saveData.getWavesSurvived(), stencil);

		// Both counts are cast to float so the ratio is not cut to an integer: 45 hits from 120
		// shots gives 0.375, times 100 is 37.5, which is then passed to roundDecimal with 2.
		double acc = ((float) saveData.getTotalHits() / (float) saveData
				.getTotalShots()) * 100;
		acc = AVMathFunctions.roundDecimal(acc, 2);
		StatisticHolder accuracy = new StatisticHolder(this, "Accuracy: ", ""
				+ acc, stencil);

		StatisticHolder restarts = new StatisticHolder(this, "Restarts: ", ""
				+ saveData.getRestarts(), stencil);

		StatisticHolder goldEarned = new StatisticHolder(this,
				"Gold Earned: ", "" + saveData.getMoneyGained(), stencil);
		StatisticHolder goldSpent = new StatisticHolder(this, "Gold Spent: ",
				"" + saveData.getMoneySpent(), stencil);
		StatisticHolder xpEarned = new StatisticHolder(this, "XP Earned: ", ""
				+ saveData.getXpEarned(), stencil);
		StatisticHolder xpSpent = new StatisticHolder(this, "XP Spent: ", ""
				+ saveData.getXpSpent(), stencil);

		StatisticHolder miles = new StatisticHolder(this,
				"Miles Travelled: ", "" + saveData.getDistance(), stencil);

		StatisticHolder bullets = new StatisticHolder(this, "Bullets Fired: ",
				"" + saveData.getTotalShots(), stencil);
		StatisticHolder grenades = new StatisticHolder(this,
				"Grenades Thrown: ", "" + saveData.getGrenadesThrown(),
				stencil);

		StatisticHolder bikesKilled = new StatisticHolder(this,
				"Motorcycles destroyed: ", "" + saveData.getBikesDestroyed(),
				stencil);
		StatisticHolder jeepsKilled = new StatisticHolder(this,
				"Jeeps destroyed: ", "" + saveData.getJeepsDestroyed(), stencil);
		StatisticHolder buggiesKilled = new StatisticHolder(this,
				"Buggies destroyed: ", "" + saveData.getBuggiesDestroyed(),
				stencil);
		StatisticHolder gunJeepsKilled = new StatisticHolder(this,
				"Gun Jeeps destroyed: ", "" + saveData.getTrucksDestroyed(),
				stencil);
		StatisticHolder armouredJeepsKilled = new StatisticHolder(this,
				"Armoured Jeeps destroyed: ", ""
						+ saveData.getArmourDestroyed(), stencil);
		StatisticHolder apcsKilled = new StatisticHolder(this,
				"APC's destroyed: ", "" + saveData.getTank1sDestroyed(),
				stencil);
		StatisticHolder tanksKilled = new StatisticHolder(this,
				"Tanks destroyed: ", "" + saveData.getTank2sDestroyed(),
				stencil);
		StatisticHolder sideCarsKilled = new StatisticHolder(this,
				"SideCars destroyed: ", "" + saveData.getSidecardsDestroyed(),
				stencil);
		StatisticHolder uh1sKilled = new StatisticHolder(this,
				"UH1's destroyed: ", "" + saveData.getHueysDestroyed(), stencil);
		StatisticHolder ah1sKilled = new StatisticHolder(this,
				"AH1's destroyed: ", "" + saveData.getApachesDestroyed(),
				stencil);
		StatisticHolder b17sKilled = new StatisticHolder(this,
				"B17's destroyed: ", "" + saveData.getAirplanesDestroyed(),
				stencil);

		// The kill total is the sum of the eleven per-vehicle counts that also get their own rows
		// above; it is built last but added to the window second.
		int killCount = 0;
		killCount += saveData.getBikesDestroyed();
		killCount += saveData.getJeepsDestroyed();
		killCount += saveData.getBuggiesDestroyed();
		killCount += saveData.getTrucksDestroyed();
		killCount += saveData.getArmourDestroyed();
		killCount += saveData.getTank1sDestroyed();
		killCount += saveData.getTank2sDestroyed();
		killCount += saveData.getSidecardsDestroyed();
		killCount += saveData.getHueysDestroyed();
		killCount += saveData.getApachesDestroyed();
		killCount += saveData.getAirplanesDestroyed();

		StatisticHolder Kills = new StatisticHolder(this, "Kills: ", ""
				+ killCount, stencil);

		// The on-screen order of the rows is set only by these addView calls, not by the order in
		// which the holders were built.
		statWindow.addView(waves);
		statWindow.addView(Kills);
		statWindow.addView(accuracy);
		statWindow.addView(restarts);
		statWindow.addView(goldEarned);
		statWindow.addView(goldSpent);
		statWindow.addView(xpEarned);
		statWindow.addView(xpSpent);
		statWindow.addView(miles);
		statWindow.addView(bullets);
		statWindow.addView(grenades);
		statWindow.addView(bikesKilled);
		statWindow.addView(jeepsKilled);
		statWindow.addView(buggiesKilled);
		statWindow.addView(gunJeepsKilled);
		statWindow.addView(armouredJeepsKilled);
		statWindow.addView(apcsKilled);
		statWindow.addView(tanksKilled);
		statWindow.addView(sideCarsKilled);
		statWindow.addView(uh1sKilled);
		statWindow.addView(ah1sKilled);
		statWindow.addView(b17sKilled);

	}

}
