// Stand-in for the video player pipeline: the consumer of caption messages and the bytes of one message.
package h0

interface j {
    fun b(timeUs: Long, data: q)
}

class q(val data: ByteArray, var position: Int = 0)
