/*
 * Shows the help layout full-screen with no title bar. The first touch anywhere on it calls
 * BeeUtil.saveLearning, opens BirdActivity as a new task and closes this screen.
 */
package com.galderex.hummy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class HelpActivity extends Activity implements View.OnTouchListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.helplayout);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.helpLayout);
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        play();
        return false;
    }

    private void play() {
        // Any failure while saving or launching is silently ignored, and the help screen stays
        // open.
        try {
            BeeUtil.saveLearning(this);
            Intent intent = new Intent(this, BirdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } catch (Throwable t) {
        }
    }
}
