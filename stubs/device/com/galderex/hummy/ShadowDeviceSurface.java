/*
 * Stand-in for the device's surface, test scope. Robolectric's own SurfaceView holder gives no
 * canvas, no frame and no callbacks. Here a SurfaceView's holder has a 720x1280 frame and a
 * Bitmap-backed canvas; surfaceCreated then surfaceChanged fire when the view is attached to its
 * window, surfaceDestroyed when it is detached. It also gives MediaPlayer media info for the
 * app's sounds, so that MediaPlayer.create returns a player.
 */
package com.galderex.hummy;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(SurfaceView.class)
public class ShadowDeviceSurface extends ShadowSurfaceView {

	public static final int WIDTH = 720, HEIGHT = 1280;
	private final DeviceHolder holder = new DeviceHolder();

	public ShadowDeviceSurface() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, WIDTH, HEIGHT);
	}

	@Implementation
	protected void onDetachedFromWindow() {
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceDestroyed(holder);
		}
		reflector(SurfaceViewReflector.class, realView).onDetachedFromWindow();
	}

	/** A copy of the last frame posted to the surface. */
	public Bitmap getPicture() {
		synchronized (holder.front) {
			return holder.front.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	static class DeviceHolder extends FakeSurfaceHolder {
		final Bitmap back = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		final Bitmap front = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, WIDTH, HEIGHT);
		}

		@Override
		public Canvas lockCanvas() {
			return new Canvas(back);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (front) {
				new Canvas(front).drawBitmap(back, 0, 0, null);
			}
		}
	}

	@ForType(SurfaceView.class)
	interface SurfaceViewReflector {
		@Direct
		void onDetachedFromWindow();
	}
}
