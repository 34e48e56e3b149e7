package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/** The transfer companion of EcoAppRegistry by package: it takes invoices for the desktop (SEND_TO_PC). */
public final class CompanionApps {
    public static final List<AppEntry> entries = EcoAppRegistry.apps;

    /** The companion's package in the same build flavour as packageName, or null when it has none. */
    public static String companionPackage(String packageName) {
        String id = EcoAppRegistry.appIdForPackage(packageName);
        AppEntry app = id != null ? EcoAppRegistry.find(id) : null;
        return app != null ? app.packageName + EcoAppRegistry.permissionSuffix(packageName) : null;
    }

    /** packageName when it is installed, else null. */
    public static String findInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
