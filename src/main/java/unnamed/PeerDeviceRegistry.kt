/*
 * Reports and manages stored device links, and also implements several framework callbacks. The
 * companion turns the links loaded from LinkHub's store into a JSON list, matched against the
 * installed app ids from EcoAppRegistry. forgetLinks walks the same stored ids and either rewrites
 * each one in the store or hands it to a LinkClient. The remaining overrides answer protobuf
 * message-info lookups, map labels, build a service handle and expose frame-processing entry
 * points that return fixed values.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import unnamed.PeerRegistryTypes.*

class PeerDeviceRegistry :
    ProtoMessageInfoFactory,
    ValueMapper,
    CompletionListener,
    DependencyFactory,
    FrameProcessor {

    companion object {
        @JvmField
        val primary = PeerDeviceRegistry()

        @JvmField
        val secondary = PeerDeviceRegistry()

        @JvmField
        var current: PeerDeviceRegistry? = null

        /** Seznam propojení jako JSON; když se uložená data nepodaří načíst,
         *  vrací `available=false` s důvodem. */
        @JvmStatic
        fun getDeviceListJson(context: Context): JSONObject {
            // Any exception from opening or reading the store ends here. A NewerFormatException
            // gives reason "newer-format" and anything else gives "error", and items is still an
            // empty array so callers can iterate it either way.
            val cfg = try {
                LinkHub.INSTANCE.storeFor(context).loadLinks()
            } catch (e: Exception) {
                return JSONObject()
                    .put("available", false)
                    .put("reason", if (e is NewerFormatException) "newer-format" else "error")
                    .put("platform", "android")
                    .put("items", JSONArray())
            }
            // Looked up once and reused for every link rather than per item.
            val enabledApps = getEnabledAppIds(context)
            return JSONObject()
                .put("available", true)
                .put("platform", "android")
                .put(
                    "items",
                    JSONArray(
                        cfg.links.map { d ->
                            // Koncový bod se volí podle role propojení.
                            val endpoint = if (d.role == "pc") d.secondaryEndpoint else d.primaryEndpoint
                            val name = endpoint.name
                            // For a link with label "" and endpoint name "Desk", name becomes
                            // "Desk" while label stays "". stale is true for any status other than
                            // "active", and usedHere is false only when "business" is excluded.
                            // usedIn keeps enabled ids that are supported and not excluded, and
                            // drops any id without a display name.
                            JSONObject()
                                .put("id", d.id)
                                .put("name", d.label.ifEmpty { name })
                                .put("peerName", name)
                                .put("label", d.label)
                                .put("stale", d.status != "active")
                                .put("fingerprint", LinkIdValidator.fingerprint(d.keyBytes()))
                                .put("usedHere", !d.excludedApps.contains("business"))
                                .put(
                                    "usedIn",
                                    JSONArray(enabledApps.filter { it in EcoAppRegistry.supportedIds && it !in d.excludedApps }
                                        .mapNotNull { EcoAppRegistry.displayNames[it] })
                                )
                                .put("origin", d.origin)
                                .put("originName", EcoAppRegistry.displayNames[d.origin] ?: JSONObject.NULL)
                                .put("ips", JSONArray(endpoint.ips))
                        }
                    )
                )
        }

        /** ID povolených aplikací; při jakékoli chybě jen `business`. */
        @JvmStatic
        fun getEnabledAppIds(context: Context): List<String> =
            runCatching {
                EcoAppRegistry.listEntries(context).filter { it.installed }.map { it.app.id }
            }.getOrDefault(listOf("business"))

        /**
         * A non-String argument and a String rejected by LinkIdValidator.isValid both reach the
         * same fail call, so an Int id and a malformed id give the same message.
         */
        @JvmStatic
        fun requireValidLinkId(id: Any?): String =
            (id as? String)
                ?.let { str -> str.takeIf { LinkIdValidator.isValid(it) } }
                ?: ExceptionThrower.fail("Propojení se nenašlo.")
    }

    /** Projde všechna uložená propojení: bez [removeLinks] je upraví lokálně
     *  v úložišti, jinak je předá klientovi na IO vlákně. Chyby u
     *  jednotlivých položek se ignorují. */
    suspend fun forgetLinks(context: Context, client: LinkClient, removeLinks: Boolean) {
        // Ids are read once before any change; if loading fails the list is empty and nothing is
        // touched.
        val cíle = runCatching {
            LinkHub.INSTANCE.storeFor(context).loadLinks().links.map { it.id }
        }.getOrDefault(emptyList())
        // Each id runs inside its own runCatching, so a failure on one link does not stop the loop
        // over the rest.
        cíle.forEach { id ->
            runCatching {
                if (!removeLinks) {
                    val store = LinkHub.INSTANCE.storeFor(context)
                    // The store is fetched again for each id, and listeners are notified only when
                    // updateLinks reports true, so unchanged links cause no notification.
                    if (store.updateLinks(LinkUpdate(LinkChange(id, false), store, 0))) LinkHub.notifyChanged(context)
                } else {
                    withContext(Dispatchers.IO) { client.removeLink(id) }
                }
            }
        }
    }

    // Only ProtoBase subclasses are handled, matching isSupported. Failures while getting the
    // default instance or casting its result are wrapped in a RuntimeException naming the type,
    // and any other class gets IllegalArgumentException.
    override fun messageInfoFor(messageType: Class<*>): MessageInfo {
        if (ProtoBase::class.java.isAssignableFrom(messageType)) {
            try {
                return ProtoBase.defaultInstanceOf(messageType.asSubclass(ProtoBase::class.java))
                    .dynamicMethod(3, null) as MessageInfo
            } catch (e: Exception) {
                throw RuntimeException("Unable to get message info for " + messageType.name, e)
            }
        }
        throw IllegalArgumentException("Unsupported message type: " + messageType.name)
    }

    // A value that is not a LabeledEntry makes the cast throw; a null label maps to the empty
    // string.
    override fun apply(value: Any?): Any =
        ((value as LabeledEntry).label as String?) ?: ""

    override fun onComplete() {}

    override fun create(container: DependencyContainer): Any =
        ServiceHandle(container.get(ProvidedService::class.java))

    override fun isSupported(messageType: Class<*>): Boolean =
        ProtoBase::class.java.isAssignableFrom(messageType)

    // Zástupná implementace procesoru snímků: nic nezpracovává a vrací výchozí výsledek.

    override fun close(handle: Long, frameManager: Long, resultsCallback: Long, isolationCallback: Long, releaseCallback: Long) {}

    // Ignores every argument and returns 1L as the handle, the same value the other initialize
    // methods return; stop always reports true.
    override fun initialize(
        config: ByteArray,
        frameManager: Long,
        resultsCallback: Long,
        isolationCallback: Long,
        releaseCallback: Long,
        options: Long
    ): Long = 1L

    override fun initializeFrameBufferReleaseCallback(frameManager: Long): Long = 1L

    override fun initializeFrameManager(): Long = 1L

    override fun initializeIsolationCallback(): Long = 1L

    override fun initializeResultsCallback(): Long = 1L

    // All three process overloads ignore their frame data and return the bytes of
    // ProcessorResult.empty().
    override fun process(
        handle: Long,
        frameManager: Long,
        timestamp: Long,
        data: ByteArray,
        width: Int,
        height: Int,
        rotation: Int,
        format: Int
    ): ByteArray = ProcessorResult.empty().toBytes()

    override fun processBitmap(
        handle: Long,
        frameManager: Long,
        bitmap: Bitmap,
        width: Int,
        height: Int,
        rotation: Int,
        format: Int
    ): ByteArray = ProcessorResult.empty().toBytes()

    override fun processYuvFrame(
        handle: Long,
        frameManager: Long,
        yPlane: ByteBuffer,
        uPlane: ByteBuffer,
        vPlane: ByteBuffer,
        yStride: Int,
        uvStride: Int,
        pixelStride: Int,
        width: Int,
        height: Int,
        rotation: Int
    ): ByteArray = ProcessorResult.empty().toBytes()

    override fun start(handle: Long) {}

    override fun stop(handle: Long): Boolean = true

    override fun waitUntilIdle(handle: Long) {}
}
