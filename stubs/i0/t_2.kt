// Stand-in for the video player pipeline: an event sent to a listener.
package i0

fun interface t_2<T> {
    operator fun invoke(listener: T)
}
