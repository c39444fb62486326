package l0

import e0.G_2
import h0.q
import java.io.IOException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import q1.C_2

class PlayerCallbacksTest {

    private val outputs = listOf(ArrayList<Pair<Long, ByteArray>>(), ArrayList())

    @Test
    fun seiUserDataBecomesOneSampleInEveryOutput() {
        val userData = ByteArray(256) { it.toByte() }
        // Type 260 (0xFF + 5) with 2 bytes is skipped; type 4 with 256 (0xFF + 1) bytes is user data.
        val sei = byteArrayOf(0xFF.toByte(), 5, 2, 7, 7, 4, 0xFF.toByte(), 1) + userData + 0x80.toByte()
        MergedCallbacks(9, C_2(outputs)).b(33L, q(sei))
        for (output in outputs) {
            assertEquals(33L, output.single().first)
            assertArrayEquals(userData, output.single().second)
        }
    }

    @Test
    fun otherKindsPassTheCaptionBytesOn() {
        val bytes = byteArrayOf(0x14, 0x20, 0x41, 0x80.toByte())
        MergedCallbacks(8, C_2(outputs)).b(5L, q(bytes))
        for (output in outputs) {
            assertArrayEquals(bytes, output.single().second)
        }
    }

    @Test
    fun listenerEventsStoreTheErrorSumTheCountersAndStoreTheDataType() {
        val listener = m0.i_2()
        val error = G_2("decoder failed")
        MergedCallbacks(m0.a_2(), error, 5)(listener)
        MergedCallbacks(6, d_2(e = 10, g = 2))(listener)
        MergedCallbacks(6, d_2(e = 5, g = 1))(listener)
        MergedCallbacks(m0.a_2(), B0.D_2(), B0.I_2(2), IOException("gone"), false)(listener)
        assertSame(error, listener.o)
        assertEquals(3, listener.y)
        assertEquals(15, listener.z)
        assertEquals(2, listener.w)
    }
}
