/*
 * Keeps a JSON document in data.json inside a given folder, along with dated backups and a folder
 * of attachment files, and serves reads, record upserts, settings updates and sync exchanges on
 * it. The constructor first removes leftover temporary attachment files and loads the document,
 * recovering from backups when data.json cannot be parsed. It then returns still-referenced
 * attachments from the trash folder and prunes the others. Every mutating method changes the
 * in-memory `data` and then calls save(), which first makes at most one daily backup and then
 * replaces data.json through a synced temporary file. Attachment records carry a file name plus a
 * SHA-like 64-hex hash that sync uses to find, adopt and report files.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.io.FilesKt;

public final class DataStore {
    /**
     * Folder that holds data.json, its leftovers and the backup and attachment subfolders;
     * clearFiles also empties two more subfolders here.
     */
    public final File directory;
    public final File dataFile;
    public final File backupDir;
    public final File attachmentDir;
    /**
     * Source of wall-clock milliseconds; every use casts get() to Number, and backups, trash ages
     * and tombstone cutoffs read it without the offset.
     */
    public final ArrayProvider clock;
    /**
     * Correction added only by currentTimestamp(), so record and settings stamps can differ from
     * file-level times; volatile so a write from another thread is seen on the next stamp.
     */
    public volatile long clockOffset;
    /**
     * Written into record and settings metadata as the author of local changes, and passed to the
     * sync merge.
     */
    public String deviceId;
    /**
     * The live document; replaceData and wipe swap the whole object, while the other mutators edit
     * it in place.
     */
    public JSONObject data;
    /**
     * UTC day of the last backup this instance made, held in memory only, so after a restart the
     * first non-forced backup falls back to checking whether the day's file exists.
     */
    public String lastBackupDay;

    /**
     * Names of the top-level arrays that normalize forces to exist and collection() accepts.
     */
    public static final List arrayKeys = SyncMerger.syncCollections;
    /**
     * Valid attachment hashes: exactly 64 lowercase hex characters, so uppercase or shorter values
     * count as missing.
     */
    public static final CityMatcher hashPattern = new CityMatcher("^[0-9a-f]{64}$");
    /**
     * Entries carry the leading dot because importAttachment appends the extension straight to a
     * UUID to form the stored file name.
     */
    public static final Set allowedExtensions = CollectionUtils.setOf(new String[]{".pdf", ".jpg", ".jpeg", ".png", ".heic", ".heif", ".webp", ".gif"});
    /**
     * Matches both backup forms, "data-YYYY-MM-DD.json" and the forced
     * "data-YYYY-MM-DD-<millis>.json", since `.*` allows the suffix.
     */
    public static final CityMatcher dailyBackupPattern = new CityMatcher("^data-\\d{4}-\\d{2}-\\d{2}.*\\.json$");
    /**
     * Only forced backups: at least ten digits of milliseconds after the date.
     */
    public static final CityMatcher timestampedBackupPattern = new CityMatcher("^data-\\d{4}-\\d{2}-\\d{2}-\\d{10,}\\.json$");
    /**
     * Only the once-a-day backups; a timestamped name fails here because ".json" must follow the
     * date directly.
     */
    public static final CityMatcher dailyFilePattern = new CityMatcher("^data-\\d{4}-\\d{2}-\\d{2}\\.json$");


    /**
     * Loading can block up to 750 ms across read retries, and an unreadable file still fails after
     * the fourth read error, while a corrupt one never fails the constructor.
     */
    public DataStore(File dir, String did) throws FileNotFoundException, InterruptedException, JSONException {
        // The clock is fixed here rather than taken as a parameter, so every instance reads the
        // same time source.
        ArrayProvider clock = TimeMillisSupplier.CURRENT_TIME;
        this.directory = dir;
        this.clock = clock;
        this.deviceId = did;
        this.dataFile = new File(dir, "data.json");
        this.backupDir = new File(dir, "zalohy");
        this.attachmentDir = new File(dir, "prilohy");
        // mkdirs is called without checking its result; an existing folder is fine.
        this.backupDir.mkdirs();
        this.attachmentDir.mkdirs();
        // Uklid osirelych docasnych souboru (.prijem-...tmp).
        {
            // Files named like newTempAttachmentFile() output are leftovers from interrupted
            // transfers; they are gathered first and deleted after the scan completes.
            File[] tmpList = this.attachmentDir.listFiles();
            if (tmpList != null) {
                ArrayList tmpOrphans = new ArrayList();
                for (File f : tmpList) {
                    if (f.isFile() && f.getName().startsWith(".prijem-") && f.getName().endsWith(".tmp")) {
                        tmpOrphans.add(f);
                    }
                }
                for (Object orphan : tmpOrphans) {
                    ((File) orphan).delete();
                }
            }
        }
        JSONObject parsed = null;
        if (this.dataFile.exists()) {
            // Auto-obnova: kdyz data.json nejde naparsovat, odlozi se jako .poskozeny-* a zkusi se zalohy;
            // jako posledni moznost novy prazdny dokument. Pri chybe cteni se to zkousi az 4x.
            File f = this.dataFile;
            // Attempts count 1..4: the fourth IOException is rethrown unchecked, and earlier ones
            // sleep 250 ms and reread the same file.
            int attempt = 1;
            readLoop:
            while (true) {
                String raw;
                try {
                    raw = FileIo.readText(f, Charsets.UTF8);
                } catch (IOException readError) {
                    int nextAttempt = attempt + 1;
                    if (attempt >= 4) {
                        throw sneakyThrow(readError);
                    }
                    Thread.sleep(250L);
                    attempt = nextAttempt;
                    continue;
                }
                JSONObject stripPrefix = null;
                try {
                    // A leading byte-order mark is stripped first, so files saved by editors that
                    // add one still parse; any parse exception just leaves stripPrefix null.
                    stripPrefix = new JSONObject(StringPrefix.stripPrefix(raw, "\uFEFF"));
                } catch (Exception ignored) {
                }
                if (stripPrefix != null) {
                    parsed = normalize(stripPrefix);
                    break;
                }
                // The corrupt file is set aside under a clock-suffixed name instead of deleted, so
                // it is kept for inspection and clearFiles later removes it as a "data.json."
                // leftover.
                f.renameTo(new File(f.getPath() + ".poskozeny-" + this.clock.get()));
                // Backups are tried in the order listBackupFiles returns; the first one that reads
                // and parses wins, and read or parse failures skip to the next.
                ArrayList backups = listBackupFiles();
                for (Object backupName : backups) {
                    try {
                        String raw2 = FileIo.readText(new File(this.backupDir, (String) backupName), Charsets.UTF8);
                        JSONObject stripPrefix2 = null;
                        try {
                            stripPrefix2 = new JSONObject(StringPrefix.stripPrefix(raw2, "\uFEFF"));
                        } catch (Exception ignored2) {
                        }
                        if (stripPrefix2 != null) {
                            parsed = normalize(stripPrefix2);
                            break readLoop;
                        }
                    } catch (Exception e) {
                    }
                }
                // Neither data.json nor any backup parsed, so the store starts from the default
                // empty document.
                parsed = JsonDefaults.empty();
                break;
            }
        } else {
            parsed = JsonDefaults.empty();
        }
        this.data = parsed;
        File saveTarget = this.dataFile;
        // The version is captured before normalizeSyncDocument runs so a change it makes can be
        // detected below.
        Object versionBefore = parsed.opt("version");
        // A document taken from a backup after the data file was set aside is written back too.
        if (SyncMerger.normalizeSyncDocument(this.data) || !saveTarget.exists()) {
            try {
                // A forced, timestamped backup keeps the pre-upgrade file whenever normalization
                // changed "version" and the file is still on disk.
                if (!StringUtils.equal(versionBefore, this.data.opt("version")) && saveTarget.exists()) {
                    backup(true);
                }
                // A store that never had a data file and holds no records is not written, so an
                // empty start leaves nothing on disk; failures here are swallowed so loading still
                // succeeds.
                if (saveTarget.exists() || SyncMerger.countRecords(this.data) != 0) {
                    save();
                }
            } catch (Exception ignored3) {
            }
        }
        // Kos priloh: priloha, na kterou jeste odkazuje nejaky zaznam, se vraci do aktivni slozky;
        // jinak se maze po 90 dnech (lastModified se pri presunu do kose nastavuje na cas smazani).
        final long trashRetentionMs = 90L * 86400000L;
        // 90 days is 90 × 86,400,000 = 7,776,000,000 ms, compared against file modification times
        // that trashAttachment sets to the moment of trashing.
        File trashDir = new File(this.attachmentDir, "_smazane");
        // The set holds raw attachment strings while trash entries are compared by bare file name,
        // so only attachments stored as plain names are matched for return.
        HashSet stillReferenced = new HashSet();
        JSONArray txs = this.data.optJSONArray("transactions");
        if (txs == null) {
            txs = new JSONArray();
        }
        int refLength = txs.length();
        for (int i = 0; i < refLength; i++) {
            JSONObject optJSONObject = txs.optJSONObject(i);
            if (optJSONObject != null) {
                Object attachment = optJSONObject.opt("attachment");
                if (attachment != null && JsonUtils.isTruthy(attachment)) {
                    stillReferenced.add(JsonUtils.toJsString(attachment));
                }
            }
        }
        // Raw clock, not currentTimestamp(), because file modification times are also raw
        // wall-clock values.
        long nowMs = ((Number) this.clock.get()).longValue();
        File[] trashFiles = trashDir.listFiles();
        // listFiles gives null when the trash folder does not exist yet, which is treated as an
        // empty trash.
        if (trashFiles == null) {
            trashFiles = new File[0];
        }
        int trashLength = trashFiles.length;
        for (int i2 = 0; i2 < trashLength; i2++) {
            File f2 = trashFiles[i2];
            try {
                // A referenced file goes back to the active folder regardless of age; an
                // unreferenced one trashed 91 days ago is deleted, one trashed 89 days ago stays.
                if (stillReferenced.contains(f2.getName())) {
                    f2.renameTo(new File(this.attachmentDir, f2.getName()));
                } else if (f2.lastModified() < nowMs - trashRetentionMs) {
                    f2.delete();
                }
            } catch (Exception ignored4) {
            }
        }
    }

    /**
     * Builds a new top-level object by copying keys from three layers in order, so later layers
     * win: defaults, then "version": 1, then the loaded data, which means a loaded version
     * overrides 1.
     */
    public static JSONObject normalize(JSONObject loaded) throws JSONException {
        JSONObject[] objArr = {JsonDefaults.empty(), new JSONObject().put("version", 1), loaded};
        JSONObject data = new JSONObject();
        for (int i = 0; i < 3; i++) {
            JSONObject part = objArr[i];
            if (part != null) {
                Iterator keys = part.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    data.put(key, part.opt(key));
                }
            }
        }
        // Each sync array is rebuilt keeping only object items; a missing or non-array value
        // becomes an empty array, and numbers or strings inside an array are dropped.
        Iterator it = arrayKeys.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            JSONArray arr = null;
            Object value = data.opt(key);
            if (value instanceof JSONArray) {
                arr = (JSONArray) value;
            }
            JSONArray next = new JSONArray();
            if (arr != null) {
                for (int i2 = 0; i2 < arr.length(); i2++) {
                    JSONObject item = null;
                    Object itemValue = arr.opt(i2);
                    if (itemValue instanceof JSONObject) {
                        item = (JSONObject) itemValue;
                    }
                    if (item != null) {
                        next.put(item);
                    }
                }
            }
            data.put(key, next);
        }
        Object settings = data.opt("settings");
        // Settings that are missing or not an object are replaced by one that only marks
        // onboarding as not done.
        if (!(settings instanceof JSONObject)) {
            data.put("settings", new JSONObject().put("onboarded", false));
        }
        return data;
    }

    /**
     * Used to match record ids in upsert, tombstone pruning and invoice lookup, so ids that arrive
     * as 1 or 1.0 from different JSON sources hit the same record.
     */
    public static boolean idEquals(Object first, Object second) {
        // Cisla se porovnavaji podle hodnoty, aby 1 a 1.0 byla stejna id.
        if (first instanceof Number && second instanceof Number) {
            return ((Number) first).doubleValue() == ((Number) second).doubleValue();
        }
        // Non-numeric pairs, and a number against a string, fall through to StringUtils.equal.
        return StringUtils.equal(first, second);
    }

    /**
     * Stamp time for local record and settings edits: clock plus clockOffset, e.g. a clock of
     * 1,000,000 and an offset of -500 give 999,500.
     */
    public long currentTimestamp() {
        return ((Number) this.clock.get()).longValue() + this.clockOffset;
    }

    /**
     * Returns names, not File objects, because callers rebuild paths against backupDir and compare
     * names against the retention patterns.
     */
    public final ArrayList listBackupFiles() {
        File[] listFiles = this.backupDir.listFiles();
        if (listFiles == null) {
            listFiles = new File[0];
        }
        ArrayList filtered = new ArrayList();
        for (File f : listFiles) {
            String name = f.getName();
            name.getClass();
            // Anything else in the backup folder, such as stray files, is never listed, so pruning
            // and recovery leave it alone.
            if (dailyBackupPattern.matches(name)) {
                filtered.add(f);
            }
        }
        // The sort is delegated to the Comparators chain; the constructor's recovery and the
        // retention rules in backup() both depend on the resulting order.
        Iterable sortedFiles = Joiner.sortedWith(filtered, new Comparators(new Comparators(new FileComparator(19), 2), 3));
        ArrayList result = new ArrayList(Lists.sizeOrDefault(sortedFiles));
        Iterator it = sortedFiles.iterator();
        while (it.hasNext()) {
            result.add(((File) it.next()).getName());
        }
        return result;
    }

    // Zaloha data.json: bez force nejvyse jedna za den, s force vzdy nova s casovym razitkem.
    // Ponechava 10 zaloh s razitkem, 30 dennich a jednu denni z kazdeho mesice; ostatni maze.
    public String backup(boolean force) throws IOException {
        // Every Throwable, including the checked IOException, leaves through sneakyThrow
        // unchanged.
        try {
            long now = ((Number) this.clock.get()).longValue();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String stringFor = sdf.format(new Date(now));
            // The first ten characters of the UTC ISO string are the day, "yyyy-MM-dd"; using UTC
            // keeps the backup day independent of the device time zone.
            String stringFor2 = stringFor.substring(0, 10);
            // A non-forced call is a no-op after the first backup of the day by this instance;
            // forced calls always proceed.
            if (!force && StringUtils.equal(this.lastBackupDay, stringFor2)) {
                return null;
            }
            File file = this.dataFile;
            // Without a data file there is nothing to copy, and lastBackupDay stays unchanged, so
            // the next save after a file appears can still back up.
            if (!file.exists()) {
                return null;
            }
            // Forced names add the raw clock millis, e.g. "data-YYYY-MM-DD-<millis>.json", so two
            // forced backups in one day do not collide unless made in the same millisecond.
            String name = force ? "data-" + stringFor2 + "-" + this.clock.get() + ".json" : FormatUtils.concat("data-", stringFor2, ".json");
            File target = new File(this.backupDir, name);
            // An existing daily file from an earlier run is kept as the day's first snapshot
            // instead of being overwritten.
            if (!force && target.exists()) {
                // dnesni zaloha uz existuje
            } else {
                if (!file.exists()) {
                    throw new CopyException(file, null, "The source file doesn't exist.");
                }
                // A forced target that somehow exists is deleted first so the copy never appends
                // to or merges with it.
                if (target.exists() && !target.delete()) {
                    throw new CopyException(file, target, "Tried to overwrite the destination, but failed to delete it.");
                }
                if (file.isDirectory()) {
                    if (!target.mkdirs()) {
                        throw new DirectoryException(file, target, "Failed to create target directory.");
                    }
                } else {
                    File parent = target.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    // Each stream is closed through closeFinally on failure so the original
                    // Throwable propagates with any close error attached, and closed normally on
                    // success.
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(target);
                        try {
                            StreamUtils.copyStream(fileInputStream, fileOutputStream);
                        } catch (Throwable th2) {
                            AutoCloseableUtils.closeFinally(fileOutputStream, th2);
                            throw th2;
                        }
                        fileOutputStream.close();
                    } catch (Throwable th) {
                        AutoCloseableUtils.closeFinally(fileInputStream, th);
                        throw th;
                    }
                    fileInputStream.close();
                }
            }
            // Recorded only after the copy succeeded or the day's file was found, so a failed copy
            // lets the next save retry.
            this.lastBackupDay = stringFor2;
            // Retention works on the fresh listing, including the file just written; the keep-set
            // is the union of three rules.
            ArrayList listBackupFiles = listBackupFiles();
            HashSet hashSetOf = new HashSet();
            ArrayList timestamped = new ArrayList();
            Iterator it = listBackupFiles.iterator();
            while (it.hasNext()) {
                Object entry = it.next();
                String str = (String) entry;
                if (timestampedBackupPattern.matches(str)) {
                    timestamped.add(entry);
                }
            }
            // Rule one: the first 10 forced backups in list order.
            CollectionOps.addAllTo(Joiner.take(10, timestamped), hashSetOf);
            ArrayList plain = new ArrayList();
            Iterator it2 = listBackupFiles.iterator();
            while (it2.hasNext()) {
                Object entry2 = it2.next();
                String str2 = (String) entry2;
                if (dailyFilePattern.matches(str2)) {
                    plain.add(entry2);
                }
            }
            // Rule two: the first 30 daily backups in list order.
            CollectionOps.addAllTo(Joiner.take(30, plain), hashSetOf);
            HashSet monthsSeen = new HashSet();
            Iterator it3 = plain.iterator();
            while (it3.hasNext()) {
                String str3 = (String) it3.next();
                // Characters 5..11 of "data-YYYY-MM-DD.json" are "YYYY-MM"; rule three keeps the
                // first daily file seen for each month, so older months keep one snapshot each.
                String month = str3.substring(5, 12);
                if (monthsSeen.add(month)) {
                    hashSetOf.add(str3);
                }
            }
            Iterator it4 = listBackupFiles.iterator();
            while (it4.hasNext()) {
                String fileName = (String) it4.next();
                // Any listed backup outside the keep-set is deleted, timestamped and daily alike.
                if (!hashSetOf.contains(fileName)) {
                    new File(this.backupDir, fileName).delete();
                }
            }
            return name;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Ordering matters: backup(false) copies the previous on-disk file before it is replaced, so
     * the day's backup holds the state from before the first save of that day.
     */
    public void save() throws IOException {
        backup(false);
        final File target = this.dataFile;
        // Writing to a sibling ".tmp" file and renaming keeps data.json either fully old or fully
        // new if the process dies mid-write.
        final File tmpFile = new File(target.getPath() + ".tmp");
        FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
        try {
            String jsString = data.toString();
            byte[] bytes = jsString.getBytes(Charsets.UTF8);
            fileOutputStream.write(bytes);
            // The sync forces the bytes to storage before the rename makes them the live file.
            fileOutputStream.getFD().sync();
        } catch (Throwable th) {
            AutoCloseableUtils.closeFinally(fileOutputStream, th);
            throw th;
        }
        fileOutputStream.close();
        // On a failed rename the temp file is removed and the caller gets an IOException, with the
        // in-memory data still holding the unsaved changes.
        if (!tmpFile.renameTo(target)) {
            tmpFile.delete();
            throw new IOException("Data se nepoda\u0159ilo ulo\u017eit.");
        }
    }

    /**
     * Decides on the lowercased extension only, so "SCAN.PDF" passes and a name without an allowed
     * extension does not; used to filter which missing attachments may be fetched.
     */
    public static boolean hasAllowedExtension(Object attachment) {
        String name = JsonUtils.toJsString(attachment);
        String ext = JsonUtils.getExtension(name).toLowerCase(Locale.ROOT);
        ext.getClass();
        return allowedExtensions.contains(ext);
    }

    /**
     * Returns true only when it wrote a new hash into tx; it never saves, so callers that rely on
     * it must save afterwards.
     */
    public final boolean ensureAttachmentHash(JSONObject tx) {
        Object attachment = tx.opt("attachment");
        // Hash se pocita jen, kdyz chybi nebo nepatri k aktualni priloze, a jen z existujiciho souboru.
        if (!JsonUtils.isTruthy(attachment)) {
            // No attachment means nothing to fingerprint.
            return false;
        }
        String currentHash = JsonUtils.optString(tx.opt("attachmentHash"));
        // attachmentHashOf ties the hash to the attachment value it was computed for, so replacing
        // the attachment invalidates an otherwise well-formed hash.
        if (hashPattern.matches(currentHash) && StringUtils.equal(tx.opt("attachmentHashOf"), attachment)) {
            return false; // fingerprint sedi -> nic k delani
        }
        String fileName = JsonUtils.getFileName(JsonUtils.toJsString(attachment));
        File file = new File(this.attachmentDir, fileName);
        // Only a regular file in the active folder is hashed; a trashed or absent file leaves the
        // record unhashed for later.
        if (!file.isFile()) {
            return false;
        }
        try {
            // A hashing failure is swallowed and reported as no change, leaving any previous hash
            // fields as they were.
            String attachmentHash = JsonDefaults.fileHash(file);
            tx.put("attachmentHash", attachmentHash);
            tx.put("attachmentHashOf", attachment);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The ".prijem-…tmp" name is exactly what the constructor deletes on start, so a transfer
     * abandoned before adoptAttachment leaves nothing behind after a restart.
     */
    public File newTempAttachmentFile() {
        return new File(this.attachmentDir, ".prijem-" + UUID.randomUUID() + ".tmp");
    }

    // Presune docasny soubor na misto chybejici prilohy s danym hashem; pri neuspechu ho smaze.
    public boolean adoptAttachment(File tmpFile, String hash) {
        // Only hashes listed by missingAttachments are accepted, i.e. a record references the
        // file, the hash is valid and the file is absent; a file that already exists is never
        // overwritten.
        LinkedHashMap fileNames = missingAttachments();
        String key = hash;
        File source = tmpFile;
        key.getClass();
        source.getClass();
        // When several records share a hash, missingAttachments keeps the file name from the last
        // one, so that name is used here.
        String fileName = (String) fileNames.get(key);
        // In every failing branch the temp file is deleted, so the caller never has to clean it
        // up.
        if (fileName == null || !source.isFile()) {
            source.delete();
            return false;
        }
        File target = new File(this.attachmentDir, fileName);
        if (!source.renameTo(target)) {
            source.delete(); // nezanechat bez odkazu
            return false;
        }
        return true;
    }

    // Doplni hashe priloh z mapy priloha -> hash; uklada jen pri zmene.
    public void updateAttachmentHashes(HashMap hashes) throws IOException, JSONException {
        // Expects keys shaped like unhashedAttachments() output (the attachment as a JS string)
        // and 64-hex values; anything else is skipped.
        hashes.getClass();
        if (hashes.isEmpty()) {
            return;
        }
        JSONArray transactions = this.data.optJSONArray("transactions");
        if (transactions == null) {
            return;
        }
        // A single save happens after the loop, and only when at least one record changed, so
        // repeating the same map does no disk write.
        boolean updated = false;
        for (int i = 0; i < transactions.length(); i++) {
            JSONObject tx = transactions.optJSONObject(i);
            if (tx != null) {
                Object attachment = tx.opt("attachment");
                if (JsonUtils.isTruthy(attachment)) {
                    String newHash = (String) hashes.get(JsonUtils.toJsString(attachment));
                    // An invalid hash is ignored rather than stored, keeping hashPattern true for
                    // every stored attachmentHash written here.
                    if (newHash != null && hashPattern.matches(newHash)) {
                        if (!StringUtils.equal(tx.opt("attachmentHash"), newHash) || !StringUtils.equal(tx.opt("attachmentHashOf"), attachment)) {
                            tx.put("attachmentHash", newHash);
                            tx.put("attachmentHashOf", attachment);
                            updated = true;
                        }
                    }
                }
            }
        }
        if (updated) {
            save();
        }
    }

    /**
     * Falsy or non-object inputs on either side are treated as empty objects, so a null value
     * still saves and returns the unchanged settings.
     */
    public JSONObject updateSettings(Object value) throws IOException, JSONException {
        Object existing = this.data.opt("settings");
        JSONObject currentSettings;
        if (JsonUtils.isTruthy(existing)) {
            currentSettings = JsonUtils.toJsonObject(existing);
            if (currentSettings == null) {
                currentSettings = new JSONObject();
            }
        } else {
            currentSettings = new JSONObject();
        }
        JSONObject incoming;
        if (JsonUtils.isTruthy(value)) {
            incoming = JsonUtils.toJsonObject(value);
            if (incoming == null) {
                incoming = new JSONObject();
            }
        } else {
            incoming = new JSONObject();
        }
        // mergeDeep combines the stored settings with the incoming ones before metadata is
        // updated.
        this.data.put("settings", JsonUtils.mergeDeep(currentSettings, incoming));
        JSONObject jsonObject = this.data;
        // Only the top-level keys of the incoming object are stamped, taken before the loop so the
        // key order is fixed.
        Iterable changed = Iterables.toIterable(Iterables.fromIterator(incoming.keys()));
        String updatedBy = this.deviceId;
        long updatedAt = currentTimestamp();
        // ensureSyncState runs before settingsMeta is read, because getJSONObject throws when that
        // key is absent or not an object.
        SyncMerger.ensureSyncState(jsonObject, new Action(11));
        JSONObject sourceMeta = jsonObject.getJSONObject("settingsMeta");
        Iterator it = changed.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            // Keys outside SyncMerger.settingsKeys are still merged and saved but get no metadata,
            // so changesSince never sends them to other devices.
            if (SyncMerger.settingsKeys.contains(key)) {
                sourceMeta.put(key,
                        new JSONObject().put("updatedAt", SyncMerger.touchClock(jsonObject, updatedAt)).put("updatedBy", updatedBy).put("_seq", SyncMerger.nextSeq(jsonObject)));
            }
        }
        save();
        JSONObject settings = this.data.getJSONObject("settings");
        return settings;
    }

    /**
     * Looks in the active folder, then the trash; when neither exists it returns the active-folder
     * path, so callers must check existence themselves.
     */
    public File attachmentFile(Object value) {
        String fileName = JsonUtils.getFileName(JsonUtils.toJsString(value));
        File attachment = new File(this.attachmentDir, fileName);
        if (attachment.exists()) {
            return attachment;
        }
        File inTrash = new File(new File(this.attachmentDir, "_smazane"), fileName);
        return inTrash.exists() ? inTrash : attachment;
    }

    // Ulozi prilohu z proudu pod nahodnym nazvem; povolene jsou jen PDF a obrazky do 25 MB.
    public final String importAttachment(String name, Long size, ArrayProvider openStream) {
        // The extension check comes before any file is created, so a refused type leaves no trace
        // on disk.
        try {
            String ext = JsonUtils.getExtension(name).toLowerCase(Locale.ROOT);
            if (allowedExtensions.contains(ext)) {
                // The declared size is checked up front when known: 25 MB is 25 × 1,048,576 =
                // 26,214,400 bytes; a null size, as for some content sources, skips to the
                // streaming check.
                if (size != null && size > 26214400L) {
                    ExceptionThrower.throwBackupException("Soubor je v\u011bt\u0161\u00ed ne\u017e 25 MB.");
                    return null;
                }
                // The stored name is a random UUID plus the lowercased extension, e.g.
                // "<uuid>.pdf", so user-chosen names never collide or escape the attachment
                // folder.
                String fileName = UUID.randomUUID() + ext;
                File file = new File(this.attachmentDir, fileName);
                Closeable closeable;
                try {
                    closeable = (Closeable) openStream.get();
                } catch (Exception e) {
                    file.delete();
                    throw e;
                }
                try {
                    try {
                        InputStream in = (InputStream) closeable;
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            // Copies in 64 KiB chunks, counting bytes as they arrive so a stream
                            // larger than its declared size is still stopped once the total passes
                            // 26,214,400.
                            byte[] buffer = new byte[65536];
                            long total = 0L;
                            while (true) {
                                int read = in.read(buffer);
                                if (read < 0) {
                                    break;
                                }
                                total += (long) read;
                                if (total > 26214400L) {
                                    throw new BackupException("Soubor je v\u011bt\u0161\u00ed ne\u017e 25 MB.", 0);
                                }
                                out.write(buffer, 0, read);
                            }
                        } catch (Throwable th) {
                            AutoCloseableUtils.closeFinally(out, th);
                            throw th;
                        }
                        out.close();
                    } catch (Throwable th) {
                        AutoCloseableUtils.closeFinally(closeable, th);
                        throw th;
                    }
                    AutoCloseableUtils.closeFinally(closeable, null);
                    return fileName;
                } catch (Exception e) {
                    // Any Exception after the file was opened deletes the partial file before
                    // rethrowing, so a refused or broken upload leaves no orphan.
                    file.delete();
                    throw e;
                }
            }
            ExceptionThrower.throwBackupException("P\u0159ilo\u017eit jde jen PDF nebo obr\u00e1zek (JPG, PNG, HEIC, WEBP).");
            return null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Nahradi data importovanym dokumentem s novou sync epochou a doplni hashe priloh (bez ulozeni).
    public final void replaceData(JSONObject imported) throws JSONException {
        // The imported document goes through the same normalization as a loaded file, then gets a
        // fresh epoch so other devices treat it as a new sync history rather than merging it as
        // continuation.
        JSONObject normalized = this.data = normalize(imported);
        SyncMerger.normalizeSyncDocument(normalized);
        this.data.getJSONObject("sync").put("epoch", UUID.randomUUID().toString());
        JSONArray txs = this.data.optJSONArray("transactions");
        if (txs != null) {
            int length = txs.length();
            for (int i = 0; i < length; i++) {
                JSONObject tx = txs.optJSONObject(i);
                if (tx != null) {
                    // Hashes are filled in for attachments present on disk; the caller must save,
                    // since nothing here writes the file.
                    ensureAttachmentHash(tx);
                }
            }
        }
    }

    /**
     * With no changed keys the method returns before any attachment moves, tombstone pruning or
     * save.
     */
    public final void applyMergeResult(MergeResult result) throws IOException, JSONException {
        if (result.changedKeys.isEmpty()) {
            return;
        }
        // Built from the transactions in the document as it stands when this runs, so it reflects
        // records kept by the merge.
        HashSet referenced = new HashSet();
        JSONArray txs = this.data.optJSONArray("transactions");
        if (txs == null) {
            txs = new JSONArray();
        }
        int length = txs.length();
        for (int i = 0; i < length; i++) {
            JSONObject tx = txs.optJSONObject(i);
            if (tx != null) {
                Object attachment = tx.opt("attachment");
                if (attachment != null && JsonUtils.isTruthy(attachment)) {
                    referenced.add(JsonUtils.toJsString(attachment));
                }
            }
        }
        // Prilohy zaznamu z vysledku slucovani, na ktere uz nic neodkazuje, jdou do kose.
        ArrayList displaced = result.deletedRecords;
        int size = displaced.size();
        for (int i = 0; i < size; i++) {
            // Each entry wraps its record under "r", the same shape changesSince uses for outgoing
            // records.
            JSONObject record = ((JSONObject) displaced.get(i)).optJSONObject("r");
            Object attachment;
            if (record != null) {
                attachment = record.opt("attachment");
            } else {
                attachment = null;
            }
            // An attachment still used by some surviving transaction stays in place, e.g. two
            // records sharing one file where only one was deleted.
            if (JsonUtils.isTruthy(attachment) && !referenced.contains(JsonUtils.toJsString(attachment))) {
                trashAttachment(JsonUtils.toJsString(attachment));
            }
        }
        // Odkazovane prilohy, ktere v aktivni slozce chybi, se vraci z kose.
        for (Object entry : referenced) {
            String name = (String) entry;
            // Reduces the stored value to its last path segment after trailing separators, e.g.
            // "a/b/scan.pdf/" becomes "scan.pdf", matching how trashAttachment names trashed
            // files.
            while (name.length() > 1 && (StringSuffix.endsWith(name, "/", false) || StringSuffix.endsWith(name, "\\", false))) {
                name = StringPrefix.dropLast(1, name);
            }
            int separator = Math.max(StringPrefix.lastIndexOf(name, '/'), StringPrefix.lastIndexOf(name, '\\'));
            if (separator >= 0) {
                name = name.substring(separator + 1);
            }
            // If the file is in neither place the rename simply fails and nothing happens.
            if (!new File(this.attachmentDir, name).exists()) {
                new File(new File(this.attachmentDir, "_smazane"), name).renameTo(new File(this.attachmentDir, name));
            }
        }
        JSONObject doc = this.data;
        long now = ((Number) this.clock.get()).longValue();
        SyncMerger.ensureSyncState(doc, new Action(11));
        // Tombstony starsi nez 400 dni se zahazuji.
        long cutoff = now - 34560000000L;
        // 400 days is 400 × 86,400,000 = 34,560,000,000 ms; tombstones whose deletedAt is at or
        // after now minus that are kept.
        JSONArray tombstones = doc.getJSONArray("tombstones");
        JSONArray kept = new JSONArray();
        int tombstoneCount = tombstones.length();
        for (int i = 0; i < tombstoneCount; i++) {
            JSONObject tombstone = tombstones.optJSONObject(i);
            if (tombstone != null) {
                if (SyncMerger.toMillis(tombstone.opt("deletedAt")) >= cutoff) {
                    kept.put(tombstone);
                }
            }
        }
        doc.put("tombstones", kept);
        // One save covers the merged data, attachment moves are already done on disk, and the
        // pruned tombstones.
        save();
    }

    /**
     * Passes the raw clock, without clockOffset, to the merge, then applies its side effects and
     * persists through applyMergeResult.
     */
    public final MergeResult mergeRemote(JSONObject remote, Long remoteSeq, String remoteEpoch) throws IOException, JSONException {
        MergeResult result = SyncMerger.merge(this.data, remote, this.deviceId, ((Number) this.clock.get()).longValue(), remoteSeq, remoteEpoch, false);
        applyMergeResult(result);
        return result;
    }

    public final File findAttachmentByHash(String hash) {
        // An invalid hash returns null without scanning.
        if (hashPattern.matches(hash)) {
            JSONArray txs = this.data.optJSONArray("transactions");
            if (txs != null) {
                int length = txs.length();
                for (int i = 0; i < length; i++) {
                    JSONObject tx = txs.optJSONObject(i);
                    if (tx != null && StringUtils.equal(tx.opt("attachmentHash"), hash)) {
                        Object attachment = tx.opt("attachment");
                        boolean present;
                        // Inline truthiness: null and JSON null are false, booleans by value,
                        // numbers false only for 0 or NaN, the empty string false, anything else
                        // true; e.g. 0 or "" disqualify the record.
                        if (attachment != null && !attachment.equals(JSONObject.NULL)) {
                            if (attachment instanceof Boolean) {
                                present = (Boolean) attachment;
                            } else if (attachment instanceof Number) {
                                double number = ((Number) attachment).doubleValue();
                                present = !(number == 0.0 || Double.isNaN(number));
                            } else if (attachment instanceof String && ((CharSequence) attachment).length() <= 0) {
                                present = false;
                            } else {
                                present = true;
                            }
                        } else {
                            present = false;
                        }
                        if (present) {
                            File file = attachmentFile(tx.opt("attachment"));
                            // A match whose file is missing or over 26,214,400 bytes does not end
                            // the search; later records with the same hash are still tried, and
                            // the trash counts as a location.
                            if (file.isFile() && file.length() <= 26214400L) {
                                return file;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    // Zmeny zaznamu, tombstonu a nastaveni novejsi nez since, vcetne epochy a seq.
    public final JSONObject changesSince(long since) throws JSONException {
        // The comparison is strictly greater, so a record stamped exactly at since is not resent;
        // since 0 returns everything with a positive record time.
        JSONObject doc = this.data;
        SyncMerger.ensureSyncState(doc, new Action(11));
        double sinceValue = since;
        JSONArray records = new JSONArray();
        Iterator it = SyncMerger.syncCollections.iterator();
        while (it.hasNext()) {
            String collectionName = (String) it.next();
            JSONArray items = doc.optJSONArray(collectionName);
            if (items == null) {
                continue;
            }
            int length = items.length();
            for (int i = 0; i < length; i++) {
                JSONObject record = items.optJSONObject(i);
                if (record != null && SyncMerger.recordTime(record) > sinceValue) {
                    // Records go out wrapped as {"c": collection, "r": wire form} so the receiver
                    // knows which array each belongs to; tombstones below are sent unwrapped.
                    records.put(new JSONObject().put("c", collectionName).put("r", SyncMerger.toWire(record)));
                }
            }
        }
        JSONArray tombstones = new JSONArray();
        JSONArray allTombstones = doc.getJSONArray("tombstones");
        int tombstoneCount = allTombstones.length();
        for (int i = 0; i < tombstoneCount; i++) {
            JSONObject tombstone = allTombstones.optJSONObject(i);
            if (tombstone != null) {
                if (SyncMerger.recordTime(tombstone) > sinceValue) {
                    tombstones.put(SyncMerger.toWire(tombstone));
                }
            }
        }
        JSONArray settingsChanges = new JSONArray();
        JSONObject settingsMeta = doc.getJSONObject("settingsMeta");
        JSONObject settings = doc.optJSONObject("settings");
        if (settings == null) {
            settings = new JSONObject();
        }
        Iterator keys = SyncMerger.settingsKeys.iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            JSONObject meta = settingsMeta.optJSONObject(key);
            if (meta == null || !(SyncMerger.recordTime(meta) > sinceValue)) {
                continue;
            }
            // A tracked key that was removed from settings is sent as JSON null, so the receiver
            // can tell removal apart from no change.
            settingsChanges.put(new JSONObject().put("key", key).put("value", settings.has(key) ? settings.opt(key) : JSONObject.NULL)
                    .put("updatedAt", meta.opt("updatedAt")).put("updatedBy", meta.opt("updatedBy")));
        }
        JSONObject changes = new JSONObject().put("records", records).put("tombstones", tombstones).put("settings", settingsChanges);
        JSONObject sync = this.data.getJSONObject("sync");
        // Epoch and seq travel with the changes so the receiver can tell whether its view belongs
        // to the same history.
        return changes.put("epoch", sync.optString("epoch")).put("seq", sync.optLong("seq"));
    }

    /**
     * Accepts only a String that names one of the sync arrays; other types and unknown names are
     * refused through ExceptionThrower with the "unknown data set" message.
     */
    public final JSONArray collection(Object name) throws JSONException {
        String key;
        if (name instanceof String) {
            key = (String) name;
        } else {
            key = null;
        }
        if (key != null && arrayKeys.contains(key)) {
            // getJSONArray can rely on the key because normalize guaranteed every sync array
            // exists.
            return this.data.getJSONArray(key);
        }
        ExceptionThrower.throwBackupException("Nezn\u00e1m\u00e1 sada dat.");
        return null;
    }

    // Prilohy s platnym hashem, jejichz soubor lokalne chybi: hash -> nazev souboru.
    public final LinkedHashMap missingAttachments() {
        // A LinkedHashMap keeps each hash at the position of its first record, while a repeated
        // hash takes the file name of its last record.
        LinkedHashMap map = new LinkedHashMap();
        JSONArray txs = this.data.optJSONArray("transactions");
        if (txs != null) {
            int length = txs.length();
            for (int i = 0; i < length; i++) {
                JSONObject tx = txs.optJSONObject(i);
                if (tx != null) {
                    Object attachment = tx.opt("attachment");
                    String hash = JsonUtils.optString(tx.opt("attachmentHash"));
                    // A record qualifies only with a truthy attachment, a valid hash and an
                    // allowed extension; the file is checked in the active folder only, so a
                    // trashed copy still counts as missing.
                    if (JsonUtils.isTruthy(attachment) && hashPattern.matches(hash) && hasAllowedExtension(attachment)) {
                        String fileName = JsonUtils.getFileName(JsonUtils.toJsString(attachment));
                        if (!new File(this.attachmentDir, fileName).exists()) {
                            map.put(hash, fileName);
                        }
                    }
                }
            }
        }
        return map;
    }

    // Lokalne ulozene prilohy bez platneho hashe: priloha -> soubor.
    public final LinkedHashMap unhashedAttachments() {
        // The counterpart of updateAttachmentHashes: its keys are the same attachment strings that
        // method looks up, so its output can be hashed and fed back.
        LinkedHashMap map = new LinkedHashMap();
        JSONArray txs = this.data.optJSONArray("transactions");
        if (txs != null) {
            int length = txs.length();
            for (int i = 0; i < length; i++) {
                JSONObject tx = txs.optJSONObject(i);
                if (tx != null) {
                    Object attachment = tx.opt("attachment");
                    if (JsonUtils.isTruthy(attachment)) {
                        String hash = JsonUtils.optString(tx.opt("attachmentHash"));
                        // Unhashed means an invalid hash or one recorded for a different
                        // attachment value.
                        if (!hashPattern.matches(hash) || !StringUtils.equal(tx.opt("attachmentHashOf"), attachment)) {
                            String fileName = JsonUtils.getFileName(JsonUtils.toJsString(attachment));
                            File file = new File(this.attachmentDir, fileName);
                            // Only regular files in the active folder are returned, so nothing
                            // absent or trashed is offered for hashing.
                            if (file.isFile()) {
                                map.put(JsonUtils.toJsString(attachment), file);
                            }
                        }
                    }
                }
            }
        }
        return map;
    }

    // Presune prilohu do kose a nastavi ji cas smazani jako lastModified.
    public final void trashAttachment(String name) {
        // Fails on a null name before anything is moved.
        name.getClass();
        // Path parts are dropped so a stored value can never move a file outside the attachment
        // folder.
        while (name.length() > 1 && (StringSuffix.endsWith(name, "/", false) || StringSuffix.endsWith(name, "\\", false))) {
            name = StringPrefix.dropLast(1, name);
        }
        int separator = Math.max(StringPrefix.lastIndexOf(name, '/'), StringPrefix.lastIndexOf(name, '\\'));
        if (separator >= 0) {
            name = name.substring(separator + 1);
        }
        File trashDir = new File(this.attachmentDir, "_smazane");
        try {
            trashDir.mkdirs();
            File target = new File(trashDir, name);
            if (new File(this.attachmentDir, name).renameTo(target)) {
                // The clock time becomes the file's modification time so the constructor's 90-day
                // cleanup counts from the moment of trashing, not from the file's original date.
                target.setLastModified(((Number) this.clock.get()).longValue());
            }
        } catch (Exception e) {
        }
    }

    // Vlozi novy zaznam nebo slouci zmeny do existujiciho se stejnym id a ulozi data.
    public final JSONObject upsert(Object collectionName, Object value) throws IOException, JSONException {
        // The collection is resolved first, so an unknown collection name is refused before the
        // value is looked at.
        JSONArray records = collection(collectionName);
        if (!JsonUtils.isNullish(value)) {
            JSONObject incoming = JsonUtils.toJsonObject(value);
            // Missing or non-object values fall back to an empty object; a nullish value is
            // refused at the end.
            JSONObject record = JsonUtils.assign(incoming == null ? new JSONObject() : incoming);
            // Any _seq or updatedBy sent in the value is dropped before stampRecord is called with
            // deviceId and currentTimestamp().
            record.remove("_seq");
            record.remove("updatedBy");
            long now = ((Number) this.clock.get()).longValue();
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // createdAt uses the raw clock in UTC ISO form and is only applied to new records.
            String createdAt = format.format(new Date(now));
            Object id = record.opt("id");
            if (JsonUtils.isTruthy(id)) {
                int length = records.length();
                for (int i = 0; i < length; i++) {
                    JSONObject existing = records.optJSONObject(i);
                    // Ids match through idEquals, so an update with id 7.0 finds the record stored
                    // with id 7; only the first match is updated.
                    if (existing == null || !idEquals(existing.opt("id"), id)) {
                        continue;
                    }
                    // Shallow merge: fields of the incoming record overwrite those of the existing
                    // one, and fields it omits are kept, including createdAt.
                    JSONObject[] parts = {existing, record};
                    JSONObject merged = new JSONObject();
                    for (int p = 0; p < 2; p++) {
                        JSONObject part = parts[p];
                        if (part != null) {
                            Iterator keys = part.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                merged.put(key, part.opt(key));
                            }
                        }
                    }
                    SyncMerger.stampRecord(this.data, merged, this.deviceId, currentTimestamp());
                    if (StringUtils.equal(collectionName, "transactions")) {
                        ensureAttachmentHash(merged);
                    }
                    // The merged object replaces the old one at the same index, keeping the array
                    // order stable.
                    records.put(i, merged);
                    save();
                    return merged;
                }
            }
            if (!JsonUtils.isTruthy(id)) {
                // A falsy id, including 0 or "", gets a random UUID string, so new records always
                // have a unique id.
                id = UUID.randomUUID().toString();
            }
            JSONObject created = JsonUtils.assign(record, new JSONObject().put("id", id).put("createdAt", createdAt));
            SyncMerger.stampRecord(this.data, created, this.deviceId, currentTimestamp());
            if (StringUtils.equal(collectionName, "transactions")) {
                ensureAttachmentHash(created);
            }
            String collectionKey = (String) collectionName;
            // Znovu vlozeny zaznam uz nesmi mit tombstone.
            JSONArray tombstones = this.data.optJSONArray("tombstones");
            if (tombstones != null) {
                JSONArray kept = new JSONArray();
                int length = tombstones.length();
                for (int i = 0; i < length; i++) {
                    JSONObject tombstone = tombstones.optJSONObject(i);
                    if (tombstone != null && (!StringUtils.equal(tombstone.optString("c"), collectionKey) || !idEquals(tombstone.opt("id"), id))) {
                        kept.put(tombstone);
                    }
                }
                this.data.put("tombstones", kept);
            }
            records.put(created);
            save();
            return created;
        }
        ExceptionThrower.throwBackupException("Neplatn\u00fd z\u00e1znam.");
        return null;
    }

    /** The whole document as JSON text for the page. */
    public final RawJson readAll() {
        // Serialized on each call, so the text reflects the document at that moment.
        return new RawJson(this.data.toString());
    }

    /**
     * Copies of the invoice (for kind "quote", the quote) with the given id, or the id of the given
     * object, and of the settings. An unknown id is refused.
     */
    public final kotlin.Pair<JSONObject, JSONObject> loadInvoice(String kind, Object input) throws JSONException {
        // Any kind other than "quote" reads from invoices.
        boolean quote = StringUtils.areEqual(kind, "quote");
        Object id = input instanceof JSONObject ? ((JSONObject) input).opt("id") : input;
        JSONArray records = collection(quote ? "quotes" : "invoices");
        int length = records.length();
        // The loop condition checks the id first, so a falsy id scans nothing and falls through to
        // the not-found error.
        for (int i = 0; JsonUtils.isTruthy(id) && i < length; i++) {
            JSONObject record = records.optJSONObject(i);
            if (record != null && idEquals(record.opt("id"), id)) {
                JSONObject settings = this.data.optJSONObject("settings");
                // Missing settings are replaced by an empty object, so the second half of the pair
                // is always an object.
                return new kotlin.Pair<>((JSONObject) SyncMerger.copyJson(record), (JSONObject) SyncMerger.copyJson(settings != null ? settings : new JSONObject()));
            }
        }
        ExceptionThrower.throwBackupException(quote ? "Nab\u00eddka se nena\u0161la." : "Faktura se nena\u0161la.");
        return null;
    }

    /**
     * Empties the document: a new empty one with a new sync epoch takes its place and data.json is
     * removed, so nothing is on disk until the next save.
     */
    public final void wipe() throws JSONException {
        JSONObject empty = JsonDefaults.empty();
        // The empty document is normalized like a loaded one, giving it sync state before it
        // replaces data.
        SyncMerger.normalizeSyncDocument(empty);
        this.data = empty;
        // Clearing the day lets the first save after data.json exists again take a daily backup.
        this.lastBackupDay = null;
        this.dataFile.delete();
    }

    /**
     * Deletes the attachments (with their trash), the backups and data.json leftovers (.tmp,
     * .poskozeny-*), and the output files and inbox when they are kept in the data folder.
     */
    public final void clearFiles() {
        // Only the contents are deleted; the folders themselves stay, and listFiles null for a
        // missing folder is treated as empty.
        File[] dirs = {this.attachmentDir, this.backupDir, new File(this.directory, "vystupy"), new File(this.directory, "prijem")};
        for (File dir : dirs) {
            File[] children = dir.listFiles();
            for (File child : children != null ? children : new File[0]) {
                FilesKt.deleteRecursively(child);
            }
        }
        File[] files = this.directory.listFiles();
        for (File f : files != null ? files : new File[0]) {
            // The "data.json." prefix covers the ".tmp" file and set-aside corrupt copies but not
            // data.json itself, which wipe removes.
            if (f.isFile() && f.getName().startsWith("data.json.")) {
                f.delete();
            }
        }
    }

    /**
     * After a backup ZIP was imported: attachments that the imported records use but that came back
     * into the trash (prilohy/_smazane) return to the attachment folder, as on start.
     */
    public final void afterImport(Object picked) {
        // Unlike the constructor pass, this only restores files and never deletes old trash
        // entries.
        File trashDir = new File(this.attachmentDir, "_smazane");
        JSONArray txs = this.data.optJSONArray("transactions");
        int length = txs != null ? txs.length() : 0;
        for (int i = 0; i < length; i++) {
            JSONObject tx = txs.optJSONObject(i);
            if (tx != null && JsonUtils.isTruthy(tx.opt("attachment"))) {
                String name = JsonUtils.getFileName(JsonUtils.toJsString(tx.opt("attachment")));
                File trashed = new File(trashDir, name);
                // A file already present in the active folder is left alone, so an imported copy
                // is never replaced by the trashed one.
                if (trashed.isFile() && !new File(this.attachmentDir, name).exists()) {
                    trashed.renameTo(new File(this.attachmentDir, name));
                }
            }
        }
    }

    // Names other callers use for the members above.
    public static boolean isAllowedFileName(Object name) {
        return hasAllowedExtension(name);
    }

    public static boolean sameValue(Object first, Object second) {
        return idEquals(first, second);
    }

    public final JSONArray syncArray(Object name) throws JSONException {
        return collection(name);
    }

    public final JSONObject upsertRecord(Object collectionName, Object value) throws IOException, JSONException {
        return upsert(collectionName, value);
    }

    public final void moveAttachmentToTrash(String name) {
        trashAttachment(name);
    }

    public final String storeAttachment(String name, Long size, ArrayProvider openStream) {
        return importAttachment(name, size, openStream);
    }

    /** Stores a picked document (a content URI) as an attachment. */
    public final String storeAttachment(android.app.Activity activity, String name, Long size, android.net.Uri uri) {
        // Opens the content through ActivityUriCallback, with size possibly null so only the
        // streaming 25 MB limit may apply.
        return importAttachment(name, size, new ActivityUriCallback(activity, 2, uri));
    }

    /** Stores a taken photo as an attachment. */
    public final String storePhoto(String name, File photo) {
        // The photo's length is passed as the declared size, so an oversized photo is refused
        // before copying.
        return importAttachment(name, photo.length(), new FileSource(photo, 1));
    }

    /** db:settings: merges args[0] into the settings; the new settings. */
    public final RawJson saveSettings(JSONArray args) throws IOException, JSONException {
        // Wraps the result as raw JSON text for the page.
        return new RawJson(updateSettings(args.opt(0)).toString());
    }

    /** db:upsert: stores args[1] in the collection named by args[0]; the stored record. */
    public final RawJson upsert(JSONArray args) throws IOException, JSONException {
        return new RawJson(upsert(args.opt(0), args.opt(1)).toString());
    }

    /** A forced backup now; its file name, or null when there is no data file yet. */
    public final RawJson backupNow() throws IOException {
        // The name is emitted as a quoted JSON string and the missing case as the literal null, so
        // the raw text is valid JSON either way.
        String name = backup(true);
        return new RawJson(name == null ? "null" : JSONObject.quote(name));
    }

    /** The backup file names, newest first. */
    public final RawJson listBackups() {
        // The names come out in listBackupFiles order as a JSON array of strings.
        return new RawJson(new JSONArray(listBackupFiles()).toString());
    }

    /**
     * The generic cast is erased at runtime, so any Throwable, checked or not, is rethrown
     * unchanged without a throws clause; the RuntimeException return type lets callers write
     * `throw sneakyThrow(e)` so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
