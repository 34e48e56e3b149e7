/*
 * Serves app assets for requests to appassets.androidplatform.net under /web/, and also holds a
 * few unrelated callbacks that reuse its two untyped fields. MP4 paths are answered straight from
 * the activity's assets with HTTP byte-range support. Other paths go through the registry's
 * entries, are checked for bad segments, get a MIME type from their extension, and three renderer
 * HTML pages are rewritten before serving. Any other request returns null. What context and owner
 * hold depends on the caller: an activity and a registry for requests, a Processor and a wrapper
 * with a SerialExecutor for queuing tasks, two maps for notifying listeners, or another handler
 * and an observer for success callbacks, so each method casts them as it needs.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.work.WorkerParameters;
import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.utils.taskexecutor.SerialExecutor;

import com.google.android.gms.common.api.Status;

import cz.norberen.business.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;

public final class AssetRequestHandler implements OnSuccessListener {

    public Object context;
    public Object owner;

    public AssetRequestHandler(Object owner, Object context) {
        this.owner = owner;
        this.context = context;
    }

    /**
     * Calling getClass on each argument throws NullPointerException at once when either is null.
     */
    public AssetRequestHandler(Processor context, ActionModeCallbackWrapper owner) {
        context.getClass();
        owner.getClass();
        this.context = context;
        this.owner = owner;
    }

    public AssetRequestHandler() {}

    /**
     * Each call builds a new 404 with no headers and its own empty body stream, so no stream is
     * shared between responses.
     */
    public static WebResourceResponse createNotFoundResponse() {
        return new WebResourceResponse("text/plain", "utf-8", 404, "Not Found", Collections.emptyMap(), new ByteArrayInputStream(new byte[0]));
    }

    /**
     * Here owner is another handler whose owner is a map, and context is the observer used as the
     * key, so a finished task removes that observer from the map.
     */
    @Override
    public void onSuccess(FinishedTask event) {
        ((java.util.Map) ((AssetRequestHandler) owner).owner).remove((ResourceObserver) context);
    }

    public WebResourceResponse resolveRequest(WebResourceRequest webResourceRequest) {
        try {
            Uri url = webResourceRequest.getUrl();
            // Only the asset host is handled; any other host skips to the null return at the end.
            if (StringUtils.equal(url.getHost(), "appassets.androidplatform.net")) {
                String path = url.getPath();
                if (path != null) {
                    // MP4 files take this separate path ahead of the registry so a player can
                    // fetch them in byte ranges.
                    if (path.startsWith("/web/") && StringMatchUtils.endsWith(path, ".mp4", false)) {
                        // Example: /web/media/intro.mp4 becomes the asset path
                        // web/media/intro.mp4.
                        String assetPath = "web/".concat(StringPrefix.substringAfter(path, "/web/"));
                        Map<String, String> requestHeaders = webResourceRequest.getRequestHeaders();
                        requestHeaders.getClass();
                        // Request handling needs context to be the MainActivity whose assets are
                        // served.
                        MainActivity mainActivity = (MainActivity) this.context;
                        // Size from the file descriptor; compressed assets have none, so count the bytes instead.
                        long assetSize;
                        try {
                            AssetFileDescriptor descriptor = mainActivity.getAssets().openFd(assetPath);
                            try {
                                assetSize = descriptor.getLength();
                            } catch (Throwable error) {
                                CloseableUtils.closeSuppressed(descriptor, error);
                                throw error;
                            }
                            descriptor.close();
                        } catch (Exception e) {
                            try {
                                InputStream stream = mainActivity.getAssets().open(assetPath);
                                try {
                                    // Reading through a 64 KiB buffer counts the bytes without
                                    // holding the whole file in memory.
                                    byte[] buffer = new byte[65536];
                                    assetSize = 0L;
                                    while (true) {
                                        int read = stream.read(buffer);
                                        if (read < 0) {
                                            break;
                                        }
                                        assetSize += (long) read;
                                    }
                                } catch (Throwable error) {
                                    CloseableUtils.closeSuppressed(stream, error);
                                    throw error;
                                }
                                stream.close();
                            } catch (Exception readError) {
                                // Neither route could open or read the asset, so it is reported as
                                // missing.
                                return createNotFoundResponse();
                            }
                        }
                        // Header names are compared ignoring case, so Range and range both match;
                        // the loop stops at the first match.
                        Iterator<Map.Entry<String, String>> it = requestHeaders.entrySet().iterator();
                        Map.Entry<String, String> rangeEntry;
                        while (true) {
                            if (!it.hasNext()) {
                                rangeEntry = null;
                                break;
                            }
                            rangeEntry = it.next();
                            if (StringMatchUtils.equalsIgnoreCase(rangeEntry.getKey(), "Range")) {
                                break;
                            }
                        }
                        String rangeHeader = rangeEntry != null ? rangeEntry.getValue() : null;
                        MultiTypeHolder rangeMatch = null;
                        if (rangeHeader != null) {
                            // Only one bytes=start-end spec is matched, and either side may be
                            // empty; in a value that lists several ranges, only the first spec is
                            // used.
                            Pattern pattern = Pattern.compile("bytes=(\\d*)-(\\d*)");
                            pattern.getClass();
                            Matcher matcher = pattern.matcher(rangeHeader);
                            matcher.getClass();
                            if (matcher.find(0)) {
                                rangeMatch = new MultiTypeHolder(matcher, rangeHeader);
                            }
                        }
                        // With no usable Range header, or an asset of zero bytes, the code skips
                        // range handling and sends the full 200 response below.
                        if (rangeMatch != null && assetSize > 0) {
                            // The two captured digit runs become the start and end as nullable
                            // longs, and the next steps fill in any missing side.
                            Long rangeStart = NumberParsing.parseLongOrNull((String) ((ListView) rangeMatch.getChildList()).get(1));
                            Long rangeEnd = NumberParsing.parseLongOrNull((String) ((ListView) rangeMatch.getChildList()).get(2));
                            // A missing start means a suffix range, the last N bytes. With 1000
                            // bytes and bytes=-300, start is max(0, 1000-300) = 700 and end is
                            // 999. With bytes=-5000, start is clamped to 0.
                            if (rangeStart == null) {
                                rangeStart = Math.max(0L, assetSize - (rangeEnd != null ? rangeEnd.longValue() : 0L));
                                rangeEnd = assetSize - 1L;
                            }
                            // An open or oversized end is clamped to the last byte: on 1000 bytes,
                            // bytes=200- and bytes=200-5000 both become 200-999.
                            if (rangeEnd == null || rangeEnd >= assetSize) {
                                rangeEnd = assetSize - 1L;
                            }
                            // A start past the file or after the end can't be served. On 1000
                            // bytes, bytes=1200- and bytes=- (where start becomes 1000) both fall
                            // to the 416 below.
                            if (rangeStart < assetSize && rangeStart <= rangeEnd) {
                                // The range is inclusive, hence the +1: 200-999 is 800 bytes.
                                long contentLength = rangeEnd - rangeStart + 1L;
                                // A new stream is opened for the body, because the streams used to
                                // find the size are already closed.
                                InputStream stream = mainActivity.getAssets().open(assetPath);
                                stream.getClass();
                                long skipped;
                                // skip may move less than asked, so it repeats until the start is
                                // reached. A result of zero or less ends the loop early instead of
                                // spinning.
                                for (long position = 0L; position < rangeStart; position += skipped) {
                                    skipped = stream.skip(rangeStart - position);
                                    if (skipped <= 0L) {
                                        break;
                                    }
                                }
                                // Content-Range gives start-end/total, for example bytes
                                // 200-999/1000, and the body stream is wrapped together with the
                                // range length.
                                return new WebResourceResponse("video/mp4", (String) null, 206, "Partial Content", MapUtils.mapOf(new Pair("Accept-Ranges", "bytes"), new Pair("Content-Range", "bytes " + rangeStart + "-" + rangeEnd + "/" + assetSize), new Pair("Content-Length", String.valueOf(contentLength))), new RangeInputStream(contentLength, stream));
                            }
                            return new WebResourceResponse("video/mp4", (String) null, 416, "Range Not Satisfiable", Collections.singletonMap("Content-Range", "bytes */" + assetSize), new ByteArrayInputStream(new byte[0]));
                        }
                        // The full reply advertises Accept-Ranges so the client can follow up with
                        // Range requests, and its body is a new stream over the whole asset.
                        return new WebResourceResponse("video/mp4", (String) null, 200, "OK", MapUtils.mapOf(new Pair("Accept-Ranges", "bytes"), new Pair("Content-Length", String.valueOf(assetSize))), mainActivity.getAssets().open(assetPath));
                    }
                    // Non-video paths go through the registry's entries in order. The first entry
                    // that yields a resource produces the response (404 or content), and if none
                    // does, the method returns null.
                    ArrayList entries = ((ResourceRegistry) this.owner).entries;
                    int size = entries.size();
                    int i = 0;
                    while (i < size) {
                        Object item = entries.get(i);
                        i++;
                        ResourceEntry entry = (ResourceEntry) item;
                        entry.getClass();
                        ContentInfoWrapper resource;
                        // Only https URLs on the asset host under /web/ pick the entry's resource.
                        // For http or any other scheme the resource stays null and the entry is
                        // skipped.
                        if (url.getScheme().equals("http")
                                || !url.getScheme().equals("http") && !url.getScheme().equals("https")
                                || !url.getAuthority().equals("appassets.androidplatform.net")
                                || !url.getPath().startsWith("/web/")) {
                            resource = null;
                        } else {
                            resource = entry.resource;
                        }
                        if (resource == null) {
                            continue;
                        }
                        // replaceFirst strips the leading /web/, so /web/renderer/index.html gives
                        // renderer/index.html.
                        String relativePath = url.getPath().replaceFirst("/web/", "");
                        relativePath.getClass();
                        AssetRequestHandler loader = (AssetRequestHandler) resource.handler;
                        // Reject empty paths and any "", "." or ".." segment.
                        String resolvedPath = null;
                        if (relativePath.length() != 0) {
                            resolvedPath = "web/".concat(relativePath);
                            // Example: renderer/../x is rejected at its second segment, while
                            // renderer/index.html passes as web/renderer/index.html.
                            List segments = StringPrefix.split(relativePath, new char[]{'/'});
                            if (!segments.isEmpty()) {
                                for (String segment : (List<String>) segments) {
                                    if (StringUtils.equal(segment, "..") || StringUtils.equal(segment, ".") || segment.length() == 0) {
                                        resolvedPath = null;
                                        break;
                                    }
                                }
                            }
                        }
                        if (resolvedPath == null) {
                            return createNotFoundResponse();
                        }
                        // The extension is whatever follows the last dot in the whole path,
                        // lower-cased with Locale.ROOT, so app.JS maps to text/javascript in any
                        // device locale. A path with no dot gives an empty extension and so
                        // application/octet-stream.
                        int dot = StringPrefix.lastIndexOf(resolvedPath, '.');
                        String extension = (dot != -1 ? resolvedPath.substring(dot + 1, resolvedPath.length()) : "").toLowerCase(Locale.ROOT);
                        extension.getClass();
                        String mimeType;
                        switch (extension) {
                            case "js":
                                mimeType = "text/javascript";
                                break;
                            case "css":
                                mimeType = "text/css";
                                break;
                            case "jpg":
                                mimeType = "image/jpeg";
                                break;
                            case "mp4":
                                mimeType = "video/mp4";
                                break;
                            case "png":
                                mimeType = "image/png";
                                break;
                            case "svg":
                                mimeType = "image/svg+xml";
                                break;
                            case "html":
                                mimeType = "text/html";
                                break;
                            case "jpeg":
                                mimeType = "image/jpeg";
                                break;
                            case "json":
                                mimeType = "application/json";
                                break;
                            case "webp":
                                mimeType = "image/webp";
                                break;
                            case "woff2":
                                mimeType = "font/woff2";
                                break;
                            default:
                                mimeType = "application/octet-stream";
                                break;
                        }
                        try {
                            InputStream stream;
                            // These three renderer pages are read whole as text and rewritten by a
                            // ContentTransform before serving; every other file streams straight
                            // from the assets.
                            switch (relativePath) {
                                case "renderer/report-print.html":
                                    stream = loader.readAssetAsString(resolvedPath, new ContentTransform(17));
                                    break;
                                case "renderer/index.html":
                                    stream = loader.readAssetAsString(resolvedPath, new ContentTransform(15));
                                    break;
                                case "renderer/invoice-print.html":
                                    stream = loader.readAssetAsString(resolvedPath, new ContentTransform(16));
                                    break;
                                default:
                                    stream = ((MainActivity) loader.context).getAssets().open(resolvedPath);
                                    stream.getClass();
                                    break;
                            }
                            // Only text types, JSON and SVG get a utf-8 encoding; all other types
                            // get null.
                            String encoding = mimeType.startsWith("text/") || StringMatchUtils.endsWith(mimeType, "json", false)
                                    || StringMatchUtils.endsWith(mimeType, "svg+xml", false) ? "utf-8" : null;
                            WebResourceResponse response = new WebResourceResponse(mimeType, encoding, stream);
                            // no-cache makes the client revalidate instead of reusing a stored
                            // copy, and nosniff stops it from guessing a type other than the one
                            // chosen here.
                            response.setResponseHeaders(MapUtils.mapOf(new Pair("Cache-Control", "no-cache"),
                                    new Pair("X-Content-Type-Options", "nosniff")));
                            return response;
                        } catch (FileNotFoundException e) {
                            // A missing asset becomes a 404; other I/O errors reach the outer
                            // catch.
                            return createNotFoundResponse();
                        }
                    }
                }
            }
            return null;
        } catch (IOException e) {
            // sneakyThrow throws by itself, so this throw only satisfies the compiler, and the
            // IOException leaves the method unchecked.
            throw sneakyThrow(e);
        }
    }

    /**
     * owner must be a wrapper whose executor is a SerialExecutor; the TaskRunnable runs there
     * later, after any tasks queued before it.
     */
    public void enqueueTask(StartStopToken token, WorkerParameters.RuntimeExtras runtimeExtras) {
        token.getClass();
        ActionModeCallbackWrapper actionModeCallbackWrapper = (ActionModeCallbackWrapper) this.owner;
        ((SerialExecutor) actionModeCallbackWrapper.executor).execute(new TaskRunnable(this, token, runtimeExtras, 5));
    }

    /**
     * Queues work the same way as enqueueTask, but submits a StopWorkTask for the token with a
     * false flag and the given number.
     */
    public void enqueueDelayedTask(StartStopToken token, int i) {
        // this.context must be a Processor here, or the cast inside execute throws.
        token.getClass();
        ActionModeCallbackWrapper actionModeCallbackWrapper = (ActionModeCallbackWrapper) this.owner;
        ((SerialExecutor) actionModeCallbackWrapper.executor).execute(new StopWorkTask((Processor) this.context, token, false, i));
    }

    /**
     * Loads the whole asset into memory, decodes it as UTF-8, lets transform rewrite the text and
     * re-encodes the result as UTF-8 into an in-memory stream. On a read failure the asset stream
     * is closed before the error is rethrown.
     */
    public ByteArrayInputStream readAssetAsString(String path, ValueFunction transform) throws IOException {
        InputStream stream = ((MainActivity) this.context).getAssets().open(path);
        Charset charset;
        String text;
        try {
            stream.getClass();
            byte[] readBytes = StreamUtils.readBytes(stream);
            charset = Charsets.UTF_8;
            text = new String(readBytes, charset);
        } catch (Throwable error) {
            CloseableUtils.closeSuppressed(stream, error);
            throw error;
        }
        stream.close();
        // The transform must return a String, or this cast throws.
        byte[] bytes = ((String) transform.apply(text)).getBytes(charset);
        return new ByteArrayInputStream((byte[]) Objects.requireNonNull(bytes));
    }

    /**
     * Each map is copied under its own lock, so observers are called without holding either lock,
     * and changes made in the meantime don't disturb the loops.
     */
    public void notifyListeners(boolean includeAll, Status status) {
        HashMap snapshot;
        synchronized ((Map) this.context) {
            snapshot = new HashMap((Map) this.context);
        }
        HashMap observers;
        synchronized ((Map) this.owner) {
            observers = new HashMap((Map) this.owner);
        }
        Iterator it = snapshot.entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) it.next();
            // The first entry in the copied context map that qualifies ends the call before any
            // observer is notified.
            if (includeAll || ((Boolean) entry.getValue()).booleanValue()) {
                entry.getKey().getClass();
                ExceptionThrower.throwNow();
                return;
            }
        }
        // Each observer whose flag is true, or every observer when includeAll is set, gets its own
        // StatusEvent wrapping status.
        for (Map.Entry observerEntry : (Set<Map.Entry>) observers.entrySet()) {
            if (includeAll || ((Boolean) observerEntry.getValue()).booleanValue()) {
                ((ResourceObserver) observerEntry.getKey()).onStatus(new StatusEvent(status));
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
