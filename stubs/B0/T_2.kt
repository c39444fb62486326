// Stand-in for the event-upload runtime: reads the rows of log_event_dropped into the client metrics.
package B0

import android.database.Cursor
import i2.a_2
import i2.c_2
import m2.h_2
import N3.z_2

class T_2(val store: h_2, val dropsByLogSource: HashMap<Any?, Any?>, val builder: z_2, val kind: Int) : (Cursor) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(cursor: Cursor): Any? {
        while (cursor.moveToNext()) {
            val drops = dropsByLogSource.getOrPut(cursor.getString(0)) { HashMap<c_2, Long>() } as MutableMap<c_2, Long>
            drops[c_2.entries.first { it.number == cursor.getInt(1) }] = cursor.getLong(2)
        }
        for ((logSource, drops) in dropsByLogSource) {
            builder.p.add(logSource as String to drops as Map<c_2, Long>)
        }
        val startMs = h_2.s(store.b().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", null)) {
            it.moveToFirst()
            it.getLong(0)
        }
        val window = startMs to store.n.h()
        builder.o = window
        return a_2(window, builder.p)
    }
}
