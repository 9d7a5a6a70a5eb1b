/*
 * Retrofit interface for the piano-lesson backend. Every call is a form-encoded POST whose first
 * field is the accessToken, and each one returns a Call of the matching response holder. Nothing
 * here runs a request; callers execute or enqueue the Call themselves. Because the fields are
 * form-encoded, a null argument is left out of the body rather than sent as empty text.
 */
package com.veldavio.piano.constant;

import com.veldavio.piano.bean.BQInfo;
import com.veldavio.piano.bean.DanMuBean;
import com.veldavio.piano.bean.EnterClassRoom;
import com.veldavio.piano.bean.GetCourseBean;
import com.veldavio.piano.bean.HelpInfo;
import com.veldavio.piano.bean.MuSicBean;
import com.veldavio.piano.bean.OssInfoBean;
import com.veldavio.piano.bean.PJLS;
import com.veldavio.piano.bean.PJXS;
import com.veldavio.piano.bean.VideoRoomBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 钢琴课接口，参数按调用处传入的顺序
 */
public interface PianoService {

    /**
     * type: "entry" 进入课堂, "leave" 离开课堂
     */
    @FormUrlEncoded
    @POST("api/classroom/inout")
    Call<EnterClassRoom> intoOutClassRoom(@Field("accessToken") String accessToken, @Field("courseId") String courseId,
                                          @Field("type") String type);

    /**
     * 对方在课堂时 resultData.accessToken 是对方的云信账号
     */
    @FormUrlEncoded
    @POST("api/course/get")
    Call<GetCourseBean> getCourse(@Field("accessToken") String accessToken, @Field("courseId") String courseId);

    @FormUrlEncoded
    @POST("api/course/music")
    Call<MuSicBean> getMusicBean(@Field("accessToken") String accessToken, @Field("courseId") String courseId);

    /**
     * The argument order is token, type, courseId, url, unlike getCourse, where courseId comes
     * second. Swapping positions sends the values under the wrong field names.
     */
    @FormUrlEncoded
    @POST("api/course/music/upload")
    Call<PJLS> uploadMusic(@Field("accessToken") String accessToken, @Field("type") String type,
                           @Field("courseId") String courseId, @Field("url") String url);

    /**
     * Takes only the token, with no courseId.
     */
    @FormUrlEncoded
    @POST("api/classroom/emoji")
    Call<BQInfo> getBQInfo(@Field("accessToken") String accessToken);

    @FormUrlEncoded
    @POST("api/classroom/help")
    Call<HelpInfo> getHelpInfo(@Field("accessToken") String accessToken);

    @FormUrlEncoded
    @POST("api/classroom/video")
    Call<VideoRoomBean> getVideoRoom(@Field("accessToken") String accessToken, @Field("courseId") String courseId);

    /**
     * Like getBQInfo, it needs nothing but the token.
     */
    @FormUrlEncoded
    @POST("api/classroom/danmu")
    Call<DanMuBean> getDanMu(@Field("accessToken") String accessToken);

    /**
     * The response is OssInfoBean, whose fields match the arguments of OSSUtil.getInstance and
     * uploadFile.
     */
    @FormUrlEncoded
    @POST("api/oss/info")
    Call<OssInfoBean> getOssInfo(@Field("accessToken") String accessToken);

    /**
     * 评价老师；score "1".."5"，imgUrls 每个地址后跟 ';'
     */
    @FormUrlEncoded
    @POST("api/evaluate/teacher")
    Call<PJLS> pjls(@Field("accessToken") String accessToken, @Field("courseId") String courseId,
                    @Field("score") String score, @Field("voiceUrl") String voiceUrl, @Field("imgUrls") String imgUrls);

    /**
     * 评价学生
     */
    @FormUrlEncoded
    @POST("api/evaluate/student")
    Call<PJXS> pjxs(@Field("accessToken") String accessToken, @Field("courseId") String courseId,
                    @Field("score") String score, @Field("voiceUrl") String voiceUrl, @Field("imgUrls") String imgUrls);
}
