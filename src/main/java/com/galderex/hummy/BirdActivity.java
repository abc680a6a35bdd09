/*
 * Full-screen activity hosting a FlappyView game surface, three on-screen buttons and banner ads.
 * A PainterThread is bound to the view; each resume resumes the view and then builds and starts a
 * fresh thread, and pause pauses the view and then stops it. Button presses go through onTouch,
 * which starts the game and calls the matching view action on press and clears the angle on
 * release. Which ad view is shown follows the build flags in BeeUtil.
 */
package com.galderex.hummy;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BirdActivity extends Activity implements View.OnTouchListener {

	AdView googleAdView;
	PainterThread ren;
	FlappyView view;
	ImageButton left, right, jump;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, as the framework rejects it
		// afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This first thread is only bound to the view; onResume, which follows, replaces it with a
		// started one.
		ren = new PainterThread();
		setContentView(R.layout.activity_main);
		view = (FlappyView) findViewById(R.id.flappy);
		view.setActivity(this);
		ren.setScreen(view);
		left = (ImageButton) findViewById(R.id.leftBtn);
		right = (ImageButton) findViewById(R.id.rightBtn);
		jump = (ImageButton) findViewById(R.id.jumpBtn);

		left.setOnTouchListener(this);
		right.setOnTouchListener(this);
		jump.setOnTouchListener(this);
		loadAds();
	}

	public void invisibleControls() {
		left.setVisibility(ImageButton.GONE);
		right.setVisibility(ImageButton.GONE);
		jump.setVisibility(ImageButton.GONE);
	}

	public void visibleControls() {
		left.setVisibility(ImageButton.VISIBLE);
		right.setVisibility(ImageButton.VISIBLE);
		jump.setVisibility(ImageButton.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Each ad view is shown and loaded only when its build flag is set, and hidden otherwise; any
	 * error, including a missing view, is swallowed so the game still starts.
	 */
	private void loadAds() {
		try {

			if (BeeUtil.isGooglePlayBuild) {
				googleAdView = (AdView) findViewById(R.id.ad);
				googleAdView.setVisibility(View.VISIBLE);
				
				AdRequest adRequest = new AdRequest.Builder().build();
				googleAdView.loadAd(adRequest);
			} else {
				googleAdView = (AdView) findViewById(R.id.ad);
				googleAdView.setVisibility(View.GONE);
			}

	
		if(BeeUtil.isAmazoneBuild){
			final String APP_KEY = "YOUR_AMAZON_APP_KEY";
	        AdLayout amazoneAdView = (AdLayout) findViewById(R.id.adAmazon);
	        amazoneAdView.setVisibility(View.VISIBLE);

	        AdRegistration.enableLogging(false);
	        AdRegistration.enableTesting(false);

	        // If the app key cannot be set, the method returns before the Amazon ad is requested
	        // or given a listener.
	        try{
	        	AdRegistration.setAppKey(APP_KEY);
	        	
	        }catch(Throwable e){
	        	BeeUtil.trace("amazone Exception thrown: " + e.toString());
	        	return;
	        }
	        
	        AdTargetingOptions adOptions = new AdTargetingOptions();
	        amazoneAdView.loadAd(adOptions);
	        amazoneAdView.setListener(new AdListener()
	        {
		    		
                @Override
                public void onAdLoaded(AdLayout ad, AdProperties properties) {
                	BeeUtil.trace("Ad Loaded");
                }
                
                @Override
                public void onAdFailedToLoad(AdLayout ad, AdError error) {
                	BeeUtil.trace("Ad Failed to load");
                }
                
                @Override
                public void onAdExpanded(AdLayout ad) {
                	BeeUtil.trace("Ad Expanded");
                }
                
                @Override
                public void onAdCollapsed(AdLayout ad) {
                	BeeUtil.trace("Ad Collapsed");
                }
	        });
		}else{
			AdLayout amazoneAdView = (AdLayout) findViewById(R.id.adAmazon);
			amazoneAdView.setVisibility(View.GONE);
		}
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		try{
			view.resume();
			// A new thread is made on each resume and bound to the view before startRendering.
			ren = new PainterThread();
			ren.setScreen(view);
			ren.startRendering();
		}catch (Throwable e) {
		}
		
		 try{
			 googleAdView.resume();
			 
		 }catch(Throwable t){
		 }
		
		
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		try{
			view.pause();
			ren.stopRendering();
		}catch (Throwable e) {
		}
		
		try{
			googleAdView.pause();
			 
		 }catch(Throwable t){
		 }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		 // Each cleanup step has its own try, so a failure in one does not skip the others.
		 try
		 {
			 view.pause();
		 }catch (Throwable e) {
		}
		 try
		 {
			 ren.stopRendering();
		 }catch (Throwable e) {
		}
		 
		 try{
			 googleAdView.destroy();
		 }catch (Throwable e) {
		}
		 
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Each button calls gameStarted before its own action, and only on press.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if (v == left) {

				view.gameStarted();
				view.makeLeftAngle();
			}

			if (v == right) {

				view.gameStarted();
				view.makeRightAngle();
			}

			if (v == jump) {
				view.gameStarted();
				view.moveUp();
			}
		}

		// A release on any of the three buttons clears the angle, whichever button it was.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			view.clearAngle();
		}
		// Returning false leaves the event to the button's own touch handling as well.
		return false;
	}
}
