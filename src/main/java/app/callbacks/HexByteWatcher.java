/*
 * Watches one hex byte field in a row of card id fields and moves input along as soon as a full
 * byte is typed. When the text becomes exactly two hex digits, focus moves to the field at index +
 * 1 if it is visible, or else to nextText. When two characters are not hex, clearText is emptied
 * and an invalid-id toast shows. Both mode values run the same steps, and only afterTextChanged
 * acts.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;

public final class HexByteWatcher implements TextWatcher
{
    public final int mode;

    public final MainActivity activity;
  public final int index;
  public final int count;
  public final LinearLayout layout;
  public final EditText nextText;
  public final EditText clearText;

  public HexByteWatcher(MainActivity activity, int index, int count,
  LinearLayout layout, EditText nextText, EditText clearText, int mode)
  {
    super();
    this.mode = mode;
    this.activity = activity;
    this.index = index;
    this.count = count;
    this.layout = layout;
    this.nextText = nextText;
    this.clearText = clearText;
  }

  @Override
  public final void afterTextChanged(Editable s)
  {
      switch (mode) {
          case 0: {
              boolean isMatch = false;

              String value = s.toString();
              // Text of any other length is ignored here, so a single digit or the empty text left
              // after clearing triggers nothing.
              if (value.length() == 2) {
                  isMatch = s.toString().matches("[0-9a-fA-F]{2}");
              }

              if (isMatch) {
                  int nextIndex = index + 1;
                  // The last field, where index + 1 equals count, keeps focus even after a valid
                  // byte.
                  if (nextIndex < count) {
                      EditText next = (EditText) layout.getChildAt(nextIndex);
                      if (next.getVisibility() == View.VISIBLE) {
                          next.requestFocus();
                          // Putting the cursor at the end lets typing continue after any text
                          // already in the field.
                          next.setSelection(next.getText().length());
                      } else {
                          nextText.requestFocus();
                          nextText.setSelection(nextText.getText().length());
                      }
                  }
              }

              // Example: typing "4G" gives two characters that are not a hex pair, so clearText is
              // emptied and the toast shows.
              if (value.length() == 2 && !isMatch) {
                  clearText.setText("");
                  activity.showToast(R.string.msg_card_id_invalid);
              }

              break;
          }

          // Same steps as mode 0.
          default: {
              boolean isMatch = false;

              String value = s.toString();
              if (value.length() == 2) {
                  isMatch = s.toString().matches("[0-9a-fA-F]{2}");
              }

              if (isMatch) {
                  int nextIndex = index + 1;
                  if (nextIndex < count) {
                      EditText next = (EditText) layout.getChildAt(nextIndex);
                      if (next.getVisibility() == View.VISIBLE) {
                          next.requestFocus();
                          next.setSelection(next.getText().length());
                      } else {
                          nextText.requestFocus();
                          nextText.setSelection(nextText.getText().length());
                      }
                  }
              }

              if (value.length() == 2 && !isMatch) {
                  clearText.setText("");
                  activity.showToast(R.string.msg_card_id_invalid);
              }
              break;
          }
      }
    }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
      return;

  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
      return;

  }
}
