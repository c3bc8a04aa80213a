/*
 * Builds the landscape title menu and its house adverts. onCreate loads ad records from the ad
 * database into the inherited ads list and forces every image to load, then calls showBigAdvert.
 * That method counts launches in the "AVAds" preferences and, from the second launch on, posts a
 * message whose handler picks the next interstitial slot and overlays a BigAd on the rel1 layout.
 * onCreate then inflates the layout, sizes the logo and three menu buttons from the screen height
 * over 480, and setUpDynamicAds fills the two square ad tiles.
 */
package com.sytera.warzonegetaway.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytera.games.MoreGameActivity;
import com.sytera.games.MoreGames;
import com.sytera.warzonegetaway.R;
import com.sytera.webaccess.AdDatabase;

public class TitleScreen extends AVActivity {

	private Typeface stencil;
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		unbindDrawables(findViewById(R.id.rel1));
		System.gc();
	}
	
	
	// shows the next interstitial ad, cycling through the stored slots
	private Handler bigAdHandler = new Handler() {
		public void handleMessage(Message msg) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int ht = displaymetrics.heightPixels;
			// The layout is designed for a 480 px tall screen, so a 720 px tall display gives 1.5.
			// Unlike getHeightRatio, this uses heightPixels as reported, not the shorter side.
			final float heightRatio = ((float)ht) / 480f;
			
			SharedPreferences settings = getSharedPreferences("AVAds",MODE_PRIVATE);
			// Slot rotation: a stored "inter" of 3 with no active InterstitialAd3 falls back to
			// slot 1 and stores 2. The next slot number is saved even if nothing ends up shown.
			int slot= settings.getInt("inter",1);
			if(!adExists("InterstitialAd"+Integer.toString(slot))){
				slot=1;
			}
			
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("inter",slot+1);
			editor.commit();
			
			final String link = getAdLink("InterstitialAd"+Integer.toString(slot));
			Bitmap bitmap = ForceGetAdImage("InterstitialAd"+Integer.toString(slot));
			// The overlay is added only when an active record for the slot has a bitmap after
			// forced loading.
			if(bitmap!=null){
				RelativeLayout r = (RelativeLayout)findViewById(R.id.rel1);
				BigAd bad = new BigAd(TitleScreen.this,r,heightRatio,bitmap,link);
				r.addView(bad);
			}
		}
    };
	
	
	
	public void showBigAdvert(){
		SharedPreferences settings = getSharedPreferences("AVAds",MODE_PRIVATE);
		// The counter is read before it is incremented, so the first launch sees 0 and shows no
		// interstitial.
		int times = settings.getInt("times opened2", 0);
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("times opened2", times+1);
		editor.commit();

		// no interstitial on the very first launch
		if(times>0){
    		// The Handler is built on the main thread, so this message runs only after onCreate
    		// returns. By then setContentView has run and rel1 can be found.
    		Message msg = bigAdHandler.obtainMessage();
    		bigAdHandler.sendMessage(msg);
		}
	
	}
	
	
	
	
	protected boolean adExists(String slotid){
		
		// A linear scan returns true for the first record whose slotid matches and that is active.
		// Inactive duplicates are ignored.
		for(int i=0;i<ads.size();i++){
			if(ads.get(i).slotid.equals(slotid) && ads.get(i).getActive()){
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * Returns the bitmap of the first active matching record, loading it on demand when bm is
	 * still null. It returns null when no active record matches.
	 */
	protected Bitmap ForceGetAdImage(String slotid){
		for(int i=0;i<ads.size();i++){
			if(ads.get(i).slotid.equals(slotid)  && ads.get(i).getActive()){
				if(ads.get(i).bm==null){
					ads.get(i).forceLoadImage();
				}
				return ads.get(i).bm;
			}
		}
		return null;
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//setup ad database
			adDatabase = new AdDatabase(getApplicationContext());
			// The records are read first and the database is closed right after. Every image is
			// then loaded up front, so later lookups normally find bm already filled.
			ads = adDatabase.getAds(this);
			adDatabase.close();
			//load the ad images
			for(int i=0;i<ads.size();i++){
				ads.get(i).forceLoadImage();
			}
		
		showBigAdvert();
		
		
		//analytics
		analytics.sendScreenView("title");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		stencil = Typeface
				.createFromAsset(getAssets(), "font/stencilstd.ttf");

		setContentView(R.layout.titlescreen);

		

		// HEIGHT RATIO
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int ht = displaymetrics.heightPixels;

		// With a ratio of 1.5, the logo becomes 493 by 186 px and each button 370 by 130 px. The
		// int casts truncate the results.
		final float heightRatio = ((float)ht) / 480f;
		//GET LOGO AND ADD IMAGE
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (329 * heightRatio), (int) (124 * heightRatio));
		lp.setMargins(10, 10, 0, 0);
		ImageView logo = (ImageView) findViewById(R.id.titleImg);
		logo.setLayoutParams(lp);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				(int) (247 * heightRatio), (int) (87 * heightRatio));
		// The right margins grow through 20, 40 and 60 for the more, start and achievement
		// buttons, which offsets each button from the one before it.
		lp2.setMargins(0, 0, 20, 10);
		LinearLayout more = (LinearLayout) findViewById(R.id.moreBtn);

		more.setLayoutParams(lp2);
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getApplicationContext(),
						MoreGameActivity.class);
				startActivity(myIntent);
			}
		});

		LinearLayout startButton = (LinearLayout) findViewById(R.id.startBtn);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				(int) (247 * heightRatio), (int) (87 * heightRatio));
		lp3.setMargins(0, 0, 40, 10);
		startButton.setLayoutParams(lp3);
		startButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getApplicationContext(),
						SaveScreen.class);
				startActivity(myIntent);
			}
		});
		LinearLayout achBtn = (LinearLayout) findViewById(R.id.achBtn);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				(int) (247 * heightRatio), (int) (87 * heightRatio));
		lp4.setMargins(0, 0, 60, 10);
		achBtn.setLayoutParams(lp4);
		achBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getApplicationContext(),
						AchievementScreen.class);
				startActivity(myIntent);
			}
		});

		// ADVERT BIT
		setUpDynamicAds();

		TextView moreTxt = (TextView) findViewById(R.id.moreTxt);
		TextView startTxt = (TextView) findViewById(R.id.startTxt);
		TextView gloryTxt = (TextView) findViewById(R.id.gloryTxt);

		moreTxt.setTypeface(stencil);
		startTxt.setTypeface(stencil);
		gloryTxt.setTypeface(stencil);
	}

	/**
	 * Uses the shorter screen side, so 1280 by 720 in either orientation gives 720 / 480 = 1.5.
	 */
	protected float getHeightRatio() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int ht = displaymetrics.heightPixels;
		int wt = displaymetrics.widthPixels;
		if(ht>wt){
			ht=wt;
		}
		return ((float)ht) / 480f;
	}
	
	private void setUpDynamicAds(){
		float heightRatio = getHeightRatio();
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (128 * heightRatio), (int) (128 * heightRatio));
		// At a ratio of 1.5, each tile is 192 px square with margins of 7 px on every side, since
		// 7.5 is truncated.
		lp.setMargins((int)(5 * heightRatio), (int)(5 * heightRatio), (int)(5 * heightRatio), (int)(5 * heightRatio));
		final LinearLayout logo1 = (LinearLayout) findViewById(R.id.ad1);
		final LinearLayout logo2 = (LinearLayout) findViewById(R.id.ad2);
		logo1.setLayoutParams(lp);
		logo2.setLayoutParams(lp);
		
		//AD 1
		Bitmap bitmap = getAdImage("SquareAd1");
		// When an image exists, it becomes the tile background and a click opens the slot's link.
		// Otherwise the tile keeps its layout background and a click opens a fixed store id.
		if(bitmap!=null){
			logo1.setBackgroundDrawable(new BitmapDrawable(bitmap));
			final Activity a = this;
			logo1.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// getAdLink is called when the tile is clicked, not when the listener is set
					// up.
					MoreGames.openStore(a, getAdLink("SquareAd1"));
				}
			});
		}
		else{
			final Activity a = this;
			logo1.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MoreGames.openStore(a, "com.sytera.mafiashootout");
				}
			});
		}
		
		//AD 2
		bitmap = getAdImage("SquareAd2");
		if(bitmap!=null){
			logo2.setBackgroundDrawable(new BitmapDrawable(bitmap));
			final Activity a = this;
			logo2.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MoreGames.openStore(a, getAdLink("SquareAd2"));
				}
			});
		}
		else{
			final Activity a = this;
			logo2.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MoreGames.openStore(a, "com.sytera.zombiedefense");
				}
			});
		}
		
	}
}
