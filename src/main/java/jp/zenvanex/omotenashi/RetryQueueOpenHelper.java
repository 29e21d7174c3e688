/*
 * Opens the retry SQLite database with the Component context, so it can only be built after setUp.
 */
package jp.zenvanex.omotenashi;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * {@link RetryQueue} のデータベースです。
 */
class RetryQueueOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "omotenashi_retry.db";
    private static final int DATABASE_VERSION = 1;

    RetryQueueOpenHelper() {
        super(Component.getInstance().getContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet, creating the requests
        // table with an autoincrement id.
        db.execSQL("create table requests ("
                + "id integer primary key autoincrement, "
                + "url text, event_date text, body text, count integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
