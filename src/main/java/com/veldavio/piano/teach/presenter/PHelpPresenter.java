/*
 * Fetches help info for the attached fragment with one asynchronous Retrofit call and passes the
 * result data to showHelpInfo. Each callback returns early once the view has detached. A missing
 * body or a network failure shows a toast instead.
 */
package com.veldavio.piano.teach.presenter;

import android.widget.Toast;

import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.http.RetrofitManager;
import com.veldavio.piano.bean.HelpInfo;
import com.veldavio.piano.constant.PianoService;
import com.veldavio.piano.teach.view.PHelpFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PHelpPresenter extends BasePresenter<PHelpFragment> {

    public void getHelpInfo(String accessToken) {
        PianoService service = RetrofitManager.getGsonService(PianoService.class);
        Call<HelpInfo> call = service.getHelpInfo(accessToken);
        call.enqueue(new Callback<HelpInfo>() {
            @Override
            public void onResponse(Call<HelpInfo> call, Response<HelpInfo> response) {
                //view already detach;
                if (view == null) return;
                // A response without a body shows the retry toast and stops, so showHelpInfo only
                // runs when a parsed body exists.
                if (response == null || response.body() == null) {
                    Toast.makeText(view.getContext(), "请求信息，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                HelpInfo info = response.body();
                view.showHelpInfo(info.getResultData());
            }

            @Override
            public void onFailure(Call<HelpInfo> call, Throwable t) {
                //view already detach;
                if (view == null) return;
                // The localized message of the throwable is appended to the fixed failure text.
                Toast.makeText(view.getContext(), "请求失败" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
