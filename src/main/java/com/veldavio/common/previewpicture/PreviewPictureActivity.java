/*
 * Shows a list of pictures full screen in a swipeable pager and lets the user save the one on
 * screen. onCreate reads the paths and flags from the launching Intent in initDatas, which must
 * run before initViews because the pager and counter read imagePathList. Each page is a zoomable
 * PhotoView, filled either by decoding a local file or through a Glide load. A tap closes the
 * screen, and a long press opens a bottom chooser whose save action reloads the current path
 * through Glide, writes it as a JPEG and asks the media scanner to index it. The static
 * currentPos, updated by page swipes, ties the visible page to the picture that gets saved.
 */
package com.veldavio.common.previewpicture;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veldavio.common.R;
import com.veldavio.common.constant.Constant;
import com.veldavio.common.utils.CommonUtil;
import com.veldavio.common.utils.FileUtil;
import com.veldavio.common.utils.PreferenceManager;
import com.veldavio.common.widget.LoadingDialog;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class PreviewPictureActivity extends Activity {
    private static final String TAG = PreviewPictureActivity.class.getSimpleName();
    private List<String> imagePathList = null;
    private ViewPager mViewPager;
    /**
     * Static, so it is shared by every instance of this activity; it starts from the Intent's
     * position extra and afterwards changes only in onPageSelected.
     */
    private static int currentPos;
    private TextView tvPosition;

    private boolean isLocPicture;
    private Bundle savedInstanceState;
    private static boolean isExit;
    private boolean isScaleRotate = true;
    private boolean isShowLoad = true;
    private boolean isEnter = true;
    /**
     * One progress dialog is shared by the save action and by every remote page load, so any of
     * them can show or dismiss it.
     */
    private LoadingDialog progressDialog;
    private Dialog loadDialog;
    private boolean isGlide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);
        progressDialog = new LoadingDialog(this);
        progressDialog.setContentSize(12);
        progressDialog.setContent("");

        initDatas();
        initViews();
    }

    private void initDatas() {
        // The Glide switch comes from preferences and defaults to true; when the Intent leaves the
        // other flags out, paths are treated as remote, gestures are enabled and the save chooser
        // is offered.
        isGlide = PreferenceManager.getInstance().getBoolean(Constant.ISGLIDE, true);
        currentPos = getIntent().getIntExtra(Constant.CURPOS, 0);
        imagePathList = getIntent().getStringArrayListExtra(Constant.IMAGEPATHLIST);
        isLocPicture = getIntent().getBooleanExtra(Constant.ISLOCPIC, false);
        isScaleRotate = getIntent().getBooleanExtra(Constant.ISSCALEROTATE, true);
        isShowLoad = getIntent().getBooleanExtra(Constant.ISSHOWLOAD, true);
    }

    private void initViews() {
        mViewPager = findViewById(R.id.viewPager);
        tvPosition = findViewById(R.id.tvImageWhich);
        SamplePagerAdapter pagerAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        // The counter and swipe listener are set up only for two or more pictures; with one
        // picture the pager stays on its first page and the counter is hidden.
        if (imagePathList.size() > 1) {
            tvPosition.setVisibility(View.VISIBLE);
            // Keeps up to four pages on each side of the current one alive, so their PhotoViews
            // and loads are not rebuilt when swiping back nearby.
            mViewPager.setOffscreenPageLimit(4);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    currentPos = position;
                    // The counter is 1-based: position 2 in a list of 5 shows "3/5".
                    tvPosition.setText((currentPos + 1) + "/"
                            + imagePathList.size());

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The text is also set directly below because selecting page 0, which the pager
            // already shows, reports no page change to the listener.
            mViewPager.setCurrentItem(currentPos);
            tvPosition.setText((currentPos + 1) + "/" + imagePathList.size());
        } else {
            tvPosition.setVisibility(View.GONE);
        }

        initDialog();
    }

    private void initDialog() {
        // Builds the save chooser once; it slides in from the bottom and can be dismissed with
        // back or an outside touch.
        loadDialog = new Dialog(this,R.style.customDialog);
        loadDialog.setCanceledOnTouchOutside(true);
        loadDialog.setCancelable(true);
        loadDialog.setContentView(R.layout.dialog_load_picture);
        Window window = loadDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.slide_botton_in_bottom_out);

        LinearLayout llLoad = loadDialog.findViewById(R.id.llLoad);
        DisplayMetrics d = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = llLoad.getLayoutParams();
        // Widens the chooser's content to the full screen width in pixels.
        params.width = d.widthPixels;// 宽度为屏幕宽度
        TextView tvSave = loadDialog.findViewById(R.id.tvSave);
        TextView tvCancle = loadDialog.findViewById(R.id.tvCancle);

        tvCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadDialog.dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // loadPicInLoc is responsible for dismissing this progress dialog once the reload
                // finishes or fails.
                progressDialog.setContent("下载图片");
                progressDialog.show();
                loadPicInLoc();

            }
        });
    }

    /**
     * 将当前照片保存至本地
     */
    private void loadPicInLoc() {
        // The chooser is closed first, so only the progress dialog stays on screen while the
        // picture loads.
        loadDialog.dismiss();
        // Only the Glide path saves anything; with isGlide false this method just closes the
        // chooser and the progress dialog.
        if (isGlide) {
            SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
                /**
                 * You can override this method to be notified the moment resource load starts and
                 * placeholder is set.
                 *
                 * @param placeholder The placeholder drawable that will be displayed.
                 */
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    Log.e(TAG, "onLoadStarted");
                }

                /**
                 * A lifecycle method for receiving a resource that is ready to be displayed.
                 *
                 * <p>
                 * Note - You should <em>never</em> recycle the resource provided here. Consider using an arbitrary {@link
                 * ViewTarget} subclass instead.
                 * </p>
                 *
                 *
                 * @param resource   The loaded resource.
                 * @param transition An optional transition from a loading state to the loaded resource.
                 */
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    Log.e(TAG, "onResourceReady");

                    // The name is a random UUID with its dashes removed, 32 hex characters plus
                    // ".jpg", so saving the same picture twice gives two separate files under
                    // Constant.PICTURE_PATH.
                    String savePath = Constant.PICTURE_PATH + UUID.randomUUID().toString().replace("-", "") + ".jpg";
                    if (resource != null) {
                        // An animated picture is saved as its first frame.
                        boolean isSaveSuccess = FileUtil.saveBitmap(resource instanceof GifDrawable
                                ? ((GifDrawable) resource).getFirstFrame() : ((BitmapDrawable) resource).getBitmap(), savePath);
                        if (isSaveSuccess) {
                            progressDialog.dismiss();
                            CommonUtil.showToast(PreviewPictureActivity.this, "保存成功");
                            // 保存图片后发送广播通知更新数据库
                            Uri uri = Uri.fromFile(new File(savePath));
                            // The media scanner broadcast makes the new file visible to gallery
                            // apps without waiting for a full rescan.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        } else {
                            progressDialog.dismiss();
                            CommonUtil.showToast(PreviewPictureActivity.this, "保存失败");
                        }
                    } else {
                        progressDialog.dismiss();
                        CommonUtil.showToast(PreviewPictureActivity.this, "保存失败");
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A failed load only closes the progress dialog and shows no message.
                    super.onLoadFailed(errorDrawable);
                    progressDialog.dismiss();
                }
            };
            // The path is looked up from the static currentPos at click time, so it is the page
            // that was last selected.
            Glide.with(this).load(imagePathList.get(currentPos)).into(target);
        } else {
            progressDialog.dismiss();
        }
    }

    private class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A missing list extra gives an empty pager here.
            if (imagePathList == null) {
                return 0;
            } else {
                return imagePathList.size();
            }
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            Log.e(TAG, "instantiateItem");
            // The pager calls this for the current page and the offscreen pages around it. The
            // returned PhotoView is both the page view and its key, which isViewFromObject
            // compares by identity.
            final String imagePath = imagePathList.get(position);
            final PhotoView photoView = new PhotoView(
                    container.getContext());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The path doubles as the shared-element transition name, which exists only from
                // API 21.
                photoView.setTransitionName(imagePath);
            }

            if (isScaleRotate) {// 是否开启旋转功能
                // Gesture support is switched on only when the Intent asked for scale and rotate.
                photoView.enable();
            }
            if (isLocPicture) {// 判断显示本地图片缓存还是网络数据流
                // Local paths are decoded at full size on the main thread; a file that
                // BitmapFactory cannot decode yields null and leaves the page empty.
                photoView.setImageBitmap(BitmapFactory
                        .decodeFile(imagePath));
            } else {
                Log.e(TAG, "url--------------"+imagePath);
                SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
                    /**
                     * You can override this method to be notified the moment resource load starts and
                     * placeholder is set.
                     *
                     * @param placeholder The placeholder drawable that will be displayed.
                     */
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // A load can begin while the activity is closing, and skipping show then
                        // keeps a new dialog window from opening on an activity being torn down.
                        if (!isFinishing()) {
                            progressDialog.show();
                        }
                    }

                    /**
                     * A lifecycle method for receiving a resource that is ready to be displayed.
                     *
                     * <p>
                     * Note - You should <em>never</em> recycle the resource provided here. Consider using an arbitrary {@link
                     * ViewTarget} subclass instead.
                     * </p>
                     *
                     *
                     * @param resource   The loaded resource.
                     * @param transition An optional transition from a loading state to the loaded resource.
                     */
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Dismisses only if showing, since another page's load or the save action
                        // may already have closed the shared dialog.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        photoView.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        progressDialog.dismiss();
                    }
                };
                // Loading into a SimpleTarget instead of the view means the drawable is set by
                // hand in onResourceReady.
                Glide.with(PreviewPictureActivity.this).load(imagePath).into(target);

            }
            photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A single tap anywhere on the picture closes the preview.
                    finish();
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (isShowLoad) {
                        loadDialog.show();
                    }
                    // A shown chooser consumes the long press, so the release is not taken as a tap.
                    return isShowLoad;
                }
            });
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page the pager no longer keeps, matching the addView in instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to finish() instead of the default handling, so it gets the same exit
        // without animation.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resource ids turn off the exit animation; this holds for taps, back presses and any
        // other finish() call.
        overridePendingTransition(0, 0);
    }

}
