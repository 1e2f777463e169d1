/*
 * Binds the views of one pager page holder. The pad view, the instruction container and the
 * instruction image are looked up by id in the page's view and assigned to the holder's fields. A
 * click on the instruction image calls the holder's onInstructionClick through a debouncing
 * listener. unbind undoes both steps and can run only once.
 */
package me.garvator.glassnotes.glass.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.ui.view.GlassPadFullView;

public class GlassActivity$GlassPadHolder_ViewBinding implements Unbinder {
  private GlassActivity.GlassPadHolder target;

  private View instructionClickView;

  @UiThread
  public GlassActivity$GlassPadHolder_ViewBinding(final GlassActivity.GlassPadHolder target,
      View source) {
    this.target = target;

    View view;
    target.padView = Utils.findRequiredViewAsType(source, R.id.cgp_glass_pad_view, "field 'padView'", GlassPadFullView.class);
    target.instructionCt = Utils.findRequiredViewAsType(source, R.id.cgp_instruction_container, "field 'instructionCt'", LinearLayout.class);
    // One lookup serves both the field and the click handler; findRequiredView fails with the
    // quoted description when the id is absent from the page layout.
    view = Utils.findRequiredView(source, R.id.cgp_instruction_imageview, "field 'instructionIv' and method 'onInstructionClick'");
    target.instructionIv = Utils.castView(view, R.id.cgp_instruction_imageview, "field 'instructionIv'", ImageView.class);
    // The clicked view is kept so that unbind can remove its listener after the holder's fields
    // are cleared.
    instructionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstructionClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GlassActivity.GlassPadHolder target = this.target;
    // A second unbind fails here, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.padView = null;
    target.instructionCt = null;
    target.instructionIv = null;

    instructionClickView.setOnClickListener(null);
    instructionClickView = null;
  }
}
