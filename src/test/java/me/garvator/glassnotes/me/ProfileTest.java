/*
 * Checks the profile screen and its edit screen against the server: the signed-in user's own
 * profile with server data and links, another user's profile shown read-only without touching
 * stored preferences, an edit that uploads a new name and a picked photo, and a blank name being
 * refused. Tests sign in, change or read user data through direct server calls, and drive the
 * screens by clicking views. They compare what the screens show, what get_me_info returns and what
 * UserPref holds.
 */
package me.garvator.glassnotes.me;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import me.garvator.glassnotes.AppTest;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.AboutActivity;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.media.ImageSelectActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 (profile) and 12 (edit profile). */
public class ProfileTest extends AppTest {

    /** The profile as the main screen's avatar opens it. */
    static MeInfoActivity openProfile(int userId) {
        // user_id goes in as an int extra, so the own profile and another user's open the same
        // way.
        return start(MeInfoActivity.class, new Intent(app(), MeInfoActivity.class).putExtra("user_id", userId));
    }

    /** Clicks the visible view showing this text (the rows of these screens have no ids). */
    static void clickText(Activity activity, String text) {
        // findViewsWithText collects views whose text contains the given text, ignoring case; the
        // first match is clicked, and an empty result fails with the text as message.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
        found.get(0).performClick();
    }

    /**
     * Kept here because this class extends AppTest directly, not the pad tests' base class.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the user straight from the server with that user's own token and returns the data
     * object.
     */
    static JSONObject meInfo(JSONObject user) throws Exception {
        return call("GET", "https://www.notes-app.example/v1.3/get_me_info", "access_token",
                user.getString("access_token"), "user_id", user.getString("user_id")).getJSONObject("data");
    }

    @Test
    public void ownProfileShowsServerDataAndLinks() throws Exception {
        JSONObject user = signIn();
        String token = user.getString("access_token");
        // Language and level are changed on the server before the screen opens, so the screen can
        // only show them by loading them.
        call("GET", "https://www.notes-service.example/update_base_language", "access_token", token, "new_language", "Korean");
        call("POST", "https://www.notes-platform.example/v1.3/update_eng_level", "access_token", token,
                "eng_level", "B2", "is_showed_eng_level", "1");
        MeInfoActivity me = openProfile(user.getInt("user_id"));
        // Waiting on the level text ensures the load has finished before the other fields are
        // read.
        waitUntil(() -> text(me, R.id.ami_english_level_textview).equals("English Level B2"));
        assertEquals("Tester", text(me, R.id.ami_username_textview));
        assertEquals("Native Language Korean", text(me, R.id.ami_language_textview));
        UserPref pref = new UserPref(app());
        // Loading the own profile also writes the language and the level visibility into UserPref.
        assertEquals("Korean", pref.getBaseLanguage());
        assertTrue(pref.isShowedEngLevel());
        assertEquals(View.VISIBLE, me.findViewById(R.id.ami_edit_textview).getVisibility());

        // Settings, About and the companion link each start an activity, checked one by one
        // through nextStarted.
        me.findViewById(R.id.mmi_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted(me).getComponent().getClassName());
        clickText(me, "About");
        assertEquals(AboutActivity.class.getName(), nextStarted(me).getComponent().getClassName());
        clickText(me, "Install the companion app");
        // The companion link opens a store details page.
        assertTrue(nextStarted(me).getDataString().endsWith("details?id=com.example.app"));
    }

    @Test
    public void otherUsersProfileIsReadOnlyAndNotStored() throws Exception {
        signIn();
        // Set to a language the other user lacks, so any overwrite by the other profile would
        // show.
        new UserPref(app()).setBaseLanguage("Japanese");
        JSONObject other = register(newEmail(), "password1");
        MeInfoActivity me = openProfile(other.getInt("user_id"));
        // A newly registered user's language reads as English.
        waitUntil(() -> text(me, R.id.ami_language_textview).equals("Native Language English"));
        assertEquals(View.GONE, me.findViewById(R.id.ami_edit_textview).getVisibility());
        // Someone else's profile has no edit action and no settings item.
        assertNull(me.findViewById(R.id.mmi_settings));
        // Still Japanese, so viewing another profile left the stored language alone.
        assertEquals("Japanese", new UserPref(app()).getBaseLanguage());
    }

    @Test
    public void editProfileUploadsNewNameAndPickedPhoto() throws Exception {
        JSONObject user = signIn();
        // One photo in the device's media store (Robolectric's media provider).
        ContentValues values = new ContentValues();
        // Inserting a row makes the media provider assign a file path, read back from the DATA
        // column; a 64 by 64 red JPEG is then written there.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "face.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri photo = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file;
        try (Cursor row = app().getContentResolver().query(photo, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Read permission lets the picker list the photo.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        MeInfoActivity me = openProfile(user.getInt("user_id"));
        me.findViewById(R.id.ami_edit_textview).performClick();
        EditUserProfileActivity edit = follow(me, EditUserProfileActivity.class);
        assertEquals("Tester", text(edit, R.id.aeup_name_edittext));
        edit.findViewById(R.id.aeup_photo_textview).performClick();
        // The pick intent the edit screen started is launched by hand, and the same intent is
        // later passed as the request to receiveResult.
        Intent pick = nextStarted(edit);
        ImageSelectActivity select = start(ImageSelectActivity.class, pick);
        GridView grid = select.findViewById(R.id.ais_grid_view);
        // Picks the only photo; Done then sets the picker's result.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        select.findViewById(R.id.ais_done_button).performClick();
        shadowOf(edit).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        ((EditText) edit.findViewById(R.id.aeup_name_edittext)).setText("Renamed");
        // Save sends both changes, and the screen finishing marks the end of the upload.
        edit.findViewById(R.id.aeup_save_button).performClick();
        waitUntil(edit::isFinishing);
        JSONObject info = meInfo(user);
        assertEquals("Renamed", info.getString("name"));
        // A new image path on the server shows the photo was uploaded.
        assertNotEquals(user.getString("profile_image_dir"), info.getString("profile_image_dir"));
        UserPref pref = new UserPref(app());
        assertEquals("Renamed", pref.getUserName());
        // UserPref follows the server's new name and image path.
        assertEquals(info.getString("profile_image_dir"), pref.getProfileImage());
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        JSONObject user = signIn();
        EditUserProfileActivity edit = start(EditUserProfileActivity.class);
        ((EditText) edit.findViewById(R.id.aeup_name_edittext)).setText("  ");
        // A name of only spaces is refused with an alert, the screen stays open, and the server
        // keeps the old name.
        edit.findViewById(R.id.aeup_save_button).performClick();
        assertEquals("Please enter your name", dialogMessage());
        assertFalse(edit.isFinishing());
        assertEquals("Tester", meInfo(user).getString("name"));
    }
}
