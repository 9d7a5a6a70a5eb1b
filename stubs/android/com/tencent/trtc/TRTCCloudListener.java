// Stand-in for the video SDK's TRTCCloudListener (com.tencent.trtc): the two callbacks
// PVideoFragment overrides; TRTCCloud raises them.
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }
}
