package app.tasks;

import app.callbacks.MainCardAdapter;
import app.model.SimulateResult;

import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;

/**
 * Mode 11, on a worker thread: puts the original NFC config back for the main list and reports
 * it on the UI thread.
 */
public final class ActionRunnable implements Runnable {
    public final int mode;
    public final MainCardAdapter adapter;

    public ActionRunnable(int mode, MainCardAdapter adapter) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        MainActivity activity = adapter.activity;
        SimulateResult result = activity.restoreConfigs();
        activity.runOnUiThread(() -> activity.showResult(result, activity.getString(R.string.msg_restore_success)));
    }
}
