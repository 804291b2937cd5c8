/*
 * Runs when the service's click timer fires after a tile tap, and opens the current card only for
 * a single click. It first cancels and drops clickTimer. Then, if clickCount is exactly 1, it
 * resets the count and starts ShortcutHandlerActivity with a VIEW action and the card's id and
 * name.
 */
package app.callbacks;

import android.content.Intent;

import app.model.CardInfo;

import com.yuanwofei.cardemulator.CardTileService;
import com.yuanwofei.cardemulator.ShortcutHandlerActivity;

import java.util.TimerTask;

public final class TileLaunchTask extends TimerTask
{
  public final CardTileService service;

  public TileLaunchTask(CardTileService service)
  {
    super();
    this.service = service;
  }

  @Override
  public final void run()
  {
    if (service.clickTimer != null) {
      service.clickTimer.cancel();
      service.clickTimer = null;
    }

    // Any other count leaves clickCount as is and starts nothing.
    if (service.clickCount == 1) {
      service.clickCount = 0;

      CardInfo info = service.currentCard;
      Intent intent = new Intent(service, ShortcutHandlerActivity.class);
      // Required to start an activity from a service context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction("android.intent.action.VIEW");
      intent.putExtra("card_id", info.cardId);
      intent.putExtra("card_name", info.cardName);
      service.startIntent(intent);
    }
  }
}
