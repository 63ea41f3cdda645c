/*
 * Replacement for xUtils3's org.xutils.image.ImageOptions (xUtils3 is not served here): how
 * x.image().bind sizes, crops, rounds and caches an image, and the drawables shown while it loads
 * and when it fails.
 */
package org.xutils.image;

import android.widget.ImageView;

/**
 * This stub offers only part of xUtils3's builder settings; options such as fade-in or the bitmap
 * config are absent.
 */
public class ImageOptions {
    public static final ImageOptions DEFAULT = new Builder().build();

    private int width;
    private int height;
    private int radius;
    private boolean crop;
    private boolean circular;
    private boolean ignoreGif = true;
    private boolean useMemCache = true;
    private int loadingDrawableId;
    private int failureDrawableId;
    private ImageView.ScaleType imageScaleType;

    private ImageOptions() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isCrop() {
        return crop;
    }

    public boolean isCircular() {
        return circular;
    }

    public boolean isUseMemCache() {
        return useMemCache;
    }

    public int getLoadingDrawableId() {
        return loadingDrawableId;
    }

    public int getFailureDrawableId() {
        return failureDrawableId;
    }

    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    /** The part of a cache key that depends on how the bitmap is shaped. */
    String shapeKey() {
        return width + "x" + height + "r" + radius + (crop ? "c" : "") + (circular ? "o" : "");
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setSize(int width, int height) {
            options.width = width;
            options.height = height;
            return this;
        }

        public Builder setRadius(int radius) {
            options.radius = radius;
            return this;
        }

        public Builder setCrop(boolean crop) {
            options.crop = crop;
            return this;
        }

        public Builder setCircular(boolean circular) {
            options.circular = circular;
            return this;
        }

        /**
         * The stub's loader never reads this flag, so a GIF is decoded as a still bitmap. xUtils3
         * can play GIFs when the flag is false.
         */
        public Builder setIgnoreGif(boolean ignoreGif) {
            options.ignoreGif = ignoreGif;
            return this;
        }

        public Builder setUseMemCache(boolean useMemCache) {
            options.useMemCache = useMemCache;
            return this;
        }

        public Builder setLoadingDrawableId(int loadingDrawableId) {
            options.loadingDrawableId = loadingDrawableId;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public Builder setImageScaleType(ImageView.ScaleType imageScaleType) {
            options.imageScaleType = imageScaleType;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
