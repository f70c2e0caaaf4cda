/*
 * Routes two Flutter method channels to native code: one sets a bundled asset as the default
 * ringtone, notification or alarm sound, and the other saves, loads, lists, sizes, deletes and
 * checks stored sound files. The tone handler forwards its arguments to the app's own
 * RingtoneManager, and the storage handler calls SoundStorageModule with the application context.
 * Binary sound data crosses the channel as NO_WRAP base64 strings in both directions. Every branch
 * sends exactly one reply, either success, error or notImplemented.
 */
package com.galviro.app

import android.util.Base64
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity: FlutterActivity() {
    private val RINGTONE_CHANNEL = "com.galviro.app/ringtone"
    private val SOUND_STORAGE_CHANNEL = "com.galviro.app/sound_storage"

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        
        // Three method names share one handler and differ only in the ToneType passed on; any
        // other name gets notImplemented.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, RINGTONE_CHANNEL).setMethodCallHandler { call, result ->
            when (call.method) {
                "setAsRingtone" -> handleSetTone(call, result, RingtoneManager.ToneType.RINGTONE)
                "setAsNotification" -> handleSetTone(call, result, RingtoneManager.ToneType.NOTIFICATION)
                "setAsAlarm" -> handleSetTone(call, result, RingtoneManager.ToneType.ALARM)
                else -> result.notImplemented()
            }
        }

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, SOUND_STORAGE_CHANNEL)
            .setMethodCallHandler { call, result ->
                when (call.method) {
                    "saveEncryptedSound" -> {
                        // The elvis-run pattern sends INVALID_ARGS and leaves the lambda at once,
                        // so no second reply follows for the same call.
                        val name = call.argument<String>("name") ?: run {
                            result.error("INVALID_ARGS", "Missing 'name' argument", null)
                            return@setMethodCallHandler
                        }
                        val base64Data = call.argument<String>("data") ?: run {
                            result.error("INVALID_ARGS", "Missing 'data' (base64-encoded encrypted bytes)", null)
                            return@setMethodCallHandler
                        }
                        try {
                            // Malformed base64 throws IllegalArgumentException and is reported as
                            // SAVE_FAILED. A failed file write does not reach the catch, because
                            // saveEncryptedSound handles its own exceptions and returns false, so
                            // Dart receives success(false).
                            val bytes = Base64.decode(base64Data, Base64.NO_WRAP)
                            result.success(SoundStorageModule.saveEncryptedSound(applicationContext, name, bytes))
                        } catch (e: Exception) {
                            result.error("SAVE_FAILED", e.message ?: "Unknown error saving sound", null)
                        }
                    }
                    "loadEncryptedSound" -> {
                        val name = call.argument<String>("name") ?: run {
                            result.error("INVALID_ARGS", "Missing 'name' argument", null)
                            return@setMethodCallHandler
                        }
                        try {
                            // loadEncryptedSound returns null on any read exception, so a missing
                            // file and an unreadable one both arrive as NOT_FOUND.
                            val data = SoundStorageModule.loadEncryptedSound(applicationContext, name)
                            if (data != null) {
                                // Encoded with NO_WRAP to match the decoding used when saving.
                                result.success(Base64.encodeToString(data, Base64.NO_WRAP))
                            } else {
                                result.error("NOT_FOUND", "No sound found with name: $name", null)
                            }
                        } catch (e: Exception) {
                            result.error("LOAD_FAILED", e.message ?: "Unknown error loading sound", null)
                        }
                    }
                    "deleteSound" -> {
                        val name = call.argument<String>("name") ?: run {
                            result.error("INVALID_ARGS", "Missing 'name' argument", null)
                            return@setMethodCallHandler
                        }
                        try {
                            // The result is File.delete's value, so deleting a name that was never
                            // saved returns success(false), not an error.
                            result.success(SoundStorageModule.deleteSound(applicationContext, name))
                        } catch (e: Exception) {
                            result.error("DELETE_FAILED", e.message ?: "Unknown error deleting sound", null)
                        }
                    }
                    "listSounds" -> {
                        try {
                            // Names come back with the stored suffix stripped and with characters
                            // already sanitized, for example "dog bark" was saved and is listed as
                            // "dog_bark".
                            result.success(SoundStorageModule.listSounds(applicationContext))
                        } catch (e: Exception) {
                            result.error("LIST_FAILED", e.message ?: "Unknown error listing sounds", null)
                        }
                    }
                    "getTotalSizeBytes" -> {
                        try {
                            // Sums only regular files ending in the stored suffix, and gives 0
                            // when the files directory cannot be listed.
                            result.success(SoundStorageModule.getTotalSizeBytes(applicationContext))
                        } catch (e: Exception) {
                            result.error("SIZE_FAILED", e.message ?: "Unknown error getting total size", null)
                        }
                    }
                    "clearAllSounds" -> {
                        try {
                            // Returns true even when individual file deletions fail, since
                            // clearAllSounds ignores each delete result.
                            result.success(SoundStorageModule.clearAllSounds(applicationContext))
                        } catch (e: Exception) {
                            result.error("CLEAR_FAILED", e.message ?: "Unknown error clearing sounds", null)
                        }
                    }
                    "hasSound" -> {
                        val name = call.argument<String>("name") ?: run {
                            result.error("INVALID_ARGS", "Missing 'name' argument", null)
                            return@setMethodCallHandler
                        }
                        try {
                            // hasSound has no try block of its own, so any exception it raises is
                            // reported here as CHECK_FAILED.
                            result.success(SoundStorageModule.hasSound(applicationContext, name))
                        } catch (e: Exception) {
                            result.error("CHECK_FAILED", e.message ?: "Unknown error checking sound existence", null)
                        }
                    }
                    else -> result.notImplemented()
                }
            }
    }

    /**
     * Both arguments are checked before any file work, so a call missing either one touches no
     * storage.
     */
    private fun handleSetTone(call: MethodCall, result: MethodChannel.Result, toneType: RingtoneManager.ToneType) {
        val assetPath: String? = call.argument("assetPath")
        val displayName: String? = call.argument("displayName")
        
        if (assetPath == null) {
            result.error("INVALID_ARGS", "Missing 'assetPath' argument", null)
            return
        }
        if (displayName == null) {
            result.error("INVALID_ARGS", "Missing 'displayName' argument", null)
            return
        }
        
        try {
            // RingtoneManager here is this package's class, not android.media's. Since
            // setAsDefault catches its own exceptions and returns false, most failures arrive as
            // SET_FAILED, and EXCEPTION is left for errors raised outside that method.
            if (RingtoneManager(applicationContext).setAsDefault(assetPath, displayName, toneType)) {
                result.success(true)
            } else {
                // $toneType prints the enum constant name, for example "RINGTONE", not its
                // displayName field.
                result.error("SET_FAILED", "Failed to set $toneType as default. Check permissions or storage.", null)
            }
        } catch (e: Exception) {
            result.error("EXCEPTION", e.message ?: "Unknown error setting tone", null)
        }
    }
}
