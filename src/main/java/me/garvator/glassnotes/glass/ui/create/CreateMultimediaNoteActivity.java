/*
 * Screen for creating or editing a note pad made of a title, text, and at most one photo, one
 * recorded sound and one looping clip. onCreate takes the pad and location from the intent, fills
 * the views and dims each add button whose kind is already attached. The options menu shows its
 * next item only while checkAvailability holds, and every edit re-checks it. onNextClick runs a
 * content check, then either saves and opens StikaTagActivity or hands the pad to
 * CreatePadOptionsActivity; a RESULT_OK from either ends this screen with that data. The recording
 * file, the recording panel state and one MediaPlayer, shared by the sound and the looping clip,
 * tie the audio methods together.
 */
package me.garvator.glassnotes.glass.ui.create;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.darsh.multipleimageselect.helpers.Constants;
import com.darsh.multipleimageselect.models.Image;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.media.ImageSelectActivity;
import me.garvator.glassnotes.util.recorder.CustomAudioRecorder;
import me.garvator.glassnotes.util.recorder.RecordingView;
import me.garvator.glassnotes.util.recorder.ShareRecordingView;

import org.jetbrains.annotations.NotNull;

import pl.droidsonroids.gif.GifImageView;

public class CreateMultimediaNoteActivity extends BaseActivity {


    /**
     * Permission codes return through onRequestPermissionsResult and activity codes through
     * onActivityResult; the two callbacks are separate, so AUDIO_PERMISSION_REQUEST_CODE and
     * INTENT_LOOPING can share the value 1.
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 0;
    private static final int AUDIO_PERMISSION_REQUEST_CODE   = 1;
    private static final int INTENT_LOOPING                  = 1;
    private static final int INTENT_GALLERY                  = 2;
    /**
     * Used for both StikaTagActivity and CreatePadOptionsActivity; a RESULT_OK under this code
     * passes its data to this screen's caller and finishes.
     */
    private static final int NEXT_PAGE = 3;

    /**
     * Shows the user's profile image, loaded with Glide and cut into a circle.
     */
    @BindView(R.id.acmn_profile_imageview)
    ImageView profileIv;

    @BindView(R.id.acmn_title_edittext)
    EditText titleEt;

    @BindView(R.id.acmn_content_edittext)
    EditText contentEt;

    /**
     * Each container is shown while the pad holds an item of that kind and hidden when that item
     * is removed.
     */
    @BindView(R.id.acmn_looping_container)
    CardView loopingCt;

    @BindView(R.id.acmn_image_container)
    CardView imageCt;

    @BindView(R.id.acmn_sound_container)
    CardView soundCt;

    /**
     * These two play buttons carry the tag "1" while their media plays and "0" otherwise; each
     * click handler reads the other button's tag to stop that playback first.
     */
    @BindView(R.id.acmn_looping_play_imageview)
    ImageView loopingPlayIv;

    @BindView(R.id.acmn_photo_imageview)
    ImageView photoIv;

    @BindView(R.id.acmn_sound_play_imageview)
    ImageView soundPlayIv;

    /**
     * The add buttons are made unclickable at alpha 0.3 while an item of their kind is attached,
     * and restored at alpha 1 on removal, which keeps the pad to one item per kind.
     */
    @BindView(R.id.acmn_create_looping_imageview)
    ImageView addLoopingIv;

    @BindView(R.id.acmn_create_sound_imageview)
    ImageView addSoundIv;

    @BindView(R.id.acmn_create_photo_imageview)
    ImageView addPhotoIv;

    /**
     * Shown only when an already saved pad is edited.
     */
    @BindView(R.id.acmn_delete_imageview)
    ImageView deleteIv;

    /**
     * Wraps the recording panel; its state field drives onRecordingClick.
     */
    ShareRecordingView recordingView;

    /**
     * When true, a granted storage request returns without opening the image picker.
     */
    private boolean                  mRequestingForAudio;
    /**
     * Writes to the same file as mRecordingFilepath, so that path is where a finished recording is
     * found.
     */
    private CustomAudioRecorder      mAudioRecorder;
    private String                   mRecordingFilepath;
    /**
     * Posts mUpdateTimer once a second on the thread that created it in onCreate.
     */
    private Handler                  mTimerHandler;
    /**
     * Seconds recorded so far; only resetTimer puts it back to 0, and startTimer deletes the old
     * recording when it is 0.
     */
    private long                     mTimerSeconds;
    /**
     * One player serves both the looping clip and the sound, so starting one releases or pauses
     * the other.
     */
    private MediaPlayer              mMediaPlayer;
    /**
     * stopRecording sets both flags to true together, and startRecording clears the paused flag on
     * each start.
     */
    private boolean                  mIsRecordingStopped;
    private boolean                  mIsRecordingPaused;

    private final String RECORDING_FILENAME = "recording_lecture";
    /**
     * Set by doneRecording, and in onCreate when the pad has a looping clip; cleared by
     * cancelAudio. onNextClick adopts the recording as the pad's sound only while this is true and
     * the file exists.
     */
    private boolean recorded;
    /**
     * Set by cancelAudio; it makes playMediaPlayer skip the pad's stored sound and makes
     * onNextClick clear or mark soundDir.
     */
    private boolean soundRemoved;
    /**
     * In seconds: 300 is 5 minutes; it is both the progress bar maximum and the point where the
     * timer stops the recording.
     */
    private static final int AUDIO_RECORDING_TIME = 300;

    /**
     * A blank pad for a fresh note; it is replaced by the pad from the intent whenever one is
     * passed.
     */
    GlassPad pad = new GlassPad("");

    /**
     * Copied onto the pad only when no pad extra is given.
     */
    Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_multimedia_note);
        ButterKnife.bind(this);
        setStatusBarGlassColor();

        // The "location" and "pad" extras are both optional.
        Intent intent = getIntent();
        location = intent.getParcelableExtra("location");
        GlassPad editPad = intent.getParcelableExtra("pad");

        String title;
        // A missing pad or one with id 0 has not been stored yet, so the screen reads "Create"; an
        // unsaved pad still has its attachments restored. A pad with an id is an edit and also
        // gets its text and the delete button.
        if (editPad == null || editPad.id == 0) {
            if (editPad != null) {
                if (!editPad.photoDir.equals("")) {
                    // When the bitmap loads, it is shown and also written to anyNotesImage.jpg in
                    // the app's files directory, and photoDir is pointed at that copy. Every load
                    // writes the same file.
                    Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            photoIv.setImageBitmap(bitmap);

                            File directory = getFilesDir();
                            // editPad becomes pad below, so this new path reaches pad whichever of
                            // the two runs first.
                            editPad.photoDir = directory.getPath() + File.separator + "anyNotesImage.jpg";
                            Utils.saveBitmap(bitmap, editPad.photoDir);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    };
                    // Picasso keeps only a weak reference to a Target, so the view tag holds the
                    // strong one until the callback has run.
                    photoIv.setTag(target);
                    Picasso.with(this).load(editPad.photoDir).into(target);

                    addPhotoIv.setClickable(false);
                    addPhotoIv.setAlpha(0.3f);

                    imageCt.setVisibility(View.VISIBLE);
                }

                // A stored sound gets no loading here; playMediaPlayer reads it from
                // pad.getSoundDir() on demand.
                if (!editPad.soundDir.equals("")) {
                    addSoundIv.setClickable(false);
                    addSoundIv.setAlpha(0.3f);

                    soundCt.setVisibility(View.VISIBLE);
                }

                if (!editPad.loopingUrl.equals("")) {
                    loopingCt.setVisibility(View.VISIBLE);
                    addLoopingIv.setClickable(false);
                    addLoopingIv.setAlpha(0.3f);
                    recorded = true;
                }

                // Keeping the incoming object keeps its id, which later decides between save and
                // applyUpdate.
                pad = editPad;
            } else {
                // Only a pad built on this screen takes the location extra.
                pad.location = location;
            }

            title = "Create";
        } else
        {
            title = "Edit";
            // setText fires onContentEdit while pad is still the blank one; the assignment further
            // down replaces it, so the title and comment come from editPad itself.
            titleEt.setText(editPad.title);
            contentEt.setText(editPad.comment);

            if (!editPad.photoDir.equals("")) {
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        photoIv.setImageBitmap(bitmap);

                        File directory = getFilesDir();
                        editPad.photoDir = directory.getPath() + File.separator + "anyNotesImage.jpg";
                        Utils.saveBitmap(bitmap, editPad.photoDir);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                photoIv.setTag(target);
                Picasso.with(this).load(editPad.photoDir).into(target);

                addPhotoIv.setClickable(false);
                addPhotoIv.setAlpha(0.3f);

                imageCt.setVisibility(View.VISIBLE);
            }

            if (!editPad.soundDir.equals("")) {
                addSoundIv.setClickable(false);
                addSoundIv.setAlpha(0.3f);

                soundCt.setVisibility(View.VISIBLE);
            }

            if (!editPad.loopingUrl.equals("")) {
                loopingCt.setVisibility(View.VISIBLE);
                addLoopingIv.setClickable(false);
                addLoopingIv.setAlpha(0.3f);
                recorded = true;
            }

            pad = editPad;
            deleteIv.setVisibility(View.VISIBLE);
            // With a nonzero id, refreshLayout always picks WRAP_CONTENT.
            refreshLayout();
        }
        // Set on every path, whatever value the incoming pad carried.
        pad.isExpressionNotes = false;

        setTitle(title);

        // Both play buttons start in the not-playing state that the click handlers compare
        // against.
        soundPlayIv.setTag("0");
        loopingPlayIv.setTag("0");
        // A file left from an earlier session is deleted, because checkAvailability, refreshLayout
        // and playMediaPlayer all treat an existing file as a current recording.
        mRecordingFilepath = Utils.getRecordingFilepath(RECORDING_FILENAME);
        File file = new File(mRecordingFilepath);
        if (file.exists())
            file.delete();
        mTimerHandler = new Handler();
        mAudioRecorder = CustomAudioRecorder.build(this, Utils.getRecordingFilepath(RECORDING_FILENAME));

        UserPref pref = new UserPref(this);
        Glide.with(this)
                .load(pref.getProfileImage())
                .apply(new RequestOptions().circleCrop())
                .into(profileIv);

        // One timer tick per second against a maximum of AUDIO_RECORDING_TIME lets the progress
        // bar fill at 5 minutes.
        recordingView = new ShareRecordingView(findViewById(R.id.acmn_recording_view));
        recordingView.progressBar.setMax(AUDIO_RECORDING_TIME);
        recordingView.doneTv.setText("Done");
        recordingView.messageTv.setText("Record Lecture or Sound. Limited to 5m.");
        recordingView.setDarkMode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With no next item the menu is empty; every supportInvalidateOptionsMenu call runs this
        // check again.
        if (checkAvailability())
            getMenuInflater().inflate(R.menu.menu_lingo_next, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.mln_next) {

            onNextClick();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops playback, hides the keyboard and shows a modal progress dialog while the pad's text is
     * checked. The dialog is dismissed in the check callback before anything else happens there.
     */
    void onNextClick() {
        try {
            // With no player the call throws, and the catch lets the steps below continue.
            mMediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // reference activity to use after dismiss progress bar even if activity might have been deleted
        final WeakReference<CreateMultimediaNoteActivity> activityRef = new WeakReference<>(this);

        // setCancelable(false) keeps the user from leaving the dialog while the check is running.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        GifImageView gifImageView = new GifImageView(this);
        gifImageView.setImageResource(R.drawable.glass_progress);
        gifImageView.setMaxWidth(Utils.dpToPx(this, 40));
        gifImageView.setMaxHeight(Utils.dpToPx(this, 40));
        gifImageView.setAdjustViewBounds(true);
        dialog.setContentView(gifImageView);
        dialog.setCancelable(false);

        // A kept recording replaces the pad's sound. For a pad that is already saved (id != 0),
        // removing the sound without keeping a new recording sends the marker "-1" as soundDir
        // instead of an empty string. New pads never get the marker: their sound is cleared.
        if (recorded && mRecordingFilepath != null && new File(mRecordingFilepath).exists())
            pad.soundDir = mRecordingFilepath;
        else if (soundRemoved && pad.id != 0)
            pad.soundDir = "-1";
        else if (soundRemoved)
            pad.soundDir = "";

        // The dialog may already be gone with its window, so a failing dismiss is ignored.
        pad.obsceneCheck(this, (obscene, internetError) -> {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
            CreateMultimediaNoteActivity act = activityRef.get();
            if (act == null) return;
            // An objectionable result leaves the user on this screen to edit the text.
            if (obscene) {
                Utils.createAlert(activityRef.get(), "Objectional content is included in your notes. Please erase it and try again.");
                return;
            }

            // For isPublic 3 the pad is stored here first, and StikaTagActivity opens only on
            // success; a failed save leaves the user on this screen with the dialog closed. Any
            // other value sends the pad unsaved to the options screen.
            if (act.pad.isPublic == 3) {
                GlassPad.OnPadProcessListener onPadProcessListener = (isSuccess, networkFailed) -> {
                    if (isSuccess) {
                        CreateMultimediaNoteActivity activity = activityRef.get();
                        if (activity == null) return;

                        Intent intent = new Intent(activity, StikaTagActivity.class);
                        intent.putExtra("pad", activity.pad);
                        activity.startActivityForResult(intent, NEXT_PAGE);
                    }
                };

                // id 0 means the pad has never been stored, so it is created; otherwise the stored
                // pad is updated.
                if (act.pad.id == 0)
                    act.pad.save(act, onPadProcessListener);
                else
                    act.pad.applyUpdate(act, onPadProcessListener);
            } else {
                Intent intent = new Intent(act, CreatePadOptionsActivity.class);
                intent.putExtra("pad", act.pad);
                act.startActivityForResult(intent, NEXT_PAGE);
            }
        });
    }

    /**
     * Both fields are copied on every change in either one, and the menu is rebuilt so the next
     * item follows whether the title is empty.
     */
    @OnTextChanged({R.id.acmn_title_edittext, R.id.acmn_content_edittext})
    void onContentEdit() {
        pad.title = titleEt.getText().toString();
        pad.comment = contentEt.getText().toString();

        supportInvalidateOptionsMenu();
    }

    /**
     * Asks for confirmation, then deletes the pad behind a progress dialog. A network error shows
     * the network banner; success returns RESULT_FIRST_USER, so the caller can tell a deletion
     * from the RESULT_OK of a save. A failure without a network error keeps the screen open.
     */
    @OnClick(R.id.acmn_delete_imageview)
    void onDeleteClick() {

        View view = Utils.createInfoDialog(this, getResources().getString(R.string.sure));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);

        AlertDialog dialog = builder.create();
        dialog.show();

        view.findViewById(R.id.dai_vertical_border).setVisibility(View.VISIBLE);

        Button okBt = view.findViewById(R.id.dai_ok_button);
        okBt.setOnClickListener(v -> {
            dialog.dismiss();
            ProgressDialog progressDialog = ProgressDialog.show(this, "", "Deleting");
            pad.delete(this, (isSuccess, internetError) -> {
                progressDialog.dismiss();
                if (internetError) {
                    showNetworkError();
                } else {
                    hideNetworkError();
                    if (isSuccess) {
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }
                }
            });
        });

        Button cancelBt = view.findViewById(R.id.dai_cancel_button);
        cancelBt.setVisibility(View.VISIBLE);
        cancelBt.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Needs a title plus at least one other part. Example: title "Trip" with an empty comment and
     * only a photoDir gives true; an empty title gives false whatever is attached. A recording
     * file counts even before Done is pressed.
     */
    boolean checkAvailability() {
        return !pad.title.equals("")
                && (!pad.comment.equals("") || !pad.loopingUrl.equals("")
                || !pad.photoDir.equals("") || !pad.soundDir.equals("")
                || new File(mRecordingFilepath).exists());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancelled picker, leaves the pad and the views
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_LOOPING) {
                loopingCt.setVisibility(View.VISIBLE);

                // The looping screen returns its clip location in the "url" extra.
                pad.loopingUrl = data.getStringExtra("url");
                refreshLayout();

                addLoopingIv.setClickable(false);
                addLoopingIv.setAlpha(0.3f);
                supportInvalidateOptionsMenu();
            } else if (requestCode == INTENT_GALLERY) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                // With the picker limited to one image only one entry is expected; an image
                // without a local path shows an alert, leaves photoDir unchanged and crops nothing.
                for (Image image : images) {
                    if (image.path != null)
                        pad.photoDir = image.path;
                    else {
                        Utils.createAlert(this, getResources().getString(R.string.image_not_on_device_msg));
                        return;
                    }
                }
                // The picked path is only a starting point: the cropped file replaces it when the
                // crop result arrives.
                cropImage();
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Uri resultUri = result.getUri();

                // From here photoDir points at the cropped file, not at the picked original.
                pad.photoDir = Utils.getPath(resultUri);
                Picasso.with(this).load(resultUri).into(photoIv);

                addPhotoIv.setClickable(false);
                addPhotoIv.setAlpha(0.3f);

                imageCt.setVisibility(View.VISIBLE);
                refreshLayout();
                supportInvalidateOptionsMenu();
            } else if (requestCode == NEXT_PAGE) {
                // A result from either next screen is passed on unchanged to this screen's caller.
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Example: a new pad with no clip, photo, stored sound or recording file gets a content field
     * 300 dp tall; once anything is attached, or for any saved pad, the field wraps its text so
     * the attachment cards fit.
     */
    void refreshLayout() {
        ViewGroup.LayoutParams layoutParams = contentEt.getLayoutParams();
        if (pad.id == 0 && (pad.loopingUrl.equals("") && pad.photoDir.equals("") && pad.soundDir.equals("") && !new File(mRecordingFilepath).exists()))
            layoutParams.height = Utils.dpToPx(this, 300);
        else
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentEt.setLayoutParams(layoutParams);
    }

    /**
     * Opens the looping screen in dark mode; its RESULT_OK returns with INTENT_LOOPING.
     */
    @OnClick(R.id.acmn_create_looping_imageview)
    void onCreateLoopingClick() {
        Intent intent = new Intent(this, CreateLoopingActivity.class);
        intent.putExtra("is_dark", true);
        startActivityForResult(intent, INTENT_LOOPING);
    }

    /**
     * Clears the clip location and frees the add button so another clip can be made.
     */
    @OnClick(R.id.acmn_remove_looping_imageview)
    void onRemoveLoopingClick() {
        pad.loopingUrl = "";
        loopingCt.setVisibility(View.GONE);

        addLoopingIv.setClickable(true);
        addLoopingIv.setAlpha(1f);
        refreshLayout();
    }

    /**
     * First pauses the sound if its button shows it playing. Then, if a player is still playing,
     * it must be the looping clip, and it is released to stop it; otherwise a fresh player is
     * built from loopingUrl, and it restarts from 0 on each completion to loop.
     */
    @OnClick(R.id.acmn_looping_play_imageview)
    void onPlayLoopingClick() {
        if (soundPlayIv.getTag().equals("1")) {
            try {
                pauseMediaPlayer();
            } catch (Exception e) {

            }
            soundPlayIv.setTag("0");
            soundPlayIv.setImageResource(R.mipmap.ic_glass_sound_play);
        }

        // The completion listener is removed before release, so the restart code cannot run on a
        // released player.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.pause();
            mMediaPlayer.release();
            mMediaPlayer = null;
            loopingPlayIv.setTag("0");
            loopingPlayIv.setImageResource(R.mipmap.ic_glass_looping_play);
        } else {
            // A paused sound player is dropped here, so it is released first.
            if (mMediaPlayer != null)
                mMediaPlayer.release();
            mMediaPlayer = MediaPlayer.create(this, Uri.parse(pad.loopingUrl));
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.seekTo(0);
                    mp.start();
                }
            });
            mMediaPlayer.start();
            loopingPlayIv.setTag("1");
            loopingPlayIv.setImageResource(R.mipmap.ic_glass_looping_pause);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen ends a recording and its timer, and frees the player.
        pauseTimer();
        stopRecording();
        if (mMediaPlayer != null)
            mMediaPlayer.release();
    }

    /**
     * Deletes the current recording; playMediaPlayer, refreshLayout and checkAvailability then see
     * no recording.
     */
    private void deleteAudioFiles() {
        File output = new File(mRecordingFilepath);
        if (output.exists()) output.delete();
    }

    /**
     * A count of 0 means a fresh recording, so an old file is deleted first; a resume after a stop
     * keeps both the count and the file. The first tick comes one second later.
     */
    private void startTimer() {
        if (mTimerSeconds == 0) {
            File output = new File(mRecordingFilepath);
            if (output.exists()) output.delete();
        }

        mTimerHandler.postDelayed(mUpdateTimer, 1000);
    }

    /**
     * Each tick adds one second, updates the mm:ss label and the bar, and posts the next tick
     * until the cap is reached.
     */
    private Runnable mUpdateTimer = new Runnable() {
        @Override
        public void run() {
            mTimerSeconds++;
            // Example: 75 seconds gives min "1" and sec "15", padded below to "01:15"; 120 gives
            // "02:00".
            String sec = String.valueOf(mTimerSeconds % 60);
            String min = String.valueOf(mTimerSeconds / 60);
            if (mTimerSeconds % 60 == 0) {
                sec = "00";
            } else if (mTimerSeconds % 60 < 10) {
                sec = "0" + String.valueOf(mTimerSeconds % 60);
            }
            if (mTimerSeconds / 60 == 10) {
                min = "00";
            } else if (mTimerSeconds / 60 < 10) {
                min = "0" + String.valueOf(mTimerSeconds / 60);
            }
            recordingView.recordingTimerTv.setText(min + ":" + sec);

            recordingView.progressBar.setProgress((int) mTimerSeconds);

            // The timer runs only between a start and a stop, so the state is RECORDING here and
            // onRecordingClick stops the recording; no further tick is posted.
            if (mTimerSeconds >= AUDIO_RECORDING_TIME) {
                onRecordingClick();
                Utils.createAlert(CreateMultimediaNoteActivity.this, "Sound is limited to 5 minutes.");
            } else
                mTimerHandler.postDelayed(mUpdateTimer, 1000);
        }
    };

    /**
     * Without the microphone permission this only explains or requests it and records nothing.
     * With it, the recorder starts unless it is already recording; a start failure shows a toast.
     */
    private void startRecording() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {
                showRequestPermissionRationale("Notely needs permission to access your media.", AUDIO_PERMISSION_REQUEST_CODE);
            } else {
                requestAudioPermission();
            }
        } else {
            if (!mAudioRecorder.isRecording()) {
                if (mIsRecordingStopped && !mIsRecordingPaused) {
                    mIsRecordingStopped = false;
                    File output = new File(mRecordingFilepath);
                    output.delete();
                }
                // Cleared on each start; stopRecording sets it again.
                mIsRecordingPaused = false;
                mAudioRecorder.start(new CustomAudioRecorder.OnStartListener() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onException(Exception e) {
                        String msg = getResources().getString(R.string.recording_error_msg);
                        Toast.makeText(CreateMultimediaNoteActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Only cancels the pending tick; mTimerSeconds keeps its count for a resume.
     */
    private void pauseTimer() {
        mTimerHandler.removeCallbacks(mUpdateTimer);
    }

    /**
     * Putting the count to 0 makes the next startTimer delete the old file.
     */
    private void resetTimer() {
        mTimerHandler.removeCallbacks(mUpdateTimer);

        recordingView.recordingTimerTv.setText("00:00");
        mTimerSeconds = 0;
    }

    /**
     * Acts only while recording. The panel's play button stays disabled until the recorder reports
     * onPaused, so playback cannot start before the pause completes.
     */
    private void stopRecording() {
        if (mAudioRecorder.isRecording()) {
            mIsRecordingStopped = mIsRecordingPaused = true;
            recordingView.playBt.setClickable(false);
            recordingView.playBt.setAlpha(0.3f);
            mAudioRecorder.pause(new CustomAudioRecorder.OnPauseListener() {
                @Override
                public void onPaused(String activeRecordingFilepath) {
                    recordingView.playBt.setClickable(true);
                    recordingView.playBt.setAlpha(1f);
                }

                @Override
                public void onException(Exception e) {
                    String msg = getResources().getString(R.string.recording_error_msg);
                    Toast.makeText(CreateMultimediaNoteActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Picks the source in order: the recording if the recorder is paused, then the pad's stored
     * sound unless it was removed, then the recording file. The buttons switch to pause first and
     * switch back if no player could be made. An existing player is simply resumed.
     */
    private void playMediaPlayer() {
        recordingView.playBt.setImageResource(R.mipmap.ic_pause_recorded);
        soundPlayIv.setImageResource(R.mipmap.ic_glass_sound_pause);
        soundPlayIv.setTag("1");
        if (mMediaPlayer == null) {
            if (mAudioRecorder != null && mAudioRecorder.isPaused()) {
                String filepath = Utils.getRecordingFilepath(RECORDING_FILENAME);
                if (new File(filepath).exists())
                    mMediaPlayer = MediaPlayer.create(this, Uri.parse(filepath));
                if (mMediaPlayer != null)
                    mMediaPlayer.start();
            } else if (!soundRemoved && !pad.getSoundDir().equals("")) {
                // A stored sound is prepared asynchronously and starts in onPrepared; a bad data
                // source drops the player, and the check below resets the buttons.
                mMediaPlayer = new MediaPlayer();
                try {
                    mMediaPlayer.setDataSource(pad.getSoundDir());
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                    mMediaPlayer.prepareAsync();
                } catch (IOException e) {
                    mMediaPlayer = null;
                    e.printStackTrace();
                }
            } else {
                String filepath = Utils.getRecordingFilepath(RECORDING_FILENAME);
                if (new File(filepath).exists())
                    mMediaPlayer = MediaPlayer.create(this, Uri.parse(filepath));
                if (mMediaPlayer != null)
                    mMediaPlayer.start();
            }
            // With nothing to play (no file, or a sound that cannot be read) the buttons go back.
            if (mMediaPlayer == null) {
                recordingView.playBt.setImageResource(R.mipmap.ic_play_recorded);
                soundPlayIv.setImageResource(R.mipmap.ic_glass_sound_play);
                soundPlayIv.setTag("0");
                return;
            }
            // On completion the player is released and cleared, so the next click builds a new one
            // from the start.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                    mMediaPlayer = null;
                    recordingView.playBt.setImageResource(R.mipmap.ic_play_recorded);
                    soundPlayIv.setImageResource(R.mipmap.ic_glass_sound_play);
                    soundPlayIv.setTag("0");
                }
            });
        } else {
            mMediaPlayer.start();
        }
    }

    /**
     * Pauses without releasing, so the next playMediaPlayer call resumes from the same position.
     */
    private void pauseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            recordingView.playBt.setImageResource(R.mipmap.ic_play_recorded);
            soundPlayIv.setImageResource(R.mipmap.ic_glass_sound_play);
            soundPlayIv.setTag("0");
        }
    }

    /**
     * Returns the panel to its start: count 0, file deleted, state INITIALIZED. The recorded flag
     * is left as it is.
     */
    @OnClick(R.id.pcr_reset_imageview)
    public void onResetClick() {
        resetTimer();
        deleteAudioFiles();
        recordingView.setState(RecordingView.RecordingViewState.INITIALIZED);
    }

    /**
     * Shared by the panel's cancel button and the remove-sound button. Both drop the recording and
     * mark the sound removed, which onNextClick turns into "" or "-1" and which stops playback of
     * the pad's stored sound.
     */
    @OnClick({R.id.pcr_cancel_imageview, R.id.acmn_remove_sound_imageview})
    public void cancelAudio() {

        recordingView.setState(RecordingView.RecordingViewState.INITIALIZED);
        recordingView.container.setVisibility(View.GONE);

        soundCt.setVisibility(View.GONE);
        addSoundIv.setClickable(true);
        addSoundIv.setAlpha(1f);
        recorded = false;
        soundRemoved = true;

        deleteAudioFiles();
        supportInvalidateOptionsMenu();
    }

    /**
     * Keeps the recording: it hides the panel, shows the sound card and sets recorded so
     * onNextClick stores the file as the pad's sound.
     */
    @OnClick(R.id.pcr_done_bt)
    public void doneRecording() {
        recordingView.container.setVisibility(View.GONE);

        addSoundIv.setClickable(false);
        addSoundIv.setAlpha(0.3f);
        soundCt.setVisibility(View.VISIBLE);
        refreshLayout();
        recorded = true;
        supportInvalidateOptionsMenu();
    }

    /**
     * Stops and releases a playing looping clip first, because the sound needs the shared player;
     * then toggles the sound between pause and play.
     */
    @OnClick({R.id.pcr_play_imageview, R.id.acmn_sound_play_imageview})
    public void onMediaClick() {
        if (loopingPlayIv.getTag().equals("1")) {
            try {
                mMediaPlayer.setOnCompletionListener(null);
                mMediaPlayer.pause();
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer = null;
            loopingPlayIv.setImageResource(R.mipmap.ic_glass_looping_play);
            loopingPlayIv.setTag("0");
        }

        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            pauseMediaPlayer();
        } else {
            playMediaPlayer();
        }
    }

    @OnClick(R.id.pcr_record_bt)
    public void onRecordingClick() {
        // Without the microphone permission nothing starts: startRecording asks for it.
        if (recordingView.state != RecordingView.RecordingViewState.RECORDING
                && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            startRecording();
            return;
        }
        // Cycles INITIALIZED to RECORDING, RECORDING to STOPPED, and STOPPED back to RECORDING; a
        // restart after a stop keeps the count, so the time runs on from where it stopped.
        if (recordingView.state == RecordingView.RecordingViewState.INITIALIZED) {
            startTimer();
            startRecording();
            recordingView.setState(RecordingView.RecordingViewState.RECORDING);
        } else if (recordingView.state == RecordingView.RecordingViewState.RECORDING) {
            pauseTimer();
            stopRecording();
            recordingView.setState(RecordingView.RecordingViewState.STOPPED);
        } else if (recordingView.state == RecordingView.RecordingViewState.STOPPED) {
            startTimer();
            startRecording();
            recordingView.setState(RecordingView.RecordingViewState.RECORDING);
        }
    }

    /**
     * The answer arrives in onRequestPermissionsResult under AUDIO_PERMISSION_REQUEST_CODE.
     */
    private void requestAudioPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                AUDIO_PERMISSION_REQUEST_CODE);
    }

    /**
     * Only opens the recording panel; recording starts with the panel's record button.
     */
    @OnClick(R.id.acmn_create_sound_imageview)
    void onCreateSoundClick() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        recordingView.container.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the message, and its OK button repeats the request that matches requestType; any other
     * value only closes the dialog.
     */
    private void showRequestPermissionRationale(String msg, int requestType) {

        View view = Utils.createInfoDialog(this, msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);

        AlertDialog dialog = builder.create();
        dialog.show();

        Button okBt = view.findViewById(R.id.dai_ok_button);
        okBt.setOnClickListener(v -> {
            dialog.dismiss();

            if (requestType == STORAGE_PERMISSION_REQUEST_CODE)
                requestPermissions();
            else if (requestType == AUDIO_PERMISSION_REQUEST_CODE)
                requestAudioPermission();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case STORAGE_PERMISSION_REQUEST_CODE:

                // The request asks for three permissions; three grants, or a two-entry answer with
                // both granted, open the picker again. Anything else gets an explaining dialog.
                if (grantResults.length == 3
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                    if (mRequestingForAudio)
                        return;

                    onAddImageClick();
                } else if (grantResults.length == 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    if (mRequestingForAudio)
                        return;

                    onAddImageClick();
                } else {

                    View view = Utils.createInfoDialog(this, "Adding photo from camera will not work without storage permission");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(view);

                    AlertDialog dialog = builder.create();
                    dialog.show();

                    Button okBt = view.findViewById(R.id.dai_ok_button);
                    okBt.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                }
                break;

            case AUDIO_PERMISSION_REQUEST_CODE:
                // A grant does nothing here; the user presses record again to start.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Utils.createAlert(this, "Recording audio will not work without permission");
                }
                break;
        }
    }

    /**
     * The answer arrives under STORAGE_PERMISSION_REQUEST_CODE.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                STORAGE_PERMISSION_REQUEST_CODE);
    }

    /**
     * Opens the cropper on pad.photoDir with a fixed 1:1 square; its result comes back under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    void cropImage() {

        CropImage.activity(Uri.fromFile(new File(pad.photoDir)))
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setAspectRatio(1, 1)
                .start(this);
    }

    /**
     * Clears the photo path and frees the add button; the content field can grow back through
     * refreshLayout.
     */
    @OnClick(R.id.acmn_remove_photo_imageview)
    void onRemoveImageClick() {
        pad.photoDir = "";
        imageCt.setVisibility(View.GONE);

        addPhotoIv.setClickable(true);
        addPhotoIv.setAlpha(1f);
        refreshLayout();
    }

    @OnClick(R.id.acmn_create_photo_imageview)
    void onAddImageClick() {

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Both read and write storage access are required before the picker opens; without them
        // the code asks, and a grant runs this method again from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, ImageSelectActivity.class);
            intent.putExtra("limit", 1);
            // The picker library's static limit is set as well as the extra, both to one image.
            Constants.limit = 1;
            startActivityForResult(intent, INTENT_GALLERY);
            return;
        }
        mRequestingForAudio = false;
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            View dialogView = Utils.createInfoDialog(this, "Notely needs permission to access your media.");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);

            AlertDialog dialog = builder.create();
            dialog.show();

            Button okBt = dialogView.findViewById(R.id.dai_ok_button);
            okBt.setOnClickListener(v -> {
                dialog.dismiss();

                requestPermissions();
            });
        } else {

            requestPermissions();
        }
    }
}
