package me.garvator.glassnotes.glass.create;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/** The device's microphone (the host): once stopped, the recording is in the output file. */
@Implements(MediaRecorder.class)
public class DeviceMic extends ShadowMediaRecorder {

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(new byte[4096]);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
