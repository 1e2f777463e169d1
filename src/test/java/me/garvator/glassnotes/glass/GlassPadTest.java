/*
 * Robolectric tests of a single pad as GlassActivity shows it in its pager page
 * (GlassPadFullView): the fields and notes read from the server, speaking a note, liking, and
 * editing or deleting one's own pads. Pads and users are created through GlassTest helpers, then
 * the test signs in, opens the camera screen at a place and opens a pad page. Media playback is
 * observed by hooking ShadowMediaPlayer to record every data source and every player created. Edit
 * flows replay Android's return order (stop, restart, result, resume) and then supply a fresh
 * location fix, after which the pad strip is expected to reload from the server.
 */
package me.garvator.glassnotes.glass;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.glass.ui.GlassActivity;
import me.garvator.glassnotes.glass.ui.EditGlassActivity;
import me.garvator.glassnotes.glass.ui.EditGlassDetailActivity;
import me.garvator.glassnotes.glass.ui.GlassDetailActivity;
import me.garvator.glassnotes.glass.ui.create.CreateExpressionNoteActivity;
import me.garvator.glassnotes.glass.ui.create.CreateMultimediaNoteActivity;
import me.garvator.glassnotes.glass.ui.view.GlassPadFullView;

import static java.util.Arrays.asList;
import static me.garvator.glassnotes.glass.create.PadTest.clickMenu;
import static me.garvator.glassnotes.glass.create.PadTest.finishInto;
import static me.garvator.glassnotes.glass.create.PadTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20 (listen), 21 (like), 22 (edit or delete own pad), 36 from the page and the pad as the app reads it. */
public class GlassPadTest extends GlassTest {

    /**
     * The row must be scrolled into place and laid out before its holder exists; run(200) lets
     * that happen, and a row still off screen would yield a null holder and fail the test.
     */
    private static View row(GlassPadFullView page, int row) {
        page.contentRv.scrollToPosition(row);
        run(200);
        return page.contentRv.findViewHolderForAdapterPosition(row).itemView;
    }

    private static String note(GlassPadFullView page, int row) {
        return ((TextView) row(page, row).findViewById(R.id.cgn_note_textview)).getText().toString();
    }

    /**
     * PLAYBACK_COMPLETED counts as played too, since a short clip may already have ended by the
     * time the test looks.
     */
    private static boolean played(ShadowMediaPlayer player) {
        return player.getState() == ShadowMediaPlayer.State.STARTED
                || player.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
    }

    /**
     * Throws on an empty list, which fails the test inside the waiting condition.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void theShownPadCarriesTheServersFieldsDateAndNotes() throws Exception {
        double[] at = place();
        JSONObject olivia = user("Olivia");
        // The pad sits 0.01 and 0.02 degrees from the fix, with two notes, each given as a text
        // followed by its translation.
        int id = pad(olivia, at[0] + 0.01, at[1] + 0.02, "Read me", true, "First line", "Erste", "Second line", "Zweite");
        signIn();
        // Index 1 opens the first pad in the strip; the other tests open index 2 for the second.
        GlassPadFullView page = open(glassAt(at), 1);
        GlassPad pad = page.pad;
        assertEquals(id, pad.getId());
        assertEquals(olivia.getInt("user_id"), pad.getUserId());
        assertEquals("Olivia", ((TextView) page.findViewById(R.id.vgpf_username_textview)).getText().toString());
        assertEquals(at[0] + 0.01, pad.getLocation().getLatitude(), 1e-9);
        assertEquals(at[1] + 0.02, pad.getLocation().getLongitude(), 1e-9);
        assertTrue(pad.isExpressionNotes());
        // The pad's Date is formatted back into the server's ISO-8601 pattern with milliseconds
        // and a literal Z, and must equal the raw "date" string, so no precision is lost in
        // parsing.
        assertEquals(serverPad(olivia, id).getString("date"),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).format(pad.getDate()));
        assertEquals("First line", note(page, 0));
        assertEquals("Second line", note(page, 1));
        // The list rows show only the note text, so the translation is checked on the model.
        assertEquals("Zweite", pad.getNotes().get(1).getTranslation());
    }

    @Test
    public void aTappedNoteIsSpokenFromTheServerOrABundledClip() throws Exception {
        List<String> sources = new ArrayList<>();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source a player is given is recorded by reading the private dataSource field;
        // each source reports a 300 ms clip with a 20 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(300, 20);
        });
        // Every player created is collected so the test can watch the latest one's state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        double[] at = place();
        // Including the latitude keeps the sentence from being a fixed phrase, unlike "Perfect!",
        // which is expected to come from a bundled raw clip.
        String sentence = "Where is the station " + at[0] + "?";
        pad(user("Olivia"), at[0], at[1], "Speaking", true, sentence, "", "Perfect!", "");
        signIn();
        GlassActivity glass = glassAt(at);
        GlassPadFullView page = open(glass, 1);

        tap(row(page, 0));
        // Right after the tap, before any playback, the note is flagged as preparing; the flag
        // must be cleared once playback has started.
        assertTrue(page.pad.getNotes().get(0).isPreparingToSpeak());
        until(() -> played(last(players)));
        assertTrue(last(sources), last(sources).startsWith("http://cdn.example/files/speech-"));
        assertFalse(page.pad.getNotes().get(0).isPreparingToSpeak());

        // The count is taken before the second tap so the wait needs a new player, not the one
        // from the first note.
        int heard = players.size();
        tap(row(page, 1));
        until(() -> players.size() > heard && played(last(players)));
        // A bundled clip is addressed as an android.resource URI built from the package and the
        // raw resource id.
        assertEquals("android.resource://me.garvator.glassnotes/" + R.raw.perfect, last(sources));
        assertFalse(page.pad.getNotes().get(1).isPreparingToSpeak());

        // Play all: each note in turn, the next once the one before has ended.
        int before = sources.size();
        tap(glass, R.id.ag_play_imageview);
        // Two new sources mean the second note was queued after the first, in order.
        until(() -> sources.size() >= before + 2);
        assertTrue(sources.get(before).startsWith("http://cdn.example/files/speech-"));
        assertEquals("android.resource://me.garvator.glassnotes/" + R.raw.perfect, sources.get(before + 1));
    }

    @Test
    public void anotherUsersPadIsLikedAndUnliked() throws Exception {
        double[] at = place();
        JSONObject olivia = user("Olivia");
        int id = pad(olivia, at[0], at[1], "Likeable", true, "Nice view", "");
        signIn();
        GlassActivity glass = glassAt(at);
        GlassPadFullView page = open(glass, 1);
        // Another user's pad shows no edit icon on its page.
        assertFalse(page.findViewById(R.id.vgpf_edit_imageview).isShown());
        assertEquals(R.mipmap.ic_glass_like, icon(glass, R.id.ag_like_imageview));

        tap(glass, R.id.ag_like_imageview);
        // The icon flips at once on the tap, while the like count is awaited, so the icon does not
        // wait for the server.
        assertEquals(R.mipmap.ic_glass_liked, icon(glass, R.id.ag_like_imageview));
        until(() -> page.pad.getLikeCount() == 1);
        assertTrue(page.pad.isLiked());
        // The server's like_count confirms the like was sent, not only shown.
        assertEquals(1, serverPad(olivia, id).getInt("like_count"));

        tap(glass, R.id.ag_like_imageview);
        assertEquals(R.mipmap.ic_glass_like, icon(glass, R.id.ag_like_imageview));
        until(() -> page.pad.getLikeCount() == 0);
        assertFalse(page.pad.isLiked());
        assertEquals(0, serverPad(olivia, id).getInt("like_count"));
    }

    @Test
    public void ownPadsAreEditedFromThePagerAndADeleteReloads() throws Exception {
        double[] at = place();
        JSONObject me = signIn();
        // The delete target is 0.01 degrees away and the media pad 0.02, so the former is first in
        // the strip.
        int id = pad(me, at[0] + 0.01, at[1], "Mine to delete", true, "Bye", "");
        int media = pad(me, at[0] + 0.02, at[1], "My media", false);
        GlassActivity glass = glassAt(at);
        GlassPadFullView page = open(glass, 1);
        // On the user's own pad the like button becomes the edit-all button.
        assertEquals(R.mipmap.ic_glass_edit_all, icon(glass, R.id.ag_like_imageview));

        tap(page.findViewById(R.id.vgpf_edit_imageview));
        GlassDetailActivity detail = follow(glass, GlassDetailActivity.class);
        // The page's edit icon opens GlassDetailActivity with the opened pad under the "glass"
        // extra.
        assertEquals(id, ((GlassPad) detail.getIntent().getParcelableExtra("glass")).getId());

        tap(glass, R.id.ag_like_imageview);
        Intent edit = nextStarted(glass);
        // One of the two pads has an odd id; neither claims a file descriptor, which Android refuses.
        assertFalse(edit.hasFileDescriptors());
        // The editor is started from the exact intent GlassActivity sent and shows that pad's
        // title.
        CreateExpressionNoteActivity editor = start(CreateExpressionNoteActivity.class, edit);
        assertEquals("Mine to delete", ((TextView) editor.findViewById(R.id.acen_title_edittext)).getText().toString());
        tap(editor.findViewById(R.id.acen_delete_imageview));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dai_ok_button));
        until(editor::isFinishing);
        // A finished delete sets result code 1, which is handed back to GlassActivity below.
        assertEquals(1, shadowOf(editor).getResultCode());

        // Back on the camera screen as Android returns there: the result, then onResume.
        screen.pause().stop().restart().start();
        shadowOf(glass).receiveResult(edit, 1, null);
        screen.resume();
        // A new fix is needed for the screen to reload the pads around it.
        fix(at[0], at[1]);
        // Only the media pad is left once the deleted one is gone from the server.
        until(() -> strip(glass).equals(asList("My media")));
        assertTrue(shown(glass, R.id.ag_normal_controls));

        open(glass, 1);
        tap(glass, R.id.ag_like_imageview);
        Intent mediaEdit = nextStarted(glass);
        // A pad that is not an expression pad opens in CreateMultimediaNoteActivity, which
        // receives it under the "pad" extra.
        assertEquals(CreateMultimediaNoteActivity.class.getName(), mediaEdit.getComponent().getClassName());
        assertEquals(media, ((GlassPad) mediaEdit.getParcelableExtra("pad")).getId());
        assertFalse(mediaEdit.hasFileDescriptors());
    }

    @Test
    public void aPadEditedOrDeletedFromItsPageIsReloaded() throws Exception {
        double[] at = place();
        JSONObject me = signIn();
        pad(me, at[0] + 0.01, at[1], "Library", true, "Quiet please", "Leise bitte");
        pad(me, at[0] + 0.02, at[1], "Mural", true, "Look up", "Schau hoch");
        GlassActivity glass = glassAt(at);

        // Edit path: page edit icon, then the detail screen's Edit menu, then the details form and
        // the notes form.
        GlassDetailActivity detail = detailFromPage(glass, open(glass, 1));
        EditGlassDetailActivity details = follow(detail, EditGlassDetailActivity.class);
        type(details, R.id.aegd_title_edittext, "Library (quiet room)");
        clickMenu(details, R.id.magn_next);
        EditGlassActivity notes = follow(details, EditGlassActivity.class);
        clickMenu(notes, R.id.mce_done);
        // Each form finishes into the one before it, innermost first, so every result travels back
        // up the chain.
        finishInto(details, notes);
        finishInto(detail, details);
        backTo(glass, detail, at);
        // The renamed pad keeps its place ahead of the farther "Mural".
        until(() -> strip(glass).equals(asList("Library (quiet room)", "Mural")));
        assertEquals("Library (quiet room)", title(open(glass, 1)));

        // The pager's next button moves from the library to "Mural", which is then deleted.
        tap(glass, R.id.ag_show_all_next_imageview);
        detail = detailFromPage(glass, page(glass));
        details = follow(detail, EditGlassDetailActivity.class);
        tap(details, R.id.aegd_delete_textview);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dai_ok_button));
        finishInto(detail, details);
        backTo(glass, detail, at);
        until(() -> strip(glass).equals(asList("Library (quiet room)")));
        // With the opened pad deleted, the pager is closed.
        assertFalse(shown(glass, R.id.ag_pad_recyclerview));
    }

    /** The own page's edit icon, then the detail screen's Edit menu. */
    private static GlassDetailActivity detailFromPage(GlassActivity glass, GlassPadFullView page) {
        tap(page.findViewById(R.id.vgpf_edit_imageview));
        GlassDetailActivity detail = follow(glass, GlassDetailActivity.class);
        clickMenu(detail, R.id.mcd_edit);
        return detail;
    }

    /** Back on the camera screen as Android returns there: the result, then onResume. */
    private void backTo(GlassActivity glass, GlassDetailActivity detail, double[] at) {
        // The detail screen finishes before GlassActivity is cycled, then its result is delivered
        // ahead of onResume, the order Android uses when returning to an activity.
        detail.finish();
        screen.pause().stop().restart().start();
        finishInto(glass, detail);
        screen.resume();
        // The fix after resume lets the screen reload with the changed pads.
        fix(at[0], at[1]);
    }
}
