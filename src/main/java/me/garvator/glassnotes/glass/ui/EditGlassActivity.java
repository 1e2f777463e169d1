/*
 * Lets the user edit the notes of a GlassPad. Each note gets a sentence field and a translation
 * field inside notesCtLt, and text watchers copy every edit straight into the matching GlassNote
 * in pad. The done menu item appears only when updatable() accepts the pad. Tapping it trims the
 * notes, runs pad.obsceneCheck and then pad.applyUpdate, and returns the updated pad under the
 * "glass" extra with RESULT_OK. The base language in UserPref sets forEnglish, which turns each
 * translation field into a disabled slot, and changing the language from this screen rebuilds
 * every note view.
 */
package me.garvator.glassnotes.glass.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;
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
import me.garvator.glassnotes.util.ui.DotProgressView;

public class EditGlassActivity extends BaseActivity {

    /**
     * Holds every header and note view this activity inserted into notesCtLt, so
     * refreshExpressionView can remove exactly those and leave the layout's own children, such as
     * addMoreLt, in place.
     */
    ArrayList<View> notesViews = new ArrayList<>();

    @BindView(R.id.aeg_top)
    RelativeLayout topCt;

    @BindView(R.id.aeg_notes_scrollview)
    ScrollView notesSv;

    @BindView(R.id.aeg_notes_container_layout)
    LinearLayout notesCtLt;

    /**
     * Anchor inside notesCtLt: new note views are inserted just before it, so the add row stays
     * below all notes.
     */
    @BindView(R.id.cnam_add_more_layout)
    LinearLayout addMoreLt;

    @BindView(R.id.cnam_add_imageview)
    ImageView addMoreIv;

    @BindView(R.id.cnam_english_container)
    LinearLayout forEnglishCt;

    @BindView(R.id.aeg_add_progress_container)
    LinearLayout progressCt;

    @BindView(R.id.aeg_progress_imageview)
    ImageView progressIv;

    /**
     * Not changed anywhere in this class; while it is true, the watchers skip the empty-field
     * background tint.
     */
    private boolean translationEnabled = true;
    /**
     * True when the base language is English; translation fields are then disabled and cleared,
     * and updatable() stops requiring translations.
     */
    private boolean forEnglish;
    /**
     * Set while obsceneCheck and applyUpdate are in flight, so a repeated done tap does nothing.
     */
    private boolean isLoading = false;
    /**
     * The pad being edited, received as a Parcelable and sent back in the result on success; its
     * notes list is the model that every view edits.
     */
    private GlassPad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_glass);
        setTitle("My Glass Notes");
        ButterKnife.bind(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Precondition: the caller must put a GlassPad under "glass", or the next line
        // dereferences null.
        pad = getIntent().getParcelableExtra("glass");
        // An empty pad gets one blank note, so the screen always shows at least one sentence
        // field.
        if (pad.getNotes().size() == 0) {
            pad.getNotes().add(new GlassNote());
        }
        forEnglish = new UserPref(this).getBaseLanguage().equals("English");
        addMoreIv.setColorFilter(Color.parseColor("#FFFFCF01"));
        // Runs after forEnglish is set because addGlassNoteView reads it to configure each
        // translation field.
        refreshExpressionView();
        // Default result, so leaving without saving reports RESULT_CANCELED; it is replaced only
        // after a successful update.
        setResult(RESULT_CANCELED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The done item is inflated only when updatable() passes; the watchers call
        // supportInvalidateOptionsMenu after each edit so this check runs again.
        if (updatable())
            inflater.inflate(R.menu.menu_class_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mce_done) {
            // A submit already in progress ignores the tap.
            if (isLoading)
                return super.onOptionsItemSelected(item);

            // Matches any single character outside ASCII.
            Pattern pattern = Pattern.compile("[^\\p{ASCII}]");
            boolean allRight = true;

            // The first non-ASCII character found in a note decides. If it is one of the listed
            // fullwidth or curly punctuation marks, every occurrence of that mark is stripped;
            // otherwise the loop stops with allRight false. Example: "Hi！ there" becomes "Hi
            // there".
            for (GlassNote note : pad.getNotes()) {
                Matcher m = pattern.matcher(note.getNote());
                if (m.find()) {
                    allRight = Arrays.asList("＂", "”", "！", "＇", "，", "．", "／", "：", "；", "？").contains(m.group());
                    if (!allRight) break;

                    note.setNote(note.getNote().replaceAll(m.group(), "").trim());
                    // Translations are trimmed on both branches so stray edge spaces are not
                    // saved.
                    note.setTranslation(note.getTranslation().trim());
                } else {
                    note.setNote(note.getNote().trim());
                    note.setTranslation(note.getTranslation().trim());
                }
            }

            // Notes cleaned before the loop broke keep those changes even though the alert stops
            // the submit.
            if (!allRight) {
                Utils.createAlert(this, "Please enter only English in the English text field.");
                return super.onOptionsItemSelected(item);
            }

            progressCt.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.glass_progress).into(progressIv);
            isLoading = true;

            // Two-step submit: a false result with no error from the check is the only way to
            // reach applyUpdate. Each path that ends the chain clears isLoading and hides the
            // overlay.
            pad.obsceneCheck(this, new GlassPad.OnPadProcessListener() {
                @Override
                public void onDone(boolean result, boolean isError) {
                    if (isError) {
                        isLoading = false;
                        progressCt.setVisibility(View.GONE);
                        showNetworkError();
                    } else {
                        hideNetworkError();
                        // A true result means the check flagged the text; the user stays on the
                        // screen to edit it.
                        if (result) {
                            isLoading = false;
                            progressCt.setVisibility(View.GONE);
                            Utils.createAlert(EditGlassActivity.this, "Objectional content is included in your notes. Please erase it and try again.");
                        } else {
                            pad.applyUpdate(EditGlassActivity.this, new GlassPad.OnPadProcessListener() {
                                @Override
                                public void onDone(boolean result, boolean isError) {
                                    isLoading = false;
                                    progressCt.setVisibility(View.GONE);
                                    if (isError) {
                                        showNetworkError();
                                    } else {
                                        hideNetworkError();
                                        // Only a successful update returns the pad and closes the
                                        // screen; a false result without an error leaves it open
                                        // with no message.
                                        if (result) {
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("glass", pad);
                                            setResult(RESULT_OK, returnIntent);
                                            finish();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false if the title is empty, if any note's sentence is empty, or, unless the base
     * language is English, if any note's translation is empty. Example: with a non-English base
     * language and notes ("Hi","Hola") and ("Bye",""), the second note makes it false.
     */
    private boolean updatable() {
        boolean allRight = true;

        if (pad.getTitle().equals("")) {
            allRight = false;
        }

        if (allRight) {
            for (GlassNote note : pad.getNotes()) {
                if (note.getNote().equals("")) {
                    allRight = false;
                    break;
                } else if (note.getTranslation().equals("") && !new UserPref(this).getBaseLanguage().equals("English")) {
                    allRight = false;
                    break;
                }
            }
        }

        return allRight;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for request code 0 is forwarded unchanged to this activity's caller, and
        // this screen closes.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            forEnglish = new UserPref(this).getBaseLanguage().equals("English");
            refreshExpressionView();
        }
    }

    /**
     * Adds the note to the model before building its views, so the watchers attached there edit a
     * note that already belongs to pad.
     */
    private void addGlassNote() {
        GlassNote newNote = new GlassNote();
        pad.getNotes().add(newNote);
        addGlassNoteView(newNote);
    }

    /**
     * Inserts one note's views just before addMoreLt. A header with a remove button comes first,
     * but only when notesCtLt already holds more than one child; the editable note view follows
     * it. The watchers and the translate button are attached before the fields get their text.
     */
    private void addGlassNoteView(GlassNote note) {
        int idx = notesCtLt.indexOfChild(addMoreLt);
        LayoutInflater inflater = LayoutInflater.from(this);
        if (notesCtLt.getChildCount() > 1) {
            View headerView = inflater.inflate(R.layout.container_glass_header, notesCtLt, false);
            // The post-increment places the note view directly after its header.
            notesCtLt.addView(headerView, idx++);
            notesViews.add(headerView);
            final ImageView removeIv = headerView.findViewById(R.id.cgh_remove_imageview);
            removeIv.setOnClickListener(new OnRemoveNoteClickListener(this, note));
        }
        final View expressionView = inflater.inflate(R.layout.container_editable_glass_note, notesCtLt, false);
        notesCtLt.addView(expressionView, idx);
        notesViews.add(expressionView);
        final EditText sentenceEt = expressionView.findViewById(R.id.cegn_sentence_edittext);
        sentenceEt.addTextChangedListener(new OnSentenceEditTextChangeWatcher(this, sentenceEt, note));
        final EditText translationEt = expressionView.findViewById(R.id.cegn_translation_edittext);
        translationEt.addTextChangedListener(new OnTranslationEditTextChangeWatcher(this, translationEt, note));
        DotProgressView progressView = expressionView.findViewById(R.id.cegn_progress);
        ImageView translateIv = expressionView.findViewById(R.id.cegn_translate_imageview);
        translateIv.setOnClickListener(new OnTranslationClickListener(this, note, progressView, translationEt));
        // Both watchers are already attached, so these setText calls write through to the note; in
        // English mode the empty translation text therefore also clears the note's stored
        // translation.
        sentenceEt.setText(note.getNote());
        if (forEnglish) translationEt.setText("");
        else translationEt.setText(note.getTranslation());
        if (forEnglish) {
            translationEt.setHint("AI Translation will be added here.");
            translationEt.setEnabled(false);
            translationEt.setAlpha(0.3f);
        } else {
            translationEt.setHint("Write translation in your native langauge");
            translationEt.setEnabled(true);
            translationEt.setAlpha(1f);
        }
    }

    /**
     * Removes every view recorded in notesViews, then rebuilds one header and note pair per note
     * in pad order; it must run again whenever forEnglish changes.
     */
    private void refreshExpressionView() {
        for (View v : notesViews) {
            notesCtLt.removeView(v);
        }

        for (GlassNote note : pad.getNotes()) {
            addGlassNoteView(note);
        }

        forEnglishCt.setVisibility(forEnglish ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.cnam_add_container)
    void onAddMoreClick() {
        // Takes focus off any note field before the new note is added.
        topCt.requestFocus();
        addGlassNote();
    }

    @OnClick(R.id.cnam_change_language_imageview)
    void onChangeLanguage() {
        topCt.requestFocus();
        Intent intent = new Intent(this, ChooseBaseLanguageActivity.class);
        intent.putExtra("type", Constants.BaseLanguageChooseType.LINGO_TOPIC_LANGUAGE);
        // Request code 1 is the one onActivityResult matches to rebuild the note views.
        startActivityForResult(intent, 1);
    }

    /**
     * When the sentence field loses focus, and the note needs a translation, has text, is marked
     * edited and has no translation yet, schedules an automatic translation 150 ms later.
     */
    class OnSentenceEditTextFocusChangeListener implements View.OnFocusChangeListener {
        private EditGlassActivity activity;
        private GlassNote note;
        private EditText translationEt;
        private DotProgressView progressView;

        public OnSentenceEditTextFocusChangeListener(EditGlassActivity activity, GlassNote note, DotProgressView progressView, EditText translationEt) {
            this.activity = activity;
            this.note = note;
            this.progressView = progressView;
            this.translationEt = translationEt;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus && !activity.forEnglish && activity.translationEnabled && note.getTranslation().equals("") && !note.getNote().equals("") && note.isEditted()) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked inside the delayed task, so a translation already running for
                        // this note is not started a second time.
                        if (!note.isQuestionTranslationStarted()) {
                            progressView.setVisibility(View.VISIBLE);
                            progressView.animateProgress();
                            // Cleared so the appended result is the only text; the translation
                            // watcher also sets the note's translation to empty until the result
                            // arrives.
                            translationEt.setText("");
                            note.setQuestionTranslationStarted(true);
                            note.translate(activity, new GlassNote.OnGlassNoteTranslated() {
                                @Override
                                public void onDone(boolean isSucceed, boolean isError) {
                                    note.setQuestionTranslationStarted(false);
                                    progressView.setVisibility(View.GONE);
                                    if (isError) {
                                        activity.showNetworkError();
                                    } else {
                                        activity.hideNetworkError();
                                        if (isSucceed) {
                                            new Handler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The append fires the translation watcher, which
                                                    // copies the text back into the note and refreshes
                                                    // the menu.
                                                    translationEt.append(note.getTranslation());
                                                    EditGlassActivity.this.supportInvalidateOptionsMenu();
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, 150);
            }
        }
    }

    /**
     * When the translation field gains focus in non-English mode, it translates again if the note
     * was edited, or if it has a sentence but no translation. Unlike the sentence listener, it
     * starts at once and does not check isQuestionTranslationStarted.
     */
    class OnTranslationEditTextFocusChangeListener implements View.OnFocusChangeListener {

        private EditGlassActivity activity;
        private GlassNote note;
        private EditText translationEt;
        private DotProgressView progressView;

        public OnTranslationEditTextFocusChangeListener(EditGlassActivity activity, GlassNote note, DotProgressView progressView, EditText translationEt) {
            this.activity = activity;
            this.note = note;
            this.progressView = progressView;
            this.translationEt = translationEt;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && !activity.forEnglish && (note.isEditted() || (note.getTranslation().equals("") && !note.getNote().equals("")))) {
                progressView.setVisibility(View.VISIBLE);
                progressView.animateProgress();
                translationEt.setText("");
                note.setQuestionTranslationStarted(true);
                note.translate(EditGlassActivity.this, new GlassNote.OnGlassNoteTranslated() {
                    @Override
                    public void onDone(boolean isSucceed, boolean isError) {
                        note.setQuestionTranslationStarted(false);
                        progressView.setVisibility(View.GONE);
                        if (isError) {
                            activity.showNetworkError();
                        } else {
                            activity.hideNetworkError();
                            if (isSucceed) {
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        translationEt.append(note.getTranslation());
                                        activity.supportInvalidateOptionsMenu();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The translate button always starts a translation for its note and marks the note edited. It
     * clears the field, appends the result on success, and routes network errors to the activity.
     */
    class OnTranslationClickListener implements View.OnClickListener {

        private EditGlassActivity activity;
        private GlassNote note;
        private DotProgressView progressView;
        private EditText translationEt;

        public OnTranslationClickListener(EditGlassActivity activity, GlassNote note, DotProgressView progressView, EditText translationEt) {
            this.activity = activity;
            this.note = note;
            this.progressView = progressView;
            this.translationEt = translationEt;
        }

        @Override
        public void onClick(View v) {
            progressView.setVisibility(View.VISIBLE);
            progressView.animateProgress();
            translationEt.setText("");
            note.setQuestionTranslationStarted(true);
            note.setEditted(true);
            note.translate(EditGlassActivity.this, new GlassNote.OnGlassNoteTranslated() {
                @Override
                public void onDone(boolean isSucceed, boolean isError) {
                    note.setQuestionTranslationStarted(false);
                    progressView.setVisibility(View.GONE);
                    if (isError) {
                        activity.showNetworkError();
                    } else {
                        activity.hideNetworkError();
                        if (isSucceed) {
                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    translationEt.append(note.getTranslation());
                                    activity.supportInvalidateOptionsMenu();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes the header and note view of one note, then drops the note from pad. The index math
     * assumes the first note has no header, so note n's header sits at child n*2-1 with its note
     * view right after it. Example: the note at list index 2 removes children 3 and 4.
     */
    class OnRemoveNoteClickListener implements View.OnClickListener {
        private EditGlassActivity activity;
        private GlassNote note;

        public OnRemoveNoteClickListener(EditGlassActivity activity, GlassNote note) {
            this.activity = activity;
            this.note = note;
        }

        @Override
        public void onClick(View v) {
            // Looked up at click time, because earlier removals shift every later index.
            int idx = activity.pad.getNotes().indexOf(note);
            int viewIdx = idx * 2 - 1;
            activity.notesCtLt.removeViewAt(viewIdx);
            // Same index again: after the header is removed, the note view shifts into its slot.
            activity.notesCtLt.removeViewAt(viewIdx);
            // The model removal comes after indexOf, which needs the note still in the list.
            activity.pad.getNotes().remove(note);
            activity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Strips each character at or above 128, collapses runs of spaces, and writes the result into
     * the note. When anything changed, the cleaned text is put back with setText. That call
     * re-enters afterTextChanged with trigger set, and the re-entry only restores the cursor and
     * resets trigger, so the cycle ends after one extra pass.
     */
    class OnSentenceEditTextChangeWatcher implements TextWatcher {
        private EditGlassActivity activity;
        private EditText sentenceEt;
        private GlassNote note;
        /**
         * Set when the text needed cleaning; it tells the next afterTextChanged call that it is
         * the echo of setText.
         */
        private boolean trigger = false;
        /**
         * Caret position to restore after setText.
         */
        int cursorPosition = 0;

        public OnSentenceEditTextChangeWatcher(EditGlassActivity activity, EditText sentenceEt, GlassNote note) {
            this.activity = activity;
            this.sentenceEt = sentenceEt;
            this.note = note;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (trigger) {
                // Posted so the selection is applied after the current setText call has returned.
                sentenceEt.post(new Runnable() {
                    @Override
                    public void run() {
                        // A position inside the text is used as saved; one at or past the end
                        // moves the caret to the end; an empty field is left alone.
                        if (cursorPosition < sentenceEt.getText().length()) {
                            try {
                                sentenceEt.setSelection(cursorPosition);
                            } catch (Exception e) {
                                Crashlytics.log(String.format("Selection index: %d, msg: %s, error: %s", cursorPosition, sentenceEt.getText().toString(), e.toString()));
                            }
                        } else if (sentenceEt.getText().length() > 0) {
                            try {
                                sentenceEt.setSelection(sentenceEt.getText().length());
                            } catch (Exception e) {
                                Crashlytics.log(String.format("Selection msg: %s, error: %s", sentenceEt.getText().toString(), e.toString()));
                            }
                        }
                    }
                });

                trigger = false;
                return;
            }

            // Removes character-styling spans so the field holds only plain text.
            for (Object o : s.getSpans(0, s.length(), Object.class)) {
                if (o instanceof CharacterStyle)
                    s.removeSpan(o);
            }

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.toString().length(); i++) {
                char ch = s.charAt(i);
                // Any char code of 128 or more is non-ASCII and dropped; for example, "café"
                // becomes "caf".
                if (ch >= 128) {
                    trigger = true;
                } else {
                    sb.append(ch);
                }
            }

            String modified = sb.toString();
            // Repeats until no double space remains: five spaces become three, then two, then one.
            while (modified.contains("  ")) {
                modified = modified.replaceAll(" {2}", " ");
                trigger = true;
            }

            note.setNote(modified);
            // Only when translationEnabled is false does an empty sentence tint the field.
            if (!activity.translationEnabled) {
                if (modified.equals(""))
                    sentenceEt.setBackgroundColor(Color.parseColor("#FFFFB8B4"));
                else sentenceEt.setBackgroundColor(Color.WHITE);
            }
            // Runs onCreateOptionsMenu again, so the done item appears or disappears as
            // updatable() changes.
            activity.supportInvalidateOptionsMenu();

            // Only cleaned text is written back, so ordinary typing never re-enters the watcher
            // through setText.
            if (trigger) {
                // Saved before setText, which resets the selection, less the characters removed
                // (those just typed, before the cursor).
                cursorPosition = Math.max(0, sentenceEt.getSelectionStart() - (s.length() - modified.length()));
                // Example: typing "é" after "abcd" leaves the selection at 5 with one character
                // removed, so the caret returns to 4.
                sentenceEt.setText(modified);
            }
        }
    }

    /**
     * Copies the field's text unchanged into the note on every change, including the clears and
     * appends made by the translation listeners, and refreshes the menu.
     */
    class OnTranslationEditTextChangeWatcher implements TextWatcher {

        private EditGlassActivity activity;
        private GlassNote note;
        private EditText translationEt;

        public OnTranslationEditTextChangeWatcher(EditGlassActivity activity, EditText translationEt, GlassNote note) {
            this.activity = activity;
            this.translationEt = translationEt;
            this.note = note;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String output = s.toString();
            note.setTranslation(output);
            if (!activity.translationEnabled) {
                if (output.equals(""))
                    translationEt.setBackgroundColor(Color.parseColor("#FFFFB8B4"));
                else translationEt.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
            }
            activity.supportInvalidateOptionsMenu();
        }
    }
}
