/*
 * Plays BirdActivity on the ShadowDeviceSurface surface, whose render thread paints into a bitmap
 * that Start.picture reads back pixel by pixel. Each game test starts through play(). It then sets
 * the game view's private fields by reflection to force a cactus hit, a fall, a flower or an
 * expired timer. Finally it checks the result panel, the counters and which sounds are playing,
 * counted from every MediaPlayer made during the test.
 */
package com.galderex.hummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The game screen on the device stand-in, played through its buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	/**
	 * Players are added from whichever thread creates them, the music being started from the main,
	 * render and timer threads, while players() iterates on the test thread; a copy-on-write list
	 * lets both happen without a ConcurrentModificationException.
	 */
	private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
	private ActivityController<BirdActivity> controller;
	private BirdActivity game;

	@Before
	public void sound() {
		// isSoundON is static and outlives a test, so it is switched back on before each one.
		BeeUtil.isSoundON = true;
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@After
	public void close() {
		// Puts back the build flags that bannersFollowTheBuild changes; controller stays null in
		// tests that never call play().
		BeeUtil.isGooglePlayBuild = true;
		BeeUtil.isAmazoneBuild = false;
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private void play() throws Exception {
		controller = Robolectric.buildActivity(BirdActivity.class).setup();
		game = controller.get();
		// setup() attaches the surface, which fires its callbacks; 200 ms of run lets the painter
		// and timer act and the main looper handle what they post.
		Start.run(200);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) {
		// getDeclaredField sees only fields declared on the owner's own class, not inherited ones;
		// a missing name fails the test as an AssertionError.
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private <T> T get(String name) {
		return field(game.view, name);
	}

	private static void set(Object owner, String name, Object value) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}

	private int playing(int sound) {
		return players(sound, ShadowMediaPlayer.State.STARTED);
	}

	private int players(int sound, ShadowMediaPlayer.State state) {
		int n = 0;
		for (MediaPlayer p : players) {
			ShadowMediaPlayer s = shadowOf(p);
			// A player made from a raw resource is matched by the android.resource URI of the
			// package and resource id; players for other sounds or in other states are not
			// counted.
			if (DataSource.toDataSource("android.resource://com.galderex.hummy/" + sound).equals(s.getDataSource())
					&& s.getState() == state) {
				n++;
			}
		}
		return n;
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return game.findViewById(id).getVisibility();
	}

	private void waitForPanel() throws Exception {
		Start.waitUntil(() -> visibility(R.id.popupScreen) == View.VISIBLE, 6000);
	}

	private void hitCactus() {
		Bee bee = get("bee");
		((Drawing[]) get("cactus"))[0].setPoints(bee.getX(), bee.getY());
	}

	/** Puts a flower leaf across the hovering bee, its middle left of the bee. */
	private void collectFlower() throws Exception {
		Bee bee = get("bee");
		Drawing leaf = ((Drawing[]) get("leaf"))[0];
		// For a 100 px leaf, x is bee x - 60, so the leaf spans bee x - 60 to bee x + 40.
		leaf.setPoints(bee.getX() - leaf.getDrawingWidth() / 2f - 10, bee.getY() + 10);
		// The swap to the leaf's alternate image marks the pickup; 200 ms more lets the count and
		// beep follow.
		Start.waitUntil(leaf::isShowingAlternate, 2000);
		Start.run(200);
	}

	@Test
	public void renderingAndMusicFollowResumeAndPause() throws Exception {
		play();
		PainterThread painter = game.ren;
		assertTrue(painter.isAlive());
		assertEquals(Map.getLevelBackgroundColor(0), Start.picture(game).getPixel(360, 1200));
		assertEquals(1, playing(R.raw.music));
		controller.pause();
		painter.join(500);
		assertFalse(painter.isAlive());
		assertEquals(0, playing(R.raw.music));
		controller.resume();
		// Read again because resume needs a new PainterThread; a stopped Thread cannot be started
		// twice.
		assertTrue(game.ren.isAlive());
		assertTrue(playing(R.raw.music) > 0);
	}

	@Test
	public void painterKeepsGoingAfterAFrameThatThrows() throws Exception {
		AtomicInteger frames = new AtomicInteger();
		PainterThread painter = new PainterThread();
		// The lambda is the FScreen and throws on the first repaint only, so more than one frame
		// proves the loop survived it; at 20 ms a frame, 200 ms gives about ten.
		painter.setScreen(() -> {
			if (frames.incrementAndGet() == 1) {
				throw new IllegalStateException("sprites rebuilt mid-frame");
			}
		});
		painter.startRendering();
		Thread.sleep(200);
		painter.stopRendering();
		painter.join(500);
		assertTrue(frames.get() > 1);
		assertFalse(painter.isAlive());
	}

	@Test
	public void beeHoversUntilPressedThenSteersInsideTheScreen() throws Exception {
		play();
		Bee bee = get("bee");
		float x = bee.getX(), y = bee.getY();
		Start.run(200);
		assertEquals(y, bee.getY(), 0);
		Start.touch(game.right, MotionEvent.ACTION_DOWN);
		Start.waitUntil(() -> bee.getX() > x, 2000);
		assertEquals(45, bee.getAngle());
		// Puts the bee 6 px short of the right edge while it still steers right; it must stay
		// inside the 720 px width.
		bee.setX(ShadowDeviceSurface.WIDTH - bee.getDrawingWidth() - 6);
		Start.run(200);
		assertTrue(bee.getX() + bee.getDrawingWidth() < ShadowDeviceSurface.WIDTH);
		Start.touch(game.right, MotionEvent.ACTION_UP);
		assertEquals(0, bee.getAngle());
		float right = bee.getX();
		Start.touch(game.left, MotionEvent.ACTION_DOWN);
		Start.waitUntil(() -> bee.getX() < right, 2000);
		assertEquals(-45, bee.getAngle());
	}

	@Test
	public void jumpClimbsToMidScreenThenScrollsTheLevelAndReleaseFalls() throws Exception {
		play();
		Bee bee = get("bee");
		Drawing cactus = ((Drawing[]) get("cactus"))[0];
		float cactusY = cactus.getY();
		// 700 lies below the middle, 640; the bee climbs to 640 and holds there while the cactus
		// moves down instead.
		bee.setY(700);
		Start.touch(game.jump, MotionEvent.ACTION_DOWN);
		Start.waitUntil(() -> cactus.getY() > cactusY, 2000);
		assertEquals(ShadowDeviceSurface.HEIGHT / 2, bee.getY(), 0);
		Start.touch(game.jump, MotionEvent.ACTION_UP);
		Start.waitUntil(() -> bee.getY() > ShadowDeviceSurface.HEIGHT / 2, 2000);
	}

	@Test
	public void passingALeafPastItsMiddleCountsOneFlowerWithABeep() throws Exception {
		play();
		collectFlower();
		assertEquals(1, (int) get("collectedFlowers"));
		assertTrue(playing(R.raw.beep) > 0);
		// The media info gives every sound 1000 ms, so two seconds of looper time let the beep
		// finish and its player reach END, the state after release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(players(R.raw.beep, ShadowMediaPlayer.State.END) > 0);
	}

	@Test
	public void cactusAndFallEachCostOneBeeAndRestartKeepsFlowersAndBees() throws Exception {
		play();
		set(game.view, "collectedFlowers", 2);
		hitCactus();
		Start.waitUntil(() -> get("stage_status") != null, 2000);
		assertEquals(0, playing(R.raw.music));
		waitForPanel();
		assertTrue(playing(R.raw.fall) > 0);
		// Five bees less the one lost; 2 flowers beat the unset best of -1, so the new-score badge
		// shows, and a lost stage hides next.
		assertEquals("4", text(R.id.leftBeeCounterTxt));
		assertEquals(View.VISIBLE, visibility(R.id.newScoreImg));
		assertEquals(View.GONE, visibility(R.id.nextButton));
		game.findViewById(R.id.restartButton).performClick();
		assertEquals(View.GONE, visibility(R.id.popupScreen));
		Start.touch(game.left, MotionEvent.ACTION_DOWN);
		Start.touch(game.left, MotionEvent.ACTION_UP);
		((Bee) get("bee")).setY(ShadowDeviceSurface.HEIGHT - 10);
		waitForPanel();
		// The fall costs a second bee, shown on the panel and the drawn counter; restart kept the
		// 2 flowers, which only equal the best, so no badge.
		assertEquals("3", text(R.id.leftBeeCounterTxt));
		assertEquals("3", field(get("bee_counter"), "text"));
		assertEquals("2", text(R.id.scoreCounterTxt));
		assertEquals("2", text(R.id.bestCounterTxt));
		assertEquals(View.GONE, visibility(R.id.newScoreImg));
		game.findViewById(R.id.exitButton).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void losingTheLastBeeShowsGameOverAndRestartStartsOver() throws Exception {
		play();
		set(game.view, "beesLeft", 1);
		set(game.view, "collectedFlowers", 3);
		hitCactus();
		// With one bee left the hit ends the game, and the surface at (360, 600) turns rgb(198,
		// 40, 40) before the panel shows.
		Start.waitUntil(() -> Start.picture(game).getPixel(360, 600) == Color.rgb(198, 40, 40), 2000);
		waitForPanel();
		assertEquals("0", text(R.id.leftBeeCounterTxt));
		game.findViewById(R.id.restartButton).performClick();
		assertEquals(5, (int) get("beesLeft"));
		assertEquals(0, (int) get("collectedFlowers"));
	}

	@Test
	public void timerAtZeroFailsWithoutFlowerAndCompletesWithOneThenNextLevel() throws Exception {
		play();
		set(get("gameTimer"), "remainingSeconds", 0);
		waitForPanel();
		// The timer at 0 ends the stage, shown unpadded as 0:0; without a flower it fails, costing
		// a bee.
		assertEquals("0:0", text(R.id.leftTimeCounterTxt));
		assertEquals("4", text(R.id.leftBeeCounterTxt));
		assertEquals("4", field(get("bee_counter"), "text"));
		assertEquals(View.GONE, visibility(R.id.nextButton));
		game.findViewById(R.id.restartButton).performClick();
		set(game.view, "collectedFlowers", 1);
		set(get("gameTimer"), "remainingSeconds", 0);
		waitForPanel();
		assertEquals(View.VISIBLE, visibility(R.id.nextButton));
		game.findViewById(R.id.nextButton).performClick();
		// Next loads level 1: as many leaves as its entry 1, bees back to 5, then level 1's
		// colour.
		assertEquals(Integer.parseInt(Map.getLevel(1)[1]), ((Drawing[]) get("leaf")).length);
		assertEquals(5, (int) get("beesLeft"));
		Start.waitUntil(() -> Start.picture(game).getPixel(360, 1200) == Map.getLevelBackgroundColor(1), 2000);
	}

	@Test
	public void soundOffPlaysNoMusicNorEffects() throws Exception {
		BeeUtil.isSoundON = false;
		play();
		collectFlower();
		assertTrue(players.isEmpty());
	}

	@Test
	public void bannersFollowTheBuild() {
		// create() alone picks the banner from the static flags without resuming, and leaves
		// controller unset.
		BirdActivity google = Robolectric.buildActivity(BirdActivity.class).create().get();
		assertEquals(View.VISIBLE, google.findViewById(R.id.ad).getVisibility());
		assertEquals(View.GONE, google.findViewById(R.id.adAmazon).getVisibility());
		BeeUtil.isGooglePlayBuild = false;
		BeeUtil.isAmazoneBuild = true;
		BirdActivity amazon = Robolectric.buildActivity(BirdActivity.class).create().get();
		assertEquals(View.GONE, amazon.findViewById(R.id.ad).getVisibility());
		assertEquals(View.VISIBLE, amazon.findViewById(R.id.adAmazon).getVisibility());
	}
}
