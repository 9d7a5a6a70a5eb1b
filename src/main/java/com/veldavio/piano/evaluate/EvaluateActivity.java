/*
 * Collects a lesson evaluation and submits it to the server: a 1 to 5 rating picked from five star
 * images, an optional recorded voice note and, for any role other than "student", at least one
 * picked image. The EvaluateBean from the launch intent supplies the header texts, the role, the
 * course id and the access token that every request sends. On save, the student role posts
 * straight to pjls. Other roles first fetch OSS credentials, then upload each image and the
 * recording, and once the pending counter allPathsNum reaches zero they join the image URLs and
 * post to pjxs. The activity is registered on EventBus from onCreate to onDestroy, closes itself
 * on a "close_class_room" message and posts "call_js_out" when destroyed.
 */
package com.veldavio.piano.evaluate;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.veldavio.common.base.view.BaseActivity;
import com.veldavio.common.http.RetrofitManager;
import com.veldavio.common.imageviewselect.utils.ScreenUtils;
import com.veldavio.common.imageviewselect.view.ImageSelectorActivity;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.piano.R;
import com.veldavio.piano.bean.OssInfoBean;
import com.veldavio.piano.bean.PJLS;
import com.veldavio.piano.bean.PJXS;
import com.veldavio.piano.constant.PianoConstant;
import com.veldavio.piano.constant.PianoService;
import com.veldavio.piano.utils.OSSUtil;
import com.veldavio.piano.utils.audio_util.AudioButton;
import com.veldavio.piano.utils.audio_util.MediaPlay;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;

public class EvaluateActivity extends BaseActivity<EvaluatePresenter> {

    @BindView(R.id.pj_sj)      TextView pjSj;
    @BindView(R.id.pj_sc)      TextView pjSc;
    @BindView(R.id.pj_dx)      TextView pjDx;
    @BindView(R.id.x_1)        ImageView x1;
    @BindView(R.id.x_2)        ImageView x2;
    @BindView(R.id.x_3)        ImageView x3;
    @BindView(R.id.x_4)        ImageView x4;
    @BindView(R.id.x_5)        ImageView x5;
    @BindView(R.id.audio_btn)  AudioButton audio_btn;
    @BindView(R.id.sy_sc)      TextView sySc;
    @BindView(R.id.img_grid)   GridView img_grid;
    @BindView(R.id.loading)    ProgressBar loading;
    @BindView(R.id.upload_music) LinearLayout uploadMusic;

    /**
     * The message text is ignored; only the progress bar's visibility changes.
     */
    @Override public void showLoading(String msg) { loading.setVisibility(View.VISIBLE); }
    @Override public void hideLoading()           { loading.setVisibility(View.GONE); }
    /**
     * Star views in order x1 to x5, filled in initEvents; updateXing indexes them by rating, so
     * list order must match star order.
     */
    private ArrayList<ImageView> imageViews;
    /**
     * Chosen rating from 1 to 5; 0 means no star picked yet, and saveData refuses to submit while
     * it is 0.
     */
    private int currentClickIndex = 0;


    /**
     * Receives every String posted on the default EventBus while the activity is registered; empty
     * strings and any other text are ignored.
     */
    @Subscribe
    public void getCloseClassroomInfo(String msg) {
        if(TextUtils.isEmpty(msg)) return;
        if("close_class_room".equals(msg)) {
            Toast.makeText(this,"您的账号在其他设备登录",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private static final String EVALUATE_BEAN = "EVALUATE_BEAN";
    private PianoConstant.ToJSInteractive.EvaluateBean bean;
     String accessToken;

    /**
     * onCreate reads the bean back from the EVALUATE_BEAN extra and takes accessToken from it at
     * once, so this intent must carry it as a Serializable.
     */
    public static Intent makeIntent(AppCompatActivity activity,
                                    PianoConstant.ToJSInteractive.EvaluateBean evaluateBean) {
        Intent aIntent = new Intent(activity, EvaluateActivity.class);
        aIntent.putExtra(EVALUATE_BEAN, evaluateBean);
        return aIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else and unregistered at the end of onDestroy.
        EventBus.getDefault().register(this);
        bean = (PianoConstant.ToJSInteractive.EvaluateBean) getIntent().getSerializableExtra(EVALUATE_BEAN);
        accessToken = bean.accessToken;

        setContentView(R.layout.activity_evaluate);
    }

    @Override
    protected EvaluatePresenter createPresenter() {
        return new EvaluatePresenter();
    }

    @Override
    protected boolean useButterKnife() {
        return true;
    }

    @Override
    protected void initViews() {
        setHeadTitle("评价");
        setHeadTitleColor(getResources().getColor(R.color.black));
        showHeadTitle(true);
        pjSj.setText("上课时间：" + bean.classTime);
        pjSc.setText("课程时长：" + bean.duration);
        pjDx.setText("评价对象：" + bean.target);
        // Hides the image section for the student role, which matches saveData requiring images
        // only for the other roles.
        uploadMusic.setVisibility("student".equals(bean.role) ? View.GONE : View.VISIBLE);
        audio_btn.setOnStartListener(new AudioButton.onStartListener() {
            @Override
            public void startRecord() {
                // Any playback is stopped before a new recording starts.
                MediaPlay.stop();
            }
        });
        audio_btn.setOnFinishListener(new AudioButton.onFinishListener() {
            @Override
            public void finishRecord(String audioPath, float audioTime) {
                // Hiding the record button marks that a recording exists: playback in clickMethod
                // checks this visibility, and sy_gb shows the button again. A 3.5 second take
                // shows "3.5s".
                audio_btn.setVisibility(View.GONE);
                sySc.setText(audioTime + "s");
                currentAudioPath = audioPath;
            }
        });
        initGridView();
    }

    /**
     * Local path of the current recording; empty means none, so no voice upload is queued.
     */
    private String currentAudioPath = "";
    /**
     * Uploads still pending in the current save round; reaching 0 triggers toRealSave.
     */
    private int allPathsNum = 0;
    /**
     * OSS URL of the uploaded recording, sent to both endpoints; it stays empty when no recording
     * was uploaded.
     */
    private String voiceUrl = "";
    /**
     * OSS URLs of uploaded images, added as each upload callback reports success.
     */
    private ArrayList<String> imgUrls = new ArrayList<>();
    /**
     * Checks run in order: a rating must be picked, then the student role submits at once, then
     * other roles need at least one image.
     */
    private void saveData() {
        if (currentClickIndex == 0) {
            Toast.makeText(this, "请先选择总体印象", Toast.LENGTH_SHORT).show();
            return;
        }
        // The student role skips all uploads and submits an empty image URL string together with
        // the current voiceUrl.
        if ("student".equals(bean.role)) {
            pjls("");
            return;
        }
        if(mImgs==null||mImgs.size()<1) {
            Toast.makeText(this, "请先上传乐谱", Toast.LENGTH_SHORT).show();
            return;
        }


        showLoading("提交中");
        // Images are queued first and the voice note last. allPathsNum counts the uploads still
        // pending; for example, 2 images plus a recording gives 3. Each round starts afresh, so a
        // retry after a failed upload counts and collects only its own files.
        allPathsNum = 0;
        imgUrls.clear();
        ArrayList<ToUp> toUps = new ArrayList<>();
        for (String path : mImgs){
            allPathsNum++;
            toUps.add(new ToUp(false,path));
        }
        // The recording is optional and is queued after the images.
        if(!TextUtils.isEmpty(currentAudioPath)) {
            allPathsNum++;
            toUps.add(new ToUp(true,currentAudioPath));
        }
        // Every upload in the round waits for the single set of credentials returned by
        // getOssInfo.
        getOssInfo(toUps);
    }

    /**
     * Sends the rating as text (4 becomes "4"), voiceUrl and the joined image URLs. Only a body
     * whose resultData is true counts as success and closes the screen; onFailure just hides the
     * progress bar, so the user can tap save again.
     */
    private void pjls(final String urls) {
        RetrofitManager.getGsonService(PianoService.class)
                .pjls(accessToken,bean.courseId,currentClickIndex+"",voiceUrl,urls)
                .enqueue(new retrofit2.Callback<PJLS>() {
                    @Override
                    public void onResponse(Call<PJLS> call, Response<PJLS> response) {
                        hideLoading();
                        if(response==null||response.body()==null||!response.body().resultData) {
                            Toast.makeText(EvaluateActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(EvaluateActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFailure(Call<PJLS> call, Throwable t) {
                        hideLoading();
                    }
                });
    }

    /**
     * Same request and result handling as pjls, but sent to the pjxs endpoint.
     */
    private void pjxs(final String urls) {
        RetrofitManager.getGsonService(PianoService.class)
                .pjxs(accessToken,bean.courseId,currentClickIndex+"",voiceUrl,urls)
                .enqueue(new retrofit2.Callback<PJXS>() {
                    @Override
                    public void onResponse(Call<PJXS> call, Response<PJXS> response) {
                        hideLoading();
                        if(response==null||response.body()==null||!response.body().resultData) {
                            Toast.makeText(EvaluateActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(EvaluateActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFailure(Call<PJXS> call, Throwable t) {
                        hideLoading();
                    }
                });
    }

    /**
     * Joins URLs with a trailing separator: URLs a and b give "a;b;", and an empty list gives "".
     * The role chooses the endpoint.
     */
    private void toRealSave() {
        String urls = "";
        for (int i = 0; i < imgUrls.size(); i++) urls += (imgUrls.get(i)+";");
        if("student".equals(bean.role)) pjls(urls);
        else pjxs(urls);
    }

    /**
     * A missing body hides the progress bar and keeps the screen open for a retry, while a network
     * failure shows the error and finishes the activity. A usable body passes its key id, key
     * secret, endpoint and bucket to uploadFiles.
     */
    private void getOssInfo(final ArrayList<ToUp> toUps) {
        RetrofitManager.getGsonService(PianoService.class)
                .getOssInfo(accessToken)
                .enqueue(new retrofit2.Callback<OssInfoBean>() {
                    @Override
                    public void onResponse(Call<OssInfoBean> call, Response<OssInfoBean> response) {
                        if(response==null||response.body()==null) {
                            hideLoading();
                            Toast.makeText(EvaluateActivity.this, "请求oss失败，请重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // This local bean shadows the activity's EvaluateBean field inside
                        // onResponse.
                        OssInfoBean bean = response.body();
                        uploadFiles(toUps
                                ,bean.resultData.accessKeyId
                                ,bean.resultData.accessKeySecret
                                ,bean.resultData.endPoint
                                ,bean.resultData.bucketName);
                    }

                    @Override
                    public void onFailure(Call<OssInfoBean> call, Throwable t) {
                        hideLoading();
                        Toast.makeText(EvaluateActivity.this, "请求失败"+t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * Observable.from emits the queued items in list order, and each onNext starts its own upload;
     * onError and onCompleted do nothing, so every outcome is handled in ossCallback or in the
     * catch below.
     */
    private void uploadFiles(final ArrayList<ToUp> toUps,
                             final String akid
            , final String akey
            , final String endpoint
            , final String bucket) {

        Observable.from(toUps).subscribe(new Observer<ToUp>() {
            @Override public void onCompleted() {}
            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(final ToUp toUp) {
                // The extension keeps its dot, so "/sdcard/a.jpg" gives ".jpg". A path with no dot
                // makes lastIndexOf return -1, substring then throws, and the catch below reports
                // the upload as failed.
                String extension = toUp.path.substring(toUp.path.lastIndexOf("."));
                OSSUtil ossUtil;
                try {
                    ossUtil = OSSUtil.getInstance(EvaluateActivity.this, akid, akey, endpoint);
                    // The object name is a random UUID without hyphens + extension, e.g.
                    // "1f0c...9ab2.jpg"; the public name and URL carry nothing of the access token.
                    final String objectName = UUID.randomUUID().toString().replace("-", "") + extension;
                    ossUtil.uploadFile(bucket, objectName, toUp.path, new OSSUtil.OssUploadCallback() {
                        @Override
                        public void ossCallback(boolean success, PutObjectResult result, String msg) {
                            if (success) {
                                // The URL is built from the bucket and the object name, not taken
                                // from the upload result.
                                String url = ossUtil.getUrl(bucket, objectName);
                                // drop the query string from the object URL
                                if (!TextUtils.isEmpty(url)) {
                                    if (url.contains("?")) {
                                        // For example "host/obj.jpg?a=1" becomes "host/obj.jpg".
                                        url = url.split("\\?")[0];
                                    }
                                }
                                // The recording fills voiceUrl and each image is appended to
                                // imgUrls.
                                if(toUp.isVoice) voiceUrl = url;
                                else imgUrls.add(url);
                                // The final successful callback submits. With 3 queued files the
                                // count runs 3, 2, 1, 0, and only the callback that reaches 0
                                // calls toRealSave.
                                allPathsNum--;
                                if(allPathsNum==0) toRealSave();
                            }
                            else {
                                // A failed upload leaves allPathsNum above zero, so this round
                                // never submits, even if the other uploads succeed.
                                hideLoading();
                                Toast.makeText(EvaluateActivity.this, "上传失败："+msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Reached when OSSUtil setup, the extension lookup or starting the upload
                    // throws; the count again stays above zero, so nothing is submitted.
                    hideLoading();
                    Toast.makeText(EvaluateActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * sy_gb discards the recording, sy_rela plays it back, and eva_save starts saveData.
     */
    @OnClick({R.id.sy_gb, R.id.sy_rela, R.id.eva_save})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.sy_gb:
                // Deletes the recorded file and clears its path so that saveData queues no voice
                // upload, then shows the record button for a new take.
                if(!TextUtils.isEmpty(currentAudioPath)) (new File(currentAudioPath)).delete();
                currentAudioPath = "";
                MediaPlay.stop();
                audio_btn.setVisibility(View.VISIBLE);
                break;
            case R.id.sy_rela:
                // Plays only when a recording exists, which the hidden record button and a
                // non-empty path both show.
                if(audio_btn.getVisibility() == View.GONE && !TextUtils.isEmpty(currentAudioPath)) {
                    MediaPlay.playAudio(currentAudioPath, new MediaPlayer.OnCompletionListener() {
                        @Override public void onCompletion(MediaPlayer mp) {}
                    });
                }
                break;
            case R.id.eva_save:saveData(); break;
            default:break;
        }

    }

    /**
     * Each star sets the rating to its own position, 1 to 5, and redraws all five stars.
     */
    @Override
    protected void initEvents() {
        imageViews = new ArrayList<ImageView>();
        x1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentClickIndex = 1;
                updateXing();
            }
        });
        x2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentClickIndex = 2;
                updateXing();
            }
        });
        x3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentClickIndex = 3;
                updateXing();
            }
        });
        x4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentClickIndex = 4;
                updateXing();
            }
        });
        x5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentClickIndex = 5;
                updateXing();
            }
        });
        // Added in star order so that updateXing can select a prefix of this list.
        imageViews.add(x1);
        imageViews.add(x2);
        imageViews.add(x3);
        imageViews.add(x4);
        imageViews.add(x5);
    }

    /**
     * Resets all five stars, then selects the first currentClickIndex of them. A rating of 3
     * selects x1 to x3 and leaves x4 and x5 unselected.
     */
    private void updateXing() {
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setImageResource(R.drawable.eval_xing);
        }
        for (int i = 0; i < currentClickIndex; i++) {
            imageViews.get(i).setImageResource(R.drawable.eval_xing_sel);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // audio_btn is null-checked because its binding field can already be cleared.
        MediaPlay.onPause();
        if (audio_btn != null) audio_btn.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaPlay.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This activity is still registered at this point, so its own subscriber receives
        // "call_js_out" too and ignores it.
        EventBus.getDefault().post("call_js_out");
        MediaPlay.onRelease();
        if (audio_btn != null) {
            audio_btn.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * One queued upload: a local file path and whether it is the voice note or an image.
     */
    class ToUp{
        public ToUp(boolean isVoice,String path) {this.isVoice = isVoice;this.path = path;}
        String path;
        boolean isVoice;
    }

    /**
     * Local paths of the picked images, shown in the grid and used as the upload queue for
     * non-student roles.
     */
    private ArrayList<String> mImgs = new ArrayList<>();
    /**
     * With maxSize at Integer.MAX_VALUE, needAdd is true for any list shorter than that, so the
     * add tile keeps showing.
     */
    private int maxSize = Integer.MAX_VALUE;
    private int defaultImg = R.mipmap.new_btn_add_pic;
    private void initGridView() {
        imageAdapter = new ImageAdapter(this);
        img_grid.setAdapter(imageAdapter);
    }

    ImageAdapter imageAdapter;
    /**
     * The grid shows one tile per picked image, with a close icon, plus a trailing add tile.
     */
    private class ImageAdapter extends BaseAdapter {

        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        /**
         * Check needAdd
         *
         * @return need display the add button
         */
        private boolean needAdd() {
            return mImgs.size() != maxSize;
        }

        @Override
        public int getCount() {
            // With 2 images the count is 3: positions 0 and 1 are images and position 2 is the add
            // tile.
            return needAdd() ? mImgs.size() + 1 : mImgs.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // convertView is ignored and a new tile is inflated on every call, so each click
            // listener is bound to its current position.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.eval_img_item,parent,false);

            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            // Three square tiles share the screen width less 100dp: on a 1080px screen where 100dp
            // is 300px, each tile is 260px.
            lp.width = (ScreenUtils.getScreenWidth(convertView.getContext()) - DisplayUtil.dp2px(convertView.getContext(),100))/3;
            lp.height = lp.width;
            convertView.setLayoutParams(lp);

            ImageView image = convertView.findViewById(R.id.image);
            ImageView gb_img = convertView.findViewById(R.id.item_gb);

            // The position just past the last image is the add tile.
            if (position == mImgs.size()) {
                Glide.with(mContext).load(defaultImg).into(image);
                gb_img.setVisibility(View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Opens the image selector; the picked paths come back through
                        // onActivityResult.
                        ImageSelectorActivity.start(EvaluateActivity.this, 1, ImageSelectorActivity.MODE_SINGLE, true, false, false);
                    }
                });
            } else {
                Glide.with(mContext).load(mImgs.get(position)).into(image);
                gb_img.setVisibility(View.VISIBLE);
                gb_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the captured position; notifyDataSetChanged rebuilds every
                        // tile, so positions are captured again.
                        mImgs.remove(position);
                        imageAdapter.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }


    }

    /**
     * requestCode and resultCode are not checked: any returned intent with a non-empty
     * REQUEST_OUTPUT list is appended to mImgs and redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            ArrayList<String> images = data.getStringArrayListExtra(ImageSelectorActivity.REQUEST_OUTPUT);
            if(images!=null && images.size()>0){
                mImgs.addAll(images);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }
}
