// Stand-in for the video player pipeline: the caption reader that hands SEI messages and caption bytes to its outputs.
package J0

import h0.q

object b_2 {
    /** Passes the payload of every user data (type 4) SEI message in [data] to [g]. */
    fun f(timeUs: Long, data: q, outputs: List<MutableList<Pair<Long, ByteArray>>>) {
        // A last lone byte is the trailing 0x80, never a message.
        while (data.data.size - data.position > 1) {
            val payloadType = readSize(data)
            val payloadSize = readSize(data)
            val end = data.position + payloadSize
            if (payloadType == 4) {
                g(timeUs, q(data.data.copyOfRange(data.position, end)), outputs)
            }
            data.position = end
        }
    }

    /** Gives every output the rest of [data] as one sample at [timeUs]. */
    fun g(timeUs: Long, data: q, outputs: List<MutableList<Pair<Long, ByteArray>>>) {
        val sample = data.data.copyOfRange(data.position, data.data.size)
        data.position = data.data.size
        for (output in outputs) {
            output.add(timeUs to sample)
        }
    }

    /** A run of 0xFF bytes, 255 each, plus one last byte. */
    private fun readSize(data: q): Int {
        var size = 0
        while (true) {
            val b = data.data[data.position++].toInt() and 0xFF
            size += b
            if (b != 0xFF) return size
        }
    }
}
