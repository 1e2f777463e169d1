package me.garvator.glassnotes.util.ui;

import android.animation.Animator;

/**
 * Animator listener with empty methods, so callers override only the ones they need.
 */
public class OTGAnimationListener
implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
