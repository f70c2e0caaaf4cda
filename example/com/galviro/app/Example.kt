/*
 * Drives both channels through the messenger the same way the tests do, but prints each answer
 * beside its call instead of asserting on it. The storage part saves three sounds, reads them back
 * and compares the bytes, then walks the removal and error paths. The ringtone part sets each
 * default from one asset and reads the matching Settings.System value back.
 */
package com.galviro.app

import android.provider.Settings
import android.util.Base64
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start: plays the Dart side. Launches MainActivity, calls every method of both channels on
 * input of its own, and prints each call with the answer that came back. Run: mvn test -Dtest=Example
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val messenger = launchApp()
        // Prints the call with Reply.toString but returns only the value, which stays null when
        // the answer was an error or notImplemented.
        fun call(channel: String, method: String, arguments: Map<String, Any?>? = null): Any? {
            val reply = messenger.invokeMethod(channel, method, arguments)
            println("${channel.substringAfter('/')}.$method ${arguments ?: ""} -> $reply")
            return reply.value
        }

        val storage = "com.galviro.app/sound_storage"
        val sounds = mapOf("Forest Rain" to "rain".repeat(8), "Owl" to "hoot hoot", "Wolf howl" to "a-woo".repeat(4))
            .mapValues { it.value.toByteArray() }
        for ((name, bytes) in sounds) {
            call(storage, "saveEncryptedSound", mapOf("name" to name, "data" to Base64.encodeToString(bytes, Base64.NO_WRAP)))
        }
        call(storage, "listSounds")
        call(storage, "getTotalSizeBytes")
        for ((name, bytes) in sounds) {
            // The cast holds only because every name here was saved above; a missing sound answers
            // an error whose value is null.
            val loaded = Base64.decode(call(storage, "loadEncryptedSound", mapOf("name" to name)) as String, Base64.NO_WRAP)
            println("  same bytes as saved: ${loaded.contentEquals(bytes)}")
        }
        call(storage, "hasSound", mapOf("name" to "Owl"))
        call(storage, "deleteSound", mapOf("name" to "Owl"))
        // By now nothing is left to delete, and the tests expect this second delete to answer
        // false rather than an error.
        call(storage, "deleteSound", mapOf("name" to "Owl"))
        call(storage, "hasSound", mapOf("name" to "Owl"))
        call(storage, "loadEncryptedSound", mapOf("name" to "Owl"))
        // A lone Base64 character cannot decode to a whole byte, so the tests expect this save to
        // fail with SAVE_FAILED.
        call(storage, "saveEncryptedSound", mapOf("name" to "Owl", "data" to "A"))
        call(storage, "listSounds")
        call(storage, "clearAllSounds")
        call(storage, "listSounds")
        call(storage, "getTotalSizeBytes")

        val ringtone = "com.galviro.app/ringtone"
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        for ((method, setting) in listOf("setAsRingtone" to "ringtone", "setAsNotification" to "notification_sound", "setAsAlarm" to "alarm_alert")) {
            call(ringtone, method, mapOf("assetPath" to "flutter_assets/sounds/chime.m4a", "displayName" to "Morning Chime"))
            println("  Settings.System $setting = ${Settings.System.getString(resolver, setting)}")
        }
        // Both calls should fail: an asset that is not bundled gives SET_FAILED, and a missing
        // assetPath gives INVALID_ARGS.
        call(ringtone, "setAsRingtone", mapOf("assetPath" to "flutter_assets/sounds/missing.m4a", "displayName" to "Missing"))
        call(ringtone, "setAsRingtone", mapOf("displayName" to "Morning Chime"))
        // The channel has no method by this name, so the tests expect notImplemented.
        call(ringtone, "setAsVibration")
    }
}
