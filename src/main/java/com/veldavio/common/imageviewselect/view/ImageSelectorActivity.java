/*
 * A picture picker screen that a caller opens with start() and that returns the chosen file paths
 * under REQUEST_OUTPUT. onCreate reads the options from the intent, builds the views and
 * animators, wires the listeners, then loads the local images asynchronously into a grid
 * (ImageListAdapter) and a folder list (ImageFolderAdapter). The folder list drops down over a
 * dimmed mask from the title bar and hides again through paired animators. Selection ends in
 * onSelectDone, which turns LocalMedia objects into paths and hands them to onResult, which sets
 * the result and finishes. A camera shot is saved to cameraPath first, which survives recreation
 * through the saved instance state.
 */
package com.veldavio.common.imageviewselect.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.veldavio.common.R;
import com.veldavio.common.imageviewselect.adapter.ImageFolderAdapter;
import com.veldavio.common.imageviewselect.adapter.ImageListAdapter;
import com.veldavio.common.imageviewselect.model.LocalMedia;
import com.veldavio.common.imageviewselect.model.LocalMediaFolder;
import com.veldavio.common.imageviewselect.utils.FileUtils;
import com.veldavio.common.imageviewselect.utils.GridSpacingItemDecoration;
import com.veldavio.common.imageviewselect.utils.ImageSystemBarHelper;
import com.veldavio.common.imageviewselect.utils.LocalMediaLoader;
import com.veldavio.common.imageviewselect.utils.ScreenUtils;
import com.veldavio.common.utils.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择
 */
public class ImageSelectorActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    private FrameLayout llTitleBar;

    private TextView tvFolderName, tvFinish, doneText;
    private ImageView ivArrow;

    /**
     * Intent extra keys read in onCreate; start() fills every one of them except SELECTED_IMAGES.
     */
    public static final String EXTRA_SELECT_MODE = "SelectMode";
    public static final String EXTRA_SHOW_CAMERA = "ShowCamera";
    public static final String EXTRA_ENABLE_PREVIEW = "EnablePreview";
    public static final String EXTRA_ENABLE_CROP = "EnableCrop";
    public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";

    /**
     * Key under which cameraPath is kept in the saved state, so a camera result can still find its
     * file after the activity is recreated.
     */
    public static final String BUNDLE_CAMERA_PATH = "CameraPath";

    /**
     * Result extra key; onResult stores the chosen paths as a string ArrayList under it.
     */
    public static final String REQUEST_OUTPUT = "outputList";

    /**
     * Values of selectMode. Multiple mode turns crop off, and single mode turns preview off.
     */
    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;

    /**
     * Defaults only; onCreate overwrites all of these from the intent. For the three flags the
     * intent fallback is false, not the field value.
     */
    private int maxSelectNum = 9;
    private int selectMode = MODE_MULTIPLE;
    private boolean showCamera = true;
    private boolean enablePreview = true;
    private boolean enableCrop = false;

    public static final int REQUEST_IMAGE = 66;
    public static final int REQUEST_CAMERA = 67;

    /**
     * Absolute path of the file the camera writes to. It is set in startCamera and read in
     * onActivityResult.
     */
    private String cameraPath;

    private ImageListAdapter imageAdapter;
    private ImageFolderAdapter folderAdapter;
    private RecyclerView rvFolderList;
    /**
     * Column count shared by the grid layout manager and the spacing decoration, so the two always
     * agree.
     */
    private int spanCount = 3;

    private View vMask;
    private ObjectAnimator showFolderAnim;
    private ObjectAnimator hideFolderAnim;
    private ObjectAnimator hideMaskAnim;
    private ObjectAnimator showMaskAnim;
    private ObjectAnimator arrowUpAnim;
    private ObjectAnimator arrowDownAnim;
    /**
     * Stays 0 until onCreate computes it; initView sizes the folder list with it and initAnim uses
     * it as the slide distance, so both must run after that calculation.
     */
    private int folderHeight = 0;

    /**
     * Request code is always REQUEST_IMAGE, so the caller matches the result on 66 and reads
     * REQUEST_OUTPUT. No pre-selection is sent from here; a caller wanting one must add
     * SELECTED_IMAGES itself.
     */
    public static void start(Activity activity, int maxSelectNum, int selectMode,
                             boolean showCamera, boolean enablePreview, boolean enableCrop) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_SELECT_MODE, selectMode);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_ENABLE_PREVIEW, enablePreview);
        intent.putExtra(EXTRA_ENABLE_CROP, enableCrop);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Optional intent extra with paths that should show as already chosen when the screen opens.
     */
    public static final String SELECTED_IMAGES = "selectedImages";

    /**
     * Pre-selection built from SELECTED_IMAGES. It is given to the adapter only once the loader
     * reports folders; after that the adapter's own list is what the finish action reads.
     */
    private List<LocalMedia> selectedImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco is set up here before any view is built, because the grid's scroll listener calls
        // Fresco.getImagePipeline().
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(getApplicationContext())
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(getApplicationContext(), config);
        // Below Android M, when neither helper check passes, the bar is only tinted white;
        // otherwise it is made immersive, switched to dark mode and tinted with the title bar
        // color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !ImageSystemBarHelper.isFlyme4Later() && !ImageSystemBarHelper.isMIUI6Later()) {
            ImageSystemBarHelper.tintStatusBar(this, Color.WHITE);
        } else {
            ImageSystemBarHelper.immersiveStatusBar(this, 0);
            ImageSystemBarHelper.setStatusBarDarkMode(this);
            ImageSystemBarHelper.tintStatusBar(this, getResources().getColor(R.color.title_bar_color));
        }
        setContentView(R.layout.activity_imageselector);

        // Folder list height is two thirds of the screen height minus 63 dp. For example, a 1920
        // px screen where 63 dp converts to 189 px gives (1920 - 189) * 0.6666667 = 1154 px after
        // the int cast.
        folderHeight = (int) ((ScreenUtils.getScreenHeight(this) - ScreenUtils.dip2px(this, 63)) * 0.6666667f);
        maxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
        selectMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTIPLE);
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        enablePreview = getIntent().getBooleanExtra(EXTRA_ENABLE_PREVIEW, false);
        enableCrop = getIntent().getBooleanExtra(EXTRA_ENABLE_CROP, false);
        // Each path becomes a LocalMedia; a missing or empty list leaves selectedImages empty.
        List<String> photoList = getIntent().getStringArrayListExtra(SELECTED_IMAGES);

        if (photoList != null && photoList.size() > 0) {
            selectedImages.clear();
            for (String path : photoList) {
                LocalMedia media = new LocalMedia(path);
                selectedImages.add(media);
            }
        }

        // Modes exclude options. Multiple mode never crops and single mode never previews, so
        // onPictureClick can reach crop only in single mode and preview only in multiple mode.
        if (selectMode == MODE_MULTIPLE) {
            enableCrop = false;
        } else {
            enablePreview = false;
        }

        // Restores the camera file path so onActivityResult can still use it after a recreation.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString(BUNDLE_CAMERA_PATH);
        }

        // Order matters: initAnim needs the views found in initView, and registerListener needs
        // both adapters created there.
        initView();
        initAnim();
        registerListener();
        LocalMediaLoader mediaLoader = new LocalMediaLoader(this, MODE_MULTIPLE);
        // On null or empty folders nothing is bound, so the grid stays empty. Otherwise the
        // pre-selection reaches the adapter before the first folder's images are bound, and that
        // folder's name goes in the title.
        mediaLoader.loadAllImage(new LocalMediaLoader.LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                if (folders == null || folders.size() == 0) {
                    return;
                }
                folderAdapter.bindFolder(folders);
                if (selectedImages != null && selectedImages.size() > 0) {
                    imageAdapter.bindSelectImages(selectedImages);
                }
                imageAdapter.bindImages(folders.get(0).getImages());
                tvFolderName.setText(folders.get(0).getName());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up the title bar children, sets up the image grid and the folder list, and installs
     * the mask and title bar click handlers.
     */
    public void initView() {
        doneText = findViewById(R.id.tvImageCount);

        llTitleBar = findViewById(R.id.llTitleBar);
        tvFolderName = llTitleBar.findViewById(R.id.tvFolderName);
        tvFinish = llTitleBar.findViewById(R.id.tvFinish);
        ivArrow = llTitleBar.findViewById(R.id.ivArrow);

        // Only multiple mode shows the count label, filled with the selected count and the
        // maximum. Single mode hides it and gives the finish button a 10 dp right margin instead.
        if (selectMode == MODE_MULTIPLE) {
            doneText.setVisibility(View.VISIBLE);

            doneText.setText(getString(R.string.done_num, selectedImages.size(), maxSelectNum));
        } else {
            doneText.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvFinish.getLayoutParams();
            params.setMargins(0, 0, ScreenUtils.dip2px(this, 10), 0);
        }

        recyclerView = findViewById(R.id.folder_list);
        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, ScreenUtils.dip2px(this, 2)
                , true));

        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));

        imageAdapter = new ImageListAdapter(this, maxSelectNum, selectMode, showCamera, enablePreview);
        recyclerView.setAdapter(imageAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Image loading is paused while a fling settles and resumed once scrolling goes idle.
            // A plain drag leaves the pipeline running, and nothing is touched once the activity
            // is finishing.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 滚动时暂停 Fresco 加载，停止后恢复
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (!isFinishing()) {
                        Fresco.getImagePipeline().pause();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!isFinishing()) {
                        Fresco.getImagePipeline().resume();
                    }
                }
            }
        });

        // Tapping the dimmed mask closes the folder list.
        vMask = findViewById(R.id.vMask);
        vMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFolder();
            }
        });
        llTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFolder();
            }
        });
        rvFolderList = findViewById(R.id.rvFolderList);
        Log.e("ImageSelector", "folderHeight:" + folderHeight);
        // The list gets its fixed height here; the show and hide animators slide it by exactly
        // this amount.
        rvFolderList.getLayoutParams().height = folderHeight;
        rvFolderList.setLayoutManager(new LinearLayoutManager(this));
        folderAdapter = new ImageFolderAdapter(this);
        rvFolderList.setAdapter(folderAdapter);
    }

    /**
     * Builds paired 300 ms animators for the folder list, the mask and the arrow. Visibility
     * changes are tied to the right end of each animation: the list and mask become visible at
     * show start and gone at hide end.
     */
    private void initAnim() {
        // Sliding from -folderHeight to 0 brings the list down from above its resting place; the
        // hide animator reverses it.
        PropertyValuesHolder translationYUp = PropertyValuesHolder.ofFloat("translationY", -folderHeight, 0);
        showFolderAnim = ObjectAnimator.ofPropertyValuesHolder(rvFolderList, translationYUp);
        showFolderAnim.setDuration(300);
        showFolderAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                rvFolderList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        PropertyValuesHolder translationYDown = PropertyValuesHolder.ofFloat("translationY", 0, -folderHeight);
        hideFolderAnim = ObjectAnimator.ofPropertyValuesHolder(rvFolderList, translationYDown);
        hideFolderAnim.setDuration(300);
        hideFolderAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rvFolderList.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The mask fades only to 0.4 alpha, so the grid stays faintly visible behind the open
        // list.
        showMaskAnim = ObjectAnimator.ofFloat(vMask, "alpha", 0f, 0.4f);
        showMaskAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                vMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showMaskAnim.setDuration(300);
        hideMaskAnim = ObjectAnimator.ofFloat(vMask, "alpha", 0.4f, 0f);
        hideMaskAnim.setDuration(300);
        hideMaskAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                vMask.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The arrow turns 180 degrees counter-clockwise on open and back to 0 on close.
        arrowUpAnim = ObjectAnimator.ofFloat(ivArrow, "rotation", 0f, -180f);
        arrowUpAnim.setDuration(300);
        arrowDownAnim = ObjectAnimator.ofFloat(ivArrow, "rotation", -180f, 0f);
        arrowDownAnim.setDuration(300);
    }

    /**
     * Returns early if the list is already visible or opening. During a hide the list stays
     * VISIBLE until that animation ends, so a show request then is ignored.
     */
    private void showFolder() {
        if (rvFolderList.getVisibility() == View.VISIBLE || showFolderAnim.isRunning()) {
            return;
        }
        // 执行动画
        showFolderAnim.start();
        showMaskAnim.start();
        arrowUpAnim.start();
    }

    /**
     * Returns early if the list is already gone or closing, so repeated taps never restart the
     * hide animation.
     */
    private void hideFolder() {
        if (rvFolderList.getVisibility() == View.GONE || hideFolderAnim.isRunning()) {
            return;
        }
        // 执行动画
        hideFolderAnim.start();
        hideMaskAnim.start();
        arrowDownAnim.start();
    }

    public void registerListener() {
        View llBack = llTitleBar.findViewById(R.id.ivBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This replaces the title bar listener set in initView, so a tap on the bar itself only
        // closes an open list. Opening happens through tvFolderName.
        llTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rvFolderList.getVisibility() == View.VISIBLE) {
                    hideFolder();
                    return;
                }
            }
        });
        // With the folder list open, the first tap only closes it. With nothing selected a toast
        // is shown and the screen stays open; otherwise the adapter's selection is returned.
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rvFolderList.getVisibility() == View.VISIBLE) {
                    hideFolder();
                    return;
                }
                List<LocalMedia> mediaList = imageAdapter.getSelectedImages();
                if (mediaList.size() == 0) {
                    Toast.makeText(ImageSelectorActivity.this, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                onSelectDone(imageAdapter.getSelectedImages());
            }
        });
        // The count label acts as a second finish button and goes through the same checks.
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvFinish.callOnClick();
            }
        });
        // Toggles the folder list: closes it when visible, otherwise opens it.
        tvFolderName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rvFolderList.getVisibility() == View.VISIBLE) {
                    hideFolder();
                    return;
                }
                showFolder();
            }
        });

        // The adapter reports selection changes, taps on the camera cell and taps on a picture.
        // The label is refreshed with the new count against maxSelectNum.
        imageAdapter.setOnImageSelectChangedListener(new ImageListAdapter.OnImageSelectChangedListener() {
            @Override
            public void onChange(List<LocalMedia> selectImages) {
                boolean enable = selectImages.size() != 0;
                if (enable) {
                    doneText.setText(getString(R.string.done_num, selectImages.size(), maxSelectNum));
                } else {
                    doneText.setText(getString(R.string.done_num, selectImages.size(), maxSelectNum));
                }
            }

            @Override
            public void onTakePhoto() {
                startCamera();
            }

            // Preview takes priority, then crop, and otherwise the tapped path is added to the
            // current selection and returned at once.
            @Override
            public void onPictureClick(LocalMedia media, int position) {
                Log.e("选中照片路径", media.getPath());
                if (enablePreview) {
                    startPreview(imageAdapter.getImages(), position);
                } else if (enableCrop) {
                    startCrop(media.getPath());
                } else {
                    onSelectDone(media.getPath());
                }
            }
        });
        // Choosing a folder closes the list, swaps the grid's images for that folder's and shows
        // its name in the title.
        folderAdapter.setOnItemClickListener(new ImageFolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String folderName, List<LocalMedia> images) {
                hideFolder();
                imageAdapter.bindImages(images);
                tvFolderName.setText(folderName);
                for (LocalMedia media : images) {
                    Log.e("ImageSelectorActivity", media.getPath());
                }
            }
        });
    }

    /**
     * Only a successful camera request is handled. The media scanner is told about the new file
     * before it is cropped or returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(cameraPath))));
                if (enableCrop) {
                    startCrop(cameraPath);
                } else {
                    onSelectDone(cameraPath);
                }
            }
        }
    }

    /**
     * Keeps cameraPath across recreation, paired with the restore in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_CAMERA_PATH, cameraPath);
    }

    /**
     * Nothing happens when no app can handle the capture intent, and cameraPath keeps its old
     * value. Otherwise a new file is created, its path stored, and its URI passed as EXTRA_OUTPUT.
     */
    public void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File imageFile = FileUtils.createCameraFile(this);
            cameraPath = imageFile.getAbsolutePath();
            Uri uri;
            // From Android N on, a content URI from FileProvider is used; its authority, the
            // package name plus ".file_provider_paths", must match a provider declared in the
            // manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//使用android 7.0，更改访问方式
                uri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".file_provider_paths", imageFile);
            } else {
                uri = Uri.fromFile(imageFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    public void startPreview(List<LocalMedia> previewImages, int position) {

    }

    public void startCrop(String path) {

    }

    /**
     * Keeps the given order and returns only the paths.
     */
    public void onSelectDone(List<LocalMedia> medias) {
        ArrayList<String> photoList = new ArrayList<>();
        for (LocalMedia media : medias) {
            photoList.add(media.getPath());
        }
        onResult(photoList);
    }


    /**
     * The given path is appended after the paths the adapter already holds as selected. For
     * example, two chosen pictures plus a camera shot return a list of three with the shot last.
     */
    public void onSelectDone(String imgPath) {
        List<LocalMedia> medias = imageAdapter.getSelectedImages();
        ArrayList<String> photoList = new ArrayList<>();

        if (!CollectionUtil.isEmpty(medias)) {
            for (LocalMedia media : medias) {
                photoList.add(media.getPath());
            }
        }

        photoList.add(imgPath);
        onResult(photoList);
    }

    /**
     * Sets RESULT_OK with the paths under REQUEST_OUTPUT and closes the screen.
     */
    public void onResult(ArrayList<String> images) {
        setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(REQUEST_OUTPUT, images));
        finish();
    }

    /**
     * Back first closes an open folder list; only a second press finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (rvFolderList.getVisibility() == View.VISIBLE) {
            hideFolder();
            return;
        }
        finish();
    }
}
