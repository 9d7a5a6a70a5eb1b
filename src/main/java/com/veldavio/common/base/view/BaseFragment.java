/*
 * Base fragment for views driven by a presenter of type T. onCreate stores the host activity,
 * which must be a BaseActivity or the cast throws, and asks the subclass for its presenter, which
 * onDestroy releases. Once the view exists, onViewCreated binds an optional shared header and then
 * lets the subclass bind its views and listeners. fetchData runs through prepareFetchData only
 * when setUserVisibleHint(true) has marked the fragment visible and its view is ready, and lazy
 * mode limits this to the first such moment. Dialog, loading, toast and network calls from
 * IBaseView are forwarded to the host activity, and dropped when there is none.
 */
package com.veldavio.common.base.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.veldavio.common.R;
import com.veldavio.common.base.presenter.BasePresenter;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements IBaseView, View.OnClickListener {

    private static final String TAG = "BaseFragment";
    /**
     * Host activity cast to BaseActivity, set in onAttach and again in onCreate; each forwarding
     * method below checks it for null first.
     */
    protected BaseActivity activity;
    protected Context mContext;
    /**
     * Set only by the four-argument onCreateView overload, so it stays null if the subclass
     * inflates its layout another way.
     */
    protected View contentView;
    /**
     * Built once in onCreate by createPresenter; a null result is tolerated by onDestroy.
     */
    protected T presenter;

    protected boolean isLazyLoad = false;   // 是否启用懒加载模式
    protected boolean isViewInitiated; // 布局是否初始化完成
    protected boolean isDataInitiated;  // 数据是否初始化完成
    /**
     * Starts false and is changed only by setUserVisibleHint, so fetchData never runs until
     * setUserVisibleHint(true) has been called at least once.
     */
    protected boolean isVisibleToUser;  // fragment是否在当前页面可见


    /**
     * The toast is created here, against the activity, so onNoNetwork and onNetworkTimeout can
     * reuse one instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        mContext = getContext();
        presenter = createPresenter();
        singleToast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
    }

    /**
     * 创建Presenter对象, 子类必须重写该方法, 用于创建对应的Presenter
     *
     * @return
     */
    protected abstract T createPresenter();

    /**
     * Runs before onCreate in the lifecycle, so activity and mContext are already set when
     * createPresenter is called; the same BaseActivity cast rule applies.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) getActivity();
        mContext = getContext();
    }

    /**
     * Defers to Fragment; a subclass that wants contentView recorded returns the four-argument
     * overload from its own override.
     */
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * initHeader runs first so header helpers such as setHeadTitle already work inside initView;
     * isViewInitiated is set before initEvents, but no fetch is tried here, which is left to
     * onActivityCreated and setUserVisibleHint.
     */
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader(view);
        initView(view);
        isViewInitiated = true;
        initEvents();
    }


    /**
     * 获取contentView
     *
     * @param inflater
     * @param layout
     * @param container
     * @param attachToRoot
     * @return
     */
    public View onCreateView(LayoutInflater inflater, int layout, ViewGroup container, boolean attachToRoot) {
        // The result is kept in contentView as well as returned; with attachToRoot true and a
        // non-null container, LayoutInflater returns the container rather than the layout root.
        contentView = inflater.inflate(layout, container, attachToRoot);
        return contentView;
    }

    /**
     * fragment中的数据加载需放在onActivityCreated
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "BaseFragment onActivityCreated...");
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        // A fragment whose visibility hint arrived before its view existed gets its first fetch
        // here, since that earlier prepareFetchData call returned false.
        prepareFetchData();
    }

    /**
     * The flag is stored even when the view does not exist yet, so onActivityCreated can fetch
     * later; each call with true retries the fetch, so with lazy mode off every return to the page
     * reloads.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG, "BaseFragment setUserVisibleHint : " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    /**
     * Returns true only when fetchData actually ran. Example: lazy off, visible and view ready
     * gives a fetch on every call; lazy on, the first call fetches and sets isDataInitiated, and
     * later calls return false until setIsDataInitiated(false) clears it.
     */
    public boolean prepareFetchData() {
        if (isVisibleToUser && isViewInitiated) {
            if (!isDataInitiated || !isLazyLoad) {
                fetchData();
                isDataInitiated = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Takes effect on the next prepareFetchData call; switching it on after a fetch already blocks
     * further ones, because isDataInitiated is then true.
     */
    protected void setLazyLoad(boolean lazzLoad) {
        this.isLazyLoad = lazzLoad;
    }

    /**
     * 在View初始化完成后执行该方法
     */
    public abstract void fetchData();


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pager may destroy the view off screen; no fetch runs until it is built again.
        isViewInitiated = false;
    }

    /**
     * Releases the presenter first, skipping it when null, then lets Fragment finish its own
     * teardown.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestory();
        }
        super.onDestroy();
    }


    /**
     * 接受Intent消息, 子类复写
     *
     * @param intent
     */
    public void notify(Intent intent) {
        //noting to do
    }

    /**
     * 绑定数据,初始化View, 子类实现
     *
     * @param view
     */
    protected abstract void initView(View view);

    /**
     * 写监听事件, 子类实现
     */
    protected abstract void initEvents();

    /**
     * ======================================================================================
     * 下面方法是对 View 的简单封装, 仅提供基础操作, 应用过程中可以自己定义方法
     * ======================================================================================
     */

    /**
     * 一次性 Toast
     */
    private Toast singleToast;

    /**
     * Fragment布局中的Head View
     */
    private View lyHeader, lyBack;
    private TextView tvTitle, tvTips, tvOperator;
    private ImageView ivOperatorOne, ivOperatorTwo;
    private View viewBottomLine;

    /**
     * Set only by initHeader when the layout has a view with id lyHeader; every header helper
     * below returns at once while it is false, so fragments without a header can call them with no
     * effect.
     */
    private boolean hasHead = false;

    /**
     * 绑定Fragment布局文件中的Head View对象
     *
     * @param view
     */
    protected void initHeader(View view) {
        // Once the header is found, lyBack must exist inside it or the next call throws; the other
        // header views are looked up without a check, and each helper assumes its own view is
        // present.
        lyHeader = view.findViewById(R.id.lyHeader);
        if (lyHeader == null) {
            return;
        }

        lyBack = lyHeader.findViewById(R.id.lyBack);
        // Default back action finishes the host activity; setBackListener replaces this listener.
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvTitle = lyHeader.findViewById(R.id.tvHeaderTitle);
        tvTips = lyHeader.findViewById(R.id.tvTips);
        tvOperator = lyHeader.findViewById(R.id.tvOperator);
        ivOperatorOne = lyHeader.findViewById(R.id.ivOperatorOne);
        ivOperatorTwo = lyHeader.findViewById(R.id.ivOperatorTwo);

        viewBottomLine = lyHeader.findViewById(R.id.viewBottomLine);

        hasHead = true;
    }

    protected void showBottomLine(boolean visiableFlag) {
        if (!hasHead) {
            return;
        }
        viewBottomLine.setVisibility(visiableFlag ? View.VISIBLE : View.GONE);
    }


    /**
     * Empty so subclasses can override it and pass this fragment as the listener for their own
     * views.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Logs at error level on every call, whether or not a header exists; the listener replaces the
     * finish action set in initHeader.
     */
    protected void setBackListener(View.OnClickListener listener) {
        // 设置返回键的监听事件
        Log.e(TAG, "***** setBackListener hasHead:" + hasHead + "*****");
        if (!hasHead) {
            return;
        }
        lyBack.setOnClickListener(listener);
    }

    protected void showBack(boolean visibaleFlag) {
        // 设置返回键是否可见
        if (!hasHead) {
            return;
        }
        lyBack.setVisibility(visibaleFlag ? View.VISIBLE : View.GONE);
    }

    protected void showHeadTitle(boolean visibaleFlag) {
        if (!hasHead) {
            return;
        }
        tvTitle.setVisibility(visibaleFlag ? View.VISIBLE : View.GONE);
    }

    protected void setHeadTitle(String title) {
        if (!hasHead) {
            return;
        }
        // A null or empty title is ignored and the current text stays; setTipsText and
        // setOperatorText follow the same rule.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    /**
     * 设置标题颜色
     */
    protected void setHeadTitleColor(int headTitleColor) {
        if (!hasHead) {
            return;
        }
        tvTitle.setTextColor(headTitleColor);
    }

    protected void setTipsText(String text) {
        if (!hasHead) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            tvTips.setText(text);
        }
    }

    protected void setTipsTextColor(int headTipsColor) {
        if (!hasHead) {
            return;
        }
        tvTips.setTextColor(headTipsColor);
    }

    protected void showTips(boolean visibaleFlag) {
        if (!hasHead) {
            return;
        }
        tvTips.setVisibility(visibaleFlag ? View.VISIBLE : View.GONE);
    }

    protected void setOperatorText(String text) {
        if (!hasHead) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            tvOperator.setText(text);
        }
    }

    protected void setTvOperatorTextColor(int color) {
        if (!hasHead) {
            return;
        }
        tvOperator.setTextColor(color);
    }

    protected void showOperatorText(boolean visibaleFlag) {
        if (!hasHead) {
            return;
        }
        tvOperator.setVisibility(visibaleFlag ? View.VISIBLE : View.GONE);
    }

    protected void setOperatorOnClickListener(View.OnClickListener listener) {
        Log.e(TAG, "setOperatorOnClickListener,  hasHead: " + hasHead);
        if (!hasHead) {
            return;
        }

        tvOperator.setOnClickListener(listener);
    }


    protected void setOperatorOneImage(int res) {
        if (!hasHead) {
            return;
        }
        ivOperatorOne.setImageResource(res);
    }

    protected void showOperatorOneImage(boolean visibaleFlag) {
        if (!hasHead) {
            return;
        }

        ivOperatorOne.setVisibility(visibaleFlag ? View.VISIBLE : View.GONE);
    }

    protected void setOperatorOneImageOnClickListener(View.OnClickListener listener) {
        if (!hasHead) {
            return;
        }

        ivOperatorOne.setOnClickListener(listener);
    }

    protected void setOperatorTwoImage(int res) {
        if (!hasHead) {
            return;
        }
        ivOperatorTwo.setImageResource(res);
    }

    protected void showOperatorTwoImage(boolean visibaleFlag) {
        if (!hasHead) {
            return;
        }
        ivOperatorTwo.setVisibility(visibaleFlag ? View.VISIBLE : View.GONE);
    }


    protected void setOperatorTwoImageOnClickListener(View.OnClickListener listener) {
        if (!hasHead) {
            return;
        }

        ivOperatorTwo.setOnClickListener(listener);
    }

    /**
     * Colors the whole header container, not only the title.
     */
    protected void setHeadBackgroudColor(int color) {
        if (!hasHead) {
            return;
        }
        lyHeader.setBackgroundColor(color);
    }

    /**
     * 通用View方法
     */
    @Override
    public void updateLoginState() {
        // This and each forwarding method below pass the call to the host activity unchanged; when
        // no activity has been stored the call is dropped without error.
        if (activity != null) {
            activity.updateLoginState();
        }
    }

    @Override
    public void showMsgDialog(String title, String msg) {
        if (activity != null) {
            activity.showMsgDialog(title, msg);
        }
    }

    @Override
    public void showMsgDialog(String title, String msg, String positiveText, DialogInterface.OnClickListener positiveListener) {
        if (activity != null) {
            activity.showMsgDialog(title, msg, positiveText, positiveListener);
        }
    }

    @Override
    public void showMsgDialog(String title,
                              String msg,
                              String positiveText,
                              String negativeText,
                              DialogInterface.OnClickListener positiveListener,
                              DialogInterface.OnClickListener negativeListener) {
        if (activity != null) {
            activity.showMsgDialog(title, msg, positiveText, negativeText, positiveListener, negativeListener);
        }
    }

    @Override
    public void showMsgDialog(String title,
                              String msg,
                              String positiveText,
                              String negativeText,
                              DialogInterface.OnClickListener positiveListener,
                              DialogInterface.OnClickListener negativeListener,
                              DialogInterface.OnDismissListener dismissListener) {
        if (activity != null) {
            activity.showMsgDialog(title, msg, positiveText, negativeText, positiveListener, negativeListener, dismissListener);
        }
    }

    @Override
    public void showSnackbar(View view, String msg) {
    }

    @Override
    public void showLoading(String msg) {
        if (activity != null) {
            activity.showLoading(msg);
        }
    }

    @Override
    public void showLoading(String msg, boolean cancelable, boolean outsideCancelable) {
        if (activity != null) {
            activity.showLoading(msg, cancelable, outsideCancelable);
        }
    }

    @Override
    public void hideLoading() {
        if (activity != null) {
            activity.hideLoading();
        }
    }

    @Override
    public void showToast(String msg) {
        if (activity != null) {
            activity.showToast(msg);
        }
    }

    @Override
    public void showToast(String msg, int duration) {
        if (activity != null) {
            activity.showToast(msg, duration);
        }
    }

    @Override
    public void showToast(int msgId) {
        if (activity != null) {
            activity.showToast(msgId);
        }
    }

    @Override
    public void showToast(int msgId, int duration) {
        if (activity != null) {
            activity.showToast(msgId, duration);
        }
    }

    @Override
    public void networkChanged(int networkType) {
        if (activity != null) {
            activity.networkChanged(networkType);
        }
    }

    /**
     * Setting false lets the next prepareFetchData reload even in lazy mode; setting true blocks
     * the next fetch only in lazy mode.
     */
    public void setIsDataInitiated(boolean isDataInitiated) {
        this.isDataInitiated = isDataInitiated;
    }

    @Override
    public void onNoNetwork(final String msg) {
        if (null != activity) {
            // Posted through runOnUiThread so the method can be called from a worker thread;
            // runOnUiThread runs it at once when already on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    // Checked again inside the runnable because the activity may start finishing
                    // before it runs; reusing the single toast means a newer message replaces the
                    // shown text instead of queuing another toast.
                    if (null != singleToast && null != activity && !activity.isFinishing()) {
                        singleToast.setText(msg);
                        singleToast.show();
                    }

                }
            });
        }
    }

    @Override
    public void onNetworkTimeout(final String msg) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (null != singleToast && null != activity && !activity.isFinishing()) {
                        singleToast.setText(msg);
                        singleToast.show();
                    }

                }
            });
        }
    }

    /**
     * 启动指定的Activity
     */
    public void startIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // context is used only to build the intent; the launch goes through the fragment's own
        // startActivity, so the fragment must be attached.
        startActivity(intent);
    }

}
