/*
 * Opens the app's SQLite store of card rows and log entries through one shared helper and one
 * shared writable connection. getDatabase builds both lazily on first use. onCreate lays down the
 * full version 5 schema for a fresh install, while onUpgrade brings older files to the same shape
 * step by step.
 */
package app.cards;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CardDatabase extends SQLiteOpenHelper {
    public static CardDatabase instance;
    public static SQLiteDatabase database;

    public CardDatabase(Context context) {
        // Passing the application context keeps the static helper from holding a shorter-lived
        // context. Version 5 is what triggers onUpgrade on older files.
        super(context.getApplicationContext(), "card_stroe", null, 5);
    }

    public static SQLiteDatabase getDatabase(Context context) {
        try {
            // A failure while opening is only printed. The caller then gets null, and the next
            // call tries the open again.
            if (database == null) {
                if (instance == null) {
                    instance = new CardDatabase(context);
                }
                database = instance.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        String createTableSql = "CREATE TABLE cards (" +
                "_id INTEGER PRIMARY KEY, " +
                "card_id TEXT, " +
                "card_name TEXT, " +
                "card_visible INTEGER DEFAULT 1, " +
                "card_order INTEGER DEFAULT 0, " +
                "card_style TEXT" +
                ");";
        db.execSQL(createTableSql);
        
        String createLogsTableSql = "CREATE TABLE logs (" +
                "_id INTEGER PRIMARY KEY, " +
                "log_content TEXT, " +
                "log_time INTEGER" +
                ");";
        db.execSQL(createLogsTableSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are cumulative. From 2 this adds card_order, creates logs and adds card_style;
        // from 4 only card_style is added. A schema change needs the version raised and a new
        // branch at the end.
        if (1 == oldVersion) {
            db.execSQL("ALTER TABLE cards ADD card_visible INTEGER NOT NULL DEFAULT 1;");
            db.execSQL("ALTER TABLE cards ADD card_order INTEGER NOT NULL DEFAULT 0;");
        } else if (2 == oldVersion) {
            db.execSQL("ALTER TABLE cards ADD card_order INTEGER NOT NULL DEFAULT 0;");
        }
        
        if (oldVersion <= 3) {
            db.execSQL("CREATE TABLE logs (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "log_content TEXT, " +
                    "log_time INTEGER" +
                    ");");
        }
        
        if (oldVersion <= 4) {
            db.execSQL("ALTER TABLE cards ADD card_style TEXT;");
        }
    }
}
