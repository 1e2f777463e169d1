/*
 * Connects a CreateLoopingActivity's fields and click handlers to its layout views, and undoes
 * that on unbind. The constructor finds each required view by id under a root view and assigns the
 * field-backed ones into the activity. It keeps every view that gets a click listener in a private
 * field. The six target containers all forward to one handler and pass the clicked view, while
 * convert, play, use and cancel call their own handlers. unbind clears the activity's fields,
 * detaches each stored listener, and throws if it is called again.
 */
package me.garvator.glassnotes.glass.ui.create;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class CreateLoopingActivity_ViewBinding implements Unbinder {
    /**
     * Cleared on unbind; null means the bindings are gone.
     */
    private CreateLoopingActivity target;

    /**
     * The ten views with click listeners, stored only so unbind can remove those listeners; the
     * names stand as they are.
     */
    private View view7f090066;
    private View view7f09006d;
    private View view7f09006f;
    private View view7f09005f;
    private View view7f09005d;
    private View view7f090063;
    private View view7f090061;
    private View view7f09006c;
    private View view7f090069;
    private View view7f090064;

    @UiThread
    public CreateLoopingActivity_ViewBinding(CreateLoopingActivity target) {
        // The decor view as root lets lookups reach any view in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreateLoopingActivity_ViewBinding(final CreateLoopingActivity target, View source) {
        this.target = target;

        View view;
        // Views with no click handler are found and cast in a single call, and nothing else is
        // kept for them.
        target.mainEt = Utils.findRequiredViewAsType(source, R.id.acl_edittext, "field 'mainEt'", EditText.class);
        target.textCountTv = Utils.findRequiredViewAsType(source, R.id.acl_text_count_textview, "field 'textCountTv'", TextView.class);
        // Convert is both a field and a click target, so the view is kept for listener removal as
        // well as assigned.
        view = Utils.findRequiredView(source, R.id.acl_convert_imageview, "field 'convertIv' and method 'onConvertClick'");
        target.convertIv = Utils.castView(view, R.id.acl_convert_imageview, "field 'convertIv'", ImageView.class);
        view7f090066 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConvertClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.acl_play_imageview, "field 'playIv' and method 'onPlayClick'");
        target.playIv = Utils.castView(view, R.id.acl_play_imageview, "field 'playIv'", ImageView.class);
        view7f09006d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayClick();
            }
        });
        // The bullets are bound as plain Views, so no cast step is needed.
        target.americanMaleBullet = Utils.findRequiredView(source, R.id.acl_american_male_bullet, "field 'americanMaleBullet'");
        target.americanFemaleBullet = Utils.findRequiredView(source, R.id.acl_american_female_bullet, "field 'americanFemaleBullet'");
        target.britishMaleBullet = Utils.findRequiredView(source, R.id.acl_british_male_bullet, "field 'britishMaleBullet'");
        target.britishFemaleBullet = Utils.findRequiredView(source, R.id.acl_british_female_bullet, "field 'britishFemaleBullet'");
        target.lukeBullet = Utils.findRequiredView(source, R.id.acl_luke_bullet, "field 'lukeBullet'");
        target.joenBullet = Utils.findRequiredView(source, R.id.acl_joen_bullet, "field 'joenBullet'");
        target.loadingIv = Utils.findRequiredViewAsType(source, R.id.acl_loading_imageview, "field 'loadingIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.acl_use_imageview, "field 'useIv' and method 'onUseClick'");
        target.useIv = Utils.castView(view, R.id.acl_use_imageview, "field 'useIv'", ImageView.class);
        view7f09006f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUseClick();
            }
        });
        // The containers have no activity field; only the listener is bound. Passing the clicked
        // view lets onTargetClick choose by id.
        view = Utils.findRequiredView(source, R.id.acl_american_male_container, "method 'onTargetClick'");
        view7f09005f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTargetClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.acl_american_female_container, "method 'onTargetClick'");
        view7f09005d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTargetClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.acl_british_male_container, "method 'onTargetClick'");
        view7f090063 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTargetClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.acl_british_female_container, "method 'onTargetClick'");
        view7f090061 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTargetClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.acl_luke_container, "method 'onTargetClick'");
        view7f09006c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTargetClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.acl_joen_container, "method 'onTargetClick'");
        view7f090069 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTargetClick(p0);
            }
        });
        // Cancel is click-only as well; its handler stops playback and finishes the activity.
        view = Utils.findRequiredView(source, R.id.acl_cancel_imageview, "method 'onCancelClick'");
        view7f090064 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared first, so a second unbind fails at the null check.
        CreateLoopingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field assigned in the constructor, including the bullets and loading image.
        target.mainEt = null;
        target.textCountTv = null;
        target.convertIv = null;
        target.playIv = null;
        target.americanMaleBullet = null;
        target.americanFemaleBullet = null;
        target.britishMaleBullet = null;
        target.britishFemaleBullet = null;
        target.lukeBullet = null;
        target.joenBullet = null;
        target.loadingIv = null;
        target.useIv = null;

        // Each stored view loses its listener, and the listeners, which capture the activity, can
        // no longer be reached from the views.
        view7f090066.setOnClickListener(null);
        view7f090066 = null;
        view7f09006d.setOnClickListener(null);
        view7f09006d = null;
        view7f09006f.setOnClickListener(null);
        view7f09006f = null;
        view7f09005f.setOnClickListener(null);
        view7f09005f = null;
        view7f09005d.setOnClickListener(null);
        view7f09005d = null;
        view7f090063.setOnClickListener(null);
        view7f090063 = null;
        view7f090061.setOnClickListener(null);
        view7f090061 = null;
        view7f09006c.setOnClickListener(null);
        view7f09006c = null;
        view7f090069.setOnClickListener(null);
        view7f090069 = null;
        view7f090064.setOnClickListener(null);
        view7f090064 = null;
    }
}
