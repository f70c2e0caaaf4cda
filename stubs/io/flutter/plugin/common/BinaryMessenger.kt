// Stand-in for Flutter's messenger between Dart and the platform (Flutter's engine is not in this
// project): it keeps each channel's handler by name and hands it the calls that the Dart side makes.
package io.flutter.plugin.common

class BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler) {
        handlers[channel] = handler
    }

    /** A call from the Dart side; a channel with no handler answers notImplemented, as in Flutter. */
    fun invokeMethod(channel: String, method: String, arguments: Map<String, Any?>? = null): Reply {
        val reply = Reply()
        // The handler runs at once with no codec, so values stay Kotlin objects; Flutter encodes
        // them with the channel's codec.
        handlers[channel]?.onMethodCall(MethodCall(method, arguments), reply) ?: reply.notImplemented()
        return reply
    }

    /** The one answer that the Dart side gets back. */
    class Reply : MethodChannel.Result {
        var value: Any? = null
        var errorCode: String? = null
        var errorMessage: String? = null
        var notImplemented = false

        override fun success(result: Any?) {
            value = result
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            this.errorCode = errorCode
            this.errorMessage = errorMessage
        }

        override fun notImplemented() {
            notImplemented = true
        }

        override fun toString() = when {
            notImplemented -> "notImplemented()"
            errorCode != null -> "error($errorCode, $errorMessage)"
            else -> "success($value)"
        }
    }
}
