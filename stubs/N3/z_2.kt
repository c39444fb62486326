// Stand-in for the event-upload runtime: the client metrics builder: [o] the window, [p] the drops per log source.
package N3

import i2.c_2

class z_2(val kind: Int, val flag: Boolean) {
    var o: Pair<Long, Long>? = null
    var p: MutableList<Pair<String, Map<c_2, Long>>> = ArrayList()
    var q: Any? = null
    var n = ""
}
