/*
 * Builds a fixed-size shop tile and fills it with one gun, turret, gun upgrade or jeep upgrade at
 * a time. Both constructors run setUp, which builds the view tree once: a vertical column with the
 * name, a centred item image, and a price row pinned bottom-right. Each item setter then reuses
 * those same child views. It sets the background pair, the image and its scaled size, and a price
 * or status text taken from SaveData and the data classes. setSelected swaps between the two
 * backgrounds the last setter stored. removeCoin and addCoin attach either the coin icon or the XP
 * label to the price row.
 */
package com.sytera.warzonegetaway.shop;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytera.math.AVMathFunctions;
import com.sytera.ui.TypeFaceTextView;
import com.sytera.warzonegetaway.R;
import com.sytera.warzonegetaway.data.Guns;
import com.sytera.warzonegetaway.data.JeepUpgrades;
import com.sytera.warzonegetaway.data.Turrets;
import com.sytera.warzonegetaway.saves.SaveData;

public class ShopPanel extends LinearLayout {

    /**
     * RelativeLayout root, so the price row can be aligned to the bottom-right corner while the
     * name column and image fill the same area behind it.
     */
    private RelativeLayout main;

    /**
     * Coin icon for money prices; setUp adds it as the first child of base, before the price text.
     */
    private ImageView coin;
    private LinearLayout base;
    private LinearLayout top;

    /**
     * Item picture; each setter replaces its layout params with a size scaled from ht.
     */
    private ImageView img;

    private TypeFaceTextView name;
    private TypeFaceTextView price;
    /**
     * XP label; setUp creates it but does not attach it, only removeCoin adds it to base.
     */
    private TypeFaceTextView xp;

    /**
     * Background for the selected state; only the item setters assign it, so it stays 0 until one
     * of them has run.
     */
    private int defaultSelect;
    /**
     * Background for the unselected state; setUp starts it at the gun panel and each setter
     * overwrites it.
     */
    private int defaultReasource;

    /**
     * Panel height in pixels as passed to setUp, kept so the setters can rescale item images
     * later.
     */
    private int ht;

    /**
     * Only height drives sizing here; every scaled dimension is a design value for a 480 pixel
     * high screen multiplied by ra.
     */
    public void setUp(Context context, Typeface typeFace, int width, int height) {

        defaultReasource = R.drawable.shop_panel_gun;
        setBackgroundResource(defaultReasource);

        main = new RelativeLayout(context);
        top = new LinearLayout(context);
        top.setOrientation(VERTICAL);

        setOrientation(VERTICAL);
        ht = height;
        // sizes are designed for a 480 pixel high screen
        float ra = (float) height / (float) 480;

        // Example: height 720 gives ra 1.5, so the panel is 331 by 220 pixels after int
        // truncation.
        int w = (int) (ra * 221);
        int h = (int) (ra * 147);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        setLayoutParams(params);


        name = new TypeFaceTextView(context);
        name.setText("gun name");
        name.setTypeface(typeFace);
        // Padding and text size are fixed values, not multiplied by ra, so they do not grow with
        // the screen.
        name.setPadding(12, 10, 0, 0);
        name.setTextSize(12);
        top.addView(name);

        // Empty vertical filler under the name that takes the rest of the column.
        LinearLayout holder = new LinearLayout(context);
        holder.setOrientation(VERTICAL);
        LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        holder.setLayoutParams(holderParams);
        holder.setGravity(Gravity.CENTER);
        top.addView(holder);

        base = new LinearLayout(context);
        // Wrap-content params pinned bottom and right keep the coin and price in the corner
        // whatever the price text length.
        RelativeLayout.LayoutParams baseParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        baseParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        baseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        base.setPadding(0, 0, 8, 5);
        base.setLayoutParams(baseParams);
        base.setGravity(Gravity.CENTER);

        // Full-size centring holder, so an image of any size set later sits in the middle of the
        // panel.
        LinearLayout imgHold = new LinearLayout(context);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imgHold.setLayoutParams(imgParams);
        imgHold.setGravity(Gravity.CENTER);

        img = new ImageView(context);
        imgHold.addView(img);


        coin = new ImageView(context);
        coin.setImageResource(R.drawable.shop_small_coin);
        // Coin is scaled like the panel; at ra 1.5 it is 37 by 45 pixels.
        LinearLayout.LayoutParams coinParams = new LinearLayout.LayoutParams((int) (25 * ra), (int) (30 * ra));
        coin.setLayoutParams(coinParams);

        base.addView(coin);


        price = new TypeFaceTextView(context);
        price.setText("xxxxx");
        price.setTypeface(typeFace);
        price.setTextSize(12);

        base.addView(price);

        xp = new TypeFaceTextView(context);
        xp.setText("XP");
        xp.setTextColor(context.getResources().getColor(R.color.yellow));
        xp.setTypeface(typeFace);
        xp.setTextSize(12);

        // Children of a RelativeLayout draw in insertion order, so base, added last, draws over
        // the image.
        main.addView(top);


        main.addView(imgHold);

        main.addView(base);

        addView(main);


    }

    /**
     * Both constructors call setUp straight after super, so every child view exists before any
     * setter is used.
     */
    public ShopPanel(Context context, AttributeSet attrs, Typeface typeFace, int width, int height) {
        super(context, attrs);
        setUp(context, typeFace, width, height);
    }

    /**
     * Only swaps the background; this override does not call super, so the view's own selected
     * flag is not changed here.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            setBackgroundResource(defaultSelect);
        } else {
            setBackgroundResource(defaultReasource);
        }
    }

    public ShopPanel(Context context, Typeface typeFace, int width, int height) {
        super(context);
        setUp(context, typeFace, width, height);
    }

    // swaps the coin icon for the XP label
    private void removeCoin() {
        // The getParent checks make both helpers safe to call repeatedly; a view is never added
        // twice or removed when absent.
        if (coin.getParent() != null) {
            base.removeView(coin);
        }

        // xp too may still be attached from an earlier XP-priced item on this panel.
        if (xp.getParent() == null) {
            base.addView(xp);
        }
    }

    // swaps the XP label back for the coin icon, for items priced in money
    private void addCoin() {
        if (xp.getParent() != null) {
            base.removeView(xp);
        }
        if (coin.getParent() == null) {
            // Index 0 puts the coin back in front of the price text, restoring the order setUp
            // built.
            base.addView(coin, 0);
        }
    }


    /**
     * Shows a gun upgrade priced in XP: the cost is looked up for the current level and shown as a
     * plain number. Upgrade values other than ACCURACY and CLIPSIZE change only the background,
     * leaving the previous item's name, price and image in place.
     */
    public void setGunUpgrade(Guns.Upgrades upgrade, SaveData saveData) {
        // The extra 1.3 enlarges item art; with ht 480, ra is 1.3 and the damage image is 76 by 81
        // pixels (65·1.3·0.9 and 70·1.3·0.9, truncated).
        float ra = (float) ht / (float) 480 * (float) 1.3;
        defaultSelect = R.drawable.shop_panel_gun_selected;
        defaultReasource = R.drawable.shop_panel_gun;
        setBackgroundResource(defaultReasource);

        int lev;

        if (upgrade == Guns.Upgrades.ACCURACY) {
            name.setText("Damage Upgrade");
            lev = saveData.getAccuracyLvl();
            price.setText(Guns.getUpgradeCost(lev) + "");
            removeCoin();
            img.setImageResource(R.drawable.shop_damage);


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (65 * ra * .9f), (int) (70 * ra * .9f));
            img.setLayoutParams(params);
        } else if (upgrade == Guns.Upgrades.CLIPSIZE) {
            name.setText("Clip Size");
            lev = saveData.getClipSizeLvl();
            price.setText(Guns.getUpgradeCost(lev) + "");
            removeCoin();
            img.setImageResource(R.drawable.shop_clip);


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (59 * ra * .9f), (int) (63 * ra * .9f));
            img.setLayoutParams(params);
        }


    }


    /**
     * Shows a gun with its status: equipped is checked first, then purchased, otherwise the coin
     * price.
     */
    public void setGun(Guns.Types gun, SaveData save) {

        defaultReasource = R.drawable.shop_panel_gun;
        defaultSelect = R.drawable.shop_panel_gun_selected;
        setBackgroundResource(defaultReasource);

        // Example: ht 480 gives ra 1.3, so the Uzi image is 152 by 76 pixels.
        float ra = (float) ht / (float) 480 * (float) 1.3;


        // Full-size params stay in effect only if the gun matches none of the cases below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        switch (gun) {
            case UZI:
                name.setText("Uzi");
                img.setImageResource(R.drawable.shop_uzi);
                params = new LinearLayout.LayoutParams((int) (117 * ra), (int) (59 * ra));
                break;
            case P90:
                name.setText("P90");
                img.setImageResource(R.drawable.shop_p90);
                params = new LinearLayout.LayoutParams((int) (124 * ra), (int) (46 * ra));
                break;
            case UMP45:
                name.setText("UMP45");
                img.setImageResource(R.drawable.shop_ump);
                params = new LinearLayout.LayoutParams((int) (131 * ra), (int) (61 * ra));
                break;
            case AK47:
                name.setText("AK-47");
                img.setImageResource(R.drawable.shop_ak);
                params = new LinearLayout.LayoutParams((int) (170 * ra), (int) (49 * ra));
                break;
            case FAMAS:
                name.setText("Famas");
                img.setImageResource(R.drawable.shop_famas);
                params = new LinearLayout.LayoutParams((int) (153 * ra), (int) (55 * ra));
                break;
            case M60:
                name.setText("M60");
                img.setImageResource(R.drawable.shop_m60);
                params = new LinearLayout.LayoutParams((int) (171 * ra), (int) (65 * ra));
                break;


        }

        if (save.getCurrentGun() == gun) {
            price.setText("equipped");
            // removeCoin drops the coin but attaches the XP label, so the label is removed again
            // below, leaving only the status text with no icon.
            removeCoin();

            if (xp.getParent() != null) {
                base.removeView(xp);
            }

        } else if (save.hasBoughtGun(gun)) {
            price.setText("purchased");
            removeCoin();

            if (xp.getParent() != null) {
                base.removeView(xp);

            }
        } else {
            // The cost array is indexed by enum ordinal, so its order has to follow the
            // declaration order of Guns.Types.
            price.setText(AVMathFunctions.commaCoder(Guns.cost[gun.ordinal()]));
            addCoin();
        }


        img.setLayoutParams(params);


    }

    /**
     * Same flow as setGun, but with the turret backgrounds, turret art and the turret cost array.
     */
    public void setTurret(Turrets.Types turret, SaveData save) {


        defaultReasource = R.drawable.shop_panel_turret;
        defaultSelect = R.drawable.shop_panel_turret_selected;
        setBackgroundResource(defaultReasource);

        float ra = (float) ht / (float) 480 * (float) 1.3;


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        switch (turret) {
            case LAZER:
                name.setText("Lazer");
                img.setImageResource(R.drawable.shop_turret_lazer);
                params = new LinearLayout.LayoutParams((int) (88 * ra), (int) (66 * ra));
                break;
            case CANNON:
                name.setText("Cannon");
                img.setImageResource(R.drawable.shop_turret_cannon);
                params = new LinearLayout.LayoutParams((int) (138 * ra), (int) (62 * ra));
                break;
            case FLAME_THROWER:
                name.setText("Flame Thrower");
                img.setImageResource(R.drawable.shop_turret_flamethrower);
                params = new LinearLayout.LayoutParams((int) (102 * ra), (int) (63 * ra));
                break;
            case MACHINE_GUN:
                name.setText("Machine Gun");
                img.setImageResource(R.drawable.shop_turret_machinegun);
                params = new LinearLayout.LayoutParams((int) (139 * ra), (int) (54 * ra));
                break;
            case ROCKETS:
                name.setText("Rockets");
                img.setImageResource(R.drawable.shop_turret_rockets);
                params = new LinearLayout.LayoutParams((int) (78 * ra), (int) (64 * ra));
                break;
            case MISSILE:
                name.setText("Missiles");
                img.setImageResource(R.drawable.shop_turret_missiles);
                params = new LinearLayout.LayoutParams((int) (76 * ra), (int) (66 * ra));
                break;
            case TESLA:
                name.setText("Tesla Coil");
                img.setImageResource(R.drawable.shop_turret_tesla);
                params = new LinearLayout.LayoutParams((int) (61 * ra), (int) (53 * ra));
                break;


        }
        // The equipped check comes before purchased, so an equipped turret shows equipped even
        // though it was bought.
        if (save.getCurrentTurret() == turret) {
            price.setText("equipped");
            removeCoin();

            if (xp.getParent() != null) {
                base.removeView(xp);
            }

        } else if (save.hasBoughtTurret(turret)) {
            price.setText("purchased");
            removeCoin();

            if (xp.getParent() != null) {
                base.removeView(xp);

            }
        } else {
            // Indexed by ordinal like the gun costs, so Turrets.cost must follow the Turrets.Types
            // order.
            price.setText(AVMathFunctions.commaCoder(Turrets.cost[turret.ordinal()]));
            addCoin();
        }

        img.setLayoutParams(params);


    }

    /**
     * Shows a jeep upgrade. Grenade, Increase Health and unbought defenders are priced in XP; Oil
     * and Repair use the coin. An upgrade matching no branch keeps the previous name and price and
     * gets full-size image params.
     */
    public void setJeepUpgrade(JeepUpgrades.Types upgrade, SaveData save) {
        defaultSelect = R.drawable.shop_panel_upgrade_selected;
        defaultReasource = R.drawable.shop_panel_upgrade;
        setBackgroundResource(defaultReasource);

        // Branch images are further scaled by 0.9 or 0.8; with ht 480 the grenade is 45 by 70
        // pixels (39·1.3·0.9 and 60·1.3·0.9).
        float ra = (float) ht / (float) 480 * (float) 1.3;


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        if (upgrade == JeepUpgrades.Types.GRENADE) {
            name.setText("Grenade");
            price.setText(AVMathFunctions.commaCoder(JeepUpgrades.cost[JeepUpgrades.Types.GRENADE.ordinal()]) + "");
            removeCoin();
            img.setImageResource(R.drawable.shop_upgrade_grenade);

            params = new LinearLayout.LayoutParams((int) (39 * ra * .9f), (int) (60 * ra * .9f));


        } else if (upgrade == JeepUpgrades.Types.OIL) {
            name.setText("Oil");
            price.setText(AVMathFunctions.commaCoder(JeepUpgrades.cost[JeepUpgrades.Types.OIL.ordinal()]));
            addCoin();
            img.setImageResource(R.drawable.shop_upgrade_oil);
            params = new LinearLayout.LayoutParams((int) (37 * ra * .8f), (int) (66 * ra * .8f));

        } else if (upgrade == JeepUpgrades.Types.REPAIR) {
            name.setText("Repair");
            // The repair price is computed from the current wave in the save, not read from the
            // cost array.
            price.setText(AVMathFunctions.commaCoder(JeepUpgrades.getRepairCost(save.getWave())));
            addCoin();
            img.setImageResource(R.drawable.shop_upgrade_repair);
            params = new LinearLayout.LayoutParams((int) (62 * ra * .8f), (int) (64 * ra * .8f));

        } else if (upgrade == JeepUpgrades.Types.INCREASEHEALTH) {
            name.setText("Increase Health");
            // The price depends on how many health increases the save records, and is shown
            // without comma formatting.
            price.setText(JeepUpgrades.getIncreaseCost(save.getIncreaseHealthLevel()) + "");
            removeCoin();
            img.setImageResource(R.drawable.shop_upgrade_increase);
            params = new LinearLayout.LayoutParams((int) (59 * ra * .8f), (int) (59 * ra * .8f));

        } else if (upgrade == JeepUpgrades.Types.DEFENDER1) {
            name.setText("Defender 1");
            // Defenders are bought once, so an owned one shows purchased with neither coin nor XP
            // label.
            if (!save.isDefender1()) {
                price.setText(AVMathFunctions.commaCoder(JeepUpgrades.cost[JeepUpgrades.Types.DEFENDER1.ordinal()]) + "");
                removeCoin();
            } else {
                price.setText("purchased");
                removeCoin();

                if (xp.getParent() != null) {
                    base.removeView(xp);
                }
            }

            img.setImageResource(R.drawable.shop_upgrade_defender1);
            params = new LinearLayout.LayoutParams((int) (87 * ra * .8f), (int) (73 * ra * .8f));

        } else if (upgrade == JeepUpgrades.Types.DEFENDER2) {
            name.setText("Defender 2");
            if (!save.isDefender2()) {
                price.setText(AVMathFunctions.commaCoder(JeepUpgrades.cost[JeepUpgrades.Types.DEFENDER2.ordinal()]) + "");
                removeCoin();
            } else {
                price.setText("purchased");
                removeCoin();

                if (xp.getParent() != null) {
                    base.removeView(xp);

                }
            }
            img.setImageResource(R.drawable.shop_upgrade_defender2);
            params = new LinearLayout.LayoutParams((int) (85 * ra * .9f), (int) (67 * ra * .9f));

        }

        // Applied once after the branches, so each branch only has to pick the params.
        img.setLayoutParams(params);


    }
}
