/*
 * Checks the end-of-wave results screen. The tests write the save state a finished wave leaves
 * behind, then build LevelCompleteScreen directly from it. endWave fills both the per-slot
 * SaveData and the SharedSaveData figures. The main looper is then advanced in 300 ms steps to
 * watch the figures appear one at a time, and the intents the screen starts are followed.
 * Achievements.pending is a static array, so noPending() clears it first to stop an earlier test's
 * flags from starting the achievement screen.
 */
package com.sytera.warzonegetaway;

import static com.sytera.warzonegetaway.SaveScreenTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sytera.warzonegetaway.data.Achievements;
import com.sytera.warzonegetaway.saves.SaveData;
import com.sytera.warzonegetaway.saves.SharedSaveData;
import com.sytera.warzonegetaway.screens.AchievementUnlockedScreen;
import com.sytera.warzonegetaway.screens.LevelCompleteScreen;
import com.sytera.warzonegetaway.screens.ShopScreen;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void noPending() {
		Arrays.fill(Achievements.pending, false);
	}

	/** Writes what the game writes at the end of a wave (WarzoneGetaway.triggerWin/triggerLose). */
	static void endWave(Context app, boolean won, int waveAfter, int totalKills) {
		SaveData save = new SaveData(app);
		// waveAfter is the wave after the one just played. A win with 4 is titled Wave 3 Complete.
		save.setWave(waveAfter);
		save.setExp(50);
		SharedSaveData shared = new SharedSaveData(app);
		shared.setBikesDestroyed(totalKills);
		shared.setLastKills(12);
		shared.setLastAccuracy(80);
		shared.setLastMoney(500);
		// A lost wave earns no XP, so lastXP is 12 only on a win.
		shared.setLastXP(won ? 12 : 0);
		shared.setLastComplete(won);
		// Both stores are saved before returning, because the screen is built afterwards and reads
		// what was saved.
		shared.save(app);
		save.save(app);
	}

	private static String text(LevelCompleteScreen screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void winRevealsFiguresOneByOneThenContinueOpensShop() {
		endWave(app, true, 4, 100);
		LevelCompleteScreen screen = Robolectric.buildActivity(LevelCompleteScreen.class).setup().get();
		assertEquals("Wave 3 Complete", text(screen, R.id.titleTxt));
		// On this win with 100 total kills the screen starts the achievement screen as soon as it
		// opens. The loss test, with 20 kills, expects nothing to start.
		assertEquals(AchievementUnlockedScreen.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		int[] ids = {R.id.killTxt, R.id.accuracyTxt, R.id.moneyTxt, R.id.xpTxt};
		String[] values = {"12", "80", "500", "12"};
		// Each figure is blank until its own 300 ms step passes: 12 kills, 80 accuracy, 500 money,
		// then 12 XP.
		for (int i = 0; i < ids.length; i++) {
			assertEquals("", text(screen, ids[i]));
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			assertEquals(values[i], text(screen, ids[i]));
		}
		View cont = screen.findViewById(R.id.continueBtn);
		// Continue stays invisible until a fifth 300 ms step, after all four figures are shown.
		assertEquals(View.INVISIBLE, cont.getVisibility());
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, cont.getVisibility());
		assertNotNull(find(cont, "Continue"));
		cont.performClick();
		assertEquals(ShopScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lossShowsFailedAndBackOpensShop() {
		endWave(app, false, 4, 20);
		LevelCompleteScreen screen = Robolectric.buildActivity(LevelCompleteScreen.class).setup().get();
		assertEquals("Wave Failed", text(screen, R.id.titleTxt));
		assertNull(shadowOf(screen).getNextStartedActivity());
		// After a loss, the back key leads to the shop as well.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ShopScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
