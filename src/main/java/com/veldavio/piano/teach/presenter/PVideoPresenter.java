/*
 * Loads data for the video fragment through two independent asynchronous Retrofit calls. One call
 * returns the credentials the fragment needs to enter a video room. The other returns danmu data
 * for display. Each success callback returns early once the view has detached, and an empty or
 * incomplete response is dropped without any message.
 */
package com.veldavio.piano.teach.presenter;

import android.widget.Toast;

import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.http.RetrofitManager;
import com.veldavio.piano.bean.DanMuBean;
import com.veldavio.piano.bean.VideoRoomBean;
import com.veldavio.piano.constant.PianoService;
import com.veldavio.piano.teach.view.PVideoFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PVideoPresenter extends BasePresenter<PVideoFragment> {
    public void getVideoRoom(String accessToken, String courseId) {
        PianoService service = RetrofitManager.getGsonService(PianoService.class);
        Call<VideoRoomBean> call = service.getVideoRoom(accessToken, courseId);
        call.enqueue(new Callback<VideoRoomBean>() {
            @Override
            public void onResponse(Call<VideoRoomBean> call, Response<VideoRoomBean> response) {
                //view already detach;
                if (view == null) return;
                // All three levels must be present before their fields are read. An incomplete
                // response ends silently, while only a network failure shows a toast.
                if (response == null || response.body() == null || response.body().resultData == null) {
                    return;
                }
                // The four room values go to the view in this order: app id, room id, user id as
                // text and signature. The user id becomes text by appending an empty string.
                view.enterRoom(response.body().resultData.sdkAppId,response.body().resultData.roomId,
                        response.body().resultData.userId+"",
                        response.body().resultData.userSig);
            }

            @Override
            public void onFailure(Call<VideoRoomBean> call, Throwable t) {
                //view already detach;
                if (view == null) return;
                Toast.makeText(view.getContext(), "请求失败" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getDanMu(String accessToken){
        PianoService service = RetrofitManager.getGsonService(PianoService.class);
        Call<DanMuBean> call = service.getDanMu(accessToken);
        call.enqueue(new Callback<DanMuBean>() {
            @Override
            public void onResponse(Call<DanMuBean> call, Response<DanMuBean> response) {
                //view already detach;
                if (view == null) return;
                // A missing body or missing result data ends the call quietly, and showDanMu is
                // not called.
                if (response == null || response.body() == null || response.body().getResultData() == null) {
                    return;
                }
                view.showDanMu(response.body().getResultData());
            }

            @Override
            public void onFailure(Call<DanMuBean> call, Throwable t) {

            }
        });
    }


}
