/*
 * A full-screen promotional overlay meant to be added to the given RelativeLayout. A gradient
 * backdrop centres a box of 750 by 392 scaled by heightRatio, with the image as its background; a
 * ratio of 1.5 gives 1125 by 588. A close button sits at the box's top right. Tapping close only
 * removes the overlay; tapping anywhere else removes it and opens the store at link.
 */
package com.sytera.warzonegetaway.screens;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytera.games.MoreGames;
import com.sytera.warzonegetaway.R;

public class BigAd extends LinearLayout {

	public BigAd(final Activity context, final RelativeLayout bigAdHolder, final float heightRatio, Bitmap image, final String link){
		super(context);
		
		
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setBackgroundResource(R.drawable.gradient);
		this.setLayoutParams(params2);
		this.setGravity(Gravity.CENTER);
		
		LinearLayout hold = new LinearLayout(context);
		this.addView(hold);
		
		LayoutParams params = new LayoutParams((int)(750 * heightRatio), (int)(392 * heightRatio));
		
		hold.setLayoutParams(params);
		hold.setBackgroundDrawable(new BitmapDrawable(image));
		
		LinearLayout close = new LinearLayout(context);
		close.setBackgroundResource(R.drawable.closebutton);
		
		// Uses the same heightRatio scaling as the box; the 20-unit right and top margins keep the
		// close button inset from the corner.
		LayoutParams params1 = new LayoutParams((int)(68 * heightRatio), (int)(68 * heightRatio));
		
		params1.rightMargin = (int)(20 * heightRatio);
		params1.topMargin = (int)(20 * heightRatio);
		close.setLayoutParams(params1);
		
		final BigAd ad = this;
		
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				bigAdHolder.removeView(ad);
				
			}
		});
		
		
		
		// The close view handles its own click, so that click never reaches this listener. hold
		// has no listener, so taps on the image come here too.
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				bigAdHolder.removeView(ad);
				MoreGames.openStore(context, link);
				
			}
		});
		
		hold.setGravity(Gravity.RIGHT);
		hold.addView(close);
	}
	
}
