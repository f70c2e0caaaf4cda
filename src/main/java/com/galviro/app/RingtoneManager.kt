/*
 * Makes a bundled asset audio file the system default ringtone, notification or alarm sound. The
 * asset is copied to a temp file in the external cache, a MediaStore row is inserted, the bytes
 * are streamed into it, and the row's URI is passed to the platform ringtone setter. The temp file
 * is deleted on success and failure paths alike. The class name shadows
 * android.media.RingtoneManager, so platform calls are written fully qualified.
 */
package com.galviro.app

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

class RingtoneManager(private val context: Context) {

    private val resolver: ContentResolver = context.contentResolver

    /**
     * Returns true only when every step completes; any exception is logged and turned into false
     * after cleanup.
     */
    fun setAsDefault(assetPath: String, displayName: String, toneType: ToneType): Boolean {
        var tempFile: File? = null
        var uri: Uri? = null
        return try {
            tempFile = extractAssetToExternalCache(assetPath)
            if (!tempFile.exists()) return false

            // Only spaces are replaced, and the extension is fixed, for example "Dog Bark" becomes
            // "Dog_Bark.m4a", matching the audio/mp4 MIME type below.
            val fileName = "${displayName.replace(" ", "_")}.m4a"

            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp4")
                // RELATIVE_PATH exists only from Android Q, where a ringtone lands under
                // "Ringtones/AnimalSounds". Older versions let MediaStore choose the location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && toneType.directory != null) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, toneType.directory + "/AnimalSounds")
                }
            }

            // A null insert means no row exists yet, so only the temp file needs removing before
            // returning false.
            uri = resolver.insert(toneType.collectionUri, values)
                ?: run { tempFile.delete(); return false }

            tempFile.inputStream().use { input ->
                resolver.openOutputStream(uri)?.use { output ->
                    input.copyTo(output)
                }
            }

            // Rebuilds the content URI from the inserted row's id on the tone type's collection.
            val rowId = uri.lastPathSegment ?: "0"
            val newUri = Uri.withAppendedPath(toneType.collectionUri, rowId)
            // If the system refuses to change the default, the exception goes to the catch block,
            // which also removes the new row.
            android.media.RingtoneManager.setActualDefaultRingtoneUri(context, getTypeCode(toneType), newUri)

            tempFile.delete()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed attempt leaves neither its temp file nor a half-written row behind.
            tempFile?.delete()
            uri?.let { resolver.delete(it, null, null) }
            false
        }
    }

    private fun extractAssetToExternalCache(assetPath: String): File {
        val fileName = assetPath.substringAfterLast('/')
        // The millisecond timestamp keeps repeated extractions of one asset apart, for example
        // "sounds/dog.m4a" becomes "temp_<millis>_dog.m4a".
        val outFile = File(context.externalCacheDir, "temp_${System.currentTimeMillis()}_$fileName")
        context.assets.open(assetPath).use { input ->
            outFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }
        return outFile
    }

    /**
     * The exhaustive when over the enum makes any new ToneType fail to compile until it is mapped
     * here.
     */
    private fun getTypeCode(toneType: ToneType): Int {
        return when (toneType) {
            ToneType.RINGTONE -> android.media.RingtoneManager.TYPE_RINGTONE
            ToneType.NOTIFICATION -> android.media.RingtoneManager.TYPE_NOTIFICATION
            ToneType.ALARM -> android.media.RingtoneManager.TYPE_ALARM
        }
    }

    /**
     * All three constants share the external audio collection and differ only in the public
     * directory used as the relative path.
     */
    enum class ToneType(
        val displayName: String,
        val directory: String?,
        val collectionUri: Uri
    ) {
        RINGTONE(
            displayName = "Ringtone",
            directory = Environment.DIRECTORY_RINGTONES,
            collectionUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        ),
        ALARM(
            displayName = "Alarm",
            directory = Environment.DIRECTORY_ALARMS,
            collectionUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        ),
        NOTIFICATION(
            displayName = "Notification",
            directory = Environment.DIRECTORY_NOTIFICATIONS,
            collectionUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        );

        companion object {
            /**
             * Matching ignores case, so "Alarm" and "ALARM" both give ALARM, and unknown strings
             * give null.
             */
            fun fromString(value: String): ToneType? {
                return when (value.lowercase()) {
                    "ringtone" -> RINGTONE
                    "alarm" -> ALARM
                    "notification" -> NOTIFICATION
                    else -> null
                }
            }
        }
    }
}
