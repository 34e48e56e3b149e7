/*
 * Builds a plugin instance from an Android context, a plugin name and its config.
 */
package unnamed;

import android.content.Context;

public interface PluginFactory {
    PluginInstance create(Context context, String pluginName, PluginConfig pluginConfig);
}
