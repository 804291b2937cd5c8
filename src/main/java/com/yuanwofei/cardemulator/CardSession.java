package com.yuanwofei.cardemulator;

import android.app.Activity;
import android.widget.Toast;

import app.util.AppHelper;

/**
 * The notices an activity shows; toast is the latest, so a dialog can cancel it.
 */
public final class CardSession {
    public Toast toast;

    public void showNotice(Activity activity, String message) {
        toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public void showNoticeRes(Activity activity, int resId) {
        showNotice(activity, activity.getString(resId));
    }

    public void showToast(Activity activity, int resId) {
        toast = Toast.makeText(activity, resId, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * A feature past the free edition's limit: offers the pro edition.
     */
    public void showProLimit(Activity activity, int resId) {
        AppHelper.showBuyProDialog(activity, resId);
    }
}
