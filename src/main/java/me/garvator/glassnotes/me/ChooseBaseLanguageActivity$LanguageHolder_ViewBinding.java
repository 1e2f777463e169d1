/*
 * Binds and releases the two views of a language row holder: the constructor looks up the language
 * text view and the checkmark image in the row view and stores them on the holder, and unbind
 * clears both fields again.
 */
package me.garvator.glassnotes.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class ChooseBaseLanguageActivity$LanguageHolder_ViewBinding implements Unbinder {
    private ChooseBaseLanguageActivity.LanguageHolder target;

    @UiThread
    public ChooseBaseLanguageActivity$LanguageHolder_ViewBinding(ChooseBaseLanguageActivity.LanguageHolder target, View source) {
        this.target = target;

        target.languageTv = Utils.findRequiredViewAsType(source, R.id.cl_language_textview, "field 'languageTv'", TextView.class);
        target.checkmarkV = Utils.findRequiredViewAsType(source, R.id.cl_checkmark_view, "field 'checkmarkV'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseBaseLanguageActivity.LanguageHolder target = this.target;
        // A second unbind call throws, because the first one has already cleared the target
        // reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.languageTv = null;
        target.checkmarkV = null;
    }
}
