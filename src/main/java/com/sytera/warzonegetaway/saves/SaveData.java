/*
 * Loads one save slot's game progress from the private "WARZONE" shared preferences into fields
 * when constructed, and writes all of those fields back when save() is called. The slot number
 * comes from the "save slot" key, and every other key is a fixed text prefix with that slot number
 * appended, so each slot keeps its own set of values. Callers change the in-memory state through
 * setters and the bought-item switch methods, then call save to persist it; nothing reaches
 * storage before that. The selected turret and gun are stored as enum ordinals and turned back
 * into enum values on load.
 */
package com.sytera.warzonegetaway.saves;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytera.warzonegetaway.data.Guns;
import com.sytera.warzonegetaway.data.Turrets;

public class SaveData {

    /**
     * Slot number appended to every key, e.g. slot 3 reads and writes "save money3"; it decides
     * which slot save() overwrites.
     */
    private int saveID;
    private int exp;
    private int wave;
    private int grenades;

    private int oil;
    private int accuracyLvl;
    private int clipSizeLvl;



    /**
     * Rebuilt from a stored ordinal, so the order of the Turrets.Types constants must stay stable
     * for saved values to keep their meaning.
     */
    private Turrets.Types currentTurret;
    private Guns.Types currentGun;

    private int money;

    private int jeepHealth;
    private int maxJeepHealth;
    private int healthLevel;

    private boolean defender1;
    private boolean defender2;
    private boolean boughtP90;
    private boolean boughtUMP45;
    private boolean boughtFAMAS;
    private boolean boughtAK47;
    private boolean boughtM60;


    private boolean boughtMACHINEGUN;
    private boolean boughtFLAMETHROWER;
    private boolean boughtTESLA;
    private boolean boughtLAZER;
    private boolean boughtCANNON;
    private boolean boughtMISSILES;
    private boolean boughtROCKETS;



    /**
     * Missing keys fall back to the defaults below, so a slot that was never saved starts at wave
     * 1, with 2 grenades, 1 oil, 5000 jeep health, the UZI, no turret and nothing bought.
     */
    public SaveData(Context context) {
        SharedPreferences settings = context.getSharedPreferences("WARZONE", Context.MODE_PRIVATE);

        // Slot defaults to 1 when no slot was chosen; it must be read first because every later
        // key depends on it.
        saveID = settings.getInt("save slot", 1);


        exp = settings.getInt("save exp" + saveID, 0);
        wave = settings.getInt("save wave" + saveID, 1);
        grenades = settings.getInt("save grenade" + saveID, 2);
        oil = settings.getInt("save oil" + saveID, 1);
        accuracyLvl = settings.getInt("save accuracy" + saveID, 0);
        clipSizeLvl = settings.getInt("save clipsize" + saveID, 0);

        int curTur = settings.getInt("save turret" + saveID, Turrets.Types.NONE.ordinal());
        // Indexes values() directly, so a stored ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException here.
        currentTurret = Turrets.Types.values()[curTur];
        int curGun = settings.getInt("save gun" + saveID, Guns.Types.UZI.ordinal());
        currentGun = Guns.Types.values()[curGun];


        money = settings.getInt("save money" + saveID, 0);

        // Read straight into the field rather than through setJeepHealth, so a stored health above
        // the stored maximum is kept as is.
        jeepHealth = settings.getInt("save jeep health" + saveID, 5000);
        maxJeepHealth = settings.getInt("save max jeep health" + saveID, 5000);


        healthLevel = settings.getInt("save health level" + saveID, 0);


        defender1 = settings.getBoolean("save defender1" + saveID, false);
        defender2 = settings.getBoolean("save defender2" + saveID, false);
        boughtP90 = settings.getBoolean("save p90" + saveID, false);
        boughtUMP45 = settings.getBoolean("save ump45" + saveID, false);
        boughtFAMAS = settings.getBoolean("save famas" + saveID, false);
        boughtAK47 = settings.getBoolean("save ak47" + saveID, false);
        boughtM60 = settings.getBoolean("save m60" + saveID, false);
        boughtMACHINEGUN = settings.getBoolean("save machinegun" + saveID, false);
        boughtFLAMETHROWER = settings.getBoolean("save flamethrower" + saveID, false);
        boughtTESLA = settings.getBoolean("save tesla" + saveID, false);
        boughtLAZER = settings.getBoolean("save lazer" + saveID, false);
        boughtCANNON = settings.getBoolean("save cannon" + saveID, false);
        boughtMISSILES = settings.getBoolean("save missiles" + saveID, false);
        boughtROCKETS = settings.getBoolean("save rockets" + saveID, false);

    }

    /**
     * Writes under the current saveID, which may differ from the slot that was loaded if setSaveID
     * was called; the "save slot" key itself is not written here.
     */
    public void save(Context context) {

        SharedPreferences settings = context.getSharedPreferences("WARZONE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("save exp" + saveID, exp);
        editor.putInt("save wave" + saveID, wave);
        editor.putInt("save grenade" + saveID, grenades);
        editor.putInt("save oil" + saveID, oil);
        editor.putInt("save accuracy" + saveID, accuracyLvl);
        editor.putInt("save clipsize" + saveID, clipSizeLvl);

        editor.putInt("save turret" + saveID, currentTurret.ordinal());
        editor.putInt("save gun" + saveID, currentGun.ordinal());

        editor.putInt("save money" + saveID, money);

        editor.putInt("save jeep health" + saveID, jeepHealth);
        editor.putInt("save max jeep health" + saveID, maxJeepHealth);
        editor.putInt("save health level" + saveID, healthLevel);


        editor.putBoolean("save defender1" + saveID, defender1);
        editor.putBoolean("save defender2" + saveID, defender2);

        editor.putBoolean("save p90" + saveID, boughtP90);
        editor.putBoolean("save ump45" + saveID, boughtUMP45);
        editor.putBoolean("save famas" + saveID, boughtFAMAS);
        editor.putBoolean("save ak47" + saveID, boughtAK47);
        editor.putBoolean("save m60" + saveID, boughtM60);

        editor.putBoolean("save machinegun" + saveID, boughtMACHINEGUN);
        editor.putBoolean("save flamethrower" + saveID,boughtFLAMETHROWER);
        editor.putBoolean("save tesla" + saveID, boughtTESLA);
        editor.putBoolean("save lazer" + saveID, boughtLAZER);
        editor.putBoolean("save cannon" + saveID, boughtCANNON);
        editor.putBoolean("save missiles" + saveID, boughtMISSILES);
        editor.putBoolean("save rockets" + saveID, boughtROCKETS);
        // Marks this slot as holding a save; no other code in this class reads this key.
        editor.putBoolean("slot" + saveID, true);

        // commit writes to storage synchronously before returning, so the data is on disk when
        // save() finishes.
        editor.commit();
    }

    /**
     * Maps each purchasable turret type to its flag; any type without a case, such as NONE, falls
     * through and reports false, and a null argument throws NullPointerException from the enum
     * switch.
     */
    public boolean hasBoughtTurret(Turrets.Types turret) {
        boolean bought = false;
        switch (turret) {
            case MACHINE_GUN:
                bought = boughtMACHINEGUN;
                break;
            case FLAME_THROWER:
                bought = boughtFLAMETHROWER;
                break;
            case TESLA:
                bought = boughtTESLA;
                break;
            case LAZER:
                bought = boughtLAZER;
                break;
            case CANNON:
                bought = boughtCANNON;
                break;
            case MISSILE:
                bought = boughtMISSILES;
                break;
            case ROCKETS:
                bought = boughtROCKETS;
                break;
        }

        return bought;
    }

    /**
     * Types without a case are ignored, so setting NONE changes nothing; the change lasts only in
     * memory until save() runs.
     */
    public void setBoughtTurret(Turrets.Types turret, boolean bought) {
        switch (turret) {
            case MACHINE_GUN:
                boughtMACHINEGUN = bought;
                break;
            case FLAME_THROWER:
                boughtFLAMETHROWER = bought;
                break;
            case TESLA:
                boughtTESLA = bought;
                break;
            case LAZER:
                boughtLAZER = bought;
                break;
            case CANNON:
                boughtCANNON = bought;
                break;
            case MISSILE:
                boughtMISSILES = bought;
                break;
            case ROCKETS:
                boughtROCKETS = bought;
                break;
        }
    }

    /**
     * The parameter takes a gun type despite its name; UZI always counts as bought because it has
     * no stored flag and is the default gun.
     */
    public boolean hasBoughtGun(Guns.Types turret) {
        boolean bought = false;
        switch (turret) {
            case UZI:
                bought = true;
                break;
            case P90:
                bought = boughtP90;
                break;
            case UMP45:
                bought = boughtUMP45;
                break;
            case FAMAS:
                bought = boughtFAMAS;
                break;
            case AK47:
                bought = boughtAK47;
                break;
            case M60:
                bought = boughtM60;
                break;
        }
        return bought;
    }

    /**
     * UZI has no flag, so passing it does nothing; hasBoughtGun keeps reporting it as bought
     * either way.
     */
    public void setBoughtGun(Guns.Types turret, boolean bought) {
        switch (turret) {
            case P90:
                boughtP90 = bought;
                break;
            case UMP45:
                boughtUMP45 = bought;
                break;
            case FAMAS:
                boughtFAMAS = bought;
                break;
            case AK47:
                boughtAK47 = bought;
                break;
            case M60:
                boughtM60 = bought;
                break;
        }
    }

    public int getSaveID() {
        return saveID;
    }

    /**
     * Only changes which keys later save() calls use; the fields keep the values loaded from the
     * original slot, so setting it and then saving copies the current progress into the new slot.
     */
    public void setSaveID(int saveID) {
        this.saveID = saveID;
    }

    public int getWave() {
        return wave;
    }

    public void setWave(int wave) {
        this.wave = wave;
    }

    public int getGrenades() {
        return grenades;
    }

    public void setGrenades(int grenades) {
        this.grenades = grenades;
    }

    public int getOil() {
        return oil;
    }

    public void setOil(int oil) {
        this.oil = oil;
    }

    public int getAccuracyLvl() {
        return accuracyLvl;
    }

    public void setAccuracyLvl(int accuracyLvl) {
        this.accuracyLvl = accuracyLvl;
    }

    public int getClipSizeLvl() {
        return clipSizeLvl;
    }

    public void setClipSizeLvl(int clipSizeLvl) {
        this.clipSizeLvl = clipSizeLvl;
    }

    public Turrets.Types getCurrentTurret() {
        return currentTurret;
    }

    public void setCurrentTurret(Turrets.Types currentTurret) {
        this.currentTurret = currentTurret;
    }

    public Guns.Types getCurrentGun() {
        return currentGun;
    }

    public void setCurrentGun(Guns.Types currentGun) {
        this.currentGun = currentGun;
    }

    public int getMoney() {
        return money;
    }

    /**
     * Stored as given with no bounds check, so callers must keep the balance from going negative
     * themselves.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public int getJeepHealth() {
        return jeepHealth;
    }

    /**
     * Clamps to the current maximum, e.g. with a max of 5000 setting 6200 stores 5000; values
     * below zero are stored unchanged.
     */
    public void setJeepHealth(int jeepHealth) {
        this.jeepHealth = jeepHealth;

        if (jeepHealth > maxJeepHealth) {
            this.jeepHealth = maxJeepHealth;
        }
    }

    public int getMaxJeepHealth() {
        return maxJeepHealth;
    }

    /**
     * Does not adjust current health, so lowering the max can leave jeepHealth above it; when
     * raising both, set the max first or the health will be clamped to the old max.
     */
    public void setMaxJeepHealth(int maxJeepHealth) {
        this.maxJeepHealth = maxJeepHealth;
    }

    public boolean isDefender1() {
        return defender1;
    }

    public void setDefender1(boolean defender1) {
        this.defender1 = defender1;
    }

    public boolean isDefender2() {
        return defender2;
    }

    public void setDefender2(boolean defender2) {
        this.defender2 = defender2;
    }

    public boolean isBoughtP90() {
        return boughtP90;
    }

    public void setBoughtP90(boolean boughtP90) {
        this.boughtP90 = boughtP90;
    }

    public boolean isBoughtUMP45() {
        return boughtUMP45;
    }

    public void setBoughtUMP45(boolean boughtUMP45) {
        this.boughtUMP45 = boughtUMP45;
    }

    public boolean isBoughtFAMAS() {
        return boughtFAMAS;
    }

    public void setBoughtFAMAS(boolean boughtFAMAS) {
        this.boughtFAMAS = boughtFAMAS;
    }

    public boolean isBoughtAK47() {
        return boughtAK47;
    }

    public void setBoughtAK47(boolean boughtAK47) {
        this.boughtAK47 = boughtAK47;
    }

    public boolean isBoughtM60() {
        return boughtM60;
    }

    public void setBoughtM60(boolean boughtM60) {
        this.boughtM60 = boughtM60;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getExp() {
        return exp;
    }

    /**
     * Returns the same healthLevel that setHealthLevel writes and that save() stores under "save
     * health level".
     */
    public int getIncreaseHealthLevel() {
        return healthLevel;
    }

    public void setHealthLevel(int lvl) {
        healthLevel = lvl;
    }

    /**
     * Checks only the five purchasable guns that setBoughtGun can set; the UZI is left out because
     * hasBoughtGun always treats it as owned.
     */
    public boolean hasAllGuns() {
        return boughtAK47 && boughtFAMAS && boughtM60 && boughtP90 && boughtUMP45;
    }
}
