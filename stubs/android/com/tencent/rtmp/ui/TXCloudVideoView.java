// Stand-in for the video SDK's TXCloudVideoView (com.tencent.rtmp.ui): the served SDK needs
// Android-only native libraries. Here it is a plain FrameLayout that TRTCCloud is told to render into.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
