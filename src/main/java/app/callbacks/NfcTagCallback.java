package app.callbacks;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import common.IntentDispatch;

import com.yuanwofei.cardemulator.BaseActivity;

/**
 * Reader-mode tags arrive off the UI thread, so the dispatch is posted with runOnUiThread.
 */
public final class NfcTagCallback implements NfcAdapter.ReaderCallback {

    public final BaseActivity activity;

    public NfcTagCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTagDiscovered(Tag tag) {
        // The activity's own intent is reused. Its id, tag and action are overwritten so it reads
        // as a tech-discovered intent.
        Intent intent = activity.getIntent();
        intent.putExtra(NfcAdapter.EXTRA_ID, tag.getId());
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
        intent.setAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        activity.runOnUiThread(new IntentDispatch(activity, 2, intent));
    }
}
