/*
 * Tests the upgrade shop end to end. Slot 1 is seeded in WARZONE preferences and the shop is
 * opened by following SaveScreen's Continue. A purchase is made by choosing a tab, then a panel in
 * the scrolling buyPanel, then the Buy button, and the totals on screen are checked. Saved keys
 * are read only after nextLvlBtn, which is where the tests expect the shop's state to be written
 * back. slot and prefs are static so other tests seed the same slot. The billing marks and the
 * static Achievements.pending flags outlive a single test, so both are reset first.
 */
package com.sytera.warzonegetaway;

import static com.sytera.warzonegetaway.SaveScreenTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sytera.inapp.IabHelper;
import com.sytera.warzonegetaway.data.Achievements;
import com.sytera.warzonegetaway.data.Guns;
import com.sytera.warzonegetaway.data.JeepUpgrades;
import com.sytera.warzonegetaway.data.Turrets;
import com.sytera.warzonegetaway.saves.SaveData;
import com.sytera.warzonegetaway.screens.AchievementUnlockedScreen;
import com.sytera.warzonegetaway.screens.MoneyScreen;
import com.sytera.warzonegetaway.screens.SaveScreen;
import com.sytera.warzonegetaway.screens.ShopScreen;
import com.sytera.warzonegetaway.screens.WarzoneGetaway;
import com.sytera.warzonegetaway.shop.ShopPanel;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The upgrade shop, reached from a used save slot's Continue on SaveScreen. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	// Panel order in the scrolling panel, per tab
	private static final int DAMAGE = 0, CLIP = 1, UZI = 2, P90 = 3, M60 = 7;
	/**
	 * The turret tab's first panel.
	 */
	private static final int MACHINE_GUN = 0;
	/**
	 * Positions on the jeep tab, the two defenders being the last two of its six panels.
	 */
	private static final int GRENADE = 0, OIL = 1, REPAIR = 2, HEALTH = 3, DEFENDER1 = 4, DEFENDER2 = 5;

	/**
	 * Set by openShop. The controller lets a test pause and restart the shop, while the helpers
	 * below all act on shop.
	 */
	private ActivityController<ShopScreen> controller;
	private ShopScreen shop;

	@Before
	public void reset() {
		IabHelper.clearPaidForTest();
		Arrays.fill(Achievements.pending, false);
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("WARZONE", 0);
	}

	/** Slot 1 as the game writes it: used, with this money, XP and wave. */
	static SharedPreferences.Editor slot(int money, int xp, int wave) {
		// The editor is returned uncommitted so callers can add keys before calling commit.
		return prefs().edit().putBoolean("slot1", true).putInt("save money1", money)
				.putInt("save exp1", xp).putInt("save wave1", wave);
	}

	/** SaveScreen, slot 1's Continue, then the shop it starts. */
	private ShopScreen openShop() {
		SaveScreen save = Robolectric.buildActivity(SaveScreen.class).setup().get();
		View slot1 = ((ViewGroup) save.findViewById(R.id.saveHolder)).getChildAt(0);
		((View) find(slot1, "Continue").getParent()).performClick();
		Intent next = shadowOf(save).getNextStartedActivity();
		assertEquals(ShopScreen.class.getName(), next.getComponent().getClassName());
		controller = Robolectric.buildActivity(ShopScreen.class, next).setup();
		return shop = controller.get();
	}

	private String text(int id) {
		return ((TextView) shop.findViewById(id)).getText().toString();
	}

	private ViewGroup panel() {
		return (ViewGroup) shop.findViewById(R.id.buyPanel);
	}

	private void click(int id) {
		shop.findViewById(id).performClick();
	}

	/** Selects panel i of the tab and presses Buy/Equip; returns the screen it started, if any. */
	private Intent buy(int tab, int i) {
		click(tab);
		// The tab click comes first because the panel indices are positions within that tab.
		// Clicking a panel selects it for the Buy button.
		panel().getChildAt(i).performClick();
		click(R.id.buyBtn);
		// This is null when Buy starts no screen, as with the first defender in
		// allGunsOrBothDefendersOpenTheAchievementScreen.
		return shadowOf(shop).getNextStartedActivity();
	}

	private int buyButtonImage() {
		// Reads the resource the Buy image was loaded from, which tells shop_buy from shop_equip.
		return shadowOf(((ImageView) shop.findViewById(R.id.buyBtn)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTotalsTabsAndBanner() {
		slot(12345, 678, 3).putInt("save jeep health1", 4000).commit();
		openShop();
		assertEquals("12,345", text(R.id.moneyTxt));
		assertEquals("678", text(R.id.xpTxt));
		// Health shows the current value over the maximum, both grouped. The seeded 4000 is shown
		// over a maximum of 5,000, which comes from no seeded key.
		assertEquals("4,000/5,000", text(R.id.healthTxt));
		// Panel counts per tab: 8 guns, 7 turrets, 6 jeep upgrades. Returning to guns shows 8
		// again.
		assertEquals(8, panel().getChildCount());
		click(R.id.buyTurretBtn);
		assertEquals(7, panel().getChildCount());
		click(R.id.buyJeepBtn);
		assertEquals(6, panel().getChildCount());
		click(R.id.buyGunsBtn);
		assertEquals(8, panel().getChildCount());
		ViewGroup adHolder = (ViewGroup) shop.findViewById(R.id.adHolder);
		// With show ads unset, a banner AdView is placed in adHolder.
		assertTrue(adHolder.getChildAt(0) instanceof AdView);

		prefs().edit().putBoolean("show ads", false).commit();
		openShop();
		// After show ads is turned off and the shop reopened, adHolder stays empty.
		assertEquals(0, ((ViewGroup) shop.findViewById(R.id.adHolder)).getChildCount());
	}

	@Test
	public void buyingTakesThePriceAndContinueSavesAndStartsTheWave() {
		// Money items: P90 1000, machine gun 1000, oil 200, repair 700 (wave 12); XP items: damage
		// 100, clip 100, grenade 100, health 10, defenders 100 and 250
		slot(2900, 660, 12).putInt("save jeep health1", 4000).commit();
		openShop();

		// The guns tab is shown on open, so no tab click is needed before picking P90.
		panel().getChildAt(P90).performClick();
		assertEquals("P90", text(R.id.titleTxt));
		assertEquals("Damage:6", text(R.id.descriptLeftTxt));
		assertEquals("Clip Size:25", text(R.id.descriptRightTxt));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.buyBtn).getVisibility());
		assertEquals(R.drawable.shop_buy, buyButtonImage());
		click(R.id.buyBtn);
		// 2900 - 1000 = 1900. Buy then hides because the P90 is now bought and equipped.
		assertEquals("1,900", text(R.id.moneyTxt));
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.buyBtn).getVisibility());

		buy(R.id.buyGunsBtn, DAMAGE);
		buy(R.id.buyGunsBtn, CLIP);
		buy(R.id.buyTurretBtn, MACHINE_GUN);
		buy(R.id.buyJeepBtn, GRENADE);
		buy(R.id.buyJeepBtn, OIL);
		click(R.id.buyJeepBtn);
		// Repair's price is read from its panel; it is 700 at wave 12.
		assertNotNull(find(panel().getChildAt(REPAIR), "700"));
		buy(R.id.buyJeepBtn, REPAIR);
		buy(R.id.buyJeepBtn, HEALTH);
		buy(R.id.buyJeepBtn, DEFENDER1);
		buy(R.id.buyJeepBtn, DEFENDER2);
		// Money: 2900 - 1000 - 1000 - 200 - 700 = 0. XP: 660 - 100 - 100 - 100 - 10 - 100 - 250 =
		// 0. Health ends at 4850 out of a maximum raised from 5000 to 5200.
		assertEquals("0", text(R.id.moneyTxt));
		assertEquals("0", text(R.id.xpTxt));
		assertEquals("4,850/5,200", text(R.id.healthTxt));

		View truck = shop.findViewById(R.id.truckView);
		// These truckView fields are read by reflection, so renaming currentTurret, defender1 or
		// defender2 breaks this test.
		assertEquals(Turrets.Types.MACHINE_GUN, ReflectionHelpers.getField(truck, "currentTurret"));
		assertTrue((Boolean) ReflectionHelpers.getField(truck, "defender1"));
		assertTrue((Boolean) ReflectionHelpers.getField(truck, "defender2"));

		click(R.id.nextLvlBtn);
		Intent next = shadowOf(shop).getNextStartedActivity();
		assertEquals(WarzoneGetaway.class.getName(), next.getComponent().getClassName());
		// The shop finishes as it starts the game, so back does not return to it.
		assertTrue(shop.isFinishing());
		SharedPreferences p = prefs();
		assertEquals(0, p.getInt("save money1", -1));
		assertEquals(0, p.getInt("save exp1", -1));
		assertEquals(12, p.getInt("save wave1", -1));
		// Every key ends in slot number 1. Gun 1 is the equipped P90, the same value
		// anOwnedGunIsEquippedForFree checks. Grenades go from 2 (the value the next test sees
		// untouched) to 3.
		assertEquals(1, p.getInt("save gun1", -1));
		assertTrue(p.getBoolean("save p901", false));
		assertEquals(1, p.getInt("save accuracy1", -1));
		assertEquals(1, p.getInt("save clipsize1", -1));
		assertEquals(Turrets.Types.MACHINE_GUN.ordinal(), p.getInt("save turret1", -1));
		assertTrue(p.getBoolean("save machinegun1", false));
		assertEquals(3, p.getInt("save grenade1", -1));
		assertEquals(2, p.getInt("save oil1", -1));
		assertEquals(4850, p.getInt("save jeep health1", -1));
		assertEquals(5200, p.getInt("save max jeep health1", -1));
		assertEquals(1, p.getInt("save health level1", -1));
		assertTrue(p.getBoolean("save defender11", false) && p.getBoolean("save defender21", false));
		// The spent totals equal the whole 2900 money and 660 XP.
		assertEquals(2900, p.getInt("save money spent", -1));
		assertEquals(660, p.getInt("save xp spent", -1));
	}

	@Test
	public void withoutEnoughFundsOpensThePurchaseScreenAndChangesNothing() {
		// Enough money for a grenade's price, but grenades cost XP
		slot(150, 0, 1).commit();
		openShop();
		// The P90 costs 1000, more than 150, so the purchase screen opens and Buy keeps its
		// shop_buy image.
		Intent next = buy(R.id.buyGunsBtn, P90);
		assertEquals(MoneyScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(R.drawable.shop_buy, buyButtonImage());
		// Grenades cost 100 XP and the slot has none, so the 150 money does not help. The panel
		// still shows its x2 description.
		next = buy(R.id.buyJeepBtn, GRENADE);
		assertEquals(MoneyScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("x2", text(R.id.descriptLeftTxt));
		assertEquals("150", text(R.id.moneyTxt));
		assertEquals("0", text(R.id.xpTxt));

		click(R.id.nextLvlBtn);
		// Nothing was bought, so money stays 150, the P90 stays unowned and grenades stay at the
		// default 2.
		assertEquals(150, prefs().getInt("save money1", -1));
		assertFalse(prefs().getBoolean("save p901", true));
		assertEquals(2, prefs().getInt("save grenade1", -1));
	}

	@Test
	public void anOwnedGunIsEquippedForFree() {
		// The P90 is already owned, so its panel offers Equip instead of Buy.
		slot(5000, 0, 1).putBoolean("save p901", true).commit();
		openShop();
		panel().getChildAt(P90).performClick();
		assertEquals(R.drawable.shop_equip, buyButtonImage());
		click(R.id.buyBtn);
		// Equipping costs nothing. The labels then mark the P90 equipped and the unequipped Uzi as
		// purchased.
		assertEquals("5,000", text(R.id.moneyTxt));
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.buyBtn).getVisibility());
		assertNotNull(find(panel().getChildAt(P90), "equipped"));
		assertNotNull(find(panel().getChildAt(UZI), "purchased"));
		click(R.id.nextLvlBtn);
		assertEquals(1, prefs().getInt("save gun1", -1));
		assertEquals(5000, prefs().getInt("save money1", -1));
	}

	@Test
	public void allGunsOrBothDefendersOpenTheAchievementScreen() {
		// Four guns are owned already. The 350 XP covers both defenders exactly, 100 + 250.
		slot(50000, 350, 1).putBoolean("save p901", true).putBoolean("save ump451", true)
				.putBoolean("save famas1", true).putBoolean("save ak471", true).commit();
		openShop();
		assertEquals(AchievementUnlockedScreen.class.getName(),
				buy(R.id.buyGunsBtn, M60).getComponent().getClassName());
		assertTrue(Achievements.pending[Achievements.Types.GUNS.ordinal()]);
		// The first defender alone starts nothing; the second completes the pair.
		assertNull(buy(R.id.buyJeepBtn, DEFENDER1));
		Intent next = buy(R.id.buyJeepBtn, DEFENDER2);
		assertEquals(AchievementUnlockedScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(Achievements.pending[Achievements.Types.DEFENDERS.ordinal()]);

		// The achievement screen shows over the shop; the purchases stay when the shop comes back
		controller.pause();
		// The achievement screen is built from the shop's intent while the shop is paused; after
		// that the shop is restarted.
		Robolectric.buildActivity(AchievementUnlockedScreen.class, next).setup();
		controller.stop().restart().start().resume();
		assertEquals("0", text(R.id.moneyTxt));
		click(R.id.nextLvlBtn);
		assertTrue(prefs().getBoolean("save m601", false));
		assertTrue(prefs().getBoolean("save defender21", false));
		// Achievements are saved under Achievements plus the type's ordinal.
		assertTrue(prefs().getBoolean("Achievements" + Achievements.Types.GUNS.ordinal(), false));
	}

	@Test
	public void aPanelShownAgainWithAnotherItemShowsThatItemsCurrency() {
		SaveData save = new SaveData(RuntimeEnvironment.getApplication());
		// One panel is reused for several items, and its coin view is reached by reflection to see
		// whether it is attached.
		ShopPanel item = new ShopPanel(RuntimeEnvironment.getApplication(), Typeface.DEFAULT, 800, 480);
		View coin = ReflectionHelpers.getField(item, "coin");
		item.setGunUpgrade(Guns.Upgrades.ACCURACY, save);
		// Gun upgrades cost XP, so the XP label shows and the coin is detached.
		item.setGunUpgrade(Guns.Upgrades.CLIPSIZE, save);
		assertNotNull(find(item, "XP"));
		assertNull(coin.getParent());

		// Switching to a money item must remove the XP label and put the coin back.
		item.setGun(Guns.Types.P90, save);
		assertNull(find(item, "XP"));
		assertNotNull(coin.getParent());
		// Going from the grenade, an XP item, to the Lazer turret must also end with the coin
		// shown.
		item.setJeepUpgrade(JeepUpgrades.Types.GRENADE, save);
		item.setTurret(Turrets.Types.LAZER, save);
		assertNull(find(item, "XP"));
		assertNotNull(coin.getParent());
		// Likewise going from DEFENDER1, an XP item, to oil, which is paid in money.
		item.setJeepUpgrade(JeepUpgrades.Types.DEFENDER1, save);
		item.setJeepUpgrade(JeepUpgrades.Types.OIL, save);
		assertNull(find(item, "XP"));
		assertNotNull(coin.getParent());
	}
}
