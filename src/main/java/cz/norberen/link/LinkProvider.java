/*
 * Serves link data to sibling apps only through call(); the table methods do nothing after a null
 * check. Each call must pass a chain of caller checks: it must not come from this app's own uid,
 * must hold the link permission, share the signing key, own the package name it gives, and appear
 * in the sibling list. When the registry gives no suffix for this package, the caller must also be
 * signed only with the pinned certificate digest. Once checked, the call clears the binder
 * identity and runs export, import, remove or info against the LinkStore from LinkHub.INSTANCE.
 */
package cz.norberen.link;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;

import java.util.List;
import java.util.Locale;

import unnamed.AppEntry;
import unnamed.CollectionUtils;
import unnamed.EcoAppRegistry;
import unnamed.EmptyLists;
import unnamed.Failure;
import unnamed.LinkHub;
import unnamed.LinkIdValidator;
import unnamed.LinkSerializer;
import unnamed.LinkSet;
import unnamed.LinkStore;
import unnamed.LinkUpdate;
import unnamed.PackageSignatures;
import unnamed.StringUtils;

/**
 * Poskytovatel propojení pro sesterské aplikace Digital Ecosystem: vývoz, dovoz
 * a odebrání propojení a základní informace.
 */
public final class LinkProvider extends ContentProvider {

    public static final int defaultCode = 0;

    /**
     * Result bundle for import and remove, holding a single boolean under "ok".
     */
    public static Bundle makeResultBundle(boolean success) {
        Bundle result = new Bundle();
        result.putBoolean("ok", success);
        return result;
    }

    @Override
    public final Bundle call(String method, String selector, Bundle extras) {
        if (method == null) throw new NullPointerException("method");
        Context context = getContext();
        if (context == null) return null;
        // The caller's package name is checked below against the packages the system lists for the
        // calling uid.
        String caller = getCallingPackage();
        int callerUid = Binder.getCallingUid();
        PackageManager pm = context.getPackageManager();
        boolean samePackage = callerUid == Process.myUid();
        // Přijímá se jen volání od sesterské aplikace, ne z vlastního procesu.
        if (samePackage) {
            throw new SecurityException("not a Digital Ecosystem sibling");
        }
        String own = context.getPackageName();
        String[] callerNames = pm.getPackagesForUid(callerUid);
        // A uid with no packages gives an empty list, so the ownership check below fails instead
        // of throwing.
        List<String> ownerNames = callerNames != null ? CollectionUtils.listOf(callerNames) : EmptyLists.EMPTY;
        // Any result other than SIGNATURE_MATCH between the caller's uid and this app's uid fails
        // the sibling check.
        boolean sameSignature = pm.checkSignatures(callerUid, Process.myUid())
                == PackageManager.SIGNATURE_MATCH;
        // These certificate hashes are used only by the pinned-digest check below. With no caller
        // package the list is empty, which fails that check.
        List<String> callerCerts = caller != null
                ? PackageSignatures.getSignatureHashes(context, caller)
                : EmptyLists.EMPTY;
        // The required permission name is the fixed prefix plus the registry's suffix for this
        // package.
        String permission = "cz.norberen.permission.LINK"
                .concat(EcoAppRegistry.permissionSuffix(context.getPackageName()));
        boolean hasPermission = context.checkCallingPermission(permission) == PackageManager.PERMISSION_GRANTED;
        // Every condition must hold. The caller's name must be owned by the calling uid, differ
        // from this package and appear in this package's sibling list, so a caller cannot pass by
        // naming another app.
        boolean isSibling = caller != null && hasPermission && sameSignature && ownerNames.contains(caller)
                && !caller.equals(own)
                && EcoAppRegistry.siblingPackages(own).contains(caller);
        if (!isSibling) {
            throw new SecurityException("not a Digital Ecosystem sibling");
        }
        // Bez přípony balíčku musí mít protějšek jen podpisy s důvěryhodným otiskem.
        if (EcoAppRegistry.permissionSuffix(own).length() <= 0) {
            // Every hash must equal the pinned digest, ignoring case. An empty list rejects the
            // call, and so does a single extra certificate with a different hash.
            String trusted = "17a21517466ebd378d76a00a61033544b43b5100511c63d39ccb4726cf297af1"
                    .toLowerCase(Locale.ROOT);
            if (callerCerts.isEmpty()) {
                throw new SecurityException("not a Digital Ecosystem sibling");
            }
            for (String cert : callerCerts) {
                if (!cert.toLowerCase(Locale.ROOT).equals(trusted)) {
                    throw new SecurityException("not a Digital Ecosystem sibling");
                }
            }
        }

        // Clearing the identity makes store access run as this app. The finally block restores it
        // even when a case throws, so later code on this binder thread sees the real caller.
        long identity = Binder.clearCallingIdentity();
        try {
            switch (method) {

                case "export": {
                    Bundle bundle = new Bundle();
                    LinkStore store = LinkHub.INSTANCE.storeFor(context);
                    // The export returns the whole link set as JSON, the store's pairing key and
                    // the serializer version.
                    bundle.putString("doc", store.loadLinks().toJson().toString());
                    bundle.putString("app", (String) store.pairingKey);
                    bundle.putInt("lv", LinkSerializer.VERSION);
                    return bundle;
                }

                case "import": {
                    String raw = extras != null ? extras.getString("doc") : null;
                    // A missing document, or one longer than 524288 characters, is rejected before
                    // parsing, which limits the work done on input from the caller.
                    if (raw == null || raw.length() > 524288) {
                        return makeResultBundle(false);
                    }
                    Object parseResult;
                    try {
                        // Any exception from parsing becomes a Failure and maps to ok=false
                        // instead of reaching the caller.
                        parseResult = LinkSerializer.parse(raw);
                    } catch (Throwable e) {
                        parseResult = new Failure(e);
                    }
                    LinkSet parsed = parseResult instanceof Failure ? null : (LinkSet) parseResult;
                    if (parsed == null) {
                        return makeResultBundle(false);
                    }
                    LinkStore store = LinkHub.INSTANCE.storeFor(context);
                    // The parsed set is applied through updateLinks. Import reports success
                    // whatever updateLinks returns.
                    store.updateLinks(new LinkUpdate(parsed, 2, store));
                    return makeResultBundle(true);
                }

                case "remove": {
                    // For remove, the selector carries the link id; a null or invalid id gives
                    // ok=false.
                    String linkId = selector;
                    if (linkId == null) return makeResultBundle(false);
                    if (!LinkIdValidator.isValid(linkId)) linkId = null;
                    if (linkId == null) return makeResultBundle(false);
                    AppEntry originApp = null;
                    // The origin is the first registered app whose package name, or that name plus
                    // ".debug", equals the caller. Example: caller "a.b.debug" matches an app
                    // "a.b". A caller matching no registered app gets ok=false.
                    for (AppEntry app : EcoAppRegistry.apps) {
                        if (StringUtils.equal(caller, app.packageName)
                                || StringUtils.equal(caller, app.packageName.concat(".debug"))) {
                            originApp = app;
                            break;
                        }
                    }
                    String origin = originApp != null ? originApp.id : null;
                    if (origin == null) return makeResultBundle(false);
                    LinkStore store = LinkHub.INSTANCE.storeFor(context);
                    // Unlike import, remove returns updateLinks' own boolean.
                    boolean result = store.updateLinks(new LinkUpdate(linkId, origin, store));
                    return makeResultBundle(result);
                }

                case "info": {
                    Bundle result = new Bundle();
                    // Info gives the serializer version and pairing key without the link document.
                    result.putInt("lv", LinkSerializer.VERSION);
                    LinkStore store = LinkHub.INSTANCE.storeFor(context);
                    result.putString("app", (String) store.pairingKey);
                    return result;
                }

                default:
                    // An unknown method name returns null instead of throwing.
                    return null;
            }
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
    }

    /**
     * The table-style methods only null-check the uri. delete and update report zero rows, and the
     * others return null.
     */
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) throw new NullPointerException("uri");
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        if (uri == null) throw new NullPointerException("uri");
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        if (uri == null) throw new NullPointerException("uri");
        return null;
    }

    /**
     * No setup is done here; store access happens when call obtains the store from LinkHub.
     */
    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri == null) throw new NullPointerException("uri");
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uri == null) throw new NullPointerException("uri");
        return 0;
    }
}
