// Stand-in for the event-upload runtime: the query of the transport contexts that have events.
package m0

import android.database.sqlite.SQLiteDatabase
import f2.i_2
import m2.h_2

class c_2(val kind: Int) : (SQLiteDatabase) -> Any? {
    override fun invoke(database: SQLiteDatabase): Any? = h_2.s(
        database.rawQuery(
            "SELECT backend_name, priority FROM transport_contexts WHERE _id IN (SELECT context_id FROM events)",
            null,
        ),
    ) {
        val contexts = ArrayList<i_2>()
        while (it.moveToNext()) {
            contexts.add(i_2(it.getString(0), it.getInt(1)))
        }
        contexts
    }
}
