/*
 * Connects CreatePadOptionsActivity to its layout. The constructor looks up views under a root and
 * writes the three text views and the six photo image views into the activity's fields. It also
 * gives ten clickable views debouncing listeners that call the activity's handlers. Each clickable
 * view is also kept in a field here so that unbind can later detach its listener and null the
 * activity's fields; a second unbind throws.
 */
package me.garvator.glassnotes.glass.ui.create;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class CreatePadOptionsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private CreatePadOptionsActivity target;

  private View view7f090093;

  private View view7f090092;

  private View view7f09008c;

  private View view7f090096;

  private View view7f09009a;

  private View view7f09008e;

  private View view7f09008a;

  private View view7f090098;

  private View view7f090094;

  private View view7f090088;

  @UiThread
  public CreatePadOptionsActivity_ViewBinding(CreatePadOptionsActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreatePadOptionsActivity_ViewBinding(final CreatePadOptionsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout, so
    // binding stops here rather than leaving a null field behind.
    view = Utils.findRequiredView(source, R.id.acpo_public_textview, "field 'publicTv' and method 'onVisibilityClick'");
    target.publicTv = Utils.castView(view, R.id.acpo_public_textview, "field 'publicTv'", TextView.class);
    view7f090093 = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisibilityClick(p0);
      }
    });
    // Public and private share onVisibilityClick; the clicked view passed in is the handler's only
    // way to tell them apart.
    view = Utils.findRequiredView(source, R.id.acpo_private_textview, "field 'privateTv' and method 'onVisibilityClick'");
    target.privateTv = Utils.castView(view, R.id.acpo_private_textview, "field 'privateTv'", TextView.class);
    view7f090092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisibilityClick(p0);
      }
    });
    // The address view gets no listener, so unbind only nulls its field.
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.acpo_address_textview, "field 'addressTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.acpo_first_imageview, "method 'onImageSelectionClick'");
    view7f09008c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageSelectionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.acpo_second_imageview, "method 'onImageSelectionClick'");
    view7f090096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageSelectionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.acpo_third_imageview, "method 'onImageSelectionClick'");
    view7f09009a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageSelectionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.acpo_fourth_imageview, "method 'onImageSelectionClick'");
    view7f09008e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageSelectionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.acpo_fifth_imageview, "method 'onImageSelectionClick'");
    view7f09008a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageSelectionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.acpo_sixth_imageview, "method 'onImageSelectionClick'");
    view7f090098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageSelectionClick(p0);
      }
    });
    // The two location handlers take no view argument, so each of these views needs a handler of
    // its own.
    view = Utils.findRequiredView(source, R.id.acpo_refresh_location_imageview, "method 'onRefreshLocationClick'");
    view7f090094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshLocationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.acpo_choose_location_imageview, "method 'onChooseLocationClick'");
    view7f090088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseLocationClick();
      }
    });
    // photoIvs lists the photo views first to sixth, so index 0 is the first and index 5 the
    // sixth. Each required lookup fails instead of returning null, so the filter drops nothing and
    // the array holds all six.
    target.photoIvs = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.acpo_first_imageview, "field 'photoIvs'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.acpo_second_imageview, "field 'photoIvs'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.acpo_third_imageview, "field 'photoIvs'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.acpo_fourth_imageview, "field 'photoIvs'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.acpo_fifth_imageview, "field 'photoIvs'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.acpo_sixth_imageview, "field 'photoIvs'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatePadOptionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a second unbind throw instead of touching the
    // activity again.
    this.target = null;

    target.publicTv = null;
    target.privateTv = null;
    target.addressTv = null;
    target.photoIvs = null;

    // Each listener captured target, so removing it cuts the path from the view back to the
    // activity.
    view7f090093.setOnClickListener(null);
    view7f090093 = null;
    view7f090092.setOnClickListener(null);
    view7f090092 = null;
    view7f09008c.setOnClickListener(null);
    view7f09008c = null;
    view7f090096.setOnClickListener(null);
    view7f090096 = null;
    view7f09009a.setOnClickListener(null);
    view7f09009a = null;
    view7f09008e.setOnClickListener(null);
    view7f09008e = null;
    view7f09008a.setOnClickListener(null);
    view7f09008a = null;
    view7f090098.setOnClickListener(null);
    view7f090098 = null;
    view7f090094.setOnClickListener(null);
    view7f090094 = null;
    view7f090088.setOnClickListener(null);
    view7f090088 = null;
  }
}
