package me.garvator.glassnotes.util.recorder;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A recorder that can pause. Each start records a segment to "path.part" as AAC in ADTS frames;
 * each pause appends that segment to the file at path, so the file is playable after every pause
 * and the next start continues it. The first segment of a new recorder replaces the file.
 */
public class CustomAudioRecorder {

    private final String path;
    private final String partPath;
    private MediaRecorder recorder;
    private boolean recording = false;
    private boolean paused = false;
    private boolean append = false;

    private CustomAudioRecorder(String path) {
        this.path = path;
        this.partPath = path + ".part";
    }

    public static CustomAudioRecorder build(Context context, String path) {
        return new CustomAudioRecorder(path);
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPaused() {
        return paused;
    }

    public void start(OnStartListener listener) {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(partPath);
            recorder.prepare();
            recorder.start();
            recording = true;
            paused = false;
            listener.onStarted();
        } catch (Exception e) {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            listener.onException(e);
        }
    }

    /**
     * Ends the current segment and adds it to the file at path. A segment too short to stop
     * cleanly is dropped and reported; what was recorded before stays.
     */
    public void pause(OnPauseListener listener) {
        recording = false;
        paused = true;
        try {
            recorder.stop();
            appendPart();
            listener.onPaused(path);
        } catch (Exception e) {
            listener.onException(e);
        } finally {
            recorder.release();
            recorder = null;
            new File(partPath).delete();
        }
    }

    private void appendPart() throws IOException {
        File part = new File(partPath);
        if (!part.exists()) {
            return;
        }
        FileInputStream in = new FileInputStream(part);
        FileOutputStream out = new FileOutputStream(path, append);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
        append = true;
    }

    public interface OnStartListener {
        void onStarted();

        void onException(Exception e);
    }

    public interface OnPauseListener {
        void onPaused(String path);

        void onException(Exception e);
    }
}
