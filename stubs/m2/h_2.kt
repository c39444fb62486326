// Stand-in for the event-upload runtime: the SQLite event store, its clock [n] and its settings [p].
package m2

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import i2.c_2

class h_2(context: Context, val n: Clock, val p: Settings) : SQLiteOpenHelper(context, "events.db", null, 1) {

    fun interface Clock {
        /** Now, in ms. */
        fun h(): Long
    }

    /** [d] is the events' time-to-live in ms. */
    class Settings(val d: Long)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL)")
        db.execSQL(
            "CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL REFERENCES transport_contexts (_id), " +
                "transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL)",
        )
        db.execSQL(
            "CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, " +
                "events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))",
        )
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)")
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf(n.h()))
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun b(): SQLiteDatabase = writableDatabase

    /** Runs [fn] on the database in one transaction and returns its value. */
    fun <T> e(fn: (SQLiteDatabase) -> T): T {
        val database = b()
        database.beginTransaction()
        try {
            val value = fn(database)
            database.setTransactionSuccessful()
            return value
        } finally {
            database.endTransaction()
        }
    }

    /** Adds [count] to the drops of [logSource] for [reason]. */
    fun j(count: Long, reason: c_2, logSource: String) {
        b().execSQL(
            "INSERT INTO log_event_dropped VALUES (?, ?, ?) ON CONFLICT (log_source, reason) " +
                "DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
            arrayOf<Any>(logSource, reason.number, count),
        )
    }

    companion object {
        /** Applies [fn] to [cursor] and closes it. */
        fun <T> s(cursor: Cursor, fn: (Cursor) -> T): T = cursor.use(fn)
    }
}
