/*
 * Replacement for xUtils3's image loader behind org.xutils.x.image() (xUtils3 is not served here):
 * fetches an image (http/https URL, file path or assets:// name) on a background thread, decodes
 * and shapes it as the ImageOptions say, and sets it on the ImageView on the main thread; the
 * view shows the loading drawable meanwhile and the failure drawable if it can't be had.
 */
package org.xutils.image;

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

import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * xUtils3 declares ImageManager as an interface with bind overloads that take callbacks,
 * loadDrawable, loadFile and cache-clearing methods. This stub is a concrete class with only the
 * two callback-free bind methods. It keeps decoded bitmaps in a memory cache alone, with no disk
 * cache of downloaded files.
 */
public class ImageManager {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-image");
            t.setDaemon(true);
            return t;
        }
    });

    private final LruCache<String, Bitmap> memCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** The last URL bound to each view (touched on the main thread only), so late results of an earlier bind are dropped. */
    private final Map<ImageView, String> pending = new WeakHashMap<>();

    public void bind(ImageView view, String url) {
        bind(view, url, null);
    }

    public void bind(final ImageView view, final String url, ImageOptions options) {
        final ImageOptions opt = options != null ? options : ImageOptions.DEFAULT;
        if (opt.getImageScaleType() != null) {
            view.setScaleType(opt.getImageScaleType());
        }
        pending.put(view, url);
        final String key = url + "#" + opt.shapeKey();
        Bitmap cached = opt.isUseMemCache() ? memCache.get(key) : null;
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (opt.getLoadingDrawableId() != 0) {
            view.setImageResource(opt.getLoadingDrawableId());
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = load(url, opt);
                } catch (Exception ignored) {
                    // shown as the failure drawable below
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url == null ? pending.get(view) != null : !url.equals(pending.get(view))) {
                            return;
                        }
                        if (result != null) {
                            if (opt.isUseMemCache()) {
                                memCache.put(key, result);
                            }
                            view.setImageBitmap(result);
                        } else if (opt.getFailureDrawableId() != 0) {
                            view.setImageResource(opt.getFailureDrawableId());
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String url, ImageOptions opt) throws IOException {
        if (url == null || url.isEmpty()) {
            return null;
        }
        byte[] data = readAll(open(url));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        BitmapFactory.Options decode = new BitmapFactory.Options();
        if (opt.getWidth() > 0 && opt.getHeight() > 0 && bounds.outWidth > 0 && bounds.outHeight > 0) {
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= opt.getWidth()
                    && bounds.outHeight / (sample * 2) >= opt.getHeight()) {
                sample *= 2;
            }
            decode.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decode);
        if (bitmap == null) {
            return null;
        }
        bitmap = resize(bitmap, opt);
        if (opt.isCircular()) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = round(centerCrop(bitmap, side, side), side / 2f);
        } else if (opt.getRadius() > 0) {
            bitmap = round(bitmap, opt.getRadius());
        }
        return bitmap;
    }

    private static InputStream open(String url) throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() >= 300) {
                conn.disconnect();
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            return conn.getInputStream();
        }
        if (url.startsWith("assets://")) {
            return x.app().getAssets().open(url.substring("assets://".length()));
        }
        return new FileInputStream(url.startsWith("file://") ? url.substring("file://".length()) : url);
    }

    /** Crop fills the requested size; otherwise the image is scaled down to fit inside it. */
    private static Bitmap resize(Bitmap bitmap, ImageOptions opt) {
        int w = opt.getWidth();
        int h = opt.getHeight();
        if (w <= 0 || h <= 0) {
            return bitmap;
        }
        if (opt.isCrop()) {
            return centerCrop(bitmap, w, h);
        }
        float scale = Math.min(1f, Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static Bitmap centerCrop(Bitmap src, int w, int h) {
        float scale = Math.max(w / (float) src.getWidth(), h / (float) src.getHeight());
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        float dw = src.getWidth() * scale;
        float dh = src.getHeight() * scale;
        RectF dst = new RectF((w - dw) / 2f, (h - dh) / 2f, (w + dw) / 2f, (h + dh) / 2f);
        canvas.drawBitmap(src, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static Bitmap round(Bitmap src, float radius) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
