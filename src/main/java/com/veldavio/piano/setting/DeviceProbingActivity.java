/*
 * Shows a camera and microphone check screen whose results are staged by Handler messages posted
 * in onCreate. A what 0 tick at 300 ms starts a self-repeating dot animation on both labels. At
 * 700 ms, what 1 shows the camera result from PhoneUtil and queues what 2 for one second later.
 * What 2 sets both labels to done, shows the microphone result and clears the queue, stopping the
 * ticks. onDestroy also clears the queue before dropping the handler.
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

import com.veldavio.piano.R;
import com.veldavio.piano.utils.PhoneUtil;

/**
 * 描述: 硬件检测
 */

public class DeviceProbingActivity extends Activity {

    @BindView(R.id.cam_loding) TextView camLoding;
    @BindView(R.id.cam_tv) TextView camTv;
    @BindView(R.id.cam_iv) ImageView camIv;
    @BindView(R.id.mic_loding) TextView micLoding;
    @BindView(R.id.mic_tv) TextView micTv;
    @BindView(R.id.mic_iv) ImageView micIv;

    public static Intent makeIntent(AppCompatActivity act) {
        return new Intent(act, DeviceProbingActivity.class);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //显示摄像头状态
                showCamState();
                //1秒后显示麦克风状态
                Message message = Message.obtain();
                message.what = 2;
                // Sent at 700 ms, so what 2 arrives about 1700 ms after onCreate. Until then the
                // camera label keeps animating even though its result is already shown.
                sendMessageDelayed(message, 1000);
            }
            // Only a what 0 tick advances the dots and schedules the next one, so what 1 starts no
            // second tick chain; the one chain runs until what 2 arrives.
            if (msg.what == 2) {
                //检测完成
                camLoding.setText("检测摄像头完成");
                micLoding.setText("检测麦克风完成");
                showMicState();
                // Removes the pending tick so neither label is overwritten after the done text is
                // set.
                handler.removeCallbacksAndMessages(null);
            } else if (msg.what == 0) {
                updateLoading();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_probing);
        ButterKnife.bind(this);
        //初始化
        Message message = Message.obtain();
        handler.sendEmptyMessageDelayed(0, 300);
        message = Message.obtain();
        message.what = 1;
        handler.sendMessageDelayed(message, 700);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Pending messages were removed just above, so no queued message reaches the nulled
        // handler.
        handler = null;
    }

    int num = 0;

    /**
     * Cycles num through 1, 2, 3, 0, giving one to three dots and then none on both labels. It
     * then queues the next what 0 tick 300 ms later.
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
        //摄像头状态
        camLoding.setText("正在检测摄像头" + loading);
        //麦克风状态
        micLoding.setText("正在检测麦克风" + loading);
        Message message = Message.obtain();
        handler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * The result depends only on PhoneUtil.checkCameraEnable, and the ok or error icon matches the
     * text.
     */
    private void showCamState() {
        if (PhoneUtil.checkCameraEnable()) {
            //摄像头状态
            camTv.setText("摄像头正常");
            camIv.setImageResource(R.mipmap.check_ok);
        } else {
            //摄像头状态
            camTv.setText("摄像头异常");
            camIv.setImageResource(R.mipmap.check_err);
        }
    }

    private void showMicState() {
        if (PhoneUtil.checkMicEnable()) {
            //麦克风状态
            micTv.setText("麦克风正常");
            micIv.setImageResource(R.mipmap.check_ok);
        } else {
            //麦克风状态
            micTv.setText("麦克风异常");
            micIv.setImageResource(R.mipmap.check_err);
        }
    }

    @OnClick({R.id.close}) public void clickMethod(View v) {
        if (v.getId() == R.id.close) {
            finish();
        }
    }
}
