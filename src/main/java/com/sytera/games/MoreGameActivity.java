/*
 * Shows a landscape-only screen whose single web view loads a games list page for the running app,
 * keyed by its own package name, so the same screen works in any app that includes it.
 */
package com.sytera.games;

import android.app.ActivityGroup;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.sytera.warzonegetaway.R;

public class MoreGameActivity extends ActivityGroup 
{
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Force landscape orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.moregames);
		
		WebView webView = (WebView) findViewById(R.id.webView);
		// Load the list of other games for this package
		webView.loadUrl("http://www.studio.example/android/moregames/applist/"+this.getPackageName());
    }

}
