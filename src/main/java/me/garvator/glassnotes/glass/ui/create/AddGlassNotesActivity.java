/*
 * Lets the user fill in the note pairs of the GlassPad passed as the "glass" extra, each an
 * English sentence plus a translation, then checks and submits the pad. Each GlassNote gets an
 * inflated row whose text watchers write edits straight back into the note and invalidate the
 * options menu, so onPrepareOptionsMenu can disable Next while a required field is blank. Next
 * cleans the sentences, runs the pad's obscene check, then either saves the pad and returns it
 * with RESULT_OK or forwards it to SetPadLocationActivity, whose OK result is passed back. The
 * static listener classes share the pad, the container and the flags through their activity
 * reference.
 */
package me.garvator.glassnotes.glass.ui.create;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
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
import me.garvator.glassnotes.util.ui.DotProgressView;

public class AddGlassNotesActivity extends BaseActivity {

    //Butterknife
    @BindView(R.id.aagn_top)
    RelativeLayout topCt;
    @BindView(R.id.aagn_add_progress_container)
    LinearLayout progressCt;
    @BindView(R.id.aagn_progress_imageview)
    ImageView progressIv;

    @BindView(R.id.aagn_notes_scrollview)
    ScrollView notesSv;
    @BindView(R.id.aagn_notes_container_layout)
    LinearLayout notesCtLt;
    @BindView(R.id.cnam_add_more_layout)
    LinearLayout addMoreLt;
    @BindView(R.id.cnam_add_imageview)
    ImageView addMoreIv;
    @BindView(R.id.cnam_english_container)
    LinearLayout forEnglishCt;

    /**
     * Every header and note view inserted by addGlassNoteView, kept so refreshExpressionView can
     * remove them from the container before rebuilding.
     */
    ArrayList<View> notesViews = new ArrayList<>();
    /**
     * Set when Next starts work and cleared when the obscene check or save finishes or the
     * location screen opens; while set, Next does nothing and onPrepareOptionsMenu keeps it
     * disabled.
     */
    private boolean isLoading = false;
    private GlassPad pad;
    /**
     * True only when the stored base language is exactly "English"; such users need no translation
     * and get a disabled translation field.
     */
    private boolean forEnglish;
    /**
     * Read from the "translation" extra, true when the extra is absent; when false, the watchers
     * color blank fields and the sentence focus listener does not auto-translate.
     */
    private boolean translationEnabled;
    /**
     * Optional starting location, only forwarded to SetPadLocationActivity.
     */
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_glass_notes);
        setTitle("");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ButterKnife.bind(this);
        // Read before any note row is built, because addGlassNoteView uses it to set up each
        // translation field.
        forEnglish = new UserPref(this).getBaseLanguage().equals("English");

        // The pad is required; a missing extra would fail at the getNotes call below.
        pad = getIntent().getParcelableExtra("glass");
        translationEnabled = getIntent().getBooleanExtra("translation",true);

        // An empty pad gets one blank note so there is always a first row; refreshExpressionView
        // sets the English container itself, so only this branch sets it here.
        if (pad.getNotes().size() == 0) {
            addGlassNote();
            forEnglishCt.setVisibility(forEnglish?View.VISIBLE:View.GONE);
        }else {
            refreshExpressionView();
        }

        // Runs only for a pad that already has content, so a fresh single blank note shows no
        // alert; get(0) is reached only with at least one note, because an empty pad just got one
        // above.
        if(pad.getNotes().size() > 1 || !pad.getNotes().get(0).getNote().equals("")|| !pad.getNotes().get(0).getTranslation().equals("")){
            boolean allFilled = true;

            for(GlassNote note:pad.getNotes()){
                // An English user's translation is not asked for, as in the Next rule.
                if(note.getNote().equals("") || (note.getTranslation().equals("") && !forEnglish)) {
                    allFilled = false;
                    break;
                }
            }
            if(!allFilled){
                Utils.createAlert(this, "No field can be blank. When all fields are filled, the ’Next’ button appears.");
            }
        }
        // Tints the add-more icon with a fixed ARGB color.
        addMoreIv.setColorFilter(Color.parseColor("#FFFFCF01"));
        if(getIntent().hasExtra("location")){
            location = getIntent().getParcelableExtra("location");
        }
        // Default result, so leaving by Up or Back reports cancellation unless a save or the
        // location screen later sets RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_glass_note, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // Up simply closes; the result stays RESULT_CANCELED from onCreate.
        if (id==android.R.id.home) {
            finish();
        }else if(id == R.id.magn_next){

            // Ignores repeated taps while a check or save is still running.
            if(isLoading) return super.onOptionsItemSelected(item);

            // Only English is allowed in the note; full-width punctuation is stripped
            boolean allEnglish = true;
            // Matches any one non-ASCII character; the first match in each note decides which
            // branch that note takes.
            Pattern pattern = Pattern.compile("[^\\p{ASCII}]");
            for(GlassNote note:pad.getNotes()){
                Matcher matcher = pattern.matcher(note.getNote());

                if(matcher.find()) {
                    List<String> punctuations = Arrays.asList("＂", "”", "！", "＇", "，", "．", "／", "：", "；", "？");
                    // If the first non-ASCII character is one of the listed full-width marks,
                    // every occurrence of that mark is removed, e.g. "Hi！" becomes "Hi"; the note
                    // is then accepted without searching it again.
                    if(punctuations.contains(matcher.group())) {
                        note.setNote(note.getNote().replaceAll(matcher.group(), "").trim());
                        note.setTranslation(note.getTranslation().trim());
                    } else {
                        // Any other non-ASCII character rejects the whole set, and notes after
                        // this one are left untrimmed.
                        allEnglish = false;
                        break;
                    }
                } else {
                    note.setNote(note.getNote().trim());
                    note.setTranslation(note.getTranslation().trim());
                }
            }
            if(!allEnglish){
                Utils.createAlert(this,"Please enter only English in the English text field.");
                return super.onOptionsItemSelected(item);
            }
            // Closes the soft keyboard before the progress overlay covers the fields.
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }

            // Disabled so Next can't start a second check; the obscene-check callback enables it
            // again.
            item.setEnabled(false);

            progressCt.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.glass_progress).into(progressIv);
            isLoading = true;
            // Control passes to the callback; every path except a started save clears isLoading
            // and hides the progress, and the save callback does so itself.
            pad.obsceneCheck(this, new GlassPad.OnPadProcessListener() {
                @Override
                public void onDone(boolean obscene, boolean networkError) {
                    item.setEnabled(true);

                    if (networkError) {
                        isLoading = false;
                        progressCt.setVisibility(View.GONE);
                        showNetworkError();
                    } else {
                        hideNetworkError();
                        // Objectionable content stops the flow. Otherwise the pad goes on to save
                        // or to the location screen.
                        if (obscene) {
                            isLoading = false;
                            progressCt.setVisibility(View.GONE);
                            Utils.createAlert(AddGlassNotesActivity.this, "Objectional content is included in your notes. Please erase it and try again.");
                        } else {
                            // A pad whose isPublic() is 2 is saved here and skips the location
                            // screen; any other value goes on to SetPadLocationActivity.
                            if (pad.isPublic() == 2) {
                                pad.save(AddGlassNotesActivity.this, new GlassPad.OnPadProcessListener() {
                                    @Override
                                    public void onDone(boolean success, boolean networkError) {
                                        isLoading = false;
                                        progressCt.setVisibility(View.GONE);
                                        if (networkError) {
                                            showNetworkError();
                                        } else {
                                            hideNetworkError();
                                            if (success) {
                                                Intent intent = new Intent();
                                                intent.putExtra("glass", pad);
                                                // Returns the saved pad to the caller; a failed save
                                                // without network error just hides the progress and
                                                // stays open.
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        }
                                    }
                                });


                            } else {
                                isLoading = false;
                                progressCt.setVisibility(View.GONE);
                                // Request code 0, whose OK result onActivityResult passes straight
                                // back to this screen's caller.
                                Intent intent = new Intent(AddGlassNotesActivity.this, SetPadLocationActivity.class);
                                intent.putExtra("glass", pad);
                                if(location!=null){
                                    intent.putExtra("location", location);
                                }
                                startActivityForResult(intent, 0);
                            }

                        }
                    }
                }
            });
        }

        // Every branch ends here, including the early returns above.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Translation is required only when the base language, read fresh from UserPref here, is
        // not "English".
        boolean allFilled = true;

        for(GlassNote note:pad.getNotes()){
            if(note.getNote().equals("") || (note.getTranslation().equals("")  && !new UserPref(this).getBaseLanguage().equals("English"))) {
                allFilled = false;
                break;
            }
        }

        // Item 0 is Next in the inflated menu; the watchers and translation callbacks call
        // supportInvalidateOptionsMenu so this check reruns after each edit.
        if (!allFilled || isLoading) {
            menu.getItem(0).setEnabled(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 is the location screen: its data, carrying the pad, becomes this screen's result.
        if(requestCode == 0 && resultCode == RESULT_OK){
            setResult(RESULT_OK, data);
            finish();
        }
        else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Code 1 is the language chooser: the preference may have changed, so the flag is
            // reread and all rows are rebuilt to switch their translation fields.
            forEnglish = new UserPref(this).getBaseLanguage().equals("English");
            refreshExpressionView();
        }
    }

    @OnClick(R.id.cnam_add_imageview)
    void onAddMoreClick(){
        // Take focus off the note fields before adding a new one
        topCt.requestFocus();
        addGlassNote();
    }

    @OnClick(R.id.cnam_language)
    void onChangeLanguage() {
        topCt.requestFocus();
        Intent intent = new Intent(this, ChooseBaseLanguageActivity.class);
        intent.putExtra("type", Constants.BaseLanguageChooseType.LINGO_TOPIC_LANGUAGE);
        // Request code 1, handled in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Adds the model first and then its row, so the pad's note list and the rows stay in the same
     * order.
     */
    private void addGlassNote(){
        GlassNote note = new GlassNote();
        pad.getNotes().add(note);
        addGlassNoteView(note);
    }

    private void addGlassNoteView(final GlassNote note){
        // New rows go just before the add-more layout, so it always stays last.
        final int addMoreLayoutIndex = notesCtLt.indexOfChild(addMoreLt);
        int currentIndex = addMoreLayoutIndex;
        LayoutInflater inflater = LayoutInflater.from(this);
        // A header with a remove button is inserted before the note view only when the container
        // already holds more than two children; a row added without one has no remove button.
        if(notesCtLt.getChildCount()>2) {
            View view = inflater.inflate(R.layout.container_glass_header, notesCtLt, false);
            notesCtLt.addView(view, currentIndex);
            currentIndex++;
            notesViews.add(view);
            // The remove listener finds this note by its list position, so it relies on each
            // removable note occupying two adjacent children.
            view.findViewById(R.id.cgh_remove_imageview).setOnClickListener(new OnRemoveNoteClickListener(this, note));
        }

        View view = inflater.inflate(R.layout.container_editable_glass_note, notesCtLt, false);
        notesCtLt.addView(view, currentIndex);
        final EditText sentenceEt = view.findViewById(R.id.cegn_sentence_edittext);
        notesViews.add(view);
        // The watchers are attached before the fields are filled below, so those setText calls
        // already pass through them: the stored sentence is cleaned, written back to the note and
        // the menu rechecked.
        sentenceEt.addTextChangedListener(new OnSentenceEditTextChangeWatcher(this, sentenceEt ,note));

        final EditText translationEt = view.findViewById(R.id.cegn_translation_edittext);
        translationEt.addTextChangedListener(new OnTranslationEditTextChangeWatcher(this, translationEt ,note));
        DotProgressView progressView = view.findViewById(R.id.cegn_progress);
        ImageView ivTranslate = view.findViewById(R.id.cegn_translate_imageview);
        ivTranslate.setOnClickListener(new OnTranslationClickListener(this, note, progressView, translationEt));

        //Initialize glassnote's fields
        sentenceEt.setText(note.getNote());
        // Also goes through the translation watcher, which writes the same text back into the
        // note.
        translationEt.setText(note.getTranslation());

        // English users get a disabled, faded field with a hint, since the translation is produced
        // for them.
        if(forEnglish){
            translationEt.setHint("AI Translation will be added here.");
            translationEt.setEnabled(false);
            translationEt.setAlpha(0.3f);
        }else{
            translationEt.setHint("Translation in your langauge");
            translationEt.setEnabled(true);
            translationEt.setAlpha(1f);
        }

    }

    /**
     * Rebuilds every row from the pad's notes, used on start with existing notes and after a
     * language change.
     */
    private void refreshExpressionView() {
        for (View view : notesViews) {
            notesCtLt.removeView(view);
        }

        Iterator<GlassNote> noteIterator = pad.getNotes().iterator();
        while(noteIterator.hasNext() ){
            GlassNote note = noteIterator.next();
            addGlassNoteView(note);
        }

        if(forEnglish) {
            forEnglishCt.setVisibility(View.VISIBLE);
        } else {
            forEnglishCt.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes one note and its two views, then rechecks Next since the remaining notes may all be
     * filled.
     */
    static class OnRemoveNoteClickListener implements View.OnClickListener{

        private AddGlassNotesActivity activity;
        private GlassNote note;

        public OnRemoveNoteClickListener(AddGlassNotesActivity activity, GlassNote note) {
            this.activity = activity;
            this.note = note;
        }

        @Override
        public void onClick(View v) {
            // The child index is the note's list position times two, e.g. position 2 gives 4;
            // removing at that index twice takes the header and then the note view, which shifts
            // down into its place.
            int index = activity.pad.getNotes().indexOf(note)*2;
            activity.notesCtLt.removeViewAt(index);
            activity.notesCtLt.removeViewAt(index);
            activity.pad.getNotes().remove(note);
            activity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * On leaving a sentence field, starts an automatic translation when one is wanted.
     */
    static class OnSentenceEditTextFocusChangeListener implements View.OnFocusChangeListener{

        private AddGlassNotesActivity activity;
        private GlassNote note;
        private DotProgressView progressView;
        private EditText translationEt;

        public OnSentenceEditTextFocusChangeListener(AddGlassNotesActivity activity, GlassNote note, DotProgressView progressView, EditText translationEt) {
            this.activity = activity;
            this.note = note;
            this.progressView = progressView;
            this.translationEt = translationEt;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Translates only for non-English users with translation enabled, an edited note with
            // a sentence, and a still empty translation.
            if(!hasFocus && !activity.forEnglish && activity.translationEnabled && note.getTranslation().equals("") && !note.getNote().equals("") && note.isEditted()) {
                // The 150 ms delay runs the start after focus has moved; the started flag checked
                // inside keeps a second request from starting while one is running.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!note.isQuestionTranslationStarted()) {
                            progressView.setVisibility(View.VISIBLE);
                            progressView.animateProgress();

                            // Clearing the field makes the translation watcher reset the note's
                            // translation before the request.
                            translationEt.setText("");
                            note.setQuestionTranslationStarted(true);
                            note.translate(activity, new GlassNote.OnGlassNoteTranslated() {
                                @Override
                                public void onDone(boolean success, boolean networkError) {
                                    note.setQuestionTranslationStarted(false);
                                    progressView.setVisibility(View.GONE);
                                    if (networkError) {
                                        activity.showNetworkError();
                                    } else {
                                        activity.hideNetworkError();
                                        if (success) {
                                            // The field gets whatever getTranslation returns after
                                            // translate, posted to the main thread; the append
                                            // also passes through the translation watcher.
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
                }, 150);

            }

        }
    }

    /**
     * Keeps each sentence field plain ASCII with single spaces and the note's text in sync with
     * it.
     */
    static class OnSentenceEditTextChangeWatcher implements TextWatcher{

        private AddGlassNotesActivity activity;
        private EditText sentenceEt;
        private GlassNote note;
        /**
         * Set when cleaning changed the text; the next afterTextChanged is then the one caused by
         * this watcher's own setText and only restores the cursor.
         */
        boolean trigger = false;
        /**
         * Cursor position saved before the cleaned text is written, restored once that write is
         * done.
         */
        int cursorPosition = 0;

        public OnSentenceEditTextChangeWatcher(AddGlassNotesActivity activity, EditText sentenceEt, GlassNote note) {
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

            // Re-entry path: setText below calls this method again at once, so trigger is still
            // true here; the cursor restore is posted so it runs after setText finishes.
            if(trigger) {
                sentenceEt.post(new Runnable() {
                    @Override
                    public void run() {
                       // The saved position refers to the text before cleaning and can exceed the
                       // shorter new text; then the cursor goes to the end, and an empty field is
                       // left alone.
                       if(cursorPosition < sentenceEt.getText().length()){
                           try {
                               sentenceEt.setSelection(cursorPosition);
                           } catch (Exception e) {
                               Crashlytics.log(String.format("Selection index: %d, msg: %s, error: %s", cursorPosition, sentenceEt.getText().toString(), e.toString()));
                           }
                       } else if(sentenceEt.getText().length() > 0){
                           try {
                               sentenceEt.setSelection(sentenceEt.getText().length());
                           } catch (Exception e) {
                               Crashlytics.log(String.format("Selection msg: %s, error: %s", sentenceEt.getText().toString(), e.toString()));
                           }
                       }
                    }
                });
                // Reset so the next user edit is cleaned again.
                trigger = false;
            } else {
                // Removes character styling, such as from pasted text, while keeping other span
                // types.
                for (Object span : s.getSpans(0, s.length(), Object.class)) {
                    if (span instanceof CharacterStyle)
                        s.removeSpan(span);
                }

                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < s.toString().length(); i++)
                {
                    char c = s.charAt(i);
                    // Any char of 128 or above is dropped and marks the text for rewriting, e.g.
                    // "café" becomes "caf".
                    if (c < 128)
                        builder.append(c);
                    else trigger = true;
                }

                String newText = builder.toString();
                // Repeats because one pass only halves runs of spaces: four spaces become two and
                // then one.
                while(newText.contains("  ")){
                    trigger = true;
                    newText = newText.replaceAll("  "," ");
                }

                note.setNote(newText);
                // Without translation, an empty sentence gets the first listed background color
                // and a filled one white.
                if(!activity.translationEnabled){
                    if(newText.equals("")){
                        sentenceEt.setBackgroundColor(Color.parseColor("#FFFFB8B4"));
                    }else{
                        sentenceEt.setBackgroundColor(Color.WHITE);
                    }
                }

                activity.supportInvalidateOptionsMenu();
                // Rewrites the field only when cleaning changed something, since setText re-enters
                // this watcher.
                if(trigger) {
                    cursorPosition = sentenceEt.getSelectionStart();
                    sentenceEt.setText(newText);
                }

            }
        }
    }

    /**
     * On entering a translation field, a non-English user gets a fresh translation when the note
     * was edited or the sentence has no translation yet.
     */
    static class OnTranslationEditTextFocusChangeListener implements View.OnFocusChangeListener{

        private AddGlassNotesActivity activity;
        private GlassNote note;
        private DotProgressView progressView;
        private EditText translationEt;

        public OnTranslationEditTextFocusChangeListener(AddGlassNotesActivity activity, GlassNote note, DotProgressView progressView, EditText translationEt) {
            this.activity = activity;
            this.note = note;
            this.progressView = progressView;
            this.translationEt = translationEt;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus && !activity.forEnglish) {
                // Unlike the sentence focus listener, this neither waits nor checks the started
                // flag; it begins a new request straight away.
                if(note.isEditted() || (note.getTranslation().equals("") && !note.getNote().equals(""))) {
                    progressView.setVisibility(View.VISIBLE);
                    progressView.animateProgress();

                    translationEt.setText("");
                    note.setQuestionTranslationStarted(true);
                    note.translate(activity, new GlassNote.OnGlassNoteTranslated() {
                        @Override
                        public void onDone(boolean success, boolean networkError) {
                            note.setQuestionTranslationStarted(false);
                            progressView.setVisibility(View.GONE);
                            if (networkError) {
                                activity.showNetworkError();
                            } else {
                                activity.hideNetworkError();
                                if (success) {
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
    }

    /**
     * Translate button: always requests a new translation, clearing the field first.
     */
    static class OnTranslationClickListener implements View.OnClickListener{

        private AddGlassNotesActivity activity;
        private GlassNote note;
        private DotProgressView progressView;
        private EditText translationEt;

        public OnTranslationClickListener(AddGlassNotesActivity activity, GlassNote note, DotProgressView progressView, EditText translationEt) {
            this.activity = activity;
            this.note = note;
            this.progressView = progressView;
            this.translationEt = translationEt;
        }

        @Override
        public void onClick(View view) {
            progressView.setVisibility(View.VISIBLE);
            progressView.animateProgress();

            translationEt.setText("");
            note.setQuestionTranslationStarted(true);
            // Marks the note edited, which the focus listeners require before translating it
            // again.
            note.setEditted(true);
            note.translate(activity, new GlassNote.OnGlassNoteTranslated() {
                @Override
                public void onDone(boolean success, boolean networkError) {
                    note.setQuestionTranslationStarted(false);
                    progressView.setVisibility(View.GONE);
                    if(networkError){
                        activity.showNetworkError();
                    }else{
                        activity.hideNetworkError();
                        if(success){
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

    /**
     * Copies every change of a translation field into its note and rechecks Next.
     */
    static class OnTranslationEditTextChangeWatcher implements TextWatcher{

        private AddGlassNotesActivity activity;
        private EditText translationEt;
        private GlassNote note;

        public OnTranslationEditTextChangeWatcher(AddGlassNotesActivity activity, EditText translationEt, GlassNote note) {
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
            String text = s.toString();
            note.setTranslation(text);
            // Without translation, an empty field gets the first listed background color and a
            // filled one the second.
            if(!activity.translationEnabled){
                if(text.equals("")){
                    translationEt.setBackgroundColor(Color.parseColor("#FFFFB8B4"));
                }else{
                    translationEt.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
                }
            }
            activity.supportInvalidateOptionsMenu();
        }
    }

}
