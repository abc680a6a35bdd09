package com.galderex.hummy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher: applies the stored mute setting, then opens help for a first-time player and the game
 * once help was seen.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BeeUtil.isSoundON = !BeeUtil.getMuteSetting(this);
		startActivity(new Intent(this, BeeUtil.isLearned(this) ? BirdActivity.class : HelpActivity.class));
		finish();
	}
}
