package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The catalog of the maker's apps (Digital Ecosystem) that share links. A debug build's package ends
 * in ".debug"; it talks only to debug builds of its siblings and its link permission carries the same suffix.
 */
public final class EcoAppRegistry {
    public static final List<AppEntry> apps = Collections.unmodifiableList(java.util.Arrays.asList(
            new AppEntry("business", "Digital Business", "cz.norberen.business"),
            new AppEntry("scan", "Digital Scan", "cz.norberen.scan")));
    /** The app that takes this app's documents for the desktop (cz.norberen.action.SEND_TO_PC). */
    public static final String TRANSFER_APP_ID = "scan";
    public static final Map<String, String> displayNames = new LinkedHashMap<>();
    public static final Set<String> supportedIds = displayNames.keySet();

    static {
        for (AppEntry app : apps) displayNames.put(app.id, app.name);
    }

    public static String permissionSuffix(String packageName) {
        return packageName.endsWith(".debug") ? ".debug" : "";
    }

    /** The id of the transfer companion (TRANSFER_APP_ID) for a catalog app's package, or null. */
    public static String appIdForPackage(String packageName) {
        String own = ownAppId(packageName);
        return own == null || own.equals(TRANSFER_APP_ID) ? null : TRANSFER_APP_ID;
    }

    /** This app's own id, from its package (release or debug build), or null. */
    public static String ownAppId(String packageName) {
        String base = StringPrefix.removeSuffix(packageName, ".debug");
        for (AppEntry app : apps) {
            if (app.packageName.equals(base)) return app.id;
        }
        return null;
    }

    public static AppEntry find(String id) {
        for (AppEntry app : apps) {
            if (app.id.equals(id)) return app;
        }
        return null;
    }

    /** The packages of the other apps, in the same build flavour as own. */
    public static List<String> siblingPackages(String own) {
        List<String> out = new ArrayList<>();
        String suffix = permissionSuffix(own);
        for (AppEntry app : apps) {
            if (!own.equals(app.packageName + suffix)) out.add(app.packageName + suffix);
        }
        return out;
    }

    /** The installed package of app id (release or debug build), or null. */
    public static String findInstalled(Context context, String id) {
        AppEntry app = find(id);
        if (app == null) return null;
        for (String pkg : new String[]{app.packageName, app.packageName + ".debug"}) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return pkg;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return null;
    }

    public static ArrayList<EcoAppEntry> listEntries(Context context) {
        String own = ownAppId(context.getPackageName());
        ArrayList<EcoAppEntry> out = new ArrayList<>();
        for (AppEntry app : apps) {
            out.add(new EcoAppEntry(app, app.id.equals(own) || findInstalled(context, app.id) != null, app.id.equals(own)));
        }
        return out;
    }
}
