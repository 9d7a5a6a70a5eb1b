/*
 * Drives the teaching activity: it reports entering or leaving a classroom, loads the course's
 * score images into the shared imgs list, and fetches course data for the activity. requestAllImgs
 * rebuilds imgs from the music response and passes it straight to showImgs. downloadAllImgs is a
 * separate pass that starts a download for each image and then shows the list. getCourseBean
 * passes needStartSession on to otherInto, so the activity gets the flag together with the result.
 * The activity itself is passed as the Context for every toast and download.
 */
package com.veldavio.piano.teach.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.http.RetrofitManager;
import com.veldavio.piano.bean.EnterClassRoom;
import com.veldavio.piano.bean.GetCourseBean;
import com.veldavio.piano.bean.MuSicBean;
import com.veldavio.piano.constant.PianoService;
import com.veldavio.piano.teach.model.WhiteboardImgBean;
import com.veldavio.piano.teach.view.TeachActivity;
import com.veldavio.piano.utils.DownloadUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;

/**
 * The view serves as the Context for toasts and downloads, so TeachActivity has to be a Context.
 */
public class TeachPresenter extends BasePresenter<TeachActivity> {

    /**
     * This list is rebuilt by requestAllImgs and read by getIndexImg, getAllImgs and
     * downloadAllImgs.
     */
    ArrayList<WhiteboardImgBean> imgs = new ArrayList<>();

    /**
     * The type string goes to the server unchanged. Both callbacks are empty, so neither success
     * nor failure reaches the activity.
     */
    public void intoOutClassRoom(String accessToken, String courseId, String type) {
        PianoService service = RetrofitManager.getGsonService(PianoService.class);
        Call<EnterClassRoom> call = service.intoOutClassRoom(accessToken, courseId, type);
        call.enqueue(new Callback<EnterClassRoom>() {
            @Override
            public void onResponse(Call<EnterClassRoom> call, Response<EnterClassRoom> response) {

            }

            @Override
            public void onFailure(Call<EnterClassRoom> call, Throwable t) {
            }
        });
    }

    public WhiteboardImgBean getIndexImg(int index) {
        // An index equal to or greater than the size returns null; for example, index 2 with two
        // images gives null.
        if (getAllImgs() == null || getAllImgs().size() <= index) return null;
        return getAllImgs().get(index);
    }

    public ArrayList<WhiteboardImgBean> getAllImgs() {
        return imgs;
    }

    public void requestAllImgs(String accessToken, String courseId) {
        PianoService pianoService = RetrofitManager.getGsonService(PianoService.class);
        Call<MuSicBean> call = pianoService.getMusicBean(accessToken, courseId);
        call.enqueue(new Callback<MuSicBean>() {
            @Override
            public void onResponse(Call<MuSicBean> call, Response<MuSicBean> response) {
                //view already detach;
                if (view == null) return;
                // Missing data shows the retry toast and leaves the previous imgs untouched.
                if (response == null || response.body() == null || response.body().resultData == null) {
                    Toast.makeText(view, "获取乐谱失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clearing first means repeated calls replace the list rather than appending
                // duplicates.
                imgs.clear();
                for (MuSicBean.Music bean : response.body().resultData) {
                    String cleanUrl = "";
                    // Everything after the first question mark is dropped. A null url is caught
                    // and leaves cleanUrl empty, so the entry is skipped below.
                    try {
                        // drop the query string
                        cleanUrl = bean.url.split("\\?")[0];
                    } catch (Exception e) {
                    }
                    if (TextUtils.isEmpty(cleanUrl)) {
                        continue;
                    }
                    // The picture id is turned into the bean's imgId text by appending an empty
                    // string.
                    imgs.add(new WhiteboardImgBean(bean.pictureId + "", cleanUrl));
                }
                // The list is shown right away. No downloads are started on this path, so files at
                // each bean's getPath may not exist yet.
                view.showImgs(imgs);
            }

            @Override
            public void onFailure(Call<MuSicBean> call, Throwable t) {
                //view already detach;
                if (view == null) return;
                Toast.makeText(view, "获取乐谱失败，请重试", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void downloadAllImgs() {
        // Each bean is emitted synchronously in list order, and then onCompleted shows the whole
        // list after every download call has returned.
        Observable.from(imgs).subscribe(new Observer<WhiteboardImgBean>() {
            @Override
            public void onCompleted() {
                view.showImgs(imgs);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(WhiteboardImgBean bean) {
                // Each file is saved under the bean's saveDic directory with its getFileName name,
                // matching getPath.
                DownloadUtil.get().download(view, bean.url, bean.saveDic(), bean.getFileName(), null);
            }
        });

    }

    /**
     * needStartSession is not used in the request. It is only passed back unchanged with whatever
     * result arrives.
     */
    public void getCourseBean(boolean needStartSession, String accessToken, String courseId) {
        PianoService pianoService = RetrofitManager.getGsonService(PianoService.class);
        Call<GetCourseBean> call = pianoService.getCourse(accessToken, courseId);
        call.enqueue(new Callback<GetCourseBean>() {
            @Override
            public void onResponse(Call<GetCourseBean> call, Response<GetCourseBean> response) {
                try {
                    //view already detach;
                    if (view == null) return;
                    // A missing body, missing result data or an empty accessToken all count as no
                    // course, and are reported as null with the flag.
                    if (response == null || response.body() == null || response.body().resultData == null || TextUtils.isEmpty(response.body().resultData.accessToken)) {
                        view.otherInto(needStartSession, null);
                        return;
                    }
                    view.otherInto(needStartSession, response.body());
                } catch (Exception e) {
                    // An exception while reading the response is also reported as null, so
                    // otherInto still receives the flag.
                    view.otherInto(needStartSession, null);

                }

            }

            @Override
            public void onFailure(Call<GetCourseBean> call, Throwable t) {
                //view already detach;
                if (view == null) return;
                // A network failure shows a toast instead of calling otherInto, so the activity
                // gets no null result in this case.
                Toast.makeText(view, "获取课堂信息失败" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }


}
