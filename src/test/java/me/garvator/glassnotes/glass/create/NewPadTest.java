/*
 * Covers making pads through the expression note screen and through the older create flow. It
 * checks an automatically translated note saved at the fix, refused sentences, a pad with no fix
 * that waits for a fresh GPS reading, a place chosen by searching an address, and an existing pad
 * moved to a spot panned on the map. It also checks the cover, notes and location steps of the
 * older screens. Tests move from screen to screen by taking the activity each one starts and
 * feeding results back with finishInto. Each ends by finding the pad the server lists at the
 * expected location by its unique title. Address searches are answered from the places list of the
 * DeviceGeocoder shadow, which chooseHarbour fills.
 */
package me.garvator.glassnotes.glass.create;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.glass.ui.create.AddGlassNotesActivity;
import me.garvator.glassnotes.glass.ui.create.CreateExpressionNoteActivity;
import me.garvator.glassnotes.glass.ui.create.CreateGlassActivity;
import me.garvator.glassnotes.glass.ui.create.CreatePadOptionsActivity;
import me.garvator.glassnotes.glass.ui.create.GetAddressActivity;
import me.garvator.glassnotes.glass.ui.create.GetAddressDetailActivity;
import me.garvator.glassnotes.glass.ui.create.SetPadLocationActivity;
import me.garvator.glassnotes.util.ui.TypefaceSpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 30 (expression pad), 33 (options and publish), 34 (location by address), 37 (older flow). */
@Config(shadows = DeviceGeocoder.class)
public class NewPadTest extends PadTest {

    @Test
    public void autoTranslatedPadIsSavedWithItsNoteAtTheFix() throws Exception {
        // The base language is set both on the server and in the stored preferences, so
        // translation targets Korean.
        useKorean();
        Location at = somewhere();
        String title = "Cafe " + newEmail();
        CreateExpressionNoteActivity screen = expressionPad(at, title, "A latte, please");
        // Next stays disabled until a translation exists.
        assertNull("Next needs a translation", menuItem(screen, R.id.mln_next));
        tap(screen, R.id.acen_translate_container);
        // The translation arrives asynchronously; the expected text is the English sentence
        // prefixed with the language name in brackets.
        waitUntil(() -> text(screen, R.id.acen_translated_edittext).equals("[Korean] A latte, please"));
        // Editing the English and translating again replaces the earlier translation, and the
        // second one is what the server keeps.
        type(screen, R.id.acen_english_edittext, "Two lattes, please");
        tap(screen, R.id.acen_translate_container);
        waitUntil(() -> text(screen, R.id.acen_translated_edittext).equals("[Korean] Two lattes, please"));
        // The options screen's result goes back to the note screen, which then finishes itself.
        finishInto(screen, done(options(screen)));
        assertTrue(screen.isFinishing());

        JSONObject pad = serverPad(at, title);
        // The pad handed back in the result intent carries the id the server gave it.
        assertEquals(((GlassPad) shadowOf(screen).getResultIntent().getParcelableExtra("glass")).id, pad.getInt("id"));
        assertAt(at, pad);
        // With nothing chosen on the options screen, the pad is public and gets the default cover
        // checked below.
        assertEquals(1, pad.getInt("is_public"));
        assertEquals(1, pad.getInt("is_expression_note"));
        assertEquals("http://cdn.example/glass/photo/cover/3-1.png", pad.getString("profile_image"));
        assertEquals("Two lattes, please", firstNote(pad).getString("sentence"));
        assertEquals("[Korean] Two lattes, please", firstNote(pad).getString("translation"));
    }

    @Test
    public void obsceneOrNonEnglishSentenceIsRefused() {
        CreateExpressionNoteActivity screen = expressionPad(somewhere(), "Words", "Oh darn it");
        // A mild curse is enough to trip the content check on Next.
        clickMenu(screen, R.id.mln_next);
        assertEquals("Objectional content is included in your notes. Please erase it and try again.", alertMessage());
        // Dismissed so that alertMessage waits for the next alert instead of reading this one
        // again.
        ShadowDialog.getLatestDialog().dismiss();
        // The accented letter is what makes this sentence count as non-English.
        type(screen, R.id.acen_english_edittext, "Café au lait");
        clickMenu(screen, R.id.mln_next);
        assertEquals("Please enter only English in the English text field.", alertMessage());
        // Neither refusal moves on to another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void padWithoutAFixTakesAFreshOneAndTheChosenCover() throws Exception {
        String title = "Gate " + newEmail();
        // A null fix opens the screen without a location extra, so the options screen waits for
        // one behind a dialog.
        CreatePadOptionsActivity options = options(expressionPad(null, title, "Meet me here"));
        // With no fix coming (location off) back leaves the wait, and refresh asks again.
        LocationManager gps = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Backing out of the wait closes the dialog and removes every location listener; idle runs
        // what the back press posted.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
        // Refresh registers for updates again, and the simulated fix is delivered to that
        // listener.
        tap(options, R.id.acpo_refresh_location_imageview);
        Location fix = somewhere();
        // Provider, accuracy and current time make the fix look like a real GPS reading.
        fix.setProvider(LocationManager.GPS_PROVIDER);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(fix);
        // The address line shows the coordinates to three decimals in the default locale, e.g.
        // 12.3456, -45.6 becomes 12.346, -45.600.
        String shown = String.format("%.3f, %.3f", fix.getLatitude(), fix.getLongitude());
        waitUntil(() -> text(options, R.id.acpo_address_textview).equals(shown));
        // The second cover and the private option lead to the 1-1 cover and is_public 0 checked
        // below.
        tap(options, R.id.acpo_second_imageview);
        tap(options, R.id.acpo_private_textview);
        done(options);

        JSONObject pad = serverPad(fix, title);
        assertAt(fix, pad);
        assertEquals(0, pad.getInt("is_public"));
        assertEquals("http://cdn.example/glass/photo/cover/1-1.png", pad.getString("profile_image"));
    }

    /** On the options screen: choose location, search "harbour", take the address found at there (panned to panTo if given). */
    private static void chooseHarbour(CreatePadOptionsActivity options, Location there, Location panTo) {
        // One US address placed at the coordinates of there.
        Address harbour = new Address(Locale.US);
        harbour.setAddressLine(0, "12 Harbour Road, Seaview");
        harbour.setLatitude(there.getLatitude());
        harbour.setLongitude(there.getLongitude());
        // places is static and shared across tests, so it is cleared before the only answer is
        // added.
        DeviceGeocoder.places.clear();
        DeviceGeocoder.places.add(harbour);
        tap(options, R.id.acpo_choose_location_imageview);
        GetAddressActivity search = follow(options, GetAddressActivity.class);
        type(search, R.id.aga_search_edittext, "harbour");
        // The result row only appears once the geocoder has answered.
        waitUntil(() -> search.findViewById(R.id.cga_address_textview) != null);
        assertEquals("12 Harbour Road, Seaview", text(search, R.id.cga_address_textview));
        tap(search, R.id.cga_main_container);
        GetAddressDetailActivity detail = follow(search, GetAddressDetailActivity.class);
        // The detail screen joins the coordinates with a comma, each printed as Double.toString
        // prints it.
        waitUntil(() -> text(detail, R.id.agad_coordinate_textview).equals(there.getLatitude() + ", " + there.getLongitude()));
        // The camera is moved at zoom 17 and idle runs the map callback; paste then takes the
        // panned position rather than the address's, as the edit test's check at panned shows.
        if (panTo != null) {
            ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.agad_map_fragment)).getMapAsync(map ->
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(panTo.getLatitude(), panTo.getLongitude()), 17)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(detail, R.id.agad_paste_button);
        // Results go back one screen at a time: detail to search first, then search to options.
        finishInto(search, detail);
        finishInto(options, search);
    }

    @Test
    public void padChoosesItsPlaceByAddress() throws Exception {
        Location here = somewhere(), there = somewhere();
        String title = "Pier " + newEmail();
        CreatePadOptionsActivity options = options(expressionPad(here, title, "Meet me here"));
        chooseHarbour(options, there, null);
        done(options);

        assertAt(there, serverPad(there, title));
        assertEquals("Meet me here", firstNote(serverPad(there, title)).getString("sentence"));
        // Nothing is left at the starting fix.
        assertNull(serverPad(here, title));
    }

    @Test
    public void anEditedPadMovesToTheChosenAddressAsPannedOnTheMap() throws Exception {
        Location here = somewhere(), there = somewhere(), panned = somewhere();
        String title = "Ferry " + newEmail();
        // The pad already exists on the server with one note, whose sentence is sent as a form key
        // in bracket notation.
        savedPad(here, title, "is_public", "1", "is_expression_note", "1", "notes[0][sentence]", "Boats leave here");
        int id = serverPad(here, title).getInt("id");
        // Opening the note screen with the loaded pad as the pad extra edits that pad; the id
        // check below bears this out.
        CreatePadOptionsActivity options = options(open(CreateExpressionNoteActivity.class, "pad", loadedPad(here, title)));
        chooseHarbour(options, there, panned);
        done(options);

        // The same id at the panned spot means the pad was moved, and the null at here means no
        // copy stayed behind.
        assertEquals(id, serverPad(panned, title).getInt("id"));
        assertAt(panned, serverPad(panned, title));
        assertNull(serverPad(here, title));
    }

    @Test
    public void olderFlowMakesAPadFromCoverNotesAndLocation() throws Exception {
        // One 600 by 800 photo to serve as the cover.
        devicePhotos(600, 800);
        Location at = somewhere();
        String title = "Rack " + newEmail();
        CreateGlassActivity create = open(CreateGlassActivity.class, "location", at);
        // The info button shows a dialog whose text carries four typeface spans.
        tap(create, R.id.acg_info_imageview);
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.dai_info_textview);
        // The headings and bodies are set in the app's Muli fonts.
        assertEquals(4, ((Spanned) info.getText()).getSpans(0, info.length(), TypefaceSpan.class).length);
        type(create, R.id.acg_title_edittext, title);
        // With a title but no cover photo, Next only raises the alert.
        clickMenu(create, R.id.magn_next);
        assertEquals("Pad name and cover photo must not be empty.", alertMessage());
        tap(create, R.id.acg_profile_imageview);
        pickAndCropFirstPhoto(create);
        clickMenu(create, R.id.magn_next);

        AddGlassNotesActivity notes = follow(create, AddGlassNotesActivity.class);
        // The notes screen's Next is disabled until a sentence is typed.
        assertNull(menuItem(notes, R.id.magn_next));
        type(notes, R.id.cegn_sentence_edittext, "Lock your bike");
        clickMenu(notes, R.id.magn_next);
        SetPadLocationActivity place = follow(notes, SetPadLocationActivity.class);
        // Save on the location screen keeps the fix the create screen was opened with.
        tap(place, R.id.aspl_save_button);
        // Results travel back through the notes screen to the create screen, which ends with
        // RESULT_OK.
        finishInto(notes, place);
        finishInto(create, notes);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        JSONObject pad = serverPad(at, title);
        assertAt(at, pad);
        assertEquals("Lock your bike", firstNote(pad).getString("sentence"));
        assertTrue(pad.getString("profile_image").startsWith("http://cdn.example/files/cover-"));
    }
}
