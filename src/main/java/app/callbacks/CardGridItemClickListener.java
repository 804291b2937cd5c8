/*
 * Handles taps in the style grid. The last cell shows the pro-version message, and any other cell
 * stores the chosen style name as a tag on the grid, keyed by the grid's own id, then refreshes
 * the style adapter so it can show the selection.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.yuanwofei.cardemulator.MainActivity;

import app.util.CardStorage;

import java.util.ArrayList;

public final class CardGridItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;
    public final ArrayList list;
    public final GridView gridView;

    public CardGridItemClickListener(MainActivity activity, GridView gridView, ArrayList list) {
        this.activity = activity;
        this.gridView = gridView;
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int which, long l) {
        // Checked first, so the last cell never reaches the branches below; with 10 cells, index 9
        // shows the message and indexes 6–8 read the list.
        if (which == gridView.getCount() - 1) {
            activity.showProVersionMessage();

        } else if (which >= 6) {
            gridView.setTag(gridView.getId(), list.get(which));
            activity.styleAdapter.notifyDataSetChanged();

        } else {
            gridView.setTag(gridView.getId(), CardStorage.getImageFileName(which));
            activity.styleAdapter.notifyDataSetChanged();
        }
    }
}
