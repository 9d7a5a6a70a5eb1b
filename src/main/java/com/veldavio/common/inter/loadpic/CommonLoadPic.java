/*
 * A single shared loader that hands each url to Glide.
 */
package com.veldavio.common.inter.loadpic;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture (or gif) from a url into an ImageView. Only Glide (Constant.GLIDE) loads here,
 * whatever type is asked for.
 */
public class CommonLoadPic {
    private static final CommonLoadPic INSTANCE = new CommonLoadPic();

    public static CommonLoadPic getInstance(String type) {
        // type is ignored, and every call returns the same instance.
        return INSTANCE;
    }

    public void loadPic(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the load to that context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }
}
