/*
 * Watches one field of a row of two-digit hex inputs in WatchActivity. Whatever mode is passed,
 * the same branch runs. Once a field holds two hex digits, focus moves to the next child of
 * layout, or to nextText when that child is hidden. Two non-hex characters clear clearText and
 * show a toast.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yuanwofei.cardemulator.R;
import com.yuanwofei.cardemulator.WatchActivity;

public final class HexInputWatcher implements TextWatcher {
    
    public final int mode;
    public final WatchActivity activity;
    public final int index;
    public final int count;
    public final LinearLayout layout;
    public final EditText nextText;
    public final EditText clearText;
    
    public HexInputWatcher(WatchActivity activity, int index,
                           int count, LinearLayout layout,
                           EditText nextText, EditText clearText,
                           int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
        this.count = count;
        this.layout = layout;
        this.nextText = nextText;
        this.clearText = clearText;
    }
    
	@Override
	public void afterTextChanged(Editable s) {
		switch (this.mode) {
		
		default:
			String content = s.toString();
			// Valid only at exactly two characters; one character, an empty field or three
			// characters all fail this.
			boolean validHex = content.length() == 2 && s.toString().matches("[0-9a-fA-F]{2}");
			
			// Two valid hex digits: move focus on to the next visible field
			if (validHex) {
				int nextIndex = index + 1;
				// The last field (index count - 1) keeps focus once it is complete.
				if (nextIndex < count) {
					// The cast needs every child of layout to be an EditText.
					EditText nextField = (EditText)layout.getChildAt(nextIndex);
					
					// For example, index 1 of count 4 moves to child 2 if it is visible. If child
					// 2 is hidden, focus skips to nextText.
					if (nextField.getVisibility() == View.VISIBLE) {
						nextField.requestFocus();
						// Puts the cursor after any existing text in the newly focused field.
						nextField.setSelection(nextField.getText().length());
					} else {
						nextText.requestFocus();
						nextText.setSelection(nextText.getText().length());
					}
				}
			}
			
			// Fires only on a full but non-hex pair such as "G1"; shorter input is left alone. If
			// clearText carries a watcher like this one, emptying it runs afterTextChanged again,
			// but empty text matches neither branch.
			if (content.length() == 2 && !validHex) {
				clearText.setText("");
				activity.showToast(R.string.msg_card_id_invalid);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
