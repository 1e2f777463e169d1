/*
 * Binds GlassActivity to its layout. The constructor finds each required view by resource id under
 * a root view, casts it to the field's type and stores it on the activity. For each clickable view
 * it installs a debouncing click listener that forwards to a handler method on the activity, and
 * it keeps that view in a field of this object. It also fills two view arrays and loads two slide
 * animations onto the activity. unbind reverses the wiring once: it clears the target, nulls the
 * activity's bound fields and then removes every listener, and a second call throws
 * IllegalStateException.
 */
package me.garvator.glassnotes.glass.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.ui.view.CameraView;
import me.garvator.glassnotes.glass.ui.view.GlassGeoTaggersView;
import me.garvator.glassnotes.glass.ui.view.GlassIndicatorView;
import me.garvator.glassnotes.glass.ui.view.GlassListView;

/**
 * Implements ButterKnife's Unbinder, so whoever creates this binding can release the view
 * references and listeners through unbind.
 */
public class GlassActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is non-null from construction until unbind, which sets it to null
   * to mark the binding as cleared so later unbind calls fail fast.
   */
  private GlassActivity target;

  /**
   * Each View field from here down holds a view that got a click listener in the constructor and
   * is kept only so unbind can detach that listener. Some are the same objects as activity fields
   * (profileView is target.profileIv). Others, like showPrevPadView, are stored nowhere else.
   */
  private View profileView;

  private View infoView;

  private View nearbyView;

  private View addView;

  private View likeView;

  private View collectView;

  private View allOrOneView;

  private View playAllView;

  /**
   * Holds the choose-add-type container; a click on it routes to onGlassAddCancel rather than to
   * an add action.
   */
  private View chooseAddTypeView;

  private View predictionView;

  private View speakPredictionView;

  private View swipeInformationView;

  private View padSwipeInformationView;

  private View showPrevPadView;

  private View showNextPadView;

  private View cancelView;

  /**
   * This view and addExpressionNotesView share one handler, onGlassAddTypeClick, which receives
   * the clicked view to tell the two apart.
   */
  private View addAnyNotesView;

  private View addExpressionNotesView;

  private View glassListView;

  /**
   * This view and stikaTypeInfoView both call onGlassTypeInfoClick with no argument, so the
   * handler cannot tell which one was tapped.
   */
  private View typeInfoView;

  private View stikaTypeInfoView;

  /**
   * This view and finishArView both trigger onFinishTakePhotoClick.
   */
  private View finishTakePhotoView;

  private View finishArView;

  private View takePhotoView;

  private View repredictView;

  private View stikaView;

  private View stikaCancelView;

  private View stikaWriteView;

  private View stikaReadView;

  private View nfcReadCancelView;

  private View addStikaCancelView;

  private View stikaAddExpressionNotesView;

  private View stikaAddAnyNotesView;

  /**
   * Uses the activity window's decor view as the search root, so every id below must exist
   * somewhere in the window's hierarchy. The content view therefore has to be set before this
   * runs, or the first required lookup throws.
   */
  @UiThread
  public GlassActivity_ViewBinding(GlassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Must run on the UI thread. The order matters only in that any failed lookup throws and stops
   * binding partway, leaving later fields, listeners and the animations unset.
   */
  @UiThread
  public GlassActivity_ViewBinding(final GlassActivity target, View source) {
    this.target = target;

    // Reused scratch variable: each clickable view is first found as a plain View, then cast for
    // the activity field, then saved in this object's own field.
    View view;
    // findRequiredViewAsType finds and casts in one step. A missing id or a view of the wrong
    // class throws an exception whose message includes the quoted field description.
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.ag_camera_view, "field 'cameraView'", CameraView.class);
    target.cameraViewOverlay = Utils.findRequiredViewAsType(source, R.id.ag_camera_view_overlay, "field 'cameraViewOverlay'", ImageView.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.ag_indicator, "field 'indicatorView'", GlassIndicatorView.class);
    // The description names both the field and the handler, so a missing view reports both in the
    // error message.
    view = Utils.findRequiredView(source, R.id.ag_profile_imageview, "field 'profileIv' and method 'onProfileClick'");
    target.profileIv = Utils.castView(view, R.id.ag_profile_imageview, "field 'profileIv'", ImageView.class);
    profileView = view;
    // ButterKnife's debouncing listener ignores further clicks until a re-enable posted to the
    // main thread runs, so a fast double tap calls onProfileClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler takes no arguments; the clicked view is not passed on.
        target.onProfileClick();
      }
    });
    target.mainCt = Utils.findRequiredViewAsType(source, R.id.ag_main_container, "field 'mainCt'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ag_info_imageview, "field 'infoIv' and method 'onInfoClick'");
    target.infoIv = Utils.castView(view, R.id.ag_info_imageview, "field 'infoIv'", ImageView.class);
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInfoClick();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.ag_title_textview, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ag_nearby_imageview, "field 'nearbyIv' and method 'onNearbyClick'");
    target.nearbyIv = Utils.castView(view, R.id.ag_nearby_imageview, "field 'nearbyIv'", ImageView.class);
    nearbyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNearbyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ag_add_imageview, "field 'addIv' and method 'onGlassAddClick'");
    target.addIv = Utils.castView(view, R.id.ag_add_imageview, "field 'addIv'", ImageView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGlassAddClick();
      }
    });
    target.createdIv = Utils.findRequiredViewAsType(source, R.id.ag_created_imageview, "field 'createdIv'", ImageView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ag_pad_swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tagPadRv = Utils.findRequiredViewAsType(source, R.id.ag_tag_pad_recyclerview, "field 'tagPadRv'", GlassListView.class);
    // Plain findRequiredView with no cast, so padTitleCt and geoTaggerTitleCt are typed only as
    // View.
    target.padTitleCt = Utils.findRequiredView(source, R.id.ag_pad_title_container, "field 'padTitleCt'");
    target.geoTaggerTitleCt = Utils.findRequiredView(source, R.id.ag_geo_tagger_title_container, "field 'geoTaggerTitleCt'");
    target.geoTaggersView = Utils.findRequiredViewAsType(source, R.id.ag_geo_tagger_view, "field 'geoTaggersView'", GlassGeoTaggersView.class);
    target.glassPadRv = Utils.findRequiredViewAsType(source, R.id.ag_pad_recyclerview, "field 'glassPadRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ag_like_imageview, "field 'likeIv' and method 'onLikeClick'");
    target.likeIv = Utils.castView(view, R.id.ag_like_imageview, "field 'likeIv'", ImageView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ag_collect_imageview, "field 'collectIv' and method 'onCollectClick'");
    target.collectIv = Utils.castView(view, R.id.ag_collect_imageview, "field 'collectIv'", ImageView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCollectClick();
      }
    });
    // The one_or_all id is bound to allOrOneIv, and its clicks go to onToggleOneOrAllClick.
    view = Utils.findRequiredView(source, R.id.ag_one_or_all_imageview, "field 'allOrOneIv' and method 'onToggleOneOrAllClick'");
    target.allOrOneIv = Utils.castView(view, R.id.ag_one_or_all_imageview, "field 'allOrOneIv'", ImageView.class);
    allOrOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToggleOneOrAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ag_play_imageview, "field 'playAllIv' and method 'onPlayAllClick'");
    target.playAllIv = Utils.castView(view, R.id.ag_play_imageview, "field 'playAllIv'", ImageView.class);
    playAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayAllClick();
      }
    });
    target.normalCt = Utils.findRequiredViewAsType(source, R.id.ag_normal_controls, "field 'normalCt'", LinearLayout.class);
    // Clicks on the container itself cancel the add flow through onGlassAddCancel. The two
    // add-type text views get their own listeners further down.
    view = Utils.findRequiredView(source, R.id.ag_choose_add_type_container, "field 'chooseAddTypeCt' and method 'onGlassAddCancel'");
    target.chooseAddTypeCt = Utils.castView(view, R.id.ag_choose_add_type_container, "field 'chooseAddTypeCt'", LinearLayout.class);
    chooseAddTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGlassAddCancel();
      }
    });
    target.takePhotoCt = Utils.findRequiredViewAsType(source, R.id.ag_take_photo_container, "field 'takePhotoCt'", ConstraintLayout.class);
    target.predictCt = Utils.findRequiredViewAsType(source, R.id.ag_predict_container, "field 'predictCt'", RelativeLayout.class);
    target.snapBackgroundIv = Utils.findRequiredViewAsType(source, R.id.ag_snap_background_imageview, "field 'snapBackgroundIv'", ImageView.class);
    // Tapping the prediction text calls onTranslate, not a prediction method.
    view = Utils.findRequiredView(source, R.id.ag_prediction_textview, "field 'predictionTv' and method 'onTranslate'");
    target.predictionTv = Utils.castView(view, R.id.ag_prediction_textview, "field 'predictionTv'", TextView.class);
    predictionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTranslate();
      }
    });
    target.postPredictCt = Utils.findRequiredViewAsType(source, R.id.ag_post_predict_container, "field 'postPredictCt'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ag_speak_prediction_imageview, "field 'speakPredictionIv' and method 'onSpeakPredictionClick'");
    target.speakPredictionIv = Utils.castView(view, R.id.ag_speak_prediction_imageview, "field 'speakPredictionIv'", ImageView.class);
    speakPredictionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSpeakPredictionClick();
      }
    });
    // Both swipe-information containers are clickable; each has its own handler,
    // onSwipeInformationClick and onPadSwipeInformationClick.
    view = Utils.findRequiredView(source, R.id.ag_swipe_information_container, "field 'swipeInformationCt' and method 'onSwipeInformationClick'");
    target.swipeInformationCt = Utils.castView(view, R.id.ag_swipe_information_container, "field 'swipeInformationCt'", LinearLayout.class);
    swipeInformationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwipeInformationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ag_swipe_pad_information_container, "field 'padSwipeInformationCt' and method 'onPadSwipeInformationClick'");
    target.padSwipeInformationCt = Utils.castView(view, R.id.ag_swipe_pad_information_container, "field 'padSwipeInformationCt'", LinearLayout.class);
    padSwipeInformationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPadSwipeInformationClick();
      }
    });
    target.noPadExistsIv = Utils.findRequiredViewAsType(source, R.id.ag_no_pad_exists_imageview, "field 'noPadExistsIv'", ImageView.class);
    // Plain View fields with no listener. stikaReadWriteView, stikaAddChooseTypeCt and nfcReadCt
    // are only stored for the activity to use.
    target.stikaReadWriteView = Utils.findRequiredView(source, R.id.ag_stika_read_write_view, "field 'stikaReadWriteView'");
    target.stikaAddChooseTypeCt = Utils.findRequiredView(source, R.id.ag_choose_stika_type_container, "field 'stikaAddChooseTypeCt'");
    target.nfcReadCt = Utils.findRequiredView(source, R.id.ag_nfc_read_container, "field 'nfcReadCt'");
    // Method-only binding: no activity field receives this view, and the description names only
    // the handler. showPrevPadView is the only reference this object keeps, for unbind.
    view = Utils.findRequiredView(source, R.id.ag_show_all_prev_imageview, "method 'onShowPrevPadClick'");
    showPrevPadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowPrevPadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ag_show_all_next_imageview, "method 'onShowNextPadClick'");
    showNextPadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowNextPadClick();
      }
    });
    // The cancel image view stops pad display through onShowPadStopClick.
    view = Utils.findRequiredView(source, R.id.ag_cancel_imageview, "method 'onShowPadStopClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowPadStopClick();
      }
    });
    // onGlassAddTypeClick receives v, the tapped view, so it can distinguish "any notes" from
    // "expression notes" sharing this handler.
    view = Utils.findRequiredView(source, R.id.ag_add_any_notes_textview, "method 'onGlassAddTypeClick'");
    addAnyNotesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGlassAddTypeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ag_add_expression_notes_textview, "method 'onGlassAddTypeClick'");
    addExpressionNotesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGlassAddTypeClick(v);
      }
    });
    // The list view id is given a whole-view click listener forwarding to onGlassListClick, not
    // item-level handling.
    view = Utils.findRequiredView(source, R.id.ag_glass_list, "method 'onGlassListClick'");
    glassListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGlassListClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ag_type_info_imageview, "method 'onGlassTypeInfoClick'");
    typeInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGlassTypeInfoClick();
      }
    });
    // A second view for the same onGlassTypeInfoClick handler, used alongside the stika type
    // chooser.
    view = Utils.findRequiredView(source, R.id.ag_stika_type_info_imageview, "method 'onGlassTypeInfoClick'");
    stikaTypeInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGlassTypeInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ag_finish_take_photo_imageview, "method 'onFinishTakePhotoClick'");
    finishTakePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinishTakePhotoClick();
      }
    });
    // The AR finish view reuses onFinishTakePhotoClick, so both finish actions go through one code
    // path in the activity.
    view = Utils.findRequiredView(source, R.id.ag_finish_ar_imageview, "method 'onFinishTakePhotoClick'");
    finishArView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinishTakePhotoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ag_take_photo_imageview, "method 'onTakePhoto'");
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTakePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.ag_repredict_imageview, "method 'onRepredictClick'");
    repredictView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRepredictClick();
      }
    });
    // The stika views that follow (open, cancel, write, read, NFC read cancel and add cancel) each
    // map to a distinct handler.
    view = Utils.findRequiredView(source, R.id.ag_stika_imageview, "method 'onStikaClick'");
    stikaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStikaClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ag_stika_cancel_button, "method 'onStikaCancelClick'");
    stikaCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStikaCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ag_stika_write_button, "method 'onStikaWriteClick'");
    stikaWriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStikaWriteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ag_stika_read_button, "method 'onStikaReadClick'");
    stikaReadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStikaReadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ag_nfc_read_cancel, "method 'onStikaReadCancelClick'");
    nfcReadCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStikaReadCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ag_add_stika_cancel_button, "method 'onStikaAddCancelClick'");
    addStikaCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStikaAddCancelClick();
      }
    });
    // Like the add-type pair above, both stika write-type text views call onStikaWriteTypeClick
    // with the tapped view as the discriminator.
    view = Utils.findRequiredView(source, R.id.ag_stika_add_expression_notes_textview, "method 'onStikaWriteTypeClick'");
    stikaAddExpressionNotesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStikaWriteTypeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ag_stika_add_any_notes_textview, "method 'onStikaWriteTypeClick'");
    stikaAddAnyNotesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStikaWriteTypeClick(v);
      }
    });
    // The four views are looked up again and match infoIv, titleTv, profileIv and normalCt.
    // arrayFilteringNull drops nulls, but findRequiredView throws rather than returning null, so
    // the array always has four entries in this order.
    target.viewsToBeHidden = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.ag_info_imageview, "field 'viewsToBeHidden'"), 
        Utils.findRequiredView(source, R.id.ag_title_textview, "field 'viewsToBeHidden'"), 
        Utils.findRequiredView(source, R.id.ag_profile_imageview, "field 'viewsToBeHidden'"), 
        Utils.findRequiredView(source, R.id.ag_normal_controls, "field 'viewsToBeHidden'"));
    // Two-entry array of the border and pad controls views. Neither id is bound to any other field
    // here.
    target.viewsToBeShown = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.ag_show_border, "field 'viewsToBeShown'"), 
        Utils.findRequiredView(source, R.id.ag_pad_rv_controls, "field 'viewsToBeShown'"));
    // The context comes from the root view, so the animations are loaded with the same resources
    // the layout used.
    Context context = source.getContext();
    // loadAnimation creates new Animation objects on each binding. These are set only if every
    // view lookup above succeeded.
    target.mSlideDownAni = AnimationUtils.loadAnimation(context, R.anim.ani_slide_down_in);
    target.mSlideUpAni = AnimationUtils.loadAnimation(context, R.anim.ani_slide_up_in);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is nulled. This keeps the activity
    // reachable for the clearing below, while any repeat call sees null and throws.
    GlassActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every activity view field and both arrays set in the constructor. mSlideDownAni and
    // mSlideUpAni are not touched and stay set on the activity.
    target.cameraView = null;
    target.cameraViewOverlay = null;
    target.indicatorView = null;
    target.profileIv = null;
    target.mainCt = null;
    target.infoIv = null;
    target.titleTv = null;
    target.nearbyIv = null;
    target.addIv = null;
    target.createdIv = null;
    target.swipeRefreshLayout = null;
    target.tagPadRv = null;
    target.padTitleCt = null;
    target.geoTaggerTitleCt = null;
    target.geoTaggersView = null;
    target.glassPadRv = null;
    target.likeIv = null;
    target.collectIv = null;
    target.allOrOneIv = null;
    target.playAllIv = null;
    target.normalCt = null;
    target.chooseAddTypeCt = null;
    target.takePhotoCt = null;
    target.predictCt = null;
    target.snapBackgroundIv = null;
    target.predictionTv = null;
    target.postPredictCt = null;
    target.speakPredictionIv = null;
    target.swipeInformationCt = null;
    target.padSwipeInformationCt = null;
    target.noPadExistsIv = null;
    target.stikaReadWriteView = null;
    target.stikaAddChooseTypeCt = null;
    target.nfcReadCt = null;
    target.viewsToBeHidden = null;
    target.viewsToBeShown = null;

    // Each saved view is non-null here because the constructor either set them all or threw.
    // Removing the listener drops the anonymous class, which captured target, so the view no
    // longer references the activity.
    profileView.setOnClickListener(null);
    profileView = null;
    infoView.setOnClickListener(null);
    infoView = null;
    nearbyView.setOnClickListener(null);
    nearbyView = null;
    addView.setOnClickListener(null);
    addView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    allOrOneView.setOnClickListener(null);
    allOrOneView = null;
    playAllView.setOnClickListener(null);
    playAllView = null;
    chooseAddTypeView.setOnClickListener(null);
    chooseAddTypeView = null;
    predictionView.setOnClickListener(null);
    predictionView = null;
    speakPredictionView.setOnClickListener(null);
    speakPredictionView = null;
    swipeInformationView.setOnClickListener(null);
    swipeInformationView = null;
    padSwipeInformationView.setOnClickListener(null);
    padSwipeInformationView = null;
    // The method-only bindings are released the same way; this object held their only reference.
    showPrevPadView.setOnClickListener(null);
    showPrevPadView = null;
    showNextPadView.setOnClickListener(null);
    showNextPadView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    addAnyNotesView.setOnClickListener(null);
    addAnyNotesView = null;
    addExpressionNotesView.setOnClickListener(null);
    addExpressionNotesView = null;
    glassListView.setOnClickListener(null);
    glassListView = null;
    typeInfoView.setOnClickListener(null);
    typeInfoView = null;
    stikaTypeInfoView.setOnClickListener(null);
    stikaTypeInfoView = null;
    finishTakePhotoView.setOnClickListener(null);
    finishTakePhotoView = null;
    finishArView.setOnClickListener(null);
    finishArView = null;
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    repredictView.setOnClickListener(null);
    repredictView = null;
    stikaView.setOnClickListener(null);
    stikaView = null;
    stikaCancelView.setOnClickListener(null);
    stikaCancelView = null;
    stikaWriteView.setOnClickListener(null);
    stikaWriteView = null;
    stikaReadView.setOnClickListener(null);
    stikaReadView = null;
    nfcReadCancelView.setOnClickListener(null);
    nfcReadCancelView = null;
    addStikaCancelView.setOnClickListener(null);
    addStikaCancelView = null;
    stikaAddExpressionNotesView.setOnClickListener(null);
    stikaAddExpressionNotesView = null;
    // Last listener removed. After this, the object keeps no references to views or to the
    // activity.
    stikaAddAnyNotesView.setOnClickListener(null);
    stikaAddAnyNotesView = null;
  }
}
