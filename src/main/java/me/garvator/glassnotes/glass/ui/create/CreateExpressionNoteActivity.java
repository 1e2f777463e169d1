/*
 * A screen for creating or editing a one-note GlassPad that holds a title, an English expression
 * and its translation. onCreate fills the three fields from an incoming "pad" extra, or starts a
 * fresh pad with one empty note. After that, every text change is mirrored into pad by
 * onContentEdit, which also rebuilds the menu so Next appears only when checkAvailability passes.
 * onResume adapts the translation field to the user's base language, disabling and clearing it
 * when that language is English. Next strips listed full-width punctuation, rejects other
 * non-ASCII text and runs pad.obsceneCheck. It then either saves or updates the pad and opens
 * StikaTagActivity, or opens CreatePadOptionsActivity; a successful result from either is passed
 * back and this screen finishes.
 */
package me.garvator.glassnotes.glass.ui.create;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.glass.objects.GlassNote;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.me.ChooseBaseLanguageActivity;
import me.garvator.glassnotes.util.Constants;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.Utils;

import org.jetbrains.annotations.NotNull;

import pl.droidsonroids.gif.GifImageView;

public class CreateExpressionNoteActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult. Only NEXT_PAGE results are handled in
     * onActivityResult; after a CHANGE_LANGUAGE return, onResume re-reads the base language when
     * this screen comes back to the foreground.
     */
    private static final int CHANGE_LANGUAGE = 1;
    private static final int NEXT_PAGE = 2;

    @BindView(R.id.acen_container_scrollview)
    ScrollView containerScrollView;
    @BindView(R.id.acen_profile_imageview)
    ImageView profileIv;
    @BindView(R.id.acen_title_edittext)
    EditText titleEt;
    @BindView(R.id.acen_english_edittext)
    EditText englishEt;
    @BindView(R.id.acen_translated_edittext)
    EditText translatedEt;
    @BindView(R.id.acen_delete_imageview)
    ImageView deleteIv;
    @BindView(R.id.acen_translate_container)
    CardView translateCt;
    @BindView(R.id.acen_translate_textview)
    TextView translateTv;

    /**
     * The pad being edited. onContentEdit writes into notes.get(0), so the pad must hold at least
     * one note before any EditText is given text.
     */
    GlassPad pad = new GlassPad("");
    /**
     * Location taken from the intent. It is applied only to a new pad; an incoming pad keeps its
     * own location.
     */
    Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_expression_note);
        ButterKnife.bind(this);

        setStatusBarGlassColor();

        Intent intent = getIntent();
        location = intent.getParcelableExtra("location");
        GlassPad piped = intent.getParcelableExtra("pad");
        String title = "Create";
        // An id of 0 marks a pad that has not been saved yet. A nonzero id means an existing pad
        // is being edited, which changes the title to Edit and decides whether delete or translate
        // is shown.
        if (piped != null && piped.id != 0){
            // The note is added to the placeholder before setText because setText fires
            // onContentEdit, which writes into pad.notes.get(0) of the current pad. Without it
            // that call would throw. The placeholder is discarded afterwards.
            pad.notes.add(new GlassNote());
            title = "Edit";
            titleEt.setText(piped.title);
            // piped.notes must hold at least one note, or get(0) throws here.
            englishEt.setText(piped.notes.get(0).note);
            translatedEt.setText(piped.notes.get(0).translation);
            pad = piped;
        } else if (piped != null) {
            pad.notes.add(new GlassNote());
            titleEt.setText(piped.title);
            englishEt.setText(piped.notes.get(0).note);
            translatedEt.setText(piped.notes.get(0).translation);
            pad = piped;
        } else {
            // A fresh pad gets the intent's location and one empty note, so get(0) is valid for
            // the rest of the screen.
            pad.location = location;
            pad.notes.add(new GlassNote());
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(title);

        UserPref userPref = new UserPref(this);
        Glide.with(this)
                .load(userPref.getProfileImage())
                .apply(new RequestOptions().circleCrop())
                .into(profileIv);

        // Unsaved pads hide the delete image and saved pads hide the translate card, so at most
        // one of the two is visible.
        if (pad.id == 0)
            deleteIv.setVisibility(View.GONE);
        else
            translateCt.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so the field also updates after returning from
        // ChooseBaseLanguageActivity, without any result handling.
        if (new UserPref(this).getBaseLanguage().equals("English")){
            SpannableString spannableString = new SpannableString(
                    "The translation of the above English expressions in user’s native language must be added in this field, " +
                            "but  as your native language is English, the sentences will be automatically translated into different languages" +
                            " for foreign students. If your native language is not English, change it."
            );
            spannableString.setSpan(new RelativeSizeSpan(0.875f), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            translatedEt.setHint(spannableString);
            // With English as the base language, the translation field is disabled and emptied.
            // setText("") also fires onContentEdit, and the note's translation is cleared directly
            // below as well.
            translatedEt.setEnabled(false);
            translatedEt.setText("");
            translateTv.setText("Change Language");

            ViewGroup.LayoutParams params = translateCt.getLayoutParams();
            // The card is 135 dp wide here and 115 dp in the other branch; dpToPx converts the
            // width to pixels.
            params.width = Utils.dpToPx(this, 135);
            translateCt.setLayoutParams(params);

            pad.notes.get(0).translation = "";
        } else {
            translatedEt.setHint("Add translation of the above English expressions in your native langauge");
            translatedEt.setEnabled(true);
            translateTv.setText("Auto-Translate");

            ViewGroup.LayoutParams params = translateCt.getLayoutParams();
            params.width = Utils.dpToPx(this, 115);
            translateCt.setLayoutParams(params);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Next appears only while checkAvailability holds. onContentEdit invalidates the menu on
        // every edit so this is re-evaluated.
        if (checkAvailability())
            getMenuInflater().inflate(R.menu.menu_lingo_next, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {

        // Next is handled here, then the item is still passed to super, and super's return value
        // is returned.
        if (item.getItemId() == R.id.mln_next)
            onNextClick();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the next page ends this screen, and its data is forwarded.
        // Any other result leaves the user here to keep editing.
        if (requestCode == NEXT_PAGE && resultCode == RESULT_OK){
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Example: title "Trip", English "Hello" and an empty translation passes only if the base
     * language is English. Fields are compared with the empty string, so text made only of spaces
     * counts as filled.
     */
    boolean checkAvailability() {
        return !titleEt.getText().toString().equals("") &&
                !englishEt.getText().toString().equals("") &&
                (
                        !translatedEt.getText().toString().equals("") ||
                                new UserPref(this).getBaseLanguage().equals("English")
                );
    }

    void onNextClick(){
        // The callbacks below reach the activity through this weak reference, and they stop if it
        // has already been garbage-collected.
        WeakReference<CreateExpressionNoteActivity> activityRef = new WeakReference<>(this);

        // The soft keyboard is hidden before the loading dialog appears.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Full-width punctuation is stripped; any other non-ASCII character is rejected
        Pattern pattern = Pattern.compile("[^\\p{ASCII}]");
        // Example: a note "Hi！" matches "！", which is in the list, so it is removed and the note
        // becomes "Hi". A note containing "é" reaches the else branch, shows an alert and returns
        // before any network call.
        for (GlassNote glassNote : pad.notes){
            Matcher matcher = pattern.matcher(glassNote.note);
            while (matcher.find()){
                List<String> symbols = Arrays.asList("＂", "”", "！","＇", "，", "．","／","：","；","？");
                if (symbols.contains(matcher.group())){
                    glassNote.note = glassNote.note.replaceAll(matcher.group(), "").trim();
                    glassNote.translation = glassNote.translation.trim();
                } else {
                    Utils.createAlert(this, "Please enter only English in the English text field.");
                    return;
                }
            }
            glassNote.note = glassNote.note.trim();
            glassNote.translation = glassNote.translation.trim();
        }

        // A non-cancelable loading dialog showing a GIF, at most 40 dp square. It stays up until
        // the obsceneCheck callback dismisses it.
        final ProgressDialog loadingProgressDialog = new ProgressDialog(this);
        loadingProgressDialog.show();
        loadingProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        GifImageView loadingView = new GifImageView(this);
        loadingView.setImageResource(R.drawable.glass_progress);
        loadingView.setMaxWidth(Utils.dpToPx(this, 40));
        loadingView.setMaxHeight(Utils.dpToPx(this, 40));
        loadingView.setAdjustViewBounds(true);
        loadingProgressDialog.setContentView(loadingView);
        loadingProgressDialog.setCancelable(false);

        pad.obsceneCheck(this, new GlassPad.OnPadProcessListener() {
            @Override
            public void onDone(boolean objectionable, boolean networkFailed) {
                // Any exception thrown by dismiss is ignored, so the check result is still
                // processed.
                try {
                    loadingProgressDialog.dismiss();
                } catch (Exception e){

                }
                CreateExpressionNoteActivity activity = activityRef.get();
                if (activity == null) return;

                // An objectionable result only shows an alert. networkFailed is not read anywhere
                // on this path.
                if (objectionable)
                    Utils.createAlert(activity, "Objectional content is included in your notes. Please erase it and try again.");
                else if (activity.pad.isPublic == 3){
                    GlassPad.OnPadProcessListener onPadProcessListener = new GlassPad.OnPadProcessListener() {
                        @Override
                        public void onDone(boolean success, boolean networkFailed) {
                            if (success){
                                CreateExpressionNoteActivity activity = activityRef.get();
                                if (activity == null) return;
                                Intent intent = new Intent(activity, StikaTagActivity.class);
                                intent.putExtra("pad", activity.pad);
                                activity.startActivityForResult(intent, NEXT_PAGE);
                            }
                        }
                    };

                    if (activity.pad.id == 0)
                        activity.pad.save(activity, onPadProcessListener);
                    else
                        activity.pad.applyUpdate(activity, onPadProcessListener);
                } else {
                    Intent intent = new Intent(activity, CreatePadOptionsActivity.class);
                    intent.putExtra("pad", activity.pad);
                    activity.startActivityForResult(intent, NEXT_PAGE);
                }
            }
        });
    }

    @OnClick(R.id.acen_delete_imageview)
    void onDeleteClick(){
        // Builds a confirmation dialog from the shared info layout, using its OK button for delete
        // and its cancel button to dismiss.
        View view = Utils.createInfoDialog(this, getResources().getString(R.string.sure));

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(view);
        final AlertDialog dialog = alert.create();
        dialog.show();

        // The border is made visible along with the cancel button below, which this layout
        // otherwise leaves hidden.
        view.findViewById(R.id.dai_vertical_border).setVisibility(View.VISIBLE);

        Button deleteButton = view.findViewById(R.id.dai_ok_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // A blocking "Deleting" dialog that is dismissed first thing in the callback,
                // whatever the outcome.
                final ProgressDialog progressDialog = ProgressDialog.show(CreateExpressionNoteActivity.this, "", "Deleting");
                pad.delete(CreateExpressionNoteActivity.this, new GlassPad.OnPadProcessListener() {
                    @Override
                    public void onDone(boolean success, boolean networkFailed) {
                        progressDialog.dismiss();
                        // On network failure the screen stays open and shows the error. On success
                        // it finishes with RESULT_FIRST_USER rather than RESULT_OK.
                        if (networkFailed) {
                            showNetworkError();
                            return;
                        }

                        // When the network did not fail but success is false, the error banner is
                        // hidden and the screen stays open with no message.
                        hideNetworkError();
                        if (success){
                            setResult(RESULT_FIRST_USER);
                            finish();
                        }
                    }
                });
            }
        });

        Button cancelButton = view.findViewById(R.id.dai_cancel_button);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @OnTextChanged({R.id.acen_title_edittext, R.id.acen_english_edittext, R.id.acen_translated_edittext})
    void onContentEdit(){
        // All three fields are copied each time any one of them changes. The English text goes
        // through setNote, while translation is assigned directly.
        pad.title = titleEt.getText().toString();
        pad.notes.get(0).setNote(englishEt.getText().toString());
        pad.notes.get(0).translation = translatedEt.getText().toString();

        supportInvalidateOptionsMenu();
    }

    @OnFocusChange(R.id.acen_translated_edittext)
    void onTranslationFocused(boolean hasFocus){
        // Scrolls the container to the bottom 100 ms after the translation field gains focus.
        // Losing focus does nothing.
        if (hasFocus){
            translatedEt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    containerScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 100);
        }
    }

    @OnClick(R.id.acen_translate_container)
    void onTranslateClick(){
        // With English as the base language, the card opens the language chooser instead of
        // translating. The new language takes effect in onResume.
        if (new UserPref(this).getBaseLanguage().equals("English")){
            Intent intent = new Intent(this, ChooseBaseLanguageActivity.class);
            intent.putExtra("type", Constants.BaseLanguageChooseType.LINGO_TOPIC_LANGUAGE);
            startActivityForResult(intent, CHANGE_LANGUAGE);
        } else {
            // The button is disabled and dimmed until the translation callback returns, so only
            // one request runs at a time. A successful result is written to the field, and
            // onContentEdit then copies it back into the note.
            translateCt.setClickable(false);
            translateCt.setAlpha(0.3f);
            pad.notes.get(0).translate(this, new GlassNote.OnGlassNoteTranslated() {
                @Override
                public void onDone(boolean success, boolean hasError) {
                    // The card is re-enabled on every callback, whether or not the translation
                    // succeeded. The field changes only on success.
                    translateCt.setClickable(true);
                    translateCt.setAlpha(1);
                    if (success)
                        translatedEt.setText(pad.notes.get(0).translation);
                }
            });
        }
    }
}
