/*
 * A press-and-hold voice recorder built on a button. Touching down starts a MediaRecorder writing
 * an AMR file named after the current time; lifting or cancelling the touch stops it and reports
 * the path and the length in seconds. The recorder field doubles as the recording flag, so a
 * second press during a recording is ignored and stopping is harmless when nothing runs. The host
 * must call onPause and onDestroy from its own lifecycle so the microphone is freed; those calls
 * stop without reporting.
 */
package com.veldavio.piano.utils.audio_util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.veldavio.common.constant.Constant;

import java.io.File;

/**
 * 按住录音的按钮：按下时用 MediaRecorder 录到 Constant.AUDIO_PATH 下的新文件，松开时结束，
 * 把文件路径和秒数交给 onFinishListener
 */
public class AudioButton extends AppCompatButton {

    /**
     * Non-null exactly while a recording is in progress.
     */
    private MediaRecorder recorder;
    private String audioPath;
    private long startTime;
    /**
     * The label shown before recording, restored when the recording stops.
     */
    private CharSequence idleText;
    private onStartListener startListener;
    private onFinishListener finishListener;

    public AudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStartListener(onStartListener listener) {
        startListener = listener;
    }

    public void setOnFinishListener(onFinishListener listener) {
        finishListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true claims the whole gesture, so the later UP or CANCEL event is
            // delivered to this view.
            case MotionEvent.ACTION_DOWN:
                startRecord();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishRecord();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecord() {
        if (recorder != null) return;
        File dir = new File(Constant.AUDIO_PATH);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // The output format must be set before the encoder and the output file, and prepare
            // must come before start; MediaRecorder rejects other orders.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // 没有麦克风权限或设备被占用
            recorder.release();
            recorder = null;
            return;
        }
        // The path, start time and label are only stored once start has succeeded, so a failed
        // start keeps the earlier values and calls no listener.
        audioPath = file.getAbsolutePath();
        startTime = SystemClock.elapsedRealtime();
        idleText = getText();
        setText("松开结束");
        if (startListener != null) startListener.startRecord();
    }

    /**
     * 停止录音；返回是否有录音在进行
     */
    private boolean stopRecord() {
        if (recorder == null) return false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录得太短时 stop 会抛出，文件不可用
        }
        recorder.release();
        recorder = null;
        setText(idleText);
        return true;
    }

    private void finishRecord() {
        if (stopRecord() && finishListener != null) {
            // The length comes from elapsedRealtime, which clock changes do not affect. For
            // example, 2500 ms after the start gives 2.5f, because dividing by 1000f keeps the
            // fraction.
            finishListener.finishRecord(audioPath, (SystemClock.elapsedRealtime() - startTime) / 1000f);
        }
    }

    /**
     * 界面不在前台时停止录音（不回调）
     */
    public void onPause() {
        // The listeners are kept, so a new recording can start when the screen returns.
        stopRecord();
    }

    public void onDestroy() {
        stopRecord();
        // Clearing the listeners lets go of whatever they reference.
        startListener = null;
        finishListener = null;
    }

    public interface onStartListener {
        void startRecord();
    }

    public interface onFinishListener {
        void finishRecord(String audioPath, float audioTime);
    }
}
