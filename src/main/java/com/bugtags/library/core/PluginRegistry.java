/*
 * Keeps the set of started plugins and the server's list of disabled plugin ids. registerPlugin
 * starts a plugin only after checking it against the disabled list, native id verification and the
 * ids already started. syncPluginConfig replaces the disabled list, registers queued plugins and
 * stops any running plugin that became disabled. dispatchEvent forwards events to the started
 * plugins. All three take the object lock, so they run one at a time.
 */
package com.bugtags.library.core;

import io.bugtags.platform.Plugin;
import io.bugtags.platform.nat.NativeAppKeySign;
import io.bugtags.platform.nat.NativePluginMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PluginRegistry implements PluginListener {

    private ArrayList<Plugin> registeredPlugins = new ArrayList<Plugin>();
    /**
     * Holds plugins offered while disabledPluginIds is null, until syncPluginConfig runs.
     */
    private ArrayList<Plugin> pendingPlugins = new ArrayList<Plugin>();
    private ArrayList<String> disabledPluginIds = new ArrayList<String>();
    private BugtagsConfig host;

    /**
     * Must be set before any plugin passes the checks, because registration reads the app key and
     * application from it.
     */
    public void setHost(BugtagsConfig crashes) {
        this.host = crashes;
    }

    private boolean isPluginVerified(Plugin plugin) {
        return plugin != null && NativePluginMgr.verifyId(plugin.getId());
    }

    public synchronized boolean registerPlugin(Plugin plugin) {
        if (disabledPluginIds == null) {
            if (!pendingPlugins.contains(plugin)) {
                pendingPlugins.add(plugin);
            }
            return false;
        } else {
            for (String id : disabledPluginIds) {
                if (id.equals(plugin.getId())) {
                    Logger.warn("Bugtags, plugin register failed for disabled: ", plugin.getId());
                    return false;
                }
            }
        }

        if (!isPluginVerified(plugin)) {
            Logger.warn("Bugtags register plugin failed for verification!");
            return false;
        }

        for (Plugin p : registeredPlugins) {
            if (p.getId().equals(plugin.getId())) {
                Logger.warn("Bugtags register plugin failed, already in the list!");
                return false;
            }
        }

        // Each plugin gets the app key passed through NativeAppKeySign.encrypt, the session app
        // key, the device id and an MD5 of the app key.
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("sig", NativeAppKeySign.encrypt(this.host.getAppKey()));
        parameters.put("v", SessionInfo.getAppKey());
        parameters.put("id", SessionInfo.getDeviceId());
        parameters.put("md5appkey", HashUtils.md5(this.host.getAppKey()));
        plugin.start(this.host.getApplication(), parameters);
        registeredPlugins.add(plugin);
        return true;
    }

    public synchronized void syncPluginConfig(JsonObject object) {
        disabledPluginIds = new ArrayList<String>();
        // The config is read as an array of id strings; an empty array re-enables everything and
        // stops nothing.
        for (int i = 0; i < object.length(); i++) {
            String id = object.getString(i);
            disabledPluginIds.add(id);
        }

        Iterator<Plugin> pendingIterator = pendingPlugins.iterator();
        while (pendingIterator.hasNext()) {
            Plugin plugin = pendingIterator.next();
            if (!disabledPluginIds.contains(plugin.getId())) {
                // Called while holding the lock, which is reentrant, so this does not deadlock. A
                // queued plugin leaves the queue whether or not it started.
                registerPlugin(plugin);
            } else {
                Logger.warn("Bugtags, disable plugin from backend: ", plugin.getId());
            }
            pendingIterator.remove();
        }

        Iterator<Plugin> registeredIterator = registeredPlugins.iterator();
        while (registeredIterator.hasNext()) {
            Plugin plugin = registeredIterator.next();
            if (disabledPluginIds.contains(plugin.getId())) {
                plugin.stop();
                Logger.warn("Bugtags, stop plugin from backend: ", plugin.getId());
                registeredIterator.remove();
            }
        }
    }

    @Override
    public synchronized void dispatchEvent(PluginEvent event, String message) {
        Logger.debug(message);

        for (Plugin p : registeredPlugins) {
            p.onEvent(event.getKind(), message);
        }
    }
}
