/*
 * Plays a shake sound from the app's assets through a lazily created, process-wide SoundPool.
 * ensureShake unloads the previous sample, loads the asset again, and plays it once loading
 * completes, at a volume scaled to the current music-stream level. Every call therefore both
 * reloads and plays the sound. destroy releases the pool and drops the instance, so the next
 * getInstance builds a new one.
 */
package com.zalvidor.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;

import java.io.IOException;

public class SoundUtils {

	private static SoundUtils mInstance = null;
	
	private SoundPool mPool;
	/** 摇晃音乐 */
	private int resource_shake;
	/** 音频管理 */
	private AudioManager manager;
	
	public static void destroy() {
		if (mInstance != null) {
			mInstance.mPool.release();
			mInstance = null;
		}
	}
	
	public static SoundUtils getInstance() {
		if (mInstance == null) {
			mInstance = new SoundUtils();
		}
		return mInstance;
	}
	
	private SoundUtils() {
		// Allows up to 3 simultaneous streams on the music stream; the final 0 is the sample-rate
		// quality argument.
		mPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
	}
	
	/**
	 * 加载摇晃音乐
	 * @param context the Application Context
	 */
	public void ensureShake(Context context) {
		if (context != null) {
			// The AudioManager is fetched once and kept for later calls.
			if (manager == null)
				manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			
			// On the first call the stored ID is still 0, because nothing has been loaded yet.
			mPool.unload(resource_shake);
			
			AssetFileDescriptor asset;
			try {
				asset = context.getAssets().openFd("shack_music.mp3");
				resource_shake = mPool.load(asset, 1);
				mPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool pool, int sampleId, int status) {
						float ratio = 1.0f;
						if (manager != null) {
				    		float max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				    		float current = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
				    		// Example: volume 6 of a maximum of 15 gives 0.4 for both the left and
				    		// right channels.
				    		ratio = current/max;
						}
						mPool.play(sampleId, ratio, ratio, 1, 0, 1f);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
