// Stand-in for the event-upload runtime: the client metrics (window in ms, drops per log source) and the drop reasons, stored by [number].
package i2

class a_2(val window: Pair<Long, Long>, val logSources: List<Pair<String, Map<c_2, Long>>>)

enum class c_2(val number: Int) {
    MESSAGE_TOO_OLD(1),
}
