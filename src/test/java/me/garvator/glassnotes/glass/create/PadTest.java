package me.garvator.glassnotes.glass.create;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.garvator.glassnotes.AppTest;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.glass.ui.create.CreateExpressionNoteActivity;
import me.garvator.glassnotes.glass.ui.create.CreatePadOptionsActivity;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.media.ImageSelectActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the create / edit tests (jobs 30-39). */
public abstract class PadTest extends AppTest {

    static final String GLASS = "https://www.glassnotes.example/glass";

    @Before
    public void signedIn() throws Exception {
        signIn();
        grantCameraAndLocation();
    }

    /** Starts a screen with the extras the caller screen puts, as name, value. */
    static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent(app(), type);
        for (int i = 0; i < extras.length; i += 2)
            if (extras[i + 1] instanceof Parcelable)
                intent.putExtra((String) extras[i], (Parcelable) extras[i + 1]);
            else
                intent.putExtra((String) extras[i], (int) extras[i + 1]);
        return start(type, intent);
    }

    /** Next on a create screen leads to the options screen. */
    static CreatePadOptionsActivity options(Activity screen) {
        clickMenu(screen, R.id.mln_next);
        return follow(screen, CreatePadOptionsActivity.class);
    }

    /** Done on the options screen; returns it once closed. */
    static CreatePadOptionsActivity done(CreatePadOptionsActivity options) {
        clickMenu(options, R.id.mld_done);
        waitUntil(options::isFinishing);
        return options;
    }

    /** The screen the glass screen's "expression note" button opens, with its GPS fix if it has one. */
    public static CreateExpressionNoteActivity expressionPad(Location fix, String title, String english) {
        CreateExpressionNoteActivity screen = fix == null ? open(CreateExpressionNoteActivity.class, "type", 1)
                : open(CreateExpressionNoteActivity.class, "location", fix, "type", 1);
        type(screen, R.id.acen_title_edittext, title);
        type(screen, R.id.acen_english_edittext, english);
        return screen;
    }

    static void useKorean() throws Exception {
        call("GET", "https://www.notes-service.example/update_base_language", "access_token", token(), "new_language", "Korean");
        new UserPref(app()).setBaseLanguage("Korean");
    }

    static Location somewhere() {
        Random random = new Random();
        Location location = new Location("gps");
        location.setLatitude(-60 + random.nextInt(12000) / 100.0);
        location.setLongitude(-170 + random.nextInt(34000) / 100.0);
        return location;
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A tap, then the main thread runs (ButterKnife drops a tap while one is pending). */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The enabled item of the screen's own options menu, or null. */
    public static MenuItem menuItem(Activity screen, int id) {
        Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        return item != null && item.isEnabled() ? item : null;
    }

    public static void clickMenu(Activity screen, int id) {
        MenuItem item = menuItem(screen, id);
        assertTrue("menu item not offered", item != null);
        screen.onOptionsItemSelected(item);
    }

    /** Waits for the screen to close and hands its result to the screen that started it. */
    public static void finishInto(Activity caller, Activity finished) {
        waitUntil(finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The message of the newest plain alert (Utils.createAlert). */
    static String alertMessage() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Photos (w, h, ...) a camera app put in the device's media store; storage access granted. */
    static void devicePhotos(int... sizes) throws Exception {
        ContentResolver resolver = app().getContentResolver();
        for (int i = 0; i < sizes.length; i += 2) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            File file;
            try (Cursor row = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                row.moveToFirst();
                file = new File(row.getString(0));
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(sizes[i], sizes[i + 1], Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** In the picker the caller opened: the first photo, Done; then the cropper, which crops at once. */
    static void pickAndCropFirstPhoto(Activity caller) {
        ImageSelectActivity picker = follow(caller, ImageSelectActivity.class);
        ((GridView) picker.findViewById(R.id.ais_grid_view)).performItemClick(null, 0, 0);
        tap(picker, R.id.ais_done_button);
        finishInto(caller, picker);
        finishInto(caller, follow(caller, CropImageActivity.class));
    }

    static String token() {
        return new UserPref(app()).getToken();
    }

    /** The signed-in user's pad made earlier (e.g. on another device); more params as name, value. */
    static void savedPad(Location at, String title, String... params) throws Exception {
        List<String> form = new ArrayList<>(List.of("access_token", token(), "lat", "" + at.getLatitude(),
                "lng", "" + at.getLongitude(), "title", title, "profile_image", "http://cdn.example/glass/photo/cover/2-1.png"));
        form.addAll(List.of(params));
        call("POST", GLASS, form.toArray(new String[0]));
    }

    /** The pad as the glass screen holds it after loading the pads around the spot. */
    static GlassPad loadedPad(Location at, String title) {
        GlassPad[] found = new GlassPad[1];
        GlassPad.loadPads(app(), at, (pads, failure) -> {
            for (GlassPad pad : pads)
                if (pad.title.equals(title))
                    found[0] = pad;
        });
        waitUntil(() -> found[0] != null);
        return found[0];
    }

    /** The pad with that title the server lists around the spot, or null. */
    static JSONObject serverPad(Location at, String title) throws Exception {
        JSONArray pads = call("GET", GLASS, "access_token", token(), "lat", "" + at.getLatitude(),
                "lng", "" + at.getLongitude(), "type", "1", "load_type", "0").getJSONArray("data");
        for (int i = 0; i < pads.length(); i++)
            if (pads.getJSONObject(i).getString("title").equals(title))
                return pads.getJSONObject(i);
        return null;
    }

    static JSONObject firstNote(JSONObject pad) throws Exception {
        return pad.getJSONArray("notes").getJSONObject(0);
    }

    static void assertAt(Location at, JSONObject pad) throws Exception {
        assertTrue(pad.toString(), pad.getDouble("lat") == at.getLatitude() && pad.getDouble("lng") == at.getLongitude());
    }
}
