/*
 * Suspend lambda whose stateIndex selects one of five actions on a single file held by a
 * WebBridge. The actions are: 0 shares the file, 1 and 2 open it, 3 builds an intent that sends it
 * as a PDF to a companion app, and any other value copies it into a downloads folder. invoke
 * builds a fresh instance through create and runs invokeSuspend on it at once. Every branch of
 * invokeSuspend first rethrows a failed result before acting.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import cz.norberen.business.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SendPdfFilesContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Fixed per instance; it picks the action and is not a suspension label.
     */
    public final int stateIndex;
    public final WebBridge host;
    public final File file;

    public SendPdfFilesContinuation(WebBridge host, File file, Continuation completion, int stateIndex) {
        super(2, completion);
        this.stateIndex = stateIndex;
        this.host = host;
        this.file = file;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        int stateIndex = this.stateIndex;
        Unit unit = Unit.INSTANCE;
        CoroutineScope scope = (CoroutineScope) o;
        Continuation continuation = (Continuation) o1;
        // Cases 0 to 2 discard invokeSuspend's result and return Unit. Case 3 returns the built
        // Intent or null, and the default case returns whatever copyToDownloads gives back.
        switch (stateIndex) {
            case 0 -> {
                ((SendPdfFilesContinuation) create(continuation, scope)).invokeSuspend(unit);
                return unit;
            }
            case 1 -> {
                ((SendPdfFilesContinuation) create(continuation, scope)).invokeSuspend(unit);
                return unit;
            }
            case 2 -> {
                ((SendPdfFilesContinuation) create(continuation, scope)).invokeSuspend(unit);
                return unit;
            }
            case 3 -> { return ((SendPdfFilesContinuation) create(continuation, scope)).invokeSuspend(unit); }
            default -> { return ((SendPdfFilesContinuation) create(continuation, scope)).invokeSuspend(unit); }
        }
    }

    public final Continuation create(Continuation completion, Object o) {
        int stateIndex = this.stateIndex;
        File file = this.file;
        WebBridge host = this.host;
        // The copy keeps host, file and index, except that any index above 3 becomes 4, which
        // still lands in invokeSuspend's default branch.
        switch (stateIndex) {
            case 0 -> {
                return new SendPdfFilesContinuation(host, file, completion, 0);
            }
            case 1 -> {
                return new SendPdfFilesContinuation(host, file, completion, 1);
            }
            case 2 -> {
                return new SendPdfFilesContinuation(host, file, completion, 2);
            }
            case 3 -> { return new SendPdfFilesContinuation(host, file, completion, 3); }
            default -> { return new SendPdfFilesContinuation(host, file, completion, 4); }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int stateIndex = this.stateIndex;
        Unit unit = Unit.INSTANCE;
        File file = this.file;
        WebBridge host = this.host;
        switch (stateIndex) {
            case 0 -> {
                FailureChecks.throwOnFailure(result);
                MultiTypeHolder files = host.files;
                MainActivity activity = host.activity;
                String name = file.getName();
                // getClass() serves as a null check on the file name before it is used as the
                // shared name.
                name.getClass();
                files.shareFile(activity, file, name);
                return unit;
            }
            case 1 -> {
                FailureChecks.throwOnFailure(result);
                MultiTypeHolder.openFile(host.files, host.activity, file);
                return unit;
            }
            case 2 -> {
                FailureChecks.throwOnFailure(result);
                MultiTypeHolder.openFile(host.files, host.activity, file);
                return unit;
            }
            case 3 -> {
                FailureChecks.throwOnFailure(result);
                List uris = SendToPcIntents.entries;
                Context context = host.activity;
                Uri forFile = host.files.getUriForFile(file);
                List containers = ListBuilders.singletonList(forFile);
                String baseName = FileIo.baseName(file);
                boolean empty = containers.isEmpty();
                ArrayList arrayList = null;
                // An empty list, or one with more than 20 URIs, goes to ExceptionThrower.fail with
                // "bad file count"; the null return after it runs only if that call returns.
                if (!(!empty) || containers.size() > 20) {
                    ExceptionThrower.fail("bad file count");
                    return arrayList;
                }
                List interceptors = CompanionApps.entries;
                String packageName = context.getPackageName();
                packageName.getClass();
                // The companion package is derived from this app's package name, and no intent is
                // built (null is returned) when it is missing.
                String d = CompanionApps.companionPackage(packageName);
                if (d == null) {
                    return arrayList;
                }
                String packageName1 = context.getPackageName();
                packageName1.getClass();
                String d1 = CompanionApps.companionPackage(packageName1);
                // A second lookup must also give a package that findInstalled can locate on the
                // device; otherwise null is returned.
                if (d1 == null || CompanionApps.findInstalled(context, d1) == null) {
                    return arrayList;
                }
                // The first choice is the custom SEND_TO_PC action aimed at the companion package
                // with PDF type.
                Intent g = new Intent("cz.norberen.action.SEND_TO_PC").setPackage(d).setType("application/pdf");
                g.getClass();
                // Fall back to the standard share actions when the companion app has no SEND_TO_PC handler
                if (g.resolveActivity(context.getPackageManager()) == null) {
                    // One URI uses ACTION_SEND and more use ACTION_SEND_MULTIPLE, so that the
                    // stream extra added below has the form each action expects.
                    if (containers.size() == 1) {
                        g = new Intent("android.intent.action.SEND").setPackage(d).setType("application/pdf");
                        g.getClass();
                    } else {
                        g = new Intent("android.intent.action.SEND_MULTIPLE").setPackage(d).setType("application/pdf");
                        g.getClass();
                    }
                }
                // EXTRA_STREAM is a single Parcelable for one URI and an ArrayList for several.
                if (containers.size() == 1) {
                    g.putExtra("android.intent.extra.STREAM", (Parcelable) containers.get(0));
                } else {
                    g.putParcelableArrayListExtra("android.intent.extra.STREAM", new ArrayList(containers));
                }
                String[] strArr = {"application/pdf"};
                Uri uri = (Uri) containers.get(0);
                // The ClipData is labelled with the file's base name and carries every URI, the
                // first here and the rest from the loop. This lets the URI grant added below cover
                // all of them.
                ClipData clipData = new ClipData(baseName, strArr, new ClipData.Item(uri));
                for (Uri next : (List<Uri>) ListSlices.dropFirst(containers)) {
                    clipData.addItem(new ClipData.Item(next));
                }
                g.setClipData(clipData);
                // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, giving the receiving app read
                // access to the clip URIs.
                g.addFlags(1).putExtra("cz.norberen.extra.V", 2);
                List holders = TextLimits.entries;
                // Title and subject both carry the base name passed through TextLimits.truncate
                // with limit 120.
                g.putExtra("cz.norberen.extra.TITLE", TextLimits.truncate(120, baseName));
                g.putExtra("android.intent.extra.SUBJECT", TextLimits.truncate(120, baseName));
                return g;
            }
            default -> {
                FailureChecks.throwOnFailure(result);
                // Copies the file into downloads under the given folder name and returns the
                // result of that call.
                return host.files.copyToDownloads(file, "V\u00fdkazy");
            }
        }
    }
}
