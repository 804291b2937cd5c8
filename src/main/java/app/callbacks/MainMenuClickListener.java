package app.callbacks;

import android.content.DialogInterface;

import app.util.AppHelper;

import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;

/**
 * Mode 6 opens the download page of the offered update.
 */
public final class MainMenuClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public MainMenuClickListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppHelper.openUrlInBrowser(activity, activity.getString(R.string.download_url));
    }
}
