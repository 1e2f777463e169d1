/*
 * Screen where the user enters text, picks one or more named targets, sends both to a server,
 * loops the returned audio, and hands the result back to the caller. A text watcher makes the
 * convert button usable only while the text is non-empty and at least one target is selected.
 * onConvertClick posts the text and targets. A result code of "00" stores the returned url,
 * enables play and use, and drops any player built for an earlier url. onPlayClick toggles an
 * ExoPlayer whose listener restarts the audio at its end, and onUseClick returns the url and text
 * with RESULT_OK. The targets list, url and player are shared across these handlers, and the
 * player is released and nulled on home, cancel, stop and a new conversion, and released on
 * destroy.
 */
package me.garvator.glassnotes.glass.ui.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.util.Macros;
import me.garvator.glassnotes.util.api.OTGHttpClient;
import me.garvator.glassnotes.util.api.OTGJsonHttpResponseHandler;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.network.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class CreateLoopingActivity extends BaseActivity {

    @BindView(R.id.acl_edittext)
    EditText mainEt;
    @BindView(R.id.acl_text_count_textview)
    TextView textCountTv;
    @BindView(R.id.acl_convert_imageview)
    ImageView convertIv;
    @BindView(R.id.acl_play_imageview)
    ImageView playIv;
    @BindView(R.id.acl_american_male_bullet)
    View americanMaleBullet;
    @BindView(R.id.acl_american_female_bullet)
    View americanFemaleBullet;
    @BindView(R.id.acl_british_male_bullet)
    View britishMaleBullet;
    @BindView(R.id.acl_british_female_bullet)
    View britishFemaleBullet;
    @BindView(R.id.acl_luke_bullet)
    View lukeBullet;
    @BindView(R.id.acl_joen_bullet)
    View joenBullet;
    @BindView(R.id.acl_loading_imageview)
    ImageView loadingIv;
    @BindView(R.id.acl_use_imageview)
    ImageView useIv;
    /**
     * Read from the "is_dark" extra. It decides which border a bullet gets back when its target is
     * deselected.
     */
    boolean isDark;

    /**
     * Selected target names in the order they were picked. A name is added only when absent, so
     * there are no duplicates. The text watcher reads this same list through a weak reference.
     */
    private ArrayList<String> targets = new ArrayList<>();
    /**
     * Stays null until a conversion succeeds; onPlayClick ignores clicks while it is null.
     */
    String url;

    /**
     * Non-null only while playback is running; every stop path releases it and sets it back to
     * null.
     */
    ExoPlayer player;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setContentView(R.layout.activity_create_looping);

        setTitle("");

        ButterKnife.bind(this);

        isDark = getIntent().getBooleanExtra("is_dark", false);
        if (isDark) {
            View parent = findViewById(R.id.acl_container);
            parent.setBackgroundColor(Color.parseColor("#FF21282E"));

            // setDarkMode overwrites the background of every descendant, including the bullets and
            // the edit text. That is why their borders and colour are set after this call.
            setDarkMode(parent);

            americanMaleBullet.setBackgroundResource(R.drawable.background_rounded_white_border);
            americanFemaleBullet.setBackgroundResource(R.drawable.background_rounded_white_border);
            britishFemaleBullet.setBackgroundResource(R.drawable.background_rounded_white_border);
            britishMaleBullet.setBackgroundResource(R.drawable.background_rounded_white_border);
            lukeBullet.setBackgroundResource(R.drawable.background_rounded_white_border);
            joenBullet.setBackgroundResource(R.drawable.background_rounded_white_border);

            mainEt.setBackgroundColor(Color.BLACK);
        }

        // The watcher gets the live targets list, so selection changes affect its next check.
        mainEt.addTextChangedListener(new TextCountSettingWatcher(textCountTv, convertIv, targets));
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Errors from stopping or releasing the player are printed rather than thrown.
        try {
            if (player != null) {
                player.removeListener(listener);
                player.stop();
                player.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHomePressed() {

        // Stopping here resets the icon and nulls the player, so the next play click builds a new
        // player.
        if (player != null) {
            playIv.setImageResource(R.mipmap.ic_play_loop);
            player.removeListener(listener);
            player.stop();
            player.release();
            player = null;
        }
    }

    // 테마 변경
    void setDarkMode(@NotNull View target) {

        // Recurses depth first. Every view gets the dark background, ViewGroups pass the call to
        // each child, and TextViews, including EditTexts, also get white text.
        target.setBackgroundColor(Color.parseColor("#FF21282E"));

        if (target instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) target).getChildCount(); i++) {
                setDarkMode(((ViewGroup) target).getChildAt(i));
            }
        } else if (target instanceof TextView) {
            ((TextView) target).setTextColor(Color.WHITE);
        }
    }

    // 국가 선택
    @OnClick({
            R.id.acl_american_male_container, R.id.acl_american_female_container,
            R.id.acl_british_male_container, R.id.acl_british_female_container,
            R.id.acl_luke_container, R.id.acl_joen_container
    })
    void onTargetClick(View target) {

        // Maps the clicked container to its bullet and target name. Any id not matched above falls
        // through to the last pair.
        View bullet;
        String name;

        if (target.getId() == R.id.acl_american_male_container) {

            bullet = americanMaleBullet;
            name = "Matthew";
        } else if (target.getId() == R.id.acl_american_female_container) {

            bullet = americanFemaleBullet;
            name = "Joanna";
        } else if (target.getId() == R.id.acl_british_male_container) {

            bullet = britishMaleBullet;
            name = "Brian";
        } else if (target.getId() == R.id.acl_british_female_container) {

            bullet = britishFemaleBullet;
            name = "Amy";
        } else if (target.getId() == R.id.acl_luke_container) {

            bullet = lukeBullet;
            name = "Ivy";
        } else {

            bullet = joenBullet;
            name = "Kendra";
        }

        // At least one target must stay selected once one is chosen. With ["Amy"], tapping Amy
        // does nothing. With ["Amy","Ivy"], tapping Amy removes it and restores its border. With
        // [], the first tap adds the name.
        if (targets.size() == 1 && targets.contains(name)) {

            return;
        } else if (targets.contains(name)) {

            targets.remove(name);

            if (isDark == false) {
                bullet.setBackgroundResource(R.drawable.background_rounded_black_border);
            } else {
                bullet.setBackgroundResource(R.drawable.background_rounded_white_border);
            }

        } else {

            targets.add(name);

            bullet.setBackgroundResource(R.drawable.background_rounded_info_blue);
        }

        mainEt.setText(mainEt.getText().toString()); // 버튼 색상 변화 리스너 트리거를 위해
    }

    // 컨버트
    @OnClick(R.id.acl_convert_imageview)
    void onConvertClick() {

        // The loading animation stays visible until one of the response handlers hides it.
        loadingIv.setVisibility(View.VISIBLE);

        Glide.with(CreateLoopingActivity.this).load(R.drawable.lingo_finder_loading).into(loadingIv);

        AsyncHttpClient client = new OTGHttpClient();
        RequestParams params = Macros.createParams(this);
        params.put("text", mainEt.getText().toString());
        // Targets are sent as a JSON array string in selection order, for example
        // ["Matthew","Amy"].
        JSONArray targetArray = new JSONArray();
        for (String target : targets) {
            targetArray.put(target);
        }
        params.put("targets", targetArray.toString());

        // A weak reference, so a pending request does not keep the activity alive.
        final WeakReference<CreateLoopingActivity> wr = new WeakReference<>(this);

        client.post("https://www.api.example/looping", params, new OTGJsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {

                String[] jsonResult = JsonUtils.getResultCode(jsonObject);

                // Only result code "00" changes the screen. Convert is dimmed and disabled, and
                // play and use are enabled. Any other code only ends the loading.
                if (jsonResult[1].equals("00")) {

                    wr.get().convertIv.setAlpha(0.3f);
                    wr.get().convertIv.setClickable(false);

                    wr.get().loadingIv.setVisibility(View.INVISIBLE);

                    // The url is replaced here, so a player still built on the previous url is
                    // stopped and dropped below. The next play click then streams the new one.
                    wr.get().url = JsonUtils.getJSONString(jsonObject, "url");

                    wr.get().playIv.setAlpha(1.0f);
                    wr.get().playIv.setClickable(true);

                    wr.get().useIv.setVisibility(View.VISIBLE);

                    if (wr.get().player != null) {

                        wr.get().player.removeListener(wr.get().listener);
                        wr.get().player.stop();
                        wr.get().player.release();
                        wr.get().player = null;

                        wr.get().playIv.setImageResource(R.mipmap.ic_play_loop);
                    }
                } else {
                    wr.get().loadingIv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                throwable.printStackTrace();
                // On failure the activity is checked for null before its views are touched and the
                // network alert is shown.
                CreateLoopingActivity activity = wr.get();
                if (activity != null) {
                    activity.loadingIv.setVisibility(View.INVISIBLE);
                    Utils.createAlert(activity, "Network Error, Please check network status");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure with a plain string body is routed to the JSON overload with a null
                // body, so both failure kinds end the same way.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

        });
    }

    // 재생
    @OnClick(R.id.acl_play_imageview)
    void onPlayClick() {

        if (url == null) {

            return;
        }

        // The play button toggles. A second click while playing releases the player instead of
        // pausing it.
        if (player != null) {

            playIv.setImageResource(R.mipmap.ic_play_loop);
            player.removeListener(listener);
            player.stop();
            player.release();
            player = null;
        } else {

            playIv.setImageResource(R.mipmap.ic_pause_loop);

            // A new player is built on each start, because a released ExoPlayer cannot be reused.
            player = new ExoPlayer.Builder(this)
                    .setTrackSelector(new DefaultTrackSelector(this))
                    .setLoadControl(new DefaultLoadControl())
                    .build();

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                    this,
                    Util.getUserAgent(this, "notes_android"),
                    null
            );
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                    dataSourceFactory,
                    extractorsFactory
            ).createMediaSource(MediaItem.fromUri(Uri.parse(url)));

            // Play-when-ready is set before prepare, so playback begins as soon as enough is
            // buffered.
            player.setPlayWhenReady(true);
            player.setMediaSource(mediaSource);
            player.prepare();
            // The shared listener is added, so the same object can later be passed to
            // removeListener.
            player.addListener(listener);
        }
    }

    // 취소
    @OnClick(R.id.acl_cancel_imageview)
    void onCancelClick() {

        // No result is set before finish, so the caller receives the activity's default cancelled
        // result.
        if (player != null) {

            player.removeListener(listener);
            player.stop();
            player.release();
            player = null;
        }

        finish();
    }

    // 확정
    @OnClick(R.id.acl_use_imageview)
    void onUseClick() {

        Intent intent = new Intent();

        // The text is read from the field at click time, together with the url of the last
        // successful conversion.
        intent.putExtra("url", url);
        intent.putExtra("text", mainEt.getText().toString());

        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    /**
     * An inner class rather than a static one, so it can reach the activity's current player.
     */
    class PlayDoneListener implements Player.Listener {

        @Override
        public void onIsLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {

            // When the media ends, it seeks to the start and plays again. The audio therefore
            // loops until the player is stopped.
            if (playbackState == Player.STATE_ENDED) {

                player.seekTo(0);
                player.setPlayWhenReady(true);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
    }

    /**
     * A single instance, so removeListener always removes the same object that addListener added.
     */
    PlayDoneListener listener = new PlayDoneListener();


    /**
     * Static and holding only weak references, so the watcher attached to the edit text does not
     * keep these views or the list alive.
     */
    static class TextCountSettingWatcher implements TextWatcher {

        private WeakReference<TextView> target;
        private WeakReference<View> emptyToggle;
        private WeakReference<List> targets;

        public TextCountSettingWatcher (TextView target, View emptyToggle, List targets) {

            this.target = new WeakReference<TextView>(target);
            this.emptyToggle = new WeakReference<View>(emptyToggle);
            this.targets = new WeakReference<List>(targets);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            if (target.get() != null) {
                // Shows the current length against 200; for example "hello" gives "5/200". The
                // count is only displayed, not enforced here.
                target.get().setText(editable.toString().length() + "/200");
            }

            if (emptyToggle.get() != null) {
                // The toggle is enabled only when the text is non-empty and at least one target is
                // selected. For example, text "hi" with no targets gives alpha 0.3 and no clicks.
                emptyToggle.get().setAlpha(!editable.toString().equals("") && targets.get().size() != 0 ? 1.0f : 0.3f);
                emptyToggle.get().setClickable(!editable.toString().equals("") && targets.get().size() > 0);
            }
        }
    }
}
