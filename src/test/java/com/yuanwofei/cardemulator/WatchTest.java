/*
 * Robolectric tests, run with the watch resource qualifier, that drive WatchActivity through its
 * views and dialogs: the launcher handing off to it, adding a card whose ID is then masked and
 * deleted, and the app menu's entries. Each test gets a fresh activity from start(), which first
 * clears two static CardDatabase fields, and stop() tears it down afterwards. idle() runs between
 * an action and the assertions that depend on work it queued on the main looper.
 */
package com.yuanwofei.cardemulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.callbacks.MenuClickListener;

/**
 * The watch qualifier makes Robolectric resolve layouts and strings as on a watch device, so
 * watch-qualified resources are used where they exist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class WatchTest {
    ActivityController<WatchActivity> controller;
    WatchActivity activity;

    @Before
    public void start() throws Exception {
        // Static fields can outlive one test in the same sandbox, so both are nulled before the
        // activity is built and reads them.
        app.cards.CardDatabase.database = null;
        app.cards.CardDatabase.instance = null;
        // setup() takes the activity through create, start and resume, so its views exist before
        // any test touches them.
        controller = Robolectric.buildActivity(WatchActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    /**
     * Ten rounds of idling with 30 ms sleeps, about 300 ms in all, so tasks posted to the main
     * looper a little later still run before the assertions.
     */
    void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /**
     * Returns the most recently shown dialog; a dialog that is not an AlertDialog fails here with
     * a ClassCastException.
     */
    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theLauncherOpensTheWatchScreen() {
        // MainActivity is built separately from the fixture activity: it must start WatchActivity
        // and finish itself.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(WatchActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_card_tip).getVisibility());
    }

    @Test
    public void addAHiddenCardThenDeleteIt() throws Exception {
        activity.findViewById(R.id.add_card_tip).performClick();
        LinearLayout ids = dialog().findViewById(R.id.card_ids_layout);
        // Fills the first four EditText children of the ID row, so that layout must hold at least
        // four.
        String[] bytes = {"04", "A1", "B2", "C3"};
        for (int i = 0; i < bytes.length; i++) {
            ((EditText) ids.getChildAt(i)).setText(bytes[i]);
        }
        // Saving without a name must only show a toast and keep the dialog open, which is why
        // dialog() still finds the name field next.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.msg_card_name_must_no_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.card_name)).setText("Office");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, activity.cards.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_card_tip2).getVisibility());

        ListView list = activity.listView;
        list.performItemClick(null, 0, 0);
        // The listener is called directly with option 2, which masks the ID: the four entered
        // bytes then show as four "xx" groups.
        new app.callbacks.CardDialogClickListener(activity, activity.cards.get(0), 0, 2).onClick(null, 2);
        View row = activity.adapter.getView(0, null, list);
        assertEquals("xx:xx:xx:xx", ((TextView) row.findViewById(R.id.card_id)).getText().toString());

        // Option 1 opens a confirmation dialog, and only its positive button deletes the card and
        // brings back the empty-list tip.
        new app.callbacks.CardDialogClickListener(activity, activity.cards.get(0), 0, 2).onClick(null, 1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.cards.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_card_tip).getVisibility());
        assertEquals(activity.getString(R.string.msg_successfully_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appMenuEntries() throws Exception {
        activity.findViewById(R.id.watch_menu).performClick();
        // The menu list is the first child of the dialog's custom frame and must hold nine
        // entries.
        ListView menuList = (ListView) ((android.view.ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(9, menuList.getCount());
        MenuClickListener menu = new MenuClickListener(activity, 2);
        menu.onClick(dialog(), 1);
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        menu.onClick(dialog(), 6);
        assertEquals(activity.getString(R.string.msg_pro_version_feature), ShadowToast.getTextOfLatestToast());
        // Index 8 opens the about dialog, so dialog() now returns that dialog rather than the
        // menu.
        menu.onClick(dialog(), 8);
        assertEquals(activity.getString(R.string.about_version, "9.2.0"),
                ((TextView) dialog().findViewById(R.id.about_version)).getText().toString());
        // Index 2 opens the backup dialog; confirming it with no saved cards must only show the
        // add-cards-first toast.
        menu.onClick(dialog(), 2);
        assertEquals(activity.getString(R.string.btn_action_backup), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.msg_add_cards_first), ShadowToast.getTextOfLatestToast());
    }
}
