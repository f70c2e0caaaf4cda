package com.galviro.app

import io.flutter.plugin.common.BinaryMessenger
import org.robolectric.Robolectric

/** Launches MainActivity as Android does; the Dart side's calls go through the messenger it gives. */
fun launchApp(): BinaryMessenger =
    Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!.dartExecutor.binaryMessenger
