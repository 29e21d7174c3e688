/*
 * Persists failed requests in a SQLite table named requests so they can be resent later, working
 * as a first-in first-out queue ordered by ascending row ID. A single lazily created instance,
 * obtained through getInstance, owns the database helper. enqueue writes a RetryData's URL, event
 * date, body and count as one row. dequeue reads the row with the smallest ID, deletes it and
 * returns it as RetryData. enqueue and dequeue are synchronized on the instance, so a fetch and
 * its delete never interleave with another enqueue or dequeue.
 */
package jp.zenvanex.omotenashi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link RetryData} のキューを格納し、オフライン時の通信再送を実現します。
 * <p/>
 * スレッドセーフです。
 */
class RetryQueue {

    /**
     * The holder idiom creates the instance on the first getInstance call, and class
     * initialization ensures it is created only once.
     */
    private static class Holder {
        private static final RetryQueue sInstance = new RetryQueue();
    }

    private RetryQueue() {
    }

    public static RetryQueue getInstance() {
        return RetryQueue.Holder.sInstance;
    }

    private final RetryQueueOpenHelper mHelper = new RetryQueueOpenHelper();

    /**
     * 通信リトライの最大回数
     */
    public static final int MAX_RETRY_COUNT = 5;

    /**
     * These column names are also used as the keys in the JSON listing that toString builds.
     */
    private static final String TABLE_NAME = "requests";
    private static final String COLUMN_NAME_ID = "id";
    private static final String COLUMN_NAME_URL = "url";
    private static final String COLUMN_NAME_EVENT_DATE = "event_date";
    private static final String COLUMN_NAME_BODY = "body";
    private static final String COLUMN_NAME_COUNT = "count";

    /**
     * キューリクエストを追加します。
     *
     * @param retryData 追加するリクエスト
     * @return 追加に成功した場合は `true`
     */
    public synchronized boolean enqueue(@NonNull RetryData retryData) {
        ContentValues val = new ContentValues();
        val.put(COLUMN_NAME_URL, retryData.getUrl());
        val.put(COLUMN_NAME_EVENT_DATE, retryData.getEventDate());
        val.put(COLUMN_NAME_BODY, retryData.getBody());
        val.put(COLUMN_NAME_COUNT, retryData.getCount());

        // SQLiteDatabase.insert returns the new row ID, or -1 on failure, so a positive value
        // means the row was written.
        long numAffected = mHelper.getWritableDatabase().insert(TABLE_NAME, null, val);

        // Building this log message calls toString, which reads back the whole table on each
        // enqueue.
        OmoteLog.d("Retry Queue enqueued. %s", toString());

        return (numAffected > 0);
    }

    /**
     * キューの先頭の {@link RetryData} を取得・削除します。
     *
     * @return {@link RetryData} データが無ければ `null`
     */
    @Nullable
    public synchronized RetryData dequeue() {
        SQLiteDatabase db = mHelper.getWritableDatabase();

        RetryData d;
        // Checking the count first lets an empty queue return null without running the ordered
        // query.
        if (count() > 0) {
            d = fetchOldest(db);

            if (d != null) {
                long id = d.getId();
                // The row is removed as soon as it is read, so keeping a request whose resend
                // fails needs a fresh enqueue.
                delete(db, id);
            }
        } else {
            d = null;
        }

        return d;
    }

    /**
     * キューの内容を文字列表現で取得します
     *
     * @return キューに存在するデータを一覧化したもの
     */
    @Override
    public String toString() {
        JSONArray json = new JSONArray();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

            while (cursor.moveToNext()) {
                JSONObject q = new JSONObject();

                long id = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_ID));
                q.put(COLUMN_NAME_ID, id);

                String url = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_URL));
                q.put(COLUMN_NAME_URL, url);

                long eventDate = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_EVENT_DATE));
                q.put(COLUMN_NAME_EVENT_DATE, eventDate);

                String body = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_BODY));
                q.put(COLUMN_NAME_BODY, body);

                int count = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_COUNT));
                q.put(COLUMN_NAME_COUNT, count);

                json.put(q);
            }

            // The listing is pretty-printed with four-space indentation for log output.
            return json.toString(4);

        } catch (JSONException e) {
            // A JSON error yields a fixed placeholder string instead of an exception.
            return "Invalid Value";

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 現在キューに残っているデータの数を取得します。
     *
     * @return キューに存在するデータの数
     */
    public long count() {
        String sql = String.format("select count(*) from %s", TABLE_NAME);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);

            // A count(*) query returns exactly one row, so moving to the last row positions the
            // cursor on that result.
            cursor.moveToLast();
            return cursor.getLong(0);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // 最も古い {@link RetryData} を取得します。
    // 空の場合は null を返します。
    @Nullable
    private RetryData fetchOldest(@NonNull SQLiteDatabase db) {
        Cursor cursor = null;

        try {
            // Sorting by ID ascending with a limit of 1 selects the row with the smallest ID,
            // which serves as the head of the queue.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_NAME_ID + " asc", "1");
            if (cursor.moveToFirst()) {
                RetryData requestData;

                long id = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_ID));
                String url = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_URL));
                String eventDate = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_EVENT_DATE));
                String body = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_BODY));
                int count = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_COUNT));   // RetryData用カラム
                requestData = new RetryData(id, url, eventDate, body, count);

                return requestData;

            } else {
                // キューが空の場合
                return null;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // ID で削除
    private boolean delete(@NonNull SQLiteDatabase db, long id) {
        // The ID is bound as a query argument; the method returns true when at least one row was
        // removed.
        return db.delete(TABLE_NAME,
                COLUMN_NAME_ID + " = ?",
                new String[]{
                        String.valueOf(id)
                }
        ) > 0;
    }
}
