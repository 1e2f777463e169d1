/*
 * Shows one glass pad as a card: title, like, collect and edit controls, and a RecyclerView whose
 * rows are either the pad's notes or its sound, photo and comment. setGlassPad stores the pad and
 * redraws the card from it; the adapter, the inner holders and setTintColors read that pad and the
 * mode flags (bouncing, studyflowMode, showOnePerPage, viewForDetail) when they run, so a flag
 * changed later shows only after another redraw. Pads with user id 0 skip the list and show their
 * first note in a separate text block. Pinch gestures scale the whole view, one-per-page paging
 * animates the rows as they snap, and the sound row drives AudioPlayService through broadcasts,
 * with its receiver and intent kept on the view so stopPlayingAudio can end playback from outside.
 */
package me.garvator.glassnotes.glass.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import me.grantland.widget.AutofitTextView;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.objects.GlassNote;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.glass.objects.GlassPadSoundStopper;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.recorder.AudioPlayService;
import me.garvator.glassnotes.util.ui.EmptyViewHolder;
import me.garvator.glassnotes.util.ui.RoundedCornerTransform;
import me.garvator.glassnotes.util.ui.TypefaceSpan;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GlassPadView extends LinearLayout implements GlassPadSoundStopper.GlassPadSoundPlayingView {

    /**
     * Holds the regular pad layout; setGlassPad swaps it for usefulExpressionCt when the pad's
     * user id is 0.
     */
    @BindView(R.id.vgp_glass_pad_container)
    RelativeLayout glassPadCt;
    @BindView(R.id.vgp_useful_expression_container)
    LinearLayout usefulExpressionCt;
    /**
     * Hidden by setStudyflowMode and not shown again in this class.
     */
    @BindView(R.id.vgp_media_container)
    LinearLayout mediaCt;
    @BindView(R.id.vgp_pad_title_textview)
    TextView padTitleTv;
    @BindView(R.id.vgp_title_textview)
    TextView titleTv;
    @BindView(R.id.vgp_background_imageview)
    ImageView backgroundIv;
    @BindView(R.id.vgp_top_border)
    View topBorder;
    @BindView(R.id.vgp_notes_recycler_view)
    RecyclerView notesRv;
    @BindView(R.id.vgp_date_textview)
    AutofitTextView dateTv;
    @BindView(R.id.vgp_creator_textview)
    TextView creatorTv;
    /**
     * Made visible by showInitialAlert for two seconds, until the seen flag is stored.
     */
    @BindView(R.id.vgp_glass_initial_alert_textview)
    TextView glassInitialAlertTv;
    /**
     * Holds the tap and scroll hint; initialize sets the left and right text, setStudyflowMode
     * replaces it with the up and down text.
     */
    @BindView(R.id.vgp_studyflow_info_textview)
    TextView infoTv;

    @BindView(R.id.vgp_like_imageview)
    ImageView likeIv;
    @BindView(R.id.vgp_liked_textview)
    TextView likeCountTv;
    @BindView(R.id.vgp_collect_imageview)
    ImageView collectIv;
    @BindView(R.id.vgp_hold_imageview)
    ImageView holdIv;
    @BindView(R.id.vgp_alert_info_imageview)
    ImageView alertInfoIv;
    @BindView(R.id.vgp_lock_imageview)
    ImageView lockIv;
    @BindView(R.id.vgp_edit_imageview)
    ImageView editIv;
    @BindView(R.id.vgp_any_notes_indicator_imageview)
    ImageView anyNotesIndicatorIv;
    @BindView(R.id.vgp_bounce_imageview)
    ImageView bounceIv;
    @BindView(R.id.vgp_useful_expression_textview)
    TextView usefulExpressionTv;
    @BindView(R.id.vgp_daily_archive_info_imageview)
    ImageView dailyArchiveInfoIv;
    /**
     * Its GIF drawable is stopped in initialize, so the emoticon stays still until code outside
     * this class starts it.
     */
    @BindView(R.id.vgp_emoticon_imageview)
    public GifImageView emoticonIv;

    /**
     * The one adapter for notesRv; it reads pad and the mode flags every time it is asked for a
     * count, a row type or a binding.
     */
    private GlassNoteAdapter mAdapter;

    private float x1, x2, y1, y2;

    /**
     * Lock state shown by lockIv; setGlassPad resets it to unlocked and onLockClick flips it.
     */
    private boolean lockToggled;

    private ScaleGestureDetector mScaleDetector;
    /**
     * Running product of every pinch step, floored at MIN_SCALE_FACTOR; setGlassPad resets it to
     * 1.
     */
    private float mScaleFactor = 1.f;

    /**
     * Lower bound for the pinch scale; there is no upper bound.
     */
    private final static float MIN_SCALE_FACTOR = 0.7f;

    /**
     * Pad being shown; stays null until the first non-null setGlassPad, and the adapter reports no
     * rows while it is null.
     */
    private GlassPad pad;

    /**
     * When true the card uses the clear grey background and white note, comment and title text;
     * the bounce button toggles it.
     */
    private boolean bouncing;

    /**
     * Receiver of the most recently created sound holder, kept on the view so stopPlayingAudio can
     * unregister it.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Intent that starts and stops AudioPlayService; each new sound holder and each play start
     * rebuild it.
     */
    private Intent mServiceIntent;
    private int mSeekMax;
    /**
     * True from the receiver registration in playAudioService until a stop unregisters it; while
     * it is true, resetPlayState leaves the play controls as they are.
     */
    private boolean mBroadcastIsRegistered;
    /**
     * Play state shared by all sound rows. Playing stays true while paused, so the pair encodes
     * stopped (both false), playing and paused.
     */
    private boolean boolMusicPlaying = false;
    private boolean boolMusicPaused = false;
    /**
     * Attached to notesRv only while one-note-per-page paging is on.
     */
    private PagerSnapHelper snapHelper;
    /**
     * Set while a second finger is down on the list; the list's touch listener returns it so
     * events are swallowed during a pinch.
     */
    private boolean shouldInterceptTouch;
    /**
     * In detail view the edit button stays hidden even on the user's own pads.
     */
    private boolean viewForDetail;
    /**
     * Decides whether pinch steps change the view's scale; the factor itself keeps accumulating
     * either way.
     */
    private boolean isScaleEnabled;
    /**
     * Set by setStudyflowMode and not cleared here; it selects the rolling note layout, blue
     * titles, the studyflow background and paging.
     */
    private boolean studyflowMode = false;
    /**
     * When true, note and translation text take each note's own colour instead of white or black.
     */
    private boolean dynamicNoteColor = false;

    /**
     * When false, taps on note rows are ignored, while taps on the expression block still reach
     * the listener.
     */
    private boolean noteClickable = true;
    /**
     * True by default, which already selects the rolling note row type; the snap helper, though,
     * is attached only by setShowOnePerPage(true) or setStudyflowMode.
     */
    private boolean showOnePerPage = true;

    /**
     * Optional callbacks set by the host; each call site here checks for null before calling.
     */
    private OnScaleChangedListener scaleChangedListener;
    private OnStatusToggleListener lockStatusToggleListener;
    private OnStatusToggleListener collectStatusToggleListener;
    private OnPadHoldStatusChangeListener padHoldStatusChangeListener;
    private OnNoteClickListener noteClickListener;
    private OnBounceStartListener bounceStartListener;
    private OnLikedClickListener likedClickListener;
    private OnEditClickListener editClickListener;
    private OnUnShareClickListener unShareClickListener;

    /**
     * The four constructors differ only in the superclass constructor they call; each ends in
     * initialize.
     */
    public GlassPadView(Context context) {
        super(context);
        initialize();
    }

    public GlassPadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public GlassPadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public GlassPadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initialize() {
        // Inflates view_glass_pad into this view itself; ButterKnife.bind below needs those
        // children to exist.
        inflate(getContext(), R.layout.view_glass_pad, this);
        // ViewGroups skip their own drawing by default; this switches drawing back on for this
        // view.
        setWillNotDraw(false);
        // Fills every @BindView field and wires the @OnClick methods from the inflated layout.
        ButterKnife.bind(this);

        lockToggled = false;
        viewForDetail = false;
        shouldInterceptTouch = false;
        isScaleEnabled = false;
        snapHelper = new PagerSnapHelper();

        // The adapter exists before any pad; getItemCount returns 0 until setGlassPad stores one.
        mAdapter = new GlassNoteAdapter();
        notesRv.setAdapter(mAdapter);
        // The layout manager always reports that vertical scrolling is possible.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        notesRv.setLayoutManager(layoutManager);

        notesRv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A second pointer down means a pinch is starting
                if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
                    shouldInterceptTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    shouldInterceptTouch = false;
                }
                // Every list touch reaches the detector whether or not scaling is enabled; onScale
                // applies the result only when it is. The detector is created further down, before
                // any touch can arrive.
                mScaleDetector.onTouchEvent(event);
                // Returning true consumes the event, so the list does not scroll while two fingers
                // are down.
                return shouldInterceptTouch;
            }
        });

        // Default hint text; studyflow mode swaps it for the up and down version.
        setLeftRightInfo();

        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

        downAnimation = new TranslateAnimation(1,
                0,
                1, 40);

        downAnimation.setDuration(900);
        downAnimation.setRepeatMode(Animation.REVERSE);
        downAnimation.setRepeatCount(100);
        downAnimation.setInterpolator(new AccelerateInterpolator(0.7f));

        bouncing = false;

        // The context must be an Activity, or this cast throws ClassCastException.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 텍스트 폰트 설정
        {
            // Fonts load from the app's assets folder; a missing file makes createFromAsset throw.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MuliBold.ttf");
            padTitleTv.setTypeface(typeface);
        }
        {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MuliSemiBold.ttf");
            titleTv.setTypeface(typeface);
        }{
            SpannableString _string = new SpannableString("Glass Notes");
            // The span covers characters 0 to 11, the full length of "Glass Notes".
            _string.setSpan(new TypefaceSpan("MuliBlack.ttf"), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            glassInitialAlertTv.setText(_string);
        }

        ((GifDrawable)emoticonIv.getDrawable()).stop();
        editIv.setVisibility(VISIBLE);
    }

    private TranslateAnimation downAnimation;

    /**
     * Switches between the bounce look and the normal look, then redraws through setGlassPad so
     * backgrounds and text colours follow the new flag. Nothing is redrawn if no pad has been set,
     * because setGlassPad ignores null.
     */
    public void setBouncing(boolean _bouncing) {
        bouncing = _bouncing;
        if (!_bouncing) {
            likeIv.setVisibility(View.VISIBLE);
            likeCountTv.setVisibility(View.VISIBLE);
            bounceIv.setVisibility(View.VISIBLE);
            bounceIv.setImageResource(R.mipmap.ic_glass_unpad_note);
            notesRv.clearAnimation();
            dateTv.setVisibility(VISIBLE);
            this.setGlassPad(pad);
        } else {
            bounceIv.setImageResource(R.mipmap.ic_glass_pad_note);
            // Clears any image bitmap so only the grey background resource picked in setGlassPad
            // shows.
            backgroundIv.setImageBitmap(null);
            notesRv.clearAnimation();
            this.setGlassPad(pad);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }

        Log.d("Touch", event.getAction() + "");

        return true;
    }

    private void setGlassPadMode() {
        glassPadCt.setVisibility(VISIBLE);
        usefulExpressionCt.setVisibility(GONE);
    }

    /**
     * Shows the first note and its translation as one white text block, the note at normal size
     * and the translation at 0.9x, with a blank line between. It expects the pad to have at least
     * one note.
     */
    private void setUsefulExpressionMode() {
        glassPadCt.setVisibility(GONE);
        usefulExpressionCt.setVisibility(VISIBLE);
        // Cleared first because every later step appends.
        usefulExpressionTv.setText("");

        {
            SpannableString noteString = new SpannableString(pad.getNotes().get(0).getNote());
            noteString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, noteString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            noteString.setSpan(new RelativeSizeSpan(1), 0, noteString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            usefulExpressionTv.append(noteString);
        }
        usefulExpressionTv.append("\n\n");
        {
            SpannableString translationString = new SpannableString(pad.getNotes().get(0).getTranslation());
            translationString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, translationString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            translationString.setSpan(new RelativeSizeSpan(0.9f), 0, translationString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            usefulExpressionTv.append(translationString);
        }
    }

    /**
     * Switches the card to studyflow styling and turns on one-note paging. studyflowMode is set
     * before notifyDataSetChanged and before setBouncing(true), which calls setGlassPad, so the
     * redraw already sees the new mode.
     */
    public void setStudyflowMode() {

        findViewById(R.id.vgp_top_container).setVisibility(GONE);
        findViewById(R.id.vgp_studyflow_top_container).setVisibility(VISIBLE);
        ImageView iv = findViewById(R.id.vgp_studyflow_alert_info_imageview);
        iv.setColorFilter(Color.WHITE);
        this.setUpDownInfo();

        dynamicNoteColor = false;
        studyflowMode = true;

        // setTintColors repeats this blue for both titles on every redraw while studyflowMode is
        // true.
        titleTv.setTextColor(Color.parseColor("#FF06ACEE"));
        padTitleTv.setTextColor(Color.parseColor("#FF06ACEE"));
        mAdapter.notifyDataSetChanged();

        alertInfoIv.setVisibility(VISIBLE);
        alertInfoIv.setColorFilter(Color.WHITE);

        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) padTitleTv.getLayoutParams();
            params.rightMargin = Utils.dpToPx(getContext(), 10);
            padTitleTv.setLayoutParams(params);
        }

        dailyArchiveInfoIv.setImageResource(R.mipmap.ic_glass_studyflow_indicator);
        mediaCt.setVisibility(GONE);

        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) notesRv.getLayoutParams();
            params.bottomMargin = Utils.dpToPx(getContext(), 20);
            notesRv.setLayoutParams(params);
        }

        // Forces the bounce look, which also redraws the current pad.
        this.setBouncing(true);

        // Attaches the snap helper and the scroll listener that animates notes as they page.
        this.setShowOneScrollListener();
    }

    /**
     * Bolds "TAP" (characters 0 to 3) and "SCROLL" (15 to 21); the offsets depend on the exact
     * text, so changing the wording means moving them.
     */
    public void setUpDownInfo() {
        SpannableString tapTranslationString = new SpannableString("TAP SENTENCE ∙ SCROLL UP & DOWN");
        tapTranslationString.setSpan(new TypefaceSpan("MuliBold.ttf"), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tapTranslationString.setSpan(new TypefaceSpan("MuliBold.ttf"), 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoTv.setText(tapTranslationString);
    }

    /**
     * Uses the same span offsets as setUpDownInfo; both texts share their first 21 characters, so
     * "TAP" and "SCROLL" land in the same places.
     */
    public void setLeftRightInfo() {
        SpannableString tapTranslationString = new SpannableString("TAP SENTENCE ∙ SCROLL RIGHT & LEFT");
        tapTranslationString.setSpan(new TypefaceSpan("MuliBold.ttf"), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tapTranslationString.setSpan(new TypefaceSpan("MuliBold.ttf"), 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoTv.setText(tapTranslationString);
    }

    /**
     * Stores the pad and redraws the whole card from it and the current mode flags. A null pad is
     * ignored and the previous one stays shown.
     */
    public void setGlassPad(final GlassPad pad) {
        if (pad == null) {
            return;
        }
        this.pad = pad;
        mAdapter.notifyDataSetChanged();

        // Background priority: studyflow first, then bounce grey, otherwise white.
        if (studyflowMode) {
            backgroundIv.setBackgroundResource(R.drawable.drawable_background_rounded_studyflow_glass_pad);
        } else {
            if (bouncing) {
                backgroundIv.setBackgroundResource(R.drawable.drawable_background_rounded_clear_grey);
            } else {
                backgroundIv.setBackgroundResource(R.drawable.background_rounded_white);
            }
        }

        if (bouncing || viewForDetail) {
            dateTv.setTextColor(Color.BLACK);
        } else {
            dateTv.setVisibility(VISIBLE);
        }

        mAdapter.notifyDataSetChanged();

        // Edit is offered only on pads whose user id matches the stored user, and never in detail
        // view.
        if (pad.getUserId() == new UserPref(getContext()).getUserId()) {
            if (viewForDetail) {
                editIv.setVisibility(GONE);
            } else {
                editIv.setVisibility(VISIBLE);
            }
        } else {
            editIv.setVisibility(GONE);
        }
        // setTintColors below picks the like icon from this selected state, so it must be set
        // first.
        likeIv.setSelected(pad.isLiked());
        likeCountTv.setText(pad.getLikeCount() + "");

        lockIv.setImageResource(R.mipmap.ic_glass_unlocked);
        // A new pad always starts unlocked and with touch interception off.
        lockToggled = false;
        shouldInterceptTouch = false;

        padTitleTv.setText(pad.getTitle());
        titleTv.setText(pad.getUsername());
        creatorTv.setText("Created by " + pad.getUsername());

        setTintColors();

        // User id 0 marks a useful-expression pad: its first note goes to usefulExpressionCt and
        // the adapter reports no rows.
        if (pad.getUserId() == 0) {
            this.setUsefulExpressionMode();
        } else {
            this.setGlassPadMode();
        }

        // Daily archives disable like, like count and hold and dim them to 30%; other pads restore
        // full opacity, so a reused view does not keep the dimmed look.
        if (pad.isDailyArchive()) {
            likeIv.setEnabled(false);
            likeIv.setAlpha(0.3f);
            likeCountTv.setEnabled(false);
            likeCountTv.setAlpha(0.3f);
            holdIv.setEnabled(false);
            holdIv.setAlpha(0.3f);
        } else {
            likeIv.setEnabled(true);
            likeIv.setAlpha(1.0f);
            likeCountTv.setEnabled(true);
            likeCountTv.setAlpha(1.0f);
            holdIv.setEnabled(true);
            holdIv.setAlpha(1.0f);
        }

        // An empty daily archive shows an info image in the user's base language; any language
        // other than the four listed gets the default image.
        if (pad.isDailyArchive() && pad.getNotes().size() == 0) {
            UserPref pref = new UserPref(getContext());
            String language = pref.getBaseLanguage();
            if (language.equals("Korean")) {
                dailyArchiveInfoIv.setImageResource(R.mipmap.ic_glass_daily_archive_info_korean);
            } else if (language.equals("Japanese")) {
                dailyArchiveInfoIv.setImageResource(R.mipmap.ic_glass_daily_archive_info_japanese);
            } else if (language.equals("Chinese")) {
                dailyArchiveInfoIv.setImageResource(R.mipmap.ic_glass_daily_archive_info_chinese);
            } else if (language.equals("Portuguese")) {
                dailyArchiveInfoIv.setImageResource(R.mipmap.ic_glass_daily_archive_info_portuguese);
            } else {
                dailyArchiveInfoIv.setImageResource(R.mipmap.ic_glass_daily_archive_info);
            }
            dailyArchiveInfoIv.setVisibility(VISIBLE);
        } else {
            dailyArchiveInfoIv.setVisibility(GONE);
        }

        dateTv.setText(pad.getDateString());

        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) notesRv.getLayoutParams();
            // A lone expression note wraps its height; any other pad lets the list fill the card.
            if (pad.isExpressionNotes() && pad.getNotes().size() == 1) {
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            }
            notesRv.setLayoutParams(params);
        }

        // Undoes any pinch zoom left from the previous pad.
        this.setScaleX(1.f);
        this.setScaleY(1.f);
        mScaleFactor = 1.f;
    }

    public GlassPad getPad() {
        return pad;
    }

    public ImageView getBackgroundIv() {
        return backgroundIv;
    }

    /**
     * Turning paging off removes the scroll listener and detaches the snap helper; turning it on
     * attaches both again. Rows already on screen keep their layout until the adapter is notified,
     * for example by setGlassPad.
     */
    public void setShowOnePerPage(boolean showOnePerPage) {

        this.showOnePerPage = showOnePerPage;

        if (showOnePerPage) {
            this.setShowOneScrollListener();
        } else {
            notesRv.setOnScrollListener(null);
            snapHelper.attachToRecyclerView(null);
        }
    }

    /**
     * The PagerSnapHelper snaps to one item per page. A weak reference keeps the listener from
     * holding the list alive. The pad is read when a drag starts, so it is the one shown then.
     */
    private void setShowOneScrollListener()
    {
        WeakReference<RecyclerView> notesRef;
        // Attaching to the same RecyclerView again is allowed, so repeated calls do not stack snap
        // helpers.
        snapHelper.attachToRecyclerView(notesRv);
        notesRef = new WeakReference<RecyclerView>(notesRv);
        // setOnScrollListener holds one listener, so each call replaces the previous one instead
        // of adding another.
        notesRv.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Direction of the latest onScrolled call: true when dy is positive, that is, moving
            // toward later notes.
            boolean scrollUp = true;
            boolean scrolled = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {

                if (state == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                // Position showing when the drag starts; the delayed check compares it with the
                // ends of the note list.
                int initial = ((LinearLayoutManager)notesRef.get().getLayoutManager()).findFirstVisibleItemPosition();

                // The 50 ms delay lets the list move before the first visible row is read again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int firstVisible = ((LinearLayoutManager)notesRef.get().getLayoutManager()).findFirstVisibleItemPosition();
                        // No animation at the ends: dragging forward from the last note or
                        // backward from the first changes nothing. The pad is read here, when the
                        // delayed check runs.
                        if ((scrollUp && initial == pad.getNotes().size() - 1) ||
                                (!scrollUp && initial == 0)) {
                            scrolled = false;
                            return;
                        }

                        scrolled = true;
                        int j;
                        // Example: dragging forward from note 2 of 5 with row 2 still first
                        // visible at the check shrinks row 2 and grows row 3; dragging backward
                        // grows the first visible row and shrinks the one after it.
                        if (scrollUp) {
                            j = firstVisible;
                            // Rows that are not laid out come back as null, which instanceof
                            // rejects, so neighbours off screen are skipped.
                            RecyclerView.ViewHolder target = notesRef.get().findViewHolderForAdapterPosition(j);
                            if (target instanceof GlassNoteHolder) {
                                ((GlassNoteHolder)target).animateShrink();
                            }
                            j++;
                            target = notesRef.get().findViewHolderForAdapterPosition(j);
                            if (target instanceof GlassNoteHolder) {
                                ((GlassNoteHolder)target).animate();
                            }
                        } else {
                            j = firstVisible;
                            RecyclerView.ViewHolder target = notesRef.get().findViewHolderForAdapterPosition(j);
                            if (target instanceof GlassNoteHolder) {
                                ((GlassNoteHolder)target).animate();
                            }
                            j++;
                            target = notesRef.get().findViewHolderForAdapterPosition(j);
                            if (target instanceof GlassNoteHolder) {
                                ((GlassNoteHolder)target).animateShrink();
                            }
                        }
                    }
                }, 50);
                } else if (state == RecyclerView.SCROLL_STATE_IDLE)
                {
                    if (!scrolled) {
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A single scroll step sets the direction, so the delayed check uses the most
                // recent one.
                scrollUp = (dy > 0);
            }
        });
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        isScaleEnabled = scaleEnabled;
    }

    public void setNoteClickListener(OnNoteClickListener noteClickListener) {
        this.noteClickListener = noteClickListener;
    }

    public void setPadHoldStatusChangeListener(OnPadHoldStatusChangeListener padHoldStatusChangeListener) {
        this.padHoldStatusChangeListener = padHoldStatusChangeListener;
    }

    public void setLockStatusToggleListener(OnStatusToggleListener lockStatusToggleListener) {
        this.lockStatusToggleListener = lockStatusToggleListener;
    }

    public void setCollectStatusToggleListener(OnStatusToggleListener collectStatusToggleListener) {
        this.collectStatusToggleListener = collectStatusToggleListener;
    }

    public void setScaleChangedListener(OnScaleChangedListener scaleChangedListener) {
        this.scaleChangedListener = scaleChangedListener;
    }

    public void setBounceStartListener(OnBounceStartListener bounceStartListener) {
        this.bounceStartListener = bounceStartListener;
    }

    public void setLikedClickListener(OnLikedClickListener likedClickListener) {
        this.likedClickListener = likedClickListener;
    }

    public void setEditClickListener(OnEditClickListener editClickListener) {
        this.editClickListener = editClickListener;
    }

    public void setUnShareClickListener(OnUnShareClickListener unShareClickListener) {
        this.unShareClickListener = unShareClickListener;
    }

    /**
     * Sets the edit button at once; setGlassPad later also hides it on pads owned by other users.
     */
    public void setViewForDetail(boolean viewForDetail) {
        this.viewForDetail = viewForDetail;

        if (viewForDetail) {
            editIv.setVisibility(GONE);
        } else {
            editIv.setVisibility(VISIBLE);
        }
    }

    /**
     * For expression pads, dims the text block to 30% while the first note prepares to speak. For
     * list pads it rebinds the rows, and setGlassNote applies the same dimming to each note.
     */
    public void setPreparingToSpeak() {
        if (pad.getUserId() == 0) {
            if (pad.getNotes().get(0).isPreparingToSpeak()) {
                usefulExpressionTv.setAlpha(0.3f);
            } else {
                usefulExpressionTv.setAlpha(1f);
            }
        } else {
            usefulExpressionTv.setAlpha(1f);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setNoteClickable(boolean noteClickable) {
        this.noteClickable = noteClickable;
    }

    /**
     * Row for one note: the note text, an optional translation, and the grow and shrink animations
     * used while paging.
     */
    public class GlassNoteHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cgn_note_textview)
        TextView noteTv;
        @BindView(R.id.cgn_translation_textview)
        TextView translationTv;

        /**
         * The note bound last; the click listener passes it to noteClickListener.
         */
        private GlassNote note;

        public GlassNoteHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!noteClickable) {
                        return;
                    }
                    if (noteClickListener != null) {
                        noteClickListener.onNoteClick(note);
                    }
                    // Any running list animation is cleared after the tap is reported.
                    notesRv.clearAnimation();
                }
            });

            {
                Typeface typeface;
                // The font is chosen once, when the row is created, so a later mode change affects
                // only rows created after it.
                if (studyflowMode || showOnePerPage) {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MuliBold.ttf");
                } else {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MuliSemiBold.ttf");
                }
                noteTv.setTypeface(typeface);
            }
        }

        private void setGlassNote(GlassNote currentNote) {
            this.note = currentNote;

            // An empty translation hides its TextView.
            if (note.getTranslation().equals("")) {
                translationTv.setVisibility(GONE);
            } else {
                translationTv.setVisibility(VISIBLE);
            }
            if (dynamicNoteColor) {
                // note.getColor() is expected as six hex digits; "#FF" makes the colour opaque, so
                // 336699 becomes #FF336699. Any other format makes parseColor throw.
                noteTv.setTextColor(Color.parseColor("#FF" + note.getColor()));
                translationTv.setTextColor(Color.parseColor("#FF" + note.getColor()));
            } else if (bouncing) {
                noteTv.setTextColor(Color.WHITE);
                translationTv.setTextColor(Color.WHITE);
            } else {
                noteTv.setTextColor(Color.BLACK);
                translationTv.setTextColor(Color.BLACK);
            }
            noteTv.setText(note.getNote());
            translationTv.setText(note.getTranslation());

            // A note that is preparing to speak is dimmed to 30%.
            if (note.isPreparingToSpeak()) {
                noteTv.setAlpha(0.3f);
                translationTv.setAlpha(0.3f);
            } else {
                noteTv.setAlpha(1f);
                translationTv.setAlpha(1f);
            }
        }

        /**
         * Shared by animate and animateShrink: a request that arrives while either one runs is
         * dropped, and onAnimationEnd clears the flag.
         */
        private boolean isAnimating = false;

        /**
         * Grows the parent of noteTv from half size to full over 500 ms, scaling around its
         * centre.
         */
        private void animate() {
            if (isAnimating) {
                return;
            }
            isAnimating = true;

            View view = (View)noteTv.getParent();

            ScaleAnimation animation = new ScaleAnimation(0.5f, 1.f, 0.5f, 1.f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            view.startAnimation(animation);
        }

        /**
         * Shrinks the parent of noteTv from full to half size over 500 ms; fillAfter is not set,
         * so the row returns to full size when the animation ends.
         */
        private void animateShrink() {

            if (isAnimating) {
                return;
            }
            isAnimating = true;

            View view = (View)noteTv.getParent();

            ScaleAnimation animation = new ScaleAnimation(1.f, 0.5f, 1.f, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            view.startAnimation(animation);
        }
    }

    public class GlassCommentHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cgpc_comment_textview)
        TextView commentTv;

        public GlassCommentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MuliSemiBold.ttf");
            commentTv.setTypeface(typeface);
        }

        /**
         * Sets the comment text as well as its colour: white while bouncing, black otherwise.
         */
        public void setTintColor() {
            if (bouncing) {
                commentTv.setTextColor(Color.WHITE);
            } else {
                commentTv.setTextColor(Color.BLACK);
            }
            commentTv.setText(pad.getComment());
        }
    }

    public class GlassPhotoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cgpp_image_view)
        ImageView photoIv;

        public GlassPhotoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Loads the pad's photo path with Picasso, resized to fill the ImageView, centre-cropped,
         * with corners rounded by 7 dp converted to pixels.
         */
        public void setPhoto() {
            Picasso.with(getContext()).load(pad.getPhotoDir()).fit().centerCrop()
                    .transform(new RoundedCornerTransform(Utils.dpToPx(getContext(), 7)))
                    .into(photoIv);
        }
    }

    /**
     * Row that plays the pad's sound through AudioPlayService. The play state lives in fields of
     * the outer view, so every sound row shares it.
     */
    public class GlassSoundHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cgps_play_imageview)
        ImageView playIv;
        @BindView(R.id.cgps_current_time_textview)
        TextView currentTimeTv;
        @BindView(R.id.cgps_seekbar)
        SeekBar seekBar;
        @BindView(R.id.cgps_seekbar_progressbar)
        ProgressBar progressBar;
        @BindView(R.id.cgps_total_time_textview)
        TextView totalTimeTv;

        private BroadcastReceiver broadcastReceiver;

        public GlassSoundHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // pad is not null here, because the adapter has no rows, and so creates no holders,
            // until a pad is set.
            mServiceIntent = new Intent(getContext(), AudioPlayService.class);
            mServiceIntent.putExtra("sound_dir", pad.getSoundDir());

            // Progress broadcasts arrive here once playAudioService registers this receiver.
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    updateUI(intent);
                }
            };
            // The outer field keeps this receiver for stopPlayingAudio; a newer sound holder
            // overwrites it.
            GlassPadView.this.broadcastReceiver = broadcastReceiver;
        }

        /**
         * Runs on every bind and resets the displayed times and the play state to stopped. While
         * the service plays or is paused (its receiver registered), the shown state is kept.
         */
        public void resetPlayState() {
            if (mBroadcastIsRegistered) {
                return;
            }
            currentTimeTv.setText("00:00");
            totalTimeTv.setText("00:00");
            playIv.setImageResource(R.mipmap.ic_glass_sound_play);
            seekBar.setProgress(0);
            boolMusicPaused = false;
            boolMusicPlaying = false;
        }

        /**
         * Three-state toggle: stopped starts the service, playing pauses, paused resumes. The
         * pause icon is set first, and only the pausing branch changes it back.
         */
        @OnClick(R.id.cgps_play_imageview)
        void onPlayClick() {

            playIv.setImageResource(R.mipmap.ic_glass_sound_pause);
            if (!boolMusicPlaying && !boolMusicPaused) {
                boolMusicPlaying = true;
                this.playAudioService();
            } else {
                if (!boolMusicPaused) {
                    playIv.setImageResource(R.mipmap.ic_glass_sound_play);
                    this.pauseAudioService();
                } else {

                    this.resumeAudioService();
                }
            }
        }

        /**
         * Sends the PAUSE action with a "pause" extra. resumeAudioService sends the same action
         * with no extra and the seek bar adds "seek", so the three messages differ only in their
         * extras.
         */
        private void pauseAudioService() {
            boolMusicPaused = true;
            Intent intent = new Intent("com.onthego.onthego.PAUSE");
            intent.putExtra("pause", "");
            playIv.setImageResource(R.mipmap.ic_glass_sound_play);
            getContext().sendBroadcast(intent);
        }

        private void resumeAudioService() {
            boolMusicPaused = false;
            playIv.setImageResource(R.mipmap.ic_glass_sound_pause);
            getContext().sendBroadcast(new Intent("com.onthego.onthego.PAUSE"));
        }

        /**
         * Unregisters the receiver before stopping the service, then resets the labels and flags
         * to stopped. Each failure is printed and shown in a long Toast, and the steps after it
         * still run.
         */
        private void stopAudioService() {
            if (mBroadcastIsRegistered) {
                try {
                    getContext().unregisterReceiver(broadcastReceiver);
                    mBroadcastIsRegistered = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getClass().getName() + " " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            try {
                getContext().stopService(mServiceIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), e.getClass().getName() + " " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            currentTimeTv.setText("00:00");
            totalTimeTv.setText("00:00");

            boolMusicPlaying = false;
            boolMusicPaused = false;
        }

        private void playAudioService() {
            try {
                // The progress bar stays visible until the first progress broadcast reaches
                // updateUI.
                progressBar.setVisibility(VISIBLE);
                // A fresh intent with the current sound path; stopAudioService and
                // stopPlayingAudio stop the service with it.
                mServiceIntent = new Intent(getContext(), AudioPlayService.class);
                mServiceIntent.putExtra("sound_dir", pad.getSoundDir());
                getContext().startService(mServiceIntent);

                // Only releasing the thumb is reported: the final position goes to the service as
                // the "seek" extra.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    public void onStopTrackingTouch(SeekBar seekBar) {

                        Intent intent = new Intent("com.onthego.onthego.PAUSE");
                        intent.putExtra("seek", seekBar.getProgress());
                        getContext().sendBroadcast(intent);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), e.getClass().getName() + " " + e.getMessage(), Toast.LENGTH_LONG).show();
            }

            // Registered even if starting the service failed above; the flag then lets the stop
            // paths unregister it.
            getContext().registerReceiver(broadcastReceiver, new IntentFilter("com.onthego.onthego.lectures.seekprogress"));
            mBroadcastIsRegistered = true;
        }

        /**
         * Both extras must be decimal strings; parseInt throws on null or any other text.
         */
        private void updateUI(Intent serviceIntent) {
            String counter = serviceIntent.getStringExtra("counter");
            String mediamax = serviceIntent.getStringExtra("mediamax");

            int intCounter = Integer.parseInt(counter);

            mSeekMax = Integer.parseInt(mediamax);

            seekBar.setMax(mSeekMax);
            seekBar.setProgress(intCounter);

            // Example: a counter of 75500 gives 75500 / 60000.0 = 1.26, truncated to 1, and (75500
            // % 60000) / 1000 = 15, shown as 01:15.
            currentTimeTv.setText(String.format("%02d:%02d", (int)(intCounter / 60000.0), (intCounter % 60000) / 1000));
            totalTimeTv.setText(String.format("%02d:%02d", (int)(mSeekMax / 60000.0), (mSeekMax % 60000) / 1000));

            // Being within 100 of the maximum counts as finished, so the bar and icon reset and
            // the service stops; with a maximum of 30000, a counter of 29950 ends playback.
            if (mSeekMax - intCounter < 100) {

                // 음악종료
                seekBar.setProgress(0);
                playIv.setImageResource(R.mipmap.ic_glass_sound_play);
                this.stopAudioService();
            }

            progressBar.setVisibility(GONE);
        }
    }

    /**
     * Builds the info dialog text in the user's base language, with the English text for any other
     * value. Each of the four parts gets a bold or regular font, normal alignment and 8/9 size,
     * and the dialog shows them below an indicator icon.
     */
    @OnClick({R.id.vgp_alert_info_imageview, R.id.vgp_studyflow_alert_info_imageview})
    void onAlertClick() {
        SpannableString contentTitle;
        SpannableString contentString;
        SpannableString contentSubTitle;
        SpannableString contentSubString;

        UserPref pref = new UserPref(getContext());
        String language = pref.getBaseLanguage();

        contentTitle = new SpannableString("Glass Notes\n");

        if (language.equals("Korean")) {
            contentString = new SpannableString("Glass Notes는 EXAMPLELAB이 개발한 위치기반 가상 노트입니다. StudyFlow는 글래스노트를 재미적 요소가 가미된 영어 표현 노트패드로 사용합니다.\n\n");
            contentSubTitle = new SpannableString("터치하면 읽어줍니다\n");
            contentSubString = new SpannableString("노트에 있는 영어 표현을 터치하면 원어민 발음으로 읽어줍니다. 반복해서 따라 해보세요.");
        } else if (language.equals("Portuguese")) {
            contentString = new SpannableString("Notas de Vidro são as notas virtuais baseadas em localização desenvolvidas pela EXAMPLELAB. O StudyFlow usa AAA como blocos de notas de expressões em inglês, onde você pode ouvir e repetir expressões em inglês.\n\n");
            contentSubTitle = new SpannableString("Toque, Ouça e Repita\n");
            contentSubString = new SpannableString("Toque nas expressões em inglês no Notes e o Glass Notes as lê para você.");
        } else if (language.equals("Chinese")) {
            contentString = new SpannableString("Glass Notes是由EXAMPLELAB开发的基于位置的虚拟笔记。 StudyFlow使用Glass Notes作为英语表达记事本，您可以在其中收听和重复英语表达。\n\n");
            contentSubTitle = new SpannableString("Tap, Listen and Repeat\n");
            contentSubString = new SpannableString("点击便笺上的英文短语，玻璃便笺就会大声念出该短语。");
        } else if (language.equals("Japanese")) {
            contentString = new SpannableString("Glass Notesは、EXAMPLELABが開発したロケーションベースのバーチャルノートです。StudyFlowは英語表現を聞いてリピート練習可能な英語表現のメモ帳としてGlass Notesを利用します。\n\n");
            contentSubTitle = new SpannableString("Tap, Listen and Repeat\n");
            contentSubString = new SpannableString("Notesで英語表現をタップすると、Glass Notesがそれを読み込みます。");
        } else {
            contentString = new SpannableString("Glass Notes is the location-based virtual notes developed by EXAMPLELAB. StudyFlow uses Glass Notes as English expression notepads where you can listen and repeat English expressions.\n\n");
            contentSubTitle = new SpannableString("Tap, Listen and Repeat\n");
            contentSubString = new SpannableString("Tap the English phrases on the Notes, and Glass reads them out loud.");
        }
        contentTitle.setSpan(new TypefaceSpan("MuliBold.ttf"), 0, contentTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTitle.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, contentTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTitle.setSpan(new RelativeSizeSpan((float) 8 / 9), 0, contentTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentString.setSpan(new TypefaceSpan("MuliRegular.ttf"), 0, contentString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, contentString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentString.setSpan(new RelativeSizeSpan((float) 8 / 9), 0, contentString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSubTitle.setSpan(new TypefaceSpan("MuliBold.ttf"), 0, contentSubTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSubTitle.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, contentSubTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSubTitle.setSpan(new RelativeSizeSpan((float) 8 / 9), 0, contentSubTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSubString.setSpan(new TypefaceSpan("MuliRegular.ttf"), 0, contentSubString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSubString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, contentSubString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSubString.setSpan(new RelativeSizeSpan((float) 8 / 9), 0, contentSubString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The returned view must be a LinearLayout containing dai_ok_button; the icon is inserted
        // at index 0 so it sits above the text.
        View view = Utils.createInfoDialog(getContext(), TextUtils.concat(contentTitle, contentString, contentSubTitle, contentSubString));

        int dimension = Utils.dpToPx(getContext(), 60);
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimension, dimension);
        params.gravity = Gravity.CENTER;
        params.topMargin = Utils.dpToPx(getContext(), 10);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.mipmap.ic_glass_indicator);

        ((LinearLayout) view).addView(imageView, 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The OK button is looked up after show and only dismisses the dialog.
        view.findViewById(R.id.dai_ok_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Does nothing without a listener; otherwise it flips lockToggled, reports the new state and
     * swaps the lock icon.
     */
    @OnClick(R.id.vgp_lock_imageview)
    void onLockClick() {
        if (lockStatusToggleListener != null) {
            lockToggled = !lockToggled;
            lockStatusToggleListener.onToggle(lockToggled);
            lockIv.setImageResource(lockToggled ? R.mipmap.ic_glass_locked : R.mipmap.ic_glass_unlocked);
            setTintColors();
        }
    }

    /**
     * The hold, daily-archive info and edit buttons all report the current pad to the edit
     * callback.
     */
    @OnClick({R.id.vgp_hold_imageview, R.id.vgp_daily_archive_info_imageview, R.id.vgp_edit_imageview})
    void onEditClick() {
        if (editClickListener != null) {
            editClickListener.onEditClick(pad);
        }
    }

    @OnClick(R.id.vgp_collect_imageview)
    public void onCollectClick() {
        // The listener hears pad.isCollected() only after a successful request; a failure is not
        // reported.
        pad.setCollected(getContext(), new GlassPad.OnPadProcessListener() {
            @Override
            public void onDone(boolean success, boolean hasNetworkError) {
                if (success) {
                    if (collectStatusToggleListener != null) {
                        collectStatusToggleListener.onToggle(pad.isCollected());
                    }
                }
            }
        });
        // Runs right after the request is issued, not in its callback, so the collect icon shows
        // whatever pad.isCollected() returns at that moment.
        setTintColors();
    }

    @OnClick(R.id.vgp_like_imageview)
    public void onLikeClick() {
        // The heart flips at once. setTintColors reads likeIv.isSelected(), not pad.isLiked(), so
        // the icon follows this local state. When the request ends both are re-synced from the pad.
        likeIv.setSelected(!pad.isLiked());
        setTintColors();
        pad.like(getContext(), new GlassPad.OnPadProcessListener() {
            @Override
            public void onDone(boolean success, boolean hasNetworkError) {
                if (success) {
                    likeIv.setSelected(pad.isLiked());
                    likeCountTv.setText(pad.getLikeCount() + "");
                    setTintColors();
                } else {
                    // The pad is unchanged, so the heart flips back.
                    likeIv.setSelected(pad.isLiked());
                    setTintColors();
                }
            }
        });
    }

    @OnClick(R.id.vgp_liked_textview)
    void onLikedClick() {
        if (likedClickListener != null) {
            likedClickListener.onLikedClick();
        }
    }

    /**
     * The listener is told before the flag flips, whichever way it flips.
     */
    @OnClick(R.id.vgp_bounce_imageview)
    void onBounceClick() {
        if (bounceStartListener != null) {
            bounceStartListener.onBounceStart();
        }
        this.setBouncing(!bouncing);
    }

    /**
     * A tap on the expression block reports the pad's first note, the one shown there, and ignores
     * noteClickable.
     */
    @OnClick(R.id.vgp_useful_expression_container)
    void onUsefulExpressionClick() {
        if (noteClickListener != null) {
            noteClickListener.onNoteClick(pad.getNotes().get(0));
        }
    }

    /**
     * Refreshes icon and text colours: the like icon from likeIv.isSelected(), the collect icon
     * from the pad, both titles blue in studyflow, and otherwise titleTv white while bouncing and
     * black when not. Outside studyflow padTitleTv is left as it is.
     */
    private void setTintColors() {
        likeIv.setImageResource(likeIv.isSelected() ? R.mipmap.ic_glass_liked_white : R.mipmap.ic_glass_like_white);
        likeCountTv.setBackgroundResource(R.mipmap.ic_glass_like_count_white);
        likeCountTv.setTextColor(Color.WHITE);
        collectIv.setImageResource(pad.isCollected() ? R.mipmap.ic_glass_collect_selected_white : R.mipmap.ic_glass_collect_unselected_white);
        holdIv.setImageResource(R.mipmap.ic_glass_edit_white);
        dateTv.setTextColor(Color.parseColor("#FF646464"));
        if (studyflowMode) {
            padTitleTv.setTextColor(Color.parseColor("#FF06ACEE"));
            titleTv.setTextColor(Color.parseColor("#FF06ACEE"));
        } else {
            if (bouncing) {
                titleTv.setTextColor(Color.WHITE);
            } else {
                titleTv.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Row types: 0 list note (rolling layout in studyflow), 1 sound, 2 photo, 3 comment, 4
     * translated-by-AI footer, 5 rolling note.
     */
    class GlassNoteAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // A type outside 0 to 5 matches no branch and null is returned.
            RecyclerView.ViewHolder holder = null;
            // viewType 에 따라 다른 ViewHolder 반환
            if (viewType == 0) {
                View itemView;
                if (studyflowMode) {
                    itemView = LayoutInflater.from(getContext()).inflate(R.layout.container_glass_note_rolling, parent, false);
                } else {
                    itemView = LayoutInflater.from(getContext()).inflate(R.layout.container_glass_note, parent, false);
                }
                holder = new GlassNoteHolder(itemView);
            } else if (viewType == 1) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.container_glass_pad_sound, parent, false);
                holder = new GlassSoundHolder(itemView);
            } else if (viewType == 2) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.container_glass_pad_photo, parent, false);
                holder = new GlassPhotoHolder(itemView);
            } else if (viewType == 3) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.container_glass_pad_comment, parent, false);
                holder = new GlassCommentHolder(itemView);
            } else if (viewType == 4) {
                // The footer is built in code: a 105 by 20 dp image, left-aligned with 20 dp above
                // and below, in an EmptyViewHolder that onBindViewHolder leaves untouched.
                LinearLayout view = new LinearLayout(getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setGravity(Gravity.LEFT);
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dpToPx(getContext(), 105), Utils.dpToPx(getContext(), 20));
                params.topMargin = Utils.dpToPx(getContext(), 20);
                params.bottomMargin = params.topMargin;
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.mipmap.ic_translated_by_ai);
                view.addView(imageView);
                holder = new EmptyViewHolder(view);
            } else if (viewType == 5) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.container_glass_note_rolling, parent, false);
                holder = new GlassNoteHolder(itemView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Expression pads bind the note at the same position; the footer row at position
            // notes.size() is not a GlassNoteHolder and is skipped.
            if (pad.isExpressionNotes()) {
                if (holder instanceof GlassNoteHolder) {
                    ((GlassNoteHolder) holder).setGlassNote(pad.getNotes().get(position));
                }
            } else {
                // Sound rows only reset, and resetPlayState keeps the controls of a row that is
                // playing or paused.
                if (holder instanceof GlassSoundHolder) {
                    ((GlassSoundHolder) holder).resetPlayState();
                } else if (holder instanceof GlassCommentHolder) {
                    ((GlassCommentHolder) holder).setTintColor();
                } else if (holder instanceof GlassPhotoHolder) {
                    ((GlassPhotoHolder) holder).setPhoto();
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (pad.isExpressionNotes()) {
                if (showOnePerPage || studyflowMode) {
                    return 5;
                } else {
                    // In list mode the row right after the last note is the footer: with 3 notes,
                    // position 3 returns 4.
                    if (position == pad.getNotes().size()) {
                        return 4;
                    }
                    return 0;
                }
            }

            // Media types are listed in the fixed order sound, photo, comment, and the position
            // indexes that list: a pad with a photo and a comment gives [2, 3], so position 1 is
            // the comment row.
            ArrayList<Integer> contentAdapterArray = new ArrayList<>();
            if (!pad.getSoundDir().equals("")) {
                contentAdapterArray.add(1);
            }
            if (!pad.getPhotoDir().equals("")) {
                contentAdapterArray.add(2);
            }
            if (!pad.getComment().equals("")) {
                contentAdapterArray.add(3);
            }
            return contentAdapterArray.get(position);
        }

        @Override
        public int getItemCount() {
            // A pad with user id 0 shows its note outside the list, so the list stays empty.
            if (pad == null || pad.getUserId() == 0) {
                return 0;
            }
            int length = 0;
            if (!pad.getSoundDir().equals("")) {
                length++;
            }
            if (!pad.getPhotoDir().equals("")) {
                length++;
            }
            if (!pad.getComment().equals("")) {
                length++;
            }
            // Example: sound and a comment with 3 notes gives 5 rows. One more is counted only for
            // user id 6 in list mode, outside studyflow, when the base language is outside the
            // five listed; getItemViewType gives that row the footer type.
            String language = new UserPref(getContext()).getBaseLanguage();
            // extra row for the "translated by AI" footer
            if (!Arrays.asList("English", "Korean", "Chinese", "Portuguese", "Japanese").contains(language) && pad.getUserId() == 6 && !showOnePerPage && !studyflowMode) {
                length++;
            }

            // Notes are counted after the media rows and the optional footer.
            return length + pad.getNotes().size();
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each pinch step multiplies the running factor; 1.0 times 0.6 gives 0.6, which the
            // floor below raises to 0.7.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small.
            mScaleFactor = Math.max(MIN_SCALE_FACTOR, mScaleFactor);

            // Only applied while scaling is enabled, but the factor above changes either way.
            if (isScaleEnabled) {
                GlassPadView.this.setScaleX(mScaleFactor);
                GlassPadView.this.setScaleY(mScaleFactor);

                invalidate();

                if (scaleChangedListener != null) {
                    scaleChangedListener.onScale(mScaleFactor);
                }
            }

            return true;
        }
    }

    @Override
    public void stopPlayingAudio() {
        if (mBroadcastIsRegistered) {
            try {
                getContext().unregisterReceiver(broadcastReceiver);
                mBroadcastIsRegistered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            getContext().stopService(mServiceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the title alert for two seconds, only while the seen flag is unset. The flag is stored
     * when the alert hides, so a call within those two seconds shows it again.
     */
    public void showInitialAlert() {
        if (getContext() == null || glassInitialAlertTv == null) {
            return;
        }
        final UserPref pref = new UserPref(getContext());
        if (!pref.isStudyflowGlassTitleAlertSeen()) {
            glassInitialAlertTv.setVisibility(VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    glassInitialAlertTv.setVisibility(GONE);
                    pref.setStudyflowGlassTitleAlertSeen(true);
                }
            }, 2000);
        }
    }

    public interface OnScaleChangedListener {
        void onScale(float scaleFactor);
    }

    /**
     * Used for both the lock and the collect toggle; for collect the argument carries
     * pad.isCollected().
     */
    public interface OnStatusToggleListener {
        void onToggle(boolean isLocked);
    }

    public interface OnPadHoldStatusChangeListener {
        void onHoldStart();

        void onHoldEnd();
    }

    public interface OnBounceStartListener {
        void onBounceStart();
    }

    public interface OnNoteClickListener {
        void onNoteClick(GlassNote note);
    }

    public interface OnLikedClickListener {
        void onLikedClick();
    }

    public interface OnEditClickListener {
        void onEditClick(GlassPad pad);
    }

    public interface OnUnShareClickListener {
        void onUnshareClick(GlassPad pad);
    }
}
