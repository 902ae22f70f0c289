/*
 * Wraps the Universal Image Loader singleton: init configures it, and the display, load and
 * loadSync methods either take caller-built DisplayImageOptions or pick one of seven lazily built,
 * statically cached option sets through buildDisplayOptions, keyed by the DisplayOptions int
 * constants. Every preset and most helpers start from defaultDisplayOptionBuilder, so RGB_565
 * decoding, memory and disk caching and EXIF handling are on unless a caller overrides them.
 * buildImageToUpload and buildImageToDisplay read only an image's bounds to pick a target size,
 * load a scaled bitmap synchronously and write it out through saveTo. Two SharedPreferences
 * helpers keep one boolean flag beside this.
 */
package com.zalvidor.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.IntDef;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.zalvidor.util.uil.UILRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Random;

/**
 * ImageLoader的工具类，支持显示图片、缓存、读取图片等功能，对外提供便捷可用的方法。<br/>
 * <br/>
 * 异步加载的图片，如果不指定{@code ImageSize}，则以{@code ImageView}的最大width、height或者屏幕最大width、height作为默认尺寸。<br/>
 */
public class ImageUtils {

    /**
     * Log tag used when closing a content stream fails in the size helpers.
     */
    private static final String TAG = "ImageUtils";

    /**
     * Configures the shared ImageLoader singleton that the loading, caching and display methods
     * below reach through ImageLoader.getInstance().
     */
    public static void init(Context context) {
        ImageLoaderConfiguration.Builder builder =
                new ImageLoaderConfiguration.Builder(context);
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal work.
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps at most one decoded size of a given URI in the memory cache rather than several.
        builder.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 hash of the image URI.
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
        builder.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // LIFO serves the most recently queued request first, so images for the newest views start
        // before older queued ones.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);

        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 返回正在加载的指定view的图片的加载url，
     *
     * @param view 如果为空则，抛出异常
     * @return 返回多有正在加载的img，非正在加载，则为null
     */
    public static String getLoadingUriForView(ImageView view) {
        // Delegates to the loader, which tracks the URI of the task currently bound to this view.
        return ImageLoader.getInstance().getLoadingUriForView(view);
    }

    /**
     * 清除硬盘缓存
     */
    public static boolean removeDiskCache(String url) {
        // Deletes only the disk-cache entry for this exact url and passes on the disk cache's
        // boolean result.
        return ImageLoader.getInstance().getDiskCache().remove(url);
    }

    /**
     * 清除内存缓存
     */
    public static boolean removeMemoryCache(String url) {
        // A bitmap found in the memory cache is recycled at once and true is returned; a miss
        // returns false and touches nothing.
        Bitmap bmp = ImageLoader.getInstance().getMemoryCache().remove(url);
        if (bmp != null) {
            bmp.recycle();
            return true;
        }
        return false;
    }

    /**
     * Stores the flag in the private "display_fluent_set" preferences under "whether_fluent";
     * apply() writes to disk asynchronously, but checkDisplay sees the new value immediately.
     */
    public static void setDisplay(Context context, boolean fluent) {
        SharedPreferences shared =
                context.getSharedPreferences("display_fluent_set", Context.MODE_PRIVATE);
        shared.edit().putBoolean("whether_fluent", fluent).apply();
    }

    /**
     * Reads the flag written by setDisplay, defaulting to false when it was never set.
     */
    public static boolean checkDisplay(Context context) {
        SharedPreferences shared =
                context.getSharedPreferences("display_fluent_set", Context.MODE_PRIVATE);
        return shared.getBoolean("whether_fluent", false);
    }

    /**
     * Returns null when the loader has no disk cache, otherwise that cache's directory.
     */
    public static File getDiskCache() {
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        return (diskCache == null) ? null : diskCache.getDirectory();
    }

    /**
     * 获取已经缓存在内存的图片，如果没有则返回空
     */
    public static Bitmap getBitmapFromMemoryCache(String uri) {
        // Uses the uri string directly as the memory-cache key and returns null on a miss.
        MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
        return memoryCache.get(uri);
    }

    /**
     * Looks up a resource id by name in the app's own package; Resources.getIdentifier returns 0
     * when no such resource exists.
     */
    private static int getIdentifier(Context context, String name, String defType) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(name, defType, packageName);
    }

    /**
     * Built once by ensureDisplayImageOptions and reused for DISPLAY_OPTIONS_DEFAULT and for any
     * unrecognized option value.
     */
    private static DisplayImageOptions sDisplayImageOptions;

    /**
     * Builds the default set on the first call, with the image_default drawable for the loading,
     * empty-URI and failure states; later calls return at once without touching the context.
     */
    private static void ensureDisplayImageOptions(Context context) {
        if (sDisplayImageOptions == null) {
            int resId = getIdentifier(context, "image_default", "drawable");
            sDisplayImageOptions =
                    defaultDisplayOptionBuilder()
                            .showImageOnLoading(resId)
                            .showImageForEmptyUri(resId)
                            .showImageOnFail(resId)
                            .build();
        }
    }

    /**
     * Same placeholder and settings as the default set, kept as a separate instance for
     * DISPLAY_OPTIONS_THUMBNAIL.
     */
    private static DisplayImageOptions sDisplayThumbnailOptions;

    private static void ensureDisplayThumbnailOptions(Context context) {
        if (sDisplayThumbnailOptions == null) {
            int resId = getIdentifier(context, "image_default", "drawable");
            sDisplayThumbnailOptions =
                    defaultDisplayOptionBuilder()
                            .showImageOnLoading(resId)
                            .showImageForEmptyUri(resId)
                            .showImageOnFail(resId)
                            .build();
        }
    }

    /**
     * Cached set for DISPLAY_OPTIONS_PORTRAIT, with image_default_portrait in all three
     * placeholder slots.
     */
    private static DisplayImageOptions sDisplayPortraitOptions;

    private static void ensureDisplayPortraitOptions(Context context) {
        if (sDisplayPortraitOptions == null) {
            int resId = getIdentifier(context, "image_default_portrait", "drawable");
            sDisplayPortraitOptions =
                    defaultDisplayOptionBuilder()
                            .showImageOnLoading(resId)
                            .showImageForEmptyUri(resId)
                            .showImageOnFail(resId)
                            .build();
        }
    }

    /**
     * Cached set for DISPLAY_OPTIONS_PORTRAIT_RANDOM; the placeholder is drawn only when this set
     * is first built, so every later use in the same process shows that same drawable.
     */
    private static DisplayImageOptions sDisplayPortraitRandomOptions;

    private static void ensureDisplayPortraitRandomOptions(Context context) {
        if (sDisplayPortraitRandomOptions == null) {
            Random rand = new Random();
            // nextInt(5) yields 0 to 4, so each of the five named drawables has equal odds and the
            // default branch is never reached by this value.
            int r = rand.nextInt(5);
            String drawableName;
            switch (r) {
                case 0:
                    drawableName = "touxiang_default_1";
                    break;
                case 1:
                    drawableName = "touxiang_default_2";
                    break;
                case 2:
                    drawableName = "touxiang_default_3";
                    break;
                case 3:
                    drawableName = "touxiang_default_4";
                    break;
                case 4:
                    drawableName = "touxiang_default_5";
                    break;
                default:
                    drawableName = "image_default_portrait";
                    break;
            }
            int resId = getIdentifier(context, drawableName, "drawable");
            sDisplayPortraitRandomOptions =
                    defaultDisplayOptionBuilder()
                            .showImageOnLoading(resId)
                            .showImageForEmptyUri(resId)
                            .showImageOnFail(resId)
                            .build();
        }
    }


    /**
     * Cached set for DISPLAY_OPTIONS_LANDSCAPE, with image_default_new in all three placeholder
     * slots.
     */
    private static DisplayImageOptions sDisplayLandscapeOptions;

    private static void ensureDisplayLandscapeOptions(Context context) {
        if (sDisplayLandscapeOptions == null) {
            int resId = getIdentifier(context, "image_default_new", "drawable");
            sDisplayLandscapeOptions =
                    defaultDisplayOptionBuilder()
                            .showImageOnLoading(resId)
                            .showImageForEmptyUri(resId)
                            .showImageOnFail(resId)
                            .build();
        }
    }

    /**
     * Cached set for DISPLAY_OPTIONS_NEVERCACHE.
     */
    private static DisplayImageOptions sDisplayNevercacheOptions;

    private static void ensureDisplayNevercacheOptions(Context context) {
        if (sDisplayNevercacheOptions == null) {
            int resId = getIdentifier(context, "image_default_portrait", "drawable");
            // No loading placeholder is set, and disk caching is switched off while memory caching
            // stays on, overriding the true from defaultDisplayOptionBuilder.
            sDisplayNevercacheOptions =
                    defaultDisplayOptionBuilder()
                            .showImageForEmptyUri(resId)
                            .showImageOnFail(resId)
                            .cacheInMemory(true)
                            .cacheOnDisk(false)
                            .build();
        }
    }

    /**
     * Cached set for DISPLAY_OPTIONS_NEVERSHOW: no placeholder at all and both caches on as in the
     * base builder, so building it needs nothing from the context.
     */
    private static DisplayImageOptions sDisplayNevershowOptions;

    private static void ensureDisplayNevershowOptions(Context context) {
        if (sDisplayNevershowOptions == null) {
            sDisplayNevershowOptions =
                    defaultDisplayOptionBuilder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .build();
        }
    }

    /**
     * 简单加载图片，使用默认的占位图，并显示到指定的图片组件上
     */
    public static void display(String url, ImageView imageView) {
        // Shorthand for the DISPLAY_OPTIONS_DEFAULT set.
        display(url, imageView, DISPLAY_OPTIONS_DEFAULT);
    }

    /**
     * Base builder for every preset and for displayWithResource, display, displayCorner and load;
     * it returns a new builder each call, so callers may change it freely. RGB_565 stores 2 bytes
     * per pixel instead of the 4 of ARGB_8888, with no alpha channel.
     */
    public static DisplayImageOptions.Builder defaultDisplayOptionBuilder() {
        return new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
    }

    /**
     * Source-only annotation that lets lint check that int arguments are one of the seven
     * constants below.
     */
    @IntDef({DISPLAY_OPTIONS_DEFAULT,
            DISPLAY_OPTIONS_THUMBNAIL,
            DISPLAY_OPTIONS_PORTRAIT,
            DISPLAY_OPTIONS_LANDSCAPE,
            DISPLAY_OPTIONS_NEVERCACHE,
            DISPLAY_OPTIONS_NEVERSHOW,
            DISPLAY_OPTIONS_PORTRAIT_RANDOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayOptions {
    }

    /**
     * Values run from 0 to 6; buildDisplayOptions maps each to its cached set.
     */
    public static final int DISPLAY_OPTIONS_DEFAULT = 0;
    public static final int DISPLAY_OPTIONS_THUMBNAIL = 1;
    public static final int DISPLAY_OPTIONS_PORTRAIT = 2;
    public static final int DISPLAY_OPTIONS_LANDSCAPE = 3;
    public static final int DISPLAY_OPTIONS_NEVERCACHE = 4;
    public static final int DISPLAY_OPTIONS_NEVERSHOW = 5;
    public static final int DISPLAY_OPTIONS_PORTRAIT_RANDOM = 6;

    /**
     * Returns the shared cached instance for the constant, creating it first if needed;
     * DISPLAY_OPTIONS_DEFAULT has no case of its own and, like any out-of-range int, falls to
     * default.
     */
    private static DisplayImageOptions buildDisplayOptions(Context context,
                                                           @DisplayOptions int displayOptions) {
        DisplayImageOptions uilDisplayOptions;
        switch (displayOptions) {
            case DISPLAY_OPTIONS_THUMBNAIL:
                ensureDisplayThumbnailOptions(context);
                uilDisplayOptions = sDisplayThumbnailOptions;
                break;
            case DISPLAY_OPTIONS_PORTRAIT:
                ensureDisplayPortraitOptions(context);
                uilDisplayOptions = sDisplayPortraitOptions;
                break;
            case DISPLAY_OPTIONS_LANDSCAPE:
                ensureDisplayLandscapeOptions(context);
                uilDisplayOptions = sDisplayLandscapeOptions;
                break;
            case DISPLAY_OPTIONS_NEVERCACHE:
                ensureDisplayNevercacheOptions(context);
                uilDisplayOptions = sDisplayNevercacheOptions;
                break;
            case DISPLAY_OPTIONS_NEVERSHOW:
                ensureDisplayNevershowOptions(context);
                uilDisplayOptions = sDisplayNevershowOptions;
                break;
            case DISPLAY_OPTIONS_PORTRAIT_RANDOM:
                ensureDisplayPortraitRandomOptions(context);
                uilDisplayOptions = sDisplayPortraitRandomOptions;
                break;
            default:
                ensureDisplayImageOptions(context);
                uilDisplayOptions = sDisplayImageOptions;
                break;
        }
        return uilDisplayOptions;
    }

    /**
     * Builds a fresh, uncached option set on every call, with resId for the loading, empty-URI and
     * failure states.
     */
    public static void displayWithResource(String url, ImageView imageView, int resId) {
        DisplayImageOptions options =
                defaultDisplayOptionBuilder()
                        .showImageOnFail(resId)
                        .showImageForEmptyUri(resId)
                        .showImageOnLoading(resId)
                        .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void display(String url, ImageView imageView,
                               @DisplayOptions int displayOptions) {

        // The view's own context resolves the placeholder drawables, so imageView must not be
        // null.
        final Context context = imageView.getContext();
        DisplayImageOptions uilDisplayOptions = buildDisplayOptions(context, displayOptions);
        ImageLoader.getInstance().displayImage(url, imageView, uilDisplayOptions);
    }

    /**
     * 显示图片
     *
     * @param imageView
     * @param url       图片地址，不支持gif格式（如果gif，只会显示一帧）
     * @param drawable  加载指定的占位图
     * @param listener  在图片加载之后执行某些动作
     */
    public static void display(String url, ImageView imageView, Drawable drawable,
                               ImageLoadingListener listener) {
        // A new option set per call with the given drawable in all three placeholder slots; the
        // listener receives the loader's callbacks.
        DisplayImageOptions options =
                defaultDisplayOptionBuilder()
                        .showImageOnLoading(drawable)
                        .showImageForEmptyUri(drawable)
                        .showImageOnFail(drawable)
                        .build();
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * Created on the first displayCorner call and then shared by every rounded display.
     */
    private static UILRoundedBitmapDisplayer displayer;

    /**
     * 显示圆角图片
     *
     * @param imageView
     * @param url       图片地址，不支持gif格式（如果gif，只会显示一帧）
     * @param drawable  加载指定的占位图
     * @param listener  在图片加载之后执行某些动作
     */
    public static void displayCorner(String url, ImageView imageView, Drawable drawable,
                                     ImageLoadingListener listener) {

        // Constructed once with the argument 10 and reused on later calls.
        if (displayer == null) {
            displayer = new UILRoundedBitmapDisplayer(10);
        }
        // ARGB_8888 replaces the RGB_565 from defaultDisplayOptionBuilder; unlike RGB_565 it keeps
        // an alpha channel.
        DisplayImageOptions options =
                defaultDisplayOptionBuilder()
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .showImageOnLoading(drawable)
                        .showImageForEmptyUri(drawable)
                        .showImageOnFail(drawable)
                        .displayer(displayer)
                        .build();

        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * 加载图片，不显示到ImageView上
     *
     * @param url      图片地址，不支持gif格式（如果gif，只会显示一帧）
     * @param drawable 加载指定的占位图
     * @param listener 在图片加载之后执行某些动作
     */
    public static void load(String url, Drawable drawable, ImageLoadingListener listener) {
        // Passes a null size, so no enlarging post-processor is attached.
        load(url, null, drawable, listener);
    }

    /**
     * 加载图片，不显示到ImageView上
     *
     * @param url             图片地址，不支持gif格式（如果gif，只会显示一帧）
     * @param targetImageSize 可以为空；不为空时作为加载的目标尺寸，
     *                        小于该尺寸的图片会被等比放大到宽高都不小于该尺寸
     * @param drawable        加载指定的占位图
     * @param listener        在图片加载之后执行某些动作
     */
    public static void load(final String url, final ImageSize targetImageSize, Drawable drawable,
                            ImageLoadingListener listener) {
        DisplayImageOptions.Builder builder =
                defaultDisplayOptionBuilder()
                        .showImageOnLoading(drawable)
                        .showImageForEmptyUri(drawable)
                        .showImageOnFail(drawable);
        // Only with a target size is a post-processor added, which enlarges any bitmap smaller
        // than the target in either dimension while keeping its aspect ratio.
        if (targetImageSize != null) {
            BitmapProcessor bitmapProcessor = new BitmapProcessor() {

                @Override
                public Bitmap process(Bitmap bmp) {
                    int w1 = bmp.getWidth();
                    int h1 = bmp.getHeight();
                    int w2 = targetImageSize.getWidth();
                    int h2 = targetImageSize.getHeight();

                    // A bitmap already at least the target in both dimensions is returned
                    // unchanged; it is never shrunk here.
                    if (w1 >= w2 && h1 >= h2) {
                        return bmp;
                    }
                    // The side with the smaller ratio is scaled to match the target exactly and
                    // the other grows by the same factor. Example: 300x100 against 200x200 gives
                    // r1 1.5 and r2 0.5, so h becomes 200 and w becomes (int)(300 / 0.5) = 600.
                    float r1 = (float) w1 / w2;
                    float r2 = (float) h1 / h2;
                    int w, h;
                    if (r1 > r2) {
                        w = (int) (w1 / r2);
                        h = h2;
                    } else if (r1 < r2) {
                        // Example: 100x200 against 200x200 gives r1 0.5 below r2 1.0, so the
                        // result is 200 by (int)(200 / 0.5) = 400.
                        w = w2;
                        h = (int) (h1 / r1);
                    } else {
                        w = w2;
                        h = h2;
                    }
                    // createScaledBitmap with filtering returns a new bitmap; the input bitmap is
                    // not recycled here.
                    return Bitmap.createScaledBitmap(bmp, w, h, true);
                }
            };
            builder.postProcessor(bitmapProcessor);
        }
        // loadImage hands the bitmap only to the listener; no view is involved.
        ImageLoader.getInstance().loadImage(url, targetImageSize, builder.build(), listener);
    }

    public static Bitmap loadSync(Context context, String url,
                                  @DisplayOptions int displayOptions) {
        // Passes a null target size.
        return loadSync(context, url, null, displayOptions);
    }

    /**
     * 加载图片，不显示到ImageView上
     *
     * @param url             图片地址，不支持gif格式（如果gif，只会显示一帧）
     * @param displayOptions  图片的显示类型
     * @param targetImageSize 加载的目标尺寸，可以为空
     */
    public static Bitmap loadSync(Context context, String url, ImageSize targetImageSize,
                                  @DisplayOptions int displayOptions) {
        // Resolves the int constant to its cached set before the synchronous load.
        DisplayImageOptions uilDisplayOptions = buildDisplayOptions(context, displayOptions);
        return loadSync(context, url, targetImageSize, uilDisplayOptions);
    }

    public static Bitmap loadSync(Context context, String url,
                                  DisplayImageOptions options) {
        return loadSync(context, url, null, options);
    }

    /**
     * 加载图片，不显示到ImageView上
     *
     * @param url             图片地址，不支持gif格式（如果gif，只会显示一帧）
     * @param targetImageSize 加载的目标尺寸，可以为空
     */
    public static Bitmap loadSync(Context context, String url,
                                  ImageSize targetImageSize, DisplayImageOptions options) {
        // loadImageSync blocks the calling thread until the bitmap is loaded, returning null if
        // loading fails.
        return ImageLoader.getInstance().loadImageSync(url, targetImageSize, options);
    }

    /**
     * Writes a resized copy of the image at uri to destFile, sized by getSuggestedMaximumSize, and
     * returns the written file, or null when the load or the compression fails.
     */
    public static File buildImageToUpload(Context context, Uri uri, File destFile)
            throws IOException {
        ImageLoader instance = ImageLoader.getInstance();

        String imageUri = uri.toString();
        ImageSize targetImageSize = getSuggestedMaximumSize(context, uri);
        // Options built from scratch rather than from defaultDisplayOptionBuilder, so its memory
        // and disk caching are not switched on and no placeholders apply.
        DisplayImageOptions options = new DisplayImageOptions
                .Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        Bitmap img = instance.loadImageSync(imageUri, targetImageSize, options);

        if (img != null) {
            File file = saveTo(img, destFile);
            img.recycle();
            return file;
        }

        return null;
    }

    /**
     * Reads only the image header: inJustDecodeBounds fills outWidth and outHeight without
     * allocating pixels, and the stream is closed in finally whether or not decoding succeeds.
     */
    public static ImageSize getSuggestedMaximumSize(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream input = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            input = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(input, null, options);
            return getSuggestedMaximumSize(context, options);
        } finally {

            if (input != null) {
                try {
                    input.close();
                } catch (IOException ioe) {
                    // A failed close is only logged, so it never replaces the method's result or
                    // exception.
                    Log.w(TAG, "Unable to close content: " + uri, ioe);
                }
            }
        }
    }

    /**
     * Same bounds-only read, from a file path instead of a content URI.
     */
    public static ImageSize getSuggestedMaximumSize(Context context, File file) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), option);
        return getSuggestedMaximumSize(context, option);
    }

    /**
     * Picks a box from the image's orientation, 960x640 for landscape, 640x960 for portrait,
     * 640x640 when width equals height, then shrinks one box side so the box matches the image's
     * aspect ratio. The box depends on the ratio alone, not the image's size, so a 300x200 image
     * also gets 960x640.
     */
    private static ImageSize getSuggestedMaximumSize(Context context, BitmapFactory.Options options) {
        int size1 = 640;
        int size2 = 640;
        if (options.outWidth > options.outHeight) {
            size1 = 960;
            size2 = 640;
        } else if (options.outHeight > options.outWidth) {
            size1 = 640;
            size2 = 960;
        }

        if (size1 != size2) {
            // Example: a 4000x2000 image starts at 960x640; r1 = 4000/960 ≈ 4.17 exceeds r2 =
            // 2000/640 = 3.125, so size2 becomes (int)(2000 / 4.17) = 480, giving 960x480. A 3:2
            // image has equal ratios and keeps 960x640.
            float r1 = (float) options.outWidth / size1;
            float r2 = (float) options.outHeight / size2;
            if (r1 > r2) {
                size2 = (int) (options.outHeight / r1);
            } else if (r1 < r2) {
                size1 = (int) (options.outWidth / r2);
            }
        }
        return new ImageSize(size1, size2);
    }

    /**
     * Writes img as JPEG at quality 100, creating parent directories first and appending ".png" to
     * a name with no dot: "photo" becomes "photo.png" while "photo.jpg" is kept. Returns the file
     * when compress succeeds and null otherwise; IOExceptions from creating or opening the file
     * propagate.
     */
    public static File saveTo(Bitmap img, File destFile) throws IOException {
        File dest = destFile;
        int index = dest.getName().lastIndexOf(".");
        if (index == -1) {
            dest = new File(dest.getAbsolutePath() + ".png");
        }
        boolean compressed = true;
        File parent = dest.getParentFile();
        parent.mkdirs();
        dest.createNewFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);
            compressed = img.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    // Once the stream is open and closes cleanly, img is recycled here even if
                    // compress threw, so callers must not use img after calling saveTo.
                    img.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (compressed) {
            return dest;
        } else {
            return null;
        }
    }

    /**
     * Same steps as buildImageToUpload, but the target size comes from getSuggestDisplay, based on
     * the screen rather than a fixed box.
     */
    public static File buildImageToDisplay(Context context, Uri uri, File destFile)
            throws IOException {
        ImageLoader instance = ImageLoader.getInstance();

        String imageUri = uri.toString();
        ImageSize targetImageSize = getSuggestDisplay(context, uri);
        DisplayImageOptions options = new DisplayImageOptions
                .Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        Bitmap img = instance.loadImageSync(imageUri, targetImageSize, options);

        if (img != null) {
            File file = saveTo(img, destFile);
            img.recycle();
            return file;
        }

        return null;
    }

    /**
     * Like getSuggestedMaximumSize, but the box is the screen in its current orientation: a
     * landscape image gets heightPixels by widthPixels, a portrait one widthPixels by heightPixels
     * and a square one widthPixels on both sides, before one side is shrunk to the image's aspect
     * ratio.
     */
    public static ImageSize getSuggestDisplay(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream input = null;
        DisplayMetrics defaultDisplayMetrics = context.getResources().getDisplayMetrics();

        try {
            ContentResolver resolver = context.getContentResolver();
            input = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(input, null, options);

            int size1 = defaultDisplayMetrics.widthPixels;
            int size2 = defaultDisplayMetrics.widthPixels;
            if (options.outWidth > options.outHeight) {
                size1 = defaultDisplayMetrics.heightPixels;
                size2 = defaultDisplayMetrics.widthPixels;
            } else if (options.outHeight > options.outWidth) {
                size1 = defaultDisplayMetrics.widthPixels;
                size2 = defaultDisplayMetrics.heightPixels;
            }

            if (size1 != size2) {
                // Example on a 1080x1920 screen: a 4000x3000 image gives a 1920x1080 box; r1 =
                // 4000/1920 ≈ 2.08 is below r2 = 3000/1080 ≈ 2.78, so size1 becomes (int)(4000 /
                // 2.78) = 1440 and the result is 1440x1080.
                float r1 = (float) options.outWidth / size1;
                float r2 = (float) options.outHeight / size2;
                if (r1 > r2) {
                    size2 = (int) (options.outHeight / r1);
                } else if (r1 < r2) {
                    size1 = (int) (options.outWidth / r2);
                }
            }
            return new ImageSize(size1, size2);
        } finally {

            if (input != null) {
                try {
                    input.close();
                } catch (IOException ioe) {
                    Log.w(TAG, "Unable to close content: " + uri, ioe);
                }
            }
        }
    }

}
