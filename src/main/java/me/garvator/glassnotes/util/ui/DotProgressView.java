/*
 * Shows three dots and, once animateProgress is called, repeatedly hides the middle and right dots
 * and reveals them one after the other as a loading indicator. Every constructor inflates the same
 * layout and binds the dots, which animateProgress needs. The cycle reschedules itself and ends
 * only when the view is found not VISIBLE at one of its checks.
 */
package me.garvator.glassnotes.util.ui;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.garvator.glassnotes.R;

public class DotProgressView
extends LinearLayout {

    /**
     * Filled by ButterKnife.bind in initView from ids in the inflated layout; the left dot is
     * never faded here.
     */
    @BindView(R.id.vdp_left_imageview) View leftIv;
    @BindView(R.id.vdp_middle_imageview) View middleIv;
    @BindView(R.id.vdp_right_imageview) View rightIv;

    public DotProgressView(Context context) {
        super(context);
        this.initView();
    }

    public DotProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public DotProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    public DotProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initView();
    }

    public void initView() {
        // Binding must follow inflation, or the ids would not be found among this view's children.
        inflate(getContext(), R.layout.view_dot_progress, this);
        ButterKnife.bind(this);
    }

    public void animateProgress() {
        this.middleIv.setAlpha(0.0f);
        this.rightIv.setAlpha(0.0f);
        // Each step waits 500 ms and then shows its dot in 1 ms, so one cycle is about 1.5 s:
        // middle at 500 ms, right at about 1000 ms, restart at about 1500 ms.
        this.middleIv.animate().alpha(1.0f).setDuration(1L).setStartDelay(500L).setListener(new OTGAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reads only this view's own visibility flag, so setting it to GONE or INVISIBLE
                // ends the loop at the next check.
                if (DotProgressView.this.getVisibility() == View.VISIBLE) {
                    DotProgressView.this.rightIv.animate().alpha(1.0f).setDuration(1L).setStartDelay(500L).setListener(new OTGAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (DotProgressView.this.getVisibility() == View.VISIBLE) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DotProgressView.this.animateProgress();
                                    }
                                }, 500L);
                            }
                        }
                    }).start();
                }
            }
        }).start();
    }
}
