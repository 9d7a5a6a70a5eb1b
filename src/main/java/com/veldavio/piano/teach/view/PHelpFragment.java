/*
 * Shows help questions and answers for an access token. The constructor stores the token in the
 * arguments, and initView reads it back and asks the presenter for the help entries. showHelpInfo
 * rebuilds the help_content container with one inflated item per entry. The ButterKnife binding
 * made in onCreateView is released in onDestroyView after the presenter is detached.
 */
package com.veldavio.piano.teach.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veldavio.common.base.view.BaseFragment;
import com.veldavio.piano.R;
import com.veldavio.piano.bean.HelpInfo;
import com.veldavio.piano.teach.presenter.PHelpPresenter;

import java.util.List;

public class PHelpFragment extends BaseFragment<PHelpPresenter> {

    @BindView(R.id.help_content)
    LinearLayout help_content;

    /**
     * Refreshed from the arguments in initView, so it also holds the token after the system
     * recreates the fragment.
     */
    String accessToken;
    /**
     * Holds the binding from onCreateView; unbinding it twice throws IllegalStateException.
     */
    Unbinder unbinder;

    @SuppressLint("ValidFragment")
    public PHelpFragment(String accessToken) {
        this.accessToken = accessToken;
        // Also kept in the arguments, which the system hands back when it recreates the fragment
        // through the no-argument constructor.
        Bundle arguments = new Bundle();
        arguments.putString("accessToken", accessToken);
        setArguments(arguments);
    }

    public PHelpFragment() {

    }

    @Override
    protected PHelpPresenter createPresenter() {
        // The presenter is attached before being returned and is detached again in onDestroyView.
        presenter = new PHelpPresenter();
        presenter.attach(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phelp, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView(View view) {
        // Needs arguments set by the one-argument constructor; with no arguments, getArguments()
        // is null and this line throws.
        accessToken = getArguments().getString("accessToken");
        // An exception from the request shows the same failure toast as a failed request.
        try {
            presenter.getHelpInfo(accessToken);
        } catch (Exception e) {
            showToast("请求失败" + e.getLocalizedMessage());
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.dettach();
        unbinder.unbind();
    }

    public void showHelpInfo(List<HelpInfo.ResultDataBean> resultData) {
        // The old items are cleared first, so a repeated call replaces the list instead of
        // appending to it.
        help_content.removeAllViews();
        for (HelpInfo.ResultDataBean bean : resultData) {
            // Inflated with no parent; the addView call below attaches it to help_content.
            View helpInfoView = View.inflate(getContext(), R.layout.help_info_item, null);
            TextView helpTitle = helpInfoView.findViewById(R.id.help_title);
            TextView helpCon = helpInfoView.findViewById(R.id.help_con);
            helpTitle.setText(bean.getQuestion());
            helpCon.setText(bean.getAnswer());
            help_content.addView(helpInfoView);
        }
    }

    @Override
    public void fetchData() {

    }
}
