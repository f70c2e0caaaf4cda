/*
 * Checks the sound storage channel through the messenger, encoding bytes to Base64 on the way in
 * and decoding them on the way out, as the Dart side would. The tests cover a round trip with
 * replacement, listing and sizing, removal, and the error codes. A settings.json file in filesDir
 * shows that list, size and clear count stored sounds only.
 */
package com.galviro.app

import android.util.Base64
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SoundStorageChannelTest {
    private val messenger = launchApp()
    private val otherFile = File(RuntimeEnvironment.getApplication().filesDir, "settings.json")

    private fun call(method: String, arguments: Map<String, Any?>? = null) =
        messenger.invokeMethod("com.galviro.app/sound_storage", method, arguments)

    /**
     * Answers the reply's value, which is true on success and null when the save answered an
     * error.
     */
    private fun save(name: String, bytes: ByteArray) =
        call("saveEncryptedSound", mapOf("name" to name, "data" to Base64.encodeToString(bytes, Base64.NO_WRAP))).value

    /**
     * Casting a null value to String throws, so load is used only for names that were saved.
     */
    private fun load(name: String) = Base64.decode(call("loadEncryptedSound", mapOf("name" to name)).value as String, Base64.NO_WRAP)

    @Test
    fun savedBytesLoadBackUnchangedAndASecondSaveReplaces() {
        // The four bytes include a negative value and the largest signed byte, so any change to
        // bytes in the round trip would show.
        assertEquals(true, save("Forest Rain", byteArrayOf(0, 1, -2, 127)))
        assertArrayEquals(byteArrayOf(0, 1, -2, 127), load("Forest Rain"))
        // Saving under a name already in use overwrites it, so the load returns this one byte and
        // not the earlier four.
        assertEquals(true, save("Forest Rain", byteArrayOf(9)))
        assertArrayEquals(byteArrayOf(9), load("Forest Rain"))
    }

    @Test
    fun listAndSizeCoverStoredSoundsOnly() {
        save("Forest Rain", ByteArray(5))
        save("Owl", ByteArray(3))
        otherFile.writeText("{}")
        // Forest Rain is listed as Forest_Rain, and sorting makes the check independent of listing
        // order.
        assertEquals(listOf("Forest_Rain", "Owl"), (call("listSounds").value as List<*>).sortedBy { it as String })
        // 5 + 3 = 8 bytes, so the 2 bytes of settings.json are not counted.
        assertEquals(8L, call("getTotalSizeBytes").value)
    }

    @Test
    fun hasDeleteAndClearTouchStoredSoundsOnly() {
        save("Owl", ByteArray(3))
        save("Wolf", ByteArray(2))
        otherFile.writeText("{}")
        assertEquals(true, call("hasSound", mapOf("name" to "Owl")).value)
        assertEquals(true, call("deleteSound", mapOf("name" to "Owl")).value)
        // Deleting a sound that is already gone answers false, not an error.
        assertEquals(false, call("deleteSound", mapOf("name" to "Owl")).value)
        assertEquals(false, call("hasSound", mapOf("name" to "Owl")).value)
        assertEquals(true, call("clearAllSounds").value)
        assertEquals(emptyList<String>(), call("listSounds").value)
        assertTrue(otherFile.exists())
    }

    @Test
    fun badCallsAnswerErrors() {
        assertEquals("INVALID_ARGS", call("saveEncryptedSound", mapOf("data" to "AAEC")).errorCode)
        assertEquals("INVALID_ARGS", call("saveEncryptedSound", mapOf("name" to "Owl")).errorCode)
        // A single Base64 character cannot decode to a whole byte, so the data is refused.
        assertEquals("SAVE_FAILED", call("saveEncryptedSound", mapOf("name" to "Owl", "data" to "A")).errorCode)
        // The failed save leaves no Owl behind.
        assertFalse(call("hasSound", mapOf("name" to "Owl")).value as Boolean)
        assertEquals("NOT_FOUND", call("loadEncryptedSound", mapOf("name" to "Owl")).errorCode)
    }
}
