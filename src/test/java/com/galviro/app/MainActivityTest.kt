/*
 * Checks that launching MainActivity registers both channels. The messenger answers notImplemented
 * for an unknown channel, so an INVALID_ARGS error shows that the ringtone handler is there.
 */
package com.galviro.app

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun bothChannelsAnswerOnceLaunched() {
        val messenger = launchApp()
        assertEquals(emptyList<String>(), messenger.invokeMethod("com.galviro.app/sound_storage", "listSounds").value)
        assertEquals("INVALID_ARGS", messenger.invokeMethod("com.galviro.app/ringtone", "setAsAlarm").errorCode)
    }
}
