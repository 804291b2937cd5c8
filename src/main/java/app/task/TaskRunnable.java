package app.task;

import app.callbacks.WatchCardAdapter;
import app.model.SimulateResult;

import com.yuanwofei.cardemulator.R;
import com.yuanwofei.cardemulator.WatchActivity;

/**
 * Mode 14, on a worker thread: puts the original NFC config back for the watch list and reports
 * it on the UI thread.
 */
public final class TaskRunnable implements Runnable {
    public final int mode;
    public final WatchCardAdapter adapter;

    public TaskRunnable(int mode, WatchCardAdapter adapter) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        WatchActivity activity = adapter.activity;
        SimulateResult result = activity.restoreConfigs();
        activity.runOnUiThread(() -> activity.showResult(result, activity.getString(R.string.msg_restore_success)));
    }
}
