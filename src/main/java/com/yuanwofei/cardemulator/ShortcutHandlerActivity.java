package com.yuanwofei.cardemulator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a shortcut or tile: hands its card_id and card_name to the card list, which simulates
 * that card (or restores the original config for "00000000"), and closes. It shows no screen.
 */
public class ShortcutHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("card_id", getIntent().getStringExtra("card_id"));
        intent.putExtra("card_name", getIntent().getStringExtra("card_name"));
        startActivity(intent);
        finish();
    }
}
