/*
 * Drives a recording panel's widgets through three display states. The constructor binds the
 * widget fields from the given root view, keeps that root, hides the progress bar, play controls
 * and done button, and starts in INITIALIZED. setState then stores the new state and switches
 * visibility, texts and backgrounds to match. ShareRecordingView layers its own changes on top by
 * calling this version first.
 */
package me.garvator.glassnotes.util.recorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.garvator.glassnotes.R;

public class RecordingView {
    public enum RecordingViewState {
        INITIALIZED,
        RECORDING,
        STOPPED,
    }

    /**
     * Last value passed to setState, or INITIALIZED after construction; it is public, so writing
     * it directly skips every widget update.
     */
    public RecordingViewState state;

    @BindView(R.id.cr_message_textview)
    public TextView messageTv;

    @BindView(R.id.cr_progress_bar)
    public ProgressBar progressBar;

    @BindView(R.id.cr_recording_button_container)
    public LinearLayout recordingContainer;

    @BindView(R.id.cr_recording_button)
    public TextView recordingBt;

    @BindView(R.id.cr_recording_timer)
    public TextView recordingTimerTv;


    @BindView(R.id.cr_button_container)
    public LinearLayout buttonContainer;

    @BindView(R.id.cr_left_placeholder)
    public View leftPlaceholder;

    @BindView(R.id.cr_right_placeholder)
    public View rightPlaceholder;

    @BindView(R.id.cr_cancel_button)
    public TextView cancelTv;

    @BindView(R.id.cr_play_button_container)
    public LinearLayout playBtContainer;

    @BindView(R.id.cr_play_button)
    public ImageView playBt;

    @BindView(R.id.cr_done_button)
    public TextView doneTv;

    /**
     * Root passed to the constructor; it is not a bound field, so unbinding leaves it set.
     */
    public LinearLayout container;


    public RecordingView(View view) {
        ButterKnife.bind(this, view);
        // The cast throws ClassCastException unless the root view is a LinearLayout.
        container = (LinearLayout) view;
        progressBar.setVisibility(View.GONE);
        playBtContainer.setVisibility(View.GONE);
        doneTv.setVisibility(View.GONE);
        state = RecordingViewState.INITIALIZED;
    }

    /**
     * Each branch changes only the widgets it names, so the result depends on the previous state.
     * STOPPED keeps the message hidden and the progress bar shown from RECORDING, and INITIALIZED
     * never touches the cancel button, leaving it as the last state set it. A null state only
     * updates the field.
     */
    public void setState(RecordingViewState state) {
        this.state = state;
        if (state == RecordingViewState.RECORDING) {
            messageTv.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            recordingContainer.setBackgroundResource(R.drawable.background_round_record_red);
            recordingBt.setText("Recording");
            recordingTimerTv.setVisibility(View.VISIBLE);
            cancelTv.setVisibility(View.GONE);
        } else if (state == RecordingViewState.STOPPED) {
            cancelTv.setVisibility(View.VISIBLE);
            leftPlaceholder.setVisibility(View.GONE);
            rightPlaceholder.setVisibility(View.GONE);
            recordingBt.setText("Reset");
            playBtContainer.setVisibility(View.VISIBLE);
            doneTv.setVisibility(View.VISIBLE);
        } else if (state == RecordingViewState.INITIALIZED) {
            messageTv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Clears progress from the last recording so that a later RECORDING shows its bar
            // starting at zero.
            progressBar.setProgress(0);
            recordingContainer.setBackgroundResource(R.drawable.background_round_record_blue);
            recordingTimerTv.setVisibility(View.GONE);
            leftPlaceholder.setVisibility(View.VISIBLE);
            rightPlaceholder.setVisibility(View.VISIBLE);
            recordingBt.setText("Start");
            playBtContainer.setVisibility(View.GONE);
            doneTv.setVisibility(View.GONE);
        }
    }


}
