/*
 * Serves several roles, depending on which constructor filled its fields. It can be an encrypted
 * links file with an in-memory cache and change listeners, a builder that checks the required
 * EventData properties, or a provider that assembles an EventSource from six providers. It also
 * holds AppCompat tint and layered-drawable helpers, and it keeps paired connections on a
 * TransportState. In the file role, loadLinks reads the file once and caches it, and updateLinks
 * is the only writer: it bumps the version, writes a temp file, renames it over links.bin,
 * replaces the cache, then notifies listeners outside the lock. In the pairing role, releaseHolder
 * and the start methods launch HubRefreshTask coroutines on the IO dispatcher, and flushPending
 * decides whether the TransportState is reset or updated.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.graphics.ColorUtils;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

// The fields are shared by several unrelated uses; each constructor and method casts them to what it needs.
public final class LinkStore implements ValueProvider {
    public Object storage;
    public Object pairingKey;
    public Object metadataSource;
    public Object linksFile;
    public Object listeners;
    /**
     * In the file role this holds the loaded LinkSet, and loadLinks treats any non-null value as a
     * valid cache. In the pairing role it is a HashSet of holder names, and in getIconTint it is
     * an int array of ids.
     */
    public Object cachedLinks;

    public LinkStore(final File dir, final KeystoreCipher storage, final String appId) {
        final TimeMillisSupplier timeSource = TimeMillisSupplier.CURRENT_TIME;
        this.storage = storage;
        this.pairingKey = appId;
        this.metadataSource = timeSource;
        this.linksFile = new File(dir, "links.bin");
        this.listeners = new CopyOnWriteArrayList();
        // The fields are assigned before the id check, but an id rejected by LinkIdValidator still
        // ends construction with an exception.
        if (!LinkIdValidator.isValid(appId)) {
            ExceptionThrower.throwIllegalArgument("Failed requirement.");
            throw null;
        }
    }

    public LinkStore(final Set set, final String metadataSource, final String linksFile) {
        Set set2;
        // A null set becomes the empty set. Otherwise storage is an unmodifiable view, so later
        // changes to the caller's set still show through it.
        if (set == null) {
            set2 = Collections.EMPTY_SET;
        } else {
            set2 = Collections.unmodifiableSet((Set<?>) set);
        }
        this.storage = set2;
        final Map map = Collections.EMPTY_MAP;
        this.metadataSource = metadataSource;
        this.linksFile = linksFile;
        this.cachedLinks = DefaultOptions.DEFAULT;
        final HashSet combined = new HashSet(set2);
        final Iterator iterator = map.values().iterator();
        if (iterator.hasNext()) {
            iterator.next().getClass();
            ExceptionThrower.throwUnsupported();
            throw null;
        }
        // pairingKey gets its own HashSet copy, so unlike storage it does not follow later changes
        // to the caller's set.
        this.pairingKey = Collections.unmodifiableSet((Set<?>) combined);
    }

    /**
     * Builder role: every field starts null, and build reports each required one that is still
     * unset.
     */
    public LinkStore() {
    }

    public static boolean contains(final int[] array, final int n) {
        // Linear scan; an empty array always gives false.
        for (int length = array.length, i = 0; i < length; ++i) {
            if (array[i] == n) {
                return true;
            }
        }
        return false;
    }

    public static ColorStateList createColorStateList(final Context context, final int n) {
        final int[] array = {0, 0, 0, 0};
        final int c = ThemeColors.getThemeColor(context, 2130968663);
        array[0] = ThemeColors.getDisabledThemeColor(context, 2130968661);
        array[1] = ColorUtils.compositeColors(c, n);
        array[2] = ColorUtils.compositeColors(c, n);
        array[3] = n;
        // ColorStateList uses the first matching spec, so the disabled color has to come before
        // pressed and focused, with the plain color last. Pressed and focused show the theme color
        // composited over n, and the default state shows n itself.
        return new ColorStateList(new int[][] { ThemeColors.DISABLED_STATES, ThemeColors.PRESSED_STATES, ThemeColors.FOCUSED_STATES, ThemeColors.EMPTY_STATES }, array);
    }

    public static LayerDrawable createRatingDrawable(final ResourceManagerInternal manager, final Context context, final int n) {
        // Both source drawables are scaled to a square whose side is this dimension in pixels,
        // e.g. 48 gives 48×48 ARGB_8888 bitmaps.
        final int dimensionPixelSize = context.getResources().getDimensionPixelSize(n);
        final Drawable drawable = manager.getDrawable(context, 2131230784);
        final Drawable drawable2 = manager.getDrawable(context, 2131230785);
        BitmapDrawable bitmapDrawable;
        BitmapDrawable bitmapDrawable2;
        // A BitmapDrawable that already has the exact size is reused without redrawing. Anything
        // else is rasterized into a new bitmap of that size.
        if (drawable instanceof BitmapDrawable && drawable.getIntrinsicWidth() == dimensionPixelSize && drawable.getIntrinsicHeight() == dimensionPixelSize) {
            bitmapDrawable = (BitmapDrawable)drawable;
            bitmapDrawable2 = new BitmapDrawable(((BitmapDrawable)drawable).getBitmap());
        }
        else {
            final Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            drawable.draw(canvas);
            bitmapDrawable = new BitmapDrawable(bitmap);
            bitmapDrawable2 = new BitmapDrawable(bitmap);
        }
        // Only the top-layer copy repeats horizontally. It is a separate BitmapDrawable, so
        // setting its tile mode leaves layer 0 untouched even when both share one bitmap.
        bitmapDrawable2.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable bitmapDrawable3;
        if (drawable2 instanceof BitmapDrawable && drawable2.getIntrinsicWidth() == dimensionPixelSize && drawable2.getIntrinsicHeight() == dimensionPixelSize) {
            bitmapDrawable3 = (BitmapDrawable)drawable2;
        }
        else {
            final Bitmap bitmap2 = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            final Canvas canvas2 = new Canvas(bitmap2);
            drawable2.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            drawable2.draw(canvas2);
            bitmapDrawable3 = new BitmapDrawable(bitmap2);
        }
        // Layer 0 is the first drawable, layer 1 the second, and layer 2 the repeating copy of the
        // first.
        final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { bitmapDrawable, bitmapDrawable3, (Drawable)bitmapDrawable2 });
        layerDrawable.setId(0, 16908288);
        layerDrawable.setId(1, 16908303);
        layerDrawable.setId(2, 16908301);
        return layerDrawable;
    }

    public static void tintDrawable(final Drawable drawable, final int n, PorterDuff.Mode mode) {
        // mutate() keeps the color filter from reaching other drawables that share this drawable's
        // constant state.
        final Drawable mutate = drawable.mutate();
        if (mode == null) {
            mode = PorterDuff.Mode.SRC_IN;
        }
        PorterDuffColorFilter filter;
        // The filter lookup runs while holding the ResourceManagerInternal class lock.
        synchronized (ResourceManagerInternal.class) {
            filter = ResourceManagerInternal.getPorterDuffColorFilter(n, mode);
        }
        mutate.setColorFilter(filter);
    }

    public void putMetadata(final String s, final String s2) {
        // In the builder role, listeners holds the metadata map. It must already be set, otherwise
        // this throws IllegalStateException.
        final HashMap listeners = (HashMap) this.listeners;
        if (listeners != null) {
            listeners.put(s, s2);
            return;
        }
        ExceptionThrower.throwIllegalState("Property \"autoMetadata\" has not been set");
    }

    public EventData build() {
        // Collects the name of each missing property. For example, with storage and cachedLinks
        // null the message becomes "Missing required properties: transportName uptimeMillis".
        // pairingKey is not checked, so a null Integer passes through.
        String str = "";
        if (this.storage == null) {
            str = " transportName";
        }
        String concat = str;
        if (this.metadataSource == null) {
            concat = str.concat(" encodedPayload");
        }
        String concat2 = concat;
        if (this.linksFile == null) {
            concat2 = concat.concat(" eventMillis");
        }
        String concat3 = concat2;
        if (this.cachedLinks == null) {
            concat3 = concat2.concat(" uptimeMillis");
        }
        if (this.listeners == null) {
            concat3 = concat3.concat(" autoMetadata");
        }
        if (concat3.isEmpty()) {
            return new EventData((String)this.storage, (Integer) this.pairingKey, (EncodedPayload)this.metadataSource, (Long)this.linksFile, (Long) this.cachedLinks, (HashMap) this.listeners);
        }
        ExceptionThrower.throwIllegalState("Missing required properties:".concat(concat3));
        return null;
    }

    public void clearPairings() {
        final TransportState state = (TransportState) this.linksFile;
        // Drops the current session before the connections are closed.
        state.session = null;
        final BiometricManagerWrapper wrapper = state.connections;
        synchronized (wrapper.lock) {
            // Matching keys are collected first and removed in a second loop, because removing
            // from the keySet while iterating it would throw ConcurrentModificationException.
            final ArrayList<Object> list = new ArrayList<Object>();
            final Iterator iterator = ((HashMap) wrapper.pairs).keySet().iterator();
            while (iterator.hasNext()) {
                final Object next = iterator.next();
                if (((String)next).startsWith("pair:")) {
                    list.add(next);
                }
            }
            for (final Object next2 : list) {
                final ConnectionList removed = (ConnectionList) ((HashMap) wrapper.pairs).remove((String) next2);
                if (removed != null) {
                    for (final PairedConnection connection : (AbstractList<PairedConnection>) removed) {
                        try {
                            // A failing close is ignored, so the remaining channels still get
                            // closed.
                            connection.channel.close();
                        } catch (Throwable e) {
                        }
                    }
                }
            }
        }
        // Runs after the lock is released. It launches a refresh only if "pairing" was still
        // registered as a holder.
        this.releaseHolder("pairing");
    }

    public synchronized LinkSet loadLinks() {
        // After the first successful call this returns the cached set, so the file is read at most
        // once until updateLinks replaces the cache.
        if (this.cachedLinks != null) {
            return (LinkSet)this.cachedLinks;
        }
        LinkSet links;
        try {
            if (((File)this.linksFile).isFile()) {
                // The file bytes are decrypted by the KeystoreCipher, turned into a string with
                // the shared charset and parsed. A missing file simply gives an empty set.
                links = LinkSerializer.parse(new String(((KeystoreCipher)this.storage).decode(FilesKt.readBytes((File)this.linksFile)), CharsetConstants.STRING_CHARSET));
            }
            else {
                links = new LinkSet();
            }
        }
        catch (final NewerFormatException storeException) {
            // A NewerFormatException propagates and the file is left in place. Any other failure
            // moves the file aside and starts empty.
            throw storeException;
        }
        catch (final Exception ex) {
            try {
                ((File)this.linksFile).renameTo(new File(((File)this.linksFile).getParentFile(), "links.bin.unreadable-" + ((Function0)this.metadataSource).invoke()));
            }
            catch (Throwable e) {
            }
            links = new LinkSet();
        }
        // An empty set that replaced an unreadable file is cached too, so the bad file is not read
        // again.
        this.cachedLinks = links;
        return links;
    }

    @Override
    public Object get() {
        // Each field is read as a provider and asked once. Every call builds a new EventSource
        // with a new ClockSource.
        final Context context = (Context)((ValueProvider)this.storage).get();
        final BackendFactoryProvider backendFactoryProvider = (BackendFactoryProvider)((ValueProvider)this.pairingKey).get();
        final EventStore eventStore = (EventStore)((ValueProvider)this.metadataSource).get();
        final BiometricManagerWrapper biometricManagerWrapper = (BiometricManagerWrapper)((BiometricManagerWrapper)this.linksFile).get();
        final Executor executor = (Executor)((ValueProvider)this.cachedLinks).get();
        final EventStore eventStore2 = (EventStore)((ValueProvider)this.listeners).get();
        final ClockSource clockSource = new ClockSource(8);
        final EventSource eventSource = new EventSource();
        eventSource.context = context;
        eventSource.backendProvider = backendFactoryProvider;
        eventSource.eventStore = eventStore;
        eventSource.manager = biometricManagerWrapper;
        eventSource.executor = executor;
        eventSource.auxiliaryStore = eventStore2;
        eventSource.clock = clockSource;
        return eventSource;
    }

    public ColorStateList getIconTint(final Context context, final int n) {
        // Fixed drawable ids map to fixed color resources. The checks run in order, so an id that
        // matches an earlier check never reaches the array lookups below.
        if (n == 2131230741) {
            return AppCompatResources.getColorStateList(context, 2131099669);
        }
        if (n == 2131230787) {
            return AppCompatResources.getColorStateList(context, 2131099672);
        }
        if (n == 2131230786) {
            final ColorStateList tintList = ThemeColors.getThemeColorStateList(context, 2130968669);
            final int[][] array = { ThemeColors.DISABLED_STATES, ThemeColors.CHECKED_STATES, ThemeColors.EMPTY_STATES };
            final int[] array2 = new int[3];
            // When the theme's list is stateful, its own disabled and default colors are used.
            // Otherwise both are derived from the single theme color, and the checked state always
            // takes the other theme color.
            if (tintList != null && tintList.isStateful()) {
                array2[0] = tintList.getColorForState(array[0], 0);
                array2[1] = ThemeColors.getThemeColor(context, 2130968662);
                array2[2] = tintList.getDefaultColor();
            }
            else {
                array2[0] = ThemeColors.getDisabledThemeColor(context, 2130968669);
                array2[1] = ThemeColors.getThemeColor(context, 2130968662);
                array2[2] = ThemeColors.getThemeColor(context, 2130968669);
            }
            return new ColorStateList(array, array2);
        }
        if (n == 2131230729) {
            return createColorStateList(context, ThemeColors.getThemeColor(context, 2130968661));
        }
        if (n == 2131230723) {
            return createColorStateList(context, 0);
        }
        if (n == 2131230728) {
            return createColorStateList(context, ThemeColors.getThemeColor(context, 2130968659));
        }
        if (n != 2131230782 && n != 2131230783) {
            // The three id arrays live in pairingKey, cachedLinks and listeners. An id found in
            // none of them, and not matching the last fixed id, gets null.
            if (contains((int[])this.pairingKey, n)) {
                return ThemeColors.getThemeColorStateList(context, 2130968664);
            }
            if (contains((int[])this.cachedLinks, n)) {
                return AppCompatResources.getColorStateList(context, 2131099668);
            }
            if (contains((int[])this.listeners, n)) {
                return AppCompatResources.getColorStateList(context, 2131099667);
            }
            if (n == 2131230779) {
                return AppCompatResources.getColorStateList(context, 2131099670);
            }
            return null;
        }
        else {
            return AppCompatResources.getColorStateList(context, 2131099671);
        }
    }

    public boolean hasPairing(final String s) {
        final BiometricManagerWrapper wrapper = ((TransportState) this.linksFile).connections;
        synchronized (wrapper.lock) {
            // cleanUp runs under the same lock before the count is read. The key is used exactly
            // as given, with no pair: prefix added.
            wrapper.cleanUp();
            final ConnectionList list = (ConnectionList) ((HashMap) wrapper.pairs).get(s);
            int count;
            if (list != null) {
                // A missing entry counts as zero, so an unknown key gives false.
                count = list.activeCount;
            }
            else {
                count = 0;
            }
            return count > 0;
        }
    }

    public void startPairingRefresh() {
        final CoroutineScope taskScope = (CoroutineScope) this.pairingKey;
        // Launches HubRefreshTask mode 3 on the IO dispatcher in the scope held in pairingKey, and
        // returns without waiting for it.
        BuildersKt.launch(taskScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new HubRefreshTask(this, null, 3));
    }

    public void flushPending() {
        synchronized (this) {
            boolean empty;
            // With no holders registered, the transport is reset without asking the hub for links.
            synchronized ((HashSet) this.cachedLinks) {
                empty = ((HashSet) this.cachedLinks).isEmpty();
            }
            List links;
            if (!empty) {
                final TransportState state = (TransportState) this.linksFile;
                final PairingSession session = state.session;
                // A session counts as expired when expiresAt is at or before the clock reading.
                // For example, expiresAt 1000 at clock 1000 is expired, so the predicate in
                // metadataSource decides.
                if (session == null || session.expiresAt <= ((Number)state.clock.invoke()).longValue()) {
                    Object result;
                    try {
                        result = (Boolean) ((Function0) this.metadataSource).invoke();
                    } catch (Throwable e) {
                        result = new Failure(e);
                    }
                    // A predicate that throws is wrapped in Failure and counts as false, which
                    // gives an empty list and so a reset.
                    if (!(Boolean) (result instanceof Failure ? Boolean.FALSE : result)) {
                        links = EmptyLists.EMPTY;
                    } else {
                        links = LinkHub.INSTANCE.storeFor((Context) ((Function0) this.storage).invoke()).all();
                    }
                } else {
                    links = LinkHub.INSTANCE.storeFor((Context) ((Function0) this.storage).invoke()).all();
                }
            }
            else {
                links = EmptyLists.EMPTY;
            }
            final boolean noLinks = links.isEmpty();
            final TransportState state2 = (TransportState) this.linksFile;
            // An empty list resets the TransportState; any links are passed to
            // TransportState.update.
            if (noLinks) {
                state2.reset();
            }
            else {
                TransportState.update(state2, links);
            }
        }
    }

    public void removePairing(final String str) {
        final TransportState state = (TransportState) this.linksFile;
        final PairingSession session = state.session;
        if (session != null) {
            // The id is also recorded in the live session's removedIds, if a session exists.
            session.removedIds.add(str);
        }
        final BiometricManagerWrapper wrapper = state.connections;
        // Connection entries are keyed with a pair: prefix, e.g. id "abc" becomes "pair:abc".
        final String string = "pair:".concat(str);
        synchronized (wrapper.lock) {
            final ConnectionList removed = (ConnectionList) ((HashMap) wrapper.pairs).remove(string);
            if (removed != null) {
                for (final PairedConnection connection : (AbstractList<PairedConnection>) removed) {
                    try {
                        connection.channel.close();
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }

    public void startSyncRefresh() {
        final CoroutineScope taskScope = (CoroutineScope) this.pairingKey;
        // Same launch as startPairingRefresh but with mode 1.
        BuildersKt.launch(taskScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new HubRefreshTask(this, null, 1));
    }

    public void releaseHolder(final String holder) {
        boolean removed;
        synchronized ((HashSet) this.cachedLinks) {
            // Removing under the set's own lock makes only one caller see true for a given holder.
            // A second release of the same name does nothing.
            removed = ((HashSet) this.cachedLinks).remove(holder);
        }
        if (!removed) {
            return;
        }
        final CoroutineScope taskScope = (CoroutineScope) this.pairingKey;
        BuildersKt.launch(taskScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new HubRefreshTask(this, null, 2));
    }

    public boolean updateLinks(final Function1 update) {
        LinkSet updated;
        synchronized (this) {
            // The load, the comparison and the file write all happen under this object's lock, so
            // concurrent updates apply one after another.
            final LinkSet loadLinks = this.loadLinks();
            final LinkSet next = (LinkSet)update.invoke(loadLinks);
            // An update that returns the same or an equal set changes nothing and returns false
            // without touching the file.
            if (next != loadLinks && !Intrinsics.areEqual(next, loadLinks)) {
                // The version goes up by one (e.g. 4 becomes 5). The set is round-tripped through
                // JSON, so the cached value is exactly what loadLinks would parse back.
                updated = LinkSerializer.fromJson(next.withVersion(loadLinks.version + 1L).toJson());
                final KeystoreCipher value = (KeystoreCipher)this.storage;
                final String string = updated.toJson().toString();
                final byte[] bytes = string.getBytes(CharsetConstants.STRING_CHARSET);
                final byte[] encoded = value.encode(bytes);
                final File parentFile = ((File)this.linksFile).getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                final File file = new File(((File)this.linksFile).getParentFile(), "links.bin.tmp");
                FilesKt.writeBytes(file, encoded);
                // The temp file is renamed over links.bin. If that fails, the old file is deleted
                // and the rename retried. A second failure throws, and the cache keeps the
                // previous set.
                if (!file.renameTo((File)this.linksFile)) {
                    ((File)this.linksFile).delete();
                    if (!file.renameTo((File)this.linksFile)) {
                        throw new IllegalStateException("cannot write link store");
                    }
                }
                this.cachedLinks = updated;
            }
            else {
                return false;
            }
        }
        // Listeners run outside the lock with the new set. One that throws does not stop the rest,
        // and the CopyOnWriteArrayList lets listeners be added or removed during the loop.
        for (final Function1 listener : (CopyOnWriteArrayList<Function1>)this.listeners) {
            try {
                listener.invoke(updated);
            } catch (Throwable e) {
            }
        }
        return true;
    }

    // Links store role: a link by id, every link, a link seen active, and the desktop's word on a link.
    public LinkRecord find(final String id) {
        // loadLinks supplies the cached set, so repeated lookups do not read the file.
        return this.loadLinks().find(id);
    }

    public List<LinkRecord> all() {
        return this.loadLinks().links;
    }

    /** The link by id with its desktop end, or null (the sync status's lookup). */
    public LinkDetail getLink(final String id) {
        final LinkRecord link = this.find(id);
        return link != null ? new LinkDetail(link) : null;
    }

    public List<LinkRecord> listLinks() {
        return this.all();
    }

    /** Applies a command to its link; true when the links changed. */
    public boolean send(final LinkCommand command) {
        // Returns true only when the command's change actually altered the stored links.
        return this.updateLinks(new LinkUpdate(command.change(), this, 0));
    }

    public boolean markSeen(final String id) {
        // Returns false when the link's stored state already equals the result of the change.
        return this.updateLinks(new LinkUpdate(LinkChange.seen(id), this, 0));
    }

    // The desktop's link-sync reply: {"removed": true} removes the link here; {"link": {...}} (LinkRecord's JSON, key included) is merged, the newer copy wins.
    public String merge(final String id, final JSONObject reply) {
        if (reply.optBoolean("removed")) {
            // "removed" is returned whether or not the link existed here.
            this.updateLinks(new LinkUpdate(id, null, this));
            return "removed";
        }
        final JSONObject link = reply.optJSONObject("link");
        // A reply without a link, or with one for a different id, changes nothing and gives null.
        if (link == null || !id.equals(link.optString("id"))) {
            return null;
        }
        // The incoming record is wrapped in a version-0 set for the update. "ok" is returned even
        // if the merge left the links unchanged.
        this.updateLinks(new LinkUpdate(new LinkSet(0L, Collections.singletonList(LinkRecord.fromJson(link)), Collections.<String>emptyList()), 2, this));
        return "ok";
    }
}
