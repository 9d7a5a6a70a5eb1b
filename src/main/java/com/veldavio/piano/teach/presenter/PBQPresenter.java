/*
 * Fetches BQ info for the attached fragment with one asynchronous Retrofit call and passes the
 * result data to showBQInfo. Both callbacks return early once the view has detached. A missing
 * body or a transport failure only shows a short toast.
 */
package com.veldavio.piano.teach.presenter;

import android.widget.Toast;

import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.http.RetrofitManager;
import com.veldavio.piano.bean.BQInfo;
import com.veldavio.piano.constant.PianoService;
import com.veldavio.piano.teach.view.PBQFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PBQPresenter extends BasePresenter<PBQFragment> {
    public void getBQInfo(String accessToken) {
        PianoService service = RetrofitManager.getGsonService(PianoService.class);
        Call<BQInfo> call = service.getBQInfo(accessToken);
        call.enqueue(new Callback<BQInfo>() {
            @Override
            public void onResponse(Call<BQInfo> call, Response<BQInfo> response) {
                //view already detach;
                if (view == null) return;
                // A response without a parsed body counts as a failure here, so showBQInfo never
                // receives data from a null body.
                if (response == null || response.body() == null) {
                    Toast.makeText(view.getContext(), "请求信息，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                BQInfo info = response.body();
                view.showBQInfo(info.resultData);
            }

            @Override
            public void onFailure(Call<BQInfo> call, Throwable t) {
                //view already detach;
                if (view == null) return;

                // The failure toast appends the throwable's localized message to the fixed prefix.
                Toast.makeText(view.getContext(), "请求失败" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();


            }
        });
    }

}
