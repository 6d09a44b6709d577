package com.cynolia.bangbangtrading.utils;

import android.widget.ImageView;

import com.cynolia.bangbangtrading.R;

import org.xutils.image.ImageOptions;

/**
 * xUtils图片加载参数: pictures, and round heads.
 */
public class ImaOptionsMange {
    private static ImageOptions imageOptions;
    private static ImageOptions headOptions;

    /**
     * 图片: shown whole, with the picture placeholder while loading and on failure.
     */
    public static synchronized ImageOptions GetImageOptions() {
        if (imageOptions == null) {
            imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setLoadingDrawableId(R.drawable.ic_default_img)
                    .setFailureDrawableId(R.drawable.ic_default_img)
                    .build();
        }
        return imageOptions;
    }

    /**
     * 头像: cut round, with the head placeholder while loading and on failure.
     */
    public static synchronized ImageOptions GetImaOptionsHead() {
        if (headOptions == null) {
            headOptions = new ImageOptions.Builder()
                    .setCircular(true)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setLoadingDrawableId(R.drawable.ic_default_head)
                    .setFailureDrawableId(R.drawable.ic_default_head)
                    .build();
        }
        return headOptions;
    }
}
