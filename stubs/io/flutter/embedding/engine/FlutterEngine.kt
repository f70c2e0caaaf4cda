// Stand-in for Flutter's engine (not in this project): it runs no Dart, and only holds the messenger
// through which calls from the Dart side reach the app's channels.
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

/**
 * Built with no Context here, unlike Flutter's engine constructors.
 */
class FlutterEngine {
    val dartExecutor = DartExecutor()
}

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}
