/*
 * Keeps a JSON document made of record collections, settings, tombstones and a "sync" block in a
 * shape that can be reconciled with a peer's payload. ensureSyncState and normalizeSyncDocument
 * repair missing or malformed parts. mergeSyncPayload applies incoming records, then tombstones,
 * then settings, using last-writer-wins: the later ISO timestamp wins, and on a tie the larger
 * updatedBy string wins. Every write takes a fresh _seq from the document's sync.seq counter
 * through nextSeq. The sync.clock string only moves forward, through touchClock, advanceClock and
 * the end of a merge. Each merge builds its id and tombstone lookup indexes lazily and caches
 * them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Ref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and no instance state; every method works on the JSONObject it is passed
 * and changes it in place.
 */
public final class SyncMerger {

    /** Collections that participate in per-record sync merging. */
    public static final List syncCollections =
            ListBuilders.listOf(new String[]{"customers", "invoices", "transactions", "jobs", "trips", "timeEntries", "services", "quotes", "recurring", "bankTx"});

    /** Settings keys that participate in per-key LWW merging. */
    public static final List settingsKeys =
            ListBuilders.listOf(new String[]{"profile", "invoice", "taxiCity", "taxiEvents", "taxDocs"});

    /**
     * Accepts UTC times ending in "Z" with seconds required and an optional fraction of any
     * length; only the first three fraction digits are captured (group 7), and the \d* that
     * follows consumes the rest, so ".123456" reads as 123 ms.
     */
    public static final DatePattern isoTimestampPattern = new DatePattern(
            "^(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d{1,3})\\d*)?Z$");

    // ─── Clock / seq / string helpers ─────────────────────────────────────

    public static JSONObject ensureSyncState(JSONObject data, IdSource random) throws JSONException {
        // A missing or non-object "sync" value is replaced by a new object that is attached to
        // data before it is filled, so the object returned is the live one inside the document.
        Object syncAny = data.opt("sync");
        JSONObject sync;
        if (syncAny instanceof JSONObject) {
            sync = (JSONObject) syncAny;
        } else {
            sync = new JSONObject();
            data.put("sync", sync);
        }
        // The epoch is regenerated when it is absent, not a string, or an empty string; any
        // non-empty string is kept as it is.
        Object epoch = sync.opt("epoch");
        if (epoch instanceof String) {
            String epochStr = (String) epoch;
            if (epochStr.length() == 0) sync.put("epoch", random.generate());
        } else {
            sync.put("epoch", random.generate());
        }
        Object seq = sync.opt("seq");
        // seq is reset to 0 only when it is not a number, is NaN or is negative; fractional or
        // very large numbers are kept, and nextSeq later reads them with optLong.
        if (!(seq instanceof Number) || Double.isNaN(((Number) seq).doubleValue()) || ((Number) seq).doubleValue() < 0) {
            sync.put("seq", 0L);
        }
        // hasValidTimestamp is false for unparsable values and for times at or before the epoch,
        // so either case resets the clock to the fixed fallback.
        if (!hasValidTimestamp(sync.opt("clock"))) {
            sync.put("clock", "2000-01-01T00:00:00.000Z");
        }

        // Creating these containers here lets mergeSyncPayload call getJSONArray("tombstones") and
        // getJSONObject("settingsMeta") without those calls throwing.
        if (!(data.opt("tombstones") instanceof JSONArray)) {
            data.put("tombstones", new JSONArray());
        }
        if (!(data.opt("settingsMeta") instanceof JSONObject)) {
            data.put("settingsMeta", new JSONObject());
        }
        return sync;
    }

    public static JSONObject ensureDefaultSyncState(JSONObject data) throws JSONException {
        // Uses the same kind of id source that nextSeq and touchClock build internally.
        return ensureSyncState(data, new RandomIdSource(11));
    }

    public static double seqOf(JSONObject record) {
        // A missing or non-numeric _seq gives NaN, which normalizeSyncDocument treats as a record
        // that needs a sequence number.
        Object seq = record.opt("_seq");
        if (seq instanceof Number) {
            return ((Number) seq).doubleValue();
        }
        return Double.NaN;
    }

    // ─── Version compare ──────────────────────────────────────────────────

    public static boolean valuesEqual(Object a, Object b) {
        // Numbers are compared as doubles, so 1 and 1.0 are equal whatever their boxed types.
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        // Even when StringUtils.areEqual matches, Java null and JSONObject.NULL are never reported
        // as equal, not even to themselves.
        if (StringUtils.areEqual(a, b)) return a != null && !a.equals(org.json.JSONObject.NULL);
        return false;
    }

    // ─── Id keys ──────────────────────────────────────────────────────────

    public static String idKey(Object id) {
        // The type prefix keeps numeric 5 ("n:...") apart from string "5" ("s:5"); 5 and 5.0 both
        // become the same double before formatting, so they share a key.
        if (id instanceof Number) {
            return "n:" + JsonUtils.numberToString(((Number) id).doubleValue());
        }
        return "s:" + JsonUtils.toJsString(id);
    }

    /**
     * Builds the "collection/id" key used in changedKeys and in held-deletion checks; unlike
     * idKey, it carries no type prefix.
     */
    public static String recordKey(Object id, String collection) {
        return FormatUtils.concat(collection, "/", JsonUtils.toJsString(id));
    }

    public static int countRecords(JSONObject data) {
        // Counts every array entry, non-object ones included; a collection that is missing or not
        // an array adds 0.
        int total = 0;
        for (String collection : (List<String>) syncCollections) {
            JSONArray arr = data.optJSONArray(collection);
            total += arr != null ? arr.length() : 0;
        }
        return total;
    }

    public static boolean normalizeSyncDocument(JSONObject data) throws JSONException {
        // Returns true when any repair below was made, so the caller knows whether the document
        // changed.
        boolean mutated = false;
        RandomIdSource random = new RandomIdSource(10);

        // ensureSyncState does not report whether it changed anything, so the parts it can touch
        // are serialized before and after and the two snapshots compared; for example,
        // settingsMeta that was absent snapshots as null before and "{}" after.
        List<String> before = ListBuilders.listOf(new String[]{
                data.opt("sync") != null ? data.opt("sync").toString() : null,
                String.valueOf(data.opt("tombstones") instanceof JSONArray),
                data.opt("settingsMeta") != null ? data.opt("settingsMeta").toString() : null});
        ensureSyncState(data, random);
        List<String> after = ListBuilders.listOf(new String[]{
                data.opt("sync") != null ? data.opt("sync").toString() : null,
                String.valueOf(data.opt("tombstones") instanceof JSONArray),
                data.opt("settingsMeta") != null ? data.opt("settingsMeta").toString() : null});
        if (!after.equals(before)) mutated = true;

        Object settingsAny = data.opt("settings");
        JSONObject settings;
        if (settingsAny instanceof JSONObject) {
            settings = (JSONObject) settingsAny;
        } else {
            // A missing or non-object settings value becomes an object holding only
            // onboarded=false.
            settings = new JSONObject().put("onboarded", false);
            data.put("settings", settings);
            mutated = true;
        }

        for (String collection : (List<String>) syncCollections) {
            // A missing or non-array collection is replaced with an empty array, so getJSONArray
            // on the next line cannot throw.
            if (!(data.opt(collection) instanceof JSONArray)) {
                data.put(collection, new JSONArray());
                mutated = true;
            }
            JSONArray arr = data.getJSONArray(collection);
            int n = arr.length();
            for (int i = 0; i < n; i++) {
                Object rAny = arr.opt(i);
                JSONObject r = rAny instanceof JSONObject ? (JSONObject) rAny : null;
                // Entries that are not objects are left in place untouched.
                if (r == null) continue;
                Object rid = r.opt("id");
                // An id is generated only for null, JSON null or an empty string; a numeric 0 or
                // any other value is kept.
                if (rid == null || rid.equals(org.json.JSONObject.NULL) || rid.equals("")) {
                    r.put("id", random.generate());
                    mutated = true;
                }
                if (!hasValidTimestamp(r.opt("updatedAt"))) {
                    // A valid createdAt is copied into updatedAt; otherwise the fixed fallback
                    // time is used, so the record loses to any remote version with a real
                    // timestamp.
                    Object fallback = hasValidTimestamp(r.opt("createdAt")) ? r.get("createdAt") : "2000-01-01T00:00:00.000Z";
                    r.put("updatedAt", fallback);
                    mutated = true;
                }
                // An empty updatedBy keeps compareVersions' tie-break defined; a non-string author
                // is replaced with it.
                if (!(r.opt("updatedBy") instanceof String)) {
                    r.put("updatedBy", "");
                    mutated = true;
                }
                double seq = seqOf(r);
                // Each repaired record takes the next counter value, so records missing _seq get
                // increasing numbers in collection order and then array order.
                if (Double.isNaN(seq) || Double.isInfinite(seq)) {
                    r.put("_seq", nextSeq(data));
                    mutated = true;
                }
            }
        }

        JSONObject meta = data.getJSONObject("settingsMeta");
        for (String key : (List<String>) settingsKeys) {
            // Meta is created only for known settings keys that actually exist in settings.
            if (!settings.has(key)) continue;
            Object e = meta.opt(key);
            // Mirrors JavaScript truthiness: an existing meta entry counts as present unless it is
            // null, false, 0, NaN or an empty string; an object or array counts as present.
            boolean present = true;
            if (e == null || e.equals(org.json.JSONObject.NULL)) {
                present = false;
            } else if (e instanceof Boolean) {
                present = (Boolean) e;
            } else if (e instanceof Number) {
                double d = ((Number) e).doubleValue();
                present = d != 0 && !Double.isNaN(d);
            } else if (e instanceof String) {
                present = ((String) e).length() > 0;
            }
            if (present) continue;
            // The placeholder meta uses the fallback time and an empty author, so any valid
            // incoming value for this key beats it in a later merge.
            meta.put(key, new JSONObject()
                    .put("updatedAt", "2000-01-01T00:00:00.000Z")
                    .put("updatedBy", "")
                    .put("_seq", nextSeq(data)));
            mutated = true;
        }

        Object version = data.opt("version");
        // The document version is raised to 2 when it is missing, non-numeric or lower, and never
        // lowered.
        if (!(version instanceof Number) || ((Number) version).doubleValue() < 2) {
            data.put("version", 2);
            mutated = true;
        }
        return mutated;
    }

    /**
     * Merges an incoming sync payload into the current document in place.
     *
     * <p><b>Mutation contract:</b> {@code data} is mutated in place. Pass a deep
     * copy if the original is needed afterwards.
     */
    public static MergeResult mergeSyncPayload(
            JSONObject data,
            JSONObject incomingDoc,
            String deviceId,
            long nowOverride,
            Long lastSyncedSeq,
            String settingsStrategy,
            boolean skipPrune) throws JSONException {

        JSONObject local = data;
        // Guarantees sync, tombstones and settingsMeta exist before the phases below read them.
        ensureDefaultSyncState(local);

        long now = nowOverride;
        MergeResult result = new MergeResult();

        // A null payload acts as an empty one: no records, tombstones or settings, and the clock
        // is not moved.
        JSONObject incoming = incomingDoc != null ? incomingDoc : new JSONObject();
        // idIndexCache maps collection to (idKey to array index); the tombstone index sits in a
        // Ref so that setting its element to null forces tombstoneIndex to rebuild it.
        java.util.HashMap idIndexCache = new java.util.HashMap();
        Ref.ObjectRef tombstoneIndexCache = new Ref.ObjectRef();

        JSONArray incomingRecords = incoming.optJSONArray("records");
        JSONArray records = incomingRecords != null ? incomingRecords : new JSONArray();
        // Holds the newest valid timestamp seen across records, tombstones and settings; it drives
        // the clock advance at the end.
        long maxIncomingMs = 0;
        int rn = records.length();
        for (int ri = 0; ri < rn; ri++) {
            JSONObject envelope = records.optJSONObject(ri);
            if (envelope == null) continue;
            Object cAny = envelope.opt("c");
            String c = cAny instanceof String ? (String) cAny : null;
            if (c == null) continue;
            Object rAny = envelope.opt("r");
            JSONObject inRec = rAny instanceof JSONObject ? (JSONObject) rAny : null;
            if (inRec == null) continue;
            if (!syncCollections.contains(c)) continue;
            // Envelopes with an unknown collection, an invalid id or an unusable updatedAt are
            // skipped without being counted.
            if (!isValidId(inRec.opt("id")) || !hasValidTimestamp(inRec.opt("updatedAt"))) continue;

            JSONArray arr = local.getJSONArray(c);
            long incomingMs = parseIsoMillis(inRec.opt("updatedAt"));
            maxIncomingMs = Math.max(maxIncomingMs, incomingMs);
            String key = recordKey(inRec.opt("id"), c);

            // The tombstone lookup key uses idKey to match the keys tombstoneIndex builds, while
            // key above uses the recordKey form for the result.
            String tombstoneKey = FormatUtils.concat(c, "/", idKey(inRec.opt("id")));
            java.util.HashMap tombstoneIndex = tombstoneIndex(tombstoneIndexCache, local);
            Integer tombstoneIndexValue = (Integer) tombstoneIndex.get(tombstoneKey);
            java.util.HashMap idIndex = idIndexFor(idIndexCache, local, c);
            Integer existingIndex = (Integer) idIndex.get(idKey(inRec.opt("id")));
            if (existingIndex == null) {
                if (tombstoneIndexValue != null) {
                    JSONObject tEnt = local.getJSONArray("tombstones").getJSONObject(tombstoneIndexValue);
                    // A local tombstone whose deletedAt is at or after the incoming updatedAt
                    // wins, so on equal times the record stays deleted.
                    if (isTombstoneNewer(tEnt, inRec)) continue;
                }
                if (tombstoneIndexValue != null) {
                    // The older tombstone is dropped so the record can be resurrected; removing it
                    // shifts later positions, so the cached tombstone index is cleared and rebuilt
                    // on next use.
                    local.getJSONArray("tombstones").remove(tombstoneIndexValue);
                    tombstoneIndexCache.element = null;
                }
                // The stored record is a deep copy whose incoming _seq is replaced by a fresh
                // local one.
                JSONObject copy = (JSONObject) copyJson(inRec);
                copy.put("_seq", nextSeq(local));
                arr.put(copy);
                // The new record was appended, so its index is the last position in the array.
                idIndexFor(idIndexCache, local, c).put(idKey(inRec.opt("id")), arr.length() - 1);
                result.addedCount++;
                result.changedKeys.add(key);
            } else {
                JSONObject existing = arr.getJSONObject(existingIndex);
                int cmp = compareVersions(inRec.opt("updatedAt"), inRec.opt("updatedBy"),
                        existing.opt("updatedAt"), existing.opt("updatedBy"));
                // Identical time and author means the versions are equal, so nothing is applied or
                // reported.
                if (cmp == 0) continue;

                // Reports a conflict only when the local record was changed by this device after
                // lastSyncedSeq; for example, lastSyncedSeq 40 and existing _seq 42 authored by
                // deviceId with a newer remote gives winner "remote". The conflict is recorded
                // whichever side wins.
                if (lastSyncedSeq != null
                        && seqOf(existing) > lastSyncedSeq
                        && StringUtils.areEqual(existing.opt("updatedBy"), deviceId)) {
                    JSONObject winnerRec = cmp > 0 ? inRec : existing;
                    JSONObject summary = summarizeRecord(c, winnerRec)
                            .put("id", inRec.opt("id"))
                            .put("winner", cmp > 0 ? "remote" : "local");
                    result.conflicts.put(summary);
                }

                // The local version is newer, so it is kept; any conflict was already reported
                // above.
                if (cmp < 0) continue;
                JSONObject copy = (JSONObject) copyJson(inRec);
                copy.put("_seq", nextSeq(local));
                // Replacing at the same index keeps the cached id index valid.
                arr.put(existingIndex, copy);
                result.updatedCount++;
                result.changedKeys.add(key);
            }
        }

        // Tombstones are validated first so both passes below see the same filtered list.
        ArrayList incomingTombstones = new ArrayList();
        JSONArray tombArr = incoming.optJSONArray("tombstones");
        JSONArray tombsIn = tombArr != null ? tombArr : new JSONArray();
        int tn = tombsIn.length();
        for (int ti = 0; ti < tn; ti++) {
            JSONObject t = tombsIn.optJSONObject(ti);
            if (t == null) continue;
            Object tcAny = t.opt("c");
            String tc = tcAny instanceof String ? (String) tcAny : null;
            if (tc == null) continue;
            if (!syncCollections.contains(tc)) continue;
            if (!isValidId(t.opt("id")) || !hasValidTimestamp(t.opt("deletedAt"))) continue;
            incomingTombstones.add(t);
        }

        // Counts, per collection, incoming tombstones that would actually delete an existing local
        // record, that is, ones at or after the record's updatedAt.
        ArrayList remoteDeletionKeys = new ArrayList();
        java.util.HashMap remoteCountByCollection = new java.util.HashMap();
        for (Object obj : incomingTombstones) {
            JSONObject tomb = (JSONObject) obj;
            long tombMs = parseIsoMillis(tomb.opt("deletedAt"));
            maxIncomingMs = Math.max(maxIncomingMs, tombMs);
            String tc = tomb.getString("c");
            Integer localIdx = (Integer) idIndexFor(idIndexCache, local, tc).get(idKey(tomb.opt("id")));
            JSONObject localRec = localIdx != null ? local.getJSONArray(tc).getJSONObject(localIdx) : null;
            if (localRec != null && isTombstoneNewer(tomb, localRec)) {
                remoteDeletionKeys.add(recordKey(tomb.opt("id"), tc));
                Integer prev = (Integer) remoteCountByCollection.get(tc);
                remoteCountByCollection.put(tc, (prev != null ? prev : 0) + 1);
            }
        }

        boolean massDelete = false;
        // Flags a mass delete when any single collection would lose at least 10 records and at
        // least half its entries; for example, 12 of 20 is flagged, while 12 of 30 is not.
        for (java.util.Iterator it = remoteCountByCollection.entrySet().iterator(); ; ) {
            if (!it.hasNext()) break;
            java.util.Map.Entry<String, Number> entry = (java.util.Map.Entry<String, Number>) it.next();
            String c = entry.getKey();
            double cnt = entry.getValue().intValue();
            JSONArray arr = local.optJSONArray(c);
            double len = arr != null ? arr.length() : 0;
            if (cnt >= 10 && cnt >= len * 0.5) { massDelete = true; break; }
        }

        Set committedKeys;
        // skipPrune turns off holding, so every valid deletion is applied.
        if (skipPrune) {
            committedKeys = FailureSentinel.EMPTY;
        } else {
            int remoteDeletions = remoteDeletionKeys.size();
            int localRecordCount = countRecords(local);
            // Deletions are held when 50 or more would apply, when at least 10 would apply and
            // they reach 30% of all local records (15 against 40 records: 15 >= 12), or when a
            // mass delete was flagged. Only keys that would remove an existing record are held.
            if (remoteDeletions >= 50
                    || (remoteDeletions >= 10 && remoteDeletions >= localRecordCount * 0.3)
                    || massDelete) {
                committedKeys = Joiner.toSet(remoteDeletionKeys);
            } else {
                committedKeys = FailureSentinel.EMPTY;
            }
        }

        java.util.HashMap removalSetsByCollection = new java.util.HashMap();
        HashSet tombRemovalIndexes = new HashSet();
        for (Object obj : incomingTombstones) {
            JSONObject tomb = (JSONObject) obj;
            String tc = tomb.getString("c");
            Object id = tomb.opt("id");
            String rkey = recordKey(id, tc);
            // A held deletion is only reported; the local record stays, and the tombstone is not
            // stored locally.
            if (committedKeys.contains(rkey)) {
                result.heldDeletions.put(new JSONObject()
                        .put("c", tc)
                        .put("id", id)
                        .put("deletedAt", tomb.opt("deletedAt"))
                        .put("deletedBy", JsonUtils.optString(tomb.opt("deletedBy"))));
                continue;
            }

            String ik = idKey(id);
            Integer localIdx = (Integer) idIndexFor(idIndexCache, local, tc).get(ik);
            // Removal is deferred: the index is collected for compaction later, and the id leaves
            // the cache so a repeated tombstone for the same id in this payload finds no record.
            if (localIdx != null) {
                JSONArray arr = local.getJSONArray(tc);
                JSONObject localRec = arr.getJSONObject(localIdx);
                // When the local record is newer, the continue also skips storing the tombstone.
                if (!isTombstoneNewer(tomb, localRec)) continue;
                result.deletedRecords.add(new JSONObject().put("c", tc).put("r", localRec));
                HashSet set = (HashSet) removalSetsByCollection.get(tc);
                if (set == null) {
                    set = new HashSet();
                    removalSetsByCollection.put(tc, set);
                }
                set.add(localIdx);
                idIndexFor(idIndexCache, local, tc).remove(ik);
                result.deletedCount++;
                result.changedKeys.add(rkey);
            }

            // Tombstone upsert: a local tombstone with the same or a newer version is kept as is;
            // otherwise its index is marked for removal and the incoming one is appended with a
            // fresh _seq.
            String existingTombKey = FormatUtils.concat(tc, "/", ik);
            JSONArray existingTombs = local.getJSONArray("tombstones");
            java.util.HashMap tombstoneIdx = tombstoneIndex(tombstoneIndexCache, local);
            Integer existingTombIdx = (Integer) tombstoneIdx.get(existingTombKey);
            if (existingTombIdx != null) {
                JSONObject existingT = existingTombs.getJSONObject(existingTombIdx);
                if (compareVersions(existingT.opt("deletedAt"), existingT.opt("deletedBy"),
                        tomb.opt("deletedAt"), tomb.opt("deletedBy")) >= 0) continue;
                tombRemovalIndexes.add(existingTombIdx);
            }
            existingTombs.put(new JSONObject()
                    .put("c", tc)
                    .put("id", id)
                    .put("deletedAt", tomb.opt("deletedAt"))
                    .put("deletedBy", JsonUtils.optString(tomb.opt("deletedBy")))
                    .put("_seq", nextSeq(local)));
            // The cache now points at the appended entry; the superseded entry is filtered out
            // after this loop.
            tombstoneIndex(tombstoneIndexCache, local).put(existingTombKey, existingTombs.length() - 1);
        }

        // Apply record removals (compact each touched array.)
        for (java.util.Map.Entry removalEntry : (java.util.Set<java.util.Map.Entry<String, HashSet>>) removalSetsByCollection.entrySet()) {
            // Each touched collection is rebuilt from the indexes not in its removal set, which
            // keeps every index gathered above valid until all removals are known.
            String c = (String) removalEntry.getKey();
            HashSet set = (HashSet) removalEntry.getValue();
            JSONArray arr = local.getJSONArray(c);
            JSONArray kept = new JSONArray();
            int an = arr.length();
            for (int i = 0; i < an; i++) {
                if (!set.contains(i)) kept.put(arr.opt(i));
            }
            local.put(c, kept);
        }

        if (!tombRemovalIndexes.isEmpty()) {
            // Superseded tombstones are removed the same way, in one rebuild after the loop.
            JSONArray arr = local.getJSONArray("tombstones");
            JSONArray kept = new JSONArray();
            int an = arr.length();
            for (int i = 0; i < an; i++) {
                if (!tombRemovalIndexes.contains(i)) kept.put(arr.opt(i));
            }
            local.put("tombstones", kept);
        }

        // Settings (skipped when strategy is "ignore")
        if (!settingsStrategy.equals("ignore")) {
            // Each entry is {key, value, updatedAt, updatedBy}; entries with an unknown key or an
            // unusable updatedAt are skipped.
            JSONArray settingsArr = incoming.optJSONArray("settings");
            JSONArray settingsIn = settingsArr != null ? settingsArr : new JSONArray();
            JSONObject localSettings = local.optJSONObject("settings");
            if (localSettings == null) {
                localSettings = new JSONObject();
                local.put("settings", localSettings);
            }
            JSONObject meta = local.getJSONObject("settingsMeta");
            int sn = settingsIn.length();
            for (int si = 0; si < sn; si++) {
                JSONObject entry = settingsIn.optJSONObject(si);
                if (entry == null) continue;
                Object keyAny = entry.opt("key");
                String key = keyAny instanceof String ? (String) keyAny : null;
                if (key == null) continue;
                if (!settingsKeys.contains(key)) continue;
                if (!hasValidTimestamp(entry.opt("updatedAt"))) continue;

                long remoteMs = parseIsoMillis(entry.opt("updatedAt"));
                maxIncomingMs = Math.max(maxIncomingMs, remoteMs);
                JSONObject localMeta = meta.optJSONObject(key);
                // Except under "force", a remote setting applies only when it is strictly newer
                // than local meta; when there is no local meta, it always applies.
                if (!settingsStrategy.equals("force")
                        && localMeta != null
                        && compareVersions(entry.opt("updatedAt"), entry.opt("updatedBy"),
                        localMeta.opt("updatedAt"), localMeta.opt("updatedBy")) <= 0) continue;

                Object localValue = localSettings.opt(key);
                Object mergedValue = copyJson(entry.opt("value"));
                List replayKeys;
                // Under "force" with object values on both sides, the keys that the KeyFilter
                // sequence yields from the local object's keys are copied from the local value
                // into the merged value.
                if (settingsStrategy.equals("force")
                        && mergedValue instanceof JSONObject
                        && localValue instanceof JSONObject) {
                    LazySequence keysSeq = SequenceUtils.asSequence(((JSONObject) localValue).keys());
                    KeyFilterSequence mapped = new KeyFilterSequence(keysSeq,
                            new KeyFilter((JSONObject) mergedValue, 5, (JSONObject) localValue));
                    replayKeys = SequenceUtils.toList(mapped);
                } else {
                    replayKeys = EmptyLists.EMPTY;
                }
                for (java.util.Iterator<String> ki = replayKeys.iterator(); ki.hasNext(); ) {
                    String k = ki.next();
                    ((JSONObject) mergedValue).put(k, copyJson(((JSONObject) localValue).opt(k)));
                }

                // A value JsonUtils.isJsonNull reports as null deletes the setting instead of
                // storing it.
                if (JsonUtils.isJsonNull(mergedValue)) localSettings.remove(key);
                else localSettings.put(key, mergedValue);
                // When local keys were replayed, the merged value counts as a new local edit: it
                // takes a fresh clock and this device as author, and is listed in
                // forcedSettingsKeys. Otherwise the meta copies the remote version.
                if (!replayKeys.isEmpty()) {
                    meta.put(key, new JSONObject()
                            .put("updatedAt", touchClock(local, now))
                            .put("updatedBy", deviceId)
                            .put("_seq", nextSeq(local)));
                    result.forcedSettingsKeys.add(key);
                } else {
                    meta.put(key, new JSONObject()
                            .put("updatedAt", entry.opt("updatedAt"))
                            .put("updatedBy", JsonUtils.optString(entry.opt("updatedBy")))
                            .put("_seq", nextSeq(local)));
                }
                result.settingsCount++;
                result.changedKeys.add("settings/" + key);
            }
        }

        // The clock never moves backward, and incoming times are capped at now + 5 minutes; for
        // example, an incoming time of now + 10 min sets the clock to now + 5 min unless it is
        // already later.
        if (maxIncomingMs > 0) {
            JSONObject sync = local.getJSONObject("sync");
            long syncMs = parseIsoMillis(sync.opt("clock"));
            sync.put("clock", formatIsoTime(Math.max(syncMs, Math.min(maxIncomingMs, now + 300_000L))));
        }

        return result;
    }

    /**
     * Cached idx(collection) inside HashMap. Returns a HashMap instance and stores
     * it in idIndexCache[collection] for re-use.
     */
    public static final java.util.HashMap idIndexFor(java.util.HashMap cache, JSONObject local, String c) throws JSONException {
        // Built at most once per collection per merge; mergeSyncPayload keeps it current by hand
        // on appends and removals.
        Object existing = cache.get(c);
        if (existing != null) return (java.util.HashMap) existing;
        java.util.HashMap map = new java.util.HashMap();
        JSONArray arr = local.getJSONArray(c);
        int n = arr.length();
        for (int i = 0; i < n; i++) {
            JSONObject r = arr.optJSONObject(i);
            if (r == null) continue;
            String k = idKey(r.opt("id"));
            // With duplicate ids, the earliest array position is the one indexed.
            if (!map.containsKey(k)) map.put(k, i); // first wins
        }
        cache.put(c, map);
        return map;
    }

    /** Lazy tombstone index rebuilt from local.tombstones; cached in the ref's element. */
    public static final java.util.HashMap tombstoneIndex(Ref.ObjectRef cache, JSONObject local) throws JSONException {
        // A null element means there is no index yet or it was invalidated; the rebuilt map keys
        // entries as collection + "/" + idKey(id), and the first duplicate wins.
        java.util.HashMap existing = (java.util.HashMap) cache.element;
        if (existing != null) return existing;
        java.util.HashMap map = new java.util.HashMap();
        JSONArray tombs = local.getJSONArray("tombstones");
        int n = tombs.length();
        for (int i = 0; i < n; i++) {
            JSONObject t = tombs.optJSONObject(i);
            if (t == null) continue;
            String key = t.optString("c") + "/" + idKey(t.opt("id"));
            if (!map.containsKey(key)) map.put(key, i);
        }
        cache.element = map;
        return map;
    }

    public static Object copyJson(Object value) throws JSONException {
        // Deep copy through serialize-and-parse; any other value is returned as it is.
        if (value instanceof JSONObject) return new JSONObject(value.toString());
        if (value instanceof JSONArray) return new JSONArray(value.toString());
        return value;
    }

    /** Returns -1 (a older), 0 (equal), or 1 (a newer). */
    public static int compareVersions(Object aClock, Object aBy, Object bClock, Object bBy) {
        long am = parseIsoMillis(aClock);
        long bm = parseIsoMillis(bClock);
        // Time decides first; unparsable clocks count as 0, so any valid time beats them.
        if (am != bm) return am > bm ? 1 : -1;
        // On equal milliseconds the authors are compared as strings, null meaning empty; for
        // example, "a" against "b" gives -1.
        String ab = JsonUtils.isJsonNull(aBy) ? "" : JsonUtils.toJsString(aBy);
        String bb = JsonUtils.isJsonNull(bBy) ? "" : JsonUtils.toJsString(bBy);
        if (StringUtils.areEqual(ab, bb)) return 0;
        return ab.compareTo(bb) > 0 ? 1 : -1;
    }

    public static boolean isTombstoneNewer(JSONObject tombstone, JSONObject record) {
        // Uses >=, so a deletion stamped at the same millisecond as the update wins.
        return parseIsoMillis(tombstone.opt("deletedAt")) >= parseIsoMillis(record.opt("updatedAt"));
    }

    public static JSONObject summarizeRecord(String c, JSONObject r) throws JSONException {
        // Builds the short description attached to conflict entries; a null record yields only the
        // collection name.
        JSONObject base = new JSONObject().put("c", c);
        if (r == null) return base;
        switch (c) {
            case "customers":
                return base.put("name", JsonUtils.optString(r.opt("name")));
            case "invoices":
                return base.put("number", JsonUtils.optString(r.opt("number")));
            case "quotes":
                return base.put("number", JsonUtils.optString(r.opt("number")));
            case "transactions": {
                String note = JsonUtils.optString(r.opt("note"));
                if (note.length() == 0) note = JsonUtils.optString(r.opt("category"));
                double amount = JsonUtils.toDouble(r.opt("amount"));
                return base
                        .put("type", JsonUtils.optString(r.opt("type")))
                        .put("note", note)
                        .put("amount", Double.isNaN(amount) ? 0.0 : amount)
                        .put("date", JsonUtils.optString(r.opt("date")));
            }
            case "services": {
                return base.put("name", JsonUtils.optString(r.opt("name")));
            }
            default: {
                // Every other collection uses the first non-empty of title, name, note or what.
                String name = JsonUtils.optString(r.opt("title"));
                if (name.length() == 0) name = JsonUtils.optString(r.opt("name"));
                if (name.length() == 0) name = JsonUtils.optString(r.opt("note"));
                if (name.length() == 0) name = JsonUtils.optString(r.opt("what"));
                return base
                        .put("name", name)
                        .put("date", JsonUtils.optString(r.opt("date")));
            }
        }
    }

    public static long parseIsoMillis(Object iso0) {
        // Returns 0 for non-strings, strings that do not match the pattern, out-of-range fields
        // (LocalDateTime.of throws, caught below) and times at or before the epoch.
        String iso = iso0 instanceof String ? (String) iso0 : null;
        if (iso == null) return 0;
        RegexMatch match = isoTimestampPattern.match(iso);
        if (match == null) return 0;
        List g = match.getChildList();
        try {
            int ms = 0;
            if (((CharSequence) ((MatchGroups) g).get(7)).length() > 0) {
                // The fraction is right-padded, then cut to three digits: "5" becomes "500", 500
                // ms; "12" becomes "1200", 120 ms.
                String frac = ((MatchGroups) g).get(7) + "00";
                ms = Integer.parseInt(frac.substring(0, 3));
            }
            java.time.LocalDateTime dt = java.time.LocalDateTime.of(
                    Integer.parseInt((String) ((MatchGroups) g).get(1)),
                    Integer.parseInt((String) ((MatchGroups) g).get(2)),
                    Integer.parseInt((String) ((MatchGroups) g).get(3)),
                    Integer.parseInt((String) ((MatchGroups) g).get(4)),
                    Integer.parseInt((String) ((MatchGroups) g).get(5)),
                    Integer.parseInt((String) ((MatchGroups) g).get(6))
            );
            long millis = dt.toInstant(java.time.ZoneOffset.UTC).toEpochMilli() + ms;
            // Non-positive results clamp to 0, which hasValidTimestamp treats as invalid.
            return millis > 0 ? millis : 0;
        } catch (Exception ignored) {
            return 0;
        }
    }

    public static String formatIsoTime(long millis) {
        // Always writes three millisecond digits and "Z" in UTC, so the output matches
        // isoTimestampPattern; Locale.ROOT keeps the digits ASCII.
        java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.ROOT);
        fmt.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return fmt.format(new java.util.Date(millis));
    }

    public static String touchClock(JSONObject local, long now) throws JSONException {
        JSONObject sync = ensureSyncState(local, new RandomIdSource(11));
        long syncMs = parseIsoMillis(sync.opt("clock"));
        // Strictly increasing: when the clock already equals or passes now, the result is clock +
        // 1 ms, so two calls in the same millisecond still give distinct times.
        long next = Math.max(now, syncMs + 1);
        String nextStr = formatIsoTime(next);
        sync.put("clock", nextStr);
        return nextStr;
    }

    public static JSONObject stripSeq(JSONObject record) throws JSONException {
        // Shallow copy of every field except _seq, which is a local counter.
        JSONObject out = new JSONObject();
        java.util.Iterator<String> it = record.keys();
        while (it.hasNext()) {
            String k = it.next();
            if (!StringUtils.areEqual(k, "_seq")) out.put(k, record.opt(k));
        }
        return out;
    }

    public static long nextSeq(JSONObject local) throws JSONException {
        JSONObject sync = ensureSyncState(local, new RandomIdSource(11));
        // optLong drops any fraction; the incremented value is written back before being returned,
        // so every call consumes one number.
        long next = sync.optLong("seq", 0) + 1;
        sync.put("seq", next);
        return next;
    }

    public static boolean isValidId(Object id) {
        if (id instanceof String) {
            String s = (String) id;
            // Strings must be 1 to 200 characters; numbers must be finite; any other type is
            // invalid.
            return s.length() > 0 && s.length() <= 200;
        }
        if (id instanceof Number) {
            double d = ((Number) id).doubleValue();
            return !Double.isNaN(d) && !Double.isInfinite(d);
        }
        return false;
    }

    public static boolean hasValidTimestamp(Object iso) {
        return parseIsoMillis(iso) > 0;
    }

    public static void stampUpdate(JSONObject local, JSONObject record, String deviceId, long now) throws JSONException {
        // Marks a local edit: a fresh monotonic time, this device as author, and the next sequence
        // number.
        record.put("updatedAt", touchClock(local, now));
        record.put("updatedBy", deviceId);
        record.put("_seq", nextSeq(local));
    }

    public static void advanceClock(JSONObject local, long remoteMs, long now) throws JSONException {
        // The sync state is ensured even when remoteMs is non-positive and the method returns
        // early.
        ensureDefaultSyncState(local);
        if (remoteMs <= 0) return;
        // Remote times are capped at now + 1 day, and the clock only moves forward.
        remoteMs = Math.min(remoteMs, now + 86_400_000L);
        JSONObject sync = local.getJSONObject("sync");
        long syncMs = parseIsoMillis(sync.opt("clock"));
        if (remoteMs > syncMs) sync.put("clock", formatIsoTime(remoteMs));
    }

    // Names other callers use for the members above.
    public static final List KEYS = syncCollections;

    public static long toMillis(Object iso) {
        return parseIsoMillis(iso);
    }

    public static double recordTime(JSONObject record) {
        // Returns the record's _seq (NaN when absent), not its updatedAt.
        return seqOf(record);
    }

    public static JSONObject toWire(JSONObject record) throws JSONException {
        // Returns a new object without _seq; the record itself is unchanged.
        return stripSeq(record);
    }

    public static void stampRecord(JSONObject local, JSONObject record, String deviceId, long now) throws JSONException {
        stampUpdate(local, record, deviceId, now);
    }

    public static JSONObject ensureMeta(JSONObject data, IdSource random) throws JSONException {
        return ensureSyncState(data, random);
    }

    public static boolean sameValue(Object a, Object b) {
        return valuesEqual(a, b);
    }

    public static String timestamp(JSONObject local, long now) throws JSONException {
        return touchClock(local, now);
    }

    public static MergeResult merge(JSONObject data, JSONObject incomingDoc, String deviceId, long now, Long lastSyncedSeq,
            String settingsStrategy, boolean skipPrune) throws JSONException {
        // Passes now through as nowOverride; all other arguments are unchanged.
        return mergeSyncPayload(data, incomingDoc, deviceId, now, lastSyncedSeq, settingsStrategy, skipPrune);
    }
}
