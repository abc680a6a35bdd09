/*
 * Checks, with no activity running, the pieces the game is built from: bitmap scaling, stored
 * settings, overlap and corner direction, wrap-around scrolling, labels, the bee's frames and
 * tilt, and that every level fits its row width. The @Before fixes BeeUtil's static canvas size,
 * so every test scales against the same 720x1280 screen.
 */
package com.galderex.hummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rules the game rests on: BeeUtil, Drawing, Bee and the levels of Map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void screen() {
		BeeUtil.canvasWidth = 720;
		BeeUtil.canvasHeight = 1280;
	}

	private int width(int drawable) {
		return BitmapFactory.decodeResource(context.getResources(), drawable).getWidth();
	}

	private int scaledWidth(int drawable) {
		return BeeUtil.getBitmapForScreen(BitmapFactory.decodeResource(context.getResources(), drawable), 720, 1280).getWidth();
	}

	@Test
	public void bitmapsScaleFromReferenceScreenAndTooSmallGivesNone() {
		// 84x140 becomes 72x128, scaled by 6/7 across and 32/35 down; a width of 1 scales below
		// one pixel and gives null.
		Bitmap scaled = BeeUtil.getBitmapForScreen(Bitmap.createBitmap(84, 140, Bitmap.Config.ARGB_8888), 720, 1280);
		assertEquals(72, scaled.getWidth());
		assertEquals(128, scaled.getHeight());
		assertNull(BeeUtil.getBitmapForScreen(Bitmap.createBitmap(1, 140, Bitmap.Config.ARGB_8888), 720, 1280));
	}

	@Test
	public void storedSettingsKeepBestScoreMuteAndLearning() {
		// -1 before any save; a lower later score does not replace the best.
		assertEquals(-1, BeeUtil.getUserBestScore(context));
		BeeUtil.saveBestScore(context, 5);
		BeeUtil.saveBestScore(context, 3);
		assertEquals(5, BeeUtil.getUserBestScore(context));
		assertFalse(BeeUtil.getMuteSetting(context));
		BeeUtil.saveMuteSetting(context, true);
		assertTrue(BeeUtil.getMuteSetting(context));
		assertFalse(BeeUtil.isLearned(context));
		BeeUtil.saveLearning(context);
		assertTrue(BeeUtil.isLearned(context));
	}

	@Test
	public void interactionDirectionNamesTheCornerOrNone() {
		Bee bee = new Bee(context);
		bee.setPoints(300, 300);
		Drawing leaf = new Drawing(context, R.drawable.leaf, false);
		float bx = bee.getCenterPoint().x - leaf.getDrawingWidth() / 2f;
		float by = bee.getCenterPoint().y - leaf.getDrawingHeight() / 2f;
		// Each pair shifts the leaf right (+) or left (-) and down (+) or up (-) from the bee's
		// centre; the expected corner is the leaf's one over the bee, and a purely vertical shift
		// names none.
		float[][] offsets = { { 10, -10 }, { -10, -10 }, { 10, 10 }, { -10, 10 }, { 0, 10 } };
		short[] expected = { Drawing.BOTTOM_LEFT, Drawing.BOTTOM_RIGHT, Drawing.TOP_LEFT, Drawing.TOP_RIGHT, 0 };
		for (int i = 0; i < offsets.length; i++) {
			leaf.setPoints(bx + offsets[i][0], by + offsets[i][1]);
			assertEquals(expected[i], leaf.getInteractionDirection(bee));
		}
	}

	@Test
	public void movingDownPastTheScreenWrapsToEndElementWithFirstImage() {
		Drawing leaf = new Drawing(context, R.drawable.flower_leaf, false);
		leaf.setAlternative(R.drawable.leaf);
		leaf.setScreenHeight(1280);
		leaf.showAlternative();
		// At 1275, just inside the 1280 height, one step leaves it on screen with the alternate;
		// the next passes the edge and wraps to endElementY with the first image.
		leaf.setPoints(10, 1275);
		leaf.moveDown();
		assertTrue(leaf.isShowingAlternate());
		BeeUtil.endElementY = -500;
		leaf.moveDown();
		assertEquals(-500, leaf.getY(), 0);
		assertFalse(leaf.isShowingAlternate());
		assertEquals(Color.rgb(236, 64, 122), leaf.getBitmap().getPixel(leaf.getDrawingWidth() / 2, leaf.getDrawingHeight() / 2));
	}

	@Test
	public void labelIsWrittenInYellowUnderTheImage() {
		Drawing counter = new Drawing(context, R.drawable.counter, false);
		counter.setText("88");
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		counter.drawBitmap(new Canvas(b));
		boolean yellow = false;
		// Only rows below the image, from its height down, are scanned, so yellow there must come
		// from the label.
		for (int y = counter.getDrawingHeight(); y < 200; y++) {
			for (int x = 0; x < counter.getDrawingWidth(); x++) {
				yellow |= b.getPixel(x, y) == Color.YELLOW;
			}
		}
		assertTrue(yellow);
	}

	@Test
	public void beeCutsThreeFramesUndoesItsTiltAndDiesWithOneImage() {
		Bee bee = new Bee(context);
		// The hbird image holds three frames side by side, so the bee is a third of its scaled
		// width.
		assertEquals(scaledWidth(R.drawable.hbird) / 3, bee.getDrawingWidth());
		Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
		bee.setAngle(45);
		bee.drawBitmap(canvas);
		bee.setAngle(0);
		bee.drawBitmap(canvas);
		// Each draw must undo its own rotation and save, leaving the canvas identity and at save
		// count 1.
		assertTrue(canvas.getMatrix().isIdentity());
		assertEquals(1, canvas.getSaveCount());
		bee.die();
		assertEquals(scaledWidth(R.drawable.bee_dead), bee.getDrawingWidth());
	}

	@Test
	public void beeCollidesAndIsTouchedOnlyWithinItsDrawnFrame() {
		Bee bee = new Bee(context), other = new Bee(context);
		int w = bee.getDrawingWidth();
		bee.setPoints(300, 300);
		other.setPoints(300 - w / 2f, 300);
		assertTrue(bee.isIntersecting(other));
		other.setPoints(300 + w + 5, 300);
		assertFalse(bee.isIntersecting(other));
		assertFalse(bee.touched(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300 + w + 5, 310, 0)));
	}

	@Test
	public void everyLevelNumberGivesAPlayableLevelWithItsColour() {
		int cactus = width(R.drawable.cactus), leaf = width(R.drawable.flower_leaf), bee = width(R.drawable.hbird) / 3;
		for (int level = 0; level < 10; level++) {
			String[] map = Map.getLevel(level);
			int cacti = 0, leaves = 0;
			for (int row = 2; row < map.length; row++) {
				// x starts at 2 and adds each piece's width; gap counts the current run of spaces
				// in cactus widths, widest the longest run.
				int x = 2, gap = 0, widest = 0;
				for (char c : map[row].toCharArray()) {
					gap = c == 'S' ? gap + cactus : 0;
					widest = Math.max(widest, gap);
					cacti += c == 'C' ? 1 : 0;
					leaves += c == 'F' ? 1 : 0;
					x += c == 'F' ? leaf : cactus;
				}
				assertTrue("level " + level + " row " + row, x <= BeeUtil.referenceWidth);
				// Either a gap or the room left at the row's end must exceed the bee's width.
				assertTrue("level " + level + " row " + row, Math.max(widest, BeeUtil.referenceWidth - x) > bee);
			}
			assertTrue(Integer.parseInt(map[0]) >= Math.max(1, cacti));
			assertTrue(Integer.parseInt(map[1]) >= Math.max(1, leaves));
			// Levels 0 to 9 cycle the lists, so this also covers each wrap from last to first.
			assertNotEquals(Map.getLevelBackgroundColor(level), Map.getLevelBackgroundColor(level + 1));
		}
	}
}
