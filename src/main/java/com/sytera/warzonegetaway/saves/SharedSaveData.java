/*
 * Keeps the game's lifetime statistics, achievement flags, last-run results, purchase counts and
 * ad/rating flags in memory, backed by the private SharedPreferences file "WARZONE". The
 * constructor reads every value once, with a default for each key that is missing. Plain setters
 * only change the in-memory copy, so nothing reaches storage until save runs; save writes every
 * field back and commits. The purchase helpers (addStartMoney, addStartXP,
 * addStartXPFromAchievement, setBoughtCounterfeiter) are different: they update storage themselves
 * and then call save, so a purchase is stored straight away.
 */
package com.sytera.warzonegetaway.saves;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.sytera.warzonegetaway.data.Achievements;

public class SharedSaveData {
	/**
	 * Public, so callers can change it directly without going through setBoughtCounterfeiter; any
	 * such change is stored only on the next save.
	 */
	public boolean boughtCounterfeiter = false;

	/**
	 * Starts true and is read back from "show ads" with a default of true; addStartMoney,
	 * addStartXP and setBoughtCounterfeiter set it to false before saving.
	 */
	private boolean showAds = true;

	/**
	 * Running total of money added through addStartMoney, stored under "bought money";
	 * getStartMoney does not read this field.
	 */
	private int startMoney = 0;
	private int startXp = 0;

	/**
	 * The field starts false, but the constructor replaces it with the stored "purchase" value,
	 * and that read defaults to true when the key is absent.
	 */
	private boolean purchase = false;

	/**
	 * One flag per achievement, indexed by the ordinal of Achievements.Types and stored under the
	 * keys "Achievements0" to "Achievements10".
	 */
	private boolean[] achievements;

	private int wavesSurvived;
	private int totalShots;
	private int totalHits;
	private int restarts;
	private int moneyGained;
	private int moneySpent;
	private int xpEarned;
	private int xpSpent;
	private int milesTravelled;
	private int grenadesThrown;
	private int bikesDestroyed;
	private int jeepsDestroyed;
	private int buggiesDestroyed;
	private int trucksDestroyed;
	private int armourDestroyed;
	private int tank1sDestroyed;
	private int tank2sDestroyed;
	private int sidecardsDestroyed;
	private int hueysDestroyed;
	private int apachesDestroyed;
	private int airplanesDestroyed;
	/**
	 * The only statistic held as a long, so it is read and written with getLong and putLong
	 * instead of getInt and putInt.
	 */
	private long distanceTravelled;
	private int noMisses;

	/**
	 * The "last" fields describe the most recent run only; setters replace them rather than add to
	 * them.
	 */
	private int lastKills;
	private int lastAccuracy;
	private int lastMoney;
	private int lastXP;
	private boolean lastComplete;

	/**
	 * Purchase counts for each gold pack; getStartMoney multiplies each count by its pack size.
	 */
	private int gold20000Bought;
	private int gold50000Bought;
	private int gold125000Bought;

	private int xp1000Bought;
	private int xp3000Bought;
	private int xp10000Bought;

	private boolean ratedGame;

	/**
	 * Loads saved data.
	 * 
	 * @param context
	 *            - current activity
	 */
	public SharedSaveData(Context context) {
		// The array has to exist before the loop below fills it, and its length of 11 sets how
		// many achievement keys are read and written.
		achievements = new boolean[11];

		SharedPreferences settings = context.getSharedPreferences("WARZONE", Context.MODE_PRIVATE);
		wavesSurvived = settings.getInt("save waves survived", 0);
		totalShots = settings.getInt("save shots", 0);
		totalHits = settings.getInt("save hits", 0);
		restarts = settings.getInt("save restarts", 0);
		moneyGained = settings.getInt("save money gained", 0);
		moneySpent = settings.getInt("save money spent", 0);
		xpEarned = settings.getInt("save xp gained", 0);
		xpSpent = settings.getInt("save xp spent", 0);
		milesTravelled = settings.getInt("save miles", 0);
		grenadesThrown = settings.getInt("save grenades", 0);
		bikesDestroyed = settings.getInt("save kill bike", 0);
		jeepsDestroyed = settings.getInt("save kill jeep", 0);
		buggiesDestroyed = settings.getInt("save kill buggy", 0);
		trucksDestroyed = settings.getInt("save kill truck", 0);
		armourDestroyed = settings.getInt("save kill armour", 0);
		tank1sDestroyed = settings.getInt("save kill tank1", 0);
		tank2sDestroyed = settings.getInt("save kill tank2", 0);
		sidecardsDestroyed = settings.getInt("save kill sidecar", 0);
		hueysDestroyed = settings.getInt("save kill huey", 0);
		apachesDestroyed = settings.getInt("save kill apache", 0);
		airplanesDestroyed = settings.getInt("save kill airplane", 0);

		distanceTravelled = settings.getLong("save distance travelled", 0);

		noMisses = settings.getInt("no misses", 0);

		lastKills = settings.getInt("last kills", 0);
		lastAccuracy = settings.getInt("last accuracy", 0);
		lastMoney = settings.getInt("last money", 0);
		lastXP = settings.getInt("last xp", 0);
		// Unlike the other "last" values, this one defaults to true when nothing has been saved
		// yet.
		lastComplete = settings.getBoolean("last complete", true);

		// Reads keys "Achievements0" through "Achievements10"; an index with no stored value stays
		// locked (false).
		for (int i = 0; i < achievements.length; i++) {
			achievements[i] = settings.getBoolean("Achievements" + i, false);
		}

		boughtCounterfeiter = settings.getBoolean("bought counterfeiter", false);

		startMoney = settings.getInt("bought money", 0);
		startXp = settings.getInt("bought xp", 0);

		showAds = settings.getBoolean("show ads", true);

		purchase = settings.getBoolean("purchase", true);

		gold20000Bought = settings.getInt("gold 20000 purchases", 0);
		gold50000Bought = settings.getInt("gold 50000 purchases", 0);
		gold125000Bought = settings.getInt("gold 125000 purchases", 0);

		xp1000Bought = settings.getInt("xp 1000 purchases", 0);
		xp3000Bought = settings.getInt("xp 3000 purchases", 0);
		xp10000Bought = settings.getInt("xp 10000 purchases", 0);

		ratedGame = settings.getBoolean("rated game", false);
	}

	public int getXp1000Bought() {
		return xp1000Bought;
	}

	public void setXp1000Bought(int amountOwned) {
		xp1000Bought = amountOwned;
	}

	public int getXp3000Bought() {
		return xp3000Bought;
	}

	public void setXp3000Bought(int amountOwned) {
		xp3000Bought = amountOwned;
	}

	public int getXp10000Bought() {
		return xp10000Bought;
	}

	public void setXp10000Bought(int amountOwned) {
		xp10000Bought = amountOwned;
	}

	public int getGold20000Bought() {
		return gold20000Bought;
	}

	public void setGold20000Bought(int amountOwned) {
		gold20000Bought = amountOwned;
	}

	public int getGold50000Bought() {
		return gold50000Bought;
	}

	public void setGold50000Bought(int amountOwned) {
		gold50000Bought = amountOwned;
	}

	public int getGold125000Bought() {
		return gold125000Bought;
	}

	public void setGold125000Bought(int amountOwned) {
		gold125000Bought = amountOwned;
	}

	public boolean isPurchase() {
		return purchase;
	}

	public void setPurchase(boolean purchase) {
		this.purchase = purchase;
	}

	/**
	 * Works the total out from the pack counts instead of returning the startMoney field. For
	 * example, one 20000 pack and two 50000 packs give 20000 + 2 * 50000 = 120000.
	 */
	public int getStartMoney() {
		return gold20000Bought * 20000 + gold50000Bought * 50000
				+ gold125000Bought * 125000;
	}

	/**
	 * Adds val to the field and to the stored money of each save slot whose "slotN" flag is true.
	 * A slot with "save money1" = 500 and val = 20000 ends at 20500, and inactive slots are left
	 * alone. The slot edits are committed first; save then commits the rest of the state, and
	 * since it never writes the "save moneyN" keys, the slot totals it just stored are kept.
	 */
	public void addStartMoney(int val, Context context) {
		startMoney += val;

		SharedPreferences settings = context.getSharedPreferences("WARZONE", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		if (settings.getBoolean("slot1", false)) {
			// The new value is the stored value plus val, so a slot with no stored money starts
			// from 0.
			editor.putInt("save money1", settings.getInt("save money1", 0)
					+ val);
		}
		if (settings.getBoolean("slot2", false)) {
			editor.putInt("save money2", settings.getInt("save money2", 0)
					+ val);
		}
		if (settings.getBoolean("slot3", false)) {
			editor.putInt("save money3", settings.getInt("save money3", 0)
					+ val);
		}
		editor.commit();
		// Clears the ad flag before save, so the change is stored together with the new total.
		showAds = false;
		save(context);
	}

	/**
	 * Same slot update as addStartXP, adding val to "save expN" for each active slot, but it
	 * leaves showAds unchanged.
	 */
	public void addStartXPFromAchievement(int val, Context context) {
		startXp += val;

		SharedPreferences settings = context.getSharedPreferences("WARZONE", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		if (settings.getBoolean("slot1", false)) {
			editor.putInt("save exp1", settings.getInt("save exp1", 0) + val);
		}
		if (settings.getBoolean("slot2", false)) {
			editor.putInt("save exp2", settings.getInt("save exp2", 0) + val);
		}
		if (settings.getBoolean("slot3", false)) {
			editor.putInt("save exp3", settings.getInt("save exp3", 0) + val);
		}
		editor.commit();

		save(context);
	}

	/**
	 * Adds val to startXp and to "save expN" of each slot marked active, commits those slot
	 * values, turns off ads and then stores everything through save.
	 */
	public void addStartXP(int val, Context context) {
		startXp += val;

		SharedPreferences settings = context.getSharedPreferences("WARZONE", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		if (settings.getBoolean("slot1", false)) {
			editor.putInt("save exp1", settings.getInt("save exp1", 0) + val);
		}
		if (settings.getBoolean("slot2", false)) {
			editor.putInt("save exp2", settings.getInt("save exp2", 0) + val);
		}
		if (settings.getBoolean("slot3", false)) {
			editor.putInt("save exp3", settings.getInt("save exp3", 0) + val);
		}
		editor.commit();
		showAds = false;
		save(context);
	}

	public boolean shouldShowAds() {

		return showAds;
	}

	public boolean hasBoughtCounterfeiter() {
		return boughtCounterfeiter;
	}

	/**
	 * Sets the flag to true and clears the ad flag, then calls save so both changes are stored at
	 * once.
	 */
	public void setBoughtCounterfeiter(Context context) {

		boughtCounterfeiter = true;
		showAds = false;

		save(context);
	}

	/**
	 * Saves all data.
	 * 
	 * @param context
	 *            - current activity
	 */
	public void save(Context context) {
		SharedPreferences settings = context.getSharedPreferences("WARZONE", Context.MODE_PRIVATE);
		Editor editor = settings.edit();

		editor.putInt("save waves survived", wavesSurvived);
		editor.putInt("save shots", totalShots);
		editor.putInt("save hits", totalHits);
		editor.putInt("save restarts", restarts);
		editor.putInt("save money gained", moneyGained);
		editor.putInt("save money spent", moneySpent);
		editor.putInt("save xp gained", xpEarned);
		editor.putInt("save xp spent", xpSpent);
		editor.putInt("save miles", milesTravelled);
		editor.putInt("save grenades", grenadesThrown);
		editor.putInt("save kill bike", bikesDestroyed);
		editor.putInt("save kill jeep", jeepsDestroyed);
		editor.putInt("save kill buggy", buggiesDestroyed);
		editor.putInt("save kill truck", trucksDestroyed);
		editor.putInt("save kill armour", armourDestroyed);
		editor.putInt("save kill tank1", tank1sDestroyed);
		editor.putInt("save kill tank2", tank2sDestroyed);
		editor.putInt("save kill sidecar", sidecardsDestroyed);
		editor.putInt("save kill huey", hueysDestroyed);
		editor.putInt("save kill apache", apachesDestroyed);
		editor.putInt("save kill airplane", airplanesDestroyed);

		editor.putLong("save distance travelled", distanceTravelled);

		editor.putInt("no misses", noMisses);

		editor.putInt("last kills", lastKills);
		editor.putInt("last accuracy", lastAccuracy);
		editor.putInt("last money", lastMoney);
		editor.putInt("last xp", lastXP);
		editor.putBoolean("last complete", lastComplete);

		editor.putBoolean("show ads", showAds);

		editor.putBoolean("bought counterfeiter", boughtCounterfeiter);

		editor.putInt("bought money", startMoney);

		// Writes all eleven flags on every save, including locked ones, so a stored flag can also
		// go back to false if the in-memory value is false.
		for (int i = 0; i < achievements.length; i++) {
			editor.putBoolean("Achievements" + i, achievements[i]);
		}

		editor.putBoolean("purchase", purchase);

		editor.putInt("gold 20000 purchases", gold20000Bought);
		editor.putInt("gold 50000 purchases", gold50000Bought);
		editor.putInt("gold 125000 purchases", gold125000Bought);

		editor.putInt("bought money", startMoney);
		editor.putInt("bought xp", startXp);

		editor.putInt("xp 1000 purchases", xp1000Bought);
		editor.putInt("xp 3000 purchases", xp3000Bought);
		editor.putInt("xp 10000 purchases", xp10000Bought);

		editor.putBoolean("rated game", ratedGame);

		// commit writes the data synchronously before returning.
		editor.commit();
	}

	/**
	 * Returns the array length (11), not the number of achievements unlocked.
	 */
	public int getTotalAchievements() {
		return achievements.length;
	}

	/**
	 * Counts the true flags; with achievements 0 and 3 unlocked it returns 2.
	 */
	public int getAchievementsCompleted() {
		int count = 0;

		for (int i = 0; i < achievements.length; i++) {
			if (achievements[i]) {
				count++;
			}
		}

		return count;
	}

	/**
	 * The ordinal must be between 0 and 10; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public boolean unlockedAchievement(int ordinal) {
		return achievements[ordinal];
	}

	/**
	 * Uses the enum ordinal as the array index, so Achievements.Types must not have more than
	 * eleven constants. The unlock is held only in memory until save is called.
	 */
	public void setUnlockedAchievement(Achievements.Types types) {
		achievements[types.ordinal()] = true;
	}

	public int getLastKills() {
		return lastKills;
	}

	public int getLastAccuracy() {
		return lastAccuracy;
	}

	public int getLastMoney() {
		return lastMoney;
	}

	public int getLastXP() {
		return lastXP;
	}

	public boolean getLastComplete() {
		return lastComplete;
	}

	public void setLastKills(int i) {
		lastKills = i;
	}

	public void setLastAccuracy(int i) {
		lastAccuracy = i;
	}

	public void setLastMoney(int i) {
		lastMoney = i;
	}

	public void setLastXP(int i) {
		lastXP = i;
	}

	public void setLastComplete(boolean b) {
		lastComplete = b;
	}

	public void setNoMisses(int i) {
		noMisses = i;
	}

	public int getNoMisses() {
		return noMisses;
	}

	public long getDistance() {
		return distanceTravelled;
	}

	public void setDistance(long d) {
		distanceTravelled = d;
	}

	/**
	 * Adds up all eleven vehicle counters; the total is never stored itself.
	 */
	public int getKills() {
		return bikesDestroyed + jeepsDestroyed + buggiesDestroyed
				+ trucksDestroyed + armourDestroyed + tank1sDestroyed
				+ tank2sDestroyed + sidecardsDestroyed + hueysDestroyed
				+ apachesDestroyed + airplanesDestroyed;
	}

	public int getTotalShots() {
		return totalShots;
	}

	public void setTotalShots(int totalShots) {
		this.totalShots = totalShots;
	}

	public int getTotalHits() {
		return totalHits;
	}

	public void setTotalHits(int totalHits) {
		this.totalHits = totalHits;
	}

	public int getRestarts() {
		return restarts;
	}

	public void setRestarts(int restarts) {
		this.restarts = restarts;
	}

	public int getMoneyGained() {
		return moneyGained;
	}

	public void setMoneyGained(int moneyGained) {
		this.moneyGained = moneyGained;
	}

	public int getMoneySpent() {
		return moneySpent;
	}

	public void setMoneySpent(int moneySpent) {
		this.moneySpent = moneySpent;
	}

	public int getXpEarned() {
		return xpEarned;
	}

	public void setXpEarned(int xpEarned) {
		this.xpEarned = xpEarned;
	}

	public int getXpSpent() {
		return xpSpent;
	}

	public void setXpSpent(int xpSpent) {
		this.xpSpent = xpSpent;
	}

	public int getMilesTravelled() {
		return milesTravelled;
	}

	public void setMilesTravelled(int milesTravelled) {
		this.milesTravelled = milesTravelled;
	}

	public int getGrenadesThrown() {
		return grenadesThrown;
	}

	public void setGrenadesThrown(int grenadesThrown) {
		this.grenadesThrown = grenadesThrown;
	}

	public int getBikesDestroyed() {
		return bikesDestroyed;
	}

	public void setBikesDestroyed(int bikesDestroyed) {
		this.bikesDestroyed = bikesDestroyed;
	}

	public int getJeepsDestroyed() {
		return jeepsDestroyed;
	}

	public void setJeepsDestroyed(int jeepsDestroyed) {
		this.jeepsDestroyed = jeepsDestroyed;
	}

	public int getBuggiesDestroyed() {
		return buggiesDestroyed;
	}

	public void setBuggiesDestroyed(int buggiesDestroyed) {
		this.buggiesDestroyed = buggiesDestroyed;
	}

	public int getTrucksDestroyed() {
		return trucksDestroyed;
	}

	public void setTrucksDestroyed(int trucksDestroyed) {
		this.trucksDestroyed = trucksDestroyed;
	}

	public int getArmourDestroyed() {
		return armourDestroyed;
	}

	public void setArmourDestroyed(int armourDestroyed) {
		this.armourDestroyed = armourDestroyed;
	}

	public int getTank1sDestroyed() {
		return tank1sDestroyed;
	}

	public void setTank1sDestroyed(int tank1sDestroyed) {
		this.tank1sDestroyed = tank1sDestroyed;
	}

	public int getTank2sDestroyed() {
		return tank2sDestroyed;
	}

	public void setTank2sDestroyed(int tank2sDestroyed) {
		this.tank2sDestroyed = tank2sDestroyed;
	}

	public int getSidecardsDestroyed() {
		return sidecardsDestroyed;
	}

	public void setSidecardsDestroyed(int sidecardsDestroyed) {
		this.sidecardsDestroyed = sidecardsDestroyed;
	}

	public int getHueysDestroyed() {
		return hueysDestroyed;
	}

	public void setHueysDestroyed(int hueysDestroyed) {
		this.hueysDestroyed = hueysDestroyed;
	}

	public int getApachesDestroyed() {
		return apachesDestroyed;
	}

	public void setApachesDestroyed(int apachesDestroyed) {
		this.apachesDestroyed = apachesDestroyed;
	}

	public int getAirplanesDestroyed() {
		return airplanesDestroyed;
	}

	public void setAirplanesDestroyed(int airplanesDestroyed) {
		this.airplanesDestroyed = airplanesDestroyed;
	}

	public int getWavesSurvived() {
		return wavesSurvived;
	}

	public void setWavesSurvived(int w) {
		wavesSurvived = w;
	}

	/**
	 * Returns the running total built up by the addStartXP methods and loaded from "bought xp".
	 */
	public int getStartExp() {
		return startXp;
	}

	/**
	 * Held in memory only until save writes it under "rated game".
	 */
	public void setRatedGame(boolean b) {
		ratedGame = b;
	}

	public boolean getRatedGame() {
		return ratedGame;
	}

}
