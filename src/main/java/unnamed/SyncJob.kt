/*
 * Runs one sync pass with a paired peer and returns a JSON result. It checks the key and network,
 * finds a route, sends local changes since the last acknowledged sequence and merges the reply
 * into the store. Then it swaps missing attachment blobs, handles link offers and link sync, and
 * builds a report. Store access goes through engine.lock, while network calls run outside it, and
 * cancellation is checked after each network phase. The config object cfg is edited all along but
 * saved only by the saveConfig call near the end, so the cancelled returns drop those edits.
 */
package unnamed

import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * A suspending function of a CoroutineScope that holds only the engine; each invoke builds all of
 * its state afresh.
 */
class SyncJob(private val engine: LinkClient) : suspend (CoroutineScope) -> JSONObject {

    override suspend fun invoke(scope: CoroutineScope): JSONObject {
        // Captured once, so the later cancellation checks and the buildResult calls all refer to
        // the generation this run started in.
        val generation = engine.generation
        val isCancelled = CancelCheck(generation, engine)
        val state = engine.loadLinkSnapshot()
        val cfg = state.state
        val bytes = state.keyBytes

        // Without key bytes nothing is sent: an empty "key" in config reports unpaired, and any
        // other value reports denied.
        if (bytes == null) {
            val key = cfg.optString("key")
            return JSONObject().put("result", if (key.length == 0) "unpaired" else "denied").put("changed", false)
        }

        if (!engine.lan.isOnline()) {
            return LinkClient.buildResult(engine, "no-wifi", cfg, generation)
        }

        // A null route ends the run as unreachable before any request is built.
        val route = LinkClient.probeRoute(engine, cfg, bytes)
            ?: return LinkClient.buildResult(engine, "unreachable", cfg, generation)

        // A peer that only spoke the old protocol gets a full resend instead of a delta
        val remoteLegacy = cfg.has("remote") && cfg.optInt("caps", 1) < 2
        // since echoes the peer mark stored at the end of the last run; JSON null asks for a full
        // resend, e.g. a stored remote with caps 1 gives null.
        val since = if (remoteLegacy) null else cfg.optJSONObject("remote")
        // True until a remote mark has been stored; it triggers the store backup and the "first"
        // flag in the request.
        val firstSync = !cfg.has("remote")
        val pushed = cfg.optJSONObject("pushed")

        // Unhashed attachments are listed under the lock but hashed outside it, so file reads
        // don't hold the lock; a file that fails to hash is left out of the map.
        val files = engine.lock.withLock { engine.store.value.unhashedAttachments() }
        val hashes = HashMap<String, String>()
        for ((name, file) in files) {
            runCatching { hashes.put(name as String, JsonDefaults.fileHash(file as File)) }
        }

        val request: JSONObject
        val session: PushSession
        // The request is built under the lock, so changes, epoch and seq come from one consistent
        // store state.
        engine.lock.withLock {
            val store = engine.store.value
            if (firstSync) {
                store.backup(true)
            }
            store.updateAttachmentHashes(hashes)
            val epoch = SyncMerger.ensureDefaultSyncState(store.data).optString("epoch")
            // A pushed seq counts only if it was recorded in the current epoch. For example,
            // pushed {epoch "a", seq 40} in epoch "a" sends changes after 40, while in epoch "b"
            // it sends from 0.
            val sinceSeq = if (pushed != null && pushed.optString("epoch") == epoch) pushed.optLong("seq") else 0L
            val changes = store.changesSince(sinceSeq)
            val device = JSONObject().put("id", store.deviceId)
                .put("name", engine.deviceName().take(60)).put("epoch", epoch)
                .put("empty", SyncMerger.countRecords(store.data) == 0)
                .put("now", engine.clock())
            val rev = engine.revision()
            if (rev != null) {
                device.put("rev", rev)
            }
            request = JSONObject().put("op", "sync").put("device", device)
                .put("since", since ?: JSONObject.NULL).put("caps", 2).put("first", firstSync)
                .put(
                    "changes",
                    JSONObject().put("records", changes.getJSONArray("records"))
                        .put("tombstones", changes.getJSONArray("tombstones"))
                        .put("settings", changes.getJSONArray("settings"))
                )
            // Store seq at build time; after the reply it shows whether anything was written
            // locally while the request was out.
            val localSeq = SyncMerger.ensureDefaultSyncState(store.data).optLong("seq")
            // Null rather than 0 when there is no matching mark, so mergeRemote can tell that
            // nothing was acknowledged.
            val ackedSeq = if (pushed != null && pushed.optString("epoch") == epoch) pushed.optLong("seq") else null
            session = PushSession(request, localSeq, epoch, ackedSeq)
        }

        val reply: JSONObject
        try {
            // Waits up to 60 seconds for the sync reply.
            reply = LinkClient.request(engine, route, bytes, request, 60000).json
        } catch (e: SyncHttpException) {
            val status = e.status
            // A 403 goes to handleDenied when a link exists and otherwise reports denied; any
            // other HTTP status reports error.
            if (status == 403) {
                val link = state.link
                if (link != null) {
                    return engine.handleDenied(link, e.detail, cfg, generation)
                }
            }
            return LinkClient.buildResult(engine, if (status == 403) "denied" else "error", cfg, generation)
        } catch (e: IOException) {
            // I/O failures whose message starts with "remote:" report error, and all other I/O
            // failures report unreachable.
            val message = e.message
            return LinkClient.buildResult(
                engine,
                if (message != null && message.startsWith("remote:")) "error" else "unreachable",
                cfg,
                generation
            )
        }

        // Checked here and again inside the lock, because cancellation can happen while waiting
        // for the lock.
        if (isCancelled()) {
            return JSONObject().put("result", "cancelled").put("changed", false)
        }

        val merge = engine.lock.withLock {
            if (isCancelled()) {
                return JSONObject().put("result", "cancelled").put("changed", false)
            }
            val store = engine.store.value
            // Nothing was written locally while the request was in flight
            val unchanged = SyncMerger.ensureDefaultSyncState(store.data).optLong("seq") == session.localSeq
            SyncMerger.advanceClock(store.data, reply.optLong("now"), engine.clock())
            // Settings from the peer overwrite local ones when the reply sets settingsForce;
            // otherwise the "lww" mode is passed.
            val applied = store.mergeRemote(
                reply.optJSONObject("changes"),
                session.ackedSeq,
                if (reply.optBoolean("settingsForce")) "force" else "lww"
            )
            // The mark keeps the epoch the request was built in: a store replaced in flight (a restore)
            // has a new epoch, so its records are all sent next time.
            val pushedMark = JSONObject().put("epoch", session.epoch)
            // The mark advances past the merge only if nothing changed in flight and no settings
            // were forced. Example: localSeq 50, merge raises seq to 55, giving 55; a write during
            // the request keeps 50, so entries after 50 are sent again.
            val pushedSeq = if (unchanged && applied.forcedSettingsKeys.isEmpty()) {
                SyncMerger.ensureDefaultSyncState(store.data).optLong("seq")
            } else {
                session.localSeq
            }
            cfg.put("pushed", pushedMark.put("seq", pushedSeq))
            // The merge result becomes merge and is used for held deletions, conflicts, counts and
            // the changed flag.
            applied
        }

        val desktop = reply.optJSONObject("desktop") ?: JSONObject()
        val peerCaps = reply.optInt("caps", 1)
        // When the peer moves from caps below 2 to 2 or more, the pushed mark is dropped, so the
        // next run sends changes from 0.
        val capsUpgraded = cfg.has("peerCaps") && cfg.optInt("peerCaps", 1) < 2 && peerCaps >= 2
        cfg.put("caps", 2).put("peerCaps", peerCaps)
        if (capsUpgraded) {
            cfg.remove("pushed")
        }
        // Stored as the since value for the next request.
        cfg.put("remote", JSONObject().put("epoch", desktop.optString("epoch")).put("seq", reply.optLong("seq")))
        if (desktop.optString("name").length > 0) {
            cfg.put("desktopName", desktop.optString("name"))
        }

        // Insertion order keeps the peer's current addresses ahead of known ones, and the set
        // removes duplicates; only the first 8 are saved.
        val addrs = LinkedHashSet<String>()
        val addrArray = desktop.optJSONArray("addrs")
        if (addrArray != null) {
            for (idx in 0 until addrArray.length()) {
                // Addresses that fail isLocalAddress are skipped.
                val addr = addrArray.optString(idx).takeIf { CryptoUtil.isLocalAddress(it) }
                if (addr != null) {
                    addrs.add(addr)
                }
            }
        }
        LinkClient.knownAddresses(cfg).toCollection(addrs)
        cfg.put("addrs", JSONArray(addrs.take(8)))

        // New held deletions go ahead of existing pending ones, deduplicated by collection and id.
        // The first entry seen is kept, so a new entry wins over an older one with the same key.
        if (merge.heldDeletions.length() > 0) {
            val existing = cfg.optJSONArray("pending") ?: JSONArray()
            val seen = HashSet<String>()
            val combined = JSONArray()
            for (list in listOf(merge.heldDeletions, existing)) {
                for (idx in 0 until list.length()) {
                    val entry = list.optJSONObject(idx)
                    if (entry != null && seen.add(entry.optString("c") + "/" + entry.opt("id"))) {
                        combined.put(entry)
                    }
                }
            }
            cfg.put("pending", combined)
        }

        val blobs = engine.lock.withLock { engine.store.value.missingAttachments() }
        var got = 0
        for (hash in blobs.keys) {
            // A failed download only skips this blob
            try {
                // Each blob gets up to 120 seconds; any exception skips only that hash.
                val blob = LinkClient.request(
                    engine, route, bytes,
                    JSONObject().put("op", "blob:get").put("hash", hash), 120000
                )
                // At most 25 MiB per blob
                if (blob.body.size <= 26214400L && CryptoUtil.sha256Hex(blob.body) == hash) {
                    // The temp file is written before adoption; a failed write deletes it and
                    // rethrows to the outer catch.
                    val temp = engine.store.value.newTempAttachmentFile()
                    try {
                        temp.writeBytes(blob.body)
                    } catch (e: Exception) {
                        temp.delete()
                        throw e
                    }
                    // On cancellation the downloaded temp file is deleted instead of being adopted
                    // into the store.
                    if (isCancelled()) {
                        temp.delete()
                    } else if (engine.lock.withLock { engine.store.value.adoptAttachment(temp, hash) }) {
                        got++
                    }
                }
            } catch (e: Exception) {
            }
        }

        // For each blob the peer asked for, the file is read and hashed again, and it is sent only
        // if the content still matches the hash.
        val needed = reply.optJSONArray("needBlobs") ?: JSONArray()
        var sent = 0
        for (idx in 0 until needed.length()) {
            val hash = needed.optString(idx)
            val file = engine.lock.withLock { engine.store.value.findAttachmentByHash(hash) }
            if (file != null) {
                val data = runCatching { file.readBytes() }.getOrNull()?.takeIf { CryptoUtil.sha256Hex(it) == hash }
                if (data != null) {
                    try {
                        // A failed upload is ignored, so sent counts only successful uploads.
                        engine.upload(route, bytes, JSONObject().put("op", "blob:put").put("hash", hash), data, 120000)
                        sent++
                    } catch (e: Exception) {
                    }
                }
            }
        }

        var linked = false
        var reason: String? = null
        val links = engine.linkStore
        // Link handling is skipped entirely when there is no link store or the run was cancelled.
        if (links != null && !isCancelled()) {
            val link = state.link
            if (link != null) {
                links.markSeen(link.id)
                // The peer port is saved only when it is in 1..65535.
                desktop.optInt("port").takeIf { it in 1..65535 }?.let { cfg.put("port", it) }
            }
            if (state.link == null && cfg.optBoolean("linkOffer")) {
                val offer = engine.offerLink(route, bytes)
                // A "retry" status keeps linkOffer so the next run offers again; any other status
                // clears it.
                if (offer.status != "retry") {
                    cfg.remove("linkOffer")
                }
                if (offer.status == "accepted") {
                    cfg.put("link", offer.link)
                    linked = true
                }
            }
            val current = state.link
            // Uses the existing link id or one just stored by an accepted offer; an empty string
            // gives null.
            val linkId = if (current != null) current.id else cfg.optString("link").takeIf { it.length > 0 }
            // Each link is synced at most once per engine unless the attempt fails
            if (linkId != null && engine.linkSyncedIds.add(linkId)) {
                reason = try {
                    // An invalid id throws here and falls into the catch, which takes it out of
                    // the set so a later run can retry.
                    require(LinkIdValidator.isValid(linkId))
                    val linkReply = LinkClient.request(
                        engine, route, bytes,
                        JSONObject().put("op", "link-sync").put("lv", 1).put("id", linkId), 10000
                    ).json
                    // reason is "removed" only if this device already had a link; that later
                    // causes unpair after the config is saved.
                    if (links.merge(linkId, linkReply) == "removed" && state.link != null) "removed" else null
                } catch (e: Exception) {
                    engine.linkSyncedIds.remove(linkId)
                    null
                }
            }
        }

        val summary = reply.optJSONObject("summary") ?: JSONObject()
        val conflicts = JSONArray()
        for (idx in 0 until merge.conflicts.length()) {
            val conflict = merge.conflicts.optJSONObject(idx)
            if (conflict != null) {
                // For local conflicts, a "remote" winner means the desktop won.
                conflicts.put(conflict.put("won", if (conflict.optString("winner") == "remote") "desktop" else "phone"))
            }
        }
        // Conflicts resolved on the desktop side, where "remote" is this device
        val remoteConflicts = summary.optJSONArray("conflicts")
        if (remoteConflicts != null) {
            for (idx in 0 until remoteConflicts.length()) {
                val conflict = remoteConflicts.optJSONObject(idx)
                if (conflict != null) {
                    conflicts.put(conflict.put("won", if (conflict.optString("winner") == "remote") "phone" else "desktop"))
                }
            }
        }

        // "in" counts what was applied locally, and "out" counts what the peer reported in its
        // summary.
        val report = JSONObject()
            .put(
                "in",
                JSONObject().put("inserted", merge.addedCount).put("updated", merge.updatedCount)
                    .put("deleted", merge.deletedCount).put("settings", merge.settingsCount)
            )
            .put(
                "out",
                JSONObject().put("inserted", summary.optInt("inserted"))
                    .put("updated", summary.optInt("updated")).put("deleted", summary.optInt("deleted"))
                    .put("settings", summary.optInt("settings"))
            )
            .put("conflicts", conflicts)
            .put("heldRemote", summary.optInt("held"))
            .put("files", JSONObject().put("got", got).put("sent", sent))

        val reverse = route is ReverseRoute
        cfg.put("lastSyncAt", engine.clock())
            .put("lastAttemptAt", engine.clock()).put("lastResult", "ok")
            .put("lastSummary", report)
            .put("via", if (reverse) "reverse" else "direct")
        // A successful run clears any reason left from an earlier failure.
        cfg.remove("lastReason")

        // Downloaded blobs count as changes; uploads don't.
        val changed = merge.changedKeys.isNotEmpty() || got > 0
        // When cancelled here, the updated config is never saved, although store changes from the
        // merge are already applied, so "changed" reports them.
        if (isCancelled()) {
            return JSONObject().put("result", "cancelled").put("changed", changed)
        }

        // The config is saved before unpair runs.
        engine.saveConfig(cfg)
        if (reason == "removed" && state.link != null) {
            engine.unpair()
        }

        val result = JSONObject().put("result", "ok")
            .put("changed", changed).put("summary", report)
            .put("pending", engine.buildPendingSummary(cfg)).put("via", if (reverse) "reverse" else "direct")
            .put("linked", linked)
        if (reason != null) {
            // name is empty when there was no link.
            result.put("reason", reason).put("name", state.link?.name ?: "")
        }
        return result
    }
}
