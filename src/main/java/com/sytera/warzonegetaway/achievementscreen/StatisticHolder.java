/*
 * One horizontal row of a statistics list: the name in white followed directly by its value in
 * yellow. Both use the given typeface at size 12, and no padding is set between them.
 */
package com.sytera.warzonegetaway.achievementscreen;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

import com.sytera.ui.TypeFaceTextView;
import com.sytera.warzonegetaway.R;

public class StatisticHolder extends LinearLayout {
	
	public StatisticHolder(Context context, String name,String value,Typeface f) {
		super(context);
	
		setOrientation(HORIZONTAL);
		TypeFaceTextView leftFacingText = new TypeFaceTextView(context);
		
		leftFacingText.setTextSize(12);
		leftFacingText.setTypeface(f);
		leftFacingText.setText(name);
		leftFacingText.setTextColor(context.getResources().getColor(R.color.white));
		
		TypeFaceTextView rightText = new TypeFaceTextView(context);
		rightText.setTextSize(12);
		rightText.setTypeface(f);
		rightText.setText(value);
		
		rightText.setTextColor(context.getResources().getColor(R.color.yellow));
	
		addView(leftFacingText);
		addView(rightText);
	
	}
	
}
