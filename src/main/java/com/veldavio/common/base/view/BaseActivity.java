/*
 * Base class for the app's screens. onCreate sets the presenter, locks portrait orientation and
 * can tint the status bar; setContentView then binds views and runs initHeader, initViews,
 * initEvents and initData in that order. An optional title bar is looked up once, and every header
 * setter is guarded by hasHead, so layouts without lyHeader ignore those calls. The loading dialog
 * and toasts are posted through runOnUiThread and skipped while the activity is finishing.
 * onDestroy hides loading, tells the presenter, and unregisters from EventBus.
 */
package com.veldavio.common.base.view;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.veldavio.common.R;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.utils.SystemBarHelper;
import com.veldavio.common.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * T is the presenter type returned by createPresenter; the IBaseView methods give presenters a
 * single set of UI callbacks (dialogs, loading, toasts, network errors) shared by every screen.
 */
public abstract class BaseActivity<T extends BasePresenter> extends  AppCompatActivity implements View.OnClickListener ,IBaseView{

    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Kept because setContentView has no bundle parameter but must hand it to initData; it is null
     * on a first launch.
     */
    private Bundle savedInstanceState;
    protected T presenter;
    /*头部标题栏*/
    private boolean hasHead = false;
    private ImageView ivOperatorOne;
    private ImageView ivOperatorTwo;
    public TextView tvOperator;

    private TextView tvTitle;
    private TextView tvTips;
    private View lyHeader;
    private View lyBack;
    private TextView tvBack;
    private View viewBottomLine;

    private ImageView ivBack;
    /**
     * Attached to lyBack only inside initHeader, so a replacement must be set via setBackListener
     * before setContentView to take effect.
     */
    private View.OnClickListener backClickListener;
    protected View contentView;

    /**
     * One Toast reused by onNoNetwork and onNetworkTimeout, so repeated errors replace the text of
     * a single toast instead of queueing new ones.
     */
    private Toast singleToast;

    private boolean changeStatusBar = false;//状态栏字体变色

    private LoadingDialog loadingDialog;

    //弹出框
    private AlertDialog.Builder builder;
    /**
     * Holds the dialog from the seven-argument showMsgDialog, used to avoid stacking a second one
     * while it is visible.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes the field's current value, which stays false unless setChangeStatusBar ran
        // earlier, so the default path leaves the status bar alone.
        onCreate(savedInstanceState, changeStatusBar);
    }
    /**
     * Subclasses that want the light status bar call this from their onCreate(Bundle) instead of
     * super.onCreate(Bundle), because the flag is read here. Calling setChangeStatusBar afterwards
     * does not restyle a bar that has already been set up.
     */
    protected void onCreate(Bundle savedInstanceState,boolean  changeStatusBar) {
        // Stored before super.onCreate so the value matches what is applied below.
        this.changeStatusBar=changeStatusBar;
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // Created before any setContentView call, so initViews, initEvents and initData can
        // already use the presenter.
        presenter = createPresenter();
        if (singleToast == null) {
            // Created with empty text; the network error handlers set the real message before each
            // show.
            singleToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (changeStatusBar) {
            // Below API 23 the light-mode call is only made on systems SystemBarHelper reports as
            // Flyme 4+ or MIUI 6+; elsewhere the bar is just tinted white.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (!SystemBarHelper.isFlyme4Later()
                        && !SystemBarHelper.isMIUI6Later()) {
                    SystemBarHelper.tintStatusBar(this, Color.WHITE);
                }else {
                    SystemBarHelper.setStatusBarLightMode(this);
                    SystemBarHelper.tintStatusBar(this, getResources().getColor(R.color.title_bar_bg), 0.f);
                }
            }else {
                // From API 23 on, light mode is set and the bar tinted with title_bar_bg at alpha
                // 0.
                SystemBarHelper.setStatusBarLightMode(this);
                SystemBarHelper.tintStatusBar(this, getResources().getColor(R.color.title_bar_bg), 0.f);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Order matters: views are bound first, the header is found before initViews so subclasses
        // can call header setters there, and initData runs last.
        super.setContentView(layoutResID);
        if (useButterKnife()) {
            ButterKnife.bind(this);
        }
        initHeader();
        initViews();
        initEvents();
        initData(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 初始化头部
     */
    protected void initHeader() {
        lyHeader = findViewById(R.id.lyHeader);
        // Layouts without this id leave hasHead false and all header views null.
        if (lyHeader == null) {
            return;
        }

        lyBack = lyHeader.findViewById(R.id.lyBack);
        // Keeps a listener set earlier through setBackListener; otherwise the back area just
        // finishes the activity.
        if (backClickListener == null) {
            backClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            };
        }
        // lyBack is dereferenced without a check, so any layout containing lyHeader must also
        // contain lyBack.
        lyBack.setOnClickListener(backClickListener);

        tvTitle = lyHeader.findViewById(R.id.tvHeaderTitle);
        tvTips = lyHeader.findViewById(R.id.tvTips);
        tvOperator = lyHeader.findViewById(R.id.tvOperator);
        ivOperatorOne = lyHeader.findViewById(R.id.ivOperatorOne);
        ivOperatorTwo = lyHeader.findViewById(R.id.ivOperatorTwo);
        ivBack = lyHeader.findViewById(R.id.ivBack);
        tvBack = lyHeader.findViewById(R.id.tvBack);

        viewBottomLine = lyHeader.findViewById(R.id.viewBottomLine);

        // Set last, after all lookups, so the guarded setters see the fields filled in.
        hasHead = true;
    }

    protected void showBottomLine(boolean show) {
        if (hasHead) {
            viewBottomLine.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only stores the listener; if setContentView already ran, lyBack keeps the old one.
     */
    protected void setBackListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    protected void showBack(boolean show) {
        if (hasHead) {
            lyBack.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void showHeadTitle(boolean show) {
        if (hasHead) {
            tvTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void setHeadTitle(String title) {
        // A null or empty title is ignored and the previous text stays; requestLayout lets the
        // title's width be recomputed for the new text.
        if (hasHead && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.requestLayout();
        }
    }

    /**
     * Unlike setHeadTitle, empty or null text is passed through and clears the label.
     */
    protected void setBackTitle(String  text){
        if (hasHead) {
            tvBack.setText(text);
        }
    }

    /**
     * Takes a color value, not a resource id, unlike setHeadBackgroudColor.
     */
    protected void setBackTitleColor(int color){
        if (hasHead) {
            tvBack.setTextColor(color);
        }
    }


    protected void setHeadTitleColor(int color){
        if (hasHead) {
            tvTitle.setTextColor(color);
        }
    }

    protected void setTipsText(String title) {
        if (hasHead && !TextUtils.isEmpty(title)) {
            tvTips.setText(title);
        }
    }
    protected void setTipsTextColor(int color){
        if (hasHead) {
            tvTips.setTextColor(color);
        }
    }
    protected void showTips(boolean show) {
        if (hasHead) {
            tvTips.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void setOperatorText(String title) {
        if (hasHead && !TextUtils.isEmpty(title)) {
            tvOperator.setText(title);
        }
    }
    protected void setTvOperatorTextColor(int color){
        if (hasHead) {
            tvOperator.setTextColor(color);
        }
    }
    /**
     * Toggles the underline flag on the TextView's paint, so it affects all of tvOperator's text.
     */
    protected void setTvOperatorUnderLine(boolean show){
        if (!hasHead) {
            return;
        }
        if (show) {
            tvOperator.getPaint().setUnderlineText(true);
        }else{
            tvOperator.getPaint().setUnderlineText(false);
        }
    }
    protected void showOperatorText(boolean show) {
        if (hasHead) {
            tvOperator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void setOperatorOnClickListener(View.OnClickListener listener) {
        if (hasHead) {
            tvOperator.setOnClickListener(listener);
        }
    }

    protected void setOperatorOneImage(int id) {
        if (hasHead) {
            ivOperatorOne.setImageResource(id);
        }
    }

    protected void showOperatorOneImage(boolean show) {
        if (hasHead) {
            ivOperatorOne.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void setOperatorOneImageOnClickListener(View.OnClickListener listener) {
        if (hasHead) {
            ivOperatorOne.setOnClickListener(listener);
        }
    }

    protected void setOperatorTwoImage(int id) {
        if (hasHead) {
            ivOperatorTwo.setImageResource(id);
        }
    }

    protected void showOperatorTwoImage(boolean show) {
        if (hasHead) {
            ivOperatorTwo.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void setOperatorTwoImageOnClickListener(View.OnClickListener listener) {
        if (hasHead) {
            ivOperatorTwo.setOnClickListener(listener);
        }
    }

    /**
     * colorId is a color resource id resolved through getResources().getColor, not an ARGB value.
     */
    protected void setHeadBackgroudColor(int colorId) {
        if (hasHead) {
            lyHeader.setBackgroundColor(getResources().getColor(colorId));
        }
    }

    protected void setBackImageResouce(int resourceId) {
        if (hasHead) {
            ivBack.setImageResource(resourceId);
        }
    }

    /**
     * Empty by default; receives the bundle saved in onCreate, null on first launch.
     */
    protected void initData(final Bundle savedInstanceState) {

    }

    protected abstract T createPresenter();

    protected abstract void initViews();

    protected abstract void initEvents();

    /**
     * Subclasses return true to have ButterKnife bind their annotated fields before initHeader and
     * initViews run.
     */
    protected boolean useButterKnife() {
        return false;
    }

    @Override
    public void showMsgDialog(String title, String message) {
        showMsgDialog(title, message, null, null);
    }

    @Override
    public void showMsgDialog(String title, String message,
                              String positiveText, DialogInterface.OnClickListener okListener) {
        // The builder is created lazily and kept, so fields set by earlier calls persist unless
        // overwritten.
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
        }
        // A null title keeps the previous call's title; for example showing "A" then a null title
        // shows "A" again.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // An empty or null positiveText falls back to the label "确定".
        builder.setPositiveButton(StringUtil.isEmpty(positiveText)?"确定":positiveText, okListener);
        // Clears the negative button and dismiss listener that the seven-argument variant may have
        // left on the shared builder.
        builder.setNegativeButton(null, null);
        builder.setOnDismissListener(null);
        // Shows a new dialog on every call, with no check for one already visible.
        builder.show();
    }

    @Override
    public void showMsgDialog(String title, String message,
                              String positiveText, String negativeText, DialogInterface.OnClickListener okListener,DialogInterface.OnClickListener cancelListener) {
        showMsgDialog(title, message, positiveText, negativeText, okListener, cancelListener, null);
    }
    @Override
    public void showMsgDialog(String title, String message,
                              String positiveText, String negativeText, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
        }
        // Here an empty title is also skipped, so the earlier title remains on the shared builder.
        if (!StringUtil.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(StringUtil.isEmpty(positiveText)?"确定":positiveText, okListener);
        // An empty or null negativeText falls back to "取消".
        builder.setNegativeButton(StringUtil.isEmpty(negativeText)?"取消":negativeText, cancelListener);
        builder.setOnDismissListener(dismissListener);
        // While the previous dialog from this variant is still showing, the builder is updated but
        // nothing new is shown.
        if (dialog == null || !dialog.isShowing()) {
            android.util.Log.e("BaseActivity", "create().isShowing()");
            dialog = builder.show();
        }

    }

    @Override
    public void showLoading(String tip) {
        // Defaults: the back key cancels, touching outside does not.
        showLoading(tip,true,false);
    }
    @Override
    public void showLoading(final String tip, final boolean cancelable, final boolean cancelTouchOutside) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs inside a runnable already on the UI thread, so hideLoading's own
                // runOnUiThread executes immediately and the old dialog is dismissed first.
                hideLoading();

                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(BaseActivity.this);
                }
                // A null, empty or whitespace-only tip hides the text area and shows only the
                // indicator.
                if (tip != null && !tip.trim().equals("")) {
                    loadingDialog.showContent();
                    loadingDialog.setContent(tip);
                } else {
                    loadingDialog.hideContent();
                }
                loadingDialog.setCancelable(cancelable);
                loadingDialog.setCanceledOnTouchOutside(cancelTouchOutside);
                // The dialog is configured but not shown once the activity is finishing.
                if (!isFinishing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No-op when loading was never shown or is already hidden.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void updateLoginState() {

        android.util.Log.e(TAG, "updateLoginState");
    }

    @Override
    public void networkChanged(int state) {

    }

    @Override
    public void showSnackbar(View rootView, String msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog so it does not outlive the activity.
        hideLoading();

        if (presenter != null) {
            presenter.onDestory();
        }
        // Called for every subclass whether or not it registered with EventBus.
        EventBus.getDefault().unregister(this);//注销总线
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // Each call builds a new short toast, independent of singleToast.
                    Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void showToast(final String message, final int time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // time is passed straight to Toast as the duration, so callers pass
                    // Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
                    Toast.makeText(BaseActivity.this, message, time).show();
                }
            }
        });
    }

    @Override
    public void showToast(final int msgResId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    Toast.makeText(BaseActivity.this, getString(msgResId), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void showToast(final int msgResId, final int time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    Toast.makeText(BaseActivity.this, getString(msgResId), time).show();
                }
            }
        });
    }

    /**
     * Calling this before the one-argument onCreate delegates is what makes the light status bar
     * apply.
     */
    protected void setChangeStatusBar(boolean flag){
        changeStatusBar=flag;
    }
    /**
     * 无网络
     */
    @Override
    public void onNoNetwork(final String errorMessage) {
        // Checked here to avoid posting at all, and again inside because the activity may start
        // finishing before the runnable runs.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (singleToast != null && !isFinishing()) {
                    // Reusing singleToast means a burst of errors shows one toast with the latest
                    // message.
                    singleToast.setText(errorMessage);
                    singleToast.show();
                }
            }
        });
    }
    /**
     * 网络超时
     */
    @Override
    public void onNetworkTimeout(final String errorMessage) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (singleToast != null && !isFinishing()) {
                    singleToast.setText(errorMessage);
                    singleToast.show();
                }
            }
        });
    }


    /**
     * colorResId is resolved as a resource; this path sets dark mode where onCreate sets light
     * mode, on the same version and system branches.
     */
    @ColorRes
    public void setStatusBarColor(int colorResId){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!SystemBarHelper.isFlyme4Later()
                    && !SystemBarHelper.isMIUI6Later()) {
                SystemBarHelper.tintStatusBar(this,  getResources().getColor(colorResId));
            }else {
                SystemBarHelper.setStatusBarDarkMode(this);
                SystemBarHelper.tintStatusBar(this, getResources().getColor(colorResId), 0.f);
            }
        }else {
            SystemBarHelper.setStatusBarDarkMode(this);
            SystemBarHelper.tintStatusBar(this, getResources().getColor(colorResId), 0.f);
        }
    }

    /**
     * 转场动画过渡 API21版本以上有效
     * @param context  context 当前Activity
     * @param activity 要跳转的Activity
     * @param view 共享元素视图
     * @param animType 共享元素名称
     */
    public void TransitionAnimation(Activity context,
                                    Activity activity,
                                    View view,
                                    String animType){
        // Only the class of the passed activity instance is used; the intent starts a fresh
        // instance of it.
        Intent intent=new Intent(context,activity.getClass());
        // Below Lollipop no activity is started at all.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            startActivity(intent,
                    ActivityOptions.makeSceneTransitionAnimation(context,
                            view,animType).toBundle());
        }
    }

    /**
     * value travels as a string extra under the key "str0", which the target reads with
     * getString("str0").
     */
    public void intent(Class<?> activityClass, String value) {
        Intent intent = new Intent(getBaseContext(), activityClass);
        Bundle intent_Bundle = new Bundle();
        intent_Bundle.putString("str0", value);
        intent.putExtras(intent_Bundle);
        startActivity(intent);
    }

}
