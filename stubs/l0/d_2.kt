// Stand-in for the video player pipeline: a decoder's counters: [g] dropped and [e] rendered buffers.
package l0

class d_2(val e: Int, val g: Int)
