package com.veldavio.common.previewpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veldavio.common.R;
import com.veldavio.common.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewPictureActivityTest {

    @Test
    public void showsPositionAndSavesLocalPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File file = new File(app.getCacheDir(), i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.RED);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        Intent intent = new Intent(app, PreviewPictureActivity.class)
                .putStringArrayListExtra(Constant.IMAGEPATHLIST, paths)
                .putExtra(Constant.CURPOS, 0)
                .putExtra(Constant.ISLOCPIC, true);
        PreviewPictureActivity activity = Robolectric.buildActivity(PreviewPictureActivity.class, intent).setup().get();
        TextView position = activity.findViewById(R.id.tvImageWhich);
        assertEquals("1/3", position.getText().toString());

        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        assertEquals("2/3", position.getText().toString());

        // long press on the shown page, then "保存图片"
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (paths.get(1).equals(pager.getChildAt(i).getTransitionName())) {
                page = pager.getChildAt(i);
            }
        }
        page.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        for (int i = 0; i < 500 && !"保存成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertEquals(new File(Constant.PICTURE_PATH), saved.getParentFile());
        assertTrue(saved.length() > 0);
    }
}
