// Stand-in for Flutter's MethodCall (Flutter's engine is not in this project): a method's name and
// the arguments map that the Dart side sent with it.
package io.flutter.plugin.common

/**
 * arguments is private here, whereas Flutter's MethodCall exposes it as a public field.
 */
class MethodCall(val method: String, private val arguments: Map<String, Any?>?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = arguments?.get(key) as T?
}
