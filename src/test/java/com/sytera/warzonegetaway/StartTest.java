/*
 * Robolectric tests of the splash activity's timed hand-off to the title screen, and of where the
 * title screen's buttons lead. Time passes only when the main looper is idled, and
 * shadowOf(activity).getNextStartedActivity() returns each intent an activity started.
 */
package com.sytera.warzonegetaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sytera.games.MoreGameActivity;
import com.sytera.warzonegetaway.screens.AchievementScreen;
import com.sytera.warzonegetaway.screens.PreLoader;
import com.sytera.warzonegetaway.screens.SaveScreen;
import com.sytera.warzonegetaway.screens.TitleScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static Activity title() {
		Activity splash = Robolectric.buildActivity(PreLoader.class).setup().get();
		// Idling 3000 ms runs the splash's delayed start, so the next started intent is the one
		// for the title screen, which is then built from it.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(TitleScreen.class, next).setup().get();
	}

	/**
	 * Returns the intent the click started, or null if none; each call takes one started intent
	 * off the activity's queue.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void splashOpensTheTitleScreenAfterThreeSeconds() {
		Activity splash = Robolectric.buildActivity(PreLoader.class).setup().get();
		assertTrue(splash.findViewById(R.id.rel1).isShown());
		// 2900 ms is just short of the three-second wait, so nothing has started and the splash is
		// not finishing; the next 100 ms reaches the deadline.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(TitleScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void leavingDuringTheWaitAndComingBackOpensTheTitleScreenOnceThreeSecondsLater() {
		ActivityController<PreLoader> controller = Robolectric.buildActivity(PreLoader.class).setup();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		controller.pause().stop();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		controller.restart().resume();
		// 1000 ms before leaving plus 2900 ms after returning already exceeds three seconds, yet
		// nothing starts: the wait is counted in full from resume.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());

		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(TitleScreen.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		// A further 5000 ms starts nothing more, so the title screen opens only once.
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void titleButtonsOpenTheirScreensAndTheDefaultStorePages() {
		Activity title = title();
		assertEquals(SaveScreen.class.getName(), click(title, R.id.startBtn).getComponent().getClassName());
		assertEquals(AchievementScreen.class.getName(), click(title, R.id.achBtn).getComponent().getClassName());
		assertEquals(MoreGameActivity.class.getName(), click(title, R.id.moreBtn).getComponent().getClassName());

		Intent store = click(title, R.id.ad1);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.sytera.mafiashootout", store.getDataString());
		assertEquals("market://details?id=com.sytera.zombiedefense", click(title, R.id.ad2).getDataString());
	}
}
