/*
 * Loads one image asset into a bitmap texture atlas and slices it into named texture regions,
 * using an XML resource of SubTexture elements. Both constructors take the same path: create the
 * atlas, place the image at its origin, then parse the XML. Parsing fills two maps keyed by the
 * SubTexture name, one with regions and one with frame offsets. Callers then look up regions and
 * offsets by name, and can call release to unload the regions' buffers.
 */
package com.sytera.texturemanager;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.sytera.math.Point;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TextureManager {

	private BitmapTextureAtlas texture;
	/**
	 * Keyed by the SubTexture name attribute; if a name repeats, only the last entry is kept.
	 */
	private Map<String, TextureRegion> madeRegions = new HashMap<String, TextureRegion>();
	private Map<String, Point> offsets = new HashMap<String, Point>();

	public TextureManager(String imageName, int xmlName, Context ctx, int sizeX,
			int sizeY) {
		this(imageName, xmlName, ctx, sizeX, sizeY, TextureOptions.BILINEAR);

	}

	public TextureManager(String imageName, int xmlName, Context ctx, int sizeX,
			int sizeY, TextureOptions texOpt) {
		// Load Texture
		texture = new BitmapTextureAtlas(sizeX, sizeY, texOpt);
		// The image goes at atlas position 0,0, so the x and y values in the XML can be used
		// directly as atlas coordinates.
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture, ctx,
				imageName, 0, 0);
		// read XML
		readXML(ctx, xmlName);
	}
	
	public void release(){
		for (final TextureRegion textureRegion : madeRegions.values()) {
			// Unloads each region's texture buffer through the currently active buffer object
			// manager; the maps themselves are left unchanged.
			BufferObjectManager.getActiveInstance().unloadBufferObject(textureRegion.getTextureBuffer());
		}
	}

	private void readXML(Context ctx, int xmlName) {

		// Parse XML
		XmlResourceParser parser = ctx.getResources().getXml(xmlName);

		// A parse or read error is printed and ends parsing; regions read before it stay in the
		// maps, and the parser is closed either way.
		try {
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("SubTexture")) {
						// Retrieve coords for subtexture
						String name = "";
						// Any attribute a SubTexture lacks stays at 0, and a missing name leaves
						// the key as the empty string set above.
						int xVal = 0;
						int yVal = 0;
						int ht = 0;
						int wd = 0;
						int trimx = 0;
						int trimy = 0;

						for (int i = 0; i < parser.getAttributeCount(); i++) {
							if (parser.getAttributeName(i).equals("name")) {
								name = parser.getAttributeValue(i);
							} else if (parser.getAttributeName(i).equals("x")) {
								// A value that is not an integer throws NumberFormatException,
								// which the catch blocks below do not handle, so it propagates out
								// of the constructor.
								xVal = Integer.parseInt(parser
										.getAttributeValue(i));
							} else if (parser.getAttributeName(i).equals("y")) {
								yVal = Integer.parseInt(parser
										.getAttributeValue(i));
							} else if (parser.getAttributeName(i).equals(
									"width")) {
								wd = Integer.parseInt(parser
										.getAttributeValue(i));
							} else if (parser.getAttributeName(i).equals(
									"height")) {
								ht = Integer.parseInt(parser
										.getAttributeValue(i));
							} else if (parser.getAttributeName(i).equals(
									"frameX")) {
								trimx = Integer.parseInt(parser
										.getAttributeValue(i));
							} else if (parser.getAttributeName(i).equals(
									"frameY")) {
								trimy = Integer.parseInt(parser
										.getAttributeValue(i));
							}

						}

						madeRegions.put(name, TextureRegionFactory
								.extractFromTexture(texture, xVal, yVal, wd,
										ht, true));

						// frameX and frameY are stored as the trim offset under the same name, and
						// are read back through getTrim.
						offsets.put(name, new Point(trimx, trimy));

					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}

		} catch (XmlPullParserException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
	}

	public Texture getTexture() {
		return texture;
	}

	public TextureRegion getTextureRegion(String name) {

		if (madeRegions.containsKey(name)) {
			return madeRegions.get(name);
		}
		return null;

	}

	public Point getTrim(String name) {

		if (offsets.containsKey(name)) {
			return offsets.get(name);
		}
		// Unknown names get a fresh zero offset rather than null, unlike getTextureRegion.
		return new Point(0, 0);
	}

}
