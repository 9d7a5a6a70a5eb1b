/*
 * Both checks briefly open the real device and release it in a finally block, so a check does not
 * leave the camera or microphone held. They block the calling thread while the hardware opens and,
 * for the microphone, while one buffer is read.
 */
package com.veldavio.piano.utils;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Tries the device's camera and microphone. Without the permission, or with the device busy or
 * missing, opening fails and the check says false.
 */
public class PhoneUtil {

    public static boolean checkCameraEnable() {
        // With no camera at all there is nothing to open, so the check returns false at once.
        if (Camera.getNumberOfCameras() == 0) {
            return false;
        }
        Camera camera = null;
        try {
            camera = Camera.open(0);
            // Reading the parameters and writing them back uses the opened camera beyond the open
            // call itself; a failure here also gives false.
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * Records a moment: some phones let recording start without the permission and then read
     * nothing, so a read must bring data too.
     */
    public static boolean checkMicEnable() {
        // A zero or negative result means this rate and format cannot be recorded. The same 44100
        // Hz mono 16-bit setting is used for both the size query and the recorder, so the buffer
        // matches.
        int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (size <= 0) {
            return false;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            // Reads one minimum-size buffer; a count of 0 or a negative error code counts as no
            // working microphone.
            return record.read(new byte[size], 0, size) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                // stop is only valid while the recorder is recording; in any other state, release
                // alone frees it.
                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    record.stop();
                }
                record.release();
            }
        }
    }
}
