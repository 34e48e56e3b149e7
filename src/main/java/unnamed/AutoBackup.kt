package unnamed

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest

/** Preference keys of the automatic backup; a data wipe removes them. */
object AutoBackupPrefs {
    @JvmField
    val keys = listOf("enabled", "lastAt", "lastError", "lastHash", "legacyRestored")
}

/**
 * Automatic backup: a ZIP of the data, attachments and output files (BackupZip) kept as
 * Downloads/Digital Business/digital-business-zaloha.zip. Below Android 10 ("legacy storage") the file
 * is written directly and needs the storage permission; from Android 10 on it goes through MediaStore.
 */
class AutoBackup(
    @JvmField val context: Context,
    @JvmField val scope: CoroutineScope,
    @JvmField val store: () -> DataStore,
    @JvmField val mutex: Mutex,
    @JvmField val outputs: MultiTypeHolder,
) {
    @JvmField
    val prefs: SharedPreferences = context.getSharedPreferences("autozaloha", Context.MODE_PRIVATE)

    /** The pending scheduled backup, if any. */
    @JvmField
    @Volatile
    var job: Job? = null

    /** On unless turned off; with legacy storage off unless turned on (it needs the permission). */
    fun isEnabled(): Boolean = prefs.getBoolean("enabled", !usesLegacyStorage())

    /** On start and after data changes: schedules a backup when it is on and was not detached by a wipe. */
    fun scheduleAutoBackup() {
        if (isEnabled() && !prefs.getBoolean("detachedByWipe", false)) schedule()
    }

    /** Replaces any pending run with one after a short pause, so a burst of changes makes one backup. */
    fun schedule() {
        prefs.edit().remove("detachedByWipe").apply()
        job?.cancel(null)
        job = scope.launch {
            delay(DELAY_MS)
            try {
                backupNow(false)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Recorded in lastError by backupNow.
            }
        }
    }

    fun hasStoragePermission(): Boolean =
        !usesLegacyStorage() ||
            context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    /**
     * Writes the backup and returns the status. Without force it runs only when on, skips a store
     * without records (so an empty app never replaces an earlier backup) and unchanged data; with
     * force (the user's "back up now") failures are thrown.
     */
    suspend fun backupNow(force: Boolean): JSONObject {
        if (!force && (!isEnabled() || prefs.getBoolean("detachedByWipe", false))) return toJson()
        if (!hasStoragePermission()) {
            if (force) throw BackupException("Bez přístupu k úložišti se automatická záloha neuloží.")
            prefs.edit().putString("lastError", "Bez přístupu k úložišti se automatická záloha neuloží.").apply()
            return toJson()
        }
        var records = 0
        val holder: MultiTypeHolder = mutex.withLock {
            withContext(Dispatchers.IO) {
                val dataStore = store()
                records = SyncMerger.countRecords(dataStore.data)
                BackupZip.collectEntries(dataStore, outputs.getSubDir(null))
            }
        }
        val hash = withContext(Dispatchers.IO) { contentHash(holder) }
        if (!force && (records == 0 || hash == prefs.getString("lastHash", null))) return toJson()
        try {
            withContext(Dispatchers.IO) {
                val temp = File(context.cacheDir, "autozaloha.zip.part")
                try {
                    BackupZip.writeArchive(holder, FileOutputStream(temp))
                    writeTarget(temp)
                } finally {
                    temp.delete()
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            prefs.edit().putString("lastError", e.message ?: e.toString()).apply()
            if (force) throw BackupException("Automatickou zálohu se nepodařilo uložit.")
            return toJson()
        }
        prefs.edit().putLong("lastAt", System.currentTimeMillis()).putString("lastHash", hash)
            .remove("lastError").remove("detachedByWipe").apply()
        return toJson()
    }

    fun toJson(): JSONObject = JSONObject()
        .put("enabled", isEnabled())
        .put("legacyStorage", usesLegacyStorage())
        .put("permission", hasStoragePermission())
        .put("detached", prefs.getBoolean("detachedByWipe", false))
        .put("legacyRestored", prefs.getBoolean("legacyRestored", false))
        .put("lastAt", if (prefs.contains("lastAt")) prefs.getLong("lastAt", 0L) else JSONObject.NULL)
        .put("lastError", prefs.getString("lastError", null) ?: JSONObject.NULL)
        .put("location", Environment.DIRECTORY_DOWNLOADS + "/" + FOLDER + "/" + FILE_NAME)

    /** SHA-256 over data.json and the names and sizes of the files in the snapshot. */
    private fun contentHash(holder: MultiTypeHolder): String {
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(holder.primary as ByteArray)
        for (entry in holder.secondary as List<*>) {
            val pair = entry as Duo
            digest.update(((pair.first as String) + "\u0000" + (pair.second as File).length() + "\n").toByteArray())
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /** Puts the finished ZIP in place of the previous backup. */
    private fun writeTarget(zip: File) {
        if (usesLegacyStorage()) {
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), FOLDER)
            dir.mkdirs()
            val part = File(dir, "$FILE_NAME.part")
            zip.copyTo(part, overwrite = true)
            val target = File(dir, FILE_NAME)
            if (!part.renameTo(target)) {
                target.delete()
                if (!part.renameTo(target)) throw java.io.IOException("Zálohu se nepodařilo přejmenovat.")
            }
            return
        }
        val resolver = context.contentResolver
        val collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI
        val relativePath = Environment.DIRECTORY_DOWNLOADS + "/" + FOLDER + "/"
        val existing = resolver.query(
            collection, arrayOf(MediaStore.MediaColumns._ID),
            MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.RELATIVE_PATH + "=?",
            arrayOf(FILE_NAME, relativePath), null
        )?.use { if (it.moveToFirst()) ContentUris.withAppendedId(collection, it.getLong(0)) else null }
        val target = existing ?: resolver.insert(collection, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, FILE_NAME)
            put(MediaStore.MediaColumns.MIME_TYPE, "application/zip")
            put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }) ?: throw java.io.IOException("Soubor zálohy nejde vytvořit.")
        (resolver.openOutputStream(target, "wt") ?: throw java.io.IOException("Soubor zálohy nejde otevřít."))
            .use { out -> zip.inputStream().use { it.copyTo(out) } }
        resolver.update(target, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
    }

    companion object {
        const val FOLDER = "Digital Business"
        const val FILE_NAME = "digital-business-zaloha.zip"
        const val DELAY_MS = 10_000L

        @JvmField
        val STORAGE_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        /** Below Android 10 files in Downloads are written directly, with the storage permission. */
        @JvmStatic
        fun usesLegacyStorage(): Boolean = Build.VERSION.SDK_INT < 29
    }
}
