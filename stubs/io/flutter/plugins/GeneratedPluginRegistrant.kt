// Stand-in for the registrant that the Flutter tool generates from the Dart side's plugin list: this
// project's Dart side is not here, so it has no plugins to register.
package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine

object GeneratedPluginRegistrant {
    fun registerWith(flutterEngine: FlutterEngine) {}
}
