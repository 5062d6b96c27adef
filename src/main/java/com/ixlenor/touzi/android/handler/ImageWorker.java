/*
 * Loads bitmaps from URLs or resources on a fixed thread pool, optionally with rounded corners,
 * and shows them in ImageViews. load is the single path: it tags the view with a cache key, serves
 * a cached bitmap at once, or else shows a placeholder and queues the loader; the result is cached
 * and posted to the main thread, where it is shown only if the view still carries that key. Call
 * setLoadingImage first to choose the placeholders.
 */
package com.ixlenor.touzi.android.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.ixlenor.touzi.android.util.UtilConfig;
import com.ixlenor.touzi.android.util.UtilDownload;
import com.ixlenor.touzi.android.util.UtilException;

import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程载入图片, 载入中显示默认图, 载入后在主线程显示, 并在内存中缓存最近的图片
 */
public class ImageWorker {
    private Context mContext;
    /**
     * Bounded by entry count: with the default sizeOf each bitmap counts as one, so maxCached is
     * the number of bitmaps kept; LruCache synchronizes its own methods, so pool threads may put
     * into it.
     */
    private LruCache<String, Bitmap> mCache;
    /**
     * Number of loads that run at once; further requests wait in the pool's queue.
     */
    private ExecutorService mExecutor = Executors.newFixedThreadPool(UtilConfig.MAX_IMAGE_DOWNLOAD_THREAD);
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both placeholder resource ids stay 0 until setLoadingImage is called.
     */
    private int mLoadingImage;       // 小图载入中
    private int mBannerLoadingImage; // 大图载入中

    public ImageWorker(Context context, int maxCached) {
        mContext = context;
        mCache = new LruCache<String, Bitmap>(maxCached);
    }

    public void setLoadingImage(int loadingImage, int bannerLoadingImage) {
        mLoadingImage = loadingImage;
        mBannerLoadingImage = bannerLoadingImage;
    }

    public void startLoadBannerPic(String url, ImageView imageView, boolean isRound) {
        // The key includes isRound, so rounded and plain copies of one URL u are cached apart, as
        // "u|true" and "u|false".
        load(url + "|" + isRound, imageView, isRound, mBannerLoadingImage, fromUrl(url));
    }

    public void startLoadIconImage(String url, ImageView imageView, boolean isRound) {
        load(url + "|" + isRound, imageView, isRound, mLoadingImage, fromUrl(url));
    }

    public void startLoadImage(final int resId, ImageView imageView, final int width, final int height, boolean isRound) {
        // The key includes the size, so resource 5 at 40x40 rounded is cached as "5|40x40|true",
        // apart from other sizes of the same resource.
        load(resId + "|" + width + "x" + height + "|" + isRound, imageView, isRound, mLoadingImage, new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), resId);
                return Bitmap.createScaledBitmap(bm, width, height, true);
            }
        });
    }

    private Callable<Bitmap> fromUrl(final String url) {
        return new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                InputStream is = UtilDownload.getInputStreamFromUrl(url);
                // A null stream yields a null bitmap, which load treats as a failed load.
                if (is == null) return null;
                try {
                    return BitmapFactory.decodeStream(is);
                } finally {
                    // Closed even when decoding throws, so a failed decode does not leave the
                    // stream open.
                    is.close();
                }
            }
        };
    }

    private void load(final String key, final ImageView imageView, final boolean isRound, int loadingImage, final Callable<Bitmap> loader) {
        // The tag is set before the cache check, so an older pending load for this view finds a
        // different key when it finishes and does not overwrite the newer image.
        imageView.setTag(key); // 列表复用ImageView时, 只显示最后请求的图片
        Bitmap cached = mCache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }

        imageView.setImageResource(loadingImage);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bm = loader.call();
                    // On a null result nothing is cached or posted, so the view keeps its
                    // placeholder and a later request tries again.
                    if (bm == null) return;
                    final Bitmap result = isRound ? toRound(bm) : bm;
                    mCache.put(key, result);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the main thread just before display, because a reused
                            // view may have been given another key while loading ran.
                            if (key.equals(imageView.getTag())) {
                                imageView.setImageBitmap(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any loader or rounding failure goes to UtilException; the view keeps its
                    // placeholder.
                    UtilException.handleException(e);
                }
            }
        });
    }

    private Bitmap toRound(Bitmap bm) {
        // Draws the source through a clamped BitmapShader into a new ARGB_8888 bitmap of the same
        // size, so pixels outside the rounded rectangle stay transparent.
        Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = UtilConfig.IMAGE_ROUND_RADIUS;
        new Canvas(out).drawRoundRect(new RectF(0, 0, bm.getWidth(), bm.getHeight()), r, r, paint);
        return out;
    }
}
