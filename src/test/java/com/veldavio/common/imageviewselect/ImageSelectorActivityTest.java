/*
 * Runs ImageSelectorActivity against a fake MediaStore and checks three things: how pictures are
 * grouped into folders, the guard against finishing with nothing selected, and the result of a
 * multi-pick. Media stands in for the platform provider, so the activity's image query sees
 * exactly the three inserted rows. The test then waits for the grid to bind, taps cells and reads
 * the result Intent.
 */
package com.veldavio.common.imageviewselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldavio.common.R;
import com.veldavio.common.imageviewselect.view.ImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {

    /** MediaStore here: keeps the inserted rows and answers every query with them in order. */
    public static class Media extends ContentProvider {
        /**
         * Rows are kept in insertion order and never filtered, so every query returns all of them
         * whatever the selection or sort order.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Ids count from 1 in insertion order, matching the list size after the add.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the requested columns are built; a column that a row lacks comes back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) {
                    builder.add(row.get(column));
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksTwoPicturesAndRefusesNone() throws InterruptedException {
        // pictures in two folders, newest first
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Inserted newest first, so the grid shows c, b, a; c and a share the Camera folder, and b
        // is alone in Pictures.
        for (String path : new String[]{"/sdcard/DCIM/Camera/c.jpg", "/sdcard/Pictures/b.png", "/sdcard/DCIM/Camera/a.jpg"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the selector with a limit of 9 in multiple mode; the Intent it sends is captured
        // below to build the activity under test.
        ImageSelectorActivity.start(caller, 9, ImageSelectorActivity.MODE_MULTIPLE, false, false, false);
        ImageSelectorActivity activity = Robolectric.buildActivity(ImageSelectorActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView grid = activity.findViewById(R.id.folder_list);
        // Images load off the main thread, so the loop idles the looper until the third cell is
        // bound, for up to about five seconds.
        for (int i = 0; i < 500 && grid.findViewHolderForAdapterPosition(2) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, grid.getAdapter().getItemCount());
        RecyclerView folders = activity.findViewById(R.id.rvFolderList);
        // Three folders: the all-pictures entry plus Camera and Pictures.
        assertEquals(3, folders.getAdapter().getItemCount()); // all, Camera, Pictures
        assertEquals("所有图片", ((TextView) activity.findViewById(R.id.tvFolderName)).getText().toString());

        TextView finish = activity.findViewById(R.id.tvFinish);
        // With nothing picked, finishing is refused with a toast and the activity stays open.
        finish.performClick();
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picks positions 0 and 2, the first and third inserted paths, so the counter reads 2 of
        // the limit 9.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("(2/9)", ((TextView) activity.findViewById(R.id.tvImageCount)).getText().toString());
        finish.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result keeps the order of picking and holds the paths exactly as they are stored in
        // the media rows.
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/c.jpg", "/sdcard/DCIM/Camera/a.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra(ImageSelectorActivity.REQUEST_OUTPUT));
    }
}
