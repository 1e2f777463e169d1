/*
 * Wires GlassPadView to the views of its layout: each view is stored in one of the target's
 * fields, and click handlers are attached that call the target's own methods. Clickable views are
 * also kept in this object's fields, because unbind needs them to remove the listeners after the
 * target's fields are cleared. Several views share a handler: three call onEditClick and two call
 * onAlertClick, and one of those two has no field on the target. unbind may run once, and a second
 * call throws.
 */
package me.garvator.glassnotes.glass.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.grantland.widget.AutofitTextView;
import me.garvator.glassnotes.R;

import pl.droidsonroids.gif.GifImageView;

public class GlassPadView_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which marks the binding as cleared.
   */
  private GlassPadView target;

  /**
   * These eleven fields each hold a clickable view so unbind can detach its listener. They belong
   * to this binding, not to the target.
   */
  private View alertInfoView;
  private View dailyArchiveInfoView;
  private View likeView;
  private View likedView;
  private View lockView;
  private View holdView;
  private View collectView;
  private View bounceView;
  private View usefulExpressionView;
  private View editView;
  private View studyflowAlertInfoView;

  /**
   * Uses the view itself as the lookup root, so its child views must already be present when this
   * runs.
   */
  @UiThread
  public GlassPadView_ViewBinding(GlassPadView target) {
    this(target, target);
  }

  /**
   * target is final because the anonymous listeners below capture it directly rather than reading
   * this.target.
   */
  @UiThread
  public GlassPadView_ViewBinding(final GlassPadView target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is found without a type, then cast, then remembered
    // and given a listener.
    View view;
    target.backgroundIv = Utils.findRequiredViewAsType(source, R.id.vgp_background_imageview, "field 'backgroundIv'", ImageView.class);
    target.padTitleTv = Utils.findRequiredViewAsType(source, R.id.vgp_pad_title_textview, "field 'padTitleTv'", TextView.class);
    // The description names both the field and the method, so a missing view reports which of them
    // needed it.
    view = Utils.findRequiredView(source, R.id.vgp_alert_info_imageview, "field 'alertInfoIv' and method 'onAlertClick'");
    target.alertInfoIv = Utils.castView(view, R.id.vgp_alert_info_imageview, "field 'alertInfoIv'", ImageView.class);
    alertInfoView = view;
    // DebouncingOnClickListener drops a click that arrives before clicks are re-enabled after the
    // previous one, so a fast double tap runs onAlertClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlertClick();
      }
    });
    target.topBorder = Utils.findRequiredView(source, R.id.vgp_top_border, "field 'topBorder'");
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.vgp_title_textview, "field 'titleTv'", TextView.class);
    target.anyNotesIndicatorIv = Utils.findRequiredViewAsType(source, R.id.vgp_any_notes_indicator_imageview, "field 'anyNotesIndicatorIv'", ImageView.class);
    target.notesRv = Utils.findRequiredViewAsType(source, R.id.vgp_notes_recycler_view, "field 'notesRv'", RecyclerView.class);
    // The field name does not match the handler: tapping this daily archive info icon runs
    // onEditClick, the same handler as holdIv and editIv.
    view = Utils.findRequiredView(source, R.id.vgp_daily_archive_info_imageview, "field 'dailyArchiveInfoIv' and method 'onEditClick'");
    target.dailyArchiveInfoIv = Utils.castView(view, R.id.vgp_daily_archive_info_imageview, "field 'dailyArchiveInfoIv'", ImageView.class);
    dailyArchiveInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
    target.creatorTv = Utils.findRequiredViewAsType(source, R.id.vgp_creator_textview, "field 'creatorTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vgp_like_imageview, "field 'likeIv' and method 'onLikeClick'");
    target.likeIv = Utils.castView(view, R.id.vgp_like_imageview, "field 'likeIv'", ImageView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick();
      }
    });
    // The like icon and the like count are bound to separate handlers, onLikeClick and
    // onLikedClick.
    view = Utils.findRequiredView(source, R.id.vgp_liked_textview, "field 'likeCountTv' and method 'onLikedClick'");
    target.likeCountTv = Utils.castView(view, R.id.vgp_liked_textview, "field 'likeCountTv'", TextView.class);
    likedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikedClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.vgp_lock_imageview, "field 'lockIv' and method 'onLockClick'");
    target.lockIv = Utils.castView(view, R.id.vgp_lock_imageview, "field 'lockIv'", ImageView.class);
    lockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLockClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.vgp_hold_imageview, "field 'holdIv' and method 'onEditClick'");
    target.holdIv = Utils.castView(view, R.id.vgp_hold_imageview, "field 'holdIv'", ImageView.class);
    holdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.vgp_collect_imageview, "field 'collectIv' and method 'onCollectClick'");
    target.collectIv = Utils.castView(view, R.id.vgp_collect_imageview, "field 'collectIv'", ImageView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.vgp_bounce_imageview, "field 'bounceIv' and method 'onBounceClick'");
    target.bounceIv = Utils.castView(view, R.id.vgp_bounce_imageview, "field 'bounceIv'", ImageView.class);
    bounceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBounceClick();
      }
    });
    // These three containers get no listener, so unbind only nulls their fields.
    target.mediaCt = Utils.findRequiredViewAsType(source, R.id.vgp_media_container, "field 'mediaCt'", LinearLayout.class);
    target.glassPadCt = Utils.findRequiredViewAsType(source, R.id.vgp_glass_pad_container, "field 'glassPadCt'", RelativeLayout.class);
    target.usefulExpressionCt = Utils.findRequiredViewAsType(source, R.id.vgp_useful_expression_container, "field 'usefulExpressionCt'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.vgp_useful_expression_textview, "field 'usefulExpressionTv' and method 'onUsefulExpressionClick'");
    target.usefulExpressionTv = Utils.castView(view, R.id.vgp_useful_expression_textview, "field 'usefulExpressionTv'", TextView.class);
    usefulExpressionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUsefulExpressionClick();
      }
    });
    target.glassInitialAlertTv = Utils.findRequiredViewAsType(source, R.id.vgp_glass_initial_alert_textview, "field 'glassInitialAlertTv'", TextView.class);
    // dateTv must be an AutofitTextView and emoticonIv a GifImageView. A plain TextView or
    // ImageView at these ids fails the type check and throws.
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.vgp_date_textview, "field 'dateTv'", AutofitTextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.vgp_studyflow_info_textview, "field 'infoTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vgp_edit_imageview, "field 'editIv' and method 'onEditClick'");
    target.editIv = Utils.castView(view, R.id.vgp_edit_imageview, "field 'editIv'", ImageView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
    target.emoticonIv = Utils.findRequiredViewAsType(source, R.id.vgp_emoticon_imageview, "field 'emoticonIv'", GifImageView.class);
    // Only the method is bound here, so no field on the target is set. The view is kept only so
    // its listener can be removed later. Both alert icons lead to onAlertClick.
    view = Utils.findRequiredView(source, R.id.vgp_studyflow_alert_info_imageview, "method 'onAlertClick'");
    studyflowAlertInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlertClick();
      }
    });
  }

  /**
   * Clears the target's fields first, then detaches each listener and drops its view. The check at
   * the top makes a repeat call throw before it reaches the view fields, which the first call has
   * already nulled.
   */
  @Override
  @CallSuper
  public void unbind() {
    GlassPadView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundIv = null;
    target.padTitleTv = null;
    target.alertInfoIv = null;
    target.topBorder = null;
    target.titleTv = null;
    target.anyNotesIndicatorIv = null;
    target.notesRv = null;
    target.dailyArchiveInfoIv = null;
    target.creatorTv = null;
    target.likeIv = null;
    target.likeCountTv = null;
    target.lockIv = null;
    target.holdIv = null;
    target.collectIv = null;
    target.bounceIv = null;
    target.mediaCt = null;
    target.glassPadCt = null;
    target.usefulExpressionCt = null;
    target.usefulExpressionTv = null;
    target.glassInitialAlertTv = null;
    target.dateTv = null;
    target.infoTv = null;
    target.editIv = null;
    target.emoticonIv = null;

    // Removing the listeners drops the anonymous objects that capture target, so these views no
    // longer reach the GlassPadView through them.
    alertInfoView.setOnClickListener(null);
    alertInfoView = null;
    dailyArchiveInfoView.setOnClickListener(null);
    dailyArchiveInfoView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    likedView.setOnClickListener(null);
    likedView = null;
    lockView.setOnClickListener(null);
    lockView = null;
    holdView.setOnClickListener(null);
    holdView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    bounceView.setOnClickListener(null);
    bounceView = null;
    usefulExpressionView.setOnClickListener(null);
    usefulExpressionView = null;
    editView.setOnClickListener(null);
    editView = null;
    studyflowAlertInfoView.setOnClickListener(null);
    studyflowAlertInfoView = null;
  }
}
