/*
 * Holds static state shared across the game, namely store flags, the measured canvas size, the
 * score and the sound switch, plus helpers that scale bitmaps drawn for an 840 by 1400 reference
 * screen and keep small settings in private SharedPreferences files. Each setting sits in its own
 * file under one key.
 */
package com.galderex.hummy;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

public class BeeUtil {

	public static boolean isGooglePlayBuild = true;
	public static boolean isAmazoneBuild = false;
	public static boolean isSamsungBuild = false;
	public static final int referenceWidth = 840;
	public static final int referenceHeight = 1400;
	public static int canvasWidth = 0;
	public static int canvasHeight = 0;	
	public static float endElementY = 1000.0f;

	public static int currentScore = 0;
	public static boolean isSoundON = true;
	
	// Scales a bitmap made for the reference resolution to the given screen size.
	public static Bitmap getBitmapForScreen(Bitmap bmpToResize, int newW, int newH) {

		Bitmap bmpResized = null;
		try {
			double w = bmpToResize.getWidth() * 100.0 / referenceWidth;
			double h = bmpToResize.getHeight() * 100.0 / referenceHeight;

			w = newW * w / (100);
			h = newH * h / (100);

			bmpResized = Bitmap.createScaledBitmap(bmpToResize, (int) w,
					(int) h, false);
        
		} catch (Throwable r) {
			trace("Issue Create bmp " , " = "  + r);
		}
		return bmpResized;
	}
	
	public static void saveBestScore(Context context, int score){
		
		// Only a score at least equal to the stored one is written; with nothing stored the
		// reading is -1, so the first score, even 0, is kept.
		if(score >= getUserBestScore(context)){
			SharedPreferences accountPrefs = context.getSharedPreferences("BestScore", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = accountPrefs.edit();
			editor.putInt("SCORE", score);

			// Editor.clear takes effect before the puts on commit, so the file ends holding just
			// this key.
			editor.clear();
			editor.commit();
		}
		
	}

	public static int getUserBestScore(Context context){
		// -1 means no score was stored or reading failed.
		int score = -1;
		try{
			SharedPreferences accountPrefs2 = context.getSharedPreferences("BestScore", Context.MODE_PRIVATE);
			score = accountPrefs2.getInt("SCORE", -1);
		}catch(Throwable t){
		}
		return score;
	}	
	
	public static void saveMuteSetting(Context context, boolean mute_unmute){
		
			SharedPreferences accountPrefs = context.getSharedPreferences("SOUNDSETTING", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = accountPrefs.edit();
			editor.putBoolean("Mute", mute_unmute);

			editor.clear();
			editor.commit();
		
		
	}

	public static boolean getMuteSetting(Context context){
		boolean isMute = false;
		try{
			SharedPreferences accountPrefs2 = context.getSharedPreferences("SOUNDSETTING", Context.MODE_PRIVATE);
			isMute = accountPrefs2.getBoolean("Mute", false);
		}catch(Throwable t){
		}
		return isMute;
	}
	
	
	/**
	 * isLearned reads false until this has been called once.
	 */
	public static void saveLearning(Context context){
		
		SharedPreferences accountPrefs = context.getSharedPreferences("LEARN", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = accountPrefs.edit();
editor.putBoolean("learning", true);

		editor.clear();
		editor.commit();
	}
	
	public static void trace(String TAG, String msg){
	}
	public static void trace(String msg){
	}

	public static boolean isLearned(Context context){
		boolean learned = false;
		try{
			SharedPreferences accountPrefs2 = context.getSharedPreferences("LEARN", Context.MODE_PRIVATE);
			learned = accountPrefs2.getBoolean("learning", false);
		}catch(Throwable t){
		}
		return learned;
	}

}
