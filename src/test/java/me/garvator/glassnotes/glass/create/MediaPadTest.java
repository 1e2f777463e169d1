/*
 * Drives the multimedia pad screens end to end under Robolectric: a pad with a photo and a
 * recorded sound, a recording cut off when its screen is destroyed, a looping voice clip made on
 * its own screen and played back, a one-photo cover picked through the image grid, and a saved
 * pad's sound played, paused, seeked and run to its end. Each test builds screens through the
 * shared helpers of the parent class. It moves the paused main looper's clock forward by hand so
 * timers and players advance, then checks the pad the server lists at the test's location. Every
 * test here runs with the DeviceMic shadow installed.
 */
package me.garvator.glassnotes.glass.create;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.darsh.multipleimageselect.models.Image;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.glass.ui.GlassDetailActivity;
import me.garvator.glassnotes.glass.ui.create.CreateLoopingActivity;
import me.garvator.glassnotes.glass.ui.create.CreateMultimediaNoteActivity;
import me.garvator.glassnotes.glass.ui.create.CreatePadOptionsActivity;
import me.garvator.glassnotes.util.media.ImageSelectActivity;
import me.garvator.glassnotes.util.recorder.AudioPlayService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 31 (multimedia pad), 32 (looping clip), 38 (picking images), 39 (a pad's sound row). */
@Config(shadows = DeviceMic.class)
public class MediaPadTest extends PadTest {

    /** The screen the glass screen's "multimedia note" button opens at a GPS fix. */
    private static CreateMultimediaNoteActivity newPad(Location at, String title) {
        // Passes the fix as a Parcelable extra and the type as an int, the two kinds of value open
        // dispatches on; pads saved from this screen come back with is_expression_note 0.
        CreateMultimediaNoteActivity screen = open(CreateMultimediaNoteActivity.class, "location", at, "type", 0);
        type(screen, R.id.acmn_title_edittext, title);
        return screen;
    }

    /**
     * Advances the main looper's clock by ms and runs each task that falls due within it, so
     * recording timers and playback progress move; play(0) runs only tasks already due.
     */
    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void photoAndRecordedSoundAreSavedWithThePad() throws Exception {
        // One 400 by 300 photo in the media store, so the picker grid has a single item to take.
        devicePhotos(400, 300);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Location at = somewhere();
        // A fresh email as suffix keeps the title unique, since serverPad returns the first pad at
        // the spot whose title matches.
        String title = "Market " + newEmail();
        CreateMultimediaNoteActivity screen = newPad(at, title);
        type(screen, R.id.acmn_content_edittext, "Fresh bread every morning");
        tap(screen, R.id.acmn_create_photo_imageview);
        pickAndCropFirstPhoto(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.acmn_image_container).getVisibility());

        tap(screen, R.id.acmn_create_sound_imageview);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.acmn_recording_view).getVisibility());
        // The first tap starts recording; after 3.5 s the timer shows whole seconds, 00:03, and
        // the second tap stops it.
        tap(screen, R.id.cr_recording_button_container);
        play(3500);
        assertEquals("00:03", text(screen, R.id.cr_recording_timer));
        tap(screen, R.id.cr_recording_button_container);
        // Done confirms the take, and only then does the sound row appear.
        tap(screen, R.id.cr_done_button);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.acmn_sound_container).getVisibility());

        // Next, then Done on the options screen, which returns once that screen is finishing; only
        // after that is the pad on the server.
        done(options(screen));
        JSONObject pad = serverPad(at, title);
        assertEquals(0, pad.getInt("is_expression_note"));
        assertEquals("Fresh bread every morning", pad.getString("comment"));
        // Photo and sound are uploaded files with generated names, so only the start of each path
        // is fixed.
        assertTrue(pad.getString("photo_dir").startsWith("http://cdn.example/files/photo-"));
        assertTrue(pad.getString("sound_dir").startsWith("http://cdn.example/files/sound-"));
    }

    @Test
    public void leavingWhileRecordingEndsTheRecording() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Built by hand rather than through open, so the test keeps the controller and can drive
        // the lifecycle down to destroy.
        ActivityController<CreateMultimediaNoteActivity> screen = Robolectric.buildActivity(CreateMultimediaNoteActivity.class,
                new Intent(app(), CreateMultimediaNoteActivity.class).putExtra("location", somewhere()).putExtra("type", 0)).setup();
        tap(screen.get(), R.id.acmn_create_sound_imageview);
        tap(screen.get(), R.id.cr_recording_button_container);
        play(2500);
        // Leaves the screen 2.5 s into recording; the further 3 s of clock must not move the timer
        // past 00:02, which shows the recording ended with the screen.
        screen.pause().stop().destroy();
        play(3000);
        assertEquals("00:02", text(screen.get(), R.id.cr_recording_timer));
    }

    @Test
    public void loopingClipIsMadePlayedAndUsed() throws Exception {
        Location at = somewhere();
        String title = "Station " + newEmail();
        CreateMultimediaNoteActivity screen = newPad(at, title);
        // menuItem gives null for a missing or disabled item, so with only a title Next is not
        // offered.
        assertNull("Next needs some content", menuItem(screen, R.id.mln_next));
        tap(screen, R.id.acmn_create_looping_imageview);
        CreateLoopingActivity looping = follow(screen, CreateLoopingActivity.class);
        type(looping, R.id.acl_edittext, "Mind the gap");
        // The convert button stays unclickable until a voice row has been tapped.
        assertFalse("no voice chosen yet", looping.findViewById(R.id.acl_convert_imageview).isClickable());
        tap(looping, R.id.acl_british_female_container);
        tap(looping, R.id.acl_convert_imageview);
        // Conversion finishes asynchronously, and the use button only shows once the clip exists.
        waitUntil(() -> looping.findViewById(R.id.acl_use_imageview).getVisibility() == View.VISIBLE);
        tap(looping, R.id.acl_play_imageview);
        ImageView playIv = looping.findViewById(R.id.acl_play_imageview);
        // Playing swaps the play icon for the pause resource.
        assertEquals(R.mipmap.ic_pause_loop, shadowOf(playIv.getDrawable()).getCreatedFromResId());
        tap(looping, R.id.acl_use_imageview);
        // Use puts the clip's uploaded URL in the result intent, which finishInto then hands back
        // to the note screen.
        String url = shadowOf(looping).getResultIntent().getStringExtra("url");
        assertTrue(url, url.startsWith("http://cdn.example/files/"));
        finishInto(screen, looping);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.acmn_looping_container).getVisibility());
        // The clip plays here too; stopped, its player is released.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source is reported as 1000 ms long with no preparation delay, so a player can
        // prepare and start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Collects the shadow of each player created from here on; both hooks have to be set
        // before the tap that creates the player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        tap(screen, R.id.acmn_looping_play_imageview);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        tap(screen, R.id.acmn_looping_play_imageview);
        // END is the state of a released player, so the second tap stops and releases it instead
        // of pausing.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        done(options(screen));
        // The saved pad keeps the exact URL the looping screen returned.
        assertEquals(url, serverPad(at, title).getString("looping_url"));
    }

    @Test
    public void pickerReturnsOnePhotoForTheCover() throws Exception {
        // Two photos given as width, height pairs, so the grid shows 2 items.
        devicePhotos(300, 500, 500, 300);
        Location at = somewhere();
        String title = "Bridge " + newEmail();
        CreatePadOptionsActivity options = options(expressionPad(at, title, "Cross here"));
        tap(options, R.id.acpo_first_imageview);
        ImageSelectActivity picker = follow(options, ImageSelectActivity.class);
        GridView grid = picker.findViewById(R.id.ais_grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        // Item 1 is taken first; item 0 is then refused by the one-image limit with a toast.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        assertEquals("You can select up to 1 image", ShadowToast.getTextOfLatestToast());
        tap(picker, R.id.ais_done_button);
        ArrayList<Image> images = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("images");
        assertEquals(1, images.size());
        // The single returned image is item 1, the one picked first, not the refused one.
        assertEquals(((Image) grid.getAdapter().getItem(1)).path, images.get(0).path);
        finishInto(options, picker);
        done(options);
        assertTrue(serverPad(at, title).getString("profile_image").startsWith("http://cdn.example/files/cover-"));
    }

    @Test
    public void padSoundPlaysPausesSeeksAndEnds() throws Exception {
        Location at = somewhere();
        String title = "Song " + newEmail();
        // The pad is created straight on the server, with is_expression_note 0 and a 2048-byte
        // sound sent base64-encoded.
        savedPad(at, title, "is_expression_note", "0", "sound", Base64.getEncoder().encodeToString(new byte[2048]));
        GlassPad pad = loadedPad(at, title);
        // Registers a 65000 ms duration for the pad's sound URL, which the screen shows as 01:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(pad.soundDir), new ShadowMediaPlayer.MediaInfo(65000, 0));
        GlassDetailActivity detail = open(GlassDetailActivity.class, "glass", pad);
        // The play button only exists once the pad's sound row has been built.
        waitUntil(() -> detail.findViewById(R.id.cgps_play_imageview) != null);

        tap(detail, R.id.cgps_play_imageview);
        // Play starts a service carrying the sound URL; Robolectric does not run it, so the test
        // builds the service from that intent and delivers the start command itself.
        Intent started = shadowOf(detail).getNextStartedService();
        assertEquals(pad.soundDir, started.getStringExtra("sound_dir"));
        Robolectric.buildService(AudioPlayService.class, started).create().startCommand(0, 1);
        play(2000);
        assertEquals("01:05", text(detail, R.id.cgps_total_time_textview));
        assertEquals("00:02", text(detail, R.id.cgps_current_time_textview));
        // Pause at 00:02, let 3 s pass, then resume: the position still reads 00:02 because no
        // clock moved after resuming.
        tap(detail, R.id.cgps_play_imageview);
        play(3000);
        tap(detail, R.id.cgps_play_imageview);
        assertEquals("paused for 3 s", "00:02", text(detail, R.id.cgps_current_time_textview));

        SeekBar seekBar = detail.findViewById(R.id.cgps_seekbar);
        // The seek only takes effect when tracking stops, so the listener is called directly after
        // setting 60000 ms; play(0) lets the posted update run and the time reads 01:00.
        seekBar.setProgress(60000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        play(0);
        assertEquals("01:00", text(detail, R.id.cgps_current_time_textview));
        // 6 s from 01:00 passes the 01:05 end, so the service is stopped and the total time resets
        // to 00:00.
        play(6000);
        assertEquals(AudioPlayService.class.getName(), shadowOf(detail).getNextStoppedService().getComponent().getClassName());
        assertEquals("00:00", text(detail, R.id.cgps_total_time_textview));
    }
}
