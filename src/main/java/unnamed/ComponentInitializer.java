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
        LinkedBlockingDeque emojiCompatInitializer2 = new LinkedBlockingDeque();
        TimeUnit seconds = TimeUnit.SECONDS;
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15, seconds, emojiCompatInitializer2, threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new TaskRunnable(this, callback, threadPoolExecutor, 1));
    }


    public ComponentRegistry buildContainer() {
        Context context = this.context;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        ComponentRegistry requestBody = new ComponentRegistry();
        requestBody.sharedPools = new LazyProvider(SharedPools.sharedPool);
        requestBody.contextProvider = new ConstantProvider(context);
        ConstantProvider emojiMetadata2 = requestBody.contextProvider;
        EditTextWrapper emojiCompatInitializer2 = new EditTextWrapper(8, emojiMetadata2);
        requestBody.multiTypeProvider = new LazyProvider(new MultiTypeHolder(emojiMetadata2, 20, emojiCompatInitializer2));
        ConstantProvider emojiMetadata = requestBody.contextProvider;
        ContentInfoWrapper emojiProcessor2 = new ContentInfoWrapper(22, emojiMetadata);
        ValueProvider emojiCompatConfig = new LazyProvider(new EditTextWrapper(19, emojiProcessor2));
        requestBody.registrarProvider = emojiCompatConfig;
        CounterProvider builder = new CounterProvider(7);
        ConstantProvider requestTweet = requestBody.contextProvider;
        BiometricManagerWrapper kysTrashService = new BiometricManagerWrapper(requestTweet, emojiCompatConfig, builder, 12);
        ValueProvider requestLolipop = requestBody.sharedPools;
        ValueProvider emojiCompatEmojiReplaceStrategyLazy = requestBody.multiTypeProvider;
        UpdateManager apiData = new UpdateManager(requestLolipop, emojiCompatEmojiReplaceStrategyLazy, kysTrashService, emojiCompatConfig, emojiCompatConfig);
        LinkStore newEmojiProvider = new LinkStore();
        newEmojiProvider.storage = emojiMetadata;
        newEmojiProvider.pairingKey = emojiCompatEmojiReplaceStrategyLazy;
        newEmojiProvider.metadataSource = emojiCompatConfig;
        newEmojiProvider.linksFile = kysTrashService;
        newEmojiProvider.cachedLinks = requestLolipop;
        newEmojiProvider.listeners = emojiCompatConfig;
        ActionModeCallbackWrapper supportEmojiFactory = new ActionModeCallbackWrapper(requestLolipop, emojiCompatConfig, kysTrashService, emojiCompatConfig);
        requestBody.updateProvider = new LazyProvider(new BiometricManagerWrapper(apiData, newEmojiProvider, supportEmojiFactory, 19));
        return requestBody;
    }

    public ComponentInitializer(Context context, int x) {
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
                if ("com.google.firebase.components.ComponentRegistrar".equals(applicationInfo.get(key)) && key.startsWith("com.google.firebase.components:")) {
                    registrars.add(key.substring("com.google.firebase.components:".length()));
                }
            }
        }

        Iterator iterator = registrars.iterator();
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            arrayList.add(new RegistrarEntry(4, str));
        }
        return arrayList;
    }

    public ComponentInitializer() {}
}
