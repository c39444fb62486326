// Stand-in for the event-upload runtime: a transport context, the backend and priority that events are uploaded with.
package f2

data class i_2(val backendName: String, val priority: Int)
