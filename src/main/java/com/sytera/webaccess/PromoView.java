/*
 * Builds a promo panel for a RelativeLayout: the ad's image on top and, beneath it, a row with two
 * sized click areas, all scaled by heightRatio. The full constructor adds a full-size gradient
 * layout to parent itself. Either click detaches the image and removes this view and the gradient
 * from parent. The static showing flag is true from construction until either click.
 */
package com.sytera.webaccess;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PromoView extends LinearLayout{

	private LinearLayout gradient;
	/**
	 * Static, so it is shared by all instances and tells whether any panel is up.
	 */
	public static boolean showing = false;

	public PromoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PromoView(Context context) {
		super(context);
	}
	
	

	public PromoView(int wt, int ht, float x, float y, final Context context,
			final DynamicAdData adData, float heightRatio, final Context activity, final RelativeLayout parent) {
		super(context);
		showing = true;
		
		
		// The panel is 353 by 308 scaled by heightRatio; x and y place it as a fraction of the
		// space left over, e.g. wt 800, ratio 1, x 0.5 gives leftMargin (800 - 353) * 0.5 = 223.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(353 *heightRatio),(int)(308 *heightRatio));
		params2.leftMargin = (int)((wt-(353 *heightRatio))*x);
		params2.topMargin = (int)((ht-(308 *heightRatio))*y);
		this.setLayoutParams(params2);
		
		this.setOrientation(LinearLayout.VERTICAL);
		
		gradient = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		gradient.setLayoutParams(params);
		parent.addView(gradient);

		final LinearLayout top = new LinearLayout(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params1.topMargin = (int)(30 *heightRatio);
		top.setLayoutParams(params1);
		top.setGravity(Gravity.CENTER_HORIZONTAL);
		// adData.img must not already have a parent, since an Android view can sit in only one
		// layout.
		top.addView(adData.img);
		
		this.addView(top);
		
		final LinearLayout base = new LinearLayout(context);
		base.setGravity(Gravity.CENTER);
		
		// Both areas hold no content here and serve only as fixed-size click targets.
		final LinearLayout download = new LinearLayout(context);
		final LinearLayout close = new LinearLayout(context);

		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((int)(216 *heightRatio), (int)(51 *heightRatio));
		download.setLayoutParams(params3);

		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams((int)(84 *heightRatio), (int)(35 *heightRatio));
		close.setLayoutParams(params4);
		
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params5.topMargin = (int)(25 *heightRatio);
		base.setLayoutParams(params5);
		
		base.addView(download);
		base.addView(close);

		final PromoView view = this;
		
		download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Detaching the image lets the same ImageView be added to a later panel.
				top.removeView(adData.img);
				// adurl is used as the app id in a market details URI.
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + adData.adurl));
				// activity is only a Context, and starting an activity from outside an activity
				// task needs this flag.
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				activity.startActivity(myIntent);
				
				
				parent.removeView(view);
				parent.removeView(gradient);
				showing = false;
				
			}
		});
		
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				top.removeView(adData.img);
				parent.removeView(view);
				parent.removeView(gradient);
				showing = false;
			}
		});

		this.addView(base);
	}

}
