/*
 * Runs one of several commands for a web bridge as a coroutine body, chosen by an integer label
 * that is fixed at construction. f takes a scope and a completion, and l makes a fresh instance
 * with the same bridge and label bound to that completion. n then runs the chosen branch on that
 * fresh instance. The branches either act on the bridge's activity and return Unit, or build JSON
 * that they return: an inbox listing, backup and sync status, a device list, an app list, or a
 * Boolean install check. Any Throwable from a branch is rethrown unchanged through sneakyThrow, so
 * checked JSON exceptions need no throws clause.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.WebStorage;

import cz.norberen.business.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BridgeCommand extends CoroutineLambda implements BinaryFunction {
    /**
     * Selects the branch in f, l and n. Values 0 to 12 each have their own case and every other
     * value takes the default branch; l turns any such value into 13, so a copy made from label 20
     * runs the default command as label 13.
     */
    public final int label;
    /**
     * The bridge the commands act on, mostly through its activity. Label 12 also reads its files
     * holder. Every copy made by l shares this same bridge.
     */
    public final WebBridge this$0;

    /**
     * Stores the label and bridge as they are. l calls this constructor to create the per-call
     * instance that f then runs.
     */
    public BridgeCommand(WebBridge webBridge, zg completion, int i) {
        super(2, completion);
        this.label = i;
        this.this$0 = webBridge;
    }

    /**
     * Labels 0, 1, 2, 10, 11 and 12 drop the result of n and always return Unit.INSTANCE, so the null from
     * label 12's notice paths never reaches the caller. All other labels pass n's result through.
     */
    @Override
    public final Object f(Object obj, Object obj2) {
        // Every branch runs the command on a new instance built by l(completion, scope), never on
        // this one, and passes Unit.INSTANCE as the input so that ResultKt.throwOnFailure in n
        // lets it through.
        switch (this.label) {
            case 0: {
                CoroutineScope scope = (CoroutineScope) obj;
                zg completion = (zg) obj2;
                ((BridgeCommand) l(completion, scope)).n(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 1: {
                CoroutineScope scope = (CoroutineScope) obj;
                zg completion = (zg) obj2;
                ((BridgeCommand) l(completion, scope)).n(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 2: {
                CoroutineScope scope = (CoroutineScope) obj;
                zg completion = (zg) obj2;
                ((BridgeCommand) l(completion, scope)).n(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 3: {
                CoroutineScope scope = (CoroutineScope) obj;
                zg completion = (zg) obj2;
                return ((BridgeCommand) l(completion, scope)).n(Unit.INSTANCE);
            }
            case 4: {
                CoroutineScope scope = (CoroutineScope) obj;
                zg completion = (zg) obj2;
                return ((BridgeCommand) l(completion, scope)).n(Unit.INSTANCE);
            }
            case 5: {
                CoroutineScope scope = (CoroutineScope) obj;
                zg completion = (zg) obj2;
                return ((BridgeCommand) l(completion, scope)).n(Unit.INSTANCE);
            }
            case 6: {
                CoroutineScope scope = (CoroutineScope) obj;
                zg completion = (zg) obj2;
                return ((BridgeCommand) l(completion, scope)).n(Unit.INSTANCE);
            }
            case 7: {
                CoroutineScope scope = (CoroutineScope) obj;
                zg completion = (zg) obj2;
                return ((BridgeCommand) l(completion, scope)).n(Unit.INSTANCE);
            }
            case 8: {
                CoroutineScope scope = (CoroutineScope) obj;
                zg completion = (zg) obj2;
                return ((BridgeCommand) l(completion, scope)).n(Unit.INSTANCE);
            }
            case 9: {
                CoroutineScope scope = (CoroutineScope) obj;
                zg completion = (zg) obj2;
                return ((BridgeCommand) l(completion, scope)).n(Unit.INSTANCE);
            }
            case 10: {
                CoroutineScope scope = (CoroutineScope) obj;
                zg completion = (zg) obj2;
                ((BridgeCommand) l(completion, scope)).n(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 11: {
                CoroutineScope scope = (CoroutineScope) obj;
                zg completion = (zg) obj2;
                ((BridgeCommand) l(completion, scope)).n(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 12: {
                CoroutineScope scope = (CoroutineScope) obj;
                zg completion = (zg) obj2;
                ((BridgeCommand) l(completion, scope)).n(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            default: {
                CoroutineScope scope = (CoroutineScope) obj;
                zg completion = (zg) obj2;
                return ((BridgeCommand) l(completion, scope)).n(Unit.INSTANCE);
            }
        }
    }

    /**
     * Ignores obj and copies only the bridge and label, binding the new instance to completion.
     * For example, label 7 yields a new label-7 command.
     */
    @Override
    public final zg l(zg completion, Object obj) {
        int i = this.label;
        WebBridge webBridge = this.this$0;
        switch (i) {
            case 0:
                return new BridgeCommand(webBridge, completion, 0);
            case 1:
                return new BridgeCommand(webBridge, completion, 1);
            case 2:
                return new BridgeCommand(webBridge, completion, 2);
            case 3:
                return new BridgeCommand(webBridge, completion, 3);
            case 4:
                return new BridgeCommand(webBridge, completion, 4);
            case 5:
                return new BridgeCommand(webBridge, completion, 5);
            case 6:
                return new BridgeCommand(webBridge, completion, 6);
            case 7:
                return new BridgeCommand(webBridge, completion, 7);
            case 8:
                return new BridgeCommand(webBridge, completion, 8);
            case 9:
                return new BridgeCommand(webBridge, completion, 9);
            case 10:
                return new BridgeCommand(webBridge, completion, 10);
            case 11:
                return new BridgeCommand(webBridge, completion, 11);
            case 12:
                return new BridgeCommand(webBridge, completion, 12);
            default:
                return new BridgeCommand(webBridge, completion, 13);
        }
    }

    /**
     * Runs the command for this label. Every branch first passes the incoming value to ResultKt.throwOnFailure.
     */
    @Override
    public final Object n(Object obj) {
        // Wraps every branch so that any Throwable, including a checked JSONException from
        // JSONObject.put, is routed through sneakyThrow.
        try {
            switch (this.label) {
                case 0:
                    ResultKt.throwOnFailure(obj);
                    // Label 0 only asks the activity to open a fixed external page, then returns
                    // Unit.
                    this.this$0.activity.openExternalLink("https://vendor.example/product.php");
                    return Unit.INSTANCE;
                case 1:
                    ResultKt.throwOnFailure(obj);
                    // Labels 1 and 2 do the same single call. Label 11 makes this call too, then
                    // clears web storage.
                    this.this$0.activity.updateRecentsScreenshot();
                    return Unit.INSTANCE;
                case 2:
                    ResultKt.throwOnFailure(obj);
                    this.this$0.activity.updateRecentsScreenshot();
                    return Unit.INSTANCE;
                case 3: {
                    ResultKt.throwOnFailure(obj);
                    MultiTypeHolder inbox = this.this$0.activity.getInbox();
                    JSONArray out = new JSONArray();
                    // The inbox's primary value is used as a directory. File.list returns null
                    // when the path is not a directory or cannot be read, so that case is treated
                    // as an empty inbox.
                    String[] fileNames = ((File) inbox.primary).list();
                    if (fileNames == null) {
                        fileNames = new String[0];
                    }
                    ArrayList bases = new ArrayList();
                    for (String fileName : fileNames) {
                        // The suffix match is case-sensitive because ignoreCase is false, so a
                        // name such as "scan.JSON" is left out.
                        if (StringsKt.endsWith(fileName, ".json", false)) {
                            bases.add(fileName);
                        }
                    }
                    // Each name kept above is passed through StringsKt.removeSuffix with ".json". Only results that
                    // FileUtils.isValidName accepts are used as ids.
                    ArrayList metas = new ArrayList(CollectionsKt.collectionSizeOrDefault(bases, 10));
                    Iterator baseIterator = bases.iterator();
                    while (baseIterator.hasNext()) {
                        String baseName = (String) baseIterator.next();
                        // For example, "r12.json" becomes the candidate id "r12".
                        metas.add(StringsKt.removeSuffix(baseName, ".json"));
                    }
                    ArrayList basesList = new ArrayList();
                    Iterator metaIterator = metas.iterator();
                    while (metaIterator.hasNext()) {
                        Object next = metaIterator.next();
                        String candidate = (String) next;
                        if (FileUtils.isValidId(candidate)) {
                            basesList.add(next);
                        }
                    }
                    // Ids are sorted in natural String order, which keeps the output order stable.
                    // For example, "b", "a10" and "a2" come out as "a10", "a2", "b".
                    Iterator sortedIterator = CollectionsKt.sorted(basesList).iterator();
                    while (sortedIterator.hasNext()) {
                        String id = (String) sortedIterator.next();
                        // An id is dropped without any error when readMetadata returns null or
                        // when findAttachment finds no file, so the array can hold fewer entries
                        // than there are json files.
                        JSONObject meta = inbox.readMetadata(id);
                        if (meta != null) {
                            File file = inbox.findAttachment(id);
                            if (file != null) {
                                // The title falls back to "doklad" when metadata has none, and it
                                // is used for both "title" and "name".
                                String docTitle = meta.optString("title", "doklad");
                                JSONObject idObject = new JSONObject().put("id", id);
                                String extension = JsonUtils.getExtension(file.getName());
                                // If getExtension returns ".pdf" for the attachment, a title of
                                // "Rent" gives name "Rent.pdf" and ext "pdf". Size is the
                                // attachment's length in bytes. When "pages" is absent it is
                                // written as JSONObject.NULL, so the key is still present.
                                JSONObject entry = idObject.put("name", docTitle + extension).put("ext", StringsKt.removePrefix(JsonUtils.getExtension(file.getName()), ".")).put("size", file.length()).put("title", docTitle).put("source", meta.optString("source", "")).put("created", meta.optString("created", "")).put("pages", meta.opt("pages") != null ? meta.opt("pages") : JSONObject.NULL);
                                JSONObject expense = meta.optJSONObject("expense");
                                // "expense" is copied only when the metadata holds a JSON object
                                // under that key; any other value is left out.
                                if (expense != null) {
                                    entry.put("expense", expense);
                                }
                                out.put(entry);
                            }
                        }
                    }
                    return out;
                }
                case 4:
                    ResultKt.throwOnFailure(obj);
                    // Labels 4 and 5 both return the auto-backup state as JSON and differ only in
                    // label.
                    return this.this$0.activity.getAutoBackup().toJson();
                case 5:
                    ResultKt.throwOnFailure(obj);
                    return this.this$0.activity.getAutoBackup().toJson();
                case 6: {
                    ResultKt.throwOnFailure(obj);
                    LinkClient linkClient = this.this$0.activity.getSync();
                    LinkStore linkStore = linkClient.linkStore;
                    // The snapshot gives the current link record, which may be null, and the
                    // stored sync state JSON that the rest of this branch reads.
                    BiometricManagerWrapper snapshot = linkClient.loadLinkSnapshot();
                    LinkRecord linkRecord = (LinkRecord) snapshot.link;
                    JSONObject jsonObject = (JSONObject) snapshot.state;
                    // optString returns "" when "key" is missing, so hasKey is true only for a
                    // non-empty stored key.
                    boolean hasKey = jsonObject.optString("key").isEmpty() ^ true;
                    LinkDetail linkDetail = null;
                    // "paired" is true when there is a stored key or a link record. "wifi" is
                    // always reported, even when not paired.
                    JSONObject status = new JSONObject().put("paired", hasKey || linkRecord != null).put("wifi", linkClient.lan.isOnWifi());
                    if (linkRecord != null) {
                        status.put("linked", true).put("linkId", linkRecord.id).put("linkName", linkRecord.getName());
                        if (linkStore != null) {
                            // A failure or a null result from getLink only leaves "linkFrom" out.
                            // The rest of the status is still built.
                            try {
                                linkDetail = linkStore.getLink(linkRecord.id);
                            } catch (Throwable ignored) {
                            }
                        }
                        if (linkDetail != null) {
                            status.put("linkFrom", linkDetail.peer.name);
                        }
                    }
                    // The fields below are added only for a paired state. An unpaired status holds
                    // just "paired", "wifi" and any link fields.
                    if (status.optBoolean("paired")) {
                        status.put("desktopName", jsonObject.optString("desktopName"));
                        JSONArray addrs = jsonObject.optJSONArray("addrs");
                        if (addrs == null) {
                            addrs = new JSONArray();
                        }
                        // A missing "addrs" is reported as an empty array, and a missing port as
                        // 0, since optInt defaults to 0.
                        status.put("addrs", addrs).put("port", jsonObject.optInt("port"));
                        // The timestamps are copied only when present, so a missing one is absent
                        // from the status rather than reported as 0.
                        Iterator stampIterator = CollectionsKt.listOf(new String[]{"lastSyncAt", "lastAttemptAt"}).iterator();
                        while (stampIterator.hasNext()) {
                            String stampKey = (String) stampIterator.next();
                            if (jsonObject.has(stampKey)) {
                                status.put(stampKey, jsonObject.optLong(stampKey));
                            }
                        }
                        if (jsonObject.has("lastResult")) {
                            status.put("lastResult", jsonObject.optString("lastResult"));
                        }
                        if (jsonObject.has("via")) {
                            status.put("via", jsonObject.optString("via"));
                        }
                        JSONObject lastSummary = jsonObject.optJSONObject("lastSummary");
                        if (lastSummary != null) {
                            status.put("lastSummary", lastSummary);
                        }
                        // This runs after the stored "lastResult" has been copied. If the stored
                        // key exists but decryptKey returns null, the reported result is replaced
                        // with "denied".
                        if (hasKey && linkClient.decryptKey(jsonObject) == null) {
                            status.put("lastResult", "denied");
                        }
                        String lastReason = jsonObject.optString("lastReason");
                        // The reason is kept only when it is non-empty and the stored lastResult
                        // is not "ok". For example, "error" with "timeout" reports "timeout",
                        // while "ok" with "timeout" reports nothing. The comparison uses the
                        // stored value, not the "denied" override.
                        String reason = lastReason.length() <= 0 || Intrinsics.areEqual(jsonObject.optString("lastResult"), "ok") ? null : lastReason;
                        if (reason != null) {
                            status.put("lastReason", reason);
                        }
                        // A duplicate is looked for only when there is a key, a link store and a
                        // non-empty "desktopId". Otherwise "duplicate" is never added.
                        if (hasKey) {
                            JSONObject duplicate = null;
                            if (linkStore != null) {
                                String desktopId = jsonObject.optString("desktopId");
                                if (desktopId.length() <= 0) {
                                    desktopId = null;
                                }
                                if (desktopId != null) {
                                    Object links;
                                    try {
                                        links = linkStore.listLinks();
                                    } catch (Throwable th) {
                                        links = new Failure(th);
                                    }
                                    // When listLinks throws, its failure is wrapped in Failure and
                                    // replaced by CollectionsKt.emptyList(), so the search below still runs.
                                    if (links instanceof Failure) {
                                        links = CollectionsKt.emptyList();
                                    }
                                    Iterator linkIterator = ((Iterable) links).iterator();
                                    Object found;
                                    // first other active link that points at the same desktop
                                    while (true) {
                                        if (!linkIterator.hasNext()) {
                                            found = null;
                                            break;
                                        }
                                        found = linkIterator.next();
                                        LinkRecord candidate = (LinkRecord) found;
                                        // A match must be active, point at the same desktop id and
                                        // have an id different from the state's own "link". This
                                        // keeps the current link from being reported as its own
                                        // duplicate.
                                        if (candidate.status.equals("active") && Intrinsics.areEqual(candidate.desktop().id, desktopId) && !candidate.id.equals(jsonObject.optString("link"))) {
                                            break;
                                        }
                                    }
                                    LinkRecord duplicateLink = (LinkRecord) found;
                                    if (duplicateLink != null) {
                                        ContentInfoWrapper prefs = linkClient.prefs;
                                        String dupId = duplicateLink.id;
                                        // A duplicate with id "L2" is checked against the
                                        // preference "linkDupNo:L2". Any stored value there hides
                                        // that duplicate from the status.
                                        String prefKey = "linkDupNo:".concat(dupId);
                                        if (((SharedPreferences) prefs.handler).getString(prefKey, null) == null) {
                                            duplicate = new JSONObject().put("id", dupId).put("name", duplicateLink.getName());
                                        }
                                    }
                                }
                            }
                            if (duplicate != null) {
                                status.put("duplicate", duplicate);
                            }
                        }
                        // The pending summary is added last and only for a paired state. It is
                        // built from the same state JSON.
                        status.put("pending", linkClient.buildPendingSummary(jsonObject));
                    }
                    return status;
                }
                case 7:
                    ResultKt.throwOnFailure(obj);
                    // Labels 7 and 8 both return the same device list JSON for the activity.
                    return PeerDeviceRegistry.getDeviceListJson(this.this$0.activity);
                case 8:
                    ResultKt.throwOnFailure(obj);
                    return PeerDeviceRegistry.getDeviceListJson(this.this$0.activity);
                case 9: {
                    ResultKt.throwOnFailure(obj);
                    ArrayList apps = EcoAppRegistry.listEntries(this.this$0.activity);
                    ArrayList appJsons = new ArrayList(CollectionsKt.collectionSizeOrDefault(apps, 10));
                    // Each registry entry becomes one object with id, name, installed and current,
                    // in the order that listEntries returns them.
                    for (Object item : apps) {
                        EcoAppEntry entry = (EcoAppEntry) item;
                        appJsons.add(new JSONObject().put("id", entry.app.id).put("name", entry.app.name).put("installed", entry.installed).put("current", entry.current));
                    }
                    return new JSONArray(appJsons);
                }
                case 10: {
                    ResultKt.throwOnFailure(obj);
                    MainActivity mainActivity = this.this$0.activity;
                    try {
                        // The cached links are cleared and the links file is deleted while holding
                        // the store's monitor, so both steps happen under one lock.
                        LinkStore cache = LinkHub.INSTANCE.storeFor(mainActivity);
                        synchronized (cache) {
                            cache.cachedLinks = null;
                            ((File) cache.linksFile).delete();
                        }
                    } catch (Throwable ignored) {
                    }
                    // Each step is wrapped separately, so the keystore entry is still deleted when
                    // clearing the link store failed. Failures in either step are dropped and the
                    // branch still returns Unit.
                    try {
                        new OcrImageProcessor(0).deleteKeyStoreEntry("de_link");
                    } catch (Throwable ignored) {
                    }
                    return Unit.INSTANCE;
                }
                case 11:
                    ResultKt.throwOnFailure(obj);
                    this.this$0.activity.updateRecentsScreenshot();
                    // Deletes all WebView web storage data held by WebStorage, after the
                    // screenshot update.
                    WebStorage.getInstance().deleteAllData();
                    return Unit.INSTANCE;
                case 12: {
                    ResultKt.throwOnFailure(obj);
                    MultiTypeHolder inbox = this.this$0.files;
                    Activity activity = this.this$0.activity;
                    // Below API 29 the branch does not try the downloads screen at all. It throws
                    // a backup exception with a message for the user.
                    if (Build.VERSION.SDK_INT < 29) {
                        ExceptionThrower.throwBackupException("Na této verzi Androidu se PDF ukládají jen v aplikaci. Otevřete je z upozornění po vytvoření, nebo je přeneste zálohou do souboru ZIP.");
                        return null;
                    }
                    try {
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, and the action opens the
                        // system downloads view.
                        activity.startActivity(new Intent("android.intent.action.VIEW_DOWNLOADS").addFlags(268435456));
                        return Unit.INSTANCE;
                    } catch (ActivityNotFoundException e) {
                        ExceptionThrower.throwBackupException("Otevřete Stažené soubory ve správci souborů – faktury jsou ve složce Invoice Studio.");
                        return null;
                    }
                }
                default: {
                    ResultKt.throwOnFailure(obj);
                    List list = EcoAppRegistry.apps;
                    Context context = this.this$0.activity;
                    // Returns true only when this app's own package maps to a known app id and
                    // findInstalled finds that app. An unknown package gives false.
                    String packageName = context.getPackageName();
                    String appIdFor = EcoAppRegistry.appIdForPackage(packageName);
                    return Boolean.valueOf(appIdFor != null && EcoAppRegistry.findInstalled(context, appIdFor) != null);
                }
            }
        } catch (Throwable thrown) {
            // The caught Throwable is thrown again unchanged, so callers see the original
            // exception type.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable is thrown as is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
