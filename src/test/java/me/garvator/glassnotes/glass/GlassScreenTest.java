/*
 * Robolectric tests of GlassActivity, the camera screen that lists pads near the current location
 * fix, and of the screens it opens. The tests cover the strip of nearby pads with its owner
 * filter, the empty state, location tracking across pause and resume, pull to refresh and the
 * cache used by a later screen, and the pager for one pad with its prev, next, one-or-all and
 * close controls. They also cover the note-type info dialog, the profile and how-to links, the
 * user's own pad list, the nearby list with map hand-off, and classifying a camera frame. Setup
 * goes through GlassTest helpers: pads are created on the server around a place, the user signs
 * in, and GlassActivity is opened there.
 */
package me.garvator.glassnotes.glass;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.glass.ui.GlassActivity;
import me.garvator.glassnotes.glass.ui.GlassInfoActivity;
import me.garvator.glassnotes.glass.ui.GlassListActivity;
import me.garvator.glassnotes.glass.ui.GlassNearbyActivity;
import me.garvator.glassnotes.glass.ui.create.CreateExpressionNoteActivity;
import me.garvator.glassnotes.me.MeInfoActivity;
import me.garvator.glassnotes.util.UserPref;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18 (pads around me), 19 (read a pad), 23 (type info), 24 (photo prediction), 27-28 (lists), 29. */
public class GlassScreenTest extends GlassTest {

    @Test
    public void padsAroundTheFixFillTheStripOwnFirstAndTheOwnerBarFilters() throws Exception {
        double[] at = place();
        JSONObject olivia = user("Olivia");
        // 0.01 and 0.02 degrees of latitude are roughly 1.1 and 2.2 km; 0.6 degrees is about 67
        // km, and that pad must not appear.
        pad(olivia, at[0] + 0.02, at[1], "Far bakery", true, "Fresh bread", "");
        pad(olivia, at[0] + 0.01, at[1], "Near bakery", true, "Warm rolls", "");
        pad(olivia, at[0] + 0.6, at[1], "Other town", true, "Too far", "");
        JSONObject me = signIn();
        pad(me, at[0] + 0.03, at[1], "My corner", true, "Hello corner", "");
        GlassActivity glass = glassAt(at);
        // The own pad comes first although at 0.03 degrees it is the farthest; the others follow
        // nearest first.
        assertEquals(asList("My corner", "Near bakery", "Far bakery"), strip(glass));

        tap(item(glass, R.id.ag_geo_tagger_view, 1)); // owner bar: All, Olivia, me
        assertEquals(asList("Near bakery", "Far bakery"), strip(glass));
        // Tapping the selected owner a second time clears the filter.
        tap(item(glass, R.id.ag_geo_tagger_view, 1)); // the same owner again: all
        assertEquals(asList("My corner", "Near bakery", "Far bakery"), strip(glass));
    }

    @Test
    public void noPadAroundShowsTheNoPadImage() throws Exception {
        signIn();
        GlassActivity glass = glassAt(place());
        assertTrue(shown(glass, R.id.ag_no_pad_exists_imageview));
        assertFalse(shown(glass, R.id.ag_tag_pad_recyclerview));
        // GlassActivity has no support action bar, so getSupportActionBar() is null.
        assertEquals(null, glass.getSupportActionBar()); // the screen's own top bar only
    }

    @Test
    public void leavingTheScreenStopsTrackingUntilItResumes() throws Exception {
        signIn();
        grantCameraAndLocation();
        screen = Robolectric.buildActivity(GlassActivity.class).setup();
        LocationManager gps = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // A resumed screen holds at least one location listener.
        assertFalse(shadowOf(gps).getLocationUpdateListeners().isEmpty());
        screen.pause();
        // Eleven seconds pass before the check, so a removal that comes some time after pause
        // still counts.
        run(11000);
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
        screen.resume();
        // Resuming registers a listener again.
        assertFalse(shadowOf(gps).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void pullToRefreshLoadsNewPadsAndALaterScreenUsesTheCache() throws Exception {
        double[] at = place();
        JSONObject olivia = user("Olivia");
        pad(olivia, at[0] + 0.01, at[1], "First note", true, "One", "");
        signIn();
        GlassActivity glass = glassAt(at);
        assertEquals(asList("First note"), strip(glass));

        // The second pad is created after the screen has loaded, so only a refresh can show it.
        pad(olivia, at[0] + 0.02, at[1], "Second note", true, "Two", "");
        SwipeRefreshLayout pull = glass.findViewById(R.id.ag_pad_swipe_refresh_layout);
        // Twenty-one events from y 0 to y 400 in 20 px steps: a down at 0, nineteen moves and an
        // up at 400, with the event time equal to y in ms.
        for (int y = 0; y <= 400; y += 20)
            pull.dispatchTouchEvent(MotionEvent.obtain(0, y, y == 0 ? MotionEvent.ACTION_DOWN : y == 400 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, 100, y, 0));
        assertTrue(pull.isRefreshing());
        // Robolectric runs no view animation; the spinner's end would call the refresh listener.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        ImageView spinner = ReflectionHelpers.getField(pull, "mCircleView");
        // The spinner's image turns into an animated GIF while the refresh runs.
        until(() -> spinner.getDrawable() instanceof GifDrawable); // glass_loading_white
        // The refresh completes only once a location fix arrives.
        fix(at[0], at[1]);
        until(() -> strip(glass).size() == 2);
        assertEquals(asList("First note", "Second note"), strip(glass));

        // The screen again later in the process: the pads come from the cache, with no fix.
        GlassActivity again = Robolectric.buildActivity(GlassActivity.class).setup().get();
        until(() -> shown(again, R.id.ag_pad_swipe_refresh_layout));
        assertEquals(asList("First note", "Second note"), strip(again));
    }

    @Test
    public void aTappedPadOpensInThePagerWithPrevNextOneAllAndClose() throws Exception {
        double[] at = place();
        JSONObject olivia = user("Olivia");
        pad(olivia, at[0] + 0.01, at[1], "Near one", true, "One", "");
        pad(olivia, at[0] + 0.02, at[1], "Far one", true, "Two", "", "Three", "", "Four", "");
        signIn();
        GlassActivity glass = glassAt(at);
        // Index 2 opens the farther pad; the pager replaces the normal controls with its own.
        assertEquals("Far one", title(open(glass, 2)));
        assertTrue(shown(glass, R.id.ag_pad_rv_controls));
        assertFalse(shown(glass, R.id.ag_normal_controls));
        assertTrue(shown(glass, R.id.ag_swipe_pad_information_container));

        tap(glass, R.id.ag_show_all_prev_imageview);
        assertEquals("Near one", title(page(glass)));
        tap(glass, R.id.ag_show_all_next_imageview);
        assertEquals("Far one", title(page(glass)));

        RecyclerView notes = page(glass).contentRv;
        // View type 5 is the layout that shows one note per page.
        assertEquals(5, notes.findViewHolderForAdapterPosition(0).getItemViewType()); // one note per page
        // One page is the list's inner height; each note item must fill it exactly.
        int page = notes.getHeight() - notes.getPaddingTop() - notes.getPaddingBottom();
        assertEquals(page, notes.findViewHolderForAdapterPosition(0).itemView.getHeight());
        // A drag of three fifths of a page; e.g. a 1000 px page gives a 600 px drag.
        drag(notes, page * 3 / 5);
        // The list settles with the second note flush at the top padding, a whole page and not
        // three fifths of one.
        assertEquals(notes.getPaddingTop(), notes.findViewHolderForAdapterPosition(1).itemView.getTop()); // snapped
        // The one-or-all button switches to the list of all notes and then shows the icon for
        // going back to one.
        tap(glass, R.id.ag_one_or_all_imageview);
        assertEquals(R.mipmap.ic_glass_show_one, icon(glass, R.id.ag_one_or_all_imageview));
        run(300);
        View first = notes.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(0, notes.getChildViewHolder(first).getItemViewType()); // the list of all
        // In the list of all, note items are stacked directly, each starting where the one before
        // ends.
        assertEquals(first.getBottom(), notes.findViewHolderForAdapterPosition(1).itemView.getTop());

        // Closing the pager hides it and brings back the strip and normal controls.
        tap(glass, R.id.ag_cancel_imageview);
        assertFalse(shown(glass, R.id.ag_pad_recyclerview));
        assertTrue(shown(glass, R.id.ag_normal_controls));
        assertTrue(shown(glass, R.id.ag_pad_swipe_refresh_layout));
    }

    /** A finger drags the list up that far, slowly, and lets go. */
    private static void drag(View list, int by) {
        // x is the list's middle, y is 10 px above its bottom; moves go up in 10 px steps, 50 ms
        // apart.
        int x = list.getWidth() / 2, y = list.getHeight() - 10;
        long t = 0;
        list.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int d = 10; d <= by; d += 10)
            list.dispatchTouchEvent(MotionEvent.obtain(0, t += 50, MotionEvent.ACTION_MOVE, x, y - d, 0));
        // The lift comes 1000 ms after the last move, so there is no fling velocity and the snap
        // must come from the position alone; run(1000) lets it settle.
        list.dispatchTouchEvent(MotionEvent.obtain(0, t + 1000, MotionEvent.ACTION_UP, x, y - by, 0));
        run(1000);
    }

    @Test
    public void noteTypeInfoExplainsBothTypesInTheUsersLanguage() throws Exception {
        signIn();
        GlassActivity glass = glassAt(place());
        tap(glass, R.id.ag_add_imageview);
        tap(glass, R.id.ag_type_info_imageview);
        // The dialog's text lists the expression type first, then the multimedia type, each as a
        // title line followed by its text.
        String info = dialogMessage();
        assertTrue(info, info.startsWith("Expression Notes\nConsists of English expressions"));
        assertTrue(info, info.contains("\nMultimedia Notes\nYou can include text, photo and audio"));

        // After switching the base language to Korean, the same button must show Korean text.
        new UserPref(app()).setBaseLanguage("Korean");
        tap(glass, R.id.ag_type_info_imageview);
        assertTrue(dialogMessage().contains("영어 문장과 한국어 뜻으로"));
    }

    @Test
    public void avatarOpensTheProfileAndInfoTheHowTo() throws Exception {
        JSONObject me = signIn();
        GlassActivity glass = glassAt(place());
        tap(glass, R.id.ag_profile_imageview);
        Intent profile = nextStarted(glass);
        assertEquals(MeInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the signed-in user's id under "user_id".
        assertEquals(me.getInt("user_id"), profile.getIntExtra("user_id", 0));
        tap(glass, R.id.ag_info_imageview);
        follow(glass, GlassInfoActivity.class);
    }

    @Test
    public void myGeoNotesListsOwnPadsAndATapOpensTheEditor() throws Exception {
        double[] at = place();
        pad(user("Olivia"), at[0], at[1], "Not mine", true, "Hi", "");
        JSONObject me = signIn();
        // The own pad is 20 degrees away and still listed, while another user's pad at the fix is
        // not.
        int mine = pad(me, at[0] + 20, at[1], "Mine far away", true, "Hello", "");
        GlassActivity glass = glassAt(at);
        tap(glass, R.id.ag_glass_list);
        Intent open = nextStarted(glass);
        // The list is opened with the current fix's latitude under "lat".
        assertEquals(at[0], open.getDoubleExtra("lat", 0), 1e-9);
        GlassListActivity list = start(GlassListActivity.class, open);
        // Items load asynchronously, so the test waits for a non-empty adapter.
        until(() -> list.<RecyclerView>findViewById(R.id.agl_main_list).getAdapter().getItemCount() > 0);
        assertEquals(asList("Mine far away"), texts(list, R.id.agl_main_list, R.id.cg_title_textview));

        tap(item(list, R.id.agl_main_list, 0));
        Intent edit = nextStarted(list);
        assertEquals(CreateExpressionNoteActivity.class.getName(), edit.getComponent().getClassName());
        // A tap on an own expression pad opens CreateExpressionNoteActivity with that pad under
        // "pad".
        assertEquals(mine, ((GlassPad) edit.getParcelableExtra("pad")).getId());
    }

    @Test
    public void nearbyListsPadsWithDistanceAndOpensTheMapApp() throws Exception {
        double[] at = place();
        pad(user("Olivia"), at[0] + 0.1, at[1], "Harbour", true, "Ships", "");
        signIn();
        GlassActivity glass = glassAt(at);
        tap(glass, R.id.ag_nearby_imageview);
        GlassNearbyActivity nearby = follow(glass, GlassNearbyActivity.class);
        // The loading image is hidden once the nearby list has arrived.
        until(() -> !shown(nearby, R.id.agn_loading_imageview));
        assertEquals(asList("Harbour"), texts(nearby, R.id.agn_glass_list, R.id.cng_title_textview));
        assertEquals(asList("Created by Olivia"), texts(nearby, R.id.agn_glass_list, R.id.cng_creator_textview));
        float[] metres = new float[1];
        // The expected distance uses the same Android formula the list is compared against, in km
        // with three decimals; 0.1 degrees of latitude is about 11.1 km.
        Location.distanceBetween(at[0], at[1], at[0] + 0.1, at[1], metres);
        assertEquals(asList(String.format("%.3f km", metres[0] / 1000.0)),
                texts(nearby, R.id.agn_glass_list, R.id.cng_distance_textview));

        tap(item(nearby, R.id.agn_glass_list, 0));
        // With no activity on the device for a geo: intent, the tap shows an alert instead of
        // starting one.
        assertEquals("Unable to find map application", alertMessage());

        // With a map app on the device, the tap opens it at the pad.
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(maps, geo);
        // On a device whose locale writes a decimal comma, too.
        Locale before = Locale.getDefault();
        // Germany's locale writes 1,5 rather than 1.5; the locale is reset right after the tap so
        // later code and tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        tap(item(nearby, R.id.agn_glass_list, 0));
        Locale.setDefault(before);
        Intent map = nextStarted(nearby);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo URI must still use points, as Locale.US formats them, with the pad's title in
        // parentheses after the query coordinates.
        assertEquals(String.format(Locale.US, "geo:%f,%f?q=%f,%f(Harbour)", at[0] + 0.1, at[1], at[0] + 0.1, at[1]),
                map.getData().toString());
    }

    /**
     * A CameraInfo with only facing and sensor orientation set, for registering a fake camera.
     */
    private static Camera.CameraInfo camera(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    /** A 640x480 NV21 preview frame (the camera's default size) of one colour, given as Y, U, V. */
    private static byte[] frame(int y, int u, int v) {
        // 640 x 480 = 307200 luma bytes, then half that again, 153600 bytes, of chroma, 460800 in
        // all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, 0, 640 * 480, (byte) y);
        // NV21 stores chroma as V then U for each 2x2 block, so the bytes alternate V, U to the
        // end.
        for (int i = 640 * 480; i < frame.length; i += 2) {
            frame[i] = (byte) v;
            frame[i + 1] = (byte) u;
        }
        return frame;
    }

    private static String prediction(GlassActivity glass) {
        return ((TextView) glass.findViewById(R.id.ag_prediction_textview)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoIsClassifiedLookedUpTranslatedAndSpoken() throws Exception {
        // A back camera at id 0 rotated 90 degrees and a front camera at id 1 rotated 270 degrees.
        ShadowCamera.addCameraInfo(0, camera(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, camera(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        List<String> sources = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(300, 20);
        });
        double[] at = place();
        pad(user("Olivia"), at[0], at[1], "Anything", true, "Hello", "");
        signIn();
        new UserPref(app()).setBaseLanguage("Korean");
        GlassActivity glass = glassAt(at);

        // Position 0 of the pad strip opens the photo panel rather than a pad.
        tap(item(glass, R.id.ag_tag_pad_recyclerview, 0));
        assertTrue(shown(glass, R.id.ag_take_photo_container));
        tap(glass, R.id.ag_take_photo_imageview);
        // The label reads "Predicting" from the tap until a result arrives.
        assertEquals("Predicting", prediction(glass));
        // The device's camera, as the preview opened it.
        View preview = glass.findViewById(R.id.ag_camera_view);
        // The preview opens its camera after the tap; its private camera field stays null until
        // then.
        until(() -> ReflectionHelpers.getField(preview, "camera") != null);
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        // The frame is handed to the preview callback as if the camera had delivered it.
        shadowOf(camera).invokePreviewCallback(frame(61, 218, 128)); // a blue thing: RGB about (60, 30, 220)
        until(() -> shown(glass, R.id.ag_post_predict_container));
        // The result shows the label, its Korean word, a related expression, and a "Translate"
        // link at the end.
        assertEquals("Predicted as\numbrella\n우산\n\n\nRelated Expression\n\nDon't forget your umbrella.\nTranslate",
                prediction(glass));

        tap(glass, R.id.ag_prediction_textview);
        // A tap on the text fetches a Korean translation of the expression, and the link then
        // reads "Translated".
        until(() -> prediction(glass).endsWith("\nTranslated"));
        assertTrue(prediction(glass), prediction(glass).contains("\n\n우산 잊지 마세요.\n"));

        tap(glass, R.id.ag_speak_prediction_imageview);
        // The speak button is disabled while the clip plays and enabled again afterwards.
        assertFalse(glass.findViewById(R.id.ag_speak_prediction_imageview).isEnabled());
        until(() -> glass.findViewById(R.id.ag_speak_prediction_imageview).isEnabled());
        // Played from the bundled speech cache (a file descriptor of the asset), not from the server.
        assertTrue(sources.toString(), sources.get(sources.size() - 1).startsWith("java.io.FileDescriptor"));
    }
}
