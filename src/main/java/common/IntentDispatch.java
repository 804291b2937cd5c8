package common;

import android.content.Intent;

import com.yuanwofei.cardemulator.BaseActivity;

/**
 * Mode 2 hands an intent to the activity's onNewIntent on the UI thread.
 */
public final class IntentDispatch implements Runnable {
    public final BaseActivity activity;
    public final int mode;
    public final Intent intent;

    public IntentDispatch(BaseActivity activity, int mode, Intent intent) {
        this.activity = activity;
        this.mode = mode;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.onNewIntent(intent);
    }
}
