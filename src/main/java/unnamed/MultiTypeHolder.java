/*
 * Bundles unrelated helpers in MultiTypeHolder. The kind fixed by each constructor decides what
 * the untyped primary and secondary fields hold, and so which methods may be called on an
 * instance, because most instance methods cast those fields to the types their kind's constructor
 * stored. The kinds cover emoji-aware editing of an EditText, tiled progress drawables, an
 * attachment store with JSON metadata files, an export folder with sharing and a Downloads copy, a
 * Room database opener guarded by a thread lock and a lock file, transport event loading from
 * SQLite, backend lookup from service metadata, and fragment lifecycle forwarding. Several methods
 * fill secondary on first use and reuse it afterwards. Holders also create each other: open gets
 * kind-9 lock holders through ExclusiveLock, and execute hands a kind-27 holder to a transaction
 * whose apply loads the events. The small classes ir, tq and ExclusiveLock at the end supply the
 * fields these methods read.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextPaint;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsSeekBar;
import android.widget.EditText;

import androidx.appcompat.view.SupportActionModeWrapper;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.FileProvider;
import androidx.core.graphics.PaintCompat;
import androidx.core.internal.view.SupportMenu;
import androidx.core.util.Preconditions;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiSpan;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.model.WorkGenerationalId;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.zxing.Binarizer;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;

import cz.norberen.business.MainActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

// Holder whose role is selected by kind; the constructor used decides which members apply.
public class MultiTypeHolder implements SqliteDriver, DatabaseFunction, CriticalSection, InstanceSource {
    /**
     * Fixed at construction. loadFromAttributes and toString switch on it, and the kind-taking
     * constructors branch on it, so it decides how primary and secondary must be read.
     */
    public final int kind;
    /**
     * Payload whose real type depends on kind: for example the seek bar for kind 0, the attachment
     * directory for kind 16, the Context for kind 23, or the lock file path for kind 9. Methods
     * cast it without checking.
     */
    public Object primary;
    /**
     * Second payload, also chosen by kind. It is not final because several methods fill it on
     * first use and keep it: the lock file channel, the black matrix, the EnumMap, the backend map
     * and the group list.
     */
    public Object secondary;
    /**
     * The order matters. loadFromAttributes reads index 0 as the indeterminate drawable and index
     * 1 as the progress drawable.
     */
    public static final int[] progressAttrs = {android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};

    /**
     * Generic form for kinds whose methods only need primary. secondary starts null, which lets
     * lazy fillers such as getBackendFactory detect their first call.
     */
    public MultiTypeHolder(final int kind, final Object primary) {
        this.kind = kind;
        this.secondary = null;
        this.primary = primary;
    }

    /**
     * Generic form for kinds where the caller supplies both payloads. execute uses it to build the
     * (store, 27, transportContext) holder whose apply loads events.
     */
    public MultiTypeHolder(final Object primary, final int kind, final Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 22 collects "name=value" strings through add, and toString prints them after the simple
     * class name of target. The list is created here, so add never meets null.
     */
    public MultiTypeHolder(final Object target) {
        this.kind = 22;
        this.secondary = target;
        this.primary = new ArrayList<>();
    }

    /**
     * Kind 1 keeps only the string and the request builder. The registry argument is not stored.
     */
    public MultiTypeHolder(final String secondary, final RequestBuilder primary, final PeerDeviceRegistry registry) {
        this.kind = 1;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Kind 16 is the attachment store. The directory is created right away, and mkdirs has no
     * effect if it already exists. The clock kept in secondary is the value saveAttachment reads
     * as createdAt.
     */
    public MultiTypeHolder(final File primary) {
        this.kind = 16;
        final TimeMillisSupplier clock = TimeMillisSupplier.CURRENT_TIME;
        this.primary = primary;
        this.secondary = clock;
        primary.mkdirs();
    }

    /**
     * Kind 23 works on app files. secondary is a "vystupy" folder under the files directory;
     * getSubDir creates it later, not this constructor. primary is the Context used for the
     * content resolver and FileProvider.
     */
    public MultiTypeHolder(final Context primary) {
        this.kind = 23;
        this.primary = primary;
        this.secondary = new File(primary.getFilesDir(), "vystupy");
    }

    /**
     * Kind 15 forwards fragment lifecycle events for the given manager. The CopyOnWriteArrayList
     * lets a dispatch iterate a snapshot even while entries are added or removed.
     */
    public MultiTypeHolder(final ir fragmentManager) {
        this.kind = 15;
        this.primary = fragmentManager;
        this.secondary = new CopyOnWriteArrayList<>();
    }

    /**
     * Kind 24. obj.getClass() throws NullPointerException on a null handler before anything is
     * stored.
     */
    public MultiTypeHolder(final MainActivity mainActivity, final AssetRequestHandler obj) {
        this.kind = 24;
        obj.getClass();
        this.primary = mainActivity;
        this.secondary = obj;
    }

    /**
     * Kind 25 keeps the string for toString. Any other kind, such as the 9 that ExclusiveLock
     * uses, treats the string as a path and stores path + ".lck" for lock(); for example
     * "notes.db" gives "notes.db.lck". In that case secondary stays null until a channel is
     * opened.
     */
    public MultiTypeHolder(final int kind, final String s) {
        this.kind = kind;
        switch (kind) {
            case 25: {
                System.currentTimeMillis();
                this.primary = s;
                this.secondary = null;
                return;
            }
            default:
                this.primary = s.concat(".lck");
                return;
        }
    }

    /**
     * Kind 7 holds a binarizer. toString fetches its black matrix lazily into secondary. A null
     * binarizer is rejected through ExceptionThrower.fail.
     */
    public MultiTypeHolder(final Binarizer binarizer) {
        this.kind = 7;
        if (binarizer == null) {
            ExceptionThrower.fail("Binarizer must be non-null.");
            throw null;
        }
        this.primary = binarizer;
    }

    /**
     * Kind 10 is a block counter. primary counts tryBlock calls that unblock has not yet matched,
     * and secondary is the flag that makes tryBlock refuse. The owner argument is not stored.
     */
    public MultiTypeHolder(final CounterImpl owner) {
        this.kind = 10;
        this.primary = new AtomicInteger(0);
        this.secondary = new AtomicBoolean(false);
    }

    /**
     * Kind 0 tiles the seek bar's drawables in loadFromAttributes. secondary is left null so that
     * tileify can keep the first bitmap it meets.
     */
    public MultiTypeHolder(final AbsSeekBar primary) {
        this.kind = 0;
        this.primary = primary;
    }

    /**
     * Both payloads start null. putEnumValue works from this state because it creates its EnumMap
     * on the first call.
     */
    public MultiTypeHolder(final int kind) {
        this.kind = kind;
    }

    /**
     * Kind 6 wraps another driver. open resolves the path, takes the locks and configures through
     * the manager in secondary, then hands the real open to primary. A null driver fails at
     * getClass().
     */
    public MultiTypeHolder(final RoomConnectionManager secondary, final SqliteDriver primary) {
        this.kind = 6;
        primary.getClass();
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Kind 28 guards a StartStopTokenMap. The new Object in secondary is the monitor that lookup,
     * remove and contains synchronize on, so all map access shares one lock per holder.
     */
    public MultiTypeHolder(final StartStopTokenMap primary) {
        this.kind = 28;
        this.primary = primary;
        this.secondary = new Object();
    }

    /**
     * Kind 12 pairs the action-mode callback wrapper with the glyph checker that hasGlyph reads
     * from secondary. The span factory is not stored.
     */
    public MultiTypeHolder(final ActionModeCallbackWrapper primary, final ut spanFactory, final DefaultGlyphChecker obj) {
        this.kind = 12;
        this.primary = primary;
        this.secondary = obj;
    }

    /**
     * Kind 26 keeps the provider and an empty ConcurrentHashMap in secondary.
     */
    public MultiTypeHolder(final ArrayProvider primary) {
        this.kind = 26;
        this.primary = primary;
        this.secondary = new ConcurrentHashMap<>();
    }

    /**
     * Kind 18 keeps only the matcher, and asList wraps it in a GroupValueList on first use. The
     * sequence argument is not stored.
     */
    public MultiTypeHolder(final Matcher matcher, final CharSequence sequence) {
        this.kind = 18;
        this.primary = matcher;
    }

    /**
     * Kind 2 drives the action-mode callbacks. primary is the callback wrapper, and secondary is
     * the delegate state whose views and animation onDestroyActionMode and onPrepareActionMode
     * touch.
     */
    public MultiTypeHolder(final AppCompatDelegateState delegate, final ActionModeCallbackWrapper obj) {
        this.kind = 2;
        this.secondary = delegate;
        this.primary = obj;
    }

    /**
     * Kind 11 makes the EditText emoji-aware with a watcher and a shared editable factory. Any
     * other kind stores an EditTextWrapper in secondary, which createInputConnection and
     * setEnabled cast.
     */
    public MultiTypeHolder(final EditText editText, final int kind) {
        this.kind = kind;
        switch (kind) {
            case 11: {
                this.primary = editText;
                final EmojiTextWatcher watcher = new EmojiTextWatcher(editText);
                this.secondary = watcher;
                // setEnabled reaches an EmojiTextWatcher as the secondary of the holder behind an
                // EditTextWrapper, which matches what this branch stores.
                editText.addTextChangedListener(watcher);
                // Double-checked creation. The unlocked test skips the lock once the shared
                // factory exists, and the second test under EmojiEditableFactory.lock stops two
                // threads from each installing their own factory.
                if (EmojiEditableFactory.instance == null) {
                    final Object lock = EmojiEditableFactory.lock;
                    synchronized (lock) {
                        if (EmojiEditableFactory.instance == null) {
                            final EmojiEditableFactory factory = new EmojiEditableFactory();
                            try {
                                // The class is loaded without initialising it. If the lookup
                                // fails, watcherClass stays unset; the factory is still installed.
                                EmojiEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher",
                                        false, EmojiEditableFactory.class.getClassLoader());
                            } catch (Throwable t) {
                                // the watcher class is optional
                            }
                            EmojiEditableFactory.instance = factory;
                        }
                    }
                }
                // Every kind-11 EditText is given the same factory instance.
                editText.setEditableFactory(EmojiEditableFactory.instance);
                return;
            }
            default:
                this.primary = editText;
                this.secondary = new EditTextWrapper(editText);
                return;
        }
    }

    /**
     * Deletes around a collapsed caret, but only when the range reaches one or more EmojiSpan spans.
     * Each span it touches is then removed whole, never cut. Negative lengths, a null editable or
     * a real selection make it return false and leave the text as it was.
     */
    public static boolean deleteSurroundingSpans(final EmojiInputConnection connection, final Editable editable, final int beforeLength,
            final int afterLength, final boolean inCodePoints) {
        // Negative lengths or a null editable fall through to return false without touching the
        // text.
        if (editable != null && beforeLength >= 0 && afterLength >= 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            // Only a collapsed caret qualifies. Selection.getSelectionStart returns -1 when the
            // editable has no selection, and that case is rejected here too.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                int end;
                if (inCodePoints) {
                    // walk back by code points, -1 marks a broken surrogate pair
                    int remaining = Math.max(beforeLength, 0);
                    final int length = editable.length();
                    findStart: {
                        // A caret outside 0..length skips the walk, which leaves the start at -1,
                        // and the method returns false.
                        if (selectionStart >= 0 && length >= selectionStart && remaining >= 0) {
                            invalid: while (true) {
                                boolean pendingLow = false;
                                while (true) {
                                    if (remaining == 0) {
                                        break findStart;
                                    }
                                    // If the text runs out before the count is used up, the start
                                    // is clamped to 0, unless a low surrogate is still waiting for
                                    // its high half; that case counts as broken.
                                    if (--selectionStart < 0) {
                                        if (pendingLow) {
                                            break invalid;
                                        }
                                        selectionStart = 0;
                                        break findStart;
                                    }
                                    final char ch = editable.charAt(selectionStart);
                                    // After a low surrogate only a high surrogate is accepted. The
                                    // pair then counts once, and the outer loop restarts with
                                    // pendingLow cleared.
                                    if (pendingLow) {
                                        if (!Character.isHighSurrogate(ch)) {
                                            break invalid;
                                        }
                                        remaining--;
                                        break;
                                    }
                                    if (!Character.isSurrogate(ch)) {
                                        remaining--;
                                        continue;
                                    }
                                    // A high surrogate with no low surrogate after it is a broken
                                    // pair.
                                    if (Character.isHighSurrogate(ch)) {
                                        break invalid;
                                    }
                                    pendingLow = true;
                                }
                            }
                        }
                        // Reached only through break invalid. It marks the start as unusable.
                        selectionStart = -1;
                    }
                    // walk forward by code points
                    int remainingAfter = Math.max(afterLength, 0);
                    end = editable.length();
                    findEnd: {
                        if (selectionEnd >= 0 && end >= selectionEnd && remainingAfter >= 0) {
                            invalid: while (true) {
                                boolean pendingHigh = false;
                                while (true) {
                                    // Once the count is used up, the end is the index just past
                                    // the last code point taken.
                                    if (remainingAfter == 0) {
                                        end = selectionEnd;
                                        break findEnd;
                                    }
                                    // Reaching the end of the text leaves end at
                                    // editable.length(), the same clamping the backward walk does
                                    // at 0.
                                    if (selectionEnd >= end) {
                                        if (pendingHigh) {
                                            break invalid;
                                        }
                                        break findEnd;
                                    }
                                    final char ch = editable.charAt(selectionEnd);
                                    if (pendingHigh) {
                                        if (!Character.isLowSurrogate(ch)) {
                                            break invalid;
                                        }
                                        remainingAfter--;
                                        selectionEnd++;
                                        break;
                                    }
                                    if (!Character.isSurrogate(ch)) {
                                        remainingAfter--;
                                        selectionEnd++;
                                        continue;
                                    }
                                    if (Character.isLowSurrogate(ch)) {
                                        break invalid;
                                    }
                                    selectionEnd++;
                                    pendingHigh = true;
                                }
                            }
                        }
                        end = -1;
                    }
                    // A broken pair found by either walk aborts the whole deletion.
                    if (selectionStart == -1 || end == -1) {
                        return false;
                    }
                } else {
                    // In UTF-16 mode the range is only clamped. A caret at 5 with beforeLength 10
                    // gives start 0, and an afterLength past the end gives editable.length().
                    selectionStart = Math.max(selectionStart - beforeLength, 0);
                    end = Math.min(selectionEnd + afterLength, editable.length());
                }
                // Finds the spans that overlap the range. If there are none, nothing is deleted
                // and false is returned.
                final EmojiSpan[] spans = editable.getSpans(selectionStart, end, EmojiSpan.class);
                if (spans != null && spans.length > 0) {
                    for (final EmojiSpan span : spans) {
                        final int spanStart = editable.getSpanStart(span);
                        final int spanEnd = editable.getSpanEnd(span);
                        // Widens the range to whole spans. A range 3..5 with a span at 2..4
                        // becomes 2..5, so no emoji is left half-deleted.
                        selectionStart = Math.min(spanStart, selectionStart);
                        end = Math.max(spanEnd, end);
                    }
                    final int deleteStart = Math.max(selectionStart, 0);
                    final int deleteEnd = Math.min(end, editable.length());
                    // The delete sits inside a batch edit on the connection, so it reaches the
                    // editor as a single edit.
                    connection.beginBatchEdit();
                    editable.delete(deleteStart, deleteEnd);
                    connection.endBatchEdit();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test, which can throw IOException. The separator is appended, so "/d/ab/x" does not count as
     * inside "/d/a", and the directory itself does not count as inside itself.
     */
    public static boolean isInsideDirectory(final File file, final File directory) throws IOException {
        directory.getClass();
        final File canonicalFile = file.getCanonicalFile();
        final File canonicalDirectory = directory.getCanonicalFile();
        final String path = canonicalFile.getPath();
        path.getClass();
        return path.startsWith(canonicalDirectory.getPath() + File.separator);
    }

    /**
     * Asks another app to view the file through a FileProvider URI, with the MIME type taken from
     * the file name. If startActivity throws ActivityNotFoundException, the method falls back to
     * shareFile.
     */
    public static void openFile(final MultiTypeHolder obj, final Activity activity, final File file) {
        final String name = file.getName();
        name.getClass();
        final Uri hsUri = obj.getUriForFile(file);
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(hsUri, MimeTypes.forName(name));
        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION. The ClipData carries the same URI so the grant
        // reaches the receiving app, and the flag is set again on the chooser intent.
        intent.addFlags(1);
        intent.setClipData(ClipData.newRawUri(name, hsUri));
        try {
            activity.startActivity(Intent.createChooser(intent, ChooserTitles.localize("Otev\u0159\u00edt v aplikaci")).addFlags(1));
        }
        catch (ActivityNotFoundException ex) {
            obj.shareFile(activity, file, name);
        }
    }

    /**
     * With no modifier keys and a collapsed caret, deletes the first EmojiSpan that the key would
     * enter. Forward delete works at its start, backspace at its end, and either key strictly
     * inside it.
     */
    public static boolean deleteSpanAtCursor(final Editable editable, final KeyEvent keyEvent, final boolean forward) {
        // Any modifier key makes the method return false at once.
        if (KeyEvent.metaStateHasNoModifiers(keyEvent.getMetaState())) {
            final int selectionStart = Selection.getSelectionStart(editable);
            final int selectionEnd = Selection.getSelectionEnd(editable);
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                // A zero-length query at the caret returns the spans that touch it, including
                // those that start or end exactly there, and the boundary tests below depend on
                // this.
                final EmojiSpan[] array = editable.getSpans(selectionStart, selectionEnd, EmojiSpan.class);
                if (array != null && array.length > 0) {
                    for (final EmojiSpan span : array) {
                        final int spanStart = editable.getSpanStart(span);
                        final int spanEnd = editable.getSpanEnd(span);
                        // Example: an emoji span at 4..6. With the caret at 6, backspace removes
                        // it; with the caret at 4, only forward delete removes it; with the caret
                        // at 5, either key removes it.
                        if ((forward && spanStart == selectionStart) || (!forward && spanEnd == selectionStart)
                                || (selectionStart > spanStart && selectionStart < spanEnd)) {
                            editable.delete(spanStart, spanEnd);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Caches the result in metadata.hasGlyph: 0 means not checked yet. So PaintCompat.hasGlyph runs at most once for
     * each metadata object.
     */
    public boolean hasGlyph(final CharSequence charSequence, final int start, final int end, final EmojiMetadataState metadata) {
        if (metadata.hasGlyph == 0) {
            // secondary holds the DefaultGlyphChecker whose TextPaint does the test, so this must
            // run on a kind-12 holder.
            final DefaultGlyphChecker glyphChecker = (DefaultGlyphChecker) this.secondary;
            final FlatBufferTable item = metadata.getMetadataItem();
            final int offset = item.offset(8);
            if (offset != 0) {
                ((ByteBuffer) item.bb).getShort(offset + item.bbPos);
            }
            glyphChecker.getClass();
            // Each thread has one StringBuilder, created on first use and emptied before each
            // check, so no new builder is allocated for each lookup.
            final ThreadLocal builders = DefaultGlyphChecker.stringBuilder;
            if (builders.get() == null) {
                builders.set(new StringBuilder());
            }
            final StringBuilder sb = (StringBuilder) builders.get();
            sb.setLength(0);
            // Copies chars start to end-1. For example, start 3 and end 5 copy the two UTF-16
            // units of one surrogate pair.
            for (int i = start; i < end; ++i) {
                sb.append(charSequence.charAt(i));
            }
            final TextPaint paint = glyphChecker.textPaint;
            final String string = sb.toString();
            // 2 = glyph present, 1 = glyph missing
            metadata.hasGlyph = PaintCompat.hasGlyph(paint, string) ? 2 : 1;
        }
        return metadata.hasGlyph == 2;
    }

    public void loadFromAttributes(final AttributeSet set, final int defStyleAttr) {
        final int kind = this.kind;
        boolean enabled = true;
        switch (kind) {
            // Kind 0 reads the two drawables named by progressAttrs and replaces each one it finds
            // with the tiled form from tileify.
            case 0: {
                final AbsSeekBar view = (AbsSeekBar) this.primary;
                final StyledAttributes attributes = StyledAttributes.obtain(view.getContext(), set, progressAttrs, defStyleAttr);
                Drawable drawable = attributes.getDrawableIfKnown(0);
                if (drawable != null) {
                    // An animated indeterminate drawable is rebuilt frame by frame. Each frame
                    // becomes tiled and clipped, and keeps its duration and the one-shot setting.
                    if (drawable instanceof AnimationDrawable) {
                        final AnimationDrawable animation = (AnimationDrawable) drawable;
                        final int numberOfFrames = animation.getNumberOfFrames();
                        final AnimationDrawable tiled = new AnimationDrawable();
                        tiled.setOneShot(animation.isOneShot());
                        for (int i = 0; i < numberOfFrames; i++) {
                            final Drawable frame = tileify(animation.getFrame(i), true);
                            // Level 10000 is the top of the drawable level range, so a clipped
                            // frame is drawn in full rather than clipped away.
                            frame.setLevel(10000);
                            tiled.addFrame(frame, animation.getDuration(i));
                        }
                        tiled.setLevel(10000);
                        drawable = tiled;
                    }
                    view.setIndeterminateDrawable(drawable);
                }
                final Drawable progress = attributes.getDrawableIfKnown(1);
                if (progress != null) {
                    // The top-level progress drawable is not clipped. Inside a LayerDrawable,
                    // tileify clips only the progress and secondaryProgress layers.
                    view.setProgressDrawable(tileify(progress, false));
                }
                attributes.recycle();
                return;
            }
            // Any kind other than 0 expects an EditText in primary and, for setEnabled, an
            // EditTextWrapper in secondary.
            default: {
                final TypedArray array = ((EditText) this.primary).getContext().obtainStyledAttributes(set, StyleableAttrs.appCompatTextView, defStyleAttr, 0);
                try {
                    // Attribute 14 of the set defaults to true when unset. The array is recycled
                    // even if reading throws.
                    if (array.hasValue(14)) {
                        enabled = array.getBoolean(14, true);
                    }
                } finally {
                    array.recycle();
                }
                // setEnabled does nothing when the watcher is already in this state, so passing
                // the default true leaves an enabled watcher alone.
                setEnabled(enabled);
                return;
            }
        }
    }

    /**
     * Takes an exclusive lock on the file named by primary, creating its parent folders and the
     * file itself. The channel kept in secondary both holds the lock and marks it as taken, so a
     * second call returns at once. open releases it by closing the channel and nulling secondary.
     */
    public void lock() throws IOException {
        final String s = (String) this.primary;
        if (this.secondary == null) {
            try {
                final File file = new File(s);
                final File parentFile = file.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                // FileOutputStream creates the file or truncates an existing one. FileChannel.lock
                // blocks until no other process holds a lock on it.
                final FileChannel channel = new FileOutputStream(file).getChannel();
                this.secondary = channel;
                if (channel != null) {
                    channel.lock();
                }
            } catch (Throwable e) {
                // Anything that was opened is closed before the failure is wrapped. No channel
                // outlives a failed attempt, and a later call can try again.
                final FileChannel channel = (FileChannel) this.secondary;
                if (channel != null) {
                    channel.close();
                }
                this.secondary = null;
                throw new IllegalStateException("Unable to lock file: '" + s + "'.", e);
            }
        }
    }

    /**
     * Returns the first file named <id><ext> that is a regular file of 1 to 26214400 bytes (25
     * MiB), trying extensions in the order of DataStore.allowedExtensions. An invalid id, or no
     * such file, gives null.
     */
    public File findAttachment(final String s) {
        final boolean valid = FileUtils.isValidId(s);
        File found = null;
        if (!valid) {
            return null;
        }
        final Iterable extensions = DataStore.allowedExtensions;
        final ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(extensions, 10));
        for (final String extension : (Iterable<String>) extensions) {
            list.add(new File((File) this.primary, s + extension));
        }
        final int size = list.size();
        int i = 0;
        while (i < size) {
            final File file = (File) list.get(i);
            i++;
            if (!file.isFile()) {
                continue;
            }
            final long length = file.length();
            // Empty files and files over 25 MiB are skipped, so a file with a later extension can
            // still match.
            if (1L <= length && length < 26214401L) {
                found = file;
                break;
            }
        }
        return found;
    }

    /**
     * Reads <id>.json from the directory in primary as UTF-8. An invalid id, an absent file, a
     * file over 65536 bytes and text that fails to parse all give null instead of an exception.
     */
    public JSONObject readMetadata(final String s) {
        if (!FileUtils.isValidId(s)) {
            return null;
        }
        final File file = new File((File) this.primary, s + ".json");
        if (!file.isFile() || file.length() > 65536L) {
            return null;
        }
        try {
            return new JSONObject(FilesKt.readText(file, Charsets.UTF_8));
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * A connection that is already an EmojiInputConnection is returned as it is, so it is not
     * wrapped twice. A null connection stays null.
     */
    public EmojiInputConnection createInputConnection(final InputConnection inputConnection, final EditorInfo editorInfo) {
        final EditTextWrapper wrapper = (EditTextWrapper) this.secondary;
        InputConnection inputConnection2;
        if (inputConnection == null) {
            inputConnection2 = null;
        }
        else {
            // The wrapper's holder is read for its primary: the EditText that the new
            // EmojiInputConnection is tied to.
            final MultiTypeHolder multiTypeHolder = (MultiTypeHolder) wrapper.holder;
            inputConnection2 = !(inputConnection instanceof EmojiInputConnection)
                    ? new EmojiInputConnection(editorInfo, inputConnection, (EditText) multiTypeHolder.primary)
                    : inputConnection;
        }
        return (EmojiInputConnection) inputConnection2;
    }

    /**
     * The wrapped callback is told first, then the delegate removes its pending popup callback and
     * stops any running fadeAnim before starting a new one on actionModeView.
     */
    public void onDestroyActionMode(final androidx.appcompat.view.ActionMode mode) {
        final ActionModeCallbackWrapper wrapper = (ActionModeCallbackWrapper) this.primary;
        ((ActionMode.Callback) wrapper.callback).onDestroyActionMode(wrapper.wrap(mode));
        final AppCompatDelegateState delegate = (AppCompatDelegateState) this.secondary;
        if (delegate.actionModePopup != null) {
            delegate.window.getDecorView().removeCallbacks(delegate.showActionModePopup);
        }
        if (delegate.actionModeView != null) {
            // fadeAnim keeps the new animation, so the next destroy can cancel it the way this one
            // cancels the previous animation.
            final ViewPropertyAnimatorCompat running = delegate.fadeAnim;
            if (running != null) {
                running.cancel();
            }
            final ViewPropertyAnimatorCompat fade = ViewCompat.animate(delegate.actionModeView);
            fade.alpha(0.0F);
            delegate.fadeAnim = fade;
            fade.setListener(new ListenerAdapter(2, this));
        }
        delegate.actionMode = null;
        final ViewGroup subDecor = delegate.subDecor;
        ViewCompat.requestApplyInsets(subDecor);
        delegate.updateBackInvokedCallbackState();
    }

    public boolean onPrepareActionMode(final androidx.appcompat.view.ActionMode mode, final Menu menu) {
        final ViewGroup subDecor = ((AppCompatDelegateState) this.secondary).subDecor;
        ViewCompat.requestApplyInsets(subDecor);
        final ActionModeCallbackWrapper wrapper = (ActionModeCallbackWrapper) this.primary;
        final ActionMode.Callback callback = (ActionMode.Callback) wrapper.callback;
        final SupportActionModeWrapper wrappedMode = wrapper.wrap(mode);
        // Caches menu wrappers keyed by the support menu. The first prepare builds a
        // MenuWrapperICS, and later calls for the same menu reuse it, so the callback keeps seeing
        // one Menu object.
        final SimpleArrayMap menus = (SimpleArrayMap) wrapper.menus;
        Menu wrappedMenu = (Menu) menus.get(menu);
        if (wrappedMenu == null) {
            wrappedMenu = new MenuWrapperICS((Context) wrapper.context, (SupportMenu) menu);
            menus.put(menu, wrappedMenu);
        }
        return callback.onPrepareActionMode(wrappedMode, wrappedMenu);
    }

    /**
     * Result code 0 posts the typeface to the callback, and any other code posts a
     * CallbackRunnable that carries the code. Both are posted through the Handler in secondary, so
     * the callback runs on that handler's thread and not the caller's.
     */
    public void deliverTypefaceResult(final FontResult result) {
        final Handler handler = (Handler) this.secondary;
        final CallbackHolder callback = (CallbackHolder) this.primary;
        final int resultCode = result.resultCode;
        if (resultCode == 0) {
            final Typeface typeface = result.typeface;
            handler.post(new RunnableHolder(callback, typeface, 6, false));
            return;
        }
        handler.post(new CallbackRunnable(callback, resultCode));
    }

    /**
     * Publishes a copy of the file in the shared Downloads collection, under a per-app folder with
     * the subfolder s, and rewrites an earlier copy with the same name. Below API 29, or on any
     * exception, it returns false. true means the bytes were written and the entry published.
     */
    public boolean copyToDownloads(final File file, final String s) {
        file.getClass();
        s.getClass();
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                final ContentResolver contentResolver = ((Context) this.primary).getContentResolver();
                final Uri obj = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                obj.getClass();
                final String string = Environment.DIRECTORY_DOWNLOADS + "/Acme Ledger/" + s + "/";
                // Looks for an existing row with the same display name and relative path, so
                // repeated exports rewrite one entry instead of adding new rows.
                final Cursor query = contentResolver.query(obj, new String[] { "_id" }, "_display_name=? AND relative_path=?", new String[] { file.getName(), string }, null);
                Uri target = null;
                if (query != null) {
                    try {
                        if (query.moveToFirst()) {
                            target = ContentUris.withAppendedId(obj, query.getLong(0));
                        }
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(query, t);
                        throw t;
                    }
                    query.close();
                }
                if (target == null) {
                    final ContentValues contentValues = new ContentValues();
                    contentValues.put("_display_name", file.getName());
                    final String name = file.getName();
                    name.getClass();
                    contentValues.put("mime_type", MimeTypes.forName(name));
                    contentValues.put("relative_path", string);
                    // is_pending 1 hides the new entry from other apps while it is being written.
                    // The update at the end clears it.
                    contentValues.put("is_pending", Integer.valueOf(1));
                    target = contentResolver.insert(obj, contentValues);
                    if (target == null) {
                        return false;
                    }
                }
                // Mode "wt" truncates, so a shorter new file leaves no old bytes behind.
                final OutputStream openOutputStream = contentResolver.openOutputStream(target, "wt");
                if (openOutputStream == null) {
                    return false;
                }
                try {
                    final FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        ByteStreamsKt.copyTo(fileInputStream, openOutputStream, 8192);
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(fileInputStream, t);
                        throw t;
                    }
                    fileInputStream.close();
                } catch (Throwable t) {
                    CloseableKt.closeFinally(openOutputStream, t);
                    throw t;
                }
                openOutputStream.close();
                final ContentValues contentValues2 = new ContentValues();
                contentValues2.put("is_pending", Integer.valueOf(0));
                contentResolver.update(target, contentValues2, null, null);
                return true;
            }
            catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Stores one value per y90 key in an EnumMap that is created on the first call and kept in
     * secondary. A repeated key replaces the earlier value.
     */
    public void putEnumValue(final y90 eventKey, final Object o) {
        Map enumMap = (EnumMap) this.secondary;
        if (enumMap == null) {
            enumMap = new EnumMap<>(y90.class);
            this.secondary = enumMap;
        }
        enumMap.put(eventKey, o);
    }

    /**
     * Reads the token for the id under the holder's monitor object. A null id fails at getClass().
     */
    public StartStopToken lookup(final WorkGenerationalId id) {
        id.getClass();
        StartStopToken token;
        synchronized (this.secondary) {
            token = ((StartStopTokenMap) this.primary).get(id);
        }
        return token;
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it removes the watcher's initCallback
     * under the registry's write lock, then, when enabling, calls processTextOnEnablingEvent
     * with the watcher's editText and EmojiCompatState.get().getLoadState().
     */
    public void setEnabled(final boolean enabled) {
        // secondary is an EditTextWrapper, and its holder's secondary is the EmojiTextWatcher that
        // the emoji branch of the EditText constructor stores.
        final EmojiTextWatcher watcher = (EmojiTextWatcher) ((MultiTypeHolder) ((EditTextWrapper) this.secondary).holder).secondary;
        if (watcher.enabled != enabled) {
            if (watcher.initCallback != null) {
                final EmojiCompatState compat = EmojiCompatState.get();
                final EmojiCompat.InitCallback callback = watcher.initCallback;
                compat.getClass();
                Preconditions.checkNotNull(callback, "initCallback cannot be null");
                final ReentrantReadWriteLock lock = compat.initLock;
                // The write lock keeps readers of initCallbacks out while the callback is removed.
                lock.writeLock().lock();
                try {
                    compat.initCallbacks.remove(callback);
                } finally {
                    lock.writeLock().unlock();
                }
            }
            watcher.enabled = enabled;
            if (enabled) {
                EmojiTextWatcher.processTextOnEnablingEvent(watcher.editText, EmojiCompatState.get().getLoadState());
            }
        }
    }

    /**
     * Offers the file to other apps with ACTION_SEND, with the URI as EXTRA_STREAM and the name as
     * subject and as the source of the MIME type. When no app accepts it, a user-facing error is
     * raised through ExceptionThrower.userError.
     */
    public void shareFile(final Activity activity, final File file, final String s) {
        final Uri uri = getUriForFile(file);
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setType(MimeTypes.forName(s));
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.putExtra("android.intent.extra.SUBJECT", s);
        intent.addFlags(1);
        intent.setClipData(ClipData.newRawUri(s, uri));
        try {
            activity.startActivity(Intent.createChooser(intent, ChooserTitles.localize("Sd\u00edlet")).addFlags(1));
        } catch (ActivityNotFoundException e) {
            ExceptionThrower.userError("V telefonu nen\u00ed aplikace, kter\u00e1 by soubor otev\u0159ela.");
        }
    }

    /**
     * Returns a tiled version of a progress drawable. A layer list is copied layer by layer with
     * the same ids, gravity, sizes and insets; a bitmap becomes a rounded shape painted with a
     * repeating shader; any other drawable comes back unchanged.
     */
    public Drawable tileify(final Drawable drawable, final boolean clip) {
        if (drawable instanceof LayerDrawable) {
            final LayerDrawable layers = (LayerDrawable) drawable;
            final int numberOfLayers = layers.getNumberOfLayers();
            final Drawable[] drawables = new Drawable[numberOfLayers];
            for (int i = 0; i < numberOfLayers; i++) {
                final int id = layers.getId(i);
                // Only the progress and secondaryProgress layers are clipped, so background layers
                // stay fully drawn.
                drawables[i] = tileify(layers.getDrawable(i),
                        id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }
            final LayerDrawable copy = new LayerDrawable(drawables);
            for (int i = 0; i < numberOfLayers; i++) {
                copy.setId(i, layers.getId(i));
                copy.setLayerGravity(i, layers.getLayerGravity(i));
                copy.setLayerWidth(i, layers.getLayerWidth(i));
                copy.setLayerHeight(i, layers.getLayerHeight(i));
                copy.setLayerInsetLeft(i, layers.getLayerInsetLeft(i));
                copy.setLayerInsetRight(i, layers.getLayerInsetRight(i));
                copy.setLayerInsetTop(i, layers.getLayerInsetTop(i));
                copy.setLayerInsetBottom(i, layers.getLayerInsetBottom(i));
                copy.setLayerInsetStart(i, layers.getLayerInsetStart(i));
                copy.setLayerInsetEnd(i, layers.getLayerInsetEnd(i));
            }
            return copy;
        }
        if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            final Bitmap bitmap = bitmapDrawable.getBitmap();
            // Only the first bitmap seen is kept in secondary; later calls leave it alone.
            if (this.secondary == null) {
                this.secondary = bitmap;
            }
            // Radius 5 at each of the four corners, given as x and y pairs, hence eight values.
            final float[] radii = {5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F};
            final RoundRectShape shape = new RoundRectShape(radii, null, null);
            final ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
            // Repeats horizontally so the bitmap fills any width, and clamps vertically so the
            // edge pixels are stretched.
            final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(shader);
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            if (clip) {
                // Gravity 3 is Gravity.LEFT and 1 is ClipDrawable.HORIZONTAL, so the shape is
                // revealed from the left as the level rises.
                return new ClipDrawable(shapeDrawable, 3, 1);
            }
            return shapeDrawable;
        }
        return drawable;
    }

    /**
     * Removes and returns the id's token under the same monitor that lookup and contains use.
     */
    public StartStopToken remove(final WorkGenerationalId id) {
        StartStopToken token;
        synchronized (this.secondary) {
            token = ((StartStopTokenMap) this.primary).remove(id);
        }
        return token;
    }

    /**
     * Releases one block taken by tryBlock. A call with no matching tryBlock drives the count
     * below zero and throws.
     */
    public void unblock() {
        synchronized (this) {
            ((AtomicInteger) this.primary).decrementAndGet();
            if (((AtomicInteger) this.primary).get() < 0) {
                throw new IllegalStateException("Unbalanced call to unblock() detected.");
            }
        }
    }

    /**
     * The authority is the package name plus ".soubory", and it must match the provider's declared
     * authority.
     */
    public Uri getUriForFile(final File file) {
        final Context context = (Context) this.primary;
        // The real FileProvider resolves the file against the roots of res/xml/file_paths.xml.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".soubory", file);
    }

    /**
     * Opens a Room database through the driver in primary. A first open of a file database takes a
     * "<path>.lck" file lock and runs configureDatabase. Once configured, an open only sets the
     * synchronous mode and busy timeout and calls onOpen. The ExclusiveLock's thread lock is held
     * for the whole body.
     */
    @Override
    public SqliteConnection open(String s) {
        s.getClass();
        final RoomConnectionManager manager = (RoomConnectionManager) this.secondary;
        // A named database is resolved to an absolute path in the app's database folder;
        // ":memory:" is passed on unchanged.
        if (!s.equals(":memory:")) {
            s = manager.configuration.context.getDatabasePath(s).getAbsolutePath();
            s.getClass();
        }
        // ":memory:" is never turned into a file path and never gets a file lock. The file lock is
        // also skipped when isConfigured or isInitializing is already set.
        final ExclusiveLock exclusiveLock = new ExclusiveLock(s, !manager.isConfigured && !manager.isInitializing && !s.equals(":memory:"));
        final ReentrantLock lock = exclusiveLock.threadLock;
        lock.lock();
        final MultiTypeHolder fileLock = exclusiveLock.fileLock;
        try {
            if (fileLock != null) {
                try {
                    // For the kind-9 holder this is lock() on "<path>.lck", which blocks until
                    // other processes release the file.
                    fileLock.lock();
                } catch (Throwable e) {
                    throw new IllegalStateException("Unable to open database '" + s
                            + "'. Was a proper path / name used in Room's database builder?", e);
                }
            }
            SqliteConnection connection;
            try {
                // isInitializing is true only while configureDatabase runs. Re-entering from inside
                // it fails here instead of recursing.
                if (manager.isInitializing) {
                    throw new IllegalStateException("Recursive database initialization detected. Did you try to use the database instance during initialization? Maybe in one of the callbacks?");
                }
                // The connection is opened only after the recursion check, so a recursive call is
                // rejected before a second connection is made.
                connection = ((SqliteDriver) this.primary).open(s);
                if (!manager.isConfigured) {
                    try {
                        // The flag is reset in finally, so a failing configureDatabase does not
                        // leave later opens rejected as recursive.
                        manager.isInitializing = true;
                        manager.configureDatabase(connection);
                    } finally {
                        manager.isInitializing = false;
                    }
                } else {
                    // In the branch where isConfigured is set, the synchronous level follows the
                    // journal mode: NORMAL with write-ahead logging, FULL otherwise.
                    if (manager.configuration.journalMode == JournalMode.WRITE_AHEAD_LOGGING) {
                        nq1.execSQL(connection, "PRAGMA synchronous = NORMAL");
                    } else {
                        nq1.execSQL(connection, "PRAGMA synchronous = FULL");
                    }
                    RoomConnectionManager.configureBusyTimeout(connection);
                    manager.openDelegate.onOpen(connection);
                }
            } catch (Throwable e) {
                // On failure the lock file channel is closed and cleared before rethrowing, so the
                // next attempt can lock again.
                if (fileLock != null) {
                    final FileChannel channel = (FileChannel) fileLock.secondary;
                    if (channel != null) {
                        try {
                            channel.close();
                        } finally {
                            fileLock.secondary = null;
                        }
                    }
                }
                throw e;
            }
            // The lock file is released after success as well, so it covers only opening and
            // configuring, not the connection's whole life.
            if (fileLock != null) {
                final FileChannel channel = (FileChannel) fileLock.secondary;
                if (channel != null) {
                    try {
                        channel.close();
                    } finally {
                        fileLock.secondary = null;
                    }
                }
            }
            return connection;
        } catch (Throwable e) {
            // rethrow passes the original throwable on unchanged, checked ones included, without
            // wrapping it.
            throw rethrow(e);
        } finally {
            // The thread lock is released last, after the file lock, on every path.
            lock.unlock();
        }
    }

    /**
     * Runs inside the transaction that execute opens. It loads up to loadBatchSize events for the
     * transport context in secondary, then their metadata, and returns the events with the
     * metadata attached. An unknown context gives an empty list.
     */
    @Override
    public Object apply(final Object o) {
        final SQLiteEventStore store = (SQLiteEventStore) this.primary;
        final TransportContext transportContext = (TransportContext) this.secondary;
        final SQLiteDatabase database = (SQLiteDatabase) o;
        store.getClass();
        final ArrayList list = new ArrayList<>();
        final Long contextId = SQLiteEventStore.getTransportContextId(database, transportContext);
        if (contextId != null) {
            // The cursor is handed to a kind-10 StyledAttributes, which appends PersistedEvent
            // entries to list.
            SQLiteEventStore.tryWithCursor(database.query("events",
                    new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload",
                    "code", "inline"}, "context_id = ?", new String[]{contextId.toString()}, null, null, null,
                    String.valueOf(store.config.loadBatchSize)), new StyledAttributes(store, list, transportContext, 10));
        }
        final HashMap map = new HashMap<>();
        // Builds an IN list of the loaded ids; ids 4 and 7 give "event_id IN (4,7)".
        final StringBuilder builder = new StringBuilder("event_id IN (");
        for (int i = 0; i < list.size(); i++) {
            builder.append(((PersistedEvent) list.get(i)).id);
            if (i < list.size() - 1) {
                builder.append(',');
            }
        }
        final StringBuilder selection = builder.append(')');
        SQLiteEventStore.tryWithCursor(database.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(), null,
                null, null, null), new CallbackHolder(21, map));
        final ListIterator iterator = list.listIterator();
        while (iterator.hasNext()) {
            final PersistedEvent event = (PersistedEvent) iterator.next();
            final long id = event.id;
            // An event with no metadata stays as it was loaded. Any other event is rebuilt with
            // all its name and value pairs and replaced in place through the iterator, which keeps
            // the list order.
            if (!map.containsKey(id)) {
                continue;
            }
            final EventInternalBuilder eventBuilder = event.event.toBuilder();
            for (final EventMetadata metadata : (Set<EventMetadata>) map.get(id)) {
                eventBuilder.addMetadata(metadata.name, metadata.value);
            }
            final TransportContext context = event.context;
            final EventInternal rebuilt = eventBuilder.build();
            iterator.set(new PersistedEvent(id, context, rebuilt));
        }
        return list;
    }

    /**
     * Stores the stream as "<id><extension>" plus "<id>.json" in the primary directory, and
     * returns the id. The id has the form "ds-<createdAt>-" plus StringsKt.take(…, 8) applied to the UUID
     * with its dashes removed; for example createdAt 1700000000000 gives "ds-1700000000000-…".
     */
    public String saveAttachment(final ArrayProvider openStream, final String fileName, final String title, final String source,
            final JSONObject expense) throws IOException, JSONException, BackupException {
        // createdAt comes from the supplier in secondary and sets both the id and the "created"
        // field, so the two agree.
        final long createdAt = ((Number) ((ArrayProvider) this.secondary).get()).longValue();
        final String uuid = UUID.randomUUID().toString();
        uuid.getClass();
        final String id = "ds-" + createdAt + "-" + StringsKt.take(StringsKt.replace(uuid, "-", "", false), 8);
        final File dir = (File) this.primary;
        // The bytes go to "<id>.part" first, because the final extension is known only after the
        // header has been checked.
        final File partFile = new File(dir, id.concat(".part"));
        try {
            // the first bytes identify the file type
            final byte[] header = new byte[16];
            final Closeable closeable = (Closeable) openStream.get();
            int headerLength;
            long total;
            try {
                final InputStream input = (InputStream) closeable;
                final FileOutputStream output = new FileOutputStream(partFile);
                try {
                    final byte[] buffer = new byte[65536];
                    headerLength = 0;
                    total = 0L;
                    while (true) {
                        final int read = input.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        // Fills the header from the first reads until 16 bytes are kept. Reads of
                        // 10 and then 20 bytes copy 10 bytes and then 6.
                        if (headerLength < 16) {
                            final int count = Math.min(read, 16 - headerLength);
                            System.arraycopy(buffer, 0, header, headerLength, count);
                            headerLength += count;
                        }
                        total += (long) read;
                        // Checked after each read, so a stream over 26214400 bytes (25 MiB) stops
                        // before that read's bytes are written, and the outer catch deletes the
                        // part file.
                        if (total > 26214400L) {
                            throw new BackupException("Soubor je v\u011bt\u0161\u00ed ne\u017e 25 MB.", 0);
                        }
                        output.write(buffer, 0, read);
                    }
                } catch (Throwable t) {
                    CloseableKt.closeFinally(output, t);
                    throw t;
                }
                output.close();
            } catch (Throwable t) {
                CloseableKt.closeFinally(closeable, t);
                throw t;
            }
            // Closes the input on success too, with no pending error.
            CloseableKt.closeFinally(closeable, null);
            // An empty stream is refused before type detection.
            if (total == 0L) {
                throw new BackupException("Soubor se nepoda\u0159ilo otev\u0159\u00edt.", 0);
            }
            final CityMatcher pattern = FileUtils.namePattern;
            // Only the header bytes actually read are passed, so a 5-byte file gives a 5-byte
            // array.
            final String extension = FileUtils.detectExtension(fileName, Arrays.copyOf(header, headerLength));
            if (extension == null) {
                throw new BackupException("P\u0159ilo\u017eit jde jen PDF nebo obr\u00e1zek (JPG, PNG, HEIC, WEBP).", 0);
            }
            final File dataFile = new File(dir, id + extension);
            // The rename means no file under the final name exists until all of it has been
            // written.
            if (!partFile.renameTo(dataFile)) {
                throw new BackupException("Soubor se nepoda\u0159ilo ulo\u017eit.", 0);
            }
            final JSONObject base = new JSONObject().put("source", source);
            // Formats createdAt in UTC with milliseconds and a literal Z. A new formatter is built
            // on each call.
            final DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            final String created = format.format(new Date(createdAt));
            created.getClass();
            final JSONObject withTitle = base.put("created", created).put("title", FileUtils.toTitle(title));
            // pages is copied from expense only when it is a number; otherwise the key is written
            // as JSON null.
            Object pages = JSONObject.NULL;
            if (expense != null) {
                final Object value = expense.opt("pages");
                if (value instanceof Number) {
                    pages = value;
                }
            }
            final JSONObject metadata = withTitle.put("pages", pages);
            if (expense != null) {
                metadata.put("expense", expense);
            }
            // The metadata is written to "<id>.json.tmp" and then renamed, so readMetadata never
            // reads a half-written "<id>.json".
            final File tmpFile = new File(dir, id + ".json.tmp");
            final String json = metadata.toString();
            json.getClass();
            final Charset charset = Charsets.UTF_8;
            charset.getClass();
            final FileOutputStream jsonOutput = new FileOutputStream(tmpFile);
            try {
                jsonOutput.write(json.getBytes(charset));
            } catch (Throwable t) {
                CloseableKt.closeFinally(jsonOutput, t);
                throw t;
            }
            jsonOutput.close();
            // If the rename fails, both the data file and the temp file are removed, so no
            // attachment is left without metadata.
            if (!tmpFile.renameTo(new File(dir, id + ".json"))) {
                dataFile.delete();
                tmpFile.delete();
                throw new BackupException("Soubor se nepoda\u0159ilo ulo\u017eit.", 0);
            }
        } catch (Throwable t) {
            // Any failure removes the part file. delete ignores a part file that is absent.
            partFile.delete();
            throw t;
        }
        // After success the part file has already been renamed away, so this delete finds nothing.
        partFile.delete();
        return id;
    }

    /**
     * Kind 22 appends "name=value" for toString. String concatenation turns value into text, so
     * null prints as "null".
     */
    public void add(final Object value, final String name) {
        final String entry = name + "=" + value;
        ((ArrayList) this.primary).add(entry);
    }

    /**
     * Takes a block only while the flag in secondary is false. The check and the increment run
     * under this holder's monitor, like unblock.
     */
    public boolean tryBlock() {
        synchronized (this) {
            if (!((AtomicBoolean) this.secondary).get()) {
                ((AtomicInteger) this.primary).incrementAndGet();
                return true;
            }
        }
        return false;
    }

    /**
     * Loads events for the uploader's store and transport context in one transaction and returns
     * them as an Iterable.
     */
    @Override
    public Object execute() {
        final Uploader uploader = (Uploader) this.primary;
        final TransportContext transportContext = (TransportContext) this.secondary;
        final SQLiteEventStore store = (SQLiteEventStore) uploader.eventStore;
        store.getClass();
        // store.inTransaction receives a kind-27 holder, whose apply reads the events.
        return (Iterable) store.inTransaction(new MultiTypeHolder(store, 27, transportContext));
    }

    /**
     * Checks the map's runs under the same monitor that lookup and remove use.
     */
    public boolean contains(final WorkGenerationalId id) {
        boolean containsKey;
        synchronized (this.secondary) {
            containsKey = ((StartStopTokenMap) this.primary).runs.containsKey(id);
        }
        return containsKey;
    }

    /**
     * Builds a new y10 on each call from the context in primary's ContextHolder and the
     * StyledAttributes returned by the wrapper in secondary.
     */
    @Override
    public Object get() {
        final Context context = (Context) ((ContextHolder) this.primary).context;
        final Object factory = ((EditTextWrapper) this.secondary).get();
        return new y10(context, (StyledAttributes) factory);
    }

    /**
     * Returns the kind-23 base folder or a child of it, creating it when needed; a null child
     * gives the base folder itself. A failing mkdirs is not reported.
     */
    public File getSubDir(final String child) {
        File file = (File) this.secondary;
        if (child != null) {
            file = new File(file, child);
        }
        file.mkdirs();
        return file;
    }

    /** Kind 23: writes bytes to the document the user chose, with a copy in Exporty (FileActionCoroutine mode 0). */
    public Object writeDocument(final MainActivity activity, final Uri uri, final String fileName, final byte[] bytes) {
        final Ref.ObjectRef name = new Ref.ObjectRef();
        name.element = fileName;
        // The name is passed in a Ref.ObjectRef, the form FileActionCoroutine takes. invokeSuspend
        // is called directly with Unit, and its return value is passed back unchanged.
        return new FileActionCoroutine(activity.bridge, uri, name, bytes, null, 0).invokeSuspend(Unit.INSTANCE);
    }

    /** Kind 23: the name and text of a document the user picked; a UTF-8 byte order mark is dropped. */
    public JSONObject readPicked(final MainActivity activity, final Uri uri) throws IOException, JSONException {
        final kotlin.Pair info = activity.bridge.queryNameAndSize(uri);
        // The 26214400-byte (25 MiB) limit applies only when the provider reports a size. Without
        // a size, the whole stream is read into memory with no limit.
        if (info.getSecond() != null && (Long) info.getSecond() > 26214400L) {
            throw new BackupException("Soubor je v\u011bt\u0161\u00ed ne\u017e 25 MB.", 0);
        }
        // A null stream from the resolver becomes a user-facing BackupException.
        final InputStream input = activity.getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new BackupException("Soubor se nepoda\u0159ilo otev\u0159\u00edt.", 0);
        }
        String text;
        try {
            text = new String(ByteStreamsKt.readBytes(input), Charsets.UTF_8);
        } finally {
            input.close();
        }
        if (text.startsWith("\ufeff")) {
            text = text.substring(1);
        }
        // The result pairs the display name from the query with the decoded text.
        return new JSONObject().put("name", info.getFirst()).put("content", text);
    }

    /**
     * Kind 23: saves the content as a UTF-8 file named after defaultName (unsafe characters become
     * "_") in Exporty, copies it to Downloads and returns its path.
     */
    public String saveExport(final MainActivity activity, final JSONObject input) {
        final Object requested = input.opt("defaultName");
        // A missing or falsy defaultName falls back to "export.txt". JsonUtils.getFileName is
        // applied to the chosen name before the character filter.
        String name = JsonUtils.getFileName(JsonUtils.isTruthy(requested) ? JsonUtils.toJsString(requested) : "export.txt");
        // Any character that is not a letter, digit, space, dot, underscore or hyphen becomes "_".
        // For example, "invoice:1?.txt" gives "invoice_1_.txt".
        name = name.replaceAll("[^\\p{L}\\p{N} ._-]", "_");
        // "." and ".." pass the filter but name the current or parent folder, so they fall back to
        // the default, as an empty name does.
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            name = "export.txt";
        }
        final File file = new File(getSubDir("Exporty"), name);
        FileIo.writeBytes(file, JsonUtils.toJsString(input.opt("content")).getBytes(Charsets.UTF_8));
        // The Downloads copy is best effort. Its result is ignored, and the local path is returned
        // either way.
        copyToDownloads(file, "Exporty");
        return file.getPath();
    }

    /**
     * Deletes every file an attachment can have: <id><ext> for each allowed extension, plus
     * <id>.json. File.delete quietly skips files that do not exist. A non-string or invalid id
     * raises a user error instead.
     */
    public void deleteAttachment(final Object o) {
        String s;
        if (o instanceof String) {
            s = (String) o;
        }
        else {
            s = null;
        }
        if (FileUtils.isValidId(s)) {
            final Set extensions = DataStore.allowedExtensions;
            extensions.getClass();
            // The LinkedHashSet keeps the extension order and drops a second ".json" if the
            // allowed list already contains one.
            final LinkedHashSet set = new LinkedHashSet<>(MapsKt.mapCapacity(extensions.size() + 1));
            set.addAll(extensions);
            set.add(".json");
            for (final String extension : (LinkedHashSet<String>) set) {
                new File((File) this.primary, s + extension).delete();
            }
            return;
        }
        ExceptionThrower.userError("Nezn\u00e1m\u00e1 polo\u017eka.");
    }

    /**
     * Forwards the event to the parent fragment's manager first, with onlyRecursive set, so every
     * ancestor's dispatcher sees it. It then checks this dispatcher's list; with an empty list the
     * call ends after forwarding.
     */
    public void dispatchOnFragmentActivityCreated(final tq fragment, final boolean onlyRecursive) {
        final tq parent = ((ir) this.primary).y;
        if (parent != null) {
            parent.l().o.dispatchOnFragmentActivityCreated(fragment, true);
        }
        final Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            ExceptionThrower.unsupported();
        }
    }

    /**
     * Same parent-first forwarding for the attach event. The host activity is read from manager.w.
     */
    public void dispatchOnFragmentAttached(final tq fragment, final boolean onlyRecursive) {
        final ir manager = (ir) this.primary;
        final MainActivity context = manager.w.c;
        final tq parent = manager.y;
        if (parent != null) {
            parent.l().o.dispatchOnFragmentAttached(fragment, true);
        }
        final Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            ExceptionThrower.unsupported();
        }
    }

    /**
     * Same parent-first forwarding for the created event. The parent chain ends where a manager's
     * y is null.
     */
    public void dispatchOnFragmentCreated(final tq fragment, final boolean onlyRecursive) {
        final tq parent = ((ir) this.primary).y;
        if (parent != null) {
            parent.l().o.dispatchOnFragmentCreated(fragment, true);
        }
        final Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            ExceptionThrower.unsupported();
        }
    }

    /**
     * Same parent-first forwarding for the destroyed event.
     */
    public void dispatchOnFragmentDestroyed(final tq fragment, final boolean onlyRecursive) {
        final tq parent = ((ir) this.primary).y;
        if (parent != null) {
            parent.l().o.dispatchOnFragmentDestroyed(fragment, true);
        }
        final Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            ExceptionThrower.unsupported();
        }
    }

    /**
     * Same parent-first forwarding for the detached event.
     */
    public void dispatchOnFragmentDetached(final tq fragment, final boolean onlyRecursive) {
        final tq parent = ((ir) this.primary).y;
        if (parent != null) {
            parent.l().o.dispatchOnFragmentDetached(fragment, true);
        }
        final Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            ExceptionThrower.unsupported();
        }
    }

    /**
     * Same parent-first forwarding for the paused event.
     */
    public void dispatchOnFragmentPaused(final tq fragment, final boolean onlyRecursive) {
        final tq parent = ((ir) this.primary).y;
        if (parent != null) {
            parent.l().o.dispatchOnFragmentPaused(fragment, true);
        }
        final Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            ExceptionThrower.unsupported();
        }
    }

    /**
     * Same parent-first forwarding for the pre-attach event, reading the host activity as the
     * attach method does.
     */
    public void dispatchOnFragmentPreAttached(final tq fragment, final boolean onlyRecursive) {
        final ir manager = (ir) this.primary;
        final MainActivity context = manager.w.c;
        final tq parent = manager.y;
        if (parent != null) {
            parent.l().o.dispatchOnFragmentPreAttached(fragment, true);
        }
        final Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            ExceptionThrower.unsupported();
        }
    }

    /**
     * Same parent-first forwarding for the pre-create event.
     */
    public void dispatchOnFragmentPreCreated(final tq fragment, final boolean onlyRecursive) {
        final tq parent = ((ir) this.primary).y;
        if (parent != null) {
            parent.l().o.dispatchOnFragmentPreCreated(fragment, true);
        }
        final Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            ExceptionThrower.unsupported();
        }
    }

    /**
     * Same parent-first forwarding for the resumed event.
     */
    public void dispatchOnFragmentResumed(final tq fragment, final boolean onlyRecursive) {
        final tq parent = ((ir) this.primary).y;
        if (parent != null) {
            parent.l().o.dispatchOnFragmentResumed(fragment, true);
        }
        final Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            ExceptionThrower.unsupported();
        }
    }

    /**
     * Same parent-first forwarding for saving state; the bundle is passed up unchanged.
     */
    public void dispatchOnFragmentSaveInstanceState(final tq fragment, final Bundle bundle, final boolean onlyRecursive) {
        final tq parent = ((ir) this.primary).y;
        if (parent != null) {
            parent.l().o.dispatchOnFragmentSaveInstanceState(fragment, bundle, true);
        }
        final Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            ExceptionThrower.unsupported();
        }
    }

    /**
     * Same parent-first forwarding for the started event.
     */
    public void dispatchOnFragmentStarted(final tq fragment, final boolean onlyRecursive) {
        final tq parent = ((ir) this.primary).y;
        if (parent != null) {
            parent.l().o.dispatchOnFragmentStarted(fragment, true);
        }
        final Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            ExceptionThrower.unsupported();
        }
    }

    /**
     * The text depends on kind: kind 7 prints the binarizer's black matrix, 22 the collected
     * entries, 25 the stored string, and every other kind the default Object text.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 7: {
                String text = "";
                try {
                    BitMatrix matrix = (BitMatrix) this.secondary;
                    if (matrix == null) {
                        // The matrix is fetched once and cached in secondary. A NotFoundException
                        // leaves the cache empty, so the next call tries again, and returns empty
                        // text this time.
                        matrix = ((Binarizer) this.primary).getBlackMatrix();
                        this.secondary = matrix;
                    }
                    text = matrix.toString();
                } catch (NotFoundException e) {
                    // no matrix available, leave the text empty
                }
                return text;
            }
            case 22: {
                // Example: a String target after add(1, "a") and add(2, "b") prints "String{a=1,
                // b=2}".
                final StringBuilder builder = new StringBuilder(100);
                builder.append(this.secondary.getClass().getSimpleName());
                builder.append('{');
                final ArrayList entries = (ArrayList) this.primary;
                final int size = entries.size();
                for (int i = 0; i < size; i++) {
                    builder.append((String) entries.get(i));
                    if (i < size - 1) {
                        builder.append(", ");
                    }
                }
                return builder.append('}').toString();
            }
            case 25:
                return (String) this.primary;
            default:
                return super.toString();
        }
    }

    /**
     * Same parent-first forwarding for the stopped event.
     */
    public void dispatchOnFragmentStopped(final tq fragment, final boolean onlyRecursive) {
        final tq parent = ((ir) this.primary).y;
        if (parent != null) {
            parent.l().o.dispatchOnFragmentStopped(fragment, true);
        }
        final Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            ExceptionThrower.unsupported();
        }
    }

    /**
     * Same parent-first forwarding for the view-destroyed event.
     */
    public void dispatchOnFragmentViewDestroyed(final tq fragment, final boolean onlyRecursive) {
        final tq parent = ((ir) this.primary).y;
        if (parent != null) {
            parent.l().o.dispatchOnFragmentViewDestroyed(fragment, true);
        }
        final Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            ExceptionThrower.unsupported();
        }
    }

    /**
     * Looks up the factory class for a backend name in a map that is read from service metadata on
     * the first call and cached in secondary. Each call then creates a new instance with the
     * no-argument constructor. An unknown name gives null, and so does any caught reflection
     * failure, which is also logged as a warning.
     */
    public CctBackendFactory getBackendFactory(final String s) {
        Map cachedBackends;
        if ((cachedBackends = (Map) this.secondary) == null) {
            cachedBackends = this.loadBackendNames();
            this.secondary = cachedBackends;
        }
        final String key = (String) cachedBackends.get(s);
        if (key == null) {
            return null;
        }
        try {
            // asSubclass throws ClassCastException, which is not caught here, when the named class
            // is not a CctBackendFactory.
            return Class.forName(key).asSubclass(CctBackendFactory.class).getDeclaredConstructor((Class<?>[]) new Class[0]).newInstance((Object[]) null);
        }
        catch (ClassNotFoundException ex) {
            Log.w("BackendRegistry", "Class " + key + " is not found.", ex);
        }
        catch (IllegalAccessException ex) {
            Log.w("BackendRegistry", "Could not instantiate " + key + ".", ex);
        }
        catch (InstantiationException ex) {
            Log.w("BackendRegistry", "Could not instantiate " + key + ".", ex);
        }
        catch (NoSuchMethodException ex) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(key), ex);
        }
        catch (InvocationTargetException ex) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(key), ex);
        }
        return null;
    }

    // Maps backend names to factory class names from the "backend:" service metadata.
    private Map loadBackendNames() {
        final Context context = (Context) this.primary;
        Bundle metaData;
        try {
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Log.w("BackendRegistry", "Context has no PackageManager.");
                metaData = null;
            }
            else {
                // 128 is PackageManager.GET_META_DATA; without it, metaData would not be filled.
                final ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, TransportBackendDiscovery.class), 128);
                if (serviceInfo == null) {
                    Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                    metaData = null;
                }
                else {
                    metaData = serviceInfo.metaData;
                }
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            Log.w("BackendRegistry", "Application info not found.");
            metaData = null;
        }
        if (metaData == null) {
            Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
            // getBackendFactory caches this empty map as well, so the metadata is not read again.
            return Collections.EMPTY_MAP;
        }
        final HashMap hashMap = new HashMap<>();
        for (final String s : metaData.keySet()) {
            final Object value = metaData.get(s);
            if (value instanceof String && s.startsWith("backend:")) {
                // Example: key "backend:a.B" with value "cct, x," maps "cct" and "x" to "a.B".
                // substring(8) drops the 8-character "backend:" prefix, and the empty last piece
                // that split(",", -1) keeps is skipped after trimming. A name listed under two
                // keys keeps whichever key is read last.
                for (final String s2 : ((String) value).split(",", -1)) {
                    final String trim = s2.trim();
                    if (!trim.isEmpty()) {
                        hashMap.put(trim, s.substring(8));
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * secondary holds (path, File) pairs. The method keeps the files directly under "prilohy/" and
     * returns their name and length as new pairs.
     */
    public ArrayList listAttachments() {
        final ArrayList entries = (ArrayList) this.secondary;
        final ArrayList matching = new ArrayList<>();
        final int size = entries.size();
        int i = 0;
        while (i < size) {
            final Object entry = entries.get(i);
            i++;
            final Object path = ((Duo) entry).first;
            // only files directly inside "prilohy/"
            if (StringsKt.startsWith((String) path, "prilohy/", false) && !StringsKt.endsWith((String) path, "/", false)) {
                final CharSequence sequence = (CharSequence) path;
                int slashes = 0;
                for (int j = 0; j < sequence.length(); j++) {
                    if (sequence.charAt(j) == '/') {
                        slashes++;
                    }
                }
                // Exactly one slash is allowed: "prilohy/a.pdf" passes, while "prilohy/x/a.pdf"
                // has two and is dropped. The trailing-slash test above has already excluded
                // "prilohy/" itself.
                if (slashes == 1) {
                    matching.add(entry);
                }
            }
        }
        final ArrayList result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(matching, 10));
        final int matchingSize = matching.size();
        int k = 0;
        while (k < matchingSize) {
            final Duo pair = (Duo) matching.get(k);
            k++;
            final String name = ((File) pair.second).getName();
            // File.length() gives 0 for a file that does not exist.
            final Long length = ((File) pair.second).length();
            result.add(new Duo(name, length));
        }
        return result;
    }

    /** Kind 18: the match's groups by number (MainActivity). */
    public GroupValues groupValues() {
        return new GroupValues(asList());
    }

    /** Kind 18: the match's groups by number (AssetRequestHandler). */
    public ListView getChildList() {
        return new ListView(asList());
    }

    /**
     * Creates the GroupValueList over the matcher once and caches it in secondary, so groupValues
     * and getChildList share one list.
     */
    public List asList() {
        GroupValueList list = (GroupValueList) this.secondary;
        if (list == null) {
            list = new GroupValueList((Matcher) this.primary);
            this.secondary = list;
        }
        return list;
    }

    /**
     * Number listeners and EmojiKeyListeners are returned as they are, and null stays null. Any
     * other listener is wrapped in a new EmojiKeyListener.
     */
    public KeyListener getKeyListener(final KeyListener keyListener) {
        if (keyListener instanceof NumberKeyListener) {
            return keyListener;
        }
        if (keyListener instanceof EmojiKeyListener) {
            return keyListener;
        }
        if (keyListener == null) {
            return null;
        }
        if (keyListener instanceof NumberKeyListener) {
            return keyListener;
        }
        return new EmojiKeyListener(keyListener);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // Because T is erased, the cast checks nothing and the throwable leaves unchanged. The
        // RuntimeException return type only lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }

    // Inbox (kind 16) names BackupActionTask uses for readMetadata, findAttachment and deleteAttachment.
    public JSONObject readJsonFile(final String s) {
        return readMetadata(s);
    }

    public File findExistingFile(final String s) {
        return findAttachment(s);
    }

    public void delete(final String s) {
        deleteAttachment(s);
    }
}

/** Library copy (a fragment manager): its parent fragment y, host w and lifecycle dispatcher o. */
final class ir {
    /**
     * When null, the dispatch methods forward no further up the chain.
     */
    tq y;
    Host w;
    /**
     * The dispatcher that a child fragment's manager reaches as parent.l().o when it forwards
     * lifecycle events.
     */
    MultiTypeHolder o;

    /** The fragment host; c is its activity. */
    static final class Host {
        MainActivity c;
    }
}

/** Library copy (a fragment); l gives the fragment manager it belongs to. */
final class tq {
    ir manager;

    /**
     * Returns manager unchanged; the dispatch methods read its o field.
     */
    ir l() {
        return manager;
    }
}

/** Library copy (Room's exclusive lock): an in-process lock and, when asked for, a lock file. */
final class ExclusiveLock {
    /**
     * A new lock for each ExclusiveLock. open holds it around its whole body.
     */
    final ReentrantLock threadLock = new ReentrantLock();
    /**
     * Null when no file lock was asked for. open asks for none for ":memory:", nor once the
     * database is configured or initializing.
     */
    final MultiTypeHolder fileLock;

    ExclusiveLock(String name, boolean fileLock) {
        // The lock holder uses kind 9, so its constructor stores name + ".lck" as the path that
        // lock() opens.
        this.fileLock = fileLock ? new MultiTypeHolder(9, name) : null;
    }
}
