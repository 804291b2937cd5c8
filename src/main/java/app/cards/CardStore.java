package app.cards;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.model.CardInfo;

/**
 * The card store on CardDatabase's cards table.
 */
public final class CardStore {
    public final int kind;

    public CardStore(int kind) {
        this.kind = kind;
    }

    /**
     * All cards in card order.
     */
    public static ArrayList<CardInfo> getCards(Context context) {
        ArrayList<CardInfo> cards = new ArrayList<>();
        SQLiteDatabase db = CardDatabase.getDatabase(context);
        try (Cursor cursor = db.query("cards", new String[]{"_id", "card_id", "card_name", "card_visible", "card_order", "card_style"},
                null, null, null, null, "card_order, _id")) {
            while (cursor.moveToNext()) {
                CardInfo card = new CardInfo();
                card.id = cursor.getInt(0);
                card.cardId = cursor.getString(1);
                card.cardName = cursor.getString(2);
                card.cardVisible = cursor.getInt(3);
                card.cardOrder = cursor.getInt(4);
                card.cardStyle = cursor.isNull(5) ? "1.jpg" : cursor.getString(5);
                cards.add(card);
            }
        }
        return cards;
    }

    /**
     * Saves a new card and gives it its row id; false when the insert failed.
     */
    public static boolean insert(Context context, CardInfo card) {
        long id = CardDatabase.getDatabase(context).insert("cards", null, values(card));
        card.id = (int) id;
        return id != -1;
    }

    /**
     * Writes newCard's fields over oldCard's row; the number of rows updated.
     */
    public static int update(Context context, CardInfo oldCard, CardInfo newCard) {
        return CardDatabase.getDatabase(context).update("cards", values(newCard), "_id = ?",
                new String[]{String.valueOf(oldCard.id)});
    }

    /**
     * Deletes the card's row; whether one was deleted.
     */
    public static boolean delete(Context context, CardInfo card) {
        return CardDatabase.getDatabase(context).delete("cards", "_id = ?", new String[]{String.valueOf(card.id)}) > 0;
    }

    private static ContentValues values(CardInfo card) {
        ContentValues values = new ContentValues();
        values.put("card_id", card.cardId);
        values.put("card_name", card.cardName);
        values.put("card_visible", card.cardVisible);
        values.put("card_order", card.cardOrder);
        values.put("card_style", card.cardStyle);
        return values;
    }
}
