/*
 * Builds and serves the list of score images for the whiteboard fragment. requestAllImgs fetches
 * the course's music entries and turns each one into a WhiteboardImgBean keyed by its picture id,
 * with the query string removed from its URL. It stores these in the shared imgs list and then
 * starts a download for each image before the view is told to show the list. getIndexImg and
 * getAllImgs read that same list, so they return whatever the latest successful response left
 * there. getCourseBean fetches course data separately and hands it to otherInto, passing null when
 * the data cannot be used.
 */
package com.veldavio.piano.teach.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.http.RetrofitManager;
import com.veldavio.piano.bean.GetCourseBean;
import com.veldavio.piano.bean.MuSicBean;
import com.veldavio.piano.constant.PianoService;
import com.veldavio.piano.teach.model.WhiteboardImgBean;
import com.veldavio.piano.teach.view.PWhiteboardFragment;
import com.veldavio.piano.utils.DownloadUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;

public class PWhiteboardPresenter extends BasePresenter<PWhiteboardFragment> {

    /**
     * This list is filled only by requestAllImgs, which clears it first, so it stays empty until a
     * response arrives.
     */
    ArrayList<WhiteboardImgBean> imgs = new ArrayList<>();

    public WhiteboardImgBean getIndexImg(int index) {
        // An index at or past the size gives null; for example, index 3 with three images returns
        // null.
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
                // Missing response data shows the same toast as a network failure and leaves imgs
                // as it was.
                if (response == null || response.body() == null || response.body().resultData == null) {
                    Toast.makeText(view.getContext(), "获取乐谱失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                imgs.clear();
                for (MuSicBean.Music bean : response.body().resultData) {
                    String cleanUrl = "";
                    // Splitting on a literal question mark keeps the part before it, so
                    // .../7.png?sig=x becomes .../7.png. A null url ends up in the catch and
                    // leaves cleanUrl empty.
                    try {
                        // drop the query string
                        cleanUrl = bean.url.split("\\?")[0];
                    } catch (Exception e) {
                    }
                    // Entries without a usable URL are skipped, so imgs can be shorter than the
                    // response list.
                    if (TextUtils.isEmpty(cleanUrl)) {
                        continue;
                    }
                    imgs.add(new WhiteboardImgBean(bean.pictureId + "", cleanUrl));
                }
                // This runs after the loop because downloadAllImgs iterates the finished imgs
                // list.
                downloadAllImgs();
            }

            @Override
            public void onFailure(Call<MuSicBean> call, Throwable t) {
                //view already detach;
                if (view == null) return;
                Toast.makeText(view.getContext(), "获取乐谱失败，请重试", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void downloadAllImgs() {
        // Observable.from emits each bean synchronously when subscribed, and then calls
        // onCompleted. As a result, showImgs runs once, after every download call has returned.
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
                // The download target is the directory from saveDic plus getFileName, which is the
                // same location getPath reports for the bean. No listener is passed.
                DownloadUtil.get().download(view.getContext(), bean.url, bean.saveDic(), bean.getFileName(), null);
            }
        });

    }

    public void getCourseBean(String accessToken, String courseId) {
        PianoService pianoService = RetrofitManager.getGsonService(PianoService.class);
        Call<GetCourseBean> call = pianoService.getCourse(accessToken, courseId);
        call.enqueue(new Callback<GetCourseBean>() {
            @Override
            public void onResponse(Call<GetCourseBean> call, Response<GetCourseBean> response) {
                try {
                    //view already detach;
                    if (view == null) return;
                    // Course data without a non-empty accessToken is treated as having no data and
                    // is passed on as null.
                    if (response == null || response.body() == null || response.body().resultData == null || TextUtils.isEmpty(response.body().resultData.accessToken)) {
                        view.otherInto(null);
                        return;
                    }
                    view.otherInto(response.body());
                } catch (Exception e) {
                    view.otherInto(null);

                }

            }

            @Override
            public void onFailure(Call<GetCourseBean> call, Throwable t) {
                //view already detach;
                if (view == null) return;
                Toast.makeText(view.getContext(), "获取课堂信息失败" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }
}
