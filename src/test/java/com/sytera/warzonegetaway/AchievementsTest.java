/*
 * Checks achievements end to end under Robolectric. In the first test, a won wave plus a raised
 * pending flag make the results screen open the unlocked screen, which lists each new achievement,
 * records it and credits its experience, and a second results screen then has nothing left to
 * show. In the second test, statistics and one unlocked achievement are saved through
 * SharedSaveData before the achievement screen is opened from the title screen, and its cards,
 * counter and statistic rows are read. Both tests need the static pending array cleared first,
 * because it outlives any one activity.
 */
package com.sytera.warzonegetaway;

import static com.sytera.warzonegetaway.SaveScreenTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytera.warzonegetaway.data.Achievements;
import com.sytera.warzonegetaway.saves.SharedSaveData;
import com.sytera.warzonegetaway.screens.AchievementScreen;
import com.sytera.warzonegetaway.screens.AchievementUnlockedScreen;
import com.sytera.warzonegetaway.screens.LevelCompleteScreen;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Achievements.pending is static, so flags raised by an earlier test would otherwise reach
	 * this test's results screen.
	 */
	@Before
	public void noPending() {
		Arrays.fill(Achievements.pending, false);
	}

	@Test
	public void pendingAchievementsAreRecordedCreditedShownOnce() {
		ResultsTest.endWave(app, true, 4, 100);
		// a flag the game itself raises on a win without damage
		Achievements.pending[Achievements.Types.NO_DAMAGE.ordinal()] = true;
		// Setup takes the results screen through create, start and resume. The activity it starts
		// is only recorded by the shadow, so the test builds that activity by hand from the same
		// intent.
		Activity results = Robolectric.buildActivity(LevelCompleteScreen.class).setup().get();
		Intent next = shadowOf(results).getNextStartedActivity();
		assertEquals(AchievementUnlockedScreen.class.getName(), next.getComponent().getClassName());
		Activity unlocked = Robolectric.buildActivity(AchievementUnlockedScreen.class, next).setup().get();

		ViewGroup holder = unlocked.findViewById(R.id.achHolder);
		// There is one card for each of the two achievements, with the kill card first. Each card
		// is found by its visible text.
		assertEquals(2, holder.getChildCount());
		assertNotNull(find(holder.getChildAt(0), "Killer"));
		assertNotNull(find(holder.getChildAt(0), "COMPLETE"));
		assertNotNull(find(holder.getChildAt(1), "Untouchable"));
		SharedSaveData shared = new SharedSaveData(app);
		assertTrue(shared.unlockedAchievement(Achievements.Types.KILL100.ordinal()));
		assertTrue(shared.unlockedAchievement(Achievements.Types.NO_DAMAGE.ordinal()));
		// These are the starting experience from SharedSaveData and slot 1's own experience,
		// stored under the key ending in 1. Both include the credit for this wave.
		assertEquals(60, shared.getStartExp());
		assertEquals(110, app.getSharedPreferences("WARZONE", 0).getInt("save exp1", 0));

		// A click anywhere on the holder closes the screen. isFinishing turns true once finish has
		// been called.
		holder.performClick();
		assertTrue(unlocked.isFinishing());

		// the next results screen finds nothing new, so nothing is credited twice
		Activity again = Robolectric.buildActivity(LevelCompleteScreen.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
		// A fresh SharedSaveData reads the preferences again, so 60 shows that the stored value
		// was not raised a second time.
		assertEquals(60, new SharedSaveData(app).getStartExp());
	}

	@Test
	public void screenListsEveryAchievementCountAndStatistics() {
		SharedSaveData shared = new SharedSaveData(app);
		// Only KILL100 is unlocked. Everything is saved before the screen opens, because the
		// screen reads it from storage.
		shared.setUnlockedAchievement(Achievements.Types.KILL100);
		shared.setTotalShots(60);
		shared.setTotalHits(45);
		shared.setBikesDestroyed(3);
		shared.setJeepsDestroyed(2);
		shared.setWavesSurvived(4);
		shared.save(app);
		// The screen is reached the way a player reaches it, through the title screen's
		// achievements button.
		AchievementScreen screen = SaveScreenTest.fromTitle(R.id.achBtn, AchievementScreen.class).get();

		ViewGroup cards = screen.findViewById(R.id.achWindow);
		// Card 0 carries COMPLETE for the one unlocked achievement and card 1 does not. Card 10 is
		// the last of the eleven.
		assertEquals(Achievements.Types.values().length, cards.getChildCount());
		assertNotNull(find(cards.getChildAt(0), "COMPLETE"));
		assertNull(find(cards.getChildAt(1), "COMPLETE"));
		assertNotNull(find(cards.getChildAt(10), "Sniper"));
		// The counter shows unlocked over total: 1 of the 11 types.
		assertEquals("1/11", ((TextView) screen.findViewById(R.id.achCountTxt)).getText().toString());

		ViewGroup stats = screen.findViewById(R.id.statWindow);
		assertEquals(22, stats.getChildCount());
		// Worked values: kills 5 is 3 bikes plus 2 jeeps, and accuracy 75.0 is 45 hits out of 60
		// shots, times 100.
		String[][] rows = {{"Waves Completed: ", "4"}, {"Kills: ", "5"}, {"Accuracy: ", "75.0"}, {"Bullets Fired: ", "60"}};
		for (String[] row : rows) {
			View label = find(stats, row[0]);
			// Each value is the second child of the row that holds its label. The label text also
			// serves as the assertion message, so a failure names the row.
			assertEquals(row[0], row[1], ((TextView) ((ViewGroup) label.getParent()).getChildAt(1)).getText().toString());
		}
	}
}
