// Stand-in for the video player pipeline: a reader whose outputs [c] each receive samples as (time, bytes).
package q1

class C_2(val c: List<MutableList<Pair<Long, ByteArray>>>)
