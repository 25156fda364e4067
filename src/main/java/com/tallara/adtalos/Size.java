/*
 * Describes an ad slot size in dp, with preset sizes, and converts it to pixels using the display
 * density of SDK's app context, so SDK.init must run before the pixel getters are used on fixed
 * sizes. The MATCH_PARENT by WRAP_CONTENT pair gets a NaN aspect ratio, and the getters turn that
 * into the screen width by 1 pixel.
 */
package com.tallara.adtalos;

/**
 * 表示广告尺寸的类
 */

public final class Size {
    /**
     * 多种广告尺寸对应的一些常量
     */
    public static final int WRAP_CONTENT = -2;
    public static final int MATCH_PARENT = -1;

    public static final Size BANNER = new Size(320, 50);

    public static final Size NATIVE = new Size(MATCH_PARENT, WRAP_CONTENT);
    public static final Size NATIVE_2TO1 = new Size(600, 300);
    public static final Size NATIVE_3TO2 = new Size(300, 200);
    public static final Size NATIVE_16TO9 = new Size(640, 360);
    public static final Size NATIVE_4TO3 = new Size(640, 480);
    public static final Size NATIVE_1TO1 = new Size(300, 300);
    public static final Size NATIVE_11TO4 = new Size(660, 240);

    private final float aspectRatio;
    private final int height;
    private final int width;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;

        // Only this exact pair is treated as fluid; for example, BANNER gets a ratio of 320 / 50 =
        // 6.4.
        if ((width == MATCH_PARENT) && (height == WRAP_CONTENT)) {
            this.aspectRatio = Float.NaN;
        } else {
            this.aspectRatio = (float) width / (float) height;
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getHeight() {
        return height;
    }

    public int getHeightInPixels() {
        if (Float.isNaN(aspectRatio)) {
            return 1;
        } else {
            float scale = SDK.getAppContext().getResources().getDisplayMetrics().density;

            // The result is truncated, not rounded; for example, BANNER's height of 50 at density
            // 2.0 gives 100 pixels, and 75 at density 1.5.
            return (int) ((float) height * scale);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getWidthInPixels() {
        if (Float.isNaN(aspectRatio)) {
            return DisplayUtil.getScreenWidth();
        } else {
            float scale = SDK.getAppContext().getResources().getDisplayMetrics().density;

            return (int) ((float) width * scale);
        }
    }
}
