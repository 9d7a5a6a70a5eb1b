/*
 * Shows a cache-clearing screen. onCreate starts a worker thread that deletes the files under the
 * X5 web cache folder and under Constant.PATH, while Handler ticks every 300 ms animate the
 * loading label. A message posted for 1500 ms later shows the success text and icon and clears the
 * queue, which ends the ticks. That message is timed and does not wait for the thread. onDestroy
 * empties the queue so no tick touches the views afterwards.
 */
package com.veldavio.piano.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.smtt.sdk.CacheManager;
import com.veldavio.common.constant.Constant;
import com.veldavio.piano.R;

import java.io.File;

/**
 * 描述: 缓存清理
 */

public class ClearCacheActivity extends Activity {

    @BindView(R.id.cam_loding) TextView camLoding;
    @BindView(R.id.cam_tv) TextView camTv;
    @BindView(R.id.cam_iv) ImageView camIv;

    public static Intent makeIntent(AppCompatActivity act) {
        return new Intent(act, ClearCacheActivity.class);
    }

    /**
     * Runs on the main looper. A what of 1 is the single finish message, and any other what is a
     * dot tick that reschedules itself through updateLoading.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showClearState();
                camLoding.setText("缓存清理完成");
                // Drops the queued tick so the next updateLoading does not overwrite the done
                // text.
                handler.removeCallbacksAndMessages(null);
            } else {
                updateLoading();
            }
        }
    };

    /**
     * Recursively deletes files only; every directory, including dic itself, is left in place (now
     * empty). A null or missing path, or a folder that cannot be listed, does nothing.
     */
    private void clearDic(File dic) {
        if (dic == null) {
            return;
        }
        if (!dic.exists()) {
            return;
        }
        if (dic.isDirectory()) {
            File[] childFile = dic.listFiles();
            if (childFile == null) {
                return;
            }
            for (File f : childFile) {
                clearDic(f);
            }
        } else {
            dic.delete();
        }
    }

    /**
     * Runs on the worker thread from onCreate. Both folders lose their files but keep their
     * directory trees.
     */
    private void clear() {
        //清除X5的缓存
        File file = CacheManager.getCacheFileBaseDir();
        clearDic(file);
        //清除文件缓存
        File f = new File(Constant.PATH);
        clearDic(f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);
        ButterKnife.bind(this);
        new Thread() {
            @Override
            public void run() {
                super.run();
                clear();
            }
        }.start();
        Message message = Message.obtain();
        message.what = 1;
        // Timed from onCreate, not from the end of clear, so about four or five ticks run before
        // it.
        handler.sendMessageDelayed(message, 1500);

        //初始化
        message = Message.obtain();
        handler.sendEmptyMessageDelayed(0, 300);
    }

    int num = 0;

    /**
     * Steps num through 1, 2, 3, 0 and repeats, giving one, two, three and then no dots. Each call
     * queues the next tick 300 ms later.
     */
    private void updateLoading() {
        num++;
        if (num > 3) {
            num = 0;
        }
        String loading = "";
        for (int i = 0; i < num; i++) {
            loading += ".";
        }
        //清理进度
        camLoding.setText("缓存清理中" + loading);

        Message message = Message.obtain();
        handler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    private void showClearState() {
        //清理结果
        camTv.setText("清理成功");
        camIv.setImageResource(R.mipmap.check_ok);
    }

    @OnClick({R.id.close}) public void clickMethod(View v) {
        if (v.getId() == R.id.close) {
            finish();
        }
    }
}
