/*
 * Drives the in-app purchase screen end to end. Each test seeds slot 1 in the WARZONE preferences,
 * reaches MoneyScreen the way a player would (a save card's shop icon, or the shop's more button),
 * clicks product tiles and then checks what reached the preferences. IabHelper's test hooks decide
 * per SKU whether a flow ends paid, and reset() clears those marks before every test so they do
 * not carry over. The main looper is idled after each click so that callbacks the purchase flow
 * posted have run before anything is asserted.
 */
package com.sytera.warzonegetaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytera.inapp.IabHelper;
import com.sytera.warzonegetaway.screens.MoneyScreen;
import com.sytera.warzonegetaway.screens.SaveScreen;
import com.sytera.warzonegetaway.screens.ShopScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The in-app purchase screen, over the billing stand-in (which answers unpaid unless told). */
@RunWith(RobolectricTestRunner.class)
public class MoneyScreenTest {

	/**
	 * These are the six currency packs plus the counterfeiter button; the unpaid test clicks every
	 * one of them.
	 */
	private static final int[] TILES = { R.id.goldOne, R.id.goldTwo, R.id.goldThree, R.id.xpOne, R.id.xpTwo,
			R.id.xpThree, R.id.counterBtn };

	@Before
	public void reset() {
		IabHelper.clearPaidForTest();
	}

	private static SharedPreferences prefs(String name) {
		// Mode 0 is Context.MODE_PRIVATE. The file is opened by name so assertions read exactly
		// the keys the app wrote.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** SaveScreen, then the shop icon of the given slot. */
	private static ActivityController<MoneyScreen> fromSaveScreen(int slot) {
		SaveScreen save = Robolectric.buildActivity(SaveScreen.class).setup().get();
		// Cards sit in saveHolder in slot order, so slot n is child n - 1 (slot 1 is child 0).
		View card = ((ViewGroup) save.findViewById(R.id.saveHolder)).getChildAt(slot - 1);
		shopIcon(card).performClick();
		// Robolectric records a started activity without launching it, so the intent is taken here
		// and the activity is built from it, keeping the extras SaveScreen put in it.
		Intent next = shadowOf(save).getNextStartedActivity();
		assertEquals(MoneyScreen.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MoneyScreen.class, next).setup();
	}

	/**
	 * Searches depth first for the first view that has a click listener and whose first child is
	 * an ImageView. Returns null if the subtree has none.
	 */
	private static View shopIcon(View v) {
		if (v.hasOnClickListeners() && ((ViewGroup) v).getChildAt(0) instanceof ImageView)
			return v;
		// The loop condition rechecks instanceof, so a leaf view ends the search at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shopIcon(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Marking the SKU before the click means the flow the tile starts finds it paid.
	 */
	private static void pay(MoneyScreen screen, int tile, String sku) {
		IabHelper.markPaidForTest(sku);
		screen.findViewById(tile).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pricesComeFromTheStoreAndUnpaidFlowsCreditNothing() {
		ShopTest.slot(100, 50, 1).commit();
		MoneyScreen screen = fromSaveScreen(1).get();
		int[] costs = { R.id.goldOneCost, R.id.goldTwoCost, R.id.goldThreeCost, R.id.xpOneCost, R.id.xpTwoCost,
				R.id.xpThreeCost };
		// These are in the same order as costs. The screen must show the prices the store reports.
		String[] prices = { "$0.99", "$1.99", "$3.99", "$0.99", "$1.99", "$4.99" };
		for (int i = 0; i < costs.length; i++)
			assertEquals(prices[i], ((TextView) screen.findViewById(costs[i])).getText().toString());

		// Nothing is marked paid, so each flow ends unpaid. Idling after every click lets one
		// result arrive before the next tile is pressed.
		for (int tile : TILES) {
			screen.findViewById(tile).performClick();
			ShadowLooper.idleMainLooper();
		}
		// The defaults (-1, true, false) differ from the expected values, so a missing key fails
		// the assertion instead of passing by accident.
		assertTrue(prefs("PURCHASES").getAll().isEmpty());
		assertEquals(100, prefs("WARZONE").getInt("save money1", -1));
		assertEquals(50, prefs("WARZONE").getInt("save exp1", -1));
		assertFalse(prefs("WARZONE").getBoolean("bought counterfeiter", true));
		assertTrue(prefs("WARZONE").getBoolean("show ads", false));
	}

	@Test
	public void aPaidProductIsCreditedOnce() {
		ShopTest.slot(100, 50, 1).commit();
		ActivityController<ShopScreen> shop = Robolectric.buildActivity(ShopScreen.class).setup();
		// The shop's more button leads to MoneyScreen. The shop is then paused so it sits behind,
		// as it would on a device.
		shop.get().findViewById(R.id.moreBtn).performClick();
		Intent next = shadowOf(shop.get()).getNextStartedActivity();
		ActivityController<MoneyScreen> money = Robolectric.buildActivity(MoneyScreen.class, next).setup();
		shop.pause();

		pay(money.get(), R.id.goldOne, "warzone_getaway_20000_gold");
		pay(money.get(), R.id.xpOne, "warzone_getaway_1000_xp");
		// Consumables are credited at the next start, after the store has consumed them
		money.pause().stop().restart().start().resume();
		// A second full cycle must not credit again. The totals stay at 100 + 20000 = 20100 money
		// and 50 + 1000 = 1050 XP.
		money.pause().stop().restart().start().resume();
		assertEquals(20100, prefs("WARZONE").getInt("save money1", -1));
		assertEquals(1050, prefs("WARZONE").getInt("save exp1", -1));
		// bought money and bought xp record the purchased amounts apart from the slot totals.
		assertEquals(20000, prefs("WARZONE").getInt("bought money", -1));
		assertEquals(1000, prefs("WARZONE").getInt("bought xp", -1));

		money.pause().stop().destroy();
		// The restarted shop must show the new totals with grouped thousands and must not add the
		// purchase a second time.
		shop.stop().restart().start().resume();
		assertEquals("20,100", ((TextView) shop.get().findViewById(R.id.moneyTxt)).getText().toString());
		assertEquals("1,050", ((TextView) shop.get().findViewById(R.id.xpTxt)).getText().toString());
		assertEquals(20100, prefs("WARZONE").getInt("save money1", -1));
	}

	@Test
	public void theCounterfeiterIsCreditedAtOnceAndItsTileIsGone() {
		// Starting from zero money and XP means any unwanted credit would show.
		ShopTest.slot(0, 0, 1).commit();
		MoneyScreen screen = fromSaveScreen(1).get();
		// Unlike the consumables, the counterfeiter needs no restart cycle before it counts.
		pay(screen, R.id.counterBtn, "warzone_getaway_counterfeiter");
		assertTrue(prefs("WARZONE").getBoolean("bought counterfeiter", false));
		assertFalse(prefs("WARZONE").getBoolean("show ads", true));

		// A new path from SaveScreen builds a fresh MoneyScreen, which hides the tile once the
		// counterfeiter is owned.
		assertEquals(View.GONE, fromSaveScreen(1).get().findViewById(R.id.counterBtn).getVisibility());
	}
}
