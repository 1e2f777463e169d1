/*
 * Keeps one process-wide static registry of views that can play pad sounds, so any caller can stop
 * all their audio or reset their scale at once. Views register with addView and leave with
 * removeView or clear.
 */
package me.garvator.glassnotes.glass.objects;

import android.view.View;

import java.util.ArrayList;

public class GlassPadSoundStopper {
    static private ArrayList<GlassPadSoundPlayingView> views = new ArrayList<>();

    static public void clear(){
        views.clear();
    }
    static public void addView(GlassPadSoundPlayingView view) {
        // The contains check keeps each view registered once, so stopAudio calls it only one time.
        if (!views.contains(view))
            views.add(view);
    }

    static public void removeView(GlassPadSoundPlayingView view) {
        views.remove(view);
    }

    static public void stopAudio() {
        for (GlassPadSoundPlayingView view : views) {
            view.stopPlayingAudio();
        }
    }


    static public void resetScale() {
        for (GlassPadSoundPlayingView view : views) {
            // Only registered objects that are actual Views get their scale reset; other
            // implementers are skipped.
            if (view instanceof View) {
                ((View) view).setScaleX(1);
                ((View) view).setScaleY(1);
                ((View) view).invalidate();
            }
        }
    }
    public interface GlassPadSoundPlayingView {
        void stopPlayingAudio();
    }
}
