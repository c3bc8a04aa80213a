/*
 * Builds the card for one achievement entirely in code. The background depends on whether the
 * saved data marks the achievement unlocked, followed by a title and a row with an icon and
 * description. A bottom row shows a COMPLETE label when unlocked, plus the XP reward. Name,
 * description and reward are read from the Achievements arrays at the enum's ordinal, so each
 * array needs one entry per constant, in declaration order. All rows are stacked in one
 * RelativeLayout without positioning rules, so they overlap at its top left and are placed by
 * their own gravity.
 */
package com.sytera.warzonegetaway.achievementscreen;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytera.ui.TypeFaceTextView;
import com.sytera.warzonegetaway.R;
import com.sytera.warzonegetaway.data.Achievements;
import com.sytera.warzonegetaway.saves.SharedSaveData;

public class AchievmentPanel extends LinearLayout{
	
	private RelativeLayout main;
	
	public AchievmentPanel(Context context,Achievements.Types ach,int wd,int ht,Typeface typeFace , SharedSaveData data) {
		super(context);
		
		main = new RelativeLayout(context);
		
		if(data.unlockedAchievement(ach.ordinal())) {
			
			setBackgroundResource(R.drawable.ach_window_complete);
			
		}
		else{
			setBackgroundResource(R.drawable.ach_window);
			
		}
		// Scale factor for the card size: for example, ht 320 gives rt 0.667 and a 267 by 102 card
		// after the int casts, while heights of 480 or more keep 401 by 154.
		float rt =1;
		// scale down on screens shorter than 480
		if (ht < 480) {
			rt = (float) ht / 480;
		} 
		
		
		LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(
				(int) (401 * rt), (int) (154 * rt));
		setLayoutParams(tParams);
		
		// Title
		TypeFaceTextView title = new TypeFaceTextView(context);
		title.setPadding(10, 5, 0, 0);
		title.setTypeface(typeFace);
		title.setText(Achievements.names[ach.ordinal()]);
		title.setTextColor(context.getResources().getColor(R.color.textgreen));
		title.setTextSize(18);
		
		main.addView(title);
		
		LinearLayout middle = new LinearLayout(context);
		
		LinearLayout.LayoutParams middleParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		middle.setLayoutParams(middleParam);
		// Fills the card and centres the icon and description vertically.
		middle.setGravity(Gravity.CENTER_VERTICAL);
		
		// The variable is reused for the icon's fixed 60 by 60 size; middle keeps the params
		// already set on it.
		middleParam = new LinearLayout.LayoutParams(60,60);
		
		// Icon
		ImageView icon = new ImageView(context);
		
		icon.setPadding(15, 0, 0, 0);
		icon.setImageResource(R.drawable.ach_icon);
		icon.setLayoutParams(middleParam);
		middle.addView(icon);
		
		// Description
		TypeFaceTextView descript = new TypeFaceTextView(context);
		descript.setTypeface(typeFace);
		descript.setTextSize(12);
		descript.setPadding(10, 0, 0, 0);
		descript.setText(Achievements.descriptions[ach.ordinal()]);
		middle.addView(descript);
		
		main.addView(middle);
		LinearLayout base = new LinearLayout(context);
		base.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams baseParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		base.setLayoutParams(baseParams);
		// Fills the card too, so Gravity.BOTTOM puts the COMPLETE label and the reward on the
		// card's bottom edge.
		base.setGravity(Gravity.BOTTOM);
		
		
		LinearLayout left = new LinearLayout(context);
		
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		left.setLayoutParams(lParams);
		left.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		left.setPadding(25,0,0,10);
		// Locked achievements leave this column empty, but it still sits before the reward column.
		if(data.unlockedAchievement(ach.ordinal())) {
			
			TypeFaceTextView complete = new TypeFaceTextView(context);
			complete.setTypeface(typeFace);
			complete.setTextSize(12);
			complete.setText("COMPLETE");
			complete.setTextColor(context.getResources().getColor(R.color.achgreen));
			
			
			left.addView(complete);
			
		}
		
		
		LinearLayout right = new LinearLayout(context);
		
		LinearLayout.LayoutParams baseParams2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		right.setLayoutParams(baseParams2);
		right.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		
		// XP
		TypeFaceTextView reward = new TypeFaceTextView(context);
		reward.setTypeface(typeFace);
		reward.setTextSize(12);
		reward.setText("REWARD: ");
		reward.setTextColor(context.getResources().getColor(R.color.yellow));
		right.addView(reward);
		
		
		
		TypeFaceTextView value = new TypeFaceTextView(context);
		value.setTypeface(typeFace);
		value.setTextSize(12);
		// Shown as the number followed by XP, for example 50XP for a value of 50.
		value.setText(Achievements.value[ach.ordinal()] +"XP");
		value.setTextColor(context.getResources().getColor(R.color.white));
		right.addView(value);
		
		
		right.setPadding(0, 0, 10, 10);
		base.addView(left);
		base.addView(right);
		main.addView(base);
		addView(main);
	}
	
}
