/*
 * Checks the ringtone channel against Robolectric's content resolver and settings. Each tone
 * method must copy a bundled asset into a new MediaStore audio row under its own folder and point
 * the matching Settings.System value at that row. Bad calls must answer errors and leave the
 * ringtone unset. Robolectric resets its state for each test, so every test starts with empty
 * settings and no rows.
 */
package com.galviro.app

import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.io.OutputStream

@RunWith(RobolectricTestRunner::class)
class RingtoneChannelTest {
    private val messenger = launchApp()
    private val context = RuntimeEnvironment.getApplication()
    private val asset = "flutter_assets/sounds/beep.m4a"

    private fun call(method: String, arguments: Map<String, Any?>) =
        messenger.invokeMethod("com.galviro.app/ringtone", method, arguments)

    @Test
    fun eachToneMethodCopiesTheAssetAndMakesItTheDefault() {
        // One loop covers all three methods, pairing each with its setting and with the MediaStore
        // folder its row must land in, such as Alarms for ALARM_ALERT.
        for ((method, directory, setting) in listOf(
            Triple("setAsRingtone", "Ringtones", Settings.System.RINGTONE),
            Triple("setAsNotification", "Notifications", Settings.System.NOTIFICATION_SOUND),
            Triple("setAsAlarm", "Alarms", Settings.System.ALARM_ALERT),
        )) {
            assertEquals(true, call(method, mapOf("assetPath" to asset, "displayName" to "Test Beep")).value)
            // The setting holds the new row's content URI as text, and querying that URI gives
            // back the row's columns.
            val uri = Uri.parse(Settings.System.getString(context.contentResolver, setting))
            context.contentResolver.query(uri, null, null, null, null)!!.use {
                assertTrue(it.moveToFirst())
                // The display name must begin with the given name, with its space turned into an
                // underscore and the asset's .m4a extension added; startsWith allows anything that
                // follows.
                assertTrue(it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)).startsWith("Test_Beep.m4a"))
                assertEquals("audio/mp4", it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)))
                // The path must be the method's folder followed by AnimalSounds; trimEnd accepts a
                // stored path that ends in a slash.
                assertEquals("$directory/AnimalSounds", it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)).trimEnd('/'))
            }
            val stored = context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            // The row must hold exactly the asset's bytes.
            assertArrayEquals(context.assets.open(asset).use { it.readBytes() }, stored)
        }
    }

    @Test
    fun badCallsAnswerErrorsAndChangeNoDefault() {
        val noAsset = call("setAsRingtone", mapOf("displayName" to "Test Beep"))
        assertEquals("INVALID_ARGS" to "Missing 'assetPath' argument", noAsset.errorCode to noAsset.errorMessage)
        val noName = call("setAsRingtone", mapOf("assetPath" to asset))
        assertEquals("INVALID_ARGS" to "Missing 'displayName' argument", noName.errorCode to noName.errorMessage)
        val notBundled = call("setAsRingtone", mapOf("assetPath" to "flutter_assets/sounds/none.m4a", "displayName" to "None"))
        assertEquals("SET_FAILED", notBundled.errorCode)
        // None of the three calls above may have set a ringtone.
        assertNull(Settings.System.getString(context.contentResolver, Settings.System.RINGTONE))
        // A full disk fails the copy into the first row: neither that row nor the extracted temp file may stay.
        shadowOf(context.contentResolver).registerOutputStream(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "1"),
            object : OutputStream() { override fun write(b: Int) = throw IOException("No space left on device") })
        assertEquals("SET_FAILED", call("setAsRingtone", mapOf("assetPath" to asset, "displayName" to "Test Beep")).errorCode)
        assertEquals(0, context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { it.count })
        // This lists the whole external cache directory, so any leftover file fails the check, not
        // only the extracted asset.
        assertEquals(emptyList<String>(), context.externalCacheDir!!.list()!!.toList())
        assertNull(Settings.System.getString(context.contentResolver, Settings.System.RINGTONE))
        // Even with valid arguments this method is unknown to the channel, so the answer carries
        // the notImplemented flag instead of an error code.
        assertTrue(call("setAsVibration", mapOf("assetPath" to asset, "displayName" to "Test Beep")).notImplemented)
    }
}
