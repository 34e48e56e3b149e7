/*
 * Runs one of four coroutine bodies, chosen by kind. Kind 0 copies a content Uri into a file and
 * returns the byte count. Kind 1 copies a file into downloads through WebBridge.files. Kind 2
 * removes a link after trying to notify the paired peer. Kind 3 downloads an update package,
 * checks its SHA-256 and hands it to the UpdateManager. invoke makes a fresh instance through
 * create and runs invokeSuspend once to completion. receiver, first and second carry the
 * arguments, whose types depend on kind. Checked exceptions leave unchecked through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;

public final class UpdateDownloadTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the branch in invokeSuspend, invoke and create; the dedicated constructors set 0 and
     * 1, and the general one takes 2 or 3.
     */
    public final int kind;
    /**
     * Holds the WebBridge for kinds 0 and 1. For kinds 2 and 3 it holds the object passed to
     * create, which those bodies never read.
     */
    public Object receiver;
    public final Object first;
    public final Object second;

    /**
     * General constructor, used for kinds 2 and 3; first and second keep their argument order.
     */
    public UpdateDownloadTask(Object obj, Object obj2, Continuation continuation, int i) {
        super(2, continuation);
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // unnamed.SuspendLambdaBase
    public final Object invokeSuspend(Object obj) {
        try {
            switch (this.kind) {
                case 0: {
                    WebBridge webBridge = (WebBridge) this.receiver;
                    FailureChecks.throwOnFailure(obj);
                    // The resolver may return null here; that case skips the copy and ends in the
                    // fail call below.
                    InputStream openInputStream = webBridge.activity.getContentResolver().openInputStream((Uri) this.first);
                    if (openInputStream != null) {
                        File file = (File) this.second;
                        Long copied;
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            long size;
                            try {
                                size = StreamUtils.copyStream(openInputStream, fileOutputStream);
                            } catch (Throwable th) {
                                // On a copy error, the output is closed with the error attached
                                // and the error is rethrown; the outer catch then closes the input
                                // the same way.
                                CloseableUtils.closeFinally(fileOutputStream, th);
                                throw th;
                            }
                            // Streams are closed in reverse order of opening before the copied
                            // byte count is boxed and returned.
                            fileOutputStream.close();
                            copied = new Long(size);
                        } catch (Throwable th) {
                            CloseableUtils.closeFinally(openInputStream, th);
                            throw th;
                        }
                        openInputStream.close();
                        return copied;
                    }
                    ExceptionThrower.fail("Soubor se nepodařilo otevřít.");
                    return null;
                }
                case 1: {
                    WebBridge webBridge = (WebBridge) this.receiver;
                    FailureChecks.throwOnFailure(obj);
                    // For this kind, first is the name string and second is the file, the reverse
                    // of kind 0's layout.
                    return webBridge.files.copyToDownloads((File) this.second, (String) this.first);
                }
                case 2: {
                    String linkId = (String) this.second;
                    FailureChecks.throwOnFailure(obj);
                    LinkClient client = (LinkClient) this.first;
                    LinkStore linkRepository = client.linkStore;
                    // Without a link store, nothing is removed and the body fails with a message.
                    if (linkRepository != null) {
                        Object found;
                        try {
                            found = linkRepository.find(linkId);
                        } catch (Throwable th) {
                            found = new Failure(th);
                        }
                        // A lookup error is wrapped in Failure and treated as no entry, so the
                        // peer is not contacted but the local removal below still runs.
                        LinkRecord linkEntry = (LinkRecord) (found instanceof Failure ? null : found);
                        BiometricManagerWrapper snapshot = client.loadLinkSnapshot();
                        JSONObject state = snapshot.state;
                        LinkRecord activeRecord = snapshot.link;
                        boolean pairedWithLink = false;
                        // pairedWithLink is true only when no active record is loaded, the state
                        // has a non-empty key, and its link field equals linkId.
                        if (activeRecord == null) {
                            String optString = state.optString("key");
                            if (optString.length() > 0 && StringUtils.areEqual(state.optString("link"), linkId)) {
                                pairedWithLink = true;
                            }
                        }
                        // The peer is contacted only when the entry exists and the LAN reports
                        // online; the local update below runs in either case.
                        if (linkEntry != null && client.lan.isOnline()) {
                            Object records;
                            try {
                                records = linkRepository.all();
                            } catch (Throwable th) {
                                records = new Failure(th);
                            }
                            // A listing error yields an empty list, which leaves matchingRecord
                            // null.
                            Iterator it = ((Iterable) (records instanceof Failure ? EmptyLists.EMPTY : records)).iterator();
                            LinkRecord matchingRecord = null;
                            while (it.hasNext()) {
                                LinkRecord next = (LinkRecord) it.next();
                                if (next.id.equals(linkId)) {
                                    matchingRecord = next;
                                    break;
                                }
                            }
                            byte[] snapshotKey;
                            Duo pair;
                            // Key choice: the snapshot state and key bytes when the target is the
                            // active or shared-paired link and the snapshot holds a key. Otherwise
                            // it uses JSON built from the matching stored record with that
                            // record's key. Failing both, no peer contact happens.
                            if ((StringUtils.areEqual(activeRecord != null ? activeRecord.id : null, linkId) || pairedWithLink)
                                    && (snapshotKey = snapshot.keyBytes) != null) {
                                pair = new Duo(state, snapshotKey);
                            } else if (matchingRecord != null) {
                                JSONObject buildLinkObject = client.buildLinkObject(matchingRecord);
                                byte[] recordKey = matchingRecord.keyBytes();
                                pair = new Duo(buildLinkObject, recordKey);
                            } else {
                                pair = null;
                            }
                            if (pair != null) {
                                Object pairKey = pair.second;
                                Object route;
                                try {
                                    // A probe error counts as no route, so no request is sent.
                                    route = LinkClient.probeRoute(client, (JSONObject) pair.first, (byte[]) pairKey);
                                } catch (Throwable th) {
                                    route = null;
                                }
                                if (route != null) {
                                    try {
                                        byte[] key = (byte[]) pairKey;
                                        // The remove request carries op, lv 1, the entry id and a
                                        // proof computed from that id and the entry's proof key. A
                                        // failure of this request is ignored.
                                        JSONObject put = new JSONObject().put("op", "link-remove").put("lv", 1);
                                        String entryId = linkEntry.id;
                                        JSONObject put2 = put.put("id", entryId);
                                        JSONObject put3 = put2.put("proof", LinkIdValidator.computeProof(entryId, linkEntry.proofKey()));
                                        LinkClient.request(client, route, key, put3, 5000);
                                    } catch (Throwable unused) {
                                    }
                                    if (pairedWithLink) {
                                        try {
                                            byte[] key = (byte[]) pairKey;
                                            // Unpair is sent only for a shared pairing, over the
                                            // same route and key, and its failure is also ignored.
                                            JSONObject put4 = new JSONObject().put("op", "unpair");
                                            LinkClient.request(client, route, key, put4, 5000);
                                        } catch (Throwable unused2) {
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            // Runs whenever the store exists, after any peer contact; its errors
                            // are ignored, and the body still returns TRUE.
                            linkRepository.updateLinks(new LinkUpdate(linkId, null, linkRepository));
                        } catch (Throwable unused3) {
                        }
                        // The active link is refreshed when it was the removed one, and a shared
                        // pairing is reset after that.
                        if (StringUtils.areEqual(activeRecord != null ? activeRecord.id : null, linkId)) {
                            client.refreshLink();
                        }
                        if (pairedWithLink) {
                            client.reset();
                        }
                        return Boolean.TRUE;
                    }
                    ExceptionThrower.fail("Sdílené spárování není na tomto zařízení dostupné. Každá appka se páruje zvlášť.");
                    return null;
                }
                default: {
                    ProgressSink progressSink = (ProgressSink) this.second;
                    FailureChecks.throwOnFailure(obj);
                    UpdateManager updateManager = (UpdateManager) this.first;
                    // getExtra is cast to UpdateInfo. Nothing is fetched unless the info is
                    // present, available, downloadable and carries an asset.
                    UpdateInfo updateInfo = (UpdateInfo) updateManager.getExtra();
                    DownloadInfo asset = updateInfo != null ? updateInfo.asset : null;
                    if (updateInfo != null && updateInfo.available && updateInfo.downloadable && asset != null) {
                        String version = updateInfo.version;
                        String expectedHash = asset.sha256;
                        String assetUrl = asset.url;
                        // Accept only links with the update host's scheme, host and port, under /download/,
                        // without dot segments or backslashes.
                        URI trustedUri = null;
                        trusted: {
                            URI candidate;
                            URI base;
                            try {
                                // normalize resolves dot segments in the raw path first; the
                                // segment loop below still rejects any that appear only after
                                // decoding.
                                candidate = new URI(assetUrl).normalize();
                                base = new URI("https://downloads.example");
                            } catch (Exception e) {
                                break trusted;
                            }
                            // Scheme, host and effective port must each equal those of the fixed
                            // base URI. A relative URL, which has no scheme or host, is rejected.
                            if (candidate.getScheme() == null || candidate.getHost() == null
                                    || !StringUtils.equalsText(candidate.getScheme(), base.getScheme())
                                    || !StringUtils.equalsText(candidate.getHost(), base.getHost())
                                    || UriPorts.effectivePort(candidate) != UriPorts.effectivePort(base)) {
                                break trusted;
                            }
                            String rawPath = candidate.getRawPath();
                            if (rawPath == null) {
                                break trusted;
                            }
                            String decodedPath;
                            try {
                                // Plus signs become %2B before decoding, so URLDecoder keeps them
                                // as plus signs rather than spaces.
                                decodedPath = URLDecoder.decode(StringsKt.replace(rawPath, "+", "%2B", false), "UTF-8");
                            } catch (Exception e) {
                                break trusted;
                            }
                            // Both the raw and decoded paths must start with /download/. For
                            // example, /download/a%2F..%2Fb passes here, but decodes to a ".."
                            // segment and is rejected below.
                            if (!rawPath.startsWith("/download/") || !decodedPath.startsWith("/download/")) {
                                break trusted;
                            }
                            List segments = TextOps.split(decodedPath, new char[]{'/'});
                            for (String segment : (List<String>) segments) {
                                if (StringUtils.areEqual(segment, "..") || StringUtils.areEqual(segment, ".")) {
                                    break trusted;
                                }
                            }
                            // Catches a backslash that only appears after decoding, such as one
                            // written as %5C.
                            if (decodedPath.indexOf('\\', 0) >= 0) {
                                break trusted;
                            }
                            trustedUri = candidate;
                        }
                        if (trustedUri != null) {
                            File cacheDir = ((Context) updateManager.getSource()).getCacheDir();
                            File updateDir = new File(cacheDir, "aktualizace");
                            // The mkdirs result is not checked; a missing folder shows up later as
                            // a write failure.
                            updateDir.mkdirs();
                            String uriPath = trustedUri.getRawPath();
                            String inputName = URLDecoder.decode(StringsKt.replace(uriPath == null ? "" : uriPath, "+", "%2B", false), "UTF-8");
                            // Leading slashes and backslashes are stripped while more than one
                            // character remains, then the text after the last separator is kept.
                            // For example, /download/app v2.apk becomes app v2.apk, then
                            // app_v2.apk after the character filter.
                            while (inputName.length() > 1
                                    && (StringsKt.startsWith(inputName, "/", false) || StringsKt.startsWith(inputName, "\\", false))) {
                                inputName = TextOps.drop(1, inputName);
                            }
                            int separator = Math.max(TextOps.lastIndexOf(inputName, '/'), TextOps.lastIndexOf(inputName, '\\'));
                            String baseName = separator >= 0 ? inputName.substring(separator + 1) : inputName;
                            Pattern pattern = Pattern.compile("[^A-Za-z0-9._-]");
                            String safeName = pattern.matcher(baseName).replaceAll("_");
                            // A path such as /download/ leaves an empty name, which falls back to
                            // the fixed file name.
                            File apkFile = new File(updateDir, safeName.length() == 0 ? "aktualizace.apk" : safeName);
                            // An existing file whose SHA-256 hex equals the lowercased expected
                            // hash is reused without downloading. A hashing error just forces a
                            // fresh download.
                            if (apkFile.exists()) {
                                Object hashResult;
                                try {
                                    hashResult = UpdateManager.sha256Hex(apkFile);
                                } catch (Throwable th) {
                                    hashResult = new Failure(th);
                                }
                                Object existingHash = hashResult instanceof Failure ? null : hashResult;
                                String lowerCase = expectedHash.toLowerCase(Locale.ROOT);
                                if (StringUtils.areEqual(existingHash, lowerCase)) {
                                    progressSink.publish(new Integer(100));
                                    updateManager.setApkFile(apkFile);
                                    return new JSONObject().put("file", apkFile.getName()).put("version", version);
                                }
                            }
                            // Every entry listed in the update folder is deleted first, including
                            // a stale file under the same name.
                            File[] listFiles = updateDir.listFiles();
                            if (listFiles != null) {
                                for (File oldFile : listFiles) {
                                    oldFile.delete();
                                }
                            }
                            HttpURLConnection openConnection = UpdateManager.openConnection(30000, trustedUri.toASCIIString());
                            try {
                                try {
                                    int responseCode = openConnection.getResponseCode();
                                    // Only 2xx codes continue; a 404, for example, fails with the
                                    // code in the message.
                                    if (200 > responseCode || responseCode >= 300) {
                                        throw new BackupException("Stažení se nepovedlo (" + responseCode + ").", 0);
                                    }
                                    // The connection's URL is read after the response and must
                                    // still use the base scheme.
                                    if (!StringUtils.areEqual(openConnection.getURL().getProtocol(),
                                            new URI("https://downloads.example").getScheme())) {
                                        throw new BackupException("Neplatná adresa aktualizace.", 0);
                                    }
                                    // A missing or non-positive Content-Length falls back to the
                                    // asset's declared size for progress.
                                    Long contentLength = new Long(openConnection.getContentLengthLong());
                                    if (contentLength.longValue() <= 0L) {
                                        contentLength = null;
                                    }
                                    long longValue = contentLength != null ? contentLength.longValue() : asset.size;
                                    MessageDigest instance = MessageDigest.getInstance("SHA-256");
                                    InputStream inputStream = openConnection.getInputStream();
                                    try {
                                        FileOutputStream fileOutputStream = new FileOutputStream(apkFile);
                                        try {
                                            byte[] buffer = new byte[65536];
                                            long written = 0L;
                                            long lastReport = 0L;
                                            while (true) {
                                                int read = inputStream.read(buffer);
                                                if (read < 0) {
                                                    break;
                                                }
                                                instance.update(buffer, 0, read);
                                                fileOutputStream.write(buffer, 0, read);
                                                written += read;
                                                long currentTimeMillis = System.currentTimeMillis();
                                                // Progress is published at most about every 200 ms,
                                                // only with a known size, and capped at 99. For
                                                // example, 3,000,000 of 12,000,000 bytes publishes
                                                // 25.
                                                if (longValue > 0L && currentTimeMillis - lastReport > 200L) {
                                                    progressSink.publish(new Integer(Math.min(99, (int) Math.round((written * 100.0d) / longValue))));
                                                    lastReport = currentTimeMillis;
                                                }
                                            }
                                        } catch (Throwable th) {
                                            CloseableUtils.closeFinally(fileOutputStream, th);
                                            throw th;
                                        }
                                        fileOutputStream.close();
                                    } catch (Throwable th) {
                                        CloseableUtils.closeFinally(inputStream, th);
                                        throw th;
                                    }
                                    inputStream.close();
                                    // The digest covers exactly the bytes written. Hex uses two
                                    // lowercase digits per byte, matching the lowercased expected
                                    // hash.
                                    byte[] digest = instance.digest();
                                    StringBuilder builder = new StringBuilder();
                                    for (byte value : digest) {
                                        builder.append(String.format("%02x", value));
                                    }
                                    String actualHash = builder.toString();
                                    String lowerCase2 = expectedHash.toLowerCase(Locale.ROOT);
                                    if (!actualHash.equals(lowerCase2)) {
                                        apkFile.delete();
                                        throw new BackupException("Stažený soubor nesouhlasí s kontrolním součtem na webu. Aktualizace se nenainstalovala.", 0);
                                    }
                                } catch (BackupException e) {
                                    apkFile.delete();
                                    throw e;
                                } catch (Exception e) {
                                    apkFile.delete();
                                    throw new BackupException("Stažení se nepovedlo. Zkontrolujte připojení k internetu.", 0);
                                }
                            } catch (Throwable th) {
                                // Disconnect runs on both the error path and the success path
                                // below.
                                openConnection.disconnect();
                                throw th;
                            }
                            openConnection.disconnect();
                            // 100 is published only once the hash has matched.
                            progressSink.publish(new Integer(100));
                            updateManager.setApkFile(apkFile);
                            return new JSONObject().put("file", apkFile.getName()).put("version", version);
                        }
                        // Reached when the asset URL failed any of the checks above.
                        ExceptionThrower.fail("Neplatná adresa aktualizace.");
                        return null;
                    }
                    ExceptionThrower.fail("Není co stahovat.");
                    return null;
                }
            }
        } catch (Throwable undeclared) {
            // Checked exceptions from I/O and JSON calls leave unchanged; this throw is never
            // reached because sneakyThrow throws first.
            throw sneakyThrow(undeclared);
        }
    }

    @Override // unnamed.TwoArgFunction
    public final Object invoke(Object obj, Object obj2) {
        // Each call runs a fresh copy made by create, with Unit as the resume value. Kind 2
        // discards its result and returns TRUE.
        Unit unit = Unit.INSTANCE;
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (this.kind) {
            case 0:
                return ((UpdateDownloadTask) create(continuation, scope)).invokeSuspend(unit);
            case 1:
                return ((UpdateDownloadTask) create(continuation, scope)).invokeSuspend(unit);
            case 2:
                ((UpdateDownloadTask) create(continuation, scope)).invokeSuspend(unit);
                return Boolean.TRUE;
            default:
                return ((UpdateDownloadTask) create(continuation, scope)).invokeSuspend(unit);
        }
    }

    /**
     * Copies the arguments into a new instance. Kinds 2 and 3 store obj as receiver, while 0 and 1
     * reuse this instance's WebBridge and ignore obj.
     */
    public final Continuation create(Continuation continuation, Object obj) {
        switch (this.kind) {
            case 0:
                return new UpdateDownloadTask((WebBridge) this.receiver, (Uri) this.first, (File) this.second, continuation);
            case 1:
                return new UpdateDownloadTask((WebBridge) this.receiver, (File) this.second, (String) this.first, continuation);
            case 2:
                UpdateDownloadTask updateDownloadTask = new UpdateDownloadTask((LinkClient) this.first, (String) this.second, continuation, 2);
                updateDownloadTask.receiver = obj;
                return updateDownloadTask;
            default:
                UpdateDownloadTask updateDownloadTask2 = new UpdateDownloadTask((UpdateManager) this.first, (ProgressSink) this.second, continuation, 3);
                updateDownloadTask2.receiver = obj;
                return updateDownloadTask2;
        }
    }

    /**
     * Kind 1 layout: second holds the file and first the target name.
     */
    public UpdateDownloadTask(WebBridge webBridge, File file, String str, Continuation continuation) {
        super(2, continuation);
        this.kind = 1;
        this.receiver = webBridge;
        this.second = file;
        this.first = str;
    }

    /**
     * Kind 0 layout: first holds the source Uri and second the target file.
     */
    public UpdateDownloadTask(WebBridge webBridge, Uri uri, File file, Continuation continuation) {
        super(2, continuation);
        this.kind = 0;
        this.receiver = webBridge;
        this.first = uri;
        this.second = file;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the throwable, checked or not, is thrown as is. With T
        // inferred as RuntimeException at the caller, no throws clause is needed.
        throw (T) thrown;
    }
}
