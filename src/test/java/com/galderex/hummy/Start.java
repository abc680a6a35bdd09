package com.galderex.hummy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

/**
 * The start: runs the game from the launcher as a device and a player would, and saves what the
 * screen shows at each step as PNG files under target/screens. Only the README's start command
 * runs it; it checks nothing but that the panel shows. The tests share its helpers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowDeviceSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void play() throws Exception {
		Activity help = follow(Robolectric.buildActivity(StartActivity.class).setup().get());
		window(help, "1-help");
		touch(help.findViewById(R.id.helpLayout), MotionEvent.ACTION_DOWN);
		BirdActivity game = (BirdActivity) follow(help);
		run(1000);
		touch(game.jump, MotionEvent.ACTION_DOWN);
		run(1500);
		save(picture(game), "2-game-surface");
		window(game, "3-game-window");
		touch(game.jump, MotionEvent.ACTION_UP);
		touch(game.right, MotionEvent.ACTION_DOWN);
		run(400);
		touch(game.right, MotionEvent.ACTION_UP);
		run(200);
		save(picture(game), "4-after-right-surface");
		touch(game.left, MotionEvent.ACTION_DOWN);
		run(400);
		touch(game.left, MotionEvent.ACTION_UP);
		View panel = game.findViewById(R.id.popupScreen);
		waitUntil(() -> panel.getVisibility() == View.VISIBLE, 30000);
		window(game, "5-result-panel");
		for (int id : new int[] { R.id.leftBeeCounterTxt, R.id.leftTimeCounterTxt, R.id.scoreCounterTxt,
				R.id.bestCounterTxt }) {
			System.out.println(game.getResources().getResourceEntryName(id) + ": "
					+ ((TextView) game.findViewById(id)).getText());
		}
	}

	/** Builds the activity that the given one started. */
	@SuppressWarnings("unchecked")
	private static Activity follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(next, intent).setup().get();
	}

	static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
	}

	/** Lets the render and timer threads run while the main looper handles what they post. */
	static void run(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	static void waitUntil(BooleanSupplier condition, long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			run(20);
		}
	}

	static Bitmap picture(BirdActivity game) {
		return ((ShadowDeviceSurface) Shadow.extract(game.view)).getPicture();
	}

	/** The window as the screen shows it: the game's surface under the activity's views. */
	private static void window(Activity a, String name) throws Exception {
		View content = a.findViewById(android.R.id.content);
		Bitmap b = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		if (a instanceof BirdActivity) {
			c.drawBitmap(picture((BirdActivity) a), 0, 0, null);
		}
		content.draw(c);
		save(b, name);
	}

	private static void save(Bitmap b, String name) throws Exception {
		File f = new File("target/screens/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + f.getAbsolutePath());
	}
}
