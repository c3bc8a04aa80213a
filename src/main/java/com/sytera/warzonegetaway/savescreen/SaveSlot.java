/*
 * Builds one save-slot card for SaveScreen and keeps three panels inside a single RelativeLayout
 * holder: a summary of an existing save with continue, shop and delete buttons, a blank "New Game"
 * panel, and a delete confirmation. Only one panel is attached at a time, and the switch methods
 * swap them by removing and adding views. The constructor builds every view but gives the card no
 * slot. setSaveSlot must follow: it reads the "WARZONE" preferences for that slot, fills the
 * summary and picks the panel. Confirming a delete overwrites the slot's stored progress keys with
 * starting values and shows the new-game panel.
 */
package com.sytera.warzonegetaway.savescreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytera.ui.TypeFaceTextView;
import com.sytera.warzonegetaway.R;
import com.sytera.warzonegetaway.data.Guns;
import com.sytera.warzonegetaway.data.Turrets;
import com.sytera.warzonegetaway.screens.MoneyScreen;
import com.sytera.warzonegetaway.screens.SaveScreen;

public class SaveSlot extends LinearLayout{

    private Context context;

    /**
     * Stays null until setSaveSlot runs. deleteSlot uses it, and it can only be reached through
     * the clear listener that setSaveSlot attaches.
     */
    private SharedPreferences settings;
    /**
     * Holds -1 from construction until setSaveSlot assigns a slot. The continue, go and shop
     * handlers all read it at click time, not when they are created.
     */
    private int saveID = -1;

    /**
     * Holds the "Game N" title, which stays attached, plus whichever one of saveLayout, newLayout
     * or deleteView is currently shown.
     */
    private RelativeLayout mainHolder;
    private LinearLayout saveLayout;
    private LinearLayout newLayout;
    private LinearLayout deleteView;

    private TypeFaceTextView name;
    private TypeFaceTextView wave;
    private TypeFaceTextView moneyTxt;
    private TypeFaceTextView xpTxt;
    /**
     * The delete button inside saveLayout. It only gets a click listener in setSaveSlot, and only
     * when the slot holds saved data.
     */
    private LinearLayout clear;

    private SaveScreen saveScreen;


    public SaveSlot( Context context, SaveScreen parent, int width, int height) {

        super(context);
        setUp(context, parent, width, height);

    }

    public SaveSlot( Context context, AttributeSet attrs, SaveScreen parent, int width, int height) {

        super(context, attrs);
        setUp(context, parent, width, height);

    }

    /**
     * Shared by both constructors. It builds all three panels, but only saveLayout is attached
     * here, so a fresh card shows the summary layout until setSaveSlot or a button swaps panels.
     */
    private void setUp(Context context, SaveScreen parent, int width, int height){

        this.context = context;
        saveScreen = parent;

        mainHolder = new RelativeLayout(context);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        mainHolder.setLayoutParams(p);
        addView(mainHolder);

        //set the font
        Typeface stencil = Typeface.createFromAsset(context.getAssets(), "font/Fradmit.TTF");

        // Scales all sizes by the smaller of the width/800 and height/480 ratios, so the card
        // keeps its proportions. For example, 1200x480 gives ratios of 1.5 and 1.0, so fraction is
        // 1.0 and the card is 247x435. A width of 400 gives 0.5 and a 123x217 card.
        float trueWidth = width;
        float scaleW = trueWidth / 800.0f;
        float scaleH = height / 480f;
        float fraction = scaleW;

        if (scaleW < scaleH){
            fraction = scaleW;
        }else{
            fraction = scaleH;
        }

        setBackgroundResource(R.drawable.save_slot);
        setOrientation(VERTICAL);
        setGravity(0x41);

        // The card's size and margins are set on itself, so they apply when the card is added to a
        // LinearLayout parent.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int)(247 * fraction), (int)(435 * fraction));
        linearParams.setMargins(2, 2, 2, 2);
        setLayoutParams(linearParams);

        //game name
        name = new TypeFaceTextView(context);
        name.setText("Game x");
        name.setTextSize(30 * fraction);
        name.setTextColor(context.getResources().getColor(R.color.textgreen));
        name.setTypeface(stencil);
        name.setPadding((int) (20 * fraction), 0 , 0 , 0);

        // The title is the holder's first child. Later panels are added after it and drawn over
        // it, which is why the panels use top padding to clear the title.
        mainHolder.addView(name);



        saveLayout = new LinearLayout(context);
        LinearLayout.LayoutParams pars = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        saveLayout.setLayoutParams(pars);
        saveLayout.setOrientation(VERTICAL);
        saveLayout.setGravity(Gravity.CENTER);
        // The 60*fraction top padding pushes the summary contents below the title.
        saveLayout.setPadding(0, (int)(60*fraction), 0, 0);

        //continue button
        LinearLayout continueBtn = new LinearLayout(context);
        continueBtn.setBackgroundResource(R.drawable.save_button_xml);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        continueBtn.setLayoutParams(params1);
        continueBtn.setGravity(Gravity.CENTER);
        saveLayout.addView(continueBtn);

        continueBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes saveID as it is at click time, so the slot set later by setSaveSlot is
                // the one loaded.
                saveScreen.loadSave(saveID);
            }
        });
        TypeFaceTextView continueTxt = new TypeFaceTextView(context);
        continueTxt.setText(R.string.con);
        continueTxt.setTextColor(context.getResources().getColor(R.color.textgreen));
        continueTxt.setTypeface(stencil);
        continueTxt.setTextSize(16 * fraction);
        // On small screens, a fixed size replaces the scaled size so the label stays readable. At
        // fraction 0.5 the scaled size would be 8, but 20 is used instead. The money, XP and
        // delete labels below follow the same rule.
        if (fraction < 0.95){
            continueTxt.setTextSize(20);
        }
        continueBtn.addView(continueTxt);

        //wave number
        LinearLayout waveRow = new LinearLayout(context);
        waveRow.setGravity(Gravity.CENTER_HORIZONTAL);
        wave = new TypeFaceTextView(context);
        wave.setText("Wave xxx");
        wave.setTextSize(22 * fraction);
        wave.setTextColor(context.getResources().getColor(R.color.textgreen));
        wave.setTypeface(stencil);
        waveRow.addView(wave);
        saveLayout.addView(waveRow);

        //money
        LinearLayout money = new LinearLayout(context);
        money.setGravity(Gravity.CENTER);
        ImageView coin = new ImageView(context);
        // The coin is shown at 70% of its base size. At fraction 1.0 that is (int)23.8 by
        // (int)27.3, which gives 23x27.
        LinearLayout.LayoutParams coinParams = new LinearLayout.LayoutParams((int)(34*fraction * 0.7), (int)(39*fraction * 0.7));
        coin.setImageResource(R.drawable.save_coin);
        coin.setLayoutParams(coinParams);
        money.addView(coin);

        moneyTxt = new TypeFaceTextView(context);
        moneyTxt.setText("money");
        moneyTxt.setTextSize(16 * fraction);
        if (fraction < 0.95){
            moneyTxt.setTextSize(14);
        }
        moneyTxt.setTextColor(context.getResources().getColor(R.color.white));
        moneyTxt.setTypeface(stencil);
        money.addView(moneyTxt);
        saveLayout.addView(money);

        //xp
        LinearLayout xp = new LinearLayout(context);
        xp.setGravity(Gravity.CENTER);
        TypeFaceTextView xpLabel = new TypeFaceTextView(context);
        xpLabel.setText("XP:");
        xpLabel.setTextSize(16 * fraction);
        if (fraction < 0.95){
            xpLabel.setTextSize(14);
        }
        xpLabel.setTextColor(context.getResources().getColor(R.color.yellow));
        xpLabel.setTypeface(stencil);
        xpTxt = new TypeFaceTextView(context);
        xpTxt.setText("XP");
        xpTxt.setTextSize(16 * fraction);
        if (fraction < 0.95){
            xpTxt.setTextSize(14);
        }
        xpTxt.setTextColor(context.getResources().getColor(R.color.white));
        xpTxt.setTypeface(stencil);
        xp.addView(xpLabel);
        xp.addView(xpTxt);

        saveLayout.addView(xp);

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(HORIZONTAL);
        // The button row is fixed at 205*fraction wide. The shop button wraps its icon, and the
        // delete button fills the remaining space.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) (205 * fraction), LayoutParams.WRAP_CONTENT);
        buttonRow.setLayoutParams(params2);

        //shop button
        LinearLayout shopBtn = new LinearLayout(context);
        shopBtn.setBackgroundResource(R.drawable.save_button_xml);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shopBtn.setLayoutParams(params3);
        buttonRow.addView(shopBtn);

        shopBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences settings = saveScreen.getSharedPreferences("WARZONE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // Records which slot is active under the shared "save slot" key. commit() writes
                // synchronously, so the value is stored before MoneyScreen is started.
                editor.putInt("save slot", saveID);
                editor.commit();



                Intent myIntent = new Intent(context, MoneyScreen.class);
                saveScreen.startActivity(myIntent);
            }
        });

        ImageView shopIcon = new ImageView(context);
        shopIcon.setImageResource(R.drawable.save_shop);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams((int) (42 * fraction), (int) (42 * fraction));
        shopIcon.setLayoutParams(params4);
        shopBtn.addView(shopIcon);

        //clear data button
        clear = new LinearLayout(context);
        clear.setGravity(Gravity.CENTER);
        clear.setBackgroundResource(R.drawable.save_button_xml);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        clear.setLayoutParams(params5);
        buttonRow.addView(clear);

        //button text
        TypeFaceTextView deleteTxt = new TypeFaceTextView(context);
        deleteTxt.setText(R.string.delete);
        deleteTxt.setTextColor(context.getResources().getColor(R.color.textgreen));
        deleteTxt.setTypeface(stencil);
        deleteTxt.setTextSize(15 * fraction);
        if (fraction < 0.95){
            deleteTxt.setTextSize(15);
        }
        clear.addView(deleteTxt);

        saveLayout.addView(buttonRow);

        mainHolder.addView(saveLayout);


        newLayout = new LinearLayout(context);
        // The same params object, pars, is shared by saveLayout, newLayout and deleteView, so
        // changing its fields would affect all three panels.
        newLayout.setLayoutParams(pars);
        newLayout.setOrientation(VERTICAL);
        newLayout.setGravity(Gravity.CENTER);
        newLayout.setPadding(0, (int)(30 * fraction), 0, 0);

        TypeFaceTextView newTxt = new TypeFaceTextView(context);

        LinearLayout newGameRow = new LinearLayout(context);
        newGameRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        newGameRow.setLayoutParams(params6);

        TypeFaceTextView newGame = new TypeFaceTextView(context);
        newGame.setText("New Game");
        newGame.setTextSize(20 * fraction);
        newGame.setTextColor(context.getResources().getColor(R.color.textgreen));
        newGame.setTypeface(stencil);
        newGameRow.addView(newGame);
        // The large bottom padding on the title row pushes the go button down toward the bottom of
        // the card.
        newGameRow.setPadding(0, 0, 0, (int)(175*fraction));

        newLayout.addView(newGameRow);

        LinearLayout goBtn = new LinearLayout(context);
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams((int) (205 * fraction), LayoutParams.WRAP_CONTENT);
        goBtn.setLayoutParams(params7);
        goBtn.setGravity(Gravity.CENTER);
        goBtn.setBackgroundResource(R.drawable.save_btn);
        goBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads this slot just like continue does. This panel is shown for empty or
                // just-deleted slots, and their stored values are the starting defaults.
                saveScreen.loadSave(saveID);
            }
        });
        TypeFaceTextView goTxt = new TypeFaceTextView(context);
        goTxt.setText(R.string.gotxt);
        goTxt.setTextColor(context.getResources().getColor(R.color.textgreen));
        goTxt.setTypeface(stencil);
        goTxt.setTextSize(20 * fraction);
        goBtn.addView(goTxt);

        newLayout.addView(goBtn);


        //delete confirmation
        deleteView = new LinearLayout(context);
        deleteView.setLayoutParams(pars);
        deleteView.setGravity(Gravity.CENTER);
        deleteView.setPadding((int) (30 * fraction), (int) (30 * fraction), (int) (30 * fraction), 0);
        deleteView.setOrientation(VERTICAL);

        TypeFaceTextView question = new TypeFaceTextView(context);
        question.setTypeface(stencil);
        question.setGravity(Gravity.CENTER);
        question.setTextColor(context.getResources().getColor(R.color.textgreen));
        question.setTextSize(25 * fraction);
        question.setText("Are you sure?");
        deleteView.addView(question);

        LinearLayout noBtn = new LinearLayout(context);
        noBtn.setGravity(Gravity.CENTER);
        noBtn.setBackgroundResource(R.drawable.save_button_xml);
        noBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling only swaps back to the summary panel and writes nothing.
                switchToLoad();
            }
        });
        TypeFaceTextView noTxt = new TypeFaceTextView(context);
        noTxt.setText("NO");
        noTxt.setTextSize(20 * fraction);
        noTxt.setTextColor(context.getResources().getColor(R.color.yellow));
        noTxt.setTypeface(stencil);
        noBtn.addView(noTxt);


        LinearLayout padding = new LinearLayout(context);
        // Both spacers share these params and use a fixed 10-pixel height that does not scale with
        // fraction.
        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 10);
        padding.setLayoutParams(params8);

        LinearLayout pad = new LinearLayout(context);
        pad.setLayoutParams(params8);

        //yes btn
        LinearLayout yesBtn = new LinearLayout(context);
        yesBtn.setGravity(Gravity.CENTER);
        yesBtn.setBackgroundResource(R.drawable.save_button_xml);
        yesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored data is cleared first, then the card shows the new-game panel. The
                // summary text is not refreshed, but it is hidden by the swap.
                deleteSlot();

                switchToNew();
            }
        });
        TypeFaceTextView yesTxt = new TypeFaceTextView(context);
        yesTxt.setText("YES");
        yesTxt.setTypeface(stencil);
        yesTxt.setTextColor(context.getResources().getColor(R.color.yellow));
        yesTxt.setTextSize(20 * fraction);
        yesBtn.addView(yesTxt);
        deleteView.addView(pad);
        deleteView.addView(yesBtn);
        deleteView.addView(padding);

        deleteView.addView(noBtn);

    }

    /**
     * Must be called once the card exists. The slot number builds every preference key, so slot 2
     * reads "slot2", "save wave2", "save money2" and "save exp2".
     */
    public void setSaveSlot(int slot, SaveScreen parent){

        settings = context.getSharedPreferences("WARZONE", Context.MODE_PRIVATE);
        saveID = slot;

        name.setText("Game " + slot);

        // If "slot"+slot is missing or false, the slot counts as empty and the card switches to
        // the new-game panel. Otherwise the summary panel that setUp attached stays visible.
        boolean slotExists = settings.getBoolean("slot"+slot, false);

        if (slotExists){

            //if there is stuff in this save already
            int waveNum = settings.getInt("save wave" + slot, 1);
            int money = settings.getInt("save money" + slot, 0);
            int xp = settings.getInt("save exp" + slot, 0);

            wave.setText("Wave " + waveNum);
            moneyTxt.setText("" + money);
            xpTxt.setText("" + xp);

            // The delete listener is attached only for slots with data. An empty slot's clear
            // button has no action, but it is hidden anyway because the new-game panel replaces
            // saveLayout.
            clear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    triggerDeleteQuestion();
                }
            });


        }else{
            //make blank
            switchToNew();
        }

    }


    /**
     * Detaches whichever of the other two panels is attached, then attaches the confirmation. Each
     * parent check keeps removeView off views that are not attached and keeps addView from
     * receiving a view that already has a parent, which Android rejects with an exception.
     */
    protected void triggerDeleteQuestion() {


        Log.v("SaveSlot", "triggerDelete");

        // Only the swappable panels are touched, so the "Game N" title stays visible above the
        // question.
        if (saveLayout.getParent() == mainHolder){
            mainHolder.removeView(saveLayout);
        }
        if (newLayout.getParent() == mainHolder){
            mainHolder.removeView(newLayout);
        }
        if (deleteView.getParent() == null){
            mainHolder.addView(deleteView);
        }

    }


    /**
     * Shows the blank new-game panel, using the same detach-then-attach checks. Both setSaveSlot
     * for empty slots and the YES handler after deleteSlot reach it.
     */
    private void switchToNew() {

        if (deleteView.getParent() == mainHolder){
            mainHolder.removeView(deleteView);
        }
        if (saveLayout.getParent() == mainHolder){
            mainHolder.removeView(saveLayout);
        }
        if (newLayout.getParent() == null){
            mainHolder.addView(newLayout);
        }


    }

    /**
     * Returns from the confirmation to the summary panel. The summary text is unchanged, because
     * nothing was written.
     */
    private void switchToLoad() {

        if (deleteView.getParent() == mainHolder){
            mainHolder.removeView(deleteView);
        }
        if (newLayout.getParent() == mainHolder){
            mainHolder.removeView(newLayout);
        }
        if (saveLayout.getParent() == null){
            mainHolder.addView(saveLayout);
        }


    }

    /**
     * Overwrites the slot's progress with starting values: wave 1, 2 grenades, 1 oil, 5000 jeep
     * health and max health, no turret, the UZI gun, and every unlock flag false. It depends on
     * settings having been set by setSaveSlot.
     */
    private void deleteSlot() {

        SharedPreferences.Editor editor = settings.edit();

        // Marking the slot false makes the next setSaveSlot for this number show the new-game
        // panel.
        editor.putBoolean("slot" + saveID, false);

        // This key has no slot suffix. It is the same key the shop button writes, and it is set to
        // 1 whichever slot is deleted.
        editor.putInt("save slot", 1);
        editor.putInt("save exp" + saveID, 0);
        editor.putInt("save wave" + saveID, 1);
        editor.putInt("save grenade" + saveID, 2);
        editor.putInt("save oil" + saveID, 1);
        editor.putInt("save accuracy" + saveID, 0);
        editor.putInt("save clipsize" + saveID, 0);
        // Turret and gun are stored as enum ordinals, so reordering those enums would change what
        // saved numbers mean.
        editor.putInt("save turret" + saveID, Turrets.Types.NONE.ordinal());
        editor.putInt("save gun" + saveID, Guns.Types.UZI.ordinal());
        editor.putInt("save money" + saveID, 0);
        editor.putInt("save jeep health" + saveID, 5000);
        editor.putInt("save max jeep health" + saveID, 5000);
        editor.putInt("save health level" + saveID, 0);

        editor.putBoolean("save defender1" + saveID, false);
        editor.putBoolean("save defender2" + saveID, false);
        editor.putBoolean("save p90" + saveID, false);
        editor.putBoolean("save ump45" + saveID, false);
        editor.putBoolean("save famas" + saveID, false);
        editor.putBoolean("save ak47" + saveID, false);
        editor.putBoolean("save m60" + saveID, false);
        editor.putBoolean("save machinegun" + saveID, false);
        editor.putBoolean("save flamethrower" + saveID, false);
        editor.putBoolean("save tesla" + saveID, false);
        editor.putBoolean("save lazer" + saveID, false);
        editor.putBoolean("save cannon" + saveID, false);
        editor.putBoolean("save missiles" + saveID, false);
        editor.putBoolean("save rockets" + saveID, false);


        // All the changes above are written in one synchronous commit, so readers of the
        // preferences see the whole reset together.
        editor.commit();

    }


}
