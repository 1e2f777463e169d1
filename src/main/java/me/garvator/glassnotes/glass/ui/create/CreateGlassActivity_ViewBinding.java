/*
 * Connects a CreateGlassActivity's fields and click handlers to the views in its layout, and
 * undoes that on unbind. The constructor looks up each required view by resource id under a root
 * view and casts it into the matching activity field. For each clickable view it also keeps the
 * view in a private field and installs a click listener that calls back into the activity. unbind
 * clears the field references and detaches every stored listener. A second unbind throws, because
 * the target reference is cleared on the first call.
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

public class CreateGlassActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null means the bindings were already cleared.
     */
    private CreateGlassActivity target;

    /**
     * These views are kept only so unbind can remove the listeners installed on them; the names
     * stand as they are.
     */
    private View view7f090055;
    private View view7f090056;
    private View view7f090054;
    private View view7f090057;
    private View view7f090052;

    @UiThread
    public CreateGlassActivity_ViewBinding(CreateGlassActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's layout
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreateGlassActivity_ViewBinding(final CreateGlassActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method that need this view, for the error
        // raised when the id is absent.
        view = Utils.findRequiredView(source, R.id.acg_profile_imageview, "field 'profileIv' and method 'startGallery'");
        target.profileIv = Utils.castView(view, R.id.acg_profile_imageview, "field 'profileIv'", ImageView.class);
        view7f090055 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startGallery();
            }
        });
        target.titleEt = Utils.findRequiredViewAsType(source, R.id.acg_title_edittext, "field 'titleEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.acg_public_imageview, "field 'publicIv' and method 'onVisibilityChange'");
        target.publicIv = Utils.castView(view, R.id.acg_public_imageview, "field 'publicIv'", ImageView.class);
        view7f090056 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both the public and private icons call the same handler and pass the clicked
                // view, so the activity can tell which was tapped.
                target.onVisibilityChange(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.acg_private_imageview, "field 'privateIv' and method 'onVisibilityChange'");
        target.privateIv = Utils.castView(view, R.id.acg_private_imageview, "field 'privateIv'", ImageView.class);
        view7f090054 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVisibilityChange(p0);
            }
        });
        target.targetTv = Utils.findRequiredViewAsType(source, R.id.acg_target_textview, "field 'targetTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.acg_remove_target_imageview, "field 'removeTargetIv' and method 'onRemoveTargetClick'");
        target.removeTargetIv = Utils.castView(view, R.id.acg_remove_target_imageview, "field 'removeTargetIv'", ImageView.class);
        view7f090057 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRemoveTargetClick();
            }
        });
        // The info icon has no activity field; only its click listener is bound.
        view = Utils.findRequiredView(source, R.id.acg_info_imageview, "method 'showInfoAlert'");
        view7f090052 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showInfoAlert();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared before the fields are nulled, so a repeated call fails at the null
        // check instead of touching the activity again.
        CreateGlassActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profileIv = null;
        target.titleEt = null;
        target.publicIv = null;
        target.privateIv = null;
        target.targetTv = null;
        target.removeTargetIv = null;

        // Removing the listeners drops the anonymous listeners that capture the activity.
        view7f090055.setOnClickListener(null);
        view7f090055 = null;
        view7f090056.setOnClickListener(null);
        view7f090056 = null;
        view7f090054.setOnClickListener(null);
        view7f090054 = null;
        view7f090057.setOnClickListener(null);
        view7f090057 = null;
        view7f090052.setOnClickListener(null);
        view7f090052 = null;
    }
}
