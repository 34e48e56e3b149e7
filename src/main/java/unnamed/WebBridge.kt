/*
 * Connects the page shown in a WebView to native features. The page calls call with an id, an
 * action name and a JSON argument array, and the answer goes back as a script that calls
 * window.__nativeResolve or window.__nativeReject with the same id. Each call runs in a coroutine
 * on the lifecycle scope, is checked against allowed, and is then routed by dispatch to the data
 * store, backup, PDF, attachment, lock, sync, update and other helpers. Work on the data store
 * goes through runLocked or runLockedJson, which hold the shared mutex and run on the IO
 * dispatcher; pickers, the camera and activity starts switch to the main dispatcher. Native events
 * go the other way through postEvent, which holds them until pageLoaded(true) and then sends them
 * in order.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.biometric.BiometricManager
import androidx.lifecycle.LifecycleCoroutineScope
import cz.norberen.business.MainActivity
import cz.norberen.business.SummaryWidget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/** Bridge between the web UI and the native side of the app. */
class WebBridge(
    @JvmField
    val activity: MainActivity,
    val webView: WebView,
    val scope: LifecycleCoroutineScope,
    val dataStore: DataStore,
    val mutex: Mutex,
    @JvmField
    val files: MultiTypeHolder,
    val printFiles: MultiTypeHolder,
    val updater: UpdateManager,
) {
    /** Runs one channel call from the web UI and answers it by id. */
    @JavascriptInterface
    fun call(id: Int, action: String, argsJson: String) {
        // A call that arrives before bridgeReady is set is dropped without any reply, so the page
        // never hears back for that id.
        if (!bridgeReady) return
        // JavascriptInterface methods are invoked on a WebView background thread, so the work
        // moves into a coroutine and call returns at once.
        scope.launch {
            val script = try {
                // The check sits inside the try, so an unknown action name turns into a rejection
                // for that id rather than an uncaught error.
                if (action !in allowed) throw BackupException("Neznámý kanál.")
                // Malformed argsJson makes the JSONArray constructor throw, and the catch below
                // turns that into a rejection as well.
                val result = dispatch(action, JSONArray(argsJson))
                "window.__nativeResolve($id, ${toJsLiteral(result)})"
            } catch (e: Exception) {
                "window.__nativeReject($id, ${toJsLiteral(e.message)})"
            }
            // A success and a failure both reach the page the same way, through evaluateJs on the
            // WebView's thread.
            evaluateJs(script)
        }
    }

    /**
     * Read synchronously by the page and, unlike call, not gated by bridgeReady.
     */
    @JavascriptInterface
    fun insets(): String = activity.insets.toString()

    /**
     * Volatile because call reads it on the WebView bridge thread, while it is written from
     * outside this class.
     */
    @JvmField @Volatile
    var bridgeReady = false

    /**
     * WebView methods must run on the thread that owns the view, so the script is posted there
     * instead of being run on the caller's thread.
     */
    fun evaluateJs(js: String) {
        webView.post { webView.evaluateJavascript(js, null) }
    }

    /**
     * Tells the page about an event ("intent", "foreground", "error:<text>", …) through
     * window.__nativeEvent. Until the page has loaded (pageLoaded), events wait and go out then.
     */
    fun postEvent(name: String) {
        // The check of loaded and the queuing share the waitingEvents lock with pageLoaded, so a
        // queued event can't be lost between the check and the drain.
        synchronized(waitingEvents) {
            if (!loaded) {
                waitingEvents.add(name)
                return
            }
        }
        // The guard on window.__nativeEvent keeps a page without a handler from throwing.
        evaluateJs("window.__nativeEvent && window.__nativeEvent(${toJsLiteral(name)})")
    }

    /** The app's page finished loading (true) or a new load started (false); see postEvent. */
    fun pageLoaded(done: Boolean) {
        // The flag is set and the queue is emptied under one lock. The drained events are
        // re-posted after the lock is released, and because loaded is now true they go straight
        // out in their original order. On false, the flag is cleared and the queue is left alone.
        val events = synchronized(waitingEvents) {
            loaded = done
            if (done) waitingEvents.toList().also { waitingEvents.clear() } else emptyList()
        }
        events.forEach { postEvent(it) }
    }

    /**
     * Pending event names. The list also serves as the lock object that guards loaded.
     */
    private val waitingEvents = ArrayList<String>()
    /**
     * Guarded by the waitingEvents lock, and read or written only inside it.
     */
    private var loaded = false

    /**
     * Maps each allowed action to its handler. The returned value becomes the resolve value
     * through toJsLiteral, and a thrown exception's message becomes the rejection text. Handlers
     * that return Unit reach the page as null.
     */
    suspend fun dispatch(action: String, args: JSONArray): Any? {
        return when (action) {
            "db:get" -> runLockedJson { dataStore.readAll() }
            "db:settings" -> runLockedJson { dataStore.saveSettings(args) }
            "db:upsert" -> runLockedJson { dataStore.upsert(args) }
            "db:remove" -> runLocked { BackupActionTask(this, args, 3).call() }

            "data:backup" -> runLockedJson { dataStore.backupNow() }
            "data:backups" -> runLockedJson { dataStore.listBackups() }
            "data:restore" -> runLocked { BackupActionTask(this, args, 4).call() }
            "data:exportBackup" -> exportBackupAction()

            "data:importBackup" -> pickAndImportBackup()

            "data:saveFile" -> saveCsv(args.opt(0))

            "data:showFile" -> {
                // The path comes straight from the page, so it must lie inside the output
                // directory or the data store directory before it is opened.
                val target = File(JsonUtils.toJsString(JsonUtils.getOrNull(args, 0)))
                // Unlike data:openFile, any file type is accepted here, and the data store
                // directory is allowed too.
                if (!MultiTypeHolder.isInsideDirectory(target, files.secondary as File) &&
                    !MultiTypeHolder.isInsideDirectory(target, dataStore.directory)
                ) {
                    throw BackupException("Neznámý soubor.")
                }
                // The existence check follows the containment check, so a path outside both
                // folders always gets the unknown-file message.
                if (!target.isFile) throw BackupException("Soubor už neexistuje.")
                withContext(Dispatchers.Main) { MultiTypeHolder.openFile(files, activity, target) }
                Unit
            }

            "data:openFile" -> {
                val target = File(JsonUtils.toJsString(JsonUtils.getOrNull(args, 0)))
                // This is stricter than data:showFile: only the output directory, and only names
                // ending in .pdf or .csv in any letter case, for example "Faktura 7.PDF".
                if (MultiTypeHolder.isInsideDirectory(target, files.secondary as File) &&
                    Regex("\\.(pdf|csv)$", RegexOption.IGNORE_CASE).containsMatchIn(target.name)
                ) {
                    if (!target.isFile) throw BackupException("Soubor už neexistuje.")
                    withContext(Dispatchers.Main) { MultiTypeHolder.openFile(files, activity, target) }
                    Unit
                } else {
                    throw BackupException("Neznámý soubor.")
                }
            }

            "data:openFolder" -> throw BackupException("Data jsou v soukromé části telefonu, kam jiné aplikace nevidí. Do počítače je přenesete zálohou do souboru ZIP.")
            "data:openOutput" -> {
                // Runs on the main dispatcher. The handler replies with Unit, which the page sees
                // as null.
                withContext(Dispatchers.Main) { BridgeCommand(this@WebBridge, null, 12).f(null, null) }
                Unit
            }

            "data:wipe" -> {
                // The first argument must be exactly the confirmation word the user typed.
                // Anything else, including null, stops the wipe before any change is made.
                if (JsonUtils.getOrNull(args, 0) != "SMAZAT") throw BackupException("Pro smazání napište SMAZAT.")
                val sync = activity.getSync()
                val options = JsonUtils.getOrNull(args, 1) as? JSONObject
                // removeLinks from the options object is passed here and read again on the next
                // line. A missing options object counts as false.
                PeerDeviceRegistry.primary.forgetLinks(activity, sync, JsonUtils.isTruthy(options?.opt("removeLinks")))
                if (JsonUtils.isTruthy(options?.opt("removeLinks"))) withContext(Dispatchers.IO) { BridgeCommand(this@WebBridge, null, 10).f(null, null) }
                // The data wipe holds the mutex, so it can't interleave with a locked read or
                // write from another call.
                runLocked { dataStore.wipe() }
                // Each auto-backup preference key is removed, and detachedByWipe is then set to
                // true in the same edit.
                val editor = activity.getAutoBackup().prefs.edit()
                for (key in AutoBackupPrefs.keys) {
                    editor.remove(key)
                }
                editor.putBoolean("detachedByWipe", true).apply()
                // The sync object is fetched again after the wipe, then stopped and its
                // preferences cleared, keeping only the stored deviceId.
                val syncAfterWipe = activity.getSync()
                syncAfterWipe.stop()
                (syncAfterWipe.prefs.handler as SharedPreferences).let { it.edit().clear().putString("deviceId", it.getString("deviceId", null)).apply() }
                withContext(Dispatchers.IO) { dataStore.clearFiles() }
                // A fresh device id is created when none is stored any more.
                val linkPrefs = activity.getSharedPreferences("propojeni", 0)
                // An existing device id is kept, because "propojeni" prefs are cleared without it. A
                // new one is created only if none is stored.
                var deviceId = linkPrefs.getString("deviceId", null)
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString()
                    linkPrefs.edit().putString("deviceId", deviceId).apply()
                }
                // The data store takes the kept or new id, so it matches what is stored in the
                // "propojeni" preferences.
                dataStore.deviceId = deviceId
                // The following steps reset the app lock, update every summary widget, reset the
                // language and refresh the UI. The page then gets true.
                activity.getLock().reset()
                withContext(Dispatchers.Main) { BridgeCommand(this@WebBridge, null, 11).f(null, null) }
                SummaryWidget.updateAll(activity.applicationContext)
                ChooserTitles.resetLanguage()
                activity.postUiRefresh()
                true
            }

            "attachment:pick" -> captureReceipt()

            "attachment:open" -> {
                val attachment = args.opt(0)
                // The extension is checked before the name is turned into a file, so types outside
                // the allowed list are refused even if such a file exists.
                if (!DataStore.hasAllowedExtension(attachment)) throw BackupException("Tento typ přílohy se neotevírá.")
                val file = dataStore.attachmentFile(attachment)
                if (!file.isFile) throw BackupException("Příloha se nenašla.")
                withContext(Dispatchers.Main) { MultiTypeHolder.openFile(files, activity, file) }
                Unit
            }

            "ares:lookup" -> withContext(Dispatchers.IO) { BusinessLookupTask(args, null, 0).f(null, null) }

            "invoice:pdf" -> buildInvoicePdf(args.opt(0), args.opt(1) as? JSONObject)

            "report:pdf" -> buildReportPdf(args.opt(0))

            "invoice:qrPreview" -> InvoiceFormat.qrPayload(args.opt(0) as? JSONObject ?: JSONObject())

            "invoice:iban" -> InvoiceFormat.iban(args.opt(0))

            "app:info" -> JSONObject().put("version", "2.0.0").put("dataDir", dataStore.directory.path)
                .put("outputDir", (files.secondary as File).path).put("documentsBlocked", false)

            "app:intent" -> {
                // A pending expense wins and is consumed. In that case pendingAction is left
                // untouched and is handed over on the next call.
                val expense = activity.pendingExpense
                if (expense != null) {
                    activity.pendingExpense = null
                    return JSONObject().put("action", "add-expense").put("expense", expense)
                }
                // Read and cleared together, so each pending action reaches the page at most once.
                // When nothing is pending, the reply is null.
                val promo = activity.pendingAction
                activity.pendingAction = null
                if (promo != null) JSONObject().put("action", promo) else null
            }

            "app:setTheme" -> withContext(Dispatchers.Main) { JsActionSuspendLambda(this@WebBridge, args, null, 2).invoke(null, null) }

            "feedback:capture" -> throw BackupException("Snímek okna jde přiložit jen na počítači.")
            "feedback:info" -> JSONObject().put("app", "Digital Business 2.0.0 (Android)")
                .put("device", AppInfo.deviceInfo())
            "feedback:send" -> withContext(Dispatchers.IO) { BusinessLookupTask(args, null, 2).f(null, null) }

            "lock:status" -> lockStatus()
            "lock:enable" -> {
                // The user must pass the system authentication before the enabled flag is saved. A
                // cancelled prompt leaves the setting unchanged.
                val verified: Boolean = activity.getLock().authenticate(activity)
                if (!verified) throw BackupException("Ověření bylo zrušeno.")
                activity.getLock().persistEnabled(true)
                withContext(Dispatchers.Main) { BridgeCommand(this@WebBridge, null, 1).f(null, null) }
                SummaryWidget.update(activity)
                lockStatus()
            }

            "lock:disable" -> {
                // Authentication is asked for only while the lock is on. If it is already off, the
                // disable goes ahead without a prompt.
                if (activity.getLock().enabled) {
                    val verified: Boolean = activity.getLock().authenticate(activity)
                    if (!verified) throw BackupException("Ověření bylo zrušeno.")
                }
                activity.getLock().persistEnabled(false)
                withContext(Dispatchers.Main) { BridgeCommand(this@WebBridge, null, 2).f(null, null) }
                SummaryWidget.update(activity)
                lockStatus()
            }

            "autobackup:status" -> withContext(Dispatchers.IO) { BridgeCommand(this@WebBridge, null, 4).f(null, null) }

            "autobackup:set" -> {
                val on = JsonUtils.isTruthy(JsonUtils.getOrNull(args, 0))
                // Storage permission is requested only when turning the backup on under legacy
                // storage. Turning it off never asks.
                if (on && AutoBackup.usesLegacyStorage()) {
                    val granted: Boolean = withContext(Dispatchers.Main) { activity.requestStoragePermission() }
                    if (!granted) throw BackupException("Bez přístupu k úložišti se automatická záloha neuloží.")
                }
                val autoBackup = activity.getAutoBackup()
                // The enabled flag is saved first. Then the backup is scheduled, or any existing
                // job is cancelled; a null job is skipped.
                autoBackup.prefs.edit().putBoolean("enabled", on).apply()
                if (on) {
                    autoBackup.schedule()
                } else {
                    autoBackup.job?.cancel(null)
                }
                withContext(Dispatchers.IO) { BridgeCommand(this@WebBridge, null, 5).f(null, null) }
            }

            "autobackup:now" -> {
                // Like autobackup:set, this needs storage permission under legacy storage before
                // it writes anything.
                if (AutoBackup.usesLegacyStorage()) {
                    val granted: Boolean = withContext(Dispatchers.Main) { activity.requestStoragePermission() }
                    if (!granted) throw BackupException("Bez přístupu k úložišti se automatická záloha neuloží.")
                }
                val autoBackup = activity.getAutoBackup()
                // Any scheduled backup job is cancelled before the immediate backup runs.
                autoBackup.job?.cancel(null)
                autoBackup.backupNow(true)
            }

            "autobackup:restore" -> restoreLegacyBackup()

            "sync:status" -> withContext(Dispatchers.IO) { BridgeCommand(this@WebBridge, null, 6).f(null, null) }

            "sync:unpair" -> {
                val sync = activity.getSync()
                withContext(Dispatchers.IO) { sync.unpair() }
            }

            "sync:pairCancel" -> {
                // Cancels the pairing job if one exists. The reply is true whether or not a job
                // was running.
                activity.getSync().pairingJob?.cancel(null)
                true
            }

            "sync:pair" -> {
                val sync = activity.getSync()
                val request = args.opt(0) as? JSONObject ?: JSONObject()
                withContext(Dispatchers.IO) { sync.pair(request) }
            }

            "sync:now" -> {
                val sync = activity.getSync()
                withContext(Dispatchers.IO) { sync.syncNow() }
            }

            "sync:resolve" -> {
                val sync = activity.getSync()
                withContext(Dispatchers.IO) { sync.resolve(JsonUtils.isTruthy(JsonUtils.getOrNull(args, 0))) }
            }

            "sync:scan" -> scanQrCode()

            "link:list" -> withContext(Dispatchers.IO) { BridgeCommand(this@WebBridge, null, 7).f(null, null) }

            "link:rename" -> withContext(Dispatchers.IO) { JsActionSuspendLambda(this@WebBridge, args, null, 5).invoke(null, null) }

            "link:setHere" -> withContext(Dispatchers.IO) { JsActionSuspendLambda(this@WebBridge, args, null, 6).invoke(null, null) }

            "link:adopt" -> {
                val sync = activity.getSync()
                // The id must be a String that passes LinkIdValidator. A missing, non-string or
                // invalid id ends with the link-not-found error.
                val linkId = (JsonUtils.getOrNull(args, 0) as? String)?.takeIf { LinkIdValidator.isValid(it) }
                if (linkId == null) {
                    ExceptionThrower.throwBackupException("Propojení se nenašlo.")
                    return null
                }
                withContext(Dispatchers.IO) { sync.adopt(linkId, JsonUtils.isTruthy(JsonUtils.getOrNull(args, 1))) }
            }

            "link:use" -> withContext(Dispatchers.IO) { JsActionSuspendLambda(this@WebBridge, args, null, 7).invoke(null, null) }

            "link:remove" -> {
                val sync = activity.getSync()
                // Reads the argument with args.opt rather than JsonUtils.getOrNull, but applies
                // the same String and validator check as link:adopt.
                val linkId = (args.opt(0) as? String)?.takeIf { LinkIdValidator.isValid(it) }
                if (linkId == null) {
                    ExceptionThrower.throwBackupException("Propojení se nenašlo.")
                    return null
                }
                withContext(Dispatchers.IO) { sync.removeLink(linkId) }
                // After removal, the reply is the result of the same command link:list uses.
                withContext(Dispatchers.IO) { BridgeCommand(this@WebBridge, null, 7).f(null, null) }
            }

            "inbox:list" -> withContext(Dispatchers.IO) { BridgeCommand(this@WebBridge, null, 3).f(null, null) }

            "inbox:discard" -> withContext(Dispatchers.IO) { JsActionSuspendLambda(this@WebBridge, args, null, 3).invoke(null, null) }

            "inbox:take" -> runLocked { BackupActionTask(this, args, 0).call() }

            "widget:update" -> {
                withContext(Dispatchers.IO) { JsActionSuspendLambda(this@WebBridge, args, null, 4).invoke(null, null) }
                Unit
            }

            "file:pick" -> pickCsvFile()

            "file:save" -> saveDocument(args.opt(0) as? JSONObject ?: JSONObject())

            "mail:draft" -> withContext(Dispatchers.Main) { JsActionSuspendLambda(this@WebBridge, args, null, 1).invoke(null, null) }

            "update:check" -> updater.fetchStatus()

            "update:download" -> updater.downloadUpdate { progress ->
                evaluateJs("window.__nativeUpdateProgress && window.__nativeUpdateProgress(${toJsLiteral(progress)})")
            }

            "update:install" -> updater.installUpdate(activity)

            "update:openPage" -> {
                withContext(Dispatchers.Main) { activity.openExternalLink(updater.releasePageUrl()) }
                Unit
            }

            "taxi:openMap" -> {
                withContext(Dispatchers.Main) { JsActionSuspendLambda(this@WebBridge, args, null, 0).invoke(null, null) }
                Unit
            }

            "taxi:forecast" -> withContext(Dispatchers.IO) { BusinessLookupTask(args, null, 1).f(null, null) }
            "notify:plan" -> {
                // The second argument decides between asking for notification permission and only
                // checking it.
                val plan = JsonUtils.getOrNull(args, 0) as? JSONObject
                val request = JsonUtils.isTruthy(JsonUtils.getOrNull(args, 1))
                val permitted: Boolean = if (request) {
                    activity.requestNotificationPermission()
                } else {
                    NotificationPermission.isAllowed(activity)
                }
                // The plan is passed to the scheduler whether or not notifications are allowed.
                // The reply tells the page which case applied.
                withContext(Dispatchers.IO) { NotifyScheduler.plan(activity, plan) }
                JSONObject().put("allowed", permitted)
            }
            "eco:apps" -> withContext(Dispatchers.IO) { BridgeCommand(this@WebBridge, null, 9).f(null, null) }

            "eco:open" -> {
                // Only names that EcoAppRegistry.find knows are opened. Anything else, including a
                // non-string argument, is refused.
                val app = (args.opt(0) as? String)?.takeIf { EcoAppRegistry.find(it) != null }
                    ?: throw BackupException("Neznámá appka.")
                val result: String = withContext(Dispatchers.Main) { activity.openEcoApp(app) }
                // The string "failed" from openEcoApp becomes an error, and any other result is
                // returned to the page as is.
                if (result == "failed") throw BackupException("Appku se nepodařilo otevřít.")
                result
            }

            "invoice:transfer" -> transferInvoice(args.opt(0))

            "receipt:ocr" -> runReceiptOcr(args.opt(0) as? JSONObject ?: JSONObject())

            "sync:enable", "sync:pairStart", "lock:verify", "app:openLicenses" ->
                throw BackupException("Tohle umí jen počítačová verze.")

            else -> throw BackupException("Neznámý kanál.")
        }
    }

    /**
     * Holds the shared mutex while block runs on the IO dispatcher. The coroutine Mutex is not
     * reentrant, so block must not call runLocked or runLockedJson again.
     */
    suspend fun <T> runLocked(block: () -> T): T =
        mutex.withLock { withContext(Dispatchers.IO) { block() } }

    /**
     * The same as runLocked, typed to RawJson, so toJsLiteral inserts the result into the script
     * unquoted.
     */
    suspend fun runLockedJson(block: () -> RawJson): RawJson =
        mutex.withLock { withContext(Dispatchers.IO) { block() } }

    /**
     * Asks the user where to save a ZIP backup and returns the saved document's name, or null if
     * the save dialog was cancelled.
     */
    suspend fun exportBackupAction(): String? {
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
        format.timeZone = TimeZone.getTimeZone("UTC")
        // The timestamp is in UTC. The first 16 characters, yyyy-MM-ddTHH:mm, become "yyyy-MM-dd
        // HHmm" once 'T' is swapped for a space and the colons are removed.
        val stamp = format.format(Date(System.currentTimeMillis()))
        val fileName = "Digital Business záloha " +
            stamp.substring(0, 16).replace("T", " ").replace(":", "") + ".zip"
        val uri = withContext(Dispatchers.Main) { activity.createDocument("application/zip", fileName) } ?: return null
        // The stream is opened inside the locked block with mode "wt", which truncates an existing
        // document. A null stream throws before any data is read.
        runLocked { BackupZip.writeBackup(dataStore, files.getSubDir(null), activity.contentResolver.openOutputStream(uri, "wt") ?: throw BackupException("Zálohu se nepodařilo uložit.")) }
        var savedName: String? = null
        try {
            // The user may rename the file in the dialog, so the name stored by the provider is
            // preferred over the suggested one.
            savedName = queryNameAndSize(uri).first
        } catch (e: Exception) {
            // The display name is optional; the suggested name is used instead.
        }
        return savedName ?: fileName
    }

    /**
     * initialUri only sets where the picker opens. Cancelling returns null and nothing is
     * restored.
     */
    suspend fun pickAndImportBackup(initialUri: Uri? = null): Boolean? {
        val context: Context = activity
        val picked = withContext(Dispatchers.Main) {
            activity.openDocument(
                arrayOf("application/zip", "application/x-zip-compressed", "application/octet-stream"),
                initialUri
            )
        } ?: return null
        // The cache file has a fixed name, and the finally block removes it whether the restore
        // succeeds or throws.
        val temp = File(context.cacheDir, "import-zalohy.zip")
        try {
            withContext(Dispatchers.IO) { UpdateDownloadTask(picked, temp, null, 0).also { it.receiver = this@WebBridge }.invokeSuspend(Unit) }
            // The restore reads the cache file, not the picked URI, and holds the mutex. Reaching
            // true means restoreBackup did not throw.
            val restored: Boolean = runLocked { BackupZip.restoreBackup(dataStore, temp); true }
            withContext(Dispatchers.IO) { dataStore.afterImport(picked) }
            return restored
        } finally {
            temp.delete()
        }
    }

    /**
     * Renders an invoice, quote or reminder PDF into its kind's output folder, copies it to
     * Downloads and returns the internal path.
     */
    suspend fun buildInvoicePdf(input: Any?, columns: JSONObject?): String {
        val requestedKind = columns?.optString("kind")
        // An unknown or missing kind, including the empty string optString gives for a missing
        // key, becomes "invoice".
        val kind = when (requestedKind) {
            "quote" -> "quote"
            "reminder" -> "reminder"
            else -> "invoice"
        }
        val loaded: Pair<JSONObject, JSONObject> = runLocked { dataStore.loadInvoice(kind, input) }
        val invoice = loaded.first
        val settings = loaded.second
        // Language order: an explicit "cs" or "en" from columns, then the invoice.language setting
        // if it is one of those two, then the resolved app language.
        val lang: String = columns?.optString("lang")?.takeIf { it == "cs" || it == "en" } ?: run {
            val fallback = ChooserTitles.resolveLanguage()
            val configured = settings.optJSONObject("invoice")?.optString("language", "") ?: ""
            if (configured == "cs" || configured == "en") configured else fallback
        }
        // A missing level counts as 1, and any value is clamped, so 5 becomes 3 and 0 becomes 1.
        // The level is used only for reminders.
        val level = (columns?.optInt("level", 1) ?: 1).coerceIn(1, 3)
        val today = LocalDate.now().toString()
        val profile = settings.opt("profile") as? JSONObject ?: JSONObject()
        val total = InvoiceFormat.total(invoice, profile)
        val remaining = if (kind == "reminder") {
            val payments = invoice.optJSONArray("payments") ?: JSONArray()
            var paid = 0.0
            for (index in 0 until payments.length()) {
                paid = InvoiceFormat.toAmount(payments.optJSONObject(index)?.opt("amount")) + paid
            }
            // Example: total 1000 with payments of 300 and 200 gives paid 500 and remaining 500.
            // If the payments add up to 1200, remaining is clamped to 0, and the paid value
            // written below is total minus remaining, 1000.
            Math.max(0.0, InvoiceFormat.round(InvoiceFormat.total(invoice, profile) - paid))
        } else {
            total
        }
        // Quotes carry no QR payload. For other kinds, a failure in qrPayload, such as a bad
        // account, leaves the QR out rather than failing the PDF.
        val qr: Any? = if (kind != "quote") {
            try {
                InvoiceFormat.qrPayload(
                    JSONObject().put("account", profile.opt("bankAccount")).put("amount", remaining)
                        .put("vs", invoice.opt("number"))
                        .put("message", "Faktura " + JsonUtils.toJsString(invoice.opt("number")))
                )
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        val doc = JSONObject().put("kind", kind)
        if (kind == "reminder") {
            doc.put(
                "reminder",
                JSONObject().put("level", level).put("date", today).put("remaining", remaining)
                    .put("paid", InvoiceFormat.round(total - remaining))
            )
        } else {
            doc.put("reminder", JSONObject.NULL)
        }
        val invoiceSettings = settings.opt("invoice")
        val withSettings = JSONObject().put("invoice", invoice).put("profile", profile)
            .put("invoiceSettings", if (isJsTruthy(invoiceSettings)) invoiceSettings else JSONObject())
            .put("qr", qr ?: JSONObject.NULL)
        val iban = InvoiceFormat.iban(profile.opt("bankAccount"))
        // put returns the same object, so printData is withSettings with iban, lang and doc added.
        val printData = withSettings.put("iban", iban ?: JSONObject.NULL).put("lang", lang).put("doc", doc)
        val labels = when (kind) {
            "quote" -> Pair("Nabídky", Pair("Nabídka", "Quote"))
            "reminder" -> Pair("Upomínky", Pair("Upomínka", "Reminder"))
            else -> Pair("Faktury", Pair("Faktura", "Invoice"))
        }
        val folder = labels.first
        val names = labels.second
        val suffix = if (kind == "reminder") " ($level)" else ""
        // The folder name is always Czech, while the file label follows lang. For example, an
        // English second-level reminder is named "Reminder " plus the number part plus " (2).pdf",
        // inside the "Upomínky" folder.
        val file = File(
            files.getSubDir(folder),
            (if (lang == "en") names.second else names.first) + " " +
                InvoiceFormat.fileNamePart(invoice.opt("number")) + suffix + ".pdf"
        )
        val title = FileNames.title(file)
        withContext(Dispatchers.Main) { PdfExporter(printFiles, printData, "invoice-print.html", title, file).export() }
        // The copy to Downloads comes after the export, and the returned path still points at the
        // file in the app's output folder.
        withContext(Dispatchers.IO) { files.copyToDownloads(file, folder) }
        return file.path
    }

    suspend fun transferInvoice(input: Any?): JSONObject {
        // If this check gives false, the reply is "missing" and no PDF is built at all.
        val available: Boolean = withContext(Dispatchers.IO) { BridgeCommand(this@WebBridge, null, 13).f(null, null) as Boolean }
        if (!available) {
            return JSONObject().put("result", "missing")
        }
        // Passing null columns means an invoice at level 1, with the language taken from settings
        // or the app.
        val path = buildInvoicePdf(input, null)
        // A null intent also gives "missing", even though the PDF has already been written.
        val intent = withContext(Dispatchers.IO) { SendPdfFilesContinuation(this@WebBridge, File(path), null, 3).invoke(null, null) as Intent? }
            ?: return JSONObject().put("result", "missing")
        withContext(Dispatchers.Main) { activity.startActivity(intent) }
        return JSONObject().put("result", "launched")
    }

    /**
     * available is true only if weak biometrics or the device credential can authenticate right
     * now. kind is always "system".
     */
    fun lockStatus(): JSONObject {
        return JSONObject().put("enabled", activity.getLock().enabled).put("locked", activity.getLock().locked)
            .put(
                "available",
                BiometricManager.from(activity.getLock().context as Context).canAuthenticate(
                    BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL
                ) == BiometricManager.BIOMETRIC_SUCCESS
            )
            .put("kind", "system")
    }

    /**
     * Reads the display name and size columns of a content URI. A missing column or a null value
     * gives null for that part, and a null cursor or no first row gives a pair of nulls. use
     * closes the cursor.
     */
    fun queryNameAndSize(uri: Uri): Pair<String?, Long?> {
        val cursor = activity.contentResolver.query(uri, arrayOf("_display_name", "_size"), null, null, null)
        cursor?.use {
            if (it.moveToFirst()) {
                val nameIndex = it.getColumnIndex("_display_name")
                val name = if (nameIndex < 0 || it.isNull(nameIndex)) null else it.getString(nameIndex)
                val sizeIndex = it.getColumnIndex("_size")
                val size = if (sizeIndex < 0 || it.isNull(sizeIndex)) null else it.getLong(sizeIndex)
                return Pair(name, size)
            }
        }
        return Pair(null, null)
    }

    suspend fun captureReceipt(): JSONObject? {
        val source = withContext(Dispatchers.Main) { activity.chooseAttachmentSource() } ?: return null
        // A null source means the chooser was cancelled. A non-zero source takes the document
        // picker path, and zero falls through to the camera.
        if (source != 0) {
            val uri = withContext(Dispatchers.Main) {
                activity.openDocument(arrayOf("application/pdf", "image/*"), null)
            } ?: return null
            val (displayName, size) = withContext(Dispatchers.IO) { queryNameAndSize(uri) }
            val original = displayName ?: "doklad"
            // A name that has no extension gets one from the MIME type. For example, "scan" with
            // image/png becomes "scan.png", while an unlisted type adds nothing and then fails the
            // allowed-extension check.
            val fileName = if (JsonUtils.getExtension(original).isNotEmpty()) {
                original
            } else {
                original + when (activity.contentResolver.getType(uri)) {
                    "image/heic" -> ".heic"
                    "image/heif" -> ".heif"
                    "image/jpeg" -> ".jpg"
                    "image/webp" -> ".webp"
                    "application/pdf" -> ".pdf"
                    "image/gif" -> ".gif"
                    "image/png" -> ".png"
                    else -> ""
                }
            }
            if (!DataStore.hasAllowedExtension(fileName)) {
                ExceptionThrower.throwBackupException("Přiložit jde jen PDF nebo obrázek.")
                return null
            }
            // The size can be null when the provider reports none, and it is passed on as is.
            val stored: String = runLocked { dataStore.storeAttachment(activity, fileName, size, uri) }
            return JSONObject().put("name", stored).put("original", original)
        }
        val photoDir = File(activity.cacheDir, "foto")
        photoDir.mkdirs()
        val photo = File(photoDir, "uctenka.jpg")
        // The fixed cache file is deleted first, so an old photo can't pass the checks below after
        // a cancelled capture.
        photo.delete()
        val photoUri = files.getUriForFile(photo)
        val taken: Boolean = withContext(Dispatchers.Main) { activity.takePicture(photoUri) }
        // The capture counts only if the camera reported success and left a non-empty file.
        if (!taken || !photo.isFile || photo.length() == 0L) return null
        try {
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
            format.timeZone = TimeZone.getTimeZone("UTC")
            val stamp = format.format(Date(System.currentTimeMillis()))
            // The name uses the UTC date, the first 10 characters of the stamp, so near midnight
            // it can differ from the local date.
            val original = "Účtenka " + stamp.substring(0, 10) + ".jpg"
            val stored: String = runLocked { dataStore.storePhoto(original, photo) }
            return JSONObject().put("name", stored).put("original", original)
        } finally {
            // The cached photo is removed whether or not storing it succeeds.
            photo.delete()
        }
    }

    suspend fun pickCsvFile(): Any? {
        val uri = withContext(Dispatchers.Main) {
            activity.openDocument(
                arrayOf(
                    "text/csv", "text/comma-separated-values", "text/plain", "application/octet-stream",
                    "application/vnd.ms-excel", "*/*"
                ),
                null
            )
        } ?: return null
        return withContext(Dispatchers.IO) { files.readPicked(activity, uri) }
    }

    suspend fun runReceiptOcr(input: JSONObject): Any? {
        // If the inboxId key is present, only the inbox is searched, even when an attachment is
        // also given. A non-string id leaves file null.
        val file: File? = if (input.has("inboxId")) {
            val inbox = activity.getInbox()
            val inboxId = input.opt("inboxId") as? String
            if (inboxId != null) inbox.findAttachment(inboxId) else null
        } else if (isJsTruthy(input.opt("attachment")) && DataStore.hasAllowedExtension(input.opt("attachment"))) {
            val attachmentFile = dataStore.attachmentFile(input.opt("attachment"))
            if (attachmentFile.isFile) attachmentFile else null
        } else {
            null
        }
        if (file == null) {
            ExceptionThrower.throwBackupException("Účtenka se nenašla.")
            return null
        }
        val extension = JsonUtils.getExtension(file.name).lowercase(Locale.ROOT)
        // The comparisons expect the lowercased extension with its leading dot. HEIC and HEIF
        // count as readable only on API 28 and above, and every other type must be in the listed
        // set.
        val readable = if (extension != ".heic" && extension != ".heif") {
            setOf(".pdf", ".jpg", ".jpeg", ".png", ".webp").contains(extension)
        } else {
            Build.VERSION.SDK_INT >= 28
        }
        if (readable) {
            // Recognition runs on the Default dispatcher, so the CPU work stays off both the main
            // and the IO threads.
            return withContext(Dispatchers.Default) { OcrImageProcessor(0).recognizeText(activity, file) }
        }
        ExceptionThrower.throwBackupException("Tento formát obrázku zatím přečíst neumím. Účtenku vyfoťte jako JPG.")
        return null
    }

    /**
     * The page's report object is used directly as the print data. It must be a JSONObject with a
     * truthy fileName, which fileNamePart turns into the PDF name in the "Výkazy" folder.
     */
    suspend fun buildReportPdf(input: Any?): String? {
        if (input !is JSONObject) {
            ExceptionThrower.throwBackupException("Neplatný výkaz.")
            return null
        }
        if (!isJsTruthy(input.opt("fileName"))) {
            ExceptionThrower.throwBackupException("Neplatný výkaz.")
            return null
        }
        val folder = files.getSubDir("Výkazy")
        val file = File(folder, InvoiceFormat.fileNamePart(input.opt("fileName")) + ".pdf")
        val title = FileNames.title(file)
        withContext(Dispatchers.Main) { PdfExporter(printFiles, input, "report-print.html", title, file).export() }
        withContext(Dispatchers.IO) { SendPdfFilesContinuation(this@WebBridge, file, null, 4).invoke(null, null) }
        return file.path
    }

    /**
     * Without legacy storage, the user picks the ZIP in the system picker, which opens at a
     * Downloads subfolder. With legacy storage, the fixed file is read directly once permission is
     * granted.
     */
    suspend fun restoreLegacyBackup(): Boolean? {
        if (!AutoBackup.usesLegacyStorage()) {
            activity.getAutoBackup()
            // The document URI for the primary external storage only sets where the picker starts.
            // The user can still choose any file.
            val folderUri = DocumentsContract.buildDocumentUri(
                "com.android.externalstorage.documents",
                "primary:" + Environment.DIRECTORY_DOWNLOADS + "/Digital Business"
            )
            return pickAndImportBackup(folderUri)
        }
        val granted: Boolean = withContext(Dispatchers.Main) { activity.requestStoragePermission() }
        if (!granted) {
            ExceptionThrower.throwBackupException("Bez přístupu k úložišti zálohu najít nejde. Vyberte ji ručně tlačítkem Obnovit ze zálohy (ZIP) v Nastavení.")
            return null
        }
        activity.getAutoBackup()
        val legacyFile = File(
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Digital Business"),
            "digital-business-zaloha.zip"
        )
        if (!legacyFile.isFile) {
            ExceptionThrower.throwBackupException("Ve složce Stažené soubory / Digital Business není soubor digital-business-zaloha.zip.")
            return null
        }
        // The legacyRestored flag is written only after restoreBackup returns without an
        // exception.
        val restored: Boolean = runLocked { BackupZip.restoreBackup(dataStore, legacyFile); true }
        activity.getAutoBackup().prefs.edit().putBoolean("legacyRestored", true).apply()
        return restored
    }

    /**
     * Writes CSV text to a user-chosen document and returns what writeDocument gives back, or null
     * if the save dialog was cancelled.
     */
    suspend fun saveCsv(input: Any?): Any? {
        val request = input as? JSONObject ?: JSONObject()
        val defaultName = request.opt("defaultName")
        val requestedName = if (JsonUtils.isTruthy(defaultName)) JsonUtils.toJsString(defaultName) else "export.csv"
        // A falsy defaultName becomes "export.csv". Characters outside unsafeCharPattern's allowed
        // set become underscores.
        var fileName = unsafeCharPattern.replace(JsonUtils.getFileName(requestedName), "_")
        // The extension is normalised. Given "Přehled 1:2.CSV" from getFileName, the colon first
        // becomes an underscore, and this line gives "Přehled 1_2.csv"; "data" becomes "data.csv".
        fileName = if (fileName.endsWith(".csv", ignoreCase = true)) fileName.dropLast(4) + ".csv" else "$fileName.csv"
        val uri = withContext(Dispatchers.Main) { activity.createDocument("text/csv", fileName) } ?: return null
        // UTF-8 byte order mark goes first.
        val bytes = ("\ufeff" + JsonUtils.toJsString(request.opt("content"))).toByteArray(Charsets.UTF_8)
        // The BOM and the content are encoded as UTF-8 before the IO step writes them.
        return withContext(Dispatchers.IO) { files.writeDocument(activity, uri, fileName, bytes) }
    }

    /**
     * A missing or non-object argument reaches here as an empty JSONObject, because dispatch
     * substitutes it.
     */
    suspend fun saveDocument(input: JSONObject): Any {
        return withContext(Dispatchers.IO) { files.saveExport(activity, input) }
    }

    /**
     * Returns the decoded QR text, or null if the photo was cancelled or empty. A photo in which
     * no code is found throws, so the page can show the hint.
     */
    suspend fun scanQrCode(): String? {
        val context: Context = activity
        val photoDir = File(context.cacheDir, "foto")
        photoDir.mkdirs()
        val photo = File(photoDir, "propojeni-qr.jpg")
        // Deleted before and after the capture, so the decoder only ever sees the photo from this
        // call.
        photo.delete()
        try {
            val photoUri = files.getUriForFile(photo)
            val taken: Boolean = withContext(Dispatchers.Main) { activity.takePicture(photoUri) }
            if (!taken || !photo.isFile || photo.length() == 0L) return null
            val code: String? = withContext(Dispatchers.Default) { QrDecoder.decode(photo) }
            if (code == null) {
                throw BackupException(
                    "QR kód se na fotce nenašel. Vyfoťte ho zblízka a ostře, nebo zadejte kód ručně.",
                    0
                )
            }
            return code
        } finally {
            photo.delete()
        }
    }

    companion object {
        /**
         * call rejects any action missing here before dispatch runs, so a new branch in dispatch
         * also needs an entry here. Some entries, such as sync:enable, are answered in dispatch
         * only with the desktop-only error.
         */
        @JvmField
        val allowed = setOf(
            "db:get", "db:settings", "db:upsert", "db:remove", "data:backup",
            "data:backups", "data:restore", "data:exportBackup", "data:importBackup", "data:openFolder",
            "data:openOutput", "data:saveFile", "data:showFile", "data:openFile", "data:wipe", "attachment:pick",
            "attachment:open", "ares:lookup", "invoice:pdf", "report:pdf", "invoice:qrPreview", "invoice:iban",
            "app:info", "app:openLicenses", "app:intent", "update:check", "update:download", "update:install",
            "update:openPage", "taxi:forecast", "taxi:openMap", "notify:plan", "file:pick", "file:save", "mail:draft",
            "app:setTheme", "lock:status", "lock:enable", "lock:verify", "lock:disable", "feedback:info",
            "feedback:capture", "feedback:send", "inbox:list", "inbox:take", "inbox:discard", "widget:update",
            "autobackup:status", "autobackup:set", "autobackup:now", "autobackup:restore", "sync:status", "sync:enable",
            "sync:pairStart", "sync:pairCancel", "sync:pair", "sync:scan", "sync:now", "sync:unpair", "sync:resolve",
            "receipt:ocr", "link:list", "link:rename", "link:setHere", "link:use", "link:remove", "link:adopt",
            "eco:apps", "eco:open", "invoice:transfer",
        )

        /**
         * A subset of allowed: every entry here also appears in that set.
         */
        @JvmField
        val confirmedActions = setOf(
            "db:settings", "db:upsert", "db:remove", "data:restore",
            "data:importBackup", "autobackup:restore", "inbox:take", "sync:now", "sync:resolve",
        )

        /**
         * Matches any character that is not a Unicode letter, digit, space, dot, underscore or
         * hyphen, so Czech letters survive. For example, "Faktura #12" becomes "Faktura _12".
         */
        @JvmField
        val unsafeCharPattern = Regex("[^\\p{L}\\p{N} ._-]")

        /** Encode a value as an inline JS literal using JSON escaping. */
        @JvmStatic
        fun toJsLiteral(value: Any?): String = when (value) {
            is RawJson -> value.json
            // JSON null, Kotlin null and Unit all become "null", so handlers that return nothing
            // resolve the page's call with null.
            null, Unit, JSONObject.NULL -> "null"
            is JSONObject -> value.toString()
            is JSONArray -> value.toString()
            is String -> JSONObject.quote(value)
            is Boolean -> value.toString()
            is Number -> JSONObject.numberToString(value)
            else -> JSONObject.quote(value.toString())
        }

        /** JavaScript-like truthiness of a JSON value. */
        private fun isJsTruthy(value: Any?): Boolean {
            // Mirrors JavaScript truthiness: null, JSON null, false, 0, NaN and "" are false. The
            // string "0" and an empty JSONObject or JSONArray are true.
            if (value == null || value == JSONObject.NULL) return false
            return when (value) {
                is Boolean -> value
                is Number -> {
                    val number = value.toDouble()
                    // NaN counts as false, as it does in JavaScript, while any other non-zero
                    // number, including an infinite one, is true.
                    !(number == 0.0 || number.isNaN())
                }
                is String -> value.length > 0
                else -> true
            }
        }
    }
}
