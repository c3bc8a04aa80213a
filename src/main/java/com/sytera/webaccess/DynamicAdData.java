/*
 * Holds one ad slot's data as read from AdDatabase and loads its image into bm. loadImage and
 * forceLoadImage run the same steps. They decode a cached file named after slotid from app
 * storage. When that file is missing or updated is set, they download imgurl, decode it and save
 * it back as PNG under the same name. loadImage does this on an AsyncTask background thread,
 * forceLoadImage on the calling thread.
 */
package com.sytera.webaccess;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DynamicAdData {
	public int updatetime;
	public String  slotid;
	public String  adurl;
	public String  imgurl;
	public boolean hd;
	public float x;
	public float y;
	public boolean loaded;
	public ImageView img;
	public Bitmap bm;
	
	private boolean active;
	private boolean updated;
	private Activity activity;
	
	/**
	 * A new ad starts active, not loaded and not marked for refresh; the activity supplies the
	 * file storage used as the cache.
	 */
	public DynamicAdData(Activity a){
		updated = false;
		loaded = false;
		active = true;
		activity = a;
	}
	
	public void loadImage(){
		 new ImageHolder().execute();
	}
	
	public void setUpdated(boolean b){
		updated = b;
	}
	
	public void setActive(boolean act){
		active = act;
	}
	public boolean getActive(){
		return active;
	}
	
	
	
	public void forceLoadImage(){
		boolean found = true;
		String FILENAME = slotid;

		try {
			FileInputStream fis = activity.openFileInput(FILENAME);
			BufferedInputStream buf = new BufferedInputStream(fis);
			bm = BitmapFactory.decodeStream(buf);
			buf.close();
			Log.v("DynamicAdData", "found");
			// The stale file is deleted, but bm keeps the cached image until a download replaces
			// it.
			if(updated){
				Log.v("DynamicAdData", "found but needs updating");
				activity.deleteFile(FILENAME);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			found = false;
		}

		// A missing file throws FileNotFoundException, an IOException, which clears found and
		// forces the download.
		if (!found || updated) {
			try {
				URL url = new URL(imgurl);
				URLConnection connection = url.openConnection();
				connection.setUseCaches(true);

				InputStream in = url.openStream();
				bm = BitmapFactory.decodeStream(in);
				in.close();

				OutputStream fos = activity.openFileOutput(FILENAME,
						Context.MODE_WORLD_READABLE);
				// If the download could not be decoded, bm is null here, and the resulting
				// exception is caught and logged below.
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);

				fos.flush();
				fos.close();
				
				Log.v("DynamicAdData", "downloaded");
			
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("DynamicAdData", "error");
			}
		}
	}
	
	
	/**
	 * Background copy of forceLoadImage; onPostExecute does nothing, so callers see the result
	 * only through bm.
	 */
	private class ImageHolder extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			

			boolean found = true;
			String FILENAME = slotid;

			try {
				FileInputStream fis = activity.openFileInput(FILENAME);
				BufferedInputStream buf = new BufferedInputStream(fis);
				bm = BitmapFactory.decodeStream(buf);
				buf.close();
				Log.v("DynamicAdData", "found");
				if(updated){
					Log.v("DynamicAdData", "found but needs updating");
					activity.deleteFile(FILENAME);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				found = false;
			}

			if (!found || updated) {
				try {
					URL url = new URL(imgurl);
					URLConnection connection = url.openConnection();
					connection.setUseCaches(true);

					InputStream in = url.openStream();
					bm = BitmapFactory.decodeStream(in);
					in.close();

					OutputStream fos = activity.openFileOutput(FILENAME,
							Context.MODE_WORLD_READABLE);
					bm.compress(Bitmap.CompressFormat.PNG, 100, fos);

					fos.flush();
					fos.close();
					
					Log.v("DynamicAdData", "downloaded");
				
				} catch (Exception e) {
					e.printStackTrace();
					Log.v("DynamicAdData", "error");
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}
}
