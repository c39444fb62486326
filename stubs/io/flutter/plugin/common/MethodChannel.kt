// Stand-in for Flutter's platform channels: calls reach a channel's handler by name, with no codec and no threads.
package io.flutter.plugin.common

class BinaryMessenger {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** What the Dart side does: sends [call] to the channel [name] and waits for the answer in [result]. */
    fun send(name: String, call: MethodCall, result: MethodChannel.Result) {
        handlers.getValue(name).onMethodCall(call, result)
    }
}

class MethodCall(@JvmField val method: String?, @JvmField val arguments: Any?) {
    /**
     * Arguments that are not a map give null here, where Flutter's MethodCall throws
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }

    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }
}
