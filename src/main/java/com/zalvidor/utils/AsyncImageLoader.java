/*
 * Loads bitmaps by URL. A cache hit is returned at once, rounded if asked. A miss starts an
 * AsyncTask that fetches in the background and hands the bitmap to ImageDownloadCallBack on the UI
 * thread. Callers must handle both a non-null return value and a later callback.
 */
package com.zalvidor.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class AsyncImageLoader {

    public static Bitmap downLoadBitmapFromURL(String imgUrl,
            boolean isRound, ImageDownloadCallBack downloadCallBack) {
        Bitmap bitmap = null;
        // Rounding on a hit happens on the calling thread, after the cache lookup.
        bitmap = ImageCache.getBitmapFromCache(imgUrl);
        if (bitmap != null) {
            if (isRound)
                bitmap = ImageUtil.getRoundedCornerBitmap(bitmap);
            return bitmap;
        } else {
            ImageDownloadTask imgdt = new ImageDownloadTask(downloadCallBack, isRound);
            imgdt.execute(imgUrl);
        }
        // A null return means a fetch was started and the result will come through the callback.
        // It is not itself a failure.
        return null;
    }

    static class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
    	ImageDownloadCallBack callback;
        boolean isRound;
        /**
         * Set in doInBackground so onPostExecute can report which URL the bitmap belongs to.
         */
        String url;

        public ImageDownloadTask(ImageDownloadCallBack callback,
                boolean isRound) {
            this.callback = callback;
            this.isRound = isRound;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Rounding runs here on the UI thread after the fetch. A null result skips rounding
            // and is still passed to the callback.
            if (result != null && isRound) {  
                result = ImageUtil.getRoundedCornerBitmap(result);
            }
            callback.imgDownLoaded(url, result);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Only the first parameter is used, since execute is called with a single URL.
            url = params[0];  
            return ImageCache.getBitmapFromZalvidor(url);
        }
    }

    public interface ImageDownloadCallBack {
    	void imgDownLoaded(String url, Bitmap bitmap);
    }
}
