package com.galviro.app

import android.content.Context

/**
 * Sounds live directly in filesDir, and the ".enc.aac" suffix marks the files this module owns.
 * The bytes are stored and returned unchanged.
 */
object SoundStorageModule {
    private const val ENCRYPTED_EXTENSION = ".enc.aac"

    /**
     * Save encrypted sound data.
     * @param context Application context
     * @param name Sound name (file name without extension)
     * @param data Encrypted sound bytes to store
     * @return true if saved successfully, false otherwise
     */
    fun saveEncryptedSound(context: Context, name: String, data: ByteArray): Boolean {
        return try {
            // MODE_PRIVATE replaces any existing file with the same sanitized name.
            val fileName = "${sanitizeFileName(name)}$ENCRYPTED_EXTENSION"
            context.openFileOutput(fileName, Context.MODE_PRIVATE).use { outputStream ->
                outputStream.write(data)
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Load encrypted sound data by name.
     * @param context Application context
     * @param name Sound name (file name without extension)
     * @return Encrypted sound bytes, or null if it could not be read
     */
    fun loadEncryptedSound(context: Context, name: String): ByteArray? {
        return try {
            val fileName = "${sanitizeFileName(name)}$ENCRYPTED_EXTENSION"
            context.openFileInput(fileName).use { inputStream ->
                inputStream.readBytes()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Delete a saved sound by name.
     * @param context Application context
     * @param name Sound name (file name without extension)
     * @return true if deleted successfully, false otherwise
     */
    fun deleteSound(context: Context, name: String): Boolean {
        return try {
            val fileName = "${sanitizeFileName(name)}$ENCRYPTED_EXTENSION"
            // File.delete returns false when the file is absent, so deleting twice is harmless.
            context.getFileStreamPath(fileName).delete()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * List all saved sound names (without extensions).
     * @param context Application context
     * @return List of sound names
     */
    fun listSounds(context: Context): List<String> {
        return try {
            context.filesDir.listFiles()?.mapNotNull { file ->
                if (file.name.endsWith(ENCRYPTED_EXTENSION) && file.isFile) {
                    // nameWithoutExtension strips only ".aac", so ".enc" is removed separately.
                    // For example, "Rain.enc.aac" becomes "Rain.enc" and then "Rain". Listed names
                    // are the sanitized forms, so "Forest Rain" lists as "Forest_Rain".
                    file.nameWithoutExtension.removeSuffix(".enc")
                } else null
            } ?: emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Get total size of all saved sounds in bytes.
     * @param context Application context
     * @return Total size in bytes
     */
    fun getTotalSizeBytes(context: Context): Long {
        return try {
            // Only matching regular files count. Anything else adds 0L.
            context.filesDir.listFiles()?.sumOf { file ->
                if (file.name.endsWith(ENCRYPTED_EXTENSION) && file.isFile) {
                    file.length()
                } else 0L
            } ?: 0L
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    }

    /**
     * Delete all saved sounds.
     * @param context Application context
     * @return true unless an exception occurred while deleting, false otherwise
     */
    fun clearAllSounds(context: Context): Boolean {
        return try {
            // Unlike listing and sizing, this skips the isFile check and ignores each delete
            // result. It returns true unless an exception is thrown.
            context.filesDir.listFiles()?.forEach { file ->
                if (file.name.endsWith(ENCRYPTED_EXTENSION)) {
                    file.delete()
                }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Check if a sound with the given name exists.
     * @param context Application context
     * @param name Sound name (file name without extension)
     * @return true if the sound exists, false otherwise
     */
    fun hasSound(context: Context, name: String): Boolean {
        // Exceptions here propagate to the caller.
        val fileName = "${sanitizeFileName(name)}$ENCRYPTED_EXTENSION"
        return context.getFileStreamPath(fileName).exists()
    }

    /**
     * Each character outside [a-zA-Z0-9_-] becomes "_", so distinct names can collide: "a b" and
     * "a.b" both map to "a_b". The result is capped at 256 characters before the suffix is added.
     */
    private fun sanitizeFileName(name: String): String {
        return name.replace(Regex("[^a-zA-Z0-9_-]"), "_").take(256)
    }
}
