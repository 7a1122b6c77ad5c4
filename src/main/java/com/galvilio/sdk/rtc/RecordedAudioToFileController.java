/*
 * Appends each batch of samples that WebRTC's audio module reports to mFile; nothing here
 * truncates the file, so it grows across calls.
 */
package com.galvilio.sdk.rtc;

import com.galvilio.common.log.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Receives the microphone samples that WebRTC records and appends them, as raw PCM, to a file.
 */
public class RecordedAudioToFileController implements JavaAudioDeviceModule.SamplesReadyCallback {
    private static final String TAG = "RecordedAudioToFileController";

    private final File mFile;

    public RecordedAudioToFileController(File file) {
        mFile = file;
    }

    @Override
    public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples samples) {
        // Append mode keeps earlier batches; the stream is reopened and closed for each batch, so
        // no handle stays open between calls.
        try (FileOutputStream out = new FileOutputStream(mFile, true)) {
            out.write(samples.getData());
        } catch (IOException e) {
            // A failed write loses only that batch; recording goes on.
            TLog.e(TAG, "write recorded audio failed: " + e.getMessage());
        }
    }
}
