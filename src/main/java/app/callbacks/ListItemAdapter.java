/*
 * Backs two views with one ArrayAdapter: a list pairing each translator with a language name, and
 * a three-column grid of card styles. The constructor used fixes mode, and source and payload hold
 * different objects per mode that getView casts back. In the grid the last item is an add tile,
 * earlier positions 0 to 5 are color strings drawn as backgrounds, and positions from 6 are image
 * file names. The selected style is read from a tag on the GridView.
 */
package app.callbacks;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuanwofei.cardemulator.BaseActivity;
import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;

import app.util.CardStorage;

import java.util.ArrayList;

public final class ListItemAdapter extends ArrayAdapter {
    // 0: translators list, otherwise: card style grid
    public final int mode;
    /**
     * Mode 0 stores the activity here and mode 1 the styles directory; payload holds the language
     * names in mode 0 and the GridView in mode 1.
     */
    public final Object source;
    public final Object payload;

    /**
     * Row i shows languageNames[i + 1] beside translators[i], so languageNames needs one more
     * element than translators. Its first element is never shown.
     */
    public ListItemAdapter(BaseActivity activity, Context context, String[] translators, String[] languageNames) {
        super(context, R.layout.item_translators, (Object[]) translators);
        this.mode = 0;
        this.source = activity;
        this.payload = languageNames;
    }

    /**
     * stylesDir is a prefix joined directly to each image file name, so it must end with a path
     * separator.
     */
    public ListItemAdapter(MainActivity activity, ArrayList styles, GridView gridView, String stylesDir) {
        // getView inflates item_card_style itself, so the layout id passed here does not draw the
        // grid cells.
        super(activity, -1, styles);
        this.mode = 1;
        this.payload = gridView;
        this.source = stylesDir;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (this.mode) {
            case 0: {
                // A recycled row is reused as is; only a null convertView is inflated.
                View itemView = convertView;
                if (itemView == null) {
                    itemView = View.inflate((BaseActivity)this.source, R.layout.item_translators, null);
                }
                TextView languageName = itemView.findViewById(R.id.language_name);
                TextView translator = itemView.findViewById(R.id.translator);
                Object item = this.getItem(position);
                languageName.setText(((String[])this.payload)[position + 1]);
                translator.setText((String)item);
                return itemView;
            }
            default: {
                ImageView cardStyle = null;
                View itemView = convertView;
                GridView gridView = (GridView)this.payload;
                if (itemView == null) {
                    itemView = View.inflate(this.getContext(), R.layout.item_card_style, null);
                }
                cardStyle = itemView.findViewById(R.id.card_style);
                ImageButton cardStyleChecked = itemView.findViewById(R.id.card_style_checked);
                // Before the grid is laid out its width is 0, and the image keeps the size from
                // its layout.
                if (gridView.getWidth() > 0) {
                    // Three columns, height follows a card's aspect ratio
                    int square_width = (gridView.getWidth() - gridView.getHorizontalSpacing() * 2) / 3;
                    ViewGroup.LayoutParams params = cardStyle.getLayoutParams();
                    params.width = square_width;
                    params.height = (int)(square_width * 0.63f);
                    cardStyle.setLayoutParams(params);
                }
                // The selected style name is stored as a tag keyed by the grid's own id; it must
                // be non-null for the equals call on image positions.
                String card_style_name = (String)gridView.getTag(gridView.getId());
                // Checked before the position test, so with four items position 3 is the add tile
                // even though it is below 6.
                if (position == this.getCount() - 1) {
                    cardStyle.setBackgroundColor(Color.TRANSPARENT);
                    cardStyle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    cardStyle.setImageResource(R.drawable.ic_add);
                    cardStyleChecked.setVisibility(View.GONE);
                } else if (position >= 6) {
                    cardStyle.setBackgroundColor(Color.TRANSPARENT);
                    // The path is stylesDir plus the item's file name; decodeFile returns null for
                    // a missing or unreadable file, which leaves the cell without an image.
                    cardStyle.setImageBitmap(BitmapFactory.decodeFile((String) this.source + this.getItem(position)));
                    if (card_style_name.equals(this.getItem(position))) {
                        cardStyleChecked.setVisibility(View.VISIBLE);
                    } else {
                        cardStyleChecked.setVisibility(View.GONE);
                    }
                } else {
                    // parseColor throws IllegalArgumentException on a string it cannot parse.
                    cardStyle.setBackgroundColor(Color.parseColor((String)this.getItem(position)));
                    cardStyle.setImageBitmap(null);
                    // Colored styles are matched by the image file name that CardStorage gives for
                    // this position, not by the color string.
                    if (CardStorage.getImageFileName(position).equals(card_style_name)) {
                        cardStyleChecked.setVisibility(View.VISIBLE);
                    } else {
                        cardStyleChecked.setVisibility(View.GONE);
                    }
                }
                return itemView;
            }
        }
    }
}
