/*
 * Touchable sprite that turns grey while a finger is held on it and calls onClick only when the
 * finger lifts inside its bounds. The touch handler is final, so subclasses react through onClick,
 * onPress and onRelease.
 */
package com.sytera.ui;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public abstract class PressButton extends Sprite {

	private boolean swallowsTouches = false;
	private boolean pressed = false;

	public PressButton(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	@Override
	public final boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		boolean consume = true;

		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			pressed = true;
			setColor(0.5f, 0.5f, 0.5f);
			onPress();
			// Down and up events are always consumed; only move, cancel and outside events fall
			// through to return the swallowsTouches setting, which is false by default.
			return consume;
		case TouchEvent.ACTION_UP:
			if (pressed) {
				// Clicks only if the release point is still inside the sprite; onRelease follows
				// either way.
				if (this.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
					onClick();
				}
				setColor(1f, 1f, 1f);
				onRelease();
				pressed = false;
			}
			return consume;
		case TouchEvent.ACTION_MOVE:
			if (pressed) {
				// Dragging out ends the press, so a later up event neither clicks nor releases
				// again.
				if (!this.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
					setColor(1f, 1f, 1f);
					pressed = false;
					onRelease();
				} else {
					setColor(0.5f, 0.5f, 0.5f);
				}
			}
			break;
		case TouchEvent.ACTION_CANCEL:
		case TouchEvent.ACTION_OUTSIDE:
			if(pressed) {
				setColor(1f, 1f, 1f);
				pressed = false;
				onRelease();
			}
			break;
		}

		consume = swallowsTouches;

		return consume;
	}

	public void setSwallowsTouches(boolean swallowsTouches) {
		this.swallowsTouches = swallowsTouches;
	}

	public boolean getSwallowsTouches() {
		return swallowsTouches;
	}

	public abstract void onClick();
	public void onPress() {};
	public void onRelease() {};
}
