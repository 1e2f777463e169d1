/*
 * Foreground dispatch is on between onResume and onPause, so a tag held to the device arrives
 * through onNewIntent. There a one-record NDEF message holding a URI built from the pad id is
 * written to the tag. Without an NFC adapter the screen only shows an alert, and the dispatch
 * calls are skipped. Each failure shows an alert and leaves the screen open for another try, with
 * the result still RESULT_CANCELED.
 */
package me.garvator.glassnotes.glass.ui.create;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.util.Utils;

/**
 * Writes the stika URI of a saved pad to the NFC tag presented, the URI GlassActivity reads back.
 * Ends with RESULT_OK, the pad under "glass", once the tag is written.
 */
public class StikaTagActivity extends BaseActivity {

    private GlassPad pad;
    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stika_tag);
        setTitle("STIKA");
        setStatusBarStikaColor();
        findViewById(R.id.ast_cancel_button).setOnClickListener(v -> finish());

        // The pad arrives under "pad" and goes back under "glass"; its id forms the URI written to
        // the tag.
        pad = getIntent().getParcelableExtra("pad");
        setResult(RESULT_CANCELED);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            Utils.createAlert(this, "NFC is not supported on your device");
            return;
        }
        // Tags come back to this activity through onNewIntent while it is in front.
        nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With null filters and tech lists, every discovered tag goes to this activity while it is
        // in front.
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Intents without a tag, such as a plain relaunch, are ignored.
        if (tag == null)
            return;
        NdefRecord record = NdefRecord.createUri("https://www.notes-app.example/stika/" + pad.getId());
        NdefMessage message = new NdefMessage(record);
        Ndef ndef = Ndef.get(tag);
        if (ndef == null) {
            Utils.createAlert(this, "This tag can't be written. Please use a stika tag.");
            return;
        }
        try {
            ndef.connect();
            // Size and writability are checked first, so an unsuitable tag gets the clear alert
            // rather than a failed write.
            if (!ndef.isWritable() || ndef.getMaxSize() < message.getByteArrayLength()) {
                ndef.close();
                Utils.createAlert(this, "This tag can't be written. Please use a stika tag.");
                return;
            }
            ndef.writeNdefMessage(message);
            ndef.close();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.createAlert(this, "Writing the tag failed. Please hold the tag still and try again.");
            return;
        }
        Intent result = new Intent();
        result.putExtra("glass", pad);
        setResult(RESULT_OK, result);
        finish();
    }
}
