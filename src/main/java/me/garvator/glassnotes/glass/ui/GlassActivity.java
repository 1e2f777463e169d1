/*
 * Runs the main geo-notes screen: it tracks the device's location, loads the pads near it, and
 * shows them over the camera preview, either as a list with a per-user filter or as a horizontal
 * pager with one page per pad. Accepted location fixes from LocationListener trigger loadPads,
 * whose result padsLoaded dedupes, sorts and stores in pads, selectedPads and a static cache that
 * later onResume calls reuse instead of reloading. The pager adapter, onPadPressed and
 * setControlButtonStatus share one mapping from page position to pad, in which a stika pad read
 * from an NFC tag takes position 0 while it is shown. Flags such as skipNextReload,
 * shouldNotRefreshLocation and shouldLoadPads are set before other screens open or when their
 * results arrive, and onResume and the listener read them to decide whether to reload. A separate
 * photo flow classifies a camera frame and shows the predicted category with a related expression
 * that can be translated and spoken.
 */
package me.garvator.glassnotes.glass.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindAnim;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.garvator.glassnotes.Application;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.glass.objects.GlassNote;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.glass.objects.GlassPadSoundStopper;
import me.garvator.glassnotes.glass.objects.User;
import me.garvator.glassnotes.glass.ui.create.CreateExpressionNoteActivity;
import me.garvator.glassnotes.glass.ui.create.CreateMultimediaNoteActivity;
import me.garvator.glassnotes.glass.ui.view.CameraView;
import me.garvator.glassnotes.glass.ui.view.GlassGeoTaggersView;
import me.garvator.glassnotes.glass.ui.view.GlassIndicatorView;
import me.garvator.glassnotes.glass.ui.view.GlassListView;
import me.garvator.glassnotes.glass.ui.view.GlassPadFullView;
import me.garvator.glassnotes.glass.ui.view.GlassPadView;
import me.garvator.glassnotes.me.MeInfoActivity;
import me.garvator.glassnotes.util.Macros;
import me.garvator.glassnotes.util.OTGSpeechSynthesizer;
import me.garvator.glassnotes.util.Tuple;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.api.OTGHttpClient;
import me.garvator.glassnotes.util.api.OTGJsonHttpResponseHandler;
import me.garvator.glassnotes.util.db.PredictionAdapter;
import me.garvator.glassnotes.util.ml.ImageClassifier;
import me.garvator.glassnotes.util.ml.ImageUtils;
import me.garvator.glassnotes.util.network.JsonUtils;
import me.garvator.glassnotes.util.ui.CircleTransform;
import me.garvator.glassnotes.util.ui.TypefaceSpan;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

public class GlassActivity extends BaseActivity implements GlassListView.GlassListViewDelegate {

    /**
     * Request code for editing a pad from the pager. onActivityResult treats RESULT_OK as a saved
     * edit and RESULT_FIRST_USER as a return to list mode, and both force a reload.
     */
    public static final int EDIT_GLASS_INTENT = 1;
    /**
     * Request code for the list screen. Its RESULT_OK keeps the current location on return, and
     * RESULT_FIRST_USER drops the cache.
     */
    private static final int GLASS_LIST_INTENT = 2;

    /**
     * Base language in effect at the last reload. When onResume finds a different one, it drops
     * cachedPads so the pads are fetched again; being static, it outlives this activity instance
     * within the process.
     */
    private static String prevLanguage = null;

    /**
     * Last sorted pad list from padsLoaded, which onResume reuses instead of a network load. It is
     * set to null wherever a reload must happen: refresh, a created or edited pad, or a language
     * change.
     */
    private static ArrayList<GlassPad> cachedPads = null;

    /**
     * Location that cachedPads was loaded for; onResume restores it into lastLocation together
     * with the cache, so distances keep referring to the same point.
     */
    private static Location cachedLocation = null;

    /**
     * Flipped by onToggleOneOrAllClick, which then rebinds every page.
     */
    public static boolean  showOnePerPage = true;

    @BindView(R.id.ag_main_container)
    LinearLayout mainCt;

    @BindView(R.id.ag_info_imageview) ImageView infoIv;
    @BindView(R.id.ag_profile_imageview) ImageView profileIv;
    @BindView(R.id.ag_normal_controls) LinearLayout normalCt;

    @BindView(R.id.ag_snap_background_imageview) ImageView snapBackgroundIv;

    @BindView(R.id.ag_pad_swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ag_camera_view) CameraView cameraView;
    @BindView(R.id.ag_camera_view_overlay)
    ImageView cameraViewOverlay;
    @BindView(R.id.ag_indicator) GlassIndicatorView indicatorView;
    @BindView(R.id.ag_title_textview) TextView titleTv;
    @BindView(R.id.ag_stika_read_write_view) View stikaReadWriteView;

    /**
     * Most accurate fix of 100 m or better seen in the current tracking cycle; it is sent to the
     * create screens as the new note's location. startLocationUpdates clears it at the start of
     * each cycle.
     */
    private Location lastLocationForCreate;
    private LocationListener locationListener;
    /**
     * Accuracy bound in metres: only fixes more accurate than this are used. startLocationUpdates
     * sets it to 450.
     */
    private float locationFilter;
    private LocationManager locationManager;

    @BindView(R.id.ag_nfc_read_container) View nfcReadCt;

    @BindView(R.id.ag_tag_pad_recyclerview)
    GlassListView tagPadRv;
    @BindView(R.id.ag_geo_tagger_view) GlassGeoTaggersView geoTaggersView;
    @BindView(R.id.ag_nearby_imageview) ImageView nearbyIv;
    @BindView(R.id.ag_add_imageview) ImageView addIv;
    @BindView(R.id.ag_like_imageview) ImageView likeIv;
    @BindView(R.id.ag_collect_imageview) ImageView collectIv;

    @BindView(R.id.ag_created_imageview) ImageView createdIv;
    @BindView(R.id.ag_no_pad_exists_imageview)
    ImageView noPadExistsIv;

    /**
     * Controls shown in pager mode and hidden in list mode. onPadPressed and onShowPadStopClick
     * switch this array and viewsToBeHidden in opposite directions.
     */
    @BindViews({R.id.ag_show_border, R.id.ag_pad_rv_controls})
    View[] viewsToBeShown;

    /**
     * Pad returned by a create screen. The next padsLoaded moves it to the front of the list and
     * then clears it.
     */
    private GlassPad createdPad;

    /**
     * Header and list controls: visible in list mode and hidden while the pager is open.
     */
    @BindViews({R.id.ag_info_imageview, R.id.ag_title_textview,
            R.id.ag_profile_imageview, R.id.ag_normal_controls})
    View[] viewsToBeHidden;

    @BindView(R.id.ag_one_or_all_imageview)
    ImageView allOrOneIv;
    @BindView(R.id.ag_play_imageview) ImageView playAllIv;

    @BindView(R.id.ag_pad_recyclerview)
    RecyclerView glassPadRv;

    @BindView(R.id.ag_pad_title_container)
    View padTitleCt;

    @BindView(R.id.ag_geo_tagger_title_container)
    View geoTaggerTitleCt;

    @BindView(R.id.ag_choose_add_type_container)
    LinearLayout chooseAddTypeCt;

    @BindView(R.id.ag_take_photo_container)
    ConstraintLayout takePhotoCt;

    @BindView(R.id.ag_predict_container)
    RelativeLayout predictCt;

    @BindView(R.id.ag_post_predict_container)
    RelativeLayout postPredictCt;

    @BindView(R.id.ag_speak_prediction_imageview)
    ImageView speakPredictionIv;
    @BindView(R.id.ag_prediction_textview) TextView predictionTv;

    @BindView(R.id.ag_choose_stika_type_container)
    View stikaAddChooseTypeCt;

    @BindAnim(R.anim.ani_slide_down_in) Animation mSlideDownAni;
    @BindAnim(R.anim.ani_slide_up_in) Animation mSlideUpAni;

    @BindView(R.id.ag_swipe_information_container)
    LinearLayout swipeInformationCt;

    @BindView(R.id.ag_swipe_pad_information_container)
    LinearLayout padSwipeInformationCt;

    /**
     * Every unique pad from the last load, in sorted order.
     */
    private ArrayList<GlassPad> pads = new ArrayList<>();
    /**
     * Pads behind the list and the pager: either the same list object as pads or the subset owned
     * by selectedUser.
     */
    private ArrayList<GlassPad> selectedPads = new ArrayList<>();
    /**
     * Distinct owners of the loaded pads, shown in the tagger row; onProcessStika adds the stika
     * pad's owner when it is missing.
     */
    private ArrayList<User> users = new ArrayList<>();
    /**
     * User chosen in the tagger row, or null for all users. It also decides whether the stika pad
     * gets page 0.
     */
    private User selectedUser = null;

    /**
     * True until the first onResume that starts tracking; later ones tell the camera view not to
     * delay.
     */
    private boolean isInitialLaunch;
    private boolean bouncing = true;
    private boolean noInAnimationForGlassPadRv = false;

    /**
     * Prevents overlapping requests: loadPads sets it, and its callback and padsLoaded clear it.
     */
    private boolean isLoading = false;
    /**
     * When true, the next onResume keeps the current pads instead of reloading. It is set before
     * opening screens whose return needs no reload, and cleared by that onResume or by the results
     * that do need a reload.
     */
    private boolean skipNextReload;
    /**
     * Set when the list screen returns RESULT_OK; onResume then keeps the current location and
     * pads and clears it.
     */
    private boolean shouldNotRefreshLocation;
    /**
     * Lets the location listener start one loadPads per tracking cycle. It is set before tracking
     * starts and cleared by the first accepted fix.
     */
    private boolean shouldLoadPads = true;

    /**
     * Holder of the page that is fully on screen, or null in list mode. It is updated 100 ms after
     * scrolling stops or a pad is opened.
     */
    GlassPadHolder currentPadHolder;

    /**
     * Activity-level play-all state that chooses the play-all icon; each holder keeps its own
     * flag, which drives the speech loop.
     */
    boolean isPlayingAll = false;
    /**
     * Raised for 500 ms after leaving a page or stopping play-all. A speech request whose onReady
     * arrives in that window is stopped instead of heard, and onReady lowers the flag again.
     */
    boolean shouldStopSpeak = false;

    private Location lastLocation;
    private GlassPadAdapter mAdapter;

    /**
     * Result of the last prediction: the category and related expression from the prediction
     * database, plus their translations in the base language. An empty string means none, and
     * every photo-flow step that starts over resets all four.
     */
    private String predictedCategory = "";
    private String predictedCategoryTranslation = "";
    private String predictedRelatedExpression = "";
    private String predictedRelatedExpressionTranslation = "";

    /**
     * Non-null only while a stika tag is being read; onResume and onPause enable and disable
     * foreground dispatch while it is set.
     */
    NfcAdapter nfcAdapter;
    PendingIntent nfcPendingIntent;

    /**
     * Pad fetched from an NFC stika tag. While it is non-null and matches the user filter, it
     * occupies page 0 of the pager.
     */
    GlassPad stikaPad = null;

    /**
     * Holds one sound, loaded in onCreate and released in onDestroy.
     */
    SoundPool soundPool;
    int glassSoundId;

    /** Runs the tracking cycle's delayed steps, so that leaving the screen can cancel them. */
    private final Handler trackingHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glass);

        // Binding must come after setContentView, because the bound views are looked up in that
        // layout.
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        isInitialLaunch = true;

        // The listener is created once so that onPause and the tracking steps can remove exactly
        // the instance they registered.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener();

        // The list view reports taps back through onPadPressed.
        tagPadRv.setDelegate(this);
        // Filters the list and pager by owner when a user is picked in the tagger row; a null user
        // shows every pad.
        geoTaggersView.listener = new GlassGeoTaggersView.UserSelectedListener() {
            @Override
            public void onSelectUser(User user) {
                selectedUser = user;
                if (selectedUser == null) {
                    // A null selection shares the list object pads itself rather than a copy.
                    selectedPads = pads;
                }
                else {
                    ArrayList<GlassPad> selected = new ArrayList<>();
                    for (GlassPad pad : pads) {
                        // Pads are kept by owner id, in the order of pads.
                        if (pad.userId == user.id) {
                            selected.add(pad);
                        }
                    }
                    selectedPads = selected;
                }
                tagPadRv.setPads(selectedPads);

                // The stika pad stays only for all users or for its own owner, which matches the
                // adapter's page mapping.
                if (selectedUser == null || (stikaPad != null && selectedUser.equals(stikaPad.getUser()))) {
                    tagPadRv.setStikaPad(stikaPad);
                }
                else {
                    tagPadRv.setStikaPad(null);
                }
                // Rebinding keeps the pager's positions in step with the new selectedPads.
                mAdapter.notifyDataSetChanged();
            }
        };

        // One stream at a time on the system audio stream. The sound loads asynchronously, and
        // glassSoundId identifies it.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM,0);
        glassSoundId = soundPool.load(this, R.raw.glass_sound, 1);

        // Pull-to-refresh drops the cache and starts a new tracking cycle; because shouldLoadPads
        // is set, the first accepted fix then loads the pads.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                glassPadRv.setVisibility(View.GONE);
                cachedPads = null;
                shouldLoadPads = true;
                try {
                    // The private field is looked up on SwipeRefreshLayout, which declares it. Any
                    // reflection failure lands in the catch and the default spinner stays.
                    Field mCircleView = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
                    swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.TRANSPARENT);

                    mCircleView.setAccessible(true);
                    ImageView img= (ImageView)mCircleView.get(swipeRefreshLayout);
                    Glide.with(GlassActivity.this)
                            .load(R.drawable.glass_loading_white)
                            .into(img);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                startLocationUpdates();
            }
        });

        // Swap the refresh spinner's image for the animated loading drawable
        try {
            Field mCircleView = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.TRANSPARENT);

            mCircleView.setAccessible(true);
            ImageView img= (ImageView)mCircleView.get(swipeRefreshLayout);
            Glide.with(GlassActivity.this)
                    .load(R.drawable.glass_loading_white)
                    .into(img);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Horizontal pager: vertical scrolling is refused, and horizontal scrolling is always
        // allowed.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {

            @Override
            public boolean canScrollHorizontally() {
                return true;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        glassPadRv.setLayoutManager(layoutManager);
        glassPadRv.setNestedScrollingEnabled(false);
        glassPadRv.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        // Weak references let the delayed callbacks below reach the manager and the activity
        // without holding them.
        final WeakReference<LinearLayoutManager> wr = new WeakReference<>(layoutManager);
        final WeakReference<GlassActivity> weakSelf = new WeakReference<>(this);
        glassPadRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // SETTLING means the snap animation toward a page has begun.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    GlassPadSoundStopper.resetScale();
                }
                else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Runs 100 ms after the scroll goes idle so the snap has settled.
                            // findFirstCompletelyVisibleItemPosition returns -1 while no page is
                            // fully on screen, and that case, or a position past the pages, is
                            // ignored.
                            final int firstVisible = wr.get().findFirstCompletelyVisibleItemPosition();
                            if (firstVisible < 0 || weakSelf.get().mAdapter.getItemCount() - 1 < firstVisible) {
                                return;
                            }
                            // Leaving a page silences the pad views registered with the sound
                            // stopper and ends play-all on the old holder before the new holder
                            // takes over.
                            GlassPadSoundStopper.stopAudio();
                            if (weakSelf.get().currentPadHolder != null) {
                                if (weakSelf.get().currentPadHolder.isPlayingAll) {
                                    OTGSpeechSynthesizer.getSharedInstance().stop();
                                    OTGSpeechSynthesizer.getSharedInstance().reset();
                                }
                                weakSelf.get().currentPadHolder.padView.stopPlayingAudio();
                                weakSelf.get().currentPadHolder.playAllIndex = 0;
                                weakSelf.get().currentPadHolder.isPlayingAll = false;
                            }
                            weakSelf.get().isPlayingAll = false;
                            // Opens the 500 ms stop window, so a note request from the old page
                            // that becomes ready late is cut off in its onReady.
                            weakSelf.get().shouldStopSpeak = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    weakSelf.get().shouldStopSpeak = false;
                                }
                            }, 500);
                            // The new page's holder becomes currentPadHolder, and the like and
                            // play-all buttons follow that page.
                            weakSelf.get().currentPadHolder = (GlassPadHolder) weakSelf.get().glassPadRv.findViewHolderForAdapterPosition(firstVisible);
                            weakSelf.get().setControlButtonStatus(firstVisible);
                        }
                    }, 100);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                new UserPref(GlassActivity.this);
            }
        });
        mAdapter = new GlassPadAdapter();
        glassPadRv.setAdapter(mAdapter);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ViewGroup.LayoutParams params = glassPadRv.getLayoutParams();
        // Pager width is 97% of the screen. For example, a 1080 px wide display gives (int) (1080
        // × 0.97) = 1047 px.
        params.width = (int) (metrics.widthPixels * 0.97f);
        glassPadRv.setLayoutParams(params);
        // The snap helper makes each fling stop on a single page.
        new PagerSnapHelper().attachToRecyclerView(glassPadRv);

        skipNextReload = false;
        shouldNotRefreshLocation = false;

        // Resets the sound stopper, whose methods are static, before this screen's holders
        // register with it.
        GlassPadSoundStopper.clear();

        // Without camera and location permission, the screen hands over to the permission screen
        // and finishes.
        if (!Utils.isPermissionsGranted(this, new String[] { Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION })) {
            startActivity(new Intent(this, GlassPermissionActivity.class));
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tag dispatch is re-enabled only while a stika read is in progress.
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, null, null);
        }
        final Application application = (Application) getApplication();
        // Stops the application's own location updates while this screen runs its tracking cycle.
        application.stopLocationUpdate();

        UserPref userPref = new UserPref(this);
        Picasso.with(this)
                .load(userPref.getProfileImage())
                .transform(new CircleTransform())
                .into(profileIv);

        noPadExistsIv.setVisibility(View.GONE);
        noPadExistsIv.setVisibility(View.GONE);

        // There are three cases. A return from the list screen with RESULT_OK and a known location
        // hides the pager and list and reloads nothing. Otherwise, unless skipNextReload is set,
        // the pads come from the cache or from a new tracking cycle. With skipNextReload set, only
        // the flag and any stika pad are cleared.
        if (!skipNextReload && shouldNotRefreshLocation && lastLocation != null) {
            glassPadRv.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            cameraViewOverlay.setVisibility(View.GONE);
            shouldNotRefreshLocation = false;
            noInAnimationForGlassPadRv = true;
        }
        else if (!skipNextReload) {
            // A changed base language drops the cache, so the pads are loaded again below.
            if (prevLanguage != null && !prevLanguage.equals(userPref.getBaseLanguage())) {
                cachedPads = null;
            }
            prevLanguage = userPref.getBaseLanguage();
            if (cachedPads != null) {

                // On a cache hit, the location the cache belongs to is restored before padsLoaded
                // sorts by distance from it.
                lastLocation = cachedLocation;
                padsLoaded(cachedPads);
                nearbyIv.setAlpha(1f);
                nearbyIv.setClickable(true);
                addIv.setAlpha(1f);
                addIv.setClickable(true);
            }
            else {
                // Without a fix, the nearby and add buttons stay dimmed and disabled until the
                // location listener accepts one.
                nearbyIv.setAlpha(0.3f);
                nearbyIv.setClickable(false);
                addIv.setAlpha(0.3f);
                addIv.setClickable(false);
                glassPadRv.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.GONE);
                cameraViewOverlay.setVisibility(View.GONE);
                // The application's last fix is fed to the listener after one second, so a known
                // position can start the load before a new fix arrives; it still has to pass the
                // accuracy filter.
                final Location location = application.getLastLocation();
                if (location != null) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            locationListener.onLocationChanged(location);
                        }
                    }, 1000);
                }
                shouldLoadPads = true;
                startLocationUpdates();

                // The camera view is told not to delay on every resume after the first.
                if (isInitialLaunch) {
                    isInitialLaunch = false;
                } else {
                    cameraView.setShouldDelay(false);
                }
            }
        }
        else {
            skipNextReload = false;
            // A return from a screen opened with skipNextReload drops the stika pad and its page.
            if (stikaPad != null) {
                stikaPad = null;
                tagPadRv.setStikaPad(null);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        // Location tracking, with its pending steps, and pad audio stop whenever the screen
        // leaves the foreground; onResume starts tracking again when it still needs a fix.
        trackingHandler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(locationListener);
        GlassPadSoundStopper.stopAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the sound loaded in onCreate.
        soundPool.release();
    }

    @Override
    public void finish() {
        super.finish();
        // Leaving the screen plays no transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Tags arrive here through foreground dispatch, because the PendingIntent uses
        // FLAG_ACTIVITY_SINGLE_TOP. skipNextReload stops the onResume that follows from reloading
        // pads.
        if (tag != null) {
            skipNextReload = true;
            nfcReadCt.setVisibility(View.GONE);
            // After 500 ms, tag dispatch is switched off and nfcAdapter is cleared, so later
            // onResume calls stop re-enabling it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    nfcAdapter.disableForegroundDispatch(GlassActivity.this);
                    nfcAdapter = null;
                }
            }, 500);
            // The tag connection is closed once read, whatever the outcome.
            try (Ndef ndef = Ndef.get(tag)) {
                if (ndef != null) {
                    ndef.connect();
                    NdefMessage ndefMessage = ndef.getNdefMessage();
                    // Only single-record messages are checked. Their URI must start with the stika
                    // prefix, and the text after the prefix is parsed as the pad id, so the prefix
                    // followed by 42 opens pad 42. A non-numeric id or a tag without an NDEF
                    // message throws and ends in the alert below.
                    if (ndefMessage.getRecords().length == 1) {
                        Uri uri = ndefMessage.getRecords()[0].toUri();
                        if (uri.toString().startsWith("https://www.notes-app.example/stika/")) {
                            onProcessStika(Integer.parseInt(uri.toString().split("https://www.notes-app.example/stika/")[1]));
                            // Returning here skips the alert that follows.
                            return;
                        }
                    }
                }
                Utils.createAlert(this, "NFC tag is not stika tag");
            }
            catch (Exception e) {
                Utils.createAlert(this, "NFC tag is not stika tag");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost visible layer first: the add chooser, then the pager, then the
        // prediction view, then the photo view. The activity closes only when none of them is
        // open.
        if (chooseAddTypeCt.getVisibility() == View.VISIBLE) {
            onGlassAddCancel();
        }
        else if (glassPadRv.getVisibility() == View.VISIBLE) {
            onShowPadStopClick();
        }
        else if (predictCt.getVisibility() == View.VISIBLE) {
            // From the prediction view, back goes to the photo view.
            onStartArClick();
        }
        else if (takePhotoCt.getVisibility() == View.VISIBLE) {
            onFinishTakePhotoClick();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Runs one tracking cycle. It clears the pads and the create location, registers GPS and
     * network listeners with 100 ms and 100 m minimums, and then schedules two steps on
     * trackingHandler. At 3 s the listeners are registered again and a load is tried if nothing
     * has loaded. At 10 s tracking stops, and if no fix was accepted a new cycle starts, so cycles
     * repeat every 10 s until a fix is accepted.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Without location permission nothing is tracked, and the title keeps its old text.
        if (!Utils.isPermissionsGranted(this,
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION })) {
            return;
        }
        titleTv.setText("");
        lastLocationForCreate = null;
        // Clearing the pads lets the 3-second step below tell that no load has finished yet.
        pads.clear();
        indicatorView.setVisibility(View.GONE);
        swipeRefreshLayout.isRefreshing();
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 100, locationListener);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 100, locationListener);
        locationFilter = 450;
        titleTv.setText("Tracking GPS");

        trackingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                locationManager.removeUpdates(locationListener);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 100, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 100, locationListener);
                locationFilter = 450;
                // loadPads itself does nothing without lastLocation or while a request is running.
                if (pads.size() == 0) {
                    loadPads();
                }
            }
        }, 3000);

        trackingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                locationManager.removeUpdates(locationListener);
                // A new cycle starts only when no fix passed the filter in this one.
                if (lastLocation == null) {
                    startLocationUpdates();
                }
            }
        }, 10000);
    }

    @OnClick(R.id.ag_show_previous_button)
    void onShowPrevPadClick() {
        // On the first page the pager is scrolled to its own position, so nothing moves.
        int index = currentPadHolder.getAdapterPosition();
        if (index != 0) {
            glassPadRv.smoothScrollToPosition(index - 1);
        }
        else {
            glassPadRv.smoothScrollToPosition(index);
        }
    }

    @OnClick(R.id.ag_show_next_button)
    void onShowNextPadClick() {
        int index = currentPadHolder.getAdapterPosition();
        // On the last page the pager is scrolled to its own position, so nothing moves.
        if (index != mAdapter.getItemCount() - 1) {
            glassPadRv.smoothScrollToPosition(index + 1);
        }
        else {
            glassPadRv.smoothScrollToPosition(index);
        }
    }

    /**
     * Leaves pager mode for list mode: it restores the title and controls, restarts the camera
     * preview and ends any speech on the current page. It is ignored until a location is known.
     */
    @OnClick(R.id.ag_show_border)
    void onShowPadStopClick() {
        if (lastLocation == null) {
            return;
        }

        titleTv.setText("GEO NOTES");
        titleTv.setTextColor(Color.parseColor("#FF06ACEE"));

        normalCt.setVisibility(View.VISIBLE);
        glassPadRv.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        GlassPadSoundStopper.stopAudio();

        UserPref userPref = new UserPref(this);

        // The swipe-to-refresh hint appears once, and only after the swipe instruction on a page
        // has been seen.
        if (userPref.isSeenGlassSwipeInstruction() && !userPref.isSeenGlassSwipableInstruction()) {
            userPref.setSeenGlassSwipableInstruction(true);
            swipeInformationCt.setVisibility(View.VISIBLE);
        }

        cameraViewOverlay.setVisibility(View.GONE);
        cameraView.startCamera();
        for (View view : viewsToBeHidden) {
            view.setVisibility(View.VISIBLE);
        }
        for (View view : viewsToBeShown) {
            view.setVisibility(View.GONE);
        }
        if (currentPadHolder != null) {
            isPlayingAll = false;
            if (currentPadHolder.isPlayingAll) {
                OTGSpeechSynthesizer.getSharedInstance().stop();
                OTGSpeechSynthesizer.getSharedInstance().reset();
            }
            currentPadHolder.padView.stopPlayingAudio();
            currentPadHolder.playAllIndex = 0;
            currentPadHolder.isPlayingAll = false;
        }
        currentPadHolder = null;
        shouldStopSpeak = true;
        // While a load is still running or there are no pads, the list container stays hidden.
        if (isLoading || pads.size() == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
        }
        // The stop window set above closes after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shouldStopSpeak = false;
            }
        }, 500);
    }

    /**
     * skipNextReload makes the return from the info screen skip reloading.
     */
    @OnClick(R.id.ag_info_imageview)
    void onInfoClick() {
        // The pager is closed first, so the screen is in list mode when the user returns.
        onShowPadStopClick();
        skipNextReload = true;
        new UserPref(this).setGlassInfoSeen(true);
        Intent intent = new Intent(this, GlassInfoActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ag_profile_imageview)
    void onProfileClick() {
        Intent intent = new Intent(this, MeInfoActivity.class);
        intent.putExtra("user_id", new UserPref(this).getUserId());
        startActivity(intent);
    }

    @OnClick(R.id.ag_add_imageview)
    void onGlassAddClick() {
        chooseAddTypeCt.setVisibility(View.VISIBLE);
        chooseAddTypeCt.startAnimation(mSlideDownAni);
    }

    @OnClick(R.id.ag_add_cancel_imageview)
    void onGlassAddCancel() {
        chooseAddTypeCt.setVisibility(View.GONE);
    }

    @OnClick({ R.id.ag_add_expression_notes_textview, R.id.ag_add_multimedia_notes_textview })
    void onGlassAddTypeClick(View view) {
        chooseAddTypeCt.setVisibility(View.GONE);
        Intent intent;
        // Both type buttons share this handler. The view id picks the create screen and the type
        // extra, 1 for expression notes and 0 for multimedia notes.
        if (view.getId() ==  R.id.ag_add_expression_notes_textview) {
            intent = new Intent(this, CreateExpressionNoteActivity.class);
        }
        else {
            intent = new Intent(this, CreateMultimediaNoteActivity.class);
        }
        // The location extra is sent only when a fix of 100 m or better has been seen in this
        // cycle.
        if (lastLocationForCreate != null) {
            intent.putExtra("location", lastLocationForCreate);
        }
        intent.putExtra("type", view.getId() ==  R.id.ag_add_expression_notes_textview ? 1 : 0);
        // onActivityResult matches request code 0, then marks the created pad and forces a reload.
        startActivityForResult(intent, 0);
    }

    @OnClick(R.id.ag_geo_tagger_imageview)
    void onGlassListClick() {
        // skipNextReload is set after the pager closes. onActivityResult clears it again for
        // RESULT_OK and RESULT_FIRST_USER, so those results lead to a reload or a kept location.
        onShowPadStopClick();
        skipNextReload = true;
        Intent intent = new Intent(this, GlassListActivity.class);

        if (lastLocation != null) {
            intent.putExtra("lat", lastLocation.getLatitude());
            intent.putExtra("lng", lastLocation.getLongitude());
        }
        startActivityForResult(intent, GLASS_LIST_INTENT);
    }

    @OnClick(R.id.ag_nearby_imageview)
    void onNearbyClick() {
        onShowPadStopClick();
        skipNextReload = true;

        // Without a known location nothing opens, but skipNextReload stays set for the next
        // onResume.
        if (lastLocation != null) {
            Intent intent = new Intent(this, GlassNearbyActivity.class);
            intent.putExtra("lat", lastLocation.getLatitude());
            intent.putExtra("lng", lastLocation.getLongitude());
            startActivity(intent);
        }
    }

    @OnClick({ R.id.ag_glass_multimedia_type_info_imageview, R.id.ag_glass_type_info_imageview } )
    void onGlassTypeInfoClick() {

        // The dialog explains both note types. The descriptions are chosen by base language, with
        // English for any language not listed.
        View info = Utils.createInfoDialog(this, "");
        TextView infoTv = info.findViewById(R.id.dai_info_textview);
        infoTv.setGravity(Gravity.LEFT);

        String expressionNotesDescription;
        String multimediaNotesDescription;

        String userLanguage = new UserPref(this).getBaseLanguage();

        if (userLanguage.equals("Korean")) {
            expressionNotesDescription = "영어 문장과 한국어 뜻으로 구성된 노트입니다. 특정 위치에 붙여두고 언제든 꺼내서 연습하세요.\n\n";
            multimediaNotesDescription = "텍스트, 사진, 음성으로 구성된 멀티미디어 노트입니다. 위치기반 영어 노트로 사용하세요.";
        }
        else if (userLanguage.equals("Japanese")) {
            expressionNotesDescription = "英語の文章と日本語の意味で構成されたノートです。特定の場所に貼り付けておき、いつでも取り出して練習してください。\n\n";
            multimediaNotesDescription = "テキスト、写真、音声で構成されたマルチメディアノートです。ロケーションベースの英語のノートとして使用します。";
        }
        else if (userLanguage.equals("Chinese")) {
            expressionNotesDescription = "包含英语表达及其以您的母语进行的翻译。将其放在您想要的任何位置。\n\n";
            multimediaNotesDescription = "您可以在笔记中包括文本，照片和音频。 将其用作基于虚拟位置的学习笔记。";
        }
        else if (userLanguage.equals("Portuguese")) {
            expressionNotesDescription = "Consiste em expressões em inglês e sua tradução no seu idioma nativo. Localize-o onde quiser.\n\n";
            multimediaNotesDescription = "Você pode incluir texto, foto e áudio nas notas. Use-o como notas de estudo baseadas em localização virtual.";
        }
        else {
            expressionNotesDescription = "Consists of English expressions and their translation in your native language. Locate it anywhere you want.\n\n";
            multimediaNotesDescription = "You can include text, photo and audio in the notes. Use it as your virtual location-based study notes.";
        }

        // Each heading and description is appended as its own span, so the bold and regular
        // typefaces cover exactly its characters.
        SpannableString title = new SpannableString("Expression Notes\n");
        title.setSpan(new TypefaceSpan("MuliBold.ttf"), 0, title.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        infoTv.append(title);

        SpannableString description = new SpannableString(expressionNotesDescription);
        description.setSpan(new TypefaceSpan("MuliRegular.ttf"), 0, description.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        infoTv.append(description);

        title = new SpannableString("Multimedia Notes\n");
        title.setSpan(new TypefaceSpan("MuliBold.ttf"), 0, title.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        infoTv.append(title);

        description = new SpannableString(multimediaNotesDescription);
        description.setSpan(new TypefaceSpan("MuliRegular.ttf"), 0, description.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        infoTv.append(description);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(info);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // The OK button is wired after the dialog is shown, and it only dismisses this dialog.
        Button okay = info.findViewById(R.id.dai_ok_button);
        okay.setText("Okay");
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Requests the pads around lastLocation, and is skipped without a location or while a request
     * is running. On error the network error is shown; on success the error is hidden and a
     * non-null list goes through padsLoaded.
     */
    private void loadPads() {
        if (lastLocation == null || isLoading) {
            return;
        }
        isLoading = true;

        final WeakReference<GlassActivity> wr = new WeakReference<>(this);
        GlassPad.loadPads(this, lastLocation, new GlassPad.OnPadLoadedListener() {
            @Override
            public void onLoaded(ArrayList<GlassPad> glasses, boolean hasError) {
                isLoading = false;
                if (hasError) {
                    wr.get().showNetworkError();
                }
                else {
                    wr.get().hideNetworkError();
                    if (glasses != null) {
                        wr.get().padsLoaded(glasses);
                    }
                }
            }
        });
    }

    /**
     * Turns a loaded or cached list into the screen's state. It removes repeated pad ids, keeping
     * the first, collects the distinct owners, sorts, and moves a just-created pad to the front.
     * It stores the result in the fields and the static cache, then either rebinds only, when a
     * stika pad is open in the pager, or refreshes the list view.
     */
    private void padsLoaded(final ArrayList<GlassPad> glasses) {
        swipeRefreshLayout.setRefreshing(false);
        isLoading = false;
        nearbyIv.setAlpha(1f);
        nearbyIv.setClickable(true);

        final int userId = new UserPref(GlassActivity.this).getUserId();
        ArrayList<GlassPad> pads = new ArrayList<>();
        ArrayList<Integer> seenPadIds = new ArrayList<>();
        ArrayList<User> users = new ArrayList<>();
        // Pads with ids 4, 9, 4 become pads 4 and 9. The owner list uses contains, so User
        // equality decides which owners count as duplicates.
        for (GlassPad pad : glasses) {
            if (!seenPadIds.contains(pad.getId())) {
                pads.add(pad);
                seenPadIds.add(pad.getId());
            }
            if (!users.contains(pad.getUser())) {
                users.add(pad.getUser());
            }
        }

        // Own pads first, then the rest by distance
        try {
            // With user id 7: A (owner 7, 500 m), B (owner 3, 100 m) and C (owner 3, 50 m) sort to
            // A, C, B. An exception from the comparator is printed, and the load goes on with the
            // list as it stands.
            Collections.sort(pads, new Comparator<GlassPad>() {
                @Override
                public int compare(GlassPad lhs, GlassPad rhs) {
                    if (lhs.userId == userId && rhs.userId != userId) {
                        return -1;
                    } else if (rhs.userId == userId && lhs.userId != userId) {
                        return 1;
                    }
                    float d1 = lhs.distance(lastLocation);
                    float d2 = rhs.distance(lastLocation);

                    if (d1 > d2) {
                        return 1;
                    } else if (d2 > d1) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (createdPad != null) {
            int createdIndex = -1;
            for (int i = 0; i < pads.size(); i++) {
                if (pads.get(i).getId() == createdPad.getId()) {
                    createdIndex = i;
                    break;
                }
            }
            // A created pad found at index 3 moves to index 0, and the pads before it shift one
            // place right.
            if (createdIndex != -1) {
                GlassPad createdPad = pads.get(createdIndex);
                pads.remove(createdIndex);
                pads.add(0, createdPad);
            }
        }

        // pads and selectedPads now share one list object, so the filter starts out showing all
        // users.
        this.pads = pads;
        this.selectedPads = pads;
        this.users = users;

        // Cleared so that later loads sort without moving a created pad.
        createdPad = null;
        cachedPads = pads;
        cachedLocation = lastLocation;

        // With a stika pad open in the pager, only the data and the pager are refreshed, and the
        // pager stays visible.
        if (stikaPad != null && glassPadRv.getVisibility() == View.VISIBLE) {
            tagPadRv.setPads(pads);
            tagPadRv.setStikaPad(stikaPad);
            geoTaggersView.setUsers(users);
            geoTaggersView.selectedUser = selectedUser;
            mAdapter.notifyDataSetChanged();
        }
        else {
            // With pads, the list, titles and tagger row are shown; with none, the empty image
            // replaces them.
            if (pads.size() > 0) {
                tagPadRv.setPads(pads);
                tagPadRv.setStikaPad(stikaPad);
                tagPadRv.setVisibility(View.VISIBLE);
                padTitleCt.setVisibility(View.VISIBLE);
                geoTaggerTitleCt.setVisibility(View.VISIBLE);
                geoTaggersView.setVisibility(View.VISIBLE);
                geoTaggersView.setUsers(users);
                geoTaggersView.selectedUser = selectedUser;
                noPadExistsIv.setVisibility(View.GONE);
            } else {
                tagPadRv.setPads(glasses);
                tagPadRv.setStikaPad(stikaPad);
                tagPadRv.setVisibility(View.GONE);
                padTitleCt.setVisibility(View.GONE);
                geoTaggerTitleCt.setVisibility(View.GONE);
                geoTaggersView.setVisibility(View.GONE);
                noPadExistsIv.setVisibility(View.VISIBLE);
            }
            swipeRefreshLayout.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            glassPadRv.setVisibility(View.GONE);
            if (cameraViewOverlay.getVisibility() == View.VISIBLE) {
                cameraViewOverlay.setVisibility(View.GONE);
            }
            // The list container appears 100 ms later through showPad.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPad();
                }
            }, 100);
        }
    }

    /**
     * Ends the tracking display: the title returns to GEO NOTES, the indicator is hidden and the
     * list container is shown.
     */
    public void showPad() {
        titleTv.setText("GEO NOTES");
        indicatorView.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 with RESULT_OK is a new pad from a create screen. The application's
        // location is reset to the one the cache was loaded for, the created pad is kept for
        // padsLoaded, the created mark shows for 2 s, and the cache is cleared so the following
        // onResume loads again.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (cachedLocation != null) {
                ((Application) getApplication()).setLastLocation(cachedLocation);
            }

            createdPad = data.getParcelableExtra("glass");
            createdIv.setVisibility(View.VISIBLE);
            cachedPads = null;
            pads.clear();
            mAdapter.notifyDataSetChanged();
            createdIv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    createdIv.setVisibility(View.GONE);
                }
            }, 2000);
        }
        else if (requestCode == EDIT_GLASS_INTENT) {
            // A saved edit puts the screen back in list mode and clears the cache. skipNextReload,
            // set when the editor opened, is cleared so onResume reloads.
            if (resultCode == Activity.RESULT_OK) {
                skipNextReload = false;
                for (View view : viewsToBeHidden) {
                    view.setVisibility(View.VISIBLE);
                }
                for (View view : viewsToBeShown) {
                    view.setVisibility(View.GONE);
                }
                cachedPads = null;
                pads.clear();
                mAdapter.notifyDataSetChanged();
            }
            else if (resultCode == Activity.RESULT_FIRST_USER) {
                // RESULT_FIRST_USER closes the pager and also forces a reload on resume.
                onShowPadStopClick();
                cachedPads = null;
                skipNextReload = false;
            }
        }
        else if (requestCode == GLASS_LIST_INTENT) {
            // RESULT_OK keeps the current location on return (see shouldNotRefreshLocation in
            // onResume). RESULT_FIRST_USER forces a full reload.
            if (resultCode == Activity.RESULT_OK) {
                shouldNotRefreshLocation = true;
                skipNextReload = false;
            }
            else if (resultCode == Activity.RESULT_FIRST_USER) {
                cachedPads = null;
                skipNextReload = false;
            }
        }
    }

    /**
     * Switches from the prediction view to the photo view and forgets the last prediction.
     * onPadPressed also uses it when the list view reports a null pad.
     */
    void onStartArClick() {
        mainCt.setVisibility(View.GONE);
        predictCt.setVisibility(View.GONE);
        takePhotoCt.setVisibility(View.VISIBLE);
        predictedCategory = "";
        predictedCategoryTranslation = "";
        predictedRelatedExpression = "";
        predictedRelatedExpressionTranslation = "";
    }

    @OnClick({R.id.ag_repredict_imageview, R.id.ag_stop_prediction_imageview})
    void onFinishTakePhotoClick() {
        takePhotoCt.setVisibility(View.GONE);
        predictCt.setVisibility(View.GONE);
        postPredictCt.setVisibility(View.GONE);
        mainCt.setVisibility(View.VISIBLE);
        predictedCategory = "";
        predictedCategoryTranslation = "";
        predictedRelatedExpression = "";
        predictedRelatedExpressionTranslation = "";
    }

    /**
     * Asks the camera view to save a frame, then getBitmapAndPredict polls for it.
     */
    @OnClick(R.id.ag_snap_snap_imageview)
    void onTakePhoto() {
        takePhotoCt.setVisibility(View.GONE);
        predictCt.setVisibility(View.VISIBLE);
        snapBackgroundIv.setImageBitmap(null);
        predictionTv.setText("Predicting");
        cameraView.setShouldSaveBitmap(true);
        getBitmapAndPredict();
    }

    @OnClick(R.id.ag_take_another_imageview)
    void onRepredictClick() {
        predictCt.setVisibility(View.GONE);
        postPredictCt.setVisibility(View.GONE);
        takePhotoCt.setVisibility(View.VISIBLE);
        predictedCategory = "";
        predictedCategoryTranslation = "";
        predictedRelatedExpression = "";
        predictedRelatedExpressionTranslation = "";
    }

    /**
     * Toggles the related expression between English and its translation in the base language,
     * with a link line under the text that shows the state.
     */
    @OnClick(R.id.ag_prediction_textview)
    void onTranslate() {
        String baseLanguage = new UserPref(this).getBaseLanguage();
        // There is nothing to translate without a related expression or when the base language is
        // English; showPredictionResult shows no Translate link in those cases either.
        if (predictedRelatedExpression.equals("") || baseLanguage.equals("English")) {
            return;
        }
        if (predictedRelatedExpressionTranslation.equals("")) {
            // This first text still shows the English expression, because the translation is
            // looked up only after it is built.
            CharSequence prediction = getAttributedPrediction();
            SpannableString translation = new SpannableString("\nTranslating...");
            translation.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FFF8E71C")), 0, translation.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
            translation.setSpan(
                    new TypefaceSpan("MuliExtraBold.ttf"), 0, translation.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
            translation.setSpan(
                    new RelativeSizeSpan(0.6666667f), 0, translation.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);

            predictionTv.setText(TextUtils.concat(prediction, translation));

            // The lookup runs synchronously on the UI thread against the local prediction
            // database, which is opened and closed around it.
            PredictionAdapter adapter = new PredictionAdapter(this);
            adapter.open();
            predictedRelatedExpressionTranslation = adapter.getExpressionTranslation(predictedRelatedExpression, baseLanguage);
            adapter.close();
            final WeakReference<GlassActivity> wr = new WeakReference<>(this);

            // After one second the text is rebuilt; getAttributedPrediction now finds the
            // translation and shows it in place of the English expression.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    CharSequence prediction = getAttributedPrediction();
                    SpannableString translation = new SpannableString("\nTranslated");
                    translation.setSpan(
                            new ForegroundColorSpan(Color.parseColor("#FFF8E71C")), 0, translation.length(),
                            SPAN_EXCLUSIVE_EXCLUSIVE);
                    translation.setSpan(
                            new TypefaceSpan("MuliExtraBold.ttf"), 0, translation.length(),
                            SPAN_EXCLUSIVE_EXCLUSIVE);
                    translation.setSpan(
                            new RelativeSizeSpan(0.6666667f), 0, translation.length(),
                            SPAN_EXCLUSIVE_EXCLUSIVE);

                    wr.get().predictionTv.setText(TextUtils.concat(prediction, translation));
                }
            }, 1000);
        }
        else {
            // A second tap clears the translation, which brings back the English expression with
            // the Translate link.
            predictedRelatedExpressionTranslation = "";
            CharSequence prediction = getAttributedPrediction();

            SpannableString translation = new SpannableString("\nTranslate");
            translation.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FFF8E71C")), 0, translation.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
            translation.setSpan(
                    new TypefaceSpan("MuliExtraBold.ttf"), 0, translation.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
            translation.setSpan(
                    new RelativeSizeSpan(0.6666667f), 0, translation.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
            predictionTv.setText(TextUtils.concat(prediction, translation));
        }
    }

    /**
     * On the user's own pad, the like button opens the matching create screen in edit mode under
     * EDIT_GLASS_INTENT; on other pads it flips the like. The icon is chosen from the state before
     * padView.onLikeClick toggles it, so a liked pad gets the unliked icon.
     */
    @OnClick(R.id.ag_like_container)
    void onLikeClick() {
        if (currentPadHolder != null) {
            GlassPad pad = currentPadHolder.padView.pad;
            if (pad.userId == new UserPref(this).getUserId()) {
                skipNextReload = true;
                Intent intent;
                if (pad.isExpressionNotes) {
                    intent = new Intent(this, CreateExpressionNoteActivity.class);
                }
                else {
                    intent = new Intent(this, CreateMultimediaNoteActivity.class);
                }
                intent.putExtra("pad", pad);
                startActivityForResult(intent, EDIT_GLASS_INTENT);
            }
            else {
                likeIv.setImageResource(pad.isLiked() ? R.mipmap.ic_glass_like : R.mipmap.ic_glass_liked);
                currentPadHolder.padView.onLikeClick();
            }
        }
    }

    @OnClick(R.id.ag_collect_container)
    void onCollectClick() {
        if (currentPadHolder != null) {
            GlassPad pad = currentPadHolder.padView.pad;
            collectIv.setImageResource(pad.isCollected() ? R.mipmap.ic_glass_collect : R.mipmap.ic_glass_collected);
        }
    }

    /**
     * Flips the static flag and rebinds every page.
     */
    @OnClick(R.id.ag_show_all_container)
    void onToggleOneOrAllClick() {
        showOnePerPage = !showOnePerPage;
        allOrOneIv.setImageResource(showOnePerPage ? R.mipmap.ic_glass_show_all : R.mipmap.ic_glass_show_one);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The activity flag sets the icon; the holder's own flag, which onTogglePlayAll flips, runs
     * the speech loop.
     */
    @OnClick(R.id.ag_play_all_container)
    void onPlayAllClick() {
        isPlayingAll = !isPlayingAll;
        shouldStopSpeak = false;
        playAllIv.setImageResource(isPlayingAll ? R.mipmap.ic_glass_pause_all : R.mipmap.ic_glass_play_all);
        currentPadHolder.onTogglePlayAll();
    }

    /**
     * Dismisses the hint and does what pull-to-refresh does, but also shows the spinner at once,
     * because no gesture started it.
     */
    @OnClick(R.id.ag_swipe_information_text_view)
    void onSwipeInformationClick() {
        swipeInformationCt.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);
        glassPadRv.setVisibility(View.GONE);
        cachedPads = null;
        shouldLoadPads = true;
        try {
            Field mCircleView = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.TRANSPARENT);

            mCircleView.setAccessible(true);
            ImageView img= (ImageView)mCircleView.get(swipeRefreshLayout);
            Glide.with(this)
                    .load(R.drawable.glass_loading_white)
                    .into(img);

        } catch (Exception e) {
            e.printStackTrace();
        }
        startLocationUpdates();
    }

    @OnClick(R.id.ag_pad_swipe_information_text_view)
    void onPadSwipeInformationClick() {
        padSwipeInformationCt.setVisibility(View.GONE);
        new UserPref(this).setSeenPadGeenSwipeInformation(true);
    }

    @OnClick(R.id.ag_stika_imageview)
    void onStikaClick() {
        // NFC support is checked before the read/write panel is shown.
        if (NfcAdapter.getDefaultAdapter(this) == null) {
            Utils.createAlert(this, "NFC is not supported on your device");
            return;
        }
        stikaReadWriteView.setVisibility(View.VISIBLE);
        stikaReadWriteView.startAnimation(mSlideUpAni);
    }

    @OnClick(R.id.ag_stika_cancel_imageview)
    void onStikaCancelClick() {
        // Slides the panel down by its own height over 100 ms and hides it only when the animation
        // ends, so the slide stays visible.
        TranslateAnimation slideDownAni = new TranslateAnimation(0, 0,
                0, stikaReadWriteView.getHeight());
        slideDownAni.setDuration(100);
        slideDownAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stikaReadWriteView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        stikaReadWriteView.startAnimation(slideDownAni);
    }

    @OnClick(R.id.ag_stika_write_button)
    void onStikaWriteClick() {
        stikaReadWriteView.setVisibility(View.GONE);
        stikaAddChooseTypeCt.setVisibility(View.VISIBLE);
        stikaAddChooseTypeCt.startAnimation(mSlideDownAni);
    }

    /**
     * Routes tags to this activity while the read panel is up. The pending intent reopens this
     * activity with FLAG_ACTIVITY_SINGLE_TOP, so a tag arrives in onNewIntent, and the null
     * filters and tech lists accept any tag.
     */
    @OnClick(R.id.ag_stika_read_button)
    void onStikaReadClick() {
        stikaReadWriteView.setVisibility(View.GONE);
        nfcReadCt.setVisibility(View.VISIBLE);
        nfcReadCt.startAnimation(mSlideUpAni);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            Utils.createAlert(this, "NFC is not supported on your device");
            return;
        }
        nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, null, null);
    }

    @OnClick(R.id.ag_cancel_imageview)
    void onStikaReadCancelClick() {
        // Hides the read panel and stops tag dispatch.
        nfcReadCt.setVisibility(View.GONE);
        nfcAdapter.disableForegroundDispatch(this);
    }

    @OnClick(R.id.ag_stika_add_cancel_imageview)
    void onStikaAddCancelClick() {
        stikaAddChooseTypeCt.setVisibility(View.GONE);
    }

    @OnClick({ R.id.ag_stika_add_expression_notes_textview, R.id.ag_stika_add_multimedia_notes_textview })
    void onStikaWriteTypeClick(View view) {
        stikaAddChooseTypeCt.setVisibility(View.GONE);
        // The stika editor is started without a result, and skipNextReload stops the return from
        // reloading pads.
        skipNextReload = true;

        // A new stika pad starts blank with the stika cover image; expression notes get one empty
        // note to edit.
        GlassPad pad = new GlassPad("");
        pad.isPublic = 3;
        pad.profileImage = "http://cdn.notes-app.example/glass/photo/cover/stika.png";

        Intent intent;
        if (view.getId() ==  R.id.ag_stika_add_expression_notes_textview) {
            pad.notes.add(new GlassNote());
            pad.isExpressionNotes = true;
            intent = new Intent(this, CreateExpressionNoteActivity.class);
        }
        else {
            pad.isExpressionNotes = false;
            intent = new Intent(this, CreateMultimediaNoteActivity.class);
        }
        intent.putExtra("pad", pad);
        startActivity(intent);
    }

    /**
     * Fetches the pad whose id was read from the tag and opens it in the pager. On success, where
     * the second result code is "00", the pad and its notes are built from the JSON, stored as
     * stikaPad and passed to the list view, and its owner is added to the tagger row if missing.
     * onPadPressed then shows it on page 0 when the user filter allows. Other codes show an alert;
     * failures print the stack trace.
     */
    void onProcessStika(final int id) {
        AsyncHttpClient client = new OTGHttpClient();
        RequestParams params = Macros.createParams(this);
        final WeakReference<GlassActivity> wr = new WeakReference<>(this);

        client.get("https://www.notes-app.example/glass/" + id, params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String[] status = JsonUtils.getResultCode(response);
                GlassActivity activity = wr.get();
                // Stops here when the activity is gone by the time the response arrives.
                if (activity == null) return;

                if (status[1].equals("00")) {
                    JSONObject data = JsonUtils.getJsonObject(response, "data");
                    GlassPad pad = new GlassPad(data);
                    JSONArray notes = JsonUtils.getJSONArray(data, "notes");
                    ArrayList<GlassNote> glassNotes = new ArrayList<>();
                    // Notes keep the order of the JSON array.
                    for (int i = 0; i < notes.length(); i++) {
                        glassNotes.add(new GlassNote(JsonUtils.getJSONObjectFromArray(notes,i)));
                    }
                    pad.notes = glassNotes;
                    activity.stikaPad = pad;
                    activity.tagPadRv.setStikaPad(stikaPad);
                    if (!activity.users.contains(stikaPad.getUser())) {
                        activity.users.add(stikaPad.getUser());
                        activity.geoTaggersView.setUsers(activity.users);
                    }
                    activity.onPadPressed(pad);
                }
                else {
                    Utils.createAlert(activity, "Oops, the Geo Notes was removed");
                }
            }
        });
    }

    /**
     * Waits for the camera view to save a frame, retrying every 100 ms, then rotates the frame to
     * match the display and camera orientation, scales it to the snapshot view's measured size and
     * passes it to predict.
     */
    private void getBitmapAndPredict() {

        Bitmap bitmap = cameraView.getBitmap();
        if (bitmap != null) {
             int rotation;
            switch (getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    rotation = 0;
                    break;
                case Surface.ROTATION_90:
                    rotation = 90;
                    break;
                case Surface.ROTATION_180:
                    rotation = 180;
                    break;
                case Surface.ROTATION_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
            }
            // Front-facing info: a sensor orientation of 270 with display rotation 90 gives (270 +
            // 90) % 360 = 0, mirrored to (360 − 0) % 360 = 0. Otherwise a sensor orientation of 90
            // with rotation 0 gives (90 − 0 + 360) % 360 = 90. The info read is that of camera id
            // CAMERA_FACING_FRONT, and its facing field picks the formula.
            int orientation = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                orientation = (info.orientation + rotation) % 360;
                orientation = (360 - orientation) % 360;
            } else {
                orientation = (info.orientation - rotation + 360) % 360;
            }

            Bitmap rotated = Utils.rotateImage(bitmap, orientation);
            Bitmap snapBitmap = Bitmap.createScaledBitmap(rotated, snapBackgroundIv.getMeasuredWidth(), snapBackgroundIv.getMeasuredHeight(), false);
            predict(snapBitmap);
        }
        else {
            // The camera has not saved a frame yet; retry shortly
            final WeakReference<GlassActivity> wr = new WeakReference<>(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    wr.get().getBitmapAndPredict();
                }
            }, 100);
        }
    }

    /**
     * Shows the frame, flashes the prediction text until the classifier answers, and draws the
     * frame into an INPUT_SIZE square bitmap through a matrix that keeps the aspect ratio and
     * applies orientation 0. That square bitmap is what the classifier receives.
     */
    private void predict(final Bitmap bitmap) {
        snapBackgroundIv.setImageBitmap(bitmap);

        Animation flash = new AlphaAnimation(1.0f, 0.0f);
        flash.setDuration(300);
        flash.setRepeatCount(Animation.INFINITE);
        flash.setRepeatMode(Animation.REVERSE);
        predictionTv.startAnimation(flash);

        int sensorOrientation = 0;
        Matrix frameToCropTransform =
                ImageUtils.getTransformationMatrix(
                        bitmap.getWidth(), bitmap.getHeight(),
                        ImageClassifier.INPUT_SIZE, ImageClassifier.INPUT_SIZE,
                        sensorOrientation, true);
        final Bitmap croppedBitmap = Bitmap.createBitmap(ImageClassifier.INPUT_SIZE, ImageClassifier.INPUT_SIZE, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(croppedBitmap);
        canvas.drawBitmap(bitmap, frameToCropTransform, null);

        ImageClassifier classifier = new ImageClassifier(this);

        final WeakReference<GlassActivity> wr = new WeakReference<>(this);
        classifier.predict(croppedBitmap, new ImageClassifier.OnClassifyingFinished() {
            @Override
            public void onClassfied(String result) {
                // Stops the flashing before the result text replaces the Predicting text.
                wr.get().predictionTv.clearAnimation();
                wr.get().showPredictionResult(result);
            }
        });
    }

    /**
     * Maps the classifier's label to a category and related expression through the prediction
     * database, and looks up the category's translation in the base language before building the
     * text.
     */
    private void showPredictionResult(String label) {
        postPredictCt.setVisibility(View.VISIBLE);
        PredictionAdapter adapter = new PredictionAdapter(this);
        adapter.open();
        Tuple<String, String> result = adapter.getCategory(label);

        predictedCategory = result.x;
        predictedRelatedExpression = result.y;
        predictedCategoryTranslation = adapter.getCategoryTranslation(predictedCategory, new UserPref(this).getBaseLanguage());

        SpannableString translate = new SpannableString("");
        // The Translate link appears only when the base language is not English and there is a
        // related expression, the same test onTranslate applies.
        if (!new UserPref(this).getBaseLanguage().equals("English") && !predictedRelatedExpression.equals("")) {
            translate = new SpannableString("\nTranslate");
            translate.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FFF8E71C")), 0, translate.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
            translate.setSpan(
                    new TypefaceSpan("MuliExtraBold.ttf"), 0, translate.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
            translate.setSpan(
                    new RelativeSizeSpan(0.6666667f), 0, translate.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        predictionTv.setText(TextUtils.concat(getAttributedPrediction(), translate));
        adapter.close();
    }

    /**
     * Builds the styled prediction text: a heading, the category, the category translation when it
     * is not empty, and a Related Expression block. The block shows the translation when one is
     * set, otherwise the English expression, and is left out when both are empty.
     */
    private CharSequence getAttributedPrediction() {
        SpannableString text = new SpannableString("Predicted as\n");
        text.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF06ACEE")), 0, text.length(),
                SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(
                new TypefaceSpan("MuliSemiBold.ttf"), 0, text.length(),
                SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(
                new RelativeSizeSpan(0.6666667f), 0, text.length(),
                SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString label = new SpannableString(predictedCategory);
        label.setSpan(
                new ForegroundColorSpan(Color.WHITE), 0, label.length(),
                SPAN_EXCLUSIVE_EXCLUSIVE);
        label.setSpan(
                new TypefaceSpan("MuliBold.ttf"), 0, label.length(),
                SPAN_EXCLUSIVE_EXCLUSIVE);
        label.setSpan(
                new RelativeSizeSpan(0.73333335f), 0, label.length(),
                SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString category = new SpannableString("");

        if (! predictedCategoryTranslation.equals("")) {
            category = new SpannableString("\n" + predictedCategoryTranslation);
            category.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FFD9D9D9")), 0, category.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
            category.setSpan(
                    new TypefaceSpan("MuliBold.ttf"), 0, category.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
            category.setSpan(
                    new RelativeSizeSpan(0.59999996f), 0, category.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        SpannableString relatedExpressionTitleTv = new SpannableString("");
        SpannableString relatedExpressionTv = new SpannableString("");

        if (!predictedRelatedExpressionTranslation.equals("")) {
            relatedExpressionTitleTv = new SpannableString("\n\n\nRelated Expression\n\n");
            relatedExpressionTitleTv.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FF06ACEE")), 0, relatedExpressionTitleTv.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
            relatedExpressionTitleTv.setSpan(
                    new TypefaceSpan("MuliBold.ttf"), 0, relatedExpressionTitleTv.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
            relatedExpressionTitleTv.setSpan(
                    new RelativeSizeSpan(0.6666667f), 0, relatedExpressionTitleTv.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
            // The heading text has 23 characters: three newlines, 18 letters and spaces, then two
            // newlines at positions 21 and 22. The span from 22 to 23 therefore shrinks only the
            // last newline, which narrows the gap above the expression.
            relatedExpressionTitleTv.setSpan(
                    new RelativeSizeSpan(0.26666668f), 22, 23,
                    SPAN_EXCLUSIVE_EXCLUSIVE);

            relatedExpressionTv = new SpannableString(predictedRelatedExpressionTranslation);
            relatedExpressionTv.setSpan(
                    new ForegroundColorSpan(Color.WHITE), 0, relatedExpressionTv.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
            relatedExpressionTv.setSpan(
                    new TypefaceSpan("MuliBold.ttf"), 0, relatedExpressionTv.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
            relatedExpressionTv.setSpan(
                    new RelativeSizeSpan(0.6666667f), 0, relatedExpressionTv.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else {
            if (!predictedRelatedExpression.equals("")) {
                relatedExpressionTitleTv = new SpannableString("\n\n\nRelated Expression\n\n");
                relatedExpressionTitleTv.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#FF06ACEE")), 0, relatedExpressionTitleTv.length(),
                        SPAN_EXCLUSIVE_EXCLUSIVE);
                relatedExpressionTitleTv.setSpan(
                        new TypefaceSpan("MuliBold.ttf"), 0, relatedExpressionTitleTv.length(),
                        SPAN_EXCLUSIVE_EXCLUSIVE);
                relatedExpressionTitleTv.setSpan(
                        new RelativeSizeSpan(0.6666667f), 0, relatedExpressionTitleTv.length(),
                        SPAN_EXCLUSIVE_EXCLUSIVE);
                // Same layout as above: the span from 22 to 23 covers only the final newline of
                // the heading.
                relatedExpressionTitleTv.setSpan(
                        new RelativeSizeSpan(0.26666668f), 22, 23,
                        SPAN_EXCLUSIVE_EXCLUSIVE);

                relatedExpressionTv = new SpannableString(predictedRelatedExpression);
                relatedExpressionTv.setSpan(
                        new ForegroundColorSpan(Color.WHITE), 0, relatedExpressionTv.length(),
                        SPAN_EXCLUSIVE_EXCLUSIVE);
                relatedExpressionTv.setSpan(
                        new TypefaceSpan("MuliBold.ttf"), 0, relatedExpressionTv.length(),
                        SPAN_EXCLUSIVE_EXCLUSIVE);
                relatedExpressionTv.setSpan(
                        new RelativeSizeSpan(0.6666667f), 0, relatedExpressionTv.length(),
                        SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return TextUtils.concat(text, label, category, relatedExpressionTitleTv, relatedExpressionTv);
    }

    @OnClick(R.id.ag_speak_prediction_container)
    void onSpeakPredictionClick() {
        if (predictedRelatedExpression.equals("")) {
            return;
        }
        speakPredictionIv.setAlpha(0.3f);
        speakPredictionIv.setEnabled(false);
        final WeakReference<GlassActivity> wr = new WeakReference<>(this);
        OTGSpeechSynthesizer.getSharedInstance().speakSentence(this, predictedRelatedExpression,0, new OTGSpeechSynthesizer.OnSpeechDone() {
            @Override
            public void onReady() {
                wr.get().speakPredictionIv.setAlpha(1f);
                wr.get().speakPredictionIv.setEnabled(true);
            }

            @Override
            public void onDone() {

            }

        });
    }

    /**
     * Called by the list view. A null pad opens the photo view; any other pad opens the pager at
     * its page. The pager is scrolled straight away, and after 100 ms the fully visible page's
     * holder becomes currentPadHolder, because the holder can be found only once the pager has
     * laid out that page.
     */
    @Override
    public void onPadPressed(GlassPad pad) {
        if (pad == null) {
            onStartArClick();
        }
        else {
            // When the stika pad is shown it occupies position 0
            int index = -1;
            if (stikaPad != null && (selectedUser == null || selectedUser.equals(stikaPad.getUser()))) {
                if (stikaPad == pad) {
                    index = 0;
                }
                else {
                    // With the stika page shown, the pad at index 2 of selectedPads is page 3.
                    index = selectedPads.indexOf(pad) + 1;
                }
            }
            else {
                index = selectedPads.indexOf(pad);
            }
            // The upper bound is selectedPads.size(), because with the stika page shown the last
            // page has exactly that position.
            if (index < 0 || index > selectedPads.size()) {
                return;
            }

            titleTv.setText("GEO NOTES");
            swipeRefreshLayout.setVisibility(View.GONE);
            glassPadRv.setVisibility(View.VISIBLE);
            glassPadRv.scrollToPosition(index);

            for (View view : viewsToBeHidden) {
                view.setVisibility(View.GONE);
            }
            for (View view : viewsToBeShown) {
                view.setVisibility(View.VISIBLE);
            }

            setControlButtonStatus(index);
            cameraViewOverlay.setVisibility(View.VISIBLE);
            // The pager swipe hint keeps appearing until onPadSwipeInformationClick records it as
            // seen.
            if (!new UserPref(this).isSeenPadGeenSwipeInformation()) {
                padSwipeInformationCt.setVisibility(View.VISIBLE);
            }

            final WeakReference<LinearLayoutManager> wr = new WeakReference<>((LinearLayoutManager) glassPadRv.getLayoutManager());
            final WeakReference<GlassActivity> weakSelf = new WeakReference<>(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final int firstVisible = wr.get().findFirstCompletelyVisibleItemPosition();
                    if (firstVisible < 0 || weakSelf.get().mAdapter.getItemCount() - 1 < firstVisible) {
                        return;
                    }
                    weakSelf.get().currentPadHolder = (GlassPadHolder) weakSelf.get().glassPadRv.findViewHolderForAdapterPosition(firstVisible);
                    weakSelf.get().setControlButtonStatus(firstVisible);
                }
            }, 100);
        }
    }

    /**
     * Sets the like and play-all buttons for the pad at a pager position, using the adapter's
     * mapping from position to pad. If fetching the pad throws, the buttons keep their state,
     * except that the play-all icon was already reset.
     */
    private void setControlButtonStatus(int index) {
        playAllIv.setImageResource(R.mipmap.ic_glass_play_all);
        // The bound is the pager's page count, stika pad included. The play-all icon is reset
        // even when the position is rejected.
        if (index < 0 || index >= mAdapter.getItemCount()) {
            return;
        }
        GlassPad glassPad;
        try {
            if (stikaPad == null || (selectedUser != null && !selectedUser.equals(stikaPad.getUser()))) {
                glassPad = selectedPads.get(index);
            }
            else {
                if (index == 0) {
                    glassPad = stikaPad;
                }
                else {
                    glassPad = selectedPads.get(index - 1);
                }
            }
        }
        catch (Exception e) {
            return;
        }

        // A pad whose user id is 0 gets a dimmed, disabled like button, and the play-all button is
        // left as it was.
        if (glassPad.getUserId() == 0) {
            likeIv.setClickable(false);
            likeIv.setAlpha(0.3f);
            likeIv.setImageResource(R.mipmap.ic_glass_like);
            return;
        }

        likeIv.setClickable(true);
        // The owner sees the edit icon, which matches onLikeClick opening the editor for the
        // user's own pads.
        if (glassPad.getUserId() == new UserPref(this).getUserId()) {
            likeIv.setImageResource(R.mipmap.ic_glass_edit_all);
        }
        else {
            likeIv.setAlpha(1f);
            likeIv.setImageResource(glassPad.isLiked() ? R.mipmap.ic_glass_liked : R.mipmap.ic_glass_like);
        }

        // Play-all is enabled only for expression notes.
        if (glassPad.isExpressionNotes) {
            playAllIv.setClickable(true);
            playAllIv.setAlpha(1f);
        }
        else {
            playAllIv.setClickable(false);
            playAllIv.setAlpha(0.3f);
        }
    }

    /**
     * Accepts only fixes whose accuracy is better than locationFilter. Each accepted fix becomes
     * lastLocation and the application's last location. A fix of 100 m or better also becomes
     * lastLocationForCreate when it is at least as accurate as the stored one, which enables add.
     * Only the first accepted fix of a cycle starts a load. Fixes of 300 m, 80 m and 120 m make
     * lastLocation 300, 80, then 120 m, set lastLocationForCreate once, to the 80 m fix, and load
     * pads on the 300 m fix.
     */
    class LocationListener implements android.location.LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Fixes without an accuracy value are ignored entirely.
            if (location != null && location.hasAccuracy()) {
                if (location.getAccuracy() < locationFilter) {
                    if (location.getAccuracy() <= 100f && (lastLocationForCreate == null ||
                            lastLocationForCreate.getAccuracy() >= location.getAccuracy())) {
                        lastLocationForCreate = location;
                        if (lastLocationForCreate.getAccuracy() <= 100f) {
                            addIv.setAlpha(1f);
                            addIv.setClickable(true);
                        }
                    }
                    nearbyIv.setAlpha(1f);
                    nearbyIv.setClickable(true);
                    lastLocation = location;
                    ((Application) getApplication()).setLastLocation(location);
                    // isLoading also blocks a second load while the first runs; shouldLoadPads is
                    // cleared even when the load was skipped for that reason.
                    if (!isLoading && shouldLoadPads) {
                        loadPads();
                    }
                    shouldLoadPads = false;
                }
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {
        }
    }

    private void blurBackground(final int repeat) {
        cameraView.setShouldSaveBitmap(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = cameraView.getBitmap();
                if (bitmap != null) {
                    cameraViewOverlay.setVisibility(View.VISIBLE);
                    Bitmap blurred = Utils.blurBitmap(GlassActivity.this, bitmap, 25);
                    blurred = Utils.rotateImage(blurred, 90);
                    cameraViewOverlay.setImageBitmap(blurred);
                }
                else {
                    if (repeat > 0 && glassPadRv.getVisibility() == View.VISIBLE) {
                        blurBackground(repeat - 1);
                    }
                }
            }
        }, 500);
    }

    /**
     * Item count follows selectedPads, plus the stika pad when it is shown. Item width matches the
     * pager width.
     */
    class GlassPadAdapter extends RecyclerView.Adapter<GlassPadHolder> {

        @Override
        public GlassPadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GlassActivity.this).inflate(R.layout.container_glass_pad, parent, false);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (metrics.widthPixels * 0.97f), ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);

            return new GlassPadHolder(view);
        }

        @Override
        public void onBindViewHolder(GlassPadHolder padHolder, int i) {

            GlassPad pad;
            // Without a shown stika pad, positions index selectedPads directly. With one, position
            // 0 is the stika pad and position i is selectedPads[i − 1], the same mapping
            // setControlButtonStatus and onPadPressed use.
            if (stikaPad == null || (selectedUser != null && !selectedUser.equals(stikaPad.getUser()))) {
                pad = selectedPads.get(i);
            }
            else {
                if (i == 0) {
                    pad = stikaPad;
                }
                else {
                    pad = selectedPads.get(i - 1);
                }
            }

            // The instruction image is hidden on every bind, and the holder keeps the pad it shows
            // for later use.
            padHolder.instructionIv.setVisibility(View.GONE);
            padHolder.pad = pad;
            padHolder.padView.setPad(pad);
        }

        @Override
        public int getItemCount() {
            // With 5 selected pads and a shown stika pad, the pager has 6 pages.
            return selectedPads.size() + (stikaPad == null || (selectedUser != null && !selectedUser.equals(stikaPad.getUser())) ? 0 : 1);
        }
    }

    /**
     * One pager page. It speaks a note when tapped and, in play-all mode, steps through the pad's
     * notes one after another.
     */
    class GlassPadHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cgp_glass_pad_view) GlassPadFullView padView;
        @BindView(R.id.cgp_instruction_container) LinearLayout instructionCt;
        @BindView(R.id.cgp_instruction_imageview) ImageView instructionIv;

        GlassPad pad;
        boolean isPlayingAll = false;
        Handler handler;
        int playAllIndex = 0;

        public GlassPadHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Tapping a note speaks it.
            padView.noteClickListener = new GlassPadView.OnNoteClickListener() {
                @Override
                public void onNoteClick(GlassNote note) {
                    speakNote(note);
                }
            };
            // Liking or editing from the page leads to another screen, so the return skips
            // reloading, unless an edit or delete result arrives under EDIT_GLASS_INTENT.
            padView.likedClickListener = new GlassPadView.OnLikedClickListener() {
                @Override
                public void onLikedClick() {
                    skipNextReload = true;
                }
            };
            padView.editClickListener = new GlassPadView.OnEditClickListener() {
                @Override
                public void onEditClick(GlassPad pad) {
                    skipNextReload = true;
                }
            };
            // Registers the page view so that the sound stopper's calls on scroll and pause can
            // silence it.
            GlassPadSoundStopper.addView(padView);

            // Created on the thread that builds the holder.
            handler = new Handler();
        }

        /**
         * Marks the note as preparing, asks the shared synthesizer to speak its text, and clears
         * the mark in onReady. The first tap after the swipe instruction also records the touch
         * instruction as seen and rebinds the pages.
         */
        private void speakNote(final GlassNote note) {
            UserPref userPref = new UserPref(GlassActivity.this);

            note.setPreparingToSpeak(true);
            padView.setPreparingToSpeak();

            if (userPref.isSeenGlassSwipeInstruction() && !userPref.isSeenGlassTouchInstruction()) {
                userPref.setSeenGlassTouchInstruction(true);
                instructionIv.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }

            OTGSpeechSynthesizer.getSharedInstance().speakSentence(GlassActivity.this, note.getNote(), 1, new OTGSpeechSynthesizer.OnSpeechDone() {
                @Override
                public void onReady() {
                    // A stop window opened by a page change or a play-all stop cancels this
                    // request as soon as it is ready, and the window closes here.
                    if (shouldStopSpeak) {
                        shouldStopSpeak = false;
                        OTGSpeechSynthesizer.getSharedInstance().stop();
                    }
                    note.setPreparingToSpeak(false);
                    padView.setPreparingToSpeak();
                }

                @Override
                public void onDone() {
                    // In play-all mode, move on to the next note (wrapping around)
                    if (isPlayingAll) {
                        // With 3 notes the index goes 1, 2, 0, so the loop repeats the pad until
                        // it is stopped. The next note starts 500 ms after the previous one
                        // finishes, and only if play-all is still on.
                        playAllIndex++;
                        if (playAllIndex >= padView.pad.notes.size()) {
                            playAllIndex = 0;
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isPlayingAll) {
                                    onResumeSpeak();
                                }
                            }
                        }, 500);
                    }
                }
            });
        }

        /**
         * Starting speaks from playAllIndex, which the scroll handler and onShowPadStopClick reset
         * to 0. Stopping halts and resets the synthesizer and opens a 500 ms stop window for a
         * request already on its way.
         */
        public void onTogglePlayAll() {
            isPlayingAll = !isPlayingAll;
            if (isPlayingAll) {
                onResumeSpeak();
            }
            else {
                OTGSpeechSynthesizer.getSharedInstance().stop();
                OTGSpeechSynthesizer.getSharedInstance().reset();
                shouldStopSpeak = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shouldStopSpeak = false;
                    }
                }, 500);
            }
        }

        /**
         * Speaks the note at playAllIndex and scrolls the pad's note list to it.
         */
        public void onResumeSpeak() {
            speakNote(padView.pad.notes.get(playAllIndex));
            padView.contentRv.smoothScrollToPosition(playAllIndex);
        }

        /**
         * Hides the instruction and records the swipe instruction as seen; speakNote checks that
         * record before it marks the touch instruction.
         */
        @OnClick(R.id.cgp_instruction_imageview)
        void onInstructionClick() {
            new UserPref(GlassActivity.this).setSeenGlassSwipeInstruction(true);
            instructionCt.setVisibility(View.GONE);
        }

    }

}
