/*
 * Builds and starts a set of components from an Android Context. The constructor fixes which
 * context is held, and buildContainer and discoverRegistrars both read it, so it must be non-null
 * before either is called; the no-argument constructor leaves it null. initialize hands work to a
 * background executor. buildContainer wires a graph of lazily created providers that share one
 * event store. discoverRegistrars lists registrar class names declared in the metadata of the ML
 * Kit discovery service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.BaseBundle;
import android.util.Log;

import com.google.mlkit.common.internal.MlKitComponentDiscoveryService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ComponentInitializer implements Initializer {
    public Context context;

    @Override
    public void initialize(LoadCallback callback) {
        NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        LinkedBlockingDeque queue = new LinkedBlockingDeque();
        // No core threads and at most one worker; with core timeout allowed, the worker exits
        // after 15 idle seconds, so no thread lingers once loading ends.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, queue, threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The task gets this initializer, the callback and the pool; kind 1 selects its behavior.
        threadPoolExecutor.execute(new TaskRunnable(this, callback, threadPoolExecutor, 1));
    }


    public ComponentRegistry buildContainer() {
        Context context = this.context;
        // Fails fast with an IllegalStateException naming Context instead of building a graph
        // around a null context.
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        ComponentRegistry container = new ComponentRegistry();
        container.executor = new LazyProvider(SharedPools.sharedPool);
        container.contextProvider = new ConstantProvider(context);
        EditTextWrapper registrySource = new EditTextWrapper(8, container.contextProvider);
        // LazyProvider wrappers defer building each component until it is first requested.
        container.backendRegistry = new LazyProvider(new MultiTypeHolder(container.contextProvider, 20, registrySource));
        ContentInfoWrapper storeSource = new ContentInfoWrapper(22, container.contextProvider);
        // The same eventStore provider goes to the scheduler, uploader and work initializer,
        // sometimes twice, so all of them share one store.
        ValueProvider eventStore = new LazyProvider(new EditTextWrapper(19, storeSource));
        container.eventStore = eventStore;
        ClockSource clock = new ClockSource(7);
        BiometricManagerWrapper workScheduler = new BiometricManagerWrapper(container.contextProvider, eventStore, clock, 12);
        ValueProvider executor = container.executor;
        ValueProvider backendRegistry = container.backendRegistry;
        UpdateManager scheduler = new UpdateManager(executor, backendRegistry, workScheduler, eventStore, eventStore);
        LinkStore uploader = new LinkStore();
        uploader.storage = container.contextProvider;
        uploader.pairingKey = backendRegistry;
        uploader.metadataSource = eventStore;
        uploader.linksFile = workScheduler;
        uploader.cachedLinks = executor;
        uploader.listeners = eventStore;
        ActionModeCallbackWrapper workInitializer = new ActionModeCallbackWrapper(executor, eventStore, workScheduler, eventStore);
        // The runtime is assembled last, from the scheduler, uploader and work initializer built
        // above, and is itself lazy.
        container.runtime = new LazyProvider(new BiometricManagerWrapper(scheduler, uploader, workInitializer, 19));
        return container;
    }

    public ComponentInitializer(Context context, int x) {
        // Value 4 keeps the given context as is; any other value stores its application context,
        // which requires context to be non-null.
        switch (x) {
            case 4:
                this.context = context;
                return;
            default:
                this.context = context.getApplicationContext();
                return;
        }
    }

    public ArrayList discoverRegistrars() {
        ArrayList arrayList = new ArrayList();
        Context applicationContext = context;
        BaseBundle applicationInfo = null;

        // Each failure path logs a warning and leaves applicationInfo null, which yields an empty
        // list instead of an exception.
        try {
            PackageManager packageManager = applicationContext.getPackageManager();
            if (packageManager == null) {
                Log.w("ComponentDiscovery", "Context has no PackageManager.");
            } else {
                ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(applicationContext, MlKitComponentDiscoveryService.class), PackageManager.GET_META_DATA);
                if (serviceInfo == null) {
                    Log.w("ComponentDiscovery", MlKitComponentDiscoveryService.class + " has no service info.");
                } else {
                    applicationInfo = serviceInfo.metaData;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("ComponentDiscovery", "Application info not found.");
        }

        List registrars;

        if (applicationInfo == null) {
            Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.");
            registrars = Collections.EMPTY_LIST;
        } else {
            registrars = new ArrayList();
            Iterator<String> metadataKeys = applicationInfo.keySet().iterator();
            while (metadataKeys.hasNext()) {
                String key = metadataKeys.next();
                // A key counts only when its value is exactly the registrar marker and it starts
                // with the prefix; key "com.google.firebase.components:a.b.Foo" yields "a.b.Foo".
                if ("com.google.firebase.components.ComponentRegistrar".equals(applicationInfo.get(key)) && key.startsWith("com.google.firebase.components:")) {
                    registrars.add(key.substring("com.google.firebase.components:".length()));
                }
            }
        }

        Iterator iterator = registrars.iterator();
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            // Each name is wrapped with kind 4, in the iteration order of the metadata bundle's
            // keys.
            arrayList.add(new RegistrarEntry(4, str));
        }
        return arrayList;
    }

    public ComponentInitializer() {}
}
