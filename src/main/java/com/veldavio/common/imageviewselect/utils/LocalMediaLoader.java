/*
 * Queries MediaStore for JPEG and PNG files, newest first by date added, and builds
 * LocalMediaFolder groups from their paths. loadAllImage runs the query on a new plain thread and
 * posts the result to the activity's UI thread, so the listener always runs on the main thread.
 * The first folder collects every picture. One folder per parent directory follows, in the order
 * each directory first appears. Every call starts its own thread and holds the activity and
 * listener until that thread ends.
 */
package com.veldavio.common.imageviewselect.utils;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.veldavio.common.imageviewselect.model.LocalMedia;
import com.veldavio.common.imageviewselect.model.LocalMediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the pictures MediaStore holds, newest first, on a worker thread and hands them back on
 * the main thread grouped by folder. The first folder holds all pictures.
 */
public class LocalMediaLoader {
    /**
     * Only the file path column is read; folder names and covers are all derived from that path.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media.DATA};

    private Activity activity;
    // 只加载图片; the type is the caller's mode and picks nothing else
    private int type;

    public LocalMediaLoader(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public void loadAllImage(final LocalMediaLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so the content query never blocks the UI.
                final List<LocalMediaFolder> folders = queryFolders();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.loadComplete(folders);
                    }
                });
            }
        }).start();
    }

    private List<LocalMediaFolder> queryFolders() {
        List<LocalMediaFolder> folders = new ArrayList<>();
        // The selection's two ? placeholders take image/jpeg and image/png, so files of any other
        // type are left out.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            // A null cursor gives an empty list rather than an error, and the listener is still
            // called with it.
            return folders;
        }
        LocalMediaFolder all = null;
        Map<String, LocalMediaFolder> byDir = new LinkedHashMap<>();
        try {
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                // The first row is the newest picture, so it becomes the cover of the all-pictures
                // folder.
                if (all == null) {
                    all = new LocalMediaFolder("所有图片", path);
                }
                all.getImages().add(new LocalMedia(path));
                File dir = new File(path).getParentFile();
                // Paths without a parent directory all share one folder with an empty name.
                String key = dir == null ? "" : dir.getAbsolutePath();
                // LinkedHashMap keeps folders in first-seen order, so the directory holding the
                // newest picture comes right after the all-pictures folder, and each folder's
                // cover is its newest file.
                LocalMediaFolder folder = byDir.get(key);
                if (folder == null) {
                    folder = new LocalMediaFolder(dir == null ? "" : dir.getName(), path);
                    byDir.put(key, folder);
                }
                // Each folder gets its own LocalMedia object for the path, separate from the one
                // in the all-pictures folder.
                folder.getImages().add(new LocalMedia(path));
            }
        } finally {
            // Closed in finally, so the cursor is released even if the column lookup throws.
            cursor.close();
        }
        // With no rows, all stays null and the result is an empty list rather than one empty
        // all-pictures folder.
        if (all != null) {
            folders.add(all);
            folders.addAll(byDir.values());
        }
        return folders;
    }

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }
}
