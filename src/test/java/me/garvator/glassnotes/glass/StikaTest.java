/*
 * Tests NFC stika tags: reading a tag whose URI names a stika pad opens that pad first on the
 * camera screen, and a newly saved stika pad has its URI written to a blank tag. Each test
 * registers pads through the server helpers, signs in, then fakes a tag with a proxy of the NFC
 * tag service whose message lives in a one-element array. present takes the pending intent the NFC
 * adapter shadow last received, so the screen under test must have turned on foreground dispatch
 * before it is called. Writes land in that same array, so a test reads the written message from
 * it.
 */
package me.garvator.glassnotes.glass;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.glass.ui.GlassActivity;
import me.garvator.glassnotes.glass.ui.create.CreateExpressionNoteActivity;
import me.garvator.glassnotes.glass.ui.create.StikaTagActivity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 25 (read a stika tag) and 26 (write a stika pad). */
public class StikaTest extends GlassTest {

    @Before
    public void deviceWithNfc() {
        // Declares NFC hardware before each test, so the screens find an adapter and present can
        // read its dispatch intent.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    /** An NDEF tag as the device's NFC service presents it; content[0] is its message. */
    private static Tag tag(NdefMessage[] content) {
        // Every call on the fake service is answered by method name, so the tag's content is
        // whatever content[0] holds at that moment.
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] {INfcTag.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "ndefRead":
                            // A null slot reads as an empty tag.
                            return content[0];
                        case "ndefWrite":
                            // The second argument is the message; storing it back into the
                            // caller's array lets the test check what was written.
                            content[0] = (NdefMessage) args[1];
                            return 0;
                        case "isTagUpToDate": case "isNdef": case "isPresent":
                            return true;
                        default: // connect and the rest: success
                            // Int-returning calls answer 0, which the NFC framework takes as a
                            // success status.
                            return method.getReturnType() == int.class ? (Object) 0 : null;
                    }
                });
        Bundle ndef = new Bundle();
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 512);
        // Read-write card state lets the screen write to the tag as well as read it.
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        Tag tag = new Tag(new byte[] {4, 1, 2, 3}, new int[] {TagTechnology.NDEF}, new Bundle[] {ndef}, 1, 0, service);
        // Robolectric's shadow of connect() only raises a flag; the real one also does this.
        tag.setConnectedTechnology(TagTechnology.NDEF);
        return tag;
    }

    private static NdefMessage[] uri(String uri) {
        return new NdefMessage[] {new NdefMessage(NdefRecord.createUri(uri))};
    }

    /** Android hands the tag to the activity holding the foreground dispatch. */
    private static void present(ActivityController<?> screen, NdefMessage[] content) {
        PendingIntent dispatch = shadowOf(NfcAdapter.getDefaultAdapter(app())).getIntent();
        // Copies the intent the screen registered, so the delivered intent targets that screen as
        // the system's would, then adds the discovered action and the fake tag.
        Intent intent = new Intent(shadowOf(dispatch).getSavedIntent()).setAction(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag(content));
        // A blank tag carries no NDEF messages extra, like a real empty tag.
        if (content[0] != null)
            intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, content);
        // Delivers the tag to the live activity through onNewIntent.
        screen.newIntent(intent);
    }

    private GlassActivity readTag(double[] at, NdefMessage[] content) {
        GlassActivity glass = glassAt(at);
        // The stika icon and then the read button put the screen into its waiting-for-tag state;
        // the assertion checks that the read prompt shows before the tag arrives.
        tap(glass, R.id.ag_stika_imageview);
        tap(glass, R.id.ag_stika_read_button);
        assertTrue(shown(glass, R.id.ag_nfc_read_container));
        present(screen, content);
        return glass;
    }

    /** Another user's stika pad (is_public 3, no place) with one note; answers its id. */
    private static int stikaPad(String title, String sentence) throws Exception {
        // A freshly registered owner keeps the pad apart from the user who signs in later; it is
        // saved with no coordinates.
        return call("POST", "https://www.glassnotes.example/glass", "access_token", user("Sam").getString("access_token"),
                "title", title, "is_public", "3", "is_expression_note", "1", "comment", "",
                "notes[0][sentence]", sentence, "notes[0][translation]", "").getInt("data");
    }

    @Test
    public void aStikaTagOpensItsPadFirst() throws Exception {
        int stika = stikaPad("Door stika", "Knock twice");
        double[] at = place();
        // An ordinary pad at the test's place, so the screen has one pad around besides the stika
        // pad.
        pad(user("Olivia"), at[0], at[1], "Around here", true, "Hi", "");
        signIn();
        GlassActivity glass = readTag(at, uri("https://www.notes-app.example/stika/" + stika));
        until(() -> shown(glass, R.id.ag_pad_recyclerview));
        // The stika pad is the first page, ahead of the pads found around.
        assertEquals("Door stika", title(page(glass)));
        assertEquals("Knock twice", page(glass).pad.getNotes().get(0).getNote());
        tap(glass, R.id.ag_show_all_next_imageview);
        assertEquals("Around here", title(page(glass)));
        tap(glass, R.id.ag_show_all_prev_imageview);
        assertEquals("Door stika", title(page(glass)));
        tap(glass, R.id.ag_cancel_imageview);
        // After cancel, the strip lists the stika pad before the pad around.
        assertEquals(asList("Door stika", "Around here"), strip(glass));
        // Tile 2 is the pad around: tile 0 is the camera and tile 1 the stika pad.
        assertEquals("Around here", title(open(glass, 2)));
    }

    @Test
    public void withNoPadsAroundAStikaTagIsTheOnePageAndPlaysAll() throws Exception {
        List<String> spoken = new ArrayList<>();
        // Records each data source a media player is given and reports a 300 ms clip with a 20 ms
        // preparation delay, so playback can finish as the looper clock moves.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            spoken.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(300, 20);
        });
        int stika = stikaPad("Gate stika", "Perfect!");
        signIn();
        GlassActivity glass = readTag(place(), uri("https://www.notes-app.example/stika/" + stika));
        until(() -> shown(glass, R.id.ag_pad_recyclerview));
        assertEquals("Gate stika", title(page(glass)));
        // With no pads around, the pager holds only the stika pad.
        assertEquals(1, ((RecyclerView) glass.findViewById(R.id.ag_pad_recyclerview)).getAdapter().getItemCount());
        tap(glass, R.id.ag_play_imageview);
        // The sentence is played from the app's bundled raw resource, so the test waits for that
        // resource URI among the recorded sources.
        until(() -> spoken.contains("android.resource://me.garvator.glassnotes/" + R.raw.perfect));
    }

    @Test
    public void aTagWithAnotherUriIsRefused() throws Exception {
        signIn();
        readTag(place(), uri("https://www.example.com/stika/1"));
        // A tag whose URI is not a stika address is refused with an alert instead of opening a
        // pad.
        assertEquals("NFC tag is not stika tag", alertMessage());
    }

    @Test
    public void aNewStikaPadIsSavedAndItsUriWrittenToATag() throws Exception {
        JSONObject me = signIn();
        GlassActivity glass = glassAt(place());
        tap(glass, R.id.ag_stika_imageview);
        tap(glass, R.id.ag_stika_write_button);
        tap(glass, R.id.ag_stika_add_expression_notes_textview);
        CreateExpressionNoteActivity create = follow(glass, CreateExpressionNoteActivity.class);
        ((EditText) create.findViewById(R.id.acen_title_edittext)).setText("My door");
        ((EditText) create.findViewById(R.id.acen_english_edittext)).setText("Come in");
        // A PopupMenu only supplies an empty Menu to inflate into; selecting next through it
        // stands in for the toolbar.
        Menu menu = new PopupMenu(create, create.getWindow().getDecorView()).getMenu();
        create.onCreateOptionsMenu(menu);
        create.onOptionsItemSelected(menu.findItem(R.id.mln_next));

        Intent write = nextStarted(create);
        assertEquals(StikaTagActivity.class.getName(), write.getComponent().getClassName());
        // The started intent carries the pad as already saved, with its server id.
        int id = ((GlassPad) write.getParcelableExtra("pad")).getId();
        JSONObject saved = serverPad(me, id);
        assertEquals("My door", saved.getString("title"));
        // Stika pads are stored as is_public 3.
        assertEquals(3, saved.getInt("is_public"));

        ActivityController<StikaTagActivity> tagScreen = Robolectric.buildActivity(StikaTagActivity.class, write).setup();
        // One null slot: a blank tag for the screen to write into.
        NdefMessage[] blank = new NdefMessage[1];
        present(tagScreen, blank);
        // The written record is the stika URI ending in the saved pad's id.
        assertEquals("https://www.notes-app.example/stika/" + id, blank[0].getRecords()[0].toUri().toString());
        assertTrue(tagScreen.get().isFinishing());
        // After writing, the screen finishes with RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(tagScreen.get()).getResultCode());
    }
}
