/*
 * Recording panel variant that adds a reset label, renames the stopped-state button and offers a
 * dark styling.
 */
package me.garvator.glassnotes.util.recorder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import me.garvator.glassnotes.R;

public class ShareRecordingView extends RecordingView {

    /**
     * Assigned during the base constructor's bind call, so it must keep no initializer: one would
     * run afterwards and overwrite it.
     */
    @BindView(R.id.csr_reset_textview)
    public TextView resetTv;

    public ShareRecordingView(View view) {
        super(view);
    }

    @Override
    public void setState(RecordingViewState state) {
        // Base changes run first and the lines below override them. RECORDING re-hides play and
        // done and restores the placeholders, which the base would leave as STOPPED set them.
        super.setState(state);

        resetTv.setVisibility(View.GONE);
        if (state == RecordingViewState.RECORDING) {
            playBtContainer.setVisibility(View.GONE);
            doneTv.setVisibility(View.GONE);
            leftPlaceholder.setVisibility(View.VISIBLE);
            rightPlaceholder.setVisibility(View.VISIBLE);
        } else if (state == RecordingViewState.STOPPED) {
            recordingBt.setText("Resume");
            resetTv.setVisibility(View.VISIBLE);
        }
    }

    public void setDarkMode() {
        container.setBackgroundColor(Color.parseColor("#ff21282e"));
        messageTv.setTextColor(Color.WHITE);
    }

}
