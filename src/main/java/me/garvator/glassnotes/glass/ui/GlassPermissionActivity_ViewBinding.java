/*
 * Connects GlassPermissionActivity's five view fields to their views by id and routes taps on the
 * camera and location icons to onCameraPermissionClick and onLocationPermissionClick. The two
 * clickable views are kept in fields so that unbind, after nulling the activity's fields, can
 * detach their listeners.
 */
package me.garvator.glassnotes.glass.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class GlassPermissionActivity_ViewBinding implements Unbinder {
  private GlassPermissionActivity target;

  /**
   * Camera icon kept so unbind can remove its click listener.
   */
  private View view2131296540;

  private View view2131296542;

  @UiThread
  public GlassPermissionActivity_ViewBinding(GlassPermissionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GlassPermissionActivity_ViewBinding(final GlassPermissionActivity target, View source) {
    this.target = target;

    View view;
    target.locationIv = Utils.findRequiredViewAsType(source, R.id.agp_location_imageview, "field 'locationIv'", ImageView.class);
    target.topInfoTv = Utils.findRequiredViewAsType(source, R.id.agp_top_info_textview, "field 'topInfoTv'", TextView.class);
    target.bottomInfoTv = Utils.findRequiredViewAsType(source, R.id.agp_bottom_info_textview, "field 'bottomInfoTv'", TextView.class);
    // Each clickable icon is found once as a plain view and then cast, so one lookup serves both
    // the field and the listener; a missing view or a wrong type fails here.
    view = Utils.findRequiredView(source, R.id.agp_camera_permission_imageview, "field 'cameraPermissionIv' and method 'onCameraPermissionClick'");
    target.cameraPermissionIv = Utils.castView(view, R.id.agp_camera_permission_imageview, "field 'cameraPermissionIv'", ImageView.class);
    view2131296540 = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before its posted
    // re-enable runs, so a quick double tap sends a single permission request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraPermissionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.agp_location_permission_imageview, "field 'locationPermissionIv' and method 'onLocationPermissionClick'");
    target.locationPermissionIv = Utils.castView(view, R.id.agp_location_permission_imageview, "field 'locationPermissionIv'", ImageView.class);
    view2131296542 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationPermissionClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GlassPermissionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationIv = null;
    target.topInfoTv = null;
    target.bottomInfoTv = null;
    target.cameraPermissionIv = null;
    target.locationPermissionIv = null;

    // The listeners are removed so the views no longer call into the released activity.
    view2131296540.setOnClickListener(null);
    view2131296540 = null;
    view2131296542.setOnClickListener(null);
    view2131296542 = null;
  }
}
