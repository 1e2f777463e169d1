package me.garvator.glassnotes.glass;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.garvator.glassnotes.AppTest;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.ui.GlassActivity;
import me.garvator.glassnotes.glass.ui.view.GlassPadFullView;
import me.garvator.glassnotes.util.OTGSpeechSynthesizer;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the camera screen's tests, on a common phone size (470 dp high leaves a pad page no room for notes). */
@Config(qualifiers = "w360dp-h760dp")
public abstract class GlassTest extends AppTest {

    protected ActivityController<GlassActivity> screen;

    /** Each test is a fresh app process: the screen's and the speech player's statics start unset. */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(GlassActivity.class, "cachedPads", null);
        ReflectionHelpers.setStaticField(GlassActivity.class, "prevLanguage", null);
        ReflectionHelpers.setStaticField(GlassActivity.class, "showOnePerPage", true);
        ReflectionHelpers.setStaticField(OTGSpeechSynthesizer.class, "syn", null);
    }

    /** A place of the test's own; pads within 5 km of it are "around". */
    protected static double[] place() {
        return new double[] {Math.random() * 120 - 60, Math.random() * 340 - 170};
    }

    protected static JSONObject user(String name) throws Exception {
        return call("POST", "https://www.notesvendor-api.example/register", "type", "0", "name", name,
                "email", newEmail(), "password", "password1", "os", "1", "push_key", "").getJSONObject("data");
    }

    /** Saves a public pad as its owner does (notes: sentence, translation, ...); answers its id. */
    protected static int pad(JSONObject owner, double lat, double lng, String title, boolean expression,
                             String... notes) throws Exception {
        List<String> p = new ArrayList<>(Arrays.asList("access_token", owner.getString("access_token"),
                "lat", "" + lat, "lng", "" + lng, "title", title, "is_public", "1",
                "profile_image", "http://cdn.example/glass/photo/cover/2-1.png",
                "is_expression_note", expression ? "1" : "0", "comment", expression ? "" : "A comment"));
        for (int i = 0; i < notes.length; i += 2)
            p.addAll(Arrays.asList("notes[" + i / 2 + "][sentence]", notes[i], "notes[" + i / 2 + "][translation]", notes[i + 1]));
        return call("POST", "https://www.glassnotes.example/glass", p.toArray(new String[0])).getInt("data");
    }

    /** Runs the main looper, its clock moving, until the condition holds. */
    protected static void until(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    protected static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The device's GPS reports a fix, 20 m accurate. */
    protected static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(20);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** A user's tap, with the main looper settled before and after. */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The camera screen of the signed-in user, once it shows what is around lat,lng. */
    protected GlassActivity glassAt(double[] at) {
        grantCameraAndLocation();
        screen = Robolectric.buildActivity(GlassActivity.class).setup();
        GlassActivity glass = screen.get();
        fix(at[0], at[1]);
        until(() -> shown(glass, R.id.ag_pad_swipe_refresh_layout) || shown(glass, R.id.ag_no_pad_exists_imageview));
        return glass;
    }

    /** The laid-out row of a list at that position. */
    protected static View item(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        until(() -> !list.isLayoutRequested() && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of that view in each row of a list. */
    protected static List<String> texts(Activity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        run(300);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            texts.add(((TextView) item(activity, listId, i).findViewById(textId)).getText().toString());
        return texts;
    }

    /** The strip's pad titles (its first tile is the camera). */
    protected static List<String> strip(GlassActivity glass) {
        List<String> titles = texts(glass, R.id.ag_tag_pad_recyclerview, R.id.cgr_title_textview);
        return titles.subList(1, titles.size());
    }

    /** Taps the strip's tile and answers the page the pager then shows. */
    protected static GlassPadFullView open(GlassActivity glass, int tile) {
        tap(item(glass, R.id.ag_tag_pad_recyclerview, tile));
        return page(glass);
    }

    protected static GlassPadFullView page(GlassActivity glass) {
        RecyclerView pager = glass.findViewById(R.id.ag_pad_recyclerview);
        LinearLayoutManager layout = (LinearLayoutManager) pager.getLayoutManager();
        until(() -> pager.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && layout.findFirstCompletelyVisibleItemPosition() >= 0);
        run(300);
        return layout.findViewByPosition(layout.findFirstCompletelyVisibleItemPosition()).findViewById(R.id.cgp_glass_pad_view);
    }

    protected static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static JSONObject serverPad(JSONObject user, int id) throws Exception {
        return call("GET", "https://www.glassnotes.example/glass/" + id, "access_token",
                user.getString("access_token")).getJSONObject("data");
    }

    protected static String title(GlassPadFullView page) {
        return ((TextView) page.findViewById(R.id.vgpf_title_textview)).getText().toString();
    }

    /** The message of the newest simple alert (Utils.createAlert), once one shows. */
    protected static String alertMessage() {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
