/*
 * Runs the between-levels shop, where the player spends money and XP on guns, gun upgrades,
 * turrets and jeep upgrades. onCreate loads both save objects, credits pending in-app purchases
 * and wires three tab buttons; each tab rebuilds the horizontal buy panel from fresh ShopPanel
 * items. Tapping an item calls a setGunTo, setTurretTo or setUpgradeTo method, which stores the
 * selection in a current* field and fills the title and description texts. The buy button then
 * dispatches on the current page to a tryToBuy method, which checks the balance, deducts the cost,
 * adds it to a lifetime spending counter and refreshes the texts, or opens MoneyScreen when the
 * balance is short. Both saves are written on continue and in onPause, and reloaded with purchase
 * credits in onResume.
 */
package com.sytera.warzonegetaway.screens;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytera.inapp.AVInAppManager;
import com.sytera.inapp.PriceReciever;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.warzonegetaway.R;
import com.sytera.warzonegetaway.data.Achievements;
import com.sytera.warzonegetaway.data.Guns;
import com.sytera.warzonegetaway.data.JeepUpgrades;
import com.sytera.warzonegetaway.data.JeepUpgrades.Types;
import com.sytera.warzonegetaway.data.Turrets;
import com.sytera.warzonegetaway.saves.SaveData;
import com.sytera.warzonegetaway.saves.SharedSaveData;
import com.sytera.warzonegetaway.shop.ShopPanel;
import com.sytera.warzonegetaway.shop.TruckView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ShopScreen extends AVActivity implements PriceReciever {

    /**
     * Selected gun. It is set to null whenever a gun upgrade is selected, and tryToBuyGun uses
     * that null to choose the upgrade branch. It starts as the equipped gun from the save.
     */
    private Guns.Types currentGun;
    private ImageView buyBtn;
    /**
     * Highlighted ShopPanel. It stays null until the first item tap, which is why setCurrentPanel
     * checks for null before deselecting.
     */
    private ShopPanel currentPanel;
    /**
     * Selected turret. It starts as the equipped turret from the save.
     */
    private Turrets.Types currentTurret;
    /**
     * Selected gun upgrade. It is non-null only while currentGun is null; the two setGunTo
     * overloads each clear the other field.
     */
    private Guns.Upgrades currentGunUpgrade;
    /**
     * Selected jeep upgrade. It stays null until a jeep item is tapped.
     */
    private JeepUpgrades.Types currentUpgrade;
    private Typeface stencil;
    private TruckView truckView;
    /**
     * The tab on show. It picks which tryToBuy method the buy button runs. The tab handlers assign
     * it only after filling the panel, so inside a fill method it still holds the previous tab.
     */
    private Page page = Page.GUNS;
    /**
     * Pixel size read once in onCreate. It scales the layout and is handed to every ShopPanel and
     * to the truck view.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Billing helper. The activity lifecycle calls are forwarded to it, and doInitializeOwnedItems
     * reads purchase counts from it.
     */
    private AVInAppManager inAppManager;
    private AdView advert;
    /**
     * Per-run save (money, XP, items, health). doInitializeOwnedItems replaces it with a newly
     * loaded instance, so any reference kept from an earlier instance is not updated afterwards.
     */
    private SaveData saveData;
    /**
     * Save shared across runs (spending totals, purchase counters, achievements, ad setting). It
     * is also replaced by onResume and doInitializeOwnedItems.
     */
    private SharedSaveData sharedSaveData;


    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.rel1));
        inAppManager.onDestroy();
        // The banner exists only when shouldShowAds was true in onCreate, so it may be null here.
        if (advert != null)
            advert.destroy();
        System.gc();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forwarded so the billing helper can stop in step with this activity.
        inAppManager.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwarded so the billing helper can start in step with this activity.
        inAppManager.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the billing helper receives the results of purchase flows it launched.
        inAppManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of steps matters here. inAppManager must exist before doInitializeOwnedItems
        // asks it for purchase counts. The saves created just after it are loaded again inside
        // that method.
        super.onCreate(savedInstanceState);
        analytics.sendScreenView("shop");
        inAppManager = new AVInAppManager(ShopScreen.this, this);
        saveData = new SaveData(getApplicationContext());
        sharedSaveData = new SharedSaveData(getApplicationContext());
        // Credits any unapplied purchases and writes both saves before the screen reads money, XP
        // or items.
        doInitializeOwnedItems();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Screen size is read in pixels at this point and kept for the whole life of the activity.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        // A single typeface is loaded once and shared by every text view and ShopPanel.
        stencil = Typeface.createFromAsset(getAssets(), "font/stencilstd.ttf");
        setContentView(R.layout.shop);
        // Preselects the equipped gun and turret. The buy button stays hidden until an item is
        // tapped, because clearDescriptPanel runs later in this method.
        currentGun = saveData.getCurrentGun();
        currentTurret = saveData.getCurrentTurret();


        TextView healthTxt = (TextView) findViewById(R.id.healthTxt);
        // Health shows as "current/max" with commaCoder formatting. updateMoneyTxt writes the same
        // text after purchases.
        healthTxt.setText(AVMathFunctions.commaCoder(saveData.getJeepHealth()) + "/"
                + AVMathFunctions.commaCoder(saveData.getMaxJeepHealth()));
        healthTxt.setTypeface(stencil);

        TextView xpLabel = (TextView) findViewById(R.id.xpLabel);
        xpLabel.setTypeface(stencil);

        LinearLayout continueBtn = (LinearLayout) findViewById(R.id.nextLvlBtn);
        continueBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both saves are written before the game screen starts, so it reads what was
                // bought here. The flags make an existing game activity come to the top with the
                // activities above it cleared, and finish removes the shop.
                sharedSaveData.save(getApplicationContext());
                saveData.save(getApplicationContext());
                Intent myIntent = new Intent(getApplicationContext(), WarzoneGetaway.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                finish();
            }
        });

        ImageView buyTurrentBtn = (ImageView) findViewById(R.id.buyTurretBtn);
        // The tab buttons first clear the description, so the buy button is hidden until an item
        // on the new tab is picked. They fill the panel before setting page, because each fill
        // method compares page with its own tab to decide whether to reset the scroll.
        buyTurrentBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDescriptPanel();
                fillBuyPanelTurrets();
                page = Page.TURRETS;
            }
        });

        ImageView buyGunsBtn = (ImageView) findViewById(R.id.buyGunsBtn);
        buyGunsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDescriptPanel();
                fillBuyPanelGuns();
                page = Page.GUNS;
            }
        });

        ImageView buyJeepBtn = (ImageView) findViewById(R.id.buyJeepBtn);
        buyJeepBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDescriptPanel();
                fillBuyPanelJeep();
                page = Page.JEEP;
            }
        });

        ImageView moreBtn = (ImageView) findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoneyScreen();
            }
        });

        buyBtn = (ImageView) findViewById(R.id.buyBtn);
        // Runs the purchase for the active tab, then refreshes the balance texts even when the
        // purchase did not go through.
        buyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (page) {
                    case JEEP:
                        tryToBuyUpgrade();
                        break;
                    case GUNS:
                        tryToBuyGun();
                        break;
                    case TURRETS:
                        tryToBuyTurret();
                        break;

                }
                updateMoneyTxt();
            }
        });

        updateMoneyTxt();

        // The truck preview is a transparent surface drawn above the rest of the layout. It starts
        // with the saved defenders and turret, and the tryToBuy methods update it after purchases.
        truckView = (TruckView) findViewById(R.id.truckView);
        truckView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        truckView.setZOrderOnTop(true);
        truckView.setScreenSize(screenWidth, screenHeight);
        truckView.setDefender1(saveData.isDefender1());
        truckView.setDefender2(saveData.isDefender2());
        truckView.setTurret(saveData.getCurrentTurret());

        // Opens on the guns tab with nothing selected. page is already GUNS, so fillBuyPanelGuns
        // does not scroll here; the posted runnable below does the first scroll instead.
        clearDescriptPanel();
        fillBuyPanelGuns();


        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.leftView);
        // Keeps the left column at least a quarter of the screen width.
        leftLayout.setMinimumWidth(screenWidth / 4);

        TextView conTxt = (TextView) findViewById(R.id.conTxt);
        conTxt.setTypeface(stencil);

        TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
        titleTxt.setTypeface(stencil);

        TextView descriptLeftTxt = (TextView) findViewById(R.id.descriptLeftTxt);
        descriptLeftTxt.setTypeface(stencil);

        TextView descriptRightTxt = (TextView) findViewById(R.id.descriptRightTxt);
        descriptRightTxt.setTypeface(stencil);

        TextView moneyTxt = (TextView) findViewById(R.id.moneyTxt);
        moneyTxt.setTypeface(stencil);

        TextView xpTxt = (TextView) findViewById(R.id.xpTxt);
        xpTxt.setTypeface(stencil);

        // Layout sizes are designed for a 480-pixel-high screen. Only shorter screens are scaled
        // down, and taller ones keep the layout sizes.
        if (screenHeight < 480)
            correctToScreenSize();

        final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        // Posting delays the scroll until after layout, when the scroll view has a width to scroll
        // within.
        scrollView.post(new Runnable() {
            public void run() {

                // The ratio is capped at 1 so the offset never exceeds 110. For example, 360 px
                // high gives 0.75 and (int)(221 × 0.75 × 0.5) = 82; 720 px high is capped to 1,
                // giving (int)110.5 = 110.
                float heightRatio = (screenHeight / 480f);
                if (heightRatio > 1)
                    heightRatio = 1;
                scrollView.scrollTo((int) (221 * heightRatio * 0.5f), 0);
            }
        });

        final HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.scrollView);
        // Keeps the horizontal scrollbar visible, so the panel reads as scrollable.
        scroll.setScrollbarFadingEnabled(false);

        if (sharedSaveData.shouldShowAds()) {


            advert = new AdView(this);
            advert.setAdSize(AdSize.BANNER);
            advert.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            advert.loadAd(new AdRequest.Builder().build());
            LinearLayout adHolder = (LinearLayout) findViewById(R.id.adHolder);

            adHolder.addView(advert);

        }
    }

    private void openMoneyScreen() {
        // The money screen opens on top of the shop without finishing it. Returning runs onResume,
        // which credits anything bought there. Every purchase with too little balance lands here.
        Intent myIntent = new Intent(getApplicationContext(),
                MoneyScreen.class);
        startActivity(myIntent);
    }

    /**
     * Resizes fixed-size images and texts by screenHeight / 480. It is only called when the height
     * is below 480, so the ratio is below 1. For example, at 320 px the ratio is about 0.667 and a
     * 259×64 tab button becomes (int)172.7 × (int)42.7 = 172×42.
     */
    private void correctToScreenSize() {
        ImageView buyTurrentBtn = (ImageView) findViewById(R.id.buyTurretBtn);
        ImageView buyGunsBtn = (ImageView) findViewById(R.id.buyGunsBtn);
        ImageView buyJeepBtn = (ImageView) findViewById(R.id.buyJeepBtn);
        ImageView moreBtn = (ImageView) findViewById(R.id.moreBtn);
        ImageView buyBtn = (ImageView) findViewById(R.id.buyBtn);
        ImageView coinImg = (ImageView) findViewById(R.id.coinImg);
        ImageView badgeImg = (ImageView) findViewById(R.id.badgeImg);
        ImageView leftArrow = (ImageView) findViewById(R.id.leftArrow);
        ImageView rightArrow = (ImageView) findViewById(R.id.rightArrow);

        float heightRatio = (screenHeight / 480f);

        Point buyTurrentBtnSize = new Point(259 * heightRatio, 64 * heightRatio);
        Point buyGunsBtnSize = new Point(259 * heightRatio, 64 * heightRatio);
        Point buyJeepBtnSize = new Point(259 * heightRatio, 64 * heightRatio);
        Point moreBtnSize = new Point(206 * heightRatio, 79 * heightRatio);
        Point buyBtnSize = new Point(92 * heightRatio, 92 * heightRatio);
        Point coinImgSize = new Point(45 * heightRatio, 49 * heightRatio);
        Point arrowSize = new Point(25 * heightRatio, 178 * heightRatio);
        Point badgeSize = new Point(37 * heightRatio, 39 * heightRatio);

        TextView moneyTxt = (TextView) findViewById(R.id.moneyTxt);
        TextView xpLabel = (TextView) findViewById(R.id.xpLabel);
        TextView xpTxt = (TextView) findViewById(R.id.xpTxt);
        TextView conTxt = (TextView) findViewById(R.id.conTxt);

        // setTextSize(float) takes scaled pixels, so 25 becomes about 16.7 sp at the 320 px ratio.
        moneyTxt.setTextSize(25 * heightRatio);
        xpLabel.setTextSize(25 * heightRatio);
        xpTxt.setTextSize(25 * heightRatio);
        conTxt.setTextSize(25 * heightRatio);

        // Each call installs new LinearLayout parameters holding only width and height; no other
        // values from the old parameters are copied.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) buyTurrentBtnSize.x, (int) buyTurrentBtnSize.y);
        buyTurrentBtn.setLayoutParams(params);

        params = new LinearLayout.LayoutParams((int) buyGunsBtnSize.x, (int) buyGunsBtnSize.y);
        buyGunsBtn.setLayoutParams(params);

        params = new LinearLayout.LayoutParams((int) buyJeepBtnSize.x, (int) buyJeepBtnSize.y);
        buyJeepBtn.setLayoutParams(params);

        params = new LinearLayout.LayoutParams((int) moreBtnSize.x, (int) moreBtnSize.y);
        moreBtn.setLayoutParams(params);

        params = new LinearLayout.LayoutParams((int) buyBtnSize.x, (int) buyBtnSize.y);
        buyBtn.setLayoutParams(params);

        params = new LinearLayout.LayoutParams((int) coinImgSize.x, (int) coinImgSize.y);
        coinImg.setLayoutParams(params);

        params = new LinearLayout.LayoutParams((int) badgeSize.x, (int) badgeSize.y);
        badgeImg.setLayoutParams(params);
        // One parameter object is shared by both arrows, since they have the same size.
        params = new LinearLayout.LayoutParams((int) arrowSize.x, (int) arrowSize.y);

        leftArrow.setLayoutParams(params);
        rightArrow.setLayoutParams(params);
    }

    /**
     * Each branch compares the balance in its own currency with the upgrade's cost. Grenades,
     * defenders and health increase cost XP; oil and repair cost money. On success it deducts the
     * cost, adds it to the matching lifetime spent total and applies the effect. Otherwise it
     * opens the money screen. Afterwards it refreshes the description and rebuilds the jeep panel,
     * so the items show new counts; the rebuild removes the highlight from the old panel.
     */
    private void tryToBuyUpgrade() {

        if (currentUpgrade == Types.GRENADE) {
            // Fixed costs come from JeepUpgrades.cost, indexed by the enum ordinal.
            if (saveData.getExp() >= JeepUpgrades.cost[Types.GRENADE.ordinal()]) {
                saveData.setExp(saveData.getExp()
                        - JeepUpgrades.cost[Types.GRENADE.ordinal()]);
                sharedSaveData.setXpSpent(sharedSaveData.getXpSpent() + JeepUpgrades.cost[Types.GRENADE.ordinal()]);
                saveData.setGrenades(saveData.getGrenades() + 1);
                updateMoneyTxt();
            } else {
                openMoneyScreen();
            }
        } else if (currentUpgrade == Types.OIL) {
            if (saveData.getMoney() >= JeepUpgrades.cost[Types.OIL.ordinal()]) {
                saveData.setMoney(saveData.getMoney()
                        - JeepUpgrades.cost[Types.OIL.ordinal()]);
                sharedSaveData.setMoneySpent(sharedSaveData.getMoneySpent() + JeepUpgrades.cost[Types.OIL.ordinal()]);
                saveData.setOil(saveData.getOil() + 1);
                updateMoneyTxt();
            } else {
                openMoneyScreen();
            }
        } else if (currentUpgrade == Types.DEFENDER1) {
            if (saveData.getExp() >= JeepUpgrades.cost[Types.DEFENDER1.ordinal()]) {
                saveData.setExp(saveData.getExp()
                        - JeepUpgrades.cost[Types.DEFENDER1.ordinal()]);
                sharedSaveData.setXpSpent(sharedSaveData.getXpSpent() + JeepUpgrades.cost[Types.DEFENDER1.ordinal()]);
                saveData.setDefender1(true);
                // The truck preview is updated together with the save, so the new defender appears
                // right away.
                truckView.setDefender1(true);
                updateMoneyTxt();
            } else {
                openMoneyScreen();
            }
        } else if (currentUpgrade == Types.DEFENDER2) {
            if (saveData.getExp() >= JeepUpgrades.cost[Types.DEFENDER2.ordinal()]) {
                saveData.setExp(saveData.getExp()
                        - JeepUpgrades.cost[Types.DEFENDER2.ordinal()]);
                sharedSaveData.setXpSpent(sharedSaveData.getXpSpent() + JeepUpgrades.cost[Types.DEFENDER2.ordinal()]);
                saveData.setDefender2(true);
                truckView.setDefender2(true);
                updateMoneyTxt();
            } else {
                openMoneyScreen();
            }
        } else if (currentUpgrade == Types.REPAIR) {
            // Repair cost depends on the saved wave, and a repair adds a fixed 650 to current
            // health.
            int cost = JeepUpgrades.getRepairCost(saveData.getWave());
            if (saveData.getMoney() >= cost) {
                saveData.setMoney(saveData.getMoney()
                        - cost);
                sharedSaveData.setMoneySpent(sharedSaveData.getMoneySpent() + cost);
                saveData.setJeepHealth(saveData.getJeepHealth() + 650);
                updateMoneyTxt();
            } else {
                openMoneyScreen();
            }
        } else if (currentUpgrade == Types.INCREASEHEALTH) {
            // Cost depends on how many increases were already bought. Each purchase raises both
            // max and current health by 200, so 800/1000 becomes 1000/1200, and the level goes up
            // by 1.
            int cost = JeepUpgrades.getIncreaseCost(saveData.getIncreaseHealthLevel());
            if (saveData.getExp() >= cost) {
                saveData.setExp(saveData.getExp() - cost);
                sharedSaveData.setXpSpent(sharedSaveData.getXpSpent() + cost);
                saveData.setMaxJeepHealth(saveData.getMaxJeepHealth() + 200);
                saveData.setJeepHealth(saveData.getJeepHealth() + 200);
                saveData.setHealthLevel(saveData.getIncreaseHealthLevel() + 1);
                updateMoneyTxt();
            } else {
                openMoneyScreen();
            }
        }

        // Runs after every attempt, so the description and buy button reflect the new state. For
        // example, the buy button hides once a defender is owned.
        setUpgradeTo(currentUpgrade);

        // page is JEEP here, so the rebuild keeps the current scroll position.
        fillBuyPanelJeep();

        // Checked after every attempt. Once both defenders are owned and the achievement is not
        // yet unlocked, the pending flag is set in the static array and the achievement screen is
        // started.
        if (saveData.isDefender1() && saveData.isDefender2() && !sharedSaveData.unlockedAchievement(Achievements.Types.DEFENDERS.ordinal())) {
            Achievements.pending[Achievements.Types.DEFENDERS.ordinal()] = true;
            Intent myIntent = new Intent(getApplicationContext(),
                    AchievementUnlockedScreen.class);
            startActivity(myIntent);
        }

    }

    public void onResume() {
        // Also runs right after onCreate. It reloads the shared save, then doInitializeOwnedItems
        // reloads both saves and credits purchases made while away, for example in MoneyScreen,
        // before the texts are refreshed.
        super.onResume();

        sharedSaveData = new SharedSaveData(getApplicationContext());
        doInitializeOwnedItems();
        try {
            updateMoneyTxt();
        } catch (Exception e) {

        }

    }

    /**
     * An owned turret, or NONE, is equipped at no charge. Any other turret is bought with money if
     * affordable, then marked owned and equipped. Otherwise the money screen opens.
     */
    private void tryToBuyTurret() {
        if (saveData.hasBoughtTurret(currentTurret)
                || currentTurret == Turrets.Types.NONE) {
            saveData.setCurrentTurret(currentTurret);
            truckView.setTurret(saveData.getCurrentTurret());
        } else {
            if (saveData.getMoney() >= Turrets.cost[currentTurret.ordinal()]) {
                saveData.setMoney(saveData.getMoney()
                        - Turrets.cost[currentTurret.ordinal()]);
                sharedSaveData.setMoneySpent(sharedSaveData.getMoneySpent() + Turrets.cost[currentTurret.ordinal()]);
                saveData.setBoughtTurret(currentTurret, true);
                saveData.setCurrentTurret(currentTurret);
                truckView.setTurret(saveData.getCurrentTurret());
                // Refreshes the description, which now reads "Purchased" with the buy button
                // hidden because the turret is equipped.
                setTurretTo(currentTurret);
                updateMoneyTxt();
            } else {
                openMoneyScreen();
            }
        }
        // Runs in every case, so the button state matches the result. The panel is then rebuilt so
        // the items show the new ownership.
        setTurretTo(currentTurret);

        fillBuyPanelTurrets();
    }

    private void tryToBuyGun() {
        // A non-null currentGun means a gun item was picked; otherwise the selection is one of the
        // two upgrades.
        if (currentGun != null) {
            if (!saveData.hasBoughtGun(currentGun)) {
                // For example, with 5000 money and a 3000 cost, money drops to 2000 and moneySpent
                // rises by 3000. The gun is then owned and equipped.
                if (saveData.getMoney() >= Guns.cost[currentGun.ordinal()]) {
                    saveData.setMoney(saveData.getMoney()
                            - Guns.cost[currentGun.ordinal()]);
                    sharedSaveData.setMoneySpent(sharedSaveData.getMoneySpent() + Guns.cost[currentGun.ordinal()]);
                    saveData.setBoughtGun(currentGun, true);
                    saveData.setCurrentGun(currentGun);
                    setGunTo(currentGun);
                    updateMoneyTxt();
                } else {
                    openMoneyScreen();
                }
            } else {
                // A gun already owned is only equipped, with no charge.
                saveData.setCurrentGun(currentGun);
            }
            // Refreshing after equipping hides the buy button, because the selected gun is now the
            // current one.
            setGunTo(currentGun);
            fillBuyPanelGuns();
        } else if (currentGunUpgrade != null) {
            if (currentGunUpgrade == Guns.Upgrades.ACCURACY) {
                // Upgrade cost comes from the current level and is paid in XP. The level then goes
                // up by 1, and the description shows the new level.
                int cost = Guns.getUpgradeCost(saveData.getAccuracyLvl());
                if (cost <= saveData.getExp()) {
                    saveData.setExp(saveData.getExp() - cost);
                    sharedSaveData.setXpSpent(sharedSaveData.getXpSpent() + cost);
                    saveData.setAccuracyLvl(saveData.getAccuracyLvl() + 1);
                    setGunTo(currentGunUpgrade);
                    fillBuyPanelGuns();
                    updateMoneyTxt();
                } else {
                    openMoneyScreen();
                }
            } else if (currentGunUpgrade == Guns.Upgrades.CLIPSIZE) {

                int cost = Guns.getUpgradeCost(saveData.getClipSizeLvl());
                if (cost <= saveData.getExp()) {
                    saveData.setExp(saveData.getExp() - cost);
                    sharedSaveData.setXpSpent(sharedSaveData.getXpSpent() + cost);
                    saveData.setClipSizeLvl(saveData.getClipSizeLvl() + 1);
                    setGunTo(currentGunUpgrade);
                    fillBuyPanelGuns();
                    updateMoneyTxt();
                } else {
                    openMoneyScreen();
                }
            }
        }

        // After any gun action, owning every gun with the achievement still locked sets the
        // pending flag and starts the achievement screen.
        if (saveData.hasAllGuns() && !sharedSaveData.unlockedAchievement(Achievements.Types.GUNS.ordinal())) {
            Achievements.pending[Achievements.Types.GUNS.ordinal()] = true;
            Intent myIntent = new Intent(getApplicationContext(),
                    AchievementUnlockedScreen.class);
            startActivity(myIntent);
        }
    }

    /**
     * Rewrites the health, money and XP texts from saveData. It is called after any change to
     * those values, including from the buy button handler.
     */
    private void updateMoneyTxt() {


        TextView healthTxt = (TextView) findViewById(R.id.healthTxt);
        healthTxt.setText(AVMathFunctions.commaCoder(saveData.getJeepHealth()) + "/"
                + AVMathFunctions.commaCoder(saveData.getMaxJeepHealth()));

        int money = saveData.getMoney();
        TextView moneyTxt = (TextView) findViewById(R.id.moneyTxt);
        moneyTxt.setText(AVMathFunctions.commaCoder(money));

        int xp = saveData.getExp();
        TextView xpTxt = (TextView) findViewById(R.id.xpTxt);
        xpTxt.setText(AVMathFunctions.commaCoder(xp));


    }

    private void clearDescriptPanel() {
        // Hiding the buy button means a purchase cannot be triggered until an item is selected
        // again.
        buyBtn.setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.titleTxt)).setText("");
        ((TextView) findViewById(R.id.descriptLeftTxt)).setText("");
        ((TextView) findViewById(R.id.descriptRightTxt)).setText("");
    }

    public void onPause() {
        super.onPause();
        // The saves are written here, because the next screen reads them and onResume reloads them.
        saveData.save(getApplicationContext());
        sharedSaveData.save(getApplicationContext());
        // The truck preview is told to stop drawing while the screen is not in front.
        truckView.stopDrawing();
    }

    /**
     * Selects a gun upgrade. Clearing currentGun routes the next buy to the upgrade branch of
     * tryToBuyGun. The left text shows the current level, for example "current level: 3", and the
     * right text is cleared.
     */
    private void setGunTo(Guns.Upgrades upgrade) {
        currentGunUpgrade = upgrade;
        currentGun = null;

        TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
        TextView descriptLeftTxt = (TextView) findViewById(R.id.descriptLeftTxt);
        ((TextView) findViewById(R.id.descriptRightTxt)).setText("");

        switch (upgrade) {
            case ACCURACY:
                int lev = saveData.getAccuracyLvl();
                buyBtn.setVisibility(View.VISIBLE);
                buyBtn.setImageResource(R.drawable.shop_buy);
                titleTxt.setText("Upgrade Damage");
                descriptLeftTxt.setText("current level: " + lev);
                break;
            case CLIPSIZE:
                lev = saveData.getClipSizeLvl();
                buyBtn.setVisibility(View.VISIBLE);
                buyBtn.setImageResource(R.drawable.shop_buy);
                titleTxt.setText("Upgrade Clip Size");
                descriptLeftTxt.setText("current level: " + lev);
                break;
            default:
                break;
        }
    }

    /**
     * Selects a gun. Damage and clip size come from the Guns tables indexed by ordinal. The buy
     * button is hidden when the gun is owned and equipped, shows "equip" when owned but not
     * equipped, and "buy" otherwise.
     */
    private void setGunTo(Guns.Types gun) {
        currentGun = gun;
        currentGunUpgrade = null;

        TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
        switch (gun) {
            case UZI:
                titleTxt.setText("Uzi");
                break;
            case P90:
                titleTxt.setText("P90");
                break;

            case UMP45:
                titleTxt.setText("UMP45");
                break;
            case FAMAS:
                titleTxt.setText("Famas");
                break;
            case AK47:
                titleTxt.setText("AK-47");
                break;
            case M60:
                titleTxt.setText("M60");
                break;
        }

        TextView descriptLeftTxt = (TextView) findViewById(R.id.descriptLeftTxt);
        descriptLeftTxt.setText("Damage:" + Guns.power[gun.ordinal()]);

        TextView descriptRightTxt = (TextView) findViewById(R.id.descriptRightTxt);
        descriptRightTxt.setText("Clip Size:" + Guns.clipSize[gun.ordinal()]);

        buyBtn.setVisibility(View.VISIBLE);
        if (saveData.hasBoughtGun(gun)) {
            if (saveData.getCurrentGun() == gun)
                buyBtn.setVisibility(View.INVISIBLE);
            else
                buyBtn.setImageResource(R.drawable.shop_equip);
        } else
            buyBtn.setImageResource(R.drawable.shop_buy);

    }

    /**
     * Selects a jeep upgrade. A defender's buy button shows only until that defender is owned; the
     * other upgrades always show it. Grenade and oil show the owned count, such as "x3", and the
     * other upgrades leave the left text empty.
     */
    private void setUpgradeTo(final Types upgrade) {
        currentUpgrade = upgrade;
        TextView titleTxt = (TextView) findViewById(R.id.titleTxt);

        switch (currentUpgrade) {
            case OIL:
                titleTxt.setText("Oil");
                break;
            case GRENADE:
                titleTxt.setText("Grenade");
                break;
            case REPAIR:
                titleTxt.setText("Repair");
                break;
            case INCREASEHEALTH:
                titleTxt.setText("Increase Health");
                break;
            case DEFENDER1:
                titleTxt.setText("Defender 1");
                break;
            case DEFENDER2:
                titleTxt.setText("Defender 2");
                break;
        }

        if (upgrade == Types.DEFENDER1 && !saveData.isDefender1()) {
            buyBtn.setImageResource(R.drawable.shop_buy);
            buyBtn.setVisibility(View.VISIBLE);
        } else if (upgrade == Types.DEFENDER2 && !saveData.isDefender2()) {
            buyBtn.setImageResource(R.drawable.shop_buy);
            buyBtn.setVisibility(View.VISIBLE);
        } else if (upgrade == Types.DEFENDER2 || upgrade == Types.DEFENDER1)
            buyBtn.setVisibility(View.INVISIBLE);
        else
            buyBtn.setVisibility(View.VISIBLE);

        TextView descriptLeftTxt = (TextView) findViewById(R.id.descriptLeftTxt);
        ((TextView) findViewById(R.id.descriptLeftTxt)).setText("");

        if (upgrade == Types.GRENADE) {
            buyBtn.setImageResource(R.drawable.shop_buy);
            descriptLeftTxt.setText("x" + saveData.getGrenades());
        } else if (upgrade == Types.OIL) {
            buyBtn.setImageResource(R.drawable.shop_buy);
            descriptLeftTxt.setText("x" + saveData.getOil());
        } else
            descriptLeftTxt.setText("");
    }

    /**
     * Moves the highlight: the previous panel is deselected, if there was one, and the new panel
     * is selected.
     */
    private void setCurrentPanel(ShopPanel panel) {
        if (currentPanel != null)
            currentPanel.setSelected(false);
        currentPanel = panel;
        currentPanel.setSelected(true);
    }

    /**
     * Selects a turret. The left text reads "Purchased" when owned, the price such as "$1500" when
     * not, and stays empty for NONE. The buy button uses the same hide, equip or buy rule as guns.
     */
    private void setTurretTo(Turrets.Types turret) {
        currentTurret = turret;
        TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
        switch (turret) {
            case MACHINE_GUN:
                titleTxt.setText("Machine Gun");
                break;
            case FLAME_THROWER:
                titleTxt.setText("Flame Thrower");
                break;
            case TESLA:
                titleTxt.setText("Tesla Coil");
                break;
            case LAZER:
                titleTxt.setText("Lazer");
                break;
            case CANNON:
                titleTxt.setText("Cannon");
                break;
            case MISSILE:
                titleTxt.setText("Missile Launcher");
                break;
            case ROCKETS:
                titleTxt.setText("Rocket Launcher");
                break;
            case NONE:
                titleTxt.setText("");

        }

        TextView descriptLeftTxt = (TextView) findViewById(R.id.descriptLeftTxt);
        ((TextView) findViewById(R.id.descriptRightTxt)).setText("");
        if (saveData.hasBoughtTurret(turret)) {
            descriptLeftTxt.setText("Purchased");
        } else if (turret != Turrets.Types.NONE) {
            descriptLeftTxt.setText("$" + Turrets.cost[turret.ordinal()]);
        } else
            descriptLeftTxt.setText("");

        buyBtn.setVisibility(View.VISIBLE);
        if (saveData.hasBoughtTurret(turret)) {
            if (saveData.getCurrentTurret() == turret) {
                buyBtn.setVisibility(View.INVISIBLE);
            } else
                buyBtn.setImageResource(R.drawable.shop_equip);

        } else
            buyBtn.setImageResource(R.drawable.shop_buy);
    }

    /**
     * Marks the guns tab as selected, removes all panels and builds fresh ones from saveData. Each
     * new panel gets a click listener that selects its item and highlights it. The tryToBuy
     * methods call this again after each attempt, so the panels reflect the new counts.
     */
    private void fillBuyPanelGuns() {
        ImageView buyJeepBtn = (ImageView) findViewById(R.id.buyJeepBtn);
        ImageView buyGunsBtn = (ImageView) findViewById(R.id.buyGunsBtn);
        ImageView buyTurretBtn = (ImageView) findViewById(R.id.buyTurretBtn);
        buyJeepBtn.setImageResource(R.drawable.shop_buy_upgrades);
        buyGunsBtn.setImageResource(R.drawable.shop_buy_guns_selected);
        buyTurretBtn.setImageResource(R.drawable.shop_buy_turrets);

        LinearLayout buyPanel = (LinearLayout) findViewById(R.id.buyPanel);
        buyPanel.removeAllViews();

        // Every panel gets the application context, the shared typeface and the screen size, so it
        // can size itself the way the rest of the screen does.
        final ShopPanel accuracyBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        accuracyBtn.setGunUpgrade(Guns.Upgrades.ACCURACY, saveData);
        accuracyBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setGunTo(Guns.Upgrades.ACCURACY);
                setCurrentPanel(accuracyBtn);
            }
        });

        final ShopPanel clipBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        clipBtn.setGunUpgrade(Guns.Upgrades.CLIPSIZE, saveData);
        clipBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setGunTo(Guns.Upgrades.CLIPSIZE);
                setCurrentPanel(clipBtn);
            }
        });

        final ShopPanel uziBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        uziBtn.setGun(Guns.Types.UZI, saveData);
        uziBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setGunTo(Guns.Types.UZI);
                setCurrentPanel(uziBtn);
            }
        });

        final ShopPanel p90Btn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        p90Btn.setGun(Guns.Types.P90, saveData);
        p90Btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setGunTo(Guns.Types.P90);
                setCurrentPanel(p90Btn);
            }
        });

        final ShopPanel umpBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        umpBtn.setGun(Guns.Types.UMP45, saveData);
        umpBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setGunTo(Guns.Types.UMP45);
                setCurrentPanel(umpBtn);
            }
        });

        final ShopPanel akBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        akBtn.setGun(Guns.Types.AK47, saveData);
        akBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setGunTo(Guns.Types.AK47);
                setCurrentPanel(akBtn);
            }
        });

        final ShopPanel m60Btn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        m60Btn.setGun(Guns.Types.M60, saveData);
        m60Btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setGunTo(Guns.Types.M60);
                setCurrentPanel(m60Btn);
            }
        });

        final ShopPanel famasBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        famasBtn.setGun(Guns.Types.FAMAS, saveData);
        famasBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setGunTo(Guns.Types.FAMAS);
                setCurrentPanel(famasBtn);
            }
        });

        // Display order differs from creation order: the two upgrades first, then the guns in the
        // order shown.
        buyPanel.addView(accuracyBtn);
        buyPanel.addView(clipBtn);
        buyPanel.addView(uziBtn);
        buyPanel.addView(p90Btn);
        buyPanel.addView(umpBtn);
        buyPanel.addView(famasBtn);
        buyPanel.addView(akBtn);
        buyPanel.addView(m60Btn);


        // The scroll resets only when arriving from another tab. It uses the same capped offset as
        // the first scroll in onCreate, so a rebuild after a purchase keeps the player's scroll
        // position.
        if (page != Page.GUNS) {
            float heightRatio = (screenHeight / 480f);
            if (heightRatio > 1)
                heightRatio = 1;
            final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
            scrollView.scrollTo((int) (221 * heightRatio * 0.5f), 0);
        }

    }

    /**
     * Turret version of the panel rebuild. NONE gets no panel, so it can only be the selection
     * when it was the saved turret.
     */
    private void fillBuyPanelTurrets() {

        ImageView buyJeepBtn = (ImageView) findViewById(R.id.buyJeepBtn);
        ImageView buyGunsBtn = (ImageView) findViewById(R.id.buyGunsBtn);
        ImageView buyTurretBtn = (ImageView) findViewById(R.id.buyTurretBtn);
        buyJeepBtn.setImageResource(R.drawable.shop_buy_upgrades);
        buyGunsBtn.setImageResource(R.drawable.shop_buy_guns);
        buyTurretBtn.setImageResource(R.drawable.shop_buy_turrets_selected);

        LinearLayout buyPanel = (LinearLayout) findViewById(R.id.buyPanel);
        buyPanel.removeAllViews();

        final ShopPanel machineGunBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        machineGunBtn.setTurret(Turrets.Types.MACHINE_GUN, saveData);
        machineGunBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setTurretTo(Turrets.Types.MACHINE_GUN);
                setCurrentPanel(machineGunBtn);
            }
        });

        final ShopPanel teslaBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        teslaBtn.setTurret(Turrets.Types.TESLA, saveData);
        teslaBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setTurretTo(Turrets.Types.TESLA);
                setCurrentPanel(teslaBtn);
            }
        });

        final ShopPanel cannonBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        cannonBtn.setTurret(Turrets.Types.CANNON, saveData);
        cannonBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setTurretTo(Turrets.Types.CANNON);
                setCurrentPanel(cannonBtn);
            }
        });

        final ShopPanel lazerBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        lazerBtn.setTurret(Turrets.Types.LAZER, saveData);
        lazerBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setTurretTo(Turrets.Types.LAZER);
                setCurrentPanel(lazerBtn);
            }
        });

        final ShopPanel flameBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        flameBtn.setTurret(Turrets.Types.FLAME_THROWER, saveData);
        flameBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setTurretTo(Turrets.Types.FLAME_THROWER);
                setCurrentPanel(flameBtn);
            }
        });

        final ShopPanel missileBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        missileBtn.setTurret(Turrets.Types.MISSILE, saveData);
        missileBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setTurretTo(Turrets.Types.MISSILE);
                setCurrentPanel(missileBtn);
            }
        });

        final ShopPanel rocketsBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        rocketsBtn.setTurret(Turrets.Types.ROCKETS, saveData);
        rocketsBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setTurretTo(Turrets.Types.ROCKETS);
                setCurrentPanel(rocketsBtn);
            }
        });

        buyPanel.addView(machineGunBtn);
        buyPanel.addView(flameBtn);
        buyPanel.addView(teslaBtn);
        buyPanel.addView(lazerBtn);
        buyPanel.addView(cannonBtn);
        buyPanel.addView(missileBtn);
        buyPanel.addView(rocketsBtn);

        // Resets the scroll only when switching in from another tab, using the same capped offset.
        if (page != Page.TURRETS) {
            float heightRatio = (screenHeight / 480f);
            if (heightRatio > 1)
                heightRatio = 1;
            final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
            scrollView.scrollTo((int) (221 * heightRatio * 0.5f), 0);
        }
    }

    /**
     * Jeep version of the panel rebuild, with the six jeep upgrades in the order they are added
     * below.
     */
    private void fillBuyPanelJeep() {

        ImageView buyJeepBtn = (ImageView) findViewById(R.id.buyJeepBtn);
        ImageView buyGunsBtn = (ImageView) findViewById(R.id.buyGunsBtn);
        ImageView buyTurretBtn = (ImageView) findViewById(R.id.buyTurretBtn);
        buyJeepBtn.setImageResource(R.drawable.shop_buy_upgrades_selected);
        buyGunsBtn.setImageResource(R.drawable.shop_buy_guns);
        buyTurretBtn.setImageResource(R.drawable.shop_buy_turrets);

        LinearLayout buyPanel = (LinearLayout) findViewById(R.id.buyPanel);
        buyPanel.removeAllViews();

        final ShopPanel grenadeBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        grenadeBtn.setJeepUpgrade(Types.GRENADE, saveData);
        grenadeBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setUpgradeTo(Types.GRENADE);
                setCurrentPanel(grenadeBtn);
            }
        });

        final ShopPanel oilBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        oilBtn.setJeepUpgrade(Types.OIL, saveData);
        oilBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setUpgradeTo(Types.OIL);
                setCurrentPanel(oilBtn);
            }
        });

        final ShopPanel repairBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        repairBtn.setJeepUpgrade(Types.REPAIR, saveData);
        repairBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setUpgradeTo(Types.REPAIR);
                setCurrentPanel(repairBtn);
            }
        });


        final ShopPanel increaseBtn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        increaseBtn.setJeepUpgrade(Types.INCREASEHEALTH, saveData);
        increaseBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setUpgradeTo(Types.INCREASEHEALTH);
                setCurrentPanel(increaseBtn);
            }
        });

        final ShopPanel defender1Btn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        defender1Btn.setJeepUpgrade(Types.DEFENDER1, saveData);
        defender1Btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setUpgradeTo(Types.DEFENDER1);
                setCurrentPanel(defender1Btn);
            }
        });

        final ShopPanel defender2Btn = new ShopPanel(this.getApplicationContext(), stencil, screenWidth, screenHeight);
        defender2Btn.setJeepUpgrade(Types.DEFENDER2, saveData);
        defender2Btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setUpgradeTo(Types.DEFENDER2);
                setCurrentPanel(defender2Btn);
            }
        });

        buyPanel.addView(grenadeBtn);
        buyPanel.addView(oilBtn);
        buyPanel.addView(repairBtn);
        buyPanel.addView(increaseBtn);
        buyPanel.addView(defender1Btn);
        buyPanel.addView(defender2Btn);

        // Resets the scroll only when switching in from another tab, as the other tabs do.
        if (page != Page.JEEP) {
            float heightRatio = (screenHeight / 480f);
            if (heightRatio > 1)
                heightRatio = 1;
            final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
            scrollView.scrollTo((int) (221 * heightRatio * 0.5f), 0);
        }
    }

    // Credits in-app purchases that have not yet been applied to the saves.
    public void doInitializeOwnedItems() {
        // Both saves are loaded again from storage, so this relies on earlier changes having been
        // saved. Each pack compares the count the billing helper reports with the count already
        // credited and credits only the difference. For example, 3 reported against 1 recorded
        // credits 2 × 20000 = 40000 money, both to the run and to the start money, and records 3;
        // a second call credits nothing.
        saveData = new SaveData(getApplicationContext());
        sharedSaveData = new SharedSaveData(getApplicationContext());
        int amountOwned = inAppManager.getAmountPurchased("warzone_getaway_20000_gold");
        if (sharedSaveData.getGold20000Bought() < amountOwned) {
            int amount = amountOwned - sharedSaveData.getGold20000Bought();
            sharedSaveData.setGold20000Bought(amountOwned);
            sharedSaveData.addStartMoney(amount * 20000, getApplicationContext());
            saveData.setMoney(saveData.getMoney() + amount * 20000);
        }

        amountOwned = inAppManager.getAmountPurchased("warzone_getaway_50000_gold_coins");
        if (sharedSaveData.getGold50000Bought() < amountOwned) {
            int amount = amountOwned - sharedSaveData.getGold50000Bought();
            sharedSaveData.setGold50000Bought(amountOwned);
            sharedSaveData.addStartMoney(amount * 50000, getApplicationContext());
            saveData.setMoney(saveData.getMoney() + amount * 50000);
        }

        amountOwned = inAppManager.getAmountPurchased("warzone_getaway_125000_gold");
        if (sharedSaveData.getGold125000Bought() < amountOwned) {
            int amount = amountOwned - sharedSaveData.getGold125000Bought();
            sharedSaveData.setGold125000Bought(amountOwned);
            sharedSaveData.addStartMoney(amount * 125000, getApplicationContext());
            saveData.setMoney(saveData.getMoney() + amount * 125000);
        }

        amountOwned = inAppManager.getAmountPurchased("warzone_getaway_1000_xp");
        if (sharedSaveData.getXp1000Bought() < amountOwned) {
            int amount = amountOwned - sharedSaveData.getXp1000Bought();
            sharedSaveData.setXp1000Bought(amountOwned);
            sharedSaveData.addStartXP(amount * 1000, getApplicationContext());
            saveData.setExp(saveData.getExp() + amount * 1000);
        }

        amountOwned = inAppManager.getAmountPurchased("warzone_getaway_3000_xp");
        if (sharedSaveData.getXp3000Bought() < amountOwned) {
            int amount = amountOwned - sharedSaveData.getXp3000Bought();
            sharedSaveData.setXp3000Bought(amountOwned);
            sharedSaveData.addStartXP(amount * 3000, getApplicationContext());
            saveData.setExp(saveData.getExp() + amount * 3000);
        }

        amountOwned = inAppManager.getAmountPurchased("warzone_getaway_10000_xp");
        if (sharedSaveData.getXp10000Bought() < amountOwned) {
            int amount = amountOwned - sharedSaveData.getXp10000Bought();
            sharedSaveData.setXp10000Bought(amountOwned);
            sharedSaveData.addStartXP(amount * 10000, getApplicationContext());
            saveData.setExp(saveData.getExp() + amount * 10000);
        }

        // The counterfeiter purchase is a flag rather than a count, so it is set whenever any
        // purchase is reported.
        if (inAppManager.getAmountPurchased("warzone_getaway_counterfeiter") > 0) {
            sharedSaveData.setBoughtCounterfeiter(getApplicationContext());
        }

        // Saves both objects right away, so the credited amounts and updated counters persist even
        // if the activity stops before onPause.
        saveData.save(getApplicationContext());
        sharedSaveData.save(getApplicationContext());
    }

    /**
     * The three shop tabs. The buy button dispatches on this value.
     */
    private enum Page {JEEP, GUNS, TURRETS}

    /**
     * Price callback from PriceReciever. It is left empty, so no prices are shown from it.
     */
    @Override
    public void gotPrices() {

    }
}
