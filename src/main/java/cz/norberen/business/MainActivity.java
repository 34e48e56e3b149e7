package cz.norberen.business;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Action;
import kotlinx.coroutines.CompletableDeferred;

import unnamed.ActionModeCallbackWrapper;
import unnamed.ActivityTask;
import unnamed.AppContextRef;
import unnamed.AppLinker;
import unnamed.AppLock;
import unnamed.AppScope;
import unnamed.AssetRequestHandler;
import unnamed.AutoBackup;
import unnamed.BackPressCallback;
import unnamed.BaseActivity;
import unnamed.ButtonClickListener;
import unnamed.ChooserTitles;
import unnamed.CollectionLookup;
import unnamed.CollectionUtils;
import unnamed.ContextLambda;
import unnamed.ContinuationRef;
import unnamed.Coroutines;
import unnamed.DataStore;
import unnamed.DelayedAction;
import unnamed.UpdateManager;
import unnamed.DispatcherHolder;
import unnamed.DocumentStore;
import unnamed.EvaluateJsRunnable;
import unnamed.ExpenseDraft;
import unnamed.ExpenseIntent;
import unnamed.ExpenseSchema;
import unnamed.Failure;
import unnamed.GroupValues;
import unnamed.HubNetworkCallback;
import unnamed.IntClamp;
import unnamed.IntentHelper;
import unnamed.KeyValue;
import unnamed.LambdaRef;
import unnamed.LinkClient;
import unnamed.LinkStore;
import unnamed.LinkStoreLookup;
import unnamed.MainDispatcher;
import unnamed.MapUtils;
import unnamed.MultiTypeHolder;
import unnamed.PickerContract;
import unnamed.ProviderBundle;
import unnamed.ReceiptImportAction;
import unnamed.ResourceEntry;
import unnamed.ResourceHolder;
import unnamed.ResourceRegistry;
import unnamed.ResultCallback;
import unnamed.RunOnUiRunnable;
import unnamed.ServiceCallback;
import unnamed.ShareImportAction;
import unnamed.StartupRefreshAction;
import unnamed.StateHolder;
import unnamed.TransportState;
import unnamed.StatusBarConfig;
import unnamed.StatusBarStyler;
import unnamed.StatusBarStyler28;
import unnamed.StatusBarStyler29;
import unnamed.StatusBarStyler30;
import unnamed.StringEdits;
import unnamed.StringLimits;
import unnamed.StringSplitter;
import unnamed.StringUtils;
import unnamed.SyncHolder;
import unnamed.TaskHandle;
import unnamed.TaskScope;
import unnamed.ThemeColors;
import unnamed.ToastReference;
import unnamed.UnaryFunction;
import unnamed.UnitValue;
import unnamed.ValueSupplier;
import unnamed.WallClock;
import unnamed.WebBridge;
import unnamed.WebSetup;
import unnamed.WebViewClientImpl;

public final class MainActivity extends BaseActivity {

    public static final Set ALLOWED_HOSTS = CollectionUtils.setOf(new String[]{"digital-ecosystem.cz", "www.digital-ecosystem.cz"});

    public WebView webView;
    public FrameLayout root;
    public WebBridge bridge;
    public AssetRequestHandler assets;
    public AppLock lock;
    public AutoBackup autoBackup;
    public MultiTypeHolder inbox;
    public LinkClient sync;
    public LinkStore reverseHub;
    public boolean started;
    public LinearLayout lockOverlay;
    public volatile String pendingAction;
    public volatile JSONObject pendingExpense;
    public TaskHandle exportJob;
    public TaskHandle importJob;
    public TaskHandle syncJob;
    public TaskHandle backupJob;
    public ActivityResultLauncher<Object> csvPicker;
    public ActivityResultLauncher<Object> zipPicker;
    public ActivityResultLauncher<Object> documentPicker;
    public ActivityResultLauncher<Object> imagePicker;
    public ActivityResultLauncher<Object> captureLauncher;
    public ActivityResultLauncher<Object> permissionRequest;
    public volatile JSONObject insets = new JSONObject().put("top", 0).put("bottom", 0).put("left", 0).put("right", 0);
    public String themeMode = "system";
    /** The activity result a coroutine waits for (PermissionRequester.kt); ResultCallback completes it. */
    public volatile CompletableDeferred pendingResult;

    public MainActivity() throws JSONException {}

    public final void applyStatusBarStyle() {
        StatusBarConfig config = isDarkTheme() ? new StatusBarConfig(2, ThemeColors.dark) : new StatusBarConfig(1, ThemeColors.light);
        View decorView = getWindow().getDecorView();
        Resources resources = decorView.getResources();
        UnaryFunction darkCheck = config.darkCheck;
        boolean statusBarDark = (Boolean) darkCheck.invoke(resources);
        Resources navigationResources = decorView.getResources();
        boolean navigationBarDark = (Boolean) darkCheck.invoke(navigationResources);
        int sdk = Build.VERSION.SDK_INT;
        StatusBarStyler styler;
        if (sdk >= 30) {
            styler = new StatusBarStyler30();
        } else if (sdk >= 29) {
            styler = new StatusBarStyler29();
        } else if (sdk >= 28) {
            styler = new StatusBarStyler28();
        } else {
            styler = new StatusBarStyler();
        }
        Window window = getWindow();
        styler.setUp(config, config, window, decorView, statusBarDark, navigationBarDark);
        styler.adjustLayout(getWindow());
    }

    public final void updateRecentsScreenshot() {
        if (Build.VERSION.SDK_INT >= 33) {
            setRecentsScreenshotEnabled(!getLock().enabled);
        } else if (getLock().enabled && Build.VERSION.SDK_INT < 33) {
            // FLAG_SECURE hides the content in recents on older releases
            getWindow().addFlags(8192);
        } else {
            getWindow().clearFlags(8192);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        String saved = getSharedPreferences("ui", 0).getString("theme", "system");
        if (!StringUtils.areEqual(saved, "light") && !StringUtils.areEqual(saved, "dark")) {
            saved = "system";
        }
        this.themeMode = saved;
        this.applyStatusBarStyle();
        super.onCreate(savedInstanceState);

        this.csvPicker = this.registerForResult(new ResultCallback(this, 1), new ActivityResultContracts.CreateDocument("text/csv"));

        this.zipPicker = this.registerForResult(new ResultCallback(this, 2), new ActivityResultContracts.CreateDocument("application/zip"));
        this.documentPicker = this.registerForResult(new ResultCallback(this, 3), new PickerContract(4));
        this.imagePicker = this.registerForResult(new ResultCallback(this, 4), new PickerContract(2));
        this.captureLauncher = this.registerForResult(new ResultCallback(this, 5), new PickerContract(1));
        this.permissionRequest = this.registerForResult(new ResultCallback(this, 6), new PickerContract(0));
        AppLinker.INSTANCE.startLoading(this.getApplicationContext());
        try {
            WebSetup.init(this.getApplicationContext());
        } catch (Exception e) {
            Log.w("OpakovaneFaktury", "Plán se nepodařilo nastavit", e);
        }
        WebView.setWebContentsDebuggingEnabled(false);
        AssetRequestHandler handler = new AssetRequestHandler();
        handler.context = this;
        ArrayList<ResourceEntry> entries = new ArrayList<>();
        entries.add(new ResourceEntry(new LambdaRef(27, handler)));
        ArrayList<ResourceHolder> holders = new ArrayList<>();
        int size = entries.size();
        for (int index = 0; index < size; index++) {
            ResourceEntry entry = entries.get(index);
            holders.add(new ResourceHolder(entry.resource));
        }
        handler.owner = new ResourceRegistry(holders);
        this.assets = handler;
        this.root = new FrameLayout(this);
        this.root.setBackgroundColor(0xFF000000);
        this.webView = new WebView(this);
        this.webView.setBackgroundColor(0xFF000000);
        this.root.addView(this.webView, new FrameLayout.LayoutParams(-1, -1));
        this.setContentView(this.root);
        final WebSettings s = this.webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setAllowFileAccess(false);
        s.setAllowContentAccess(false);
        s.setMediaPlaybackRequiresUserGesture(false);
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);
        s.setDisplayZoomControls(false);
        s.setSupportMultipleWindows(false);
        s.setJavaScriptCanOpenWindowsAutomatically(false);
        s.setSaveFormData(false);
        s.setTextZoom(IntClamp.clamp((int) (this.getResources().getConfiguration().fontScale * 100.0f), 85, 200));
        this.webView.setHapticFeedbackEnabled(true);
        final AppLinker linker = AppLinker.INSTANCE;
        DataStore store = linker.awaitData(this.getApplicationContext());
        JSONObject settings = store.data.optJSONObject("settings");
        String language;
        if (settings == null || (language = settings.optString("language", "system")) == null) {
            language = "system";
        }
        ChooserTitles.languageOverride = language;
        DocumentStore documents = AppLinker.store;
        this.inbox = new MultiTypeHolder(new File(this.getFilesDir(), "prijem"));
        Context appContext = this.getApplicationContext();
        ActionModeCallbackWrapper connection;
        // The shared services are created once per process
        synchronized (linker) {
            connection = AppLinker.connection;
            if (connection == null) {
                Context context = appContext.getApplicationContext();
                AppContextRef contextRef = new AppContextRef(Objects.requireNonNull(context));
                SyncHolder syncHolder = new SyncHolder();
                AppScope appScope = AppLinker.scope;
                DelayedAction syncGetter = new DelayedAction(2, syncHolder);
                ValueSupplier syncSupplier = new ValueSupplier(1, syncHolder);
                LinkStore hub = new LinkStore();
                hub.storage = contextRef;
                hub.pairingKey = appScope;
                hub.metadataSource = syncSupplier;
                hub.linksFile = new TransportState(syncGetter);
                hub.cachedLinks = new HashSet<>();
                ProviderBundle providers;
                if (linker.isSupported(context)) {
                    ContextLambda firstProvider = new ContextLambda(context, 0);
                    ContextLambda secondProvider = new ContextLambda(context, 1);
                    ContextLambda thirdProvider = new ContextLambda(context, 2);
                    providers = new ProviderBundle(firstProvider, secondProvider, thirdProvider, 14);
                } else {
                    providers = null;
                }
                SharedPreferences pairingPrefs = context.getSharedPreferences("propojeni", 0);
                LambdaRef prefsRef = new LambdaRef(4, pairingPrefs);
                ValueSupplier dataSupplier = new ValueSupplier(0, store);
                WallClock clock = new WallClock(7);
                ContextLambda contextLambda = new ContextLambda(context, 3);
                Action firstAction = new Action(1);
                Action secondAction = new Action(2);
                syncHolder.sync = new LinkClient(prefsRef, contextRef, dataSupplier, documents, clock, contextLambda, firstAction, hub, secondAction, providers);
                if (providers != null) {
                    try {
                        LinkStore linkStore = LinkStoreLookup.INSTANCE.forContext(context);
                        DelayedAction hubListener = new DelayedAction(hub);
                        ((CopyOnWriteArrayList) linkStore.listeners).add(hubListener);
                    } catch (Throwable ignored) {
                    }
                }
                if ((HubNetworkCallback) hub.listeners == null) {
                    ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
                    if (connectivity != null) {
                        HubNetworkCallback networkCallback = new HubNetworkCallback(2, hub);
                        Object outcome;
                        try {
                            connectivity.registerDefaultNetworkCallback(networkCallback);
                            outcome = UnitValue.INSTANCE;
                        } catch (Throwable t) {
                            outcome = new Failure(t);
                        }
                        if (!(outcome instanceof Failure)) {
                            hub.listeners = networkCallback;
                        }
                    }
                }
                MultiTypeHolder backupStore = new MultiTypeHolder(context);
                LinkClient createdSync = (LinkClient) syncHolder.sync;
                AutoBackup backup = new AutoBackup(context, AppLinker.scope, new ValueSupplier(0, store), AppLinker.store, backupStore);
                connection = AppLinker.connection = new ActionModeCallbackWrapper(createdSync, hub, backup, backupStore);
            }
        }
        MultiTypeHolder connectionStore = (MultiTypeHolder) connection.store;
        this.reverseHub = (LinkStore) connection.reverseHub;
        this.sync = (LinkClient) connection.sync;
        this.autoBackup = (AutoBackup) connection.autoBackup;
        AppLinker.primaryDispatcher = new ServiceCallback(this, 1);
        AppLinker.secondaryDispatcher = new ServiceCallback(this, 0);
        final Object lockLambda = new DelayedAction(10, this);
        this.lock = new AppLock(this, lockLambda);
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
        MultiTypeHolder assetBridge = new MultiTypeHolder(this, this.assets);
        UpdateManager services = new UpdateManager(Objects.requireNonNull(this.getApplicationContext()));
        final WebBridge bridge = new WebBridge(this, this.webView, scope, store, documents, connectionStore, assetBridge, services);
        this.bridge = bridge;
        this.webView.addJavascriptInterface(bridge, "AndroidBridge");
        this.webView.setWebViewClient(new WebViewClientImpl(0, this));
        ResultCallback callback = new ResultCallback(this, 0);
        ViewCompat.setOnApplyWindowInsetsListener(this.root, callback);
        this.getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this));
        this.setLocked(this.getLock().locked);
        this.updateRecentsScreenshot();
        // Intents replayed from the recents list (FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) are ignored
        boolean launchedFromHistory = (this.getIntent().getFlags() & 0x100000) != 0;
        if (savedInstanceState == null && !launchedFromHistory) {
            this.handleIntent(this.getIntent());
        }
        this.webView.loadUrl("https://appassets.androidplatform.net/web/renderer/index.html");
    }

    @Override
    public final void onDestroy() {
        this.getLock().attached = false;
        LinkStore s = this.reverseHub;
        if (s != null) {
            if (s != null) {
                s.releaseHolder("ui");
            } else {
                StringUtils.throwUninitialized("reverseHub");
                throw null;
            }
        }
        AppLinker.primaryDispatcher = new Action(8);
        AppLinker.secondaryDispatcher = new Action(8);
        View webView = this.webView;
        if (webView != null) {
            if (webView == null) {
                StringUtils.throwUninitialized("webView");
                throw null;
            }
            ViewParent parent = webView.getParent();
            ViewGroup g;
            if (parent instanceof ViewGroup) {
                g = (ViewGroup) parent;
            } else {
                g = null;
            }
            if (g != null) {
                View webView2 = this.webView;
                if (webView2 == null) {
                    StringUtils.throwUninitialized("webView");
                    throw null;
                }
                g.removeView(webView2);
            }
            WebView webView3 = this.webView;
            if (webView3 == null) {
                StringUtils.throwUninitialized("webView");
                throw null;
            }
            webView3.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        this.handleIntent(intent);
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppLock lock = this.getLock();
        if (lock.enabled && AppLock.backgroundedAt != 0L) {
            boolean zamceno = lock.enabled;
            long odpocatek = AppLock.backgroundedAt;
            long kdy = SystemClock.elapsedRealtime();
            // Lock again after five minutes in the background
            if (zamceno && odpocatek > 0L && kdy - odpocatek >= 300000L) {
                lock.setLocked(true);
            }
            AppLock.backgroundedAt = 0L;
        }
        if (this.getLock().locked) {
            this.getLock().promptUnlock(this, new ToastReference(1, this, MainActivity.class, "toast", "toast(Ljava/lang/String;)V", 0, 2), false);
        }
        this.getAutoBackup().scheduleAutoBackup();
        LinkStore rs = this.reverseHub;
        if (rs != null) {
            boolean added;
            synchronized ((HashSet) rs.cachedLinks) {
                added = ((HashSet) rs.cachedLinks).add("ui");
            }
            if (added) {
                Coroutines.launch((TaskScope) rs.pairingKey, DispatcherHolder.background, null, new StartupRefreshAction(rs, null, 0), 2);
            }
        }
        if (this.started) {
            WebBridge b = this.bridge;
            if (b != null) {
                b.postEvent("foreground");
            }
        }
        this.started = true;
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (!this.isChangingConfigurations()) {
            this.getLock();
            AppLock.backgroundedAt = SystemClock.elapsedRealtime();
        }
        LinkStore s = this.reverseHub;
        if (s != null) {
            s.releaseHolder("ui");
        }
    }

    public final Object runActivityTask(ContinuationRef continuation) {
        return Coroutines.withContext(MainDispatcher.INSTANCE, new ActivityTask(this, null, 0), continuation);
    }

    public final AutoBackup getAutoBackup() {
        AutoBackup autoBackup = this.autoBackup;
        if (autoBackup != null) {
            return autoBackup;
        }
        StringUtils.throwUninitialized("autoBackup");
        throw null;
    }

    public final MultiTypeHolder getInbox() {
        MultiTypeHolder inbox = this.inbox;
        if (inbox != null) {
            return inbox;
        }
        StringUtils.throwUninitialized("inbox");
        throw null;
    }

    public final AppLock getLock() {
        AppLock l = this.lock;
        if (l != null) {
            return l;
        }
        StringUtils.throwUninitialized("lock");
        throw null;
    }

    public final LinkClient getSync() {
        LinkClient c = this.sync;
        if (c != null) {
            return c;
        }
        StringUtils.throwUninitialized("sync");
        throw null;
    }

    public final void handleIntent(Intent intent) {
        try {
            if (intent == null) {
                return;
            }
            if (StringUtils.areEqual(intent.getAction(), "cz.norberen.action.ADD_EXPENSE")) {
                String packageName = this.getPackageName();
                long now = System.currentTimeMillis();
                boolean isAddExpense = StringUtils.areEqual(intent.getAction(), "cz.norberen.action.ADD_EXPENSE");
                ExpenseIntent req;
                parse:
                {
                    if (isAddExpense && intent.getIntExtra("cz.norberen.extra.V", 0) >= 2) {
                        BaseBundle extras = intent.getExtras();
                        String rawSource = extras != null ? extras.getString("cz.norberen.extra.SOURCE") : null;
                        KeyValue sourceEntry = new KeyValue("source", rawSource);
                        String rawKind = extras != null ? extras.getString("cz.norberen.extra.KIND") : null;
                        KeyValue kindEntry = new KeyValue("kind", rawKind);
                        String rawAmount = extras != null ? extras.getString("cz.norberen.extra.AMOUNT") : null;
                        KeyValue amountEntry = new KeyValue("amount", rawAmount);
                        String rawCurrency = extras != null ? extras.getString("cz.norberen.extra.CURRENCY") : null;
                        KeyValue currencyEntry = new KeyValue("currency", rawCurrency);
                        String rawDate = extras != null ? extras.getString("cz.norberen.extra.DATE") : null;
                        KeyValue dateEntry = new KeyValue("date", rawDate);
                        String rawVendor = extras != null ? extras.getString("cz.norberen.extra.VENDOR") : null;
                        KeyValue vendorEntry = new KeyValue("vendor", rawVendor);
                        String rawTitle = extras != null ? extras.getString("cz.norberen.extra.TITLE") : null;
                        KeyValue titleEntry = new KeyValue("title", rawTitle);
                        String rawNote = extras != null ? extras.getString("cz.norberen.extra.NOTE") : null;
                        KeyValue noteEntry = new KeyValue("note", rawNote);
                        String rawIco = extras != null ? extras.getString("cz.norberen.extra.ICO") : null;
                        KeyValue icoEntry = new KeyValue("ico", rawIco);
                        Integer rawPages = extras != null && extras.containsKey("cz.norberen.extra.PAGES")
                                ? Integer.valueOf(extras.getInt("cz.norberen.extra.PAGES")) : null;
                        Map fieldMap = MapUtils.mapOf(sourceEntry, kindEntry, amountEntry, currencyEntry, dateEntry, vendorEntry, titleEntry, noteEntry, icoEntry, new KeyValue("pages", rawPages));
                        Uri attachment = intent.getData();
                        if (attachment == null) {
                            ClipData clipData = intent.getClipData();
                            if (clipData != null) {
                                if (clipData.getItemCount() <= 0) {
                                    clipData = null;
                                }
                                if (clipData != null) {
                                    ClipData.Item item = clipData.getItemAt(0);
                                    if (item != null) {
                                        attachment = item.getUri();
                                    } else {
                                        attachment = null;
                                    }
                                } else {
                                    attachment = null;
                                }
                            } else {
                                attachment = null;
                            }
                        }
                        // Attachments must be content URIs from another app
                        if (attachment != null) {
                            if (!StringUtils.areEqual(attachment.getScheme(), "content")) {
                                req = null;
                                break parse;
                            }
                            String authority = attachment.getAuthority();
                            if (authority == null || authority.equals(packageName)
                                    || authority.startsWith(packageName.concat("."))) {
                                req = null;
                                break parse;
                            }
                        }
                        DelayedAction fields = new DelayedAction(6, fieldMap);
                        Object pagesValue = ExpenseSchema.read(fields, "pages");
                        Number number;
                        if (pagesValue instanceof Number) {
                            number = (Number) pagesValue;
                        } else {
                            number = null;
                        }
                        Integer pages;
                        if (number != null) {
                            double doubleValue = number.doubleValue();
                            Double whole = doubleValue;
                            if (doubleValue != Math.floor(doubleValue) || !(1.0 <= doubleValue)
                                    || !(doubleValue <= 500.0)) {
                                whole = null;
                            }
                            pages = whole != null ? Integer.valueOf((int) whole.doubleValue()) : null;
                        } else {
                            pages = null;
                        }
                        Object sourceValue = ExpenseSchema.read(fields, "source");
                        String sourceText;
                        if (sourceValue instanceof String) {
                            sourceText = (String) sourceValue;
                        } else {
                            sourceText = null;
                        }
                        String source = sourceText != null && ExpenseSchema.SOURCES.contains(sourceText) ? sourceText : null;
                        Object kindValue = ExpenseSchema.read(fields, "kind");
                        String kind;
                        if (kindValue instanceof String) {
                            kind = (String) kindValue;
                        } else {
                            kind = null;
                        }
                        if (kind != null) {
                            if (!ExpenseSchema.KINDS.contains(kind)) {
                                kind = null;
                            }
                            if (kind == null) {
                                kind = "receipt";
                            }
                        } else {
                            kind = "receipt";
                        }
                        Object amountValue = ExpenseSchema.read(fields, "amount");
                        String amount;
                        if (amountValue != null && !amountValue.equals(JSONObject.NULL)) {
                            String amountText = amountValue.toString();
                            Pattern whitespace = Pattern.compile("[\\t\\n\\u000b\\f\\r \\u00a0\\u1680\\u2000-\\u200a\\u2028\\u2029\\u202f\\u205f\\u3000\\ufeff]");
                            String compact = whitespace.matcher(amountText).replaceAll("");
                            String normalized = StringEdits.normalize(compact, ",");
                            if (normalized.length() != 0) {
                                Pattern amountFormat = Pattern.compile("^\\d{1,9}(\\.\\d{1,2})?$");
                                if (amountFormat.matcher(normalized).matches()) {
                                    List parts = StringSplitter.split(normalized, new String[]{"."});
                                    long units = Long.parseLong((String) parts.get(0));
                                    String fraction = (String) CollectionLookup.getOrNull(1, parts);
                                    if (fraction == null) {
                                        fraction = "";
                                    }
                                    // Pad the fraction to two digits
                                    CharSequence cents;
                                    if (2 <= fraction.length()) {
                                        cents = fraction.subSequence(0, fraction.length());
                                    } else {
                                        StringBuilder builder = new StringBuilder(2);
                                        builder.append((CharSequence) fraction);
                                        int missing = 2 - fraction.length();
                                        if (1 <= missing) {
                                            int count = 1;
                                            while (true) {
                                                builder.append('0');
                                                if (count == missing) {
                                                    break;
                                                }
                                                count++;
                                            }
                                        }
                                        cents = builder;
                                    }
                                    amount = units + "." + cents.toString();
                                } else {
                                    amount = null;
                                }
                            } else {
                                amount = null;
                            }
                        } else {
                            amount = null;
                        }
                        Object currencyValue = ExpenseSchema.read(fields, "currency");
                        String currency;
                        if (currencyValue instanceof String) {
                            currency = (String) currencyValue;
                        } else {
                            currency = null;
                        }
                        if (currency != null) {
                            Pattern currencyFormat = Pattern.compile("^[A-Z]{3}$");
                            if (!currencyFormat.matcher(currency).matches()) {
                                currency = null;
                            }
                            if (currency == null) {
                                currency = "CZK";
                            }
                        } else {
                            currency = "CZK";
                        }
                        Object dateValue = ExpenseSchema.read(fields, "date");
                        Pattern dateFormat = Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2})$");
                        String dateText;
                        if (dateValue == null || (dateText = dateValue.toString()) == null) {
                            dateText = "";
                        }
                        Matcher matcher = dateFormat.matcher(dateText);
                        MultiTypeHolder match;
                        if (!matcher.find(0)) {
                            match = null;
                        } else {
                            match = new MultiTypeHolder(matcher, dateText);
                        }
                        String date;
                        checked:
                        {
                            invalid:
                            {
                                if (match != null) {
                                    LocalDate parsed;
                                    try {
                                        parsed = LocalDate.of(Integer.parseInt((String) ((GroupValues) match.groupValues()).get(1)),
                                                Integer.parseInt((String) ((GroupValues) match.groupValues()).get(2)),
                                                Integer.parseInt((String) ((GroupValues) match.groupValues()).get(3)));
                                    } catch (Exception e) {
                                        break invalid;
                                    }
                                    // Accept dates within about ten years of now
                                    if (Math.abs(parsed.toEpochDay() * 86400000L - now) <= 316224000000L) {
                                        date = ((Matcher) match.primary).group();
                                        break checked;
                                    }
                                }
                            }
                            date = null;
                        }
                        String vendorText = StringLimits.truncate(80, ExpenseSchema.read(fields, "vendor"));
                        String vendor = vendorText.length() == 0 ? null : vendorText;
                        String titleText = StringLimits.truncate(120, ExpenseSchema.read(fields, "title"));
                        String title = titleText.length() == 0 ? null : titleText;
                        String noteText = StringLimits.truncate(500, ExpenseSchema.read(fields, "note"));
                        String note = noteText.length() == 0 ? null : noteText;
                        Object icoValue = ExpenseSchema.read(fields, "ico");
                        String ico;
                        if (icoValue != null) {
                            ico = icoValue.toString();
                            if (ico != null) {
                                Pattern icoFormat = Pattern.compile("^\\d{8}$");
                                if (!icoFormat.matcher(ico).matches()) {
                                    ico = null;
                                }
                            } else {
                                ico = null;
                            }
                        } else {
                            ico = null;
                        }
                        ExpenseDraft draft = new ExpenseDraft(source, kind, amount, currency, date, vendor, title, note, ico, pages);
                        req = new ExpenseIntent(draft, attachment);
                    } else {
                        req = null;
                    }
                }
                intent.setAction(null);
                if (req == null) {
                    WebBridge bridge = this.bridge;
                    if (bridge != null) {
                        bridge.postEvent("error:".concat("Soubor nejde přijmout (nepodporovaný typ nebo příliš velký)."));
                    }
                    return;
                }
                ExpenseDraft e = req.draft;
                JSONObject data = new JSONObject().put("v", 2).put("source", e.source != null ? e.source : JSONObject.NULL).put("kind", e.kind).put("amount", e.amount != null ? e.amount : JSONObject.NULL).put("currency", e.currency).put("date", e.date != null ? e.date : JSONObject.NULL).put("vendor", e.vendor != null ? e.vendor : JSONObject.NULL).put("title", e.title != null ? e.title : JSONObject.NULL).put("note", e.note != null ? e.note : JSONObject.NULL).put("ico", e.ico != null ? e.ico : JSONObject.NULL).put("pages", e.pages != null ? e.pages : JSONObject.NULL);
                Uri uri = req.uri;
                if (uri == null) {
                    this.pendingExpense = data;
                    WebBridge bridge = this.bridge;
                    if (bridge != null) {
                        bridge.postEvent("intent");
                    }
                    return;
                }
                String s = req.draft.source;
                String zdroj = StringUtils.areEqual(s, "scan")
                        ? "digital-scan"
                        : StringUtils.areEqual(s, "cards") ? "digital-cards" : "android-share";
                Coroutines.launch(LifecycleOwnerKt.getLifecycleScope(this), null, null, new ReceiptImportAction(this, uri, req, zdroj, data, null), 3);
                return;
            }
            Uri data = intent.getData();
            if (StringUtils.areEqual(intent.getAction(), "android.intent.action.VIEW")
                    && StringUtils.areEqual(data != null ? data.getScheme() : null, "digitalbusiness")
                    && StringUtils.areEqual(data.getHost(), "akce")) {
                String segment = data.getLastPathSegment();
                if (CollectionLookup.contains(SummaryWidget.modes, segment) || StringUtils.areEqual(segment, "demand")) {
                    this.pendingAction = segment;
                    WebBridge b = this.bridge;
                    if (b != null) {
                        b.postEvent("intent");
                        return;
                    }
                }
                return;
            }
            Uri shared = null;
            String a = intent.getAction();
            if (a != null) {
                switch (a.hashCode()) {
                    case -1173264947:
                        if (a.equals("android.intent.action.SEND")) {
                            shared = (Uri) (Build.VERSION.SDK_INT >= 33 ? IntentHelper.getStreamUri(intent) : intent.getParcelableExtra("android.intent.extra.STREAM"));
                            break;
                        }
                        break;
                    case -1173171990:
                        if (a.equals("android.intent.action.VIEW")) {
                            shared = data;
                            break;
                        }
                        break;
                }
            }
            Uri u = shared;
            if (u != null) {
                // Only content URIs from other apps are accepted
                if (StringUtils.areEqual(u.getScheme(), "content")) {
                    String authority = u.getAuthority();
                    String packageName = this.getPackageName();
                    if (authority != null && !authority.equals(packageName)
                            && !authority.startsWith(packageName.concat("."))) {
                        String mime = intent.getType();
                        if (mime == null) {
                            mime = this.getContentResolver().getType(u);
                        }
                        Uri referrer = this.getReferrer();
                        String str = referrer != null ? referrer.getHost() : null;
                        if (str == null) {
                            str = this.getCallingPackage();
                        }
                        boolean isScanner = str != null && (str.equals("cz.norberen.scan") || str.startsWith("cz.norberen.scan."));
                        String source = isScanner ? "digital-scan" : "android-share";
                        intent.setAction(null);
                        Coroutines.launch(LifecycleOwnerKt.getLifecycleScope(this), null, null, new ShareImportAction(this, u, mime, source, null, 0), 3);
                        return;
                    }
                }
                intent.setAction(null);
                String m = ChooserTitles.translate("Tento soubor nejde otevřít – sdílejte ho z jiné aplikace.");
                runOnUiThread(new EvaluateJsRunnable(this, 7, m));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final boolean isDarkTheme() {
        String pref = this.themeMode;
        boolean sys = (this.getResources().getConfiguration().uiMode & 0x30) == 32;
        if (StringUtils.areEqual(pref, "light")) {
            return false;
        }
        if (StringUtils.areEqual(pref, "dark")) {
            return true;
        }
        return sys;
    }

    public final void openExternalLink(String url) {
        Uri uri = Uri.parse(url);
        if (!StringUtils.areEqual(uri.getScheme(), "https")) {
            return;
        }
        if (!CollectionLookup.contains(ALLOWED_HOSTS, uri.getHost())) {
            return;
        }
        try {
            this.startActivity(new Intent("android.intent.action.VIEW", uri)
                    .addCategory("android.intent.category.BROWSABLE"));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public final void postUiRefresh() {
        RunOnUiRunnable action = new RunOnUiRunnable(6, this);
        this.runOnUiThread(action);
    }

    @Override
    public final void postPageEvent(String event) {
        WebBridge b = this.bridge;
        if (b != null) {
            b.postEvent(event);
        }
    }

    public final void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /** The permission request launcher, as PermissionRequester names it. */
    public final ActivityResultLauncher<Object> getPermissions() {
        return this.permissionRequest;
    }

    public final void setLocked(boolean locked) {
        LinearLayout o = this.lockOverlay;
        if (!locked) {
            if (o != null) {
                ViewGroup root = this.root;
                if (root != null) {
                    root.removeView(o);
                } else {
                    StringUtils.throwUninitialized("root");
                    throw null;
                }
            }
            this.lockOverlay = null;
            View v = this.webView;
            if (v != null) {
                v.setImportantForAccessibility(0);
                return;
            } else {
                StringUtils.throwUninitialized("webView");
                throw null;
            }
        }
        if (o != null) {
            return;
        }
        float scale = this.getResources().getDisplayMetrics().density;
        boolean dark = this.isDarkTheme();
        int bg = Color.parseColor(dark ? "#0A0A0B" : "#F4F5F7");
        int fg = Color.parseColor(dark ? "#ECECEE" : "#111418");
        LinearLayout overlay = new LinearLayout(this);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(17);
        overlay.setBackgroundColor(bg);
        overlay.setClickable(true);
        overlay.setFocusable(true);
        ImageView icon = new ImageView(this);
        icon.setImageResource(R.drawable.ic_notification);
        int iconPx = (int) (72.0f * scale);
        overlay.addView(icon, new LinearLayout.LayoutParams(iconPx, iconPx));
        TextView title = new TextView(this);
        title.setText(ChooserTitles.translate("Digital Business je zamčený"));
        title.setTextColor(fg);
        title.setTextSize(2, 20.0f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(17);
        title.setPadding(0, (int) (16.0f * scale), 0, (int) (20.0f * scale));
        overlay.addView(title);
        Button button = new Button(this);
        button.setText(ChooserTitles.translate("Odemknout"));
        button.setOnClickListener(new ButtonClickListener(this));
        overlay.addView(button);
        this.lockOverlay = overlay;
        View web = this.webView;
        if (web != null) {
            web.setImportantForAccessibility(4);
            ViewGroup root = this.root;
            if (root != null) {
                root.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
                return;
            } else {
                StringUtils.throwUninitialized("root");
                throw null;
            }
        }
        StringUtils.throwUninitialized("webView");
        throw null;
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
