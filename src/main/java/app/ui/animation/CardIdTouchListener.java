package app.ui.animation;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.yuanwofei.cardemulator.MainActivity;

/**
 * Mode 1: a tap on a card ID field puts the cursor after its byte, so typing replaces it from the
 * end. The touch is not consumed.
 */
public final class CardIdTouchListener implements View.OnTouchListener {
    public final int mode;
    public final MainActivity activity;

    public CardIdTouchListener(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            EditText field = (EditText) view;
            field.requestFocus();
            field.setSelection(field.getText().length());
        }
        return false;
    }
}
