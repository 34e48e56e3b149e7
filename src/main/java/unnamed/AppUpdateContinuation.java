/*
 * Runs one of three coroutine bodies chosen by kind. Kind 0 returns a value from an ArrayProvider.
 * Kind 1 shrinks an image file so its longer side is at most 1800 pixels, then hands it to
 * BitmapEncoder. Any other kind queries the update service over HTTP and compares the published
 * version with the app's fixed current version. invoke builds a fresh instance through create,
 * which copies kind and argument, and then runs invokeSuspend with Unit. The update branch stores
 * an UpdateInfo on the UpdateManager through setExtra and also returns a JSON summary; throwables
 * from every branch leave through rethrow without wrapping.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;

// Suspend lambda with three variants: value fetch, image encoding and app update check
public final class AppUpdateContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the branch in create and invokeSuspend; every value other than 0 and 1 takes the
     * update-check branch.
     */
    public final int kind;
    /**
     * Cast per kind: ArrayProvider for 0, File for 1, UpdateManager otherwise; a mismatched type
     * fails with ClassCastException on first use.
     */
    public final Object argument;

    public AppUpdateContinuation(Object argument, Continuation continuation, int kind) {
        // Arity 2 matches the Function2 call of invoke, which passes a scope and a continuation.
        super(2, continuation);
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // All three cases do the same thing: they make a fresh copy bound to the given
        // continuation and start it with Unit as the resume value.
        switch (kind) {
            case 0:
                return ((AppUpdateContinuation) create((Continuation) continuation, (CoroutineScope) coroutineScope)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((AppUpdateContinuation) create((Continuation) continuation, (CoroutineScope) coroutineScope)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((AppUpdateContinuation) create((Continuation) continuation, (CoroutineScope) coroutineScope)).invokeSuspend(Unit.INSTANCE);
        }
    }


    /**
     * The scope argument obj is ignored; the copy takes this instance's argument and kind.
     */
    public final Continuation create(Continuation continuation, Object obj) {
        Object obj2 = argument;
        switch (kind) {
            case 0:
                return new AppUpdateContinuation((ArrayProvider) obj2, continuation, 0);
            case 1:
                return new AppUpdateContinuation((File) obj2, continuation, 1);
            default:
                return new AppUpdateContinuation((UpdateManager) obj2, continuation, 2);
        }
    }


    @Override
    public final Object invokeSuspend(Object result) {
        try {
            switch (kind) {
                case 0:
                    // The resume result goes through the failure check before any work, so a
                    // failed resumption stops here.
                    FailureChecks.throwOnFailure(result);
                    return ((ArrayProvider) argument).get();
                case 1: {
                    FailureChecks.throwOnFailure(result);
                    File file = (File) argument;
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Reads only the dimensions without allocating pixels; a missing or
                    // undecodable file leaves outWidth or outHeight at zero or below, which ends
                    // in null.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), opts);
                    if (opts.outWidth > 0 && opts.outHeight > 0) {
                        try {
                            String path = file.getPath();
                            BitmapFactory.Options opts2 = new BitmapFactory.Options();
                            int maxDimension = Math.max(opts.outWidth, opts.outHeight);
                            int sampleSize = 1;
                            // Doubles the sample size while halving again would still leave the
                            // long side at 1800 or more. Example: for a 5000x3000 image, 5000/2 =
                            // 2500 ≥ 1800 gives 2, and 5000/4 = 1250 stops the loop, so the file
                            // decodes at about 2500x1500.
                            while (maxDimension / (sampleSize * 2) >= 1800) {
                                sampleSize *= 2;
                            }
                            opts2.inSampleSize = sampleSize;
                            Bitmap originalBitmap = BitmapFactory.decodeFile(path, opts2);
                            if (originalBitmap != null) {
                                Bitmap bitmap0 = originalBitmap;
                                // Scale never exceeds 1, so smaller images are not enlarged; for a
                                // 2500x1500 decode it is 1800/2500 = 0.72, giving 1800x1080.
                                float scale = Math.min(1.0f, 1800f / Math.max(bitmap0.getWidth(), bitmap0.getHeight()));
                                Bitmap scaledBitmap = bitmap0;
                                if (scale < 1.0f) {
                                    int newWidth = (int) (((float) bitmap0.getWidth()) * scale);
                                    int newHeight = (int) (((float) bitmap0.getHeight()) * scale);
                                    // Each side is clamped to at least 1 pixel, since truncating a
                                    // very thin image's side could give 0.
                                    scaledBitmap = Bitmap.createScaledBitmap(bitmap0, newWidth < 1 ? 1 : newWidth, newHeight < 1 ? 1 : newHeight, true);
                                    // The original is recycled only when the helper reports the
                                    // scaled bitmap as a different object, so the bitmap still in
                                    // use is not freed.
                                    if (!StringUtils.isSameBitmap(scaledBitmap, bitmap0)) {
                                        bitmap0.recycle();
                                    }
                                }
                                try {
                                    return BitmapEncoder.encode(scaledBitmap);
                                } finally {
                                    scaledBitmap.recycle();
                                }
                            }
                        } catch (OutOfMemoryError e2) {
                        }
                    }
                    // Reached when the bounds are not positive, when the full decode gives null,
                    // or after an OutOfMemoryError during decoding or scaling was swallowed.
                    return null;
                }
                default: {
                    UpdateManager updateManager = (UpdateManager) argument;
                    FailureChecks.throwOnFailure(result);
                    int status;
                    String responseBody;
                    try {
                        HttpURLConnection connection = UpdateManager.openConnection(10000, "https://updates.example/api/app-version.php?app=sample-app");
                        try {
                            status = connection.getResponseCode();
                            // Only 2xx responses read a body; other statuses keep an empty body
                            // and are turned into an error after the connection closes.
                            if (200 <= status && status < 300) {
                                InputStream inputStream = connection.getInputStream();
                                try {
                                    responseBody = new String(StreamUtils.readBytes(inputStream), Charsets.UTF_8);
                                } catch (Throwable e5) {
                                    // A read failure closes the stream with any close error
                                    // suppressed into it and rethrows, so an Exception reaches the
                                    // outer catch and the user report.
                                    CloseableUtils.closeSuppressed(inputStream, e5);
                                    throw e5;
                                }
                                inputStream.close();
                            } else {
                                responseBody = "";
                            }
                        } finally {
                            // Runs on every path, including failed reads, so the connection is
                            // always released.
                            connection.disconnect();
                        }
                    } catch (Exception e7) {
                        // Any exception while connecting or reading is reported with this user
                        // message, and the branch returns null instead of throwing.
                        ExceptionThrower.report("Web s aktualizacemi teď není dostupný. Zkuste to později.");
                        return null;
                    }
                    // Non-2xx statuses throw BackupException with the status code in its message;
                    // unparseable JSON below throws the same message.
                    if (200 > status || status >= 300) {
                        throw new BackupException(FormatUtils.format(status, "Kontrola aktualizací se nepovedla (", ")."), 0);
                    }
                    JSONObject root;
                    try {
                        root = new JSONObject(responseBody);
                    } catch (Exception e4) {
                        throw new BackupException(FormatUtils.format(status, "Kontrola aktualizací se nepovedla (", ")."), 0);
                    }
                    // The host is used only to build the fallback page URL when the response has
                    // no truthy page value.
                    String host = (String) updateManager.getHost();
                    Object obj2 = root.opt("android");
                    String latestVersion = null;
                    // A missing or non-object "android" entry leaves an empty version tag, no
                    // download, size 0 and updateAvailable false.
                    JSONObject versionJson = obj2 instanceof JSONObject ? (JSONObject) obj2 : null;
                    String versionTag = "";
                    if (versionJson != null) {
                        // A falsy version value gives an empty tag rather than null.
                        if (JsonUtils.isTruthy(versionJson.opt("version"))) {
                            latestVersion = JsonUtils.toJsString(versionJson.opt("version"));
                        } else {
                            latestVersion = "";
                        }
                        if (latestVersion != null) {
                            versionTag = latestVersion;
                        }
                    }
                    Object downloadUrl = versionJson != null ? versionJson.opt("url") : null;
                    Object checksum = versionJson != null ? versionJson.opt("sha256") : null;
                    // Downloading needs both a truthy url and a truthy sha256; if either is
                    // missing, download stays null.
                    boolean canDownload = versionJson != null && JsonUtils.isTruthy(downloadUrl) && JsonUtils.isTruthy(checksum);
                    long size = 0;
                    if (versionJson != null) {
                        Object sizeObj = versionJson.opt("size");
                        if (sizeObj != null) {
                            Double valueOf = Double.valueOf(JsonUtils.toDouble(sizeObj));
                            // A size that converts to NaN is treated as absent and leaves 0; other
                            // values are truncated toward zero, so 1048576.9 becomes 1048576.
                            Double d3 = Double.isNaN(valueOf.doubleValue()) ? null : valueOf;
                            if (d3 != null) {
                                size = (long) d3.doubleValue();
                            }
                        }
                    }
                    Object pageObj = root.opt("page");
                    String pageUrl = JsonUtils.isTruthy(pageObj) ? JsonUtils.toJsString(pageObj) : FormatUtils.concat("https://", host, "/aplikace.php");
                    boolean updateAvailable = false;
                    if (versionJson != null) {
                        Long zero = 0L;
                        // Numeric parts of the published version
                        Iterable latestPieces = StringsKt.split(JsonUtils.toJsString(versionTag), new String[]{"."}, false, 0);
                        ArrayList latestParts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(latestPieces, 10));
                        for (String piece : (Iterable<String>) latestPieces) {
                            Pattern pattern = Pattern.compile("");
                            Matcher matcher = pattern.matcher(piece);
                            MultiTypeHolder match;
                            if (!matcher.find(0)) {
                                match = null;
                            } else {
                                match = new MultiTypeHolder(matcher, piece);
                            }
                            Long number;
                            if (match != null) {
                                String digits = (String) ((GroupValueList) match.asList()).get(1);
                                BigInteger value = new BigInteger(digits);
                                // Values needing more than 62 bits map to null and then 0, so a
                                // huge segment never overflows the long.
                                if (value.bitLength() <= 62) {
                                    number = value.longValue();
                                } else {
                                    number = null;
                                }
                            } else {
                                number = null;
                            }
                            // Every piece adds exactly one entry, 0 when nothing matched or the
                            // value was too large, so list positions line up with the dotted
                            // segments.
                            latestParts.add(Long.valueOf(number != null ? number.longValue() : 0L));
                        }
                        // Numeric parts of the installed version
                        Iterable currentPieces = StringsKt.split(JsonUtils.toJsString("2.0.0"), new String[]{"."}, false, 0);
                        ArrayList currentParts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(currentPieces, 10));
                        // Same parsing as above, applied to the fixed installed version string.
                        for (String piece : (Iterable<String>) currentPieces) {
                            Pattern pattern = Pattern.compile("");
                            Matcher matcher = pattern.matcher(piece);
                            MultiTypeHolder match;
                            if (!matcher.find(0)) {
                                match = null;
                            } else {
                                match = new MultiTypeHolder(matcher, piece);
                            }
                            Long number;
                            if (match == null) {
                                number = null;
                            } else {
                                String digits = (String) ((GroupValueList) match.asList()).get(1);
                                BigInteger value = new BigInteger(digits);
                                if (value.bitLength() > 62) {
                                    number = null;
                                } else {
                                    number = value.longValue();
                                }
                            }
                            currentParts.add(Long.valueOf(number != null ? number.longValue() : 0L));
                        }
                        // Compare major, minor and patch; missing parts count as zero
                        for (int i = 0; i < 3; i++) {
                            // Example: "2.1" against "2.0.0" gives [2,1] and [2,0,0]; index 0 ties
                            // and index 1 has 1 > 0, so updateAvailable is true. "2" against
                            // "2.0.0" ties at all three indexes and stays false, and a fourth
                            // segment is never compared.
                            long latest = ((Number) (i >= 0 && i < latestParts.size() ? latestParts.get(i) : zero)).longValue();
                            long current = ((Number) (i >= 0 && i < currentParts.size() ? currentParts.get(i) : zero)).longValue();
                            if (latest != current) {
                                // The first differing part decides, so an older published version
                                // sets false.
                                updateAvailable = latest > current;
                                break;
                            }
                        }
                    }
                    DownloadInfo download = canDownload ? new DownloadInfo(JsonUtils.toJsString(downloadUrl), JsonUtils.toJsString(checksum), size, versionTag) : null;
                    // Stores the result on the manager, where other code can read it without this
                    // return value.
                    updateManager.setExtra(new UpdateInfo(versionTag, pageUrl, updateAvailable, canDownload, size, download));
                    // The summary returned to the coroutine's caller puts the current version
                    // beside the parsed fields.
                    JSONObject put = new JSONObject().put("current", "2.0.0").put("version", versionTag).put("page", pageUrl).put("newer", updateAvailable).put("downloadable", canDownload).put("size", size);
                    return put;
                }
            }
        } catch (Throwable undeclared) {
            // Lets checked exceptions such as BackupException leave invokeSuspend, which declares
            // none, without wrapping.
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so at run time the original throwable is thrown as is; the
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
