/*
 * Tests editing and deleting an existing pad through the create screens, the pad detail screen and
 * the edit-details and edit-notes screens. Each test first saves a pad on the server at this
 * instance's location under a title unique to the test, opens a screen with that pad loaded as its
 * extra, drives it like a user, and then fetches the pad again by place and title to check what
 * the server stored. The geocoder shadow answers address lookups from its static list, which a
 * test must fill before the detail screen asks.
 */
package me.garvator.glassnotes.glass.create;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.Locale;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.ui.EditGlassActivity;
import me.garvator.glassnotes.glass.ui.EditGlassDetailActivity;
import me.garvator.glassnotes.glass.ui.GlassDetailActivity;
import me.garvator.glassnotes.glass.ui.create.AnyNotesActivity;
import me.garvator.glassnotes.glass.ui.create.CreateExpressionNoteActivity;
import me.garvator.glassnotes.glass.ui.create.CreateMultimediaNoteActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 35 (edit / delete through the create screens) and 36 (pad detail, edit details, edit notes). */
@Config(shadows = DeviceGeocoder.class)
public class EditPadTest extends PadTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own place.
     */
    private final Location at = somewhere();
    private String title;

    @Before
    public void titled() {
        // Appending a new address keeps titles apart between tests, which matters because pads are
        // found again by place and title.
        title = "Corner " + newEmail();
    }

    /** The detail screen as the pad page's edit icon opens it, then its Edit menu. */
    private EditGlassDetailActivity editDetails() {
        // The map image has to be drawn before Edit is clicked; the loop moves the clock 250 ms
        // per round until it is.
        GlassDetailActivity detail = open(GlassDetailActivity.class, "glass", loadedPad(at, title));
        // The map image arrives through Picasso, whose delivery waits on the device clock.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return ((ImageView) detail.findViewById(R.id.agd_map_imageview)).getDrawable() != null;
        });
        clickMenu(detail, R.id.mcd_edit);
        return follow(detail, EditGlassDetailActivity.class);
    }

    @Test
    public void detailShowsTheAddressAndOpensTheMapAtThePad() throws Exception {
        savedPad(at, title, "is_expression_note", "1", "notes[0][sentence]", "Turn left");
        Address corner = new Address(Locale.US);
        corner.setSubThoroughfare("12");
        corner.setThoroughfare("Harbour Road");
        corner.setLocality("Seaview");
        corner.setLatitude(at.getLatitude());
        corner.setLongitude(at.getLongitude());
        // The list is static and outlives a test, so it is cleared before this test's address is
        // added.
        DeviceGeocoder.places.clear();
        DeviceGeocoder.places.add(corner);
        // Reset before opening the screen, since the flag only ever turns on.
        DeviceGeocoder.onMainThread = false;
        GlassDetailActivity detail = open(GlassDetailActivity.class, "glass", loadedPad(at, title));
        // The detail shows the street number, street and locality joined by spaces.
        waitUntil(() -> text(detail, R.id.agd_address_textview).equals("12 Harbour Road Seaview"));
        assertFalse("looked up on the main thread", DeviceGeocoder.onMainThread);

        tap(detail, R.id.agd_map_imageview);
        // %f gives six decimals with a dot in US locale, e.g. 1.5 becomes 1.500000; the map
        // intent's label is the title with spaces and @ percent-escaped.
        String point = String.format(Locale.US, "%f,%f", at.getLatitude(), at.getLongitude());
        assertEquals("geo:" + point + "?q=" + point + "(" + title.replace(" ", "%20").replace("@", "%40") + ")",
                nextStarted(detail).getDataString());
    }

    @Test
    public void expressionPadIsPrefilledAndUpdatedInPlace() throws Exception {
        savedPad(at, title, "is_public", "0", "is_expression_note", "1", "notes[0][sentence]", "Turn left");
        int id = serverPad(at, title).getInt("id");
        CreateExpressionNoteActivity screen = open(CreateExpressionNoteActivity.class, "pad", loadedPad(at, title));
        assertEquals(title, text(screen, R.id.acen_title_edittext));
        assertEquals("Turn left", text(screen, R.id.acen_english_edittext));
        // An expression pad opens with the translate part hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.acen_translate_container).getVisibility());
        type(screen, R.id.acen_english_edittext, "Turn right");
        done(options(screen));

        JSONObject pad = serverPad(at, title);
        // The same id shows the pad was updated in place rather than saved anew.
        assertEquals(id, pad.getInt("id"));
        assertEquals(0, pad.getInt("is_public"));
        assertEquals("http://cdn.example/glass/photo/cover/2-1.png", pad.getString("profile_image"));
        assertEquals("Turn right", firstNote(pad).getString("sentence"));
    }

    @Test
    public void padIsDeletedOnlyAfterSure() throws Exception {
        savedPad(at, title, "is_expression_note", "0", "comment", "Tools inside");
        CreateMultimediaNoteActivity screen = open(CreateMultimediaNoteActivity.class, "pad", loadedPad(at, title));
        assertEquals("Tools inside", text(screen, R.id.acmn_content_edittext));
        tap(screen, R.id.acmn_delete_imageview);
        assertEquals(app().getString(R.string.sure), dialogMessage());
        // Cancel in the confirm dialog must leave the pad on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.dai_cancel_button).performClick();
        assertNotNull(serverPad(at, title));

        tap(screen, R.id.acmn_delete_imageview);
        // Waits for the second confirm dialog before its OK is clicked.
        dialogMessage();
        ShadowDialog.getLatestDialog().findViewById(R.id.dai_ok_button).performClick();
        waitUntil(screen::isFinishing);
        // RESULT_FIRST_USER tells the caller the pad was deleted.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).getResultCode());
        assertNull(serverPad(at, title));
    }

    @Test
    public void detailsRenameMakePrivateAndTranslateTheNote() throws Exception {
        // Translations then come back as the sentence prefixed with [Korean].
        useKorean();
        savedPad(at, title, "is_public", "1", "is_expression_note", "1", "notes[0][sentence]", "Good morning");
        EditGlassDetailActivity details = editDetails();
        assertEquals(title, text(details, R.id.aegd_title_edittext));
        type(details, R.id.aegd_title_edittext, title + "!");
        tap(details, R.id.aegd_private_imageview);
        clickMenu(details, R.id.magn_next);

        EditGlassActivity notes = follow(details, EditGlassActivity.class);
        assertEquals("Good morning", text(notes, R.id.cegn_sentence_edittext));
        // The double space is collapsed, since the stored sentence has one space.
        type(notes, R.id.cegn_sentence_edittext, "Good  evening");
        // Done stays off the menu until the edited sentence has a translation.
        assertNull("Done needs a translation", menuItem(notes, R.id.mce_done));
        tap(notes, R.id.cegn_translate_imageview);
        waitUntil(() -> text(notes, R.id.cegn_translation_edittext).equals("[Korean] Good evening"));
        clickMenu(notes, R.id.mce_done);
        finishInto(details, notes);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        JSONObject pad = serverPad(at, title + "!");
        // Tapping private saves the pad as is_public 2.
        assertEquals(2, pad.getInt("is_public"));
        assertEquals("Good evening", firstNote(pad).getString("sentence"));
        assertEquals("[Korean] Good evening", firstNote(pad).getString("translation"));
    }

    @Test
    public void aPadSavedPrivateOpensAndStaysPrivate() throws Exception {
        savedPad(at, title, "is_public", "0", "is_expression_note", "1", "notes[0][sentence]", "Shh", "notes[0][translation]", "Pst");
        EditGlassDetailActivity details = editDetails();
        // A pad stored as is_public 0 opens with the private icon selected.
        assertEquals(R.mipmap.ic_glass_private_selected,
                shadowOf(((ImageView) details.findViewById(R.id.aegd_private_imageview)).getDrawable()).getCreatedFromResId());
        clickMenu(details, R.id.magn_next);
        EditGlassActivity notes = follow(details, EditGlassActivity.class);
        clickMenu(notes, R.id.mce_done);
        finishInto(details, notes);
        // Saving without changing anything stores such a pad as is_public 2, so it stays private.
        assertEquals(2, serverPad(at, title).getInt("is_public"));
    }

    @Test
    public void multimediaCommentIsUpdatedAndThePhotoKept() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A small 60 by 60 JPEG, sent base64-encoded as the pad's photo.
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        savedPad(at, title, "is_expression_note", "0", "comment", "Roses",
                "photo", Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        String photo = serverPad(at, title).getString("photo_dir");
        EditGlassDetailActivity details = editDetails();
        clickMenu(details, R.id.magn_next);
        AnyNotesActivity anyNotes = follow(details, AnyNotesActivity.class);
        assertEquals("Roses", text(anyNotes, R.id.aan_comment_textview));
        type(anyNotes, R.id.aan_comment_textview, "Roses and tulips");
        clickMenu(anyNotes, R.id.magn_next);
        // Next on the comment screen saves the pad and finishes it.
        waitUntil(anyNotes::isFinishing);

        JSONObject pad = serverPad(at, title);
        assertEquals("Roses and tulips", pad.getString("comment"));
        // Editing the comment leaves the stored photo path as it was.
        assertEquals(photo, pad.getString("photo_dir"));
    }
}
