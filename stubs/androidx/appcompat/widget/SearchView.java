/*
 * Imitates AppCompat's SearchView with three plain child views whose visibility follows
 * mIconified.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.yuanwofei.cardemulator.R;

/**
 * Stand-in for the AppCompat SearchView: a search button that expands into a text field with a
 * close button. Typing reports each change to the query listener.
 */
public class SearchView extends LinearLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    /**
     * The query field.
     */
    public static class SearchAutoComplete extends AutoCompleteTextView {
        public SearchAutoComplete(Context context) {
            super(context);
        }
    }

    public final SearchAutoComplete mSearchSrcTextView;
    public final ImageButton mSearchButton;
    public final ImageButton mCloseButton;
    public CharSequence mUserQuery;
    // iconified: only the search button shows
    public boolean mIconified = true;
    public OnQueryTextListener queryTextListener;
    public View.OnClickListener searchClickListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSearchButton = new ImageButton(context);
        mSearchButton.setImageResource(android.R.drawable.ic_menu_search);
        mSearchButton.setOnClickListener(v -> setIconified(false));
        mSearchSrcTextView = new SearchAutoComplete(context);
        mSearchSrcTextView.setId(R.id.search_src_text);
        mSearchSrcTextView.setSingleLine(true);
        mSearchSrcTextView.setMinWidth(300);
        mSearchSrcTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mUserQuery = s;
                if (queryTextListener != null) {
                    // Every change is reported, even to identical text, whereas AppCompat skips
                    // text equal to the previous query.
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchSrcTextView.setOnEditorActionListener((v, actionId, event) -> {
            onSubmitQuery();
            return true;
        });
        mCloseButton = new ImageButton(context);
        mCloseButton.setId(R.id.search_close_btn);
        mCloseButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Always clears and collapses; AppCompat's close button first only clears a non-empty
        // query.
        mCloseButton.setOnClickListener(v -> onActionViewCollapsed());
        addView(mSearchButton);
        addView(mSearchSrcTextView);
        addView(mCloseButton);
        updateViews();
    }

    private void updateViews() {
        mSearchButton.setVisibility(mIconified ? VISIBLE : GONE);
        mSearchSrcTextView.setVisibility(mIconified ? GONE : VISIBLE);
        mCloseButton.setVisibility(mIconified ? GONE : VISIBLE);
    }

    public void setIconified(boolean iconify) {
        boolean expanding = mIconified && !iconify;
        mIconified = iconify;
        updateViews();
        if (expanding) {
            mSearchSrcTextView.requestFocus();
            if (searchClickListener != null) {
                searchClickListener.onClick(this);
            }
        }
    }

    public void onActionViewCollapsed() {
        mSearchSrcTextView.setText("");
        mSearchSrcTextView.clearFocus();
        setIconified(true);
    }

    public void setImeOptions(int imeOptions) {
        mSearchSrcTextView.setImeOptions(imeOptions);
    }

    public CharSequence getQuery() {
        return mSearchSrcTextView.getText();
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnSearchClickListener(View.OnClickListener listener) {
        searchClickListener = listener;
    }

    public void onSubmitQuery() {
        CharSequence query = mSearchSrcTextView.getText();
        // Blank queries are still submitted and a false return does nothing more; AppCompat skips
        // blank queries and otherwise falls back to launching a search.
        if (query != null && queryTextListener != null) {
            queryTextListener.onQueryTextSubmit(query.toString());
        }
    }
}
