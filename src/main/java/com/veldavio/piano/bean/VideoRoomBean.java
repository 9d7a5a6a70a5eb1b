/*
 * Video room parameters: a numeric app id and room id, plus the user id and its signature string.
 */
package com.veldavio.piano.bean;

/**
 * 视频房间参数
 */
public class VideoRoomBean {
    public ResultDataBean resultData;

    public static class ResultDataBean {
        public int sdkAppId;
        public int roomId;
        public String userId;
        public String userSig;
    }
}
