// Stand-in for the event-upload runtime: a critical section that the store runs.
package n2

interface b_2<T> {
    fun a(): T
}
