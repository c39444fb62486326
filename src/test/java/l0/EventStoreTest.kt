package l0

import android.app.AlarmManager
import android.database.DatabaseUtils
import i2.a_2
import i2.c_2.MESSAGE_TOO_OLD
import l2.j
import l2.k_2
import m2.h_2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventStoreTest {

    private var now = 10_000L
    private lateinit var store: h_2

    @Before
    fun open() {
        store = h_2(RuntimeEnvironment.getApplication(), { now }, h_2.Settings(3_000))
    }

    @After
    fun close() {
        store.close()
    }

    private fun addContext(backendName: String, priority: Int): Long {
        store.b().execSQL("INSERT INTO transport_contexts (backend_name, priority) VALUES (?, ?)", arrayOf(backendName, priority))
        return DatabaseUtils.longForQuery(store.b(), "SELECT last_insert_rowid()", null)
    }

    private fun addEvent(contextId: Long, transportName: String, timestampMs: Long) {
        store.b().execSQL("INSERT INTO events (context_id, transport_name, timestamp_ms) VALUES (?, ?, ?)", arrayOf(contextId, transportName, timestampMs))
    }

    @Test
    fun expiredEventsAreDeletedAndLoadedAsDropsPerLogSource() {
        val context = addContext("cct", 0)
        addEvent(context, "a", 5_000)
        addEvent(context, "a", 6_999)
        addEvent(context, "b", 6_000)
        addEvent(context, "b", 7_000)
        assertEquals(3, MergedCallbacks(2, store).a())
        addEvent(context, "a", 1_000)
        assertEquals(1, MergedCallbacks(2, store).a())
        assertEquals(1L, DatabaseUtils.queryNumEntries(store.b(), "events"))
        now = 12_000
        val metrics = MergedCallbacks(1, store).a() as a_2
        assertEquals(10_000L to 12_000L, metrics.window)
        assertEquals(mapOf("a" to mapOf(MESSAGE_TOO_OLD to 3L), "b" to mapOf(MESSAGE_TOO_OLD to 1L)), metrics.logSources.toMap())
    }

    @Test
    fun clearingTheDropsMovesTheWindowStart() {
        store.j(4, MESSAGE_TOO_OLD, "a")
        now = 20_000
        MergedCallbacks(3, j(store)).a()
        now = 25_000
        val metrics = MergedCallbacks(1, store).a() as a_2
        assertEquals(20_000L to 25_000L, metrics.window)
        assertEquals(emptyList<Any>(), metrics.logSources)
    }

    @Test
    fun anUploadIsScheduledForEachContextWithEvents() {
        val app = RuntimeEnvironment.getApplication()
        val busy = addContext("cct", 1)
        addContext("idle", 2)
        addEvent(busy, "a", 9_000)
        addEvent(busy, "b", 9_500)
        MergedCallbacks(0, k_2(store, k_2.Scheduler(app))).a()
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        assertEquals("cct", shadowOf(alarm.operation).savedIntent.data!!.getQueryParameter("backendName"))
    }
}
