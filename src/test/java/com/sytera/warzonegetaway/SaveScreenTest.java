/*
 * Exercises the save-slot screen opened from the title screen's start button. It covers the cards
 * built from WARZONE preferences, each card's buttons (shop icon, Delete with its confirmation,
 * Go, Continue) and the crediting of owned store purchases on resume. Slots are seeded straight
 * into preferences under the app's key names with the slot number appended. Results are read back
 * both from preferences and from the text on screen. fromTitle and find are static so the other
 * tests can reuse them to follow title buttons and search view trees.
 */
package com.sytera.warzonegetaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytera.inapp.IabHelper;
import com.sytera.warzonegetaway.saves.SaveData;
import com.sytera.warzonegetaway.saves.SharedSaveData;
import com.sytera.warzonegetaway.screens.MoneyScreen;
import com.sytera.warzonegetaway.screens.SaveScreen;
import com.sytera.warzonegetaway.screens.ShopScreen;
import com.sytera.warzonegetaway.screens.TitleScreen;
import com.sytera.warzonegetaway.screens.WarzoneGetaway;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveScreenTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * This is the same preferences file the app writes its slots to, so reads here see the app's
	 * saves.
	 */
	private final SharedPreferences warzone = app.getSharedPreferences("WARZONE", Context.MODE_PRIVATE);

	@Before
	public void clearStore() {
		IabHelper.clearPaidForTest();
	}

	/** Follows a click on the title screen's button to the activity it starts. */
	static <T extends Activity> ActivityController<T> fromTitle(int button, Class<T> type) {
		// Builds the title screen, clicks the button, asserts that the started intent targets
		// type, and builds that activity from the intent.
		Activity title = Robolectric.buildActivity(TitleScreen.class).setup().get();
		title.findViewById(button).performClick();
		Intent next = shadowOf(title).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	/** The shown TextView with this text under root, or null. */
	static TextView find(View root, String text) {
		// Hidden subtrees are skipped, so text in a collapsed confirmation or detail panel is not
		// found. Tests use this to tell which state a card is in.
		if (root.getVisibility() != View.VISIBLE)
			return null;
		// contentEquals compares against the shown CharSequence by its characters, so styled text
		// still matches.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Clicks the button that holds the label. */
	private static void press(View slot, String label) {
		((View) find(slot, label).getParent()).performClick();
	}

	private void useSlot(int n, int wave, int money, int xp) {
		// Keys are the base name plus the slot number; for example slot 2 writes slot2, save
		// wave2, save money2 and save exp2.
		warzone.edit().putBoolean("slot" + n, true).putInt("save wave" + n, wave)
				.putInt("save money" + n, money).putInt("save exp" + n, xp).commit();
	}

	@Test
	public void slotsStartContinueShopAndDelete() {
		useSlot(2, 5, 1200, 300);
		useSlot(3, 7, 900, 40);
		SaveScreen screen = fromTitle(R.id.startBtn, SaveScreen.class).get();
		ViewGroup holder = screen.findViewById(R.id.saveHolder);
		// Only slots 2 and 3 are seeded, yet three cards appear, and the unseeded slot 1 shows New
		// Game.
		assertEquals(3, holder.getChildCount());
		View slot1 = holder.getChildAt(0), slot2 = holder.getChildAt(1), slot3 = holder.getChildAt(2);
		assertNotNull(find(slot1, "New Game"));
		for (String shown : new String[] {"Game 2", "Wave 5", "1200", "300"})
			assertNotNull(shown, find(slot2, shown));

		// the shop icon opens the purchase screen for that slot
		ViewGroup row = (ViewGroup) find(slot2, "Delete").getParent().getParent();
		// The shop icon is the first child of the row holding Delete, found through the label's
		// parent's parent. Clicking it also stores the slot under save slot.
		row.getChildAt(0).performClick();
		assertEquals(MoneyScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, warzone.getInt("save slot", 0));

		// Delete asks; No goes back; Yes empties slot 2 only
		press(slot2, "Delete");
		assertNotNull(find(slot2, "Are you sure?"));
		// NO must bring back the card's details.
		press(slot2, "NO");
		assertNotNull(find(slot2, "Wave 5"));
		press(slot2, "Delete");
		press(slot2, "YES");
		assertNotNull(find(slot2, "New Game"));
		assertNull(find(slot2, "Wave 5"));
		// Only slot 2's flag is cleared. Slot 3 keeps wave 7 and slot 1 is untouched.
		assertFalse(warzone.getBoolean("slot2", true));
		assertTrue(warzone.getBoolean("slot3", false));
		assertEquals(7, warzone.getInt("save wave3", 0));
		assertNotNull(find(slot1, "New Game"));

		// Go on the emptied slot starts a new game at wave 1 in that slot
		press(slot2, "Go");
		// On an emptied slot, Go starts the game directly, and SaveData then reads slot 2 at wave
		// 1.
		Intent game = shadowOf(screen).getNextStartedActivity();
		assertEquals(WarzoneGetaway.class.getName(), game.getComponent().getClassName());
		SaveData save = new SaveData(app);
		assertEquals(2, save.getSaveID());
		assertEquals(1, save.getWave());

		// Continue on a used slot opens the shop with that slot chosen
		press(slot3, "Continue");
		assertEquals(ShopScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(3, warzone.getInt("save slot", 0));
	}

	@Test
	public void ownedPurchasesAreCreditedOnceOnResume() {
		useSlot(1, 2, 100, 10);
		// Both SKUs are owned before SaveScreen opens.
		IabHelper.markPaidForTest("warzone_getaway_50000_gold_coins");
		IabHelper.markPaidForTest("warzone_getaway_3000_xp");
		ActivityController<SaveScreen> controller = fromTitle(R.id.startBtn, SaveScreen.class);
		// the inventory query consumes them just after the first onResume; the next resume credits
		// them, a further one adds nothing
		controller.pause().resume().pause().resume();
		SharedSaveData shared = new SharedSaveData(app);
		// The purchases are recorded as start money and XP and added once to slot 1's seeded
		// values: 100 + 50000 = 50100 and 10 + 3000 = 3010.
		assertEquals(50000, shared.getStartMoney());
		assertEquals(3000, shared.getStartExp());
		assertEquals(50100, warzone.getInt("save money1", 0));
		assertEquals(3010, warzone.getInt("save exp1", 0));
		// The card is rebuilt on resume, so its shown money matches the credited total.
		assertNotNull(find(controller.get().findViewById(R.id.saveHolder), "50100"));
	}
}
