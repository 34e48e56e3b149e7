/*
 * Bundles several unrelated roles in one class; the constructor used sets kind, and the untyped
 * fields are reused per role. The five-source constructor makes get build an UploadScheduler from
 * its sources, and the four-argument one backs the font request text in toString. The Context and
 * TaskRunner constructor creates state trackers. The Context-only constructor supports the update
 * flow: downloadUpdate is serialized by a Mutex, and installUpdate checks the install permission,
 * registers a status receiver, runs the installer and maps its status to a result or a
 * BackupException.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Base64
import cz.norberen.business.MainActivity
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.Executor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * The fields hold different values depending on [kind]: 0 builds an [UploadScheduler] from its sources,
 * 1 describes a font request, 2 groups state trackers and 3 installs downloaded app updates.
 */
class UpdateManager : InstanceSource {
    /**
     * This is 0, 1, 2 or 3 from the matching constructor; the no-argument constructor sets 4 and
     * no fields.
     */
    val kind: Int
    var source: Any? = null
    var host: Any? = null
    var lock: Any? = null
    var extra: Any? = null
    var apkFile: Any? = null

    constructor(
        executorSource: InstanceSource,
        backendsSource: InstanceSource,
        schedulerSource: WorkSchedulerSource,
        storeSource: InstanceSource,
        guardSource: InstanceSource
    ) {
        kind = 0
        source = executorSource
        host = backendsSource
        lock = schedulerSource
        extra = storeSource
        apkFile = guardSource
    }

    constructor(context: Context) {
        kind = 3
        source = context
        val uriHost = URI("https://app-vendor.example").host
        host = uriHost ?: "app-vendor.example"
        // Only this constructor stores a Mutex in lock, and downloadUpdate casts lock to Mutex, so
        // downloads work only on instances built here.
        lock = Mutex()
    }

    constructor() {
        kind = 4
    }

    constructor(providerAuthority: String, providerPackage: String, query: String?, certificates: List<*>) {
        kind = 1
        source = providerAuthority
        host = providerPackage
        extra = query
        apkFile = certificates
        // This key joins authority, package and query with hyphens; a null query is appended as
        // "null", e.g. "a-b-null".
        lock = StringBuilder(providerAuthority).append("-").append(providerPackage).append("-").append(query).toString()
    }

    constructor(context: Context, executor: TaskRunner) {
        kind = 2
        val first = StateTracker(context.applicationContext, executor, 0)
        val second = StateTracker(context.applicationContext, executor, 1)
        // The legacy tracker exists only below API 28; apkFile stays null otherwise.
        val legacy: LegacyTracker? = if (Build.VERSION.SDK_INT < 28) {
            LegacyTracker(context.applicationContext, executor)
        } else {
            null
        }
        val third = StateTracker(context.applicationContext, executor, 2)
        source = context
        host = first
        extra = second
        apkFile = legacy
        lock = third
    }

    /**
     * The status check runs on the IO dispatcher, off the caller's thread.
     */
    suspend fun fetchStatus(): Any? =
        withContext(Dispatchers.IO) { AppUpdateContinuation(this@UpdateManager, null, 2).invokeSuspend(Unit) }

    suspend fun downloadUpdate(request: ProgressSink): JSONObject =
        (lock as Mutex).withLock {
            withContext(Dispatchers.IO) { UpdateDownloadTask(this@UpdateManager, request, null, 3).invokeSuspend(Unit) as JSONObject }
        }

    @Throws(JSONException::class, BackupException::class)
    suspend fun installUpdate(activity: MainActivity): JSONObject? {
        val context = source as Context
        val apk = apkFile as File?
        if (apk == null || !apk.exists()) {
            // Without a downloaded file nothing is installed; the null return follows
            // FailureChecks.fail.
            FailureChecks.fail("Aktualizace ještě není stažená.")
            return null
        }

        val pm = context.packageManager
        // Without the unknown-sources permission, the user is sent to its settings screen. The
        // check repeats right after startActivity returns, so a permission granted later needs
        // another call.
        if (!pm.canRequestPackageInstalls()) {
            val intent = Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.packageName))
            withContext(Dispatchers.Main) {
                activity.startActivity(intent)
            }
            if (!pm.canRequestPackageInstalls()) {
                FailureChecks.fail("Bez povolení „Instalace neznámých aplikací“ pro Acme Desk se aktualizace nenainstaluje. Povolte ho a klepněte znovu.")
                return null
            }
        }

        val outcome = CompletableDeferred<Pair<Int, String?>>()
        // The package-qualified action is used both for the receiver filter and by the install
        // task, and the two must match for the status to arrive.
        val action = "${context.packageName}.INSTALL_STATUS"
        val installReceiver = InstallStatusReceiver(activity, outcome)
        val filter = IntentFilter(action)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverRegistrar.registerReceiverCompat(context, installReceiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED)
        } else {
            ReceiverRegistrar.registerReceiverCompat(context, installReceiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED)
        }
        try {
            withContext(Dispatchers.IO) {
                FileActionCoroutine(pm, this@UpdateManager, apk, action, null, 2).invokeSuspend(Unit)
            }
            // Suspends until InstallStatusReceiver completes outcome with a status code and an
            // optional message.
            val (status, message) = outcome.await()
            // Only STATUS_SUCCESS falls through to the restart result. The aborted, conflict and
            // incompatible statuses get specific messages; any other status gets a generic one,
            // with the installer message in parentheses when present.
            when (status) {
                PackageInstaller.STATUS_SUCCESS -> Unit
                PackageInstaller.STATUS_FAILURE_ABORTED -> throw BackupException(
                    "Instalace byla zrušena. Aktualizaci můžete nainstalovat později.", 0)
                PackageInstaller.STATUS_FAILURE_CONFLICT,
                PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> throw BackupException(
                    "Aktualizace nejde nainstalovat přes stávající verzi (jiný podpis nebo nekompatibilní balíček).", 0)
                else -> throw BackupException(
                    "Instalace se nepovedla${if (message != null) " ($message)" else ""}.", 0)
            }
            // Reached only on STATUS_SUCCESS.
            return JSONObject().put("restarting", true)
        } finally {
            // The receiver is unregistered on every exit path; a failure to unregister is ignored
            // so it cannot replace the install outcome.
            try { context.unregisterReceiver(installReceiver) } catch (e: Exception) {}
        }
    }

    /** The release page named by the last update check, else the vendor's app page. */
    fun releasePageUrl(): String = (extra as UpdateInfo?)?.page ?: "https://$host/aplikace.php"

    /**
     * Resolves every source anew on each call, so each call returns a new UploadScheduler; the
     * casts assume the five-source constructor.
     */
    override fun get(): Any? {
        val executor = (source as InstanceSource).get() as Executor
        val backends = (host as InstanceSource).get() as BackendLookup
        val workScheduler = (lock as WorkSchedulerSource).get() as WorkSchedulerSource
        val store = (extra as InstanceSource).get() as EventStorage
        val guard = (apkFile as InstanceSource).get() as EventStorage
        return UploadScheduler(executor, backends, workScheduler, store, guard)
    }

    override fun toString(): String {
        return when (kind) {
            1 -> {
                // Each certificate entry is a list of byte arrays, printed as quoted Base64
                // strings inside brackets.
                val certificates = apkFile as List<*>
                val builder = StringBuilder(
                    TextJoin.appendAll(
                        StringBuilder("FontRequest {mProviderAuthority: ")
                            .append(source as String).append(", mProviderPackage: ").append(host as String)
                            .append(", mQuery: "),
                        extra as String?, ", mCertificates:"))
                for (i in certificates.indices) {
                    builder.append(" [")
                    val list = certificates[i] as List<*>
                    for (j in list.indices) {
                        builder.append(" \"")
                        // Flag 0 is Base64.DEFAULT, which ends each encoded value with a newline.
                        builder.append(Base64.encodeToString(list[j] as ByteArray, 0))
                        builder.append("\"")
                    }
                    builder.append(" ]")
                }
                builder.append("}mCertificatesArray: 0").toString()
            }
            else -> super.toString()
        }
    }

    companion object {
        /**
         * Sets the connect and read timeouts to the same millisecond value and disables caching,
         * both on the connection and through the no-store header. The connection is returned
         * unopened.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun openConnection(timeout: Int, url: String): HttpURLConnection {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = timeout
            connection.readTimeout = timeout
            connection.useCaches = false
            connection.setRequestProperty("Cache-Control", "no-store")
            return connection
        }

        @JvmStatic
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun sha256Hex(file: File): String {
            val digest = MessageDigest.getInstance("SHA-256")
            // Reads in 64 KiB chunks, so large files are hashed without loading them whole.
            FileInputStream(file).use { stream ->
                val buffer = ByteArray(65536)
                while (true) {
                    val read = stream.read(buffer)
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                }
            }
            // Produces lowercase hex with two digits per byte, so the result is always 64
            // characters.
            return digest.digest().joinToString("") { String.format("%02x", it) }
        }
    }
}
