/*
 * Runs StartActivity and HelpActivity under Robolectric and reads from each activity's shadow
 * which activity it started. Each test starts with nothing stored, as the first checks show;
 * next() also requires that the launching activity finished itself.
 */
package com.galderex.hummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's routes and mute setting, and the help screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static String next(Activity from) {
		assertTrue(from.isFinishing());
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launcherSendsNewPlayerToHelpThenLearnedPlayerToGame() {
		assertEquals(HelpActivity.class.getName(), next(Robolectric.setupActivity(StartActivity.class)));
		BeeUtil.saveLearning(context);
		// Once learning is saved, the same launcher routes to the game instead of help.
		assertEquals(BirdActivity.class.getName(), next(Robolectric.setupActivity(StartActivity.class)));
	}

	@Test
	public void launcherAppliesStoredMuteSetting() {
		BeeUtil.saveMuteSetting(context, true);
		Robolectric.setupActivity(StartActivity.class);
		assertFalse(BeeUtil.isSoundON);
		// isSoundON is static, so the second launch must switch it back on, not merely leave it.
		BeeUtil.saveMuteSetting(context, false);
		Robolectric.setupActivity(StartActivity.class);
		assertTrue(BeeUtil.isSoundON);
	}

	@Test
	public void touchingHelpRecordsItAndOpensGame() {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		assertFalse(BeeUtil.isLearned(context));
		Start.touch(help.findViewById(R.id.helpLayout), MotionEvent.ACTION_DOWN);
		assertTrue(BeeUtil.isLearned(context));
		assertEquals(BirdActivity.class.getName(), next(help));
	}
}
