// Stand-in for the video SDK's TRTCCloud (com.tencent.trtc): the served SDK loads Android-only
// native libraries and needs the vendor's video service. This one keeps, in process, the room it
// was told to enter, the local preview and audio state, the views it was told to render into and
// its listener; raiseUserVideoAvailable/raiseError let a caller act as the service.
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {
    private static TRTCCloud instance;

    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;
    private boolean localAudio;
    private TXCloudVideoView localView;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    // Nothing is encoded or rendered here, so mirror and fill modes change nothing.
    public void setVideoEncoderMirror(boolean mirror) {
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        this.params = params;
    }

    public void exitRoom() {
        params = null;
        localAudio = false;
        localView = null;
        remoteViews.clear();
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        localView = view;
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    // ---- the service's side, for a caller playing it ----

    /** The room entered (null when out of a room). */
    public TRTCCloudDef.TRTCParams getRoomParams() {
        return params;
    }

    public boolean isLocalAudioStarted() {
        return localAudio;
    }

    /** The view the local camera renders into, null while the preview is stopped. */
    public TXCloudVideoView getLocalPreviewView() {
        return localView;
    }

    /** The view the given user's video renders into, null when not started. */
    public TXCloudVideoView getRemoteView(String userId) {
        return remoteViews.get(userId);
    }

    /** A remote user's video comes or goes, as the service reports it. */
    public void raiseUserVideoAvailable(String userId, boolean available) {
        if (listener != null) {
            listener.onUserVideoAvailable(userId, available);
        }
    }

    public void raiseError(int errCode, String errMsg) {
        if (listener != null) {
            listener.onError(errCode, errMsg, new Bundle());
        }
    }
}
