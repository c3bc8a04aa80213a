package com.sytera.warzonegetaway.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sytera.math.Point;
import com.sytera.warzonegetaway.R;
import com.sytera.warzonegetaway.data.Turrets;

/**
 * Shop preview of the jeep. A background thread repaints it for as long as the surface exists,
 * drawing the jeep, any defenders that are enabled and the selected turret.
 */
public class TruckView extends SurfaceView implements SurfaceHolder.Callback {

	private Bitmap jeep, bdefender1, bdefender2, turret;
	private Turrets.Types currentTurret = Turrets.Types.NONE;
	private boolean defender1 = false, defender2 = false;
	private Point offset;
	/**
	 * Starts at 480, so the upward shift in onDraw only applies after setScreenSize reports a
	 * smaller height.
	 */
	private int ht = 480;

	private TutorialThread thread;

	public TruckView(Context context) {
		super(context);
		setUp();
	}

	public TruckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp();
	}

	public TruckView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setUp();
	}

	@Override
	public void onDraw(Canvas canvas) {

		// we keep this in a try/catch, because it may crash if we call this on
		// a null canvas
		try {
			// draw background
			canvas.drawColor(0xff2d342a);

			// Only ever moves the picture up. Once set, offset.y stays at -20 even if the height
			// later grows back to 480 or more.
			if (ht < 480) {
				offset.y = -20;
			}
			// draws the jeep, the defenders and the current turret
			canvas.drawBitmap(jeep, offset.x + 20, offset.y + 40, null);
			if (defender1)
				canvas.drawBitmap(bdefender1, offset.x + 68, offset.y + 42,
						null);
			if (defender2)
				canvas.drawBitmap(bdefender2, offset.x + 13, offset.y + 29,
						null);

			// Every turret image has its own anchor point relative to offset. NONE draws nothing,
			// and the turret bitmap is never read then.
			switch (currentTurret) {

			case MACHINE_GUN:
				canvas.drawBitmap(turret, offset.x + 38, offset.y + 15, null);
				break;
			case FLAME_THROWER:
				canvas.drawBitmap(turret, offset.x + 43, offset.y + 5, null);
				break;
			case TESLA:
				canvas.drawBitmap(turret, offset.x + 60, offset.y + 0, null);
				break;
			case LAZER:
				canvas.drawBitmap(turret, offset.x + 55, offset.y + 10, null);
				break;
			case CANNON:
				canvas.drawBitmap(turret, offset.x + 21, offset.y + 0, null);
				break;
			case MISSILE:
				canvas.drawBitmap(turret, offset.x + 65, offset.y + 8, null);
				break;
			case ROCKETS:
				canvas.drawBitmap(turret, offset.x + 75, offset.y + 19, null);
				break;
			default:
				break;
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Shared by all constructors. It registers for surface callbacks and decodes the fixed images.
	 * The turret image is decoded later, in setTurret.
	 */
	private void setUp() {
		getHolder().addCallback(this);

		jeep = BitmapFactory.decodeResource(getResources(),
				R.drawable.shop_jeep);
		bdefender1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.shop_defender1);
		bdefender2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.shop_defender2);

		offset = new Point(10, 0);
	}

	public void setDefender1(boolean x) {
		defender1 = x;
	}

	public void setDefender2(boolean x) {
		defender2 = x;
	}

	/**
	 * Decodes the turret image to match the chosen type. For NONE, or any type not listed, the
	 * previous bitmap stays as it is but is no longer drawn.
	 */
	public void setTurret(Turrets.Types type) {
		// The drawing thread reads currentTurret, so the type changes only once its bitmap is decoded.
		switch (type) {
		case MACHINE_GUN:
			turret = BitmapFactory.decodeResource(getResources(),
					R.drawable.shop_machinegun);
			break;
		case FLAME_THROWER:
			turret = BitmapFactory.decodeResource(getResources(),
					R.drawable.shop_flame);
			break;
		case TESLA:
			turret = BitmapFactory.decodeResource(getResources(),
					R.drawable.shop_tesla);
			break;
		case LAZER:
			turret = BitmapFactory.decodeResource(getResources(),
					R.drawable.shop_lazer);
			break;
		case CANNON:
			turret = BitmapFactory.decodeResource(getResources(),
					R.drawable.shop_cannon);
			break;
		case MISSILE:
			turret = BitmapFactory.decodeResource(getResources(),
					R.drawable.shop_missile);
			break;
		// No break here, so this case falls through into default. Since default only breaks, the
		// result is the same.
		case ROCKETS:
			turret = BitmapFactory.decodeResource(getResources(),
					R.drawable.shop_rockets);
		default:
			break;
		}
		currentTurret = type;

	}

	public void setScreenSize(int wt, int ht) {
		this.ht = ht;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// A new thread is created each time the surface is created, because a finished Thread
		// cannot be restarted.
		thread = new TutorialThread(getHolder());
		thread.setRunning(true);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// tell the thread to shut down and wait for it to finish
		// this is a clean shutdown
		boolean retry = true;
		thread.setRunning(false);
		// Retry the join until it succeeds, so that no drawing happens on a destroyed surface.
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again shutting down the thread
			}
		}
	}

	class TutorialThread extends Thread {
		private SurfaceHolder _surfaceHolder;
		private boolean _run = false;

		public TutorialThread(SurfaceHolder surfaceHolder) {
			_surfaceHolder = surfaceHolder;
		}

		public void setRunning(boolean run) {
			// Allow us to stop the thread from the main thread.
			_run = run;
		}

		@Override
		public void run() {
			Canvas c;
			// No frame delay, so the loop repaints as fast as lockCanvas allows.
			while (_run) {
				// draws the canvas on the panel
				c = null;
				try {
					// lockCanvas may return null. onDraw catches the resulting exception, and the
					// finally block skips the unlock.
					c = _surfaceHolder.lockCanvas(null);
					synchronized (_surfaceHolder) {
						TruckView.this.onDraw(c);
					}
				} finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					// and unlocks the canvas ready to be drawn again.
					if (c != null) {
						_surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}

	/**
	 * Same shutdown as in surfaceDestroyed. The outer catch covers the case where thread is null
	 * because no surface was created yet.
	 */
	public void stopDrawing() {
		try {
			boolean retry = true;
			thread.setRunning(false);
			while (retry) {
				try {
					thread.join();
					retry = false;
				} catch (InterruptedException e) {
					// try again shutting down the thread
				}
			}
		} catch (Exception e) {

		}
	}
}
