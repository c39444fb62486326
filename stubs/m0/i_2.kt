// Stand-in for the video player pipeline: the playback-metrics listener and the time of an event.
package m0

import e0.G_2

class i_2 {
    var o: G_2? = null
    var w = 0
    var y = 0
    var z = 0
}

class a_2
