/*
 * Loads an image into a Fresco SimpleDraweeView with resizing at decode time, so a large file
 * takes only thumbnail-sized memory.
 */
package com.veldavio.common.imageviewselect.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class DraweeUtils {
    /**
     * Shows uri in the view, decoded down to about width x height.
     */
    public static void showThumb(Uri uri, SimpleDraweeView view, int width, int height) {
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height));
        // Passing the view's current controller lets Fresco reuse it instead of building a new one
        // each time the view is rebound in a list.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setOldController(view.getController())
                .build());
    }
}
