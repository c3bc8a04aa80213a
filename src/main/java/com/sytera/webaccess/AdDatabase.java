/*
 * Stores one row per ad slot in a single SQLite table and turns those rows back into DynamicAdData
 * objects. addAd first looks up the slot id. With no match it inserts a new row; otherwise it
 * overwrites the other six columns of the matching row, so slotid acts as the key. getAds reads
 * every row back and binds each new object to the given activity. Every value is written as an
 * escaped SQL string literal, numbers and the boolean included.
 */
package com.sytera.webaccess;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class AdDatabase extends SQLiteOpenHelper {

	private final static int DATABASE_VERSION = 1;
	private static String DATABASE_NAME = "DynamicAds";
	public static  final String TABLE_NAME = "Levels";
	/**
	 * Listed in the same order as the CREATE statement; getAds looks columns up by name, so this
	 * order only fixes what the query returns.
	 */
	public static  final String[] TABLE_COLUMNS = {"updatetime", "slotid", "adurl", "imgurl", "hd", "x", "y"};
	/**
	 * 1000 * 60 * 60 = 3,600,000 milliseconds, one hour.
	 */
	public static long promoTime = 1000 * 60 * 60;

	private static final String DICTIONARY_TABLE_CREATE = "CREATE TABLE "
			+ TABLE_NAME + " (updatetime INTEGER, slotid TEXT, adurl TEXT,imgurl TEXT,hd TINYINT(1),x FLOAT,y FLOAT);";

	public AdDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DICTIONARY_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public ArrayList<DynamicAdData> getAds(Activity activity){
		ArrayList<DynamicAdData> ads = new ArrayList<DynamicAdData>(0);
		SQLiteDatabase db = this.getReadableDatabase();
		// Selection, grouping and ordering are all null, so every row comes back with no filter or
		// sort.
		Cursor c = db.query(TABLE_NAME, TABLE_COLUMNS, null, null, null, null, null);

		if (c != null) {
			int updatetime = c.getColumnIndex("updatetime");
			int slotid = c.getColumnIndex("slotid");
			int adurl = c.getColumnIndex("adurl");
			int imgurl = c.getColumnIndex("imgurl");
			int hd = c.getColumnIndex("hd");
			int x = c.getColumnIndex("x");
			int y = c.getColumnIndex("y");

			// moveToFirst is false on an empty table, which returns the empty list.
			if (c.moveToFirst()) {
				do {
					DynamicAdData ad = new DynamicAdData(activity);

					ad.updatetime =  c.getInt(updatetime);
					ad.slotid = c.getString(slotid);
					ad.adurl = c.getString(adurl);
					ad.imgurl = c.getString(imgurl);
					// hd is stored from the text of the boolean ("true"/"false"), so it is read back
					// as that text.
					ad.hd = Boolean.parseBoolean(c.getString(hd));
					ad.x = c.getFloat(x);
					ad.y = c.getFloat(y);

					ads.add(ad);

				} while (c.moveToNext());
			}
			c.close();
		}
		return ads;
	}
	public void addAd(DynamicAdData ad) {
		SQLiteDatabase db = this.getReadableDatabase();

		// Escaping the slot id keeps a quote inside it from breaking the statement; the row count
		// then picks insert or update.
		Cursor c = db.rawQuery(
				"SELECT slotid FROM Levels WHERE slotid = " + DatabaseUtils.sqlEscapeString(ad.slotid), null);
		
		if(c.getCount() == 0){
			db = this.getWritableDatabase();
			// ad.x + "" turns 2.5f into "2.5", so the literal '2.5' goes to the FLOAT column, and
			// hd becomes 'true' or 'false'.
			String query = "INSERT INTO Levels(updatetime,slotid,adurl,imgurl,hd,x,y) VALUES (" + DatabaseUtils.sqlEscapeString(ad.updatetime + "") + "," + DatabaseUtils.sqlEscapeString(ad.slotid + "") + "," + DatabaseUtils.sqlEscapeString(ad.adurl + "") + "," + DatabaseUtils.sqlEscapeString(ad.imgurl + "") + "," + DatabaseUtils.sqlEscapeString(ad.hd + "") + "," + DatabaseUtils.sqlEscapeString(ad.x + "") + "," + DatabaseUtils.sqlEscapeString(ad.y + "") + ")";
			db.execSQL(query);
		}else{
			String query = "UPDATE Levels SET "+
					" updatetime=" + DatabaseUtils.sqlEscapeString(ad.updatetime + "") +
					", adurl=" + DatabaseUtils.sqlEscapeString(ad.adurl + "") +
					", imgurl=" + DatabaseUtils.sqlEscapeString(ad.imgurl + "") +
					", hd=" + DatabaseUtils.sqlEscapeString(ad.hd + "") +
					", x=" + DatabaseUtils.sqlEscapeString(ad.x + "") +
					", y=" + DatabaseUtils.sqlEscapeString(ad.y + "") + 
					" WHERE slotid=" + DatabaseUtils.sqlEscapeString(ad.slotid + "") ;
			db = this.getWritableDatabase();
			db.execSQL(query);
		}
		c.close();
	}

}
