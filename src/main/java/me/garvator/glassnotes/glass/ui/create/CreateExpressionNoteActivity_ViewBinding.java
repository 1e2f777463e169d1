/*
 * Binds the expression-note activity's views to its fields and routes their events to its methods.
 * The title, English and translated fields report each edit through onContentEdit, and the
 * translated field also reports focus changes through onTranslationFocused. Taps on the translate
 * card go to onTranslateClick and taps on the delete icon go to onDeleteClick. The constructor
 * keeps each listened view and its listener. unbind uses them to detach everything, and it may run
 * only once per binding.
 */
package me.garvator.glassnotes.glass.ui.create;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class CreateExpressionNoteActivity_ViewBinding implements Unbinder {
  /**
   * Activity being wired; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private CreateExpressionNoteActivity target;

  /**
   * Each listened view is kept beside its watcher so unbind can detach listeners after the
   * target's view fields have been nulled.
   */
  private View titleView;
  private TextWatcher titleTextWatcher;
  private View englishView;
  private TextWatcher englishTextWatcher;
  private View translatedView;
  private TextWatcher translatedTextWatcher;
  private View translateContainerView;
  private View deleteView;

  @UiThread
  public CreateExpressionNoteActivity_ViewBinding(CreateExpressionNoteActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateExpressionNoteActivity_ViewBinding(final CreateExpressionNoteActivity target,
      View source) {
    this.target = target;

    View view;
    target.containerScrollView = Utils.findRequiredViewAsType(source, R.id.acen_container_scrollview, "field 'containerScrollView'", ScrollView.class);
    target.profileIv = Utils.findRequiredViewAsType(source, R.id.acen_profile_imageview, "field 'profileIv'", ImageView.class);
    // The description string names the field and methods, and ButterKnife puts it in the error
    // raised when the id is missing or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.acen_title_edittext, "field 'titleEt' and method 'onContentEdit'");
    target.titleEt = Utils.castView(view, R.id.acen_title_edittext, "field 'titleEt'", EditText.class);
    titleView = view;
    // The title, English and translated fields all call onContentEdit on every edit; their before
    // and after callbacks do nothing.
    titleTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onContentEdit();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(titleTextWatcher);
    view = Utils.findRequiredView(source, R.id.acen_english_edittext, "field 'englishEt' and method 'onContentEdit'");
    target.englishEt = Utils.castView(view, R.id.acen_english_edittext, "field 'englishEt'", EditText.class);
    englishView = view;
    englishTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onContentEdit();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(englishTextWatcher);
    // This field is the only one wired to two events, focus and text changes.
    view = Utils.findRequiredView(source, R.id.acen_translated_edittext, "field 'translatedEt', method 'onTranslationFocused', and method 'onContentEdit'");
    target.translatedEt = Utils.castView(view, R.id.acen_translated_edittext, "field 'translatedEt'", EditText.class);
    translatedView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        // p1 is the new focus state: true when the field gains focus, false when it loses it.
        target.onTranslationFocused(p1);
      }
    });
    translatedTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onContentEdit();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(translatedTextWatcher);
    view = Utils.findRequiredView(source, R.id.acen_translate_container, "field 'translateCt' and method 'onTranslateClick'");
    target.translateCt = Utils.castView(view, R.id.acen_translate_container, "field 'translateCt'", CardView.class);
    translateContainerView = view;
    // The debouncing listener filters rapid repeat taps before forwarding one to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTranslateClick();
      }
    });
    // Bound as a field only; it gets no listener, so unbind only needs to null it.
    target.translateTv = Utils.findRequiredViewAsType(source, R.id.acen_translate_textview, "field 'translateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.acen_delete_imageview, "field 'deleteIv' and method 'onDeleteClick'");
    target.deleteIv = Utils.castView(view, R.id.acen_delete_imageview, "field 'deleteIv'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying and clearing target first makes a second unbind throw IllegalStateException instead
    // of working on views that are already released.
    CreateExpressionNoteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerScrollView = null;
    target.profileIv = null;
    target.titleEt = null;
    target.englishEt = null;
    target.translatedEt = null;
    target.translateCt = null;
    target.translateTv = null;
    target.deleteIv = null;

    ((TextView) titleView).removeTextChangedListener(titleTextWatcher);
    titleTextWatcher = null;
    titleView = null;
    ((TextView) englishView).removeTextChangedListener(englishTextWatcher);
    englishTextWatcher = null;
    englishView = null;
    // The translated field had both a focus listener and a watcher, so both are cleared here.
    translatedView.setOnFocusChangeListener(null);
    ((TextView) translatedView).removeTextChangedListener(translatedTextWatcher);
    translatedTextWatcher = null;
    translatedView = null;
    translateContainerView.setOnClickListener(null);
    translateContainerView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
