package com.zalvidor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * In-memory bitmap cache of the legacy screens, keyed by image URL.
 */
public class ImageCache {

	/**
	 * The limit is an eighth of the heap in bytes, e.g. 32 MB of a 256 MB heap; sizeOf returns
	 * bytes so both match.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public static Bitmap getBitmapFromCache(String url) {
		// LruCache throws on a null key, so null is answered before the lookup.
		return url == null ? null : CACHE.get(url);
	}

	/** With isRound the cached bitmap comes back with rounded corners. */
	public static Bitmap getBitmapFromCache(String url, boolean isRound) {
		Bitmap bitmap = getBitmapFromCache(url);
		// The rounded copy is built anew on each call and never cached.
		return bitmap != null && isRound ? ImageUtil.getRoundedCornerBitmap(bitmap) : bitmap;
	}

	/** Returns the cached bitmap, or downloads and caches it; call off the main thread. */
	public static Bitmap getBitmapFromZalvidor(String url) {
		// Failed downloads return null and are not cached, so the next call tries again.
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap != null || url == null)
			return bitmap;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null)
				CACHE.put(url, bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return bitmap;
	}
}
