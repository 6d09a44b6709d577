/*
 * Decodes an image file twice. The first pass reads only its bounds to get the size, and the
 * second decodes the pixels with a sample factor chosen from that size and the 480x800 target.
 */
package com.cynolia.bangbangtrading.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩: reads a picture down-sampled to about 480x800, for upload.
 */
public class PictureUtil {
    private static final int REQ_WIDTH = 480;
    private static final int REQ_HEIGHT = 800;

    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, REQ_WIDTH, REQ_HEIGHT);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller of the two rounded ratios is used so neither side drops far below its
            // target. A 3000x4000 photo gives round(4000/800)=5 and round(3000/480)=6, so the
            // factor is 5. The max guards a ratio that rounds to 0: 200x1000 gives min(1, 0) = 0,
            // raised to 1.
            inSampleSize = Math.max(1, Math.min(heightRatio, widthRatio));
        }
        return inSampleSize;
    }
}
